/*
 * Shows the home feed of open tasks in a pull-to-refresh list, fetched with Volley. An unfiltered
 * feed uses GET requests paged by pageNum, and a filtered feed uses POST requests paged by
 * currpage with the device's location; hasQualification picks which path refresh and load-more
 * take. The AMap location callback fills lat/lgn and snapshots them into old_lat/old_lgn, which
 * the filtered query falls back on. MyAdapter binds each task row: a deadline progress bar, up to
 * three images, voice playback, and a "let me help" action. Accepting a task posts an application
 * and collapses the row with an animation before it is removed from the list, and a one-second
 * timer redraws the list so countdowns stay current.
 */
package com.pelvelio.bangmang.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.main.lib.util.DateFormatUtil;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterInfoActivity;
import com.pelvelio.bangmang.ui.welcom.LoginActivity;
import com.pelvelio.bangmang.util.SoundPoolUtil;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.string.StringFormatter;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.MyAlertDialog.DialogClickCallBack;
import com.pelvelio.bangmang.widget.ShowBigImageActivity;
import com.pelvelio.bangmang.widget.SpringProgressView;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.pelvelio.bangmang.widget.xlistview.XListView;
import com.pelvelio.bangmang.widget.xlistview.XListView.IXListViewListener;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements OnClickListener,IXListViewListener,AMapLocationListener,Runnable{
	/*========================================部分变量定义=============================================*/
	private Context mContext;
	/**
	 * Pull-to-refresh list; load-more is enabled only after a response returns a full page of NUM
	 * tasks.
	 */
	private XListView list;
	/**
	 * Recreated on every successful refresh around the newly parsed list, so load-more appends go
	 * into that same list object.
	 */
	private MyAdapter adapter;
	/**
	 * Page number for the filtered POST query, kept as a string; onLoadMore parses it and adds
	 * one, so "1" becomes "2".
	 */
	private String currpage;
	protected ImageLoader mImageLoader;
	/**
	 * Shared by every date parse in getView and the help button, so server times must match
	 * "yyyy-MM-dd HH:mm:ss" or the parse throws and the value stays 0.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private StatusSwitchLayout statusSwitchLayout;
	/**
	 * Page index for the unfiltered GET load-more, reset to 0 by onRefresh and incremented before
	 * each load-more request.
	 */
	private int pageNum = 0;//页码
	/**
	 * A response with fewer than this many tasks is treated as the last page and disables
	 * pull-to-load; for example, 3 returned tasks turns it off.
	 */
	private static final int NUM = 5;//每页的记录数
	/**
	 * Replaced, not refilled, by each successful refresh response.
	 */
	private ArrayList<Taskinfo> taskList = new ArrayList<Taskinfo>();//任务列表
	//下拉列表
	private String tabChoose = null;
	
	/**
	 * Request codes shared by startActivityForResult and the volley_get/volley_post type switches;
	 * REQUEST_HOME_REFRESH and REQUEST_HOME_MORE double as request types only.
	 */
	private static final int REQUEST_HOME_LEFT=1;
	private static final int REQUEST_HOME_RIGHT=2;
	private static final int REQUEST_HOME_DETAIL=3;
	//筛选
	private String paynum = "0";
	private String tasklabel = "0";
	private String finishtime = "0";
	private String maxdistance = "0";
	/**
	 * True while a filter is active; onRefresh, onLoadMore and the retry buttons then use the POST
	 * query instead of the GET feed.
	 */
	private boolean hasQualification = false;
	//让我来帮
	private View deleteView;
	private static final int REQUEST_LET_ME_HELP=6;
	private static final int REQUEST_HOME_MORE=5;
	/**
	 * Set but not read anywhere in this class.
	 */
	private boolean toBroadVoice = true;//是否播放提示语音
	//大图显示
	private ArrayList<String> imgs =new ArrayList<String>();
	/**
	 * Index of the tapped image (0 to 2) for toBigImage, and reused for the row index returned
	 * from the detail screen.
	 */
	private int clickIndex = -1;
	//广播（下拉刷新）
	private static final int REQUEST_HOME_REFRESH=4;
	//删除任务（抢单）后列表缓存（延时）
	private int deleteIndex;
	/**
	 * Armed by each refresh or load-more; the next location fix copies lat/lgn into
	 * old_lat/old_lgn and clears it.
	 */
	private boolean toGetLocation;
	//高德地图
	private String lat;
	private String lgn;
	/**
	 * Null after stopLocation, which is how onResume knows it must register for updates again.
	 */
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler = new Handler();
	//音频播放
	private MediaPlayer player = null;
	//当前音频播放的item索引
	private int isPlayingIndex = -1;
	/**
	 * Voice icon of the row that started the current playback, reset when playback moves to
	 * another row.
	 */
	private View oldClickView;
	/**
	 * Keeps the first successful refresh from playing the new-task sound.
	 */
	private boolean isFirst = true;
	//上次下拉刷新首个item的信息
	private String refreshFirstTaskId = "";
	//地图选中地址
	private String old_lat;
	/**
	 * Location snapshot taken at the first fix after a request; the filtered query uses it when
	 * lat/lgn are empty, and it is passed to the map screen.
	 */
	private String old_lgn;
	private String taskId;
	private String applyId;
	/**
	 * Stays null until the first fix arrives; run() checks it after 12 seconds to decide whether
	 * to stop locating.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	private String publisherid;
	
	/**
	 * Registered with the application under "HOMEACTIVITY", so other screens can send what=0 with
	 * obj Integer 0 to force a feed refresh.
	 */
	final Handler noticeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// obj must be an Integer, or the unboxing cast throws.
				int actionCode = (Integer) msg.obj;
				switch (actionCode) {
				case 0://刷新主页请求
					onRefresh();
					break;

				default:
					break;
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		currpage = "1";
		toGetLocation = true;
		// 获取地区信息
		aMapLocManager = LocationManagerProxy.getInstance(HomeActivity.this);
		// Requests updates from the "lbs" provider at most every 2000 ms or every 10 m of
		// movement.
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		// Posts this activity's run() after 12000 ms, where the location request is dropped if no
		// fix has arrived.
		handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
		// 需要的使用 Provider。 在定位结束后 ，记得调用 removeUpdates(LocationListener)方法。
		// 在定位时间间隔毫秒外加距离间隔,minTime和minDistance参数
		hasQualification = false;
		mContext = this;
		mImageLoader = VolleyRequestUtil.getInstance(mContext).getImageLoader();
		initView();
		setListener();
		volley_get(REQUEST_HOME_REFRESH);
		BangMangApplication.setHandler("HOMEACTIVITY", noticeHandler);
	}
	
	/**
	 * Configures the shared title bar: the location icon opens the map, the search icon opens the
	 * filter screen, and tapping the title scrolls the list to the top.
	 */
	private void initView() {
		//获取标题栏视图
		View titileBar = findViewById(R.id.title_bar_new);
		titileBar.setBackgroundResource(R.color.bg_white);
		titileBar.findViewById(R.id.menu).setVisibility(View.GONE);
		titileBar.findViewById(R.id.back).setVisibility(View.GONE);
		ImageView loaction = (ImageView) titileBar.findViewById(R.id.loaction);
		loaction.setVisibility(View.VISIBLE);
		loaction.setOnClickListener(this);
		ImageView right = (ImageView) titileBar.findViewById(R.id.search);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		TextView title=(TextView) titileBar.findViewById(R.id.txt_title);
		title.setText(R.string.home_title);
		title.setTextColor(getResources().getColor(R.color.bg_green));
		title.setTextAppearance(mContext, R.style.TextStyle_italic);
		title.setOnClickListener(this);
		
		list = (XListView) findViewById(R.id.home_task_list);
		// Load-more stays off until a refresh returns at least NUM tasks.
		list.setPullLoadEnable(false);//禁止加载（数据大于一页即可启动加载）
	    list.setXListViewListener(this);//设置加载更多监听
		list.setAutoLoadMoreEnable(true);//设置滑动的时候自动加载
		
		statusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
		statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nodata);
		statusSwitchLayout.setContentView(list);
		statusSwitchLayout.getNoDataBtn()
				.setText(R.string.home_no_data);
		// The no-data button re-runs whichever refresh path matches the current filter state.
		statusSwitchLayout.getNoDataBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hasQualification){
					volley_post(REQUEST_HOME_REFRESH);
				}else{
					volley_get(REQUEST_HOME_REFRESH);
				}
			}
		});
	}
	private void setListener(){
		// Tapping the failure view first shows the loading state, then retries with the GET or
		// POST refresh to match the filter state.
		statusSwitchLayout.getFailureLayout().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				statusSwitchLayout.showRequestLayout();
				if(hasQualification){
					volley_post(REQUEST_HOME_REFRESH);
				}else{
					volley_get(REQUEST_HOME_REFRESH);
				}
			}
		});
	}
	public void onClick(View arg0) {
		Intent intent=new Intent();
		switch (arg0.getId()) {
		// Passes the current filter values so the filter screen can show them; the result comes
		// back under REQUEST_HOME_LEFT.
		case R.id.search://搜索
			intent = new Intent(mContext, HomeLeftActivity.class);
			intent.putExtra("paynum", paynum);
			intent.putExtra("tasklabel", tasklabel);
			intent.putExtra("finishtime", finishtime);
			intent.putExtra("maxdistance", maxdistance);
			startActivityForResult(intent, REQUEST_HOME_LEFT);
			break;
		// Redraws the rows and jumps to the top without sending a new request.
		case R.id.txt_title://刷新
			if(adapter!=null && list != null){
				adapter.notifyDataSetChanged();
				list.setSelection(0);
			}
			break;
		case R.id.loaction://地图
			intent = new Intent(mContext, HomeRightActivity.class);
			intent.putExtra("old_lat", old_lat);
			intent.putExtra("old_lng", old_lgn);
			startActivityForResult(intent, REQUEST_HOME_RIGHT);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only RESULT_OK results: a new filter, a return from the map, or a task detail that
	 * reports a row to remove.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REQUEST_HOME_LEFT://筛选
				// Resets to page 1 and re-arms the location snapshot before the filtered query.
				currpage = "1";
				toGetLocation=true;
				this.hasQualification = true;
				this.paynum = "0";
				this.tasklabel = "0";
				this.finishtime = "0";
				this.maxdistance = "0";
				// The filter screen returns tabChoose0..3 in the order paynum, finishtime,
				// tasklabel, maxdistance.
				this.paynum = data.getStringExtra("tabChoose0");
				this.finishtime = data.getStringExtra("tabChoose1");
				this.tasklabel = data.getStringExtra("tabChoose2");
				this.maxdistance = data.getStringExtra("tabChoose3");
				// When all four values are "0", the filter was cleared, so the feed falls back to
				// the unfiltered GET refresh.
				if(paynum.equals("0") && finishtime.equals("0") && tasklabel.equals("0") && maxdistance.equals("0")){
					hasQualification = false;
					onRefresh();
				}
				else{
					volley_post(REQUEST_HOME_REFRESH);
				}
				break;
			case REQUEST_HOME_RIGHT:
				onRefresh();
				break;
			case REQUEST_HOME_DETAIL:
				// A detail screen that returns a row index removes that row with the collapse
				// animation; otherwise the feed is refreshed.
				clickIndex = data.getIntExtra("clickIndex", -1);
				if(clickIndex!=-1){
					deleteCell(this.deleteView, clickIndex);
				}else{
					onRefresh();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Pull-to-refresh entry, also used after filter and map results and by noticeHandler; it
	 * resets the page counter that matches the current filter path.
	 */
	public void onRefresh() {
		toGetLocation=true;
		if(hasQualification){//下拉刷新
			this.currpage = "1";
			volley_post(REQUEST_HOME_REFRESH);
		}else{
			pageNum = 0;
			volley_get(REQUEST_HOME_REFRESH);
		}
	}
	@Override
	public void onLoadMore() {
		toGetLocation=true;
		if(hasQualification){
			this.currpage = String.valueOf(Integer.parseInt(currpage) + 1);
			volley_post(REQUEST_HOME_MORE);
		}else{
			pageNum ++;
			volley_get(REQUEST_HOME_MORE);
		}
	}
	public void stopRefreshAndLoadMore(){
		list.stopRefresh();
		list.stopLoadMore();
	}
	public void showRefreshProgress(){
		list.showRefreshProgress();
	}
	/**
	 * Sends the unfiltered feed GET. REFRESH calls the need-apply task list and MORE calls the
	 * page list with pageNum; both pass the user id, or "" when it is null.
	 */
	private void volley_get(final int type) {
		String url = null;
		if(type == REQUEST_HOME_REFRESH){//刷新当前页
			url = GetUrl.QueryNeedApplyTaskList(BangMangApplication.getInstance_2().getUserId_2()==null?"":BangMangApplication.getInstance_2().getUserId_2());
			Log.i("Volley", "==首页刷新url(get)=="+url);
		}
		else if(type == REQUEST_HOME_MORE){//刷新下一页
			url = GetUrl.Query_FiveTaskList(String.valueOf(pageNum), BangMangApplication.getInstance_2().getUserId_2()==null?"":BangMangApplication.getInstance_2().getUserId_2());
			Log.i("Volley", "==首页加载更多url(get)=="+url);
		}
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
        StringRequest mStringRequest = new StringRequest(url, new Listener<String>() {
            public void onResponse(String response) {
            	Log.i("Volley", "==首页请求响应=="+response);
            	// A status of "0" means success; any other status shows the failure view on
            	// refresh or an error toast on load-more.
            	if(JsonAnlysis.parseJsonStatues(response).equals("0")){
            		if(type == REQUEST_HOME_REFRESH){
            			taskList.clear();
            			// The list is replaced by the parsed result, and a new adapter is built
            			// around it.
            			taskList = JsonAnlysis.parseJsonArrayTask(response);
            			if(taskList.size()>0){
            				String firstTaskId = taskList.get(0).get_id();
            				if(!isFirst && !TextUtils.isEmpty(refreshFirstTaskId) && !refreshFirstTaskId.equals(firstTaskId)){
            					//播放成功声音
            					SoundPoolUtil.SoundPoolPay(1);
            				}
            				refreshFirstTaskId = firstTaskId;
            				isFirst = false;
	            			statusSwitchLayout.showContentLayout();
	            			adapter = new MyAdapter(taskList);
		     				list.setAdapter(adapter);
			     			// Starts the one-second redraw loop that keeps the countdown text and
			     			// progress bars current.
			     			timeHandler.postDelayed(runnable, 1000);  
			     			list.setRefreshTime(System.currentTimeMillis());
			     			list.stopRefresh();
			     			if(taskList.size() < NUM){
			     				list.setPullLoadEnable(false);
				 			}else{
				 				list.setPullLoadEnable(true);
				 			}
            			}else{
            				// An empty first page switches to the no-data view instead of showing
            				// an empty list.
            				statusSwitchLayout.showNoDataLayout();
            			}
            		}else if(type == REQUEST_HOME_MORE){
            			statusSwitchLayout.showContentLayout();
            			ArrayList<Taskinfo> moreTasks = JsonAnlysis.parseJsonArrayTask(response);
            			// Appends to the adapter's list in place and redraws; the page-size check
            			// decides whether more pages can be loaded.
            			adapter.addMoreList(moreTasks);
            			if(moreTasks.size() < NUM){
		     				list.setPullLoadEnable(false);
			 			}else{
			 				list.setPullLoadEnable(true);
			 			}
            		}
            	}else{
            		if(type == REQUEST_HOME_MORE){
            			SimpleHUD.showErrorMessage(mContext, "加载更多失败！");
            		}else{
            			statusSwitchLayout.showFailureLayout();
            		}
            	}
            	list.stopRefresh();
            }
        }, new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            	Log.i("Volley", "==首页请求错误=="+error.toString());
            	// This GET path is never called with REQUEST_LET_ME_HELP, so the HUD dismiss has
            	// no effect here.
            	if(type == REQUEST_LET_ME_HELP){
            		SimpleHUD.dismiss();
            	}
            	if(type == REQUEST_HOME_MORE){
            		SimpleHUD.showErrorMessage(mContext, "加载更多失败！");
            	}else{
            		statusSwitchLayout.showFailureLayout();
            	}
            	list.stopRefresh();
            }
        }){
        	@Override
        	public Map<String, String> getHeaders() throws AuthFailureError {
        		Map<String,String> headMap = new HashMap<String, String>();
        		headMap = BangMangApplication.getInstance_2().headerParagramMap;
        		return headMap;
        	}
        };
        mRequestQueue.add(mStringRequest);
	}
	/**
	 * Sends POST requests for three cases: the filtered refresh, the filtered load-more, and
	 * applying for a task (REQUEST_LET_ME_HELP). The response handler branches on the same type.
	 */
	private void volley_post(final int type) {
		String url = "";
		HashMap<String,String> map = new HashMap<String, String>();
		if(type == REQUEST_HOME_REFRESH){
			url = "http://203.0.113.10:9091/mobileserver/task/queryTaskByWhereList.do";
			// Missing current coordinates fall back to the snapshot taken at the last fix, so the
			// query still has a location before a new fix arrives.
			if(TextUtils.isEmpty(lgn) || lgn == null){
				lgn = old_lgn;
			}
			if(TextUtils.isEmpty(lat) || lat == null){
				lat = old_lat;
			}
			// A missing user id is sent as "0". Parameters go in the order user, paynum,
			// tasklabel, finishtime, maxdistance, page, lat, lng.
			map = PostParameter.Query_TaskByWhereList(TextUtils.isEmpty(BangMangApplication.getInstance_2().getUserId_2()) ? "0": BangMangApplication.getInstance_2().getUserId_2(),
					paynum, tasklabel, finishtime, maxdistance,currpage,!TextUtils.isEmpty(lat) && lat != null?lat:old_lat,!TextUtils.isEmpty(lgn) && lgn != null?lgn:old_lgn);
			Utility.LogHashMap(map);
		}
		else if(type == REQUEST_LET_ME_HELP){
			url = "http://203.0.113.10:9091/mobileserver/task/insertTaskApply.do";
			// Applies as the logged-in user for the task captured by the help dialog; the "0" is
			// passed as is.
			map = PostParameter.InsertTaskApply(taskId, applyId, "0",publisherid);
		}else if(type == REQUEST_HOME_MORE && hasQualification == true){
			url = "http://203.0.113.10:9091/mobileserver/task/queryTaskByWhereList.do";
			map = PostParameter.Query_TaskByWhereList(TextUtils.isEmpty(BangMangApplication.getInstance_2().getUserId_2()) ? "0": BangMangApplication.getInstance_2().getUserId_2(),
					paynum, tasklabel, finishtime, maxdistance, currpage,TextUtils.isEmpty(lat)?old_lat:lat,TextUtils.isEmpty(lgn)?old_lgn:lgn);
		}
		Log.i("Volley", "==url=="+url);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Volley", "POST请求结果:" + response);
						if(JsonAnlysis.parseJsonStatues(response).equals("0")){//成功
							if(type == REQUEST_HOME_REFRESH){
			            		taskList.clear();
			            		taskList = JsonAnlysis.parseJsonArrayTask(response);
			        			if(taskList.size()>0){
			        				String firstTaskId = taskList.get(0).get_id();
		            				if(!isFirst && !TextUtils.isEmpty(refreshFirstTaskId) && !refreshFirstTaskId.equals(firstTaskId)){
		            					//播放成功声音
		            					SoundPoolUtil.SoundPoolPay(1);
		            				}
		            				refreshFirstTaskId = firstTaskId;
		            				isFirst = false;
			            			statusSwitchLayout.showContentLayout();
			            			adapter = new MyAdapter(taskList);
									list.setAdapter(adapter);
									list.setRefreshTime(System.currentTimeMillis());
					     			list.stopRefresh();
					     			if(taskList.size() < NUM){
					     				list.setPullLoadEnable(false);
						 			}else{
						 				list.setPullLoadEnable(true);
						 			}
			        			}else{
			        				statusSwitchLayout.showNoDataLayout();
			        			}
			            	}else if(type == REQUEST_HOME_MORE){
			            		statusSwitchLayout.showContentLayout();
			        			ArrayList<Taskinfo> moreTasks = JsonAnlysis.parseJsonArrayTask(response);
			        			adapter.addMoreList(moreTasks);
			        			if(moreTasks.size() < NUM){
			        				list.setPullLoadEnable(false);
				 				}else{
				 					list.setPullLoadEnable(true);
				 				}
			            	}else if(type == REQUEST_LET_ME_HELP){//抢单
			            		// On a successful apply, a dialog is shown, the loading HUD is
			            		// dismissed, and the applied row is collapsed and removed.
			            		final MyAlertDialog dialog =new MyAlertDialog(mContext, R.style.dialog);
			            		dialog.setTitle(getString(R.string.help_dialog_title));
			            		dialog.setTitleColor(getResources().getColor(R.color.bg_green));
			    				dialog.setMessage(getString(R.string.help_dialog_content));
			    				dialog.setNegativeText(getString(R.string.help_dialog_cancel));
			    				dialog.setPositiveText(getString(R.string.help_dialog_ok));
			    				dialog.setDialogClickCallBack(new DialogClickCallBack() {
			    					
			    					@Override
			    					public void setOnOKButton() {
			    						dialog.dismiss();
			    					}
			    					
			    					@Override
			    					public void setOnCancelButton() {
			    						dialog.dismiss();
			    						if(BangMangApplication.onlyTabHost != null){
			    							BangMangApplication.onlyTabHost.setCurrentTab(2);
			    							BangMangApplication.radioButton.setChecked(true);
			    							Handler taskActivityHandler = BangMangApplication.getHandler("TaskActivity");
			    							if(taskActivityHandler != null){
			    								Message msg = new Message();
			    								msg.what = 3;
			    								taskActivityHandler.sendMessage(msg);
			    							}
			    						}
			    					}
			    				});
			    				dialog.show();
			    				
			    				SimpleHUD.dismiss();
			    				deleteCell(deleteView, deleteIndex);
			            	}
						}else{
							if(type==REQUEST_LET_ME_HELP){
								SimpleHUD.dismiss();
								// A failed apply whose description is "4009" gets the same dialog
								// and row removal as a success; any other failure only dismisses
								// the HUD.
								if(JsonAnlysis.parseJsonDesc(response).equals("4009")){
				            		final MyAlertDialog dialog =new MyAlertDialog(mContext, R.style.dialog);
				            		dialog.setTitle(getString(R.string.help_dialog_title));
				            		dialog.setTitleColor(getResources().getColor(R.color.bg_green));
				    				dialog.setMessage(getString(R.string.help_dialog_content));
				    				dialog.setNegativeText(getString(R.string.help_dialog_cancel));
				    				dialog.setPositiveText(getString(R.string.help_dialog_ok));
				    				dialog.setDialogClickCallBack(new DialogClickCallBack() {
				    					
				    					@Override
				    					public void setOnOKButton() {
				    						dialog.dismiss();
				    					}
				    					
				    					@Override
				    					public void setOnCancelButton() {
				    						dialog.dismiss();
				    						if(BangMangApplication.onlyTabHost != null){
				    							BangMangApplication.onlyTabHost.setCurrentTab(2);
				    							BangMangApplication.radioButton.setChecked(true);
				    							Handler taskActivityHandler = BangMangApplication.getHandler("TaskActivity");
				    							if(taskActivityHandler != null){
				    								Message msg = new Message();
				    								msg.what = 3;
				    								taskActivityHandler.sendMessage(msg);
				    							}
				    						}
				    					}
				    				});
				    				dialog.show();
				    				SimpleHUD.dismiss();
				    				deleteCell(deleteView, deleteIndex);
			            		}
							}else if(type == REQUEST_HOME_MORE){
			            		SimpleHUD.showErrorMessage(mContext, "加载更多失败！");
			            	}else{
			            		statusSwitchLayout.showFailureLayout();
			            	}
						}
						list.stopRefresh();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("POST请求失败:"+error.toString());
						if(type == REQUEST_LET_ME_HELP){
							SimpleHUD.dismiss();
						}
						// Any network error shows the failure view, even for load-more and apply
						// requests.
						statusSwitchLayout.showFailureLayout();
						list.stopRefresh();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
        		Map<String,String> headMap = new HashMap<String, String>();
        		headMap = BangMangApplication.getInstance_2().headerParagramMap;
        		return headMap;
        	}
		};
		// The map built above becomes the form body; for a type with no branch, it stays empty and
		// the url stays "".
		strRequest.setParams(map);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}
	/**
	 * Opens the full-screen viewer on the tapped image. The start position equals clickIndex when
	 * that index is within pics; for example, clickIndex 1 with three urls opens at position 1.
	 */
	private void toBigImage(String[] pics){
		imgs.clear();
		Intent intent = new Intent(mContext, ShowBigImageActivity.class);
		int curPosition = clickIndex;
		for (int i = 0; i < pics.length; i++) {
			imgs.add(pics[i]);
			if(i==clickIndex){
				curPosition = imgs.size()-1;
			}
		}
		intent.putStringArrayListExtra("imgs", imgs);
		intent.putExtra("position", curPosition);
		intent.putExtra("isLocal", false);
		intent.putExtra("localPath", "");
		mContext.startActivity(intent);
		
	}
	
	@Override
	public void onLocationChanged(Location arg0) {}
	@Override
	public void onProviderDisabled(String arg0) {}
	@Override
	public void onProviderEnabled(String arg0) {}
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}
	@Override
	public void onLocationChanged(AMapLocation location) {
		Log.i("Volley", "==location=="+(location==null?"null":"不为null"));
		System.out.println("==location=="+(location==null?"null":"不为null"));
		if (location != null) {
			aMapLocation = location;
			lat = String.valueOf(location.getLatitude());// 获取纬度
			lgn = String.valueOf(location.getLongitude());// 获取经度
			Log.i("Volley", "==lat=="+lat+"==lgn=="+lgn);
			if(toGetLocation){
				// String.valueOf of a double is never empty, so this check always passes once a
				// fix arrives.
				if (!TextUtils.isEmpty(String.valueOf(location.getLatitude())) && !TextUtils.isEmpty(String.valueOf(location.getLongitude()))) {
					toGetLocation = false;
					old_lat = lat;
					old_lgn = lgn;
				}
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(HomeActivity.this);
			aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		}
	}
	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Unregisters this listener and destroys the proxy; setting the field to null is what
		// onResume checks.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	@Override
	public void run() {
		Log.i("Volley", aMapLocation==null?"null":"不为null");
		if (aMapLocation == null) {// 说明定位超过12秒还没结果
			stopLocation();
		}
	}
	/** 删除cell */
	private void deleteCell(final View v,final int index) {
	    Animation.AnimationListener al = new Animation.AnimationListener() {
	        @Override public void onAnimationEnd(Animation arg0) {
	        	((Holder) v.getTag()).needInflate =true;//视图复用刷新
	        	adapter.reduceList(index);
	        }
	        @Override public void onAnimationRepeat(Animation animation) {}
	        @Override public void onAnimationStart(Animation animation) {}
	    };
	    collapse(v,al);
	}
	/** 折叠动画 */
	private void collapse(final View v,Animation.AnimationListener al) {
	    // The starting height is read from the last measure pass. Each frame sets the height to
	    // initial minus initial times progress; for example, 300 px at 0.5 gives 150 px, and the
	    // view becomes GONE at 1.
	    final int initialHeight = v.getMeasuredHeight();
	    Animation anim = new Animation() {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {
	            if(interpolatedTime == 1){
	                v.setVisibility(View.GONE);
	            }else{
	                v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
	                v.requestLayout();
	            }
	        }
	        @Override
	        public boolean willChangeBounds() {
	            return true;
	        }
	    };
	    if(al!=null){
	        anim.setAnimationListener(al);
	    }
	    anim.setDuration(ANIMATION_DURATION);
	    v.startAnimation(anim);
	}
	static final int ANIMATION_DURATION = 200;
	/**
	 * View holder for one task row, stored as the row view's tag; needInflate marks a view
	 * collapsed by deleteCell that must not be reused.
	 */
	private class Holder{
		public Holder(View view) {
			location = (TextView) view.findViewById(R.id.home_item_location_name);
			catogory = (Button) view.findViewById(R.id.home_item_category);
			headerPhoto = (NetworkImageView) view.findViewById(R.id.home_item_person_headimg);
			username = (TextView) view.findViewById(R.id.home_item_person_name);
			taskTime = (TextView) view.findViewById(R.id.home_item_person_tasktime);
			taskMoney = (TextView) view.findViewById(R.id.home_item_taskmoney);
			titleText = (EmojiconTextView) view.findViewById(R.id.home_item_title);
			help = (Button) view.findViewById(R.id.home_item_let_me_help);
			voice = (ImageView) view.findViewById(R.id.voice);
			voice_load=(ImageView) view.findViewById(R.id.voice_load);
			imgOne =(NetworkImageView) view.findViewById(R.id.home_img_one); 
			imgTwo =(NetworkImageView) view.findViewById(R.id.home_img_two); 
			imgThree =(NetworkImageView) view.findViewById(R.id.home_img_three);
			imgGroup = (LinearLayout) view.findViewById(R.id.home_imgs);
			finish_dead_time = (TextView) view.findViewById(R.id.finish_dead_time);
			progressView = (SpringProgressView) view.findViewById(R.id.task_finish_time_pb);
		}
		private TextView location;
		private Button catogory;
		private NetworkImageView headerPhoto;
		private TextView username;
		private TextView taskTime;
		private TextView taskMoney;
		private EmojiconTextView titleText;
		private Button help;
		private ImageView voice;
		private NetworkImageView imgOne;
		private NetworkImageView imgTwo;
		private NetworkImageView imgThree;
		private LinearLayout imgGroup;
		public boolean needInflate;
		private ImageView voice_load;
		private TextView finish_dead_time;
		private SpringProgressView progressView;
	}
	/**
	 * Binds tasks to rows. It keeps a reference to the list it is given, not a copy, so
	 * addMoreList and reduceList change that list directly.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(mContext);
		private ArrayList<Taskinfo> tasks;
		public MyAdapter(ArrayList<Taskinfo> tasks) {
			this.tasks = tasks;
		}
		public void addMoreList(ArrayList<Taskinfo> tasks){
			this.tasks.addAll(tasks);
			notifyDataSetChanged();
		}
		/**
		 * When the last task is removed, the list switches to the no-data view.
		 */
		public void reduceList(int index){
			tasks.remove(index);
			notifyDataSetChanged();
			if(tasks.size()==0){
				statusSwitchLayout.showNoDataLayout();
			}
		}
		
		public int getCount() {
			return tasks.size();
		}

		public Object getItem(int arg0) {
			return tasks.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final Holder holder;
			if(view==null){
				view=inflater.inflate(R.layout.activity_home_item, null);
				// The shadow background is only set on rows inflated here, not on rows re-inflated
				// after a deletion.
				view.findViewById(R.id.home_item_shadow).setBackgroundResource(R.drawable.shadow);//有阴影
				holder=new Holder(view);
				view.setTag(holder);
			}else{
				Holder mHolder = (Holder) view.getTag();
		        if ( mHolder.needInflate ){//需要重新实例化
		        	view = inflater.inflate(R.layout.activity_home_item, parent, false);
		        	holder = new Holder(view);
		        	view.setTag(holder);
		        }else{
		        	holder = mHolder;
		        }
			}
			long currentTime = System.currentTimeMillis();
	        final String finishTime = tasks.get(position).getFinishtime();
	        final String startTime = tasks.get(position).getCreatetime();
			long dateLenth = 0;
			long endDateLenth = 0;
			try {
				// The progress bar max is the task's total span and its current value is the time
				// elapsed since creation. For example, created at 10:00 with a finish time of
				// 12:00, at 11:00 it shows 3,600,000 of 7,200,000 ms, which is half.
				dateLenth = mFormatter.parse(finishTime).getTime()
						- mFormatter.parse(startTime).getTime();
				endDateLenth = currentTime
						- mFormatter.parse(startTime).getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			holder.progressView.setMaxCount(Float.parseFloat(dateLenth + ""));
			holder.progressView
					.setCurrentCount(Float.parseFloat(endDateLenth + ""));
			holder.catogory.setText(tasks.get(position).getTasklabel());
			
			
			if(!TextUtils.isEmpty(tasks.get(position).getPicfileurl())){
				holder.imgGroup.setVisibility(View.VISIBLE);
				List<String> picList = new ArrayList<String>();
				// Image urls are stored as one "|"-separated string; empty or invalid entries are
				// dropped, and i-- keeps the loop from skipping the item that shifts into the
				// removed slot.
				picList.addAll(Arrays.asList(tasks.get(position).getPicfileurl().split("\\|")));
				for (int i = 0; i < picList.size(); i++) {
					if(TextUtils.isEmpty(picList.get(i)) || Utility.isErrorUrl(picList.get(i))){
						picList.remove(i);
						i--;
					}
				}
				final String[] pics = picList.toArray(new String[picList.size()]);
				// Each case hides the slots after it, so fewer urls leave trailing slots
				// invisible. For example, "a|b" shows imgOne and imgTwo and hides imgThree, and
				// urls past the third are not shown.
				for (int i = 0; i < pics.length; i++) {
					switch (i) {
					case 0:
						holder.imgOne.setVisibility(View.VISIBLE);
						holder.imgTwo.setVisibility(View.INVISIBLE);
						holder.imgThree.setVisibility(View.INVISIBLE);
						holder.imgOne.setErrorImageResId(R.drawable.task_default_img);
						holder.imgOne.setDefaultImageResId(R.drawable.task_default_img);
						holder.imgOne.setImageUrl(pics[i], mImageLoader);
						holder.imgOne.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								clickIndex = 0;
								// At most the first three urls go to the viewer, matching the
								// three visible slots.
								String[] pic = new String[3];
								if(pics.length >3){
									pic[0] = pics[0];
									pic[1] = pics[1];
									pic[2] = pics[2];
								}else{
									pic = pics;
								}
								toBigImage(pic);
							}
						});
						break;
					case 1:
						holder.imgTwo.setVisibility(View.VISIBLE);
						holder.imgThree.setVisibility(View.INVISIBLE);
						holder.imgTwo.setErrorImageResId(R.drawable.task_default_img);
						holder.imgTwo.setDefaultImageResId(R.drawable.task_default_img);
						holder.imgTwo.setImageUrl(pics[i], mImageLoader);
						holder.imgTwo.setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								clickIndex = 1;
								String[] pic = new String[3];
								if(pics.length >3){
									pic[0] = pics[0];
									pic[1] = pics[1];
									pic[2] = pics[2];
								}else{
									pic = pics;
								}
								toBigImage(pic);
							}
						});
						break;
					case 2:
						holder.imgThree.setVisibility(View.VISIBLE);
						holder.imgThree.setErrorImageResId(R.drawable.task_default_img);
						holder.imgThree.setDefaultImageResId(R.drawable.task_default_img);
						holder.imgThree.setImageUrl(pics[i], mImageLoader);
						holder.imgThree.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								clickIndex = 2;
								String[] pic = new String[3];
								if(pics.length >3){
									pic[0] = pics[0];
									pic[1] = pics[1];
									pic[2] = pics[2];
								}else{
									pic = pics;
								}
								toBigImage(pic);
							}
						});
						break;
					default:
						break;
					}
				}
			}else{
				holder.imgGroup.setVisibility(View.GONE);
			}
			 //设置
	        holder.location.setText(tasks.get(position).getCity());
			// Overwrites the label set above, adding a "#" prefix.
			holder.catogory.setText("#"+tasks.get(position).getTasklabel());
			holder.headerPhoto.setErrorImageResId(R.drawable.default_other);
			holder.headerPhoto.setDefaultImageResId(R.drawable.default_other);
			// The header image is only loaded for a valid url; otherwise the default image stays.
			if(!Utility.isErrorUrl(tasks.get(position).getUser().getHeadPic())){
				holder.headerPhoto.setImageUrl(tasks.get(position).getUser().getHeadPic(), mImageLoader);
			}
			holder.headerPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the avatar opens the user's own profile when the publisher is the
					// logged-in user, and another user's profile otherwise.
					if(tasks.get(position).getPublisherid().equals(BangMangApplication.getInstance_2().getUserId_2())){
						startActivity(new Intent(mContext, PersonCenterInfoActivity.class));
					}else{
						Intent intent = new Intent(mContext, OtherPersonCenterInfoActivity.class);
						intent.putExtra("userid", tasks.get(position).getPublisherid());
						startActivity(intent);
					}
					
				}
			});
			holder.username.setText(tasks.get(position).getUser().getNickname());
			try {
				long date = mFormatter.parse(tasks.get(position).getCreatetime()).getTime();
				holder.taskTime.setText(DateFormatUtil.getRefrshTime(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.taskMoney.setText("￥" + StringFormatter.formatMoney(tasks.get(position).getPaynum()));
			holder.titleText.setText(tasks.get(position).getTaskdesc());
			final View itemView = view;
			// Logged-out users see the help button, which sends them to login; the publisher never
			// sees it on their own task.
			if(TextUtils.isEmpty(BangMangApplication.getInstance_2().getUserId_2()) || BangMangApplication.getInstance_2().getUserId_2() == null){
				holder.help.setVisibility(View.VISIBLE);
			}else{
				if(tasks.get(position).getPublisherid().equals(BangMangApplication.getInstance_2().getUserId_2())){
					holder.help.setVisibility(View.GONE);
				}else{
					holder.help.setVisibility(View.VISIBLE);
				}
			}
			holder.help.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For a logged-in user, the confirm dialog appears only for another user's
					// task whose finish time is still in the future; otherwise the tap does
					// nothing.
					if(!TextUtils.isEmpty(BangMangApplication.getInstance_2().getUserId_2()) && BangMangApplication.getInstance_2().getUserId_2() != null){
						long currentTime = System.currentTimeMillis();
						long endDateLenth = 0;
						try {
							endDateLenth = mFormatter.parse(finishTime)
									.getTime() - currentTime;
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
				        if(!tasks.get(position).getPublisherid().equals(BangMangApplication.getInstance_2().getUserId_2())){
				        	if(endDateLenth> 0){
				        		
				        		final MyAlertDialog dialog =new MyAlertDialog(mContext,R.style.dialog);
								dialog.setTitle(getString(R.string.help_dialog_title_no_auth));
								dialog.setTitleColor(getResources().getColor(R.color.bg_green));
								dialog.setMessage(getString(R.string.help_dialog_content_no_auth_five));
								dialog.setNegativeText(getString(R.string.cancel));
								dialog.setPositiveText(getString(R.string.ok));
								dialog.setDialogClickCallBack(new DialogClickCallBack() {
									
									@Override
									public void setOnOKButton() {
										dialog.dismiss();
										SimpleHUD.showLoadingMessage(mContext, "正在提交，请稍后...", true);
										// The apply request reads these fields, and
										// deleteIndex/deleteView tell the response handler which
										// row to collapse.
										taskId = tasks.get(position).get_id();
										applyId = BangMangApplication.getInstance_2().getUserId_2();
										publisherid = tasks.get(position).getPublisherid();
										deleteIndex = position;
										deleteView = itemView;
										volley_post(REQUEST_LET_ME_HELP);
									}
									
									@Override
									public void setOnCancelButton() {
										dialog.dismiss();
									}
								});
								dialog.show();
				        	}
				        }
					}else{
						startActivity(LoginActivity.class);
					}
				}
			});
			if(!TextUtils.isEmpty(tasks.get(position).getAudiofileurl())){
				holder.voice.setVisibility(View.VISIBLE);
				holder.voice.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View view) {
						// Each tap restarts the frame animation on this icon. Tapping a different
						// row releases the previous player first and resets the old icon; tapping
						// the playing row again stops it.
						view.setBackgroundResource(R.anim.home_voice_animation);
						final AnimationDrawable anim = (AnimationDrawable) view.getBackground();
						if(isPlayingIndex != position ){//item切换时
							if(player != null){//停止上次的
								player.release();
								player = null;
								anim.stop();
								oldClickView.setBackgroundResource(R.drawable.voicep1);
							}
						}
						try{
							if(player == null){
								oldClickView = view;
								isPlayingIndex = position;
								player = new MediaPlayer();
								// Streams from the task's audio url; playback starts in onPrepared
								// once prepareAsync completes.
								player.setDataSource(tasks.get(position).getAudiofileurl());
								player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
								player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
									@Override
									public boolean onError(MediaPlayer mp, int what, int extra) {
										mp.release();
										// The player is cleared only if it is still this one, so
										// an error on an old player does not drop a newer one.
										if(player == mp){
											player = null;
										}
										anim.stop();
										view.setBackgroundResource(R.drawable.voicep1);
										SimpleHUD.showErrorMessage(mContext, "语音播放失败！");
										return true;
									}
								});
								player.prepareAsync();
								anim.start();
								player.setOnCompletionListener(new OnCompletionListener() {
									
									@Override
									public void onCompletion(MediaPlayer mediaPlay) {
										// When playback ends, the player is released and the icon
										// reset, so the next tap starts fresh.
										player.stop();
										player.release();
										player = null;
										anim.stop();
										view.setBackgroundResource(R.drawable.voicep1);
									}
								});
							}else{
								player.stop();
								player.release();
								player = null;
								anim.stop();
								view.setBackgroundResource(R.drawable.voicep1);
							}
						}catch(Exception e ){
							e.printStackTrace();
							if(player != null){
								player.release();
								player = null;
							}
							anim.stop();
							view.setBackgroundResource(R.drawable.voicep1);
							SimpleHUD.showErrorMessage(mContext, "语音播放失败！");
						}
					}
				});
			}else{
				holder.voice.setVisibility(View.INVISIBLE);
			}
			
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
					Intent intent =new Intent();
	        		intent.setClass(HomeActivity.this.mContext, HomeTaskDetailActivity.class);
	        		Bundle bundle = new Bundle();
	        		bundle.putSerializable("taskInfo",(Serializable) tasks.get(position));
	        		bundle.putInt("clickIndex", position);
	        		intent.putExtras(bundle);
	        		// Remembers the tapped row so a REQUEST_HOME_DETAIL result can collapse it.
	        		deleteView = paramView;
	        		startActivityForResult(intent,REQUEST_HOME_DETAIL);//任务详情
				}
			});
			
			try {
				// Shows the remaining time while the deadline is ahead; once it has passed, shows
				// "已结束" and hides the help button.
				if(mFormatter.parse(finishTime).getTime() - System.currentTimeMillis() > 0){
					holder.finish_dead_time.setText("剩余 "+DateFormatUtil.getLastTime(mFormatter.parse(finishTime).getTime()));
				}else{
					holder.finish_dead_time.setText("已结束");
					holder.help.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			return view;
		}
	}
	  /**
	   * 更新时间
	   */
	  final Handler timeHandler = new Handler();
		// 时间显示函数
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Redraws every second so the remaining-time text and the progress bars move; each
				// call posts itself again.
				adapter.notifyDataSetChanged();
				timeHandler.postDelayed(this, 1000);// 每秒执行一次runnable.

			}
		};
		
		@Override
		protected void onDestroy() {
			// Stops the redraw loop and releases any playing audio so neither outlives the
			// activity.
			super.onDestroy();
			timeHandler.removeCallbacks(runnable);
			if(player != null){
				player.release();
				player = null;
			}
		}
		
		/**
		 * Volley image cache bounded at 10 * 1024 * 1024 = 10,485,760 bytes, where each bitmap is
		 * sized by rows times row bytes; for example, a 100x100 ARGB_8888 bitmap counts 40,000
		 * bytes.
		 */
		public class BitmapCache implements ImageCache{
			private LruCache<String, Bitmap> mCache;
			public BitmapCache() {
				int maxSize = 10 * 1024 * 1024;
				mCache = new LruCache<String, Bitmap>(maxSize){
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						return bitmap.getRowBytes() * bitmap.getHeight();
					}
				};
			}
			@Override
			public Bitmap getBitmap(String url) {
					return mCache.get(url);
			}
			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url,bitmap);
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				final MyAlertDialog dialog =new MyAlertDialog(mContext,R.style.dialog);
				dialog.setTitle(getString(R.string.help_dialog_title_out));
				dialog.setMessage(R.string.help_dialog_content_out);
				dialog.setTitleColor(getResources().getColor(R.color.bg_green));
				dialog.setNegativeText(getString(R.string.cancel_label));
				dialog.setPositiveText(getString(R.string.ok_label));
				dialog.setDialogClickCallBack(new DialogClickCallBack() {
					
					@Override
					public void setOnOKButton() {
						dialog.dismiss();
				       	finish();
					}
		            
		            @Override
		            public void setOnCancelButton() {
		            	dialog.dismiss();
		            }
		        });
				dialog.show();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}
}
