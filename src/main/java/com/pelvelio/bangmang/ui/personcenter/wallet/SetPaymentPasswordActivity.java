/*
 * Collects a new six-digit payment password, showing six dot images that appear as digits are
 * typed. At the sixth digit, the MD5 of the input is compared with the stored password value. A
 * different value is passed to ConfirmPaymentPasswordActivity and this screen finishes. A match
 * shows a warning and clears the input after 200 ms, through a background thread and the handler.
 * onActivityResult passes a completed-setup result for CONFIRMPAYMENTPASSWORD back to the caller.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.string.MD5;

public class SetPaymentPasswordActivity extends BaseActivity{
    /**
     * Value from the application's getPassword. The MD5 of the entered code must differ from it.
     */
    private String userPassword;
    private TextView titleTips;
    private EditText editText;
    private ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6;
    /**
     * Current input length, updated on every text change.
     */
    private int num = 0;
    private String password;
    private byte flag=0;
    private String tag;
    private static final int CONFIRMPAYMENTPASSWORD = 1;

    /**
     * startThread sends message 1000 from a background thread; handling it here clears the input
     * on the main thread, where views may be changed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1000){
                clearInput(editText);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pwd);
        userPassword = BangMangApplication.getInstance_2().getPassword();
        tag = getIntent().getStringExtra("tag");
        initView();
        // Keeps the soft keyboard shown so the digits can be typed into editText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        BangMangApplication.getInstance_2().addActivity(this);
    }
    /**
     * 获取控件对象
     */
    private void initView() {
        View titleBar = findViewById(R.id.title_bar_new);
        TextView txtTitle = (TextView)titleBar.findViewById(R.id.txt_title);
        txtTitle.setText("设置交易密码");
        titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTips = (TextView) findViewById(R.id.title_tip);
        titleTips.setText("请设置支付密码,用于支付验证");
        View view = findViewById(R.id.pwd_type);

        initPasswordView(view);
    }
    /**
     * 数字密码对控件的初始化
     */
    public void initPasswordView(View view) {
        editText = (EditText) view.findViewById(R.id.EditText01);
        imageView1 = (ImageView) view.findViewById(R.id.code1);
        imageView2 = (ImageView) view.findViewById(R.id.code2);
        imageView3 = (ImageView) view.findViewById(R.id.code3);
        imageView4 = (ImageView) view.findViewById(R.id.code4);
        imageView5 = (ImageView) view.findViewById(R.id.code5);
        imageView6 = (ImageView) view.findViewById(R.id.code6);
        // Index i holds the dot for digit i+1.
        final ImageView[] image = {imageView1,imageView2,imageView3,imageView4,imageView5,imageView6};

        editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The nested loops show dots 0 to num-1, and the loop below hides the rest. For
                // example, num = 3 shows dots 0, 1 and 2 and hides dots 3 to 5.
                num = editText.getText().length();
                for(int i = 0; i < num;i++){
                    for(int j = 0; j < i+1;j++){
                        image[j].setVisibility(View.VISIBLE);
                    }
                }
                for(int i = num; i < image.length;i++){
                    image[i].setVisibility(View.GONE);
                }
                // The password is checked only at exactly six digits. The plain text goes to the
                // confirm screen as an extra, and this activity finishes without waiting for a
                // result.
                if(editText.length() == 6){
                    password = editText.getText().toString();
                    if(!MD5.Md5(password).equals(userPassword)){
                        Intent intent = new Intent(SetPaymentPasswordActivity.this, ConfirmPaymentPasswordActivity.class);
                        intent.putExtra("password", password);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        showToast("交易密码不能和登录密码相同,请重新设置交易密码！");
                        // Clears the six digits after about 200 ms so a different code can be
                        // entered.
                        startThread();
                    }
                }
                // Each text change installs a new key listener whose index starts at the last
                // shown dot, num - 1. Each delete key-down hides that dot and steps index back.
                // Returning false lets the EditText still delete the character.
                editText.setOnKeyListener(new View.OnKeyListener() {
                    int index = num-1;
                    @Override
                    public boolean onKey(View v, int keycode, KeyEvent event) {

                        if (keycode == KeyEvent.KEYCODE_DEL) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if(index >= 0){
                                    image[index].setVisibility(View.GONE);
                                    index--;
                                }
                            }
                        }
                        return false;
                    }

                });
            }
        });
    }
    /**
     * Sleeps 200 ms off the main thread, then posts message 1000 to the handler. If the thread is
     * interrupted, no clear happens.
     */
    private void startThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    handler.sendEmptyMessage(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Setting empty text triggers afterTextChanged with length zero, and then all six dots are
     * hidden explicitly.
     */
    private void clearInput(EditText editText) {
        final ImageView[] image = {imageView1,imageView2,imageView3,imageView4,imageView5,imageView6};
        editText.setText("");
        for(int i = 0; i < 6; i++){
            image[i].setVisibility(View.GONE);
        }
    }
    /**
     * On an OK result for CONFIRMPAYMENTPASSWORD, copies the completedSetPsd extra into this
     * activity's own OK result before goBack. data must not be null in that case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            System.out.println("result ok");
            switch (requestCode) {
                case CONFIRMPAYMENTPASSWORD:
                    String completedSetPsd = data.getStringExtra("completedSetPsd");
                    Intent intent =new Intent();
                    intent.putExtra("completedSetPsd",completedSetPsd);
                    setResult(RESULT_OK,intent);
                    goBack();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
