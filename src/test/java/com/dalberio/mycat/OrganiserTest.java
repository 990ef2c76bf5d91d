/*
 * Drives the cat organiser and reminder screens with Robolectric by clicking views, typing,
 * feeding date and time pickers and a picked photo. It then checks two stores: the app's SQLite
 * data through CustomSqlHelper, and the calendar Events table read through the content resolver.
 * Screens are reached through fromMain or built with an Intent carrying a "cat" or "reminder"
 * extra. click idles the main looper after each press so posted work finishes before the next
 * assertion. event reads Events rows ordered by _id, so an index follows insertion order.
 */
package com.dalberio.mycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalberio.mycat.activity.MainActivity;
import com.dalberio.mycat.activity.OrganiserActivity;
import com.dalberio.mycat.activity.OrganiserAddActivity;
import com.dalberio.mycat.activity.OrganiserEditActivity;
import com.dalberio.mycat.activity.ReminderAddActivity;
import com.dalberio.mycat.activity.ReminderEditActivity;
import com.dalberio.mycat.activity.RemindersActivity;
import com.dalberio.mycat.activity.WellActivity;
import com.dalberio.mycat.activity.WellMycatActivity;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.json.JSONParser;
import com.dalberio.mycat.model.Cat;
import com.dalberio.mycat.model.Reminder;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

/** The cat organiser and the reminders, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrganiserTest {

	/**
	 * Fresh per test; used both to seed cats directly and to read back what the screens saved.
	 */
	private CustomSqlHelper db;

	@Before
	public void setUp() throws Exception {
		// Must run before any screen is built, because saving a reminder writes to the
		// com.android.calendar authority that this call registers a provider for.
		StandIns.start();
		db = new CustomSqlHelper(RuntimeEnvironment.getApplication());
	}

	@Test
	public void catIsAddedWithPhotoAndDefaultRemindersSwitchedEditedAndDeleted() throws Exception {
		// With no cat stored yet, the organiser shows its empty message; it turns GONE once a cat
		// exists.
		ActivityController<OrganiserActivity> list = fromMain(R.id.well_mycat_catlog, OrganiserActivity.class);
		OrganiserActivity organiser = list.get();
		assertEquals(View.VISIBLE, organiser.findViewById(R.id.organiser_message).getVisibility());

		OrganiserAddActivity add = next(click(organiser, R.id.button_function), OrganiserAddActivity.class);
		type(add, R.id.organiser_name, "Tom");
		type(add, R.id.organiser_breed, "Siamese");
		type(add, R.id.organiser_cattery, "Happy Paws");
		pickPhoto(add);
		// A valid save finishes the add screen, so isFinishing is the sign that validation passed.
		click(add, R.id.button_function);
		assertTrue(add.isFinishing());
		// The cattery typed above comes back through getWalker, so that getter holds the cattery
		// field.
		Cat tom = db.getAllDogs().get(0);
		assertEquals("Happy Paws", tom.getWalker());
		// Saving a new cat also stores five default reminders for it.
		assertEquals(5, db.getRemindersForDog(tom.getId()).size());
		// The picked photo is written as <cat id>.jpg under the external files dir, and this same
		// file must vanish when the cat is deleted.
		File photo = new File(add.getExternalFilesDir(null), tom.getId() + ".jpg");
		assertTrue(photo.length() > 0);

		// Pausing and resuming makes the organiser reload from the database, so the new cat shows
		// without rebuilding the activity.
		list.pause().resume();
		assertEquals(View.GONE, organiser.findViewById(R.id.organiser_message).getVisibility());
		assertEquals("Siamese", text(organiser, R.id.organiser_breed));
		assertEquals("Happy Paws", text(organiser, R.id.organiser_cattery));
		assertEquals("Tom", text(organiser, R.id.dogName));

		OrganiserEditActivity edit = next(click(organiser, R.id.button_edit), OrganiserEditActivity.class);
		assertEquals("Tom", text(edit, R.id.organiser_name));
		type(edit, R.id.organiser_breed, "Persian");
		pickPhoto(edit);
		click(edit, R.id.button_function);
		assertEquals("Persian", db.getDog(tom.getId()).getBreed());

		// Bella is written straight into the database. After a reload the first cat shown is still
		// Tom, and scrollRight moves on to Bella.
		Cat bella = cat("Bella");
		bella.setBreed("Maine Coon");
		db.updateDog(bella);
		list.pause().resume();
		assertEquals("Persian", text(organiser, R.id.organiser_breed));
		click(organiser, R.id.scrollRight);
		assertEquals("Maine Coon", text(organiser, R.id.organiser_breed));

		list.pause().resume();
		addReminder(tom, "Vet", R.id.once, false);
		// Exactly one event exists here, so the default reminders saved with Tom added no calendar
		// events; only the reminder added through the screen did.
		assertEquals(1, eventCount());
		edit = next(click(organiser, R.id.button_edit), OrganiserEditActivity.class);
		// Deleting Tom must cascade: his reminders, his photo file and his calendar event all go,
		// and only Bella remains.
		click(edit, R.id.button_delete);
		assertEquals("Bella", db.getAllDogs().get(0).getName());
		assertEquals(1, db.getAllDogs().size());
		assertTrue(db.getRemindersForDog(tom.getId()).isEmpty());
		assertFalse(photo.exists());
		assertEquals(0, eventCount());
	}

	@Test
	public void reminderIsAddedThroughPickersListedEditedSwitchedAndDeleted() {
		Cat tom = cat("Tom");
		ActivityController<RemindersActivity> screen = fromMain(R.id.well_mycat_reminders, RemindersActivity.class);
		RemindersActivity reminders = screen.get();
		ListView list = (ListView) reminders.findViewById(R.id.listview);
		// The list starts with no rows because the seeded cat has no reminders yet.
		assertEquals(0, list.getAdapter().getCount());

		ReminderAddActivity add = next(click(reminders, R.id.button_function), ReminderAddActivity.class);
		type(add, R.id.title, "Vet visit");
		click(add, R.id.weekly);
		click(add, R.id.button_datepicker);
		DatePickerDialog date = (DatePickerDialog) dialog(add, "datepicker");
		// The month is zero-based, so 2 here is shown as 3 in "14/3/2026".
		date.onDayOfMonthSelected(2026, 2, 14);
		date.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
		assertEquals("14/3/2026", text(add, R.id.reminder_date));
		click(add, R.id.reminder_time);
		TimePickerDialog time = (TimePickerDialog) dialog(add, "timepicker");
		((RadialPickerLayout) time.getDialog().findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(9, 5);
		time.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
		assertEquals("9:05", text(add, R.id.reminder_time));
		click(add, R.id.button_function);
		// Calendar.getInstance keeps the current seconds and milliseconds. The comparison below
		// therefore divides both sides by 60000 to compare whole minutes only.
		Calendar expected = Calendar.getInstance();
		expected.set(2026, 2, 14, 9, 5);
		String start = db.getRemindersForDog(tom.getId()).get(0).getStartDate();
		assertEquals(expected.getTimeInMillis() / 60000, Long.parseLong(start) / 60000);
		// The event title gets " - " and the cat name appended. The rule comes from the weekly
		// button, allDay is 0 because a time was set, and dtstart equals the stored start.
		assertEquals("Vet visit - Tom|FREQ=WEEKLY|0|" + start, event(0));

		screen.pause().resume();
		// row builds the first list row from the adapter, so the edit button clicked is that row's
		// own button.
		assertEquals("Vet visit", text(row(list), R.id.title));
		click(row(list), R.id.button_edit);
		ReminderEditActivity edit = next(reminders, ReminderEditActivity.class);
		type(edit, R.id.title, "Vet check");
		click(edit, R.id.button_function);
		// The start is read again because saving the edit writes the reminder anew. The event
		// stays at index 0, so it is updated rather than added.
		start = db.getRemindersForDog(tom.getId()).get(0).getStartDate();
		assertEquals("Vet check - Tom|FREQ=WEEKLY|0|" + start, event(0));

		screen.pause().resume();
		// Switching off removes the calendar event and marks the reminder inactive. Switching on
		// recreates the event with the same title, rule and start.
		click(row(list), R.id.button_off);
		assertEquals(0, eventCount());
		assertFalse(db.getRemindersForDog(tom.getId()).get(0).isActive());
		click(row(list), R.id.button_on);
		assertEquals("Vet check - Tom|FREQ=WEEKLY|0|" + start, event(0));
		assertTrue(db.getRemindersForDog(tom.getId()).get(0).isActive());

		screen.pause().resume();
		click(row(list), R.id.button_edit);
		edit = next(reminders, ReminderEditActivity.class);
		// Deleting from the edit screen removes both the stored reminder and its event.
		click(edit, R.id.button_delete);
		assertEquals(0, eventCount());
		assertTrue(db.getRemindersForDog(tom.getId()).isEmpty());
	}

	@Test
	public void catNameAndReminderTitleAndDateAreRequired() {
		OrganiserAddActivity add = Robolectric.buildActivity(OrganiserAddActivity.class).setup().get();
		click(add, R.id.button_function);
		// The name is checked first, so no cat is stored.
		assertEquals("Please set the cat name", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getAllDogs().isEmpty());

		ReminderAddActivity reminder = Robolectric.buildActivity(ReminderAddActivity.class,
				new Intent().putExtra("cat", cat("Tom"))).setup().get();
		click(reminder, R.id.button_function);
		// Validation runs in order: title, then date. Each failure shows a toast and keeps the
		// screen open without writing an event.
		assertEquals("Please set the reminder name", ShadowToast.getTextOfLatestToast());
		type(reminder, R.id.title, "Vet");
		click(reminder, R.id.button_function);
		assertEquals("Please set the date", ShadowToast.getTextOfLatestToast());
		assertFalse(reminder.isFinishing());
		assertEquals(0, eventCount());
	}

	@Test
	public void repeatRuleGoesFromTheButtonsToTheEventAndBackAndAllDayFollowsTheTime() {
		Cat tom = cat("Tom");
		int[] buttons = { R.id.once, R.id.weekly, R.id.monthly, R.id.yearly };
		// Parallel to buttons: index i pairs a radio button with the RRULE it must produce. "Once"
		// becomes a daily rule limited to one occurrence.
		String[] rules = { "FREQ=DAILY;COUNT=1", "FREQ=WEEKLY", "FREQ=MONTHLY", "FREQ=YEARLY" };
		for (int i = 0; i < 4; i++) {
			Reminder reminder = addReminder(tom, "R" + i, buttons[i], false);
			// no time: all day
			assertEquals("R" + i + " - Tom|" + rules[i] + "|1", event(i).substring(0, event(i).lastIndexOf('|')));
			ReminderEditActivity edit = edit(reminder);
			// Reopening the reminder checks the matching radio button, so the rule maps back from
			// the stored text to the button.
			assertTrue(((RadioButton) edit.findViewById(buttons[i])).isChecked());
		}
		// the edit screen shows an all-day reminder at 0:00 and keeps it all day
		ReminderEditActivity edit = edit(db.getRemindersForDog(tom.getId()).get(0));
		// The edit screen shows an untimed reminder at 0:00. Saving it still keeps allDay at 1, as
		// the next check shows.
		assertEquals("0:00", text(edit, R.id.reminder_time));
		click(edit, R.id.yearly);
		click(edit, R.id.button_function);
		assertTrue(event(0).startsWith("R0 - Tom|FREQ=YEARLY|1|"));
		// The changed rule reaches both the calendar event and the stored reminder.
		assertEquals("FREQ=YEARLY", db.getRemindersForDog(tom.getId()).get(0).getRepeatRule());
	}

	@Test
	public void defaultReminderHasItsTitleLockedAndCannotBeDeleted() {
		Cat tom = cat("Tom");
		// Default reminders are loaded from the app's JSON and stored against the cat id given as
		// a string.
		db.addReminders(JSONParser.getDefaultReminders(RuntimeEnvironment.getApplication()), String.valueOf(tom.getId()));
		Reminder own = addReminder(tom, "Brush", R.id.weekly, false);
		List<Reminder> all = db.getRemindersForDog(tom.getId());
		int dated = 0;
		for (Reminder reminder : all) {
			ReminderEditActivity edit = edit(reminder);
			// Any reminder other than the one just added counts as a default.
			boolean isDefault = reminder.getId() != own.getId();
			// A default's title has no key listener, so it cannot be typed into, and its delete
			// button is hidden.
			assertEquals(isDefault, ((TextView) edit.findViewById(R.id.title)).getKeyListener() == null);
			assertEquals(isDefault ? View.GONE : View.VISIBLE, edit.findViewById(R.id.button_delete).getVisibility());
			if (isDefault && reminder.getDay() != 0) {
				dated++;
				// A dated default shows its stored day and month unchanged, together with the
				// current year.
				assertEquals(reminder.getDay() + "/" + reminder.getMonth() + "/" + Calendar.getInstance().get(Calendar.YEAR),
						text(edit, R.id.reminder_date));
			}
		}
		// Exactly two of the defaults carry a day.
		assertEquals(2, dated);
	}

	@Test
	public void syncCopiesAChangedEventBackAndMarksAReminderWithoutEventInactive() {
		Cat tom = cat("Tom");
		Reminder changed = addReminder(tom, "Vet", R.id.once, true);
		Reminder gone = addReminder(tom, "Groom", R.id.once, true);
		ContentValues values = new ContentValues();
		values.put(Events.TITLE, "Dentist - Tom");
		values.put(Events.DTSTART, 1234567890000L);
		values.put(Events.RRULE, "FREQ=MONTHLY");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The event is changed behind the app's back, straight through the resolver, to mimic an
		// edit made in the phone's calendar.
		resolver.update(Events.CONTENT_URI, values, "_id = ?", new String[] { changed.getEventId() });
		resolver.delete(Events.CONTENT_URI, "_id = ?", new String[] { gone.getEventId() });

		// Setting up the reminders screen runs the sync; no click is needed.
		Robolectric.buildActivity(RemindersActivity.class).setup();
		List<Reminder> all = db.getRemindersForDog(tom.getId());
		// The " - Tom" suffix is stripped when the title is copied back, and the start and rule
		// are taken from the event.
		assertEquals("Dentist", all.get(0).getTitle());
		assertEquals("1234567890000", all.get(0).getStartDate());
		assertEquals("FREQ=MONTHLY", all.get(0).getRepeatRule());
		assertTrue(all.get(0).isActive());
		assertEquals("Groom", all.get(1).getTitle());
		// A reminder whose event has gone is kept, but marked inactive.
		assertFalse(all.get(1).isActive());
	}

	// helpers

	private <T extends Activity> ActivityController<T> fromMain(int tile, Class<T> screen) {
		// The route runs home → keep-safe button → WellActivity → my-cat layout → the given tile.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity well = next(click(main, R.id.button_keep_dog_safe), WellActivity.class);
		Activity mycat = next(click(well, R.id.layout_well_mycat), WellMycatActivity.class);
		return start(click(mycat, tile), screen);
	}

	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
		// The intent is taken from the shadow, and the target is built from it so its extras reach
		// the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		return start(from, screen).get();
	}

	private static <T> T click(T holder, int id) {
		// holder may be an activity or a list row; it is returned so calls can be chained as
		// next(click(...)).
		View root = holder instanceof Activity ? ((Activity) holder).getWindow().getDecorView() : (View) holder;
		root.findViewById(id).performClick();
		// Idling runs the work the click posted, such as started activities or committed dialogs,
		// before the caller checks anything.
		ShadowLooper.idleMainLooper();
		return holder;
	}

	/**
	 * Sets the text directly, with no key events, so it works even on views whose key listener has
	 * been removed.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Object holder, int id) {
		View root = holder instanceof Activity ? ((Activity) holder).getWindow().getDecorView() : (View) holder;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View row(ListView list) {
		// Asks the adapter for position 0 with no view to reuse, so callers get the first row's
		// views and listeners.
		return list.getAdapter().getView(0, null, list);
	}

	private static Object dialog(FragmentActivity activity, String tag) {
		// The picker dialogs are fragments, and they can only be found by tag after their
		// transaction runs on the looper.
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private void pickPhoto(Activity activity) {
		click(activity, R.id.image_view);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The photo button must start an ACTION_PICK on MediaStore external images.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// A 600×400 PNG is registered under a content URI. The screen then reads these bytes when
		// it opens the URI returned as the pick result.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private Cat cat(String name) {
		Cat cat = new Cat();
		cat.setName(name);
		// addDog returns a long row id, which is cast to int and set on the cat so later lookups
		// by getId find it.
		cat.setId((int) db.addDog(cat));
		return cat;
	}

	/** Adds a reminder through the add screen, dated 1/1/2026, at 8:15 when timed. */
	private Reminder addReminder(Cat cat, String title, int repeat, boolean timed) {
		ReminderAddActivity add = Robolectric.buildActivity(ReminderAddActivity.class,
				new Intent().putExtra("cat", cat)).setup().get();
		type(add, R.id.title, title);
		click(add, repeat);
		// The picker callbacks are called directly instead of through dialogs. Month 0 is January,
		// and the null view is not used.
		add.onDateSet(null, 2026, 0, 1);
		if (timed) add.onTimeSet(null, 8, 15);
		click(add, R.id.button_function);
		List<Reminder> all = db.getRemindersForDog(cat.getId());
		// The last entry of the cat's reminder list is taken as the one just saved.
		return all.get(all.size() - 1);
	}

	private static ReminderEditActivity edit(Reminder reminder) {
		return Robolectric.buildActivity(ReminderEditActivity.class, new Intent().putExtra("reminder", reminder))
				.setup().get();
	}

	private static Cursor events() {
		return RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI,
				new String[] { Events.TITLE, Events.RRULE, Events.ALL_DAY, Events.DTSTART }, null, null, "_id");
	}

	private static int eventCount() {
		Cursor cursor = events();
		// The cursor is closed before returning the count.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** "title|rule|allDay|start" of the i-th event. */
	private static String event(int i) {
		Cursor cursor = events();
		cursor.moveToPosition(i);
		// getInt renders allDay as 0 or 1, and getLong renders dtstart as plain millis.
		String row = cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getInt(2) + "|" + cursor.getLong(3);
		cursor.close();
		return row;
	}
}
