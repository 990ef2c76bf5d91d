/*
 * A horizontal title bar inflated from view_topbar and filled from Topbar XML attributes: title
 * text and colour, background colour, an icon and whether the function button shows. The
 * constructor reads these through one TypedArray that the public setters share. That array is
 * valid only between obtainStyledAttributes and recycle, so the setters work only from within the
 * constructor. The one-argument constructor inflates nothing and reads no attributes.
 */
package com.dalberio.mycat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.mycat.R;

public class Topbar extends LinearLayout{
	/**
	 * Holds the attributes only while the constructor runs; after recycle it must not be read.
	 */
	private TypedArray typedArray;
	private Context context;
	
	public Topbar(Context context) {
		super(context);
		this.context = context;
	}
	
	
	public Topbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_topbar, this);
		
		typedArray =  context.obtainStyledAttributes(attrs, R.styleable.Topbar);
		
		// These must run after inflation, since each one looks up a view from view_topbar, and
		// before the attribute array is recycled.
		setTitle();
		setBackgroundColor();
		setVisibility();
		setIcon();
		typedArray.recycle();
	}
	
	
	public void setTitle() {
		String title = typedArray.getString(R.styleable.Topbar_title);
		// Falls back to the text_red colour when text_color is not set.
		int text_color = typedArray.getColor(R.styleable.Topbar_text_color, getResources().getColor(R.color.text_red));
		
		TextView titleView = (TextView)findViewById(R.id.top_title);
		titleView.setText(title);
		titleView.setTextColor(text_color);
	}
	
	public void setBackgroundColor() {
		// Falls back to tool_bar_grey when bg_color is not set. The call below goes to View's
		// setBackgroundColor(int), not this method.
		int bg_color = typedArray.getColor(R.styleable.Topbar_bg_color, getResources().getColor(R.color.tool_bar_grey));
		this.setBackgroundColor(bg_color);
	}
	
	public void setIcon() {
		// Without an icon attribute this is null, which clears the image.
		Drawable drawable = typedArray.getDrawable(R.styleable.Topbar_icon);
		ImageView image = (ImageView)findViewById(R.id.top_icon);
		image.setImageDrawable(drawable);
	}
	
	/**
	 * Takes no arguments, so it overloads View.setVisibility(int) rather than replacing it, and it
	 * only affects the function button.
	 */
	public void setVisibility() {
		boolean showHelp = typedArray.getBoolean(R.styleable.Topbar_help_visible, false);
		Button functionButton = (Button) findViewById(R.id.button_function);
		
		if(showHelp) { // default to hide unless set in xml to display
			functionButton.setVisibility(View.VISIBLE);
		} else {
			functionButton.setVisibility(View.GONE);
		}
		
		functionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

}
