/*
 * Drives the friend-request flow end to end through Robolectric activities and backend posts made
 * with StandIns. 小明 logs in, searches a phone number on the first pager page and sends a request,
 * and the test polls the backend until 1003's pending-request count reads "1". It then checks the
 * address-book tab and logs out through the settings dialog. Next it logs in as 小刚, agrees from
 * the new-friends screen and polls until each user is in the other's friend list. Last, it sets a
 * remark name and sends a message from a separate XMPP login as 1001, so the steps must run in
 * this order.
 */
package com.pelvelio.bangmang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Message.TextMessage;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.Phone;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.MainActivity;
import com.pelvelio.bangmang.ui.personcenter.settings.SettingsActivity;
import com.pelvelio.bangmang.widget.MyViewPager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Job 15: 小明 finds 小刚 by his phone and asks, and sees who of his address book uses the app; 小刚 agrees and gives him a remark name. */
public class AddFriendsTest extends AppTest {

	/**
	 * Asks the backend for a's friend list and reports whether b's id is in it, so an empty list
	 * gives false. It is called in both directions because agreeing must add the pair on each
	 * side. Post or parse exceptions propagate, and the calling lambdas turn them into false so
	 * polling continues.
	 */
	private static boolean friends(String a, String b) throws Exception {
		for (FriendInfo f : JsonAnlysis.parseJsonFriendList(StandIns.post("chat/queryFriendList.do", "userId", a))) {
			if (b.equals(f.getFriendId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ends the current session so the next login starts fresh. It relies on the latest dialog
	 * being the logout confirmation that the tap just opened.
	 */
	private static void logout() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		StandIns.tap(settings, "退出登录");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	@Test
	public void requestIsSentListedAgreedAndRemarked() throws Exception {
		StandIns.login("13800000001", "secret1");
		final AddNewFriendsActivity add = Robolectric.buildActivity(AddNewFriendsActivity.class).setup().get();
		MyViewPager pager = add.findViewById(R.id.order_pager);
		// The first pager page is instantiated by hand and finishUpdate commits it, since its view
		// is not otherwise created here. The wait below then polls until getView is non-null
		// before any field is touched.
		final Fragment search = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		pager.getAdapter().finishUpdate(pager);
		StandIns.waitFor(() -> search.getView() != null);
		((EditText) search.getView().findViewById(R.id.query)).setText("13800000003");
		search.getView().findViewById(R.id.search).performClick();
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(add).contains("小刚")));
		search.getView().findViewById(R.id.add_friend_btn).performClick();
		// The request is sent asynchronously, so the backend's pending count for 1003 is polled
		// until it reads "1". Any exception counts as "not yet".
		assertTrue(StandIns.waitFor(() -> {
			try {
				return "1".equals(JsonAnlysis.parseJsonFriendApplyNum(StandIns.post("chat/queryFriendApplyNum.do", "userId", "1003")));
			} catch (Exception e) {
				return false;
			}
		}));

		// the address-book tab lists the people of the phone's contacts who use the app
		Phone.provide(ContactsContract.AUTHORITY, ContactsContract.CommonDataKinds.Phone.NUMBER, "138 0000 0002");
		StandIns.tap(add, "通讯录");
		StandIns.tap(add, "从手机通讯录添加好友");
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(add, "小红") != null));
		logout();

		StandIns.login("13800000003", "secret3");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.tap(main, "点击这里发布任务"); // the first run's guide goes
		StandIns.tap(main, "消息");
		StandIns.tap(main, "好友");
		StandIns.tap(main, "新的朋友");
		// The tap only records the started intent, so the screen is built from that intent to
		// receive the same extras.
		final NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(requests, "小明") != null));
		View row = StandIns.row(requests, "小明");
		row.performClick(); // the request opens 小明's profile
		// getNextStartedActivity consumes queued intents, so this reads the one started by the row
		// click, since the earlier call already took the NewFriendsActivity intent.
		assertEquals("1001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("userid"));
		row.findViewById(R.id.agree).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				// Both lists must contain the other id before the poll stops; for example, if only
				// 1003's list holds 1001, polling continues.
				return friends("1003", "1001") && friends("1001", "1003");
			} catch (Exception e) {
				return false;
			}
		}));

		// 小刚 gives 小明 a remark name in his contacts; 小明's next message shows under it
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(main, "小明") != null));
		StandIns.longTap(main, "小明");
		StandIns.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改备注");
		ModifyFriendRemarkNameActivity remark = Robolectric.buildActivity(ModifyFriendRemarkNameActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		((EditText) remark.findViewById(R.id.edit_nickname)).setText("邻居小明");
		remark.findViewById(R.id.ok_button).performClick();
		// A second XMPP login as 1001 sends the message as 小明 would from another device. The
		// finally block disconnects it even when the wait fails.
		XMPPConnection mingsPhone = StandIns.phone("1001", "secret1", new ArrayList<String>());
		try {
			Message message = new Message();
			message.setBody(new TextMessage("1001", "1003", "1001", "周末一起打球").getBody());
			mingsPhone.getChatManager().createChat("1003@localhost", null).sendMessage(message);
			StandIns.tap(main, "消息");
			assertTrue(StandIns.waitFor(() -> StandIns.onScreen(main, "周末一起打球") != null));
		} finally {
			mingsPhone.disconnect();
		}
		View chat = StandIns.row(main, "周末一起打球");
		// The row must show the remark entered above in place of the nickname "小明".
		assertEquals("邻居小明", ((TextView) chat.findViewById(R.id.name)).getText().toString());
	}
}
