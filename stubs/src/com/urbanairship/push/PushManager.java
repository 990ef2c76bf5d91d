/*
 * Plain stand-in for Urban Airship's push SDK (a push service is not rebuilt here): push is
 * switched on, and no messages ever arrive.
 */
package com.urbanairship.push;

public class PushManager {
	static boolean enabled;

	public static void enablePush() {
		enabled = true;
	}
}
