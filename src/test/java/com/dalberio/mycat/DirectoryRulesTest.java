/*
 * Robolectric tests for the rules under the directory screens, reusing DirectoryTest's setup and
 * its helpers app, category, next, settle and text. The tests cover how typed locations are turned
 * into geocoder queries, how SearchResult builds its information texts, which contact buttons are
 * enabled when values are missing, and how an empty answer and a timed-out search show different
 * messages.
 */
package com.dalberio.mycat;

import static com.dalberio.mycat.DirectoryTest.app;
import static com.dalberio.mycat.DirectoryTest.category;
import static com.dalberio.mycat.DirectoryTest.next;
import static com.dalberio.mycat.DirectoryTest.settle;
import static com.dalberio.mycat.DirectoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;

import com.dalberio.mycat.activity.directory.BusinessDetails;
import com.dalberio.mycat.activity.directory.BusinessListActivity;
import com.dalberio.mycat.activity.directory.SearchByTownActivity;
import com.dalberio.mycat.model.SearchResult;

/** The rules that the directory screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryRulesTest {

	@Before
	public void setUp() throws Exception {
		// Runs DirectoryTest's setup on a throwaway instance, so both classes start from the same
		// state.
		new DirectoryTest().setUp();
	}

	@Test
	public void postcodesAreSearchedAsTheyAreAndTownsInTheUk() throws Exception {
		Activity town = Robolectric.buildActivity(SearchByTownActivity.class).setup().get();
		String[] typed = { "SW1A 1AA", "m1 1jq", "GIR 0AA", "SW1A1AA", "Q1 1AA", "Leeds" };
		for (String text : typed) {
			((EditText) town.findViewById(R.id.search_location)).setText(text);
			town.findViewById(R.id.search_button).performClick();
			settle();
		}
		// Every input is lower-cased. SW1A 1AA, m1 1jq and GIR 0AA are sent as they are, while
		// SW1A1AA (no space), Q1 1AA and Leeds get ", UK" appended. The LinkedHashSet drops
		// repeated queries and keeps the order of first asking.
		assertEquals(Arrays.asList("sw1a 1aa", "m1 1jq", "gir 0aa", "sw1a1aa, UK", "q1 1aa, UK", "leeds, UK"),
				new ArrayList<String>(new LinkedHashSet<String>(StandIns.TownGeocoder.asked)));
	}

	/**
	 * Fills a SearchResult from key/value pairs read two at a time; an odd count would run past
	 * the array.
	 */
	static SearchResult result(String... pairs) {
		SearchResult result = new SearchResult();
		for (int i = 0; i < pairs.length; i += 2) {
			result.put(pairs[i], pairs[i + 1]);
		}
		return result;
	}

	@Test
	public void informationTextsLeaveOutMissingValues() {
		// MaximumDuration "x" is left out of the cattery text, and a category with no values gives
		// an empty string rather than null.
		SearchResult cattery = result("DepositRequired", "£20", "MaximumDuration", "x", "OtherAnimalsOnSite", "No");
		assertEquals("Deposit Required: £20\n\nOther Animals OnSite: No\n\n", cattery.getInformationMap().get("CATTERIES"));
		assertEquals("", cattery.getInformationMap().get("VETS"));
		// Single-category texts return null when nothing is given; a HomeDeliveries value of "xx"
		// counts as nothing, while "Yes" is shown.
		assertNull(cattery.getPetSuppliesInfo());
		assertNull(result("HomeDeliveries", "xx").getPetSuppliesInfo());
		assertEquals("Home Deliveries: Yes", result("HomeDeliveries", "Yes").getPetSuppliesInfo());
		// Several parts are each followed by a blank line, while the one-part trainer text has no
		// trailing newlines.
		assertEquals("Hourly Fee: £12\n\nMaximum number of Cats: 3\n\n", result("HourlyFee", "£12", "MaxNumberCats", "3").getSitterInfor());
		assertEquals("Hourly Fee: £30", result("HourlyFee", "£30").getTrainerInfor());
		assertNull(result().getTrainerInfor());
	}

	@Test
	public void contactButtonsAreDisabledForMissingValues() throws Exception {
		// Stores the position the list searches around before the category is opened.
		DirectoryTest.storeLocation(51.4613, -0.3037);
		Activity list = next(category(1), BusinessListActivity.class);
		settle();
		AbsListView rows = (AbsListView) list.findViewById(R.id.list);
		View row = rows.getAdapter().getView(0, null, rows);
		Button phone = (Button) row.findViewById(R.id.business_phone);
		// Row 0 has no phone, so its button shows n/a and is disabled; rebinding the same view to
		// row 1 enables it again, so the adapter resets the state on reuse.
		assertEquals("n/a", phone.getText().toString());
		assertFalse(phone.isEnabled());
		rows.getAdapter().getView(1, row, rows);
		assertTrue(phone.isEnabled());

		// Expected enabled states for call, route, email and website: the first business lacks a
		// phone, and the second lacks email and website.
		boolean[][] enabled = { { false, true, true, true }, { true, true, false, false } };
		for (int i = 0; i < 2; i++) {
			DirectoryTest.clickItem(rows, i);
			Activity details = next(list, BusinessDetails.class);
			int[] buttons = { R.id.btn_call, R.id.btn_route, R.id.btn_email, R.id.btn_website };
			for (int b = 0; b < 4; b++) {
				assertEquals(enabled[i][b], details.findViewById(buttons[b]).isEnabled());
			}
			// Neither business has a special offer, so that view is gone.
			assertEquals(View.GONE, details.findViewById(R.id.special_offer).getVisibility());
		}
	}

	@Test
	public void noResultAndTimeOutAreToldApart() throws Exception {
		DirectoryTest.storeLocation(51.5074, -0.1278);
		// Clubs near this position give no businesses, so the no-result message shows.
		Activity clubs = next(category(2), BusinessListActivity.class);
		settle();
		assertEquals(app.getString(R.string.directory_search_no_result), text(clubs, R.id.no_result));

		// A 12000 ms delay is longer than SOAPRequest's 10000 ms timeouts, so this search shows
		// the timeout message instead of the no-result one.
		System.setProperty("standin.directory.delay", "12000");
		Activity late = next(category(1), BusinessListActivity.class);
		settle();
		assertEquals(app.getString(R.string.directory_search_time_out), text(late, R.id.no_result));
		assertEquals(View.VISIBLE, late.findViewById(R.id.no_result).getVisibility());
	}
}
