/*
 * Shows an evaluation already left on a task: the score and remark written by the other party,
 * plus that party's name, avatar and a chat shortcut. getData reads the Taskinfo extra and parses
 * its judge data into an EvaluationInfo. It then compares the current user id with the publisher
 * and receiptor ids to pick which score and comment pair to show and which user volley_get
 * fetches. The fetched UserInfo is kept in otherInfo, which the avatar and chat handlers read, so
 * neither acts until that lookup has succeeded.
 */
package com.pelvelio.bangmang.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.EvaluationInfo;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.chat.SendMessageActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;

import java.util.HashMap;
import java.util.Map;

public class EvaluateHelpDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView evaluation_details;
	private NetworkImageView head_imageView ;
	private ImageView chat_imageView;
	private TextView payTextView,nameTextView;
	private Taskinfo taskinfo;
	private RatingBar ratingBar;
	/**
	 * Holds the last parsed score; the lower bound of one star is applied only when the value is
	 * put on the bar.
	 */
	private float rating = 0;
	private EvaluationInfo evaluationInfo;
	private Bundle bundle;
	private String userId;
	private UserInfo otherInfo;
	/**
	 * Type flags for volley_get: 1 looks up the publisher, when the current user is the receiptor;
	 * 2 looks up the receiptor. Both are declared static but not final.
	 */
	private static int QUERY_PUBLISHER_USER = 1;
	private static int QUERY_RECEIPTORID_USER = 2;
	private Intent intent ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BangMangApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.evaluate_detail);
		// initView must come first, because getData writes to payTextView, ratingBar and
		// evaluation_details.
		initView();
		getData();
	}
	private void getData() {
		userId = BangMangApplication.getInstance_2().getUserId_2();
		taskinfo = (Taskinfo) getIntent().getSerializableExtra("taskinfo");
		// The branches below call getters on the result without a null check, so parseJsonJudge
		// must return an object for the task's judge data.
		evaluationInfo = JsonAnlysis.parseJsonJudge(taskinfo.getTaskJudge());
		if (userId != null && taskinfo != null) {
			// A publisher is shown rescore and recomment, the pair a receiptor fills in on the
			// evaluate screen.
			if (userId.equals(taskinfo.getPublisherid())) {
				volley_get(taskinfo.getReceiptorid(),QUERY_RECEIPTORID_USER );      //评价发布者
				payTextView.setText(taskinfo.getPaynum() + "元");
				String myRating = "";
				myRating = evaluationInfo.getRescore();
				Log.i("TAG", "rating "+rating);
				// Example: "4.5" is shown as 4.5; "0.5" casts to 0 and is shown as 1; an empty
				// score is shown as 1. Float.valueOf throws on text that is not a number.
				if (!TextUtils.isEmpty(myRating)) {
					rating = Float.valueOf(myRating);
					if ((int)rating<1) {
						ratingBar.setRating(1);
					}else {
						ratingBar.setRating(rating);
					}
				}else {
					ratingBar.setRating(1);
					Log.i("TAG", "=====rating======"+rating);
				}
				if (!TextUtils.isEmpty(evaluationInfo.getRecomment())) {
					evaluation_details.setText("评语："+evaluationInfo.getRecomment());
				}
				
			} else if(userId.equals(taskinfo.getReceiptorid())){  
				payTextView.setText(taskinfo.getPaynum() + "元");
				volley_get(taskinfo.getPublisherid(),QUERY_PUBLISHER_USER );      //评价接单人
				if (!TextUtils.isEmpty(evaluationInfo.getPubcomment())) {
					evaluation_details.setText("评语："+evaluationInfo.getPubcomment());
				}
				String myRating = evaluationInfo.getPubscore();
				if (!TextUtils.isEmpty(myRating)) {
					rating = Float.valueOf(myRating);
					if ((int)rating<1) {
						ratingBar.setRating(1);
					}else {
						ratingBar.setRating(rating);
					}
				}else {
					ratingBar.setRating(1);
				}
			}
		}
		
	}
	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);
		TextView txtTitle = (TextView) titleBar.findViewById(R.id.txt_title);
		txtTitle.setText("评价详情");
		txtTitle.setTextColor(getResources().getColor(R.color.green));
		titleBar.findViewById(R.id.back).setOnClickListener(this);
		evaluation_details = (TextView)findViewById(R.id.evaluation_details);
		head_imageView = (NetworkImageView)findViewById(R.id.head_imageView1);
		chat_imageView = (ImageView)findViewById(R.id.chat_imageView2);
		payTextView = (TextView)findViewById(R.id.paynum_textView3);
		nameTextView = (TextView) findViewById(R.id.name_textView1);
		ratingBar = (RatingBar) findViewById(R.id.help_ratingBar1);
		// Indicator mode makes the bar display-only, so the user cannot change the stored score
		// here.
		ratingBar.setIsIndicator(true);
		// Only back and chat get listeners here; the avatar listener is added once the user lookup
		// succeeds.
		chat_imageView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.chat_imageView2:
			// otherInfo is still null until the lookup succeeds, so earlier taps are ignored.
			if (otherInfo != null) {
				intent = new Intent(mContext, SendMessageActivity.class);
				bundle = new Bundle();
				// Packs the other user's chat id, user id, nickname and head picture into a
				// FriendInfo, passed to the chat screen under "friendInfo".
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.setChatId(otherInfo.getChatid());
				friendInfo.setFriendId(otherInfo.getUserid());
				friendInfo.setNickName(otherInfo.getNickname());
				friendInfo.setHeadPic(otherInfo.getHeadPic());
				bundle.putSerializable("friendInfo", friendInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 根据用户id获取用户信息
	 * @param userId 用户id
	 * @param types 区分发布人还是接单人
	 */
	private void volley_get(final String userId,final int types) {
		String url = "";  
		// Both types run the same query; types only changes how the avatar is loaded.
		url  = GetUrl.QueryUserinfo(userId, "1"); //根据用户id获取用户信息
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(
				url, new Response.Listener<String>() {
					
			@Override
			public void onResponse(String response) {
				
				System.out.println("GET请求结果:"+ response);
				Log.i("mTest", "原始 = "+response);
				String result = JsonAnlysis.parseJsonStatues(response);
				JsonAnlysis.parseJsonDesc(response);
				
				// Status "0" counts as success; any other status shows a toast and changes
				// nothing.
				if (result.equals("0")) {
					if (types == QUERY_PUBLISHER_USER) {
						otherInfo = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(response));
						
						if (otherInfo == null) {
							Log.i("mTest", "无此用户信息");
						}else {
							nameTextView.setText(otherInfo.getNickname());
							// Publisher path: NetworkImageView loads through mImageLoader,
							// skipping URLs that isErrorUrl rejects, and uses the default drawable
							// when the URL is empty.
							if (!otherInfo.getHeadPic().equals("")) {
								if (!Utility.isErrorUrl(otherInfo.getHeadPic())) {
									head_imageView.setImageUrl(otherInfo.getHeadPic(), mImageLoader);
								}
							}else {
								head_imageView.setBackgroundResource(R.drawable.default_other);
							}
							
							head_imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									intent = new Intent(mContext, OtherPersonCenterInfoActivity.class);
									intent.putExtra("userid", otherInfo.getUserid());
									startActivity(intent);
								}
							});
						}
					}else if (types == QUERY_RECEIPTORID_USER) {
						otherInfo = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(response));
						
						if (otherInfo == null) {
							Log.i("mTest", "无此用户信息");
						}else {
							nameTextView.setText(otherInfo.getNickname());
							if (!otherInfo.getHeadPic().equals("")) {
								// Receiptor path: AsyncImageLoaderNew loads the image with
								// bg_white as the placeholder and "user_cache" as the cache
								// argument. An empty URL leaves the view as it is.
								AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
								asyImg.LoadImage2(otherInfo.getHeadPic(),head_imageView,R.drawable.bg_white, "user_cache");
							}
							
							head_imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									intent = new Intent(mContext, OtherPersonCenterInfoActivity.class);
									intent.putExtra("userid", otherInfo.getUserid());
									startActivity(intent);
								}
							});
						}
					}
					
				}else {
					showToast("获取数据失败");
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
				
				// Returns the application's header map object itself, not the new HashMap created
				// above.
				headerParagramHashMap = BangMangApplication.getInstance_2().headerParagramMap;
				return headerParagramHashMap;
			}
		};

		mRequestQueue.add(mStringRequest);
		
	}
	}
