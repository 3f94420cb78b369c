/*
 * Builds a horizontal tab strip from a list of names, with a cursor view that slides under the
 * selected tab. addRadioButton creates one RadioButton per name, using the index as its id. The
 * checked-change listener uses that id to move the cursor, notify the callback and switch an
 * optional ViewPager. oldPosition holds the current tab and the start point of the next slide.
 */
package com.pelvelio.bangmang.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvelio.bangmang.R;

import java.util.List;

@SuppressLint("InflateParams")
public class RadioGroupLayout extends FrameLayout {
	/**
	 * Width and height in density-independent units; at density 2.0 each tab is 140 by 60 pixels,
	 * and the cursor has the same size.
	 */
	private static final int WIDTH = 70;
	private static final int HEIGHT = 30;
	private static final int DURATION = 150;
	private LayoutInflater inflater;
	private DisplayMetrics dm;
	private RadioGroup.LayoutParams lp;
	private RadioGroup radioGroup;
	private View cursorView;
	private ViewPager viewPager;
	private int oldPosition = 0;
	private RadioGroupChangeCallBack radioGroupChangeCallBack;

	public RadioGroupLayout(Context context) {
		super(context);
		initWithContext(context);
	}

	public RadioGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public RadioGroupLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	@SuppressWarnings("deprecation")
	private void initWithContext(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		lp = new RadioGroup.LayoutParams((int) (WIDTH * dm.density), (int) (HEIGHT * dm.density));
		cursorView = inflater.inflate(R.layout.cursor_view, null);
	}

	/**
	 * Call only once: a second call would add cursorView again while it already has this parent,
	 * which makes addView throw.
	 */
	public void addRadioButton(List<String> child_names) {
		radioGroup = new RadioGroup(getContext());
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		for (int i = 0; i < child_names.size(); i++) {
			RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.navigation_item, null);
			// The id equals the child index, which getChildAt and setCurrentItem rely on when they
			// treat checkedId as a position.
			radioButton.setId(i);
			if (i == 0) {
				// Checked before the listener is attached, so the initial selection triggers no
				// animation, callback or page change.
				radioButton.setChecked(true);
			}
			radioButton.setText(child_names.get(i));
			radioGroup.addView(radioButton, lp);
		}
		// The cursor is added first, so FrameLayout draws the radio group on top of it.
		addView(cursorView, lp);
		addView(radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				startAnima(checkedId);
				if (radioGroupChangeCallBack != null) {
					radioGroupChangeCallBack.onPosionChange(checkedId);
				}
				if(viewPager != null) {
					viewPager.setCurrentItem(checkedId, false);
				}

			}
		});
	}

	private void startAnima(int position) {
		View curRadioButton = radioGroup.getChildAt(position);
		View oldRadioButton = radioGroup.getChildAt(oldPosition);
		// Moves the cursor from the old tab's left edge to the new one's: with 140-pixel tabs
		// placed edge to edge, going from 0 to 2 moves it from 0 to 280.
		TranslateAnimation animation = new TranslateAnimation(oldRadioButton.getLeft(), curRadioButton.getLeft(), 0, 0);
		animation.setDuration(DURATION);
		// Fill-after keeps the cursor at its end point; the next slide starts from the old tab's
		// left edge, which matches that point.
		animation.setFillAfter(true);
		cursorView.startAnimation(animation);
		oldPosition = position;
	}
	
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
	/**
	 * Returns the tab most recently reached by a checked change, or 0 before any change.
	 */
	public int getCurrentPosition() {
		return oldPosition;
	}
	
	public void setRadioGroupPosition(int position) {
		((RadioButton)radioGroup.getChildAt(position)).setChecked(true);
		if(viewPager != null) {
			viewPager.setCurrentItem(position,false);
		}
	}

	public void setRadioGroupChangeCallBack(RadioGroupChangeCallBack radioGroupChangeCallBack) {
		this.radioGroupChangeCallBack = radioGroupChangeCallBack;
	}

	public interface RadioGroupChangeCallBack {
		public void onPosionChange(int id);
	}

}
