package com.pelvelio.bangmang.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * What the phone holds beside the app: its pictures, and the content providers (media store,
 * contacts) that answer the app's queries with one column of rows each. Like a phone's media
 * store, the provider also scans a file that it is handed, giving it a content Uri whose path is
 * the file's.
 */
public final class Phone {

	private static final Map<String, String[]> COLUMNS = new HashMap<String, String[]>();

	private Phone() {
	}

	/** The provider of the authority answers every query with the rows, in one column. */
	public static void provide(String authority, String column, String... rows) {
		String[] table = new String[rows.length + 1];
		table[0] = column;
		System.arraycopy(rows, 0, table, 1, rows.length);
		COLUMNS.put(authority, table);
		Robolectric.setupContentProvider(Rows.class, authority);
	}

	/** A picture the camera took: a JPEG of one colour; answers its path. */
	public static String picture(File dir, String name, int width, int height, int color) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}

	public static class Rows extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] table = COLUMNS.get(uri.getAuthority());
			MatrixCursor cursor = new MatrixCursor(new String[] { table[0] });
			for (int i = 1; i < table.length; i++) {
				cursor.addRow(new Object[] { table[i] });
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if ("scan_file".equals(method)) {
				out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content")
						.authority(MediaStore.AUTHORITY).path(arg).build());
			}
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
