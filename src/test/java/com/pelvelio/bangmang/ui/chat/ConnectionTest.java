/*
 * Three independent tests of the chat connection's life cycle. The first stores a phone number and
 * MD5-hashed password in the user preferences, broadcasts a connectivity change and waits for the
 * application to log in on its own. The second queues messages from two friends while 小明 is
 * offline, then logs in. It checks the local store, one notification per sender with its text and
 * open intent, and that PresenceService was started. The third closes the XMPP socket twice and
 * each time waits for Smack to reconnect and authenticate.
 */
package com.pelvelio.bangmang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.MessageDAO;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Message.TextMessage;
import com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager;
import com.pelvelio.bangmang.service.xmpp.PresenceService;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;
import com.pelvelio.bangmang.util.string.MD5;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;

/** Job 23: the network comes back and the app logs in again; what waited offline is kept and shown. */
public class ConnectionTest extends AppTest {

	@Test
	public void networkChangeLogsInAgain() {
		BangMangApplication app = BangMangApplication.getInstance_2();
		// commit writes synchronously, so the preferences hold the hashed password before the
		// broadcast is sent.
		app.getSharedPreferences(UserSharePreference.PREFERENCE_NAME, 0).edit()
				.putString("userPhone", "13800000001").putString("password", MD5.Md5("secret1")).commit();
		// Confirms no session exists yet, so the login awaited below can only come from the
		// broadcast.
		assertFalse(app.isHasLogin());
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertTrue(StandIns.waitFor(app::isHasLogin));
		assertEquals("小明", app.getNickName());
	}

	@Test
	public void offlineMessagesArriveAtLogin() throws Exception {
		// 小红 and 小刚 each write while 小明 is offline
		String[][] senders = { { "1002", "secret2", "小红", "你在吗" }, { "1003", "secret3", "小刚", "明天有空吗" } };
		for (String[] sender : senders) {
			XMPPConnection friend = StandIns.phone(sender[0], sender[1], new ArrayList<String>());
			Message waiting = new Message("1001@localhost", Message.Type.chat);
			waiting.setBody(new TextMessage(sender[0], "1001", sender[0], sender[3]).getBody());
			// The subject carries the sender's display name, and the notifications below are
			// looked up by that name.
			waiting.addSubject("message_onwer_name", sender[2]);
			friend.sendPacket(waiting);
			// Disconnecting right after sending leaves each message waiting on the server until
			// 1001 logs in.
			friend.disconnect();
		}

		StandIns.login("13800000001", "secret1");
		BangMangApplication app = BangMangApplication.getInstance_2();
		final MessageDAO messages = (MessageDAO) app.dababases.get(CustomConst.DAO_MESSAGE);
		assertTrue(StandIns.waitFor(() -> messages.queryMessage(1, 10, "1002", "1001").stream()
				.anyMatch(m -> "你在吗".equals(((TextMessage) m).getTextContent()))));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Expects exactly two notifications, one per sender, each found below by that sender's
		// name and id 0.
		assertTrue(StandIns.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2));
		assertEquals(PresenceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// each notification reads its message, and its tap opens the chat with its own sender
		for (String[] sender : senders) {
			Notification notification = shadowOf(notifications).getNotification(sender[2], 0);
			assertEquals(sender[3], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
			// The last of the pending intent's saved intents is taken as the chat screen, and its
			// friendInfo must name this sender.
			assertEquals(sender[0], ((FriendInfo) opens[opens.length - 1].getSerializableExtra("friendInfo")).getChatId());
		}
		Intent[] opens = shadowOf(shadowOf(notifications).getNotification("小红", 0).contentIntent).getSavedIntents();
		SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class, opens[opens.length - 1]).setup().get();
		assertTrue(StandIns.screenText(screen).contains("你在吗"));
	}

	@Test
	public void droppedChatConnectionComesBackLoggedInEachTime() throws Exception {
		StandIns.login("13800000001", "secret1");
		final XMPPConnection connection = MXmppConnectionManager.getInstance().getConnection();
		// Reflection reaches XMPPConnection's private socket so the test can close it underneath
		// the connection.
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		// A second drop checks that reconnecting works again after the first reconnect.
		for (int drop = 0; drop < 2; drop++) {
			((Socket) socket.get(connection)).close(); // the network drops it
			assertTrue(StandIns.waitFor(() -> !connection.isConnected()));
			// Smack tries again after 5 to 15 seconds
			assertTrue(StandIns.waitFor(connection::isAuthenticated) || StandIns.waitFor(connection::isAuthenticated));
			assertTrue(MXmppConnectionManager.getInstance().isLogin());
		}
	}
}
