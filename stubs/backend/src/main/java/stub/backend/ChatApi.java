/*
 * Part of the backend stand-in (see BackendServer): friends and friend requests. Refusals carry
 * the app's codes: 3001 request already made, 3003 already friends, 3004 not friends.
 */
package stub.backend;

import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatApi {

	private final BackendServer server;
	private final Store store;
	/** Each user's friends, both ways. */
	private final Map<String, Set<String>> friends = new LinkedHashMap<String, Set<String>>();
	/** Requests waiting: the invited user's id -> the proposers' ids. */
	private final Map<String, Set<String>> requests = new LinkedHashMap<String, Set<String>>();

	ChatApi(BackendServer server) {
		this.server = server;
		this.store = server.store;
	}

	private Set<String> of(Map<String, Set<String>> map, String userId) {
		return map.computeIfAbsent(userId, k -> new LinkedHashSet<String>());
	}

	private boolean areFriends(String a, String b) {
		return of(friends, a).contains(b);
	}

	/** A user as the lists of people read one, with applyId and isFriend as seen by viewer. */
	private Map<String, Object> person(Store.User u, String viewer) {
		Map<String, Object> m = u.info();
		m.put("applyId", u.id);
		m.put("isFriend", viewer != null && areFriends(viewer, u.id) ? "1" : "0");
		return m;
	}

	void register() {
		server.route("chat/searchUser.do", call -> {
			String word = call.get("keyWord");
			List<Object> found = new ArrayList<Object>();
			for (Store.User u : store.users.values()) {
				if (!word.isEmpty() && (u.phone.equals(word) || u.nickName.contains(word))) {
					found.add(person(u, null));
				}
			}
			return ok("userinfo", found);
		});
		server.route("chat/friendApply.do", call -> {
			String from = call.get("proposerId"), to = call.get("invitedId");
			if (store.users.get(from) == null || store.users.get(to) == null || from.equals(to)) {
				return fail("1007");
			}
			if (areFriends(from, to)) {
				return fail("3003");
			}
			return of(requests, to).add(from) ? ok() : fail("3001");
		});
		server.route("chat/queryFriendApplyList.do", call -> {
			String userId = call.get("userId");
			List<Object> list = new ArrayList<Object>();
			for (String from : of(requests, userId)) {
				list.add(person(store.users.get(from), userId));
			}
			return ok("friendListInfo", list);
		});
		server.route("chat/queryFriendApplyNum.do", call -> ok("friendApplyNum", String.valueOf(of(requests, call.get("userId")).size())));
		server.route("chat/agreeFriendApply.do", call -> {
			String userId = call.get("userId"), from = call.get("applyId");
			if (areFriends(userId, from)) {
				return fail("3003");
			}
			if (!of(requests, userId).remove(from)) {
				return fail("1012");
			}
			of(friends, userId).add(from);
			of(friends, from).add(userId);
			of(requests, from).remove(userId);
			return ok();
		});
		server.route("chat/queryFriendList.do", call -> {
			List<Object> list = new ArrayList<Object>();
			for (String id : of(friends, call.get("userId"))) {
				list.add(store.users.get(id).info());
			}
			return ok("friendList", list);
		});
		server.route("chat/queryAlreadyFriend.do", call -> areFriends(call.get("userId"), call.get("friendId"))
				? ok("desc", "3003") : fail("3004"));
		server.route("chat/deletefriend.do", call -> {
			String userId = call.get("userId"), friendId = call.get("friendId");
			if (!of(friends, userId).remove(friendId)) {
				return fail("3004");
			}
			of(friends, friendId).remove(userId);
			return ok();
		});
		server.route("chat/addAddressBookFriend.do", call -> {
			String viewer = call.header("sessionid");
			List<Object> list = new ArrayList<Object>();
			for (String phone : Arrays.asList(call.get("userPhone").replaceAll("[^0-9,]", "").split(","))) {
				Store.User u = store.byPhone(phone);
				if (u != null && !u.id.equals(viewer)) {
					list.add(person(u, viewer));
				}
			}
			return ok("addressList", list);
		});
	}
}
