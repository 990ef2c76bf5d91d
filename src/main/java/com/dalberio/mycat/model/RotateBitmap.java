package com.dalberio.mycat.model;

import android.graphics.Bitmap;

/**
 * Holds the photo picked for a cat until the form is saved. The holder stays while the bitmap in
 * it is replaced by a newer pick.
 */
public class RotateBitmap {

	private Bitmap bitmap;

	public RotateBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
