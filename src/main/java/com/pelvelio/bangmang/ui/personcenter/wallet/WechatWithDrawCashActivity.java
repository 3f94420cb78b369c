/*
 * Runs a WeChat cash withdrawal: the form's account, amount and name are checked against the
 * balance passed in the launching intent, then a six-box payment-password dialog opens. Each box's
 * watcher records a filled bit in flag and messages the handler. Once all six boxes hold one
 * character, the stored password hash is fetched with volley_post2 and the dialog is dismissed.
 * The reply stores the hash in resultFlag and sends message 2, and the handler posts the
 * withdrawal only when the MD5 of the typed digits matches it.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.variable.Variable;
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
import com.pelvelio.bangmang.util.string.MD5;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信提现页面
 */
public class WechatWithDrawCashActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView myBalanceText;
	private EditText editText1, editText2, editText3, editText4, editText5,
			editText6;
	private String userId;
	/**
	 * Bit mask of filled password boxes, one bit per box (box 1 is bit 0); 0x3f means all six hold
	 * a character.
	 */
	private byte flag = 0;
	private String buyerEmail;// 微信号
	private String balance;// 提现金额
	private String name;
	/**
	 * Rebuilt from scratch on every getPassWord call, so it never carries digits from an earlier
	 * attempt.
	 */
	private StringBuilder password;
	/**
	 * Hash returned by the password query; it stays null until a reply carries a flag other than
	 * "1".
	 */
	private String resultFlag;
	private EditText userName;
	private EditText withdrawBalance;
	private EditText weChat;
	private String myBalance;
	/**
	 * Withdrawal type code sent as-is to the withdrawal request.
	 */
	private String type = "2";
	/**
	 * Overwritten by each withdrawal reply with its status, where "0" means success and "1" means
	 * failure.
	 */
	private String resultValue = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_cash);

		initView();
		// Registers the activity in the application's activity list, held by BangMangApplication.
		BangMangApplication.getInstance_2().addActivity(this);
	}

	/**
	 * Wires the title bar and form fields, and shows the balance passed in by the caller.
	 */
	private void initView() {
		View view = findViewById(R.id.title_bar_new);
		view.findViewById(R.id.back).setOnClickListener(this);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText(R.string.withdraw_cash);
		txtTitle.setTextColor(getResources().getColor(R.color.black));
		myBalanceText = (TextView) findViewById(R.id.wallet_account)
				.findViewById(R.id.account_money);

		weChat = (EditText) findViewById(R.id.input_zhifubao);
		weChat.setHint("输入您的微信号");
		withdrawBalance = (EditText) findViewById(R.id.input_withdraw_money);
		userName = (EditText) findViewById(R.id.input_user_name);
		findViewById(R.id.ok_withdraw).setOnClickListener(this);

		Intent intent = getIntent();

		// Reads the "balance" extra; withDraw later parses this string as a float, so it must be
		// numeric.
		myBalance = intent.getExtras().getString("balance");

		myBalanceText.setText(myBalance);

		// The user id comes from the application singleton; withDraw rejects the form when it is
		// null or empty.
		userId = BangMangApplication.getInstance_2().getUserId_2();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok_withdraw:
			withDraw();
			resultValue.equals("0");
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the form and, if it passes, opens the password dialog; nothing is sent to the
	 * server here.
	 */
	private void withDraw() {
		name = userName.getText().toString();
		balance = withdrawBalance.getText().toString();
		buyerEmail = weChat.getText().toString();
		// An empty user id, WeChat account, amount or name all give the same toast, so the user is
		// not told which field failed.
		if ((null == userId || userId.equals(""))
				|| TextUtils.isEmpty(buyerEmail) || TextUtils.isEmpty(balance)
				|| TextUtils.isEmpty(name)) {
			showToast("请检查账户、密码、提现金额是否正确");

		} else {
			float money;
			try {
				// A non-numeric amount such as "abc" ends the method here, before the balance is
				// compared.
				money = Float.parseFloat(balance);
			} catch (NumberFormatException e) {
				showToast("请检查账户、密码、提现金额是否正确");
				return;
			}
			float mbalance = Float.parseFloat(myBalance);
			// Both values are floats, so an amount of 50.00 against a balance of "50" passes, but
			// 50.01 is refused.
			if (money > mbalance) {
				showToast("账户金额不足，请重新输入提现金额。");

			} else if (money < 0.01f) {
				showToast("提现金额不能小于0.01元");

			} else {

				// Building the dialog inflates its layout and calls initPasswordView, which
				// rebinds the six outer password fields to this dialog's boxes.
				MyPassAlertDialog alertDialog = new MyPassAlertDialog(mContext,
						R.style.MyDialog);
				alertDialog
						.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {

							@Override
							public void setOnOKButton() {
								boolean changeStatus = true;
								if (changeStatus) {
									showToast(R.string.recharge_weixin);

								} else {
									showToast(R.string.recharge_zhifubao);

								}
							}

							@Override
							public void setOnCancelButton() {
								alertDialog.dismiss();

							}
						});
				alertDialog.show();

				// Kept so the handler can dismiss the dialog after the sixth digit, and re-show it
				// after a wrong password.
				passAlertDialog = alertDialog;

			}

		}

	}

	/**
	 * The password dialog currently shown; the handler and the wrong-password dialog both use it.
	 */
	private Dialog passAlertDialog;

	/**
	 * Dialog that shows the withdrawal amount and six single-character password boxes, and
	 * forwards its cancel icon to the callback set with setDialogClickCallBack.
	 */
	public class MyPassAlertDialog extends Dialog {
		private TextView mTitle;
		private TextView mMessage;

		private Button changeButton;

		private MyAlertDialog.DialogClickCallBack mDialogClickCallBack;

		private ImageView ImageCancel;

		boolean changeStatus = true;

		public MyPassAlertDialog(Context context) {
			super(context);
			initWithContext(context);
		}

		public MyPassAlertDialog(Context context, int theme) {
			super(context, theme);
			initWithContext(context);
		}

		public MyPassAlertDialog(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
			initWithContext(context);
		}

		/**
		 * Each constructor calls this, so the amount shown is whatever the outer balance field
		 * holds when the dialog is built.
		 */
		@SuppressLint("InflateParams") private void initWithContext(Context context) {

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mContentView = mInflater.inflate(
					R.layout.transaction_password_dialog, null);
			TextView txt_money = (TextView) mContentView
					.findViewById(R.id.withdraw_money);
			txt_money.setText(balance);

			ImageCancel = (ImageView) mContentView
					.findViewById(R.id.cancel_img);
			mMessage = (TextView) mContentView.findViewById(R.id.txt_tip);

			// Binds the outer editText1 to editText6 fields to this layout's boxes, so the outer
			// watchers and handler read the digits typed here.
			initPasswordView(mContentView);

			// Sets the width to the screen width less 40 density-scaled units, a 20-unit margin on
			// each side; with WIDTH 1080 and DESITY 3 that is 960 pixels.
			setContentView(mContentView, new ViewGroup.LayoutParams((int) (Variable.WIDTH - 40
					* Variable.DESITY), ViewGroup.LayoutParams.WRAP_CONTENT));
			Log.i("mTest", "(Variable.WIDTH-40*Variable.DESITY) = "
					+ (Variable.WIDTH - 40 * Variable.DESITY));

			// The cancel icon only delegates, so whether the dialog closes depends on the
			// callback's setOnCancelButton.
			ImageCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mDialogClickCallBack != null) {
						mDialogClickCallBack.setOnCancelButton();
					}
				}
			});

			if (changeButton != null)
			changeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (changeStatus == true) {
						showToast(R.string.recharge_weixin);

						changeStatus = false;

					} else {
						showToast(R.string.recharge_zhifubao);

						changeStatus = true;
					}

				}
			});

		}

		@Override
		public void setTitle(int titleId) {
			mTitle.setText(titleId);
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}

		public void setMessage(int msgId) {
			mMessage.setText(msgId);
		}

		public void setMessage(String message) {
			mMessage.setText(message);
		}

		/**
		 * Must be called before the cancel icon is tapped, or the tap does nothing.
		 */
		public void setDialogClickCallBack(
				MyAlertDialog.DialogClickCallBack mDialogClickCallBack) {
			this.mDialogClickCallBack = mDialogClickCallBack;
		}

	}

	/**
	 * Binds the six boxes, tags each with its 1-based position, and attaches a watcher per box
	 * plus the delete-key listener on boxes 2 to 6.
	 */
	public void initPasswordView(View view) {
		editText1 = (EditText) view.findViewById(R.id.EditText01);
		editText2 = (EditText) view.findViewById(R.id.EditText02);
		editText3 = (EditText) view.findViewById(R.id.EditText03);
		editText4 = (EditText) view.findViewById(R.id.EditText04);
		editText5 = (EditText) view.findViewById(R.id.EditText05);
		editText6 = (EditText) view.findViewById(R.id.EditText06);

		// The key listener reads the tag back to find the previous box, so each tag must equal the
		// box's position.
		editText1.setTag(1);
		editText2.setTag(2);
		editText3.setTag(3);
		editText4.setTag(4);
		editText5.setTag(5);
		editText6.setTag(6);

		editText1.addTextChangedListener(new MyTextChangeWatcher(1));
		editText2.addTextChangedListener(new MyTextChangeWatcher(2));
		editText3.addTextChangedListener(new MyTextChangeWatcher(3));
		editText4.addTextChangedListener(new MyTextChangeWatcher(4));
		editText5.addTextChangedListener(new MyTextChangeWatcher(5));
		editText6.addTextChangedListener(new MyTextChangeWatcher(6));

		// Box 1 gets no listener because it has no previous box to move focus back to.
		editText2.setOnKeyListener(keyListener);
		editText3.setOnKeyListener(keyListener);
		editText4.setOnKeyListener(keyListener);
		editText5.setOnKeyListener(keyListener);
		editText6.setOnKeyListener(keyListener);
	}

	// 设置标志位，判断是否为空
	private void setFlag(boolean isClear, int index) {
		// Position 1 to 6 maps to bits 0 to 5; for example index 3 gives 0b100.
		byte temp = (byte) (0x00000001 << (index - 1));
		if (isClear) {
			// XOR with all ones inverts the mask, so for index 3 the byte becomes 0xFB and the AND
			// clears only bit 2.
			temp = (byte) (temp ^ 0xffffffff);// 取反
			flag &= temp;
		} else {
			flag |= temp;
		}
	}

	/**
	 * Pressing delete in an empty box moves focus back one box, so the user can erase digits from
	 * right to left.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			DEBUG(" keyCode=" + keyCode + " event=" + event);
			DEBUG("length=" + ((EditText) v).getText().toString().length());
			// Acts only on the key-down event, so one press moves focus back one box, not two.
			if (((((EditText) v).getText().toString() == null) || (((EditText) v)
					.getText().toString().isEmpty()))
					&& (keyCode == KeyEvent.KEYCODE_DEL)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				v.clearFocus();
				EditText lastEdit = getEditTextFromIndex(Integer.parseInt(String
						.valueOf(v.getTag())) - 1);
				lastEdit.requestFocusFromTouch();

			}
			// Returning false lets the box still handle the key itself.
			return false;
		}
	};

	/**
	 * Watches one box. A single character moves focus to the next box and marks its bit; any other
	 * length clears the bit.
	 */
	class MyTextChangeWatcher implements TextWatcher {

		private int index;

		public MyTextChangeWatcher(int index) {
			this.index = index;
		}

		@Override
		public void afterTextChanged(Editable s) {
			DEBUG("afterTextChanged --length=" + s.length());
			if ((null != s) && (1 == s.length())) {

				// The sixth box has no next box, so focus stays there.
				if (index < 6) {
					getEditTextFromIndex(index).clearFocus();
					getEditTextFromIndex(index + 1).requestFocusFromTouch();
				}

				setFlag(false, index);

				// Every completed digit messages the handler, which sends the password query only
				// when all six boxes are full.
				handler.sendEmptyMessage(1);

			} else {
				setFlag(true, index);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			DEBUG("beforeTextChanged --length=" + s.length());
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			DEBUG("onTextChanged --length=" + s.length());
		}
	}

	/**
	 * True while any of the six bits in flag is unset.
	 */
	private boolean checkHasNull() {
		if (flag != 0x0000003f) {
			return true;
		} else {

			return false;
		}

	}

	/**
	 * Message 2 means the password hash has arrived and the typed password can be compared. Any
	 * other message is a digit entry and triggers the fetch once every box holds one character.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				// Hashes the six digits in box order; a mismatch, or a resultFlag that is still
				// null, opens the wrong-password dialog.
				if (MD5.Md5(getPassWord()).equals(resultFlag)) {
					volley_post(userId, type, buyerEmail, balance, name);

				} else {
					createMyAlertDialog().show();
				}
				return;
			}
			String userNewPwd = null;
			if (!checkHasNull()) {
				userNewPwd = getPassWord();
				Log.i("mTest", "pwd entered");
			} else {
				DEBUG("有输入框未输入值");
			}

			// Checks the boxes directly rather than using flag. On success it sends the query and
			// hides the password dialog, which stays dismissed until the hash arrives.
			if (!scanEditTextHasNull()) {
				Log.i("mTest", "pwd entered");
				volley_post2(userId);

				passAlertDialog.dismiss();

			}

		}

		// Builds the wrong-password dialog; its retry button re-shows the same password dialog,
		// with the digits from the last attempt still in the boxes.
		private MyAlertDialog createMyAlertDialog() {
			MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.MyDialog);
			dialog.setTitle("密码错误");
			dialog.setMessage("如果忘记支付密码，请通过短信重置密码。");
			dialog.setPositiveText("重新输入密码");
			dialog.setNegativeText("取消");
			dialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {

				@Override
				public void setOnOKButton() {
					passAlertDialog.show();
					dialog.dismiss();

				}

				@Override
				public void setOnCancelButton() {
					dialog.dismiss();
				}
			});
			return dialog;
		}

	};

	/**
	 * Maps a 1-based position to its box; any value outside 1 to 6 returns null.
	 */
	private EditText getEditTextFromIndex(int index) {
		EditText editText = null;
		switch (index) {
		case 1:
			editText = editText1;
			break;
		case 2:
			editText = editText2;
			break;
		case 3:
			editText = editText3;
			break;
		case 4:
			editText = editText4;
			break;
		case 5:
			editText = editText5;
			break;
		case 6:
			editText = editText6;
			break;
		}
		return editText;
	}

	// 从EditText中获取密码
	private String getPassWord() {
		// Joins the six boxes in order 1 to 6; with a box left empty the result is shorter than
		// six characters.
		password = new StringBuilder();
		String pw;

		for (int i = 0; i < 6; i++) {

			password.append(getEditTextFromIndex(i + 1).getText().toString());

		}

		pw = password.toString();

		return pw;
	}

	/**
	 * Returns true as soon as any box lacks exactly one character, and false only when all six
	 * hold one.
	 */
	private boolean scanEditTextHasNull() {
		boolean flag = true;
		for (int i = 0; i < 6; i++) {
			if (null != getEditTextFromIndex(i + 1).getText()) {
				if (getEditTextFromIndex(i + 1).getText().length() == 1) {
					flag = false;
					continue;
				} else {
					flag = true;
					break;
				}

			} else {
				flag = true;
				break;
			}
		}

		return flag;

	}

	/**
	 * The opposite test to scanEditTextHasNull: true only when every box holds exactly one
	 * character.
	 */
	private boolean scanAndJudge() {
		boolean flag = true;
		for (int i = 0; i < 6; i++) {
			String p = getEditTextFromIndex(i + 1).getText().toString();
			if (p != null && p.length() == 1) {
				continue;
			} else {
				flag = false;

				break;
			}

		}
		return flag;
	}

	private void DEBUG(String msgString) {
		Log.i(getClass().getName(), msgString);
	}

	/**
	 * Posts the withdrawal with the form values and reports the result status as a toast; statuses
	 * other than "0" and "1" show nothing.
	 */
	private void volley_post(final String userid, final String type,
			final String buyerEmail, final String balance, final String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = "http://203.0.113.10:9091/mobileserver/pay/tixian.do";
		HashMap<String, String> requestHashMap = PostParameter.WithDraw(userid,
				type, buyerEmail, balance, name);

		System.out.println("==url==" + url);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("POST请求结果:" + response);
						Log.i("mTest", response);
						// Stores the status in the field instead of a local variable, so the
						// status of the last withdrawal stays readable after the callback.
						resultValue = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						if (resultValue.equals("0")) {
							showToast("提现成功！");

						} else if (resultValue.equals("1")) {
							showToast("提现失败！");

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("POST请求失败:" + error.toString());
						Log.i("mTest", error.toString());
						showToast("请检查网络连接");

					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Each request sends the application's shared header map plus a contentType entry,
				// built fresh on every call.
				map.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				map.put("contentType", "application/json");
				return map;
			}
		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}

	// 查询用户支付密码
	private void volley_post2(final String userid) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = "http://203.0.113.10:9091/mobileserver/user/getPayPass.do";
		HashMap<String, String> requestHashMap = PostParameter
				.QueryPayPassOrNot(userid);

		System.out.println("==url==" + url);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("POST请求结果:" + response);
						String result = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						try {
							JSONObject obj = new JSONObject(response);
							if (result.equals("0")) {
								String resFlag = obj.optString("flag",
										"NO_TAG:flag");
								Log.i("mTest", "resFlag received");
								// A flag of "1" is not stored, so resultFlag keeps its previous
								// value, null on the first attempt, and the comparison then fails.
								if (!resFlag.equals("1")) {
									resultFlag = resFlag;
								}
								// Message 2 is sent only after a status of "0"; a network error or
								// a JSON parse failure sends nothing, and the password dialog
								// stays dismissed.
								handler.sendEmptyMessage(2);
							} else if (result.equals("1")) {
								SimpleHUD.showErrorMessage(mContext, "查询交易密码失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("POST请求失败:" + error.toString());
						Log.i("mTest", error.toString());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				map.put("contentType", "application/json");
				return map;
			}
		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}

}
