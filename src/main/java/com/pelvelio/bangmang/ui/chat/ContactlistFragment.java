/*
 * Shows the current user's friends from the local friends store, sorted by name header. Two fixed
 * rows, "new friends" and "add friend", come first, so real friends start at index 2. A search
 * header filters the list and an index sidebar scrolls it. Pull-to-refresh and the
 * ACTION_FRIEND_CHANGED broadcast both go through onRefresh. That path fetches the server friend
 * list, deletes local friends missing from it, saves the rest and rebuilds the list. A long press
 * offers a remark edit, handled by another activity and reloaded in onActivityResult, or a
 * confirmed delete, sent to the server and then applied locally. The host activity must implement
 * OnHeadlineSelectedListener; onAttach throws otherwise.
 */
package com.pelvelio.bangmang.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.main.lib.base.BaseLibFragment;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.adapter.ContactAdapter;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.FriendsDAO;
import com.pelvelio.bangmang.dao.Impl.FriendsDaoImpl;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.util.sharedpreference.NotifySharePreference;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.Sidebar;
import com.pelvelio.bangmang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactlistFragment extends BaseLibFragment implements XListView.IXListViewListener {

	public static final String ACTION_FRIEND_CHANGED = "action_friend_changed";
	private ContactAdapter adapter;
	private EditText query;
	private ImageButton clearSearch;
	private XListView listView;
	/**
	 * The adapter's backing list: index 0 is the new-friends placeholder, index 1 the add-friend
	 * placeholder, and friends follow from index 2.
	 */
	private List<FriendInfo> kContactList = new ArrayList<FriendInfo>();
	private FriendsDAO friendDAO;
	private Sidebar sidebar;
	/**
	 * Any broadcast with ACTION_FRIEND_CHANGED triggers the same server reload as a
	 * pull-to-refresh.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_FRIEND_CHANGED)) {
				onRefresh();
			}
		}

	};

	/**
	 * Set in onAttach from the host activity and called after a friend's chat screen is opened.
	 */
	private OnHeadlineSelectedListener mCallback;

	public interface OnHeadlineSelectedListener {
		public void onArticleSelected();
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the reload runs on broadcasts even
	 * while the fragment is not visible; both steps are skipped when there is no activity.
	 */
	private void registerFriendChangedBoradcastReceiver() {
		if (getActivity() != null) {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(ACTION_FRIEND_CHANGED);
			getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	private void unregisterFriendChangedBoradcastReceiver() {
		if (getActivity() != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friendDAO = (FriendsDAO) BangMangApplication.getInstance_2().dababases.get(CustomConst.DAO_FRIENDS);
		registerFriendChangedBoradcastReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterFriendChangedBoradcastReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("chat", "ContactlistFragment1");
		// The inflated view is cached, so list setup, listeners and the context-menu registration
		// happen once per fragment instance.
		if (mContentView == null) {
			mInflater = inflater;
			mContentView = inflater.inflate(R.layout.fragment_contact_list, container, false);
			initView();
			setListener();
			Log.i("chat", "ContactlistFragment1");
		}
		// The cached view may still belong to an earlier container, so it is detached first; a
		// view can have only one parent.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@SuppressLint("InflateParams")
	private void initView() {
		listView = (XListView) mContentView.findViewById(R.id.list);
		// Only pull-down refresh is enabled; load-more is off, which is why onLoadMore does
		// nothing.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setFooterReady(true);
		listView.setXListViewListener(this);
		listView.setAutoLoadMoreEnable(false);
		View headerView = mInflater.inflate(R.layout.search_bar_with_padding, null);
		query = (EditText) headerView.findViewById(R.id.query);
		query.setHint(R.string.search_id_nickname);
		clearSearch = (ImageButton) headerView.findViewById(R.id.search_clear);
		sidebar = (Sidebar) mContentView.findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		listView.addHeaderView(headerView);

		adapter = new ContactAdapter(mContext, R.layout.row_contact, kContactList);
		listView.setAdapter(adapter);
		refreshListData();
		registerForContextMenu(listView);
	}

	/**
	 * Rebuilds kContactList from the local store. For example, with three stored friends the list
	 * becomes the two placeholders plus those three, five entries, and the current query is then
	 * reapplied.
	 */
	private void refreshListData() {
		kContactList.clear();
		List<FriendInfo> contactList = friendDAO.queryAllFriends(BangMangApplication.getInstance_2().getUserId_2());
		Collections.sort(contactList, new Comparator<FriendInfo>() {
			@Override
			public int compare(FriendInfo lhs, FriendInfo rhs) {
				// Sorts only the stored friends by their name header; the placeholders are added
				// afterwards, so they stay on top whatever their names.
				return lhs.getNameHeader().compareTo(rhs.getNameHeader());
			}
		});
		// The placeholders carry only a nickname; the click handlers tell them apart by index, not
		// by content.
		FriendInfo newFriends = new FriendInfo();
		newFriends.setNickName(getString(R.string.new_friend));

		kContactList.add(newFriends);
		FriendInfo addFriends = new FriendInfo();
		addFriends.setNickName(getString(R.string.add_friend));
		kContactList.add(addFriends);
		kContactList.addAll(contactList);
		adapter.notifyDataSetChanged();
		adapter.filter(query.getText());

	}

	private static final int TO_NEW_FRIENDS = 1;

	private void setListener() {
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UiUtil.hideKeyboard(getActivity());
				return false;
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is used as the index into the adapter's data; ids 0 and 1 are the
				// placeholders, so a long press on them returns false and is not consumed.
				if (id < 2) {
					return false;
				} else {
					final int realPosition = (int) id;
					final FriendInfo info = adapter.getItem(realPosition);
					// The item dialog reuses the sex_choose_menu layout and relabels its two
					// choices as edit remark and delete friend.
					final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
					View view2 = LayoutInflater.from(mContext).inflate(R.layout.sex_choose_menu, null); //获得布局文件
					dialog.setContentView(view2);

					TextView title = (TextView) view2.findViewById(R.id.choose_text);
					TextView chooseOne = (TextView) view2.findViewById(R.id.choose_boy);
					TextView chooseTwo = (TextView) view2.findViewById(R.id.choose_girl);
					TextView cancel = (TextView) view2.findViewById(R.id.choose_cancel);
					title.setText("选择");
					chooseOne.setText("修改备注");
					chooseTwo.setText("删除好友");
					//修改备注
					chooseOne.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ModifyFriendRemarkNameActivity.class);
							intent.putExtra("userId", info.getUserId());
							intent.putExtra("friendId", info.getFriendId());
							intent.putExtra("remarkName", info.getRemarkName());
							intent.putExtra("nickName", info.getNickName());
							// Started from the fragment with REQUEST_UPDATE_FRIEND_REMARNAME, so
							// the result returns to this fragment's onActivityResult and triggers
							// a reload.
							startActivityForResult(intent, REQUEST_UPDATE_FRIEND_REMARNAME);
							dialog.dismiss();
						}
					});
					//删除好友
					chooseTwo.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The choice dialog closes first, then a confirmation dialog opens;
							// that dialog closes itself only on cancel or after a successful
							// delete.
							dialog.dismiss();
							final MyAlertDialog myAlertDialog = new MyAlertDialog(mContext, R.style.MyDialog);
							myAlertDialog.setTitle("确定要删除好友？");
							myAlertDialog.setMessage("删除好友将解除你们的好友关系！");
							myAlertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
								@Override
								public void setOnOKButton() {
									volley_post(info.getUserId(), info.getFriendId(), myAlertDialog, realPosition);
								}

								@Override
								public void setOnCancelButton() {
									myAlertDialog.dismiss();
								}
							});
							myAlertDialog.show();

						}
					});

					cancel.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					//获取窗口管理类对象
					WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
					//获取默认的显示类
					Display display = manager.getDefaultDisplay();
					//获取对话框对应的布局参数对象
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					// These window attributes are set after show(), and make the dialog span the
					// full display width and sit at the bottom of the screen.
					lp.width = display.getWidth();
					dialog.getWindow().setAttributes(lp);
					dialog.getWindow().setGravity(Gravity.BOTTOM);
					return true;
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Header and footer rows report a negative id and are ignored; other ids index
				// kContactList, where 0 and 1 are the placeholders.
				if (id < 0) {
					return;
				}
				int realPosition = (int) id;
				FriendInfo info = adapter.getItem(realPosition);

				if (realPosition == 0) {
					/*查看新朋友*/
					NotifySharePreference.Save_NewFriendNum(mContext, "0");
					// Opening new friends resets the stored new-friend count to "0" and hides the
					// badge dot in the main screen.
					BangMangApplication.dot_main_1.setVisibility(View.GONE);
					Intent intent = new Intent(mContext, NewFriendsActivity.class);
					// Started through the activity, so the result for TO_NEW_FRIENDS goes to the
					// activity's onActivityResult, not to this fragment's.
					getActivity().startActivityForResult(intent, TO_NEW_FRIENDS);

				} else if (realPosition == 1) {
					//添加朋友
					startActivity(new Intent(mContext, AddNewFriendsActivity.class));

				} else {
					//打开好友聊天界面
					Bundle bundle = new Bundle();
					bundle.putSerializable("friendInfo", info);
					((BaseActivity) mContext).startActivity(SendMessageActivity.class, bundle);
					// Tells the host activity that a friend was chosen after the chat screen is
					// launched.
					mCallback.onArticleSelected();
				}
			}
		});

		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every change; while text is present the clear button shows and the
				// index sidebar is hidden, and both are reversed when the text is empty.
				adapter.filter(s);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					if (sidebar != null) {
						sidebar.setVisibility(View.GONE);
					}
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
					if (sidebar != null) {
						sidebar.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiUtil.hideKeyboard(getActivity());
				query.getText().clear();
			}
		});

	}

	/**
	 * Repaints the list on the UI thread; it does not reload data. Any exception, such as a
	 * missing activity, is only printed.
	 */
	public void refresh() {
		try {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Fails fast with a clearer message when the host activity does not implement the
			// callback interface.
			mCallback = (OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onRefresh() {
		// Both pull-to-refresh and the friend-changed broadcast land here and reload from the
		// server for the current user.
		String userId=BangMangApplication.getInstance_2().getUserId_2();
		volleyGet_GetFriends(userId);
	}

	@Override
	public void onLoadMore() {
	}

	private static final int REQUEST_UPDATE_FRIEND_REMARNAME = 100;

	/**
	 * Sends the delete request for one friendship. On status "0" it deletes the friend locally,
	 * drops the row at realPosition and rebuilds the list from the store. The confirmation dialog
	 * stays open on any other status or a network error.
	 */
	private void volley_post(final String userId, final String friendId, final MyAlertDialog myAlertDialog, int realPosition) {
		String url = "http://203.0.113.1:9091/mobileserver/chat/deletefriend.do";
		Map<String, String> mHashMap = new HashMap<String, String>();
		HashMap<String, String> alertHashMap = PostParameter.DelFriend(userId, friendId);
		final int realPosition2 = realPosition;
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("POST请求结果:" + response);
						String status = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);
						if (status.equals("0")) {
							showToast("删除好友成功");
							FriendsDaoImpl mFriendsDAO = new FriendsDaoImpl(mContext);
							mFriendsDAO.deleteFriend(friendId, userId);
							Log.i("Volley", "realPosition = " + realPosition2);
							// realPosition is the id from the long press, an index into
							// kContactList at that time.
							kContactList.remove(realPosition2);
							Log.i("Volley", "kContactList = " + kContactList);
							refreshListData();
							myAlertDialog.dismiss();
						} else {
							showToast("删除好友失败！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("请检查网络连接");
						System.out.println("POST请求失败:" + error.toString());

					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Sends the application's shared header map plus a contentType entry, built into a
				// fresh map for each request.
				Map<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				mHashMap.put("contentType", "application/json");
				return mHashMap;

			}

		};

		strRequest.setParams(alertHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}

	/**
	 * 通过volley框架发送Get请求
	 */
	private void volleyGet_GetFriends(final String userId) {
		String url = GetUrl.QueryFriendList(userId);
		Log.i("Volley", "==获得好友列表url==" + url);
		RequestQueue mRequestQueue;
		mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("Volley", "==好友信息==" + response);
				String status = JsonAnlysis.parseJsonStatues(response);
				String desc = JsonAnlysis.parseJsonDesc(response);
				// Status "1" only shows a failure toast and status "0" syncs the local store. With
				// any other status nothing changes, but stopRefresh still runs below so the pull
				// header is reset.
				if (status.equals("1")) {
					showToast("获取好友失败！");

				} else if (status.equals("0")) {
					ArrayList<FriendInfo> friendsList = JsonAnlysis.parseJsonFriendList(response);
					List<String> friendIds = new ArrayList<String>();
					// Friends with an empty id are logged and left out of the id list, so
					// deleteFriendsNotIn removes any local friend whose id was not returned.
					for (FriendInfo friend : friendsList) {
						if (TextUtils.isEmpty(friend.getFriendId())) {
							Log.w(ContactlistFragment.class.getSimpleName(), "Friend id is empty.");
						} else {
							friendIds.add(friend.getFriendId());
						}
					}
					// Stale local friends are pruned before saving, so the rebuilt list matches
					// the server's list for this user.
					ContactlistFragment.this.friendDAO.deleteFriendsNotIn(friendIds, userId);
					saveFriendsToDatabase(friendsList);
				}
				listView.stopRefresh();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.stopRefresh();
			}

		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> mHashMap = new HashMap<String, String>();
				mHashMap = BangMangApplication.getInstance_2().headerParagramMap;
				return mHashMap;

			}
		};

		mRequestQueue.add(mStringRequest);
	}


	/**
	 * Saves every fetched friend under the current user id, then rebuilds the list from the store
	 * and records the refresh time shown by the pull header.
	 */
	private void saveFriendsToDatabase(ArrayList<FriendInfo> friendsList) {
		for (FriendInfo firend : friendsList) {
			String userId=BangMangApplication.getInstance_2().getUserId_2();
			friendDAO.saveFriend(firend, userId);
		}
		refreshListData();
		listView.setRefreshTime(System.currentTimeMillis());


	}


	//处理修改备注名的回复
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful remark edit reloads the list; cancelled results and other request
		// codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_UPDATE_FRIEND_REMARNAME:
					refreshListData();
					break;
				default:
					break;
			}

		}
	}
}
