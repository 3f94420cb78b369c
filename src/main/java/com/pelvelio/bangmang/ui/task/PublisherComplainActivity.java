/*
 * Collects and submits a complaint from a task's publisher against the user who took the task. The
 * user taps one of four reason rows or types text, either of which enables the send button.
 * Sending makes a chain of three requests. First a GET looks up the receiver's phone number, then
 * getData builds and posts the complaint record, and on success a second POST moves the task
 * status to "8" unless it is already "8" or "81". The task comes from the launching intent, and
 * the current user's id and phone come from the application singleton.
 */
package com.pelvelio.bangmang.ui.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.UiUtil;

import java.util.HashMap;
import java.util.Map;

public class PublisherComplainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 发布者投诉申请求帮忙者
	 */
	private boolean FLAG = false;
	private TableRow tableRow1 ,tableRow2,tableRow3,tableRow4;
	private TextView reason1,reason2,reason3,reason4;
	private ImageView img1,img2,img3,img4;
	/**
	 * Label text of the last tapped reason row. It stays null until a row is tapped, and getData
	 * then substitutes an empty string.
	 */
	private String reasons;
	private EditText complain;
	private Button send;
	private Bundle bundle;
	private Taskinfo taskinfo;
	private UserInfo userInfo;
	private String userId;
	private String userPhone;
	/**
	 * Phone number of the user being complained about, copied from the user-info response just
	 * before getData runs.
	 */
	private String resphone;
	private ScrollView complain_task_scrollview;
	private Activity activity;
	public static final int RSULT_COMPLAIN = 291;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applypeople_complain);
		initView();
		// Kept so the anonymous touch listener in initView can pass the activity when hiding the
		// keyboard; the listener only fires after onCreate has finished.
		activity = this;
		BangMangApplication.getInstance_2().addActivity(this);
		userId = BangMangApplication.getInstance_2().getUserId_2();
		userPhone = BangMangApplication.getInstance_2().getUserPhone();
		// The launching intent must carry a Serializable Taskinfo under "taskinfo", because every
		// request below reads its ids and status.
		taskinfo = (Taskinfo) this.getIntent().getExtras().getSerializable("taskinfo");
	}
	
	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);
		TextView title = (TextView) titleBar.findViewById(R.id.txt_title);
		title.setText(R.string.complain);
		title.setTextColor(getResources().getColor(R.color.green));
		titleBar.findViewById(R.id.back).setOnClickListener(this);
		
		tableRow1 = (TableRow) findViewById(R.id.complain_row1);
		tableRow2 = (TableRow) findViewById(R.id.complain_row2);
		tableRow3 = (TableRow) findViewById(R.id.complain_row3);
		tableRow4 = (TableRow) findViewById(R.id.complain_row4);
		
		reason1 = (TextView) findViewById(R.id.compalain_reason1);
		reason2 = (TextView) findViewById(R.id.compalain_reason2);
		reason3 = (TextView) findViewById(R.id.compalain_reason3);
		reason4 = (TextView) findViewById(R.id.compalain_reason4);

		img1 = (ImageView) findViewById(R.id.image1);
		img2 = (ImageView) findViewById(R.id.image2);
		img3 = (ImageView) findViewById(R.id.image3);
		img4 = (ImageView) findViewById(R.id.image4);
		
		complain_task_scrollview = (ScrollView) findViewById(R.id.complain_task_scrollview);
		
		tableRow1.setOnClickListener(this);
		tableRow2.setOnClickListener(this);
		tableRow3.setOnClickListener(this);
		tableRow4.setOnClickListener(this);
		//点击空白键盘消失
		complain_task_scrollview.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					UiUtil.hideKeyboard(activity);
				}
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls
				// after the keyboard is hidden.
				return false;
			}
		});
		complain = (EditText) findViewById(R.id.complain_help_edit);
		complain.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			// Any edit enables send, including deleting all text, and nothing here turns it off
			// again.
			@Override
			public void afterTextChanged(Editable s) {
				// send is assigned a few lines below, but this callback only runs on later edits,
				// by which point the field is set.
				send.setClickable(true);
				send.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			}
		});
		send = (Button) findViewById(R.id.complain_help_ok);
		// The button starts grey and unclickable until a reason row is tapped or the text changes.
		send.setBackgroundResource(R.drawable.btn_circle_solid_grey);
		send.setOnClickListener(this);
		send.setClickable(false);
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.back:
			finish();
			break;
		// Each row case stores its own label as the reason, shows only its own check image so one
		// choice appears selected, and enables send. A later tap replaces the earlier reason.
		case R.id.complain_row1:
			reasons = reason1.getText().toString();
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);	
			send.setClickable(true);
			send.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			break;
		case R.id.complain_row2:
			reasons = reason2.getText().toString();
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);	
			send.setClickable(true);
			send.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			break;
		case R.id.complain_row3:
			reasons = reason3.getText().toString();
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.VISIBLE);
			img4.setVisibility(View.GONE);	
			send.setClickable(true);
			send.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			break;
		case R.id.complain_row4:
			reasons = reason4.getText().toString();
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.VISIBLE);	
			send.setClickable(true);
			send.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			break;
		// Sending only starts the lookup of the task receiver's user info on page "0"; the
		// complaint insert happens later, inside that lookup's success callback.
		case R.id.complain_help_ok:
			volley_get(taskinfo.getReceiptorid(),"0");
			break;
		default:
			break;
		}
	} 
	
	/**
	 * Builds the complaint fields and posts them only when every one is non-empty; otherwise it
	 * returns without a message.
	 */
	private void getData(String resphone) {
		// The reason and free text are joined with "|". For example, no row tapped and text "late"
		// gives "|late", and row text "rude" with empty text gives "rude|".
		String reasonText = (reasons == null ? "" : reasons)+"|"+complain.getText().toString(); 
		String taskid = taskinfo.get_id();
		String comuserid = userId;
		String comphone = userPhone;
		String complainttext = reasonText;
		
		
		String resuserid = "";
		String status = "0";
		
		Log.i("Volley", "reasons========" +reasonText);
		// resuserid stays "" unless the current user is the task publisher, so for any other user
		// the guard below blocks the post.
		if (userId.equals(taskinfo.getPublisherid())) {
			resuserid = taskinfo.getReceiptorid();
		} 
		
		// complainttext always contains "|", so its check never fails; resphone comes from the
		// lookup and can still be empty.
		if (!TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(comuserid) && !TextUtils.isEmpty(comphone)
				&& !TextUtils.isEmpty(complainttext) && !TextUtils.isEmpty(resuserid) && !TextUtils.isEmpty(resphone) 
				&& !TextUtils.isEmpty(status)) {
			volley_post(taskid, comuserid,comphone,complainttext,resuserid,resphone,status);
		}
	}
	
	/**
	 * 存至complaint表
	 * @param taskid
	 * @param comuserid
	 * @param comphone
	 * @param complainttext
	 * @param resuserid
	 * @param resphone
	 * @param status
	 */
	private void volley_post(final String taskid, final String comuserid, 
			 final String comphone, final String complainttext, final String resuserid,
			 final String resphone, final String status) {
		HashMap<String, String> map = new HashMap<>();	
		String url = "http://203.0.113.10:9091/mobileserver/task/insertTaskComplaint.do";
		HashMap<String, String> requestHashMap = PostParameter.InsertTaskComplaint(taskid,comuserid,comphone,
				complainttext,resuserid,resphone,status);

		StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				// Code "0" means the complaint row was stored. Code "1" is handled as "already
				// complained": the screen returns RESULT_OK, finishes, and shows a toast. Any
				// other code is ignored.
				String code = JsonAnlysis.parseJsonStatues(response);
				String desc = JsonAnlysis.parseJsonDesc(response);	
				if (code.equals("0")) {
					// For a task already at status "8" or "81" the status is left as is, and the
					// screen stays open with no message.
					if ("8".equals(taskinfo.getTaskstatus()) || "81".equals(taskinfo.getTaskstatus())) {
						//投诉中和完成中不做修改
					} else {
						//任务状态:投诉中
						volley_post();
					}
				} else if (code.equals("1")) {
					setResult(RESULT_OK);
		    		finish();
					showToast("已投诉");
				}	
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {	
				showToast("网络异常，请检查网络连接");
				System.out.println("POST请求失败:"+error.toString());
			}
		}) {		
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headerParagramMap = new HashMap<>();			
				// Copies the application-wide headers into a fresh map before adding contentType,
				// so the shared map is not changed.
				headerParagramMap.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headerParagramMap.put("contentType", "application/json"); //json请求
				return headerParagramMap;
			}
		};
		// Attaches the form fields that PostParameter builds from the seven complaint values.
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}	
	
	/**
	 * Here userId is the task receiver's id passed in by onClick. It shadows the field that holds
	 * the current user's id.
	 */
	private void volley_get(String userId, String pageNum){
		String url = GetUrl.QueryUserinfo(userId, pageNum);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
		new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("GET请求结果:"+response);
				Log.i("mTest", "原始 = " + response);
				String code = JsonAnlysis.parseJsonStatues(response);
				String result = JsonAnlysis.parseJsonDesc(response);
				// On code "0" the user info is parsed. A null result stops the chain with no
				// message, and any other code shows a "user does not exist" toast.
				if(code.equals("0")){									
					userInfo = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(response));
					if(userInfo!=null){
						resphone = userInfo.getUserphone();
						Log.i("TAGGG", "resphone "+resphone);
						getData(resphone);
					}
				}else {
					showToast("该用户不存在");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("网络异常，请检查网络连接");
				System.out.println("GET请求错误:"+error.toString());
			}
		}) {	
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headerParagramMap = new HashMap<>();
				// Returns the application's shared header map itself, with no contentType entry,
				// unlike the two POST requests.
				headerParagramMap = BangMangApplication.getInstance_2().headerParagramMap;
				return headerParagramMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}
	
	/**
	 * 任务状态: 投诉中
	 */
	private void volley_post() {
		HashMap<String, String> map = new HashMap<>();	
		String url = "http://203.0.113.10:9091/mobileserver/task/uploadTaskStatus.do";
		// Sends the task id, the new status "8" and the task's current status, which is read from
		// the intent's copy and not refreshed.
		HashMap<String, String> requestHashMap = PostParameter.UploadTaskStatus(taskinfo.get_id(),"8",taskinfo.getTaskstatus());

		StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
			@SuppressLint("NewApi")
			@Override
			public void onResponse(String response) {
				String code = JsonAnlysis.parseJsonStatues(response);
				String desc = JsonAnlysis.parseJsonDesc(response);	
				// On code "0" the screen returns RESULT_OK and closes with a success toast. On
				// code "1" a failure toast appears only when desc is "0004", and every other
				// outcome leaves the screen open with no message.
				if (code.equals("0")) {
					setResult(RESULT_OK);
		    		finish();
					showToast("投诉提交成功！");
				}else if (code.equals("1")) {
					if (desc.equals("0004")){
						showToast("投诉提交失败！");
					}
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
				Map<String, String> headerParagramMap = new HashMap<>();			
				headerParagramMap.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headerParagramMap.put("contentType", "application/json"); //json请求
				return headerParagramMap;
			}
		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
}
