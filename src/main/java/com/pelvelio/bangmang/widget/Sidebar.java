/*
 * Draws a column of letters spaced evenly down the view's height and turns each touch into the
 * letter under the finger. That letter's character goes to the adapter's getPositionForSection,
 * after unwrapping a HeaderViewListAdapter, and the list jumps to the returned position. Until
 * setListView is called, touches fall to the default View handling.
 */
package com.pelvelio.bangmang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The letter index beside the contact list: touching a letter scrolls the list to the first
 * contact under it, through the list adapter's SectionIndexer (sections keyed by the letter).
 */
public class Sidebar extends View {

	private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mListView;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// A baseline at 0.8 of each slot sets the letter inside its row of height step.
			canvas.drawText(LETTERS[i], getWidth() / 2f, step * (i + 0.8f), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListView == null || getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		// The touch's share of the height picks the slot: a touch at y 300 on a 600 px view lands
		// halfway down the letters.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamping keeps a finger dragged above or below the view on the first or last letter.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		ListAdapter adapter = mListView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			SectionIndexer indexer = (SectionIndexer) adapter;
			indexer.getSections();
			int position = indexer.getPositionForSection(LETTERS[index].charAt(0));
			// A negative position means the adapter has no such section, and the list stays where
			// it is.
			if (position >= 0) {
				mListView.setSelection(position);
			}
		}
		return true;
	}
}
