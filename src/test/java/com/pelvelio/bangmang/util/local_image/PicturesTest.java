/*
 * Exercises the picture picker and the big-picture viewer. Two pictures in a Camera folder are
 * registered with the phone's media store, then the album is opened from IssuseActivity and
 * ImgFileListActivity and ImgsActivity are walked in turn; the chosen paths come back in a local
 * broadcast caught by a receiver registered beforehand. The second picture is then uploaded with
 * UploadFileManager, a task pointing at the returned picture is created through the backend and
 * looked up in the user's published list, and its first picture is opened from
 * HomeTaskDetailActivity in ShowBigImageActivity.
 */
package com.pelvelio.bangmang.util.local_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.pelvelio.bangmang.testing.Phone;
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
import java.util.ArrayList;
import java.util.List;

/** Job 24: the phone's picture folders, two pictures chosen and handed back, one shown big. */
public class PicturesTest extends AppTest {

	@Test
	public void picturesChosenAndShown() throws Exception {
		BangMangApplication app = BangMangApplication.getInstance_2();
		// This user id matches the publisherid and userId sent to the backend below.
		app.setUserId("1002");
		File camera = new File(app.getCacheDir(), "DCIM/Camera");
		// Both pictures are 90 by 60 in different colors; the width of 90 is what the viewer check
		// at the end looks for.
		Phone.provide(MediaStore.AUTHORITY, MediaStore.Images.Media.DATA, Phone.picture(camera, "a.jpg", 90, 60, Color.YELLOW),
				Phone.picture(camera, "b.jpg", 90, 60, Color.CYAN));
		final List<String> chosen = new ArrayList<String>();
		// The receiver is registered before the picker opens so the broadcast with the chosen
		// paths is not missed.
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
		// The label is the folder name with its picture count, two here.
		StandIns.tap(folders, "Camera (2)");
		ImgsActivity pictures = Robolectric.buildActivity(ImgsActivity.class, StandIns.started(ImgsActivity.class)).setup().get();
		GridView grid = pictures.findViewById(R.id.grid_view);
		// getChildAt counts the grid's current children, so child 0 is a.jpg, as the check below
		// confirms.
		grid.getChildAt(0).performClick();
		grid.getChildAt(1).performClick();
		StandIns.tap(pictures, "确定"); // the title bar's
		// The result of the wait is not asserted; the size check below reports the actual count if
		// it timed out.
		StandIns.waitFor(() -> chosen.size() == 2);
		assertEquals(2, chosen.size());
		assertTrue(chosen.get(0).endsWith("a.jpg"));
		// Confirming also finishes the folder list, so the picker closes back to the task screen.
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
				// The response is a JSON string whose taskList field becomes the task's picfileurl
				// below.
				url[0] = response;
			}

			@Override
			public void onFailure(String response) {
			}
		});
		// The second chosen path, b.jpg, is uploaded.
		upload.startUploadFile("status", chosen.get(1), 0, 0);
		assertTrue(StandIns.waitFor(() -> url[0] != null));
		StandIns.post("task/insertTask.do", "taskdesc", "帮我看看这幅画", "publisherid", "1002", "paynum", "5",
				"prodctprice", "0", "finishtime", "2099-01-01 12:00:00", "tasklng_lat", "[30.5,114.3]", "taskstatus", "1",
				"tasklabel", "其他", "city", "武汉", "picfileurl", new JSONObject(url[0]).getString("taskList"));
		Taskinfo task = null;
		// If several tasks share this description the last one listed wins; if none does, task
		// stays null.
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
		// A width of 90 matches the uploaded picture, so the viewer shows the full image and not a
		// scaled copy.
		assertTrue(StandIns.waitFor(() -> {
			PhotoView image = big.findViewById(R.id.image);
			return image != null && ((ImageView) image).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth() == 90;
		}));
	}
}
