/*
 * Lets the user pick one of four preset reasons for cancelling a task, add optional free text, and
 * submit the cancellation, followed by a refund request. Tapping a row shows only that row's check
 * image and stores its reason text in cancelreason, joined to the free text with "|" when the free
 * text is not empty. The confirm button rebuilds cancelreason and calls request(). request() acts
 * only when the task status is "1": it posts the cancel record, and a "0" reply from that triggers
 * the refund post. The refund reply sets the activity result with a "refundstatus" flag and closes
 * the screen.
 */
package com.pelvelio.bangmang.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.UiUtil;

import java.util.HashMap;
import java.util.Map;

public class CancelTasksActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Check-mark images, one per reason row; every row click makes exactly one of them visible and
	 * hides the other three.
	 */
	private ImageView image1, image2, image3, image4;
	private TextView reason1, reason2, reason3, reason4;
	private Button cancel_ok;// 确定取消
	private TableRow tableRow1, tableRow2, tableRow3, tableRow4;
	private Taskinfo taskinfo;
	private EditText otherReason; // 其他原因

	/**
	 * Either the bare reason text, or reason and free text as "reason|extra"; it stays null if no
	 * row has been tapped.
	 */
	private String cancelreason;// 取消原因
	/**
	 * Holds the tapped reason view so the confirm button can re-read it together with free text
	 * typed after the row was chosen.
	 */
	private TextView selectedReason;// 选中的原因
	/**
	 * Handler message codes; the same value is passed on to volley_post_cancelTask to pick the
	 * endpoint, the parameters and the reply handling.
	 */
	private final static int CANCEL_TASK_REFUND = 17;
	private final static int TASK_REFUND_ONE = 68;

	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		BangMangApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.cancels);
		initView();
		// The starting intent must carry a serializable Taskinfo under "taskinfo"; request() and
		// both posts read from it.
		taskinfo = (Taskinfo) getIntent().getExtras().getSerializable(
				"taskinfo");

	}

	private void initView() {
		View titleBarView = findViewById(R.id.title_bar_new);
		TextView titleView = (TextView) titleBarView
				.findViewById(R.id.txt_title);
		titleView.setText(R.string.btn_cancel);
		titleView.setTextColor(getResources().getColor(R.color.green));
		titleBarView.findViewById(R.id.back).setOnClickListener(this);

		otherReason = (EditText) findViewById(R.id.cancel_help_edit);
		reason1 = (TextView) findViewById(R.id.reason1);
		reason2 = (TextView) findViewById(R.id.reason2);
		reason3 = (TextView) findViewById(R.id.reason3);
		reason4 = (TextView) findViewById(R.id.reason4);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		tableRow1 = (TableRow) findViewById(R.id.cancel_row1);
		tableRow2 = (TableRow) findViewById(R.id.cancel_row2);
		tableRow3 = (TableRow) findViewById(R.id.cancel_row3);
		tableRow4 = (TableRow) findViewById(R.id.cancel_row4);
		cancel_ok = (Button) findViewById(R.id.cancel_help_ok);

		tableRow1.setOnClickListener(this);
		tableRow2.setOnClickListener(this);
		tableRow3.setOnClickListener(this);
		tableRow4.setOnClickListener(this);
		cancel_ok.setOnClickListener(this);

		// Dragging the scroll view hides the soft keyboard, and returning false leaves the touch
		// to the scroll view so scrolling still works.
		findViewById(R.id.cancel_task_scrollview).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_MOVE)
							UiUtil.hideKeyboard(mActivity);
						return false;
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.back:
			finish();

			break;
		// For example, tapping this row with "late" typed in the free-text field sets cancelreason
		// to reason1's text + "|late".
		case R.id.cancel_row1:
			selectedReason = reason1;
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
			image4.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(otherReason.getText().toString())) {
				cancelreason = reason1.getText().toString() + "|"
						+ otherReason.getText().toString();
			} else {
				cancelreason = reason1.getText().toString();
			}
			break;
		case R.id.cancel_row2:
			selectedReason = reason2;
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.GONE);
			image4.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(otherReason.getText().toString())) {
				cancelreason = reason2.getText().toString() + "|"
						+ otherReason.getText().toString();
			} else {
				cancelreason = reason2.getText().toString();
			}
			break;
		case R.id.cancel_row3:
			selectedReason = reason3;
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.VISIBLE);
			image4.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(otherReason.getText().toString())) {
				cancelreason = reason3.getText().toString() + "|"
						+ otherReason.getText().toString();
			} else {
				cancelreason = reason3.getText().toString();
			}
			break;
		case R.id.cancel_row4:
			selectedReason = reason4;
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
			image4.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(otherReason.getText().toString())) {
				cancelreason = reason4.getText().toString() + "|"
						+ otherReason.getText().toString();
			} else {
				cancelreason = reason4.getText().toString();
			}
			break;

		// The reason is rebuilt here because the free text may have changed since the row was
		// tapped; with no row tapped, cancelreason is left as it was.
		case R.id.cancel_help_ok:
			if (selectedReason != null) {
				if (!TextUtils.isEmpty(otherReason.getText().toString())) {
					cancelreason = selectedReason.getText().toString() + "|"
							+ otherReason.getText().toString();
				} else {
					cancelreason = selectedReason.getText().toString();
				}
			}
			request();
			break;
		}
	}

	/**
	 * Only status "1" is handled; for any other status the confirm tap sends nothing and gives no
	 * feedback.
	 */
	private void request() {
		// 仅处理状态 1：先提交取消记录，再申请退款
		switch (taskinfo.getTaskstatus()) {
		case "1":
			handler.sendEmptyMessage(TASK_REFUND_ONE);
			Log.i("Volley", "取消任务状态 = " + taskinfo.getTaskstatus());
			break;
		}
	}

	/**
	 * Created when the activity is constructed, so messages run on the main thread; each code maps
	 * to one post, which keeps the cancel-then-refund steps in order.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCEL_TASK_REFUND:
				volley_post_cancelTask(CANCEL_TASK_REFUND);
				break;
			case TASK_REFUND_ONE:
				volley_post_cancelTask(TASK_REFUND_ONE);
				break;
			}
		}
	};

	/**
	 * Builds the POST for one step: TASK_REFUND_ONE posts the cancel record with the task fields,
	 * user id and cancelreason, and CANCEL_TASK_REFUND posts the refund with task id, user id and
	 * pay number. The URL stays empty for any other type.
	 */
	private void volley_post_cancelTask(final int type) {
		HashMap<String, String> map = new HashMap<String, String>();
		String postUrl = "";
		if (type == TASK_REFUND_ONE) {
			postUrl = "http://203.0.113.10:9091/mobileserver/task/insertTaskCancel.do";
			map = PostParameter.CancelTask(taskinfo.get_id(),
					taskinfo.getPublisherid(), taskinfo.getTaskdesc(),
					taskinfo.getFinishtime(), BangMangApplication
							.getInstance_2().getUserId_2(), cancelreason,
					taskinfo.getTaskstatus(), "0");
		} else if (type == CANCEL_TASK_REFUND) {
			postUrl = "http://203.0.113.10:9091/mobileserver/pay/refund.do";
			map = PostParameter.Refund(taskinfo.get_id(), BangMangApplication
					.getInstance_2().getUserId_2(), taskinfo.getPaynum());
		}
		StringRequest strRequest = new StringRequest(Request.Method.POST, postUrl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String str) {
						String statues = JsonAnlysis.parseJsonStatues(str);
						String desc = JsonAnlysis.parseJsonDesc(str);
						// A "0" reply on the cancel step queues the refund step; a "0" reply on
						// the refund step returns refundstatus=true and finishes.
						if (statues.equals("0")) {

							if (type == TASK_REFUND_ONE) {
								handler.sendEmptyMessage(CANCEL_TASK_REFUND);

							} else if (type == CANCEL_TASK_REFUND) {
								Intent intent = new Intent();
								intent.putExtra("refundstatus", true);
								setResult(RESULT_OK, intent);
								CancelTasksActivity.this.finish();

								Log.i("Volley", "退款成功");
								Log.i("Volley", "退款成功result" + statues);
								Log.i("Volley", "退款成功desc" + desc);
							}
						} else if (statues.equals("1")) { // 不能取消
							if (type == TASK_REFUND_ONE) {
								Log.i("Volley", "您不能取消任务 ======" + desc);
								CancelTasksActivity.this.showToast(desc);
							} else if (type == CANCEL_TASK_REFUND) {
								Intent intent = new Intent();
								intent.putExtra("refundstatus", false);
								setResult(RESULT_OK, intent);
								Log.i("Volley", "退款失败失败 == " + desc);
								CancelTasksActivity.this.showToast(desc);
								CancelTasksActivity.this.finish();
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("POST请求失败:" + error.toString());
						CancelTasksActivity.this.showToast("网络异常，请检查网络连接");
					}

				}) {
			// Returns the application's shared header map itself, not a copy.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers = BangMangApplication.getInstance_2().headerParagramMap;
				return headers;
			}
		};
		strRequest.setParams(map);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}
}
