/*
 * Drives a newly registered user's person center through Robolectric, one activity after another.
 * The account is registered first, and its id, nickname and phone are put into the application
 * singleton before any screen is built. Each edit is proven on the backend, not on the screen: the
 * test posts user/queryuserinfo.do and parses the answer with JsonAnlysis inside waitFor, so the
 * app's asynchronous requests have time to land. The nickname travels as an activity result from
 * ReviseUserNicknameActivity back to PersonCenterInfoActivity, and the test delivers that result
 * by hand.
 */
package com.pelvelio.bangmang.ui.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterInfoActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.ReviseUserNicknameActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.TwoDimmensionCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** Job 16: a new user's profile shown and edited (nickname, head picture, gender, signature); the QR code; 小红's profile seen by the user. */
public class ProfileTest extends AppTest {

	@Test
	public void profileShownEditedAndShared() throws Exception {
		// registerUser answers the new account's id, which is used both for the session and for
		// every later query of the record.
		final String id = StandIns.registerUser("13900000016", "pass16");
		BangMangApplication app = BangMangApplication.getInstance_2();
		app.setUserId(id);
		app.setNickName("用户0016");
		app.setUserPhone("13900000016");

		// setup() takes the activity through create, start and resume, so its first requests are
		// already under way when waitFor begins checking the text.
		final PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(center).contains("用户0016")));

		PersonCenterInfoActivity info = Robolectric.buildActivity(PersonCenterInfoActivity.class).setup().get();
		info.findViewById(R.id.nickname).performClick();
		// Robolectric does not start the next activity itself, so the intent the click asked for
		// is taken and used to build the revise screen, carrying whatever extras the info page put
		// in it.
		ShadowActivity.IntentForResult ask = shadowOf(info).getNextStartedActivityForResult();
		ReviseUserNicknameActivity revise = Robolectric.buildActivity(ReviseUserNicknameActivity.class, ask.intent).setup().get();
		((EditText) revise.findViewById(R.id.edit_nickname)).setText("大刚");
		revise.findViewById(R.id.ok_button).performClick();
		// Without this hand-over the info page never receives the revise screen's result intent,
		// and the new nickname would not be sent on from there.
		shadowOf(info).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(revise).getResultIntent());
		// Any exception while posting or parsing counts as false rather than ending the test, so a
		// record that is not yet readable only means "not yet".
		assertTrue(StandIns.waitFor(() -> {
			try {
				UserInfo user = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(
						StandIns.post("user/queryuserinfo.do", "userId", id, "type", "0")));
				return "大刚".equals(user.getNickname());
			} catch (Exception e) {
				return false;
			}
		}));

		// a head picture from the camera, cropped; a gender and a signature
		CertificationTest.photograph(info, R.id.user_head, Color.BLUE);
		StandIns.pause(1000); // the upload's answer refills the page before the user goes on
		info.findViewById(R.id.gender_image).performClick();
		// The gender choice is offered in a dialog, so the tap looks for 男 in that dialog's decor
		// view; the record later holds gender "1", as checked below.
		StandIns.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "男");
		EditText signature = info.findViewById(R.id.edit_signature);
		signature.performLongClick();
		signature.setText("乐于助人");
		StandIns.tap(info, "返回");
		// All three changes must show up in one read of the record; an empty head picture URL
		// means the upload has not reached the backend.
		assertTrue(StandIns.waitFor(() -> {
			try {
				UserInfo user = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(
						StandIns.post("user/queryuserinfo.do", "userId", id, "type", "0")));
				return "1".equals(user.getGender()) && "乐于助人".equals(user.getSignature()) && !user.getHeadPic().isEmpty();
			} catch (Exception e) {
				return false;
			}
		}));
		// The record is read once more outside waitFor, because the head picture URL is needed
		// here; the wait above has already shown that it is not empty.
		UserInfo user = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(
				StandIns.post("user/queryuserinfo.do", "userId", id, "type", "0")));
		// try-with-resources closes the download stream even when decoding or the assertion fails.
		try (InputStream head = new URL(user.getHeadPic()).openStream()) {
			assertEquals(CertificationTest.CROPPED, BitmapFactory.decodeStream(head).getWidth()); // the cropped picture went up
		}

		final TwoDimmensionCodeActivity code = Robolectric.buildActivity(TwoDimmensionCodeActivity.class).setup().get();
		final ImageView qr = code.findViewById(R.id.two_dimension_code);
		// The QR code is set as the view's background; the instanceof test comes first, so the
		// cast is only tried on a BitmapDrawable.
		assertTrue(StandIns.waitFor(() -> qr.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) qr.getBackground()).getBitmap().getWidth() == 240));

		// Another user's page is opened only from the extras userid and type; no session change is
		// needed to view it.
		final OtherPersonCenterInfoActivity other = Robolectric.buildActivity(OtherPersonCenterInfoActivity.class,
				new Intent().putExtra("userid", "1002").putExtra("type", "1")).setup().get();
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(other).contains("小红")));
	}
}
