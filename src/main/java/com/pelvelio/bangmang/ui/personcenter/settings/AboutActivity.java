/*
 * Shows the app's name and installed version, offers links to the terms, the website and an
 * external page, and asks the server whether a newer version exists. onCreate reads the version
 * name first, because initView prints it and volley_post sends it with the fixed type "1".
 * initView must run before volley_post, because the response callback toggles the badge image and
 * the update label that initView looked up. The request is asynchronous, so the screen shows the
 * layout's default badge state until the reply arrives.
 */
package com.pelvelio.bangmang.ui.personcenter.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.BaseUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout term_of_service;
    private TextView app_name,app_version,go_up_version;
    private ImageView up_version_img,term_of_service_img,icon;
    private Intent intent;
    private ImageView circle;
    /**
     * Type value sent with the version in every check request; it is never changed here.
     */
    private String type="1";
    private String version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // Must be set before initView and volley_post, which both read it.
        version = BaseUtil.getVersionName(mContext);
        initView();
        volley_post();
    }

    private void initView() {
        View titleBar = findViewById(R.id.title_bar_new);
        TextView txtTitle = (TextView) titleBar.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.about);
        txtTitle.setTextColor(getResources().getColor(R.color.green));
        titleBar.findViewById(R.id.back).setOnClickListener(this);
        app_name = (TextView) findViewById(R.id.app_name);
        app_version = (TextView) findViewById(R.id.app_version);
        go_up_version = (TextView) findViewById(R.id.go_up_version);
        icon = (ImageView) findViewById(R.id.icon);
        circle = (ImageView) findViewById(R.id.circle_img);
        findViewById(R.id.term_of_service).setOnClickListener(this);
        findViewById(R.id.official_website).setOnClickListener(this);
        findViewById(R.id.blog).setOnClickListener(this);
        app_name.setText(BaseUtil.getProgramName(mContext));
        // For example, a version name of 2.1.0 is shown as "V 2.1.0".
        app_version.setText("V "+version);
    }

    @Override
    public void onClick(View view) {
        // Each clickable id maps to exactly one action, and ids without a case are ignored.
        switch (view.getId()){
            case R.id.term_of_service:
                startActivity(TheTermsOfServiceActivity.class);
                break;
            case R.id.official_website:
                startActivity(OfficalWebsiteActivity.class);
                break;
            case R.id.blog:
                // A VIEW intent with an http Uri lets the system choose a browser or app that can
                // open the page; the intent is kept in the field.
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://weibo.com/example_app");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
    *联网根据服务器是否有最新的安装包
    */
    private void volley_post(){
        Map<String, String> paramMap = new HashMap<>();
        String uri = "http://203.0.113.10:9091/mobileserver/user/checkversion.do";
        HashMap<String, String> requestHashMap = PostParameter.CheckNewVersion(version,type);
        StringRequest strRequest = new StringRequest(Request.Method.POST, uri ,
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("POST请求结果:" + response);
                Log.i("mTest", "response = " + response);
                // parseJsonStatues yields the status as a string: "0" means the check succeeded,
                // "1" shows a failure toast, and any other value changes nothing. The result of
                // parseJsonDesc is not used here.
                String result = JsonAnlysis.parseJsonStatues(response);
                JsonAnlysis.parseJsonDesc(response);
                if (result.equals("0")) {
                    Log.i("mTest", "检查版本成功");
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString returns an empty string when the key is missing, which matches
                        // neither case, so the badge and label keep their current visibility.
                        String isNewVersion = jsonObject.optString("isNewVersion");
                            switch (isNewVersion){
                                case "0":
                                    circle.setVisibility(View.GONE);
                                    go_up_version.setVisibility(View.GONE);
                                    showToast("已是最新版本");
                                    break;
                                case "1":
                                    // A "1" reveals the circle image and the update label
                                    // together; the code shown here gives the label no click
                                    // handler.
                                    circle.setVisibility(View.VISIBLE);
                                    go_up_version.setVisibility(View.VISIBLE);
                                    break;
                            }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only logged, and the views are left as
                        // they were.
                        e.printStackTrace();
                    }
                } else if(result.equals("1")) {
                    showToast("检查版本失败！");
                }
            }
        },
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure ends here with only a toast and a log line; no retry
                // is made.
                System.out.println("POST请求失败:" + error.toString());
                showToast("请检查网络连接");
                Log.i("mTest", error.toString());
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
        // Attaches the version and type parameters built above as the POST parameters.
        strRequest.setParams(requestHashMap);
        // Queues the request on the shared queue; Volley delivers both listeners on the main
        // thread, so they can touch views directly.
        VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
    }
}
