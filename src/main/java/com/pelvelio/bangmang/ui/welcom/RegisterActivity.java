/*
 * Runs the phone-number registration screen: it reads the phone number, two passwords and an SMS
 * code, checks them locally, then chains three HTTP calls through a shared Volley queue: verify
 * the SMS code, post the registration, then log in automatically and open the main screen. In
 * parallel, onCreate starts a one-shot location lookup whose city and reverse-geocoded address
 * fill the attribution and position fields sent with the registration. Input is copied into member
 * strings by getData on each button press, so validation and every request depend on getData
 * having run first. A Handler enables or disables the register button on message codes 100 and
 * 101, and a countdown timer limits how often an SMS code can be requested.
 */
package com.pelvelio.bangmang.ui.welcom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.main.MainActivity;
import com.pelvelio.bangmang.ui.personcenter.settings.TheTermsOfServiceActivity;
import com.pelvelio.bangmang.util.CommonUtil;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.image.ImageTools;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;
import com.pelvelio.bangmang.util.string.MD5;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.umeng.analytics.AnalyticsConfig;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/*
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener,Runnable,GeocodeSearch.OnGeocodeSearchListener
{
	private EditText registerTel, registerPwd, registerPwdAgain, msgCode,inviteCode;
	private Button sendMsgCode, register_complete;
	/**
	 * Filled by getData on each click; loginPwd and confirmPwd hold MD5 digests, not the typed
	 * text, and phone is also refreshed by watcher1 on every edit of the phone field.
	 */
	private String phone, loginPwd, confirmPwd, verifycode;
	private ScrollView scrollView;
	
	/**
	 * Device details collected by getData and sent only as part of the registration POST.
	 */
	private String phoneModel;
	private String ip;
	private String phoneSys, phoneVersion;
	private String phoneImei, MSISDN;
	private String channelID = "";
	private String uuID;
	protected Context mContext;
	private Activity mActivity;

	/**
	 * attribution and position are written asynchronously by the location callbacks and stay null
	 * if no fix or address arrives before the user registers; volley_post receives them as they
	 * are.
	 */
	private String attribution;//当前城市
	private String position;//当前位置
	/**
	 * Stays "" unless the invite field has text; getData only overwrites it when the field is
	 * non-empty, so clearing the field after a press keeps the earlier code.
	 */
	private String invitationCode = "";//邀请码
	
	protected InputMethodManager inputMM;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mContext = this;
		mActivity = this;
		// Location starts before the layout is set because it needs only the Context; the
		// 12-second timeout it posts is cancelled in onDestroy.
		getlocation(mContext);
		
		setContentView(R.layout.activity_register);

		initView();

		// 添加Activity到堆栈
		BangMangApplication.getInstance_2().addActivity(this);
	}
	
	private void getData(Context context)
	{

		phone = registerTel.getText().toString();
		// Both passwords are hashed before comparison, so judgePhoneAndPassword compares digests;
		// equal text gives equal digests, so a mismatch is still detected.
		loginPwd = MD5.Md5(registerPwd.getText().toString());
		confirmPwd = MD5.Md5(registerPwdAgain.getText().toString());

		verifycode = msgCode.getText().toString();

		phoneImei = BaseUtil.getIMEI(context);
		phoneModel = BaseUtil.getTypes();

		// Uses the Wi-Fi address when Wi-Fi is on, otherwise the first non-loopback interface
		// address; may be null.
		ip = getLocalIpAddress(context);

		phoneSys = BaseUtil.getSystem();
		phoneVersion = String.valueOf(BaseUtil.getVersionName(context));

		// 获取手机号码
		MSISDN = BaseUtil.getPhoneNum(context);
		
		if(!TextUtils.isEmpty(inviteCode.getText().toString()))invitationCode = inviteCode.getText().toString();

		// Channel name from the analytics configuration, sent with the registration as channelID.
		channelID = AnalyticsConfig.getChannel(mContext);

		// 获取uuID
		uuID = getUUID();

		Log.i("mTest", "verifycode = " + verifycode + "ip = " + ip);
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView()
	{
		registerTel = (EditText) findViewById(R.id.register_telephone);
		registerPwd = (EditText) findViewById(R.id.register_password);
		registerPwdAgain = (EditText) findViewById(R.id.register_password_again);
		msgCode = (EditText) findViewById(R.id.confiremWord);
		// Only the SMS code field drives the register button's enabled state; the phone field just
		// refreshes phone and re-enables the send-code button.
		msgCode.addTextChangedListener(watcher);
		registerTel.addTextChangedListener(watcher1);
		inviteCode = (EditText)findViewById(R.id.invite_code);
		sendMsgCode = (Button)findViewById(R.id.confiremBtn);
		sendMsgCode.setOnClickListener(this);
		sendMsgCode.setClickable(true);
		
		register_complete = (Button)findViewById(R.id.register_complete);
		// Message 101 greys out and disables the register button until the SMS code field receives
		// text.
		mhandler.sendEmptyMessage(101);
		register_complete.setOnClickListener(this);
		

		findViewById(R.id.iback_pre).setOnClickListener(this);
		findViewById(R.id.go_to_term_service).setOnClickListener(this);
		
		scrollView = (ScrollView) findViewById(R.id.register_scrollview);
		scrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					UiUtil.hideKeyboard(mActivity);
				}
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
				// while a drag hides the keyboard.
				return false;
			}
		});
	}

	/**
	 * click事件
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.iback_pre:
				finish();
				break;
			case R.id.confiremBtn:
				getData(mContext);
				
				if (judgePhoneAndPassword())
				{
					// The 60-second lock starts before the request is sent, so the button stays
					// locked even if the request fails; type "0" is the same value used when the
					// code is checked at registration.
					new TimeCount(60000, 1000).start();
					volleyGet_getVerifycode(phone, "0");
				}
				break;

			case R.id.register_complete:

				getData(mContext);

				// Registration runs as a chain: local checks, then an empty-code check, then
				// volleyGet_verifycode, whose success calls volley_post, whose success calls
				// volleyGet_login.
				if (judgePhoneAndPassword())
				{

					// 判断短信验证码
					if (verifycode.equals(""))
					{
						showShortToast("请输入短信验证码");
					} else
					{
						// 网络连接验证验证码
						volleyGet_verifycode(phone, "0", verifycode);

					}

				}
				Log.i("mTest", "position = " + position);
				Log.i("mTest", "attribution = " + attribution);
				break;

			case R.id.go_to_term_service:
				
				startActivity(TheTermsOfServiceActivity.class);
				break;
			default:
				break;
		}

	}
	
	 /**
	  * Runs on the main thread in send order: 100 makes the register button clickable with the
	  * green selector background, 101 makes it unclickable with the grey background.
	  */
	 Handler mhandler = new Handler()
	  {
	  	  @SuppressLint("NewApi")
		@Override
	      public void handleMessage(Message msg)
	      {
	          switch (msg.what)
	          {
	              case 100:
		              register_complete.setClickable(true);
		              register_complete.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
	                  break;
	              case 101:
	            	  register_complete.setBackgroundResource(R.drawable.btn_circle_solid_grey);
	            	  register_complete.setClickable(false);
	                  break;
	              default:
	                  break;
	          }
	      };
	  };
	
	private TextWatcher watcher  = new TextWatcher(){  
		 
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        }  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
        }  
  
        @Override  
        public void afterTextChanged(Editable editable) 
        { 
        	// Queues 100 on every edit and 101 when the field is empty; because messages run in
        	// order, deleting the last digit queues 100 then 101 and the button ends disabled.
        	mhandler.sendEmptyMessage(100);
            
            if (editable.length() == 0) 
            {  
            	mhandler.sendEmptyMessage(101);
            }  
        }  
    };  
    
    private TextWatcher watcher1  = new TextWatcher(){  
		 
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        }  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
        }  
  
        @Override  
        public void afterTextChanged(Editable editable) 
        { 
        	// Keeps phone current and unlocks the send button; while a TimeCount is running, its
        	// next onTick, within a second, locks the button again.
        	phone = registerTel.getText().toString();
        	sendMsgCode.setClickable(true);
        	Log.i("TAG", "editable = "+registerTel.getText().toString());
        }  
    };   
	
	/**
	 * Precondition: getData has run, so phone, loginPwd and confirmPwd are set. Checks run in
	 * order (empty phone, phone format, empty password fields, mismatch); the first failure shows
	 * a toast and returns false.
	 */
	public boolean judgePhoneAndPassword()
	{
		// 判断输入框中的数值
		if ("".equals(phone.trim()))
		{
			showShortToast("手机号码不能为空");
			return false;
		}
		
		if (!CommonUtil.isPhoneNumber(phone))
		{
			showShortToast("您输入的手机号码格式不对");
			return false;
		}
		
		// Checks the raw text because loginPwd and confirmPwd hold digests at this point.
		if (registerPwd.getText().toString().equals("") || registerPwdAgain.getText().toString().equals(""))
		{
			showShortToast("密码不能为空");
			return false;
		}
		
		if (!loginPwd.equals(confirmPwd))
		{
			showShortToast("两次输入的密码不同,请重新输入");
			return false;
		}
		return true;
		
	}
	/**
	 * 登陆接口
	 */
	public void volleyGet_login(String phone, String password)
	{
		// Called from volley_post with loginPwd, so the password sent here is already the MD5
		// digest.
		String url = GetUrl.Login(phone, password);

		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{

				String result = JsonAnlysis.parseJsonStatues(response);
				String desc = JsonAnlysis.parseJsonDesc(response);
				Log.i("mTest", "response = " + response);
				// Result "1" with desc "1004" or "1007" shows a toast; any other desc under "1"
				// does nothing. Result "0" takes the login path.
				if (result.equals("1"))
				{
					// 密码错误
					if (desc.equals("1004"))
					{
						showToast("您输入的密码错误！");
						return;
					}

					// 无此用户
					if (desc.equals("1007"))
					{
						showToast("无此用户！");
						return;
					}

				} else if (result.equals("0"))
				{
					// 标识为登陆
					BangMangApplication.getInstance_2().setHasLogin(true);
					// Success path in order: mark logged in with the current time, resume push,
					// set the push alias when a user id is stored, parse and store the user info
					// and head picture, then open MainActivity.
					BangMangApplication.getInstance_2().setLoginTime(
							System.currentTimeMillis());
					// 激活极光推送
					JPushInterface.resumePush(getApplicationContext());

					// 极光推送设置别名
					if (TextUtils.isEmpty(BangMangApplication.getInstance_2()
							.getUserId_2()) == false
							&& BangMangApplication.getInstance_2().getUserId_2() != null)
					{
						Utility.setAlias(BangMangApplication.getInstance_2()
								.getUserId_2());
					}

					// 直接登陆
					Log.i("login", "==登陆信息==" + response);
					UserInfo userInfo = JsonAnlysis
							.parseJsonUserInfos(JsonAnlysis
									.parseJsonUserInfo(response));
					Log.i("mTest", "userInfo = " + userInfo.toString());

					// 保存头像
					if (!TextUtils.isEmpty(userInfo.getHeadPic()))
					{
						ImageTools.saveUserHead(userInfo.getHeadPic(),
								userInfo.getUserid());
					}

					UserSharePreference.SaveSharePreference(mContext, userInfo);

					UserSharePreference
							.LoadeSharePreference(RegisterActivity.this.mContext);
					startActivity(MainActivity.class);
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				showToast("网络连接失败");
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();
				// Headers are the application-wide header map held by BangMangApplication.
				map = BangMangApplication.getInstance_2().headerParagramMap;

				return map;
			}
		};

		mRequestQueue.add(mStringRequest);

	}
	/**
	 * 注册
	 */
	private void volley_post(String attribution,String position)
	{
		String url = "http://203.0.113.10:9091/mobileserver/user/register.do";
		Log.i("HttpRequest", "==url==" + url);

		HashMap<String, String> requestHashMap = new HashMap<String, String>();

		// MSISDN falls back to the typed phone when the device reports none; an empty MSISDN sends
		// the phone number in its place.
		requestHashMap = PostParameter.Register(phone, loginPwd, confirmPwd,
				verifycode, phoneModel, ip, phoneImei, phoneSys, phoneVersion,
				attribution,
				TextUtils.isEmpty(MSISDN)?phone:MSISDN,position,
				channelID, uuID,invitationCode);

		Utility.LogHashMap(requestHashMap);

		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						System.out.println("POST请求结果:" + response);
						String result = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);
						Log.i("mTest", "验证短信验证码result = " + result + " desc = "
								+ desc);
						Log.i("mTest", "response = " + response);
						// "0" shows success, queues the auto-login with the same phone and hashed
						// password, then closes this screen; the login response is handled after
						// closing and opens MainActivity. Desc "1003" with any non-"0" result
						// means the user already exists; other "1" results show a generic failure.
						if (result.equals("0"))
						{
							showToast("恭喜您注册成功");
							// 自动登录
							volleyGet_login(phone, loginPwd);
							finish();
						} else if (result.equals("1") && !desc.equals("1003"))
						{
							// 注册失败
							Log.i("mTest", "注册失败 = " + result);
							showToast("注册失败");
						} else if (desc.equals("1003"))
						{
							
							showToast("已存在该用户");
							Log.i("mTest", "desc = " + desc);
						}

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// A network failure here is only printed; the user sees no toast.
						System.out.println("POST请求失败:" + error.toString());
					}
				})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// Copies the shared headers before adding contentType, so the put does not alter
				// the application-wide map.
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				map.put("contentType", "application/json");

				return map;
			}

		};

		// Attaches the parameter map built above to this POST request.
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}
	
	/**
	 * 验证码
	 */
	private void volleyGet_getVerifycode(String phone, String type)
	{

		String url = GetUrl.getVerifycode(phone, type);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				String result = JsonAnlysis.parseJsonStatues(response);
				String desc = JsonAnlysis.parseJsonDesc(response);
				Log.i("mTest", "获取短信验证码result = " + result + " desc = " + desc);
				// Result "1" with desc "1003" reports an existing user and other "1" descs stay
				// silent; result "0" confirms the SMS was sent.
				if (result.equals("1"))
				{
					if (desc.equals("1003"))
					{
						showToast("该用户已存在");
					}

				} else if (result.equals("0"))
				{
					showToast("短信验证码获取成功，请耐心等待...");
				}

			}

		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				showToast("网络连接失败");
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();
				map = BangMangApplication.getInstance_2().headerParagramMap;

				// Prints every header key and value before the map is returned.
				for (Map.Entry<String, String> entry : map.entrySet())
				{
					System.out.println("key= " + entry.getKey()
							+ " and value= " + entry.getValue());

				}
				return map;
			}
		};

		mRequestQueue.add(mStringRequest);
	}
	
	/**
	 * 验证验证码
	 */
	private void volleyGet_verifycode(String phone, String type,
			String verifycode)
	{

		String url = GetUrl.Verifycode(phone, type, verifycode);

		Log.i("mTest", "==验证验证码url==" + url);

		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{

				String result = JsonAnlysis.parseJsonStatues(response);
				String desc = JsonAnlysis.parseJsonDesc(response);

				// Only result "0" proceeds to registration, using whatever attribution and
				// position the location callbacks have set so far; anything else shows an error
				// HUD.
				if (result.equals("0"))
				{
					volley_post(attribution,position);
				} else
				{
					SimpleHUD.showErrorMessage(mContext, "验证失败");
				}

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				showToast("网络连接失败");
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();
				map = BangMangApplication.getInstance_2().headerParagramMap;
				return map;
			}
		};

		mRequestQueue.add(mStringRequest);
	}
	
	// 自定义的短信获取计时器
	public class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			sendMsgCode.setText("重新发送");
			sendMsgCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division truncates, so 45300 ms remaining shows 45s.
			sendMsgCode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
			sendMsgCode.setClickable(false);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// Removes the pending timeout so run() is not called after destruction, and stops any
		// location updates still running.
		handler.removeCallbacks(this);
		stopLocation();
		super.onDestroy();
	}
	
	/**
	 * Returns the device IP: with Wi-Fi disabled, the first non-loopback address of any interface
	 * (possibly IPv6 text); with Wi-Fi enabled, the Wi-Fi address. Returns null when nothing is
	 * found or a SocketException occurs.
	 */
	public static String getLocalIpAddress(Context context)
	{
		// 获取Ip
		String ip = null;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled())
		{
			try
			{
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();)
				{
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();)
					{
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress())
						{
							ip = inetAddress.getHostAddress().toString();
							return ip;
						}
					}
				}
			} catch (SocketException ex)
			{
				Log.e("WifiPreference IpAddress", ex.toString());
			}

		} else
		{
			// WifiInfo reports the address as one int, converted to dotted form by intToIp.
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ip = intToIp(ipAddress);
		}
		return ip;
	}
	
	private static String intToIp(int i)
	{
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
	
	/**
	 * 获取uuID
	 */
	private String getUUID()
	{
		// Builds a device identifier from the telephony device id, SIM serial and Android ID, so
		// it is the same on every call for the same device and SIM.
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Prefixing "" turns a null return into the text "null", so hashCode below never sees
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(
				getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The Android ID hash forms the high 64 bits; the device id hash shifted left 32 and OR-ed
		// with the serial hash forms the low 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		
		return deviceId;
	}
	
	//获取地理位置信息
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Last fix received; run() reads it to decide whether the 12-second timeout stops location.
	 */
	private AMapLocation aMapLocation;
	/**
	 * Set once the address has been stored, so later reverse-geocode results do not overwrite
	 * position.
	 */
	private boolean myFlag = false;
	/**
	 * Set on the first fix that carries a city, so only one reverse-geocode request is sent.
	 */
	private boolean flag=false;
	/**
	 * Requests fixes every 2000 ms or every 10 m, schedules this Runnable as a 12-second timeout,
	 * and prepares the geocoder whose results arrive in onRegeocodeSearched.
	 */
	public void getlocation(Context context)
	{
		// amap 定位
		aMapLocManager = LocationManagerProxy.getInstance(context);
		/*
		 * 第一个参数是定位provider，第二个参数是时间间隔（毫秒），第三个参数距离间隔单位是米，第四个参数是定位监听者
		 */
		aMapLocManager.requestLocationUpdates("lbs",
				2000, 10, this);
		// 这里设置定位超时的时间，此处设置为12s
		handler.postDelayed(this, 12000);
		
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * Used only to post and remove the location timeout Runnable.
	 */
	private Handler handler = new Handler();
	private GeocodeSearch geocoderSearch;

	/**
	 * 停止定位
	 */
	public void stopLocation()
	{
		// After the first call the proxy is null, so later calls from onLocationChanged, run() or
		// onDestroy skip the removal.
		if (aMapLocManager != null)
		{
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}


	/**
	 * Only the AMapLocation overload below does any work; these platform callbacks are left empty.
	 */
	@Override
	public void onLocationChanged(Location arg0)
	{
	}


	@Override
	public void onProviderDisabled(String provider)
	{
	}


	@Override
	public void onProviderEnabled(String provider)
	{
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		
	}


	@Override
	public void onLocationChanged(AMapLocation location)
	{
		if (location != null)
		{
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			Bundle locBundle = location.getExtras();
			if (locBundle != null)
			{
				String citycode = locBundle.getString("citycode");
				String desc = locBundle.getString("desc");
			}
			// The first fix with coordinates and a city sets attribution, starts the reverse
			// geocode and stops updates; flag prevents a callback already delivered from starting
			// a second lookup.
			if (geoLat != null && geoLng != null && location.getCity()!=null&&!flag)
			{
				
				attribution = location.getCity();
				
				LatLng latlng = new LatLng(geoLat, geoLng);
				
				getAddress(convertToLatLonPoint(latlng));
				flag=true;
				stopLocation();
			}
			
		}	
	}


	@Override
	public void run()
	{
		// Stops location only if no fix arrived within 12 seconds; when a fix did arrive,
		// onLocationChanged has already stopped it.
		if (aMapLocation == null)
		{
			stopLocation();// 销毁掉定位
		}
	}
	/**
	 * Copies latitude and longitude into the geocoder's point type.
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon)
	{
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}
	//发送逆编码请求
	public void getAddress(final LatLonPoint latLonPoint)
	{
		// Asks for the address within 200 m of the point; the answer arrives in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	//经纬度转换地址
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode)
	{
		
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{

		// rCode 0 is success; 27 and 32 are reported as a network failure and an invalid key, and
		// any other code is shown as-is.
		if (rCode == 0)
		{
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null)
			{
				String adress = result.getRegeocodeAddress().getFormatAddress();
				// position is set only once, and only when both the address and the city are
				// non-empty.
				if ( adress != null
						&& attribution != null
						&& TextUtils.isEmpty(adress) == false&&TextUtils.isEmpty(attribution) == false&&myFlag == false)
				{
					position = result.getRegeocodeAddress().getFormatAddress();
					Log.i("mTest", "position = " + position);
					Log.i("mTest", "attribution = " + attribution);
					myFlag = true;
				}
			} else
			{
				Toast.makeText(mContext, "对不起，没有搜索到相关数据！",
						Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27)
		{
			Toast.makeText(mContext, "搜索失败,请检查网络连接！",
					Toast.LENGTH_LONG).show();
		} else if (rCode == 32)
		{
			Toast.makeText(mContext, "key验证无效！",
					Toast.LENGTH_LONG).show();
		} else
		{
			Toast.makeText(mContext, "未知错误，请稍后重试!错误码为"
					+ rCode, Toast.LENGTH_LONG).show();
		}
	
		
	}
}
