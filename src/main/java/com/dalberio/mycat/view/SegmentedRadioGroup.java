package com.dalberio.mycat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.dalberio.mycat.R;

/**
 * A RadioGroup drawn as one segmented control: the first button gets the left segment, the last
 * the right one and those between the middle one (a single button gets the whole segment).
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int count = getChildCount();
		if (count == 1) {
			getChildAt(0).setBackgroundResource(R.drawable.segment_button);
		} else if (count > 1) {
			getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);
			for (int i = 1; i < count - 1; i++) {
				getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
			}
			getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right);
		}
	}

}
