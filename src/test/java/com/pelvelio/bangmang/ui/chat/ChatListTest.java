/*
 * Checks 小明's messages tab and friends tab against a friend built entirely through backend posts.
 * A new user named Carl is registered, requests friendship and is accepted by 1001 before 小明 logs
 * in. Two texts sent over Carl's own XMPP connection must produce one recent-chat row with unread
 * count 2 and the same number on the tab badge. The test then filters, long-presses and opens that
 * row, and repeats filtering and deletion on the friends list. Later steps depend on earlier ones;
 * for example, opening the chat is what clears the badge.
 */
package com.pelvelio.bangmang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Message.TextMessage;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.MainActivity;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Job 13: 小明's recent chats, filled by what arrives over XMPP, and his friends: listed, searched, deleted. */
public class ChatListTest extends AppTest {

	@Test
	public void recentChatsAndFriends() throws Exception {
		String carl = StandIns.registerUser("13900000013", "carl13");
		// Sets the nickname "Carl" that the friends tab and its searches match below.
		StandIns.post("user/updateuserinfo.do", "userId", carl, "type", "0", "nickName", "Carl", "gender", "1",
				"signature", "", "commonArea", "");
		StandIns.post("chat/friendApply.do", "proposerId", carl, "invitedId", "1001");
		StandIns.post("chat/agreeFriendApply.do", "userId", "1001", "applyId", carl);
		StandIns.login("13800000001", "secret1");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.tap(main, "点击这里发布任务"); // the first run's guide goes
		StandIns.tap(main, "消息");

		XMPPConnection carlsPhone = StandIns.phone(carl, "carl13", new ArrayList<String>());
		try {
			Chat chat = carlsPhone.getChatManager().createChat("1001@localhost", null);
			// Two messages give an unread count other than 1. The row shows the last text, which
			// is why it is found by "别忘了带伞".
			for (String text : new String[] { "明天见", "别忘了带伞" }) {
				Message message = new Message();
				message.setBody(new TextMessage(carl, "1001", carl, text).getBody());
				chat.sendMessage(message);
			}
			assertTrue(StandIns.waitFor(() -> StandIns.onScreen(main, "别忘了带伞") != null));
		} finally {
			carlsPhone.disconnect();
		}
		View row = StandIns.row(main, "别忘了带伞");
		assertEquals("2", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
		final TextView badge = main.findViewById(R.id.dot_main_1);
		assertTrue(StandIns.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString())));

		// The search box is reached through the row's parent rather than the activity, so it is
		// the one belonging to this list.
		EditText search = ((View) row.getParent()).findViewById(R.id.query);
		// A query matching the sender keeps the row and an unrelated name hides it. Clearing the
		// text restores the full list for the steps below.
		search.setText("carl");
		assertNotNull(StandIns.onScreen(main, "别忘了带伞"));
		search.setText("小红");
		assertNull(StandIns.onScreen(main, "别忘了带伞"));
		search.setText("");

		// a long press offers to delete the chat and opens nothing
		StandIns.longTap(main, "别忘了带伞");
		assertNotNull(StandIns.onScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除聊天记录？"));
		// A null next-started intent shows the long press opened no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		StandIns.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");

		// reading the chat clears its count and the tab's badge
		StandIns.tap(main, "别忘了带伞");
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(carl, ((FriendInfo) open.getSerializableExtra("friendInfo")).getChatId());
		// Building the chat screen from the captured intent is what marks it read, after which the
		// badge is polled until hidden.
		Robolectric.buildActivity(SendMessageActivity.class, open).setup();
		assertTrue(StandIns.waitFor(() -> badge.getVisibility() != View.VISIBLE));

		StandIns.tap(main, "好友");
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(main, "Carl") != null));
		EditText query = ((View) StandIns.row(main, "Carl").getParent()).findViewById(R.id.query);
		// Upper-case "CARL" against the nickname "Carl" shows the friends filter ignores case.
		query.setText("CARL");
		assertNotNull(StandIns.onScreen(main, "Carl"));
		query.setText("小刚");
		assertNull(StandIns.onScreen(main, "Carl"));
		query.setText("");

		StandIns.longTap(main, "Carl");
		StandIns.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除好友");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Deletion is first confirmed on the server, then polled on screen, since the list can
		// refresh after the request returns.
		assertTrue(StandIns.waitFor(() -> {
			try {
				return JsonAnlysis.parseJsonFriendList(StandIns.post("chat/queryFriendList.do", "userId", "1001")).stream()
						.noneMatch(f -> carl.equals(f.getFriendId()));
			} catch (Exception e) {
				return false;
			}
		}));
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(main, "Carl") == null));
	}
}
