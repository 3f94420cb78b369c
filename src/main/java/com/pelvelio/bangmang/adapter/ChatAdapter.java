/*
 * Backs a chat list. Each getView wraps the message at that position in a fresh ChatCommonMessage
 * from its getInstance factory, passing a shared image fetcher, then decides whether it shows a
 * time label, fills it and returns its root view. The adapter registers itself as each row's click
 * listener and forwards clicks to one optional OnMessageClickListener, narrowed by message kind or
 * failure state. The message list is stored as given, so changes to it appear after a notify call.
 */
package com.pelvelio.bangmang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.MsgEnum;
import com.pelvelio.bangmang.ui.chat.chatlistener.OnMessageClickListener;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatCommonMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatImageMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatMapMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatTextMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatVoiceMessage;
import com.pelvelio.bangmang.util.CacheUtils;
import com.pelvelio.bangmang.util.image.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter implements
        ChatCommonMessage.OnMessageViewClickListener {

    private Context context;
    private ImageFetcher mImageFetcher;
    private List<AbstractMessage> messages;

    /**
     * Keeps the caller's list itself, not a copy, so getCount and getItem always read its current
     * contents.
     */
    public ChatAdapter(Context cont, List<AbstractMessage> messages) {
        this.context = cont;
        this.messages = messages;
        initImageFetcher();
    }

    /**
     * getView appends every ChatCommonMessage it builds here, in creation order; an earlier entry
     * for the same message is dropped when a new one is built.
     */
    private List<ChatCommonMessage> chatMessages = new ArrayList<>();

    public List<ChatCommonMessage> getChatMessages() {
        return chatMessages;
    }

    /**
     * Null until set; while null, all three click callbacks do nothing.
     */
    private OnMessageClickListener onMessageClickListener = null;

    public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    class ViewHolder {
        public TextView chat_content;
        public ImageView chat_icon;
        public TextView chat_lastTime;
        public TextView chat_name;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        AbstractMessage msgs = messages.get(position);
        return msgs;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Thumbnails are requested at 80 by 80, cached under "imageCache/", and show the default
     * person icon while loading.
     */
    protected void initImageFetcher() {
        mImageFetcher = new ImageFetcher(context, 80, 80);
        mImageFetcher.setImageCache(CacheUtils.getImageCache(context, "imageCache/"));
        mImageFetcher.setLoadingImage(R.drawable.default_person_icon);
        mImageFetcher.setImageFadeIn(true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; a new message view object is built on every call.
        AbstractMessage msg = (AbstractMessage) getItem(position);
        ChatCommonMessage commonMessage = ChatCommonMessage.getInstance(msg, context, mImageFetcher);
        // The time label shows on the first row and whenever the gap to the previous message
        // exceeds 2*60*1000 = 120,000. For example, timestamps 1,000,000 and 1,150,000 differ by
        // 150,000, so the label shows, while a gap of 60,000 hides it.
        if (position > 0) {
            AbstractMessage preMsg = (AbstractMessage) getItem(position - 1);
            commonMessage.setShouldShowTimeLabel((msg.getTimestamp() - preMsg.getTimestamp()) > 2 * 60 * 1000);
        } else {
            commonMessage.setShouldShowTimeLabel(true);
        }
        commonMessage.setMessageClickListener(this);
        commonMessage.fillContent();
        View view=commonMessage.getRootView();
        // Walks backwards so a removal does not shift entries still to be visited. Matching is by
        // identity, so only older wrappers of this same message object are dropped before the new
        // one is appended.
        for (int i = chatMessages.size() - 1; i >= 0; i--) {
            if (chatMessages.get(i).getMessage() == msg) {
                chatMessages.remove(i);
            }
        }
        chatMessages.add(commonMessage);
        return view;
    }

    /**
     * Always triggers a redraw, and if the given message is still in the list the data set is also
     * marked invalid; a null message gets only the redraw.
     */
    public void refreshForMessage(AbstractMessage message) {
        notifyDataSetChanged();
        if (message != null && messages.contains(message)) {
            notifyDataSetInvalidated();
        }
    }

    @Override
    public void onStatusButtonClicked(ChatCommonMessage message) {
        // Only messages whose status is SOUCRCE_FAILED or MESSAGE_FAILED reach the listener; other
        // status-button clicks are ignored.
        if (onMessageClickListener != null) {
            AbstractMessage msg = message.getMessage();
            if (msg.getStatus() == MsgEnum.MSG_STATE.SOUCRCE_FAILED || msg.getStatus() == MsgEnum.MSG_STATE.MESSAGE_FAILED)
            	onMessageClickListener.onFailedMessageClicked(message);
        }
    }

    @Override
    public void onMessageViewClicked(ChatCommonMessage message) {
        if (onMessageClickListener != null) {
            // Dispatches on the wrapper's runtime type, checked in this order; a wrapper of none
            // of these four types is not forwarded.
            if (message instanceof ChatImageMessage)
                onMessageClickListener.onPictureMessageClicked((ChatImageMessage) message);
            else if (message instanceof ChatVoiceMessage)
                onMessageClickListener.onVoiceMessageClicked((ChatVoiceMessage) message);
            else if (message instanceof ChatMapMessage)
                onMessageClickListener.onMapMessageClicked((ChatMapMessage) message);
            else if (message instanceof ChatTextMessage)
                onMessageClickListener.onTextMessageClicked((ChatTextMessage) message);
        }
    }

    @Override
    public void onHeadPicClicked(ChatCommonMessage message) {
        if (onMessageClickListener != null) {
            onMessageClickListener.onHeadPicClicked(message);
        }
    }

}
