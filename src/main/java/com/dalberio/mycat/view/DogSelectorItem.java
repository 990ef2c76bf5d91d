/*
 * One carousel page holding a name label, a thumbnail and an edit button inflated from
 * view_dog_selector_item. A selector's adapter binds it again through a setDog overload whenever
 * the page is reused.
 */
package com.dalberio.mycat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.Cat;
import com.dalberio.mycat.model.PetLogCat;

import java.io.File;

public class DogSelectorItem extends RelativeLayout {
	
	private TextView dogName;
	/**
	 * Exposed through getEditButton so the adapter can set this button's listener and visibility
	 * on each bind.
	 */
	private Button edit;
	private Context context;
	private ImageView thumbnail;

	public DogSelectorItem(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER);
		inflate(context, R.layout.view_dog_selector_item, this);
		this.context = context;
		
		dogName = (TextView) findViewById(R.id.dogName);
		edit = (Button) findViewById(R.id.button_edit);
		thumbnail = (ImageView) findViewById(R.id.thumbnail);
	}
	
	protected View getEditButton(){
		return edit;
	}

	public void setDog(Cat cat) {
		
		dogName.setText(cat.getName());
		
		// Thumbnails live at <external files dir>/<id>.jpg. If the file is absent, the page shows
		// the empty placeholder, so a page bound again never keeps another cat's image.
		File thumbnailFile = new File(context.getExternalFilesDir(null), cat.getId() + ".jpg");
		if(thumbnailFile.exists()) {
			Bitmap b = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
			thumbnail.setImageBitmap(b);
			thumbnail.setBackgroundResource(0);
		} else {
			thumbnail.setImageBitmap(null);
			thumbnail.setBackgroundResource(R.color.light_grey);
		}
	}
	
	/**
	 * Works like the Cat overload but reads from a petlog subfolder: id 7 reads <external files
	 * dir>/petlog/7.jpg. The missing-file branch likewise clears any image left from an earlier
	 * bind.
	 */
	public void setDog(PetLogCat cat) {
		
		dogName.setText(cat.getName());
		
		File thumbnailFile = new File(context.getExternalFilesDir(null)+"/petlog", cat.getId() + ".jpg");
		if(thumbnailFile.exists()) {
			// decodeFile returns null when the file cannot be decoded, which leaves the image
			// empty with no grey background.
			Bitmap b = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
			thumbnail.setImageBitmap(b);
			thumbnail.setBackgroundResource(0);
		} else {
			thumbnail.setImageBitmap(null);
			thumbnail.setBackgroundResource(R.color.light_grey);
		}
	}


}
