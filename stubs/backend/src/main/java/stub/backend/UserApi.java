/*
 * Part of the backend stand-in (see BackendServer): accounts, verify codes and user profiles.
 * Refusals carry the app's codes as desc: 1002 wrong verify code, 1003 phone already registered,
 * 1004 wrong password, 1005 passwords differ, 1007 no such user, 1010 no chat account.
 */
package stub.backend;

import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.ok;

import java.util.HashSet;
import java.util.Set;

final class UserApi {

	private final BackendServer server;
	private final Store store;
	/** "phone|type" pairs whose code was checked by validcode.do and not used yet. */
	private final Set<String> verified = new HashSet<String>();

	UserApi(BackendServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.route("user/getverifycode.do", call -> {
			String phone = call.get("phone");
			boolean known = store.byPhone(phone) != null;
			if ("0".equals(call.get("type")) && known) {
				return fail("1003");
			}
			if (!"0".equals(call.get("type")) && !known) {
				return fail("1007");
			}
			store.sendCode(phone, call.get("type"));
			return ok();
		});
		server.route("user/validcode.do", call -> {
			if (!store.checkCode(call.get("phone"), call.get("type"), call.get("verifyCode"))) {
				return fail("1002");
			}
			verified.add(call.get("phone") + "|" + call.get("type"));
			return ok();
		});
		server.route("user/register.do", call -> {
			String phone = call.get("phone");
			if (!store.checkCode(phone, "0", call.get("verifyCode"))) {
				return fail("1002");
			}
			if (store.byPhone(phone) != null) {
				return fail("1003");
			}
			if (call.get("loginPwd").isEmpty() || !call.get("loginPwd").equals(call.get("confirmPwd"))) {
				return fail("1005");
			}
			Store.User user = store.addUser(phone, call.get("loginPwd"));
			try {
				XmppAccounts.create(user.chatId, user.password);
			} catch (Exception e) {
				store.users.remove(user.id);
				return fail("1010");
			}
			return ok("userInfo", user.info());
		});
		server.route("user/login.do", call -> {
			Store.User user = store.byPhone(call.get("phone"));
			if (user == null) {
				return fail("1007");
			}
			if (!user.password.equals(call.get("password"))) {
				return fail("1004");
			}
			return ok("userInfo", user.info());
		});
		server.route("user/resetpwd.do", call -> {
			Store.User user = store.byPhone(call.get("phone"));
			if (user == null) {
				return fail("1007");
			}
			if (!verified.remove(user.phone + "|1")) {
				return fail("1002");
			}
			return changePassword(user, call.get("newPwd"), call.get("confirmPwd"));
		});
		server.route("user/modifypwd.do", call -> {
			Store.User user = store.users.get(call.get("userId"));
			if (user == null) {
				return fail("1007");
			}
			if (!user.password.equals(call.get("oldPwd"))) {
				return fail("1004");
			}
			return changePassword(user, call.get("newPwd"), call.get("confirmPwd"));
		});
		server.route("user/queryuserinfo.do", call -> {
			Store.User user = store.users.get(call.get("userId"));
			return user == null ? fail("1007") : ok("userInfo", user.info());
		});
	}

	private Object changePassword(Store.User user, String newPwd, String confirmPwd) {
		if (newPwd.isEmpty() || !newPwd.equals(confirmPwd)) {
			return fail("1005");
		}
		try {
			XmppAccounts.changePassword(user.chatId, user.password, newPwd);
		} catch (Exception e) {
			return fail("1010");
		}
		user.password = newPwd;
		return ok("userInfo", user.info());
	}
}
