/*
 * Shows the current user's pending friend applications and lets the user accept them. Opening the
 * screen or pulling to refresh calls volley_get with REQUEST_HOME_REFRESH, which replaces
 * userInfos and builds a new adapter on that same list. Tapping a row's accept button stores the
 * row in friendIndex and sends AGREE_FRIEND_APPLY. On success, or on error code "3003", the
 * response removes the row, shows the empty state if nothing is left, and broadcasts
 * "action_friend_changed". Tapping a row opens that person's profile.
 */
package com.pelvelio.bangmang.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.StatusSwitchLayout;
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
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.pelvelio.bangmang.widget.xlistview.XListView;
import com.pelvelio.bangmang.widget.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewFriendsActivity extends BaseActivity implements IXListViewListener,OnClickListener{
	/**
	 * Request types passed to volley_get. The response and error listeners branch on them to
	 * decide what to update.
	 */
	private static final int GET_APPLY_FRIEND = 1;
	private static final int AGREE_FRIEND_APPLY = 2;
	private static final int REQUEST_HOME_REFRESH = 3;
	private static final int REQUEST_HOME_MORE = 4;
	/**
	 * The adapter is built on this same list object, so removing an item here also removes its row
	 * once the adapter is notified.
	 */
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
	private XListView list;
	private MyAdapter adapter;
	/**
	 * Switches the screen between the list, a no-data view and a failure view.
	 */
	private StatusSwitchLayout statusSwitchLayout;
	/**
	 * Position of the last tapped row, or -1 before the first tap. Each accept request keeps the
	 * row it was sent for, so a second tap before the response does not change the first one.
	 */
	private int friendIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		initView();
		// The first load uses the same path as pull-to-refresh.
		volley_get(REQUEST_HOME_REFRESH);
	}


	private void initView() {
		View titileBar = (View) findViewById(R.id.title_bar_new);
		titileBar.setBackgroundResource(R.color.bg_white);	
		titileBar.findViewById(R.id.menu).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		TextView titile = (TextView) titileBar.findViewById(R.id.txt_title);
		titile.setText("新的朋友");
		titile.setTextColor(getResources().getColor(R.color.black));
		list = (XListView) findViewById(R.id.new_friends_list);
		list.setPullLoadEnable(true);
		list.setXListViewListener(this);
		list.setAutoLoadMoreEnable(true);
		statusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
		statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nodata);
		statusSwitchLayout.setContentView(list);
		statusSwitchLayout.getNoDataBtn().setText(R.string.home_no_data);
		statusSwitchLayout.getNoDataBtn().setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
		});
		statusSwitchLayout.getFailureLayout().setOnClickListener(
				new OnClickListener() {		
					@Override
					public void onClick(View arg0) {
						statusSwitchLayout.showRequestLayout();
					}
				});
	}

	@Override
	public void onRefresh() {
		volley_get(REQUEST_HOME_REFRESH);
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * The type picks the URL. Only REQUEST_HOME_REFRESH and AGREE_FRIEND_APPLY set one.
	 * AGREE_FRIEND_APPLY reads userInfos.get(friendIndex), so friendIndex must be a valid index
	 * when this is called. All calls share one RequestQueue.
	 */
	private void volley_get(final int type){
		String url = null;
		// The accepted item is captured when the request is sent, because friendIndex can change
		// before the response arrives.
		final UserInfo applyInfo = type == AGREE_FRIEND_APPLY ? userInfos.get(friendIndex) : null;
		if (type == REQUEST_HOME_REFRESH) {
			url = GetUrl.QueryFriendApplyList(BangMangApplication.getInstance_2().getUserId_2());
		}else if (type == AGREE_FRIEND_APPLY) {
			url = GetUrl.AgreeFriendApply(BangMangApplication.getInstance_2().getUserId_2(),userInfos.get(friendIndex).getApplyId());
		}
		Log.i("Volley","==url==" + url);
		// Instantiate the RequestQueue.
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		// Request a string response from the provided URL.
		StringRequest mStringRequest = new StringRequest(url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Volley", "GET请求结果:" + response);
						if (JsonAnlysis.parseJsonStatues(response).equals("0")) {//0是请求成功
							if (type == REQUEST_HOME_REFRESH) {
								// Only the result of parseJsonFriendListInfo stays in userInfos.
								userInfos = JsonAnlysis.parseJsonArrayFriendList(response);
								userInfos.clear();
								userInfos = JsonAnlysis.parseJsonFriendListInfo(response);
								// A non-empty result gets a new adapter bound to the new list. An
								// empty one shows the no-data view and leaves the old adapter in
								// place.
								if (userInfos.size()>0) {
									statusSwitchLayout.showContentLayout();
									adapter = new MyAdapter(userInfos);
									list.setAdapter(adapter);
									list.setRefreshTime(System.currentTimeMillis());
								}else {
									statusSwitchLayout.showNoDataLayout();
								}
								// The refresh indicator stops whether or not data came back, and
								// load-more is switched off after each successful refresh.
								list.stopRefresh();
								list.setPullLoadEnable(false);
							}else if (type == AGREE_FRIEND_APPLY) {
								SimpleHUD.showSuccessMessage(mContext, "好友添加成功！");
								// Removal is by the item the request was sent for, so a list
								// that shrank or was replaced between the tap and the response
								// loses only that row, if it still holds it.
								if (userInfos != null) {
									userInfos.remove(applyInfo);
								}
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								// If accepting removed the last application, the empty state
								// replaces the list.
								if (userInfos.size() == 0) {
									statusSwitchLayout.showNoDataLayout();
								}
								// Other components registered for this action can reload the
								// friend list.
								Intent mIntent = new Intent("action_friend_changed");
								sendBroadcast(mIntent);
							}
						} else {
							// The description field carries the error code that is compared with
							// "3003" below.
							String errorCode = JsonAnlysis.parseJsonDesc(response);
							if (type == AGREE_FRIEND_APPLY) {
								// This closes the loading message shown when accept was tapped.
								SimpleHUD.dismiss();
								// An "already friends" reply is handled like a success: the row is
								// removed and the broadcast sent. Only the dialog text differs.
								if ("3003".equals(errorCode)) {//好友已存在
									if (userInfos != null) {
										userInfos.remove(applyInfo);
									}
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									if (userInfos.size() == 0) {
										statusSwitchLayout.showNoDataLayout();
									}
									SimpleHUD.showErrorDialog(mContext, "你们已经是好友了！");
									Intent mIntent = new Intent("action_friend_changed");
									sendBroadcast(mIntent);
								}else {
									SimpleHUD.showErrorDialog(mContext, "好友添加失败！");
								}
							}else if (type == REQUEST_HOME_REFRESH) {
								// A failed refresh keeps the rows already on screen and only stops
								// the indicator.
								list.stopRefresh();
								SimpleHUD.showErrorDialog(mContext, "请求数据失败！");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("Volley", "GET请求错误:" + error.toString());
						// A network failure shows no dialog. It only clears the loading message or
						// the refresh indicator.
						if (type == AGREE_FRIEND_APPLY) {
							SimpleHUD.dismiss();
						} else if (type == REQUEST_HOME_REFRESH) {
							list.stopRefresh();
						}
					}
				}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Every request sends the application-wide header map held by BangMangApplication.
				Map<String, String> map = new HashMap<String, String>();
				map = BangMangApplication.getInstance_2().headerParagramMap;
				return map;
			}
		};
		mRequestQueue.add(mStringRequest);
	}
		
	/**
	 * Binds one application per row from the list given at construction. The same list is read
	 * when the agree button is wired and when the row is tapped.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(mContext);
		private ArrayList<UserInfo> userInfos;
		public MyAdapter(ArrayList<UserInfo> userInfos) {
			this.userInfos = userInfos;
		}
		/**
		 * Appends to the bound list itself, so the activity's userInfos grows too when it is the
		 * same object.
		 */
		public void addMoreList(ArrayList<UserInfo> userInfos){
			this.userInfos.addAll(userInfos);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return userInfos.size();
		}
		@Override
		public Object getItem(int position) {
			return userInfos.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The id is the row position, so it changes as rows are removed.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// New rows are inflated and get a Holder. Recycled rows reuse the Holder in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_new_friends_list_item,null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The fallback images are set on every bind. A URL is loaded only when
			// Utility.isErrorUrl returns false for it.
			holder.new_friend_head.setErrorImageResId(R.drawable.default_other);
			holder.new_friend_head.setDefaultImageResId(R.drawable.default_other);
			if (!Utility.isErrorUrl(userInfos.get(position).getHeadPic())) {
				Log.i("Tigase", "isErrorUrl");
				holder.new_friend_head.setImageUrl(userInfos.get(position).getHeadPic(), mImageLoader);
			} 
			// "NO_TAG" counts as no nickname, and so does null; both show an empty name.
			if (userInfos.get(position).getNickname() == null || userInfos.get(position).getNickname().equals("NO_TAG")) {
				holder.new_friend_name.setText("");
			}else {	
				holder.new_friend_name.setText(userInfos.get(position).getNickname());
			}
			// The listener is created again on each bind, so a recycled view acts on its current
			// position, not the one it was first built for.
			holder.agree.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					SimpleHUD.showLoadingMessage(mContext, "正在提交, 请稍等...", true);
					// friendIndex has to be set before volley_get, which reads it at once to build
					// the URL and capture the item.
					friendIndex = position;
					volley_get(AGREE_FRIEND_APPLY);
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherPersonCenterInfoActivity.class);
					// When userid is "NO_TAG", the applyId is passed as the profile id instead.
					intent.putExtra("userid","NO_TAG".equals(userInfos.get(position).getUserid())?userInfos.get(position).getApplyId():userInfos.get(position).getUserid());
					startActivity(intent);
				}
			});			
			return convertView;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back always returns RESULT_OK, whether or not anything was accepted.
			setResult(RESULT_OK);
			goBack();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Caches the three child views of a row so binding skips findViewById.
	 */
	private class Holder {
		private NetworkImageView new_friend_head;
		private TextView new_friend_name;
		private Button agree;

		public Holder(View view) {
			new_friend_head = (NetworkImageView) view.findViewById(R.id.new_friend_head);
			new_friend_name = (TextView) view.findViewById(R.id.new_friend_name);
			agree = (Button) view.findViewById(R.id.agree);
		}
	}
}
