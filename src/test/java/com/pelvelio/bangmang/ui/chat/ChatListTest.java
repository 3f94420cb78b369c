package com.pelvelio.bangmang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.RecentContactDao;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Message.TextMessage;
import com.pelvelio.bangmang.model.RecentContact;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.MyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: 小明's recent chats with their unread counts, and his friends: listed, searched, deleted. */
public class ChatListTest extends AppTest {

	private static Fragment page(ChatActivity chat, int position) {
		MyViewPager pager = chat.findViewById(R.id.chat_view_pager);
		Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		pager.getAdapter().finishUpdate(pager);
		StandIns.waitFor(() -> fragment.getView() != null);
		return fragment;
	}

	@Test
	public void recentChatsAndFriends() throws Exception {
		StandIns.post("chat/friendApply.do", "proposerId", "1002", "invitedId", "1001");
		StandIns.post("chat/agreeFriendApply.do", "userId", "1001", "applyId", "1002");
		BangMangApplication app = BangMangApplication.getInstance_2();
		app.setUserId("1001");
		app.setChatId("u1001");
		RecentContactDao recent = (RecentContactDao) app.dababases.get(CustomConst.DAO_RECENTCONTACT);
		recent.updateRecentContactByNewMessage(new TextMessage("u1002", "u1001", "u1001", "明天见"), "u1001", "u1002", "小红", "", false);
		recent.updateRecentContactByNewMessage(new TextMessage("u1002", "u1001", "u1001", "别忘了带伞"), "u1001", "u1002", "小红", "", false);

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		ListView history = page(chat, 0).getView().findViewById(R.id.list);
		RecentContact row = (RecentContact) history.getAdapter().getItem(1);
		assertEquals("别忘了带伞", row.getLastMessage());
		assertEquals(2, row.getUnreadCount());
		assertEquals("2", ((TextView) history.getAdapter().getView(1, null, history).findViewById(R.id.unread_msg_number)).getText().toString());

		final ContactlistFragment contacts = (ContactlistFragment) page(chat, 1);
		final ListView friends = contacts.getView().findViewById(R.id.list);
		contacts.onRefresh(); // pulled down
		assertTrue(StandIns.waitFor(() -> shown(friends, "小红")));
		EditText query = friends.getAdapter().getView(1, null, friends).findViewById(R.id.query); // the search bar, below the pull-to-refresh header
		query.setText("小刚");
		assertTrue(StandIns.waitFor(() -> !shown(friends, "小红")));
		query.setText("");
		assertTrue(StandIns.waitFor(() -> shown(friends, "小红")));
		friends.getOnItemLongClickListener().onItemLongClick(friends, null, position(friends, "小红"),
				friends.getAdapter().getItemId(position(friends, "小红")));
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_girl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				return JsonAnlysis.parseJsonFriendList(StandIns.post("chat/queryFriendList.do", "userId", "1001")).stream()
						.noneMatch(f -> "1002".equals(f.getFriendId()));
			} catch (Exception e) {
				return false;
			}
		}));
		assertTrue(StandIns.waitFor(() -> !shown(friends, "小红")));
		assertFalse(shown(friends, "小红"));
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof FriendInfo && name.equals(((FriendInfo) item).getNameForShow())) {
				return i;
			}
		}
		return -1;
	}

	private static boolean shown(ListView list, String name) {
		return list.getAdapter() != null && position(list, name) >= 0;
	}
}
