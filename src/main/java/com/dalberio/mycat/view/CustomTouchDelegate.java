package com.dalberio.mycat.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Like android.view.TouchDelegate, but for several small views of one parent: a touch that starts
 * inside a view's enlarged bounds (in the parent's coordinates) goes to that view until it ends.
 */
public class CustomTouchDelegate {

	private Map<View, Rect> bounds = new LinkedHashMap<View, Rect>();
	private View target;

	/**
	 * The parent is the view whose coordinates the bounds are in and whose touches are passed here.
	 */
	public CustomTouchDelegate(View parent) {
	}

	/**
	 * Sets the enlarged bounds of the view, replacing any it had.
	 */
	public void put(View view, Rect rect) {
		bounds.put(view, rect);
	}

	/**
	 * Returns true when the touch went to one of the views.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			target = null;
			for (Map.Entry<View, Rect> entry : bounds.entrySet()) {
				if (entry.getKey().getVisibility() == View.VISIBLE && entry.getValue().contains(x, y)) {
					target = entry.getKey();
					break;
				}
			}
		}
		if (target == null) return false;
		View view = target;
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			target = null;
		}
		// The view gets the touch at its own centre, so it takes it as inside itself.
		event.setLocation(view.getWidth() / 2, view.getHeight() / 2);
		boolean handled = view.dispatchTouchEvent(event);
		event.setLocation(x, y);
		return handled;
	}

}
