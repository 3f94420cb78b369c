/*
 * Shows a wrong-payment-password dialog with two choices, and each one finishes this activity. The
 * cancel button opens ForgotPassword. The OK button reopens PasswordDialogActivity, passing on the
 * same balance extra so the amount can be shown again.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;

/**密码错误 */
public class PasswordErrorActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle,mMessage;
    private String balance;
    private Button mCancelButton;
    private Button mOKButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        initView();
        // Requires non-null extras; the value is only used later, when the retry button is
        // clicked.
        balance =	getIntent().getExtras().getString("balance");
        Log.i("TAG", "balance = "+balance);       
    }
    private void initView() {
        mTitle = (TextView)findViewById(R.id.title);      
        mTitle.setText("密码错误");
        mMessage = (TextView)findViewById(R.id.message);
        mMessage.setText("如果忘记支付密码，请通过短信重置密码。");
        mCancelButton = (Button)findViewById(R.id.cancel);
        mCancelButton.setText("忘记支付密码");
        mOKButton = (Button)findViewById(R.id.ok);
        mOKButton.setText("重新输入密码");
       
        mCancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.cancel:
        	startActivity(ForgotPassword.class);
        	finish();
            break;
        case R.id.ok:
        	// Started with startActivity, not for a result.
        	Intent intent = new Intent(mContext, PasswordDialogActivity.class);
    		// PasswordDialogActivity reads "balance" on create, so it is started only when a value
    		// exists; otherwise this activity just closes.
    		if (!TextUtils.isEmpty(balance)) {		
				intent.putExtra("balance", balance);
				startActivity(intent);
    		}  
            finish();
            break;
        }
    }

  
}
