/*
 * Reads the phone numbers stored in the device contacts and joins them into one comma-separated
 * string. It posts that string to the server and lists the users that come back, and each row can
 * open that user's profile or send a friend request. onCreateView inflates and wires the layout
 * once, then reuses the cached view. The phone button or the no-data retry button calls GetNumber,
 * which fills the static lists field, swaps the intro layout for the list layout and calls
 * volley_post. Its response builds a new MyAdapter over kContactList or shows the no-data state,
 * and the add button in a row calls volley_get.
 */
package com.pelvelio.bangmang.ui.chat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseFragment;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.pelvelio.bangmang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddFriendRightFragement extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{
	
	private Button getfromphone;
	private XListView list;
	private MyAdapter adapter;
	/**
	 * Holds the users parsed from the last successful address-book response. The field is replaced
	 * by a new list on each success, and the adapter works on that same list object, not on a
	 * copy.
	 */
	private ArrayList<UserInfo> kContactList = new ArrayList<UserInfo>();
	private StatusSwitchLayout statusSwitchLayout;//网络状态提示布局
	private LinearLayout add_friend_layout;
	private RelativeLayout friend_list_layout;
	
	/**
	 * Static, so one value is shared by every instance of this fragment class. It holds the
	 * numbers joined by commas, for example "111,222", and is rebuilt from scratch on each
	 * GetNumber call.
	 */
	public static String lists = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated and wired only on the first call, and later calls return the
		// cached mContentView.
		if (mContentView == null) {
			mInflater = inflater;
			mContentView = mInflater.inflate(R.layout.fragement_add_friend_right, container, false);
			initView();
			setListener();
		}

		// A cached view can still be attached to the container of an earlier creation. Detaching
		// it first avoids the IllegalStateException Android throws when a view that already has a
		// parent is added again.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}

		return mContentView;
	}
	
	private void setListener(){
		getfromphone.setOnClickListener(this);
		// The retry button on the no-data layout shows the loading state, then reads the contacts
		// and posts them again.
		statusSwitchLayout.getNoDataBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				statusSwitchLayout.showRequestLayout();
				GetNumber();
			}
		});
	}

	private void initView(){
		getfromphone = (Button) mContentView.findViewById(R.id.getfromphone);
		list = (XListView) mContentView.findViewById(R.id.add_friend_list);
		// Pull-to-refresh and load-more are switched off, which matches the empty onRefresh and
		// onLoadMore below.
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);
		list.setAutoLoadMoreEnable(false);
		list.setFooterReady(true);
		
		statusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
		statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nodata);
		// statusSwitchLayout toggles between the list as content, a loading state and a no-data
		// state. The response handlers pick which one is shown.
		statusSwitchLayout.setContentView(list);
		statusSwitchLayout.getNoDataBtn().setText(R.string.home_no_data);
		
		add_friend_layout = (LinearLayout) mContentView.findViewById(R.id.add_friend_layout);
		friend_list_layout = (RelativeLayout) mContentView.findViewById(R.id.friend_list_layout);
	}

	/**
	 * Caches the child views of one row so a recycled row skips the findViewById lookups. It is
	 * stored as the row's tag.
	 */
	private class Holder {
		private NetworkImageView head;
		private TextView friend_name, friend_introduce,add_friend_txt;
		private ImageView add_friend;

		public Holder(View view) {
			head = (NetworkImageView) view.findViewById(R.id.add_friend_head);
			friend_name = (TextView) view.findViewById(R.id.friend_name);
			friend_introduce = (TextView) view.findViewById(R.id.friend_introduce);
			add_friend = (ImageView) view.findViewById(R.id.add_friend_btn);
			add_friend_txt = (TextView) view.findViewById(R.id.add_friend_txt);
		}
	}

	/**
	 * Keeps the list it is given by reference. Both addMoreList and reduceList change that same
	 * list and then call notifyDataSetChanged. reduceList needs an index from 0 to size-1, or
	 * ArrayList.remove throws IndexOutOfBoundsException.
	 */
	public class MyAdapter extends BaseAdapter {
		private ArrayList<UserInfo> userInfos;
		private LayoutInflater inflater;
		
		public MyAdapter(ArrayList<UserInfo> userInfos) {
			this.inflater = LayoutInflater.from(mContext);
			this.userInfos = userInfos;
		}
		public void addMoreList(ArrayList<UserInfo> userInfos){
			this.userInfos.addAll(userInfos);
			notifyDataSetChanged();
		}
		public void reduceList(int index){
			this.userInfos.remove(index);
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
			// The row position doubles as the item id, so ids are not stable once reduceList
			// shifts the rows.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			Holder holder;
			// Reuses the recycled row and its Holder when Android supplies one, and inflates a new
			// row otherwise.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragement_add_friend_right_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// These are set again on every bind because a recycled row keeps whatever settings it
			// had before.
			holder.head.setErrorImageResId(R.drawable.default_other);
			holder.head.setDefaultImageResId(R.drawable.default_other);
			// A head picture URL that is blank after trimming is replaced by null, so
			// NetworkImageView shows the default image instead of keeping the old row's picture.
			if (!TextUtils.isEmpty(userInfos.get(position).getHeadPic().trim())) {
				holder.head.setImageUrl(userInfos.get(position).getHeadPic().trim(),mImageLoader);
			} else {
				holder.head.setImageUrl(null, mImageLoader);
			}
			// A new listener is attached on every bind and captures this call's final position, so
			// a recycled row opens the profile of the user it shows now.
			holder.head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherPersonCenterInfoActivity.class);
					Bundle bundle = new Bundle();
					String applyId = userInfos.get(position).getUserid();
					bundle.putString("userid", applyId);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
			});
			holder.friend_name.setText(userInfos.get(position).getNickname());
			String signature = userInfos.get(position).getSignature();
			holder.friend_introduce.setText(TextUtils.isEmpty(signature) ? "" : signature);
			holder.add_friend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String applyId = userInfos.get(position).getUserid();
					// Compares the logged-in user's id with the row's id. For the user's own row
					// it shows an error and sends no request.
					if(BangMangApplication.getInstance_2().getUserId_2().equals(applyId)){
						SimpleHUD.showErrorMessage(mContext,"无法添加自己为好友！");
					}else{
						volley_get(applyId);
					}
				}
			});
			// An isFriend value of "1" shows the "already friend" text and hides the add button.
			// Any other value does the reverse.
			if(userInfos.get(position).getIsFriend().equals("1")){
				holder.add_friend_txt.setVisibility(View.VISIBLE);
				holder.add_friend.setVisibility(View.GONE);
			}else{
				holder.add_friend_txt.setVisibility(View.GONE);
				holder.add_friend.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getfromphone:
			GetNumber();
			break;
		default:
			break;
		}
	}
	
	public void GetNumber(){
        // With no projection or selection, this query returns every phone-number row. A contact
        // with two numbers adds two entries, and a number stored twice is sent twice.
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null,null);
        // Resetting the field first keeps a repeated tap from appending to the numbers of the
        // previous run.
        lists = "";
        while (cursor.moveToNext()) {
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            lists+=phoneNumber +",";
            System.out.println(phoneNumber);
        }
        cursor.close();
        // Strips the trailing comma from the join: "111,222," becomes "111,222". With no contacts
        // the string stays "" and is still posted.
        if(lists.endsWith(",")){
        	lists = lists.substring(0, lists.length()-1);
        }
        // Swaps the intro layout for the list area before the request starts, so the status layout
        // there shows the outcome.
        add_friend_layout.setVisibility(View.GONE);
		friend_list_layout.setVisibility(View.VISIBLE);
        volley_post();
	}
	
	private void volley_post() {  
		HashMap<String, String> map = new HashMap<String, String>();  
		String url = "http://203.0.113.10:9091/mobileserver/chat/addAddressBookFriend.do";
		// All numbers travel as one comma-separated userPhone form value.
		map.put("userPhone",lists);
		System.out.println("==url=="+url);  
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,  
				new Response.Listener<String>() {  
			public void onResponse(String response) { 
				Log.i("Volley","POST请求结果:" + response);
				String statues = JsonAnlysis.parseJsonStatues(response);
				// A status of "0" means success. Any other status, and an empty parsed list, both
				// end in the no-data layout.
				if (statues.equals("0")) {
					// The clear empties the old list object, which is the one the previous adapter
					// still holds. The parsed result then replaces the field.
					kContactList.clear();
					kContactList = JsonAnlysis.parseJsonAddressList(response);
					if(kContactList.size()>0){
						statusSwitchLayout.showContentLayout();
						// Each successful response creates a new adapter rather than updating the
						// old one.
						adapter = new MyAdapter(kContactList);
						list.setAdapter(adapter);
						list.setRefreshTime(System.currentTimeMillis());
						list.stopRefresh();
					}else{
						statusSwitchLayout.showNoDataLayout();
					}
				}else{
					statusSwitchLayout.showNoDataLayout();
			}   
				
		}  
	}, new Response.ErrorListener() {  
	@Override  
	public void onErrorResponse(VolleyError error) {  
		Log.i("Volley","POST请求失败:" + error.toString());  
		// A network failure also shows the no-data layout. Its retry button restarts the whole
		// read-and-post sequence.
		statusSwitchLayout.showNoDataLayout();
	}  
	}) {  
		// The request carries the header map held by the application object. The HashMap created
		// first is replaced before it is returned.
		public   Map<String, String>   getHeaders()   throws  AuthFailureError   
		{   
			Map<String, String> params = new HashMap<String, String>();   
			params = BangMangApplication.getInstance_2().headerParagramMap;  
			return  params;   
		} 
	  
    };  
   // The form body comes from map, which holds only userPhone.
   strRequest.setParams(map);
   VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void volley_get(String applyId) {
		// The apply URL is built from the logged-in user's id and the target user's id.
		String url = GetUrl.Friend_Apply(BangMangApplication.getInstance_2().getUserId_2(),applyId);
		System.out.println("==url==" + url);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Dismisses any HUD still showing before the result message appears.
						SimpleHUD.dismiss();
						System.out.println("GET请求结果:" + response);
						String statues = JsonAnlysis.parseJsonStatues(response);
						// Status "0" means the request was sent. Otherwise the desc field is read
						// as a code: "3001" is also reported as sent, "3003" as already friends,
						// and any other value as failure.
						if(statues.equals("0")){
							SimpleHUD.showErrorMessage(mContext,"添加请求已经发送");
						}else{
							String errorCode = JsonAnlysis.parseJsonDesc(response);
							if("3001".equals(errorCode)){
								SimpleHUD.showInfoMessage(mContext, "添加请求已经发送");
							}else if("3003".equals(errorCode)){
								SimpleHUD.showErrorMessage(mContext, "你们已经是好友了！");
							}else{
								SimpleHUD.showErrorMessage(mContext, "添加好友失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the handler only dismisses the HUD and logs. No
						// message is shown to the user.
						SimpleHUD.dismiss();
						System.out.println("GET请求错误:" + error.toString());
						list.stopRefresh();
					}
				}) {
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params = BangMangApplication.getInstance_2().headerParagramMap;
						return params;
					}
				};
		mRequestQueue.add(mStringRequest);
	}
	
}
