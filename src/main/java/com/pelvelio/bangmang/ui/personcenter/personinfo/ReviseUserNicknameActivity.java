/*
 * Edits the nickname in a dialog-style screen: it shows the current name passed in, lets the user
 * clear or change it, and returns a non-empty name to the caller.
 */
package com.pelvelio.bangmang.ui.personcenter.personinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

/**
 * 修改昵称
 */
public class ReviseUserNicknameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText editnickName;
	private String nickName, gender, userId,signature;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_editname);

		initView();
		// Keeps the keyboard open as soon as the screen appears so the name can be edited at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		getData();
		
		BangMangApplication.getInstance_2().addActivity(this);// 将activity加入BangMangApplication类
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Callers must pass the current name under the extra "nickname"; getExtras() returns null
		// when no extras were sent, and this call then throws.
		nickName = getIntent().getExtras().getString("nickname");
		userId = BangMangApplication.getInstance_2().getUserId_2();
		
		editnickName.setText(nickName);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		editnickName = (EditText) findViewById(R.id.edit_nickname);// 设置昵称
		findViewById(R.id.error_clear).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.ok_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.error_clear:// 删除键
			editnickName.setText("");
			break;
		case R.id.cancel_button:// 取消键
			finish();
			break;
		case R.id.ok_button:// 确认键
			// The result goes back under "nickName", a different key from the incoming "nickname".
			nickName = editnickName.getText().toString();
			intent = new Intent();
			// An empty name keeps the screen open with a toast; only a non-empty one sets
			// RESULT_OK and finishes.
			if(!TextUtils.isEmpty(nickName)){
				intent.putExtra("nickName", nickName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				showToast("昵称不能为空");
			}		
			
			break;
		}
	}
}
