package com.pelvelio.bangmang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.FriendsDAO;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.MyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 15: 小明 finds 小刚 by his phone and asks; 小刚 agrees and gives him a remark name. */
public class AddFriendsTest extends AppTest {

	private static boolean friends(String a, String b) throws Exception {
		for (FriendInfo f : JsonAnlysis.parseJsonFriendList(StandIns.post("chat/queryFriendList.do", "userId", a))) {
			if (b.equals(f.getFriendId())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void requestIsSentListedAgreedAndRemarked() throws Exception {
		BangMangApplication app = BangMangApplication.getInstance_2();
		app.setUserId("1001");
		AddNewFriendsActivity add = Robolectric.buildActivity(AddNewFriendsActivity.class).setup().get();
		MyViewPager pager = add.findViewById(R.id.order_pager);
		final Fragment search = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		pager.getAdapter().finishUpdate(pager);
		StandIns.waitFor(() -> search.getView() != null);
		((EditText) search.getView().findViewById(R.id.query)).setText("13800000003");
		search.getView().findViewById(R.id.search).performClick();
		assertTrue(StandIns.waitFor(() -> StandIns.screenText(add).contains("小刚")));
		search.getView().findViewById(R.id.add_friend_btn).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				return "1".equals(JsonAnlysis.parseJsonFriendApplyNum(StandIns.post("chat/queryFriendApplyNum.do", "userId", "1003")));
			} catch (Exception e) {
				return false;
			}
		}));

		app.setUserId("1003");
		NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		final ListView list = requests.findViewById(R.id.new_friends_list);
		assertTrue(StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
		assertEquals("小明", ((UserInfo) list.getAdapter().getItem(1)).getNickname());
		list.getAdapter().getView(1, null, list).findViewById(R.id.agree).performClick();
		assertTrue(StandIns.waitFor(() -> {
			try {
				return friends("1003", "1001") && friends("1001", "1003");
			} catch (Exception e) {
				return false;
			}
		}));

		FriendsDAO friendsDao = (FriendsDAO) app.dababases.get(CustomConst.DAO_FRIENDS);
		FriendInfo ming = new FriendInfo();
		ming.setFriendId("1001");
		ming.setNickName("小明");
		friendsDao.saveFriend(ming, "1003");
		ModifyFriendRemarkNameActivity remark = Robolectric.buildActivity(ModifyFriendRemarkNameActivity.class,
				new Intent().putExtra("friendId", "1001").putExtra("nickName", "小明").putExtra("remarkName", "")
						.putExtra("userId", "1003")).setup().get();
		((EditText) remark.findViewById(R.id.edit_nickname)).setText("邻居小明");
		remark.findViewById(R.id.ok_button).performClick();
		assertEquals("邻居小明", friendsDao.queryFriend("1001", "1003").getRemarkName());
	}
}
