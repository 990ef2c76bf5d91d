/*
 * Robolectric tests that walk the content screens starting from MainActivity. A test clicks a
 * view, and open() or clickItem() builds the activity named by the next started intent through
 * started(), so a chain of screens is followed one activity at a time. Content that loads in the
 * background is waited for with await(), which idles the main looper until a condition holds.
 * shown() waits for a fetched bitmap and checks its width. Outside actions, such as the market
 * page, websites, the player and the picker, are checked through the started intent and never run.
 */
package com.dalberio.mycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mycat.activity.InformationWebView;
import com.dalberio.mycat.activity.LivingUploadVideoActivity;
import com.dalberio.mycat.activity.MainActivity;
import com.dalberio.mycat.activity.wordpress.CatCarePostContentActivity;
import com.dalberio.mycat.activity.wordpress.LivingPostContentActivity;
import com.dalberio.mycat.activity.wordpress.OffersExtrasSubActivity;
import com.dalberio.mycat.activity.wordpress.OffersPostContentActivity;
import com.dalberio.mycat.activity.wordpress.SafetyTipsActivity;
import com.dalberio.mycat.activity.wordpress.VideoActivity;
import com.dalberio.mycat.activity.wordpress.WellCatCareActivity;
import com.dalberio.mycat.api.WordPressApi;
import com.dalberio.mycat.model.WordPressPosts;

/** Information, offers, living, videos, video upload and keeping well, from the home screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * Built fresh for each test after StandIns.start(); setup() takes it through create, start and
	 * resume.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void informationRowsOpenTheirPagesAndRow4TheRating() throws Exception {
		// Five information rows; row 1 opens InformationWebView, which loads a page from the app's
		// assets.
		Activity info = open(home, R.id.button_function);
		AdapterView<?> list = (AdapterView<?>) info.findViewById(android.R.id.list);
		assertEquals(5, list.getCount());
		Activity page = clickItem(list, 1);
		assertTrue(page instanceof InformationWebView);
		assertEquals("Using MyCat", text(page, R.id.top_title));
		String url = shadowOf((WebView) page.findViewById(R.id.info_webView)).getLastLoadedUrl();
		assertEquals("file:///android_asset/information/using.html", url);
		page.getAssets().open(url.substring(22)).close();
		// Row 4 targets an outside app, so it is checked through the started intent's data;
		// clickItem would try to build an activity class from the intent's component.
		list.performItemClick(null, 4, 4);
		assertEquals("market://details?id=com.dalberio.mycat", shadowOf(info).getNextStartedActivity().getDataString());
	}

	@Test
	public void offersGroupByCategoryAndOpenPostOrList() throws Exception {
		Activity offers = open(home, R.id.button_offersextras);
		final AdapterView<?> list = (AdapterView<?>) offers.findViewById(R.id.list);
		// The offers arrive in the background; waits until the list shows its three category rows.
		await(() -> list.getCount() == 3);
		assertEquals("PET INSURANCE", rowText(list, 0, R.id.category_title));
		assertEquals("CAT FOOD", rowText(list, 1, R.id.category_title));
		// Each screen shows the fetched image at its own width: 96 here, 320 on the post screen
		// and 80 in the sub list.
		shown((ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.category_image), 96);
		// CAT FOOD opens its post directly, while PET INSURANCE, whose sub list has three rows,
		// opens OffersExtrasSubActivity.
		Activity food = clickItem(list, 1);
		assertTrue(food instanceof OffersPostContentActivity);
		assertTrue(text(food, R.id.post_content).startsWith("Register your kitten and we will send you a free 400g bag"));
		shown((ImageView) food.findViewById(R.id.post_image), 320);
		Activity insurance = clickItem(list, 0);
		assertTrue(insurance instanceof OffersExtrasSubActivity);
		AdapterView<?> sub = (AdapterView<?>) insurance.findViewById(R.id.list);
		assertEquals("PET INSURANCE", text(insurance, R.id.top_title));
		assertEquals(3, sub.getCount());
		assertEquals("Free vet helpline", rowText(sub, 1, R.id.category_title));
		shown((ImageView) sub.getAdapter().getView(1, null, sub).findViewById(R.id.category_image), 80);
		assertTrue(text(clickItem(sub, 1), R.id.post_content).startsWith("Call the 24-hour vet helpline"));
	}

	@Test
	public void livingGridPostsSafetyTipsAndPartner() throws Exception {
		Activity living = open(home, R.id.button_living_with_my_dog);
		Activity grid = open(living, R.id.layout_living_with_cat);
		final AdapterView<?> tiles = (AdapterView<?>) grid.findViewById(R.id.gridview);
		// Eight tiles once the posts have loaded; the grooming tile is at 2 and the safety tips
		// tile at 3.
		await(() -> tiles.getCount() == 8);
		assertEquals("Grooming your cat", rowText(tiles, 2, R.id.bg_text));
		Activity post = clickItem(tiles, 2);
		assertTrue(post instanceof LivingPostContentActivity);
		assertTrue(text(post, R.id.post_content).startsWith("Short-haired cats need a brush once a week"));
		// The expected title keeps a leading space.
		assertEquals(" grooming", text(post, R.id.top_title));
		assertEquals("keep my cat safe", rowText(tiles, 3, R.id.bg_text));
		// The safety tile opens a grid of six tips instead of a post; the tip at position 5 is
		// then opened.
		Activity tips = clickItem(tiles, 3);
		assertTrue(tips instanceof SafetyTipsActivity);
		AdapterView<?> tipGrid = (AdapterView<?>) tips.findViewById(R.id.gridview);
		assertEquals(6, tipGrid.getCount());
		assertEquals("keep my cat safe", text(tips, R.id.top_title));
		assertTrue(text(clickItem(tipGrid, 5), R.id.post_content).startsWith("Use a sturdy carrier"));
		// The partner banner starts an outside web intent, checked by its data.
		living.findViewById(R.id.layout_dog_plus_text).performClick();
		assertEquals("http://www.royalcanin.example", shadowOf(living).getNextStartedActivity().getDataString());
	}

	@Test
	public void videoGridShowsThumbnailsAndAVideoPlays() throws Exception {
		Activity videos = open(open(home, R.id.button_living_with_my_dog), R.id.layout_cattitude);
		final AdapterView<?> grid = (AdapterView<?>) videos.findViewById(R.id.gridview);
		// Five video tiles; the tile at 1 shows the play drawable over its fetched thumbnail.
		await(() -> grid.getCount() == 5);
		View tile = grid.getAdapter().getView(1, null, grid);
		assertEquals("Box of kittens", ((TextView) tile.findViewById(R.id.bg_text)).getText().toString());
		assertEquals(R.drawable.btn_play, shadowOf(((ImageView) tile.findViewById(R.id.bg_play)).getDrawable()).getCreatedFromResId());
		shown((ImageView) tile.findViewById(R.id.bg_image), 160);
		Activity video = clickItem(grid, 1);
		assertTrue(video instanceof VideoActivity);
		assertEquals("Four kittens, one box: guess who wins.", text(video, R.id.post_content));
		shown((ImageView) video.findViewById(R.id.cattitude_image), 160);
		// Clicking the layout starts a player intent with the video URL as data and video/mp4 as
		// type.
		video.findViewById(R.id.relative_layout).performClick();
		Intent play = shadowOf(video).getNextStartedActivity();
		assertEquals("http://player.vimeo.com/video/88002", play.getDataString());
		assertEquals("video/mp4", play.getType());
	}

	@Test
	public void uploadAPickedVideoAndAnErrorKeepsTheForm() throws Exception {
		Activity videos = open(open(home, R.id.button_living_with_my_dog), R.id.layout_cattitude);
		videos.findViewById(R.id.upload_video_button).performClick();
		// The picker is started for a result, and receiveResult hands the picked items back to the
		// screen.
		Intent pick = shadowOf(videos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// a pick whose item has no file path shows the upload error and opens no form
		shadowOf(videos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/video/7")));
		// A content URI with no file path behind it shows the upload error dialog, and the next
		// queued intent is still a pick, not the form.
		assertEquals(videos.getString(R.string.error_fail_upload_video), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(Intent.ACTION_PICK, shadowOf(videos).peekNextStartedActivity().getAction());
		// Inserts a MediaStore video row so that its DATA column yields a file path, then writes a
		// few bytes so a file exists at that path.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "garden.mp4");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
		Uri picked = videos.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = videos.getContentResolver().query(picked, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		row.moveToFirst();
		File video = new File(row.getString(0));
		video.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(video);
		out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		out.close();
		// This pick has a real file behind it, so the screen starts the upload form with that
		// intent.
		shadowOf(videos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent started = shadowOf(videos).getNextStartedActivity();
		final LivingUploadVideoActivity form = Robolectric.buildActivity(LivingUploadVideoActivity.class, started).setup().get();
		((EditText) form.findViewById(R.id.upload_video_first)).setText("Ann");
		((EditText) form.findViewById(R.id.upload_video_last)).setText("Lee");
		// The first send has no email; the error toast shows and the form stays open.
		form.findViewById(R.id.upload_video_button).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Error, please try again", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// Clears the toast so that the next await waits for a new one.
		ShadowToast.reset();
		((EditText) form.findViewById(R.id.upload_video_email)).setText("ann@mail.example");
		form.findViewById(R.id.upload_video_button).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		// The thank-you toast names the file by the last part of the MediaStore path, and the form
		// finishes.
		assertEquals("Thank you Ann Lee, your video " + video.getName() + " has been received. We will email ann@mail.example when it is online.", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}

	@Test
	public void keepingWellAdvertAlternatesAndCatCarePostsOpen() throws Exception {
		Activity well = open(home, R.id.button_keep_dog_safe);
		assertEquals(well.getString(R.string.keeping_mycat_well_advert), text(well, R.id.dog_plus_text));
		well.findViewById(R.id.layout_dog_plus_text).performClick();
		assertEquals("http://www.tracer.example", shadowOf(well).getNextStartedActivity().getDataString());
		// A second opening shows the other advert and link, so the advert alternates between
		// openings.
		Activity again = open(home, R.id.button_keep_dog_safe);
		assertEquals(well.getString(R.string.well_mycat_jungle_advert), text(again, R.id.dog_plus_text));
		again.findViewById(R.id.layout_dog_plus_text).performClick();
		assertEquals("http://www.jungle.example", shadowOf(again).getNextStartedActivity().getDataString());
		// closed while its posts load, the screen dismisses its dialog and its grid stays unfilled
		WordPressApi articles = ((MyCat) well.getApplication()).getWordPressApiArticle();
		// Takes the posts that are already loaded and wraps them in a FutureTask that has not run.
		// Reflection sets it as the API's future, so the care screen finds its load pending.
		final WordPressPosts loaded = articles.get();
		FutureTask<WordPressPosts> loading = new FutureTask<WordPressPosts>(() -> loaded);
		Field future = WordPressApi.class.getDeclaredField("future");
		future.setAccessible(true);
		future.set(articles, loading);
		// AsyncTask work is held in this executor until runAll(), so the screen's task cannot
		// complete before the screen is destroyed.
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads);
		well.findViewById(R.id.layout_well_cat_care).performClick();
		// The care screen is created and then taken through pause, stop and destroy while its load
		// is pending; by then its dialog must be dismissed.
		Activity closed = Robolectric.buildActivity(WellCatCareActivity.class, shadowOf(well).getNextStartedActivity()).setup().pause().stop().destroy().get();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Completes the future, runs the held tasks and idles the looper so the late result is
		// delivered; the destroyed screen's grid must still have no adapter.
		loading.run();
		loads.runAll();
		ShadowLooper.idleMainLooper();
		assertNull(((AdapterView<?>) closed.findViewById(R.id.gridview)).getAdapter());
		// Restores the default executor so that the next opening loads normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		Activity care = open(well, R.id.layout_well_cat_care);
		final AdapterView<?> grid = (AdapterView<?>) care.findViewById(R.id.gridview);
		// Five care posts; vaccination is the tile at position 4.
		await(() -> grid.getCount() == 5);
		assertEquals("Vaccination", rowText(grid, 4, R.id.bg_text));
		Activity post = clickItem(grid, 4);
		assertTrue(post instanceof CatCarePostContentActivity);
		assertEquals(" vaccination", text(post, R.id.top_title));
		assertTrue(text(post, R.id.post_content).startsWith("Kittens have their first vaccinations"));
	}

	/** Clicks the view and builds the activity that the click started. */
	static Activity open(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return started(from);
	}

	/**
	 * The list's context is the activity whose started intent is read; the position also serves as
	 * the row id.
	 */
	static Activity clickItem(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		return started((Activity) list.getContext());
	}

	@SuppressWarnings("unchecked")
	private static Activity started(Activity from) {
		// Pops the intent, so each started activity is built once; the class comes from the
		// intent's component, so only explicit intents can be followed this way.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String rowText(AdapterView<?> list, int position, int id) {
		// Asks the adapter for a fresh row view with no recycled view and reads the text it binds.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Waits until the image that ImageLoader fetched is shown, and checks its width. */
	private static void shown(final ImageView image, int width) throws Exception {
		// The view holds no BitmapDrawable until the fetched image has been set.
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	/** Runs the main looper until the condition holds, for up to 10 seconds. */
	static void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each idle, so one that already holds returns with no
		// idling; otherwise the loop idles and sleeps 20 ms per round until the 10 second deadline
		// fails the assertion.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}
}
