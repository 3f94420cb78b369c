/*
 * Runs the settings screens for a freshly registered, logged-in account in one test, in a fixed
 * order. Each screen is reached by tapping its label on SettingsActivity, then built from the
 * intent that StandIns.started answers for that class, so the test follows what the tap asked to
 * start. Outcomes are read from toasts, from a screen finishing, and from the backend itself. The
 * password change comes before logging out, so the final login and chat can use only the new
 * password.
 */
package com.pelvelio.bangmang.ui.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.chat.SendMessageActivity;
import com.pelvelio.bangmang.ui.personcenter.settings.AboutActivity;
import com.pelvelio.bangmang.ui.personcenter.settings.FeedBackActivity;
import com.pelvelio.bangmang.ui.personcenter.settings.ReviseUserLoginPasswordActivity;
import com.pelvelio.bangmang.ui.personcenter.settings.SettingsActivity;
import com.pelvelio.bangmang.ui.personcenter.settings.TheTermsOfServiceActivity;
import com.pelvelio.bangmang.util.string.MD5;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 20: a new user changes the login password, sends feedback, checks the version, reads the terms and logs in again. */
public class SettingsTest extends AppTest {

	@Test
	public void eachScreenDoesWhatItOffers() throws Exception {
		String phone = "13900000020";
		// Registering alone is not enough: the login makes the settings screens act for this
		// account.
		StandIns.registerUser(phone, "old123");
		StandIns.login(phone, "old123");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		StandIns.tap(settings, "修改登录密码");
		ReviseUserLoginPasswordActivity revise = Robolectric.buildActivity(ReviseUserLoginPasswordActivity.class,
				StandIns.started(ReviseUserLoginPasswordActivity.class)).setup().get();
		((EditText) revise.findViewById(R.id.reset_input_old_pwd)).setText("old123");
		((EditText) revise.findViewById(R.id.reset_password)).setText("new456");
		((EditText) revise.findViewById(R.id.confirm_password_again)).setText("new456");
		StandIns.tap(revise, "确定");
		assertTrue(StandIns.waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast())));
		// The backend is asked directly, with the new password hashed by MD5 as the login request
		// takes it, so success does not rest on the toast alone.
		assertEquals("0", JsonAnlysis.parseJsonStatues(StandIns.post("user/login.do", "phone", phone, "password", MD5.Md5("new456"))));

		StandIns.tap(settings, "意见反馈");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, StandIns.started(FeedBackActivity.class)).setup().get();
		((EditText) feedback.findViewById(R.id.edit_feed_back)).setText("希望能按距离排序");
		((EditText) feedback.findViewById(R.id.edit_contact_way)).setText(phone);
		StandIns.tap(feedback, "提交");
		// Feedback shows no result text; the screen finishing itself is the only sign that the
		// submission went through.
		assertTrue(StandIns.waitFor(feedback::isFinishing));

		StandIns.tap(settings, "关于我们");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, StandIns.started(AboutActivity.class)).setup().get();
		assertTrue(StandIns.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		// onScreen answers null when no view shows the text, so this asserts that no update is
		// offered.
		assertNull(StandIns.onScreen(about, "有新版本"));
		StandIns.tap(about, "服务条款");
		TheTermsOfServiceActivity terms = Robolectric.buildActivity(TheTermsOfServiceActivity.class, StandIns.started(TheTermsOfServiceActivity.class)).setup().get();
		assertTrue(StandIns.screenText(terms).contains("服务条款"));

		// the server ended the chat session of the old password: logged out and in again, the user chats
		StandIns.tap(settings, "退出登录");
		// Logging out asks for confirmation in a dialog, so 确定 is tapped inside that dialog's
		// decor view and not on the settings screen.
		StandIns.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		StandIns.login(phone, "new456");
		// The list is filled with what StandIns.phone receives and is read by waitFor on this
		// thread; a copy-on-write list lets both happen without a ConcurrentModificationException.
		List<String> received = new CopyOnWriteArrayList<String>();
		XMPPConnection xiaoHong = StandIns.phone("1002", "secret2", received);
		try {
			// The chat id "1002" must match the account that StandIns.phone connected, or the
			// message would not reach the received list.
			FriendInfo friend = new FriendInfo();
			friend.setNickName("小红");
			friend.setChatId("1002");
			friend.setFriendId("1002");
			SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class,
					new Intent().putExtra("friendInfo", friend)).setup().get();
			EditText input = chat.findViewById(R.id.et_chat_msg);
			input.setText("密码改好了");
			// The keyboard's send action is what sends the message; no send button is pressed.
			input.onEditorAction(EditorInfo.IME_ACTION_SEND);
			assertTrue(StandIns.waitFor(() -> !received.isEmpty()));
		} finally {
			// Disconnecting in finally ends the second connection even when the message never
			// arrives and the assertion fails.
			xiaoHong.disconnect();
		}
	}
}
