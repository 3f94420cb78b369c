/*
 * Shows tasks near the user both as avatar markers on a map and as a paged pull-to-refresh list.
 * The activity is its own location source: the map calls activate, location fixes arrive in
 * onLocationChanged, and the first fix triggers volley_post. A successful refresh replaces
 * taskList, rebuilds the map markers through getNewTask, addMarkersToMap and toAddMarker, and
 * binds a new MyAdapter. Each finished camera move posts message 0 to timeHandler, and resetMarks
 * then regroups the on-screen marker copies into clusters. A click on a marker either fills the
 * task card or opens the clustered tasks as a list. taskList, markerClick, pageNum and the
 * location strings are shared state across these callbacks.
 */
package com.pelvelio.bangmang.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.MyMarkerCluster;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterInfoActivity;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.image.ImageUtil;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;
import com.pelvelio.bangmang.util.string.StringFormatter;
import com.pelvelio.bangmang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the map, marker, camera, location and list callbacks itself, so every callback below
 * reads and writes the same fields; run() serves as a location timeout check.
 */
public class HomeRightActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener,
		AMap.OnMarkerClickListener, AMapLocationListener, LocationSource, Runnable, AMap.OnCameraChangeListener,
		XListView.IXListViewListener {
	private Context mContext;
	/**
	 * REFRESH (1) and Load_MORE (2) are the type codes volley_post acts on. Type 1 replaces the
	 * list and markers, and type 2 appends a page to the adapter.
	 */
	private static final int REFRESH = 1;
	private static final int Load_MORE = 2;
	/**
	 * Request code for the detail screen, so that onActivityResult refreshes only after that
	 * screen returns RESULT_OK.
	 */
	private static final int TASK_DETAIL = 3;
	/**
	 * Page size threshold: a page of 15 or more items enables pull-to-load, and a page of 14 or
	 * fewer disables it.
	 */
	private static final int NUM = 15;
	private MapView mapView;
	private AMap aMap;
	private ImageView headimg, gener;
	private TextView userName, location, payNum;
	/**
	 * The task card for a single clicked marker; it stays hidden until onMarkerClick makes it
	 * visible.
	 */
	private RelativeLayout task;
	private ImageView sb_buy;
	/**
	 * Holds the rounded avatar for the marker being added; each path in addMarkersToMap sets it
	 * just before calling toAddMarker, which reads it.
	 */
	private Bitmap bitmap;
	/**
	 * Index into taskList of the last clicked single-task marker (its period), used by onClick for
	 * the card and the head image.
	 */
	private int markerClick;

	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocation aMapLocation;// 用于判断定位超时
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler = new Handler();
	/**
	 * Stays true until the first fix, so only the first location triggers an automatic list load.
	 */
	private boolean toGetData = true;
	/**
	 * Set from the request coordinates in volley_post; it stays null until the first request, and
	 * the distance labels are measured from it.
	 */
	private LatLng myLocation;
	private ArrayList<Taskinfo> taskList = new ArrayList<Taskinfo>();
	/**
	 * Reset to 1 on refresh and incremented before a load-more. A failed load-more decrements it
	 * again, so the same page is requested next time.
	 */
	private int pageNum = 1;// 页码
	private MyAdapter adapter;
	private XListView list;
	/**
	 * One MarkerOptions copy per task marker. It is emptied only in getNewTask and is the source
	 * that resetMarks clusters from.
	 */
	private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
	/**
	 * Scratch list refilled by resetMarks with the copies whose screen point falls inside the
	 * display.
	 */
	private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();
	/**
	 * The screen size in pixels is the bound for the on-screen test in resetMarks.
	 */
	private int width;
	private int height;
	/**
	 * Message 0 runs resetMarks on the handler's thread; onCameraChangeFinish sends it after each
	 * camera move.
	 */
	Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 重新在地图上布局
				resetMarks();
				break;
			}
		};
	};
	private StatusSwitchLayout statusSwitchLayout;
	/**
	 * Latest fix as text, empty until the first fix; onRefresh does nothing while either string is
	 * empty.
	 */
	private String locationLat = "";
	private String locationLng = "";
	/**
	 * Optional start position from the intent; getStringExtra gives null when the extra is absent,
	 * and initMap uses it only when both values are non-empty.
	 */
	private String old_lat = "";
	private String old_lng = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_home_right);
		// 屏幕尺寸，用于判断marker是否在可视区域内
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		old_lat = getIntent().getStringExtra("old_lat");
		old_lng = getIntent().getStringExtra("old_lng");
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the activity lifecycle forwarded, starting with the saved state here,
		// before initMap reads its map; onResume, onPause, onSaveInstanceState and onDestroy
		// forward the rest.
		mapView.onCreate(savedInstanceState);
		initMap();
		initView();

	}

	/**
	 * The aMap null check makes the setup run once. The start coordinates are parsed with
	 * parseDouble, so a non-numeric extra throws NumberFormatException.
	 */
	private void initMap() {

		if (aMap == null) {
			aMap = mapView.getMap();
			if (!TextUtils.isEmpty(old_lat) && !TextUtils.isEmpty(old_lng)) {
				moveToCurrentLocation(Double.parseDouble(old_lat), Double.parseDouble(old_lng));
			}
			setUpMap();
		}
	}

	private void moveToCurrentLocation(Double latitude, Double longitude) {
		// Bounds built from a single point, so the camera centres on that point with 10 px
		// padding; onMapLoaded later sets the zoom to 16.
		LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(latitude, longitude)).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {

		aMap.setOnMapLoadedListener(this);// 监听地图加载完成

		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件

		aMap.setOnCameraChangeListener(this);

		// Registers this activity as location source last, after the map listeners are in place.
		setLocationMarker();

	}

	/**
	 * 定制图片
	 */
	private void setLocationMarker() {
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		// Fully transparent stroke and fill hide the accuracy circle, leaving only the custom
		// icon.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		// Enabling the location layer makes the map call activate, which starts the location
		// updates.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

	}

	/**
	 * 为每个任务加载头像并添加marker
	 */
	private void addMarkersToMap() {
		for (int i = 0; i < taskList.size(); i++) {
			// A final copy of the loop counter is needed so the anonymous listeners can capture
			// the task index.
			final int index = i;
			bitmap = null;
			String headUrl = taskList.get(i).getUser().getHeadPic();
			if (!TextUtils.isEmpty(headUrl) && !Utility.isErrorUrl(headUrl)) {
				ImageRequest imageRequest = new ImageRequest(taskList.get(i).getUser().getHeadPic(),
						new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap response) {
						bitmap = new ImageUtil().toRoundBitmap(response);
						toAddMarker(index);
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_other);
						bitmap = new ImageUtil().toRoundBitmap(bitmap);
						toAddMarker(index);
					}
				});

				VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(imageRequest);
			} else {
				// With no usable URL, the default avatar is rounded and the marker is added
				// synchronously in the same loop pass.
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_other);
				bitmap = new ImageUtil().toRoundBitmap(bitmap);
				toAddMarker(index);
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		View titileBar = findViewById(R.id.title_bar_new);
		titileBar.setBackgroundResource(R.color.bg_white);
		titileBar.findViewById(R.id.menu).setVisibility(View.GONE);
		titileBar.findViewById(R.id.back).setOnClickListener(this);
		headimg = (ImageView) findViewById(R.id.home_right_taskHead);
		userName = (TextView) findViewById(R.id.home_right_name);
		location = (TextView) findViewById(R.id.home_right_location);
		payNum = (TextView) findViewById(R.id.home_right_money);
		task = (RelativeLayout) findViewById(R.id.home_right_task);
		sb_buy = (ImageView) findViewById(R.id.home_right_time);
		gener = (ImageView) findViewById(R.id.gener);

		headimg.setOnClickListener(this);
		task.setOnClickListener(this);
		list = (XListView) findViewById(R.id.home_right_task_list);
		// Pull-to-load starts disabled; only a refresh or load-more response that returns a full
		// page of NUM items enables it.
		list.setPullLoadEnable(false);
		list.setXListViewListener(this);
		list.setAutoLoadMoreEnable(true);

		statusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
		statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nodata);
		statusSwitchLayout.setContentView(list);
		statusSwitchLayout.getNoDataBtn().setText(R.string.home_no_data);
		statusSwitchLayout.getNoDataBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		// Retry after a network failure shows the request layout first, so the user sees loading
		// while onRefresh runs.
		statusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 网络请求失败时的点击事件
				statusSwitchLayout.showRequestLayout();
				onRefresh();
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_right_task:// 跳转到相应task
			Intent intent = new Intent();
			intent.setClass(mContext, HomeTaskDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("taskInfo", taskList.get(markerClick));
			intent.putExtras(bundle);
			intent.putExtra("from", "HomeRightActivity");
			startActivity(intent);
			break;
		case R.id.home_right_taskHead:// 跳转个人中心
			// Compares the publisher id with the logged-in user id and opens either the user's own
			// profile or the other user's profile with their id.
			if (taskList.get(markerClick).getPublisherid()
					.equals(BangMangApplication.getInstance_2().getUserId_2())) {// 本人
				startActivity(new Intent(mContext, PersonCenterInfoActivity.class));
			} else {								// 他人
				Intent in = new Intent(mContext, OtherPersonCenterInfoActivity.class);
				in.putExtra("userid", taskList.get(markerClick).getPublisherid());
				startActivity(in);
			}
			break;
		case R.id.back:// 返回
			finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates and drops the map's listener while the activity is paused.
		deactivate();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

	}

	@Override
	public void onMapLoaded() {
		// Runs after the map has loaded and fixes the zoom at level 16, replacing the zoom chosen
		// by the single-point bounds.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

	}

	/**
	 * marker点击事件回调接口
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onMarkerClick(final Marker marker) {
		marker.hideInfoWindow();
		markerClick = marker.getPeriod();
		// The size check keeps a stale period from indexing past a taskList that a later refresh
		// made shorter.
		if (marker.getTitle() == null && marker.getPeriod() < taskList.size()) {
			task.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(taskList.get(markerClick).getUser().getHeadPic())) {
				AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
				asyImg.LoadImage(taskList.get(markerClick).getUser().getHeadPic(), headimg,
						R.drawable.default_other, "home_right_cache");
			} else {
				headimg.setImageResource(R.drawable.default_other);
			}
			if (TextUtils.isEmpty(taskList.get(markerClick).getUser().getNickname())) {
				userName.setText("");
			} else {
				userName.setText(taskList.get(markerClick).getUser().getNickname());
			}

			// The distance is left blank only when both coordinates are empty. Otherwise the
			// metres are bucketed: 1500 shows "<2km", and 4000 shows ">4km" because each test is a
			// strict "<".
			if (TextUtils.isEmpty(taskList.get(markerClick).getLat())
					&& TextUtils.isEmpty(taskList.get(markerClick).getLng())) {
				location.setText("");
			} else {
				// myLocation is already set here, because markers exist only after volley_post has
				// assigned it.
				String distance = getDistance(new LatLng(Double.valueOf(taskList.get(markerClick).getLat()),
						Double.valueOf(taskList.get(markerClick).getLng())), myLocation);
				if (Double.parseDouble(distance) < 1000) {
					location.setText("<1km");
				} else if (Double.parseDouble(distance) < 2000) {
					location.setText("<2km");
				} else if (Double.parseDouble(distance) < 3000) {
					location.setText("<3km");
				} else if (Double.parseDouble(distance) < 4000) {
					location.setText("<4km");
				} else {
					location.setText(">4km");
				}
				// The amount is shown unformatted here, and as "￥0" when empty.
				if (!TextUtils.isEmpty(taskList.get(markerClick).getPaynum())) {
					payNum.setText("￥" + taskList.get(markerClick).getPaynum());
				} else {
					payNum.setText("￥" + 0);
				}
				// Only three labels map to icons; any other non-empty label keeps the icon visible
				// with its previous background.
				if (!TextUtils.isEmpty(taskList.get(markerClick).getTasklabel())
						&& taskList.get(markerClick).getTasklabel() != null) {
					sb_buy.setVisibility(View.VISIBLE);
					switch (taskList.get(markerClick).getTasklabel()) {
					case "代购":
						sb_buy.setBackgroundResource(R.drawable.shop);
						break;
					case "派送":
						sb_buy.setBackgroundResource(R.drawable.pai);
						break;
					case "其他":
						sb_buy.setBackgroundResource(R.drawable.za);
						break;
					}
				} else {
					sb_buy.setVisibility(View.INVISIBLE);
				}
				// Only "0" and "1" change the gender image; other values leave the image from the
				// previous click.
				if (!TextUtils.isEmpty(taskList.get(markerClick).getUser().getGender())
						&& taskList.get(markerClick).getUser().getGender() != null) {
					switch (taskList.get(markerClick).getUser().getGender()) {
					case "0":
						gener.setBackgroundResource(R.drawable.male);
						break;
					case "1":
						gener.setBackgroundResource(R.drawable.female);
						break;
					}
				}
				// Bounces the clicked marker; this runs only in the branch where the task has
				// coordinates.
				jumpPoint(marker);
			}
		} else if (marker.getTitle() != null) {
			task.setVisibility(View.GONE);
			ArrayList<Taskinfo> clickTaskList = new ArrayList<Taskinfo>();
			clickTaskList.clear();
			// 聚合marker的title为以"|"分隔的任务下标
			String[] tasks = marker.getTitle().split("\\|");
			for (int i = 0; i < tasks.length; i++) {
				clickTaskList.add(taskList.get(Integer.parseInt(tasks[i])));
			}

			Intent intent = new Intent();
			intent.setClass(mContext, HomeRightListActivity.class);
			intent.putExtra("tasks", clickTaskList);
			// The location goes through the application object, not the intent.
			BangMangApplication.getInstance_2().setMyLocation(myLocation); //将我的位置传递至HomeRightListActivity
			startActivity(intent);
			return false;

		}
		return false;
	}

	/**
	 * Drops the marker from 100 px above its position back to it. The start point is the marker
	 * projected to the screen, offset up and converted back to a LatLng. Every 16 ms, t =
	 * bounce(elapsed / 1500) blends from that start (t = 0) to the original position (t = 1), and
	 * the posting stops once t reaches 1.
	 */
	private void jumpPoint(final Marker marker) {
		final double oldLng = marker.getPosition().longitude;
		final double oldLat = marker.getPosition().latitude;
		// This Handler is local to each call, so overlapping bounces on different markers run
		// independently.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(marker.getPosition());
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed / 1500);
				double lng = t * oldLng + (1 - t) * startLatLng.longitude;
				double lat = t * oldLat + (1 - t) * startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				aMap.invalidate();// 刷新地图
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * 获取所有marker，将所有marker重新布局到地图上
	 */
	public void getNewTask() {
		if (aMap != null) {
			aMap.clear();
			markerOptionsList.clear();
			addMarkersToMap();
		}
	}

	/**
	 * 计算距离
	 * @param minePosition
	 * @param taskPosition
	 * @return
	 */
	public String getDistance(LatLng minePosition, LatLng taskPosition) {
		// calculateLineDistance returns metres as a float, and the callers parse this string back
		// to a double.
		String distance = String.valueOf(AMapUtils.calculateLineDistance(minePosition, taskPosition));
		return distance;
	}

	/**
	 * 请求当前位置附近任务
	 */
	private void volley_post(String lat, String lng, final int type) {
		myLocation = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
		Map<String, String> headersMap = new HashMap<String, String>();
		String url = "http://203.0.113.10:9091/mobileserver/task/queryTaskByLngLatList.do";
		HashMap<String, String> requestHashMap = PostParameter.QueryTaskByLngLatList(lat, lng, pageNum + "",
				TextUtils.isEmpty(BangMangApplication.getInstance_2().getUserId_2()) ? "0" : BangMangApplication
						.getInstance_2().getUserId_2());
		Log.i("Volley", "==查询附近任务url==" + url);
		Utility.LogHashMap(requestHashMap);

		StringRequest strRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("Volley", "==查询附近的任务==" + response);
				String status = JsonAnlysis.parseJsonStatues(response);
				// Status "0" is the only value handled as success.
				if (status.equals("0")) {
					if (type == 1) {

						// After this line taskList is the newly parsed list. The adapter built
						// below wraps that same object, so pages appended later also land in
						// taskList.
						taskList.clear();
						taskList = JsonAnlysis.parseJsonArrayTask(response);
						getNewTask();
						if (taskList.size() > 0) {
							statusSwitchLayout.showContentLayout();
							adapter = new MyAdapter(taskList);
							list.setAdapter(adapter);
							list.setRefreshTime(System.currentTimeMillis());
							list.stopRefresh();
							// A full page of 15 makes more pages possible; for example, 12 items
							// disable load-more.
							if (taskList.size() < NUM) {
								list.setPullLoadEnable(false);
							} else {
								list.setPullLoadEnable(true);
							}
						} else {
							statusSwitchLayout.showNoDataLayout();
						}
					} else if (type == 2) {
						statusSwitchLayout.showContentLayout();
						ArrayList<Taskinfo> moreList = JsonAnlysis.parseJsonArrayTask(response);
						adapter.addMoreList(moreList);
						if (moreList.size() < NUM) {
							list.setPullLoadEnable(false);
						} else {
							list.setPullLoadEnable(true);
						}
					}
				} else if (type != 2) {
					statusSwitchLayout.showNoDataLayout();
				}
				list.stopRefresh();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("HttpError", "==查询附近的任务（失败）==" + error.toString());
				// Rolls pageNum back after a failed load-more so the failed page is retried; a
				// failed refresh shows the failure layout instead.
				if (type == 2) {
					pageNum--;
				} else {
					statusSwitchLayout.showFailureLayout();
				}
				list.stopRefresh();

			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headerMap = new HashMap<String, String>();

				// The headers come from the map held by the application object.
				return BangMangApplication.getInstance_2().headerParagramMap;
			}
		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 定位接口回调
	 * 
	 * @param location
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			System.out.println("==混合定位回调函数==" + location.getLatitude() + "/" + location.getLongitude());
			if (mListener != null) {
				mListener.onLocationChanged(location);// 显示系统小蓝点
			}
			aMapLocation = location;
			locationLat = "";
			locationLng = "";
			locationLat = String.valueOf(location.getLatitude());
			locationLng = String.valueOf(location.getLongitude());
			System.out.println("onLocationChanged==locationLat==" + locationLat + "==locationLng==" + locationLng);
			if (toGetData) {
				toGetData = false;// 只在首次定位时请求数据
				if (!TextUtils.isEmpty(locationLat) && !TextUtils.isEmpty(locationLng))
					volley_post(locationLat, locationLng, 1);
				
			}
		}
	}

	/**
	 * 尚未定位到位置时停止定位
	 */
	@Override
	public void run() {
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
			// 每2000毫秒或位置变化超过10米时更新位置信息
			aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);

		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * Caches the row's child views in the row tag, so recycled rows skip the findViewById calls.
	 */
	private class Holder {

		private ImageView home_right_taskHead;
		private ImageView home_right_buy;
		private ImageView home_right_gener;
		private TextView home_right_name;
		private TextView home_right_location;
		private TextView home_right_money;

		public Holder(View view) {
			home_right_taskHead = (ImageView) view.findViewById(R.id.home_right_taskHead);
			home_right_buy = (ImageView) view.findViewById(R.id.home_right_buy);
			home_right_name = (TextView) view.findViewById(R.id.home_right_name);
			home_right_location = (TextView) view.findViewById(R.id.home_right_location);
			home_right_money = (TextView) view.findViewById(R.id.home_right_money);
			home_right_gener = (ImageView) view.findViewById(R.id.home_right_gener);
		}
	}

	/**
	 * Wraps the list passed in rather than a copy; addMoreList appends into that same list and
	 * redraws the rows.
	 */
	public class MyAdapter extends BaseAdapter {// 适配器
		private LayoutInflater inflater;
		private ArrayList<Taskinfo> tasks;

		public MyAdapter(ArrayList<Taskinfo> tasks) {
			super();
			this.tasks = tasks;
			inflater = LayoutInflater.from(mContext);
		}

		public void addMoreList(ArrayList<Taskinfo> tasks) {
			this.tasks.addAll(tasks);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {// 得到item总数
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {// 得到某个项
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			final Holder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.activity_home_right_list_item, null);
				holder = new Holder(view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			if (!TextUtils.isEmpty(tasks.get(position).getUser().getHeadPic())) {
				AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
				asyImg.LoadImage(tasks.get(position).getUser().getHeadPic(), holder.home_right_taskHead,
						R.drawable.default_other, "home_right_cache");
			} else {
				holder.home_right_taskHead.setImageResource(R.drawable.default_other);
			}
			if (TextUtils.isEmpty(tasks.get(position).getUser().getNickname())) {
				holder.home_right_name.setText("");
			} else {
				holder.home_right_name.setText(tasks.get(position).getUser().getNickname());
			}
			if (myLocation != null) {
				if (TextUtils.isEmpty(tasks.get(position).getLat()) && TextUtils.isEmpty(tasks.get(position).getLng())) {
					holder.home_right_location.setText("");
				} else {
					String distance = getDistance(new LatLng(Double.valueOf(tasks.get(position).getLat()),
							Double.valueOf(tasks.get(position).getLng())), myLocation);
					if (Double.parseDouble(distance) < 1000) {
						holder.home_right_location.setText("<1km");
					} else if (Double.parseDouble(distance) < 2000) {
						holder.home_right_location.setText("<2km");
					} else if (Double.parseDouble(distance) < 3000) {
						holder.home_right_location.setText("<3km");
					} else if (Double.parseDouble(distance) < 4000) {
						holder.home_right_location.setText("<4km");
					} else {
						holder.home_right_location.setText(">4km");
					}
				}
			}
			if (!TextUtils.isEmpty(tasks.get(position).getPaynum())) {
				// formatMoney formats the amount; an empty amount shows "￥0.00".
				holder.home_right_money.setText("￥" + StringFormatter.formatMoney(tasks.get(position).getPaynum()));
			} else {
				holder.home_right_money.setText("￥" + 0 + ".00");
			}
			if (!TextUtils.isEmpty(tasks.get(position).getTasklabel())
					&& tasks.get(position).getTasklabel() != null) {
				holder.home_right_buy.setVisibility(View.VISIBLE);
				switch (tasks.get(position).getTasklabel()) {
				case "代购":
					holder.home_right_buy.setBackgroundResource(R.drawable.shop);
					break;
				case "派送":
					holder.home_right_buy.setBackgroundResource(R.drawable.pai);
					break;
				case "其他":
					holder.home_right_buy.setBackgroundResource(R.drawable.za);
					break;
				}
			} else {
				holder.home_right_buy.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(tasks.get(position).getUser().getGender())
					&& tasks.get(position).getUser().getGender() != null) {
				switch (tasks.get(position).getUser().getGender()) {
				case "0":
					holder.home_right_gener.setBackgroundResource(R.drawable.female);
					break;
				case "1":
					holder.home_right_gener.setBackgroundResource(R.drawable.male);
					break;
				}
			}
			// Each bind sets a new listener capturing the position. The detail screen is opened
			// for a result, so onActivityResult can refresh after it returns.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext, HomeTaskDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskInfo", tasks.get(position));
					bundle.putInt("clickIndex", position);
					intent.putExtras(bundle);
					intent.putExtra("from", "HomeRightListActivity");
					startActivityForResult(intent, TASK_DETAIL);
				}
			});
			return view;
		}
	}

	/**
	 * Left empty; fixes arrive through the AMapLocation overload above.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	/**
	 * Places a marker at the task's coordinates with the shared bitmap resized to 80x80 and the
	 * index stored in period, which onMarkerClick reads. An equivalent MarkerOptions is kept in
	 * markerOptionsList for later clustering.
	 */
	public void toAddMarker(int index) {
		MarkerOptions markerOption1 = new MarkerOptions()
				.position(new LatLng(Double.valueOf(taskList.get(index).getLat()), Double.valueOf(taskList.get(index)
						.getLng())))
				.icon(BitmapDescriptorFactory.fromBitmap(new ImageUtil().getResizedBitmap(bitmap, 80, 80)))
				.period(index);
		
		aMap.addMarker(markerOption1);
		markerOptionsList.add(new MarkerOptions().position(new LatLng(Double.valueOf(taskList.get(index).getLat()),Double.valueOf(taskList.get(index).getLng()))) .icon(BitmapDescriptorFactory.fromBitmap(new ImageUtil().getResizedBitmap(bitmap, 80, 80))) .period(index));
	}

	/**
	 * 取出可视区域内的marker，按范围聚合后重新添加到地图上
	 */
	private void resetMarks() {
		Projection projection = aMap.getProjection();
		markerOptionsListInView.clear();
		for (MarkerOptions mp : markerOptionsList) {
			Point p = projection.toScreenLocation(mp.getPosition());
			if (p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height) {
				markerOptionsListInView.add(mp);	
			}
		}
		ArrayList<MyMarkerCluster> clustersMarker = new ArrayList<MyMarkerCluster>();
		for (MarkerOptions mp : markerOptionsListInView) {
			// The first visible marker always starts a cluster, so later markers have bounds to
			// test against.
			if (clustersMarker.size() == 0) {
				clustersMarker.add(new MyMarkerCluster(this, mp, projection, 100));
			} else {
				boolean isIn = false;
				for (MyMarkerCluster cluster : clustersMarker) {
					if (cluster.getBounds().contains(mp.getPosition()) ) {
						cluster.addMarker(mp);
						isIn = true;
						break;
					} 
				}
				if(!isIn) {
					clustersMarker.add(new MyMarkerCluster(this, mp, projection, 100));
				}
			}
		}
		// Each cluster's final position and icon are computed before the map is cleared, so every
		// marker added below carries its cluster's options.
		for (MyMarkerCluster mmc : clustersMarker) {
			mmc.setpositionAndIcon();
		}

				aMap.clear();
				for(MyMarkerCluster cluster : clustersMarker) {
					aMap.addMarker(cluster.getOptions()).hideInfoWindow();
					}
	}

	
	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		timeHandler.sendEmptyMessage(0);
	}

	@Override
	public void onRefresh() {
		if (TextUtils.isEmpty(locationLat) || TextUtils.isEmpty(locationLng)) {
			list.stopRefresh();
			return;
		}
		pageNum = 1;
		volley_post(locationLat,locationLng,REFRESH);
	}

	@Override
	public void onLoadMore() {
		Log.i("Volley", "==onLoadMore==");
		pageNum++;
		volley_post(locationLat,locationLng,Load_MORE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TASK_DETAIL:
				onRefresh();
				Handler homeHandler = BangMangApplication.getInstance_2().getHandler("HOMEACTIVITY");
				Log.i("Volley", "homeHandler1");
				if (homeHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = 0;
					homeHandler.sendMessage(msg);
					Log.i("Volley", "homeHandler2");
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
