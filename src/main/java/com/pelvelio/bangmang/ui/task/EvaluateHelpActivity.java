/*
 * Lets the signed-in user rate and comment on the other party of a task. onCreate builds the
 * views, then getData reads the Taskinfo extra and compares the current user id with the task's
 * publisher and receiptor ids to decide whose profile volley_get loads into the name and avatar.
 * The rating bar keeps score at one star or more. The publish button sends score and comment
 * through volley_post in either the pub or the re fields, depending on the user's role. The
 * outcome goes back to the caller as an "isjudged" extra before the screen closes.
 */
package com.pelvelio.bangmang.ui.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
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
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

public class EvaluateHelpActivity extends BaseActivity implements View.OnClickListener {
	
	
	private Activity activity;
	private EditText writeEvaluation;
	private Button publishEvaluation;
	private RatingBar ratingBar;
	private TextView textUserName;
	private NetworkImageView imageUserHead;
	private Taskinfo taskinfo;
	/**
	 * Starts at 3 and is what gets posted if the user never touches the rating bar; only the
	 * rating listener overwrites it.
	 */
	private int score = 3;
	/**
	 * Refilled from the text field on every publish tap.
	 */
	private String comment = "";
	private String userid;
	/**
	 * Request type for volley_get: 1 loads the publisher's profile, used when the current user is
	 * the receiptor; 2 loads the receiptor's profile.
	 */
	private static final int QUERY_PUBLISH_USER = 1;
	private static final int QUERY_RECEIVE_USER = 2;
	/**
	 * Set by a successful volley_get; the avatar click handler reads its user id.
	 */
	private UserInfo otherInfo;
	private Intent intent;
	private boolean isjudged = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_help);
		activity = this;
		// initView must run before getData, because volley_get's callback writes into textUserName
		// and imageUserHead.
		initView();
		getData();
		BangMangApplication.getInstance_2().addActivity(this);
	}
	
	private void getData(){
		// The starting intent must carry a Taskinfo under "taskinfo"; the role checks here and in
		// onClick both read it.
		taskinfo = (Taskinfo) getIntent().getExtras().getSerializable("taskinfo");
		userid = BangMangApplication.getInstance_2().getUserId_2();
		// userid is compared with equals, so it must be non-null. A publisher gets the receiptor's
		// profile. If the user matches neither id, no request is sent and the name and avatar keep
		// their layout defaults.
		if (userid.equals(taskinfo.getPublisherid())) {     //评价接单人
			Log.i("TAGG", "taskinfo.getPublisherid() "+taskinfo.getPublisherid());
			volley_get(QUERY_RECEIVE_USER);
		}else if(userid.equals(taskinfo.getReceiptorid())){
			Log.i("TAGG", "taskinfo.getReceiptorid() "+taskinfo.getReceiptorid());
			volley_get(QUERY_PUBLISH_USER); //评价发布人
		}
		
	}
	
	private void initView(){
		View titleBar = findViewById(R.id.title_bar_new);
		TextView txtTitle = (TextView) titleBar.findViewById(R.id.txt_title);
		txtTitle.setText(R.string.evaluate_help);
		txtTitle.setTextColor(getResources().getColor(R.color.green));
		titleBar.findViewById(R.id.back).setOnClickListener(this);
		imageUserHead = (NetworkImageView) findViewById(R.id.image_use_head);
		textUserName = (TextView)findViewById(R.id.text_user_name);
		writeEvaluation = (EditText)findViewById(R.id.write_evaluate);
		publishEvaluation = (Button)findViewById(R.id.publish_evaluation);
		ratingBar = (RatingBar) findViewById(R.id.evaluate_ratingbar);
		
		// These clicks reach onClick, which has no case for the avatar, name or text field, so
		// they do nothing until volley_get installs its own avatar listener.
		imageUserHead.setOnClickListener(this);
		textUserName.setOnClickListener(this);
		writeEvaluation.setOnClickListener(this);
		publishEvaluation.setOnClickListener(this);
		
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener (){
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	Log.i("mTest","当前分数="+ratingBar.getRating());
            	// The cast truncates. A rating of 0.5 gives 0, so the bar is pushed back to 1 and
            	// score becomes 1, while 3.5 gives score 3. setRating here fires this listener
            	// again, which then takes the else branch with 1.
            	if ((int)ratingBar.getRating()<1) {
            		EvaluateHelpActivity.this.ratingBar.setRating(1);
            		score = 1;
				}else {
					score = (int) ratingBar.getRating();
				}
            }  
        });  
		
		
		//触摸时隐藏软键盘
		findViewById(R.id.evaluate_line).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_DOWN, and returning false leaves the touch for the touched
				// view to handle as usual.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					UiUtil.hideKeyboard(activity);
				}
					
				return false;
			}
		});  
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.publish_evaluation:
			
			// The loading HUD is dismissed by the success callback or the network-error callback
			// in volley_post.
			SimpleHUD.showLoadingMessage(mContext, "发布评价...", true);
			
			comment = writeEvaluation.getText().toString();
			
			// The same score and comment are prepared for both roles; the branch below decides
			// which parameter pair carries them.
			String pubscore = String.valueOf(score);
			String pubcomment = comment;
			String rescore = String.valueOf(score);
			String recomment = comment;
			
			// A publisher fills the pub fields with state "1" and a receiptor fills the re fields
			// with state "2"; the other pair is sent as empty strings. Task id, publisher id and
			// receiptor id go in both cases.
			if (userid.equals(taskinfo.getPublisherid())) {
				if (!TextUtils.isEmpty(pubscore)) {
					volley_post(taskinfo.get_id(), taskinfo.getPublisherid(), pubscore, pubcomment, taskinfo.getReceiptorid(), "", "", "1");
					
				}
			}else if (userid.equals(taskinfo.getReceiptorid())) {
				if (!TextUtils.isEmpty(rescore)) {
					volley_post(taskinfo.get_id(), taskinfo.getPublisherid(), "", "", taskinfo.getReceiptorid(), rescore, recomment, "2");
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	//添加任务评论接口
	private void volley_post(String taskid,String publisherid,String pubscore,String pubcomment,String receiptorid,String rescore,String recomment,String state){
		
		// Builds a form POST to insertTaskJudge.do. PostParameter.InsertTaskJudge turns the eight
		// arguments into the body map, which replaces the empty map created here.
		StringRequest strRequest;
		HashMap<String,String> requestHashMap = new HashMap<String,String>();
		//请求路径
		String url = "http://203.0.113.10:9091/mobileserver/task/insertTaskJudge.do" ;
		//请求参数
		requestHashMap = PostParameter.InsertTaskJudge(taskid, publisherid, pubscore,
				pubcomment, receiptorid, rescore,
				recomment, state);
		
					
					System.out.println("==url==" + url);
					Log.i("Volley", url);
					strRequest = new StringRequest(Request.Method.POST, url,
							new Response.Listener<String>() {
						
				@Override
				public void onResponse(String response) {
					System.out.println("POST请求结果:"+ response);
				
					Log.i("Volley", "response======="+response);
					
					// parseJsonStatues pulls the status from the reply; "0" is taken as success
					// and anything else as failure.
					String result = JsonAnlysis.parseJsonStatues(response);
					
					
					if (result.equals("0")) {
						
						SimpleHUD.dismiss();
						// Both outcomes return RESULT_OK, so the caller must read the boolean
						// "isjudged" extra to tell success from failure.
						Intent intent = new Intent();
						intent.putExtra("isjudged", true);
						setResult(RESULT_OK, intent);
						finish();
						
						Log.i("TAG", "======评价====="+result);
						showToast("您已评价成功");
						Log.i("TAG", "======评价response====="+response);
						
					}else {
						Log.i("TAG", "======评价====="+result);
						
						Intent intent = new Intent();
						intent.putExtra("isjudged", false);
						setResult(RESULT_OK, intent);
						finish();
						showToast("Sorry,评价失败了");
					}
					
				}

				
			}, new Response.ErrorListener() {
				

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure leaves the activity open, so the user can tap publish
					// again.
					System.out.println("POST请求失败:" + error.toString());
					SimpleHUD.dismiss();
					showToast("网络异常，请检查网络连接");
					
				}
			}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					
					// Copies the application-wide header map into a fresh map before adding
					// contentType, so the shared map is left unchanged.
					Map<String,String> headerParagramHashMap = new HashMap<String,String>() ;
					
					headerParagramHashMap.putAll(BangMangApplication.getInstance_2().headerParagramMap);
					headerParagramHashMap.put("contentType","application/json");
					
					return headerParagramHashMap;
				}
			};
			
			// Attaches the form parameters built above, then queues the request on the shared
			// queue from VolleyRequestUtil.
			strRequest.setParams(requestHashMap);
			VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
	
	/**
	 * 根据标识获取发布人或接单人的信息
	 * @param type 区分发布人还是接单人
	 */
	private void volley_get(final int type) {
		// Stays empty if type is neither constant.
		String url = "";
		if (type == QUERY_RECEIVE_USER) {//获取接单人
			 url = GetUrl.QueryUserinfo(taskinfo.getReceiptorid(), "1");
			Log.i("mTest", "url = "+url+"100009  ");
		}else if (type == QUERY_PUBLISH_USER) {//获取发布人
			 url = GetUrl.QueryUserinfo(taskinfo.getPublisherid(), "1");
			Log.i("TAGG", "taskinfo.getPublisherid() = "+taskinfo.getPublisherid());
		}
		
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		// The two-argument constructor issues a GET.
		StringRequest mStringRequest = new StringRequest(
				url, new Response.Listener<String>() {
					
			@SuppressLint("NewApi")
			@Override
			public void onResponse(String response) {
				
				String result = JsonAnlysis.parseJsonStatues(response);
				JsonAnlysis.parseJsonDesc(response);
				
				// Only status "0" leads to parsing the user; any other status shows a failure
				// toast.
				if (result.equals("0")) {
					otherInfo = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(response));
					Log.i("mTest", "userInfo = "+String.valueOf(otherInfo)+"response = "+response);
					//如果获取个人信息不为空，将对应显示的地方填充为相应的用户信息
					if (otherInfo != null) {
						if (!TextUtils.isEmpty(otherInfo.getNickname())) {
							textUserName.setText(otherInfo.getNickname());
						}
						String headpic = otherInfo.getHeadPic();
						// Compared with equals, so getHeadPic must not return null. An empty value
						// shows the default drawable as the background. A non-empty URL that
						// Utility.isErrorUrl rejects leaves the view unchanged.
						if (!headpic.equals("")) {
							
							if (!Utility.isErrorUrl(headpic)) {
								imageUserHead.setImageUrl(headpic, mImageLoader);
							}

						}else {
							imageUserHead.setBackgroundResource(R.drawable.default_other);
						}
						// Replaces the activity-wide listener set in initView, so avatar taps open
						// the other user's profile only after the lookup succeeds.
						imageUserHead.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								intent = new Intent(mContext, OtherPersonCenterInfoActivity.class);
								intent.putExtra("userid", otherInfo.getUserid());
								startActivity(intent);
							}
						});
					}
				}else {
					showToast("更新用户信息失败");
				}
				
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("网络异常，请检查网络连接");
				System.out.println("GET请求错误:"+ error.toString());
			}
		}){

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				
				Map<String,String> headerParagramHashMap = new HashMap<String,String>() ;
				
				// Returns the application's header map object itself; the HashMap created above is
				// discarded.
				headerParagramHashMap = BangMangApplication.getInstance_2().headerParagramMap;
				return headerParagramHashMap;
			}
		};

		mRequestQueue.add(mStringRequest);
		
	}
}
