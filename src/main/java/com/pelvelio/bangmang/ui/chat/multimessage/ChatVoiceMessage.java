/*
 * Renders one voice chat message: it inflates a bubble with separate send-side and receive-side
 * icon and duration label, shows only the side matching the direction, and widens the bubble with
 * the clip length. A Handler dispatches three codes that show, step and hide a loading overlay,
 * and onFillMessage picks the code from the message status. onPlay, onTimer and onStop rewrite the
 * duration label on the active side during playback. The views looked up in onInitViews must exist
 * before onFillMessage, any handler code or any playback callback runs, since all of them touch
 * those views without null checks.
 */
package com.pelvelio.bangmang.ui.chat.multimessage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.VoiceMessage;
import com.pelvelio.bangmang.model.MsgEnum;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.image.ImageFetcher;

/**
 * 语音类信息显示类
 * */
public class ChatVoiceMessage extends ChatCommonMessage implements View.OnClickListener,
		View.OnLongClickListener, SoundPool.OnLoadCompleteListener {

	private static final String UNI_GROUP_CHAT_VOICE = "GROUPCHATVOICE";
	/**
	 * Whole seconds of the clip, truncated from the message's float duration in onFillMessage (3.9
	 * becomes 3); it feeds the label, the bubble width and the cap in onTimer.
	 */
	private long voiceTime = 0;
	/** loading **/
	private FrameLayout mLayoutLoading;
	private ImageView mIvLoading;
	private TextView mHtvLoadingText;
	private AnimationDrawable mAnimation;
	/**
	 * Percentage stepped by updateLoadingProcess; it goes from 0 to 100 in steps of 5 and is reset
	 * to 0 once it reaches 100.
	 */
	private int mProcess;
	/**
	 * Code 0 starts the loading animation, 1 advances the percentage and 2 hides the loading
	 * views; any other code is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startLoadingAnimation();
				break;
			case 1:
				updateLoadingProcess();
				break;
			case 2:
				stopLoadingAnimation();
				break;
			}
		}
	};
	private Context mContext;
	/** 语音文件播放的 **/
	private RelativeLayout voiceRelayOut;
	
	private TextView receiveTV;
	private ImageView receiveIV;
	private ImageView sendIV;
	private TextView sendTV;
	
	/**
	 * Chooses which side's icon and label are shown and written; a value other than RECEIVE or
	 * SEND leaves visibility as the layout defines it and writes no label.
	 */
	private MsgEnum.MSG_DERATION msgDirection;

	public ChatVoiceMessage(AbstractMessage msg, Context context,
			ImageFetcher fetcher,MsgEnum.MSG_DERATION msgDer) {
		super(msg, context, fetcher);
		mContext = context;
		msgDirection = msgDer;
	}

	@Override
	public boolean onLongClick(View v) {

		return false;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onMessageViewClicked(this);
		}
		
	}

	private void startLoadingAnimation() {
		mAnimation = new AnimationDrawable();
		mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_01), 300);
		mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_02), 300);
		mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_03), 300);
		mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_04), 300);
		mAnimation.setOneShot(false);

		mLayoutLoading.setVisibility(View.VISIBLE);
		mIvLoading.setVisibility(View.VISIBLE);
		// The frame animation is set on the loading image only when the sender id equals the app's
		// current chat id; otherwise the overlay is shown without it.
		if (mMsg.getFromId()!=null&&mMsg.getFromId().equals(BangMangApplication.getInstance_2().getChatId())) {
			mIvLoading.setImageDrawable(mAnimation);
		}

		// Start is posted through the handler instead of being called inline, so it runs on a
		// later pass after the drawable has been set.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}
		});
	}

	private void stopLoadingAnimation() {
		// Clearing the reference means a second stop only hides the views.
		if (mAnimation != null) {
			mAnimation.stop();
			mAnimation = null;
		}
		mLayoutLoading.setVisibility(View.GONE);
		mHtvLoadingText.setVisibility(View.GONE);
	}

	private void updateLoadingProcess() {
		// Twenty steps take the text from 5% to 100%, each one rescheduled 1 ms later; the call
		// after 100 resets the count to 0 and sends code 2 to hide the overlay.
		if (mProcess < 100) {
			mProcess += 5;
			mHtvLoadingText.setText(mProcess + "%");
			mHandler.sendEmptyMessageDelayed(1, 1);
		} else {
			mProcess = 0;
			mHandler.sendEmptyMessage(2);
		}
	}


	/**
	 * 根据信息的来源处理rl布局及图标
	 * */
	private void msgView(MsgEnum.MSG_DERATION msgDerationGet){
		switch (msgDerationGet) {
		case RECEIVE:
			sendIV.setVisibility(View.GONE);
			sendTV.setVisibility(View.GONE);		
			receiveTV.setVisibility(View.VISIBLE);
			receiveIV.setVisibility(View.VISIBLE);		
			break;
		case SEND:
			receiveTV.setVisibility(View.GONE);
			receiveIV.setVisibility(View.GONE);
			sendIV.setVisibility(View.VISIBLE);
			sendTV.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_voice, null);
		mLayoutMessageContainer.addView(view);
		voiceRelayOut = (RelativeLayout) view.findViewById(R.id.voice_relayout);
		
		receiveTV = (TextView) view.findViewById(R.id.voice_receive_time_text);
		receiveIV = (ImageView) view.findViewById(R.id.voice_receive_image_icon);
		
		sendIV = (ImageView) view.findViewById(R.id.voice_send_image_icon);
		sendTV = (TextView) view.findViewById(R.id.voice_send_time_text);
		msgView(msgDirection);
		/** loading */
		mLayoutLoading = (FrameLayout) view.findViewById(R.id.message_layout_loading);
		mIvLoading = (ImageView) view.findViewById(R.id.message_iv_loading);
		mHtvLoadingText = (TextView) view.findViewById(R.id.message_loading_text);
		
		voiceRelayOut.setOnClickListener(this);
	}

	@Override
	protected void onFillMessage() {
		mLayoutLoading.setVisibility(View.GONE);
		mHtvLoadingText.setVisibility(View.GONE);
		float duration = ((VoiceMessage)mMsg).getDuration();
		voiceTime = (long) duration;
		if (msgDirection == MsgEnum.MSG_DERATION.RECEIVE) {
			receiveTV.setText(voiceTime+"s");
		} else if (msgDirection == MsgEnum.MSG_DERATION.SEND) {
			sendTV.setText(voiceTime+"s");
		}
		// 宽度按整秒时长计算，上限200dp
		float length = 80 + 120 * voiceTime / 30;
		length = Math.min(length, 200);

		final float scale = mContext.getResources().getDisplayMetrics().density;

		// Converts dp to pixels, rounded to the nearest: 140 dp at density 2.0 gives 280.5, which
		// is cast to 280.
		int width = (int) (length * scale + 0.5f);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voiceRelayOut
				.getLayoutParams();
		params.width = width;
		voiceRelayOut.setLayoutParams(params);
		msgView(msgDirection);
		// Messages still sending show the loading animation; every other status hides the loading
		// views.
		if (mMsg.getStatus() == MsgEnum.MSG_STATE.SENDDING_MESSAGE
				|| mMsg.getStatus() == MsgEnum.MSG_STATE.SENDDING_RESOURCE) {
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(2);
		}
		msgView(msgDirection);
	}

	/**
	 * Each call decodes a fresh bitmap from the resource, so every animation frame is its own
	 * drawable.
	 */
	private Drawable getDrawable(int id) {
		return new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), id));
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

	}

	public void onDestroy() {

	}
	
	
	/**
	 * Resets the active side's label to 1s when playback begins; onTimer then advances it.
	 */
	public void onPlay()
	{
		
		if (msgDirection == MsgEnum.MSG_DERATION.RECEIVE) {
			receiveTV.setText("1s");
		} else if (msgDirection == MsgEnum.MSG_DERATION.SEND) {
			sendTV.setText("1s");
		}
	}
	
	
	/**
	 * Restores the full duration label that onFillMessage wrote.
	 */
	public void onStop()
	{
		
		if (msgDirection == MsgEnum.MSG_DERATION.RECEIVE) {
			receiveTV.setText(voiceTime+"s");
		} else if (msgDirection == MsgEnum.MSG_DERATION.SEND) {
			sendTV.setText(voiceTime+"s");
		}
	}
	
	
	/**
	 * Shows the elapsed seconds clamped to the clip length: with voiceTime 5, a second value of 7
	 * shows 5s.
	 */
	public void onTimer(int second)
	{
		
		if (msgDirection == MsgEnum.MSG_DERATION.RECEIVE) {
			receiveTV.setText((second>voiceTime?voiceTime:second)+"s");
		} else if (msgDirection == MsgEnum.MSG_DERATION.SEND) {
			sendTV.setText((second>voiceTime?voiceTime:second)+"s");
		}
	}
}
