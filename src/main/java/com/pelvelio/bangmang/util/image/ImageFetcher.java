/*
 * Shows remote pictures in ImageViews in three steps: the memory cache on the calling thread, then
 * on a new background thread the disk cache or an HTTP download sampled down to the fetcher's
 * width and height, then the result posted back to the main thread. The view's tag holds the
 * address it should show, so a late result for an address the view no longer shows is dropped.
 * setImageCache, setLoadingImage and setImageFadeIn take effect only for later loadImage calls;
 * without a cache every load downloads again.
 */
package com.pelvelio.bangmang.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.pelvelio.bangmang.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads pictures from their addresses into ImageViews: from the cache when it has them, else
 * downloaded in the background, shown with the loading picture meanwhile.
 */
public class ImageFetcher extends ImageResizer {

	/**
	 * Bound to the main looper, so the bitmap is set on the UI thread whichever thread ran the
	 * download.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ImageCache mImageCache;
	private int mLoadingImage;
	private boolean mFadeIn;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeIn = fadeIn;
	}

	public void loadImage(final String url, final ImageView imageView) {
		// the view now shows this address, so a download started for an earlier one is not shown
		imageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(mLoadingImage);
			return;
		}
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(mLoadingImage);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null bitmap leaves the loading picture in place, and a tag changed by
						// a later loadImage means the view was reused for another address.
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
							if (mFadeIn) {
								AlphaAnimation fade = new AlphaAnimation(0f, 1f);
								fade.setDuration(Config.IMAGE_FADE_IN_DURATION);
								imageView.startAnimation(fade);
							}
						}
					}
				});
			}
		}).start();
	}

	private Bitmap fetch(String url) {
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromDiskCache(url);
		if (bitmap == null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try (InputStream in = conn.getInputStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					bitmap = decodeSampledBitmapFromBytes(out.toByteArray(), mImageWidth, mImageHeight);
				}
			} catch (IOException e) {
				// Any connection or read failure yields null, so the view keeps showing the
				// loading picture.
				return null;
			}
		}
		// Disk hits pass through here too, which puts them into the memory cache so the next
		// loadImage finds them without a thread.
		if (bitmap != null && mImageCache != null) {
			mImageCache.addBitmapToCache(url, bitmap);
		}
		return bitmap;
	}
}
