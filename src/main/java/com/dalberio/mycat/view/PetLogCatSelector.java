/*
 * Shows an array of PetLogCat objects one per page in a CarouselView, reusing the
 * view_dog_selector layout and DogSelectorItem pages. DogSelectorItem's PetLogCat overload loads
 * thumbnails from the petlog subfolder. Arrow views step the carousel, and updateArrows shows each
 * arrow only when a page lies in that direction. setDogs hands the same array to the adapter and
 * keeps it here, so the page number reported by the carousel indexes straight into dogs when the
 * DogSelectorListener is called. Edit taps go to the DogEditClickListener.
 */
package com.dalberio.mycat.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalberio.mycat.R;
import com.dalberio.mycat.model.PetLogCat;

import java.lang.reflect.Method;
import java.util.List;

public class PetLogCatSelector extends LinearLayout implements CarouselView.CarouselListener {
	
	
	private PetLogCat selected;
	/**
	 * Shared with the adapter and null until setDogs runs, which updateArrows treats as having no
	 * pages.
	 */
	private PetLogCat[] dogs;
	private CarouselView carouselView;
	
	private View leftButton;
	private View rightButton;
	private DogSelectorListener dogSelectorListener;
	private DogEditClickListener dogEditClickListener;

	private boolean hideButton = false;
	private CustomTouchDelegate delegate; 
	
	public PetLogCatSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_dog_selector, this);
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		carouselView = (CarouselView) findViewById(R.id.carouselView);
		// Dragging and wrap-around are both off, so the ends of the list are real ends and the
		// arrows are hidden there.
		carouselView.setAllowDragging(false);
		carouselView.addCarouselListeners(this);
		carouselView.setAllowWrapAround(false);
		
		leftButton = findViewById(R.id.scrollLeft);
		rightButton = findViewById(R.id.scrollRight);
		
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				carouselView.snapLeft();
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				carouselView.snapRight();
			}
		});
		
		delegate = new CustomTouchDelegate(this);
		
		// Requests a software layer through reflection. Any failure, including the method not
		// existing, is ignored.
		try{
			Method method = PetLogCatSelector.class.getMethod("setLayerType", int.class, Paint.class);
			method.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		}catch(Exception e){
		}
		
		updateArrows();

	}
	
	@Override
	public void onDataUpdated(CarouselView carouselView) {
		
	}

	public void hideEditButton(boolean shouldHide){
		hideButton = shouldHide;
	}
	
	@Override
	public void onPageSelected(CarouselView carouselView, int page) {
		updateArrows();
		// page comes from the carousel and indexes the same array the adapter was built from.
		if (dogSelectorListener != null) dogSelectorListener.onDogSelected(dogs[page], page);
	}
	public interface DogSelectorListener {
		void onDogSelected(PetLogCat dog, int index);
	}
	public interface DogEditClickListener {
		void onEditClick(PetLogCat dog, int index);
	}
	public void setDogSelectorListener(DogSelectorListener dogSelectorListener) {
		this.dogSelectorListener = dogSelectorListener;
	}
	
	public void setDogEditClickListener(DogEditClickListener dogEditClickListener) {
		this.dogEditClickListener = dogEditClickListener;
	}
	
	private void updateArrows(){
		// Fewer than two cats hides both arrows. Otherwise, with four cats at index 1, both arrows
		// show; at index 3 only the left arrow shows.
		if (dogs == null || dogs.length <= 1){
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			return;
		}
		leftButton.setVisibility(getSelectedIndex() > 0 ? View.VISIBLE : View.INVISIBLE);
		rightButton.setVisibility(getSelectedIndex() < dogs.length - 1 ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (delegate.onTouchEvent(event)) return true;
		return super.onTouchEvent(event);
	}

	public void onScrollUpdate(int xPos, int scrollMinX, int scrollMaxX) {

	}
	
	private int getSelectedIndex(){
		return carouselView.getIndex();
	}
	
	/**
	 * Compares by reference, so an equal but different PetLogCat is not found and -1 is returned.
	 */
	private int getIndex(PetLogCat dog){
		int result = -1;
		for(int i = 0; i < dogs.length; i++){
			if (dog == dogs[i]) {
				result = i; 
				break;
			}
		}
		return result;
	}
	
	public void setSelectedIndex(int index) {
		// An unchanged index rebinds the pages instead, so edited data still shows.
		if(carouselView.getIndex() != index)carouselView.setIndex(index);
		else carouselView.updateViews();
	}
	
	public void invalidateData(){
		carouselView.updateViews();
	}
	
	public void setSelectedDog(PetLogCat dog){
		int index = getIndex(dog);
		setSelectedIndex(index);
	}

	
	public void setDogs(List<PetLogCat> dogs){
		// Copies the list into a new array, so later changes to the list are not seen until
		// setDogs is called again.
		setDogs(dogs.toArray(new PetLogCat[0]));
	}
	
	public void setDogs(PetLogCat... dogs){
		this.dogs = dogs;
		DogAdapter adapter = new DogAdapter(dogs);
		carouselView.setAdapter(adapter);
		carouselView.setIndex(0);
		updateArrows();
	}
	

	@Override 
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Needs a laid-out view, because the rectangle is built from getWidth and getHeight. For width
	 * 600, the right expansion starts at min(left, 400) and the left expansion ends at max(right,
	 * 200), each covering the full height.
	 */
	public void expandTouchArea(View smallView, boolean shouldExpandRight){
		Rect bounds = new Rect();
		smallView.getHitRect(bounds);
		bounds.top = 0;
		bounds.bottom = this.getHeight();
		int totalWidth = getWidth();
		if(shouldExpandRight){
			bounds.left = Math.min(bounds.left, totalWidth - totalWidth/3);
			bounds.right = getWidth();
		} else {
			bounds.right = Math.max(bounds.right, totalWidth/3);
			bounds.left = 0;
		}
		delegate.put(smallView, bounds);
	}
	
	
	private class DogAdapter extends CarouselView.CarouselAdapter{
		private PetLogCat[] list;
		
		public DogAdapter(PetLogCat... list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public View newView() {
			return new DogSelectorItem(getContext());
		}

		@Override
		public void updateViewData(int i, View view) {
			DogSelectorItem item = (DogSelectorItem) view;
			// Rebuilt on every bind so the listener holds the cat and index now shown on this
			// reused page.
			item.getEditButton().setOnClickListener(new EditClickListener(list[i], i));
			
			// Read when a page is bound, so a change made through hideEditButton appears only
			// after the pages are bound again.
			if (hideButton){
				item.getEditButton().setVisibility(View.INVISIBLE);
			}else{
				item.getEditButton().setVisibility(View.VISIBLE);
			}
			
			item.setDog(list[i]);
		}
		
		private class EditClickListener implements OnClickListener{
			
			private PetLogCat cat;
			private int index;
			
			public EditClickListener(PetLogCat cat, int index){
				this.cat = cat;
				this.index = index;
			}
			
			@Override
			public void onClick(View v) {
				if (dogEditClickListener != null) dogEditClickListener.onEditClick(cat, index);
			}
		}

		@Override
		public void updateViewScrollPos(int pageWidth, int viewDistance,
				View view) {
		}
		
	}

}
