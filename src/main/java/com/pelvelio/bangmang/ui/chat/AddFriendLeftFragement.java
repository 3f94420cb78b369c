/*
 * Searches for a user by a 6- or 11-character keyword and sends that user a friend request. Search
 * button or the keyboard's Done/Search validates the keyword and calls volley_get with
 * SEARCH_FRIEND. A success shows the first matching user in a result card and stores that user's
 * id in applyId. The add button then calls volley_get with ADD_FRIEND, which sends a request from
 * the logged-in user to applyId. The fields user and applyId are the state shared between the
 * search step and the add step.
 */
package com.pelvelio.bangmang.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseFragment;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.pelvelio.bangmang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendLeftFragement extends BaseFragment {

	/**
	 * Request type codes; volley_get uses them to pick the URL and how to handle the response.
	 */
	private static final int SEARCH_FRIEND = 1;
	private static final int ADD_FRIEND = 2;
	private ArrayList<UserInfo> kContactList = new ArrayList<UserInfo>();
	private XListView list;
	private MyAdapter adapter;
	private EditText query;
	private ImageButton clearSearch;
	private ImageButton Search;
	private LinearLayout result_peopleInfo_layout;
	private NetworkImageView add_friend_head;
	private TextView home_item_person_name;
	/**
	 * The user shown in the result card; the head click opens a profile only once this has a
	 * non-empty id.
	 */
	private UserInfo user = new UserInfo();
	private TextView friend_introduce;
	private ImageView add_friend_btn;
	/**
	 * Null until a search finds a user.
	 */
	private String applyId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused, so initView and setListener run only on the first
		// call.
		if (this.mContentView == null) {
			mInflater = inflater;
			this.mContentView = inflater.inflate(R.layout.fragement_add_friend_left, container, false);
			this.initView();
			this.setListener();
		}
		// A reused view can still be attached to its old container; detaching it lets the
		// framework add it again without a "child already has a parent" error.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}


	private void setListener() {
		add_friend_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				volley_get(ADD_FRIEND);
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiUtil.hideKeyboard(getActivity());
				// Clearing the text fires the TextWatcher below, which hides this clear button.
				query.getText().clear();
			}
		});
		Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String keyword = query.getText().toString().trim();
				// An empty keyword is ignored silently; any other length but 6 or 11, for example
				// 5 characters, shows the error dialog instead of searching.
				if (keyword.length() != 0) {
					if(keyword.length()!=6&&keyword.length()!=11){
						SimpleHUD.showErrorDialog(mContext, "请输入6位加菲派ID或11位手机号进行查找。");
					}else{
						SimpleHUD.showLoadingMessage(mContext, "正在查找...", true);
						volley_get(SEARCH_FRIEND);
					}
				}
			}
		});
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done and Search are consumed (true) even when the keyword is empty; any other
				// action returns false and gets default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = v.getText().toString().trim();
					if (keyword.length() != 0) {
						if(keyword.length()!=6&&keyword.length()!=11){
							SimpleHUD.showErrorDialog(mContext, "请输入6位加菲派ID或11位手机号进行查找。");
						}else{
							SimpleHUD.showLoadingMessage(mContext, "正在查找...", true);
							volley_get(SEARCH_FRIEND);
						}
					}
					return true;
				}
				return false;
			}
		});
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// INVISIBLE rather than GONE keeps the button's space, so the layout does not
				// shift as text comes and goes.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, 
					int arg2, int arg3) {}

			@Override
			public void afterTextChanged(Editable arg0) {}
		});
	}

	private void initView() {
		list = (XListView) mContentView.findViewById(R.id.add_friend_left);
		query = (EditText) mContentView.findViewById(R.id.query);
		clearSearch = (ImageButton) mContentView.findViewById(R.id.search_clear);
		Search = (ImageButton) mContentView.findViewById(R.id.search);
		result_peopleInfo_layout = (LinearLayout) mContentView.findViewById(R.id.result_peopleInfo_layout);
		add_friend_head = (NetworkImageView) mContentView.findViewById(R.id.add_friend_head);
		add_friend_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(user!=null&&!TextUtils.isEmpty(user.getUserid())){
					Intent intent = new Intent(mContext,OtherPersonCenterInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userid", user.getUserid());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		home_item_person_name = (TextView) mContentView.findViewById(R.id.home_item_person_name);
		add_friend_btn = (ImageView) mContentView.findViewById(R.id.add_friend_btn);
		friend_introduce = (TextView) mContentView.findViewById(R.id.friend_introduce);
	}

	 private void volley_get(final int type) {
		 String url = null;
		 if (type == SEARCH_FRIEND) {
			 url = GetUrl.AddFriend(query.getText().toString().trim());
		 } else if (type == ADD_FRIEND) {
			// The logged-in user's id must be non-null here; a found user with the user's own id
			// is refused before any request.
			if (BangMangApplication.getInstance_2().getUserId_2().equals(applyId)) {
				SimpleHUD.showErrorMessage(mContext, "无法添加自己为好友。");
				return;
			}
			url = GetUrl.Friend_Apply(BangMangApplication.getInstance_2().getUserId_2(), applyId);
		 }
			System.out.println("==url=="+url);
		 // The app's one request queue.
		 RequestQueue mQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		// 2、创建一个请求
			StringRequest mStringRequest = new StringRequest(url,
					// 3、设置Response的回调，即请求加载完毕后将调用此方法
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// 4、由Volley框架，调用Response handler回调，处理响应，此时的response即是GET请求的结果
							SimpleHUD.dismiss();
							System.out.println("GET请求结果:" + response);
							// Status "0" marks success; anything else hides the result card.
							if (JsonAnlysis.parseJsonStatues(response).equals("0")) {
								if (type == SEARCH_FRIEND) {
									JSONArray jsonArray;
									try {
										// 1获取完整的json对象
										JSONObject json = new JSONObject(response);
										// 2获取userinfo数组
										jsonArray = json.getJSONArray("userinfo");
										// Only the first match is shown; an empty array hides the
										// card and leaves user and applyId as they were.
										if (jsonArray.length() > 0) {
											user = JsonAnlysis.parseJsonUserInfos(jsonArray.get(0).toString());
										} else {
											result_peopleInfo_layout.setVisibility(View.INVISIBLE);
											return;
										}
									} catch (JSONException e) {
										Log.e("AddFriendLeftFragement","JSONException Failed to parse friend info. "+ "response "+response);
										result_peopleInfo_layout.setVisibility(View.INVISIBLE);
										return;
									}
									result_peopleInfo_layout.setVisibility(View.VISIBLE);
									// The add button targets the shown user through this id.
									applyId = user.getUserid();
									// Placeholder and error images are set before the URL, so the
									// default picture shows while loading and when loading fails.
									add_friend_head.setErrorImageResId(R.drawable.default_other);
									add_friend_head.setDefaultImageResId(R.drawable.default_other);
									add_friend_head.setImageUrl(user.getHeadPic(),mImageLoader);
									home_item_person_name.setText(user.getNickname());
									friend_introduce.setText(user.getSignature());
								} else if(type == ADD_FRIEND){
									SimpleHUD.showInfoMessage(mContext, "添加请求已经发送");
									// Hiding the card after sending means another request needs a
									// new search.
									result_peopleInfo_layout.setVisibility(View.INVISIBLE);
								}
							} else {
								result_peopleInfo_layout.setVisibility(View.INVISIBLE);
								if(type == ADD_FRIEND){
									// On failure the desc field carries the error code: 3001 is
									// shown as already applied and 3003 as already friends.
									String errorCode = JsonAnlysis.parseJsonDesc(response);
									if("3001".equals(errorCode)){
										SimpleHUD.showInfoMessage(mContext, "已经提交好友申请！");
									}else if("3003".equals(errorCode)){
										SimpleHUD.showErrorMessage(mContext, "你们已经是好友了！");
									}else{
										SimpleHUD.showErrorMessage(mContext, "添加好友失败");
									}
								}else if(type == SEARCH_FRIEND){
									Log.w("AddFriendLefFragement", "Failed to search freind info for keyword:" + query.getText().toString().trim() + ", Response:" + response);
								}
							}
						}
					},
					// 5、Response的错误的回调
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network errors only dismiss the dialog and print; the result card
							// keeps its state.
							SimpleHUD.dismiss();
							System.out.println("GET请求错误:" + error.toString());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> paragramMap = new HashMap<String, String>();
					// Every request sends the application-wide header map.
					return BangMangApplication.getInstance_2().headerParagramMap;
				}
			};
			// 3、将这个请求添加到请求队列中
			mQueue.add(mStringRequest);
	}

	/**
	 * List adapter over UserInfo rows, each with a head image, a name and an add button.
	 */
	public class MyAdapter extends BaseAdapter {
		private ArrayList<UserInfo> userInfos;
		
		public MyAdapter(ArrayList<UserInfo> userInfos){
			this.userInfos = userInfos;
		}
		
		/**
		 * Appends into the same list given to the constructor, so the caller's list grows too,
		 * then redraws.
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
			return position;
		}

		/**
		 * Created along with the adapter, from mContext as it is then.
		 */
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		/**
		 * 构造View
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are recycled: a new row gets a Holder stored in its tag, and a reused row gets
			// it back from there.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_add_friend_layout, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// An empty head URL shows the default picture directly; otherwise the image loads
			// asynchronously under the "apply_people_cache" cache.
			if(TextUtils.isEmpty(userInfos.get(position).getHeadPic())){
				holder.add_friend_head.setImageResource(R.drawable.default_other);
			}else{
				AsyncImageLoaderNew asyImg=new AsyncImageLoaderNew();
				asyImg.LoadImage(userInfos.get(position).getHeadPic(), holder.add_friend_head, R.drawable.default_other,"apply_people_cache");
			}
			// A nickname of "NO_TAG" is shown as blank; the nickname must be non-null.
			if (userInfos.get(position).getNickname().equals("NO_TAG")) {
				holder.add_friend_name.setText("");
			} else {
				holder.add_friend_name.setText(userInfos.get(position).getNickname());
			}
			holder.add_friend_btn.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					SimpleHUD.showLoadingMessage(mContext, "正在提交, 请稍等...", true);
				}
			});
	
			return convertView;
		}

		/**
		 * Holds a row's child views so recycled rows skip findViewById.
		 */
		private class Holder {
			private ImageView add_friend_head;
			private ImageView add_friend_btn;
			private TextView add_friend_name;
			private TextView add_friend_introduce;

			public Holder(View view) {
				add_friend_head = (ImageView) view.findViewById(R.id.add_friend_head);
				add_friend_name = (TextView) view.findViewById(R.id.add_friend_name);
				add_friend_introduce = (TextView) view.findViewById(R.id.add_friend_introduce);
				add_friend_btn = (ImageView) view.findViewById(R.id.add_friend_btn);
			}
		}
	}

}
