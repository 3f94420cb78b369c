package com.pelvelio.bangmang.util.local_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.main.lib.util.UploadFileManager;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.home.HomeTaskDetailActivity;
import com.pelvelio.bangmang.ui.issue.IssuseActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.ShowBigImageActivity;
import com.pelvelio.bangmang.widget.photoview.PhotoView;

import org.json.JSONObject;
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
		app.setUserId("1002");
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

		// the album of the task being written
		IssuseActivity issue = Robolectric.buildActivity(IssuseActivity.class, new Intent().putExtra("category", "其他")).setup().get();
		StandIns.tap(issue, "相册");
		ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class,
				StandIns.started(ImgFileListActivity.class)).setup().get();
		StandIns.tap(folders, "Camera (2)");
		ImgsActivity pictures = Robolectric.buildActivity(ImgsActivity.class, StandIns.started(ImgsActivity.class)).setup().get();
		GridView grid = pictures.findViewById(R.id.grid_view);
		grid.getChildAt(0).performClick();
		grid.getChildAt(1).performClick();
		pictures.findViewById(R.id.button3).performClick();
		StandIns.waitFor(() -> chosen.size() == 2);
		assertEquals(2, chosen.size());
		assertTrue(chosen.get(0).endsWith("a.jpg"));
		assertTrue(folders.isFinishing());

		// a task's picture, on the backend, shown big from the task's page
		final String[] url = new String[1];
		UploadFileManager upload = new UploadFileManager("http://203.0.113.10:9091/mobileserver/task/uploadPicOrVideo.do");
		upload.setParams(PostParameter.UploadPicOrVideo(1));
		upload.setOnProgressListener(new UploadFileManager.OnProgressListener() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onFinished(String response) {
				url[0] = response;
			}

			@Override
			public void onFailure(String response) {
			}
		});
		upload.startUploadFile("status", chosen.get(1), 0, 0);
		assertTrue(StandIns.waitFor(() -> url[0] != null));
		StandIns.post("task/insertTask.do", "taskdesc", "帮我看看这幅画", "publisherid", "1002", "paynum", "5",
				"prodctprice", "0", "finishtime", "2099-01-01 12:00:00", "tasklng_lat", "[30.5,114.3]", "taskstatus", "1",
				"tasklabel", "其他", "city", "武汉", "picfileurl", new JSONObject(url[0]).getString("taskList"));
		Taskinfo task = null;
		for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryMyPublishTaskList.do", "userId", "1002"))) {
			if ("帮我看看这幅画".equals(t.getTaskdesc())) {
				task = t;
			}
		}
		HomeTaskDetailActivity detail = Robolectric.buildActivity(HomeTaskDetailActivity.class,
				new Intent().putExtra("taskInfo", task).putExtra("from", "home")).setup().get();
		detail.findViewById(R.id.task_detail_img_one).performClick();
		ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class,
				StandIns.started(ShowBigImageActivity.class)).setup().get();
		assertTrue(StandIns.waitFor(() -> {
			PhotoView image = big.findViewById(R.id.image);
			return image != null && ((ImageView) image).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth() == 90;
		}));
	}
}
