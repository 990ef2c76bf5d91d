/*
 * Stand-in server part: the video upload form that UploadVideoApi posts (multipart/form-data to
 * /wp-admin/admin-ajax.php?action=ninja_forms_ajax_submit). A whole submission is kept: the video
 * goes to target/standin-uploads/, and the answer is
 * {"errors":false,"success":{"success_msg":"<p>..</p>"}} built from the fields; a
 * submission that lacks a required field or the file gets {"errors":{field:{"error_msg":..}},"success":false}.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class UploadFormService implements HttpHandler {
	private static final File UPLOADS = new File("target/standin-uploads");
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	// email, first name, last name, the terms box and the video
	private static final String[] REQUIRED = { "_form_id", "ninja_forms_field_2", "ninja_forms_field_1", "ninja_forms_field_6",
			"ninja_forms_field_7", "ninja_forms_field_5" };
	private static int count;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
		// Only a POST to this path with a multipart boundary gets past this check. WordPress's
		// admin-ajax.php differs: it also takes GET and reads action from any query or form field.
		if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/wp-admin/admin-ajax.php")
				|| !"ninja_forms_ajax_submit".equals(queryAction(exchange)) || !boundary.find()) {
			StandInServer.send(exchange, 400, "text/plain", "0");
			return;
		}
		// ISO-8859-1 keeps every byte of the file as one char.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<String, String>();
		String fileName = null;
		for (String part : body.split("\r\n--" + Pattern.quote(boundary.group(1)))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) continue;
			String head = part.substring(0, end);
			Matcher name = NAME.matcher(head);
			if (!name.find()) continue;
			String value = part.substring(end + 4);
			Matcher file = FILENAME.matcher(head);
			if (file.find()) {
				if (value.length() == 0 || file.group(1).length() == 0) continue;
				fileName = file.group(1);
			} else {
				value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
				if (value.length() == 0) continue;
			}
			fields.put(name.group(1), value);
		}
		try {
			JSONObject answer = new JSONObject();
			JSONObject errors = new JSONObject();
			for (String field : REQUIRED) {
				if (!fields.containsKey(field)) errors.put(field, new JSONObject().put("error_msg", "This is a required field."));
			}
			if (errors.length() > 0) {
				answer.put("errors", errors).put("success", false);
			} else {
				keep(fileName, fields.get("ninja_forms_field_5"));
				String msg = "<p>Thank you " + html(fields.get("ninja_forms_field_1")) + " " + html(fields.get("ninja_forms_field_6")) + ", your video "
						+ html(fileName) + " has been received. We will email " + html(fields.get("ninja_forms_field_2")) + " when it is online.</p>";
				answer.put("errors", false).put("success", new JSONObject().put("success_msg", msg));
			}
			StandInServer.send(exchange, 200, "application/json", answer.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String queryAction(HttpExchange exchange) {
		String query = exchange.getRequestURI().getQuery();
		// Everything after "action=" is kept, so action=ninja_forms_ajax_submit&x=1 gives
		// "ninja_forms_ajax_submit&x=1" and the request gets 400 "0". WordPress instead parses
		// each parameter on its own.
		return query != null && query.startsWith("action=") ? query.substring(7) : null;
	}

	private static synchronized void keep(String fileName, String content) throws IOException {
		UPLOADS.mkdirs();
		Files.write(new File(UPLOADS, (++count) + "-" + new File(fileName).getName()).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
