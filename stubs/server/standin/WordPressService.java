/*
 * Stand-in server part: the WordPress.com REST v1 posts list,
 * GET /rest/v1/sites/{site}/posts/?order_by=modified&number=N: the site's posts, newest first.
 * Each site's posts are in stubs/data/wordpress/{site}.json (ID, title, modified date,
 * categories as a list of names, content); the answer holds the posts, each with its
 * categories as an object keyed by name, as the REST API gives them.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class WordPressService implements HttpHandler {
	private static final Pattern POSTS = Pattern.compile("/rest/v1/sites/([^/]+)/posts/?");
	private static final File DATA = new File("stubs/data/wordpress");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Matcher m = POSTS.matcher(exchange.getRequestURI().getPath());
		File file = new File(DATA, (m.matches() ? m.group(1) : "") + ".json");
		if (!"GET".equals(exchange.getRequestMethod()) || !m.matches() || !file.isFile()) {
			StandInServer.send(exchange, 404, "application/json", "{\"error\":\"unknown_blog\",\"message\":\"Unknown blog\"}");
			return;
		}
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		try {
			// When no order_by is given, this stub sorts by modified. The WordPress.com API sorts
			// by date by default.
			String orderBy = query.containsKey("order_by") ? query.get("order_by") : "modified";
			int number = query.containsKey("number") ? Integer.parseInt(query.get("number")) : 20;
			JSONArray all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("posts");
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (int i = 0; i < all.length(); i++) posts.add(all.getJSONObject(i));
			// This stub always answers newest first and ignores any order parameter, which the
			// WordPress.com API honours.
			posts.sort(Comparator.comparing((JSONObject p) -> OffsetDateTime.parse(p.optString(orderBy))).reversed());
			JSONArray out = new JSONArray();
			for (JSONObject post : posts.subList(0, Math.min(number, posts.size()))) out.put(answer(post));
			StandInServer.send(exchange, 200, "application/json", new JSONObject().put("posts", out).toString());
		} catch (JSONException | RuntimeException e) {
			StandInServer.send(exchange, 400, "application/json", "{\"error\":\"invalid_input\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}");
		}
	}

	private static JSONObject answer(JSONObject post) throws JSONException {
		JSONObject categories = new JSONObject();
		JSONArray names = post.getJSONArray("categories");
		for (int i = 0; i < names.length(); i++) {
			String name = names.getString(i);
			// The slug repeats the name exactly as given, whereas WordPress.com gives a
			// lowercased, hyphenated slug.
			categories.put(name, new JSONObject().put("name", name).put("slug", name));
		}
		JSONObject out = new JSONObject(post.toString());
		out.put("categories", categories);
		return out;
	}
}
