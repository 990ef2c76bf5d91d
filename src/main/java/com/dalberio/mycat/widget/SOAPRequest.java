package com.dalberio.mycat.widget;

import android.content.Context;
import android.util.Xml;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.SearchResult;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * The business directory's SOAP search. The service, its method and the element names come from
 * the soap_* strings; basic is the value of the authorization header.
 */
public class SOAPRequest {

	private final static int TIMEOUT = 10000;

	private Context context;
	private String basic;

	public SOAPRequest(Context context, String basic) {
		this.context = context;
		this.basic = basic;
	}

	/**
	 * The businesses of the category type around the position, as the service orders them (nearest
	 * first). A service that answers too late throws SocketTimeoutException.
	 */
	public List<SearchResult> getSearchResult(String type, double lat, double lon) throws IOException, XmlPullParserException {
		String method = context.getString(R.string.soap_method_name);
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + " xmlns=\"" + context.getString(R.string.soap_name_space) + "\">"
				+ element(R.string.soap_s_user_name, context.getString(R.string.soap_user_name))
				+ element(R.string.soap_s_paid, "true")
				+ element(R.string.soap_s_type, type)
				+ element(R.string.soap_s_lat, String.valueOf(lat))
				+ element(R.string.soap_s_lon, String.valueOf(lon))
				+ "</" + method + "></soap:Body></soap:Envelope>";
		byte[] body = envelope.getBytes("UTF-8");

		HttpsURLConnection connection = (HttpsURLConnection) new URL(context.getString(R.string.soap_url)).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", context.getString(R.string.soap_action));
		connection.setRequestProperty(context.getString(R.string.soap_authorization), basic);
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();

		InputStream in = connection.getInputStream();
		try {
			return parse(in);
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	private String element(int name, String value) {
		String tag = context.getString(name);
		return "<" + tag + ">" + value + "</" + tag + ">";
	}

	/**
	 * Each soap_s_data element of the answer is one result; its child elements are the result's
	 * fields, under their own names.
	 */
	private List<SearchResult> parse(InputStream in) throws IOException, XmlPullParserException {
		String data = context.getString(R.string.soap_s_data);
		List<SearchResult> results = new ArrayList<SearchResult>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		SearchResult result = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (parser.getName().equals(data)) {
					result = new SearchResult();
				} else if (result != null) {
					String key = parser.getName();
					result.put(key, parser.nextText());
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals(data)) {
				results.add(result);
				result = null;
			}
		}
		return results;
	}
}
