/*
 * Lets the current user write a complaint about a task's receiver and submit it, then moves the
 * task to status "8". The send button starts grey and unclickable and is enabled by the first edit
 * of the text. A send tap first looks up the receiver's user info to get the phone number, then
 * getData checks the fields and posts the complaint. After a "0" reply the task status is updated
 * from "4" or "5" to "8". The result intent carries a "complain" flag telling the caller whether
 * the status update succeeded.
 */
package com.pelvelio.bangmang.ui.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

public class ComplainActivity extends BaseActivity implements View.OnClickListener {
	private EditText complain;
	private Button send;
	private Taskinfo taskinfo;
	private String userId; // 投诉人ID
	/**
	 * Filled only by the user-info lookup in volley_get, so getData must run after that reply
	 * arrives.
	 */
	private String resphone;// 被投诉人手机
	private boolean FLAG = false;
	private String userPhone; // 投诉人手机
	private UserInfo userInfo;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complain);
		initView();
		BangMangApplication.getInstance_2().addActivity(this);
		// 获取用户ID
		userId = BangMangApplication.getInstance_2().getUserId_2();
		// 获取用户电话
		userPhone = BangMangApplication.getInstance_2().getUserPhone();

		// The starting intent must carry a serializable Taskinfo under "taskinfo"; all requests
		// read ids and status from it.
		taskinfo = (Taskinfo) getIntent().getExtras().getSerializable(
				"taskinfo");
	}

	private void initView() {
		View titleBarView = findViewById(R.id.title_bar_new);
		TextView titleView = (TextView) titleBarView
				.findViewById(R.id.txt_title);
		titleView.setText(R.string.complain);
		titleView.setTextColor(getResources().getColor(R.color.green));
		titleBarView.findViewById(R.id.back).setOnClickListener(this);

		complain = (EditText) findViewById(R.id.complain_edittext);
		complain.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			// Runs after any edit, even one that clears the text, so the button stays enabled once
			// typed into; getData then skips an empty complaint, and the click listener is set
			// again on each edit.
			public void afterTextChanged(Editable arg0) {
				send.setClickable(true);
				send.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
				send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The lookup target is the task's receiver, queried with type "0"; the
						// complaint itself is sent only after that reply arrives.
						volley_get(taskinfo.getReceiptorid(), "0");
					}
				});
			}
		});
		// Assigned after the watcher is attached; this works because the watcher only runs on
		// later user edits.
		send = (Button) findViewById(R.id.send_complain);
		send.setBackgroundResource(R.drawable.btn_circle_solid_grey);
		send.setClickable(false);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Posts only when the current user is the task's publisher and all seven values are non-empty;
	 * otherwise the send tap silently does nothing.
	 */
	private void getData() {
		// 投诉内容
		String complainttext = complain.getText().toString();
		// TASK ID
		String taskid = taskinfo.get_id();
		String status = "0";
		// 发布者ID
		String publish = taskinfo.getPublisherid();
		// userId comes from the application in onCreate and must be non-null here.
		if (userId.equals(publish)) {
			// 被投诉人ID
			String resuserid = taskinfo.getReceiptorid();
			if (!TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(userId)
					&& !TextUtils.isEmpty(userPhone)
					&& !TextUtils.isEmpty(complainttext)
					&& !TextUtils.isEmpty(resuserid)
					&& !TextUtils.isEmpty(resphone)
					&& !TextUtils.isEmpty(status))
				volley_post(taskid, userId, userPhone, complainttext,
						resuserid, resphone, status);
		}
	}

	private void volley_post(String taskid, String comuserid, String comphone,
			String complainttext, String resuserid, String resphone,
			String status) {
		HashMap<String, String> map = new HashMap<String, String>();
		String postUrl = "http://203.0.113.10:9091/mobileserver/task/insertTaskComplaint.do";
		map = PostParameter.InsertTaskComplaint(taskid, comuserid, comphone,
				complainttext, resuserid, resphone, status);
		StringRequest strRequest = new StringRequest(Request.Method.POST, postUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						String statues = JsonAnlysis.parseJsonStatues(str);
						// The description is parsed but its value is not used.
						JsonAnlysis.parseJsonDesc(str);
						// 0 投诉任务成功
						// 1投诉任务失败
						if (statues.equals("0")) {

							// Only tasks in status "4" or "5" get the status update; for other
							// statuses a successful complaint leaves the screen open with no
							// result set.
							if ("4".equals(taskinfo.getTaskstatus())) {
								volley_post("4");
							} else if ("5".equals(taskinfo.getTaskstatus())) {
								volley_post("5");
							}
						} else if (statues.equals("1")) {
							Intent intent = new Intent();
							intent.putExtra("complain", false);
							setResult(RESULT_OK, intent);
							ComplainActivity.this.finish();

							showToast("已投诉");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，请检查网络连接");
						System.out.println("POST请求失败:" + error.toString());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Copies the shared headers before adding contentType, so the application's map is
				// not changed.
				headers.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headers.put("contentType", "application/json");
				return headers;
			}
		};
		strRequest.setParams(map);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}

	/**
	 * 查询用户信息
	 */
	private void volley_get(String userId, String type) {
		String url = GetUrl.QueryUserinfo(userId, type);
		RequestQueue mRequestQueue;
		// 获取RequestQueue对象
		mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		// 新建StringRequest，获取数据
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("GET请求结果:" + response);
						Log.i("mTest", "原始 = " + response);
						String statues = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						if (statues.equals("0")) {
							// The user object is parsed from the reply, and if parsing yields null
							// nothing further happens.
							userInfo = JsonAnlysis.parseJsonUserInfos(JsonAnlysis
									.parseJsonUserInfo(response));
							if (userInfo != null) {
								resphone = userInfo.getUserphone();
								Log.i("TAGGG", "resphone " + resphone);
								getData();
							}
						} else {
							SimpleHUD.showErrorMessage(mContext, "查询用户信息失败！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，请检查网络连接");
						System.out.println("GET请求错误:" + error.toString());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Returns the application's shared header map itself, unlike the two POSTs, which
				// copy it.
				headers = BangMangApplication.getInstance_2().headerParagramMap;
				return headers;
			}
		};
		// 将StringRequest添加到requestQueue中，发送GET请求
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * 更新任务状态
	 */
	private void volley_post(String oldStatus) {

		HashMap<String, String> map = new HashMap<String, String>();
		String postUrl = "http://203.0.113.10:9091/mobileserver/task/uploadTaskStatus.do";
		// Asks the server to move this task to status "8", sending the old status ("4" or "5")
		// along with it.
		map = PostParameter.UploadTaskStatus(taskinfo.get_id(), "8", oldStatus);
		StringRequest strRequest = new StringRequest(Request.Method.POST, postUrl,
				new Response.Listener<String>() {
					@SuppressLint("NewApi")
					@Override
					public void onResponse(String str) {
						String statues = JsonAnlysis.parseJsonStatues(str);
						JsonAnlysis.parseJsonDesc(str);
						// 0：更新任务状态成功 1：更新任务状态失败
						if (statues.equals("0")) {
							// Only a successful status update reports complain=true to the caller.
							Intent intent = new Intent();
							intent.putExtra("complain", true);
							setResult(RESULT_OK, intent);
							ComplainActivity.this.finish();
						} else if (statues.equals("1")) {
							showToast("更新任务状态失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，请检查网络连接");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headers.put("contentType", "application/json");
				return headers;
			}
		};
		strRequest.setParams(map);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}
}
