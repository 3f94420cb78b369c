/*
 * Shows a picture message as its thumbnail inside the common chat bubble. With no click listener
 * set, tapping the thumbnail opens ShowBigImageActivity on the picture url; with a listener, the
 * tap is forwarded instead.
 */
package com.pelvelio.bangmang.ui.chat.multimessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.PictureMessage;
import com.pelvelio.bangmang.util.image.ImageFetcher;
import com.pelvelio.bangmang.widget.ShowBigImageActivity;

import java.util.ArrayList;

public class ChatImageMessage extends ChatCommonMessage implements
		View.OnClickListener, View.OnLongClickListener {
	private ImageView mIvImage;

	public ChatImageMessage(AbstractMessage msg, Context context,
			ImageFetcher imageFetcher) {
		super(msg, context, imageFetcher);
	}

	@Override
	public boolean onLongClick(View v) {

		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_image, null);
		mLayoutMessageContainer.addView(view);

		mIvImage = (ImageView) view.findViewById(R.id.message_iv_msgimage);
		mIvImage.setOnClickListener(this);
		mIvImage.setOnLongClickListener(this);

	}

	@Override
	protected synchronized void onFillMessage() {

		// 把缩略图在View上绘制
		Bitmap mBitmap = ((PictureMessage) mMsg).getThumbnail();
		if (mBitmap == null) {
			mIvImage.setImageResource(R.drawable.photo);
		} else {
			mIvImage.setImageBitmap(mBitmap);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_iv_msgimage:
			// The viewer gets a one-item list at position 0 marked as not local; if the url is
			// empty, nothing is opened.
			if (listener == null) {
				Intent intent = new Intent(mContext,ShowBigImageActivity.class);
				int curPosition = 0;
				ArrayList<String> imgs = new ArrayList<String>();
				PictureMessage msg = (PictureMessage) mMsg;
				if(!TextUtils.isEmpty(msg.getUrl())){
					imgs.add(msg.getUrl());
					intent.putStringArrayListExtra("imgs", imgs);
					intent.putExtra("position", curPosition);
					intent.putExtra("isLocal", false);
					intent.putExtra("localPath", "");
					mContext.startActivity(intent);
				}
				
			} else {
				listener.onMessageViewClicked(this);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Decodes the resource into a new bitmap on every call.
	 */
	private Drawable getDrawable(int resid) {
		BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), resid));
		return bd;
	}
}
