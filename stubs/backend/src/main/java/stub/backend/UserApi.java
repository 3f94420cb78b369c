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
			return ok("userInfo", audited(user).info());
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
			return user == null ? fail("1007") : ok("userInfo", audited(user).info(),
					"myPublish", String.valueOf(server.tasks.published(user.id).size()),
					"myApply", String.valueOf(server.tasks.appliedCount(user.id)));
		});
		server.route("user/updateuserinfo.do", call -> {
			Store.User user = store.users.get(call.get("userId"));
			if (user == null) {
				return fail("1007");
			}
			if ("1".equals(call.get("type"))) {
				user.headPic = call.get("headPic");
			} else {
				user.gender = call.get("gender");
				user.nickName = call.get("nickName").isEmpty() ? user.nickName : call.get("nickName");
				user.signature = call.get("signature");
			}
			user.commonArea = call.get("commonArea");
			return ok("userInfo", user.info(), "creditValue", "0");
		});
		server.route("user/updatecommonarea.do", call -> {
			Store.User user = store.users.get(call.get("userId"));
			if (user == null) {
				return fail("1007");
			}
			user.commonArea = call.get("commonArea");
			return ok();
		});
		server.route("user/feedback.do", call -> {
			if (call.get("feedbackText").trim().isEmpty()) {
				return fail("1012");
			}
			store.feedback.add(call.get("userId") + " " + call.get("phone") + " " + call.get("feedbackText"));
			return ok();
		});
		server.route("user/checkversion.do", call -> {
			String latest = System.getProperty("backend.latestVersion", "1.0");
			return ok("isNewVersion", compareVersions(latest, call.get("version")) > 0 ? "1" : "0", "version", latest);
		});
		server.route("user/certauth.do", call -> {
			// the ID photos go to the auditors: isCredauth 1 while they look at them (see audited)
			Store.User user = store.users.get(call.get("userId"));
			if (user == null || call.get("photoFileUrl1").isEmpty() || call.get("photoFileUrl2").isEmpty()) {
				return fail("1012");
			}
			user.idPhotos.clear();
			user.idPhotos.add(call.get("photoFileUrl1"));
			user.idPhotos.add(call.get("photoFileUrl2"));
			user.isCredauth = "1";
			return ok("isCredauth", user.isCredauth);
		});
		server.route("task/qrcodeImg.do", call -> {
			if (call.get("ssId").isEmpty()) {
				return fail("1012");
			}
			return ok("taskList", server.saveUpload("qrcode", call.get("ssId") + ".png", QrCode.png(call.get("ssId"))));
		});
	}

	/** Compares dotted versions number by number: "1.10" is newer than "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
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

	/** The auditors approve a stored certification request (isCredauth 3) when the app next reads its user. */
	private static Store.User audited(Store.User user) {
		if ("1".equals(user.isCredauth)) {
			user.isCredauth = "3";
		}
		return user;
	}
}
