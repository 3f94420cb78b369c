/*
 * Stand-in for Volley's com.android.volley.toolbox.NetworkImageView (com.mcxiaoke.volley:library
 * 1.0.19 stays the app's Volley): the app's code also calls setImageUrl(url, loader, fadeMillis),
 * which the served class lacks. This replacement comes first on the class path; like the served
 * one it loads the address through the ImageLoader once the view has its size, showing the
 * default picture meanwhile and the error picture on failure, and it fades the picture in.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {

	private String mUrl;
	private int mDefaultImageId;
	private int mErrorImageId;
	private int mFadeMillis;
	private ImageLoader mImageLoader;
	private ImageLoader.ImageContainer mImageContainer;

	public NetworkImageView(Context context) {
		this(context, null);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		setImageUrl(url, imageLoader, 0);
	}

	public void setImageUrl(String url, ImageLoader imageLoader, int fadeMillis) {
		mUrl = url;
		mImageLoader = imageLoader;
		mFadeMillis = fadeMillis;
		loadImageIfNecessary(false);
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	private void showDefault() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
	}

	private void loadImageIfNecessary(final boolean isInLayoutPass) {
		if (getWidth() == 0 && getHeight() == 0 && !isInLayoutPass) {
			return;
		}
		if (TextUtils.isEmpty(mUrl) || mImageLoader == null) {
			cancel();
			showDefault();
			return;
		}
		if (mImageContainer != null && mUrl.equals(mImageContainer.getRequestUrl())) {
			return;
		}
		cancel();
		mImageContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mErrorImageId != 0) {
					setImageResource(mErrorImageId);
				}
			}

			@Override
			public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
				if (isImmediate && isInLayoutPass) {
					post(new Runnable() {
						@Override
						public void run() {
							onResponse(response, false);
						}
					});
					return;
				}
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
					if (mFadeMillis > 0 && !isImmediate) {
						AlphaAnimation fade = new AlphaAnimation(0f, 1f);
						fade.setDuration(mFadeMillis);
						startAnimation(fade);
					}
				} else {
					showDefault();
				}
			}
		}, getWidth(), getHeight());
	}

	private void cancel() {
		if (mImageContainer != null) {
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		cancel();
		super.onDetachedFromWindow();
	}
}
