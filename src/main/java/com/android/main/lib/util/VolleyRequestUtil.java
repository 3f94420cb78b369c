/*
 * Creates, on the first getInstance, one Volley request queue bound to the application context and
 * an ImageLoader whose cache is an LruCache of bitmaps keyed by URL; every later call returns the
 * same pair, whatever context it passes.
 */
package com.android.main.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader (with a memory cache) for the whole process.
 */
public class VolleyRequestUtil {

	private static VolleyRequestUtil sInstance;
	private final RequestQueue mRequestQueue;
	private final ImageLoader mImageLoader;

	private VolleyRequestUtil(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// The limit is 4 MiB of bitmap bytes, since sizeOf counts each bitmap's row bytes times
		// its height: a 100 x 100 ARGB_8888 bitmap counts 400 x 100 = 40,000.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized VolleyRequestUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VolleyRequestUtil(context);
		}
		return sInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
