/*
 * Shows another user's profile and lets the viewer send them a friend request. onCreate reads the
 * "userid" extra into the userId field, which initView, the friendship check and the profile query
 * all read. The add-friend button's visibility is first set from the local friends table, then may
 * be changed by the server friendship POST and again by a successful friend request. The
 * friendship check and the profile GET are queued one after the other on the shared Volley queue
 * and run asynchronously, so their responses can arrive in either order. Every request carries the
 * application's shared header map.
 */
package com.pelvelio.bangmang.ui.personcenter.personinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.FriendsDAO;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back and add-friend views registered in initView.
 */
public class OtherPersonCenterInfoActivity extends BaseActivity implements View.OnClickListener{

	private TextView userNameText;                  //用户昵称
	private EditText produceEdit;                   //个人说明
	private ImageView userHeadPic;                  //用户头像
	private TextView publishNumberText;             //发布任务数量
	private TextView helpNumberText;		    //其帮助次数	
	private ImageView genderImage;                  //性别
	private TextView creditValueText;               //信用值
	private ImageView is_credauth;                  //认证信息
	private String headpic;
	private Button addFrends;
	/** 屏幕信息—分辨率 */
	private DisplayMetrics dm;

	/** 屏幕宽度 */
	private int displayWith;

	/** 屏幕高度 */
	private int displayHeight;
	private String creditValue = "";
	private UserInfo userInfo;
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personer_info);
		BangMangApplication.getInstance_2().addActivity(this);
		//接收intent传过来的值 userId
		userId = getIntent().getExtras().getString("userid");
		initView();
		// The current user's id comes from the application singleton, and the viewed user's id
		// comes from the intent.
		volley_post(BangMangApplication.getInstance_2().getUserId_2(), userId);
		getDate();
	}
	/**
	 * Binds the views and makes the signature field read-only by disabling long-click, focus and
	 * input. It also picks the button's initial state and sizes the header image.
	 */
	private void initView(){
		findViewById(R.id.person_back).setOnClickListener(this);
		userNameText = (TextView) findViewById(R.id.nickname);
		produceEdit = (EditText) findViewById(R.id.edit_signature);
		produceEdit.setLongClickable(false);
		produceEdit.setFocusable(false);
		produceEdit.setEnabled(false);
		userHeadPic =(ImageView) findViewById(R.id.user_head);
		publishNumberText = (TextView) findViewById(R.id.task_publish_number);
		helpNumberText = (TextView) findViewById(R.id.help_number);
		genderImage = (ImageView) findViewById(R.id.gender_image);
		creditValueText = (TextView) findViewById(R.id.creditvalue);
		is_credauth = (ImageView) findViewById(R.id.is_credauth);
		addFrends = (Button) findViewById(R.id.add_frendes);
		addFrends.setOnClickListener(this);
		
		FriendsDAO firendDAO = (FriendsDAO) BangMangApplication.getInstance_2().dababases.get(CustomConst.DAO_FRIENDS);
		// Hides the button when the local table already records the two users as friends. The
		// volley_post response can later override this.
		if(firendDAO.isFriend(userId, BangMangApplication.getInstance_2().getUserId_2()))
			addFrends.setVisibility(View.GONE);
		else
			addFrends.setVisibility(View.VISIBLE);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWith = dm.widthPixels;
		displayHeight = dm.heightPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = displayWith;
		// The head picture takes the full screen width and two fifths of the height; on a
		// 1080x1920 screen it becomes 1080x768 pixels (1920*2/5).
		params.height = displayHeight * 2 / 5;
		userHeadPic.setLayoutParams(params);
	}
	private void getDate(){
		//查询该用户的信息
		if(userId!=null&&!TextUtils.isEmpty(userId))
			volley_get(userId,"0");
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.person_back:
			finish();
			break;
		case R.id.add_frendes:
			volley_getFriends(userId);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches a user's profile with a GET built from the id and type and fills the header, counts,
	 * credit, verification and gender views from the JSON response.
	 */
	private void volley_get(String userId, String type) {
		String url = GetUrl.QueryUserinfo(userId, type);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("mTest", "原始 = "+response);
				String result = JsonAnlysis.parseJsonStatues(response);
				//获取描述信息
				String desc = JsonAnlysis.parseJsonDesc(response);
				// A status of "0" is the only success path; any other status shows the failure HUD
				// and leaves the views untouched.
				if(result.equals("0")){
					String myPublish = "";
					String myApply = "";
					JSONObject jsonObj;
					try {
						// If the response is not valid JSON, userInfo keeps its earlier value,
						// which is null on the first load, so the empty-info toast follows.
						jsonObj = new JSONObject(response);

						// 解析用户信息

						userInfo = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(response));
						// A missing key yields the "NO_TAG:" fallback string rather than an empty
						// one.
						myPublish = jsonObj.optString("myPublish", "NO_TAG:myPublish");
						myApply = jsonObj.optString("myApply", "NO_TAG:myApply");

				
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if(userInfo==null){
						showToast("用户信息为空");
					}else{
						// Each field is written only when non-empty, so an empty value leaves the
						// layout's default text.
						if(!TextUtils.isEmpty(userInfo.getNickname()))
							userNameText.setText(userInfo.getNickname());
						if(!TextUtils.isEmpty(userInfo.getSignature()))
							produceEdit.setText(userInfo.getSignature());
						if(!TextUtils.isEmpty(myPublish))
							publishNumberText.setText(myPublish);
						if(!TextUtils.isEmpty(myApply))
							helpNumberText.setText(myApply);
						// A usable URL is loaded asynchronously into the "user_cache" cache,
						// showing default_other until it arrives. Otherwise a fixed default
						// background is used.
						if(!Utility.isErrorUrl(userInfo.getHeadPic())){
							AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
							asyImg.LoadImage2(userInfo.getHeadPic(),userHeadPic, R.drawable.default_other,"user_cache");
						}else{
							userHeadPic.setBackgroundResource(R.drawable.deaufticon_two);
						}
	
						if(!TextUtils.isEmpty(userInfo.getCreditValue()))
							creditValueText.setText(userInfo.getCreditValue());	
						Log.i("Volley", "userInfo.getIscredauth() = "+userInfo.getIscredauth());
						//只有状态 3 显示绿色认证图标
						switch(Integer.valueOf(userInfo.getIscredauth())){
						case 0:
							is_credauth.setImageDrawable(getResources().getDrawable(R.drawable.id_grey));
							break;
						case 1:
							is_credauth.setImageDrawable(getResources().getDrawable(R.drawable.id_grey));
							break;
						case 2:
							is_credauth.setImageDrawable(getResources().getDrawable(R.drawable.id_grey));
							break;
						case 3:
							is_credauth.setImageDrawable(getResources().getDrawable(R.drawable.id_green));
							break;
						}
			
						
						
						
						String gender = userInfo.getGender();
						// "0" selects the female icon and "1" the male one; other values leave the
						// gender image unset.
						if(gender.equals("0"))
							genderImage.setBackgroundResource(
									R.drawable.female);
						else if(gender.equals("1"))
							genderImage.setBackgroundResource(
									R.drawable.male);
					}

				}else{
					SimpleHUD.showErrorMessage(mContext, "查询用户信息失败！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("请检查网络连接");
				System.out.println("GET请求错误:" + error.toString());
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError { 
				@SuppressWarnings("unchecked")
				Map<String, String> headers = (Map<String, String>) new HashMap<String, String>();


				// Returns the application-wide header map itself, so this GET carries the same
				// headers as the other requests.
				return BangMangApplication.getInstance_2().headerParagramMap;

			} 	
		};

		mRequestQueue.add(mStringRequest);
	}




	/**
	 * Sends a friend request from the current user to applyId through a GET, then reports the
	 * outcome with a HUD message.
	 */
	private void volley_getFriends(String applyId) {
		String url = GetUrl.Friend_Apply(BangMangApplication.getInstance_2().getUserId_2(), applyId);
		System.out.println("==url=="+url);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismisses any HUD already showing before the result message replaces it.
				SimpleHUD.dismiss();
				System.out.println("GET请求结果:" + response);
				String result = JsonAnlysis.parseJsonStatues(response);
				// On success the button is hidden so the same request is not sent twice. A desc of
				// "3001" shows the same sent message but leaves the button visible.
				if(result.equals("0")){
					
					addFrends.setVisibility(View.GONE);
					
					SimpleHUD.showErrorMessage(mContext, "添加请求已经发送");
				}
				else if(JsonAnlysis.parseJsonDesc(response).equals("3001"))
					SimpleHUD.showErrorMessage(mContext, "添加请求已经发送");
				else
					SimpleHUD.showErrorMessage(mContext, "添加好友失败");
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SimpleHUD.dismiss();
				showToast("请检查网络连接");
				System.out.println("GET请求错误:" + error.toString());
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError { 
				@SuppressWarnings("unchecked")
				Map<String, String> headers = (Map<String, String>) new HashMap<String, String>();
				
				
				return BangMangApplication.getInstance_2().headerParagramMap;
				
			} 	
		};

		mRequestQueue.add(mStringRequest);
	}

	/**
	 * Asks the server whether userid and friendId are already friends and adjusts the add-friend
	 * button from the reply.
	 */
	private void volley_post(String userid, String friendId) {
		//POST参数封装
		Map<String, String> params = new HashMap<String, String>();
		String url = "http://203.0.113.10:9091/mobileserver/chat/queryAlreadyFriend.do";
		HashMap <String ,String> hashmap = PostParameter.QueryAlreadyFriend(userid, friendId);
		//常规网络请求
		StringRequest strRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("POST请求结果:" + response);
				Log.i("mTest", response);
				//解析结果状态
				String result = JsonAnlysis.parseJsonStatues(response);
				String desc = JsonAnlysis.parseJsonDesc(response);

				// Status "0" with desc "3003" hides the button, and status "1" with "3004" shows
				// it and resets its label. Any other pair keeps the state set from the local
				// table.
				if(result.equals("0"))
				{
					switch (desc) {
					case "3003"://好友
						addFrends.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
				else if(result.equals("1"))
				{
					switch (desc) {
					case "3004"://非好友
						addFrends.setVisibility(View.VISIBLE);
						addFrends.setText("添加好友");
						
						break;
					default:
						break;
					}
					Log.i("mTest", "返回失败"+desc);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				System.out.println("POST请求失败:" + error.toString());
				Log.i("mTest", error.toString());
				// A network failure only shows a toast; the button keeps its locally decided
				// visibility.
				showToast("网络异常，请检查网络连接");
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError { 
				@SuppressWarnings("unchecked")
				Map<String, String> headers = (Map<String, String>) new HashMap<String, String>();
				// Copies the shared headers into a new map before adding contentType, so the
				// application-wide map itself is not changed.
				headers.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headers.put("contentType", "application/json"); 
				return headers;
			} 	
		};
		// The form fields come from PostParameter and are attached before the request is queued.
		strRequest.setParams(hashmap);
		//将StringRequest对象添加进RequestQueue请求队列
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
}
