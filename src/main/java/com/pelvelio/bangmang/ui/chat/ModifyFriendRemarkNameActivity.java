/*
 * Lets the user edit the remark name shown for one friend, in a dialog-styled screen. The friend
 * and current user ids, nickname and any existing remark come from the launching intent's extras.
 * The field starts with the remark, or with the nickname when no remark is set. On OK, a changed
 * name of at most 12 characters is written to the friends and recent-contact stores and handed
 * back with RESULT_OK.
 */
package com.pelvelio.bangmang.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.FriendsDAO;
import com.pelvelio.bangmang.dao.RecentContactDao;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

public class ModifyFriendRemarkNameActivity extends BaseActivity implements OnClickListener {

	private EditText editnickName;
	
	private String remarkName;
	private String nickName;
	private String friendId;
	private String userId;
	
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_editname);
		((TextView) findViewById(R.id.edit_nickname_title)).setText("编辑备注名");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			friendId =  bundle.getString("friendId");
			nickName = bundle.getString("nickName");
			remarkName = bundle.getString("remarkName");
			userId = bundle.getString("userId");
		}
		initView();
		// The keyboard opens with the screen, so the user can type straight into the prefilled
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		getData();
		BangMangApplication.getInstance_2().addActivity(this);
	}
	private void getData() {
		
		// Example: with remarkName "" and nickName "Li", the field starts as "Li".
		editnickName.setText(TextUtils.isEmpty(remarkName) ? nickName : remarkName);
	}
	private void initView() {
		editnickName = (EditText) findViewById(R.id.edit_nickname);
		
		findViewById(R.id.error_clear).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.ok_button).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_clear:
			editnickName.setText("");
			break;
		case R.id.cancel_button:
			finish();
			
			break;
		case R.id.ok_button:
			String editName = editnickName.getText().toString();
			// Twelve is counted in Java chars. A longer name keeps the screen open so the user can
			// shorten it.
			if (editName.length() > 12) {
				showShortToast("输入长度超过限制");
				break;
			}
			// A save happens only on a real change. Leaving the prefilled nickname untouched when
			// there is no remark is not a change: with remark "" and nickname "Li", text "Li"
			// saves nothing and the caller gets no result.
			if (!editName.equals(remarkName) && !(TextUtils.isEmpty(remarkName) && editName.equals(nickName))) {
				remarkName = editName;
				FriendsDAO firendDAO = (FriendsDAO) BangMangApplication.getInstance_2().dababases.get(CustomConst.DAO_FRIENDS);
				firendDAO.updateFriendRemarkName(remarkName, friendId,userId);
				RecentContactDao cecentContactDao = (RecentContactDao) BangMangApplication.getInstance_2().dababases.get(CustomConst.DAO_RECENTCONTACT);
				// The recent-contact entry uses the nickname when the remark was cleared to empty,
				// so the contact keeps a visible name.
				cecentContactDao.updataContactName(TextUtils.isEmpty(remarkName) ? nickName : remarkName, friendId, userId);
				intent = new Intent();
				intent.putExtra("remarkName", remarkName);
				intent.putExtra("friendId", friendId);
				intent.putExtra("userId", userId);
				intent.putExtra("nickName", nickName);
				setResult(RESULT_OK, intent);
			}
			// The screen closes on both paths, but the result is set only when something was
			// saved.
			finish();
			break;
		}
	}
	
	
	
	
}
