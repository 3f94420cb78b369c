/*
 * Lists the people who applied for one task and lets the task's publisher assign it to one of
 * them. The task id, task status and publisher id come from the launching intent. A Volley GET
 * fills an XListView through MyAdapter, and a StatusSwitchLayout switches between the content,
 * no-data and failure views. In each row, tapping the avatar opens either the current user's own
 * profile or the applicant's profile. The assign button sends a POST; when it succeeds, the chosen
 * user id is handed back to the caller with RESULT_OK and the screen closes.
 */
package com.pelvelio.bangmang.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.StatusSwitchLayout;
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
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterInfoActivity;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.pelvelio.bangmang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 任务申请人列表
 */
public class ApplyListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * getView calls equals on taskstatus and publisherid, so the launching intent must supply both
	 * extras.
	 */
	private String taskId, taskstatus, publisherid;
	private Context mContext;
	private int currpage = 0;
	private StatusSwitchLayout statusSwitchLayout;
	private MyAdapter adapter;
	private static final int REQUEST_HOME_REFRESH = 1;
	private static final int REQUEST_HOME_MORE = 2;
	private XListView list;
	/**
	 * Replaced by the parsed list on each successful response; the adapter is built around the
	 * list that exists at that moment.
	 */
	private ArrayList<UserInfo> userInfos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_list);
		taskId = this.getIntent().getStringExtra("taskId");
		taskstatus = this.getIntent().getStringExtra("taskstatus");
		publisherid = this.getIntent().getStringExtra("publisherid");
		mContext = this;
		initView();
		// The first load uses the refresh path, so the list is built from scratch.
		volley_get(REQUEST_HOME_REFRESH);
	}

	private void initView() {
		View titileBar = findViewById(R.id.title_bar_new);
		titileBar.setBackgroundResource(R.color.bg_white);
		titileBar.findViewById(R.id.menu).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		TextView titile = (TextView) titileBar.findViewById(R.id.txt_title);
		titile.setText("申请人");
		titile.setTextColor(getResources().getColor(R.color.black));

		list = (XListView) findViewById(R.id.apply_list);
		// Pull-up loading starts enabled, but the first successful refresh turns it off, and
		// onLoadMore does nothing.
		list.setPullLoadEnable(true);
		list.setXListViewListener(ApplyListActivity.this);
		list.setAutoLoadMoreEnable(true);
		statusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
		statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nodata);
		statusSwitchLayout.setContentView(list);
		statusSwitchLayout.getNoDataBtn().setText(R.string.home_no_data);
		statusSwitchLayout.getNoDataBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		// Tapping the failure view shows the request layout and retries the full load.
		statusSwitchLayout.getFailureLayout().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						statusSwitchLayout.showRequestLayout();
						volley_get(REQUEST_HOME_REFRESH);
					}
				});
	}

	@Override
	public void onRefresh() {
		// Pull-down always reloads the whole list; there is no paging.
		volley_get(REQUEST_HOME_REFRESH);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * @return void
	 * @Description 查询任务申请人列表的接口
	 */
	private void volley_get(final int type) {
		// Both the response and error callbacks run on the main thread, as Volley delivers them,
		// so they can touch views directly.
		String url = GetUrl.QueryApplyNumList(taskId);
		Log.i("Volley", "==查询任务申请人列表url==" + url);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("Volley", "==GET请求结果==" + response);
						// Only status "0" is handled; any other status leaves the list, the
						// refresh indicator and the status layout as they were.
						if (JsonAnlysis.parseJsonStatues(response).equals("0")) {
							userInfos = JsonAnlysis.parseJsonArrayUser(
									response);
							if (type == REQUEST_HOME_REFRESH) {
								userInfos.clear();
								userInfos = JsonAnlysis.parseJsonArrayUser(
										response);
								// A non-empty result gets a new adapter and stops the refresh
								// indicator; an empty one shows the no-data view instead.
								if (userInfos.size() > 0) {
									statusSwitchLayout.showContentLayout();
									adapter = new MyAdapter(userInfos);
									list.setAdapter(adapter);
									list.setRefreshTime(System
											.currentTimeMillis());
									list.stopRefresh();
								} else {
									statusSwitchLayout.showNoDataLayout();
								}
								// Turns off pull-up loading after every refresh whose status is
								// "0", whether or not it returned rows.
								list.setPullLoadEnable(false);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("GET请求错误:" + error.toString());
						// A network or server error stops the pull-down indicator and shows the
						// failure view, which the user can tap to retry.
						list.stopRefresh();
						statusSwitchLayout.showFailureLayout();
					}
				}) {
			// Every request sends the header map held by the application object, so authentication
			// data there applies to this call.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				return BangMangApplication.getInstance_2().headerParagramMap;
			}

		};
		mRequestQueue.add(mStringRequest);
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class Holder {
		private ImageView apply_head, apply_gener;
		private TextView apply_name, apply_value_one, apply_value_two, has_auth;
		private Button help_me;

		public Holder(View view) {
			apply_head = (ImageView) view.findViewById(R.id.apply_head);
			apply_name = (TextView) view.findViewById(R.id.apply_name);
			apply_value_one = (TextView) view
					.findViewById(R.id.apply_value_one);
			apply_value_two = (TextView) view
					.findViewById(R.id.apply_value_two);
			help_me = (Button) view.findViewById(R.id.help_me);
			apply_gener = (ImageView) view.findViewById(R.id.apply_gener);
			has_auth = (TextView) view.findViewById(R.id.has_auth);
		}
	}

	/**
	 * @Description: 适配器
	 */
	public class MyAdapter extends BaseAdapter {
		private ArrayList<UserInfo> userInfos;
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		public MyAdapter(ArrayList<UserInfo> userInfos) {
			this.userInfos = userInfos;
		}

		public void addMoreList(ArrayList<UserInfo> userInfos) {
			this.userInfos.addAll(userInfos);
			notifyDataSetChanged();
		}

		public void reduceList(int index) {
			userInfos.remove(index);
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			Holder holder;
			// Rows are reused: a new view and holder are made only when there is no convertView.
			// Every field below is set again on each call, so values from the recycled row are
			// overwritten.
			if (view == null) {
				view = inflater.inflate(R.layout.activity_apply_list_item, null);
				holder = new Holder(view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			// With no avatar URL, the image is cleared and the default background is shown, so a
			// recycled row cannot keep a previous user's picture.
			if (TextUtils.isEmpty(userInfos.get(position).getHeadPic())) {
				holder.apply_head.setImageDrawable(null);
				holder.apply_head.setBackgroundResource(R.drawable.default_other);
			} else {
				AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
				asyImg.LoadImage2(userInfos.get(position).getHeadPic(),
						holder.apply_head, R.drawable.default_other,
						"apply_people_cache");
			}
			
			//跳转到该用户的个人中心
			holder.apply_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The applicant's id is compared with the logged-in user's id: a match opens
					// the user's own profile, and any other id opens the other-person profile with
					// that id as an extra.
					if (userInfos.get(position).getUserid().equals(BangMangApplication.getInstance_2().getUserId_2())) {
						startActivity(new Intent(mContext,
								PersonCenterInfoActivity.class));
					}else {
						Intent intent = new Intent(mContext,
								OtherPersonCenterInfoActivity.class);
						intent.putExtra("userid", userInfos.get(position).getUserid());
						startActivity(intent);
					}
				}
			});

			// The parser uses "NO_TAG" for a missing field: a missing name shows empty text, and a
			// missing gender hides the icon.
			if (userInfos.get(position).getNickname().equals("NO_TAG")) {
				holder.apply_name.setText("");
			} else {
				holder.apply_name
						.setText(userInfos.get(position).getNickname());
			}
			if (userInfos.get(position).getGender().equals("NO_TAG")) {
				holder.apply_gener.setVisibility(View.GONE);
			} else if (userInfos.get(position).getGender()
					.equals("0")) {
				holder.apply_gener.setVisibility(View.VISIBLE);
				holder.apply_gener.setImageResource(R.drawable.female);
			} else if (userInfos.get(position).getGender()
					.equals("1")) {
				holder.apply_gener.setVisibility(View.VISIBLE);
				holder.apply_gener.setImageResource(R.drawable.male);
			}

			holder.apply_value_one
					.setText(userInfos.get(position)
							.getCreditValue().equals("0") ? "0" :
								userInfos.get(position).getCreditValue());
			holder.apply_value_two.setText(userInfos
					.get(position).getHelpNum());
			// The loading HUD shown here stays up until volley_post shows its success or error
			// message.
			holder.help_me.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SimpleHUD.showLoadingMessage(mContext,
							"正在提交, 请稍等...", true);
					volley_post(userInfos.get(position).getUserid(),
							position);
				}
			});
			// The assign button is active only while the task status is "1" and the current user
			// is the publisher. Otherwise it is hidden and made unclickable, except in rows whose
			// isExecutor is "1", which show it with the green outline and the "已拜托" label.
			if (taskstatus.equals("1") && publisherid.equals(
					BangMangApplication.getInstance_2().getUserId_2())) {
				holder.help_me.setVisibility(View.VISIBLE); // 拜托她
			} else {
				holder.help_me.setClickable(false);
				holder.help_me.setVisibility(View.INVISIBLE); // 不显示
				if (userInfos.get(position).getIsExecutor().equals("1")) { // 已拜托
					holder.help_me.setVisibility(View.VISIBLE);
					holder.help_me.setBackgroundResource(R.drawable.btn_circle_bg_white_stroke_green);
					holder.help_me.setText("已拜托");
					holder.help_me.setTextColor(getResources().getColor(R.color.bg_green));
				}
			}
			
			//iscredauth  3：已认证
			if (userInfos.get(position).getIscredauth().equals("3")) {
				//显示已认证的标志
				holder.has_auth.setVisibility(View.VISIBLE);
			} else {
				//不显示已认证
				holder.has_auth.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}
	}
	
	/**
	 * @return void
	 * @Description 提交指派任务接口
	 */
	private void volley_post(final String receiptorid, final int position) {
		Log.i("Volley", "==volley_post==");
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String url = "http://203.0.113.10:9091/mobileserver/task/uploadTaskApplyStatus.do";
		Log.i("Volley", "==指派任务接口==" + url);
		// 提交任务
		HashMap<String, String> params = PostParameter
				.TaskApplyStatus(taskId, receiptorid);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Volley", "==response==");
						Log.i("Volley", "==POST请求结果==" + response);
						// Status "0" counts as success. Any other status, or a network error,
						// shows the failure message and keeps the screen open.
						if (JsonAnlysis.parseJsonStatues(response).equals("0")) {
							SimpleHUD.showSuccessMessage(mContext,
									"拜托成功！");
							Intent intent = new Intent();
							intent.putExtra("receiptorid", receiptorid);
							// The result is set before goBack, so the caller receives receiptorid
							// together with RESULT_OK.
							setResult(RESULT_OK, intent);
							goBack();
						} else {
							SimpleHUD.showErrorMessage(mContext,
									"拜托失败！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("Volley", "==error==");
						System.out.println("POST请求失败:" + error.toString());
						SimpleHUD.showErrorMessage(mContext,
								"拜托失败！");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				return BangMangApplication.getInstance_2().headerParagramMap;
			}

		};
		// The form parameters built from the task id and the applicant id are attached before the
		// request is queued.
		strRequest.setParams(params);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
}
