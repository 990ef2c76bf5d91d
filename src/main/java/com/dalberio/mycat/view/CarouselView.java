package com.dalberio.mycat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages side by side, one the width of this view, each a view made and filled by the adapter. The
 * selected page is scrolled into view; listeners hear of each selection and of new data.
 */
public class CarouselView extends ViewGroup {

	public interface CarouselListener {
		void onDataUpdated(CarouselView carouselView);
		void onPageSelected(CarouselView carouselView, int page);
	}

	public static abstract class CarouselAdapter {
		public abstract int getCount();
		public abstract View newView();
		public abstract void updateViewData(int i, View view);
		/**
		 * Called as the pages scroll, with each page's distance from the visible position.
		 */
		public abstract void updateViewScrollPos(int pageWidth, int viewDistance, View view);
	}

	private CarouselAdapter adapter;
	private List<CarouselListener> listeners = new ArrayList<CarouselListener>();
	private int index = 0;
	private boolean allowDragging;
	private boolean allowWrapAround = true;
	private Scroller scroller;

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/**
	 * Both selectors turn dragging off: pages move only through setIndex and the snaps, and no
	 * touch is taken.
	 */
	public void setAllowDragging(boolean allowDragging) {
		this.allowDragging = allowDragging;
	}

	public void setAllowWrapAround(boolean allowWrapAround) {
		this.allowWrapAround = allowWrapAround;
	}

	public void addCarouselListeners(CarouselListener listener) {
		listeners.add(listener);
	}

	/**
	 * Makes one page view for each item and fills them.
	 */
	public void setAdapter(CarouselAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.newView());
		}
		index = 0;
		scrollTo(0, 0);
		updateViews();
		for (CarouselListener listener : listeners) {
			listener.onDataUpdated(this);
		}
	}

	/**
	 * Fills every page again from the adapter.
	 */
	public void updateViews() {
		if (adapter == null) return;
		for (int i = 0; i < getChildCount(); i++) {
			adapter.updateViewData(i, getChildAt(i));
		}
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Selects the page (kept within the pages), refreshes the pages, scrolls to it and tells the
	 * listeners, also when the page was already selected.
	 */
	public void setIndex(int index) {
		if (adapter == null || adapter.getCount() == 0) return;
		this.index = Math.max(0, Math.min(index, adapter.getCount() - 1));
		updateViews();
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), 0, this.index * getWidth() - getScrollX(), 0);
		invalidate();
		for (CarouselListener listener : listeners) {
			listener.onPageSelected(this, this.index);
		}
	}

	public void snapLeft() {
		if (adapter == null) return;
		if (index > 0) {
			setIndex(index - 1);
		} else if (allowWrapAround) {
			setIndex(adapter.getCount() - 1);
		}
	}

	public void snapRight() {
		if (adapter == null) return;
		if (index < adapter.getCount() - 1) {
			setIndex(index + 1);
		} else if (allowWrapAround) {
			setIndex(0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (adapter == null) return;
		for (int i = 0; i < getChildCount(); i++) {
			adapter.updateViewScrollPos(getWidth(), getChildAt(i).getLeft() - l, getChildAt(i));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// A scroll begun before the width was known would end on the wrong page, so it is dropped.
		if (scroller.isFinished() || scroller.getFinalX() != index * width) {
			scroller.forceFinished(true);
			scrollTo(index * width, 0);
		}
	}

}
