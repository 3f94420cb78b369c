/*
 * Reacts to JPush broadcasts in two stages. First, for any broadcast whose extras carry a JSON
 * payload, it reads the payload's "tag" into the pagaTag field, then acts on it: it shows red-dot
 * views held as static fields on BangMangApplication, saves dot flags through
 * NotifySharePreference, and sends Message codes to screen Handlers looked up by name. For tag "5"
 * it also queries the server for pending friend requests. Second, when the action is a
 * notification being opened, it brings MainActivity forward and uses the same pagaTag to pick a
 * bottom tab and clear the matching dots, so the first stage must run before the second.
 */
package com.pelvelio.bangmang.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.util.sharedpreference.NotifySharePreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	/**
	 * Holds the tag parsed in the first stage of onReceive so the second stage can switch on it;
	 * starts at "0", which the switch treats as the home tab.
	 */
	private String pagaTag = "0";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		try {
			//内容指的的自定义的消息类型
			if (bundle.getString(JPushInterface.EXTRA_EXTRA) != null) {
				// getString throws JSONException when the payload has no "tag" key; the catch
				// below then leaves pagaTag at its earlier value, and the opened-notification
				// handling still runs because it sits outside the try.
				pagaTag = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)).getString("tag");

				Log.i("Volley", "==pagaTag==" + pagaTag);
				// getHandler returns a Handler registered under a screen name, or null when that
				// screen has none, so every send below is guarded by a null check.
				Handler handler_PersonCenterActivity
						= BangMangApplication.getInstance_2().getHandler("PersonCenterActivity");
				Handler handler_MyWalletActivity
						= BangMangApplication.getInstance_2().getHandler("MyWalletActivity");

				Message msg = new Message();

				if (pagaTag != null && !TextUtils.isEmpty(pagaTag)) {

					// Tags "1" and "2" only show the task dot here; it is hidden again in the
					// matching cases of the switch below when the notification is opened.
					if (pagaTag.equals("1") || pagaTag.equals("2")) {
						BangMangApplication.dot_main_3.setVisibility(View.VISIBLE);
					} else if (pagaTag.equals("3")) {
						//保存一键小红点在个人中心功能模块上
						NotifySharePreference.Save_Main_PerCenter(BangMangApplication.getInstance_2().getApplicationContext(), "1");
						//保存钱包小红点
						NotifySharePreference.Save_Wallet(BangMangApplication.getInstance_2().getApplicationContext(), "1");
						//保存钱包明细小红点
						NotifySharePreference.Save_Wallet_List(BangMangApplication.getInstance_2().getApplicationContext(), "1");

						if (handler_PersonCenterActivity != null) {
							msg.what = 4;
							handler_PersonCenterActivity.sendMessage(msg);
						}

						if (handler_MyWalletActivity != null) {
							Message msg_6 = new Message();
							msg_6.what = 6;
							handler_MyWalletActivity.sendMessage(msg_6);
						}
						BangMangApplication.dot_main_4.setVisibility(View.VISIBLE);

					} else if (pagaTag.equals("4")) {
						// Dots for tag "4" are set only when getIsCredauth() is anything other
						// than "3"; with "3" nothing is saved or shown.
						if (!BangMangApplication.getInstance_2().getIsCredauth().equals("3")) {
							//保存一键小红点在个人中心功能模块上
							NotifySharePreference.Save_Main_PerCenter(BangMangApplication.getInstance_2().getApplicationContext(), "1");
							//保存小红点在个人信息上
							NotifySharePreference.Save_IdCard(BangMangApplication.getInstance_2().getApplicationContext(), "1");

							if (handler_PersonCenterActivity != null) {
								msg.what = 5;
								handler_PersonCenterActivity.sendMessage(msg);
							}
							BangMangApplication.dot_main_4.setVisibility(View.VISIBLE);
						}
					} else if (pagaTag.equals("5")) {
						//查询好友申请数量
						volley_get();
					}
				} else {
					// An empty tag is normalised to "0", so opening such a notification lands on
					// the home tab.
					pagaTag = "0";
				}
			}
		} catch (JSONException e) {
			Log.i("JPush", "==tag==" + e.toString());
		}

		// Only the opened-notification action navigates; other broadcasts stop after the dot
		// updates above.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, MainActivity.class);
			i.putExtras(bundle);
			// NEW_TASK is required to start an Activity from a receiver's non-Activity context;
			// CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and hands it this
			// intent instead of building a new instance.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			//自定义的Activity
			context.startActivity(i);

			// Tab switching needs the tab host that MainActivity publishes; while it is null, only
			// the activity launch happens.
			if (BangMangApplication.onlyTabHost != null) {

				//Handler聊天页刷新交互
				Handler handler_ChatActivity
						= BangMangApplication.getInstance_2().getHandler("ChatActivity");
				//Handler任务刷新交互
				Handler handler_TaskActivity
						= BangMangApplication.getInstance_2().getHandler("TaskActivity");

				// Tags map to tabs: "0" goes to tab 0, "1"/"2" to tab 2, "3"/"4" to tab 3, "5"/"6"
				// to tab 1. Any other value only launches MainActivity.
				switch (pagaTag) {
					case "0":

						BangMangApplication.getInstance_2().exitSome();
						BangMangApplication.onlyTabHost.setCurrentTab(0);
						BangMangApplication.radioButton_home.setChecked(true);

						break;
					case "1":
						Log.i("Volley", "case 1");
						BangMangApplication.getInstance_2().exitSome();
						BangMangApplication.onlyTabHost.setCurrentTab(2);
						BangMangApplication.radioButton.setChecked(true);//底部值切换

						// TaskActivity receives what=2 for tag "1" and what=3 for tag "2", so it
						// can tell the two task notifications apart.
						if (handler_TaskActivity != null) {
							Message msg_one = new Message();
							msg_one.what = 2;
							handler_TaskActivity.sendMessage(msg_one);
						}
						//保存状态在主页面的任务线上
						NotifySharePreference.Save_Main_Task(BangMangApplication.getInstance_2().getApplicationContext(), "1");
						BangMangApplication.dot_main_3.setVisibility(View.GONE);

						break;
					case "2":

						BangMangApplication.getInstance_2().exitSome();
						BangMangApplication.onlyTabHost.setCurrentTab(2);
						BangMangApplication.radioButton.setChecked(true);//底部值切换

						if (handler_TaskActivity != null) {
							Message msg_two = new Message();
							msg_two.what = 3;
							handler_TaskActivity.sendMessage(msg_two);
						}
						//保存状态在主页面的任务线上
						NotifySharePreference.Save_Main_Task(BangMangApplication.getInstance_2().getApplicationContext(), "1");
						BangMangApplication.dot_main_3.setVisibility(View.GONE);

						break;
					case "3":

						BangMangApplication.getInstance_2().exitSome();
						BangMangApplication.onlyTabHost.setCurrentTab(3);
						BangMangApplication.radioButton_person_center.setChecked(true);//底部值切换

						break;
					case "4":

						BangMangApplication.getInstance_2().exitSome();
						BangMangApplication.onlyTabHost.setCurrentTab(3);
						BangMangApplication.radioButton_person_center.setChecked(true);//底部值切换

						// The personal-centre dot is hidden only when the ID card, wallet and
						// wallet-list flags all read "0"; if any one of them is still "1", the dot
						// stays.
						if (NotifySharePreference.Get_IdCard(BangMangApplication.getInstance_2().getApplicationContext()).equals("0")
								&& NotifySharePreference.Get_Wallet(BangMangApplication.getInstance_2().getApplicationContext()).equals("0")
								&& NotifySharePreference.Get_Wallet_List(BangMangApplication.getInstance_2().getApplicationContext()).equals("0")) {
							BangMangApplication.dot_main_4.setVisibility(View.GONE);
						}

						break;
					case "5":

						BangMangApplication.getInstance_2().exitSome();
						BangMangApplication.onlyTabHost.setCurrentTab(1);

						BangMangApplication.radioButton_chat.setChecked(true);//底部值切换

						// Tags "5" and "6" send the same message (what=3, obj=0) as volley_get
						// does after a non-zero friend count.
						if (handler_ChatActivity != null) {
							Message msg_five = new Message();
							msg_five.what = 3;
							msg_five.obj = 0;
							handler_ChatActivity.sendMessage(msg_five);
						}

						break;
					case "6":

						BangMangApplication.getInstance_2().exitSome();
						BangMangApplication.onlyTabHost.setCurrentTab(1);

						BangMangApplication.radioButton_chat.setChecked(true);//底部值切换

						if (handler_ChatActivity != null) {
							Message msg_six = new Message();
							msg_six.what = 3;
							msg_six.obj = 0;
							handler_ChatActivity.sendMessage(msg_six);
						}

						//消除小红点
						BangMangApplication.dot_main_1.setVisibility(View.GONE);

						break;
					default:
						break;
				}
			}

		}
	}

	/**
	 * 打印所有的 intent extra 数据
	 */

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Notification id is read as an int and the connection-change flag as a boolean, because
		// reading them with getString would give null; every other key is read as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {

	}

	/*
	 *
	 * 查询好友申请数量
	 * */
	private void volley_get() {
		// 请求Url（带参数）
		String url_order = GetUrl.queryFriendApplyNum
				(BangMangApplication.getInstance_2().getUserId_2()==null?"":BangMangApplication.getInstance_2().getUserId_2());
		// The user id is replaced by an empty string when it is null, so the URL is still built.
		Log.i("Volley", "==查询好友申请数量url(get)==" + url_order);

		// 定义请求队列
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance
				(BangMangApplication.getInstance_2().getApplicationContext()).getRequestQueue();

		// The request joins the shared queue from VolleyRequestUtil, and its callbacks run later,
		// after onReceive has returned.
		StringRequest mStringRequest =
				new StringRequest(
						url_order, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("Volley", "==好友申请数量响应==" + response);

						// Only status "0" with a non-empty, non-"0" count stores that count. Every
						// other outcome stores "0".
						if (JsonAnlysis.parseJsonStatues(response).equals("0")) {
							if (!TextUtils.isEmpty(JsonAnlysis.parseJsonFriendApplyNum(response))) {
								if (!JsonAnlysis.parseJsonFriendApplyNum(response).equals("0")) {
									NotifySharePreference.Save_NewFriendNum
											(BangMangApplication.getInstance_2().getApplicationContext(), JsonAnlysis.parseJsonFriendApplyNum(response));
									//进行刷新
									Handler handler_ChatActivity
											= BangMangApplication.getInstance_2().getHandler("ChatActivity");
									if (handler_ChatActivity != null) {
										Message msg_five = new Message();
										msg_five.what = 3;
										msg_five.obj = 0;
										handler_ChatActivity.sendMessage(msg_five);
									}

									// The dot text is always "1", whatever the count: a response
									// count of "3" is saved as "3" but displayed as "1".
									BangMangApplication.dot_main_1.setVisibility(View.VISIBLE);
									BangMangApplication.dot_main_1.setText("1");
								} else {
									NotifySharePreference.Save_NewFriendNum
											(BangMangApplication.getInstance_2().getApplicationContext(), "0");
								}
							} else {
								NotifySharePreference.Save_NewFriendNum
										(BangMangApplication.getInstance_2().getApplicationContext(), "0");
							}
						} else {
							NotifySharePreference.Save_NewFriendNum
									(BangMangApplication.getInstance_2().getApplicationContext(), "0");
						}


					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			// 请求头参数，登录成功后保存在BangMangApplication
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> value = new HashMap<>();
				// Headers come from the map stored on BangMangApplication, which its own comment
				// says is filled after login.
				return BangMangApplication.getInstance_2().headerParagramMap;
			}

		} ;
		mRequestQueue.add(mStringRequest);

	}
}
