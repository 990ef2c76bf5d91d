package com.dalberio.mycat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Business;
import com.dalberio.mycat.model.SearchResult;
import com.dalberio.mycat.model.WordPressPosts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the screens: outside intents (web, phone, email, route), a one-button dialog,
 * the network check and the conversion of feed posts and directory results.
 */
public class GlobalUtil {

	/**
	 * Opens the page in the browser. An address without a scheme, as the directory gives them
	 * ("www.example.com"), gets "http://".
	 */
	public static void visitWebsite(Context context, String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Calls the number, or explains in a dialog why it cannot: no number, or no telephony.
	 */
	public static void call(Context context, String number) {
		if (number == null || number.trim().length() == 0) {
			startSingleDialog(context, context.getString(R.string.dialog_error_error_label), context.getString(R.string.dialog_error_no_phone_number));
		} else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			startSingleDialog(context, context.getString(R.string.dialog_error_error_label), context.getString(R.string.dialog_error_no_calling_function));
		} else {
			context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.replaceAll(" ", ""))));
		}
	}

	public static void sendEmailByIntent(Context context, String email) {
		sendEmail(context, new String[] { email }, null, null);
	}

	/**
	 * An email with subject and body. When toDirectory is true it is addressed to the directory
	 * (recommend_email_to); otherwise the user fills in the recipients.
	 */
	public static void sendRecommendEmail(Context context, String subject, String body, boolean toDirectory) {
		String[] to = toDirectory ? new String[] { context.getString(R.string.recommend_email_to) } : new String[0];
		sendEmail(context, to, subject, body);
	}

	private static void sendEmail(Context context, String[] to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (body != null) {
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the maps site with the route from the given start to the destination.
	 */
	public static void showRouteOnMap(Context context, double lat, double lon, Location destination) {
		String url = "http://maps.google.com/maps?saddr=" + lat + "," + lon + "&daddr=" + destination.getLatitude() + ","
				+ destination.getLongitude();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * A dialog with the title, the message and one OK button that closes it.
	 */
	public static void startSingleDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Groups the posts by category name, the categories in the order of their first post.
	 */
	public static Map<String, ArrayList<WordPressPosts.Post>> getPostMap(List<WordPressPosts.Post> posts) {
		Map<String, ArrayList<WordPressPosts.Post>> map = new LinkedHashMap<String, ArrayList<WordPressPosts.Post>>();
		for (WordPressPosts.Post post : posts) {
			ArrayList<WordPressPosts.Post> list = map.get(post.getCategoryName());
			if (list == null) {
				list = new ArrayList<WordPressPosts.Post>();
				map.put(post.getCategoryName(), list);
			}
			list.add(post);
		}
		return map;
	}

	/**
	 * The logo of each category's first post, in the map's key order.
	 */
	public static List<String> getFirstLogoList(Map<String, ArrayList<WordPressPosts.Post>> postMap) {
		List<String> logos = new ArrayList<String>();
		for (ArrayList<WordPressPosts.Post> list : postMap.values()) {
			logos.add(list.get(0).getBitmapLogoString());
		}
		return logos;
	}

	/**
	 * One Business per search result, in the same order. The category key (a soap_location
	 * value) picks the result's information text. Returns null when there are no results.
	 */
	public static List<Business> getBusiness(List<SearchResult> results, String category) {
		if (results == null) {
			return null;
		}
		List<Business> list = new ArrayList<Business>();
		for (SearchResult result : results) {
			Business business = new Business();
			business.setName(result.getBusinessName());
			business.setBuildingNumber(result.getAddress1());
			business.setSecondLineAddress(result.getAddress2());
			business.setCity(result.getAddress3());
			business.setPostcode(result.getPostcode());
			business.setPhone(result.getTelephone());
			business.setEmail(result.getEmail());
			business.setWebsite(result.getWebsite());
			business.setSpecialOffer(result.getSponser());
			String information = result.getInformationMap().get(category);
			if (!StringFormatter.isBlank(result.getOtherServices())) {
				information = (information == null ? "" : information) + "Other Services: " + result.getOtherServices();
			}
			business.setExtraInformation(information);
			try {
				business.setLocation(result.getLocation());
				business.setDistance(StringFormatter.formatDistance(result.getDistance()));
			} catch (RuntimeException e) {
				// no position given: the business is listed without distance and map marker
			}
			list.add(business);
		}
		return list;
	}
}
