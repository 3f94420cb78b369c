/*
 * Converts between files or bitmaps and Base64 text with the platform Base64 codec; encoding uses
 * NO_WRAP, so the text has no line breaks. Bitmaps are sent as JPEG at quality 80, so a round trip
 * loses transparency and some detail.
 */
package com.pelvelio.bangmang.util.string;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Base64 text of files and bitmaps, as chat messages carry voice and thumbnails.
 */
public class Base64Util {

	public static String encodeBase64File(String path) throws IOException {
		return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
	}

	public static void decoderBase64File(String base64, String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// FileOutputStream creates or truncates the file, so the decoded bytes replace
			// anything already at path.
			out.write(Base64.decode(base64, Base64.DEFAULT));
		}
	}

	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap stringToBitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
