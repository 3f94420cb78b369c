/*
 * Shows a location message as a map image with its title as address text. Taps on either are
 * forwarded to the click listener and ignored when none is set.
 */
package com.pelvelio.bangmang.ui.chat.multimessage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.MapMessage;
import com.pelvelio.bangmang.util.CacheUtils;
import com.pelvelio.bangmang.util.image.ImageFetcher;

public class ChatMapMessage extends ChatCommonMessage implements View.OnClickListener{
	private ImageView mapIV;
	private TextView addressTV;
	/**
	 * Holds the same context the base class received and hides the inherited mContext inside this
	 * class.
	 */
	private Context mContext;

	public ChatMapMessage(AbstractMessage msg, Context context,ImageFetcher imageFetcher) {
		super(msg, context,imageFetcher);
		mContext = context;
	}

	protected void initImageFetcher() {
		// Replaces the fetcher passed to the constructor with one of its own, cached under
		// imageCache/, showing the map placeholder while loading and fading images in.
		mImageFetcher = new ImageFetcher(mContext, 140, 67);
		mImageFetcher.setImageCache(CacheUtils.getImageCache(mContext, "imageCache/"));
		mImageFetcher.setLoadingImage(R.drawable.ic_common_def_map);
		mImageFetcher.setImageFadeIn(true);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_map, null);
		mLayoutMessageContainer.addView(view);

		mapIV = (ImageView) view.findViewById(R.id.message_iv_mapimage);
		mapIV.setOnClickListener(this);

		addressTV = (TextView) view.findViewById(R.id.message_tv_address);
		addressTV.setOnClickListener(this);
		// The cast relies on getInstance creating this view only for message_type_map messages.
		addressTV.setText(((MapMessage) mMsg).getTitle());
	}

	@Override
	public void onClick(View v) {
		// Both the image and the address report the same event, since the clicked view is not
		// checked.
		if(listener!=null)
			listener.onMessageViewClicked(this);
	}
	

	@Override
	protected synchronized void onFillMessage() {
		// Sets the title again so that a view filled a second time shows the current message.
		if(mMsg!=null)
			addressTV.setText(((MapMessage)mMsg).getTitle());
	}

	private Drawable getDrawable(int resid) {
		BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), resid));
		return bd;
	}

}
