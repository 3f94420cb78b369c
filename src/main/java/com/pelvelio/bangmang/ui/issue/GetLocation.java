/*
 * Lets the user pick a place on a 2D AMap map and returns its coordinates and description to the
 * calling activity. Location fixes from the AMap location manager feed the map's my-location
 * layer, and the first fix is reverse-geocoded into a list of nearby POIs. Each camera move
 * redraws a single marker at the map centre, and the end of a move reverse-geocodes that centre to
 * refill the list. A keyword search screen and a saved common address are turned into coordinates
 * by forward geocoding. Tapping a list row or the header sets the shared latitude, longitude,
 * latlng and description fields, which the "选择" button packs into the result intent.
 */
package com.pelvelio.bangmang.ui.issue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.model.LocationInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.settings.SettingsActivity;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取地址
 * 
 */
public class GetLocation extends BaseActivity implements AMap.OnMarkerClickListener,
		View.OnClickListener, LocationSource, AMapLocationListener, Runnable,
		AMap.OnMapLoadedListener, AMap.OnCameraChangeListener,
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Map from mapView, assigned once in init(); every listener below depends on it.
	 */
	private AMap aMap;
	private Activity mActivity;
	private MapView mapView;
	private LocationManagerProxy mAMapLocationManager;

	private ImageView header_view;
	private EditText getLocation_AddressDesc;
	private String keyWord = "";
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private PoiResult poiResult;
	private LatLonPoint lp;
	private List<PoiItem> poiItems;// poi数据
	private PoiOverlay poiOverlay;// poi图层
	private List<String> listString;
	private String city;
	/**
	 * Callback handed in by the map through activate(); location fixes are forwarded to it so the
	 * my-location layer can draw. It is null while deactivated.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private View searchBar;
	private ImageButton search_clear;
	/**
	 * The one marker on the map, replaced whenever the map is cleared and redrawn.
	 */
	private Marker locationMarker = null;
	private ImageButton search;
	private MyAdapter adapter;
	private ListView list;
	private RelativeLayout getLocation_editAddress;
	/**
	 * Last fix received; run() checks it for null to tell whether any fix has arrived yet.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时

	private RelativeLayout toSearch;
	private static final int REQUEST_TOSEARCH_LOCATION_BYWORD = 1;
	/**
	 * 记录选中的位置
	 */
	private int clickIndex = -1;
	private int currentPage = 0;// 当前页面
	private String deepType = "";
	private UiUtil uiUtili = new UiUtil();
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler = new Handler();
	/**
	 * POI rows shown in the list; MyAdapter holds this same list object, so adding or clearing
	 * here followed by notifyDataSetChanged() refreshes the list.
	 */
	private List<LocationInfo> locationInfo = new ArrayList<LocationInfo>();
	/**
	 * Selected point as "[lat,lng]" text, sent back under the "latlgn" extra.
	 */
	private String latlng="";
	private  String locationDesc="";
	/**
	 * Both coordinates start at zero, and a value within 0.001 of zero on both axes is treated as
	 * "no coordinate chosen yet".
	 */
	private double longitude = 0f;
	private  double latitude = 0f;
	// 格式化后的地址
	private String formatedAddress = "";
	/**
	 * True while the common-address header is the current choice; getView() then hides every row's
	 * check mark.
	 */
	private boolean clickHeaderView = false;
	private TextView header_locationName;
	private ImageView header_location_choose;
	private static final int TO_SETTINGS = 2;
	/**
	 * True until the first location fix has been reverse-geocoded, so the nearby-POI lookup in
	 * onLocationChanged runs once.
	 */
	private boolean isFast;// 第一次获取地址
	/**
	 * Optional previous coordinates passed in as strings; init() parses them with
	 * Double.parseDouble, which throws on non-numeric text.
	 */
	private String old_lat;
	private String old_lng;
	private boolean isForChat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isForChat = bundle.getBoolean("isForChat", false);
		}
		setContentView(R.layout.activity_getlocation);
		// When both extras are present, init() centres the camera on this earlier point before map
		// setup.
		old_lat = getIntent().getStringExtra("old_lat");
		old_lng = getIntent().getStringExtra("old_lng");
		mActivity = GetLocation.this;
		isFast = true;
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the activity's lifecycle forwarded, starting here, before init() asks it
		// for the map.
		mapView.onCreate(savedInstanceState);
		// initView() must run before setListener(), which attaches the adapter to the list it
		// finds, and init() comes last because its callbacks use the adapter and header views.
		initView();
		setListener();
		init();
	}

	private void init() {
		// The null check keeps map setup to a single run for this activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			if (!TextUtils.isEmpty(old_lat) && !TextUtils.isEmpty(old_lng)) {
				moveToCurrentLocation(Double.parseDouble(old_lat),
						Double.parseDouble(old_lng));
			}
			setUpMap();
		}
		// Starts from the application's stored city; each location fix with a city overwrites it.
		city = BangMangApplication.getInstance_2().getCity();
	}

	/**
	 * 移动到画面中心点
	 * 
	 * @param lat
	 * @param lng
	 */
	private void moveToCurrentLocation(Double lat, Double lng) {
		// A bounds built from one point has no extent, so newLatLngBounds with 10 px padding
		// simply centres the camera on that point.
		LatLngBounds centerPoint = new LatLngBounds.Builder()
				.include(new LatLng(lat, lng)).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(centerPoint, 10));
	}

	/**
	 * 设置页面监听
	 */
	private void setUpMap() {
		// The shared geocoder must exist before getLatlon() is called; its forward results arrive
		// in this class's onGeocodeSearched().
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		setLocationMarker();
	}

	private void setLocationMarker() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker_green));
		// Alpha zero on stroke and fill hides the accuracy circle, leaving only the green icon.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setMyLocationStyle(myLocationStyle);
		// Makes the map call activate() and deactivate() on this activity to start and stop
		// location updates.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	private void initView() {
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.location_list_header, null);
		headerView.findViewById(R.id.header_view).setOnClickListener(this);
		header_locationName = (TextView) headerView
				.findViewById(R.id.header_locationName);
		header_location_choose = (ImageView) headerView
				.findViewById(R.id.header_location_choose);
		// Shows the saved common address if there is one; otherwise the header shows the
		// placeholder "添加常用地址", which onClick compares against.
		if (!TextUtils
				.isEmpty(BangMangApplication.getInstance_2().getCommonArea())
				&& BangMangApplication.getInstance_2().getCommonArea() != null) {
			header_locationName.setText(BangMangApplication.getInstance_2()
					.getCommonArea());
		} else {
			header_locationName.setText("添加常用地址");
		}
		headerView.setOnClickListener(this);
		View titileBar = findViewById(R.id.title_bar_new);
		titileBar.setBackgroundResource(R.color.bg_white);
		titileBar.findViewById(R.id.menu).setVisibility(View.GONE);
		titileBar.findViewById(R.id.back).setOnClickListener(this);
		TextView next = (TextView) findViewById(R.id.next);
		next.setText("选择");
		next.setVisibility(View.VISIBLE);
		next.setTextColor(getResources().getColor(R.color.bg_green));
		next.setOnClickListener(this);
		TextView titile = (TextView) titileBar.findViewById(R.id.txt_title);
		titile.setText(R.string.location_title);
		titile.setTextColor(getResources().getColor(R.color.black));
		list = (ListView) findViewById(R.id.list);
		// The header is added before setListener() calls setAdapter(), the order ListView requires
		// on older Android releases.
		list.addHeaderView(headerView);
		getLocation_editAddress = (RelativeLayout) findViewById(R.id.getLocation_editAddress);
		getLocation_AddressDesc = (EditText) findViewById(R.id.getLocation_AddressDesc);
	}

	private void setListener() {
		findViewById(R.id.toSearch).setOnClickListener(this);
		adapter = new MyAdapter(locationInfo);
		list.setAdapter(adapter);
		// Rows handle their own clicks in MyAdapter.getView(), which uses adapter positions, so
		// the header row does not shift the index into locationInfo.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.toSearch:// 点击搜索栏
			// Clears any row selection before the keyword search screen opens; the result comes
			// back through onActivityResult.
			clickIndex = -1;
			adapter.notifyDataSetChanged();
			startActivityForResult(new Intent(mContext,
					GetLocationByWordActivity.class),
					REQUEST_TOSEARCH_LOCATION_BYWORD);
			break;
		case R.id.back:// 返回

			goBack();
			break;
		case R.id.headerView:
			// With no common address saved, tapping the header opens settings; otherwise it
			// selects the header and geocodes the saved text.
			if (header_locationName.getText().equals("添加常用地址")) {
				Intent intent = new Intent(mContext, SettingsActivity.class);
				startActivityForResult(intent, TO_SETTINGS);
			} else {
				clickHeaderView = true;
				header_location_choose.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				if(getLocation_editAddress.getVisibility()!=View.VISIBLE)
					getLocation_editAddress.setVisibility(View.VISIBLE);
				getLocation_AddressDesc.setText(header_locationName.getText().toString());
				// The common address is saved as words only, so its coordinates are looked up here.
				GeocodeSearch commonAreaSearch = new GeocodeSearch(this);
				commonAreaSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result, int rCode) {
						// Coordinates are applied only if clickHeaderView is still true when the
						// asynchronous answer arrives, so a row tapped meanwhile keeps its own
						// values.
						if (rCode == 0 && clickHeaderView && result != null && result.getGeocodeAddressList() != null
								&& result.getGeocodeAddressList().size() > 0) {
							LatLonPoint point = result.getGeocodeAddressList().get(0).getLatLonPoint();
							latitude = point.getLatitude();
							longitude = point.getLongitude();
							// For example, latitude 31.2 and longitude 121.4 give "[31.2,121.4]".
							latlng = "[" + latitude + "," + longitude + "]";
						}
					}
				});
				commonAreaSearch.getFromLocationNameAsyn(new GeocodeQuery(header_locationName.getText().toString(), ""));
			}
			break;
		// The inner header_view always opens settings, whatever the header shows.
		case R.id.header_view:
			Intent intent = new Intent(mContext, SettingsActivity.class);
			startActivityForResult(intent, TO_SETTINGS);
			break;
		case R.id.next:
			// 当有经纬度时才进行返回
			if (Math.abs(latitude) < 0.001 && Math.abs(longitude) < 0.001) {
				SimpleHUD.showErrorMessage(mContext, "地址解析失败！");
				break;
			}
			// Even with coordinates set, an empty description box blocks returning.
			if (TextUtils.isEmpty(getLocation_AddressDesc.getText().toString())) {
				SimpleHUD.showErrorMessage(mContext, "请选择地址或直接返回！");
				break;
			}
			// The result carries the "latlgn" text plus separate latitude, longitude and
			// formatted-address extras.
			Intent data = new Intent();
			data.putExtra("latlgn", latlng);
			data.putExtra("locationDesc",
					getLocation_AddressDesc.getText().toString().equals("") ? locationDesc
							: getLocation_AddressDesc.getText().toString());
			data.putExtra("latitude", latitude);
			data.putExtra("longitude", longitude);
			data.putExtra("formatedAddress", formatedAddress);
			setResult(RESULT_OK, data);
			goBack();
			break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed returns from either screen change nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TOSEARCH_LOCATION_BYWORD:
				// The search screen returns an address string; getLatlon() geocodes it and
				// onGeocodeSearched() moves the camera to it.
				getLatlon(data.getStringExtra("address"));
				break;
			case TO_SETTINGS:
				// After settings, the header is refreshed; if the common address was removed, the
				// header selection and edit box are dropped too.
				if (!TextUtils.isEmpty(BangMangApplication.getInstance_2()
						.getCommonArea())
						&& BangMangApplication.getInstance_2()
								.getCommonArea() != null) {
					header_locationName.setText(BangMangApplication
							.getInstance_2().getCommonArea());
				} else {
					header_locationName.setText("添加常用地址");
					clickHeaderView = false;
					header_location_choose.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
					if(getLocation_editAddress.getVisibility()==View.VISIBLE)
						getLocation_editAddress.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		System.out.println("==OnLocationChangedListener==");
		// Keeps the map's callback, and starts updates only when no manager exists, so repeated
		// activate() calls do not register twice.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Asks the "lbs" provider for fixes at most every 2000 ms or 10 m of movement, as the
			// AMap API defines these arguments.
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Releases the manager and nulls it, so a later activate() creates a fresh one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location aLocation) {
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
	 * 定位
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			if (mListener != null) {
				// Passes each fix to the map so the my-location dot follows the device.
				mListener.onLocationChanged(aLocation);
			}
			aMapLocation = aLocation;
			city = aLocation.getCity();
			// Only the first fix fills the coordinates; once a row, the header or an earlier fix
			// has set them, later fixes leave them alone.
			if (Math.abs(latitude) < 0.001 && Math.abs(longitude) < 0.001) {
				latitude = aLocation.getLatitude();
				longitude = aLocation.getLongitude();

			}
			// Only a non-empty city is written back to the application.
			if (!TextUtils.isEmpty(city))
				BangMangApplication.getInstance_2().setCity(city);
			String locationLat = String.valueOf(aLocation.getLatitude());
			String locationLng = String.valueOf(aLocation.getLongitude());
			System.out.println("onLocationChanged==locationLat==" + locationLat
					+ "==locationLng==" + locationLng);

			if (isFast) {
				isFast = false;
				GeocodeSearch geocoderSearch = new GeocodeSearch(this);
				LatLonPoint latLonPoint = new LatLonPoint(
						aMapLocation.getLatitude(),
						aMapLocation.getLongitude());
				// Reverse-geocodes the first fix within a 1000 m radius in AMap coordinates to
				// fill the initial POI list.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,
						GeocodeSearch.AMAP);
				geocoderSearch
						.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
							@Override
							public void onRegeocodeSearched(
									RegeocodeResult result, int rCode) {
								// An rCode of 0 is treated as success; any other code leaves the
								// list unchanged.
								if (rCode == 0) {
									formatedAddress = result
											.getRegeocodeAddress()
											.getFormatAddress();
									List<PoiItem> poiItems = result
											.getRegeocodeAddress().getPois();
									// Rows are appended without clearing, and each one copies the
									// formatted address of the whole result.
									for (PoiItem poiItem : poiItems) {
										LocationInfo location = new LocationInfo();
										location.setLatlng(convertToLatLng(poiItem
												.getLatLonPoint()));
										location.setLocationName(poiItem
												.getTitle());
										location.latitude = poiItem
												.getLatLonPoint().getLatitude();
										location.longitude = poiItem
												.getLatLonPoint().getLongitude();
										location.formatedAddress = result
												.getRegeocodeAddress()
												.getFormatAddress();
										locationInfo.add(location);
									}
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onGeocodeSearched(
									GeocodeResult result, int rCode) {
							}
						});
				geocoderSearch.getFromLocationAsyn(query);
			}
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
		// Stops location updates whenever the activity leaves the foreground.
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

	/**
	 * 尚未定位成功时停止定位
	 */
	@Override
	public void run() {
		// Meant to be posted as a timeout: if no fix has arrived by the time it runs, location is
		// stopped.
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// Works on aMapLocManager, not on mAMapLocationManager, which deactivate() handles.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	public void onMapLoaded() {
		// Once the map has loaded, the camera is set to zoom level 16.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Any camera movement cancels the current row selection and hides the edit box, because
		// the map centre is now the candidate point.
		getLocation_editAddress.setVisibility(View.GONE);
		clickIndex = -1;
		adapter.notifyDataSetChanged();
		LatLng target = arg0.target;
		Log.i("newTag", target.latitude + "/" + target.longitude);
		// Clearing the map removes the earlier marker before a new one is placed at the centre, so
		// only one marker remains.
		aMap.clear();
		locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_marker_green))
				.position(target));
		locationMarker.showInfoWindow();

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		LatLng target = arg0.target;
		// When movement ends, the new centre is reverse-geocoded within 1000 m to refill the POI
		// list.
		GeocodeSearch geocoderSearch2 = new GeocodeSearch(this);
		LatLonPoint latLonPoint = new LatLonPoint(target.latitude,
				target.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,
				GeocodeSearch.AMAP);
		geocoderSearch2
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						// The list is emptied before the result code is checked, so a failed
						// lookup leaves it empty.
						locationInfo.clear();
						if (rCode == 0) {
							List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
								// Rows built here get no formatedAddress, unlike those built from
								// the first fix.
								for (PoiItem poiItem:poiItems) {
									LocationInfo location = new LocationInfo();
									location.setLatlng(convertToLatLng(poiItem.getLatLonPoint()));
									location.setLocationName(poiItem.getTitle());
									location.latitude = poiItem.getLatLonPoint().getLatitude();
									location.longitude = poiItem.getLatLonPoint().getLongitude();
									locationInfo.add(location);
								}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result,
							int rCode) {
					}
				});
		geocoderSearch2.getFromLocationAsyn(query);
	}

	/**
	 * Converts between the search SDK's LatLonPoint and the map's LatLng.
	 */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Handles the shared geocoder's results from getLatlon(). Only the first match is used,
		// and the camera animates there at zoom 15, which in turn fires the camera-change
		// callbacks.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						convertToLatLng(address.getLatLonPoint()), 15));
				// Moves the marker that onCameraChange last placed to the geocoded point.
				locationMarker.setPosition(convertToLatLng(address
						.getLatLonPoint()));
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	private GeocodeSearch geocoderSearch;

	// 地址转经纬度
	public void getLatlon(String name) {
		// The query passes an empty city, and the answer arrives in onGeocodeSearched(), not as a
		// return value.
		GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * Adapter over the shared POI list; its row clicks set the same selection fields as the header
	 * and the search.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<LocationInfo> locationInfo;
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		public MyAdapter(List<LocationInfo> locationInfo) {
			this.locationInfo = locationInfo;
		}

		@Override
		public int getCount() {
			return locationInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return locationInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup group) {
			Holder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.location_item, null);
				holder = new Holder(view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			if (!TextUtils.isEmpty(locationInfo.get(position).getLocationName())) {
				holder.locationName.setText(locationInfo.get(position)
						.getLocationName());
			} else {
				holder.locationName.setText("");
			}
			if (clickHeaderView) {
				holder.location_choose.setVisibility(View.INVISIBLE);
			} else {
				if (clickIndex == position) {
					holder.location_choose.setVisibility(View.VISIBLE);
				} else {
					holder.location_choose.setVisibility(View.INVISIBLE);
				}
			}
			final Holder holder1 = holder;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getLocation_editAddress.getVisibility()!=View.VISIBLE)
						getLocation_editAddress.setVisibility(View.VISIBLE);
					// Records the row as the selection and clears the header choice, so the next
					// redraw shows the mark on this row alone.
					clickIndex = position;
					clickHeaderView = false;
					header_location_choose.setVisibility(View.INVISIBLE);
					// The check mark is flipped at once, then notifyDataSetChanged() redraws every
					// row from clickIndex.
					if (holder1.location_choose.getVisibility() == View.INVISIBLE)
						holder1.location_choose.setVisibility(View.VISIBLE);
					else if (holder1.location_choose.getVisibility() == View.VISIBLE)
						holder1.location_choose.setVisibility(View.INVISIBLE);
					adapter.notifyDataSetChanged();
					// The marker moves to the chosen POI without moving the camera, so no
					// camera-change event clears this selection.
					aMap.clear();
					locationMarker = aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 1f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.location_marker_green))
							.position(locationInfo.get(position).getLatlng()));
					locationMarker.showInfoWindow();
					String latlng_temp = locationInfo.get(position).getLatlng()
							.toString();
					// Takes the text between the first "(" and ")" of the LatLng string form and
					// wraps it in square brackets, giving the same "[lat,lng]" shape as the header
					// path.
					latlng = "["
							+ latlng_temp.substring(
									latlng_temp.indexOf("(") + 1,
									latlng_temp.indexOf(")")) + "]";
					longitude = locationInfo.get(position).longitude;
					latitude = locationInfo.get(position).latitude;
					formatedAddress = locationInfo.get(position).formatedAddress;
					// A row with an empty name is described as "当前位置".
					locationDesc = TextUtils.isEmpty(locationInfo.get(position)
							.getLocationName()) ? "当前位置" : locationInfo
							.get(position).getLocationName();
					getLocation_AddressDesc.setText(locationInfo.get(position)
							.getLocationName());
				}
			});
			return view;
		}
	}

	/**
	 * Caches a row's name and check-mark views in the view's tag, so recycled rows skip
	 * findViewById.
	 */
	private class Holder {
		private TextView locationName;
		private ImageView location_choose;

		public Holder(View view) {
			locationName = (TextView) view.findViewById(R.id.locationName);
			location_choose = (ImageView) view
					.findViewById(R.id.location_choose);
		}
	}
}
