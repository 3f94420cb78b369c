package com.pelvelio.bangmang.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.pelvelio.bangmang.ui.main.BangMangApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures: the user's head picture kept as [image folder]/[user id].png, scaling, rotation.
 */
public class ImageTools {

	/** Downloads the head picture in the background and keeps it as the user's local copy. */
	public static void saveUserHead(final String url, final String userId) {
		final String folder = BangMangApplication.getImage_path();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					try (InputStream in = conn.getInputStream()) {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						if (bitmap != null) {
							savePhotoToSDCard(bitmap, folder, userId);
						}
					}
				} catch (IOException e) {
					// no local copy this time; the picture is loaded from the server instead
				}
			}
		}).start();
	}

	/** Whether the folder of head pictures exists. */
	public static boolean judgeUserHeadPicPath(String path) {
		return path != null && new File(path).isDirectory();
	}

	/** Saves the bitmap as [path][name].png, making the folder when needed. */
	public static void savePhotoToSDCard(Bitmap bitmap, String path, String name) {
		if (bitmap == null) {
			return;
		}
		new File(path).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(path, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// nothing kept
		}
	}

	/** Scales the bitmap to exactly width x height. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** How many degrees the camera turned the picture in the file, from its EXIF data. */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(BangMangApplication.getInstance_2().getResources(), bitmap);
	}
}
