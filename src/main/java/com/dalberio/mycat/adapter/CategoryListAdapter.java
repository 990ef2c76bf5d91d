/*
 * Feeds a grid of labelled cells, one cell per name, each showing a picture taken either from
 * local drawable ids or from image URLs, depending on which constructor was used. The int[]
 * constructor shows resource drawables. The String[] constructor loads each URL through an
 * ImageLoader and also shows a play marker. Either array is indexed by cell position, so it must
 * be at least as long as name.
 */
package com.dalberio.mycat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.ImageLoader;

public class CategoryListAdapter extends BaseAdapter {

	private Activity activity;
	private String[] name;
	private int[] icon;
	private String[] iconString;
	private ImageLoader imgLoader;

	public CategoryListAdapter(Activity activity, String[] name,int[] icon){
		this.activity=activity;
		this.name=name;
		this.icon=icon;
	}
	public CategoryListAdapter(Activity activity, String[] name,String[] iconString){
		this.activity=activity;
		this.name=name;
		this.iconString=iconString;
		imgLoader = new ImageLoader(activity);
	}
	/**
	 * The cell count comes from name alone.
	 */
	public int getCount() {
		return name.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.gridview_directory_category, null);
		}

		ImageView imageView = (ImageView)vi.findViewById(R.id.bg_image); // bg_image
		TextView textView = (TextView)vi.findViewById(R.id.bg_text); // bg_text
		ImageView play = (ImageView)vi.findViewById(R.id.bg_play); // bg_play
		// Each constructor sets only one of the two arrays, so exactly one branch applies for the
		// life of the adapter.
		if(icon!=null){
			imageView.setImageDrawable(activity.getResources().getDrawable(icon[position]));
		}else if(iconString!=null){
			imgLoader.DisplayImage(iconString[position], imageView);
			play.setVisibility(View.VISIBLE);
		}
		textView.setText(name[position]);
		return vi;
	}
}
