package com.android.main.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Loads a picture of the phone into an ImageView off the main thread, scaled down to fit the
 * given size, fading it in, and reports when it is done or has failed.
 */
public class AsyncImageLoader {

	public interface loadPercentCallBack {
		void setPercent(int percent);

		void onFailure();
	}

	private final Context mContext;
	private final int mDuration;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private loadPercentCallBack mPercentCallBack;

	public AsyncImageLoader(Context context, int duration) {
		mContext = context;
		mDuration = duration;
	}

	public void setmPercentCallBack(loadPercentCallBack callBack) {
		mPercentCallBack = callBack;
	}

	/** Decodes the file after delayMillis, sampled down to about width x height. */
	public void loadLocalImage(final String path, final ImageView imageView, final int width,
			final int height, final int delayMillis) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, width, height);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							if (mPercentCallBack != null) {
								mPercentCallBack.onFailure();
							}
							return;
						}
						imageView.setImageBitmap(bitmap);
						AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
						fadeIn.setDuration(mDuration);
						imageView.startAnimation(fadeIn);
						if (mPercentCallBack != null) {
							mPercentCallBack.setPercent(100);
						}
					}
				}, delayMillis);
			}
		}).start();
	}

	public static Bitmap decode(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (width > 0 && height > 0
				&& (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
