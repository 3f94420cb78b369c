package com.pelvelio.bangmang.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The conversation's list of messages: it keeps the newest message in sight as messages arrive.
 */
public class CommonChatListView extends ListView {

	public CommonChatListView(Context context) {
		this(context, null);
	}

	public CommonChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
		setStackFromBottom(true);
		setDivider(null);
	}
}
