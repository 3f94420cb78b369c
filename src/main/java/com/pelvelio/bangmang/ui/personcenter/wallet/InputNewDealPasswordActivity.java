/*
 * Collects a six-digit new transaction password from an EditText and shows one of six ImageView
 * dots for each digit typed. A TextWatcher drives the screen: it shows dots for the current length
 * and re-installs a delete-key listener that hides dots from the right. On the sixth digit it
 * compares MD5.Md5 of the input with the login password held by the application and with the old
 * password passed in the launching Intent. A match with either shows a toast and then clears the
 * input on the main thread, after 200 ms, through a background thread and the Handler. Otherwise
 * the new password and the old value go to InputDealPasswordAgainActivity and this screen
 * finishes.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class InputNewDealPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private EditText editText;
    private String password;
    /**
     * Length of the input at the last text change; the delete-key listener takes its starting dot
     * index from it.
     */
    private int num = 0;
    /**
     * userPassword comes from the application and userOldPwd from the "userOldPwd" extra; both are
     * compared with MD5.Md5 of the typed digits, so they only match if they hold values in that
     * same form.
     */
    private String userPassword,userOldPwd;
    private Intent intent;
    private TextView titleTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pwd);
        // Read before initView, so the comparison value is already set when the first text change
        // fires.
        userPassword = BangMangApplication.getInstance_2().getPassword();
        initView();
        getData();
        // Keeps the soft keyboard open, since the digits are typed into the EditText rather than
        // tapped on the dots.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        BangMangApplication.getInstance_2().addActivity(this);
    }

    private void getData() {

        intent=getIntent();
        // getExtras() must be non-null, so the launcher has to pass extras; a missing "userOldPwd"
        // key leaves userOldPwd null, and the equals check against it then never matches.
        userOldPwd= (String) intent.getExtras().get("userOldPwd");

    }

    private void initView() {
        findViewById(R.id.title_bar_new).findViewById(R.id.back).setOnClickListener(this);

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.revise_password);
        txtTitle.setTextColor(getResources().getColor(R.color.green));

        titleTips = (TextView) findViewById(R.id.title_tip);
        titleTips.setText("请输入新密码");

        View view = findViewById(R.id.pwd_type);
        initPasswordView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * The dot array is built once and captured by the watcher, so dot k stands for digit k+1.
     */
    public void initPasswordView(View view) {
        editText = (EditText) view.findViewById(R.id.EditText01);
        imageView1 = (ImageView) view.findViewById(R.id.code1);
        imageView2 = (ImageView) view.findViewById(R.id.code2);
        imageView3 = (ImageView) view.findViewById(R.id.code3);
        imageView4 = (ImageView) view.findViewById(R.id.code4);
        imageView5 = (ImageView) view.findViewById(R.id.code5);
        imageView6 = (ImageView) view.findViewById(R.id.code6);

        final ImageView[] image = new ImageView[]{imageView1, imageView2, imageView3,
                imageView4, imageView5, imageView6};

        editText.addTextChangedListener(new TextWatcher() {

                                            @Override
                                            public void afterTextChanged(Editable arg0) {
                                                // Dots are only shown here, for indices 0 to num-1;
                                                // hiding is left to the key listener and clearInput.
                                                // Example: typing the third digit gives num 3 and
                                                // makes dots 0, 1 and 2 visible.
                                                num = editText.getText().length();
                                                for (int i = 0; i < num; i++) {
                                                    for (int k = 0; k < i + 1; k++) {
                                                        image[k].setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                if (editText.length() == 6) {
                                                    Log.i("TAG", "editText length = " + editText.length());
                                                    password = editText.getText().toString();
                                                  // The login password is checked before the old one,
                                                  // so a value equal to both shows only the first
                                                  // toast.
                                                  if(MD5.Md5(password).equals(userPassword)){
                                                      showToast("交易密码不能和登录密码相同,请重新设置交易密码！");
                                                      startThread();
                                                  }else if(MD5.Md5(password).equals(userOldPwd)){
                                                      showToast("新密码不能和原密码重复，请重新输入！");
                                                      startThread();
                                                  }else{
                                                      Log.i("mTest","new pwd entered");
                                                      Intent intent =new Intent(InputNewDealPasswordActivity.this,InputDealPasswordAgainActivity.class);
                                                      // The new password is passed as typed, not hashed,
                                                      // and the next screen receives both values.
                                                      intent.putExtra("userNewPwd",password);
                                                      intent.putExtra("userOldPwd",userOldPwd);
                                                      startActivity(intent);
                                                      // Finishing removes this screen from the back stack,
                                                      // so leaving the next screen does not return here.
                                                      finish();
                                                  }
                                                }
                                                // Each text change replaces the previous listener
                                                // with a new one whose index is fixed at num - 1
                                                // when it is created. Example: after four digits the
                                                // index is 3; a delete key-down hides dot 3, and the
                                                // text change that follows installs a new listener
                                                // starting at 2.
                                                editText.setOnKeyListener(new View.OnKeyListener() {

                                                    int index = num - 1;

                                                    @Override
                                                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                                                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                                                            if (index >= 0) {
                                                                image[index].setVisibility(View.GONE);
                                                                index--;
                                                            }
                                                        }

                                                        // Returning false leaves the key unconsumed, so the
                                                        // EditText still deletes the character and fires the
                                                        // watcher again.
                                                        return false;
                                                    }

                                                });

                                            }

                                            @Override
                                            public void beforeTextChanged(CharSequence arg0, int arg1,
                                                                          int arg2, int arg3) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                                                      int arg3) {

                                            }
                                        }
        );
    }

    /**
     * Handles messages on the thread that created the activity, so clearInput touches the views on
     * the main thread; 1000 is the only message it acts on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                clearInput(editText);
            }
        }
    };

    /**
     * Waits 200 ms on a background thread before posting message 1000, so the sixth dot stays
     * visible briefly before the input is reset; if the sleep is interrupted, no reset happens.
     */
    private void startThread() {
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
        }
        ).start();
    }


    private void clearInput(EditText editTextView) {
        final ImageView[] image = new ImageView[]{imageView1, imageView2, imageView3,
                imageView4, imageView5, imageView6};
        // Emptying the text fires the watcher with num 0, so no dots are shown and the new key
        // listener starts at index -1; a delete on the empty field then hides nothing.
        editTextView.setText("");
        for (int i = 0; i < 6; i++) {
            image[i].setVisibility(View.GONE);
        }
    }
}
