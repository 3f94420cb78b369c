/*
 * Gives each library fragment, in onCreate, its host activity as context, an inflater built from
 * it and the process-wide Volley image loader, so subclasses can inflate views and load pictures
 * without looking these up; showToast shows short toasts on that context.
 */
package com.android.main.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;

/**
 * Fragment base of the library: the context, the inflated content view, the shared image loader
 * and toasts.
 */
public class BaseLibFragment extends Fragment {

	protected final String TAG = getClass().getSimpleName();
	protected Context mContext;
	protected View mContentView;
	protected LayoutInflater mInflater;
	protected ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields stay null until onCreate has run, so subclasses should read them from
		// onCreate onward.
		mContext = getActivity();
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = VolleyRequestUtil.getInstance(mContext).getImageLoader();
	}

	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}
}
