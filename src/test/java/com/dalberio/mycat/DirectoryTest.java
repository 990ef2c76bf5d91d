/*
 * Drives the directory screens under Robolectric by clicking views and following each started
 * intent into a newly built activity, then checks the text, intents and stored location left
 * behind. The static helpers chain together: open clicks a view and passes the queued intent to
 * next, which checks its target and builds that screen with the intent so its extras arrive.
 * category and vets build on open to reach a screen from a fresh MainActivity. Tests share state
 * through the application object, the user location kept by DogSharePref and the static
 * TownGeocoder.asked record, which setUp clears. Screens that load in the background are awaited
 * with settle before their results are read.
 */
package com.dalberio.mycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalberio.mycat.activity.DirectoryActivity;
import com.dalberio.mycat.activity.MainActivity;
import com.dalberio.mycat.activity.directory.BreederActivity;
import com.dalberio.mycat.activity.directory.BusinessDetails;
import com.dalberio.mycat.activity.directory.BusinessDetailsMapActivity;
import com.dalberio.mycat.activity.directory.BusinessListActivity;
import com.dalberio.mycat.activity.directory.BusinessMapActivity;
import com.dalberio.mycat.activity.directory.CategoryListActivity;
import com.dalberio.mycat.activity.directory.ChooseLocationActivity;
import com.dalberio.mycat.activity.directory.RecommendActivity;
import com.dalberio.mycat.activity.directory.SearchByTownActivity;
import com.dalberio.mycat.activity.directory.VetActivity;
import com.dalberio.mycat.activity.wordpress.CMSPostContentActivity;
import com.dalberio.mycat.model.Business;
import com.dalberio.mycat.widget.DogSharePref;

/** The directory's articles, recommend, location, business search and maps. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

	/**
	 * Set again in every setUp; static so the static helpers can reach resources and preferences
	 * without an activity.
	 */
	static Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StandIns.start();
		// System properties live for the whole JVM, so a delay left by another test is cleared
		// before this one runs.
		System.clearProperty("standin.directory.delay");
		// The record of geocoder queries is static and so is emptied here; locationByGpsAndByTown
		// relies on it starting empty to show a search never reached the geocoder.
		StandIns.TownGeocoder.asked.clear();
		// Reports the device as having telephony for every test.
		Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
	}

	/**
	 * Fails if the click started a screen of another class.
	 */
	static Activity open(Activity from, int viewId, Class<? extends Activity> screen) {
		from.findViewById(viewId).performClick();
		return next(from, screen);
	}

	static Activity next(Activity from, Class<? extends Activity> screen) {
		// getNextStartedActivity takes the intent off the queue, so each started screen can be
		// followed only once.
		Intent started = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Building with the started intent hands the new screen its extras; setup runs it through
		// create, start and resume so its views are ready to read.
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/**
	 * Unlike open, leaves the intent unbuilt, for intents that target other apps such as a dial,
	 * mail or web link.
	 */
	static Intent started(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return Shadows.shadowOf(from).getNextStartedActivity();
	}

	static void clickItem(AbsListView list, int position) {
		// The row view comes from the adapter itself and the position doubles as the id, so a
		// listener reading either gets the same index; clickItem(list, 0) reports position 0 and
		// id 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits for the screen's background task: its progress dialog closes when it is done. */
	static void settle() throws Exception {
		// Fails after 25 s rather than hanging; if no dialog is showing it returns at once, so it
		// must follow the click that shows the progress dialog.
		long end = System.currentTimeMillis() + 25000;
		while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Sleeping gives the worker thread time; idling the main looper then delivers what it
			// posted, which is what closes the dialog.
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Activity directory() {
		// A fresh MainActivity each call, so every path begins at the home screen.
		return open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.button_directory, DirectoryActivity.class);
	}

	static Activity category(int position) {
		// Returns the category grid, not the screen the click started, so callers follow it with
		// next; the tests reach BreederActivity from 0, VetActivity from 8 and, with no stored
		// location, ChooseLocationActivity from 1.
		Activity categories = open(directory(), R.id.layout_categories, CategoryListActivity.class);
		clickItem((AbsListView) categories.findViewById(R.id.gridview), position);
		return categories;
	}

	/**
	 * Stores the point the directory searches from, so the business rows open the list instead of
	 * asking for a location.
	 */
	static void storeLocation(double lat, double lon) {
		Location location = new Location("test");
		location.setLatitude(lat);
		location.setLongitude(lon);
		new DogSharePref(app).storeUserLocation(location);
	}

	/** The list of vets near the stored location, once loaded. */
	static Activity vets() throws Exception {
		// Callers must call storeLocation first; without it the vets row starts
		// ChooseLocationActivity and next fails.
		Activity list = open(next(category(8), VetActivity.class), R.id.vets_directory, BusinessListActivity.class);
		settle();
		return list;
	}

	static List<Business> businesses() {
		// The loaded businesses live on the application's current category, so tests read and edit
		// the very list the screens use.
		return ((MyCat) app).getCategory().getListOfbusiness();
	}

	static void article(Activity menu, int row, String title) throws Exception {
		// settle waits for the post to load; the check fails on empty content or a different
		// title.
		Activity post = open(menu, row, CMSPostContentActivity.class);
		settle();
		assertTrue(text(post, R.id.post_content).length() > 0);
		assertEquals(title, text(post, R.id.top_title));
	}

	@Test
	public void breedersAndVetsMenusOpenTheirArticles() throws Exception {
		// The pet corner row hands a web address to another app, so only the intent's data string
		// is checked.
		assertEquals(app.getString(R.string.pet_corner_web), started(directory(), R.id.layout_purina).getDataString());
		Activity categories = category(0);
		// Nine tiles, positions 0 to 8, so category(8) is the last one.
		assertEquals(9, ((AbsListView) categories.findViewById(R.id.gridview)).getAdapter().getCount());
		Activity breeders = next(categories, BreederActivity.class);
		article(breeders, R.id.choose_breeder, "Choosing a breeder");
		article(breeders, R.id.getting_best, "Getting the best from your breeder");
		Activity vets = next(category(8), VetActivity.class);
		article(vets, R.id.choose_vets, "Choosing a vet");
		article(vets, R.id.getting_bestvet, "Getting the best from your vet");
		// without a stored location the directory rows ask for one first
		open(vets, R.id.vets_directory, ChooseLocationActivity.class);
	}

	@Test
	public void recommendationBecomesAnEmail() {
		Activity form = open(directory(), R.id.layout_recommend, RecommendActivity.class);
		((EditText) form.findViewById(R.id.place_name)).setText("Kitty Spa");
		((EditText) form.findViewById(R.id.business_town)).setText("Leeds");
		((Spinner) form.findViewById(R.id.category_spinner)).setSelection(3);
		form.findViewById(R.id.checkBusinessOwner).performClick();
		Intent email = started(form, R.id.button_function);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(app.getString(R.string.recommend_email_to), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(app.getString(R.string.recommend_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		// Spinner index 3 reads as Groomers; the body puts each field on its own line with a blank
		// line between.
		assertEquals("Business name: Kitty Spa\n\nTown: Leeds\n\nCategory: Groomers\n\nBusiness owner: No",
				email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void locationByGpsAndByTown() throws Exception {
		// No location is stored yet, so category 1 asks for one.
		Activity choose = next(category(1), ChooseLocationActivity.class);
		// without a fix the screen stays and says so
		choose.findViewById(R.id.currentLocationButton).performClick();
		// With no last known position the screen neither finishes nor starts the list, and it
		// shows the retry message.
		assertFalse(choose.isFinishing());
		assertEquals(app.getString(R.string.dialog_error_try_again), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5074);
		here.setLongitude(-0.1278);
		// Robolectric's location manager now returns this point as the GPS provider's last known
		// location.
		Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// A known position is stored as the user location, and the search is named after the GPS
		// search type.
		open(choose, R.id.currentLocationButton, BusinessListActivity.class);
		assertEquals(51.5074, new DogSharePref(app).getUserStoredLocation().getLatitude(), 1e-9);
		assertEquals(app.getString(R.string.directory_search_type_gps), new DogSharePref(app).getSearchedLocationName());

		Activity town = open(choose, R.id.searchByTownButton, SearchByTownActivity.class);
		// A name the geocoder doesn't know leaves the empty-search message in the no-result text.
		search(town, "Nowhere");
		assertEquals(app.getString(R.string.error_search_town_empty), text(town, R.id.no_result));
		search(town, "Manchester");
		AbsListView places = (AbsListView) town.findViewById(android.R.id.list);
		assertEquals("Manchester, United Kingdom", places.getAdapter().getItem(0));
		// Choosing the first place stores its coordinates and a lower-cased name, so Manchester is
		// saved as manchester.
		clickItem(places, 0);
		next(town, BusinessListActivity.class);
		assertEquals(53.4808, new DogSharePref(app).getUserStoredLocation().getLatitude(), 1e-9);
		assertEquals("manchester", new DogSharePref(app).getSearchedLocationName());

		// With no active network the no-connection message shows and the cleared query record
		// stays empty, so no geocoding was attempted.
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		StandIns.TownGeocoder.asked.clear();
		// The search field still holds the last name typed, so this click is a real search.
		town.findViewById(R.id.search_button).performClick();
		assertEquals(app.getString(R.string.error_search_town_no_connection), text(town, R.id.no_result));
		assertTrue(StandIns.TownGeocoder.asked.isEmpty());
	}

	/** Types the text, searches and waits for the geocoder's answer on screen. */
	static void search(Activity town, String name) throws Exception {
		((EditText) town.findViewById(R.id.search_location)).setText(name);
		// settle waits for the progress dialog the search shows.
		town.findViewById(R.id.search_button).performClick();
		settle();
	}

	@Test
	public void nearestVetsFirstThenDetailsAndActions() throws Exception {
		// with no business selected, as after the process was restored, the details screen closes
		assertTrue(Robolectric.buildActivity(BusinessDetails.class).setup().get().isFinishing());
		storeLocation(51.5074, -0.1278);
		Activity list = vets();
		List<Business> vets = businesses();
		// The list is sorted by distance from the stored location, nearest first.
		assertEquals("Riverside Cat Clinic", vets.get(0).getName());
		assertEquals("Camden Veterinary Surgery", vets.get(1).getName());
		assertEquals("Northern Quarter Vets", vets.get(3).getName());
		// Distances are strings in miles with one decimal; the details screen adds " mi.".
		assertEquals("1.8", vets.get(0).getDistance());
		// Only the order of index 2 before index 3 is checked, not the name at index 2.
		assertTrue(Double.parseDouble(vets.get(2).getDistance()) < Double.parseDouble(vets.get(3).getDistance()));

		clickItem((AbsListView) list.findViewById(R.id.list), 0);
		Activity details = next(list, BusinessDetails.class);
		assertEquals("Riverside Cat Clinic", text(details, R.id.business_name));
		assertEquals("1.8 mi.", text(details, R.id.distance));
		assertEquals("10% off your cat's first vaccination", text(details, R.id.special_offer));
		assertTrue(text(details, R.id.information).startsWith("Cat Friendly: Yes\n\nDedicated Cat Area: Yes"));
		assertEquals("tel:02079460101", started(details, R.id.btn_call).getDataString());
		// The route link runs from the stored location to the business's position.
		assertTrue(started(details, R.id.btn_route).getDataString().endsWith("saddr=51.5074,-0.1278&daddr=51.5045,-0.0865"));
		assertEquals("info@riversidecats.example", started(details, R.id.btn_email).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://www.riversidecats.example", started(details, R.id.btn_website).getDataString());
	}

	/** The map stand-in's rows, one a marker. */
	static AbsListView markers(FragmentActivity map) {
		// The map fragment's view holds the marker list as its first child; reading it needs the
		// screen built, as next does.
		return (AbsListView) ((ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
	}

	@Test
	public void mapsShowMarkersThatOpenTheDetails() throws Exception {
		storeLocation(51.5074, -0.1278);
		Activity list = vets();
		FragmentActivity map = (FragmentActivity) open(list, R.id.button_function, BusinessMapActivity.class);
		AbsListView markers = markers(map);
		// One marker row per business location.
		assertEquals(5, markers.getAdapter().getCount());
		clickItem(markers, 1);
		Activity details = next(map, BusinessDetails.class);
		assertEquals("Camden Veterinary Surgery", text(details, R.id.business_name));
		// Opening the details from a marker finishes the map screen.
		assertTrue(map.isFinishing());

		FragmentActivity single = (FragmentActivity) open(details, R.id.button_function, BusinessDetailsMapActivity.class);
		markers = markers(single);
		// The single-business map has two rows: clicking the first leaves the screen open,
		// clicking the second closes it.
		assertEquals(2, markers.getAdapter().getCount());
		clickItem(markers, 0);
		assertFalse(single.isFinishing());
		clickItem(markers, 1);
		assertTrue(single.isFinishing());

		// the nearest vet without a position: the list leaves it out of the locations
		businesses().get(0).setLocation(null);
		((MyCat) app).getCategory().getListOfBusinessLocation().remove(0);
		// The map is rebuilt from the shortened location list, so marker 0 now belongs to the
		// second vet.
		map = (FragmentActivity) open(list, R.id.button_function, BusinessMapActivity.class);
		clickItem(markers(map), 0);
		assertEquals("Camden Veterinary Surgery", text(next(map, BusinessDetails.class), R.id.business_name));
		clickItem((AbsListView) list.findViewById(R.id.list), 0);
		// The details of a business without a location disable the route button.
		assertFalse(next(list, BusinessDetails.class).findViewById(R.id.btn_route).isEnabled());
	}
}
