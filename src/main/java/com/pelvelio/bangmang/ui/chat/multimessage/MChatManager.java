/*
 * Caches Smack Chat objects by JID in one static map shared by every instance, and wraps a
 * ChatManager for creating new chats. addChat keeps the first chat stored for a JID.
 * createChat(jid, listener) returns the cached chat, or else creates, caches and returns one; it
 * yields null when no manager was given.
 */
package com.pelvelio.bangmang.ui.chat.multimessage;

import java.util.Map;
import java.util.TreeMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;

/**
 * xmpp聊天会话管理类
 */
public class MChatManager {
	private ChatManager chatManager;

	private static Map<String, Chat> mJIDChats = new TreeMap<String, Chat>();

	public MChatManager(ChatManager chatMgr) {
		this.chatManager = chatMgr;
	}

	public static void clearChats() {
		mJIDChats.clear();
	}

	public static void addChat(String jid, Chat chat) {
		if (!mJIDChats.containsKey(jid)) {
			mJIDChats.put(jid, chat);
		}
	}

	public static Chat getChat(String jid) {
		return mJIDChats.containsKey(jid) ? mJIDChats.get(jid) : null;
	}

	public static void removeChat(String jid) {
		mJIDChats.remove(jid);
	}

	public Chat createChat(String threadId, String jid, MessageListener listener) {

		// Reuses the manager's chat for an existing thread id; otherwise it creates one, using the
		// JID as the thread id when none is given. This overload never reads or fills the static
		// cache.
		return (threadId != null && chatManager.getThreadChat(threadId) != null) ? chatManager
				.getThreadChat(threadId) : chatManager.createChat(jid,
				threadId != null ? threadId : jid, listener);

	}

	public Chat createChat(String jid, MessageListener listener) {

		Chat chat = null;
		if (mJIDChats.get(jid) == null) {
			if (chatManager == null) {
				chat = null;
			} else {
				chat = chatManager.createChat(jid, listener);

				mJIDChats.put(jid, chat);
			}
		} else {
			chat = mJIDChats.get(jid);
		}

		return chat;
	}

}
