/*
 * Draws a light grey rounded track across its full width and, over it, a green rounded bar whose
 * width is current divided by max of the track. The current value is clamped into 0..max when set,
 * and both setters call invalidate so the bar redraws.
 */
package com.pelvelio.bangmang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar showing how much of a task's time is left: current out of max, filled from the left.
 */
public class SpringProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mMaxCount = 100;
	private float mCurrentCount;

	public SpringProgressView(Context context) {
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		mMaxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		mCurrentCount = Math.max(0, Math.min(currentCount, mMaxCount));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Defaults to 6 dp high, but resolveSize lets an exact or smaller layout height win.
		int height = (int) (6 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of half the height gives fully round ends.
		float r = getHeight() / 2f;
		mPaint.setColor(Color.LTGRAY);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, mPaint);
		// Skipped when max is 0 or less, where current/max gives no usable width; example: max
		// 100, current 25 on a 400 px bar fills 100 px.
		if (mMaxCount > 0) {
			mPaint.setColor(Color.rgb(46, 139, 87));
			canvas.drawRoundRect(new RectF(0, 0, getWidth() * mCurrentCount / mMaxCount, getHeight()), r, r, mPaint);
		}
	}
}
