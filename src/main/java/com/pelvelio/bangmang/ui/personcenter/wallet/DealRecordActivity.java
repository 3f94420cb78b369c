/*
 * Shows the signed-in user's transaction records as a paged list with pull-to-refresh and
 * load-more, grouped under month headings. onCreate posts a refresh message to the handler, which
 * calls volley_post; the POST reply is parsed into DealRecord objects that either replace the list
 * through a new adapter (refresh) or are appended to the current adapter (load more). The page
 * counter currpage is shared state: onRefresh resets it to 1, onLoadMore raises it before posting,
 * and a failed load-more lowers it again. The adapter marks the first record of each month in its
 * constructor, and getView uses those marks to decide which rows show a month heading. Tapping a
 * row opens DealRecordDetailsActivity with that record.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.DealRecord;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.pelvelio.bangmang.widget.xlistview.XListView;
import com.pelvelio.bangmang.widget.xlistview.XListView.IXListViewListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易记录界面
 */
public class DealRecordActivity extends BaseActivity implements IXListViewListener, OnClickListener {
	/**
	 * Message codes used both as Handler what values and as the type passed to volley_post, where
	 * they choose between replacing and appending the list.
	 */
	private static final int REQUEST_DEALRECORD_REFRESH = 3;
	private static final int REQUEST_DEALRECORD_MORE = 4;
	private StatusSwitchLayout statusSwitchLayout;
	private Context mContext;
	private xListRecordAdapter adapter;
	private ArrayList<DealRecord> recordList = new ArrayList<DealRecord>();
	/**
	 * After a refresh, fewer than 15 records (say 12) turns off both pull and automatic load-more,
	 * because the first page was not full.
	 */
	private static final int NUM = 15; // 默认请求条数
	/**
	 * After a load-more, fewer than 5 new records turns off pull loading; the automatic load-more
	 * flag is left as it was.
	 */
	private static final int NUM2 = 5; // 上拉请求加载更多条数
	private XListView xlist_record;

	/**
	 * One-based page number sent with every request, so it must hold the wanted page before
	 * volley_post runs.
	 */
	private int currpage = 1;
	private String userid;
	private Bundle bundle;
	private Intent intent;

	/**
	 * Refresh and load-more both go through this handler, which runs volley_post on the thread
	 * that owns it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DEALRECORD_REFRESH:
				volley_post(REQUEST_DEALRECORD_REFRESH);
				break;
			case REQUEST_DEALRECORD_MORE:
				volley_post(REQUEST_DEALRECORD_MORE);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment);
		userid = BangMangApplication.getInstance_2().getUserId_2();
		mContext = this;
		initView();
		setListener();
		BangMangApplication.getInstance_2().addActivity(this);
		// First load runs with currpage still at 1.
		handler.sendEmptyMessage(REQUEST_DEALRECORD_REFRESH);
	}

	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);
		titleBar.setVisibility(View.VISIBLE);
		TextView txtTitle = (TextView) titleBar.findViewById(R.id.txt_title);
		txtTitle.setText(R.string.deal_record);
		txtTitle.setTextColor(getResources().getColor(R.color.green));
		titleBar.findViewById(R.id.back).setOnClickListener(this);

		xlist_record = (XListView) findViewById(R.id.list_view);
		xlist_record.setXListViewListener(this);
		// Paging starts enabled; the first refresh reply may switch it off depending on how many
		// records arrive.
		xlist_record.setPullLoadEnable(true);
		xlist_record.setAutoLoadMoreEnable(true);

		statusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout_publish);
		statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nodata);
		statusSwitchLayout.setContentView(xlist_record);
		statusSwitchLayout.getNoDataBtn().setText(R.string.home_no_data);
		// The no-data button reloads with the current currpage and does not switch to the request
		// layout first.
		statusSwitchLayout.getNoDataBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				volley_post(REQUEST_DEALRECORD_REFRESH);
			}
		});
	}

	private void setListener() {
		// Tapping the failure layout shows the loading state, then repeats the refresh request.
		statusSwitchLayout.getFailureLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				statusSwitchLayout.showRequestLayout();
				volley_post(REQUEST_DEALRECORD_REFRESH);
			}
		});
	}

	private void volley_post(final int type) {
		String url = "http://203.0.113.10:9091/mobileserver/pay/getUserPayRecord.do";
		// Parameters are built from the stored user id and the page number at the moment of the
		// call.
		HashMap<String, String> requestHashMap = PostParameter.QueryDealRecord(userid, String.valueOf(currpage));
		StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {// 正确返回数据
				// A status other than "0" or "1" runs neither branch below; only the list
				// indicators are stopped.
				String result = JsonAnlysis.parseJsonStatues(response);// 获取json数据statues的值0：正确，1：错误
				JsonAnlysis.parseJsonDesc(response);
				Log.i("DealRecordActivity", "DealRecordActivity response = " + response);
				if (result.equals("0")) {
					if (type == REQUEST_DEALRECORD_REFRESH) {
						recordList.clear();
						// Refresh swaps in a freshly parsed list and a new adapter, so the month
						// headings are recomputed from scratch.
						recordList = JsonAnlysis.parseJsonDealRecord(JsonAnlysis.parseJsonPayRecordInfo(response));
						Log.i("DealRecordActivity", "DealRecordActivity recordList = " + recordList);
						if (recordList.size() > 0) {
							statusSwitchLayout.showContentLayout();
							adapter = new xListRecordAdapter(recordList);
							xlist_record.setAdapter(adapter);
							xlist_record.setRefreshTime(System.currentTimeMillis());
							xlist_record.stopRefresh();
							if (recordList.size() < NUM) {
								xlist_record.setPullLoadEnable(false);
								xlist_record.setAutoLoadMoreEnable(false);
							} else {
								xlist_record.setAutoLoadMoreEnable(true);
								xlist_record.setPullLoadEnable(true);
							}

						} else {
							statusSwitchLayout.showNoDataLayout();
						}
					} else if (type == REQUEST_DEALRECORD_MORE) {
						// Load-more appends to the adapter built by an earlier successful refresh.
						statusSwitchLayout.showContentLayout();
						ArrayList<DealRecord> moreDealrecords = JsonAnlysis.parseJsonDealRecord(JsonAnlysis.parseJsonPayRecordInfo(response));
						adapter.addMoreList(moreDealrecords);
						if (moreDealrecords.size() < NUM2) {
							xlist_record.setPullLoadEnable(false);
						} else {
							xlist_record.setPullLoadEnable(true);
						}
					}
				} else if (result.equals("1")) {
					if (type == REQUEST_DEALRECORD_MORE) {
						SimpleHUD.showErrorMessage(mContext, "加载更多失败！");
					} else {
						statusSwitchLayout.showFailureLayout();
					}
					// A failed load-more rolls the page back, so the next attempt asks for the
					// same page again: page 2 fails, currpage returns to 1, the next onLoadMore
					// requests page 2.
					if (type == REQUEST_DEALRECORD_MORE) {
						currpage--;
					}
				}
				// Both indicators are stopped on every reply, whatever the status, so the list
				// never stays in a loading state.
				xlist_record.stopRefresh();
				xlist_record.stopLoadMore();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {// 错误返回数据
				System.out.println("POST请求失败:" + error.toString());
				Log.i("mTest", error.toString());
				showToast("请检查网络连接");
				xlist_record.stopRefresh();
				xlist_record.stopLoadMore();
				// Network errors undo the page increment for load-more the same way; a failed
				// refresh shows the failure layout instead.
				if (type == REQUEST_DEALRECORD_MORE) {
					currpage--;
				} else {
					statusSwitchLayout.showFailureLayout();
				}
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The application's shared header map is copied into a new HashMap, so adding
				// contentType here leaves the shared map unchanged.
				Map<String, String> headers = new HashMap<String, String>(BangMangApplication.getInstance_2().headerParagramMap);
				headers.put("contentType", "application/json");
				return headers;
			}
		};
		// Request parameters are attached before the request is added to the shared queue.
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh always starts again from page 1.
		currpage = 1;
		handler.sendEmptyMessage(REQUEST_DEALRECORD_REFRESH);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The page is raised before the request and lowered again if the request fails.
		currpage++;
		handler.sendEmptyMessage(REQUEST_DEALRECORD_MORE);
	}

	public void stopRefreshAndLoadMore() {
		xlist_record.stopRefresh();
		xlist_record.stopLoadMore();
	}

	public void showRefreshProgress() {
		xlist_record.showRefreshProgress();
	}

	@SuppressLint("SimpleDateFormat")
	class xListRecordAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(mContext);
		/**
		 * Maps month text to the index of the first record with that month.
		 */
		private HashMap<String, Integer> Indexer;
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formats = new SimpleDateFormat("MM月"); // 数据库里时间转换成只保留月份
		SimpleDateFormat format = new SimpleDateFormat("MM-dd"); // 数据库里时间转换成只有月日
		private ArrayList<DealRecord> list = new ArrayList<DealRecord>();
		/**
		 * date, month and time are scratch fields reused by the constructor, getView and
		 * initAdapterView.
		 */
		long date;
		String month;
		String curMonth; // 当前系统月份
		long time;

		/**
		 * Walks the records in order; the first record of each month is stored in Indexer and gets
		 * that month as its itemtile. Months A, A, B give Indexer {A:0, B:2}, and records 0 and 2
		 * get titles. A record whose date fails to parse is skipped and gets no title.
		 */
		private xListRecordAdapter(ArrayList<DealRecord> lists) {
			list = lists;
			Indexer = new HashMap<String, Integer>();
			date = System.currentTimeMillis();
			curMonth = formats.format(date); // 当前系统月份
			for (int i = 0; i < list.size(); i++) {
				try {
					time = mFormat.parse(lists.get(i).getGmtCreate()).getTime();
					month = formats.format(time);
					if (!Indexer.containsKey(month)) {
						Indexer.put(month, i);
						lists.get(i).setItemtile(month);
						Log.i("TAGG", "" + Indexer);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}

		/**
		 * The constructor stores the list it is given rather than a copy, so appending here also
		 * grows the activity's recordList; appended records are not indexed by month.
		 */
		public void addMoreList(ArrayList<DealRecord> dealRecords) {
			list.addAll(dealRecords);
			adapter.notifyDataSetInvalidated();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is simply the position.
			return position;
		}

		@SuppressLint({ "InflateParams", "NewApi", "SimpleDateFormat" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder pattern: the views are looked up once per inflated row and reused on
			// recycling.
			Holder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.deal_record_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();// 取出holder
			}
			try {
				// If the creation date fails to parse, the heading logic and initAdapterView are
				// both skipped for this row.
				time = mFormat.parse(list.get(position).getGmtCreate()).getTime();
				month = formats.format(time);
				// The else branch runs only when the current month has an entry and this position
				// is the first index of some month, and it always shows the heading. Otherwise a
				// heading shows only when itemtile differs from the previous row, and row 0 never
				// shows one.
				if (!Indexer.containsKey(curMonth) || !Indexer.containsValue(position)) {
					if (position > 0) {
						if (!list.get(position).getItemtile().equals(list.get(position - 1).getItemtile())) {
							holder.itemTitle.setVisibility(View.VISIBLE);
							holder.itemTitle.setText(list.get(position).getItemtile());
						} else {
							holder.itemTitle.setVisibility(View.GONE);
						}
					} else {
						holder.itemTitle.setVisibility(View.GONE);
					}
					initAdapterView(holder, list.get(position));
				} else {
					Log.i("nickName", "position = " + position);
					holder.itemTitle.setVisibility(View.VISIBLE);
					holder.itemTitle.setText(list.get(position).getItemtile());
					initAdapterView(holder, list.get(position));
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// A new listener is set on every bind so it captures the current position, not the one
			// the recycled view had before.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					intent = new Intent(mContext, DealRecordDetailsActivity.class);
					Log.i("mTest", "dealRecord? = " + list.get(position));
					bundle = new Bundle();
					// The cast requires DealRecord to be Serializable; the details screen reads it
					// under the key "dealRecord".
					bundle.putSerializable("dealRecord", (Serializable) list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		@SuppressLint("NewApi")
		private void initAdapterView(Holder holder, DealRecord dealRecord) {
			String paytype = dealRecord.getPayType();
			String paytime = dealRecord.getPayTime();
			String gmtime = dealRecord.getGmtCreate();
			String payNum = dealRecord.getPayNum();
			String getNum = dealRecord.getGetNum();
			String payStatus = dealRecord.getPayStatus();
			if (paytime.equals("")) {// 当支付时间为空时使用服务器返回的日期
				// The raw gmtCreate text stays visible if it fails to parse.
				holder.dateTime.setText(gmtime); // 从数据库获取到的是没有经过更改啊的
				try {
					date = mFormat.parse(gmtime).getTime();
					holder.dateTime.setText(format.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				try {
					date = mFormat.parse(paytime).getTime();
					holder.dateTime.setText(format.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// Clearing the image URL first keeps a recycled row from showing an earlier avatar;
			// only the payment case sets a new one.
			holder.headimg.setImageUrl(null, mImageLoader);
			// Outgoing entries (freeze, payer in a payment, withdrawal) show payNum with "- " in
			// black; incoming ones (receiver, top-up, refund) show getNum with "+ " in green. An
			// amount of exactly "0.00" gets no sign. A type not listed here leaves the row's text
			// unchanged.
			switch (paytype) {
			case "1": // 冻结
				holder.headimg.setBackgroundResource(R.drawable.freeze);
				holder.payType.setText("冻结");
				if (!payNum.equals("0.00")) {
					holder.dealPrice.setText("- " + payNum);
				} else {
					holder.dealPrice.setText(payNum);
				}
				holder.dealPrice.setTextColor(getResources().getColor(R.color.black));
				// Only the three listed status values change the status text; any other value
				// keeps whatever the recycled view showed.
				switch (payStatus) {
				case "WAIT_BUYER_PAY": // （交易创建，等待买家付款）
					holder.payStatus.setText("冻结中");
					break;
				case "TRADE_SUCCESS": // （交易付款，买家付款成功）
					holder.payStatus.setText("冻结成功");
					break;
				case "ERROR": // 状态是空或者其它为错误状态
					holder.payStatus.setText("冻结失败");
					break;
				}
				break;
			case "2": // 支付
				// A payment without an isexecute value leaves the type, amount and status text as
				// they were; only the image has been cleared.
				if (TextUtils.isEmpty(dealRecord.getIsexecute())) { // 0为支付者，1为获得者只显示有意义的支付和获得记录
					break;
				}
				// The avatar and nickname come from the other party's user object on the record.
				holder.headimg.setImageUrl(dealRecord.getUser().getHeadPic(), mImageLoader);
				// An isexecute value other than "0" or "1" sets the avatar but no text.
				switch (dealRecord.getIsexecute()) {
				case "0":
					holder.payType.setText("支付给" + dealRecord.getUser().getNickname());
					if (!payNum.equals("0.00")) {
						holder.dealPrice.setText("- " + payNum);
					} else {
						holder.dealPrice.setText(payNum);
					}
					holder.dealPrice.setTextColor(getResources().getColor(R.color.black));
					switch (payStatus) {
					case "WAIT_BUYER_PAY": // （交易创建，等待买家付款）
						holder.payStatus.setText("交易进行中");
						break;
					case "TRADE_SUCCESS": // （交易付款，买家付款成功）
						holder.payStatus.setText("交易成功");
						break;
					case "ERROR": // 状态是空或者其它为错误状态
						holder.payStatus.setText("交易失败");
						break;
					}
					break;
				case "1":
					holder.payType.setText(dealRecord.getUser().getNickname() + "向你支付");
					if (!getNum.equals("0.00")) {
						holder.dealPrice.setText("+ " + getNum);

					} else {
						holder.dealPrice.setText(getNum);
					}
					holder.dealPrice.setTextColor(getResources().getColor(R.color.green));
					switch (payStatus) {
					case "WAIT_BUYER_PAY": // （交易创建，等待买家付款）
						holder.payStatus.setText("交易进行中");
						break;
					case "TRADE_SUCCESS": // （交易付款，买家付款成功）
						holder.payStatus.setText("交易成功");
						break;
					case "ERROR": // 状态是空或者其它为错误状态
						holder.payStatus.setText("交易失败");
						break;
					}
					break;
				}
				break;
			// Top-up: money coming in, shown with getNum.
			case "3": // 充值
				holder.headimg.setBackgroundResource(R.drawable.recharge);
				holder.payType.setText("充值");			
				if (!getNum.equals("0.00")) {
					holder.dealPrice.setText("+ " + getNum);

				} else {
					holder.dealPrice.setText(getNum);
				}
				holder.dealPrice.setTextColor(getResources().getColor(R.color.green));
				switch (payStatus) {
				case "WAIT_BUYER_PAY": // （交易创建，等待买家付款）
					holder.payStatus.setText("充值进行中");
					break;
				case "TRADE_SUCCESS": // （交易付款，买家付款成功）
					holder.payStatus.setText("充值成功");
					break;
				case "ERROR": // 状态是空或者其它为错误状态
					holder.payStatus.setText("充值失败");
					break;
				}
				break;
			// Withdrawal: money going out, shown with payNum.
			case "4": // 提现到
				holder.headimg.setBackgroundResource(R.drawable.zhifubao); // 支付宝
				holder.payType.setText("提现到支付宝");							
				if (!payNum.equals("0.00")) {
					holder.dealPrice.setText("- " + payNum);
				} else {
					holder.dealPrice.setText(payNum);
				}		
				holder.dealPrice.setTextColor(getResources().getColor(R.color.black));
				switch (payStatus) {
				case "WAIT_BUYER_PAY": // （交易创建，等待买家付款）
					holder.payStatus.setText("提现进行中");
					break;
				case "TRADE_SUCCESS": // （交易付款，买家付款成功）
					holder.payStatus.setText("提现成功");
					break;
				case "ERROR": // 状态是空或者其它为错误状态
					holder.payStatus.setText("提现失败");
					break;
				}
				break;
			// Refund: money coming in, shown with getNum.
			case "5": // 退款
				holder.headimg.setBackgroundResource(R.drawable.refund);
				holder.payType.setText("退款");	
				if (!getNum.equals("0.00")) {
					holder.dealPrice.setText("+ " + getNum);

				} else {
					holder.dealPrice.setText(getNum);
				}
				holder.dealPrice.setTextColor(getResources().getColor(R.color.green));
				switch (payStatus) {
				case "WAIT_BUYER_PAY": // （交易创建，等待买家付款）
					holder.payStatus.setText("退款进行中");
					break;
				case "TRADE_SUCCESS": // （交易付款，买家付款成功）
					holder.payStatus.setText("退款成功");
					break;
				case "ERROR": // 状态是空或者其它为错误状态
					holder.payStatus.setText("退款失败");
					break;
				}
				break;
			}
		}
	}

	/**
	 * Holds the six views of one deal_record_item row, found once in the constructor and reused
	 * while the view is recycled.
	 */
	public class Holder {
		private NetworkImageView headimg; // 头像
		private TextView itemTitle; // item标题月份
		private TextView payType; // 支付类型
		private TextView dealPrice; // 金额
		private TextView payStatus; // 支付状态
		private TextView dateTime; // 日期时间

		public Holder(View view) {
			itemTitle = (TextView) view.findViewById(R.id.item_title);
			payType = (TextView) view.findViewById(R.id.paytype);
			dealPrice = (TextView) view.findViewById(R.id.deal_price);
			payStatus = (TextView) view.findViewById(R.id.pay_status);
			dateTime = (TextView) view.findViewById(R.id.date_time);
			headimg = (NetworkImageView) view.findViewById(R.id.dealrecord_detail_headimg);
		}
	}
}
