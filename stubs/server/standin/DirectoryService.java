/*
 * Stand-in server part: the business directory's SOAP search (POST /DirectoryService.asmx, the
 * app's soap_* strings). It reads the Category, Latitude and Longitude elements of the request
 * and answers the businesses of that category in stubs/data/directory/businesses.json, each with
 * its Distance in miles from the asked position, nearest first. A request without them gets a
 * SOAP fault.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class DirectoryService implements HttpHandler {
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String[] COLUMNS = { "BusinessName", "Address1", "Address2", "Address3", "Address4", "Postcode",
			"Telephone", "Contact_name", "Website", "Email", "Other_services" };

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
			answer = search(text(request, "Category"), Double.parseDouble(text(request, "Latitude")), Double.parseDouble(text(request, "Longitude")));
		} catch (Exception e) {
			StandInServer.send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"));
			return;
		}
		try {
			// tests set this to make the service answer late (the time-out case)
			Thread.sleep(Long.getLong("standin.directory.delay", 0));
		} catch (InterruptedException e) {
		}
		StandInServer.send(exchange, 200, "text/xml; charset=utf-8", envelope("<SearchBusinessesResponse xmlns=\"http://directory.example/\">"
				+ "<SearchBusinessesResult>" + answer + "</SearchBusinessesResult></SearchBusinessesResponse>"));
	}

	/** The Business elements of the category's businesses, nearest first. */
	private static String search(String category, double lat, double lon) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/directory/businesses.json")), StandardCharsets.UTF_8));
		for (int i = 0; i < all.length(); i++) {
			JSONObject business = all.getJSONObject(i);
			if (business.getString("category").equals(category)) {
				business.put("Distance", miles(lat, lon, business.getDouble("lat"), business.getDouble("lon")));
				found.add(business);
			}
		}
		found.sort((a, b) -> Double.compare(a.optDouble("Distance"), b.optDouble("Distance")));

		StringBuilder rows = new StringBuilder();
		for (JSONObject business : found) {
			rows.append("<Business>");
			for (String column : COLUMNS) {
				rows.append(element(column, business.optString(column)));
			}
			for (Iterator<String> keys = business.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!key.equals("category") && !key.equals("Distance") && !Arrays.asList(COLUMNS).contains(key)) {
					rows.append(element(key, business.get(key).toString()));
				}
			}
			rows.append(element("Distance", String.format(Locale.UK, "%.2f", business.getDouble("Distance")))).append("</Business>");
		}
		return rows.toString();
	}

	private static String text(Document document, String name) {
		NodeList nodes = document.getElementsByTagNameNS("*", name);
		if (nodes.getLength() == 0) throw new IllegalArgumentException("missing " + name);
		return nodes.item(0).getTextContent().trim();
	}

	/** Great-circle distance in miles. */
	private static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
	}
}
