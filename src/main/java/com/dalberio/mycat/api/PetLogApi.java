package com.dalberio.mycat.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import com.dalberio.mycat.model.LookupChipResponse;
import com.dalberio.mycat.model.LostPetAlert;
import com.dalberio.mycat.model.ValidateChipResponse;

/**
 * Calls the Petlog microchip registry. Each call posts a JSON object to ENDPOINT + method and
 * reads a JSON answer with at least "Status" ("OK" or "fail") and "Text". The calls block, so
 * they run off the main thread. A call that gets no answer returns null (or false).
 */
public class PetLogApi {

	private static final String ENDPOINT = "https://petlog.example/petlogservice/";

	private static final int TIMEOUT = 30000;

	/**
	 * Text of the last answer, e.g. the message of an alert or the reason a call failed. Null
	 * until a call got an answer.
	 */
	private String responseText;

	public ValidateChipResponse validateChip(String chipNumber, String petLogId, String email, String mobilePhone) {
		JSONObject answer = null;
		try {
			JSONObject request = new JSONObject();
			request.put("ChipNumber", chipNumber);
			request.put("PetLogId", petLogId);
			request.put("Email", email);
			request.put("MobilePhone", mobilePhone);
			answer = post("ValidateChip", request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (answer == null) {
			return null;
		}
		ValidateChipResponse response = new ValidateChipResponse();
		response.setStatus(answer.optString("Status"));
		response.setText(answer.optString("Text"));
		response.setAnimalName(answer.optString("AnimalName"));
		response.setChipStatus(answer.optString("ChipStatus"));
		response.setPremium(answer.optString("Premium", "N"));
		return response;
	}

	/**
	 * Returns null when there is no answer or Petlog does not know the chip.
	 */
	public LookupChipResponse lookupChip(String chipNumber) {
		JSONObject answer = null;
		try {
			JSONObject request = new JSONObject();
			request.put("ChipNumber", chipNumber);
			answer = post("LookupChip", request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (answer == null || !"OK".equals(answer.optString("Status"))) {
			return null;
		}
		LookupChipResponse response = new LookupChipResponse();
		response.setPremium(answer.optString("Premium", "N"));
		return response;
	}

	/**
	 * Sends a lost or found alert; task is "LOST" or "FOUND". True when Petlog took it.
	 * getResponseText gives Petlog's answer either way.
	 */
	public boolean sendAlert(String task, LostPetAlert alert) {
		try {
			JSONObject request = new JSONObject();
			request.put("AlertType", task);
			request.put("ChipNumber", alert.getChipNumber());
			request.put("PetLogId", alert.getPetLogId());
			request.put("LocationText", alert.getLocationText());
			request.put("TempTelNo", alert.getTempTelNo());
			request.put("GPSLongitude", alert.getGPSLongitude());
			request.put("GPSLatitude", alert.getGPSLatitude());
			request.put("ContactName", alert.getContactName());
			request.put("ContactNumber", alert.getContactNumber());
			request.put("Comments", alert.getComments());
			return isOK(post("PetAlert", request));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The owner's details that Petlog keeps for the chip (keys such as "Title", "Addr1",
	 * "TelMobile"), or null when refused or unanswered.
	 */
	public Map<String, String> getOwnerDetails(String chipNumber, String petLogId) {
		try {
			JSONObject request = new JSONObject();
			request.put("ChipNumber", chipNumber);
			request.put("PetLogId", petLogId);
			JSONObject answer = post("GetOwnerDetails", request);
			if (!isOK(answer)) {
				return null;
			}
			JSONObject owner = answer.getJSONObject("Owner");
			Map<String, String> details = new LinkedHashMap<String, String>();
			Iterator<String> keys = owner.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				details.put(key, owner.optString(key));
			}
			return details;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the edited owner's details back. True when Petlog saved them.
	 */
	public boolean updateOwnerDetails(String chipNumber, String petLogId, Map<String, String> details) {
		try {
			JSONObject request = new JSONObject();
			request.put("ChipNumber", chipNumber);
			request.put("PetLogId", petLogId);
			request.put("Owner", new JSONObject(details));
			return isOK(post("UpdateOwnerDetails", request));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getResponseText() {
		return responseText;
	}

	private boolean isOK(JSONObject answer) {
		return answer != null && "OK".equals(answer.optString("Status"));
	}

	private JSONObject post(String method, JSONObject request) throws Exception {
		responseText = null;
		HttpsURLConnection connection = (HttpsURLConnection) new URL(ENDPOINT + method).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();

			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			responseText = answer.optString("Text", null);
			return answer;
		} finally {
			connection.disconnect();
		}
	}

}
