/*
 * Exercises the Lost menu and the Petlog alert screens end to end under Robolectric, and holds the
 * static helpers that LostRulesTest imports. Navigation goes through open and started, which
 * click, take the queued intent and build the named screen with it. submit and alert also wait
 * through waitFor for background calls to PetlogService.INSTANCE to answer. register writes a cat
 * and the registered and premium preferences directly, and pay marks a chip as paid in the
 * service, so tests set up a state without using the form. The service is reset before each test.
 */
package com.dalberio.mycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mycat.activity.FacebookActivity;
import com.dalberio.mycat.activity.LostActivity;
import com.dalberio.mycat.activity.LostPetlogAlertActivity;
import com.dalberio.mycat.activity.LostRegisterActivity;
import com.dalberio.mycat.activity.LostRegisterResultActivity;
import com.dalberio.mycat.activity.LostSendAlertActivity;
import com.dalberio.mycat.activity.LostSendAlertContactActivity;
import com.dalberio.mycat.activity.LostUpdateActivity;
import com.dalberio.mycat.activity.MainActivity;
import com.dalberio.mycat.activity.wordpress.LostPostContentActivity;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.PetLogCat;

import standin.PetlogService;

/** The Lost menu, the Petlog alert screen, register, send alerts, Facebook, update details. */
@RunWith(RobolectricTestRunner.class)
public class LostTest {

	/**
	 * The chip paired with Petlog id PL100001 throughout these tests.
	 */
	static final String CHIP = "985112000000001";

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		PetlogService.INSTANCE.reset();
	}

	@Test
	public void lostMenuOpensHelpPetlogSiteAndAlertScreen() {
		Activity lost = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.button_lost_and_found,
				LostActivity.class);
		LostPostContentActivity help = open(lost, R.id.layout_find_my_dog, LostPostContentActivity.class);
		// The help post loads in the background, so its title is awaited.
		waitFor(() -> text(help, R.id.top_title).equals("Help, my cat is lost"));
		assertTrue(text(help, R.id.post_content).contains("put up posters"));

		lost.findViewById(R.id.layout_petlog).performClick();
		// The Petlog row opens a web page in another app, so only the intent's data is checked.
		assertEquals(lost.getString(R.string.petlog_web), Shadows.shadowOf(lost).getNextStartedActivity().getDataString());
		open(lost, R.id.layout_petlog_alert, LostPetlogAlertActivity.class);
	}

	@Test
	public void alertScreenFollowsFlagsAndOpensHowTo() {
		LostPetlogAlertActivity alert = alertScreen();
		// With no cat registered, sending and updating are disabled and the basic look shows.
		assertFalse(alert.findViewById(R.id.petlog_send).isEnabled());
		assertFalse(alert.findViewById(R.id.petlog_update).isEnabled());
		assertEquals(alert.getString(R.string.lost_petlog_register), text(alert, R.id.petlog_register));
		assertLook(alert, R.drawable.bg_lostcatalert_basic, R.color.top_bar_light_green);

		// register writes the cat and flags directly, and a freshly opened alert screen reads
		// them.
		register(CHIP, "PL100001", 0);
		alert = alertScreen();
		assertLook(alert, R.drawable.bg_lostcatalert_register, R.color.top_bar_light_green);
		assertTrue(alert.findViewById(R.id.petlog_send).isEnabled());
		assertEquals(alert.getString(R.string.lost_upgrade), text(alert, R.id.petlog_update));
		assertEquals(alert.getString(R.string.lost_petlog_register_anothercat), text(alert, R.id.petlog_register));

		LostPostContentActivity howTo = open(alert, R.id.petlog_feature, LostPostContentActivity.class);
		waitFor(() -> text(howTo, R.id.top_title).equals("How to use Lost Cat Alert"));
	}

	@Test
	public void registerShowsTheCatOnTheResultScreen() {
		LostRegisterActivity form = open(alertScreen(), R.id.petlog_register, LostRegisterActivity.class);
		// The picked image is 600 wide, and the result screen shows it scaled to 400.
		pick(form, R.id.button_add_image);
		LostRegisterResultActivity result = submit(form, "PL100001", CHIP, "anna.smith@example.com", "07700 900001",
				LostRegisterResultActivity.class);
		assertEquals("Tigger", text(result, R.id.dog_name));
		assertEquals(400, ((BitmapDrawable) ((ImageView) result.findViewById(R.id.image_dog)).getDrawable()).getBitmap().getWidth());
		assertEquals("Tigger is registered with Petlog.", text(result, R.id.server_response));
		List<PetLogCat> cats = new CustomSqlHelper(result).getAllPetLogDogs();
		assertEquals(1, cats.size());
		assertEquals(CHIP, cats.get(0).getChipNumber());
		assertTrue(result.getSharedPreferences("MyCat", 0).getBoolean("registered", false));
		assertFalse(result.getSharedPreferences("MyCat", 0).getBoolean("premium", false));
		open(result, R.id.button_function, LostSendAlertActivity.class);
	}

	@Test
	public void sendAlertsForTheRegisteredCat() {
		// Premium, with a known GPS position, so the alert can carry the position.
		pay(CHIP);
		register(CHIP, "PL100001", 1);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5);
		here.setLongitude(-0.12);
		Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		LostSendAlertActivity send = open(alertScreen(), R.id.petlog_send, LostSendAlertActivity.class);
		// A cat that isn't marked lost can only be reported lost.
		assertTrue(send.findViewById(R.id.petlog_lost_alert).isEnabled());
		assertFalse(send.findViewById(R.id.petlog_found_alert).isEnabled());

		assertTrue(alert(send, R.id.petlog_lost_alert, "LOST").contains("Tigger on its missing list"));
		// The service records each alert's JSON; the first carries the position and the contact
		// that alert typed.
		JSONObject sent = PetlogService.INSTANCE.alerts().get(0);
		assertEquals("51.5", sent.optString("GPSLatitude"));
		assertEquals("Ann", sent.optString("ContactName"));
		assertEquals(1, new CustomSqlHelper(send).getAllPetLogDogs().get(0).getLostInt());

		// A fresh send screen reads the lost flag again and now offers the found alert.
		send = open(alertScreen(), R.id.petlog_send, LostSendAlertActivity.class);
		assertTrue(send.findViewById(R.id.petlog_found_alert).isEnabled());
		assertTrue(alert(send, R.id.petlog_found_alert, "FOUND").contains("off its missing list"));
		assertEquals(0, new CustomSqlHelper(send).getAllPetLogDogs().get(0).getLostInt());

		// The friends button builds an email whose text names the cat and gives its position as
		// loc:lat,lon.
		send.findViewById(R.id.petlog_friends).performClick();
		Intent email = Shadows.shadowOf(send).getNextStartedActivity();
		assertEquals(send.getString(R.string.lost_friends_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Tigger"));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("loc:51.5,-0.12"));

		// Unregistering deletes the cat, shows the message and takes the alert screen back to the
		// basic look.
		send.findViewById(R.id.unregister_dog).performClick();
		assertEquals(0, new CustomSqlHelper(send).getAllPetLogDogs().size());
		assertEquals(View.VISIBLE, send.findViewById(R.id.lost_message).getVisibility());
		assertLook(alertScreen(), R.drawable.bg_lostcatalert_basic, R.color.top_bar_light_green);
	}

	@Test
	public void facebookShowsTheCatsPhotoAndStory() throws Exception {
		PetLogCat cat = register(CHIP, "PL100001", 0);
		Context app = RuntimeEnvironment.getApplication();
		// The directory must exist before FileOutputStream can create the photo in it.
		app.getExternalFilesDir("petlog").mkdirs();
		// The photo is named by the cat's row id, which register set from the insert.
		FileOutputStream photo = new FileOutputStream(app.getExternalFilesDir(null) + "/petlog/" + cat.getId() + ".jpg");
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();

		LostSendAlertActivity send = open(alertScreen(), R.id.petlog_send, LostSendAlertActivity.class);
		FacebookActivity facebook = open(send, R.id.petlog_facebook, FacebookActivity.class);
		assertTrue(text(facebook, R.id.share_facebook).contains("Tigger"));
		assertTrue(((ImageView) facebook.findViewById(R.id.image_view)).getDrawable() instanceof BitmapDrawable);
		// Not logged in, so the login button shows and the share button is hidden.
		assertEquals(View.VISIBLE, facebook.findViewById(R.id.login_button).getVisibility());
		assertEquals(View.GONE, facebook.findViewById(R.id.petlog_share).getVisibility());

		pick(facebook, R.id.image_view);
		// Picking overwrites the photo, 40 wide before and 400 wide after the 600-wide pick is
		// scaled.
		assertEquals(400, BitmapFactory.decodeFile(app.getExternalFilesDir(null) + "/petlog/" + cat.getId() + ".jpg").getWidth());
		facebook.findViewById(R.id.login_button).performClick();
		assertEquals("com.facebook.LoginActivity",
				Shadows.shadowOf(facebook).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateDetailsOnlyWithPremium() {
		register(CHIP, "PL100001", 0);
		LostPetlogAlertActivity alert = alertScreen();
		LostUpdateActivity update = open(alert, R.id.petlog_update, LostUpdateActivity.class);
		// Without premium the normal content and the upgrade link show.
		assertEquals(View.VISIBLE, update.findViewById(R.id.lost_update_normal_content).getVisibility());
		assertEquals(View.GONE, update.findViewById(R.id.lost_update_premium_content).getVisibility());
		update.findViewById(R.id.button_upgrade).performClick();
		assertEquals(update.getString(R.string.petlog_upgrade_web), Shadows.shadowOf(update).getNextStartedActivity().getDataString());

		pay(CHIP);
		// After pay, the alert screen's sync turns the premium preference on, and the update
		// screen then loads the owner's details from Petlog.
		LostPetlogAlertActivity synced = alertScreen();
		waitFor(() -> synced.getSharedPreferences("MyCat", 0).getBoolean("premium", false));
		LostUpdateActivity premium = open(synced, R.id.petlog_update, LostUpdateActivity.class);
		waitFor(() -> text(premium, R.id.lost_update_addr1).equals("12 Mill Lane"));
		((EditText) premium.findViewById(R.id.lost_update_addr1)).setText("14 Mill Lane");
		premium.findViewById(R.id.button_function).performClick();
		waitFor(() -> "Your details have been updated.".equals(ShadowToast.getTextOfLatestToast()));
		// The edited address reaches the service's record for the chip.
		assertEquals("14 Mill Lane", PetlogService.INSTANCE.record(CHIP).optJSONObject("Owner").optString("Addr1"));
	}

	/** Sends the alert of that task from the send screen and answers Petlog's dialog; gives its text. */
	static String alert(Activity send, int button, String task) {
		LostSendAlertContactActivity contact = open(send, button, LostSendAlertContactActivity.class);
		assertEquals(task, contact.getIntent().getStringExtra("task"));
		((EditText) contact.findViewById(R.id.lost_contact_name)).setText("Ann");
		((EditText) contact.findViewById(R.id.lost_contact_number)).setText("07700 900001");
		contact.findViewById(R.id.button_sendalert).performClick();
		// Waits for Petlog's answer dialog, skipping the progress dialog, which is also an
		// AlertDialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = Shadows.shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the OK click posted before the caller goes on.
		ShadowLooper.idleMainLooper();
		return text;
	}

	/** Picks a 600x500 image from the gallery for the screen whose view asks for one. */
	static void pick(Activity screen, int viewId) {
		screen.findViewById(viewId).performClick();
		Intent pick = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Registering the PNG bytes under this content Uri lets the screen open the picked image
		// through its content resolver.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Shadows.shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the picker's answer as if the gallery had returned it.
		Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** The chip's owner pays for Petlog premium: only test code reaches into the stand-in's paid set. */
	@SuppressWarnings("unchecked")
	static void pay(String chip) {
		try {
			// The paid set is a private field with no setter, so it is reached by reflection; a
			// renamed field fails the test as an AssertionError.
			Field paid = PetlogService.class.getDeclaredField("premium");
			paid.setAccessible(true);
			// Holds INSTANCE's monitor around the add, so code that reads the set under the same
			// monitor sees the change whole.
			synchronized (PetlogService.INSTANCE) {
				((Set<String>) paid.get(PetlogService.INSTANCE)).add(chip);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void assertLook(LostPetlogAlertActivity alert, int image, int colour) {
		// Idling first lets any posted update of the image and bar colour run.
		ShadowLooper.idleMainLooper();
		// The shadow reports the resource the drawable was created from, which is compared with
		// the expected image.
		assertEquals(image, Shadows.shadowOf(((ImageView) alert.findViewById(R.id.lost_dog_image)).getDrawable())
				.getCreatedFromResId());
		assertEquals(alert.getResources().getColor(colour),
				((ColorDrawable) alert.findViewById(R.id.topbar).getBackground()).getColor());
	}

	static LostPetlogAlertActivity alertScreen() {
		Activity lost = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.button_lost_and_found,
				LostActivity.class);
		return open(lost, R.id.layout_petlog_alert, LostPetlogAlertActivity.class);
	}

	/** A cat as a successful registration leaves it. */
	static PetLogCat register(String chip, String petlogId, int premium) {
		Context app = RuntimeEnvironment.getApplication();
		PetLogCat cat = new PetLogCat();
		cat.setName("Tigger");
		cat.setChipNumber(chip);
		cat.setPetLogID(petlogId);
		cat.setPremiumInt(premium);
		// The row id addPetLogDog returns becomes the cat's id, which the photo file name uses.
		cat.setId((int) new CustomSqlHelper(app).addPetLogDog(cat));
		// The premium preference matches the row, so premium 1 gives true; commit writes it before
		// any screen reads it.
		app.getSharedPreferences("MyCat", 0).edit().putBoolean("registered", true).putBoolean("premium", premium == 1).commit();
		return cat;
	}

	/** Fills the register form, submits it and opens the screen it leads to. */
	static <T extends Activity> T submit(LostRegisterActivity form, String petlogId, String chip, String email, String phone,
			Class<T> next) {
		((EditText) form.findViewById(R.id.lost_petlogid)).setText(petlogId);
		((EditText) form.findViewById(R.id.lost_chipnumber)).setText(chip);
		((EditText) form.findViewById(R.id.lost_email)).setText(email);
		((EditText) form.findViewById(R.id.lost_phone)).setText(phone);
		form.findViewById(R.id.button_function).performClick();
		// peek leaves the intent queued for started to take; the wait covers Petlog's background
		// answer.
		waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
		// With next null the caller only needs the submit to start something.
		return next == null ? null : started(form, next);
	}

	static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		return started(from, screen);
	}

	static <T extends Activity> T started(Activity from, Class<T> screen) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// Fails plainly when the click started nothing.
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			// The condition is tested before any idling, so one that already holds returns at
			// once.
			while (!condition.call()) {
				// The timeout AssertionError is an Error, not an Exception, so it passes the catch
				// unwrapped; exceptions from the condition or the sleep come out wrapped in an
				// AssertionError.
				assertTrue("timed out", System.currentTimeMillis() < end);
				// Idling delivers results posted to the main thread, and the sleep gives
				// background threads time.
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
