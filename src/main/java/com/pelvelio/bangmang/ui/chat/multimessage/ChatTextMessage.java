/*
 * Draws a text message in a chat. It builds a text view into the container from the base message
 * view and fills it with the message text, where every face code found is replaced by a picture
 * span sized from the text. A click on the text is passed on to the message view listener, if one
 * is set.
 */
package com.pelvelio.bangmang.ui.chat.multimessage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.TextMessage;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.image.ImageFetcher;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a text message; the app's faces written as "[zmeN]" are drawn as their pictures.
 */
public class ChatTextMessage extends ChatCommonMessage implements View.OnClickListener {

	/**
	 * Matches a face code such as "[zme12]": the literal "[zme", one or more digits, then "]".
	 */
	private static final Pattern FACE = Pattern.compile("\\[zme\\d+\\]");
	private TextView mTvText;

	public ChatTextMessage(AbstractMessage msg, Context context, ImageFetcher imageFetcher) {
		super(msg, context, imageFetcher);
	}

	@Override
	protected void onInitViews() {
		mTvText = new EmojiconTextView(mContext);
		mTvText.setOnClickListener(this);
		mLayoutMessageContainer.addView(mTvText);
	}

	@Override
	protected void onFillMessage() {
		// A message that is not a TextMessage shows its description instead, and null text becomes
		// empty.
		String text = mMsg instanceof TextMessage ? ((TextMessage) mMsg).getTextContent()
				: mMsg.getMessageDescription();
		// Faces are 1.4 times the text size; for example, 20 px text gives 28 px faces, with the
		// fraction cut off by the int cast.
		mTvText.setText(withFaces(mContext, text == null ? "" : text, (int) (mTvText.getTextSize() * 1.4f)));
	}

	/** The text with each known face code replaced by its picture, size pixels high. */
	private static CharSequence withFaces(Context context, String text, int size) {
		SpannableString spannable = new SpannableString(text);
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			// A code missing from the app's face map stays as plain text.
			Integer resId = BangMangApplication.mEmotions_Id.get(m.group());
			if (resId != null) {
				Drawable face = context.getResources().getDrawable(resId);
				face.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(face), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onMessageViewClicked(this);
		}
	}
}
