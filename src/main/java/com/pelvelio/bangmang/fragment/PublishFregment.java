/*
 * Shows the signed-in user's published tasks in a pull-to-refresh list, fetched with Volley GETs
 * and paged five at a time. Each row is styled from its numeric task status, may play an audio
 * description, and exposes one action button (cancel, confirm completion, complain, evaluate or
 * view evaluation). Row and button clicks record the row in itemPosition and start an activity for
 * a result. onActivityResult then patches that row's status in the shared list in place, or
 * refetches after an evaluation. Refresh, load-more and confirm-completion requests are funnelled
 * through mhandler, and confirmation reads taskid, balance and prodctprice, which must be set
 * before its message is sent.
 */
package com.pelvelio.bangmang.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.EvaluationInfo;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.ui.home.ApplyListActivity;
import com.pelvelio.bangmang.ui.home.HomeTaskDetailActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.task.CancelTasksActivity;
import com.pelvelio.bangmang.ui.task.ComplainActivity;
import com.pelvelio.bangmang.ui.task.EvaluateHelpActivity;
import com.pelvelio.bangmang.ui.task.EvaluateHelpDetailActivity;
import com.pelvelio.bangmang.widget.CustomToast;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.pelvelio.bangmang.widget.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the XListView listener, so pull-down calls onRefresh and reaching the bottom calls
 * onLoadMore.
 */
public class PublishFregment extends Fragment implements XListView.IXListViewListener {
	/**
	 * Activity request codes and handler message codes share one numeric space:
	 * REQUEST_TASK_REFRESH, REQUEST_TASK_MORE and REQUEST_TASK_FINISEH are handler messages, and
	 * the rest are passed to startActivityForResult.
	 */
	private static final int REQUEST_APPLY_LIST = 1;
	private static final int REQUEST_TASK_FINISEH = 2;
	private static final int REQUEST_TASK_REFRESH = 3;
	private static final int REQUEST_TASK_MORE = 4;
	private static final int INTO_HOMETASK_DETAILS = 5; // 进入任务详情
	private static final int REQUEST_CANCEL_TASK = 6;
	private static final int REQUEST_OK = 7;
	private static final int REQUEST_EVALUATE = 8;
	private static final int REQUEST_COMPLAIN = 16;
	/**
	 * Page size: a page returning fewer than this many tasks disables load-more.
	 */
	private static final int NUM = 5;
	private String TAG = getClass().getSimpleName();
	/**
	 * Zero after a refresh, incremented by onLoadMore before each page request, and set back to
	 * zero once a short page arrives.
	 */
	private int pageNum = 0;
	private XListView xListView;
	private View mContextView;
	private Context mContext;
	/**
	 * Audio icon of the row that last started playback, restored to the idle icon when another row
	 * takes over.
	 */
	private View oldClickView;
	private TextView tv;
	private MediaPlayer player = null;
	private AnimationDrawable anim;
	/**
	 * Position whose audio owns player; -1 until any audio has been played.
	 */
	private int isPlayingIndex = -1;
	private Intent intent;
	private Bundle bundle;
	private MyAdapter adapter;
	private String userid;
	/**
	 * The adapter is built on this same instance, so list.get(i) and the adapter's row i are the
	 * same task until the next refresh replaces it.
	 */
	private ArrayList<Taskinfo> list = new ArrayList<Taskinfo>();
	/**
	 * Format of the server's createtime and finishtime strings; parse failures are only logged.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Row that launched the pending activity or confirmation; onActivityResult and volley_post use
	 * it to find which task to update.
	 */
	private int itemPosition = 0;
	int listViewScrollState;
	/**
	 * taskid, balance and prodctprice are filled by the confirm dialog and read by volley_post
	 * when it builds the confirmation parameters.
	 */
	private String taskid;
	private String balance;// 赏金
	private String prodctprice;// 购买金额
	private String applyPeopleNum;
	private StatusSwitchLayout statusSwitchLayout;
	private int result_after_refund = 1;
	private String complain = "";
	private EvaluationInfo evaluationInfo;
	private String taskdesc;
	private String newstatus;
	private String oldstatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The refresh message is queued on every view creation, including when the cached view is
		// reused. Because it is handled later on the main thread, xListView already exists when
		// volley_get runs.
		mContext = getActivity();
		userid = BangMangApplication.getInstance_2().getUserId_2();
		mhandler.sendEmptyMessage(REQUEST_TASK_REFRESH);
		// The view is inflated once and kept across view recreation, so scroll position and
		// adapter survive.
		if (mContextView == null) {
			mContextView = inflater.inflate(R.layout.list_fragment, container, false);
			initView();
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned.
		ViewGroup p = (ViewGroup) mContextView.getParent();
		if (p != null) {
			p.removeView(mContextView);
		}
		setListener();
		return mContextView;
	}

	private void initView() {
		xListView = (XListView) mContextView.findViewById(R.id.list_view);
		// Load-more starts enabled; the first response turns it off if that page is short.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setAutoLoadMoreEnable(true);
		statusSwitchLayout = (StatusSwitchLayout) mContextView.findViewById(R.id.status_layout_publish);

		statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nodata);
		statusSwitchLayout.setContentView(xListView);
		statusSwitchLayout.getNoDataBtn().setText(R.string.home_no_data);
		// The no-data button reloads the first page.
		statusSwitchLayout.getNoDataBtn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				volley_get(REQUEST_TASK_REFRESH);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics page end, paired with the page start in onResume.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	private void setListener() {
		statusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the loading state before refetching, so the failure layout is not left on
				// screen during the retry.
				statusSwitchLayout.showRequestLayout();
				volley_get(REQUEST_TASK_REFRESH);
			}

		});
	}

	// 判断是否超期
	private boolean deadLine(Taskinfo taskinfo) {

		long curTime = System.currentTimeMillis();
		try {
			long taskFinishTime = mFormatter.parse(taskinfo.getFinishtime()).getTime();
			if (curTime >= taskFinishTime) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Row adapter over taskList, which is the fragment's list when built in volley_get.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(ArrayList<Taskinfo> taskList) {

			this.taskList = taskList;
			mInflater = LayoutInflater.from(mContext);

		}

		/**
		 * Appends a loaded page to the shared list and redraws the rows.
		 */
		public void addMore(ArrayList<Taskinfo> TasksMore) {

			taskList.addAll(TasksMore);
			adapter.notifyDataSetInvalidated();
			notifyDataSetChanged();

		}

		ArrayList<Taskinfo> taskList;

		public int getCount() {
			return taskList.size();
		}

		public Object getItem(int position) {
			return taskList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "NewApi", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			long date;
			SimpleDateFormat format;
			View view = convertView;
			final Holder holder;
			if (view == null) {

				view = mInflater.inflate(R.layout.list_item_task, null);
				holder = new Holder(view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			try {
				// Reparses the server timestamp and shows it with month, day and time only. On a
				// parse failure the recycled text is left in place.
				date = mFormatter.parse(taskList.get(position).getCreatetime()).getTime();
				format = new SimpleDateFormat("MM月dd日 HH:mm:ss");
				holder.date.setText(format.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			holder.paynum.setText("小费 " + taskList.get(position).getPaynum() + "元");

			// An empty city is cleared explicitly so a recycled row does not show another task's
			// city.
			if (!TextUtils.isEmpty(taskList.get(position).getCity())) {
				holder.city.setText(taskList.get(position).getCity());
			} else {
				holder.city.setText("");
			}
			itemPosition = position;
			taskid = taskList.get(position).get_id();
			taskdesc = taskList.get(position).getTaskdesc();
			// Reads from the fragment's list, which is the same instance as taskList here.
			holder.applynumText.setText(list.get(position).getApplyPeople());
			// Opens the applicant list with the task id, publisher id and status. itemPosition
			// marks which row to set to status 4 if an applicant is assigned.
			holder.apply_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemPosition = position;
					intent = new Intent(mContext, ApplyListActivity.class);
					intent.putExtra("taskId", taskList.get(position).get_id());
					intent.putExtra("publisherid", taskList.get(position).getPublisherid());
					intent.putExtra("taskstatus", taskList.get(position).getTaskstatus());
					startActivityForResult(intent, REQUEST_APPLY_LIST);
				}
			});

			// Kept as a string and parsed with Integer.valueOf further down; a non-numeric status
			// throws NumberFormatException.
			holder.taskstatus = taskList.get(position).getTaskstatus();
			Log.i("TAGG", "taskList.get(position).getTasklabel() " + taskList.get(position).getTasklabel());
			// A String switch compares with equals, so a null label throws NullPointerException.
			// An unknown label leaves the recycled background unchanged.
			switch (taskList.get(position).getTasklabel()) {
			case "派送":
				holder.tasklabel.setBackgroundResource(R.drawable.expatriate);
				break;
			case "代购":
				holder.tasklabel.setBackgroundResource(R.drawable.help_shopping);
				break;
			case "其他":
				holder.tasklabel.setBackgroundResource(R.drawable.other);
				break;
			default:
				break;
			}

			// A task with an audio URL shows the play icon instead of the text description.
			if (!TextUtils.isEmpty(taskList.get(position).getAudiofileurl())) {
				holder.audioPlay.setVisibility(View.VISIBLE);
				holder.taskdesc.setVisibility(View.GONE);
				// 播放音频
				holder.audioPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {

						// The animation is attached to the clicked icon itself, so anim here
						// belongs to this row, not to the fragment field of the same name.
						view.setBackgroundResource(R.anim.start_animation);
						final AnimationDrawable anim = (AnimationDrawable) view.getBackground();

						// Clicking a different row than the one playing stops and releases the old
						// player and resets the old row's icon before starting the new one.
						if (isPlayingIndex != position) {

							if (player != null) {
								player.stop();
								player.release();
								player = null;

								anim.stop();
								oldClickView.setBackgroundResource(R.drawable.voiceplay_1);
							}

						}

						try {
							// A null player means nothing is playing, so a new player is started.
							// Otherwise the click on the playing row acts as stop, giving
							// play/stop toggling per row.
							if (null == player) {
								oldClickView = view;
								isPlayingIndex = position;
								player = new MediaPlayer();
								player.setDataSource(taskList.get(position).getAudiofileurl());
								// prepareAsync streams in the background and playback begins only
								// once preparation finishes, keeping the UI thread free.
								player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
								// The error callback releases its own player but clears the shared
								// field only if that player is still current, so a late error from
								// an old player cannot discard a newer one. Returning true marks
								// the error handled, so the completion callback is not invoked as
								// well.
								player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
									@Override
									public boolean onError(MediaPlayer mp, int what, int extra) {
										mp.release();
										if (player == mp) {
											player = null;
											anim.stop();
											view.setBackgroundResource(R.drawable.voiceplay_1);
											showNetErrorInfo();
										}
										return true;
									}
								});
								player.prepareAsync();
								anim.start();

								// On natural end the player is released and the row's icon returns
								// to idle, letting the next click start playback again.
								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mediaPlay) {

										player.stop();
										player.release();
										player = null;

										anim.stop();
										view.setBackgroundResource(R.drawable.voiceplay_1);

									}
								});

							}

							else {
								player.stop();
								player.release();
								player = null;

								anim.stop();
								view.setBackgroundResource(R.drawable.voiceplay_1);

							}
						} catch (Exception e) {

							e.printStackTrace();
							if (player != null) {
								player.release();
								player = null;
							}
							anim.stop();
							view.setBackgroundResource(R.drawable.voiceplay_1);
							showNetErrorInfo();
						}
					}
				});

			} else {
				holder.audioPlay.setVisibility(View.GONE);
				holder.taskdesc.setVisibility(View.VISIBLE);
				holder.taskdesc.setText(taskList.get(position).getTaskdesc());
			}
			// Row tap opens the task detail with the serialized task and a source tag. An
			// assignment made there comes back as INTO_HOMETASK_DETAILS.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemPosition = position;
					intent = new Intent(mContext, HomeTaskDetailActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("taskInfo", list.get(position));
					Log.i("Volley", list.get(position).toString());
					bundle.putString("from", "PublishFregment");
					intent.putExtras(bundle);
					startActivityForResult(intent, INTO_HOMETASK_DETAILS);

				}
			});

			// Applies the overdue look in advance. JudgeStatus then overwrites icon, text, colour
			// and button for every status code it handles, so this styling only remains for
			// unhandled codes.
			long curTime = System.currentTimeMillis();
			try {
				long taskFinishTime = mFormatter.parse(taskList.get(position).getFinishtime()).getTime();
				if (curTime >= taskFinishTime) {
					holder.imgStatus.setBackgroundResource(R.drawable.stop);
					holder.textStatus.setText("任务已超期");
					holder.textStatus.setTextColor(getResources().getColor(
							R.color.text_yellow));
					holder.item_btn.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			int key = Integer.valueOf(holder.taskstatus);
			// Status string such as "4" becomes key 4 for the status switch.
			JudgeStatus(key, holder.item_btn, holder.imgStatus,
					holder.textStatus, taskList.get(position), position);
			return view;
		}

	}

	/**
	 * Caches the row's child views. The apply count and apply button are forced visible for this
	 * list.
	 */
	public class Holder {
		private TextView paynum;
		private TextView city;
		private TextView date;
		private TextView taskdesc;
		private ImageView tasklabel;
		private ImageView audioPlay;
		private Button item_btn;// 操作按钮
		private ImageView imgStatus;
		private TextView textStatus;
		private String rescore;
		private String taskstatus;
		private TextView applynumText;
		private LinearLayout apply_button;

		public Holder(View view) {
			date = (TextView) view.findViewById(R.id.date);
			paynum = (TextView) view.findViewById(R.id.tip_money);
			taskdesc = (TextView) view.findViewById(R.id.task_content);
			city = (TextView) view.findViewById(R.id.text_address);
			tasklabel = (ImageView) view.findViewById(R.id.tasklable);
			audioPlay = (ImageView) view.findViewById(R.id.audio_play);
			item_btn = (Button) view.findViewById(R.id.item_btn);
			imgStatus = (ImageView) view.findViewById(R.id.img_status);
			textStatus = (TextView) view.findViewById(R.id.text_status);
			applynumText = (TextView) view.findViewById(R.id.apply_number);
			applynumText.setVisibility(View.VISIBLE);
			apply_button = (LinearLayout) view.findViewById(R.id.apply_button);
			apply_button.setVisibility(View.VISIBLE);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_TASK_REFRESH:
				volley_get(REQUEST_TASK_REFRESH);
				break;
			case REQUEST_TASK_FINISEH:
				volley_post(REQUEST_TASK_FINISEH);
				break;
			case REQUEST_TASK_MORE:
				volley_get(REQUEST_TASK_MORE);
				break;
			}
		}
	};

	// 判断状态
	@SuppressLint("NewApi")
	private void JudgeStatus(int key, Button btn, ImageView imageView,
			TextView textView, Taskinfo mTaskinfo, int index) {
		switch (key) {
		case 1:
			if (deadLine(mTaskinfo)) {
				imageView.setBackgroundResource(R.drawable.stop);
				textView.setText("任务已超期");
				textView.setTextColor(getResources().getColor(
						R.color.text_yellow));
				btn.setVisibility(View.GONE);
			} else {
				// Both branches keep a cancel button; they differ only in text, depending on
				// whether the applicant count is the string "0". A null count throws here.
				if (mTaskinfo.getApplyPeople().equals("0")) {
						imageView.setBackgroundResource(R.drawable.safe);
						textView.setText("任务待接单");
						textView.setTextColor(getResources().getColor(
								R.color.green));
						btn.setVisibility(View.VISIBLE);
						operate_method(btn, 1, mTaskinfo, index);
				}else {
						imageView.setBackgroundResource(R.drawable.safe);
						textView.setText("任务待指派");
						textView.setTextColor(getResources().getColor(
								R.color.green));
						btn.setVisibility(View.VISIBLE);
						operate_method(btn, 1, mTaskinfo, index);
				}
			}
			break;
		case 2:
			imageView.setBackgroundResource(R.drawable.stop);
			textView.setText("任务已超期");
			textView.setTextColor(getResources().getColor(R.color.text_yellow));
			btn.setVisibility(View.GONE);
			break;
		case 3:
			imageView.setBackgroundResource(R.drawable.stop);
			textView.setText("任务已取消");
			textView.setTextColor(getResources().getColor(R.color.text_yellow));
			btn.setVisibility(View.GONE);
			break;
		case 4:// 任务进行中
			if (deadLine(mTaskinfo)) {
				imageView.setBackgroundResource(R.drawable.stop);
				textView.setText("任务已超期");
				textView.setTextColor(getResources().getColor(
						R.color.text_yellow));
				btn.setVisibility(View.GONE);
			} else {
				imageView.setBackgroundResource(R.drawable.safe);
				textView.setText("任务进行中");
				textView.setTextColor(getResources().getColor(R.color.green));

				btn.setVisibility(View.VISIBLE);
				operate_method(btn, 4, mTaskinfo, index);
			}
			break;
		case 5:
			imageView.setBackgroundResource(R.drawable.faild);
			textView.setText("任务被无故终止,申请投诉");
			textView.setTextColor(getResources().getColor(R.color.text_red));
			// Code 5 shows the complain button.
			btn.setVisibility(View.VISIBLE);
			operate_method(btn, 5, mTaskinfo, index);
			break;
		case 6:
			imageView.setBackgroundResource(R.drawable.safe);
			textView.setText("任务已完成");
			textView.setTextColor(getResources().getColor(R.color.green));
			btn.setVisibility(View.GONE);
			break;

		case 7:
			imageView.setBackgroundResource(R.drawable.safe);
			textView.setText("任务进行中");
			textView.setTextColor(getResources().getColor(R.color.green));
			btn.setVisibility(View.GONE);
			break;
		case 8:
			imageView.setBackgroundResource(R.drawable.faild);
			textView.setText("投诉处理中");
			textView.setTextColor(getResources().getColor(R.color.text_red));
			btn.setVisibility(View.GONE);
			break;
		case 21: // 21 任务取消退款完成
			imageView.setBackgroundResource(R.drawable.safe);
			textView.setText("退款成功");
			textView.setTextColor(getResources().getColor(R.color.green));
			btn.setVisibility(View.GONE);
			break;
		case 31: // 31任务超时退款完成
			imageView.setBackgroundResource(R.drawable.safe);
			textView.setText("退款成功");
			textView.setTextColor(getResources().getColor(R.color.green));
			btn.setVisibility(View.GONE);
			break;
		// Codes 51, 61 and 71 all go to the evaluation logic in operate_method, which may still
		// hide the button.
		case 51: // 51取消已完成显示给他评价
				imageView.setBackgroundResource(R.drawable.gray_oval);
				textView.setText("取消已完成");
				textView.setTextColor(getResources().getColor(R.color.grey));
				btn.setVisibility(View.VISIBLE);
				operate_method(btn, 51, mTaskinfo, index);
			break;
		case 61: // 61任务完成显示给他评价
				imageView.setBackgroundResource(R.drawable.gray_oval);
				textView.setText("任务已完成");
				textView.setTextColor(getResources().getColor(R.color.grey));
				btn.setVisibility(View.VISIBLE);
				operate_method(btn, 61, mTaskinfo, index);
			break;
		case 71: // 投诉完成显示给他评价
				imageView.setBackgroundResource(R.drawable.gray_oval);
				textView.setText("任务已完成");
				textView.setTextColor(getResources().getColor(R.color.grey));
				btn.setVisibility(View.VISIBLE);
				operate_method(btn, 71, mTaskinfo, index);
			break;
		case 81:
			imageView.setBackgroundResource(R.drawable.safe);
			textView.setText("投诉处理成功");
			textView.setTextColor(getResources().getColor(R.color.green));
			btn.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	// 改变按钮的具体状态
	@SuppressLint("NewApi")
	public void changeButtonState(Button btn, String string) {

			if (string.equals("确认完成")
					|| string.equals("取消任务")
					|| string.equals("给他评价")
					|| string.equals("查看评价")
					|| "投诉".equals(string)) {
				btn.setText(string);
			} 
		}

	/**
	 * Picks the button label and click action for a status. Each listener captures its own task
	 * and position, and sets itemPosition when clicked so the result lands on the right row.
	 */
	public void operate_method(Button btn, int state, final Taskinfo mTaskinfo,
			final int index) {

		// An open task can be cancelled; the result tells whether a refund happened.
		if (state == 1) { // 未指派 取消任务
			changeButtonState(btn, "取消任务");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemPosition = index;
					intent = new Intent(mContext, CancelTasksActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskinfo", mTaskinfo);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CANCEL_TASK);
				}
			});
		}

		// Confirmation asks first. On OK it copies the task's id, tip and product price into
		// fields before sending REQUEST_TASK_FINISEH, because volley_post reads those fields
		// rather than taking arguments.
		if (state == 4) { // 任务进行中 确认完成
			changeButtonState(btn, "确认完成");
			btn.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					final MyAlertDialog dialog = new MyAlertDialog(mContext,
							R.style.dialog);
					dialog.setTitle("是否确认完成？");
					dialog.getMessageTextView().setVisibility(View.GONE);
					dialog.setNegativeText(getString(R.string.cancel));
					dialog.setPositiveText(getString(R.string.ok));
					dialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							taskid = mTaskinfo.get_id();
							balance = mTaskinfo.getPaynum();
							prodctprice = mTaskinfo.getProdctprice();
							itemPosition = index;
							mhandler.sendEmptyMessage(REQUEST_TASK_FINISEH);
							dialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
		}
		// Complaint result is handled under REQUEST_COMPLAIN.
		if (5 == state) { // 投诉
			changeButtonState(btn, "投诉");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemPosition = index;
					Intent intent = new Intent(mContext, ComplainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskinfo", mTaskinfo);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_COMPLAIN);
				}
			});
		}
		// 显示评价信息
		if (state == 51 || state == 61 || state == 71) {
			if (TextUtils.isEmpty(mTaskinfo.getTaskJudge())) {
				Log.i("evaluationInfo", "评价信息为空  任务信息 " + mTaskinfo);
				changeButtonState(btn, "给他评价");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemPosition = index;
						Intent intent = new Intent(mContext,
								EvaluateHelpActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("taskinfo", mTaskinfo);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_EVALUATE);
					}
				});
			} else {
				if (!TextUtils.isEmpty(mTaskinfo.getTaskJudge())) {
					EvaluationInfo evaluationInfo = JsonAnlysis
							.parseJsonJudge(mTaskinfo.getTaskJudge());
					Log.i("evaluationInfo", "评价信息不为空 " + evaluationInfo);
					if (TextUtils.isEmpty(evaluationInfo.getPubscore())) {
						changeButtonState(btn, "给他评价");
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								itemPosition = index;
								Intent intent = new Intent(mContext,
										EvaluateHelpActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("taskinfo", mTaskinfo);
								intent.putExtras(bundle);
								startActivityForResult(intent, REQUEST_EVALUATE);
							}
						});

					} else if (!TextUtils.isEmpty(evaluationInfo.getRescore())
							&& !TextUtils.isEmpty(evaluationInfo.getPubscore())) {
						changeButtonState(btn, "查看评价");
						// Viewing an evaluation needs no result and does not touch itemPosition.
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								intent = new Intent(mContext,
										EvaluateHelpDetailActivity.class);
								bundle = new Bundle();
								bundle.putSerializable("taskinfo", mTaskinfo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					} else if (TextUtils.isEmpty(evaluationInfo.getRescore())
							&& !TextUtils.isEmpty(evaluationInfo.getPubscore())) {
						btn.setVisibility(View.GONE);
					}
				}

			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_APPLY_LIST: // 申请列表返回
				// An assignment from the applicant list moves the task to status 4, in progress,
				// with the chosen receiptor.
				if ((data.getExtras() != null)) {
					list.get(itemPosition).setTaskstatus("4");
					list.get(itemPosition).setReceiptorid(
							data.getExtras().getString("receiptorid"));
					adapter.notifyDataSetChanged();
				}
				break;

			case INTO_HOMETASK_DETAILS: // 进入详情界面返回  进行指派
				if (data.getExtras() != null) {
					list.get(itemPosition).setTaskstatus("4");
					String receiptorid = data.getExtras().getString("receiptorid");
					list.get(itemPosition).setReceiptorid(receiptorid);
					adapter.notifyDataSetChanged();
				}
				
				break;
			case REQUEST_CANCEL_TASK: // 取消任务
				// A refunded cancel becomes status 31 and a plain cancel status 3. The list then
				// scrolls back to that row.
				if (data.getExtras().getBoolean("refundstatus")) {
					Log.i("Volley", "退款返回 " + data.getExtras().getBoolean("refundstatus"));
					list.get(itemPosition).setTaskstatus("31");
					adapter.notifyDataSetChanged();
				} else {
					list.get(itemPosition).setTaskstatus("3"); // 任务取消
					adapter.notifyDataSetChanged();
				}

				xListView.setSelection(itemPosition);
				break;
			case REQUEST_COMPLAIN: // 投诉
				data.getExtras().getString("complain");
				// A successful complaint moves the task to status 8, complaint pending.
				if (data.getExtras().getBoolean("complain")) {
					if (data.getExtras().getBoolean("complain"))
					{
						Log.i("TAGGGG", "投诉返回1");
						list.get(itemPosition).setTaskstatus("8");
						adapter.notifyDataSetChanged();
					}
				}
				xListView.setSelection(itemPosition);
				break;
			case REQUEST_EVALUATE: // 评价
				// Evaluation changes the task's judge JSON, so the whole list is refetched rather
				// than patched.
				mhandler.sendEmptyMessage(REQUEST_TASK_REFRESH);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Releases any playing audio so the native player is not held after the fragment is gone.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * Refresh resets pageNum and queries the full list URL, while load-more queries the page given
	 * by pageNum. The response status "0" means success. A refresh replaces the list and adapter,
	 * and load-more appends. For example, a refresh returning 3 tasks is below NUM, so load-more
	 * is disabled.
	 */
	private void volley_get(final int type) {
		String url = "";

		if (type == REQUEST_TASK_REFRESH) {

			pageNum = 0;
			url = GetUrl.QueryMyPublishTaskList(userid);
			Log.i("mTest","最新");
		} else if (type == REQUEST_TASK_MORE) {
			url = GetUrl.Query_FiveMyPublishTaskList(String.valueOf(pageNum),
					userid);
		}

		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String result = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						Log.i("TAG", "我发布的任务 = " + response);
						// Statuses other than "0" and "1" change no layout; only the spinners are
						// stopped below.
						if (result.equals("0")) {
							if (type == REQUEST_TASK_REFRESH) { // 最新

								// The list field is then replaced by a new parsed list, and a new
								// adapter is built on it so rows and list stay the same instance.
								list.clear();
								list = JsonAnlysis.parseJsonArrayTask(response);
								if (list.size() > 0) {
									statusSwitchLayout.showContentLayout();
									adapter = new MyAdapter(list);
									xListView.setAdapter(adapter);
									xListView.setRefreshTime(System.currentTimeMillis());
									xListView.stopRefresh();
									if (list.size() < NUM) {
										xListView.setPullLoadEnable(false);
									} else {
										xListView.setPullLoadEnable(true);
									}

								} else {
									statusSwitchLayout.showNoDataLayout();
								}
							} else if (type == REQUEST_TASK_MORE) { 

								statusSwitchLayout.showContentLayout();

								ArrayList<Taskinfo> moreTasks = JsonAnlysis.parseJsonArrayTask(response);
								// A short page disables load-more and resets pageNum, so a later
								// load-more starts from page 1 again after the next refresh.
								adapter.addMore(moreTasks);

								if (moreTasks.size() < NUM) {
									xListView.setPullLoadEnable(false);
									pageNum = 0;
								} else {
									xListView.setPullLoadEnable(true);
								}
							}
						} else if (result.equals("1")) {
							if (type == REQUEST_TASK_REFRESH) {
								statusSwitchLayout.showFailureLayout();
							} else if (type == REQUEST_TASK_MORE) {
								SimpleHUD.showErrorMessage(mContext, "加载更多失败！");
							} else {
								statusSwitchLayout.showFailureLayout();
							}
						}
						    // Stops both indicators whatever the outcome, so neither spinner is
						    // left running.
						    stopRefreshAndLoadMore();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络异常，请检查网络连接");
						// The failure layout is shown on network errors for load-more as well as
						// refresh.
						statusSwitchLayout.showFailureLayout();
						stopRefreshAndLoadMore();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers = BangMangApplication.getInstance_2().headerParagramMap;
				return headers;
			}
		};
		mRequestQueue.add(mStringRequest);
	}

	private void volley_post(final int types) {
		// Captures the row at send time, so the response updates the confirmed task even if
		// itemPosition changes before it arrives.
		final int confirmPosition = itemPosition;
		String url = "";
		HashMap<String, String> requestHashMap = new HashMap<String, String>();
		if (types == REQUEST_TASK_FINISEH) {
			url = "http://203.0.113.10:9091/mobileserver/task/uploadTaskConfirm.do";
			requestHashMap = PostParameter.ConfirmTaskPayPass(userid, taskid,
					balance, prodctprice);
		}
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					@SuppressLint("NewApi")
					public void onResponse(String response) {
						String result = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);
						// On success the task moves to status 61, completed and awaiting
						// evaluation, which JudgeStatus shows with an evaluate button. Only
						// failure detail "0004" produces a toast; other failures are silent.
						if (result.equals("0")) {
							Log.i("TAGGGG", "执行成功");
							Log.i("TAGGGG", "itemPosition =" + itemPosition);
							if (types == REQUEST_TASK_FINISEH) {
								list.get(confirmPosition).setTaskstatus("61");
								adapter.notifyDataSetChanged();
								Log.i("TAGGGG", "确认完成");
								xListView.setSelection(confirmPosition);
							}
						} else if (result.equals("1")) { // 失败
							if (desc.equals("0004")) {
								showToast("操作失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 showToast("网络异常，请检查网络连接");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Copies the shared headers into a new map before adding the content type, so the
				// application-wide map is not modified.
				Map<String, String> headers = new HashMap<String, String>();
				headers.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headers.put("contentType", "application/json");
				return headers;
			}

		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}

	/**
	 * Ends both the pull-down and load-more indicators.
	 */
	public void stopRefreshAndLoadMore() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	public void showRefreshProgress() {
		xListView.showRefreshProgress();
	}

	// 刷新
	@Override
	public void onRefresh() {

		mhandler.sendEmptyMessage(REQUEST_TASK_REFRESH);

	}

	// 加载更多
	@Override
	public void onLoadMore() {

		// The page is incremented before the request, so the first load-more after a refresh asks
		// for page 1.
		pageNum++;
		mhandler.sendEmptyMessage(REQUEST_TASK_MORE);

	}

	public void showNetErrorInfo() {
		// Distinguishes a request that failed while connected from having no connection at all.
		if (BaseUtil.isConnected()) {
			showToast(R.string.internet_error);
		} else {
			showToast(R.string.no_internet);
		}
	}

	public void showToast(int resId) {
		CustomToast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg) {
		CustomToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

}
