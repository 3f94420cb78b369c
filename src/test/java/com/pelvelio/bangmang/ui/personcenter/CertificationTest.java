package com.pelvelio.bangmang.ui.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.Phone;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.authentication.CertificationActivity;
import com.pelvelio.bangmang.ui.personcenter.authentication.CertificationAuditingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 21: a user photographs both sides of the ID card; the request waits for the auditors. */
public class CertificationTest extends AppTest {

	/**
	 * The camera, then the crop app, each writing its picture where the app's intent says (the
	 * camera's file Uri reaches it scanned by the phone's media store, with the file's path). The
	 * crop's output names the app's external cache folder on the phone's storage, which the host
	 * keeps at getExternalCacheDir().
	 */
	static final int CROPPED = 30;

	static void photograph(Activity activity, int button, int color) throws Exception {
		Phone.provide(MediaStore.AUTHORITY, MediaStore.Images.Media.DATA);
		activity.findViewById(button).performClick();
		StandIns.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Phone.picture(photo.getParentFile(), photo.getName(), 64, 40, color);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		String phoneCache = "/sdcard/Android/data/" + activity.getPackageName() + "/cache/";
		String output = ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertTrue(output.startsWith(phoneCache));
		assertTrue(new File(crop.intent.getData().getPath()).exists());
		Phone.picture(activity.getExternalCacheDir(), output.substring(phoneCache.length()), CROPPED, CROPPED, color);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void photosUploadedAndRequestAudited() throws Exception {
		String userId = StandIns.registerUser("13900000021", "cert21");
		BangMangApplication app = BangMangApplication.getInstance_2();
		app.setUserId(userId);
		app.setUserPhone("13900000021");
		final CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class).setup().get();
		photograph(certification, R.id.image_id_upload1, Color.BLUE);
		photograph(certification, R.id.image_id_upload2, Color.RED);
		shadowOf(certification).clearNextStartedActivities(); // the camera and crop apps
		// what the screen shows, and what goes up, is the cropped photo
		assertEquals(CROPPED, certification.findViewById(R.id.image_id_upload1).getBackground().getIntrinsicWidth());
		assertEquals(CROPPED, certification.findViewById(R.id.image_id_upload2).getBackground().getIntrinsicWidth());
		StandIns.tap(certification, "提交");
		assertTrue(StandIns.waitFor(() -> shadowOf(certification).peekNextStartedActivity() != null));
		Intent next = shadowOf(certification).getNextStartedActivity();
		assertEquals(CertificationAuditingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", app.getIsCredauth());
		CertificationAuditingActivity auditing = Robolectric.buildActivity(CertificationAuditingActivity.class, next).setup().get();
		assertTrue(StandIns.screenText(auditing).contains("正在审核中"));
		// the auditors approve it by the time the app next reads the user
		assertEquals("3", JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(
				StandIns.post("user/queryuserinfo.do", "userId", userId, "type", "0"))).getIscredauth());
	}
}
