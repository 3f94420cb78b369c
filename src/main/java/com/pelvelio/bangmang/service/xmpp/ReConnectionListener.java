package com.pelvelio.bangmang.service.xmpp;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.pelvelio.bangmang.ui.chat.multimessage.MChatManager;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import org.jivesoftware.smack.ConnectionListener;

/**
 * 连接监听
 *
 */
public class ReConnectionListener implements ConnectionListener {
	
	private Context context;

	public ReConnectionListener(Context c) {
		this.context = c;
	}

	@Override
	public void connectionClosed() {
		MChatManager.clearChats();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// Smack calls this on its own thread, which has no Looper, and Toast needs one.
		// Looper.loop() then blocks this thread for good. Calling prepare() again on the same
		// thread throws.
		Looper.prepare();
		// 不重新连接的异常
		if ("stream:error (conflict)".equals(e.getMessage())) {
			Toast.makeText(this.context, "账号在别处登录", Toast.LENGTH_SHORT).show();
			MXmppConnectionManager.getInstance().closeConnection();
			BangMangApplication.getInstance_2().exit();
			System.exit(0);
		}
		MChatManager.clearChats();
		Looper.loop();
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Looper.prepare();
		Toast.makeText(this.context, "连接断开..." + e.getMessage(), Toast.LENGTH_LONG).show();
		Looper.loop();
	}

	@Override
	public void reconnectionSuccessful() {
		Looper.prepare();
		Looper.loop();
	}
}
