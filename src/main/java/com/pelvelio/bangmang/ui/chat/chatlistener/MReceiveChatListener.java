/*
 * Handles incoming XMPP chat messages through Smack. Chats opened by the other side get a
 * MsgProcessListener. That listener keeps only messages from another user to the current chat id,
 * turns each into a stored app message with sender name and avatar, and registers the chat with
 * MChatManager. Open SendMessageActivity handlers for the sender receive the new row id, and the
 * recent-contact entry is marked read only when one of them did.
 */
package com.pelvelio.bangmang.ui.chat.chatlistener;

import android.os.Handler;
import android.util.Log;

import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.FriendsDAO;
import com.pelvelio.bangmang.dao.MessageDAO;
import com.pelvelio.bangmang.dao.RecentContactDao;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.MessageFactory;
import com.pelvelio.bangmang.model.MsgEnum;
import com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager;
import com.pelvelio.bangmang.ui.chat.multimessage.MChatManager;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;

public class MReceiveChatListener implements ChatManagerListener{
	
	MXmppConnectionManager xManager = MXmppConnectionManager.getInstance();
	/**
	 * The DAOs are read from the application's dababases map when the listener is built, so they
	 * must already be registered under these keys by then.
	 */
	MessageDAO messageDAO = (MessageDAO) BangMangApplication.getInstance_2().
			dababases.get(CustomConst.DAO_MESSAGE);
	FriendsDAO friendDao = (FriendsDAO) BangMangApplication.getInstance_2().
			dababases.get(CustomConst.DAO_FRIENDS);
	RecentContactDao recentContactDao = (RecentContactDao)BangMangApplication.getInstance_2()
			.dababases.get(CustomConst.DAO_RECENTCONTACT);
	/** 通知ID*/
	public static int notifyID = 1;
	@Override
	public void chatCreated(Chat chat, boolean isExist) {
		// Smack passes true when the chat was created locally, so only chats started by the other
		// party get this listener.
		if(!isExist){
			chat.addMessageListener(new MsgProcessListener());
		}
	}
		public class MsgProcessListener implements MessageListener{
			@Override
			public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message msg) {
				// 接受到的数据解析
				String fromId = msg.getFrom().split("@")[0];// 聊天用户ID
				String toId = msg.getTo().split("@")[0];
				
				if(msg!=null){
					Log.i("dj","msg.getBody  =="+msg.getBody());
					Log.i("dj","msg.getFrom()  =="+msg.getFrom());
				}
				
				String userId = BangMangApplication.getInstance_2().getChatId();
				// Ids are the part before @. With userId bob, a message from alice to bob is kept,
				// while one that bob sent himself or one addressed to another account is dropped.
				if (!fromId.equals(userId) && toId.equals(userId)) {//只接受别人发来的信息
					AbstractMessage comMsg = MessageFactory.getMesssage(fromId,
							toId, userId, msg.getBody());
					comMsg.setStatus(MsgEnum.MSG_STATE.ARRIVED);
					// 设置扩展字段
					String name = msg.getSubject("message_onwer_name");
					String headerPic = msg.getSubject("message_onwer_header_pic");
					// A saved friend record takes precedence over the message subjects, and its
					// remark name is preferred over its nickname.
					FriendInfo friendInfo = friendDao.queryFriend(fromId, userId);
					if (null != friendInfo) {
						comMsg.setFromHeaderPic(friendInfo.getHeadPic());
						comMsg.setFromNickname(friendInfo.getRemarkName() != null ? friendInfo
								.getRemarkName() : friendInfo.getNickName());
					} else {
						comMsg.setFromNickname(name);
						comMsg.setFromHeaderPic(headerPic);
					}

					// 存入数据库
					long rowid = messageDAO.save(comMsg);
					comMsg.setId(rowid);

					MChatManager.addChat(fromId, chat);

					// Stays false unless an open chat screen is notified below, and is then passed
					// on to the recent-contact update.
					boolean isRead = false;

					// 通知UI更新界面
					List<Handler> handlers = BangMangApplication.getHandlers(fromId);
					if (handlers != null) {
						for (Handler hand : handlers) {
							// Handlers are matched by their class name text; each
							// SendMessageActivity handler is sent the row id, and that marks the
							// message read.
							if (hand.getClass().toString().contains("SendMessageActivity")) {
								handChatActivity(hand, rowid);
								isRead = true;
							}
						}
					}

					// 更新最近联系人信息
					recentContactDao.updateRecentContactByNewMessage(comMsg, userId, comMsg.getFromId(), 
							comMsg.getFromNickname(), comMsg.getFromHeaderPic(), isRead);
				}
			}
		}

		/**
		 * Sends what 0 with the boxed row id as obj, so the handler can load the saved message by
		 * that id.
		 */
		public void handChatActivity(Handler handler, long mMsg) {
			android.os.Message osMsg = new android.os.Message();
			osMsg.what = 0;
			osMsg.obj = mMsg;
			handler.sendMessage(osMsg);
		}
		
}
