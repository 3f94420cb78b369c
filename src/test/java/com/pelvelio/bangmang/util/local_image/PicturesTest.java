package com.pelvelio.bangmang.util.local_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.ShowBigImageActivity;
import com.pelvelio.bangmang.widget.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 24: the phone's picture folders, two pictures chosen and handed back, one shown big. */
public class PicturesTest extends AppTest {

	/** The phone's media store, holding the pictures the test took. */
	public static class PhoneMedia extends ContentProvider {
		public static String[] pictures = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : pictures) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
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

	private static String picture(File dir, String name, int color) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}

	@Test
	public void picturesChosenAndShown() throws Exception {
		BangMangApplication app = BangMangApplication.getInstance_2();
		File camera = new File(app.getCacheDir(), "DCIM/Camera");
		PhoneMedia.pictures = new String[] { picture(camera, "a.jpg", Color.YELLOW), picture(camera, "b.jpg", Color.CYAN) };
		Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
		final List<String> chosen = new ArrayList<String>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				chosen.addAll(intent.getStringArrayListExtra("filepath"));
			}
		}, new IntentFilter(ImgsActivity.SELECT_PHONE_IMAGE));

		Intent ask = new Intent().putExtra("type", 1).putExtra("allow_count", 2).putExtra("max_count", 3);
		ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, ask).setup().get();
		ListView list = folders.findViewById(R.id.folder_list);
		assertEquals("Camera (2)", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		ImgsActivity pictures = Robolectric.buildActivity(ImgsActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
		GridView grid = pictures.findViewById(R.id.grid_view);
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(1, null, grid).performClick();
		pictures.findViewById(R.id.button3).performClick();
		StandIns.waitFor(() -> chosen.size() == 2);
		assertEquals(2, chosen.size());
		assertTrue(chosen.get(0).endsWith("a.jpg"));
		assertTrue(folders.isFinishing());

		ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class,
				new Intent().putExtra("isLocal", true).putExtra("localPath", chosen.get(1))).setup().get();
		assertTrue(StandIns.waitFor(() -> {
			PhotoView image = big.findViewById(R.id.image);
			return image != null && ((ImageView) image).getDrawable() != null;
		}));
	}
}
