/*
 * Subclasses ViewPager without changing its behaviour; both constructors only pass through, the
 * second letting it be built from layout XML.
 */
package com.pelvelio.bangmang.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's pager of fragments and pictures.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
