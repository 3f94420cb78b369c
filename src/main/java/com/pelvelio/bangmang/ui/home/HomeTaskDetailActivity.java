/*
 * Shows one task's details from the Taskinfo passed in the launching intent and lets the viewer
 * act on it according to their role. onCreate reads the extras, then initView binds the views and
 * decides whether the help button and pictures are visible. A POST then fetches the applicant
 * count, and setData fills in the text, the voice playback and the assignee and complaint controls
 * for the viewer's role. Taps open other screens or send Volley requests whose callbacks update
 * views, chain more requests (assignee info, then a friendship check), or report back through
 * setResult and handlers registered on BangMangApplication.
 */
package com.pelvelio.bangmang.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.config.LogManager;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.chat.SendMessageActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.ui.personcenter.personinfo.PersonCenterInfoActivity;
import com.pelvelio.bangmang.ui.task.ApplyPeopleComplainActivity;
import com.pelvelio.bangmang.ui.task.PublisherComplainActivity;
import com.pelvelio.bangmang.ui.welcom.LoginActivity;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;
import com.pelvelio.bangmang.util.string.StringFormatter;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.MyAlertDialog.DialogClickCallBack;
import com.pelvelio.bangmang.widget.ShowBigImageActivity;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick serves only the views registered with this activity. Pictures, the voice icon, chat,
 * add-friend and the complaint entry each get their own anonymous listener.
 */
public class HomeTaskDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Sent back as the "clickIndex" result extra when an apply succeeds and the user presses OK,
	 * so the caller can find the same list row.
	 */
	private int homeClickIndex;
	// 列表里点击的item下标
	private Taskinfo taskInfo;
	// 任务对象
	private TextView complainText;
	private ImageView gener, headimg, voice, category;
	private NetworkImageView task_details_applypeople_head,task_details_applypeople_chat,task_details_applypeople_addfriends;
	private TextView apply_people_nickname;
	private EmojiconTextView task_title;
	private TextView location, paynum, commision, time, name, applyNum,time_before;
	private RelativeLayout task_details_applypeople_relativelayout,apply_people_re,apply_people;
	private LinearLayout task_detail_help_layut;
	private Button chat, help;
	/**
	 * volley_post(int) tests the literals 1 and 2, so these two values decide which request it
	 * sends: the apply or the applicant count.
	 */
	private static final int REQUEST_DETAIL_HELP = 1;
	private static final int REQUEST_GET_NUM = 2;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	public static final int REQUEST_APPLY_LIST = 3;
	public static final int REQUEST_COMPLAIN = 4;
	/**
	 * Holds the last count string from the server as text. The apply callback parses it and adds
	 * one, so it must stay an integer string.
	 */
	private String applyPeopleNum = "0";
	/**
	 * Compared with "comeFromIApply" in initView and with "PublishFregment" in onActivityResult.
	 */
	private String from = "";
	// 来自哪个fragment
	private int clickIndex = -1;
	private NetworkImageView imgOne, imgTwo, imgThree;
	private LinearLayout imgGroup;
	/**
	 * Reused for every picture tap: toBigImage clears it and refills it before each launch of the
	 * viewer.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();
	/**
	 * Parses the server's createtime and finishtime strings. setData shows parsed finish times
	 * again with a shorter pattern.
	 */
	private SimpleDateFormat mFormatter =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   

	/**
	 * taskInfo must be read before initView, because initView dereferences it for the publisher id
	 * and the pictures. The count request is only queued here, so its callback arrives after
	 * setData has filled the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_details);
		homeClickIndex = getIntent().getIntExtra("clickIndex", -1);
		// Requires the intent to carry extras. A missing "from" value is null, which the later
		// checks treat like an empty string.
		from = getIntent().getExtras().getString("from");
		taskInfo = (Taskinfo) getIntent().getSerializableExtra("taskInfo");
		initView();
		setListener();
		volley_post(REQUEST_GET_NUM);
		setData();
		
		BangMangApplication.getInstance_2().addActivity(this);
	}

	/**
	 * Null means nothing is loaded or playing. The voice click toggles on this field, and the
	 * error, completion and onDestroy paths each release the player and set the field back to
	 * null.
	 */
	private MediaPlayer player = null;

	@Override
	protected void onDestroy() {
		// Releases a player that is still alive when the screen closes, so playback and its native
		// resources end with the screen.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * Fills the views from taskInfo, then chooses which assignee, applicant and complaint controls
	 * the current user sees.
	 */
	@SuppressLint("NewApi")
	private void setData() {
		// 语音
		if (!TextUtils.isEmpty(taskInfo.getAudiofileurl())) {
			// A voice task hides the text title and shows the voice icon. A non-empty description
			// below makes the title visible again, so both can appear.
			task_title.setVisibility(View.GONE);
			voice.setVisibility(View.VISIBLE);
			voice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Each tap installs the animation drawable again. The frames start running
					// when preparation begins, not when the audio starts.
					v.setBackgroundResource(R.anim.home_voice_animation);
					final AnimationDrawable anim = (AnimationDrawable) v
							.getBackground();
					try {
						// When player is null, the tap starts async preparation and playback. When
						// a player exists, the tap stops and releases it, so the icon works as a
						// play/stop toggle.
						if (player == null) {
							player = new MediaPlayer();
							player.setDataSource(taskInfo
									.getAudiofileurl());
							player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mediaPlay) {
											mediaPlay.start();
										}
									});
							// Registered before prepareAsync, so a URL that fails to load releases
							// the player, clears the field and restores the static icon.
							player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
										@Override
										public boolean onError(MediaPlayer mediaPlay, int what, int extra) {
											mediaPlay.release();
											player = null;
											anim.stop();
											v.setBackgroundResource(R.drawable.voicep1);
											// Returning true marks the error as handled, so
											// MediaPlayer does not also call the completion
											// listener.
											return true;
										}
									});
							player.prepareAsync();
							anim.start();
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(
												MediaPlayer mediaPlay) {
											player.stop();
											player.release();
											player = null;
											anim.stop();
											v.setBackgroundResource(R.drawable.voicep1);
										}
									});
						} else {
							player.stop();
							player.release();
							player = null;
							anim.stop();
							v.setBackgroundResource(R.drawable.voicep1);
						}
					} catch (Exception e) {
						// setDataSource or prepareAsync can throw. The catch releases any
						// half-built player so the next tap starts from null.
						e.printStackTrace();
						if (player != null) {
							player.release();
							player = null;
						}
					}
				}
			});
		}

		if (!TextUtils.isEmpty(taskInfo.getTaskdesc())) {
			task_title.setVisibility(View.VISIBLE);
			task_title.setText(taskInfo.getTaskdesc());
		}

		if (!TextUtils.isEmpty(taskInfo.getTasklabel())) {

			// Only the three listed labels change the category icon. Any other label keeps the
			// layout's default.
			switch (taskInfo.getTasklabel()) {
			case "代购":
				category.setBackgroundResource(R.drawable.shop);
				break;
			case "派送":
				category.setBackgroundResource(R.drawable.pai);
				break;
			case "其他":
				category.setBackgroundResource(R.drawable.za);
				break;
			}

		}

		// Both amounts go through formatMoney with a leading "￥": prodctprice fills the paynum
		// view and paynum fills the commision view.
		paynum.setText("￥" + StringFormatter.formatMoney(taskInfo.getProdctprice()));

		commision.setText("￥" + StringFormatter.formatMoney(taskInfo.getPaynum()));

		// finishtime is parsed with the full pattern and shown again without year and seconds. A
		// string that does not match is only logged, and the view keeps its layout text.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		if (!TextUtils.isEmpty(taskInfo.getFinishtime())) {
			try {
				Date d = mFormatter.parse(taskInfo.getFinishtime());
				long milliseconds = d.getTime();
				time.setText("任务结束时间："+format.format(milliseconds));
			} catch (ParseException e) {
				e.printStackTrace();
			}		}

		location.setText(taskInfo.getCity());

		if (!TextUtils.isEmpty(taskInfo.getUser().getNickname())&& taskInfo.getUser().getNickname() != null) {
			name.setText(taskInfo.getUser().getNickname());
		}
		
		// createtime becomes a relative label through getRefrshTime. A parse failure is logged and
		// leaves time_before unchanged.
		try {
			Date d = mFormatter.parse(taskInfo.getCreatetime());
			long milliseconds = d.getTime();
			time_before.setText(getRefrshTime(milliseconds));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// An empty head URL shows the default icon, and an error URL leaves headimg as laid out.
		// Any other URL loads through AsyncImageLoaderNew under the "home_task_detail_cache" name,
		// with the default icon as placeholder.
		if (!TextUtils.isEmpty(taskInfo.getUser().getHeadPic()) && taskInfo.getUser().getHeadPic() != null ) {
			
			if (Utility.isErrorUrl(taskInfo.getUser().getHeadPic())) {
				
			} else {
				AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
				asyImg.LoadImage2(taskInfo.getUser().getHeadPic(), headimg,
						R.drawable.deaufticon_two, "home_task_detail_cache");
			}
			
		} else {
			headimg.setBackgroundResource(R.drawable.deaufticon_two);
		}
		
		// Runs only for a logged-in user. A publisher whose task has a receiptorid other than "0"
		// sees the assignee panel, and the assignee's info is fetched with type "1". The assigned
		// receiver sees the assignee row, and everyone else sees the applicant-list entry. A
		// publisher with no assignee gets no changes here.
		if (taskInfo != null && BangMangApplication.getInstance_2().getUserId_2() != null) {
			if (BangMangApplication.getInstance_2().getUserId_2().equals(taskInfo.getPublisherid())) {
				if (!"0".equals(taskInfo.getReceiptorid())) {
					task_details_applypeople_relativelayout.setVisibility(View.VISIBLE);
					apply_people_re.setVisibility(View.VISIBLE);
					apply_people.setVisibility(View.GONE);
					volley_get(taskInfo.getReceiptorid(),"1");
					
					// The complaint entry turns on only when taskstatus is "4" and opens the
					// publisher-side screen. Otherwise it stays hidden, grey and not clickable.
					if("4".equals(taskInfo.getTaskstatus())){
						showComplain(PublisherComplainActivity.class);
					}
					else{
						complainText.setTextColor(getResources().getColor(R.color.grey));
						complainText.setClickable(false);
					}
				}
			} else if (BangMangApplication.getInstance_2().getUserId_2().equals(taskInfo.getReceiptorid())) {
				// The receiver sees the assignee row only when isexecutor is "1". They get the
				// applicant-side complaint screen only at taskstatus "4".
				if("1".equals(taskInfo.getIsexecutor())){
					apply_people_re.setVisibility(View.VISIBLE);
					apply_people.setVisibility(View.GONE);
					if("4".equals(taskInfo.getTaskstatus())){
						showComplain(ApplyPeopleComplainActivity.class);
					}
				}
			} else {
				task_details_applypeople_relativelayout.setVisibility(View.GONE);
				apply_people_re.setVisibility(View.GONE);
				apply_people.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Shows the title bar's 投诉, which opens the screen to complain about the other side of the task. */
	private void showComplain(final Class<? extends Activity> screen) {
		// Undoes initView's hidden, grey, unclickable state. The taskinfo goes under the key
		// "taskinfo", and a RESULT_OK return is handled under REQUEST_COMPLAIN, which greys the
		// entry again and finishes.
		complainText.setVisibility(View.VISIBLE);
		complainText.setTextColor(getResources().getColor(R.color.green));
		complainText.setClickable(true);
		complainText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, screen);
				Bundle bundle = new Bundle();
				bundle.putSerializable("taskinfo", taskInfo);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_COMPLAIN);
			}
		});
	}

	/**
	 * The help listener was already set in initView, so this call only replaces it with the same
	 * one. The head image is wired here and is routed by id in onClick.
	 */
	private void setListener() {
		help.setOnClickListener(this);
		headimg.setOnClickListener(this);
	}

	/**
	 * Binds the views and applies the visibility that depends on login state, publisher id, the
	 * "from" extra and the picture URLs. It reads taskInfo, so it must run after onCreate has
	 * loaded it.
	 */
	private void initView() {
		
		task_details_applypeople_relativelayout = (RelativeLayout) findViewById(R.id.task_details_applypeople_linearlayout);
		task_details_applypeople_head = (NetworkImageView)findViewById(R.id.task_details_applypeople_head);
		task_details_applypeople_chat = (NetworkImageView)findViewById(R.id.task_details_applypeople_chat);
		task_details_applypeople_addfriends = (NetworkImageView)findViewById(R.id.task_details_applypeople_addfriends);
		// Starts hidden. Only the friendship check in volley_post(String, String) can reveal it.
		task_details_applypeople_addfriends.setVisibility(View.GONE);
		apply_people_re = (RelativeLayout)findViewById(R.id.apply_people_re);
		apply_people_nickname = (TextView)findViewById(R.id.apply_people_nickname);

		View titileBar = (View) findViewById(R.id.title_bar_new);
		titileBar.setBackgroundResource(R.color.bg_white);

		titileBar.findViewById(R.id.back).setOnClickListener(this);
		TextView titile = (TextView) titileBar.findViewById(R.id.txt_title);
		titile.setTextColor(getResources().getColor(R.color.black));
		titile.setText("任务详情");
		complainText = (TextView) titileBar.findViewById(R.id.txt_right);
		complainText.setTextColor(getResources().getColor(R.color.grey));
		complainText.setText("投诉");
		// The complaint entry starts hidden and disabled. Only setData, through showComplain,
		// turns it on.
		complainText.setVisibility(View.GONE);
		complainText.setClickable(false);

		task_title = (EmojiconTextView) findViewById(R.id.task_detail_title);
		location = (TextView) findViewById(R.id.home_detail_location_name);

		category = (ImageView) findViewById(R.id.home_tasklable);

		paynum = (TextView) findViewById(R.id.task_detail_paynum);
		commision = (TextView) findViewById(R.id.task_detail_commision);
		time = (TextView) findViewById(R.id.home_detail_time_text);
		time_before = (TextView) findViewById(R.id.time_before);
		help = (Button) findViewById(R.id.task_detail_help);
		task_detail_help_layut = (LinearLayout) findViewById(R.id.task_detail_help_layut);
		name = (TextView) findViewById(R.id.task_detail_name);

		voice = (ImageView) findViewById(R.id.task_details_voice);
		headimg = (ImageView) findViewById(R.id.home_task_detail_headimg);
		help.setOnClickListener(HomeTaskDetailActivity.this);
		
		// 接单下边代码
		applyNum = (TextView) findViewById(R.id.apply_num);
		apply_people = (RelativeLayout) findViewById(R.id.my_apply_people);
		apply_people.setOnClickListener(HomeTaskDetailActivity.this);

		imgOne = (NetworkImageView) findViewById(R.id.task_detail_img_one);
		imgTwo = (NetworkImageView) findViewById(R.id.task_detail_img_two);
		imgThree = (NetworkImageView) findViewById(R.id.task_detail_img_three);
		imgGroup = (LinearLayout) findViewById(R.id.imgGroup);
		
		// Help shows for logged-out users, so a tap can send them to login. It also shows for
		// anyone who is not the publisher; the publisher cannot apply to their own task.
		if(TextUtils.isEmpty(BangMangApplication.getInstance_2().getUserId_2()) || BangMangApplication.getInstance_2().getUserId_2() == null){
			task_detail_help_layut.setVisibility(View.VISIBLE);
			help.setVisibility(View.VISIBLE);
		}else{
			if(taskInfo.getPublisherid().equals(BangMangApplication.getInstance_2().getUserId_2())){
				task_detail_help_layut.setVisibility(View.GONE);
				help.setVisibility(View.GONE);
			}else{
				task_detail_help_layut.setVisibility(View.VISIBLE);
				help.setVisibility(View.VISIBLE);
			}
		}
		
		// Coming from "comeFromIApply" hides the help button and makes the applicant entry
		// untappable. This overrides the login-based choice above.
		if(!TextUtils.isEmpty(from) && from != null){
			if(from.equals("comeFromIApply")){
				task_detail_help_layut.setVisibility(View.GONE);
				help.setVisibility(View.GONE);
				apply_people.setClickable(false);
			}
		}
		
		// Text before the first "http" is dropped and the rest is split on "|"; Java's split
		// discards trailing empty pieces. Pieces fill imgOne to imgThree by position, and an empty
		// piece skips its slot. For example, a value whose middle piece is empty leaves imgTwo
		// untouched while imgThree shows the third piece.
		if (!TextUtils.isEmpty(taskInfo.getPicfileurl())) {
			imgGroup.setVisibility(View.VISIBLE);

			String mulit;
			int httpIndex = taskInfo.getPicfileurl()
					.indexOf("http");
			mulit = taskInfo.getPicfileurl()
					.substring(httpIndex,
							taskInfo.getPicfileurl().length());

			final String[] pics = mulit.split("\\|");

			// Pieces past the third reach the default branch and are not shown.
			for (int i = 0; i < pics.length; i++) {
				if (!TextUtils.isEmpty(pics[i])) {
					switch (i) {
					case 0:
						imgOne.setVisibility(View.VISIBLE);
						imgOne.setErrorImageResId(R.drawable.task_default_img);
						imgOne.setDefaultImageResId(R.drawable.task_default_img);
						imgOne.setImageUrl(pics[i], mImageLoader);
						imgOne.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Records its slot as clickIndex, then passes at most three URLs.
								// With four or more pieces it copies pieces 0 to 2; with three or
								// fewer it passes the split array itself.
								clickIndex = 0;
								String[] pic = new String[3];
								if (pics.length > 3) {
									pic[0] = pics[0];
									pic[1] = pics[1];
									pic[2] = pics[2];
								} else {
									pic = pics;
								}
								toBigImage(pic);
							}
						});
						break;
					case 1:
						imgTwo.setVisibility(View.VISIBLE);
						imgTwo.setErrorImageResId(R.drawable.task_default_img);
						imgTwo.setDefaultImageResId(R.drawable.task_default_img);
						imgTwo.setImageUrl(pics[i], mImageLoader);
						imgTwo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								clickIndex = 1;
								String[] pic = new String[3];
								if (pics.length > 3) {
									pic[0] = pics[0];
									pic[1] = pics[1];
									pic[2] = pics[2];
								} else {
									pic = pics;
								}
								toBigImage(pic);
							}
						});
						break;
					case 2:
						imgThree.setVisibility(View.VISIBLE);
						imgThree.setErrorImageResId(R.drawable.task_default_img);
						imgThree.setDefaultImageResId(R.drawable.task_default_img);
						imgThree.setImageUrl(pics[i], mImageLoader);
						imgThree.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Same as the first handler with slot 2, so the viewer opens on
								// the third picture.
								clickIndex = 2;
								String[] pic = new String[3];
								if (pics.length > 3) {
									pic[0] = pics[0];
									pic[1] = pics[1];
									pic[2] = pics[2];
								} else {
									pic = pics;
								}
								toBigImage(pic);
							}
						});
						break;

					default:
						break;
					}
				}
			}
		}

	}

	/**
	 * Routes by view id. The back view calls goBack; the other branches open a profile, open the
	 * applicant list or start the apply flow.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
			// 点击头像，进入个人中心或者他人中心
		case R.id.home_task_detail_headimg:
			// The publisher tapping their own head opens their personal center. Anyone else gets
			// the other-person screen with the publisher id as "userid".
			if (taskInfo.getPublisherid().equals(BangMangApplication.getInstance_2().getUserId_2())) {
				startActivity(new Intent(mContext, PersonCenterInfoActivity.class));
			} else {
				Intent in = new Intent(mContext,OtherPersonCenterInfoActivity.class);
				in.putExtra("userid", taskInfo.getPublisherid());
				startActivity(in);
			}
			break;
		case R.id.my_apply_people:
			// Passes the task id, publisher id and status. A RESULT_OK return is handled under
			// REQUEST_APPLY_LIST in onActivityResult.
			Intent ii = new Intent(mContext, ApplyListActivity.class);
			ii.putExtra("taskId", taskInfo.get_id());
			ii.putExtra("publisherid", taskInfo.getPublisherid());
			ii.putExtra("taskstatus", taskInfo.getTaskstatus());
			startActivityForResult(ii, REQUEST_APPLY_LIST);
			break;
		case R.id.task_detail_help:
			// A logged-out tap opens login instead of applying.
			if(TextUtils.isEmpty(BangMangApplication.getInstance_2().getUserId_2()) || BangMangApplication.getInstance_2().getUserId_2() == null){
				startActivity(LoginActivity.class);
			}else{
				if (!taskInfo.getPublisherid().equals(BangMangApplication.getInstance_2().getUserId_2())) {
					// 弹出接单提示框
					final MyAlertDialog dialog = new MyAlertDialog(mContext,R.style.dialog);
					// The dialog's OK button sends the apply request; Cancel only dismisses the
					// dialog.
					dialog.setTitle(getString(R.string.help_dialog_title_no_auth));
					dialog.setTitleColor(getResources().getColor(R.color.bg_green));
					dialog.setNegativeText(getString(R.string.cancel));
					dialog.setPositiveText(getString(R.string.ok));

					dialog.setDialogClickCallBack(new DialogClickCallBack() {
						@Override
						public void setOnCancelButton() {
							dialog.dismiss();
						}

						@Override
						public void setOnOKButton() {
							dialog.dismiss();
							volley_post(REQUEST_DETAIL_HELP);
						}
					});

					// A cached isCredauth of "0", "1" or "2" shows the confirm dialog and
					// refreshes the cached value in the background. "3" applies at once with no
					// dialog, and another string matches no case, so the tap does nothing.
					// volley_get() stores only "3", so once it returns "3" the next tap skips the
					// dialog.
					switch (BangMangApplication.getInstance_2().getIsCredauth()) {
					case "0":
						dialog.setMessage(getString(R.string.help_dialog_content_no_auth_four));
						volley_get();
						dialog.show();
						break;
					case "1":
						dialog.setMessage(getString(R.string.help_dialog_content_no_auth_four));
						volley_get();
						dialog.show();
						break;
					case "2":
						dialog.setMessage(getString(R.string.help_dialog_content_no_auth_four));
						volley_get();
						dialog.show();
						break;
					case "3":
						volley_post(REQUEST_DETAIL_HELP);
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 根据userid查询用户信息
	private void volley_get(final String userId,final String type) {
		// setData calls this with the assignee's id and type "1". On status "0" it fills the
		// assignee's name, head image and head tap, and sets up chat unless the assignee is the
		// current user. It then chains the friendship check. A non-"0" status or a network error
		// only shows a toast.
		String url = GetUrl.QueryUserinfo(userId,type);
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("GET请求结果:" + response);
						Log.i("mTest", "原始 = " + response);
						String result = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);
						if (result.equals("0")) {
							try {
								JSONObject jsonObject = new JSONObject(response);
											
								// User data is pulled out in two steps: first the data part of the
								// response, then a UserInfo parsed from it. A null from the second
								// step is reported as empty user info.
								String data=JsonAnlysis.parseJsonUserInfo(response);
								
								final  UserInfo userInfo=JsonAnlysis.parseJsonUserInfos(data);
								
								if (userInfo == null) {
									showToast("用户信息为空");
								} else {
									if(!TextUtils.isEmpty(userInfo.getNickname())){
										apply_people_nickname.setText(userInfo.getNickname());
									}

									// 加载图像
									if (!userInfo.getHeadPic().equals("")) {
										// An empty head URL shows the default background, and an
										// error URL leaves the view untouched. Any other URL loads
										// into the NetworkImageView through the shared
										// mImageLoader.
										if (Utility.isErrorUrl(userInfo.getHeadPic())) {

										} else {
											task_details_applypeople_head.setImageUrl(userInfo.getHeadPic(), mImageLoader);
										}
									} else {
										task_details_applypeople_head.setBackgroundResource(R.drawable.deaufticon_two);
									}

									// 点击头像
									task_details_applypeople_head.setOnClickListener(new OnClickListener() {
																
										@Override
										public void onClick(View arg0) {
											// Opens the profile of taskInfo's receiptorid, the
											// same id setData used to request this info.
											Intent intent = new Intent(mContext,
													OtherPersonCenterInfoActivity.class);
											intent.putExtra("userid", taskInfo.getReceiptorid());
											startActivity(intent);
										}
									});
									
									Log.i("TAGGGG", userInfo.toString());

									// Chat is wired only for a different user who has a chatid.
									// The FriendInfo sent to SendMessageActivity copies the chat
									// id, nickname, head pic and user id. When the assignee is the
									// current user, the chat button is hidden instead.
									if (!userInfo
											.getUserid()
											.equals(BangMangApplication
													.getInstance_2()
													.getUserId_2())) {
										// 点击跳转进去聊天界面
										if (!TextUtils.isEmpty(userInfo
												.getChatid())) {
											task_details_applypeople_chat
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(View arg0) {
															Intent intent = new Intent(
																	mContext,
																	SendMessageActivity.class);
															Bundle bundle = new Bundle();
															FriendInfo friendInfo = new FriendInfo();
															friendInfo
																	.setChatId(userInfo
																			.getChatid());
															friendInfo
																	.setNickName(userInfo
																			.getNickname());
															friendInfo
																	.setHeadPic(userInfo
																			.getHeadPic());
															friendInfo
																	.setFriendId(userInfo
																			.getUserid());
															bundle.putSerializable(
																	"friendInfo",
																	friendInfo);
															intent.putExtras(bundle);
															startActivity(intent);
														}
													});
										}
									} else {
										task_details_applypeople_chat
												.setVisibility(View.GONE);
									}

									// Runs only after the user info has loaded. Its answer decides
									// whether the add-friend button appears.
									volley_post(
										BangMangApplication
												.getInstance_2()
												.getUserId_2(),
										taskInfo.getReceiptorid());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else{
							
							showToast("查询用户信息失败!");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("请检查网络连接");
						System.out.println("GET请求错误:" + error.toString());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> header = new HashMap<String, String>();
				// Returns the application's header map object itself, so each request built this
				// way sends the same shared headers.
				header = BangMangApplication.getInstance_2().headerParagramMap;
				return header;
			}
		};
		mRequestQueue.add(mStringRequest);
	}
	
	/**
	 * Type 1 applies for the task as the current user, and type 2 asks for the applicant count.
	 * Any other type leaves url empty. The success and error callbacks branch on the same type
	 * value captured here.
	 */
	private void volley_post(final int type) {
		String url = "";
		HashMap<String, String> requestHashMap = new HashMap<String, String>();

		if (type == 1) {
			url = "http://203.0.113.1:9091/mobileserver/task/insertTaskApply.do";
			// The apply body holds the task id, the current user id, the literal "1" and the
			// publisher id, in the order PostParameter expects.
			requestHashMap = PostParameter.InsertTaskApply(taskInfo.get_id(),
					BangMangApplication.getInstance_2().getUserId_2(), "1",
					taskInfo.getPublisherid());
			Log.i("Volley", "==任务申请url==" + url);
		} else if (type == 2) {
			url = "http://203.0.113.1:9091/mobileserver/task/queryApplyNum.do";
			requestHashMap = PostParameter.QueryApplyNum(taskInfo.get_id());
			Log.i("Volley", "==申请人数量url==" + url);
		}

		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Listener<String>() {
					@SuppressLint("NewApi")
					@Override
					public void onResponse(String response) {
						Log.i("Volley", "==POST请求结果==" + response);
						if(type == 1){
							// A status other than "0" shows the failure HUD and returns before any
							// UI change. The button and count change only on success.
							if (!"0".equals(JsonAnlysis.parseJsonStatues(response))) {
								SimpleHUD.showErrorMessage(mContext, "申请失败");
								return;
							}
							help.setBackgroundResource(R.drawable.btn_circle_solid_grey);

							final Taskinfo tasklist = JsonAnlysis.parseJsonTaskInfo(response);
							// Shows the last fetched count plus one. A fetched "2" displays "3".
							// If the count request failed, applyPeopleNum is still "0" and the
							// display becomes "1".
							applyNum.setText(String.valueOf(Integer.parseInt(applyPeopleNum)+1));

							final MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.dialog);
							dialog.setTitle(getString(R.string.help_dialog_title));
							dialog.setMessage(getString(R.string.help_dialog_content));
							dialog.setNegativeText(getString(R.string.help_dialog_cancel));
							dialog.setPositiveText(getString(R.string.help_dialog_ok));
							// OK returns RESULT_OK with homeClickIndex and closes the screen.
							// Cancel acts only when the main tab host exists: it closes the
							// screen, switches to tab 2, checks the stored radio button and sends
							// message 3 to the handler registered as "TaskActivity".
							dialog.setDialogClickCallBack(new DialogClickCallBack() {
								@Override
								public void setOnOKButton() {
									Log.i(LogManager.BreakPoint, "OK");
									Intent data = new Intent();
									data.putExtra("clickIndex", homeClickIndex);
									setResult(RESULT_OK, data);
									goBack();
									dialog.dismiss();
								}

								@Override
								public void setOnCancelButton() {
									Log.i(LogManager.BreakPoint, "CANCEL");
									if (BangMangApplication.onlyTabHost != null) {
										goBack();
										BangMangApplication.onlyTabHost.setCurrentTab(2);
										BangMangApplication.radioButton.setChecked(true);
										Handler taskActivityHandler = BangMangApplication.getHandler("TaskActivity");
										if (taskActivityHandler!=null) {
											Message msg = new Message();
											msg.what = 3;
											taskActivityHandler.sendMessage(msg);
										}
									}
								}
							});
							dialog.show();
						}else if(type == 2){
							// Stored as well as shown, so a later successful apply can add one to
							// it.
							applyPeopleNum = JsonAnlysis.parseJsonApplyPeopleList(response);
							applyNum.setText(applyPeopleNum);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("POST请求失败:" + error.toString());
						if(type == 1){
							SimpleHUD.showErrorMessage(mContext, "申请失败");
						}else if(type == 2){
							// A failed count query shows "0" but leaves applyPeopleNum unchanged.
							applyNum.setText("0");
						}
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> header = new HashMap<String, String>();
				header = BangMangApplication.getInstance_2().headerParagramMap;
				return header;
			}
		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}

	/**
	 * Copies the given URLs into imgs and starts ShowBigImageActivity. The URLs go as "imgs",
	 * clickIndex as "position", and two extras mark the images as remote. clickIndex is set by the
	 * tapped picture's handler just before this call.
	 */
	private void toBigImage(String[] pics) {
		imgs.clear();
		Intent intent = new Intent(mContext, ShowBigImageActivity.class);
		int index = -1;
		for (int i = 0; i < pics.length; i++) {
			imgs.add(pics[i]);
			if (i == clickIndex) {
				index = imgs.size() - 1;
			}
		}
		// 把图片地址列表传到下一个activity
		intent.putStringArrayListExtra("imgs", imgs);
		// 把当前点击的图片的下标传到下一个activity
		intent.putExtra("position", clickIndex);
		// 传递消息数据源
		intent.putExtra("isLocal", false);
		intent.putExtra("localPath", "");

		mContext.startActivity(intent);
	}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			// Only RESULT_OK returns are handled; every return still reaches super below.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REQUEST_APPLY_LIST:
					// Runs only when this screen was opened from "PublishFregment" and data came
					// back. It forwards the chosen receiptorid with clickIndex -1 to its own
					// caller and closes.
					if ("PublishFregment".equals(from)) {
						Intent intent = new Intent();
						intent.putExtra("clickIndex", -1);
						if (data != null) {
							String receiptorid = data.getExtras().getString("receiptorid");
							Log.i("Volley", "指派页面返回 from = " + from + "  receiptorid = "+ receiptorid);
							intent.putExtra("receiptorid", receiptorid);
							setResult(RESULT_OK, intent);
							goBack();
						}
					}
					break;
				case REQUEST_COMPLAIN:
					// After a complaint the entry is greyed and disabled. The screen then
					// finishes, whether or not a handler is registered.
					complainText.setTextColor(getResources().getColor(R.color.grey));
					complainText.setClickable(false);
					Handler mTaskActivityHandler = BangMangApplication.getHandler("TaskActivity");
					if (mTaskActivityHandler != null) {
						Message msgOne = new Message();
						// An executor's complaint sends message 3 to the "TaskActivity" handler;
						// any other complaint sends 2.
						msgOne.what = "1".equals(taskInfo.getIsexecutor()) ? 3 : 2;
						mTaskActivityHandler.sendMessage(msgOne);
					}
					finish();
					break;
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}

		
		/**
		 * Turns a past epoch-millisecond time into a label, truncating to whole minutes. Under 1
		 * minute gives "刚刚", under 60 "N 分钟前", under 24 hours "N 小时前", and anything longer "N 天前".
		 * For example, 90 minutes gives hour 1, "1 小时前", and 1800 minutes gives hour 30, day 1, "1
		 * 天前". A time of 0 gives "从未".
		 */
		private String getRefrshTime(long time) {
			String value = "";
			
			if (time == 0) {
				return "从未";
			} else {
				long cur_time = System.currentTimeMillis();
				
				// A time later than now makes minutes negative, which is below 1 and gives "刚刚".
				long minutes= (cur_time - time) / 1000 / 60;
				
				if (minutes < 60) {
					
					if (minutes < 1) {
						value = "刚刚";
					} else {
						
						value = minutes + " 分钟前";
					}
					
				} else {
					long hour = minutes / 60;
					
					if (hour < 24) {
						value = hour + " 小时前";
					} else {
						
						long day = hour / 24;
						
						value = day + " 天前";
					}
				}
				
			}

			return value;
		}
		
		/**
		 * 查询是否有认证信息
		 * */
		private void volley_get() {
			// Fetches the current user's own info with type "0" to refresh the cached isCredauth
			// used by the help tap. Other statuses and network errors only show a toast.
			String url = GetUrl.QueryUserinfo(BangMangApplication.getInstance_2().getUserId_2(),"0");
			RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
			StringRequest mStringRequest = new StringRequest(url,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("GET请求结果:" + response);
							Log.i("mTest", "原始 = " + response);
							String result = JsonAnlysis.parseJsonStatues(response);
							String desc = JsonAnlysis.parseJsonDesc(response);
							if (result.equals("0")) {
									String data=JsonAnlysis.parseJsonUserInfo(response);
									
									UserInfo userInfo=JsonAnlysis.parseJsonUserInfos(data);
									
									if (userInfo == null) {
										showToast("用户信息为空");
									} else {
										userInfo.getIscredauth();
										// Only "3" is written back. Any other value leaves the
										// cached one as it was, so the cache is never lowered
										// here.
										if ("3".equals(userInfo.getIscredauth())) {
											BangMangApplication.getInstance_2().setIsCredauth(userInfo.getIscredauth());
										}
									}
							} else{
								
								showToast("查询用户信息失败!");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("请检查网络连接");
							System.out.println("GET请求错误:" + error.toString());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> header = new HashMap<String, String>();
					header = BangMangApplication.getInstance_2().headerParagramMap;
					return header;
				}
			};
			mRequestQueue.add(mStringRequest);
			
		}
		
		/**
		 * 添加好友
		 * */
		private void volley_getFriends(final String applyId) {
			// Sends a friend request from the current user to applyId. The add-friend button
			// passes the task's receiptorid.
			String url = GetUrl.Friend_Apply(BangMangApplication.getInstance_2().getUserId_2(),applyId);
			System.out.println("==url==" + url);
			RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
			StringRequest mStringRequest = new StringRequest(url,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Both callbacks dismiss the HUD first. Status "0" hides the add
							// button and reports the request as sent. A failure whose desc is
							// "3001" shows the same sent message, and any other failure shows
							// "添加好友失败".
							SimpleHUD.dismiss();
							System.out.println("GET请求结果:" + response);
							if (JsonAnlysis.parseJsonStatues(response).equals("0")) {
								task_details_applypeople_addfriends.setVisibility(View.GONE);
								SimpleHUD.showErrorMessage(mContext,"添加请求已经发送");
							} else {
								if(JsonAnlysis.parseJsonDesc(response).equals("3001")){
									SimpleHUD.showErrorMessage(mContext,"添加请求已经发送");
								}else{
									SimpleHUD.showErrorMessage(mContext,"添加好友失败");
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							SimpleHUD.dismiss();
							showToast("请检查网络连接");
							System.out.println("GET请求错误:" + error.toString());
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> header = new HashMap<String, String>();
					header = BangMangApplication.getInstance_2().headerParagramMap;
					return header;
				}
			};
			mRequestQueue.add(mStringRequest);
		}
		/**
		 * 查询是否已经是好友
		 * @param userid
		 * */
		private void volley_post(String userid,final String friendId) {
			// Asks whether userid and friendId are already friends. The assignee-info callback
			// calls it with the current user and the receiptorid. Other status and desc pairs
			// leave the add button as it was; initView starts it hidden.
			HashMap<String, String> requestHashMap = new HashMap<String, String>();
			
			String url = "http://203.0.113.1:9091/mobileserver/chat/queryAlreadyFriend.do";
			requestHashMap = PostParameter.QueryAlreadyFriend(userid,friendId);
			StringRequest strRequest = new StringRequest(Request.Method.POST,
					url, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("POST请求结果:" + response);
							Log.i("mTest", response);
							String result = JsonAnlysis
									.parseJsonStatues(response);
							final String desc = JsonAnlysis.parseJsonDesc(response);
							if (result.equals("0")) {
								// Status "0" with desc "3003" keeps the add-friend button hidden.
								switch (desc) {
								case "3003":
									task_details_applypeople_addfriends.setVisibility(View.GONE);
									break;
									
								default:
									break;
								}
							} else if(result.equals("1")){
								// Status "1" with desc "3004" shows the add-friend button and
								// wires it to volley_getFriends for the receiptorid.
								switch (desc) {
								case "3004":
									task_details_applypeople_addfriends.setVisibility(View.VISIBLE);
									task_details_applypeople_addfriends.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											volley_getFriends(taskInfo.getReceiptorid());
										}
									});
									break;

								default:
									break;
								}
								
								
								Log.i("mTest", "返回失败" + desc);
								
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("POST请求失败:" + error.toString());
							Log.i("mTest", error.toString());
							showToast("网络异常，请检查网络连接");
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Copies the shared header map before adding "contentType", so the extra entry
					// stays out of the map the other requests send.
					Map<String, String> header = new HashMap<String, String>();
					header.putAll(BangMangApplication.getInstance_2().headerParagramMap);
					header.put("contentType", "application/json");
					return header;
				}
			};
			strRequest.setParams(requestHashMap);
			VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
		}
}
