/*
 * Process-wide application object that holds shared state: the signed-in user's profile, static
 * references to the navigation tab views, emoticon tables, Handler registries keyed by string, DAO
 * objects, HTTP request headers, and the list of open activities. onCreate stores the instance
 * first and then builds emoticons, DAOs, the XMPP connection, headers and the sound pool. It also
 * registers a lifecycle callback that drops destroyed activities from the list. Screens add
 * themselves through addActivity, and exit or exitSome finish them later. The static maps are
 * shared by every caller in the process.
 */
package com.pelvelio.bangmang.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.android.main.lib.base.BaseApplication;
import com.android.main.lib.util.BaseUtil;
import com.pelvelio.bangmang.adapter.FaceGridViewAdapter;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.BaseDAO;
import com.pelvelio.bangmang.dao.DBHelper;
import com.pelvelio.bangmang.dao.Impl.FriendsDaoImpl;
import com.pelvelio.bangmang.dao.Impl.MessageDaoImpl;
import com.pelvelio.bangmang.dao.Impl.RecentContactDaoImpl;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.logic.XMPPLoginManager;
import com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager;
import com.pelvelio.bangmang.ui.chat.ChatActivity;
import com.pelvelio.bangmang.ui.chat.multimessage.MChatManager;
import com.pelvelio.bangmang.ui.home.HomeActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterActivity;
import com.pelvelio.bangmang.ui.task.TaskActivity;
import com.pelvelio.bangmang.util.SoundPoolUtil;
import com.pelvelio.bangmang.util.Utility;
import com.umeng.analytics.AnalyticsConfig;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BangMangApplication extends BaseApplication {

	/************变量**************/
	public static RadioButton radioButton;//四个导航标签
	public static RadioButton radioButton_home;
	public static RadioButton radioButton_chat;
	public static RadioButton radioButton_person_center;
	public static TabHost onlyTabHost = null;
	public static TextView dot_main_1;//已接受任务说明
	public static ImageView dot_main_3;//消息
	public static ImageView dot_main_4;//个人中心
	
	public static String applyPeopleNum = "0";//申请人数
	public static boolean isFirst = true;//首次进入程序标记
	public static boolean hasAddOne = false;
	
	/**
	 * Assigned at the start of onCreate; getInstance_2 returns null before that.
	 */
	private static BangMangApplication instance;
	public String headpic = null;// 头像
	public String nickName = null;// 昵称
	public LatLng myLocation = null;// 最新位置信息
	public static String taskVoiceAdress = "" ;// 任务语音地址
	public static String image_path = null;
	public static String voice_path= null;
	public static Map<String,String> friendsNames = new HashMap<String,String>();
	/**
	 * Built once in initHeadParagram at startup, with an empty user id.
	 */
	public HashMap<String, String> headerParagramMap;
	/***********任务模块数据库********************/
	public Map<String, BaseDAO> dababases;
	
	/** 表情符号 start */
	public static List<String> mEmotions = new ArrayList<String>();
	public static List<String> mEmotions_Zme = new ArrayList<String>();
	public static Map<String, Integer> mEmotions_Id = new HashMap<String, Integer>();
	/** 表情符号 end */
	private static Map<String, List<Handler>> handlers = new HashMap<String, List<Handler>>();
	/**
	 * Both handler registries are HashMaps, so an entry stays until it is removed or replaced.
	 */
	private static Map<String, Handler> handlerList = new HashMap<String, Handler>();

	// 注册时间
	private String registertime = null;
	private String userPhone = null; // 用户手机号
	private String userId = null; // 用户id 即:UserId
	private String password = null;// 密码
	private String chatId = null; // 用户chatid
	private String creditValue = null;// 信用 等级值
	private String isCredauth = null;// 信用 认证情况
	private String status = null;
	private String gender = null;// 性别
	private String signature = null;// 签名
	private String commonArea = "";// 常活动区域
	private String city = null;// 常活动城市
	
	/**
	 * Returns the same object as getInstance_2, typed as the base class.
	 */
	public static BaseApplication getInstance() {
		return getInstance_2();
	}

	/**
	 * 清空当前用户信息
	 */
	public void clearUserInfo() {
		headpic = null;
		nickName = null;
		myLocation = null;
		registertime = null;
		userPhone = null;
		userId = null;
		password = null;
		chatId = null;
		creditValue = null;
		isCredauth = null;
		status = null;
		gender = null;
		signature = null;
		commonArea = "";
		city = null;
	}

	public String getAlipayUserId() {
		return alipayUserId;
	}

	public void setAlipayUserId(String alipayUserId) {
		this.alipayUserId = alipayUserId;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getAlipayName() {
		return alipayName;
	}

	public void setAlipayName(String alipayName) {
		this.alipayName = alipayName;
	}

	private String alipayUserId;// 用户支付宝ID
	private String alipayAccount;// 用户支付宝账号
	private String alipayName;// 用户支付宝昵称
	public String getRegistertime() {
		return registertime;
	}

	public void setRegistertime(String registertime) {
		this.registertime = registertime;
	}

	public LatLng getMyLocation() {
		return myLocation;
	}

	public void setMyLocation(LatLng myLocation) {
		this.myLocation = myLocation;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserId_2() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		// Surrounding spaces are removed before storing, so " abc " is kept as "abc".
		if(password != null){
			password = password.trim();
		}
		this.password = password;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		// Only the part before the first '@' is kept, so "u123@host/res" becomes "u123"; a null or
		// empty value is stored unchanged.
		if (!TextUtils.isEmpty(chatId))
			chatId = chatId.split("@")[0];
		this.chatId = chatId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		// An empty or null city is ignored, so this setter cannot clear the field; only
		// clearUserInfo sets it back to null.
		if (!TextUtils.isEmpty(city))
			this.city = city;
	}

	public String getCreditValue() {
		return creditValue;
	}

	public void setCreditValue(String creditValue) {
		this.creditValue = creditValue;
	}

	public String getIsCredauth() {
		return isCredauth;
	}

	public void setIsCredauth(String isCredauth) {
		this.isCredauth = isCredauth;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCommonArea() {
		return commonArea;
	}

	public void setCommonArea(String commonArea) {
		this.commonArea = commonArea;
	}

	public Map<String, SoftReference<Bitmap>> mPhotoOriginalCache = new HashMap<String, SoftReference<Bitmap>>();
	public Map<String, SoftReference<Bitmap>> mSendbarCache = new HashMap<String, SoftReference<Bitmap>>();
	public static String getImage_path() {
		// Rebuilt from Utility.getPath() on every call and cached in the static field as a side
		// effect.
		image_path = Utility.getPath() + "/image/";
		return image_path;
	}
	public static String getVoice_path() {
		voice_path = Utility.getPath() + "/voice/";
		return voice_path;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any other step, because the later steps and other classes reach the
		// application through getInstance_2.
		instance = this;

		// 初始化表情符
		initEmotions();

		// 初始化数据库
		initDataBase();

		// 连接服务
		XMPPLoginManager.getInstance().xmppConnect(null);

		// 创建必要的目录
		initFile();
		
		//创建请求的消息头
		initHeadParagram();
		
		//初始化声音池
		SoundPoolUtil.initSoundPool(this.getApplicationContext());
		
		// A destroyed activity leaves the list of open ones (BaseActivity and its screens may
		// both have added it), which would otherwise keep it.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				// removeAll with a singleton drops every copy of the activity, while remove would
				// drop only the first one.
				activities.removeAll(Collections.singleton(activity));
			}
			@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			@Override public void onActivityStarted(Activity activity) {}
			@Override public void onActivityResumed(Activity activity) {}
			@Override public void onActivityPaused(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
	}

	/**
	 * 初始化表情符
	 */
	private void initEmotions() {
		// The loop runs i = 1..626, so FaceGridViewAdapter.faces must have at least 626 entries,
		// because key "[zmeN]" maps to faces[N-1].
		for (int i = 1; i < 627; i++) {
			mEmotions.add("[zme" + i + "]");
			mEmotions_Zme.add("[zme" + i + "]");
			mEmotions_Id.put("[zme" + i + "]", FaceGridViewAdapter.faces[i - 1]);
		}
	}
	
	/**
	 * 创建请求接口的消息头
	 */
	private void initHeadParagram(){
		String IMSI = "";
		String phoneNum; 
		TelephonyManager telephonemanager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = BaseUtil.getIMEI(this.getApplicationContext());
		phoneNum = BaseUtil.getPhoneNum(this.getApplicationContext()); 
		// When no phone number is available the IMEI is used instead, and that value also becomes
		// deviceid and x_up_calling_line_id.
		if(TextUtils.isEmpty(phoneNum) ){
			phoneNum = imei;
		}
		String deviceid = phoneNum;
		String osVersion = BaseUtil.getTypes();
		String x_up_calling_line_id = deviceid;
		String app_channel = AnalyticsConfig.getChannel(this.getApplicationContext());
		String version = String.valueOf(BaseUtil.getVersionName(this.getApplicationContext()));
		String user_id = "";
		String unique = imei;
		IMSI = BaseUtil.getIMSI(this.getApplicationContext());
		String android_version = BaseUtil.getSystem();
		// Arguments are passed by position, so their order must match the parameters of
		// GetHeadParagrameMap.
		headerParagramMap =PostParameter.GetHeadParagrameMap(phoneNum, osVersion,
				x_up_calling_line_id, version, user_id, unique,IMSI,app_channel,android_version);
	}

	public static BangMangApplication getInstance_2() {
		return instance;
	}
	
	public static Map<String, Handler> getHandlerList() {
		return handlerList;
	}

	/**
	 * Returns null for a key that putHandler never registered.
	 */
	public static List<Handler> getHandlers(String uid) {
		return handlers.get(uid);
	}

	public static void setHandler(String key, Handler handler) {
		// A second call with the same key replaces the earlier handler.
		handlerList.put(key, handler);
	}

	public static Handler getHandler(String key) {
		return handlerList.get(key);
	}
	
	/**
	 * 退出程序 清空所有
	 */
	public void exit() {
		for (Activity activity : getInstance_2().activities) {
			activity.finish();
		}
		// Cleared after the loop; each finish only requests the close, and the list must not
		// change during the for-each.
		getInstance_2().activities.clear();
	}
	
	/**
	 * 关闭除首页、聊天、任务、个人中心以外的页面
	 */
	public void exitSome() {
		// Finished activities are collected first and removed after the loop, because removing
		// from the list inside a for-each would throw ConcurrentModificationException.
		List<Activity> activityList = new ArrayList<Activity>();
		for (Activity activity : getInstance_2().activities) {
			// The home, chat, task and person-center screens stay open; every other registered
			// activity is finished.
			if (!(activity instanceof HomeActivity) 
					&& !(activity instanceof ChatActivity)
					&& !(activity instanceof TaskActivity)
					&& !(activity instanceof PersonCenterActivity)) {
				activityList.add(activity);
				activity.finish();
			}
		}
		getInstance_2().activities.removeAll(activityList);
		activityList.clear();
	}
	/**
	 * 断开连接
	 */
	public void disConnection() {
		// Does nothing when not connected; otherwise it sets presence, stops listening, closes the
		// connection, destroys the manager singleton and clears chats, in that order.
		if (MXmppConnectionManager.getInstance().isConnected()) {
			MXmppConnectionManager.getInstance().setPresence(5);
			// 停止聊天监听服务
			MXmppConnectionManager.getInstance().stopChatListener();
			// 关闭链接
			MXmppConnectionManager.getInstance().closeConnection();
			MXmppConnectionManager.destroy();
			MChatManager.clearChats();
		}
	}
	public static void putHandler(String key, Handler handler) {
		Log.i("MReceiveChatListener", "====>Add====Handler");
		// The list for a key is created the first time that key is used.
		if (handlers.get(key) == null) {
			handlers.put(key, new ArrayList<Handler>());
		}
		handlers.get(key).add(handler);
	}
	public static void removeHandler(String key, Handler handler) {
		if (handlers != null) {
			List<Handler> hl = handlers.get(key);
			if (hl != null) {
				// Removing an unknown handler does nothing, and an emptied list stays in the map
				// under its key.
				hl.remove(handler);
			}
		}
		Log.i("MReceiveChatListener", "====>Remove====Handler");
	}
	public void addActivity(Activity activity) {
		// There is no duplicate check; the lifecycle callback removes every copy when the activity
		// is destroyed.
		getInstance_2().activities.add(activity);
	}
	private void initFile() {
	}
	public boolean hasLogin = false;
	public boolean isHasLogin() {
		return hasLogin;
	}
	public void setHasLogin(boolean hasLogin) {
		this.hasLogin = hasLogin;
	}
	public long loginTime = 0;

	/**
	 * 初始化生成数据库的Dao
	 */
	public void initDataBase() {
		// Each call replaces the map with new DAO instances, keyed by the CustomConst names other
		// classes use to look them up.
		dababases = new HashMap<String, BaseDAO>();
		dababases.put(CustomConst.DAO_MESSAGE, new MessageDaoImpl(this));
		dababases.put(CustomConst.DAO_FRIENDS, new FriendsDaoImpl(this));
		dababases.put(CustomConst.DAO_RECENTCONTACT,new RecentContactDaoImpl(this));
		DBHelper.getInstance(this);
	}
	
	
	
	/**
	 * Filled by addActivity; a destroyed activity leaves it, and exit() empties it.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 500 is handled: arg1 -100 reports a network error, and any other arg1
			// reports a username and password mismatch.
			if (msg.what == 500) {
					// -100 表示网络异常
					if (msg.arg1 == -100) {
						Toast.makeText(BangMangApplication.getInstance_2(),"网络存在异常", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(BangMangApplication.getInstance_2(), "账号密码不匹配", Toast.LENGTH_SHORT).show();
					}
			}
		}
	};

}
