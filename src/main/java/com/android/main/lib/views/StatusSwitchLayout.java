/*
 * Stacks three full-size centred columns (a spinner with a loading text, a failure text, and an
 * empty picture with a button) over one another and keeps exactly one of them visible, starting
 * with loading. Showing the content instead hides this whole layout and makes visible the view
 * given to setContentView, which is only remembered and never added here, so it has to sit beside
 * this layout on the screen.
 */
package com.android.main.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Switches a screen between four states: loading, failed (tap to retry), no data (a picture and a
 * button) and the content, a view of the screen handed in with setContentView.
 */
public class StatusSwitchLayout extends FrameLayout {

	private final LinearLayout mRequestLayout;
	private final LinearLayout mFailureLayout;
	private final LinearLayout mNoDataLayout;
	private final ImageView mNoDataImg;
	private final Button mNoDataBtn;
	private View mContentView;

	public StatusSwitchLayout(Context context) {
		this(context, null);
	}

	public StatusSwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each column is added to this frame as it is built, so all three cover the whole area,
		// stacked in this order.
		mRequestLayout = column(context);
		mRequestLayout.addView(new ProgressBar(context));
		mRequestLayout.addView(label(context, "正在加载..."));
		mFailureLayout = column(context);
		mFailureLayout.addView(label(context, "加载失败，点击重试"));
		mNoDataLayout = column(context);
		mNoDataImg = new ImageView(context);
		mNoDataLayout.addView(mNoDataImg);
		mNoDataBtn = new Button(context);
		mNoDataLayout.addView(mNoDataBtn);
		// Runs before any content view is set, so it only switches the columns; the content view
		// is touched from the next show call on.
		showRequestLayout();
	}

	private LinearLayout column(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return layout;
	}

	private static TextView label(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		return view;
	}

	public void setContentView(View contentView) {
		mContentView = contentView;
	}

	private void show(View shown) {
		mRequestLayout.setVisibility(shown == mRequestLayout ? VISIBLE : GONE);
		mFailureLayout.setVisibility(shown == mFailureLayout ? VISIBLE : GONE);
		mNoDataLayout.setVisibility(shown == mNoDataLayout ? VISIBLE : GONE);
		// A null argument stands for the content state.
		setVisibility(shown == null ? GONE : VISIBLE);
		if (mContentView != null) {
			mContentView.setVisibility(shown == null ? VISIBLE : GONE);
		}
	}

	public void showRequestLayout() {
		show(mRequestLayout);
	}

	public void showFailureLayout() {
		show(mFailureLayout);
	}

	public void showNoDataLayout() {
		show(mNoDataLayout);
	}

	public void showContentLayout() {
		show(null);
	}

	/**
	 * The failure column has no click handler here; a retry tap has to be set on the view this
	 * returns.
	 */
	public View getFailureLayout() {
		return mFailureLayout;
	}

	public ImageView getNoDataImg() {
		return mNoDataImg;
	}

	public Button getNoDataBtn() {
		return mNoDataBtn;
	}
}
