/*
 * Builds one equal-width TextView tab per adapter page when setViewPager is called, so the pager
 * needs its adapter first and a change in page count needs another setViewPager call. Tab taps
 * move the pager and report onClickTab; every page selection, from a tap or a swipe, recolours the
 * tabs through mark and reports onPagePositionChange.
 */
package com.pelvelio.bangmang.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, named by the adapter's page titles. Tapping a tab
 * turns to its page; the current page's tab is marked. The callback hears both.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	public interface OnPageChangeListenerCallBack {
		void onPagePositionChange(int position);

		void onClickTab(int position);
	}

	private ViewPager mPager;
	private OnPageChangeListenerCallBack mCallBack;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setmPageChangeListenerCallBack(OnPageChangeListenerCallBack callBack) {
		mCallBack = callBack;
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Clears tabs from an earlier call so repeated setViewPager calls don't stack rows.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
					if (mCallBack != null) {
						mCallBack.onClickTab(position);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Replaces any page listener the pager already had, since setOnPageChangeListener keeps
		// only one.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mark(position);
				if (mCallBack != null) {
					mCallBack.onPagePositionChange(position);
				}
			}
		});
		// Marks the starting page, because onPageSelected fires only on later changes.
		mark(pager.getCurrentItem());
	}

	private void mark(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? Color.rgb(46, 139, 87) : Color.DKGRAY);
		}
	}
}
