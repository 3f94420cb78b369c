package com.android.main.lib.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving bitmaps to files and deleting files.
 */
public class FileHelper {

	/** Writes the bitmap as a JPEG of the given quality; false when the file can't be written. */
	public static boolean savBitmap(Bitmap bitmap, int quality, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}
}
