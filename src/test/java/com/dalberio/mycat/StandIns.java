package com.dalberio.mycat;

import org.robolectric.Robolectric;

import standin.CalendarProvider;
import standin.StandInServer;

/** What the tests and the start put in place of the outside world: the stand-in server and the phone's calendar. */
public final class StandIns {

	public static void start() throws Exception {
		StandInServer.start();
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
	}
}
