/*
 * Lazily created singleton that connects the app user to the chat server and logs them in.
 * xmppConnect asks the connection manager to connect asynchronously, and the result comes back as
 * messages on handler. A successful connect leads to xmppLogin, which runs the callback at once if
 * already authenticated, otherwise starts loginRunnable on a new thread. mCallback is shared
 * state: each xmppLogin or xmppConnect call replaces it and destroy clears it. Both entry points
 * do nothing while the application reports no login.
 */
package com.pelvelio.bangmang.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.welcom.LoginActivity;

public class XMPPLoginManager {
private final static String TAG = "LoginLogic";
    
    private static XMPPLoginManager instance = null; 
    private Context context;
    private MXmppConnectionManager xmppManager;
    private Callback mCallback;

    private int reConnectTimes = 0;
    private boolean isReconnecting = false;
    
    /**
     * Synchronized so that concurrent first calls cannot build two instances; the application
     * object serves as the context.
     */
    public static synchronized XMPPLoginManager getInstance() {
        if (instance == null) {
            instance = new XMPPLoginManager(BangMangApplication.getInstance_2());
        }
        return instance;
    }
    private XMPPLoginManager(Context context) {
        this.context = context;
        if (xmppManager == null) {
            xmppManager = MXmppConnectionManager.getInstance(); 
        }
    }
    public boolean isConnected() {
        if (xmppManager == null) {
            return false;
        }
        return xmppManager.isConnected();
    }
    public boolean isLogin() {
        if (xmppManager == null) {
            return false;
        }
        return xmppManager.isLogin();
    }
    
    /**
     * The callback is stored before the branch. On the already-authenticated path it runs on the
     * caller's thread; otherwise it runs later on the worker thread.
     */
    public void xmppLogin(Callback callback) {
        if(!BangMangApplication.getInstance_2().isHasLogin()) {
            return;
        }
        mCallback = callback;
        if(isLogin()) { // 已认证
            if (mCallback != null) {
                mCallback.doAfterLogined();
            }
        } else {
            new Thread(loginRunnable).start(); // 认证
        }
    }
    
    public void xmppConnect(Callback callback) {
        if(!BangMangApplication.getInstance_2().isHasLogin()) {
            return;
        }
        mCallback = callback;
        // isReconnecting blocks a second connect while the retry chain in handler is still
        // running.
        if(!MXmppConnectionManager.getInstance().isConnected() && !isReconnecting) {
            xmppManager.connectAsync(handler);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first called getInstance, so
     * messages are handled on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                xmppLogin(mCallback);
                isReconnecting = false;
                reConnectTimes = 0;
            } else if (msg.what == 500) {
                if (msg.arg1 == -100) {
                    // Example: the counter starts at 0, and the first three -100 results raise it
                    // to 1, 2 and 3, each trying again. The fourth sees 3, gives up and resets, so
                    // there are four attempts in all.
                    if (reConnectTimes < 3) {
                        reConnectTimes++;
                        isReconnecting = true;
                        xmppManager.connectAsync(handler);
                    } else {
                        reConnectTimes = 0;
                        isReconnecting = false;
                        Log.w(TAG, "Failed to connect tigase after 3 times retry.");
                    }
                } else if (msg.arg1 == 1) {
                    isReconnecting = false;
                    reConnectTimes = 0;
                    xmppLogin(mCallback);
                }
            } else if (msg.what == 1) {
                Log.w(TAG, "Failed to connect tigase after 3 times retry.");
            } else if (msg.what == 2) {
                Log.i(TAG, "Succeed to reconnect tigase.");
            }
        };
    };
    
    private Runnable loginRunnable = new Runnable() {
        public void run() {
            String _userId = BangMangApplication.getInstance_2().getChatId();
            String _pwd = BangMangApplication.getInstance_2().getPassword();           
            // If either value is empty, it returns without calling the callback.
            if(TextUtils.isEmpty(_userId) || TextUtils.isEmpty(_pwd)) {
                Log.i(TAG, "User did not login. ID or PWD is empty.");
                return;
            }
                        
            try {
                int result = xmppManager.xmppLogin(_userId, _pwd, context, handler);
                // 2 = login succeeded
                if (result == 2) {
                    xmppManager.setPresence(0);
                    if (mCallback != null) {
                        mCallback.doAfterLogined();
                    }
                } else {
                    Log.i(TAG, "Xmpp login failed. Error code = " + result);
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "XMPP Login failed. IllegalStateException: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "XMPP Login failed. Exception: " + e.getMessage());
            }
        }
    };
    
    public void gotoLogin() {
        BangMangApplication.getInstance_2().disConnection();
        // 跳转动作
        Intent intent = new Intent(context, LoginActivity.class);
        // The extra "from" = 1 tells LoginActivity where it was started from; the app exits right
        // after the start request.
        intent.putExtra("from", 1);
        context.startActivity(intent);
        BangMangApplication.getInstance_2().exit();
    }
    
    /**
     * Only drops the callback; the connection and the singleton stay alive.
     */
    public void destroy() {
        mCallback = null;
    }
    public interface Callback {
        public void doAfterLogined();
    }
}
