/*
 * Static text helpers that format a distance, read string arrays from resources, join address
 * parts, build plain-text email bodies for a recommendation and a lost pet, and cut fields out of
 * post markup. The markup extractors find an escaped start tag or a raw marker and return the text
 * up to a closing marker, or an empty string when the start marker is absent. Joining treats null,
 * empty, "x" and "xx" as blank.
 */
package com.dalberio.mycat.widget;

import android.content.Context;
import android.location.Location;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Business;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StringFormatter {

	/**
	 * The pattern keeps one decimal and at least one integer digit, so 3.14 gives "3.1" and 12
	 * gives "12.0", using the default locale's decimal separator.
	 */
	public static String formatDistance(double distance) {
		// Format the distance
		NumberFormat distanceFormat = new DecimalFormat("#0.0");
		return distanceFormat.format(distance);
	}

	public static String[] getBusinessCategory(Context context) {
		return context.getResources().getStringArray(R.array.category_list);
	}

	public static String getSoapSearchString(Context context, int position) {
		// A position outside the soap_location array throws ArrayIndexOutOfBoundsException.
		return context.getResources().getStringArray(R.array.soap_location)[position];
	}

	public static String appendNoNulls(String deliminator, final String... vals) {
		// Any blank value makes the whole result null.
		return append(false, deliminator, vals);
	}

	public static String appendNullsOK(String deliminator, final String... vals) {
		// Blank values are skipped and the rest are joined.
		return append(true, deliminator, vals);
	}

	public static boolean isBlank(final String val) {
		// "x" and "xx" in any case count as blank, the same as null or empty.
		return val == null || val.length() == 0 || val.toLowerCase(Locale.UK).equals("x") || val.toLowerCase(Locale.UK).equals("xx");
	}

	/**
	 * Example: with ", " and values "a", null, "b", skipping blanks gives "a, b" and strict mode
	 * returns null at the null. If every value is blank, the builder stays empty and null is
	 * returned.
	 */
	private static String append(final boolean allowBlanks, final String deliminator, final String... vals) {
		String result = null;
		StringBuilder builder = new StringBuilder();
		boolean hasAppended = false;

		for (String string : vals) {
			if (!isBlank(string)) {
				// The delimiter goes only between kept values, never before the first one.
				if (hasAppended) {
					builder.append(deliminator);
				}
				hasAppended = true;
				builder.append(string);
			} else if (!allowBlanks) {
				return result;
			}
		}

		if (builder.length() != 0) {
			result = builder.toString();
		}
		return result;
	}

	/*
	 * Build the body text of a recommendation email
	 */
	public static String formatEmailBody(final Context context, String[] values, boolean isOwner) {

		// Labels pair with values by index, so values[0] is the name and values[4] the category;
		// more than five values would index past this array.
		String[] key = { context.getString(R.string.recommend_email_name), context.getString(R.string.recommend_email_town),
				context.getString(R.string.recommend_email_email), context.getString(R.string.recommend_email_phone), context.getString(R.string.recommend_email_category) };
		String result = "";

		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].length() > 0) {
				result += key[i] + values[i] + "\n\n";
			}
		}

		// The owner line is always added last, with no trailing blank lines.
		result += isOwner ? (context.getString(R.string.recommend_email_owner) + "Yes") : (context.getString(R.string.recommend_email_owner) + "No");

		return result;

	}

	/*
	 * Build the body text of a lost pet email
	 */
	public static String formatEmailBody(final Context context, String dogName) {

		// Get the body values
		Location location = (new GPSTracker(context)).getLocation();
		// Without a location fix the address stays null and the location line is left out.
		String address = null;
		if (location != null) {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			address = "http://maps.google.com/?q=loc:" + lat + "," + lon;
		}
		// Hours and minutes, then day, month and year of the current time.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm, dd.MM.yyyy");
		String date = df.format(Calendar.getInstance().getTime());
		String[] key = { context.getString(R.string.lost_friends_dog_name), context.getString(R.string.lost_friends_location), context.getString(R.string.lost_friends_lost_when)};  
		String result = "";

		result += (dogName == null) ? "" : key[0] + dogName + "\n\n";
		result += (address == null) ? "" : key[1] + address + "\n\n";
		// The date is always set here, so the lost-when line always appears.
		result += (date == null) ? "" : key[2] + date;

		return result;

	}

	public static String formatAddressLine(Business business) {

		// Non-blank parts are placed one per line.
		return appendNullsOK("\n", business.getBuildingNumber(), business.getSecondLineAddress(), business.getCity(), business.getPostcode(), business.getPhone(), business.getEmail(), business.getWebsite());

	}
	
	public static String formatWordPressCategoryName(String word, String oldName) {

		// Drops as many leading characters as word has without checking that they match it, then
		// turns underscores and hyphens into spaces; ("cat_", "cat_Pet-Food") gives "Pet Food".
		return oldName.substring(word.length()).replaceAll("_", " ").replaceAll("-", " ");

	}
	
	public static String formatWordPressCategoryName(String oldName) {

		// Drops the first six characters, then turns separators into spaces and uppercases; names
		// shorter than six characters throw.
		return oldName.substring(6).replaceAll("_", " ").replaceAll("-", " ").toUpperCase();

	}

	public static String getLogoImageUrl(String content) {

		// The tag is HTML-escaped, but the anchor after it is raw, so the URL runs to the next
		// quote-bracket pair.
		String search = "&lt;SPONSORLOGO&gt;<a href=\"";
		String url = "";

		if (content.contains(search)) {
			int start = content.indexOf(search) + search.length();
			url = content.substring(start, content.indexOf("\">", start));
		}

		return url;
	}

	public static String getThumbnailImageUrl(String content) {

		String searchThumb = "&lt;THUMBNAIL&gt;<a href=\"";
		String url = "";

		if (content.contains(searchThumb)) {
			url = content.substring(content.indexOf(searchThumb) + searchThumb.length());
			url = url.substring(0, url.indexOf("\">"));
		}

		return url;
	}
	
	public static String getHeroImageUrl(String content) {

		String searchHero = "&lt;HEROIMAGE&gt;<a href=\"";
		String url = "";

		if (content.contains(searchHero)) {
			url = content.substring(content.indexOf(searchHero) + searchHero.length());
			url = url.substring(0, url.indexOf("\">"));
		}

		return url;
	}
	
	public static String getPostContent(String content) {
		String result = "";
		String search = "&lt;FULLTEXT&gt;";
		// The blog text is wrapped inside the FULLTEXT tag
		if (content.contains(search) && content.contains("&lt;/FULLTEXT&gt;")) {
			// Text runs from just after the first opening tag to the first closing tag.
			result = content.substring(content.indexOf(search) + search.length(), content.indexOf("&lt;/FULLTEXT&gt;"));		 
		}
		return result;
	}
	
	public static String getPostTitle(String content) {
		String result = "";
		String search = "&lt;DESCRIPTION&gt;";
		if (content.contains(search) && content.contains("&lt;/DESCRIPTION&gt;")) {
			result = content.substring(content.indexOf(search) + search.length(), content.indexOf("&lt;/DESCRIPTION&gt;"));
		}
		return result;
	}
	
	public static String getVideoImageUrl(String content) {

		String search = "<a href=\"";
		String url = "";

		// Only take the link when the content mentions a png image
		if (content.contains(search) && content.contains("png")) {
			// The end index is the first closing quote after the link start.
			url = content.substring(content.indexOf(search) + search.length(), content.indexOf("\">", content.indexOf(search)));
		}

		return url;
	}
	
	public static String getVideoUrl(String content) { 
		
		String search = "http://player.vimeo.com";
		String url = "";

		if (content.contains(search)) {
			// The URL runs from the player address to just before the next quote followed by "
			// rel".
			url = content.substring(content.indexOf(search), content.indexOf("\" rel", content.indexOf(search)));
		}

		return url;
	}
	
	public static String getVideoContent(String content) { 
		
		String search = "<p>";
		String result = "";

		if (content.contains(search) && content.contains("</p>")) {
			// Only the text of the first paragraph is returned, without its tags.
			result = content.substring(content.indexOf(search) + search.length(), content.indexOf("</p>"));
		}

		return result;
	}

	
}
