package com.pelvelio.bangmang.widget.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The + menu: its items lie on a half circle above the bottom centre, shown and hidden together
 * by setOnclick. Tapping an item runs the item's listener, which opens or closes the menu itself.
 */
public class ArcMenu extends ViewGroup {

	private final List<View> mItems = new ArrayList<View>();
	private boolean mExpanded;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addItem(View item, final OnClickListener listener) {
		item.setVisibility(mExpanded ? VISIBLE : GONE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		mItems.add(item);
		addView(item);
	}

	/** Opens the menu when it is closed, and closes it when it is open. */
	public void setOnclick() {
		setExpanded(!mExpanded);
	}

	private void setExpanded(boolean expanded) {
		mExpanded = expanded;
		for (View item : mItems) {
			item.setVisibility(expanded ? VISIBLE : GONE);
		}
	}

	private int itemSize() {
		return (int) (48 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = itemSize();
		for (View item : mItems) {
			item.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(size * 4, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = itemSize();
		int cx = (r - l) / 2, cy = (b - t) - size / 2;
		int radius = size * 2;
		int n = mItems.size();
		for (int i = 0; i < n; i++) {
			double angle = Math.PI * (i + 1) / (n + 1);
			int x = cx - (int) (radius * Math.cos(angle)), y = cy - (int) (radius * Math.sin(angle));
			mItems.get(i).layout(x - size / 2, y - size / 2, x + size / 2, y + size / 2);
		}
	}
}
