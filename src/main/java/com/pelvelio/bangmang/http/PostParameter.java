/*
 * Builds the string-keyed parameter maps for the app's HTTP requests: each public static method
 * puts its arguments under the key names the server side reads and returns the map. Each builder
 * assigns a new HashMap to the shared static field, fills it and returns that instance, so a map
 * already returned is not altered by later calls. Most builders copy their arguments unchanged,
 * null included, since HashMap accepts null values; a few translate codes, read the common area
 * from the application object or turn a list into JSON. HashMap keeps no insertion order, so the
 * order of the put calls does not fix the order the parameters are sent in.
 */
package com.pelvelio.bangmang.http;

import android.text.TextUtils;
import android.util.Log;

import com.pelvelio.bangmang.ui.main.BangMangApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PostParameter {
	// 视频
	public static final int UP_VIDEO = 1;
	/**
	 * Together with UP_VIDEO these codes pick the status string in UploadPicOrVideo; the
	 * two-argument overload only recognises UP_HEAD and UP_USERCARD.
	 */
	public static final int UP_PIC = 2;
	public static final int UP_HEAD = 3;
	public static final int UP_USERCARD = 4;
	/**
	 * Every builder reassigns this field at its start, so it points at the map from the latest
	 * call; callers work with the returned reference, not with this field.
	 */
	private static HashMap<String, String> requestHashMap;

	/**
	 * Unlike the other builders, the common area is not passed in but read from the application
	 * instance at call time, so it reflects whatever value that object holds when the map is
	 * built.
	 */
	public static HashMap<String, String> Update_UserInfo(String userId,String type,String headPic,String gender,String nickName, String signature)
	{
		requestHashMap = new HashMap<String, String>();
		// Logs the common area at info level under the tag "mTest" on every call.
		String commonArea = BangMangApplication.getInstance_2().getCommonArea();
		Log.i("mTest", "commonArea======"+commonArea);
		requestHashMap.put("userId", userId);
		requestHashMap.put("type", type);
		requestHashMap.put("headPic", headPic);
		requestHashMap.put("gender", gender);
		requestHashMap.put("nickName", nickName);
		requestHashMap.put("signature", signature);
		// TextUtils.isEmpty is true for both null and "", so a missing common area is sent as an
		// empty string instead of a null value.
		requestHashMap.put("commonArea", commonArea == null || TextUtils.isEmpty(commonArea) ? "" : commonArea);
		return requestHashMap;
	}
	/**
	 * 注册
	 */
	public static HashMap<String, String> Register(String phone, String loginPwd,
			String confirmPwd, String verifycode, String phoneModel,String ip,String phoneImei, String phoneSys,
			String phoneVersion, String attribution, String MSISDN,
			String position, String channelID, String uuID,String invitationCode) 
	{
		// The key is "verifyCode" with a capital C even though the parameter is verifycode; keys
		// are case-sensitive and must keep the exact spelling the server reads.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("phone", phone);
		requestHashMap.put("loginPwd", loginPwd);
		requestHashMap.put("confirmPwd", confirmPwd);
		requestHashMap.put("verifyCode", verifycode);
		requestHashMap.put("phoneModel", phoneModel);
		requestHashMap.put("phoneImei", phoneImei);
		requestHashMap.put("phoneVersion", phoneVersion);
		requestHashMap.put("phoneSys", phoneSys);
		requestHashMap.put("attribution", attribution);
		requestHashMap.put("MSISDN", MSISDN);
		requestHashMap.put("position", position);
		requestHashMap.put("channelID", channelID);
		requestHashMap.put("uuID", uuID);
		requestHashMap.put("ip", ip);
		requestHashMap.put("invitationCode", invitationCode);
		return requestHashMap;
	}

	/**
	 * 上传图片或者上传视频
	 */
	public static HashMap<String, String> UploadPicOrVideo(int status) 
	{
		requestHashMap = new HashMap<String, String>();
		// Stays empty for any status other than the four UP_ constants, so an unknown code still
		// produces a "status" entry with value ""; UploadPicOrVideo(UP_PIC), that is 2, yields
		// {status=adrpic}.
		String str = "";
		switch (status) {
		case UP_HEAD:
			str = "adruserHead";
			break;

		case UP_PIC:
			str = "adrpic";
			break;

		case UP_USERCARD:
			str = "adrusercard";
			break;
			
		case UP_VIDEO:
			str = "adrvideo";
			break;

		default:
			break;
		}
		requestHashMap.put("status", str);
		return requestHashMap;
	}
	
	public static HashMap<String, String> UploadChatHistory(String userId) 
	{
		requestHashMap = new HashMap<String, String>();
		// A null or empty userId is replaced by "unKnown", so the status always has text after the
		// slash; for userId "42" it is "chathistory/42".
		requestHashMap.put("status", "chathistory/"+(TextUtils.isEmpty(userId) ? "unKnown" : userId));
		return requestHashMap;
	}
	
	/**
	 * Per-user variant: only UP_HEAD and UP_USERCARD map to a status string here, so UP_PIC or
	 * UP_VIDEO give status "", and the user id is added as well.
	 */
	public static HashMap<String, String> UploadPicOrVideo(int status,String userId) 
	{
		requestHashMap = new HashMap<String, String>();
		String str = "";
		switch (status) {
		case UP_HEAD:
			str = "adruserHead";
			break;

		case UP_USERCARD:
			str = "adrusercard";
			break;
			
		default:
			break;
		}
		requestHashMap.put("status", str);
		// The user id doubles as the "headpath" value and is not checked, so a null id is stored
		// as a null value.
		requestHashMap.put("headpath", userId);
		return requestHashMap;
	}


	/**
	 * 查询任务详情
	 */
	public static HashMap<String, String> QeryTaskInfo(String taskid) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid", taskid);
		return requestHashMap;
	}
	/**
	 * 查询二维码
	 */
	public static HashMap<String, String> GetTwoDimensionCode(String ssId) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("ssId", ssId);
		return requestHashMap;
	}
	/**
	 * 根据用户当前经纬度定位查询Task
	 */
	public static HashMap<String, String> QueryTaskByLngLatList(String lat,
			String lng, String currpage, String publisherid) 
	{
		// Coordinates and page number arrive as strings and are stored untouched; no parsing or
		// range check happens here.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("lat", lat);
		requestHashMap.put("lng", lng);
		requestHashMap.put("currpage", currpage);
		requestHashMap.put("publisherid", publisherid);
		return requestHashMap;
	}

	/**
	 * 插入一条任务
	 */
	public static HashMap<String, String> InsertTask(String taskdesc,
			String publisherid, String receiptorid, String paynum,
			String finishtime, String tasklng_lat, String finishtask_lng_lat,
			String taskstatus, String tasklabel, String audiofileurl,
			String picfileurl, String prodctprice,List userinfo,String city,String couponstate,String coupondollor,
			String couponId) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskdesc", taskdesc);
		requestHashMap.put("publisherid", publisherid);
		requestHashMap.put("receiptorid", receiptorid);
		requestHashMap.put("paynum", paynum);
		requestHashMap.put("finishtime", finishtime);
		requestHashMap.put("tasklng_lat", tasklng_lat);
		requestHashMap.put("finishtask_lng_lat", finishtask_lng_lat);
		requestHashMap.put("taskstatus", taskstatus);
		requestHashMap.put("tasklabel", tasklabel);
		requestHashMap.put("audiofileurl", audiofileurl);
		requestHashMap.put("picfileurl", picfileurl);
		requestHashMap.put("prodctprice", prodctprice);
		// The only value that is not a plain argument string: the list is converted to a JSON
		// string by JsonAnlysis.objectToJsonStr before being stored, so the server receives it as
		// one text field.
		requestHashMap.put("userinfo", JsonAnlysis.objectToJsonStr(userinfo));
		requestHashMap.put("city", city);
		requestHashMap.put("couponstate",couponstate);
		requestHashMap.put("coupondollor", coupondollor);
		requestHashMap.put("couponId", couponId);
		return requestHashMap;
	}

	/**
	 * 上传任务修改状态
	 */
	public static HashMap<String, String> UploadTaskStatus(String taskid,
			String newstatus, String oldstatus) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid", taskid);
		requestHashMap.put("newstatus", newstatus);
		requestHashMap.put("oldstatus", oldstatus);
		return requestHashMap;
	}

	/**
	 * 上传申请重任务
	 */
	public static HashMap<String, String> InsertTaskApply(String taskid,
			String receiptorid, String isexecutor,String publisherid) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid", taskid);
		requestHashMap.put("receiptorid", receiptorid);
		requestHashMap.put("isexecutor", isexecutor);
		requestHashMap.put("publisherid", publisherid);
		return requestHashMap;
	}

	/**
	 * 查询任务申请人数
	 */
	public static HashMap<String, String> QueryApplyNum(String taskId) 
	{
		// This builder uses "taskId" while QeryTaskInfo and QueryEvaluation use "taskid"; because
		// keys are case-sensitive, each builder must keep its own spelling.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskId", taskId);
		return requestHashMap;
	}
	/**
	 * 查询用户是否已经是好友
	 */
	public static HashMap<String, String> QueryAlreadyFriend(String userId,String friendId) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userId", userId);
		requestHashMap.put("friendId", friendId);
		return requestHashMap;
	}
	/**
	 * 删除好友关系
	 */
	public static HashMap<String, String> DelFriend(String userId,String friendId) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userId", userId);
		requestHashMap.put("friendId", friendId);
		return requestHashMap;
	}

	/**
	 * 查询任务申请列表
	 */
	public static HashMap<String, String> QueryTaskApplyList(String taskid,
			String currpage) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid", taskid);
		requestHashMap.put("currpage", currpage);
		return requestHashMap;
	}

	/**
	 * 根据条件查询任务
	 */
	public static HashMap<String, String> Query_TaskByWhereList(
			String publisherid, String paynum, String tasklabel,
			String finishtime, String maxdistance, String currpage, String lat,
			String lng) 
	{
		// Turns the filter choice codes "0" to "3" for pay, label and finish time into the values
		// the query expects, and adds the distance filter only when it can be applied.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("publisherid", publisherid);
		String tmpPaynum = "";
		// Pay choices map "0"→"0", "1"→"110", "2"→"120", "3"→"220"; any other input, null
		// included, leaves paynum as "", and calling equals on the literal keeps a null paynum
		// from throwing.
		if ("0".equals(paynum)) {
			tmpPaynum = "0";
		} else if ("1".equals(paynum)) {
			tmpPaynum = "110";
		} else if ("2".equals(paynum)) {
			tmpPaynum = "120";
		} else if ("3".equals(paynum)) {
			tmpPaynum = "220";
		}
		requestHashMap.put("paynum", tmpPaynum);
		// Label codes "1" to "3" become fixed Chinese label texts; "0" and any unknown code fall
		// back to "0", whereas paynum falls back to "".
		String tmpTaskLabel = "0";
		if ("0".equals(tasklabel)) {
			tmpTaskLabel = "0";
		} else if ("1".equals(tasklabel)) {
			tmpTaskLabel = "派送";
		} else if ("2".equals(tasklabel)) {
			tmpTaskLabel = "代购";
		} else if ("3".equals(tasklabel)) {
			tmpTaskLabel = "其他";
		}
		requestHashMap.put("tasklabel", tmpTaskLabel);
		// The finish-time filter is based on the current device time: choice "1", "2" or "3" adds
		// 30, 60 or 120 minutes and formats the result as yyyy-MM-dd HH:mm:ss; at 23:40:00, choice
		// "2" gives the next day's date with 00:40:00, because Calendar.add carries into the date.
		Calendar now = Calendar.getInstance();
		SimpleDateFormat mFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// "0" and any unrecognised code send "0" instead of a timestamp.
		String tmpFinishtime = "0";
		if ("0".equals(finishtime)) {
			tmpFinishtime = "0";
		} else if ("1".equals(finishtime)) {
			now.add(Calendar.MINUTE, 30);
			tmpFinishtime = mFormatter.format(now.getTimeInMillis());
		} else if ("2".equals(finishtime)) {
			now.add(Calendar.MINUTE, 60);
			tmpFinishtime = mFormatter.format(now.getTimeInMillis());
		} else if ("3".equals(finishtime)) {
			now.add(Calendar.MINUTE, 120);
			tmpFinishtime = mFormatter.format(now.getTimeInMillis());
		}
		requestHashMap.put("finishtime", tmpFinishtime);
		requestHashMap.put("currpage", currpage);
		// The distance filter needs all three values: if any of maxdistance, lat or lng is null,
		// empty or "0", none of the three keys is added, so the request carries no location filter
		// rather than a partial one.
		if (!TextUtils.isEmpty(maxdistance) && !"0".equals(maxdistance)
				&& !TextUtils.isEmpty(lat) && !"0".equals(lat)
				&& !TextUtils.isEmpty(lng) && !"0".equals(lng)) {
			requestHashMap.put("maxdistance", maxdistance);
			requestHashMap.put("lat", lat);
			requestHashMap.put("lng", lng);
		}
		return requestHashMap;
	}

	/**
	 * 获取任务申请状态
	 */
	public static HashMap<String, String> TaskApplyStatus(String taskid,
			String receiptorid) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid", taskid);
		requestHashMap.put("receiptorid", receiptorid);
		return requestHashMap;
	}

	/**
	 * 发布投诉信息
	 */
	public static HashMap<String, String> InsertTaskComplaint(String taskid,
			String comuserid, String comphone, String complainttext,
			String resuserid, String resphone, String status) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid", taskid);
		requestHashMap.put("comuserid", comuserid);
		requestHashMap.put("comphone", comphone);
		requestHashMap.put("complainttext", complainttext);
		requestHashMap.put("resuserid", resuserid);
		requestHashMap.put("resphone", resphone);
		requestHashMap.put("status", status);
		return requestHashMap;
	}

	/**
	 * 提交保存信用评估
	 */
	public static HashMap<String, String> InsertTaskJudge(String taskid,
			String publisherid, String pubscore, String pubcomment,
			String receiptorid, String rescore, String recomment, String state) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid", taskid);
		requestHashMap.put("publisherid", publisherid);
		requestHashMap.put("pubscore", pubscore);
		requestHashMap.put("pubcomment", pubcomment);
		requestHashMap.put("receiptorid", receiptorid);
		requestHashMap.put("rescore", rescore);
		requestHashMap.put("recomment", recomment);
		requestHashMap.put("state", state);
		return requestHashMap;
	}
	/**
	 * 查询评价
	 */
	public static HashMap<String, String> QueryEvaluation(String taskid) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid", taskid);
		return requestHashMap;
	}
	
	/**
	 * 支付
	 */
	
	public static HashMap<String, String> ConfirmTaskPayPass(String userid,String taskid,
			String balance, String prodctprice) 
	{
		
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid",taskid);
		requestHashMap.put("userid",userid);
		requestHashMap.put("balance", balance);
		requestHashMap.put("prodctprice", prodctprice);
		return requestHashMap;
	}
	/**
	 * 退款接口
	 */
	public static HashMap<String, String> Refund(String taskid,
			String userid,String balance) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid",taskid);
		requestHashMap.put("userid",userid);
		requestHashMap.put("balance", balance);
		return requestHashMap;
	}
	/**
	 * 退款接口2
	 */
	public static HashMap<String, String> Refund2(String taskid,String type,
			String userid,String cancelresons) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid",taskid);
		requestHashMap.put("type",type);
		requestHashMap.put("userid",userid);
		requestHashMap.put("cancelresons", cancelresons);
		return requestHashMap;
	} 
	/**
	 * 充值接口
	 */
	public static HashMap<String, String> Recharge(String userid, String type) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid", userid);
		requestHashMap.put("type", type);
		return requestHashMap;
	}
	/**
	 * 查询交易记录
	 */
	public static HashMap<String, String> QueryDealRecord(String userid,String currpage) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid",userid);
		requestHashMap.put("currpage", currpage);
		return requestHashMap;
	}
	
	
	/**
	 * 查询红包列表
	 */
	
	public static HashMap<String, String> QueryRedPackage(String userid, String type) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid", userid);
		requestHashMap.put("type", type);
		return requestHashMap;
	}
	/**
	 * 反馈请求
	 */
	public static HashMap<String, String> FadeBack(String userId,String type,String phone, String feedbackText) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userId",userId);
		requestHashMap.put("type",type);
		requestHashMap.put("phone", phone);
		requestHashMap.put("feedbackText", feedbackText);
		return requestHashMap;
	}
	/**
	 * 个人认证
	 */
	public static HashMap<String, String> CertAuth(String userId,String photoFileUrl1,String photoFileUrl2,String phone) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userId",userId);
		requestHashMap.put("photoFileUrl1", photoFileUrl1);
		requestHashMap.put("photoFileUrl2", photoFileUrl2);
		requestHashMap.put("phone", phone);
		return requestHashMap;
	}

	/**
	 * 查询用户余额
	 */
	public static HashMap<String, String> QueryUserBalance(String userid) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid", userid);
		return requestHashMap;
	}

	/**
	 * 查询绑定支付宝账号
	 */
	public static HashMap<String, String> QueryAlipayAccount(String userid) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid", userid);
		return requestHashMap;
	}

	/**
	 * 用户设置支付密码
	 */
	public static HashMap<String, String> SetPayPass(String userid, String pwd) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid", userid);
		requestHashMap.put("pwd", pwd);
		return requestHashMap;
	}

	/**
	 * 用户修改保存支付密码
	 */
	public static HashMap<String, String> UpdatePayPass(String userid,
			String oldPayPwd, String newPayPwd) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid", userid);
		// The old password goes under the key "olgPayPwd" while the new one uses "newPayPwd";
		// changing either spelling changes what the server receives.
		requestHashMap.put("olgPayPwd", oldPayPwd);
		requestHashMap.put("newPayPwd", newPayPwd);
		return requestHashMap;
	}

	/**
	 * 判断用户是否设置支付密码
	 */
	public static HashMap<String, String> QueryPayPassOrNot(String userid) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid", userid);
		return requestHashMap;
	}

	/**
	 * 取消|结束任务
	 */
	public static HashMap<String, String> CancelTask(String taskid,
			String publishid, String taskdesc, String finishtime,
			String cancelpesonid, String cancelreason, String taskstatus,
			String state) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskid", taskid);
		requestHashMap.put("publishid", publishid);
		requestHashMap.put("taskdesc", taskdesc);
		requestHashMap.put("finishtime", finishtime);
		requestHashMap.put("cancelpesonid", cancelpesonid);
		requestHashMap.put("cancelreason", cancelreason);
		requestHashMap.put("taskstatus", taskstatus);
		requestHashMap.put("state", state);
		return requestHashMap;
	}

	/**
	 * 提现
	 * 
	 * @param userid
	 *            用户ID
	 * @param buyerEmail
	 *            支付宝账号
	 * @param balance
	 *            转出帮币 对应 提现金额
	 * @param name
	 *            账户真实名字
	 */
	
	public static HashMap<String, String> WithDraw(String userid, String type,String buyerEmail,String balance,String name) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid", userid);
		requestHashMap.put("type", type);
		requestHashMap.put("buyerEmail", buyerEmail);
		requestHashMap.put("balance", balance);
		requestHashMap.put("name", name);
		return requestHashMap;
	}

	/**
	 * 未抢的5任务列表
	 */
	public static HashMap<String, String> QueryFiveTaskList(String taskId,String time, String type) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("taskId",taskId);
		requestHashMap.put("time", time);
		requestHashMap.put("type", type);
		return requestHashMap;
	}

	/**
	 * 各种请求头参数
	 */
	public static HashMap<String, String> GetHeadParagrameMap(
			String x_up_calling_line_id, String user_agent, String handphone,
			String version, String sessionid, String imei, String imsi,
			String preassemble, String androidVersion) 
	{
		// Two keys, "x-up-calling-line-id" and "user-agent", are hyphenated, unlike the other
		// entries, so every key here must be kept exactly as written.
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("x-up-calling-line-id", x_up_calling_line_id);
		requestHashMap.put("user-agent", user_agent);
		requestHashMap.put("handphone", handphone);
		requestHashMap.put("version", version);
		requestHashMap.put("sessionid", sessionid);
		requestHashMap.put("imei", imei);
		requestHashMap.put("imsi", imsi);
		requestHashMap.put("preassemble", preassemble);
		requestHashMap.put("androidVersion", androidVersion);
		return requestHashMap;
	}

	
	/**
	 * 修改常用城市
	 */
	public static HashMap<String, String> ReviseCommonArea(String userId,String commonArea)
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userId", userId);
		requestHashMap.put("commonArea", commonArea);
		return requestHashMap;
	}
	
	/**
	 * 提现次数
	 */
	public static HashMap<String, String> WithdrawCount(String userid)
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("userid", userid);
		return requestHashMap;
	}
	
	/**
	 * 检查版本是否更新
	 */
	public static HashMap<String, String> CheckNewVersion(String version, String type) 
	{
		requestHashMap = new HashMap<String, String>();
		requestHashMap.put("version", version);
		requestHashMap.put("type", type);
		return requestHashMap;
	}

}
