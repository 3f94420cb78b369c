/*
 * Lets the user who accepted a task file a complaint against its publisher, and then marks the
 * task with status "8". Tapping one of four reason rows stores that row's text and shows its check
 * image, and either that or typing in the text box enables the send button. Sending first fetches
 * the publisher's profile with volley_get to get the phone number. getData then assembles and
 * checks the complaint fields, and the seven-argument volley_post submits it. After a successful
 * submission the no-argument volley_post uploads the new task status, unless the task is already
 * "8" or "81". The screen finishes with RESULT_OK when the complaint call returns "1" or the
 * status upload returns "0".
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

/**
 * 接单者对发布者投诉
 *
 */
public class ApplyPeopleComplainActivity extends BaseActivity implements View.OnClickListener{

	public static final int RSULT_COMPLAIN = 291;	
	private TextView reason1,reason2,reason3,reason4;
	private ImageView img1,img2,img3,img4;
	private TableRow tableRow1,tableRow2,tableRow3,tableRow4;
	private ScrollView complain_task_scrollview;
	private EditText complain;
	/**
	 * Task passed in the launching intent under "taskinfo". It supplies the task id, publisher id,
	 * receiver id and status that every request here uses.
	 */
	private Taskinfo taskinfo; 
	private Activity activity;
	private Button send;
	private String userId,userPhone;	
	/**
	 * Text of the last tapped reason row. It stays null until a row is tapped, and getData turns
	 * null into an empty string.
	 */
	private String reasons;//用户投诉的原因
	private boolean FLAG = false;
	private Bundle bundle;
	private UserInfo userInfo;
	
	/**
	 * Phone number of the publisher being complained about, filled from the volley_get response
	 * before getData runs.
	 */
	private String resphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applypeople_complain);		
		initView();
		// The scroll view's touch listener hides the keyboard through this reference; touches only
		// arrive after onCreate returns, so setting it after initView is enough.
		activity =this;
		BangMangApplication.getInstance_2().addActivity(this);
		// userId and userPhone identify the complainant; getData compares userId with the task's
		// receiver id.
		userId = BangMangApplication.getInstance_2().getUserId_2();
		userPhone = BangMangApplication.getInstance_2().getUserPhone();
		// getExtras() must be non-null; launching without extras throws NullPointerException here.
		taskinfo = (Taskinfo) getIntent().getExtras().getSerializable("taskinfo");
	}

	// 初始化控件
	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);

		TextView txtTitle = (TextView) titleBar.findViewById(R.id.txt_title);
		txtTitle.setText(R.string.complain);
		txtTitle.setTextColor(getResources().getColor(R.color.green));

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
		
		// Each finger press on the scroll area hides the soft keyboard; returning false leaves the
		// event unconsumed so the ScrollView still scrolls.
		complain_task_scrollview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					@SuppressLint("ClickableViewAccessibility")
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							UiUtil.hideKeyboard(activity);
						}
						return false;
					}

				});
		complain = (EditText) findViewById(R.id.complain_help_edit);
		// Any edit, including deleting all text, enables send, so the button can be active while
		// the box is empty.
		complain.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// send is assigned after this listener is registered, which works because the
				// callback only fires on later edits.
				send.setClickable(true);
				send.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			}
		});
		send = (Button) findViewById(R.id.complain_help_ok);
		send.setBackgroundResource(R.drawable.btn_circle_solid_grey);
		send.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so disabling must come after it. The grey
		// background marks the disabled state until a reason is picked or text is typed.
		send.setClickable(false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Each row stores its own label and shows only its own check image, so one reason is
		// marked at a time; tapping another row replaces the stored reason.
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
		case R.id.complain_help_ok:
			 // The publisher is looked up with type "0"; the complaint itself is only sent from
			 // that lookup's success callback.
			 volley_get(taskinfo.getPublisherid(),"0");
			break;
		}

	}
	
	
	/**
	 * Builds the complaint from the selected reason and the typed text, and posts it only when the
	 * current user is the task's receiver and every field is non-empty; otherwise it returns
	 * without any message.
	 */
	private void getData(String resphone) {
		String taskid = taskinfo.get_id();
		String comuserid = userId;
		String comuserphone = userPhone;
		// Reason and free text are joined by "|": a null reason with text "late" gives "|late",
		// and reason "A" with an empty box gives "A|". The result always contains "|", so the
		// emptiness check below never rejects it.
		String complainttext = (reasons == null ? "" : reasons)+"|"+complain.getText().toString();
		String resuserid = "";
		String resuserphone = resphone;//被投诉人的手机号
		String status = "0";
		
		Log.i("Volley","reasons========"+complainttext);
	
		 // Only the task's receiver may complain, and the user complained about is then the
		 // publisher. Any other user returns here and no request is sent.
		 if(userId.equals(taskinfo.getReceiptorid())){
			 resuserid = taskinfo.getPublisherid();
		 }else {
			 return;
		 }
		 if(!TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(comuserid) && !TextUtils.isEmpty(comuserphone)
				   && !TextUtils.isEmpty(complainttext) && !TextUtils.isEmpty(resuserid) && !TextUtils.isEmpty(resuserphone)
				   && !TextUtils.isEmpty(status)) {
			   
			   volley_post(taskid,comuserid,comuserphone,complainttext,resuserid,resuserphone,status);
		  }
		 
		 
	}
	
	/**
	 * 提交投诉
	 *
	 * @param taskid 任务id
	 * @param comuserid 投诉人id
	 * @param comuserphone 投诉人手机号
	 * @param complainttext 投诉内容
	 * @param resuserid 被投诉人id
	 * @param resuserphone 被投诉人手机号
	 * @param status 投诉状态
	 */
	private void volley_post(final String taskid, final String comuserid, final String comuserphone,
							 final String complainttext, final String resuserid, final String resuserphone, final String status) {
		// Form parameters come from PostParameter.InsertTaskComplaint and are attached with
		// setParams before the request is queued.
		String url = "http://203.0.113.1:9091/mobileserver/task/insertTaskComplaint.do";
		HashMap<String, String> requestHashMap = PostParameter.InsertTaskComplaint(taskid, comuserid, comuserphone,
				complainttext, resuserid, resuserphone, status);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String result = JsonAnlysis.parseJsonStatues(response);
				JsonAnlysis.parseJsonDesc(response);
				// Status "0" chains to the no-argument volley_post to set the task to "8". That
				// step is skipped when the task is already "8" or "81", and the screen then stays
				// open with no message.
				if(result.equals("0")){
					if(!"8".equals(taskinfo.getTaskstatus()) && !"81".equals(taskinfo.getTaskstatus())){
						volley_post();
					}
					
				}else if(result.equals("1")){
					setResult(Activity.RESULT_OK);
					finish();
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
				// Copies the application-wide header map, so adding contentType does not alter the
				// shared map that other requests read.
				Map<String, String> hearHashMap = new HashMap<String, String>(BangMangApplication.getInstance_2().headerParagramMap);
				hearHashMap.put("contentType","application/json");
				return hearHashMap;
			}
		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
	
	
	/**
	 * GET built by GetUrl.QueryUserinfo for the given id, which is the publisher's when called
	 * from onClick. The parameter hides the userId field only inside this method.
	 */
	private void volley_get(final String userId,final String type) {
		String url = GetUrl.QueryUserinfo(userId,type);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("GET请求结果:" + response);
						Log.i("mTest", "原始 = " + response);

						String result = JsonAnlysis
								.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						// Status "0" is parsed into a UserInfo, and a null parse result ends the
						// flow silently. Any other status shows a user-not-found toast.
						if (result.equals("0")) {
							userInfo = JsonAnlysis
									.parseJsonUserInfos(JsonAnlysis
											.parseJsonUserInfo(response));
                            if(userInfo != null) {
                                resphone = userInfo.getUserphone();
                                Log.i("TAGGG", "resphone " + resphone);
                                // Passes the phone to getData, which starts the complaint POST.
                                getData(resphone);
                            }
							
						}else{
							showToast("该用户不存在");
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
				// Returns the application's header map itself, without the contentType entry that
				// the POST requests add.
				Map<String, String> hearHashMap = BangMangApplication
						.getInstance_2().headerParagramMap;
				return hearHashMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}
	
	
	/**
	 * Uploads status "8", sending the current task status as the old value. A server reply of "0"
	 * finishes with RESULT_OK and a success toast; "1" shows a failure toast and keeps the screen
	 * open.
	 */
	private void volley_post() {
		String url = "http://203.0.113.1:9091/mobileserver/task/uploadTaskStatus.do";
		HashMap<String, String> requestHashMap = PostParameter.UploadTaskStatus(taskinfo.get_id(),
				"8", taskinfo.getTaskstatus());
		StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(String response) {
				String result = JsonAnlysis.parseJsonStatues(response);
				JsonAnlysis.parseJsonDesc(response);
				if(result.equals("0")){
					setResult(Activity.RESULT_OK);
					finish();
					showToast("投诉成功");
				}else if(result.equals("1")){
					showToast("投诉失败");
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
				Map<String, String> hearHashMap = new HashMap<String, String>(BangMangApplication.getInstance_2().headerParagramMap);
				hearHashMap.put("contentType","application/json");
				return hearHashMap;
			}
		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
}
