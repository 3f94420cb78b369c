package com.pelvelio.bangmang.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.variable.Variable;
import com.android.volley.toolbox.ImageLoader;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

/**
 * Base of the app's screens: the context, the shared image loader, toasts and navigation. Each
 * screen registers itself with the application, which closes them on exit.
 */
public class BaseActivity extends FragmentActivity {

	protected Context mContext;
	protected ImageLoader mImageLoader;
	// 标题控件
	protected TextView txt_title;
	protected ImageView menu, back;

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

	public void startActivity(Class<?> cls, Bundle extras) {
		startActivity(new Intent(this, cls).putExtras(extras));
	}

	/**
	 * Sets up the title bar of the layout: the back and menu pictures and the title, each hidden
	 * when its resource is 0.
	 */
	protected void initHeaderView(int leftImgRes, int middleTitleRes, int rightImgRes) {
		txt_title = (TextView) findViewById(R.id.txt_title);
		menu = (ImageView) findViewById(R.id.menu);
		back = (ImageView) findViewById(R.id.back);
		if (leftImgRes == 0) {
			back.setVisibility(View.GONE);
		} else {
			back.setImageResource(leftImgRes);
		}
		if (rightImgRes == 0) {
			menu.setVisibility(View.GONE);
		} else {
			menu.setImageResource(rightImgRes);
		}
		if (middleTitleRes == 0) {
			txt_title.setVisibility(View.GONE);
		} else {
			txt_title.setText(middleTitleRes);
		}
		// Empty hook, run after the header is set up.
		operateMIUIStatusBar();
	}

	protected void operateMIUIStatusBar() {
	}

	/** Shows a page of text under a title bar whose back button closes the screen. */
	protected void showTextPage(int titleRes, int textRes) {
		setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.txt_title)).setText(titleRes);
		((TextView) findViewById(R.id.page_text)).setText(textRes);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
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
