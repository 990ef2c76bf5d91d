package com.dalberio.mycat.api;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoApi {

	private String serverResponse;

	/**
	 * vid_data needs at least four entries, with the video file path at index 3; fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void uploadVideo(String[] vid_data) throws ParseException, IOException {
		HttpClient httpclient = new DefaultHttpClient();

		// Set the url of the video post submission
		HttpPost httppost = new HttpPost("https://www.petvideos.example/wp-admin/admin-ajax.php?action=ninja_forms_ajax_submit");

		// Multi-part form to handle input
		MultipartEntity formdata = new MultipartEntity();

		formdata.addPart("_ninja_forms_display_submit", new StringBody("1")); // required
		formdata.addPart("_form_id", new StringBody("1")); // required

		// Add any text fields
		formdata.addPart("ninja_forms_field_2", new StringBody(vid_data[0])); // adding a text field
		formdata.addPart("ninja_forms_field_1", new StringBody(vid_data[1]));
		formdata.addPart("ninja_forms_field_6", new StringBody(vid_data[2]));
		formdata.addPart("ninja_forms_field_7", new StringBody("checked"));
		formdata.addPart("ninja_forms_field_4", new StringBody("Submit"));

		// Add the upload files
		formdata.addPart("ninja_forms_field_5", new FileBody(new File(vid_data[3]))); // adding a video file

		httppost.setEntity(formdata);

		// Checking response
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity r_entity = response.getEntity();

		String responseString = EntityUtils.toString(r_entity);

		try {
			JSONObject json = new JSONObject(responseString);

			// If the reply lacks success.success_msg, the exception is only printed and
			// serverResponse is cleared to null.
			serverResponse = json.getJSONObject("success").getString("success_msg");
		} catch (JSONException e) {
			e.printStackTrace();
			serverResponse = null;
		}
	}

	/**
	 * Returns null until an upload has stored a success message, and after a reply without one.
	 */
	public String parseResponse() {
		String trigger_a = "<p>";
		String trigger_b = "</p>";
		String response = serverResponse;

		// Run parsing if there is a response
		if (response != null) {
			try {
				// Takes the text between the first <p> and the first </p>, e.g. "<p>Sent</p>"
				// gives start 3, end 7, "Sent". A missing <p> keeps the whole message; a missing
				// </p> throws and falls back to it.
				if (response.contains(trigger_a)) {
					response = response.substring((response.indexOf(trigger_a) + trigger_a.length()), response.indexOf(trigger_b));
				}
			} catch (Exception e) {
				// in case the response lacks the expected tags
				response = serverResponse;
			}
		}

		return response;
	}
}
