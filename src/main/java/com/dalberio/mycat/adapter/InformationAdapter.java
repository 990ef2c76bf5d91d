/*
 * Shows each string of an array as one text row in the information list layout.
 */
package com.dalberio.mycat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalberio.mycat.R;

public class InformationAdapter extends ArrayAdapter<String> {
	  private final Context context;
	  private final String[] values;

	  public InformationAdapter(Context context, String[] values) {
	    super(context, R.layout.listview_information, values);
	    this.context = context;
	    this.values = values;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call and convertView is ignored; attachToRoot is false
	    // because the list adds the row itself, and parent is used only for layout parameters.
	    View rowView = inflater.inflate(R.layout.listview_information, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.information);
	    textView.setText(values[position]);
	    return rowView;
	  }
}
