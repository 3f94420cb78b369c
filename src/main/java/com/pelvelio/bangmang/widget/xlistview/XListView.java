/*
 * Adds a TextView header, shown only while refreshing, and a TextView footer, shown only when
 * load-more is on and the list has its first data. A pull is found by comparing the raw Y of the
 * down, recorded in onInterceptTouchEvent, with the up. When the list is at its top and the finger
 * moved more than PULL_DISTANCE, startRefresh runs. Load more starts from a footer tap, or from
 * onScroll when auto load is on. mRefreshing and mLoading block repeat calls until stopRefresh or
 * stopLoadMore clears them.
 */
package com.pelvelio.bangmang.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list with pull to refresh (drag down at the top) and load more (the footer, tapped or reached
 * while scrolling when auto load is on). The listener does the loading; the screen ends each with
 * stopRefresh or stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Raw pixels, not dp.
	 */
	private static final int PULL_DISTANCE = 60;

	private final TextView mHeader;
	private final TextView mFooter;
	private IXListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mAutoLoadMore;
	private boolean mFooterReady;
	private boolean mRefreshing;
	private boolean mLoading;
	private long mRefreshTime;
	/**
	 * -1 means no down was recorded; it is reset after each up or cancel.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(View.GONE);
		// Not selectable and carrying no data.
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setText("点击加载更多");
		mFooter.setPadding(0, 20, 0, 20);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		// Starts hidden, since mFooterReady is still false.
		updateFooter();
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		updateFooter();
	}

	public void setAutoLoadMoreEnable(boolean enable) {
		mAutoLoadMore = enable;
	}

	/** The footer shows once the screen says the list has its first data. */
	public void setFooterReady(boolean ready) {
		mFooterReady = ready;
		updateFooter();
	}

	public void setRefreshTime(long time) {
		mRefreshTime = time;
	}

	private void updateFooter() {
		mFooter.setVisibility(mPullLoadEnable && mFooterReady ? View.VISIBLE : View.GONE);
	}

	/** Shows the header as refreshing, as a pull would. */
	public void showRefreshProgress() {
		mRefreshing = true;
		mHeader.setVisibility(View.VISIBLE);
		// 0 means no refresh time was set, so only the plain text shows.
		mHeader.setText(mRefreshTime == 0 ? "正在刷新..."
				: "正在刷新...  上次更新 " + new SimpleDateFormat("HH:mm").format(new Date(mRefreshTime)));
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		// After any refresh ends, the footer may show even if setFooterReady was never called.
		mFooterReady = true;
		updateFooter();
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("点击加载更多");
	}

	private void startRefresh() {
		if (!mRefreshing && mPullRefreshEnable && mListener != null) {
			showRefreshProgress();
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mLoading && mPullLoadEnable && mListener != null) {
			// Set before calling the listener, so scrolls during the load do not start it again.
			mLoading = true;
			mFooter.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Intercept sees the down even when a child row takes the gesture.
			mDownY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// For example, down at 300 and up at 380 gives 80 > 60, so a refresh starts; position
			// 0 is the header.
			if (mDownY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - mDownY > PULL_DISTANCE) {
				startRefresh();
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		// Passed on, so normal scrolling and row clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// More than header plus footer rows means at least one data row. The sum reaching the
		// total means the footer is in view; with total 12, first 5 and 7 visible, 12 ≥ 12 starts
		// a load.
		if (mAutoLoadMore && mFooterReady && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
