/*
 * Base for the view of one chat message; subclasses supply only the content area. Views are built
 * through getInstance, which picks the subclass from the message type string and decides whether
 * the message was sent or received. It then calls init to inflate the matching template, look up
 * the shared widgets and let the subclass add its own through onInitViews. fillContent writes
 * timestamp, status, content, avatar and nickname into those widgets, so it must run after
 * getInstance. Clicks are reported to an optional OnMessageViewClickListener.
 */
package com.pelvelio.bangmang.ui.chat.multimessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.DateFormatUtil;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.MsgEnum;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.image.ImageFetcher;
import com.pelvelio.bangmang.widget.RoundAngleImageView;

/**
 * MessageView基类，实现了MessageView的基本的UI初始化,填充以及监听器的定义，所有的具体MessageView都要实现该类
 * 
 */
public abstract class ChatCommonMessage {
	/**
	 * Overwritten by init; the avatar click handler checks it so that only received messages
	 * report head clicks.
	 */
	private MsgEnum.MSG_DERATION direction = MsgEnum.MSG_DERATION.RECEIVE;// 消息方向
	protected Context mContext;
	protected LayoutInflater mInflater;

	private TextView nameTextView;// 昵称
	private RoundAngleImageView mIvPhotoView;// 用户图像
	private LinearLayout mLayoutRightContainer;// 消息内容部分布局

	protected ImageFetcher mImageFetcher;

	protected View mRootView;// 该条消息对应的MessageView组件
	protected AbstractMessage mMsg;// 该条消息数据对象

	protected int mBackground;// 信息背景图片

	private RelativeLayout mLayoutTimeStampContainer;// 时间显示部分布局
	private TextView mHtvTimeStampTime;// 时间Label

	private LinearLayout mLayoutStatus;// 消息状态
	private ImageView mStatusImageView;// 状态图标

	protected LinearLayout mLayoutMessageContainer;// 消息体部分

	/**
	 * May stay null; every click path checks it first, and subclasses either fall back to their
	 * own action or do nothing.
	 */
	protected OnMessageViewClickListener listener = null;// 消息监听器

	/**
	 * Must be set before fillContent, which reads it when filling the timestamp.
	 */
	protected boolean shouldShowTimeLabel = true;// 是否显示系统时间戳

	/**
	 * @param msg
	 *            消息对象
	 * @param context
	 *            上下文
	 * @param imageFetcher
	 */
	public ChatCommonMessage(AbstractMessage msg, Context context, ImageFetcher imageFetcher) {
		mMsg = msg;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageFetcher = imageFetcher;
	}

	public void setMessageClickListener(OnMessageViewClickListener l) {
		listener = l;
	}

	/**
	 * 获取是否显示时间
	 * 
	 * @return
	 */
	public boolean isShouldShowTimeLabel() {
		return shouldShowTimeLabel;
	}

	/**
	 * 设置是否现实时间
	 * 
	 * @param shouldShowTimeLabel
	 */
	public void setShouldShowTimeLabel(boolean shouldShowTimeLabel) {
		this.shouldShowTimeLabel = shouldShowTimeLabel;
	}

	/**
	 * A message counts as sent only when its fromId equals the current chat id; a null fromId is
	 * treated as received.
	 */
	public static MsgEnum.MSG_DERATION getDirection(AbstractMessage msg) {
		if (msg.getFromId() != null) {
			return msg.getFromId().equals(BangMangApplication.getInstance_2().getChatId()) ? MsgEnum.MSG_DERATION.SEND
					: MsgEnum.MSG_DERATION.RECEIVE;
		} else {
			return MsgEnum.MSG_DERATION.RECEIVE;
		}
	}

	public AbstractMessage getMessage() {
		return mMsg;
	}

	/**
	 * 根据消息类型创建相应的信息View对象，一定要用该方法
	 * 
	 * @param msg
	 *            消息对象
	 * @param context
	 *            上下文
	 * @param imageFetcher
	 * @return
	 */
	public static ChatCommonMessage getInstance(AbstractMessage msg, Context context, ImageFetcher imageFetcher) {
		ChatCommonMessage msgView;

		// 确定消息方向
		final MsgEnum.MSG_DERATION dir = getDirection(msg);
		// Type strings are compared literally; any other type, including null, is shown as a text
		// message.
		if ("message_type_text".equals(msg.getType())) {// 文字消息
			msgView = new ChatTextMessage(msg, context, imageFetcher);
		} else if ("message_type_picture".equals(msg.getType())) {// 图片消息
			msgView = new ChatImageMessage(msg, context, imageFetcher);
		} else if ("message_type_voice".equals(msg.getType())) {// 语音消息
			msgView = new ChatVoiceMessage(msg, context, imageFetcher, dir);
		} else if ("message_type_map".equals(msg.getType())) {// 地图消息
			msgView = new ChatMapMessage(msg, context, imageFetcher);
		} else {// 其他消息暂时用文字消息代替
			msgView = new ChatTextMessage(msg, context, imageFetcher);
		}
		// init runs after the subclass constructor has finished, so onInitViews sees subclass
		// fields set. Calling a constructor directly skips inflation and leaves mRootView null.
		msgView.init(dir);

		return msgView;
	}

	private void init(MsgEnum.MSG_DERATION type) {
		direction = type;
		// The direction picks both the bubble background and the template; initView is reached
		// only when a template was inflated.
		switch (type) {
		case RECEIVE:
			mBackground = R.drawable.chat_from_msg_background_selector;
			mRootView = mInflater.inflate(
					R.layout.message_group_receive_template, null);
			break;
		case SEND:
			mBackground = R.drawable.chat_to_msg_background_selector;
			mRootView = mInflater.inflate(
					R.layout.message_group_send_template, null);
			break;
		}
		if (mRootView != null) {
			initView(mRootView);
		}
	}

	protected void initView(View rootView) {
		// 时间戳部分
		mLayoutTimeStampContainer = (RelativeLayout) rootView
				.findViewById(R.id.message_layout_timecontainer);
		mHtvTimeStampTime = (TextView) rootView
				.findViewById(R.id.message_timestamp_htv_time);

		// 状态部分:发送中，或者失败。默认不显示
		mLayoutStatus = (LinearLayout) rootView
				.findViewById(R.id.message_layout_status);
		// The status icon is looked up only if the template contains it; otherwise it stays null
		// and fillState skips it.
		if (rootView.findViewById(R.id.message_status_view) != null) {
			mStatusImageView = (ImageView) rootView
					.findViewById(R.id.message_status_view);
		}

		// Status starts hidden; fillState shows it for sending or failed messages.
		mLayoutStatus.setVisibility(View.GONE);

		// 内容部分
		mLayoutMessageContainer = (LinearLayout) rootView
				.findViewById(R.id.message_layout_messagecontainer);
		mLayoutMessageContainer.setBackgroundResource(mBackground);

		// 用户信息部分
		mLayoutRightContainer = (LinearLayout) rootView
				.findViewById(R.id.message_layout_rightcontainer);
		mIvPhotoView = (RoundAngleImageView) rootView
				.findViewById(R.id.message_iv_userphoto);
		// 新增加的姓名备注

		nameTextView = (TextView) rootView.findViewById(R.id.name_text);

		// Subclasses add their content into mLayoutMessageContainer here, so the container must
		// already be found and given its background.
		onInitViews();

		mIvPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null
						&& direction == MsgEnum.MSG_DERATION.RECEIVE) {
					listener.onHeadPicClicked(ChatCommonMessage.this);
				}
			}
		});

		mLayoutStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onStatusButtonClicked(ChatCommonMessage.this);
				}
			}
		});
	}

	/*
	 * 每条消息的组成主要分为这么几个部分，时间戳部分，状态部分，消息内容部分（子类实现），用户信息部分,具体每个组件对应的控件如下
	 * message_timestamp_htv_time是时间戳，message_layout_status是状态布局
	 * message_layout_messagecontainer是消息内容,message_layout_rightcontainer是用户信息部分
	 * message_status_view表示消息状态 message_iv_userphoto是用户头像
	 */
	public void fillContent() {
		// Each call rewrites every part from mMsg, so the same view can be filled again after the
		// message changes, for example when its status moves from sending to failed.
		fillTimeStamp();// 填充时间戳
		fillState();// 填充状态
		fillMessage();// 填充内容
		fillPhotoView();
		fillNickName();
	}

	/**
	 * 填充消息内容
	 */
	protected void fillMessage() {
		onFillMessage();
	}

	/**
	 * 时间戳填充
	 */
	protected void fillTimeStamp() {
		if (shouldShowTimeLabel) {// 如果显示系统时间
			mLayoutTimeStampContainer.setVisibility(View.VISIBLE);
			mHtvTimeStampTime.setText(DateFormatUtil.getRefrshTime(mMsg
					.getTimestamp()));
		} else {
			mLayoutTimeStampContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 状态填充，比如失败时显示重发图标
	 */
	public void fillState() {
		if (mMsg.getStatus() == MsgEnum.MSG_STATE.MESSAGE_FAILED
				|| mMsg.getStatus() == MsgEnum.MSG_STATE.SOUCRCE_FAILED) {// 消息发送失败，资源发送失败
			// A spinning animation left from the sending state is cancelled before the resend icon
			// is shown.
			if (mStatusImageView != null) {
				Animation ani = mStatusImageView.getAnimation();
				if (ani != null)
					ani.cancel();
				mStatusImageView.setImageResource(R.drawable.message_resend);
			}
			mLayoutStatus.setVisibility(View.VISIBLE);

		} else if (mMsg.getStatus() == MsgEnum.MSG_STATE.SENDDING_MESSAGE
				|| mMsg.getStatus() == MsgEnum.MSG_STATE.SENDDING_RESOURCE) {
			if (mStatusImageView != null) {
				mStatusImageView.setImageResource(R.drawable.message_sending);
				RotateAnimation animation = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(3000);
				// One turn about the icon centre every 3000 ms, repeated without end because -1 is
				// Animation.INFINITE, until the failed branch cancels it.
				animation.setRepeatCount(-1);
				mStatusImageView.startAnimation(animation);
			}
			mLayoutStatus.setVisibility(View.VISIBLE);
		} else {
			mLayoutStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * 对方头像填充
	 */
	protected void fillPhotoView() {
		mLayoutRightContainer.setVisibility(View.VISIBLE);
		// A null or empty avatar url shows the default picture instead of going through the image
		// fetcher.
		if (mMsg.getFromHeaderPic() != null
				&& !mMsg.getFromHeaderPic().isEmpty()) {// 使用网络头像
			mImageFetcher.loadImage(mMsg.getFromHeaderPic(), mIvPhotoView);
		} else {// 使用默认头像
			mIvPhotoView.setImageResource(R.drawable.default_other);
		}
	}

	/**
	 * 填充好友昵称
	 */
	protected void fillNickName() {
		// A null or empty nickname shows the fallback label.
		nameTextView
				.setText(TextUtils.isEmpty(mMsg.getFromNickname()) ? "未知"
						: mMsg.getFromNickname());

	}

	protected abstract void onInitViews();

	protected abstract void onFillMessage();

	/**
	 * 获取根View
	 * 
	 * @return View
	 */
	public View getRootView() {
		return mRootView;
	}

	public interface OnMessageViewClickListener {
		/**
		 * 单击头像时的消息监听事件
		 * 
		 * @param msgView
		 */
		void onHeadPicClicked(ChatCommonMessage msgView);

		/**
		 * 单击消息状态按钮时候的消息监听事件，比如失败时重新发送的按钮
		 * 
		 * @param msgView
		 */
		void onStatusButtonClicked(ChatCommonMessage msgView);

		/**
		 * 单击消息体时候的消息监听事件
		 * 
		 * @param msgView
		 */
		void onMessageViewClicked(ChatCommonMessage msgView);
	}
}
