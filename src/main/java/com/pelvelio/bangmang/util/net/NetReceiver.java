/*
 * Watches connectivity-change broadcasts and acts only when the connected state differs from the
 * last one seen. On reconnect it starts a silent re-login with the phone and password saved in
 * preferences; on disconnect it shows a toast. Either way it then calls an optional listener. The
 * last state is held in a static field, so every instance of the receiver shares it. The re-login
 * builds a GET URL from the credentials and queues it on the shared Volley queue with the
 * application-wide headers. A status of "0" saves the returned user, reloads it into the
 * application object and fetches the head picture.
 */
package com.pelvelio.bangmang.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.image.ImageTools;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态改变广播
 * 
 */
public class NetReceiver extends BroadcastReceiver {
	/**
	 * Starts false, so the first broadcast that reports a connection counts as a change and
	 * triggers auto-login, while a first broadcast that reports no connection is dropped as a
	 * repeat.
	 */
	private  static boolean preConnectionStatus=false;//上一次的网络连接状态
	/**
	 * Per-instance and null by default, so only broadcasts handled by the instance that received
	 * setNetworkChangedListener reach a callback.
	 */
	private  NetworkChangedListener listener=null;
	public void setNetworkChangedListener(NetworkChangedListener _listener){
		this.listener=_listener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored and leaves preConnectionStatus unchanged.
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			boolean isConnected = NetUtil.isNetworkConnected(context);//当前网络连接状态
			// Two "connected" broadcasts in a row run auto-login and the listener only once, on
			// the first.
			if(preConnectionStatus!=isConnected){//处理不断重复通知
				System.out.println("网络状态："+isConnected);
				System.out.println("wifi状态："+NetUtil.isWifiConnected(context));
				System.out.println("移动网络状态："+NetUtil.isMobileConnected(context));
				System.out.println("网络连接类型："+NetUtil.getConnectedType(context));
				Log.i("Volley", "网络连接类型："+NetUtil.getConnectedType(context));
				if(isConnected){
					autoLogin(context);//自动登录
				}else{
					Toast.makeText(context, "已经断开网络", Toast.LENGTH_LONG).show();
				}
				
				// autoLogin has only queued the request by this point, so the listener runs before
				// the login result is known.
				if(listener!=null){
					listener.onNetworkChanged(isConnected);
				}
			}
			// Written on every connectivity broadcast, including repeats, so the next comparison
			// always uses the newest state.
			preConnectionStatus=isConnected;
		}
	}
	
	/** 处理网络状态改变事件 */
	public  interface NetworkChangedListener{
		/** 当网络状态改变时回调该方法 */
		 void onNetworkChanged(boolean isNetworkAvailable);
	}

	
	
	/**
	 * 自动登录
	 */
	public void autoLogin(Context mContext) {
			//读取保存的 登录密码、手机号码
			String password = UserSharePreference.LoadePassword(mContext);
			String phone = UserSharePreference.LoadeUserPhone(mContext);

			// Missing keys load as "", so after a logout or clearData no request is sent.
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
				volleyGet_login(phone,password,mContext);
			}
	}
	
	public void volleyGet_login(String phone,String password,final Context mContext){
		// The credentials travel inside the URL because the three-argument StringRequest
		// constructor sends a GET.
		String url = GetUrl.Login(phone, password);
        
        	Log.i("TAGG","==phone=="+phone);
         RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();    
  
         // 生成 StringRequest 请求 参数分别为请求url，成功回调和失败回调  
         StringRequest mStringRequest = new StringRequest(url,  
                 new Response.Listener<String>() {  
                     @Override  
                     public void onResponse(String response) {  
                    	// 登录返回正确的数据才保存密码
                 		Log.i("HttpResponse", "==登录返回值==" + response);

                 		// Only "0" takes the success path below; "1" and any other value change
                 		// nothing.
                 		String result = JsonAnlysis.parseJsonStatues(response);
                 		JsonAnlysis.parseJsonDesc(response);
                 		// The user object is parsed for every response, before the status is
                 		// checked.
                 		UserInfo userInfo = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(response));

                 		if (result.equals("1")) {
             			} else if (result.equals("0")) {
                 			
                 			// Marks the session as logged in and stamps the time in milliseconds.
                 			BangMangApplication.getInstance_2().setHasLogin(true);
                 			BangMangApplication.getInstance_2().setLoginTime(System.currentTimeMillis());
             				Log.i("TAGG", "登录成功");
             				// Saving before loading makes the application fields match what is on
             				// disk, including the chatId trimmed at '@'.
             				UserSharePreference.SaveSharePreference(mContext,userInfo);
             				UserSharePreference
									.LoadeSharePreference(mContext);//读取

             				// 获取个人头像
             				if (!TextUtils.isEmpty(userInfo.getHeadPic())) {
             					// Skipped when the head picture path is empty.
             					ImageTools.saveUserHead(userInfo.getHeadPic(), userInfo.getUserid());
             				}


             				UserSharePreference
							.LoadeSharePreference(mContext);//读取
             			}
                     }  
                 },  
                 new Response.ErrorListener() {  
                     // Failures are ignored, and no retry is made until the next connected
                     // transition.
                     @Override  
                     public void onErrorResponse(VolleyError error) {
                    	 
                     }  
                 }  
         ) {  
             /** 
              * 重写getHeaders() 在 headers 添加请求头。 
              * */ 
             @Override  
             public Map<String, String> getHeaders() throws AuthFailureError {  
                 Map<String, String> map = new HashMap<String, String>();  
                 // The headers come from the application's shared map, so every request built this
                 // way sends the same headers.
                 return BangMangApplication.getInstance_2().headerParagramMap;  
             }  
         };  
         //将mStringRequest添加到请求队列
         mRequestQueue.add(mStringRequest);
	}
}
