/*
 * Binds a list of businesses to rows showing a name, one address line, a distance and a phone
 * button. Rows are reused when the list passes a convertView, so every field is set again on each
 * bind. The phone button dials the business through GlobalUtil.call, but only on devices that
 * report telephony; on other devices it is disabled and given a grey border.
 */
package com.dalberio.mycat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Business;
import com.dalberio.mycat.widget.GlobalUtil;
import com.dalberio.mycat.widget.StringFormatter;

import java.util.List;

public class BusinessListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so all instances share it, and each constructor call replaces it with the inflater
	 * of the newest activity.
	 */
	private static LayoutInflater inflater=null;
	private List<Business> list;

	public BusinessListAdapter(Activity activity, List<Business> list){
		this.activity=activity;
		this.list=list;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, not the Business at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null){
			vi = inflater.inflate(R.layout.listview_directory_business, null);
		}
		final String phoneString=list.get(position).getPhone();
		TextView name = (TextView)vi.findViewById(R.id.business_name); // feed name
		TextView city = (TextView)vi.findViewById(R.id.business_city); // feed city
		TextView distance = (TextView)vi.findViewById(R.id.distance); // feed distance
		Button telephone = (Button)vi.findViewById(R.id.business_phone); // feed tele
		// A null name shows as empty text rather than "null".
		name.setText(list.get(position).getName()==null?"":list.get(position).getName());
		String secondLine=list.get(position).getSecondLineAddress();
		// The second address line takes precedence, and the city is used only when that line is
		// blank. If both are blank, the row shows no address line.
		if(!StringFormatter.isBlank(secondLine)){
			city.setText(secondLine);
		}else if(!StringFormatter.isBlank(list.get(position).getCity())) {
			city.setText(list.get(position).getCity());
		}else{
			city.setText("");
		}
		// Distance gets a " mi." suffix, so a distance of 2.4 shows as "2.4 mi."; a null distance
		// shows as empty.
		distance.setText(list.get(position).getDistance()==null?"":list.get(position).getDistance()+" mi.");
		// The else branch re-enables the button, because a recycled row may still be in the
		// disabled "n/a" state left by another business.
		if(phoneString==null || phoneString.length()==0){
			telephone.setEnabled(false);
			telephone.setText("n/a");
		} else {
			telephone.setEnabled(true);
			telephone.setText(phoneString);
		}
		
		// On telephony devices the listener is attached even to "n/a" rows, but a disabled button
		// does not deliver clicks.
		if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
		{
		    // the device has a telephony feature.
			telephone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GlobalUtil.call(activity, phoneString);
				}
			});
		}
		else
		{
			telephone.setEnabled(false);
			telephone.setBackgroundResource(R.drawable.shape_border_grey);
		}


		return vi;
	}
}
