/*
 * A horizontal tab bar inflated from view_toolbar, in which each of five tabs starts a fixed
 * activity through the context given to the constructor. The custom tab attribute names the view
 * id of the current screen's tab, which gets a pressed icon. All of this happens only in the
 * two-argument constructor, and not in the layout editor. The one-argument constructor leaves an
 * empty layout with no tabs.
 */
package com.dalberio.mycat.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.activity.DirectoryActivity;
import com.dalberio.mycat.activity.LivingActivity;
import com.dalberio.mycat.activity.LostActivity;
import com.dalberio.mycat.activity.MainActivity;
import com.dalberio.mycat.activity.WellActivity;

public class Toolbar extends LinearLayout{

	public Toolbar(Context context) {
		super(context);
	}
	
	public Toolbar(final Context con, AttributeSet attrs) {
		super(con, attrs);
		// In the layout editor preview nothing is inflated or wired, so the preview shows an empty
		// bar.
		if(!isInEditMode()) {
			setOrientation(LinearLayout.HORIZONTAL);
			LayoutInflater inflater = (LayoutInflater) con.getSystemService( Context.LAYOUT_INFLATER_SERVICE );  
			inflater.inflate(R.layout.view_toolbar, this );
			
			TypedArray typedArray =  con.obtainStyledAttributes(attrs, R.styleable.Toolbar);
			// The tab value must be a view id name from view_toolbar.
			String currentPageId = typedArray.getString(R.styleable.Toolbar_tab);
			typedArray.recycle();
			
			if(currentPageId != null && !currentPageId.equals("")) {
				// For example, "tab_living" becomes "com.dalberio.mycat:id/tab_living", which
				// getIdentifier resolves to that tab's id.
				String resourceId = "com.dalberio.mycat:id/"+currentPageId;
				
				// The full "package:type/name" string is parsed by getIdentifier itself, which is
				// why the type and package arguments are null.
				int optionId = getResources().getIdentifier(resourceId, null, null);
				TextView currentOption = (TextView) findViewById(optionId);
				
				// The choice rests on the id name. "tab_directory" gets the right-hand pressed
				// icon, while "tab_well" gets the left-hand one.
				if(resourceId.contains("living") || resourceId.contains("directory")) {
					currentOption.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_right_pressed, 0, 0);
				} else {
					currentOption.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icn_tab_cat_left_pressed, 0, 0);
				}
			}
			
			TextView tab1 = (TextView) this.findViewById(R.id.tab_home);
			
			tab1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every tap starts a new activity with a plain intent, so tapping the current
					// screen's tab opens another instance of it.
					Intent intent = new Intent(con, MainActivity.class);
					con.startActivity(intent);
				}
			});
			
			TextView tab2 = (TextView) this.findViewById(R.id.tab_living);
			
			tab2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(con, LivingActivity.class);
					con.startActivity(intent);
				}
			});
			
			TextView tab3 = (TextView) this.findViewById(R.id.tab_lost);
			
			tab3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(con, LostActivity.class);
					con.startActivity(intent);
				}
			});
			
			TextView tab4 = (TextView) this.findViewById(R.id.tab_directory);
			
			tab4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(con, DirectoryActivity.class);
					con.startActivity(intent);
				}
			});
			
			TextView tab5 = (TextView) this.findViewById(R.id.tab_well);
			
			tab5.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(con, WellActivity.class);
					con.startActivity(intent);
				}
			});

		}
	}

}
