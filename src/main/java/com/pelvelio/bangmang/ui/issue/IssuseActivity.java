/*
 * Lets the user compose and publish a task: text with emoji, up to three photos from the camera
 * (then cropped) or from the gallery picker, an optional AMR voice note, a deadline, a map
 * location and payment details returned by PayActivity. When the publish button is tapped, the
 * inputs are checked and each photo and the voice file are uploaded separately through
 * UploadFileManager. The upload callbacks post messages to uploadHandler, which counts finished
 * uploads in upCount against photoPathList.size() + hasVoice; when the last upload succeeds,
 * volley_post sends the task form with the collected server paths. The record panel is a small
 * state machine in recordCode, and the handler field updates the elapsed recording time once per
 * second. Location updates stop after the first fix is reverse-geocoded, when the screen pauses,
 * or 12 seconds after onCreate if no fix has arrived.
 */
package com.pelvelio.bangmang.ui.issue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.FileHelper;
import com.android.main.lib.util.UploadFileManager;
import com.android.main.lib.util.UploadFileManager.OnProgressListener;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.variable.Variable;
import com.android.main.lib.views.MyProgressDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.IOUtil;
import com.pelvelio.bangmang.util.MBaseUtil;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.local_image.ImageManager;
import com.pelvelio.bangmang.util.local_image.ImgFileListActivity;
import com.pelvelio.bangmang.util.string.StringFormatter;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.MyAlertDialog.DialogClickCallBack;
import com.pelvelio.bangmang.widget.record.AudioRecorder;
import com.pelvelio.bangmang.widget.record.RecordButton;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.pelvelio.bangmang.widget.slidedatetimepicker.SlideDateTimeListener;
import com.pelvelio.bangmang.widget.slidedatetimepicker.SlideDateTimePicker;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment.OnEmojiconClickedListener;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsFragment.OnEmojiconBackspaceClickedListener;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssuseActivity extends BaseActivity implements OnClickListener,
		OnEmojiconClickedListener, OnEmojiconBackspaceClickedListener,
		AMapLocationListener, Runnable, OnGeocodeSearchListener {
	/**
	 * fromPhone subtracts the photos already in photoPathList from this cap to get how many more
	 * the picker may return.
	 */
	private static final int MAX_IMAGE = 3;// 限制图片选取数目，已经包括了拍摄的
	/**
	 * Set by fromCamera and used as the camera's output file. onActivityResult hands it to the
	 * crop step, and storeInSD deletes it once the cropped copy is saved.
	 */
	private String selectImgPath; // 相机拍照选择图片，开始裁剪前的路径
	private static final int ADD_IMAGE_SOURCE_CODE = 0;
	private static final int FROM_CAMERA_CODE = 1; // 相机拍照选择图片
	private static final int REQUEST_CODE_CROP = 2;
	/**
	 * The values 3 to 7 are the states of recordCode, not request codes. The request codes passed
	 * to startActivityForResult are FROM_CAMERA_CODE, REQUEST_CODE_CROP, CHOOSE_LOCATION and
	 * PAYACTIVITY.
	 */
	private static final int START_RECORD = 3;// 开始录制
	private static final int STOP_RECORD = 4;// 停止录制
	private static final int START_BROADCAST = 5;// 开始播放录音
	private static final int STOP_BROADCAST = 6;// 停止播放录音
	private static final int REST_RECORD = 7;// 重录
	private static final int SEND_RECORD = 8;
	private static final int CHOOSE_LOCATION = 9;// 选择精确的位置
	/**
	 * These are the Message.what values that the upload listener in Up_File sends to
	 * uploadHandler.
	 */
	private static final int UPLOAD_SUCCESS = 16;// UP_FILE成功
	private static final int UPLOAD_FAILURE = 17;// UP_FILE失败
	private static final int UPLOADING = 18;// 上传中
	private static final int CHECKMONEY = 19;
	private static final int UPFILE = 20;
	private static final int PAYACTIVITY = 21;

	private ImageView addimg;
	private GridView imageGrid;
	private MyAdapter adapter;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver broadcastReceiver;
	private Activity mActivity;
	private Context mContext;
	private LinearLayout root_layout;
	private MyAlertDialog dialog;
	private MyProgressDialog pd;

	// 语音录制
	private RelativeLayout voideoModule;
	private ImageView video_control, video_cancel, video_send;
	private ImageView send_voice, send_voice_cancel;
	private AudioRecord audioRecord;
	private TextView recordTime;
	private long startTime;
	/**
	 * This is the path of the recording being drafted in the record panel. On publish it is
	 * overwritten with BangMangApplication.taskVoiceAdress, which holds the recording the user
	 * confirmed with the send button.
	 */
	private String filePath;
	private RecordButton recordBtn;
	private MediaRecorder mediaRecorder;
	private AnimationDrawable anim;
	private File dir;
	/**
	 * recordCode moves through these states: REST_RECORD → START_RECORD → STOP_RECORD →
	 * START_BROADCAST ⇄ STOP_BROADCAST. The record_cancel and send buttons return it to
	 * REST_RECORD.
	 */
	private int recordCode = REST_RECORD;
	private MediaPlayer mediaPlayer = null;
	private IOUtil ioUtil = new IOUtil();
	private boolean sendVoiceBroadcast = true;
	private View more;
	private ImageView emojicon_btn;
	private EmojiconEditText emojicon_edit;
	private String taskCategory;
	private boolean categoryOne = false;
	private boolean categoryTwo = false;
	private boolean categoryThree = false;
	private LinearLayout category_layout;
	private ImageView task_category_one;
	private ImageView task_category_two;
	private ImageView task_category_three;

	private TextView next, cancel, titile;

	// 设置时间选择
	private SimpleDateFormat mFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private TextView timeChoose;
	/**
	 * The picked date is written both to the visible text and to taskTime, because the publish
	 * check parses taskTime rather than the view.
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {
		@SuppressLint("SimpleDateFormat")
		public void onDateTimeSet(Date date) {
			timeChoose
					.setTextColor(getResources().getColor(R.color.bg_grey));
			timeChoose.setText(mFormatter.format(date));
			taskTime = timeChoose.getText().toString();
		}
	};

	// 获取定位
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * A recording must run at least this many milliseconds before the stop tap in recordControl is
	 * accepted.
	 */
	private static final int MIN_TIME = 3000;
	private AMapLocation aMapLocation;
	private TextView location;
	private UiUtil uiUtili = new UiUtil();
	/**
	 * This counts the uploads that have finished, whether they succeeded or failed. It is reset to
	 * 0 before each publish attempt.
	 */
	private int upCount = 0;
	private String taskVoice = "";
	/**
	 * Each successful photo upload appends "|" plus the server path, so two photos give "|p1|p2".
	 */
	private String taskImgs = "";
	/**
	 * This is 1 when a voice upload was started and 0 otherwise. It is added to the photo count to
	 * get the number of upload results expected.
	 */
	private int hasVoice = 0;// 判断是否有语音
	private ArrayList<String> photoPathList = new ArrayList<String>();
	/**
	 * Camera shots and voice recordings are written into this directory, which is created on
	 * demand.
	 */
	private String imgAddress = Utility.getPath() + "up_cache";

	// 地址解析
	private String address = "";// 返回位置
	/**
	 * The first location fix sets this to "[lat,lng]", for example "[30.5,114.3]". A result from
	 * GetLocation replaces it.
	 */
	private String latlgn = "";// 返回经纬度
	private GeocodeSearch geocoderSearch;
	/**
	 * Once the voice upload has shown the loading message, this flag keeps the photo loop in the
	 * publish branch from showing it again.
	 */
	private boolean isUpFile = false;
	private String locationDesc = "";
	private String payMoney = "0";
	private Button modifyAddress;
	/**
	 * This is true until the first fix that has a city. That fix triggers the only reverse-geocode
	 * request made by this class.
	 */
	private boolean toGetLocation;
	private Button tip;

	/**
	 * These payment fields are filled from PayActivity with "0" defaults. task_commision must
	 * parse as a float of at least 2.0 before publishing is allowed.
	 */
	private String task_payNum = "0";
	private String task_commision = "0";
	private String taskTime = "0";
	/**
	 * Coordinates from the first fix, passed to GetLocation so it can open at the current
	 * position.
	 */
	private String old_lat;
	private String old_lng;
	private boolean hasUseRedBag = false;
	private String redBagMoney = "0";
	private String redBagId = "-1";

	/**
	 * The starting intent must carry extras, because getExtras() is dereferenced at once to read
	 * "category". The category is read before initView, which uses it for the title. Location is
	 * requested from the "lbs" provider every 2000 ms or every 10 m. The delayed run() call, 12 s
	 * later, stops location if no fix has arrived by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_tasks);
		// This is cleared so fromPhone computes allow_count without the +1 until the first gallery
		// broadcast arrives.
		BangMangApplication.getInstance_2().hasAddOne = false;
		// 获取发布任务的分类
		taskCategory = getIntent().getExtras().getString("category");
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationUpdates("lbs",
				2000, 10, this);
		handler.postDelayed(this, 12000);
		mContext = this;
		mActivity = this;
		initView();
		setListener();
		initBroadCast();
		BangMangApplication.getInstance_2().addActivity(this);
		toGetLocation = true;
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		// 初始化语音地址
		BangMangApplication.taskVoiceAdress = "";
	}

	/** 初始化 */
	@SuppressLint("InflateParams")
	private void initView() {
		imageGrid = (GridView) findViewById(R.id.grid);
		addimg = (ImageView) findViewById(R.id.addimg);
		// 头部
		View titileBar = findViewById(R.id.title_bar_new);
		titileBar.setBackgroundResource(R.color.bg_white);

		titileBar.findViewById(R.id.menu).setVisibility(View.GONE);
		titileBar.findViewById(R.id.back).setVisibility(View.GONE);

		cancel = (TextView) titileBar.findViewById(R.id.cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(this);

		next = (TextView) titileBar.findViewById(R.id.next);
		next.setText("发布");
		next.setVisibility(View.VISIBLE);
		next.setOnClickListener(this);

		titile = (TextView) titileBar.findViewById(R.id.txt_title);
		titile.setText(!TextUtils.isEmpty(taskCategory) ? taskCategory : getResources().getString(R.string.issue_titile));
		findViewById(R.id.lineBottom).setVisibility(View.VISIBLE);

		// 中部
		emojicon_edit = (EmojiconEditText) findViewById(R.id.emojicon_edit);
		emojicon_btn = (ImageView) findViewById(R.id.issue_task_emoji);
		emojicon_btn.setOnClickListener(this);

		more = findViewById(R.id.more);
		findViewById(R.id.issue_task_camera).setOnClickListener(this);
		findViewById(R.id.issue_task_album).setOnClickListener(this);
		findViewById(R.id.issue_task_voice).setOnClickListener(this);
		adapter = new MyAdapter();
		imageGrid.setAdapter(adapter);

		voideoModule = (RelativeLayout) findViewById(R.id.issue_task_getVoice);
		// 语音录制
		video_control = (ImageView) findViewById(R.id.record);
		video_cancel = (ImageView) findViewById(R.id.record_cancel);
		video_send = (ImageView) findViewById(R.id.send);
		recordTime = (TextView) findViewById(R.id.recordTime);

		send_voice = (ImageView) findViewById(R.id.send_voice);
		send_voice_cancel = (ImageView) findViewById(R.id.send_voice_cancel);
		send_voice.setOnClickListener(this);
		send_voice_cancel.setOnClickListener(this);

		root_layout = (LinearLayout) findViewById(R.id.root_layout);
		root_layout.setOnClickListener(this);

		category_layout = (LinearLayout) findViewById(R.id.category_layout);
		category_layout.setOnClickListener(this);

		location = (TextView) findViewById(R.id.locationDesc);
		recordBtn = (RecordButton) findViewById(R.id.btn_record);
		// The hold-to-record button receives the send_voice views so it can show the playback and
		// discard controls itself.
		recordBtn.setAudioRecord(new AudioRecorder(), send_voice,
				send_voice_cancel);

		timeChoose = (TextView) findViewById(R.id.time_choose);
		timeChoose.setOnClickListener(this);

		modifyAddress = (Button) findViewById(R.id.modifyAddress);
		modifyAddress.setOnClickListener(this);
		Log.i("Volley", "==(2)==" + address);
		modifyAddress
				.setText(!TextUtils.isEmpty(BangMangApplication.getInstance_2()
						.getCommonArea()) ? BangMangApplication.getInstance_2()
						.getCommonArea() : address);

		tip = (Button) findViewById(R.id.tip);
		tip.setOnClickListener(this);
	}

	/**
	 * Registers a local receiver for the "select.image.code" action. ImgFileListActivity's results
	 * arrive through this receiver, because fromPhone starts it without expecting a result. The
	 * receiver stays registered until the cancel dialog or onDestroy removes it.
	 */
	private void initBroadCast() {
		localBroadcastManager = LocalBroadcastManager
				.getInstance(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("select.image.code");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ArrayList<String> filePaths = intent
						.getStringArrayListExtra("filepath");
				Log.i("Volley", "==BangMangApplication.getInstance().hasAddOne=="
						+ BangMangApplication.getInstance_2().hasAddOne);
				// All paths in the broadcast are appended, and hasAddOne is then set so the next
				// fromPhone call adds 1 to allow_count.
				photoPathList.addAll(filePaths);

				Log.i("Volley", "==photoPathList.size()=="
						+ photoPathList.size());

				BangMangApplication.getInstance_2().hasAddOne = true;

				adapter.notifyDataSetChanged();
				if (imageGrid.getVisibility() == View.GONE
						|| imageGrid.getVisibility() == View.INVISIBLE) {
					imageGrid.setVisibility(View.VISIBLE);
				}
			}
		};
		localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Asks for confirmation before removing the photo at position. When the last photo is removed,
	 * the grid is hidden.
	 */
	private void showDeleteImageFile(final int position) {
		final MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.dialog);
		dialog.setTitle(R.string.warm_tip);
		dialog.setMessage(R.string.confirm_delete_photo);
		dialog.setDialogClickCallBack(new DialogClickCallBack() {

			@Override
			public void setOnOKButton() {
				dialog.dismiss();
				photoPathList.remove(position);
				adapter.notifyDataSetChanged();
				if (imageGrid.getVisibility() == View.VISIBLE
						&& photoPathList.size() == 0) {
					imageGrid.setVisibility(View.GONE);
				}
			}

			@Override
			public void setOnCancelButton() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Focusing the text field closes both the emoji panel and the voice panel, so only one input
	 * area is open at a time.
	 */
	private void setListener() {
		findViewById(R.id.toChooseLocation).setOnClickListener(this);
		video_send.setOnClickListener(this);
		video_cancel.setOnClickListener(this);
		video_control.setOnClickListener(this);
		emojicon_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					more.setVisibility(View.GONE);
					voideoModule.setVisibility(View.GONE);
				}
			}
		});

		emojicon_edit.setOnClickListener(this);
	}

	/**
	 * Dispatches every click in the screen by view id. Most panel buttons close the other panel
	 * and hide the keyboard first, so that only one bottom area is visible.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			final MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.dialog);
			dialog.setTitle(getString(R.string.help_dialog_title_issuse));
			dialog.setTitleColor(getResources().getColor(R.color.bg_green));
			dialog.setMessage(getString(R.string.help_dialog_content_issuse));
			dialog.setNegativeText(getString(R.string.help_dialog_cancel_issuse));
			dialog.setPositiveText(getString(R.string.help_dialog_ok_issuse));
			dialog.setDialogClickCallBack(new DialogClickCallBack() {

				@Override
				public void setOnOKButton() {
					dialog.dismiss();
				}

				// In this dialog the negative button leaves the screen: it unregisters the
				// receiver and finishes. The positive button only closes the dialog.
				@Override
				public void setOnCancelButton() {
					dialog.dismiss();
					localBroadcastManager.unregisterReceiver(broadcastReceiver);
					finish();
				}
			});
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			break;
		case R.id.root_layout:
			// 发布内容隐藏键盘
			UiUtil.hideKeyboard(mActivity);
			break;
		case R.id.time_choose:
			UiUtil.hideKeyboard(mActivity);
			// Initialize
			SlideDateTimePicker sddTime = new SlideDateTimePicker.Builder(
					getSupportFragmentManager())
					.setListener(listener)
					.setInitialDate(new Date())
					.build();
			sddTime.show();
			break;
		case R.id.emojicon_edit:
			UiUtil.ReGetFocus(emojicon_edit);
			break;
		// Toggles playback of the confirmed recording. The first tap creates and starts a player,
		// and a tap while a player exists stops and releases it. Stopping also moves the record
		// panel from START_BROADCAST to STOP_BROADCAST so its icon matches. Errors from
		// setDataSource or prepare are printed and ignored.
		case R.id.send_voice:
			send_voice.setBackgroundResource(R.anim.home_voice_animation);
			anim = (AnimationDrawable) send_voice.getBackground();
			try {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(
							BangMangApplication.taskVoiceAdress);
					mediaPlayer.prepare();
					mediaPlayer.start();
					anim.start();

					// 动画播放结束
					mediaPlayer
							.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mediaPlay) {
									mediaPlayer.stop();
									mediaPlayer.release();
									mediaPlayer = null;
									anim.stop();
									send_voice
											.setBackgroundResource(R.drawable.voicep1);
								}
							});
				} else {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					anim.stop();
					send_voice.setBackgroundResource(R.drawable.voicep1);
					if (recordCode == START_BROADCAST) {
						recordCode = STOP_BROADCAST;
						video_control.setImageDrawable(getResources().getDrawable(
								R.drawable.voice_broadcast));
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		// Only the two path references are cleared here. The recorded file stays on disk.
		case R.id.send_voice_cancel:
			send_voice.setVisibility(View.INVISIBLE);
			send_voice_cancel.setVisibility(View.INVISIBLE);
			filePath = "";
			BangMangApplication.taskVoiceAdress = "";
			break;
		case R.id.category_layout:
			UiUtil.hideKeyboard(mActivity);
			break;
		case R.id.issue_task_camera:
			more.setVisibility(View.GONE);
			voideoModule.setVisibility(View.GONE);
			// 其他被隐藏
			UiUtil.hideKeyboard(mActivity);
			// The text field is made unfocusable so the keyboard does not come back while the
			// camera or picker is shown. Clicking the field calls UiUtil.ReGetFocus on it.
			emojicon_edit.setFocusable(false);
			fromCamera();
			break;
		case R.id.issue_task_album:
			more.setVisibility(View.GONE);
			voideoModule.setVisibility(View.GONE);
			UiUtil.hideKeyboard(mActivity);
			emojicon_edit.setFocusable(false);
			fromPhone();
			break;
		case R.id.issue_task_voice:
			UiUtil.hideKeyboard(mActivity);
			if (voideoModule.getVisibility() == View.GONE) {
				more.setVisibility(View.GONE);
				voideoModule.setVisibility(View.VISIBLE);
				emojicon_edit.setFocusable(false);
			} else {
				voideoModule.setVisibility(View.GONE);
			}
			break;
		case R.id.issue_task_emoji:
			UiUtil.hideKeyboard(mActivity);
			if (more.getVisibility() == View.GONE) {
				voideoModule.setVisibility(View.GONE);
				more.setVisibility(View.VISIBLE);
				emojicon_btn.setImageDrawable(getResources().getDrawable(
						R.drawable.bottom_issue_task_word_style));
				emojicon_edit.setFocusable(false);
			} else {
				more.setVisibility(View.GONE);
				emojicon_btn.setImageDrawable(getResources().getDrawable(
						R.drawable.bottom_issue_task_emoji_style));
			}
			break;
		case R.id.record:
			recordControl();
			break;
		// The draft file is deleted only when it is not the recording already confirmed in
		// taskVoiceAdress, so cancelling a new draft keeps the earlier confirmed note.
		case R.id.record_cancel:
			// 取消录音
			recordTime.setText("0:00");
			video_control.setImageDrawable(getResources().getDrawable(
					R.drawable.bigvoice));
			stopRecord();
			recordCode = REST_RECORD;
			if (!TextUtils.isEmpty(filePath)
					&& !filePath.equals(BangMangApplication.taskVoiceAdress)) {
				ioUtil.deleteFile(filePath);
				filePath = "";
			}
			break;
		// This confirms the draft recording: its path becomes taskVoiceAdress, and the play and
		// discard icons appear.
		case R.id.send:
			// 结束录制，显示录音
			recordTime.setText("0:00");
			recordCode = REST_RECORD;
			video_control.setImageDrawable(getResources().getDrawable(
					R.drawable.bigvoice));
			voideoModule.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(filePath)) {
				BangMangApplication.taskVoiceAdress = filePath;
				send_voice.setVisibility(View.VISIBLE);
				send_voice_cancel.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.modifyAddress:
			voideoModule.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			Intent intent = new Intent(mContext, GetLocation.class);
			intent.putExtra("old_lat", old_lat);
			intent.putExtra("old_lng", old_lng);
			startActivityForResult(intent, CHOOSE_LOCATION);
			break;
		case R.id.tip:
			voideoModule.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			Intent intentTip = new Intent(this, PayActivity.class);
			intentTip.putExtra("taskCategory", taskCategory);
			startActivityForResult(intentTip, PAYACTIVITY);
			break;
		// The checks run in order: description, tip, a chosen date, then a deadline in the future.
		// If no date was picked, taskTime is "0", parsing fails and time stays 0. task_commision
		// defaults to "0", so it fails the 2.0 check until PayActivity returns a value.
		case R.id.next:
			long time = 0;
			try {
				time = mFormatter.parse(taskTime).getTime()
						- System.currentTimeMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The confirmed voice path replaces any draft recording, so only a recording confirmed
			// with send is uploaded.
			filePath = BangMangApplication.taskVoiceAdress;
			upCount = 0;
			if (TextUtils.isEmpty(emojicon_edit.getText().toString())
					|| emojicon_edit.getText().toString() == null) {
				SimpleHUD.showErrorMessage(mContext, "请输入任务描述");
				return;
			} else if (Float.parseFloat(task_commision) < 2.0f) {
				SimpleHUD.showErrorMessage(mContext, "请输入小费");
				return;
			} else if (timeChoose.getText().equals("点击选择日期和时间")) {
				SimpleHUD.showErrorMessage(mContext, "请选择截止时间");
				return;
			} else if (time <= 0) {
				SimpleHUD.showErrorMessage(mContext, "截止时间需大于当前时间");
				return;
			} else {
				hasVoice = 0;// 初始化语音变量
				// With no voice and no photos, the task is posted at once. Otherwise the uploads
				// finish in uploadHandler, which calls toNext.
				if (TextUtils.isEmpty(filePath) && photoPathList.size() == 0) {
					next.setClickable(false);
					next.setTextColor(getResources().getColor(R.color.bg_grey));
					toNext();
					return;
				} else if (!TextUtils.isEmpty(filePath)) {
					taskVoice = "";
					if (filePath.endsWith(".amr")) {
						// hasVoice and every Up_File call are set up before uploadHandler can
						// process a result, because its messages run on this thread after onClick
						// returns. The expected total is therefore complete when counting starts.
						hasVoice = 1;
						SimpleHUD.showLoadingMessage(mContext, "正在上传信息...",
								false);
						next.setClickable(false);
						next.setTextColor(getResources().getColor(R.color.bg_grey));
						Up_File(-1);
						isUpFile = true;
					}
				}
				if (photoPathList.size() > 0) {
					taskImgs = "";
					for (int i = 0; i < photoPathList.size(); i++) {
						if (!isUpFile) {
							SimpleHUD.showLoadingMessage(mContext, "正在上传信息...",
									false);
						}
						next.setClickable(false);
						next.setTextColor(getResources().getColor(R.color.bg_grey));
						// One upload is started per photo. For example, with three photos and a
						// voice note, uploadHandler waits for four results.
						Up_File(i);
					}
				}
				break;
			}
		}
	}

	// 语音录制控制
	private void recordControl() {
		switch (recordCode) {
		case REST_RECORD:
			recordCode = START_RECORD;
			// 开始录制和保存数据
			video_control.setImageDrawable(getResources().getDrawable(
					R.drawable.voice_stop));
			File maiduo = new File(imgAddress);
			if (!maiduo.exists()) {
				maiduo.mkdirs();
			}
			// This starts the once-per-second timer in handler. The timer keeps re-posting itself
			// only while recordCode is START_RECORD.
			handler.sendMessageDelayed(new Message(), 1000);
			// Recording starts on a separate thread. startTime and filePath are set there, not on
			// the UI thread.
			new Thread() {
				public void run() {
					startRecord();
				}
			}.start();
			break;
		case STOP_RECORD:
			recordCode = START_BROADCAST;
			video_control.setImageDrawable(getResources().getDrawable(
					R.drawable.voice_stop));
			if (!TextUtils.isEmpty(filePath) && IOUtil.isHasFile(filePath)) {
				broadcastRecord();
			}
			break;
		case START_BROADCAST:
			recordCode = STOP_BROADCAST;
			video_control.setImageDrawable(getResources().getDrawable(
					R.drawable.voice_broadcast));
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			break;
		case STOP_BROADCAST:
			recordCode = START_BROADCAST;
			video_control.setImageDrawable(getResources().getDrawable(
					R.drawable.voice_stop));
			if (IOUtil.isHasFile(filePath)) {
				broadcastRecord();
			}
			break;
		case START_RECORD:
			if (System.currentTimeMillis() - startTime >= MIN_TIME) {
				recordCode = STOP_RECORD;
				video_control.setImageDrawable(getResources().getDrawable(
						R.drawable.voice_broadcast));
				if (IOUtil.isHasFile(filePath)) {
					stopRecord();
				}
			}
			break;
		}
	}

	// 录音播放
	private void broadcastRecord() {
		Log.i("IssuseActivity", filePath);
		Uri myUri = Uri.parse(filePath);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			if (anim != null) {
				anim.stop();
			}
			send_voice.setBackgroundResource(R.drawable.voicep1);
		}
		mediaPlayer = new MediaPlayer();
		// 播放完毕
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				System.out.println("播放完毕");
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				if (anim != null) {
					anim.stop();
				}
				send_voice.setBackgroundResource(R.drawable.voicep1);
				if (recordCode == START_BROADCAST) {
					recordCode = STOP_BROADCAST;
					video_control.setImageDrawable(getResources().getDrawable(
							R.drawable.voice_broadcast));
				}
			}
		});
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(getApplicationContext(), myUri);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		mediaPlayer.start();
	}

	// 语音录制
	private void startRecord() {
		if (dir == null) {
			dir = new File(BaseUtil.getPath());
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		startTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		filePath = imgAddress + "/" + sdf.format(new Date()) + ".amr";
		// 开始录制
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(filePath);
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no recorder exists. Exceptions from stop or release are printed.
	 */
	private void stopRecord() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				mediaRecorder.release();
				mediaRecorder = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// MyAdapter
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photoPathList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoPathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			ImageView img;
			ImageView imgClear;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			Holder holder;
			if (v == null) {
				v = LinearLayout.inflate(mContext, R.layout.img_item, null);
				holder = new Holder();
				holder.img = (ImageView) v.findViewById(R.id.img);
				holder.imgClear = (ImageView) v.findViewById(R.id.img_clear);
				v.setTag(holder);
			} else
				holder = (Holder) v.getTag();
			holder.imgClear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					photoPathList.remove(position);
					adapter.notifyDataSetChanged();
					if (imageGrid.getVisibility() == View.VISIBLE
							&& photoPathList.size() == 0) {
						imageGrid.setVisibility(View.GONE);
					}
				}
			});
			holder.imgClear.setVisibility(View.VISIBLE);
			ImageManager.from(mContext).displayImage(holder.img,
					photoPathList.get(position), R.drawable.img_default,
					Variable.WIDTH / 2, Variable.WIDTH / 2);
			return v;
		}
	}

	/**
	 * Starts the camera with a timestamped output file under imgAddress. If no activity can take
	 * the intent, the exception is caught and a toast is shown instead.
	 */
	@SuppressLint("SimpleDateFormat")
	private void fromCamera() {
		File genfile = new File(imgAddress);
		if (!genfile.exists()) {
			genfile.mkdirs();
		}
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			selectImgPath = imgAddress + "/" + sdf.format(new Date()) + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(selectImgPath)));
			startActivityForResult(intent, FROM_CAMERA_CODE);
		} catch (Exception e) {
			showToast(R.string.not_support_camera);
		}
	}

	/**
	 * allow_count is how many more images the picker may return. For example, with two photos it
	 * is 3 − 2 = 1, or 2 once hasAddOne is set. The picked paths come back through the broadcast
	 * receiver, not onActivityResult.
	 */
	private void fromPhone() {
		Intent intent = new Intent(mContext, ImgFileListActivity.class);
		intent.putExtra("type", 1);

		if (BangMangApplication.getInstance_2().hasAddOne) {
			intent.putExtra("allow_count", MAX_IMAGE - photoPathList.size() + 1);
		} else {
			intent.putExtra("allow_count", MAX_IMAGE - photoPathList.size());
		}

		intent.putExtra("max_count", MAX_IMAGE);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the crop activity for a 1:1 square with output size Variable.WIDTH/2. "return-data"
	 * makes the cropped bitmap arrive in the result extras under "data", which storeInSD reads.
	 */
	private void startPhotoZoom(Uri uri) {
		// 调用系统剪切图片方法
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", Variable.WIDTH / 2);// 输出图片大小
		intent.putExtra("outputY", Variable.WIDTH / 2);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP); // 启动调用
	}

	/**
	 * Saves the cropped bitmap as a JPEG at quality 100 under MBaseUtil.getPath(), adds its path
	 * to photoPathList and deletes the uncropped camera file. mkdir creates only one directory
	 * level. Any exception is printed, and the photo is then not added.
	 */
	@SuppressLint("SimpleDateFormat")
	private void storeInSD(Intent data) {
		try {
			Bitmap photo = (Bitmap) data.getExtras().getParcelable("data"); // 获取裁剪返回的数据，并转换为Bitmap图片格式
			File file = new File(MBaseUtil.getPath());
			if (!file.exists())
				file.mkdir();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			File imageFile = new File(file, sdf.format(new Date()) + ".jpg");
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			photoPathList.add(imageFile.getAbsolutePath());
			adapter.notifyDataSetChanged();
			FileHelper.deleteFile(selectImgPath);
			if (imageGrid.getVisibility() == View.GONE
					|| imageGrid.getVisibility() == View.INVISIBLE) {
				imageGrid.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only RESULT_OK results. The camera result leads on to cropping, and the crop result
	 * is stored. The location result replaces latlgn, with its description falling back to the
	 * common area. The payment result replaces every payment field, each defaulting to "0". super
	 * is called in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FROM_CAMERA_CODE:
				startPhotoZoom(Uri.fromFile(new File(selectImgPath)));
				break;
			case REQUEST_CODE_CROP:
				storeInSD(data);
				break;
			case CHOOSE_LOCATION:
				latlgn = data.getStringExtra("latlgn");
				locationDesc = data.getStringExtra("locationDesc");
				if (TextUtils.isEmpty(locationDesc)
						&& !TextUtils.isEmpty(BangMangApplication.getInstance_2()
								.getCommonArea())) {
					locationDesc = BangMangApplication.getInstance_2()
							.getCommonArea();
				}
				if (!TextUtils.isEmpty(locationDesc)) {
					modifyAddress.setText(locationDesc);
				}
				break;
			case PAYACTIVITY:
				payMoney = !TextUtils.isEmpty(data.getStringExtra("totalMoney")) ? data
						.getStringExtra("totalMoney") : "0";
				task_payNum = !TextUtils.isEmpty(data
						.getStringExtra("task_payNum")) ? data
						.getStringExtra("task_payNum") : "0";
				task_commision = !TextUtils.isEmpty(data
						.getStringExtra("task_commision")) ? data
						.getStringExtra("task_commision") : "0";
				hasUseRedBag = data.getBooleanExtra("hasUseRedBag", false);
				redBagMoney = !TextUtils.isEmpty(data
						.getStringExtra("redBagMoney")) ? data
						.getStringExtra("redBagMoney") : "0";
				// getStringExtra("redBagId") is dereferenced directly, so PayActivity must always
				// return this extra.
				redBagId = !data.getStringExtra("redBagId").equals("-1") ? data
						.getStringExtra("redBagId") : "-1";

				if (!TextUtils.isEmpty(payMoney) && payMoney != null) {
					tip.setText(StringFormatter.formatMoney(payMoney));
				}
				Log.i("Volley", "==task_payNum==" + task_payNum
						+ "==task_commision==" + task_commision);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(emojicon_edit);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(emojicon_edit, emojicon);
	}

	/**
	 * Releases the recorder, the broadcast receiver and any player when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		stopRecord();
		localBroadcastManager.unregisterReceiver(broadcastReceiver);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	// 上传图片与录音
	public void Up_File(final int index) {
		String url = "http://203.0.113.10:9091/mobileserver/task/uploadPicOrVideo.do";

		UploadFileManager uploadFileManager = new UploadFileManager(url);
		if (index == -1) {
			// 录音
			if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".amr")) {
				HashMap<String, String> requestHashMap = PostParameter.UploadPicOrVideo(1);
				uploadFileManager.setParams(requestHashMap);
				uploadFileManager.startUploadFile("status", filePath);
			}
		} else {
			// 图片
			HashMap<String, String> requestHashMap = PostParameter.UploadPicOrVideo(2);
			uploadFileManager.setParams(requestHashMap);
			uploadFileManager.startUploadFile("status", photoPathList.get(index),
					0, 0, 100);
			System.out.println("==本地上传图片第" + index + "张=="
					+ (String) photoPathList.get(index));
		}
		uploadFileManager.setOnProgressListener(new OnProgressListener() {

			@Override
			public void onProgress(int progress) {
				Message msg = new Message();
				msg.what = UPLOADING;
				msg.arg1 = progress;
				uploadHandler.sendMessage(msg);
			}

			@Override
			public void onFinished(String message) {
				Message msg = new Message();
				msg.what = UPLOAD_SUCCESS;
				msg.obj = message;
				uploadHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(String error) {
				Message msg = new Message();
				msg.what = UPLOAD_FAILURE;
				uploadHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Resets the upload counter and posts the task with whatever taskVoice and taskImgs hold.
	 */
	public void toNext() {
		upCount = 0;
		volley_post();// volley post请求
	}

	/**
	 * The platform LocationListener callbacks are left empty. Fixes are handled in the
	 * AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Posted 12 s after onCreate. If no fix has been recorded by then, location updates are
	 * stopped.
	 */
	@Override
	public void run() {
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();// 停止定位
	}

	/**
	 * The manager is set to null after being destroyed, so later calls from run() or onPause do
	 * nothing.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * Stores each fix, which lets run() see that one arrived. String.valueOf of a double is never
	 * empty, so in practice the city is the deciding check. Only the first fix with a city fills
	 * old_lat, old_lng and latlgn and starts a reverse-geocode search within 200 m. The result
	 * arrives in onRegeocodeSearched.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			this.aMapLocation = location;// 判断超时机制
			if (!TextUtils.isEmpty(String.valueOf(location.getLatitude()))
					&& !TextUtils.isEmpty(String.valueOf(location.getLongitude()))
					&& !TextUtils.isEmpty(location.getCity())) {
				if (toGetLocation) {
					old_lat = String.valueOf(location.getLatitude());
					old_lng = String.valueOf(location.getLongitude());
					toGetLocation = false;
					latlgn = "[" + String.valueOf(location.getLatitude()) + ","
							+ String.valueOf(location.getLongitude()) + "]";
					// 解析地址
					LatLonPoint latLonPoint = new LatLonPoint(
							location.getLatitude(), location.getLongitude());
					RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
							GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
					geocoderSearch.getFromLocationAsyn(query);
				}
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	/**
	 * An rCode of 0 with a formatted address stores that address. The button shows the
	 * application's common area when one is set, and the geocoded address otherwise.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
				Log.i("Volley", "==(1)==" + address);
				Log.i("Volley", "==(1)=="
						+ BangMangApplication.getInstance_2().getCommonArea());
				if (!TextUtils.isEmpty(BangMangApplication.getInstance_2()
						.getCommonArea())
						&& BangMangApplication.getInstance_2().getCommonArea() != null) {
					modifyAddress.setText(BangMangApplication.getInstance_2()
							.getCommonArea());
				} else {
					modifyAddress.setText(address);
				}
			}
		}
	}

	// Handler
	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_FAILURE:
				upCount++;
				if (upCount == photoPathList.size() + hasVoice) {
					SimpleHUD.dismiss();
					SimpleHUD.showErrorMessage(mContext, "上传失败!");
					next.setClickable(true);
					next.setTextColor(getResources().getColor(R.color.bg_green));
				}
				break;
			case UPLOAD_SUCCESS:
				upCount++;
				if (JsonAnlysis.parseJsonStatues(msg.obj.toString()).equals("0")) {
					String response = JsonAnlysis.parseJsonTask(msg.obj.toString());
					if (response.indexOf(".amr") != -1) {
						taskVoice = response;
						System.out.println("taskVoice-->" + taskVoice);
					} else {
						taskImgs += "|" + response;
						System.out.println("taskImgs-->" + upCount + "-->" + taskImgs);
					}
					if (upCount == photoPathList.size() + hasVoice) {
						SimpleHUD.dismiss();
						toNext();
					}
				} else if (upCount == photoPathList.size() + hasVoice) {
					SimpleHUD.dismiss();
					SimpleHUD.showErrorMessage(mContext, "上传失败!");
					next.setClickable(true);
					next.setTextColor(getResources().getColor(R.color.bg_green));
				}
				System.out.println("msg成功" + msg.obj);
				break;
			case UPLOADING:
				System.out.println("msg上传中" + msg.toString());
				break;
			}
		}
	};

	/**
	 * Timer for the record panel. In START_RECORD it shows whole elapsed seconds (3500 ms shows
	 * "3s") and posts itself again after 1000 ms. Any other state stops the loop. REST_RECORD also
	 * resets the text to "0:00".
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			if (recordCode == REST_RECORD) {
				recordTime.setText("0:00");
			} else if (recordCode == START_RECORD) {
				// 录制时长
				recordTime.setText(String.valueOf((System.currentTimeMillis() - startTime) / 1000) + "s");
				sendMessageDelayed(new Message(), 1000);
			}
		}
	};

	// 联网操作
	@SuppressLint("SimpleDateFormat")
	private void volley_post() {
		HashMap<String, String> popParagramMap = new HashMap<String, String>();
		SimpleHUD.showLoadingMessage(mContext, "正在发布任务...", false);
		List<String> headerLists = new ArrayList<String>();

		// 3、头部
		headerLists.add("\"nickName\":\"" + BangMangApplication.getInstance_2().getNickName() + "\"");
		headerLists.add("\"userId\":\"" + BangMangApplication.getInstance_2().getUserId_2() + "\"");
		headerLists.add("\"chatId\":\"" + BangMangApplication.getInstance_2().getChatId() + "\"");
		// 加一个默认图片
		if (BangMangApplication.getInstance_2().getHeadpic() != null
				&& !BangMangApplication.getInstance_2().getHeadpic().equals("")) {
			headerLists.add("\"headPic\":\"" + BangMangApplication.getInstance_2().getHeadpic() + "\"");
		} else {
			headerLists.add("\"headPic\":\"http://203.0.113.10:9091/mobileserver/task/upload/adruserHead/"
					+ BangMangApplication.getInstance_2().getUserId_2() + ".jpg\"");
		}
		headerLists.add("\"gender\":\"" + BangMangApplication.getInstance_2().getGender() + "\"");

		String url = "http://203.0.113.10:9091/mobileserver/task/insertTask.do";
		String taskAdress = modifyAddress.getText().toString();// 获取任务发布地址
		popParagramMap = PostParameter.InsertTask(emojicon_edit.getText()
				.toString(), BangMangApplication.getInstance_2().getUserId_2(),
				"", task_commision, taskTime,
				latlgn, "", "1", taskCategory, taskVoice, taskImgs,
				task_payNum, headerLists, taskAdress,
				hasUseRedBag ? "1" : "0", hasUseRedBag ? String
						.valueOf(redBagMoney) : "0", redBagId);

		Utility.LogHashMap(popParagramMap);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The publish button is enabled again one second after any response,
						// whether or not the status is "0".
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								next.setClickable(true);
								next.setTextColor(getResources().getColor(
										R.color.bg_green));
							}
						}, 1000);
						SimpleHUD.dismiss();
						Log.i("Volley", "POST请求结果" + response);
						if (!"0".equals(JsonAnlysis.parseJsonStatues(response))) {
							SimpleHUD.showErrorMessage(mContext, "发布任务失败!");
							return;
						}
						BangMangApplication.taskVoiceAdress = "";
						// After a successful post, the positive choice switches to the home tab,
						// sends what=0 to the "HOMEACTIVITY" handler and finishes. The negative
						// choice calls goBack, switches to tab 2 and sends what=3 to
						// "TaskActivity" if that handler exists.
						dialog = new MyAlertDialog(mContext, R.style.dialog);
						dialog.setTitle(getString(R.string.issuse_dialog_title));
						dialog.setTitleColor(getResources().getColor(
								R.color.bg_green));
						dialog.setMessage(getString(R.string.issuse_dialog_content));
						dialog.setNegativeText(getString(R.string.help_dialog_cancel));
						dialog.setPositiveText(getString(R.string.help_dialog_ok));
						dialog.setDialogClickCallBack(new DialogClickCallBack() {
							@Override
							public void setOnOKButton() {
								dialog.dismiss();
								if (BangMangApplication.onlyTabHost != null) {
									BangMangApplication.onlyTabHost.setCurrentTab(0);
									BangMangApplication.radioButton_home.setChecked(true);
									Handler sendHandler = BangMangApplication
											.getHandler("HOMEACTIVITY");
									Message osMsg = new Message();
									osMsg.what = 0;
									osMsg.obj = 0;
									sendHandler.sendMessage(osMsg);
								}
								finish();
							}

							@Override
							public void setOnCancelButton() {
								dialog.dismiss();
								if (BangMangApplication.onlyTabHost != null) {
									goBack();
									BangMangApplication.onlyTabHost.setCurrentTab(2);
									BangMangApplication.radioButton.setChecked(true);
									// 通知刷新待抢单列表
									Handler taskActivityHandler = BangMangApplication.getHandler("TaskActivity");
									if (taskActivityHandler != null) {
										Message msg = new Message();
										msg.what = 3;
										taskActivityHandler.sendMessage(msg);
									}
								}
							}
						});
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						SimpleHUD.dismiss();
						SimpleHUD.showErrorMessage(mContext, "发布任务失败!");
						Log.i("Volley", "POST请求失败:）" + error.toString());
						next.setClickable(true);
						next.setTextColor(getResources().getColor(R.color.bg_green));
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headParams = new HashMap<String, String>();
				return BangMangApplication.getInstance_2().headerParagramMap;
			};
		};
		strRequest.setParams(popParagramMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}

	/**
	 * The back key is consumed, so the screen can only be left through the cancel dialog or after
	 * publishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
