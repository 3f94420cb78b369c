/*
 * Shows the signed-in user's profile hub: nickname, ID, head picture, a certification badge and
 * red dots on the wallet and certification entries, with taps routed to the wallet, settings,
 * certification and QR-code screens. Start-up reads cached values from the application object,
 * builds the views, then asks the server for the user's record. volley_get serves both the
 * certification refresh and the full profile load, and its type argument decides which views the
 * reply updates. The fields isCredauth and headpic start from the application cache and are
 * overwritten by server replies, and the back key asks for confirmation before closing.
 */
package com.pelvelio.bangmang.ui.personcenter.personinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.StatusManager;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.authentication.CertificationActivity;
import com.pelvelio.bangmang.ui.personcenter.authentication.CertificationAuditingActivity;
import com.pelvelio.bangmang.ui.personcenter.settings.SettingsActivity;
import com.pelvelio.bangmang.ui.personcenter.wallet.MyWalletActivity;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.image.ImageTools;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;
import com.pelvelio.bangmang.util.sharedpreference.NotifySharePreference;
import com.pelvelio.bangmang.util.sharedpreference.SetupFirstSharePreference;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener, StatusManager.HttpParType {

    /**
     * Head picture URL, re-read from the application cache in getHeadPic and replaced by the
     * server value in the profile reply.
     */
    private String headpic;
    private UserInfo userInfo;
    /**
     * isCredauth holds the certification state as a string code, "0" not certified, "1" under
     * review, "2" rejected, "3" certified, per the labels in certification(); firsttip is the
     * one-time guide flag.
     */
    private String userId, isCredauth, firsttip;
    private TextView textName;
    private TextView textAccount, unread_msg_number_idCard, unread_msg_number_wallet;
    private LinearLayout rectangle1;
    private NetworkImageView personImg;
    private ImageView success_credauth;
    /**
     * Request types for volley_get: REQUEST_ISCREDAUTH refreshes only the certification state,
     * REQUEST_USERINFO fills name, ID and picture; MY_WALLET is the request code for the wallet
     * screen.
     */
    private static final int REQUEST_ISCREDAUTH = 1;
    private static final int REQUEST_USERINFO = 2;
    private static final int MY_WALLET = 3;
    /**
     * Holds the picture decoded from the local file so onDestroy can recycle it.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center);
        BangMangApplication.getInstance_2().addActivity(this);
        BangMangApplication.setHandler("PersonCenterActivity", personCenterActivityHandler);

        // An empty flag means first launch; storing "0" here makes initView show the guide overlay
        // once and then store "1".
        firsttip = SetupFirstSharePreference.LoadeFirstUseTip(mContext);
        if (TextUtils.isEmpty(firsttip)) {
            SetupFirstSharePreference.saveFirstUseTip(mContext, "0");
        }
        userId = BangMangApplication.getInstance_2().getUserId_2();
        isCredauth = BangMangApplication.getInstance_2().getIsCredauth();
        headpic = BangMangApplication.getInstance_2().getHeadpic();

        // initView must run first because getData and the request callbacks write into the views
        // it looks up.
        initView();
        // This reply only updates isCredauth and the certified badge; getData then fills name and
        // ID from the cache and loads the picture.
        volley_get(REQUEST_ISCREDAUTH);
        getData();
    }

    /**
     * Registered with the application under the key "PersonCenterActivity" in onCreate and cleared
     * in onDestroy; what 4 shows the wallet dot, what 5 the certification dot, and other codes are
     * ignored.
     */
    final Handler personCenterActivityHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:// 钱包红点

                    unread_msg_number_wallet.setVisibility(View.VISIBLE);

                    break;
                case 5:// 认证红点

                    unread_msg_number_idCard.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 获取数据
     */
    private void getData() {
        // Name and ID come from the application cache, so when onActivityResult calls this again
        // they reflect whatever the child screen stored there.
        textName.setText(BangMangApplication.getInstance_2().getNickName());
        textAccount.setText("ID:" + userId);
        getHeadPic();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the certification state each time the screen becomes visible, so a change made
        // on the certification screens is picked up on return; on first launch this follows the
        // request made in onCreate.
        volley_get(REQUEST_ISCREDAUTH);
    }

    /**
     * 获取图片路径
     */
    @SuppressLint("NewApi")
    private void getHeadPic() {

        // Three sources are tried in order: a PNG saved under the image path and named by user ID,
        // then the cached URL, then a full profile request to the server.
        String path = BangMangApplication.getInstance_2().getImage_path();
        headpic = BangMangApplication.getInstance_2().getHeadpic();
        if (ImageTools.judgeUserHeadPicPath(path)) {// 判断用户头像的路径
            // The file name is path + userId + ".png", so user ID 42 gives the path followed by
            // "42.png"; decodeFile returns null when that file is missing or cannot be decoded.
            bitmap = BitmapFactory.decodeFile(path + userId + ".png");
            if (bitmap != null) {
                personImg.setImageBitmap(bitmap);
                Log.i("mTest", "===========1===========");
            } else {
                // Only a URL that Utility.isErrorUrl does not flag is loaded; otherwise the view
                // keeps its current image.
                if (!Utility.isErrorUrl(headpic)) {
                    AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
                    // The random query string makes each request URL distinct, so an HTTP cache
                    // keyed on the URL does not serve an earlier picture after the user changes
                    // it.
                    asyImg.LoadImage(BangMangApplication.getInstance_2().getHeadpic() + "?" + Math.random(), personImg,
                            R.drawable.bg_white, "user_cache");
                    Log.i("Volley", "headpic =======" + BangMangApplication.getInstance_2().getHeadpic() + "?"
                            + Math.random());
                }
            }
        } else {
            // Without a usable image path, picture, name and ID all come from the server reply
            // instead; no request is made when no user ID is known.
            if (userId != null) {
                volley_get(REQUEST_USERINFO);
            }
        }
    }

    /**
     * 初始化view
     */
    public void initView() {
        // Read again because onCreate may have just written "0".
        firsttip = SetupFirstSharePreference.LoadeFirstUseTip(mContext);
        rectangle1 = (LinearLayout) findViewById(R.id.rectangle1);
        // The overlay appears only on the first visit: saving "1" at once keeps it hidden on every
        // later visit, and tapping it hides it now.
        if ("0".equals(firsttip)) {
            rectangle1.setVisibility(View.VISIBLE);
            SetupFirstSharePreference.saveFirstUseTip(mContext, "1");
            rectangle1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    rectangle1.setVisibility(View.GONE);
                }
            });
        } else {
            rectangle1.setVisibility(View.GONE);
        }

        personImg = (NetworkImageView) findViewById(R.id.person_img);
        personImg.setOnClickListener(this);
        textName = (TextView) findViewById(R.id.text_nickname);
        textAccount = (TextView) findViewById(R.id.text_user_account);
        findViewById(R.id.my_wallet).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.two_dimension).setOnClickListener(this);

        success_credauth = (ImageView) findViewById(R.id.success_credauth);
        // Certified users ("3") see the success badge; the server reply in volley_get can also
        // switch it on.
        if ("3".equals(isCredauth)) {
            success_credauth.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.my_certification).setOnClickListener(this);

        unread_msg_number_idCard = (TextView) findViewById(R.id.unread_msg_number_idCard);
        unread_msg_number_wallet = (TextView) findViewById(R.id.unread_msg_number_wallet);
        // The wallet dot follows the stored flag: "1" shows it, any other value leaves it
        // untouched here.
        if (NotifySharePreference.Get_Wallet(mContext).equals("1")) {
            unread_msg_number_wallet.setVisibility(View.VISIBLE);
        }
        // Certification dot: shown when no state is cached (TextUtils.isEmpty already covers null)
        // or the state is "0", hidden for "1", and for "2" or "3" driven by the stored IdCard
        // flag, "1" showing and "0" hiding it.
        if ((TextUtils.isEmpty(BangMangApplication.getInstance_2().getIsCredauth()))
                || (null == BangMangApplication.getInstance_2().getIsCredauth())) {
            unread_msg_number_idCard.setVisibility(View.VISIBLE);
        } else {
            if (BangMangApplication.getInstance_2().getIsCredauth().equals("0")) {
                unread_msg_number_idCard.setVisibility(View.VISIBLE);
            } else if (BangMangApplication.getInstance_2().getIsCredauth().equals("1")) {
                unread_msg_number_idCard.setVisibility(View.GONE);
            } else if (BangMangApplication.getInstance_2().getIsCredauth().equals("2")
                    || BangMangApplication.getInstance_2().getIsCredauth().equals("3")) {
                if (NotifySharePreference.Get_IdCard(mContext).equals("0")) {
                    unread_msg_number_idCard.setVisibility(View.GONE);
                } else if (NotifySharePreference.Get_IdCard(mContext).equals("1")) {
                    unread_msg_number_idCard.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_img:
                // Request code 100 has no case of its own; it matters only for the shared
                // RESULT_OK refresh in onActivityResult.
                Intent intent = new Intent(mContext, PersonCenterInfoActivity.class); // 进入个人信息页面
                startActivityForResult(intent, 100);
                break;
            case R.id.my_wallet:
                // Started for a result so the wallet dot can be resynced from preferences on
                // return.
                startActivityForResult(new Intent(mContext, MyWalletActivity.class), MY_WALLET);
                break;
            case R.id.settings:
                startActivity(SettingsActivity.class);
                break;
            case R.id.my_certification:
                certification();
                break;
            case R.id.two_dimension:
                startActivity(TwoDimmensionCodeActivity.class);
            default:
                break;
        }
    }

    /**
     * Guards on the application's cached state, then switches on the field isCredauth, which
     * onCreate copied from that cache and server replies may since have updated.
     */
    private void certification() {
        if (null != BangMangApplication.getInstance_2().getIsCredauth()) {
            Log.i("TAG", "isCredauth = " + isCredauth);
            switch (isCredauth) {
                case "0":/* 未认证 */
                    startActivity(CertificationActivity.class);
                    break;
                case "1":/* 认证中 */
                    startActivity(CertificationAuditingActivity.class);
                    break;
                // A rejected user re-applies; opening the screen also counts as seeing the notice,
                // so the stored flag is reset and both this page's dot and the main screen's
                // dot_main_4 are hidden.
                case "2":/* 未通过,重新认证 */
                    startActivity(CertificationActivity.class);
                    NotifySharePreference.Save_IdCard(mContext, "0");
                    unread_msg_number_idCard.setVisibility(View.GONE);
                    BangMangApplication.dot_main_4.setVisibility(View.GONE); 		
                    break;
                // Already certified: no screen opens, the tap only clears the stored flag and both
                // dots.
                case "3":/* 已认证 */			
                    NotifySharePreference.Save_IdCard(mContext, "0");                 			
                    unread_msg_number_idCard.setVisibility(View.GONE);
                    BangMangApplication.dot_main_4.setVisibility(View.GONE); 					
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so messages sent after destruction no longer reach this
        // instance's views.
        BangMangApplication.setHandler("PersonCenterActivity", null);
        // Only the bitmap decoded from file in getHeadPic is held in a field, so it is the one
        // recycled here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK, the profile page (100) included, triggers getData so
        // name, ID and picture are re-read from the cache.
        if (resultCode == Activity.RESULT_OK) {
            getData();
            switch (requestCode) {
                case MY_WALLET://我的钱包
                    // The wallet screen may have changed the stored flag; "0" hides the dot and
                    // "1" shows it.
                    if (NotifySharePreference.Get_Wallet(mContext).equals("0")) {
                        unread_msg_number_wallet.setVisibility(View.GONE);
                    } else if (NotifySharePreference.Get_Wallet(mContext).equals("1")) {
                        unread_msg_number_wallet.setVisibility(View.VISIBLE);
                    }

                    break;
            }

        }
    }

    // -------------------------------------------------GET---------------------------------------------------------------
    private void volley_get(final int type) {
        // Requests go to the app's one RequestQueue. Responses run on the main thread and update
        // views directly.
        String url = GetUrl.QueryUserinfo(userId, "0");
        // The URL is the same for both types; type only selects, in onResponse, which views the
        // reply updates.
        RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
        StringRequest mStringRequest = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("GET请求结果:" + s);
                        Log.i("mTest", "原始 = " + s);
                        String result = JsonAnlysis.parseJsonStatues(s);
                        JsonAnlysis.parseJsonDesc(s);
                        // Status "0" means success; any other status shows an error popup and
                        // leaves every field as it was.
                        if (result.equals("0")) {
                            userInfo = JsonAnlysis.parseJsonUserInfos(JsonAnlysis.parseJsonUserInfo(s));
                            if (userInfo != null) {
                                // Certification refresh: only isCredauth and the badge change, so
                                // later taps in certification() use the server's state.
                                if (REQUEST_ISCREDAUTH == type) {
                                    isCredauth = userInfo.getIscredauth();
                                    if ("3".equals(userInfo.getIscredauth())) {
                                        success_credauth.setVisibility(View.VISIBLE);
                                    }
                                    Log.i("mTest", "success_credauth = " + success_credauth);
                                } else if (REQUEST_USERINFO == type) {
                                    textName.setText(userInfo.getNickname());
                                    textAccount.setText("ID:" + userInfo.getUserid());
                                    headpic = userInfo.getHeadPic();
                                    Log.i("Volley", headpic);
                                    // An empty URL, or one isErrorUrl flags, leaves the picture
                                    // unchanged; otherwise the inherited mImageLoader fetches it
                                    // into the NetworkImageView.
                                    if ((!headpic.equals(""))) {
                                        if (!Utility.isErrorUrl(headpic)) {
                                            personImg.setImageUrl(headpic, mImageLoader);
                                        }
                                    }
                                    isCredauth = userInfo.getIscredauth();
                                }
                            }
                        } else {
                            SimpleHUD.showErrorMessage(mContext, "查询用户信息失败！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast("请检查网络连接");
                        System.out.println("GET请求错误:" + volleyError.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerParagramMap = new HashMap<String, String>();
                // Returns the application's shared header map itself, so every request here sends
                // the same headers with nothing added per request.
                headerParagramMap = BangMangApplication.getInstance_2().headerParagramMap;
                return headerParagramMap;
            }
        };
        mRequestQueue.add(mStringRequest);
    }

    /* 点击返回键弹出对话框 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key is consumed and a confirmation dialog shown; the activity finishes only
        // from the OK button, cancel just dismisses, and other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.dialog);
            dialog.setTitle(getString(R.string.help_dialog_title_out));
            dialog.setMessage(R.string.help_dialog_content_out);
            dialog.setTitleColor(getResources().getColor(R.color.bg_green));
            dialog.setNegativeText(getString(R.string.cancel_label));
            dialog.setPositiveText(getString(R.string.ok_label));
            dialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {

                @Override
                public void setOnOKButton() {
                    // 确定键
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void setOnCancelButton() {
                    // 取消键
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Returning true keeps the framework from handling the back key itself, which would
            // close the screen at once.
            flag = true;

        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
