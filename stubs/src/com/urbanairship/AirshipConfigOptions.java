/*
 * Plain stand-in for Urban Airship's push SDK (a push service is not rebuilt here): the options
 * that MyCat loads at start, read from the app's airshipconfig.properties asset when it has one.
 */
package com.urbanairship;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;

public class AirshipConfigOptions {
	public final Properties properties = new Properties();

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		AirshipConfigOptions options = new AirshipConfigOptions();
		try {
			InputStream in = context.getAssets().open("airshipconfig.properties");
			options.properties.load(in);
			in.close();
		} catch (Exception e) {
			// No asset: the defaults stay empty.
		}
		return options;
	}
}
