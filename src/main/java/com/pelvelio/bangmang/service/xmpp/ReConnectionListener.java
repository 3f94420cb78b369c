/*
 * Reacts to the XMPP connection's lifecycle. Every close, normal or on error, clears the open
 * chats. A close whose message is "stream:error (conflict)" means the account was logged in
 * elsewhere: it toasts, closes the connection, exits the application and ends the process. A
 * failed reconnection toasts the error message.
 */
package com.pelvelio.bangmang.service.xmpp;

import android.content.Context;
import android.os.Handler;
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

	/**
	 * The context is used only to show toasts.
	 */
	public ReConnectionListener(Context c) {
		this.context = c;
	}

	@Override
	public void connectionClosed() {
		MChatManager.clearChats();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// Smack calls this on its own thread; the toast is shown on the main looper.
		// 不重新连接的异常
		if ("stream:error (conflict)".equals(e.getMessage())) {
			toast("账号在别处登录", Toast.LENGTH_SHORT);
			MXmppConnectionManager.getInstance().closeConnection();
			BangMangApplication.getInstance_2().exit();
			// The process ends here, so the clearChats call below runs only for other errors.
			System.exit(0);
		}
		MChatManager.clearChats();
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception e) {
		toast("连接断开..." + e.getMessage(), Toast.LENGTH_LONG);
	}

	@Override
	public void reconnectionSuccessful() {
	}

	private void toast(final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
