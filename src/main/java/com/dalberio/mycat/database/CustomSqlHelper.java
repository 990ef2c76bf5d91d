/*
 * Maps the three model types to three SQLite tables and back. For each table a private builder
 * turns an object into ContentValues for insert and update, and a reader turns a cursor row back
 * into an object. The readers fetch columns by position, so they depend on the column arrays
 * keeping the order used there. Reminders point at their cat only through the dog_id text, with no
 * foreign key, so cats and their reminders are added and removed by separate calls. The single-row
 * updates and deletes find their row by the AUTOINCREMENT id.
 */
package com.dalberio.mycat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalberio.mycat.model.Cat;
import com.dalberio.mycat.model.PetLogCat;
import com.dalberio.mycat.model.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the organiser's cats, their reminders (linked by the cat's id as text) and
 * the cats registered with Petlog. Every method opens and closes its own connection.
 */
public class CustomSqlHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mycat.db";
	/**
	 * Raising this makes onUpgrade run on the next open, which drops every stored row.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_DOGS = "dogs";
	private static final String TABLE_REMINDERS = "reminders";
	private static final String TABLE_PETLOG_DOGS = "petlog_dogs";

	/**
	 * The order must match the indexes readDog uses: position 0 is id and 14 is extrainfo, so
	 * inserting a column in the middle shifts every later read.
	 */
	private static final String[] DOG_COLUMNS = { "id", "name", "birthday", "weight", "breed", "petpassport", "microchip",
			"vet", "emergencyvet", "breeder", "groomer", "sitter", "walker", "kennels", "extrainfo" };
	/**
	 * The order must match readReminder: day and month sit at 7 and 8, active and is_default at 9
	 * and 10.
	 */
	private static final String[] REMINDER_COLUMNS = { "id", "dog_id", "title", "description", "start_date",
			"repeat_rule", "event_id", "day", "month", "active", "is_default" };
	/**
	 * The order must match the reads in getAllPetLogDogs: 0 is id, 6 is lost and 7 is premium.
	 */
	private static final String[] PETLOG_COLUMNS = { "id", "name", "petlog_id", "chip_number", "email",
			"mobile_phone", "lost", "premium" };

	public CustomSqlHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With AUTOINCREMENT, SQLite never reuses the id of a deleted row, so an id kept elsewhere
		// cannot come to point at a later cat.
		db.execSQL("CREATE TABLE " + TABLE_DOGS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, birthday TEXT, "
				+ "weight TEXT, breed TEXT, petpassport TEXT, microchip TEXT, vet TEXT, emergencyvet TEXT, breeder TEXT, "
				+ "groomer TEXT, sitter TEXT, walker TEXT, kennels TEXT, extrainfo TEXT)");
		// dog_id is TEXT although cat ids are integers; lookups pass String.valueOf of the int, so
		// a stored value must be the same plain decimal text, e.g. "12", for
		// getRemindersForDog(12) to find it.
		db.execSQL("CREATE TABLE " + TABLE_REMINDERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, dog_id TEXT, title TEXT, "
				+ "description TEXT, start_date TEXT, repeat_rule TEXT, event_id TEXT, day INTEGER, month INTEGER, "
				+ "active INTEGER, is_default INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_PETLOG_DOGS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, petlog_id TEXT, "
				+ "chip_number TEXT, email TEXT, mobile_phone TEXT, lost INTEGER, premium INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables are dropped before onCreate runs again because CREATE TABLE fails on a table
		// that already exists; all rows are lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOGS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PETLOG_DOGS);
		onCreate(db);
	}

	// cats

	private ContentValues dogValues(Cat cat) {
		// id is left out, so insert lets SQLite assign it and update never changes a row's key.
		ContentValues values = new ContentValues();
		values.put("name", cat.getName());
		values.put("birthday", cat.getBirthday());
		values.put("weight", cat.getWeight());
		values.put("breed", cat.getBreed());
		values.put("petpassport", cat.getPetPassportNumber());
		values.put("microchip", cat.getMicroChipNumber());
		values.put("vet", cat.getVet());
		values.put("emergencyvet", cat.getEmergencyVet());
		values.put("breeder", cat.getBreeder());
		values.put("groomer", cat.getGroomer());
		values.put("sitter", cat.getSitter());
		values.put("walker", cat.getWalker());
		values.put("kennels", cat.getKennels());
		values.put("extrainfo", cat.getExtraInfo());
		return values;
	}

	private Cat readDog(Cursor cursor) {
		Cat cat = new Cat();
		// Reads by position in DOG_COLUMNS order; the cursor must already be on a row.
		cat.setId(cursor.getInt(0));
		cat.setName(cursor.getString(1));
		cat.setBirthday(cursor.getString(2));
		cat.setWeight(cursor.getString(3));
		cat.setBreed(cursor.getString(4));
		cat.setPetPassportNumber(cursor.getString(5));
		cat.setMicroChipNumber(cursor.getString(6));
		cat.setVet(cursor.getString(7));
		cat.setEmergencyVet(cursor.getString(8));
		cat.setBreeder(cursor.getString(9));
		cat.setGroomer(cursor.getString(10));
		cat.setSitter(cursor.getString(11));
		cat.setWalker(cursor.getString(12));
		cat.setKennels(cursor.getString(13));
		cat.setExtraInfo(cursor.getString(14));
		return cat;
	}

	/**
	 * Returns the new row id, which the caller uses for the photo file and the reminders.
	 */
	public long addDog(Cat cat) {
		SQLiteDatabase db = getWritableDatabase();
		// insert returns -1 when the row cannot be stored; unlike addPetLogDog, that value is
		// passed on unchanged.
		long id = db.insert(TABLE_DOGS, null, dogValues(cat));
		db.close();
		return id;
	}

	public void updateDog(Cat cat) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches on the cat's id; with an id of 0, or one already deleted, no row changes and
		// nothing reports it.
		db.update(TABLE_DOGS, dogValues(cat), "id = ?", new String[] { String.valueOf(cat.getId()) });
		db.close();
	}

	public void deleteDog(Cat cat) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes only the cat's row; its reminders stay until deleteRemindersForDog is called
		// with the same id.
		db.delete(TABLE_DOGS, "id = ?", new String[] { String.valueOf(cat.getId()) });
		db.close();
	}

	/**
	 * Returns null when no cat has that id.
	 */
	public Cat getDog(int id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_DOGS, DOG_COLUMNS, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
		Cat cat = null;
		// moveToFirst is false on an empty result, leaving cat null; ids are unique, so at most
		// one row matches.
		if (cursor.moveToFirst()) {
			cat = readDog(cursor);
		}
		cursor.close();
		db.close();
		return cat;
	}

	/**
	 * All cats in the order they were added.
	 */
	public List<Cat> getAllDogs() {
		List<Cat> dogs = new ArrayList<Cat>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_DOGS, DOG_COLUMNS, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			dogs.add(readDog(cursor));
		}
		cursor.close();
		db.close();
		return dogs;
	}

	// reminders

	private ContentValues reminderValues(Reminder reminder) {
		ContentValues values = new ContentValues();
		values.put("dog_id", reminder.getDogId());
		values.put("title", reminder.getTitle());
		values.put("description", reminder.getDescription());
		values.put("start_date", reminder.getStartDate());
		values.put("repeat_rule", reminder.getRepeatRule());
		values.put("event_id", reminder.getEventId());
		values.put("day", reminder.getDay());
		values.put("month", reminder.getMonth());
		// Booleans are stored as 1 or 0; readReminder treats only 1 as true, so any other stored
		// value reads as false.
		values.put("active", reminder.isActive() ? 1 : 0);
		values.put("is_default", reminder.getDefault() ? 1 : 0);
		return values;
	}

	private Reminder readReminder(Cursor cursor) {
		Reminder reminder = new Reminder();
		reminder.setId(cursor.getInt(0));
		reminder.setDogId(cursor.getString(1));
		reminder.setTitle(cursor.getString(2));
		reminder.setDescription(cursor.getString(3));
		reminder.setStartDate(cursor.getString(4));
		reminder.setRepeatRule(cursor.getString(5));
		reminder.setEventId(cursor.getString(6));
		reminder.setDay(cursor.getInt(7));
		reminder.setMonth(cursor.getInt(8));
		reminder.setActive(cursor.getInt(9) == 1);
		reminder.setDefault(cursor.getInt(10) == 1);
		return reminder;
	}

	public long addReminder(Reminder reminder) {
		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert(TABLE_REMINDERS, null, reminderValues(reminder));
		db.close();
		return id;
	}

	/**
	 * Adds each reminder to the cat with that id, in one transaction.
	 */
	public void addReminders(List<Reminder> reminders, String dogId) {
		SQLiteDatabase db = getWritableDatabase();
		// If an exception leaves the loop, setTransactionSuccessful is never reached, so
		// endTransaction in the finally block rolls back the rows inserted so far.
		db.beginTransaction();
		try {
			for (Reminder reminder : reminders) {
				// This overwrites dogId on the caller's own Reminder objects, so they point at
				// this cat after the call.
				reminder.setDogId(dogId);
				db.insert(TABLE_REMINDERS, null, reminderValues(reminder));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	public void editReminder(Reminder reminder) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_REMINDERS, reminderValues(reminder), "id = ?", new String[] { String.valueOf(reminder.getId()) });
		db.close();
	}

	public void deleteReminder(Reminder reminder) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_REMINDERS, "id = ?", new String[] { String.valueOf(reminder.getId()) });
		db.close();
	}

	/**
	 * The cat's reminders in the order they were added.
	 */
	public List<Reminder> getRemindersForDog(int dogId) {
		List<Reminder> reminders = new ArrayList<Reminder>();
		SQLiteDatabase db = getReadableDatabase();
		// The int id is turned into text to match the TEXT dog_id column.
		Cursor cursor = db.query(TABLE_REMINDERS, REMINDER_COLUMNS, "dog_id = ?", new String[] { String.valueOf(dogId) }, null, null, "id");
		while (cursor.moveToNext()) {
			reminders.add(readReminder(cursor));
		}
		cursor.close();
		db.close();
		return reminders;
	}

	public void deleteRemindersForDog(int dogId) {
		SQLiteDatabase db = getWritableDatabase();
		// Deletes every reminder whose dog_id equals the text of the id; no match is not an error.
		db.delete(TABLE_REMINDERS, "dog_id = ?", new String[] { String.valueOf(dogId) });
		db.close();
	}

	// cats registered with Petlog

	private ContentValues petLogValues(PetLogCat cat) {
		ContentValues values = new ContentValues();
		values.put("name", cat.getName());
		values.put("petlog_id", cat.getPetLogID());
		values.put("chip_number", cat.getChipNumber());
		values.put("email", cat.getEmail());
		values.put("mobile_phone", cat.getMobilePhone());
		values.put("lost", cat.getLostInt());
		values.put("premium", cat.getPremiumInt());
		return values;
	}

	/**
	 * Returns the new row id, or 0 when the row could not be stored.
	 */
	public long addPetLogDog(PetLogCat cat) {
		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert(TABLE_PETLOG_DOGS, null, petLogValues(cat));
		db.close();
		// insert gives -1 on failure; Math.max turns -1 into 0 and leaves a real id such as 7
		// unchanged, since ids start at 1.
		return Math.max(id, 0);
	}

	public void updatePetLogDog(PetLogCat cat) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_PETLOG_DOGS, petLogValues(cat), "id = ?", new String[] { String.valueOf(cat.getId()) });
		db.close();
	}

	public List<PetLogCat> getAllPetLogDogs() {
		List<PetLogCat> cats = new ArrayList<PetLogCat>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_PETLOG_DOGS, PETLOG_COLUMNS, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			PetLogCat cat = new PetLogCat();
			cat.setId(cursor.getInt(0));
			cat.setName(cursor.getString(1));
			cat.setPetLogID(cursor.getString(2));
			cat.setChipNumber(cursor.getString(3));
			cat.setEmail(cursor.getString(4));
			cat.setMobilePhone(cursor.getString(5));
			cat.setLostInt(cursor.getInt(6));
			cat.setPremiumInt(cursor.getInt(7));
			cats.add(cat);
		}
		cursor.close();
		db.close();
		return cats;
	}

	public void deletePetLogDog(PetLogCat cat) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches on the row id, not on the Petlog id or the chip number.
		db.delete(TABLE_PETLOG_DOGS, "id = ?", new String[] { String.valueOf(cat.getId()) });
		db.close();
	}

}
