package com.dalberio.mycat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.location.Address;
import android.location.Geocoder;

import standin.CalendarProvider;
import standin.StandInServer;

/**
 * What the tests and the start put in place of the outside world: the stand-in server, the phone's
 * calendar and its geocoder (a shadow named in robolectric.properties, so every test shares one sandbox).
 */
public final class StandIns {

	/** The host's geocoder: knows Manchester by name and by postcode, and records what it is asked. */
	@Implements(Geocoder.class)
	public static class TownGeocoder {
		static final List<String> asked = new ArrayList<String>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			asked.add(name);
			List<Address> found = new ArrayList<Address>();
			if (name.startsWith("manchester") || name.equals("m1 1jq")) {
				Address town = new Address(Locale.UK);
				town.setLocality("Manchester");
				town.setCountryName("United Kingdom");
				town.setLatitude(53.4808);
				town.setLongitude(-2.2426);
				found.add(town);
			}
			return found;
		}
	}

	public static void start() throws Exception {
		StandInServer.start();
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
	}
}
