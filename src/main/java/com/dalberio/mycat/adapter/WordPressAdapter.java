/*
 * Shows a list of post titles, each with an optional logo loaded from a URL. posts and urlLogo are
 * parallel lists: row i takes its title from posts and its logo from urlLogo. urlLogo therefore
 * needs at least as many entries as posts, with null for any row that has no logo.
 */
package com.dalberio.mycat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.ImageLoader;

import java.util.List;

public class WordPressAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> posts;
	private List<String> urlLogo;

	public WordPressAdapter(Activity activity, List<String> posts, List<String> urlLogo){
		this.activity=activity;
		this.posts=posts;
		this.urlLogo = urlLogo;
	}

	/**
	 * The row count comes from posts alone.
	 */
	public int getCount() {
		return posts.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
			vi =View.inflate(activity, R.layout.listview_offers_extras, null);
		ImageView image = (ImageView)vi.findViewById(R.id.category_image); // logo
		TextView category = (TextView)vi.findViewById(R.id.category_title); // category
		// Cleared first, so a row without a logo shows none on a recycled view.
		image.setImageDrawable(null);
		if (this.urlLogo.get(position) != null) {
			// A new ImageLoader is created for each bind of a row that has a logo URL.
			ImageLoader imgLoader = new ImageLoader(activity);
			imgLoader.DisplayImage(this.urlLogo.get(position), image);
		}
		category.setText(posts.get(position));
		return vi;
	}
}
