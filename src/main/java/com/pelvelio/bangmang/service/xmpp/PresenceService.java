/*
 * Android service that, on each start, fetches the shared XMPP connection and registers a listener
 * for Presence packets on it. The connection and listener are kept in fields so that a later start
 * can swap the listener and onDestroy can detach it. onBind returns null, so the service can be
 * started but not bound. The listener logs each presence's XML, sender and recipient, then
 * branches on its presence type.
 */
package com.pelvelio.bangmang.service.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Type;

/**
 * 监听Presence包的服务
 * 
 */
public class PresenceService extends Service{
		/**
		 * Kept after a start so onDestroy can remove the listener from the same connection.
		 */
		private XMPPConnection connection;
		/**
		 * The listener currently registered on the connection, or null when none is.
		 */
		private PacketListener packetListener;

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();
		}

		@Override
		public void onDestroy() {
			// Both must be set; if no start reached an authenticated connection, the listener is
			// null and nothing is removed.
			if (this.connection != null && this.packetListener != null) {
				this.connection.removePacketListener(this.packetListener);
				this.packetListener = null;
			}
			super.onDestroy();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			try {
				// On failure the exception is only printed and the field keeps its earlier value,
				// null on a first start.
				this.connection = MXmppConnectionManager.getInstance().getConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("PresenceService", "PresenceService-----" + (this.connection == null));
			// The listener is registered only on a live, authenticated connection. Otherwise this
			// start does nothing. Each qualifying start replaces the listener added by an earlier
			// start.
			if (this.connection != null && this.connection.isConnected() && this.connection.isAuthenticated()) {
				// Cuts the logged-in JID at its last '@'; for "u1@server/res" this gives "u1". The
				// JID must contain '@', or substring gets -1 and throws.
				String loginuser = this.connection.getUser().substring(0,
						this.connection.getUser().lastIndexOf("@"));
				Log.i("loginInfo", loginuser);
				// An AndFilter around one filter passes exactly what that filter passes: Presence
				// packets only.
				PacketFilter filter = new AndFilter(new PacketTypeFilter(Presence.class));
				// 定义一个包监听
				PacketListener pl = new PacketListener() {

					@Override
					public void processPacket(Packet packet) {
						Log.i("processPacket", "PresenceService------" + packet.toXML());
						// The filter already admits only Presence, so this check always holds here
						// and just guards the cast.
						if (packet instanceof Presence) {
							Log.i("packet", packet.toXML());
							Presence presence = (Presence) packet;
							String from = presence.getFrom();// 发送方
							Log.i("from", from);
							String to = presence.getTo();// 接收方
							Log.i("to", to);
							// 好友申请
							if (presence.getType().equals(Type.subscribe)) {

							} else if (presence.getType().equals(Type.subscribed)) {
								
							} else if (presence.getType().equals(Type.unsubscribe)) {

							} else if (presence.getType().equals(Type.unsubscribed)) {

							} else if (presence.getType().equals(Type.unavailable)) {
								// 下线

							} else if (presence.getType().equals(Type.available)) {
								// 上线

							}
						}
					}
				};
				// 注册一个包监听
				if (this.packetListener != null) {
					this.connection.removePacketListener(this.packetListener);
				}
				this.packetListener = pl;
				this.connection.addPacketListener(pl, filter);
			}
			return super.onStartCommand(intent, flags, startId);
		}

	}
