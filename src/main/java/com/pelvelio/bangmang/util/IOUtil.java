package com.pelvelio.bangmang.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files of the app: its folders by kind, and the path of a picture chosen in the gallery.
 */
public class IOUtil {

	/** The app's folders, each under Utility.getPath(). */
	public enum DOC_FILEPATH {
		K_SEND_IMAGE("send_image");

		private final String folder;

		DOC_FILEPATH(String folder) {
			this.folder = folder;
		}
	}

	public static String documentFilePath(DOC_FILEPATH kind) {
		return Utility.getPath() + kind.folder;
	}

	public static boolean isHasFile(String path) {
		return path != null && new File(path).isFile();
	}

	public boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** The file path of the picture a gallery pick answered with. */
	public static String getPictureSelectedPath(Intent data, Context context) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
