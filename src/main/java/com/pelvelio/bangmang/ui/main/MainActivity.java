package com.pelvelio.bangmang.ui.main;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.RecentContactDao;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.logic.XMPPLoginManager;
import com.pelvelio.bangmang.ui.chat.ChatActivity;
import com.pelvelio.bangmang.ui.chat.ChatHistoryManager;
import com.pelvelio.bangmang.ui.home.HomeActivity;
import com.pelvelio.bangmang.ui.issue.IssuseActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterActivity;
import com.pelvelio.bangmang.ui.task.TaskActivity;
import com.pelvelio.bangmang.ui.welcom.LoginActivity;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.sharedpreference.NotifySharePreference;
import com.pelvelio.bangmang.util.sharedpreference.SetupFirstSharePreference;
import com.pelvelio.bangmang.widget.capricorn.ArcMenu;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		RecentContactDao.ContactChangeListener {
	private Context mContext;
	private TabHost mTabHost;
	private RadioButton mRadioButton0;
	private RadioButton mRadioButton1;
	private Button mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private boolean booleanPlus = true;

	private Intent mIntent0;
	private Intent mIntent1;
	private Intent mIntent2;
	private Intent mIntent3;
	private Intent mIntent4;
	private String first;
	private RelativeLayout rectangle;

	private RelativeLayout layout_plus;
	private ImageView plus;
	private ArcMenu arcMenu;
	private static final int[] ITEM_DRAWABLES = { R.drawable.arcmenu_one,
			R.drawable.arcmenu_two, R.drawable.arcmenu_three };
	private static final int UPLOAD_SUCCESS = 1;
	private static final int UPLOAD_FAILURE = 2;
	private static final int UPLOADING = 3;
	
	private RecentContactDao recentContactDao = null;
	private TextView mUnreadTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		first = SetupFirstSharePreference.LoadeFirstUse(mContext);
		Log.i("mTest", "first = " + first);
		if (first.equals("")) {
			SetupFirstSharePreference.saveFirstUse(mContext, "0");
			first = SetupFirstSharePreference.LoadeFirstUse(mContext);
		}

		setContentView(R.layout.home);

		if (BangMangApplication.getInstance_2().isFirst) {
			JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
			JPushInterface.init(this); // 初始化 JPush
			UmengUpdateAgent.setUpdateOnlyWifi(true);
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateCheckConfig(true);
			BangMangApplication.getInstance_2().isFirst = false;
		}
		setData();
		initView();
		AnalyticsConfig.getChannel(mContext);
		this.integrateUMeng();
		
		recentContactDao = (RecentContactDao) BangMangApplication.getInstance_2().dababases.get(CustomConst.DAO_RECENTCONTACT);
		recentContactDao.addContactChangeListener(this);
		updateChatListUnreadCount();
	}

	/**
	 * 有关好友列表的联系人改变
	 * 
	 */
	@Override
	public void onContactHistoryDataChanged(int type) {
		updateChatListUnreadCount();
	}
	
	/**
	 * 更新未读信息数量
	 */
	private void updateChatListUnreadCount() {
		String user=BangMangApplication.getInstance_2().getChatId();
		if (!TextUtils.isEmpty(user)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int unreadCount = recentContactDao
							.getAllUnreadCount(BangMangApplication
									.getInstance_2()
									.getChatId());
					mUnreadTextView
							.setVisibility(unreadCount > 0 ? View.VISIBLE
									: View.INVISIBLE);
					mUnreadTextView.setText(""
							+ (unreadCount > 99 ? "99" : unreadCount));
				}
			});
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recentContactDao.removeContactChangeListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (BangMangApplication.getInstance_2().getUserId_2() != null
				&& !TextUtils.isEmpty(BangMangApplication.getInstance_2()
						.getUserId_2())
				&& BangMangApplication.getInstance_2().getUserId_2() != null) {
			Utility.setAlias(BangMangApplication.getInstance_2()
					.getUserId_2());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录xmpp
		XMPPLoginManager.getInstance().xmppLogin(null);
		// web登录消息记录
		ChatHistoryManager.getInstance().uploadChatHistory();

		Log.i("Volley", "app 从后台唤醒，进入前台");
		String psd = BangMangApplication.getInstance_2().getPassword();
		String pNum = BangMangApplication.getInstance_2()
				.getUserPhone();
		if (!TextUtils.isEmpty(psd)
				&& !TextUtils.isEmpty(pNum)
				&& !String.valueOf(
						BangMangApplication.getInstance_2()
								.getLoginTime()).equals("0")) {
			if (!Utility.isSameDayOfMillis(System.currentTimeMillis(),
					BangMangApplication.getInstance_2()
							.getLoginTime())) {
				Log.i("Volley", "不是同一天");
				recordActive(pNum, psd);
			} else {
				Log.i("Volley", "是同一天");
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground()) {
			// app 进入后台
			Log.i("Volley", "app 进入后台");
		}
	}

	/**
	 * 集成友盟
	 */
	private void integrateUMeng() {
		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时,需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

	}

	protected void showShortToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	private void setData() {

		mIntent0 = new Intent(this, HomeActivity.class);
		if (BangMangApplication.getInstance_2().getUserId_2() != null
				&& BangMangApplication.getInstance_2().getPassword() != null) {

			mIntent1 = new Intent(this, ChatActivity.class);
		} else {
			mIntent1 = new Intent(this, LoginActivity.class);
		}

		if (BangMangApplication.getInstance_2().getUserId_2() != null
				&& BangMangApplication.getInstance_2().getPassword() != null) {
			mIntent2 = new Intent(this, IssuseActivity.class);
		} else {
			mIntent2 = new Intent(this, LoginActivity.class);
		}
		if (BangMangApplication.getInstance_2().getUserId_2() != null
				&& BangMangApplication.getInstance_2().getPassword() != null) {
			mIntent3 = new Intent(this, TaskActivity.class);
		} else {
			mIntent3 = new Intent(this, LoginActivity.class);
		}
		if (BangMangApplication.getInstance_2().getUserId_2() != null
				&& BangMangApplication.getInstance_2().getPassword() != null) {
			mIntent4 = new Intent(this, PersonCenterActivity.class);
		} else {
			mIntent4 = new Intent(this, LoginActivity.class);
		}
	}

	private void initView() {

		// 红色引导框
		rectangle = (RelativeLayout) findViewById(R.id.rectangle);
		if ("0".equals(first)) {
			rectangle.setVisibility(View.VISIBLE);
			rectangle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rectangle.setVisibility(View.GONE);

				}
			});
			SetupFirstSharePreference.saveFirstUse(mContext, "1");
		} else {
			rectangle.setVisibility(View.GONE);
		}

		// 主页按钮
		mRadioButton0 = (RadioButton) findViewById(R.id.radio_button0);
		BangMangApplication.radioButton_home=mRadioButton0;
		mRadioButton0.setOnCheckedChangeListener(this);
		// 信息
		mRadioButton1 = (RadioButton) findViewById(R.id.radio_button1);
		BangMangApplication.radioButton_chat=mRadioButton1;
		mRadioButton1.setOnCheckedChangeListener(this);
		// 未读消息表示
		mUnreadTextView = (TextView) findViewById(R.id.dot_main_1);
		// 发布
		mRadioButton2 = (Button) findViewById(R.id.radio_button2);
		mRadioButton2.setOnClickListener(this);
		// 好友
		mRadioButton3 = (RadioButton) findViewById(R.id.radio_button3);
		BangMangApplication.radioButton=mRadioButton3;
		mRadioButton3.setOnCheckedChangeListener(this);
		// 个人中心
		mRadioButton4 = (RadioButton) findViewById(R.id.radio_button4);
		BangMangApplication.radioButton_person_center=mRadioButton4;
		mRadioButton4.setOnCheckedChangeListener(this);

		// arcMenu
		arcMenu = (ArcMenu) findViewById(R.id.arc_menu);
		initArcMenu(arcMenu, ITEM_DRAWABLES);

		plus = (ImageView) findViewById(R.id.plus);
		plus.setOnClickListener(this);

		mTabHost = (TabHost) getTabHost();
		/** 标签与onCheckedChanged中的TAB_ID对应，setContent使用setData中创建的Intent */
		mTabHost.addTab(mTabHost.newTabSpec("TAB_HOME")
				.setIndicator("",getResources().getDrawable(R.drawable.home_t))
				.setContent(mIntent0));
		
		mTabHost.addTab(mTabHost.newTabSpec("TAB_CHAT")
				.setIndicator("",getResources().getDrawable(R.drawable.msg_t))
				.setContent(mIntent1));

		mTabHost.addTab(mTabHost.newTabSpec("TAB_CONTACTS")
				.setIndicator("",getResources().getDrawable(R.drawable.friend_t))
				.setContent(mIntent3));
		mTabHost.addTab(mTabHost.newTabSpec("TAB_PERSONCENTER")
				.setIndicator("",getResources().getDrawable(R.drawable.person_t))
				.setContent(mIntent4));

		layout_plus = (RelativeLayout) findViewById(R.id.layout_plus);
		layout_plus.setOnClickListener(this);

		BangMangApplication.onlyTabHost = mTabHost;
		BangMangApplication.dot_main_1 = (TextView) findViewById(R.id.dot_main_1);
		BangMangApplication.dot_main_3 = (ImageView) findViewById(R.id.dot_main_3);
		BangMangApplication.dot_main_4 = (ImageView) findViewById(R.id.dot_main_4);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag("TAB_HOME");
				break;

			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag("TAB_CHAT");
				break;
			case R.id.radio_button3:
				mTabHost.setCurrentTabByTag("TAB_CONTACTS");
				BangMangApplication.dot_main_3
						.setVisibility(View.GONE);
				break;
			case R.id.radio_button4:
				mTabHost.setCurrentTabByTag("TAB_PERSONCENTER");
				if (NotifySharePreference.Get_IdCard(BangMangApplication
						.getInstance_2().getApplicationContext())
						.equals("0")
						&& NotifySharePreference
								.Get_Wallet(BangMangApplication.getInstance_2()
										.getApplicationContext())
								.equals("0")
						&& NotifySharePreference
								.Get_Wallet_List(BangMangApplication
										.getInstance_2()
										.getApplicationContext()).equals("0")) {
					BangMangApplication.dot_main_4
							.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.radio_button2:
			clickPlus(0);
			break;
		case R.id.plus:
			clickPlus(1);
			break;
		}

	}

	private void clickPlus(int action) {
		if (booleanPlus) {
			booleanPlus = false;
		} else {
			booleanPlus = true;
		}
		switch (action) {
		case 0:
			layout_plus.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					arcMenu.setOnclick();
					plus.startAnimation(createHintSwitchAnimation(booleanPlus));

				}
			}, 100);

			break;
		case 1:
			arcMenu.setOnclick();
			plus.startAnimation(createHintSwitchAnimation(booleanPlus));
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mTabHost.setVisibility(View.VISIBLE);
					layout_plus.setVisibility(View.GONE);

				}
			}, 300);
			break;
		case 2:
			arcMenu.setOnclick();
			plus.startAnimation(createHintSwitchAnimation(booleanPlus));
			mTabHost.setVisibility(View.VISIBLE);
			layout_plus.setVisibility(View.GONE);

			break;
		}
	}

	public static Animation createHintSwitchAnimation(boolean expanded) {
		Animation animation = new RotateAnimation(expanded ? 45 : 0,
				expanded ? 0 : 45, Animation.RESTART, 0.5f, Animation.RESTART,
				0.5f);
		// 旋转动画效果 参数说明
		// fromDegrees:, toDegrees:, pivotXType:, pivotXValue:,pivotYType:,
		// pivotYValue:
		// 前两个参数表示旋转开始的角度和结束的角度，后面四个参数是旋转中心的类型及数值。
		animation.setStartOffset(0);
		// 动画开始延迟时间
		animation.setDuration(100);
		// 动画执行时间
		animation.setInterpolator(new DecelerateInterpolator());
		// 设定一个动画的插入器
		animation.setFillAfter(true);
		// 如果设置为true，动画转换结束后被应用
		return animation;
	}

	public void toTask() {
		mRadioButton3.setChecked(true);
	}

	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);

			final int position = i;
			menu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickPlus(2);
					switch (position) {
					case 0:
						mIntent2.putExtra("category", "代购");
						break;
					case 1:
						mIntent2.putExtra("category", "派送");
						break;
					case 2:
						mIntent2.putExtra("category", "其他");
						break;
					}
					startActivity(mIntent2);
				}
			});

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean isForeground = false;

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}

		return isForeground;
	}

	// volley 使用 begin
	public void recordActive(String phone, String password) {
		String httpUrl = GetUrl.Login(phone, password);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(
				httpUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String status = JsonAnlysis.parseJsonStatues(response);
						if (status.equals("1")) {
							// 活跃请求记录失败
							Log.i("Volley", "活跃请求记录失败");
						} else if (status.equals("0")) {
							// 请求成功
							Log.i("Volley", "活跃请求记录成功");
							BangMangApplication.getInstance_2().setHasLogin(true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				return BangMangApplication.getInstance_2().headerParagramMap;
			}
		};
		mRequestQueue.add(mStringRequest);
	}
	// volley 使用 end

}
