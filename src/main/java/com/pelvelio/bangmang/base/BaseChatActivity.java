/*
 * Base for chat screens. onCreate sets the chat layout, fetches the input method service and turns
 * on the send button of the emoji fragment embedded in that layout. Subclasses then call initViews
 * to look up the list, input bar, refresh layout and the three plus-bar items, and initEvents to
 * route clicks and touches back to this activity. The click, item-click, touch and send callbacks
 * do nothing here and are left for subclasses to override, while emoji picks and backspace edit
 * mEmtMsg directly.
 */
package com.pelvelio.bangmang.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.adapter.ChatAdapter;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.ui.chat.CommonChatListView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面的基类
 */
@SuppressLint("CutPasteId")
public class BaseChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconsFragment.OnEmojiconSendListener {

	protected LinearLayout mainLine;
	protected ImageView backIcon;
	protected TextView textView;
	protected ImageView groupContactIV;
	protected RelativeLayout chatVoiceInputRelay;
	protected RelativeLayout chatTextInputRelay;

	/**
	 * 消息列表 消息输入区 加号扩展栏
	 */
	protected CommonChatListView mLvCommonMsg;
	/**
	 * Target of emoji input and backspace; it stays null until initViews runs.
	 */
	protected EmojiconEditText mEmtMsg;
	protected EmojiconsFragment mEmojisFragment;
	protected ImageView mIvPlusBarVoice;
	protected ImageView mIvEmotion;
	protected ImageView mIvMedia;
	protected FrameLayout mLayoutEmotionMedia;
	protected LinearLayout mLayoutMedia;
	protected TextView mTvPlusBarPic, mTvPlusBarCarema, mTvPlusBarLocation;
	protected ImageView mIvPlusBarPic, mIvPlusBarCarema, mIvPlusBarLocation;
	protected View mLoPlusBarPic, mLoPlusBarCarema, mLoPlusBarLocation, mLoPlusBarVoice;
	protected boolean mIsEmotionMode = false;

	protected InputMethodManager inputMM;
	protected ChatAdapter mAdapter;
	/**
	 * Starts empty; subclasses fill and display it.
	 */
	protected List<AbstractMessage> messages = new ArrayList<AbstractMessage>();

	protected SwipeRefreshLayout mRfLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, because the emoji fragment looked up below is added when this layout
		// inflates.
		setContentView(R.layout.activity_chat_mainlayout);
		inputMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mEmojisFragment = (EmojiconsFragment) getSupportFragmentManager().findFragmentById(R.id.emojicons_fragment);
		// Shows the emoji panel's send button.
		mEmojisFragment.setShowSendButton(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Sets each plus-bar icon to its normal-state drawable; initViews must have found the three
	 * image views first.
	 */
	private void loadImage() {
		mIvPlusBarPic.setImageResource(R.drawable.ic_chat_plusbar_pic_normal);
		mIvPlusBarCarema.setImageResource(R.drawable.ic_chat_plusbar_camera_normal);
		mIvPlusBarLocation.setImageResource(R.drawable.ic_chat_plusbar_location_normal);
	}

	protected void initViews() {
		
		mRfLayout = (SwipeRefreshLayout) findViewById(R.id.srfl_chat);
		// The refresh spinner cycles through these four colors.
		mRfLayout.setColorScheme(	android.R.color.holo_blue_bright, 
			            android.R.color.holo_green_light, 
			            android.R.color.holo_orange_light, 
			            android.R.color.holo_red_light);
		mainLine = (LinearLayout) findViewById(R.id.chat_main_linearlayout);
		backIcon = (ImageView) findViewById(R.id.chat_back_icon);
		textView = (TextView) findViewById(R.id.chat_people_name);
		groupContactIV = (ImageView) findViewById(R.id.chat_group_contact);
		chatVoiceInputRelay = (RelativeLayout) findViewById(R.id.chat_voice_input_relayout);
		chatTextInputRelay = (RelativeLayout) findViewById(R.id.chat_text_input_relayout);
		mLvCommonMsg = (CommonChatListView) findViewById(R.id.lv_chat);
		mIvEmotion = (ImageView) findViewById(R.id.iv_chat_biaoqing);
		mEmtMsg = (EmojiconEditText) findViewById(R.id.et_chat_msg);
		mIvPlusBarVoice = (ImageView) findViewById(R.id.iv_chat_voice);
		mIvMedia = (ImageView) findViewById(R.id.iv_chat_media);

		mLayoutEmotionMedia = (FrameLayout) findViewById(R.id.fl_emotion_media);
		mLayoutMedia = (LinearLayout) findViewById(R.id.ll_chat_plusbar);
		// The three plus-bar entries include the same layout, so their text and icon ids repeat.
		// Each lookup is scoped to its own include container, because an activity-wide search
		// would return the first match every time.
		mLoPlusBarPic = findViewById(R.id.include_chat_plus_pic); 
		mTvPlusBarPic = (TextView) findViewById(R.id.include_chat_plus_pic).findViewById(R.id.tv_chat_plus_description);
		mIvPlusBarPic = (ImageView) mLoPlusBarPic.findViewById(R.id.iv_chat_plus_image);
		mTvPlusBarPic.setText("图片");
		mLoPlusBarCarema = findViewById(R.id.include_chat_plus_camera);
		mTvPlusBarCarema = (TextView) findViewById(R.id.include_chat_plus_camera).findViewById(
				R.id.tv_chat_plus_description);
		mIvPlusBarCarema = (ImageView) mLoPlusBarCarema.findViewById(R.id.iv_chat_plus_image);
		mTvPlusBarCarema.setText("拍照");
		mLoPlusBarLocation = findViewById(R.id.include_chat_plus_location);
		mTvPlusBarLocation = (TextView) findViewById(R.id.include_chat_plus_location).findViewById(
				R.id.tv_chat_plus_description);
		mIvPlusBarLocation = (ImageView) mLoPlusBarLocation.findViewById(R.id.iv_chat_plus_image);
		mTvPlusBarLocation.setText("位置");
		// Runs last because it needs the three icon views found above.
		loadImage();

	}

	/**
	 * Call after initViews; every view used here is found there and would still be null before.
	 */
	protected void initEvents() {
		backIcon.setOnClickListener(this);
		groupContactIV.setOnClickListener(this);
		mainLine.setOnClickListener(this);
		mIvPlusBarVoice.setOnClickListener(this);
		mIvEmotion.setOnClickListener(this);
		mIvMedia.setOnClickListener(this);
		mLoPlusBarPic.setOnClickListener(this);
		mLoPlusBarCarema.setOnClickListener(this);
		mLoPlusBarLocation.setOnClickListener(this);
		// Touch listeners go to the voice bar, message list and text field so subclasses can
		// handle them in onTouch.
		chatVoiceInputRelay.setOnTouchListener(this);
		mLvCommonMsg.setOnTouchListener(this);
		mEmtMsg.setOnTouchListener(this);
		mEmtMsg.setOnClickListener(this);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes from mEmtMsg through the emoji library helper.
		EmojiconsFragment.backspace(mEmtMsg);

	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(mEmtMsg, emojicon);
	}

	@Override
	public void onEmojiconSendClicked() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so each view's own click and scroll
		// handling still runs.
		return false;
	}

}
