package com.pelvelio.bangmang.util.local_image;

import android.content.Context;
import android.widget.ImageView;

import com.android.main.lib.util.AsyncImageLoader;

/**
 * Shows pictures of the phone in the picture picker: the default picture first, then the file's
 * picture, decoded in the background at about the cell's size.
 */
public class ImageManager {

	private final Context mContext;

	private ImageManager(Context context) {
		mContext = context;
	}

	public static ImageManager from(Context context) {
		return new ImageManager(context);
	}

	public void displayImage(ImageView imageView, String path, int defaultResId, int width, int height) {
		imageView.setImageResource(defaultResId);
		new AsyncImageLoader(mContext, 0).loadLocalImage(path, imageView, width, height, 0);
	}
}
