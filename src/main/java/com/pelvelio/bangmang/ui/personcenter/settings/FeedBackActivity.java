/*
 * Collects feedback text and an optional contact, then posts them with the stored user id and the
 * fixed type "0" to the feedback endpoint. Tapping the title bar's submit label calls getDate,
 * which reads and checks the inputs and then calls volley_post. A success status shows a toast and
 * closes the screen, while a "1" status asks the user for contact details. The activity also
 * registers itself with the application object when it is created.
 */
package com.pelvelio.bangmang.ui.personcenter.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    private EditText editFeedBack,editContactWay;
    /**
     * Feedback type sent with every submission; it is never reassigned.
     */
    private String type = "0";
    private String phone;
    private String feedbackText;
    private String userId;
    private TextView txtRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        initView();
        // Keeps the soft keyboard open when the window gains focus, so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        BangMangApplication.getInstance_2().addActivity(this);
    }

    private void initView() {
        View titlebar = findViewById(R.id.title_bar_new);
        titlebar.findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) titlebar.findViewById(R.id.txt_title);
        title.setText(R.string.feed_back);
        txtRight = (TextView) titlebar.findViewById(R.id.txt_right);
        txtRight.setText(R.string.submit);
        // Grey until the first edit of the feedback field.
        txtRight.setTextColor(getResources().getColor(R.color.grey));
        txtRight.setOnClickListener(this);
        editFeedBack = (EditText) findViewById(R.id.edit_feed_back);
        editFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on any edit, including deleting back to empty, so a green label does not
                // mean there is text; getDate makes the real check.
                txtRight.setTextColor(getResources().getColor(R.color.green));
            }
        });
        editContactWay = (EditText) findViewById(R.id.edit_contact_way);
    }

    /**
     * 获取输入框中的数据
     */
    private void getDate() {
        userId = BangMangApplication.getInstance_2().getUserId_2();
        feedbackText = editFeedBack.getText().toString();
        phone = editContactWay.getText().toString();
        if(userId == null || userId.equals("") || TextUtils.isEmpty(feedbackText)){
            showToast("您输入的内容为空");
        }else{
            volley_post(userId,type,phone,feedbackText);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.txt_right:
                getDate();
                break;
        }
    }

    /**
     * 联网上传编辑的数据
     */
    private void volley_post(String userId,String type,String phone,String feedbackText){
        Map<String, String> paramMap = new HashMap<>();
        String uri = "http://203.0.113.10:9091/mobileserver/user/feedback.do";
        // The four values are passed to PostParameter.FadeBack in the order userId, type, phone,
        // feedbackText.
        HashMap<String, String> requestHashMap = PostParameter.FadeBack(userId,type,phone,feedbackText);
        System.out.println("==url=="+uri);
        StringRequest strRequest = new StringRequest(Request.Method.POST, uri ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("POST请求结果:" + response);
                        Log.i("mTest", response);
                        String result = JsonAnlysis.parseJsonStatues(response);
                        JsonAnlysis.parseJsonDesc(response);
                        // Status "1" keeps the screen open for a contact to be entered, "0" closes
                        // it, and any other status leaves everything unchanged.
                        if (result.equals("1")) {
                            showToast("请提交您的联系方式");
                        } else if(result.equals("0")) {
                            // The toast is shown before finish(); toasts outlive the activity, so
                            // the message stays visible after the screen closes.
                            Toast.makeText(FeedBackActivity.this,"意见反馈成功",Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the typed text stays in place, so the user can
                        // submit again.
                        System.out.println("POST请求失败:" + error.toString());
                        Log.i("mTest", error.toString());
                        showToast("请检查网络连接");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.putAll(BangMangApplication.getInstance_2().headerParagramMap);
                map.put("contentType", "application/json");
                return map;
            }
        };
        strRequest.setParams(requestHashMap);
        VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
    }
}
