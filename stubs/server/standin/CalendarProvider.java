/*
 * Stand-in for the phone's calendar (CalendarContract, authority com.android.calendar), which
 * CalendarAPI reads and writes. There is no device here, so the tests and the start register this
 * small ContentProvider with Robolectric.setupContentProvider(CalendarProvider.class,
 * "com.android.calendar"). It keeps the Calendars and Events tables in an in-memory SQLite database
 * and serves insert, query, update and delete on both, with selections and single-event URIs.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {

	private static final String AUTHORITY = "com.android.calendar";
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final String[] TABLES = { "Calendars", "Events", "Events" };

	static {
		MATCHER.addURI(AUTHORITY, "calendars", 0);
		MATCHER.addURI(AUTHORITY, "events", 1);
		MATCHER.addURI(AUTHORITY, "events/#", 2);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// A null name makes the database live in memory for as long as this provider.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, "
						+ "account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER, "
						+ "calendar_access_level INTEGER, ownerAccount TEXT, calendar_timezone TEXT, "
						+ "visible INTEGER, sync_events INTEGER)");
				db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, "
						+ "title TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, rrule TEXT, allDay INTEGER, "
						+ "eventTimezone TEXT, deleted INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private int match(Uri uri) {
		int code = MATCHER.match(uri);
		if (code < 0) throw new IllegalArgumentException("Unknown URI " + uri);
		return code;
	}

	/**
	 * An event URI that ends in an id narrows the selection to that row, the id being one more argument.
	 */
	private static String select(int code, String selection) {
		if (code != 2) return selection;
		return selection == null || selection.isEmpty() ? "_id = ?" : "(" + selection + ") AND _id = ?";
	}

	private static String[] args(int code, Uri uri, String[] selectionArgs) {
		if (code != 2) return selectionArgs;
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		if (count > 0) System.arraycopy(selectionArgs, 0, args, 0, count);
		args[count] = uri.getLastPathSegment();
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = match(uri);
		return helper.getReadableDatabase().query(TABLES[code], projection, select(code, selection),
				args(code, uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		if (code == 2) throw new IllegalArgumentException("Cannot insert into " + uri);
		if (code == 0 && !"true".equals(uri.getQueryParameter("caller_is_syncadapter")))
			throw new IllegalArgumentException("Only a sync adapter may add a calendar");
		if (code == 1 && !values.containsKey("calendar_id")) throw new IllegalArgumentException("calendar_id is required");
		long id = helper.getWritableDatabase().insert(TABLES[code], null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		return helper.getWritableDatabase().update(TABLES[code], values, select(code, selection), args(code, uri, selectionArgs));
	}

	/**
	 * Local events have no sync id, so the phone deletes them at once rather than marking them.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		return helper.getWritableDatabase().delete(TABLES[code], select(code, selection), args(code, uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		int code = match(uri);
		return code == 0 ? "vnd.android.cursor.dir/calendar" : code == 1 ? "vnd.android.cursor.dir/event" : "vnd.android.cursor.item/event";
	}

}
