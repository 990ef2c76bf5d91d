/*
 * Loads the bundled raw config resource into memory and turns its "reminders" JSON array into
 * Reminder objects flagged as defaults. Reading and parsing are two separate try blocks, and an
 * exception in either is printed, not thrown. The method returns whatever reminders were built
 * before a failure, so the list may be partial or empty.
 */
package com.dalberio.mycat.json;

import android.content.Context;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Reminder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {
	
    public static List<Reminder> getDefaultReminders(final Context context) {

        List<Reminder> reminders = new ArrayList<Reminder>();

        InputStream inputStream = context.getResources().openRawResource(R.raw.config);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Copies the stream one byte at a time until read() returns -1 at end of stream;
            // toString() later decodes the whole buffer with the platform default charset.
            int ctr = inputStream.read();
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jObject = new JSONObject(byteArrayOutputStream.toString());
            JSONArray jArray = jObject.getJSONArray("reminders");
            for(int i=0; i<jArray.length(); i++){
            	Reminder reminder = new Reminder();
            	// Title and description use getString and are required, so an entry missing either
            	// throws and ends the loop, keeping only earlier entries; optString and optInt
            	// give "" and 0 when a key is absent.
            	String title = jArray.getJSONObject(i).getString("title");
            	String description = jArray.getJSONObject(i).getString("description");
            	String repeatrule = jArray.getJSONObject(i).optString("repeatrule");
            	int day = jArray.getJSONObject(i).optInt("day");
            	int month = jArray.getJSONObject(i).optInt("month");
            	// A start date is set only when both day and month are nonzero. Month is 1-based
            	// in the JSON but 0-based in Calendar: day 14, month 2 becomes 14 February of the
            	// current year at 00:00, with seconds and milliseconds left at their current
            	// values.
            	if(day != 0 && month != 0){	
            		final Calendar calendar = Calendar.getInstance();
            		calendar.set(calendar.get(Calendar.YEAR), month - 1, day, 0, 0);
            		reminder.setStartDate(String.valueOf(calendar.getTimeInMillis()));
            	}
            	reminder.setTitle(title);
            	reminder.setDescription(description);
            	reminder.setRepeatRule(repeatrule);
            	reminder.setDay(day);
            	reminder.setMonth(month);
            	reminder.setDefault(true);
            	reminders.add(reminder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return reminders;
        
    }

}
