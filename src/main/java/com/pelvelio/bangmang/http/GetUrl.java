/*
 * Builds full GET request URLs for the mobile server's user, chat and task endpoints by appending
 * the given values to a fixed path and fixed query keys. Each method writes its result into the
 * shared static back_url and then returns it. Callers should use the return value, because the
 * field holds only the most recently built URL. Nothing is sent from here; the caller makes the
 * request. Two of the builders also log the URL they produce.
 */
package com.pelvelio.bangmang.http;

import android.util.Log;

public class GetUrl {

	/**
	 * Scratch holder that every builder overwrites. Reading it later gives whichever URL was built
	 * last, not the one from a given call.
	 */
	private static String back_url;

	/**
	 * Builds the request for sending a verification code. For example, phone "123" and type "1"
	 * give the query phone=123&type=1.
	 */
	public static String getVerifycode(String phone, String type) {

		back_url = "http://203.0.113.10:9091/mobileserver/user/getverifycode.do?phone="
				+ phone + "&type=" + type;

		return back_url;

	}

	/**
	 * Checks a received code. It sends the same phone and type as getVerifycode, plus the code
	 * under the key verifyCode.
	 */
	public static String Verifycode(String phone, String type,
			String verifycode) {

		back_url = "http://203.0.113.10:9091/mobileserver/user/validcode.do?phone="
				+ phone + "&type=" + type + "&verifyCode=" + verifycode;

		return back_url;

	}

	/**
	 * Both phone and password go into the query string of a GET URL.
	 */
	public static String Login(String phone, String password) {

		back_url = "http://203.0.113.10:9091/mobileserver/user/login.do?phone="
				+ phone + "&password=" + password;

		return back_url;

	}

	/**
	 * Reset by phone number; both the new password and its confirmation are sent.
	 */
	public static String RestPwd(String phone, String newPwd,
			String confirmPwd) {

		back_url = "http://203.0.113.10:9091/mobileserver/user/resetpwd.do?phone="
				+ phone + "&newPwd=" + newPwd + "&confirmPwd=" + confirmPwd;

		return back_url;

	}

	/**
	 * Changes the password of a known user by userId and old password. It builds exactly the same
	 * modifypwd.do URL as ReviseUserLoginPass.
	 */
	public static String SettingsRestPwd(String userId, String oldPwd,
			String newPwd, String confirmPwd) {

		back_url = "http://203.0.113.10:9091/mobileserver/user/modifypwd.do?userId="
				+ userId
				+ "&oldPwd="
				+ oldPwd
				+ "&newPwd="
				+ newPwd
				+ "&confirmPwd=" + confirmPwd;

		return back_url;

	}

	/**
	 * Targets searchUser.do and sends the keyword under the key keyWord.
	 */
	public static String AddFriend(String keyword) {

		back_url = "http://203.0.113.10:9091/mobileserver/chat/searchUser.do?keyWord="
				+ keyword;

		return back_url;

	}

	/**
	 * The applying user goes under proposerId and the invited user under invitedId.
	 */
	public static String Friend_Apply(String proposerid, String invitedid) {

		back_url = "http://203.0.113.10:9091/mobileserver/chat/friendApply.do?proposerId="
				+ proposerid + "&invitedId=" + invitedid;

		return back_url;

	}

	/**
	 * Returns the URL for the full list of pending friend applications, while queryFriendApplyNum
	 * asks only for their count.
	 */
	public static String QueryFriendApplyList(String userid) {

		back_url = "http://203.0.113.10:9091/mobileserver/chat/queryFriendApplyList.do?userId="
				+ userid;

		return back_url;

	}

	public static String queryFriendApplyNum(String userid) {

		back_url = "http://203.0.113.10:9091/mobileserver/chat/queryFriendApplyNum.do?userId="
				+ userid;

		return back_url;

	}

	public static String QueryFriendList(String userid) {

		back_url = "http://203.0.113.10:9091/mobileserver/chat/queryFriendList.do?userId="
				+ userid;

		return back_url;

	}

	/**
	 * The user agreeing and the id of the application both go into the request.
	 */
	public static String AgreeFriendApply(String userid, String applyid) {

		back_url = "http://203.0.113.10:9091/mobileserver/chat/agreeFriendApply.do?userId="
				+ userid + "&applyId=" + applyid;

		return back_url;

	}

	/**
	 * The phone number is sent under the lowercase key userphone.
	 */
	public static String AddAddressBookFriend(String userphone) {

		back_url = "http://203.0.113.10:9091/mobileserver/chat/addAddressBookFriend.do?userphone="
				+ userphone;

		return back_url;

	}

	public static String QueryUserinfo(String userId, String type) {

		back_url = "http://203.0.113.10:9091/mobileserver/user/queryuserinfo.do?userId="
				+ userId + "&type=" + type;

		return back_url;

	}

	/**
	 * Builds the URL for the user's task record, then logs it at info level under the tag mTest
	 * before returning it.
	 */
	public static String QueryMyPublishAndMyApply(String userId) {

		back_url = "http://203.0.113.10:9091/mobileserver/task/queryUserTaskRecord.do?userId="
				+ userId;

		Log.i("mTest", back_url);
		return back_url;

	}

	public static String ReviseUserLoginPass(String userId, String oldPwd,
			String newPwd, String confirmPwd) {

		back_url = "http://203.0.113.10:9091/mobileserver/user/modifypwd.do?userId="
				+ userId
				+ "&oldPwd="
				+ oldPwd
				+ "&newPwd="
				+ newPwd
				+ "&confirmPwd=" + confirmPwd;

		return back_url;

	}

	public static String QueryMyPublishTaskList(String userId) {

		back_url = "http://203.0.113.10:9091/mobileserver/task/queryMyPublishTaskList.do?userId="
				+ userId;
		return back_url;

	}

	public static String QueryMyApplyTaskList(String userId) {

		back_url = "http://203.0.113.10:9091/mobileserver/task/queryMyApplyTaskList.do?userId="
				+ userId;
		Log.i("mTest", back_url);
		return back_url;

	}

	/**
	 * Keyed by taskId rather than userId, unlike the other task queries.
	 */
	public static String QueryApplyNumList(String taskId) {

		back_url = "http://203.0.113.10:9091/mobileserver/task/queryApplyNumList.do?taskId="
				+ taskId;

		return back_url;

	}

	public static String QueryNeedApplyTaskList(String userId) {

		back_url = "http://203.0.113.10:9091/mobileserver/task/queryNeedApplyTaskList.do?userId="
				+ userId;

		return back_url;

	}

	/**
	 * Paged query: pageNum comes first and userId second. For example, pageNum "2" and userId "7"
	 * give pageNum=2&userId=7. No page size is sent.
	 */
	public static String Query_FiveTaskList(String pageNum, String userId) {

		back_url = "http://203.0.113.10:9091/mobileserver/task/queryFiveTaskList.do?pageNum="
				+ pageNum + "&userId=" + userId;

		return back_url;

	}

	/**
	 * Same paging pattern as Query_FiveTaskList, limited to tasks the user published.
	 */
	public static String Query_FiveMyPublishTaskList(String pageNum,
			String userId) {

		back_url = "http://203.0.113.10:9091/mobileserver/task/queryFiveMyPublishTaskList.do?pageNum="
				+ pageNum + "&userId=" + userId;

		return back_url;

	}

	/**
	 * Same paging pattern again, limited to tasks the user applied for.
	 */
	public static String Query_FiveMyApplyTaskList(String pageNum, String userId) {

		back_url = "http://203.0.113.10:9091/mobileserver/task/queryFiveMyApplyTaskList.do?pageNum="
				+ pageNum + "&userId=" + userId;

		return back_url;

	}

}
