package com.pelvelio.bangmang.ui.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.authentication.CertificationActivity;
import com.pelvelio.bangmang.ui.personcenter.authentication.CertificationAuditingActivity;
import com.pelvelio.bangmang.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/** Job 21: 小红 sends the two photos of her ID card; the request waits for the auditors. */
public class CertificationTest extends AppTest {

	/** A photo as the camera leaves it. */
	private static void photo(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(Utility.getPath() + "/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void photosUploadedAndRequestAudited() throws Exception {
		BangMangApplication app = BangMangApplication.getInstance_2();
		app.setUserId("1002");
		app.setUserPhone("13800000002");
		final CertificationActivity certification = Robolectric.buildActivity(CertificationActivity.class).setup().get();
		photo("temp.jpg", Color.BLUE);
		photo("temp2.jpg", Color.RED);
		certification.findViewById(R.id.txt_right).performClick();
		assertTrue(StandIns.waitFor(() -> shadowOf(certification).peekNextStartedActivity() != null));
		Intent next = shadowOf(certification).getNextStartedActivity();
		assertEquals(CertificationAuditingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(
				StandIns.post("user/queryuserinfo.do", "userId", "1002", "type", "0"))).getIscredauth());
		assertEquals("1", app.getIsCredauth());
	}
}
