/*
 * Callback interface with one method per clickable part of a chat message view, each receiving the
 * view wrapper for that message.
 */
package com.pelvelio.bangmang.ui.chat.chatlistener;

import com.pelvelio.bangmang.ui.chat.multimessage.ChatCommonMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatImageMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatMapMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatTextMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatVoiceMessage;

public interface OnMessageClickListener {
	void onTextMessageClicked(ChatTextMessage message);

	void onPictureMessageClicked(ChatImageMessage message);

	void onVoiceMessageClicked(ChatVoiceMessage message);

	/**
	 * Avatar and failed-status clicks take the base type because every message kind has these
	 * parts.
	 */
	void onHeadPicClicked(ChatCommonMessage message);

	void onFailedMessageClicked(ChatCommonMessage message);

	void onMapMessageClicked(ChatMapMessage message);
}
