/*
 * Decodes bitmaps in two passes: a bounds-only pass reads the picture's size,
 * calculateInSampleSize picks a power-of-two shrink from it, and a second pass decodes at that
 * sample size. ImageFetcher extends it and asks for its own width and height.
 */
package com.pelvelio.bangmang.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures sampled down to about the size they are shown at.
 */
public class ImageResizer {

	protected final Context mContext;
	protected final int mImageWidth;
	protected final int mImageHeight;

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		mContext = context;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set the decode returns no bitmap and only fills outWidth and
		// outHeight, which calculateInSampleSize reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap decodeSampledBitmapFromBytes(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** The largest power of two that keeps both sides at least the requested size. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Example: a 1000x800 picture with 200x200 requested; 500x400 passes, 250x200 passes,
		// 125x100 fails, so the result is 4.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
