/*
 * Plain stand-in for Urban Airship's push SDK (a push service is not rebuilt here): takeOff keeps
 * the application and its options, and nothing is sent anywhere.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {
	static Application application;
	static AirshipConfigOptions options;

	public static void takeOff(Application application, AirshipConfigOptions options) {
		UAirship.application = application;
		UAirship.options = options;
	}
}
