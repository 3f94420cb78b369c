package com.pelvelio.bangmang.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.variable.Variable;
import com.android.volley.toolbox.ImageLoader;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

/**
 * Base of the app's screens: the context, the shared image loader, toasts and navigation. Each
 * screen registers itself with the application, which closes them on exit.
 */
public class BaseActivity extends FragmentActivity {

	protected Context mContext;
	protected ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mImageLoader = VolleyRequestUtil.getInstance(this).getImageLoader();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Variable.WIDTH = metrics.widthPixels;
		Variable.HEIGHT = metrics.heightPixels;
		Variable.DESITY = metrics.density;
		BangMangApplication.getInstance_2().addActivity(this);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void goBack() {
		finish();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String msg) {
		showToast(msg);
	}
}
