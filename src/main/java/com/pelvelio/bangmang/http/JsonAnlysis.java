/*
 * Converts server JSON response text into strings, lists and model objects, and builds simple JSON
 * object text from prepared fragments. Each parser reads its input afresh with org.json. The list
 * parsers pull out a named array, turn each element back into text and pass it to a single-object
 * parser, so nested models such as a task's user or a deal record's user are built by the same
 * routines. Every parsing method catches JSONException itself, so callers get a value back instead
 * of an error. String extractors return "" when the text cannot be parsed, object parsers return
 * the object with whatever was filled in, and list parsers return what was collected. A missing
 * key usually yields a "NO_TAG:" sentinel or a neutral default rather than an error.
 */
package com.pelvelio.bangmang.http;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.pelvelio.bangmang.model.AlipayInfo;
import com.pelvelio.bangmang.model.DealRecord;
import com.pelvelio.bangmang.model.EvaluationInfo;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.RedPackage;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.model.Tasks;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnlysis {

	// 解析返回值对象数据（“result”）
	public static String parseJsonStatues(String result) {
		// A missing key and unparsable text give different results: {"code":1} returns
		// "NO_TAG:result", while "abc" returns "" from the catch.
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject response = new JSONObject(result);
			msg.append(response.optString("result", "NO_TAG:result"));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	// 通用的方法，任意传出KEY
	public static String parseJsonjsonString(String key, String result) {
		// Generic form of the single-key extractors: for key "token" and {"token":"x1"} the result
		// is "x1", and {} gives "NO_TAG:token".
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject response = new JSONObject(result);
			msg.append(response.optString(key, "NO_TAG:" + key));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	// 解析返回值对象数据（“desc”）
	public static String parseJsonDesc(String result) {
		// Same pattern as parseJsonStatues, with "desc" as the key.
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject response = new JSONObject(result);
			msg.append(response.optString("desc", "NO_TAG:desc"));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}
	
	// 解析返回值对象数据（“balance”）
		public static String parseJsonBalance(String result) {
			// The fallback for a missing "balance" is the literal "NO_TAG:desc", so a caller
			// comparing against a sentinel must use that text.
			StringBuffer msg = new StringBuffer();
			try {
				JSONObject response = new JSONObject(result);
				msg.append(response.optString("balance", "NO_TAG:desc"));
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
			return msg.toString();
		}
		
		// 解析返回值对象数据（“friendApplyNum”）
				public static String parseJsonFriendApplyNum(String result) {
					// A missing count falls back to "0", so callers can treat the result as a
					// number except after a parse failure, which returns "".
					StringBuffer msg = new StringBuffer();
					try {
						JSONObject response = new JSONObject(result);
						msg.append(response.optString("friendApplyNum", "0"));
					} catch (JSONException e) {
						e.printStackTrace();
						return "";
					}
					return msg.toString();
				}

	/**
	 * 解析返回的用户信息（userInfo对象）
	 * 
	 * @param result
	 * @return
	 */
	public static String parseJsonUserInfo(String result) {
		// Uses get rather than optString, so a nested object is appended as its JSON text, ready
		// for parseJsonUserInfos. Without the key nothing is appended and the result is "", the
		// same as for unparsable input.
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject response = new JSONObject(result);
			if (response.has("userInfo")) {
				msg.append(response.get("userInfo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	/**
	 * 解析返回的任务对象（taskList）
	 * 
	 * @param result
	 * @return
	 */
	public static String parseJsonTask(String result) {
		// Returns the raw "taskList" value as JSON text (for example "[{...},{...}]"), or "" when
		// the key is absent or the input cannot be parsed.
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject response = new JSONObject(result);
			if (response.has("taskList")) {
				msg.append(response.get("taskList"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	/**
	 * 解析返回的用户信息（UserInfo class）
	 * 
	 * @param result
	 * @return
	 */
	public static UserInfo parseJsonUserInfos(String result) {
		UserInfo userInfos = new UserInfo();
		try {
			JSONObject response = new JSONObject(result);
			userInfos.setUserid(response.optString("userId", "NO_TAG"));
			userInfos.setChatid(response.optString("chatId", "NO_TAG"));
			userInfos.setUserphone(response.optString("userPhone", ""));
			userInfos.setPassword(response.optString("password", ""));
			userInfos.setHeadPic(response.optString("headPic", ""));
			userInfos
					.setRegistertime(response.optString("registerTime", "NO_TAG"));
			userInfos.setStatus(response.optString("status", "NO_TAG"));
			userInfos.setGender(response.optString("gender", "NO_TAG"));
			userInfos.setSignature(response.optString("signature", "NO_TAG"));
			userInfos.setNickname(response.optString("nickName", "NO_TAG"));
			userInfos.setIscredauth(response.optString("isCredauth", ""));
			userInfos.setCreditValue(response.optString("creditValue", "0"));
			userInfos.setHelpNum(response.optString("helpNum", "0"));
			userInfos.setIsExecutor(response.optString("isExecutor", "NO_TAG"));
			userInfos.setApplyId(response.optString("applyId", "0"));
			userInfos.setCommonArea(response.optString("commonArea", ""));
		    userInfos.setIsFriend(response.optString("isFriend", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfos;
	}

	/**
	 * 解析返回的用户信息（FriendInfo class）
	 * 
	 * @param result
	 * @return
	 */
	public static FriendInfo parseJsonFriendInfos(String result) {
		// Unlike the UserInfo parser, time, status, gender and credential flag are read as
		// numbers. A missing or non-numeric value becomes 0, so a status of 0 cannot be told apart
		// from an absent one.
		FriendInfo friendInfo = new FriendInfo();
		try {
			JSONObject response = new JSONObject(result);			
			friendInfo.setFriendId(response.optString("userId", "NO_TAG"));
			friendInfo.setChatId(response.optString("chatId", "NO_TAG"));
			friendInfo.setUserPhone(response.optString("userPhone", "NO_TAG"));
			friendInfo.setPassword(response.optString("password", "NO_TAG"));
			friendInfo.setHeadPic(response.optString("headPic", "NO_TAG"));
			friendInfo.setRegisterTime(response.optLong("registerTime", 0));
			friendInfo.setStatus(response.optInt("status", 0));
			friendInfo.setGender(response.optInt("gender", 0));
			friendInfo.setSignature(response.optString("signature", "NO_TAG"));
			friendInfo.setNickName(response.optString("nickName", "NO_TAG"));
			friendInfo.setCommonArea(response.optString("commonArea", "NO_TAG"));
			friendInfo.setIsCredauth(response.optInt("isCredauth", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendInfo;
	}
	/**
	 * 解析返回的好友列表
	 * @param result(String)
	 * @return
	 */
	public static ArrayList<FriendInfo> parseJsonFriendList(String result){
		// The has check makes a missing "friendList" give an empty list without throwing.
		ArrayList<FriendInfo> userList = new ArrayList<FriendInfo>();
		try {
			JSONObject response = new JSONObject(result);
			if (response.has("friendList")) {
				JSONArray array = response.getJSONArray("friendList");
				for (int i = 0; i < array.length(); i++) {
					// Each element is turned back into text and parsed again by
					// parseJsonFriendInfos, which swallows its own errors, so one bad entry still
					// adds a FriendInfo.
					FriendInfo friend = parseJsonFriendInfos(array.get(i)
							.toString());
					// Stamps every friend with the current user id from the application singleton,
					// so each entry records whose friend list it came from.
					friend.setUserId( BangMangApplication.getInstance_2().getUserId_2());
					userList.add(friend);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}
	
	
	/**
	 * 解析返回的用户信息（作为通讯录对象）
	 * 
	 * @param result
	 * @return
	 */
	public static ArrayList<UserInfo> parseJsonAddressList(String result) {
		ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
		try {
			JSONObject response = new JSONObject(result);
			// With no has check, a missing "addressList" throws here and the catch returns the
			// still-empty list.
			JSONArray array = response.getJSONArray("addressList");
			for (int i = 0; i < array.length(); i++) {
				userList.add(parseJsonUserInfos(array.get(i).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * 从”applyNumList“对象中解析用户信息列表
	 * 
	 * @param result
	 * @return
	 */
	public static ArrayList<UserInfo> parseJsonArrayUser(String result) {
		ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
		try {
			JSONObject response = new JSONObject(result);
			// Same flow as parseJsonAddressList, reading the "applyNumList" array instead.
			JSONArray array = response.getJSONArray("applyNumList");
			for (int i = 0; i < array.length(); i++) {
				userList.add(parseJsonUserInfos(array.get(i).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}
	/**
	 * 解析“friendListInfo”为用户列表
	 * @param result
	 * @return
	 */
	public static ArrayList<UserInfo> parseJsonArrayFriendList(String result) {
		ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
		try {
			JSONObject response = new JSONObject(result);
			// A missing or non-array "friendListInfo" throws here, so the method returns an empty
			// list.
			JSONArray array = response.getJSONArray("friendListInfo");
			for (int i = 0; i < array.length(); i++) {
				userList.add(parseJsonUserInfos(array.get(i).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}
	
	/**
	 * 解析“friendListInfo”为用户列表
	 * @param result
	 * @return
	 */
	public static ArrayList<UserInfo> parseJsonFriendListInfo(String result) {
		ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
		try {
			JSONObject response = new JSONObject(result);
			// Reads the same "friendListInfo" array as parseJsonArrayFriendList and builds
			// identical UserInfo entries.
			JSONArray array = response.getJSONArray("friendListInfo");
			for (int i = 0; i < array.length(); i++) {
				userList.add(parseJsonUserInfos(array.get(i).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}
	/**
	 * 解析JSON对象为一个评价对象
	 * 
	 * @param result
	 * @return
	 */
	public static EvaluationInfo parseJsonJudge(String result) {
		// Ids and comments fall back to "NO_TAG:" plus the key, while scores and creation time
		// fall back to "", so an empty score means it was not sent.
		EvaluationInfo evaluationInfo = new EvaluationInfo();
		try {
			JSONObject response = new JSONObject(result);
			evaluationInfo.setTaskid(response.optString("taskid",
					"NO_TAG:taskid"));
			evaluationInfo.setPublisherid(response.optString("publisherid",
					"NO_TAG:publisherid"));
			evaluationInfo.setPubscore(response.optString("pubscore", ""));
			evaluationInfo.setPubcomment(response.optString("pubcomment",
					"NO_TAG:pubcomment"));
			evaluationInfo.setReceiptorid(response.optString("receiptorid",
					"NO_TAG:receiptorid"));
			evaluationInfo.setRescore(response.optString("rescore", ""));
			evaluationInfo.setRecomment(response.optString("recomment",
					"NO_TAG:recomment"));
			evaluationInfo.setCreatetime(response.optString("createtime", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return evaluationInfo;
	}

	/**
	 * 解析属性为JSON数组的对象
	 * 
	 * @param result
	 * @return
	 */
	public static ArrayList<Taskinfo> parseJsonArrayTask(String result) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		ArrayList<Taskinfo> taskList = new ArrayList<Taskinfo>();
		try {
			JSONObject response = new JSONObject(result);
			// A missing "taskList" throws here. Unlike the other list parsers, the failure is
			// logged as a warning that includes the whole response text, and an empty list is
			// returned.
			JSONArray array = response.getJSONArray("taskList");
			for (int i = 0; i < array.length(); i++) {
				taskList.add(parseJsonTaskInfo(array.get(i).toString()));
			}
		} catch (JSONException e) {
			Log.w("JSONException", "Failed to parse task list. Response:"
					+ result);
		}
		return taskList;
	}
	/**
	 * 解析获取的任务列表（taskList中包含多个有taskinfo的对象）
	 * @param result
	 * @return
	 */
	public static ArrayList<Tasks> parseJsonArrayTasksList(String result) {
		ArrayList<Tasks> tasksList = new ArrayList<Tasks>();
		try {
			String taskList;
			Log.i("TAG", "response = " + result);
			JSONObject response = new JSONObject(result);
			taskList = response.optString("taskList", "NO_TAG:taskList");
			JSONArray jsonArray = new JSONArray(taskList);
			for (int i = 0; i < jsonArray.length(); i++) {
				tasksList.add(parseJsonTasks(jsonArray.get(i).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tasksList;
	}
	
	/**
	 * 解析JSON的task对象，包含taskinfo和申请信息
	 * 
	 * @param json
	 * @return
	 */
	public static Tasks parseJsonTasks(String json) {
		Tasks tasks = new Tasks();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// optString gives the nested task object as JSON text. When the key is absent the
			// result is "", and the check below leaves the Tasks object with nothing set.
			String jsonTaskinfo = jsonObj.optString("taskinfo", "");
			Log.i("TAG", "jsonTaskinfo.toString() = " + jsonTaskinfo);
			if (!TextUtils.isEmpty(jsonTaskinfo)) {									
				String workerid = jsonObj.optString("receiptorid",
						"NO_TAG:receiptorid");
				String isexecutor = jsonObj.optString("isexecutor",
						"NO_TAG:isexecutor");
				String applytime = jsonObj.optString("applytime",
						"NO_TAG:applytime");
				String passtime = jsonObj.optString("passtime",
						"NO_TAG:passtime");
				// The application fields sit on the wrapper object next to "taskinfo", not inside
				// it.
				String taskJudge = jsonObj.optString("taskJudge", "");
				Taskinfo taskinfo = new Taskinfo();
				taskinfo = parseJsonTaskInfo(jsonTaskinfo);
				// These setters run after parseJsonTaskInfo, so the wrapper's values replace any
				// taskJudge or receiptorid read from inside taskinfo. A taskJudge present only
				// inside taskinfo is overwritten with "".
				taskinfo.setTaskJudge(taskJudge);
				taskinfo.setReceiptorid(workerid);
				taskinfo.setIsexecutor(isexecutor);
				tasks.setTaskinfo(taskinfo);
				tasks.setApplytime(applytime);
				tasks.setWorkerid(workerid);// 任务申请人的
				tasks.setIsexecutor(isexecutor);// 是不是执行者
				tasks.setPasstime(passtime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tasks;
	}

	/**
	 * 解析属性为JSON对象的对象
	 * 
	 * @param result
	 * @return
	 */
	public static Taskinfo parseJsonTaskInfo(String result) {
		Taskinfo taskinfo = new Taskinfo();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Every field is read with optString, so missing keys never throw. Only the
			// constructor, the coordinate handling below and the nested user parse can end the
			// method early.
			taskinfo.set_id(jsonObject.optString("_id", "No_TAG:_id"));
			taskinfo.setTaskdesc(jsonObject.optString("taskdesc", ""));
			taskinfo.setPublisherid(jsonObject.optString("publisherid", ""));
			taskinfo.setReceiptorid(jsonObject.optString("receiptorid", ""));
			taskinfo.setPaynum(jsonObject.optString("paynum", ""));
			taskinfo.setCreatetime(jsonObject.optString("createtime", ""));
			taskinfo.setFinishtime(jsonObject.optString("finishtime", ""));
			taskinfo.setTasklng_lat(jsonObject.optString("tasklng_lat", ""));
			taskinfo.setTaskstatus(jsonObject.optString("taskstatus", ""));
			taskinfo.setTasklabel(jsonObject.optString("tasklabel", ""));
			taskinfo.setAudiofileurl(jsonObject.optString("audiofileurl", ""));
			taskinfo.setPicfileurl(jsonObject.optString("picfileurl", ""));
			taskinfo.setProdctprice(jsonObject.optString("prodctprice", ""));
			taskinfo.setCity(jsonObject.optString("city", ""));
			taskinfo.setRescore(jsonObject.optString("rescore", ""));
			// The server key "applynum" is stored as the apply-people count.
			taskinfo.setApplyPeople(jsonObject.optString("applynum", ""));
			// Coordinates come as text with brackets. For "[116.3,39.9]" the substring between the
			// brackets is "116.3,39.9", which splits into lng "116.3" and lat "39.9".
			if (!TextUtils.isEmpty(taskinfo.getTasklng_lat())) {
				String[] ary = taskinfo
						.getTasklng_lat()
						.substring(
								taskinfo.getTasklng_lat().indexOf("[") + 1,
								taskinfo.getTasklng_lat().indexOf("]"))
						.split(",");
				// Any count other than two parts, such as "[1,2,3]", leaves lng and lat unset.
				if (ary.length == 2) {
					taskinfo.setLng(ary[0]);
					taskinfo.setLat(ary[1]);
				}
			}
			// A nested "userinfo" object is parsed into a UserInfo. If the coordinate step above
			// threw, this and the taskJudge step are skipped, but the fields already set are kept.
			if (jsonObject.has("userinfo")) {
				taskinfo.setUser(parseJsonUserInfos(jsonObject.get("userinfo")
						.toString()));
			}
			if (jsonObject.has("taskJudge")) {
				taskinfo.setTaskJudge(jsonObject.optString("taskJudge", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskinfo;
	}
	
	/**
	 * 解析交易记录，将json字符串解析成相应的对象
	 * @param result
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<DealRecord> parseJsonDealRecord(String result) {
		JSONArray jsonArray;
		JSONObject jsonObject;
		DealRecord dealRecord;
		ArrayList<DealRecord> list = new ArrayList<DealRecord>();
		try {
			// The input here is a top-level JSON array, not an object wrapping one.
			jsonArray = new JSONArray(result);
			jsonObject = new JSONObject();
			for (int k = 0; k < jsonArray.length(); k++) {
				// Each array element is cast directly to a JSONObject.
				jsonObject = (JSONObject) jsonArray.get(k);
				dealRecord = new DealRecord();
				dealRecord.setPayNum(jsonObject.optString("payNum",
						"NO_TAG:payNum"));
				dealRecord.setPayType(jsonObject.optString("payType",
						"NO_TAG:payType"));
				dealRecord.setPayTime(jsonObject.optString("payTime",
						"NO_TAG:payTime"));
				dealRecord.setGmtCreate(jsonObject.optString("gmtCreate", ""));
				dealRecord.setTranNum(jsonObject.optString("tranNum",
						"NO_TAG:tranNum"));
				dealRecord.setPayMethod(jsonObject.optString("payMethod",
						"NO_TAG:payMethod"));
				dealRecord.setPayStatus(jsonObject.optString("payStatus",
						"NO_TAG:payStatus"));
				dealRecord.setGetNum(jsonObject.optString("getNum", ""));
				dealRecord.setIsexecute(jsonObject.optString("isexecute",
						"NO_TAG:isexecute"));
				dealRecord.setTaskId(jsonObject.optString("taskId",
						"NO_TAG:taskId"));
				dealRecord.setPayee(jsonObject
						.optString("payee", "NO_TAG:payee"));
				dealRecord.setDrawee(jsonObject.optString("drawee",
						"NO_TAG:drawee"));

				// The nested "user" object is passed on as text. When it is missing, the sentinel
				// "NO_TAG:user" fails to parse inside parseJsonUserInfos, which returns an empty
				// UserInfo instead of failing the record.
				dealRecord.setUser(parseJsonUserInfos(jsonObject.optString(
						"user", "NO_TAG:user")));
				list.add(dealRecord);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the whole collected list after parsing, whether or not parsing stopped early.
		Log.i("paystatus", "DealRecordActivity dealRecord = " + list);
		return list;
	}
	
	/**
	 * 解析应聘人数
	 * 
	 * @param result
	 * @return
	 */
	public static String parseJsonApplyPeopleList(String result) {
		// Starts at "0", so both unparsable input and a missing "applyNum" key report zero
		// applicants.
		String applyPeopleList = "0";
		try {
			JSONObject response = new JSONObject(result);
			applyPeopleList = response.optString("applyNum", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return applyPeopleList;
	}

	/**
	 * 解析支付账单
	 * 
	 * @param result
	 * @return
	 */
	public static String parseJsonPayRecordInfo(String result) {
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject response = new JSONObject(result);
			// Returns the "payRecordInfo" value as text, so a nested object comes back as JSON
			// text for a later parse.
			msg.append(response.optString("payRecordInfo",
					"NO_TAG:payRecordInfo"));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	/**
	 * 解析属性为JSON数组的对象
	 * 
	 * @param result
	 * @return
	 */
	public static ArrayList<RedPackage> parseJsonRedPackageList(String result) {
		StringBuffer msg = new StringBuffer();
		ArrayList<RedPackage> list = new ArrayList<RedPackage>();
		try {
			JSONObject response = new JSONObject(result);
			// The coupons array is read as text and parsed again. A missing key leaves
			// "NO_TAG:coupons", which fails to parse as an array, and the method returns an empty
			// list.
			msg.append(response.optString("coupons", "NO_TAG:coupons"));
			JSONArray jsonArray = new JSONArray(msg.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(parseJsonRedPackage(jsonArray.get(i).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析属性为JSON数组的对象,用于支付获取红包
	 * 
	 * @param result
	 * @return
	 */
	public static ArrayList<RedPackage> parseJsonRedPackageListByPay(
			String result) {
		StringBuffer msg = new StringBuffer();
		RedPackage redPackage = new RedPackage();
		ArrayList<RedPackage> list = new ArrayList<RedPackage>();
		try {
			JSONObject response = new JSONObject(result);
			msg.append(response.optString("coupons", "NO_TAG:coupons"));
			JSONArray jsonArray = new JSONArray(msg.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				redPackage = parseJsonRedPackage(jsonArray.get(i).toString());
				// Only coupons whose status is exactly "0" are kept for payment. A missing status
				// defaults to "" in parseJsonRedPackage, so such coupons are left out.
				if (redPackage.getStatus().equals("0")) {
					list.add(redPackage);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析JSON对象为一个红包对象
	 * 
	 * @param result
	 * @return
	 */
	public static RedPackage parseJsonRedPackage(String result) {
		// Status is the only field with an empty default. Each other field falls back to "NO_TAG:"
		// plus its key.
		RedPackage redPackage = new RedPackage();
		try {
			JSONObject response = new JSONObject(result);
			redPackage.setCoupondesc(response.optString("coupondesc",
					"NO_TAG:coupondesc"));
			redPackage.setCouponendtime(response.optString("couponendtime",
					"NO_TAG:couponendtime"));
			redPackage.setCouponnum(response.optString("couponnum",
					"NO_TAG:couponnum"));
			redPackage.setCouponstarttime(response.optString("couponstarttime",
					"NO_TAG:couponstarttime"));
			redPackage.setStatus(response.optString("status", ""));
			redPackage.setCouponcategory(response.optString("couponcategory",
					"NO_TAG:couponcategory"));
			redPackage.setCouponid(response.optString("couponid",
					"NO_TAG:couponid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return redPackage;
	}
	
	/**
	 * 解析支付宝钱包信息
	 * 
	 * @param result
	 * @return
	 */
	public static AlipayInfo parseJsonAlipayInfo(String result) {
		AlipayInfo alipayInfo = new AlipayInfo();
		try {
			JSONObject response = new JSONObject(result);
			// The seller and private key use the "NO_TAG:" prefix for missing values, but partner,
			// notify URL and trade number use "NO_:", so sentinel checks must match the prefix of
			// each field.
			alipayInfo.setSeller(response.optString("seller", "NO_TAG:seller"));
			alipayInfo.setPrivatekey(response.optString("privateKey",
					"NO_TAG:privateKey"));
			alipayInfo.setPartner(response
					.optString("partner", "NO_:partner"));
			alipayInfo.setNotifyURL(response.optString("notifyURL",
					"NO_:notifyURL"));
			alipayInfo
					.setTradeNo(response.optString("tradeNo", "NO_:tradeNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alipayInfo;
	}

	/**
	 * Extracts the "paramter" value, using the key as spelled here, as a string; unparsable text
	 * gives "".
	 */
	public static String parseJsonAlipayData(String result) {
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject response = new JSONObject(result);
			msg.append(response.optString("paramter", "NO_TAG:paramter"));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	/**
	 * 按给定的键解析返回值中的数据
	 * 
	 * @param result
	 * @param index
	 * @return
	 */
	public static String parseJsonDataByIndex(String result, String index) {
		// Like parseJsonUserInfo, but for any key. Nested objects or arrays come back as their
		// JSON text, and a missing key gives "", the same as a parse failure.
		StringBuffer msg = new StringBuffer();
		try {
			JSONObject response = new JSONObject(result);
			if (response.has(index)) {
				msg.append(response.get(index));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return msg.toString();
	}

	/**
	 * Joins ready-made fragments with commas inside braces and adds no quoting, so each element
	 * must already be a complete "key":value pair. For example ["\"a\":1", "\"b\":2"] gives
	 * {"a":1,"b":2}, and an empty list gives "{}".
	 */
	public static String objectToJsonStr(List<String> s) {
		String sr = "{";
		for (int i = 0; i < s.size(); i++) {
			if (i < s.size() - 1) {
				sr += s.get(i) + ",";
			} else {
				sr += s.get(i);
			}
		}
		sr += "}";
		return sr;
	}
}
