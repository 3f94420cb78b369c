/*
 * Keeps bitmaps in two tiers keyed by a string: an LruCache in memory bounded by bytes, and one
 * compressed file per key in a folder. addBitmapToCache writes both tiers; readers ask the memory
 * tier first and the disk tier second, and a disk read does not put the bitmap back into memory by
 * itself. ImageCacheParams must be filled before the cache is built, since the constructor reads
 * the memory budget only once.
 */
package com.pelvelio.bangmang.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A bitmap cache in memory and in a folder, keyed by the picture's address.
 */
public class ImageCache {

	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize = 1024 * 1024 * 4;
		public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		public int compressQuality = 90;

		public ImageCacheParams(File diskCacheDir) {
			this.diskCacheDir = diskCacheDir;
		}

		/** Lets the memory cache take this share of the app's memory. */
		public void setMemCacheSizePercent(Context context, float percent) {
			// Example: a percent of 0.125 with a 64 MiB heap limit gives a budget of about 8 MiB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}

	private final ImageCacheParams mParams;
	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		mParams = params;
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts entries in bytes, so the budget is a byte total rather than an entry
				// count; a 100x100 bitmap with 400-byte rows counts 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	private File diskFile(String key) {
		return new File(mParams.diskCacheDir, Integer.toHexString(key.hashCode()));
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
		mParams.diskCacheDir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(diskFile(key))) {
			bitmap.compress(mParams.compressFormat, mParams.compressQuality, out);
		} catch (IOException e) {
			// kept in memory only
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		File file = diskFile(key);
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
