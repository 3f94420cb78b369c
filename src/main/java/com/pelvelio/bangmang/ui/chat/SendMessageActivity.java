/*
 * Runs a one-to-one chat screen over XMPP with the friend passed in the "friendInfo" extra: it
 * shows stored history, receives new messages and sends text, voice, location and picture
 * messages. Each outgoing message takes the same path: setupBaseInformation stamps sender and
 * time, addMessageToDatabase saves the row and appends it to the shared messages list, and
 * sendChatMessage pushes it through the Smack Chat and records the final status. Pictures first
 * pass through a single-thread pool that scales, saves and uploads them, and are sent only once
 * the server returns a URL. Status changes go through updateMessageStatus or refreshAdapter, which
 * post adapter updates to the UI thread and persist the row, so background threads can call them.
 */
package com.pelvelio.bangmang.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.main.lib.util.FileHelper;
import com.android.main.lib.util.UploadFileManager;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.adapter.ChatAdapter;
import com.pelvelio.bangmang.base.BaseChatActivity;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.MessageDAO;
import com.pelvelio.bangmang.dao.RecentContactDao;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.logic.XMPPLoginManager;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.MapMessage;
import com.pelvelio.bangmang.model.Message.MessageFactory;
import com.pelvelio.bangmang.model.Message.PictureMessage;
import com.pelvelio.bangmang.model.Message.VoiceMessage;
import com.pelvelio.bangmang.model.MsgEnum.MSG_STATE;
import com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager;
import com.pelvelio.bangmang.ui.chat.chatlistener.MReceiveChatListener;
import com.pelvelio.bangmang.ui.chat.chatlistener.OnMessageClickListener;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatCommonMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatImageMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatMapMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatTextMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.ChatVoiceMessage;
import com.pelvelio.bangmang.ui.chat.multimessage.MChatManager;
import com.pelvelio.bangmang.ui.issue.GetLocation;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.util.IOUtil;
import com.pelvelio.bangmang.util.TypeConverter;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.image.ImageTools;
import com.pelvelio.bangmang.util.local_image.ImgFileListActivity;
import com.pelvelio.bangmang.util.string.Base64Util;
import com.pelvelio.bangmang.util.voice.IVoiceManager;
import com.pelvelio.bangmang.util.voice.VoicePlayer;
import com.pelvelio.bangmang.widget.ShowBigImageActivity;
import com.pelvelio.bangmang.widget.record.AudioRecorder;
import com.pelvelio.bangmang.widget.record.RecordButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import junit.framework.Assert;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * chat 主页面
 */
@SuppressLint("CutPasteId")
public class SendMessageActivity extends BaseChatActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnTouchListener, OnMessageClickListener {
	private static final String TAG = "SendMessageActivity";

	/**
	 * Replaced in onCreate by the intent extra; its chat id is the key for the handler
	 * registration, the bare JID and every DAO query in this screen.
	 */
	private FriendInfo curFriendInfo = new FriendInfo();// 接收消息的好友用户信息
	private MessageDAO messageDAO;
	private RecentContactDao recentContactDao;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Request code for the location picker; the photo picker uses 1000 and the camera uses 1001,
	 * all handled in onActivityResult.
	 */
	private static final int CHOOSE_LOCATION = 9;
	/**
	 * Stays null until createChatConnect runs while logged in; sendChatMessage treats null as "not
	 * connected", marks the message failed and starts a re-login.
	 */
	private Chat mChat;
	private MChatManager mChatManager;

	/**
	 * History page counter: onCreate loads page * 10 rows with page 1, and onRefresh increments it
	 * before each further query.
	 */
	private int page = 1;
	/**
	 * Cleared once a page comes back with fewer than 10 rows; after that, pull-to-refresh only
	 * shows the "end reached" toast.
	 */
	private boolean hasMoreData = true;

	/**
	 * Set when the camera is launched and read back for request 1001, because the camera writes to
	 * EXTRA_OUTPUT and the result intent is not used to find the file.
	 */
	private String mCurrentCameraPicPath = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// obj must be a Long; any other type makes this cast throw.
				long id = (Long) msg.obj;
				AbstractMessage message = messageDAO
						.queryMessage(String.valueOf(id));
				messages.add(message);
				refreshAdapter(message, true);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		XMPPLoginManager.Callback callback1 = new XMPPLoginManager.Callback() {

			@Override
			public void doAfterLogined() {
				createChatConnect();
			}
		};
		XMPPLoginManager.getInstance().xmppLogin(callback1);
		ChatHistoryManager.getInstance().uploadChatHistory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BangMangApplication.getInstance_2().addActivity(this);

		// The starting intent must carry extras with a Serializable FriendInfo under "friendInfo";
		// without extras getExtras() returns null and this line throws.
		curFriendInfo = (FriendInfo) getIntent().getExtras().getSerializable(
				"friendInfo");
		messageDAO = (MessageDAO) BangMangApplication.getInstance_2().dababases
				.get(CustomConst.DAO_MESSAGE);
		recentContactDao = (RecentContactDao) BangMangApplication
				.getInstance_2().dababases.get(CustomConst.DAO_RECENTCONTACT);
		// Does nothing when not yet logged in; the login callback registered in onResume calls it
		// again.
		createChatConnect();

		final String userId = BangMangApplication.getInstance_2().getChatId();
		// Loads the first page of this conversation (10 rows while page is 1) before the adapter
		// is created in initViews, so the list starts filled.
		messages.addAll(messageDAO.queryMessage(1, page * 10,
				curFriendInfo.getChatId(), userId));
		recentContactDao.setRecentContactAllRead(userId,
				curFriendInfo.getChatId());

		// Lets incoming-message code reach this open screen through the handler; onDestroy removes
		// the same handler under the same key.
		BangMangApplication.putHandler(curFriendInfo.getChatId(), handler);
		initViews();
		initEvents();
		// A null message just refreshes the adapter; true scrolls to the newest loaded message.
		refreshAdapter(null, true);
		initBroadCast();
	}

	private void createChatConnect() {
		if (MXmppConnectionManager.getInstance().isLogin()) {
			Assert.assertNotNull(curFriendInfo.getChatId(),
					"User chatid must not be null!");
			String barJid = curFriendInfo.getChatId() + "@"
					+ MXmppConnectionManager.DOMAIN;
			mChatManager = new MChatManager(MXmppConnectionManager.getInstance()
					.getChatManager());

			MReceiveChatListener chatListener = MXmppConnectionManager
					.getInstance().getChatMListener();
			if (chatListener == null) {
				Log.e(TAG,
						"chatListener == null! Failed to login xmpp server.");
			} else {
				// Replies on this chat are handled by an inner-class instance of the connection's
				// shared receive listener.
				mChat = mChatManager.createChat(barJid, chatListener.new MsgProcessListener());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {
		// Touch-up or cancel on the list or on the input field closes the emotion/media panel,
		// hides the keyboard and resets the emotion icon. Returning false leaves the event
		// unconsumed, so the view still handles it itself (scrolling, focusing).
		switch (v.getId()) {
		case R.id.lv_chat:
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (mLayoutEmotionMedia.isShown()) {
					mLayoutEmotionMedia.setVisibility(View.GONE);
				}
				inputMM.hideSoftInputFromWindow(mEmtMsg.getWindowToken(), 0);
				mIsEmotionMode = false;
				mIvEmotion
						.setImageResource(R.drawable.chat_sendbar_emotion_icon);
			}
			break;
		case R.id.et_chat_msg:
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (mLayoutEmotionMedia.isShown()) {
					mLayoutEmotionMedia.setVisibility(View.GONE);
				}
				inputMM.hideSoftInputFromWindow(mEmtMsg.getWindowToken(), 0);
				mIsEmotionMode = false;
				mIvEmotion
						.setImageResource(R.drawable.chat_sendbar_emotion_icon);
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_main_linearlayout:
			inputMM.hideSoftInputFromWindow(mEmtMsg.getWindowToken(), 0);
			break;
		case R.id.chat_back_icon: // 返回
			finish();
			break;
		case R.id.chat_group_contact: // 联系人信息
			Intent userIntent = new Intent(mContext,
					OtherPersonCenterInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userid", curFriendInfo.getFriendId());
			userIntent.putExtras(bundle);
			startActivity(userIntent);
			break;
		case R.id.include_chat_plus_pic: // 照片
			// Opens the local image picker with type 1, limited to MAX_PICTURE_NUMBER (5); images
			// may return via request 1000 or via the "select.image.code" broadcast.
			Intent intent = new Intent(mContext, ImgFileListActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("allow_count", MAX_PICTURE_NUMBER);
			intent.putExtra("max_count", MAX_PICTURE_NUMBER);
			startActivityForResult(intent, 1000);
			break;
		case R.id.include_chat_plus_camera: // 拍照
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name is the current time in milliseconds plus ".jpg", joined to
			// Utility.getPath(); the same name is used for the output Uri and the remembered path.
			String cropPhotoPath = Utility.getPath();
			String cropPhotoImageName = System.currentTimeMillis() + ".jpg";
			mCurrentCameraPicPath = cropPhotoPath + File.separator
					+ cropPhotoImageName;
			File file = new File(Utility.getPath(), cropPhotoImageName);
			Uri outputFileUri = Uri.fromFile(file);
			cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					outputFileUri);
			startActivityForResult(cameraIntent, 1001);
			break;
		case R.id.include_chat_plus_location: // 位置
			Intent setPosition = new Intent(this, GetLocation.class);
			setPosition.putExtra("isForChat", true);
			startActivityForResult(setPosition, CHOOSE_LOCATION);
			break;
		case R.id.iv_chat_voice: // 声音
			// Swaps between text and voice input; the button icon shows the mode the next tap
			// switches to. Either way the panel and keyboard are closed.
			if (chatTextInputRelay.isShown()) {
				chatTextInputRelay.setVisibility(View.GONE);
				chatVoiceInputRelay.setVisibility(View.VISIBLE);
				mIvPlusBarVoice
						.setBackgroundResource(R.drawable.chat_sendbar_keyboard_icon);
			} else {
				chatTextInputRelay.setVisibility(View.VISIBLE);
				chatVoiceInputRelay.setVisibility(View.GONE);
				mIvPlusBarVoice
						.setBackgroundResource(R.drawable.chat_sendbar_voice_icon);
			}
			if (mLayoutEmotionMedia.isShown()) {
				mLayoutEmotionMedia.setVisibility(View.GONE);
			}
			inputMM.hideSoftInputFromWindow(mEmtMsg.getWindowToken(), 0);
			break;
		case R.id.iv_chat_biaoqing: // 表情
			// First tap shows the emoji grid and hides the keyboard; the next tap hides the panel,
			// refocuses the input and shows the keyboard again.
			if (!mIsEmotionMode) {
				mIvEmotion
						.setImageResource(R.drawable.chat_sendbar_keyboard_icon);
				mIsEmotionMode = true;
				mLayoutMedia.setVisibility(View.GONE);
				mEmojisFragment.setVisibility(View.VISIBLE);
				mLayoutEmotionMedia.setVisibility(View.VISIBLE);
				inputMM.hideSoftInputFromWindow(mEmtMsg.getWindowToken(), 0);

			} else {
				mIvEmotion
						.setImageResource(R.drawable.chat_sendbar_emotion_icon);
				mIsEmotionMode = false;
				mLayoutMedia.setVisibility(View.VISIBLE);
				mLayoutEmotionMedia.setVisibility(View.GONE);
				mEmojisFragment.setVisibility(View.INVISIBLE);
				mEmtMsg.requestFocus();
				inputMM.showSoftInput(mEmtMsg, 0);
			}
			break;
		case R.id.iv_chat_media: // 媒体
			// When the panel is already open, only its content is switched from emoji to media;
			// otherwise the list is scrolled to the end before the panel opens.
			if (mLayoutEmotionMedia.isShown()) {
				mLayoutMedia.setVisibility(View.VISIBLE);
				mEmojisFragment.setVisibility(View.INVISIBLE);
			} else {
				mLvCommonMsg.setSelection(messages.size() - 1);
				inputMM.hideSoftInputFromWindow(mEmtMsg.getWindowToken(), 0);
				mLayoutEmotionMedia.setVisibility(View.VISIBLE);
				mLayoutMedia.setVisibility(View.VISIBLE);
				mEmojisFragment.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Listens on the app-local broadcast bus for "select.image.code" with a "filepath" string list
	 * and sends each path as its own picture message in list order; the single-thread pool then
	 * processes them one after another.
	 */
	private void initBroadCast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("select.image.code");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ArrayList<String> filePaths = intent
						.getStringArrayListExtra("filepath");
				for (String path : filePaths) {
					createAndSendPictureMessage(path);
				}
			}
		};
		localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	private void unRegisterReceiver() {
		// Guarded so onDestroy does not fail if initBroadCast never ran.
		if (localBroadcastManager != null && broadcastReceiver != null) {
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * 录音完成后发送语音消息
	 * 
	 * @param path
	 * @param duration
	 */
	protected void chatWithVoice(String path, float duration) {
		// Called by the record button when recording completes; builds a voice message from the
		// recorded file and duration and sends it along the shared save-then-send path.
		Log.i("read audio tmp file:", path);

		String chatId = BangMangApplication.getInstance_2().getChatId();
		AbstractMessage message = MessageFactory.getVoiceMesssage(chatId,
				curFriendInfo.getChatId(), chatId, path, duration);

		if (message == null) {
			showShortToast("无法确定消息对象，发送消息失败！");
		} else {
			// Sender info and the sending state are set before saving so the stored row and the
			// new list bubble already carry them.
			setupBaseInformation(message);
			message.setStatus(MSG_STATE.SENDDING_MESSAGE);
			addMessageToDatabase(message);
			sendChatMessage(message);
		}
	}

	/**
	 * 处理选图、拍照和选择位置的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled picker, camera or location screen adds nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				String path = IOUtil.getPictureSelectedPath(data,
						SendMessageActivity.this);
				createAndSendPictureMessage(path);
			} else if (requestCode == 1001) {
				createAndSendPictureMessage(mCurrentCameraPicPath);
			} else if (requestCode == CHOOSE_LOCATION) {
				String locationDesc = data.getStringExtra("locationDesc");
				// These fallback coordinates are used only when the location screen returns no
				// latitude or longitude extra.
				double latitude = data.getDoubleExtra("latitude", 32.0255);
				double longitude = data.getDoubleExtra("longitude", 118.770);
				String formatedAddress = data.getStringExtra("formatedAddress");

				final String chatId = BangMangApplication.getInstance_2()
						.getChatId();
				AbstractMessage message = MessageFactory.getMapMesssage(chatId,
						curFriendInfo.getChatId(), chatId, locationDesc,
						formatedAddress, latitude, longitude);
				if (message == null) {
					showShortToast("无法确定消息对象，发送消息失败！");
					return;
				}
				setupBaseInformation(message);
				message.setStatus(MSG_STATE.SENDDING_MESSAGE);
				addMessageToDatabase(message);
				sendChatMessage(message);
			}
		}
	}

	/**
	 * Saves a placeholder picture message in SENDDING_RESOURCE state first so its bubble appears
	 * at once; decoding, scaling, saving and uploading run later on the picture pool. If saving
	 * fails the task is not queued.
	 */
	private void createAndSendPictureMessage(final String filePath) {
		String chatId = BangMangApplication.getInstance_2().getChatId();
		final PictureMessage message = MessageFactory
				.getPictureMesssage(chatId, curFriendInfo.getChatId(), chatId);
		if (message == null) {
			showShortToast("无法确定消息对象，发送消息失败！");
		} else {
			setupBaseInformation(message);
			message.setStatus(MSG_STATE.SENDDING_RESOURCE);
			if (!addMessageToDatabase(message)) {
				showShortToast("读取图片失败！");
			} else {
				// 在单线程池中依次处理图片
				final Runnable runnable = new Runnable() {

					@Override
					public void run() {
						Log.e("asdfasdfa",
								"--------------------------------------------------"
										+ (Looper.myLooper() == Looper
												.getMainLooper()));
						// Locks the activity, the same monitor that the synchronized
						// sendChatMessage uses, so picture processing and message sending do not
						// interleave.
						synchronized (SendMessageActivity.this) {
							Bitmap msgBmp = null;

							if (!TextUtils.isEmpty(filePath)) {
								BitmapFactory.Options opts = new BitmapFactory.Options();
								// Decodes at half width and half height, a quarter of the pixels:
								// a 4000x3000 photo comes in as 2000x1500.
								opts.inSampleSize = 2;
								msgBmp = BitmapFactory.decodeFile(filePath,
										opts);
							}

							if (null != msgBmp) {
								// Each send gets its own UUID-named copy in the send-image folder,
								// so the original file is left untouched.
								String imageFilePath = IOUtil
										.documentFilePath(IOUtil.DOC_FILEPATH.K_SEND_IMAGE)
										+ File.separator
										+ TypeConverter.getUUID() + ".jpg";
								try {
									File folder = new File(
											IOUtil.documentFilePath(IOUtil.DOC_FILEPATH.K_SEND_IMAGE));
									if (!folder.exists()) {
										folder.mkdirs();
									}
									// The decoded image is passed through ImageTools.zoomBitmap
									// with 600x600, and the result is what gets rotated, saved and
									// uploaded.
									Bitmap smallBmp = ImageTools.zoomBitmap(
											msgBmp, 600, 600);

									// The rotation read from the original file is applied to the
									// scaled copy; with 0 the scaled bitmap is used unchanged.
									int degree = ImageTools
											.getBitmapDegree(filePath);
									Bitmap tmp = null;
									if (degree == 0) {
										tmp = smallBmp;
									} else {
										tmp = ImageTools.rotateBitmapByDegree(
												smallBmp, degree);
									}

									// Written at quality 100; this saved file, not the source,
									// becomes the message's local path and the upload source.
									FileHelper.savBitmap(tmp, 100,
											imageFilePath);
									message.setLocalPath(imageFilePath);

									Bitmap thumbnail = ImageTools.zoomBitmap(
											tmp, 200, 200);
									message.setThumbnail(thumbnail);

									// The thumbnail is shown and persisted before the upload
									// starts, so the bubble shows the image while uploading.
									refreshAdapter(message, false);
									messageDAO.updateMessage(message);

									// Upload is asynchronous; its success callback stores the URL
									// and calls sendChatMessage.
									uploadPictureForPictureMessage(message);

									// free
									if (null != msgBmp
											&& !msgBmp.isRecycled()) {
										msgBmp.recycle();
										msgBmp = null;
									}

									if (null != smallBmp
											&& !smallBmp.isRecycled()) {
										smallBmp.recycle();
									}

									if (null != msgBmp
											&& !msgBmp.isRecycled()) {
										msgBmp.recycle();
									}

									if (null != tmp && !tmp.isRecycled()) {
										tmp.recycle();
									}
								} catch (Exception e) {
									message.setStatus(MSG_STATE.SOUCRCE_FAILED);
								} finally {
									refreshAdapter(message, false);
									messageDAO.updateMessage(message);
									System.gc();
								}
							} else {
								// Reached when the path is empty or the file could not be decoded.
								updateMessageStatus(message,
										MSG_STATE.SOUCRCE_FAILED);
							}
						}
					}
				};
				// The pool is static with one thread, so tasks from every instance of this screen
				// run strictly in submission order.
				sendPictureThreadPool.submit(runnable);
			}
		}
	}

	// ///////////////////// init start///////////////////////////
	protected void initViews() {
		super.initViews();
		// Shows "未知" as the title when the friend has no display name.
		textView.setText(TextUtils.isEmpty(curFriendInfo.getNameForShow()) ? "未知"
				: curFriendInfo.getNameForShow());
		mLayoutEmotionMedia.setVisibility(View.GONE);
		// The adapter wraps the same messages list that this class mutates, so list changes appear
		// only after refreshForMessage or notifyDataSetChanged.
		mAdapter = new ChatAdapter(this, messages);
		mAdapter.setOnMessageClickListener(this);
		mLvCommonMsg.setAdapter(mAdapter);

		// 初始化语音按钮
		recordBtn = (RecordButton) findViewById(R.id.chat_voice);
		final AudioRecorder recorder = new AudioRecorder();
		recordBtn.setAudioRecord(recorder, null, null);
		// Only a completed recording is acted on; failures and cancels are ignored.
		recordBtn.setRecordListener(new RecordButton.RecordListener() {

			@Override
			public void onRecorderFailed(int errorCode) {

			}

			@Override
			public void onRecorderComplete(String path, float duration) {
				chatWithVoice(path, duration);
			}

			@Override
			public void onRecorderCanceled() {

			}
		});

	}

	/**
	 * 初始化控件事件
	 * 
	 * @method initEvents
	 * 
	 */
	protected void initEvents() {
		super.initEvents();
		mRfLayout.setOnRefreshListener(this);
		mEmtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// Both branches clear mIsEmotionMode; focus only decides which icon is shown.
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					mIvEmotion
							.setImageResource(R.drawable.chat_sendbar_emotion_icon);
					mIsEmotionMode = false;
				} else {
					mIvEmotion
							.setImageResource(R.drawable.chat_sendbar_keyboard_icon);
					mIsEmotionMode = false;
				}
			}
		});

		mEmtMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The keyboard's send action goes through the same path as the send button;
				// returning true marks the action handled.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					onEmojiconSendClicked();
					handled = true;
				}
				return handled;
			}
		});

		groupContactIV.setOnClickListener(this);
	}

	@Override
	public void onEmojiconSendClicked() {
		super.onEmojiconSendClicked();

		// Rejects empty text and text longer than 1024 characters with a toast before any message
		// object is built.
		String content = mEmtMsg.getText() == null ? "" : mEmtMsg.getText()
				.toString();
		if ("".equals(content)) {
			showShortToast("先输入信息");
			return;
		} else if (content.length() > 1024) {
			showShortToast("字数超过上限");
			return;
		}

		String chatId = BangMangApplication.getInstance_2().getChatId();
		final AbstractMessage message = MessageFactory.getTextMesssage(chatId,
				curFriendInfo.getChatId(), chatId, content);
		if (message == null) {
			Log.e(TAG, "Failed to create text message.");
			showShortToast("无法确定消息对象，发送消息失败！");
		} else {
			setupBaseInformation(message);
			updateMessageStatus(message, MSG_STATE.SENDDING_MESSAGE);
			// The field is cleared before saving so the input is ready for the next message while
			// this one is stored and sent.
			mEmtMsg.setText("");
			addMessageToDatabase(message);
			sendChatMessage(message);
		}
	}

	// ///////////////////// init end ///////////////////////////
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the broadcast receiver and handler and releases the voice player so they no
		// longer point at this finished activity.
		unRegisterReceiver();
		BangMangApplication.removeHandler(this.curFriendInfo.getChatId(),
				handler);
		if (voicePlayer != null) {
			voicePlayer.destroy();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Inserts the tapped emoji at the cursor and puts the cursor after it; setText resets the
		// selection, so it is set again. Example: cursor at 3 with a 2-character emoji ends at 5.
		String emoji = BangMangApplication.mEmotions_Zme.get(position);
		if (!TextUtils.isEmpty(emoji)) {
			int startIdx = mEmtMsg.getSelectionStart();
			Editable editable = mEmtMsg.getText().insert(startIdx, emoji);
			mEmtMsg.setText(editable);
			editable = mEmtMsg.getText();
			if (editable instanceof Spannable) {
				Spannable spanText = (Spannable) editable;
				Selection.setSelection(spanText, startIdx + emoji.length());
			}
		}
	}

	@Override
	public void onRefresh() {
		// Page is incremented before querying, so the first pull asks for page 2 with size 10.
		page++;
		if (hasMoreData) {
			String userId = BangMangApplication.getInstance_2().getChatId();
			final List<AbstractMessage> moreList = messageDAO.queryMessage(page,
					10, null == curFriendInfo.getChatId() ? ""
							: curFriendInfo.getChatId(), userId);
			// A short page means nothing older remains, so further pulls only show a toast.
			if (moreList.size() < 10) {
				hasMoreData = false;
				mRfLayout.setRefreshing(false);
			}
			// Older messages go to the front to keep the list in time order; they are added and
			// the adapter is told only after the 2000 ms delay.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					messages.addAll(0, moreList);
					mAdapter.notifyDataSetChanged();
					mRfLayout.setRefreshing(false);
				}
			}, 2000);
		} else {
			showShortToast("已经刷新到最后");
			mRfLayout.setRefreshing(false);
		}
	}

	/**
	 * When not logged in, starts a login whose callback rebuilds the chat; when already logged in,
	 * rebuilds the chat immediately.
	 */
	private void reLogin() {

		XMPPLoginManager.Callback callback1 = new XMPPLoginManager.Callback() {

			@Override
			public void doAfterLogined() {
				Log.i("dj", "doAfterLogined  ==");
				createChatConnect();
			}
		};

		if (!XMPPLoginManager.getInstance().isLogin()) {
			XMPPLoginManager.getInstance().xmppLogin(callback1);
			Log.e(TAG,
					"send msg unkown error! Connection is not ok or login failed!");
		} else {
			createChatConnect();
		}
	}

	/**
	 * Safe to call from the picture pool and upload callbacks because the work is posted to the UI
	 * thread; a null message only refreshes the list.
	 */
	private void refreshAdapter(final AbstractMessage message,
			final boolean isScrollbottom) {
		SendMessageActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.refreshForMessage(message);
				if (isScrollbottom) {
					mLvCommonMsg.setSelection(messages.size() - 1);
				}
			}
		});
	}

	/**
	 * save returns the new row id or -1. On success the id is set on the message, the
	 * recent-contact entry is updated (remark name preferred, else nickname), and the message is
	 * appended and scrolled into view. On failure it returns false and the message is not shown.
	 */
	private boolean addMessageToDatabase(AbstractMessage message) {
		boolean retVal = true;
		int sendRowid = messageDAO.save(message);
		if (sendRowid == -1) {
			retVal = false;
			Log.e(TAG, "保存消息至数据库中失败。" + "SendTo:" + curFriendInfo.getNickName()
					+ " Message：" + message.getBody());
		} else {
			message.setId(sendRowid);
			String userId = BangMangApplication.getInstance_2().getUserId_2();
			recentContactDao.updateRecentContactByNewMessage(message, userId,
					curFriendInfo.getChatId(), TextUtils
							.isEmpty(curFriendInfo.getRemarkName()) ? curFriendInfo
							.getNickName() : curFriendInfo.getRemarkName(),
					curFriendInfo.getHeadPic(), true);

			messages.add(message);
			refreshAdapter(message, true);
		}
		return retVal;
	}

	/**
	 * The messageToBeSend check stops a second tap from resending a message whose retry is still
	 * running. A picture that failed at upload is uploaded again; anything else is resent
	 * directly.
	 */
	private void sendFailedChatMessage(AbstractMessage msg) {
		if (!messageToBeSend.contains(msg)) {
			messageToBeSend.add(msg);
			if (msg instanceof PictureMessage
					&& msg.getStatus() == MSG_STATE.SOUCRCE_FAILED) {
				updateMessageStatus(msg, MSG_STATE.SENDDING_RESOURCE);
				uploadPictureForPictureMessage((PictureMessage) msg);
			} else {
				updateMessageStatus(msg, MSG_STATE.SENDDING_MESSAGE);
				sendChatMessage(msg);
			}
		}
	}

	/**
	 * Messages currently being retried; entries are removed when sendChatMessage finishes or when
	 * an upload fails.
	 */
	private List<AbstractMessage> messageToBeSend = new ArrayList<AbstractMessage>();

	/**
	 * Synchronized so sends run one at a time. With no chat it marks the message failed and
	 * re-logs in without sending; otherwise it sends and marks ARRIVED. Any exception marks it
	 * failed and re-logs in. The finally block refreshes, persists and clears the retry entry in
	 * every case.
	 */
	private synchronized void sendChatMessage(AbstractMessage message) {
		try {
			if (message != null) {
				if (mChat == null) {
					reLogin();
					message.setStatus(MSG_STATE.MESSAGE_FAILED);
					if (messageToBeSend.contains(message)) {
						messageToBeSend.remove(message);
					}
				} else {
					Message msg = new Message();
					// Smack's addSubject takes a language tag first, so these two names go out as
					// the subjects' language attributes, with the sender's name and head picture
					// as the subject text.
					msg.addSubject("message_onwer_name",
							message.getFromNickname());
					msg.addSubject("message_onwer_header_pic",
							message.getFromHeaderPic());
					msg.setBody(message.getBody());
					mChat.sendMessage(msg);
					updateMessageStatus(message, MSG_STATE.ARRIVED);
				}
			}
		} catch (Exception e) {
			updateMessageStatus(message, MSG_STATE.MESSAGE_FAILED);
			reLogin();
		} finally {
			refreshAdapter(message, false);
			messageDAO.updateMessage(message);
			if (messageToBeSend.contains(message)) {
				messageToBeSend.remove(message);
			}
		}
	}

	/**
	 * Stamps the local user's nickname, head picture and the current time; a null message is
	 * ignored.
	 */
	private void setupBaseInformation(AbstractMessage message) {
		if (message != null) {
			message.setFromNickname(BangMangApplication.getInstance_2()
					.getNickName());
			message.setFromHeaderPic(BangMangApplication.getInstance_2()
					.getHeadpic());
			message.setTimestamp(System.currentTimeMillis());
		}
	}

	@Override
	public void onFailedMessageClicked(ChatCommonMessage message) {
		// Only messages sent by this user, or with no sender id, can be resent; tapping a failed
		// incoming message does nothing.
		AbstractMessage msg = message.getMessage();
		if (null == msg.getFromId()
				|| msg.getFromId().equals(
						BangMangApplication.getInstance_2().getChatId())) {
			sendFailedChatMessage(msg);
		}
	}

	@Override
	public void onTextMessageClicked(ChatTextMessage message) {

	}

	@Override
	public void onHeadPicClicked(ChatCommonMessage message) {
		// Opens the profile of the message's sender id.
		Intent intent = new Intent(mContext, OtherPersonCenterInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userid", message.getMessage().getFromId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onPictureMessageClicked(ChatImageMessage message) {
		// Needs an uploaded URL. The gallery gets every image in the chat, and the tapped URL's
		// index is clamped so a missing URL (index -1) opens at 0.
		PictureMessage msg = (PictureMessage) message.getMessage();

		if (TextUtils.isEmpty(msg.getUrl())) {
			showShortToast("打开大图失败！");
		} else {
			ArrayList<String> imgs = getImageUrls();
			if (null == imgs || imgs.isEmpty()) {
				return;
			}

			int position = imgs.indexOf(msg.getUrl());
			Intent intent = new Intent(this, ShowBigImageActivity.class);
			intent.putStringArrayListExtra("imgs", imgs);
			if (position <= 0) {
				position = 0;
			}
			intent.putExtra("position", position);
			intent.putExtra("isLocal", false);
			intent.putExtra("localPath", "");
			this.startActivity(intent);
		}
	}

	@Override
	public void onMapMessageClicked(ChatMapMessage message) {

		// Opens the map screen at the shared coordinates, together with the sender's head picture.
		MapMessage msg = (MapMessage) message.getMessage();
		Intent intent = new Intent();
		intent.setClass(mContext, PositionMapActivity.class);
		intent.putExtra("lat", msg.getCoordinate().latitude);
		intent.putExtra("lng", msg.getCoordinate().longitude);
		intent.putExtra("headImage", msg.getFromHeaderPic());
		mContext.startActivity(intent);

	}

	/**
	 * Walks the messages in list order and takes each picture's remote URL, falling back to its
	 * local path; pictures with neither are skipped.
	 */
	private ArrayList<String> getImageUrls() {
		ArrayList<String> imageUrls = new ArrayList<String>();
		for (AbstractMessage msg : messages) {
			if (msg instanceof PictureMessage) {
				String url = ((PictureMessage) msg).getUrl();
				String localUrl = ((PictureMessage) msg).getLocalPath();
				if (!TextUtils.isEmpty(url)) {
					imageUrls.add(url);
				} else {
					if (!TextUtils.isEmpty(localUrl)) {
						imageUrls.add(localUrl);
					}
				}
			}
		}
		return imageUrls;
	}

	@Override
	public void onVoiceMessageClicked(ChatVoiceMessage message) {
		playVoice(message);
	}

	/**
	 * Creates the player on first use and stops any current playback. Tapping the bubble that is
	 * already playing only stops it; any other voice message is decoded to a file and played.
	 */
	private void playVoice(ChatVoiceMessage message) {
		if (voicePlayer == null) {
			voicePlayer = new VoicePlayer(null);
			voicePlayer.setOnVoiceManagerListener(voiceListener);
		}

		if (voicePlayer.isPlaying()) {
			voicePlayer.stop();
		}

		if (message == currentPlayingVoiceMessage) {
			currentPlayingVoiceMessage.onStop();
			currentPlayingVoiceMessage = null;
		} else {
			currentPlayingVoiceMessage = message;
			VoiceMessage msg = (VoiceMessage) message.getMessage();
			if (TextUtils.isEmpty(msg.getBase64Voice())) {
				showShortToast("播放语音失败！");
			} else {
				String path = saveBase64VoiceToFile(msg.getBase64Voice(),
						msg.getTimestamp());
				if (TextUtils.isEmpty(path)) {
					showShortToast("播放语音失败！");
				} else {
					voicePlayer.setVoicePath(path);
					if (!voicePlayer.start(null)) {
						showShortToast("播放语音失败！");
					}
				}
			}
		}
	}

	/**
	 * The file name is the first 10 Base64 characters (or all of them if shorter) plus "_" plus
	 * the timestamp plus ".amr"; for time 5000 the name ends with "_5000.amr". An existing file is
	 * reused, so replays skip decoding. Any exception returns null.
	 */
	private String saveBase64VoiceToFile(String base64Voice, long time) {
		String path = null;
		try {
			// "up_cache/chat/voice/" is appended directly to Utility.getPath() with no separator
			// added here.
			String directory = Utility.getPath() + "up_cache/chat/voice/";
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String subName = base64Voice.length() > 10 ? base64Voice.substring(
					0, 10) : base64Voice;
			String fileName = subName + "_" + time + ".amr";
			path = directory + fileName;
			File fi = new File(path);
			if (!fi.exists()) {
				Base64Util.decoderBase64File(base64Voice, path);
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to save base64 voice to file.");
			path = null;
		}

		return path;
	}

	private static ExecutorService sendPictureThreadPool = Executors.newFixedThreadPool(1);// 创建一个可重用固定个数的线程池
																			// 保证一张张图片的发出去
	private ChatVoiceMessage currentPlayingVoiceMessage = null;
	private VoicePlayer voicePlayer = null;
	/**
	 * Passed to the picker as both allow_count and max_count.
	 */
	private static final int MAX_PICTURE_NUMBER = 5;
	private RecordButton recordBtn;

	/**
	 * Forwards player events to the bubble that is currently playing; stop and error clear it so
	 * the next tap on that bubble starts playback again.
	 */
	private IVoiceManager.OnVoiceManagerListener voiceListener = new IVoiceManager.OnVoiceManagerListener() {

		@Override
		public void onStart() {
			Log.e(TAG, "onStart");
			if (currentPlayingVoiceMessage != null)
				currentPlayingVoiceMessage.onPlay();
		}

		@Override
		public void onStop() {
			Log.e(TAG, "onStop");
			if (currentPlayingVoiceMessage != null) {
				currentPlayingVoiceMessage.onStop();
				currentPlayingVoiceMessage = null;
			}
		}

		@Override
		public void onTimer(int second) {
			Log.e(TAG, "onTimer " + second);
			if (currentPlayingVoiceMessage != null)
				currentPlayingVoiceMessage.onTimer(second);
		}

		@Override
		public void onError(String msg) {
			Log.e(TAG, "onError" + msg);
			if (currentPlayingVoiceMessage != null) {
				currentPlayingVoiceMessage.onStop();
				currentPlayingVoiceMessage = null;
			}
		}
	};

	/**
	 * Uploads the saved local file with the parameters from PostParameter.UploadPicOrVideo(2). A
	 * reply whose status parses as "0" supplies the URL from its "taskList" field, and the message
	 * is then sent; any other reply or a failure marks the resource failed and clears the retry
	 * entry.
	 */
	private void uploadPictureForPictureMessage(final PictureMessage message) {
		if (null != message && !TextUtils.isEmpty(message.getLocalPath())) {
			String url = "http://203.0.113.10:9091/mobileserver/task/uploadPicOrVideo.do";
			UploadFileManager uploadFileManager = new UploadFileManager(url);
			HashMap<String, String> requestHashMap = PostParameter
					.UploadPicOrVideo(2);
			uploadFileManager.setParams(requestHashMap);
			uploadFileManager.startUploadFile("status", message.getLocalPath(),
					0, 0, 100);
			uploadFileManager
					.setOnProgressListener(new UploadFileManager.OnProgressListener() {
						@Override
						public void onProgress(int percent) {
							Log.i(TAG, "Upload image, progress: " + percent);
						}

						@Override
						public void onFinished(String response) {
							Log.i(TAG, "Upload image, onFinished: " + response);
							String url = null;
							// A "0" status is the only success case; any other value is handled as
							// a failed upload.
							if (JsonAnlysis.parseJsonStatues(response).equals(
									"0")) {
								try {
									JSONObject jsonObj = new JSONObject(
											response);
									if (jsonObj.has("taskList")) {
										url = jsonObj.getString("taskList");
									}
								} catch (JSONException e) {
									updateMessageStatus(message,
											MSG_STATE.SOUCRCE_FAILED);
									return;
								}
							} else {
								updateMessageStatus(message,
										MSG_STATE.SOUCRCE_FAILED);
								if (messageToBeSend.contains(message)) {
									messageToBeSend.remove(message);
								}
								return;
							}
							message.setUrl(url);
							updateMessageStatus(message,
									MSG_STATE.SENDDING_MESSAGE);
							sendChatMessage(message);
						}

						/*
						 * 回调失败
						 */
						@Override
						public void onFailure(String response) {
							Log.i(TAG, "Upload image, onFailure: " + response);
							updateMessageStatus(message,
									MSG_STATE.SOUCRCE_FAILED);
							if (messageToBeSend.contains(message)) {
								messageToBeSend.remove(message);
							}
						}
					});
		} else {
			// Reached when the message is null or has no local path, for example when the picture
			// was never saved.
			showShortToast("发送失败，无法读取图片资源！");
			updateMessageStatus(message, MSG_STATE.SOUCRCE_FAILED);
		}
	}

	/**
	 * Sets the status, refreshes the bubble on the UI thread and writes the row, so the screen and
	 * the database show the same state.
	 */
	private void updateMessageStatus(AbstractMessage message, MSG_STATE state) {
		message.setStatus(state);
		refreshAdapter(message, false);
		messageDAO.updateMessage(message);
	}
}
