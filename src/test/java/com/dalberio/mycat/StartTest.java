/*
 * Checks that the application object is ready at start and that each home button and each bottom
 * tab starts the expected screen. opens clicks a view, takes the next started intent from the
 * activity's shadow and compares its class. It then builds and sets up the target with that
 * intent, to show the screen can be created.
 */
package com.dalberio.mycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;

import com.dalberio.mycat.activity.DirectoryActivity;
import com.dalberio.mycat.activity.InformationActivity;
import com.dalberio.mycat.activity.LivingActivity;
import com.dalberio.mycat.activity.LostActivity;
import com.dalberio.mycat.activity.MainActivity;
import com.dalberio.mycat.activity.OffersExtrasActivity;
import com.dalberio.mycat.activity.WellActivity;

/** MyCat starts, and the home screen and the bottom tabs open each section. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Registers the calendar provider and starts what the screens reach at start-up, before
		// any activity is built.
		StandIns.start();
	}

	@Test
	public void homeButtonsAndTabsOpenTheirScreens() {
		MyCat app = (MyCat) RuntimeEnvironment.getApplication();
		// These getters on MyCat must already return values when the application has started,
		// before any screen is opened.
		assertNotNull(app.getCategory());
		assertNotNull(app.getWordPressApiArticle());
		assertNotNull(app.getWordPressApiVideo());
		assertNotNull(app.getWordPressApiOffers());

		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Parallel to screens: button i must open screen i. The function button leads to
		// InformationActivity.
		int[] buttons = { R.id.button_function, R.id.button_living_with_my_dog, R.id.button_lost_and_found,
				R.id.button_directory, R.id.button_keep_dog_safe, R.id.button_offersextras };
		Class<?>[] screens = { InformationActivity.class, LivingActivity.class, LostActivity.class,
				DirectoryActivity.class, WellActivity.class, OffersExtrasActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			opens(home, buttons[i], screens[i]);
		}

		int[] tabs = { R.id.tab_home, R.id.tab_living, R.id.tab_lost, R.id.tab_directory, R.id.tab_well };
		Class<?>[] tabScreens = { MainActivity.class, LivingActivity.class, LostActivity.class,
				DirectoryActivity.class, WellActivity.class };
		// The tabs are pressed on the living screen, so tab_home must go back to MainActivity.
		Activity living = Robolectric.buildActivity(LivingActivity.class).setup().get();
		for (int i = 0; i < tabs.length; i++) {
			opens(living, tabs[i], tabScreens[i]);
		}
	}

	private static void opens(Activity from, int viewId, Class<?> screen) {
		from.findViewById(viewId).performClick();
		Intent started = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Setting up the opened screen with the very intent that was started catches crashes in
		// its creation.
		Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class), started).setup().get();
		assertNotNull(opened.getWindow().getDecorView());
	}
}
