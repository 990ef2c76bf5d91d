/*
 * Stand-in server part: the Petlog microchip registry that PetLogApi calls. Each call posts a JSON
 * object to /petlogservice/<method> and gets a JSON answer with "Status" ("OK" or "fail") and
 * "Text". The chips, with their status (REGISTERED, MISSING or STOLEN) and their owners' details,
 * come from stubs/data/petlog/chips.json and are kept in memory, so alerts and updates change them.
 * Premium is a paid membership: every chip answers Premium "N"; nothing here can change that (only the
 * tests reach into the paid set).
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class PetlogService implements HttpHandler {
	public static final PetlogService INSTANCE = new PetlogService();

	private static final String INVALID = "The microchip number or Petlog ID number is invalid";

	private final Map<String, JSONObject> chips = new LinkedHashMap<String, JSONObject>();
	private final Set<String> premium = new HashSet<String>();
	private final List<JSONObject> alerts = new ArrayList<JSONObject>();

	private PetlogService() {
		reset();
	}

	/** The chips as stubs/data holds them again, with no premium member and no alert. */
	public synchronized void reset() {
		try {
			JSONArray records = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/petlog/chips.json")), StandardCharsets.UTF_8));
			chips.clear();
			for (int i = 0; i < records.length(); i++) {
				chips.put(records.getJSONObject(i).getString("ChipNumber"), records.getJSONObject(i));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
		premium.clear();
		alerts.clear();
	}

	/** The alerts taken so far, oldest first, as they were posted. */
	public synchronized List<JSONObject> alerts() {
		return new ArrayList<JSONObject>(alerts);
	}

	/** The chip's record as it stands now, or null. */
	public synchronized JSONObject record(String chipNumber) {
		return chips.get(chipNumber);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), new JSONObject(StandInServer.body(exchange)));
			StandInServer.send(exchange, 200, "application/json", answer.toString());
		} catch (JSONException e) {
			StandInServer.send(exchange, 400, "application/json", "{\"Status\":\"fail\",\"Text\":\"Bad request\"}");
		}
	}

	private synchronized JSONObject answer(String method, JSONObject in) throws JSONException {
		JSONObject record = chips.get(in.optString("ChipNumber").trim());
		if (method.equals("LookupChip")) {
			return record == null ? fail("The microchip number is not registered with Petlog") : found(record);
		}
		if (record == null) {
			return fail(INVALID);
		}
		String chip = record.getString("ChipNumber");
		if (method.equals("ValidateChip") && record.getString("ChipStatus").equals("STOLEN")) {
			return fail("We cannot verify this microchip. Please call Petlog.");
		}
		if (!record.getString("PetLogId").equalsIgnoreCase(in.optString("PetLogId").trim())) {
			return fail(INVALID);
		}
		JSONObject owner = record.getJSONObject("Owner");
		String name = record.getString("AnimalName");
		if (method.equals("ValidateChip")) {
			String email = in.optString("Email").trim();
			String mobile = digits(in.optString("MobilePhone"));
			if (email.length() > 0 && !email.equalsIgnoreCase(owner.getString("EmailAddress"))) {
				return fail("The email address does not match our records");
			}
			if (mobile.length() > 0 && !mobile.equals(digits(owner.getString("TelMobile")))) {
				return fail("The mobile number does not match our records");
			}
			boolean missing = record.getString("ChipStatus").equals("MISSING");
			return found(record).put("Text", name + " is registered with Petlog" + (missing ? " as missing." : "."));
		}
		if (method.equals("PetAlert")) {
			String type = in.optString("AlertType");
			if (!type.equals("LOST") && !type.equals("FOUND")) {
				return fail("The alert type is invalid");
			}
			if (in.optString("ContactName").trim().isEmpty()) {
				return fail("Please give a contact name");
			}
			if (digits(in.optString("ContactNumber")).isEmpty()) {
				return fail("Please give a contact number");
			}
			alerts.add(in);
			if (type.equals("LOST")) {
				record.put("ChipStatus", "MISSING");
				return ok("Petlog has " + name + " on its missing list and will call " + in.getString("ContactName") + " on "
						+ in.getString("ContactNumber") + " with any news.");
			}
			record.put("ChipStatus", "REGISTERED");
			return ok("Petlog has taken " + name + " off its missing list.");
		}
		if (method.equals("GetOwnerDetails") || method.equals("UpdateOwnerDetails")) {
			if (!premium.contains(chip)) {
				return fail("Updating your details online is for Petlog premium members");
			}
			if (method.equals("GetOwnerDetails")) {
				return ok(null).put("Owner", new JSONObject(owner.toString()));
			}
			JSONObject changes = in.getJSONObject("Owner");
			if (changes.optString("EmailAddress", "@").indexOf('@') < 1) {
				return fail("The email address is not valid");
			}
			for (Iterator<String> keys = changes.keys(); keys.hasNext();) {
				String key = keys.next();
				if (owner.has(key)) {
					owner.put(key, changes.getString(key).trim());
				}
			}
			return ok("Your details have been updated.");
		}
		return fail("Unknown request " + method);
	}

	private JSONObject found(JSONObject record) throws JSONException {
		return ok(null).put("AnimalName", record.getString("AnimalName")).put("ChipStatus", record.getString("ChipStatus"))
				.put("Premium", premium.contains(record.getString("ChipNumber")) ? "Y" : "N");
	}

	private static String digits(String text) {
		return text.replaceAll("[^0-9]", "");
	}

	private static JSONObject ok(String text) throws JSONException {
		return new JSONObject().put("Status", "OK").put("Text", text == null ? "" : text);
	}

	private static JSONObject fail(String text) throws JSONException {
		return new JSONObject().put("Status", "fail").put("Text", text);
	}
}
