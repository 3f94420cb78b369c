package com.pelvelio.bangmang.service.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.MessageFactory;
import com.pelvelio.bangmang.ui.chat.chatlistener.MReceiveChatListener;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Owns the one XMPP connection of the app: connects, logs in with the user's chat id, hands
 * incoming chats to MReceiveChatListener, watches the connection with ReConnectionListener,
 * starts PresenceService and sends messages that waited offline to OfflineMsgReceiver.
 * The server's host, port and domain are the system properties xmpp.host, xmpp.port and
 * xmpp.domain (127.0.0.1, 5222 and localhost when unset).
 */
public class MXmppConnectionManager {

	private static final String TAG = "MXmppConnectionManager";
	public static final String DOMAIN = System.getProperty("xmpp.domain", "localhost");
	private static final String HOST = System.getProperty("xmpp.host", "127.0.0.1");
	private static final int PORT = Integer.parseInt(System.getProperty("xmpp.port", "5222"));
	private static final String RESOURCE = "Android";

	/** What connectAsync tells its handler. */
	public static final int CONNECTED = 200, FAILED = 500, NETWORK_ERROR = -100, LOGIN_REFUSED = 401;

	private static MXmppConnectionManager instance;
	private XMPPConnection connection;
	private MReceiveChatListener chatListener;

	public static synchronized MXmppConnectionManager getInstance() {
		if (instance == null) {
			instance = new MXmppConnectionManager();
		}
		return instance;
	}

	/** Ends the session: the one instance stays, its chat listener and connection go. */
	public static synchronized void destroy() {
		if (instance != null) {
			instance.stopChatListener();
			instance.closeConnection();
		}
	}

	public synchronized XMPPConnection getConnection() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT, DOMAIN);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setReconnectionAllowed(true);
			config.setRosterLoadedAtLogin(false);
			connection = new XMPPConnection(config);
		}
		return connection;
	}

	public ChatManager getChatManager() {
		return getConnection().getChatManager();
	}

	public MReceiveChatListener getChatMListener() {
		return chatListener;
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	public boolean isLogin() {
		return isConnected() && connection.isAuthenticated();
	}

	private static void send(Handler handler, int what, int arg1) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, arg1, 0));
		}
	}

	private synchronized boolean connect(Handler handler) {
		try {
			if (!isConnected()) {
				// Connected again, a dropped connection would replay its old login: a new one takes its place.
				closeConnection();
				getConnection().connect();
				connection.addConnectionListener(new ReConnectionListener(BangMangApplication.getInstance_2()));
				connection.addPacketListener(new OfflineMessageListener(BangMangApplication.getInstance_2()),
						new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
			}
			return true;
		} catch (XMPPException e) {
			Log.e(TAG, "Failed to connect " + HOST + ":" + PORT + ": " + e.getMessage());
			send(handler, FAILED, NETWORK_ERROR);
			return false;
		}
	}

	/** Connects on a thread of its own; the handler hears 200, or 500 with arg1 -100. */
	public void connectAsync(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (connect(handler)) {
					send(handler, CONNECTED, 0);
				}
			}
		}).start();
	}

	/** Logs in, connecting first when needed: 2 once logged in, 1 when refused, 0 without a connection. */
	public synchronized int xmppLogin(String user, String password, Context context, Handler handler) {
		if (!connect(handler)) {
			return 0;
		}
		if (!connection.isAuthenticated()) {
			chatListener = new MReceiveChatListener();
			connection.getChatManager().addChatListener(chatListener);
			try {
				connection.login(user, password, RESOURCE);
			} catch (XMPPException e) {
				Log.e(TAG, "XMPP login refused for " + user + ": " + e.getMessage());
				stopChatListener();
				send(handler, FAILED, LOGIN_REFUSED);
				return 1;
			}
			context.startService(new Intent(context, PresenceService.class));
		}
		return 2;
	}

	/** 0 online, 1 free to chat, 2 away, 3 away for long, 4 busy, anything else offline. */
	public void setPresence(int state) {
		if (!isConnected()) {
			return;
		}
		Presence presence;
		switch (state) {
		case 0:
			presence = new Presence(Presence.Type.available);
			break;
		case 1:
			presence = new Presence(Presence.Type.available, null, 0, Presence.Mode.chat);
			break;
		case 2:
			presence = new Presence(Presence.Type.available, null, 0, Presence.Mode.away);
			break;
		case 3:
			presence = new Presence(Presence.Type.available, null, 0, Presence.Mode.xa);
			break;
		case 4:
			presence = new Presence(Presence.Type.available, null, 0, Presence.Mode.dnd);
			break;
		default:
			presence = new Presence(Presence.Type.unavailable);
			break;
		}
		connection.sendPacket(presence);
	}

	public void stopChatListener() {
		if (connection != null && chatListener != null) {
			connection.getChatManager().removeChatListener(chatListener);
		}
		chatListener = null;
	}

	public synchronized void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * A message the server kept while the user was offline carries a delay stamp; such a message
	 * goes to OfflineMsgReceiver, which notifies the user of it.
	 */
	private static class OfflineMessageListener implements PacketListener {
		private final Context context;

		OfflineMessageListener(Context context) {
			this.context = context.getApplicationContext();
		}

		@Override
		public void processPacket(Packet packet) {
			org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
			if (msg.getBody() == null || (msg.getExtension("delay", "urn:xmpp:delay") == null
					&& msg.getExtension("x", "jabber:x:delay") == null)) {
				return;
			}
			AbstractMessage message = MessageFactory.getMesssage(msg.getFrom(), msg.getTo(), msg.getTo(), msg.getBody());
			message.setFromNickname(msg.getSubject(AbstractMessage.MESSAGE_OWNER_NAME));
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", message);
			context.sendBroadcast(new Intent(context, OfflineMsgReceiver.class).putExtra("user", bundle));
		}
	}
}
