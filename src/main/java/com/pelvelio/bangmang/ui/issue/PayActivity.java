/*
 * Collects a task's price and tip, lets the user apply at most one of up to three coupons fetched
 * from the server, and hands the resulting amounts back to the calling screen through setResult.
 * onCreate queues a balance query and a coupon query. The text watchers and coupon clicks
 * recompute totalMoney, and isShowBalanceMoneyView disables the confirm button whenever the known
 * balance is below that total. Confirming validates the inputs, then returns at once when the
 * total is zero or below, or otherwise asks the server whether a payment password exists and opens
 * the setup or entry screen. A REQUEST_PAY result either returns the payment data or counts a
 * failed attempt and shows a retry or recovery dialog, with totalMoney, redBagMoney, redBagId and
 * the three coupon flags as the state every path reads and writes.
 */
package com.pelvelio.bangmang.ui.issue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.pelvelio.bangmang.model.RedPackage;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.wallet.ForgotPassword;
import com.pelvelio.bangmang.ui.personcenter.wallet.PasswordDialogActivity;
import com.pelvelio.bangmang.ui.personcenter.wallet.ReChargeActivity;
import com.pelvelio.bangmang.ui.personcenter.wallet.SetPaymentPasswordActivity;
import com.pelvelio.bangmang.util.CommonUtil;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.util.string.StringFormatter;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button, the three coupon buttons, the confirm button and
 * the recharge link; onClick dispatches on the view id.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes: CHECKMONEY and REDWALLET pick the query in volley_post, while
     * SETPAYMENTPASSWORD, RECHARGE and REQUEST_PAY are matched in onActivityResult.
     */
    private static final int CHECKMONEY = 1;
    private static final int UPFILE = 2;
    private static final int REDWALLET = 3;
    private static final int SETPAYMENTPASSWORD = 4;
    private static final int RECHARGE = 5;
    private static final int IMPORTPASSWORD = 6;
    private static final int REQUEST_PAY = 7;

    private EditText task_payNum;//实价
    private String commision = "0";//小费
    private EditText task_commision;
    private TextView task_totalMoney;//总价
    private TextView pizzaNum_one;//一号红包数值
    private TextView pizzaNum_two;//二号红包数值
    private TextView pizzaNum_three;//三号红包数值
    private RadioButton pizza_choose_one;//一号红包按钮
    private RadioButton pizza_choose_two;//二号红包按钮
    private RadioButton pizza_choose_three;//三号红包按钮
    private RelativeLayout pizza_item_one;//红包数值所在控件
    private RelativeLayout pizza_item_two;//红包数值所在控件
    private RelativeLayout pizza_item_three;//红包数值所在控件
    /**
     * These hold the coupon text read at click time. The text watchers subtract the one whose flag
     * is set, so each must stay parseable as a float.
     */
    private String pizzaone="0";//一号红包数值
    private String pizzatwo="0";//二号红包数值
    private String pizzathree="0";//三号红包数值

    private String taskDesc, taskTime, taskCategory, userId, filePath;

    private String money;

    // 确定按钮
    private Button makeSure;

    // 总价
    private String totalMoney;

    // 余额提示
    private TextView balance;

    private Activity myActivity;

    // 红包id
    private String redBagId = "-1";

    // 是否使用了红包
    private boolean hasUseRedBag = false;

    // 红包实际抵消金额
    private Float redBagMoney = (float) 0;

    // 实际支付价格
    private String payRealMoney = "0";

    private String couponId;

    private ArrayList<String> photoPathList = new ArrayList<String>();

    private String taskVoice = "";
    private String taskImgs = "";

    private String city = "", latlgn = "";

    private boolean hasSetPas = false;

    /**
     * At most one of these flags is true after each pizzaClick. A coupon click first sets the
     * other two to true so that the toggle in pizzaClick clears them, while the clicked one simply
     * flips.
     */
    private boolean pizzaOneClick = false;
    private boolean pizzaTwoClick = false;
    private boolean pizzaThreeClick = false;

    /**
     * Element i backs coupon row i+1: the coupon response fills the rows from indices 0 to 2, and
     * onClick reads the coupon id from the same index.
     */
    private ArrayList<RedPackage> redpackageList = new ArrayList<RedPackage>();
    private String completedSetPsd = "";
    private String completedRecharge = "";

    /**
     * Balance as a decimal string from the balance query, raised by any amount a recharge returns;
     * an empty value keeps the confirm button disabled.
     */
    private String balanceMoney = "0";

    /**
     * Set while the password-status request is in flight so that repeated taps on confirm send
     * only one request; cleared on the main thread when the response or error arrives.
     */
    private boolean isPostRequestStarted = false;

    /**
     * Separators between coupon rows, made visible only when the row after them is shown.
     */
    private View line;
    private View line2;

    /**
     * Counts failed password entries reported back through REQUEST_PAY; newDiaglog switches to the
     * recovery message when it reaches 5.
     */
    private int number = 0;
    private ScrollView scrollView;


    private LinearLayout layout_money;
    private View view_money;

    /**
     * Reads the taskCategory extra, then queues the balance and coupon requests before building
     * the views. Volley delivers responses on the main thread after onCreate returns, so the views
     * those handlers touch are set by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        taskCategory = getIntent().getExtras().getString("taskCategory");
        myActivity = this;
        userId = BangMangApplication.getInstance_2().getUserId_2();
        volley_post(CHECKMONEY);
        volley_post(REDWALLET);
        initView();
        setOnclick();
        BangMangApplication.getInstance_2().addActivity(this);
    }

    private void initView() {
        View titileBar = findViewById(R.id.title_bar_new);
        titileBar.setBackgroundResource(R.color.bg_white);
        titileBar.findViewById(R.id.menu).setVisibility(View.GONE);
        titileBar.findViewById(R.id.back).setOnClickListener(this);
        TextView titile = (TextView) titileBar.findViewById(R.id.txt_title);
        titile.setText("支付");
        titile.setTextColor(getResources().getColor(R.color.bg_green));
        // The watchers and the confirm path parse these two fields with Float.parseFloat, treating
        // empty text as 0.
        task_payNum = (EditText) findViewById(R.id.task_payNum);
        task_commision = (EditText) findViewById(R.id.task_commision);
        CommonUtil.setPricePoint(task_payNum);
        CommonUtil.setPricePoint(task_commision);
        task_totalMoney = (TextView) findViewById(R.id.task_totalMoney);

        pizzaNum_one = (TextView) findViewById(R.id.pizzaNum_one);
        pizzaNum_two = (TextView) findViewById(R.id.pizzaNum_two);
        pizzaNum_three = (TextView) findViewById(R.id.pizzaNum_three);

        pizza_choose_one = (RadioButton) findViewById(R.id.pizza_choose_one);
        pizza_choose_two = (RadioButton) findViewById(R.id.pizza_choose_two);
        pizza_choose_three = (RadioButton) findViewById(R.id.pizza_choose_three);

        pizza_choose_one.setOnClickListener(this);
        pizza_choose_two.setOnClickListener(this);
        pizza_choose_three.setOnClickListener(this);


        makeSure = (Button) findViewById(R.id.make_sure);
        makeSure.setOnClickListener(this);
        findViewById(R.id.to_recharge).setOnClickListener(this);

        pizza_item_one = (RelativeLayout) findViewById(R.id.pizza_item_one);
        pizza_item_two = (RelativeLayout) findViewById(R.id.pizza_item_two);
        pizza_item_three = (RelativeLayout) findViewById(R.id.pizza_item_three);

        //余额显示
        balance = (TextView) findViewById(R.id.balance);

        line = findViewById(R.id.line);
        line2 = findViewById(R.id.line2);

        scrollView = (ScrollView) findViewById(R.id.payScrollView);

        layout_money = (LinearLayout) findViewById(R.id.layout_money);
        view_money = findViewById(R.id.view_money);

        // For the 派送 category the layout_money row and its divider are hidden, and the confirm
        // branch for categories other than 代购 does not check the price.
        if (taskCategory.equals("派送")){
            layout_money.setVisibility(View.GONE);
            view_money.setVisibility(View.GONE);
        }

    }

    /**
     * Both watchers recompute the total from scratch on every edit so that the two fields and the
     * chosen coupon stay in step, then refresh the confirm button state.
     */
    private void setOnclick() {
        task_payNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input counts as 0. Example: price 20, tip 3 and coupon one selected with
                // pizzaone 5 give 20 + 3 - 5 = 18.0, shown through formatMoney.
                float task_payNumFloat = Float.parseFloat(TextUtils
                        .isEmpty(task_payNum.getText().toString()) ? "0"
                        : task_payNum.getText().toString());

                float task_commision_float = Float.parseFloat(TextUtils
                        .isEmpty(task_commision.getText().toString()) ? "0"
                        : task_commision.getText().toString());

                Float task_totalMoneyFloat = task_payNumFloat
                        + task_commision_float;// 总价

                if (pizzaOneClick)
                    task_totalMoneyFloat -= Float.parseFloat(pizzaone);

                if (pizzaTwoClick)
                    task_totalMoneyFloat -= Float.parseFloat(pizzatwo);

                if (pizzaThreeClick)
                    task_totalMoneyFloat -= Float.parseFloat(pizzathree);

                totalMoney = task_totalMoneyFloat + "";

                // A coupon worth more than price plus tip would make the total negative, so it is
                // clamped to "0" and the button check sees a zero total.
                if (task_totalMoneyFloat < 0) {
                    totalMoney = "0";
                    task_totalMoney.setText("0.00");
                } else {
                    task_totalMoney.setText(StringFormatter.formatMoney(totalMoney));
                }

                // 显示充值
                isShowBalanceMoneyView();
            }
        });

        task_commision.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same computation as the price watcher, triggered by tip edits instead.
                float task_payNumFloat = Float.parseFloat(TextUtils
                        .isEmpty(task_payNum.getText().toString()) ? "0"
                        : task_payNum.getText().toString());

                float task_commision_float = Float.parseFloat(TextUtils
                        .isEmpty(task_commision.getText().toString()) ? "0"
                        : task_commision.getText().toString());

                Float task_totalMoneyFloat = task_payNumFloat
                        + task_commision_float;// 总价

                if (pizzaOneClick)
                    task_totalMoneyFloat -= Float.parseFloat(pizzaone);

                if (pizzaTwoClick)
                    task_totalMoneyFloat -= Float.parseFloat(pizzatwo);

                if (pizzaThreeClick)
                    task_totalMoneyFloat -= Float.parseFloat(pizzathree);

                totalMoney = task_totalMoneyFloat + "";
                if (task_totalMoneyFloat < 0) {
                    totalMoney = "0";
                    task_totalMoney.setText("0.00");
                } else {
                    task_totalMoney.setText(StringFormatter.formatMoney(totalMoney));
                }
                isShowBalanceMoneyView();
            }
        });


        // Hides the keyboard while the user drags; returning false leaves the event to the
        // ScrollView, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if(ev.getAction()==MotionEvent.ACTION_MOVE){
                    UiUtil.hideKeyboard(myActivity);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;

            // Sets the other two flags so that pizzaClick's toggle clears them, which makes the
            // coupons mutually exclusive. Example: with nothing selected, tapping one sets
            // redBagMoney to its amount and redBagId to the id at index 0, and after pizzaClick
            // only pizzaOneClick is true. Tapping it again gives redBagMoney 0, redBagId -1 and
            // all flags false.
            case R.id.pizza_choose_one:

                pizzaTwoClick = true;
                pizzaThreeClick = true;
                pizzaone = pizzaNum_one.getText().toString();
                redBagMoney = Float.parseFloat(TextUtils.isEmpty(pizzaone) ? "0" : pizzaone);

                // 再次点击已选中的红包则取消使用
                if (pizzaOneClick) {
                    redBagMoney = (float) 0;
                    redBagId = "-1";
                } else {
                    redBagId = redpackageList.get(0).getCouponid();
                }
                pizzaClick();
                break;
            // Same scheme as coupon one, using index 1 of redpackageList.
            case R.id.pizza_choose_two:

                pizzaOneClick = true;
                pizzaThreeClick = true;
                pizzatwo = pizzaNum_two.getText().toString();
                redBagMoney = Float.parseFloat(TextUtils.isEmpty(pizzatwo) ? "0" : pizzatwo);

                if (pizzaTwoClick) {
                    redBagMoney = (float) 0;
                    redBagId = "-1";

                } else {
                    redBagId = redpackageList.get(1).getCouponid();
                }
                pizzaClick();
                break;

            // Same scheme as coupon one, using index 2 of redpackageList.
            case R.id.pizza_choose_three:
                pizzaOneClick = true;
                pizzaTwoClick = true;
                pizzathree = pizzaNum_three.getText().toString();
                redBagMoney =Float.parseFloat(TextUtils.isEmpty(pizzathree) ? "0" : pizzathree);
                if (pizzaThreeClick) {
                    redBagMoney = (float) 0;
                    redBagId = "-1";
                } else {
                    redBagId = redpackageList.get(2).getCouponid();
                }
                pizzaClick();
                break;
            case R.id.make_sure:
                // For 代购 a price above 0 is required on top of the tip rule; an empty price counts
                // as 0 and fails.
                if (taskCategory.equals("代购")) {
                    float reallyPrice = Float.parseFloat(TextUtils.isEmpty(task_payNum.getText().toString()) ? "0" : task_payNum.getText().toString());
                    if(reallyPrice <= 0){
                        SimpleHUD.showErrorMessage(mContext, "请输入实价");
                        break;
                    }
                    // The tip must be present and at least 2; for example, 1.5 shows the error and
                    // stops here.
                    if (task_commision.getText().toString() == null
                            || TextUtils.isEmpty(task_commision.getText().toString())) {
                        SimpleHUD.showErrorMessage(mContext, "小费不得低于2元");
                        break;
                    } else {
                        if (Float.parseFloat(task_commision.getText().toString()) < 2) {
                            SimpleHUD.showErrorMessage(mContext, "小费不得低于2元");
                            break;
                        }
                    }

                    // A total of 0 means the coupon covers everything, so no password or balance
                    // is needed. The data is returned at once with the same extras
                    // goBackIssuseActivity sends; otherwise the password flow starts.
                    if (Float.parseFloat(totalMoney) <= 0){
                        if (redBagMoney > 0) {
                            hasUseRedBag = true;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("totalMoney", totalMoney);
                        intent.putExtra("task_payNum",
                                TextUtils.isEmpty(task_payNum.getText()
                                        .toString()) ? "0" : task_payNum
                                        .getText().toString());
                        intent.putExtra(
                                "task_commision",
                                TextUtils.isEmpty(task_commision.getText()
                                        .toString()) ? "0"
                                        : task_commision.getText().toString());
                        intent.putExtra("hasUseRedBag", hasUseRedBag);
                        intent.putExtra("redBagMoney", String.valueOf(redBagMoney));
                        intent.putExtra("redBagId", redBagId);
                        setResult(RESULT_OK, intent);
                        goBack();
                    } else {
                        volley_post2(userId);
                    }

                } else {//非代购的小费也不能低于两元
                    // Other categories skip the price check but keep the same tip and zero-total
                    // rules.
                    if (task_commision.getText().toString() == null
                            || TextUtils.isEmpty(task_commision.getText().toString())) {
                        SimpleHUD.showErrorMessage(mContext, "小费不得低于2元");
                        break;
                    } else {
                        if (Float.parseFloat(task_commision.getText().toString()) < 2) {
                            SimpleHUD.showErrorMessage(mContext, "小费不得低于2元");
                            break;
                        }
                    }
                    if (Float.parseFloat(totalMoney) <= 0) {
                        if (redBagMoney > 0) {
                            hasUseRedBag = true;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("totalMoney", totalMoney);
                        intent.putExtra("task_payNum", TextUtils.isEmpty(task_payNum.getText().toString()) ? "0" : task_payNum.getText().toString());
                        intent.putExtra("task_commision", TextUtils.isEmpty(task_commision.getText().toString()) ? "0" : task_commision.getText().toString());
                        intent.putExtra("hasUseRedBag", hasUseRedBag);
                        intent.putExtra("redBagMoney", String.valueOf(redBagMoney));
                        intent.putExtra("redBagId", redBagId);
                        setResult(RESULT_OK, intent);
                        goBack();
                    } else {
                        volley_post2(userId);
                    }
                }
                break;
            case R.id.to_recharge:
                // Passes the current total to the recharge screen; the RECHARGE result later adds
                // the recharged amount to balanceMoney.
                Intent intent = new Intent(mContext, ReChargeActivity.class);
                intent.putExtra("tag", "payActivity");
                intent.putExtra("payMoney", totalMoney);
                startActivityForResult(intent, RECHARGE);
                break;
        }
    }

    // 请求服务器返回钱包余额或红包列表
    private void volley_post(final int type) {
        // type selects the endpoint, request parameters and loading message, and the listener
        // below branches on type again to parse the reply.
        String url = "";
        HashMap<String, String> requestHashMap = new HashMap<String, String>();

        if (type == CHECKMONEY) {
            SimpleHUD.showLoadingMessage(mContext,
                    "查询余额...", false);
            url = "http://203.0.113.10:9091/mobileserver/user/getUserBalance.do";
            requestHashMap = PostParameter.QueryUserBalance(userId);
            Log.i("Volley", "查询余额url" + url);
        } else if (type == REDWALLET) {
            SimpleHUD.showLoadingMessage(mContext,
                    "查询红包...", false);
            url = "http://203.0.113.10:9091/mobileserver/pay/userCoupon.do";
            requestHashMap = PostParameter.QueryRedPackage(userId, "0");
            Log.i("Volley", "查询红包url" + url);
        }

        // Both outcomes dismiss the loading HUD. A failure only logs, leaving balanceMoney and the
        // coupon rows as they were.
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        SimpleHUD.dismiss();
                        Log.i("Volley", "POST请求结果" + response);
                        if (type == CHECKMONEY) {
                            Log.i("Volley", "POST请求结果（余额）" + response);
                            // Only the stored balance changes here; the button state is refreshed
                            // the next time a total is recomputed.
                            balanceMoney = JsonAnlysis.parseJsonBalance(response);
                        } else if (type == REDWALLET) {
                            Log.i("Volley", "POST请求结果（红包）" + response);
                            String statues = JsonAnlysis.parseJsonStatues(response);
                            // Coupons are shown only when the status is 0. The parsed list
                            // replaces redpackageList, so the indices onClick uses refer to this
                            // reply, and the rows show as many coupons as the list holds, at most
                            // three. Example: two coupons show rows one and two, with line visible
                            // and line2 invisible.
                            if (statues.equals("0")) {
                                redpackageList = JsonAnlysis.parseJsonRedPackageListByPay(response);
                                if (redpackageList.size() > 0) {

                                    // 如果有大于0个红包 则显示一个
                                    pizza_item_one.setVisibility(View.VISIBLE);
                                    pizzaNum_one.setText(redpackageList.get(0)
                                            .getCouponnum().toString().trim());


                                    // Rows two and three start hidden and are revealed below only
                                    // if the list is long enough.
                                    pizza_item_two.setVisibility(View.GONE);
                                    pizza_item_three.setVisibility(View.GONE);
                                    line.setVisibility(View.INVISIBLE);
                                    line2.setVisibility(View.INVISIBLE);

                                    if (redpackageList.size() > 2) {//如果是三个或大于三个 显示三个
                                        pizza_item_three
                                                .setVisibility(View.VISIBLE);
                                        pizzaNum_three.setText(redpackageList.get(2)
                                                .getCouponnum().toString().trim());
                                        line2.setVisibility(View.VISIBLE);

                                        pizza_item_two.setVisibility(View.VISIBLE);
                                        pizzaNum_two.setText(redpackageList.get(1)
                                                .getCouponnum().toString().trim());
                                        line.setVisibility(View.VISIBLE);
                                    } else if (redpackageList.size() > 1) {
                                        // 如果是两个 显示两个
                                        pizza_item_two.setVisibility(View.VISIBLE);
                                        pizzaNum_two.setText(redpackageList.get(1)
                                                .getCouponnum().toString().trim());
                                        line.setVisibility(View.VISIBLE);
                                    }

                                }

                            }

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SimpleHUD.dismiss();
                Log.i("Volley", "POST请求失败:）" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The empty map is replaced by the header map held by the application instance,
                // which is what every request from this screen sends.
                Map<String, String> headerParagramMap = new HashMap<String, String>();
                headerParagramMap = BangMangApplication.getInstance_2().headerParagramMap;
                return headerParagramMap;
            }
        };

        strRequest.setParams(requestHashMap);
        VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
    }

    /**
     * Only RESULT_OK results are handled, so a screen closed any other way leaves all state
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 设置支付密码
                case SETPAYMENTPASSWORD:
                    completedSetPsd = data
                            .getStringExtra("completedSetPsd");
                    break;
                // 充值
                case RECHARGE:
                    completedRecharge = data
                            .getStringExtra("completedRecharge");
                    // Adds the recharged amount to the known balance and re-checks the button.
                    // Example: balance "10" plus recharge "5" gives "15.0", which now covers a
                    // total of 12.
                    balanceMoney = (Float.parseFloat(balanceMoney) + Float
                            .parseFloat(completedRecharge)) + "";
                    Log.i("Volley", "==充值返回金额==" + completedRecharge + "==余额=="
                            + balanceMoney);

                    isShowBalanceMoneyView();

                    break;
                // The password screen reports back. A back extra of true returns the payment data
                // to the caller; otherwise the attempt is counted and the retry dialog opens.
                case REQUEST_PAY:
                    if (data != null) {
                        boolean flag = data.getExtras().getBoolean("back");
                        if (flag) {
                            goBackIssuseActivity();
                        }else {
                            number++;
                            newDiaglog();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server whether this user has a payment password, then opens the setup screen or the
     * password entry screen; the userId parameter shadows the field of the same name.
     */
    private void volley_post2(final String userId) {
        // Ignores calls while a request is pending, which keeps a double tap from opening two
        // password screens.
        if (isPostRequestStarted) {
            return;
        } else {
            isPostRequestStarted = true;
        }

        SimpleHUD.showLoadingMessage(mContext,
                "请稍等...", false);

        HashMap<String, String> hashMap = new HashMap();
        String url = "http://203.0.113.10:9091/mobileserver/user/getPayPass.do";
        HashMap<String, String> requestHashMap = PostParameter
                .QueryPayPassOrNot(userId);
        Log.i("Volley", "==url==" + url);

        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        System.out.println("POST请求结果:" + response);
                        String result = JsonAnlysis.parseJsonStatues(response);
                        String desc = JsonAnlysis.parseJsonDesc(response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Nothing opens when the status is not 0; the HUD is still dismissed
                            // in finally.
                            if (result.equals("0")) {
                                String resFlag = obj.optString("flag", "");
                                Log.i("mTest", "resFlag = " + resFlag);
                                // 未设置支付密码时先去设置，否则输入支付密码
                                if (resFlag.equals("")) {
                                    // The setup screen is started without a request code, so its
                                    // outcome does not reach onActivityResult.
                                    Intent intent = new Intent(mContext, SetPaymentPasswordActivity.class);
                                    intent.putExtra("tag", "payActivity");
                                    intent.addFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                                    startActivity(intent);
                                } else {
                                    // The total is sent under the key balance, and the screen's
                                    // result comes back as REQUEST_PAY.
                                    Intent intent = new Intent(mContext, PasswordDialogActivity.class);
                                    intent.putExtra("balance", totalMoney);
                                    intent.putExtra("tag", "");
                                    intent.addFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                                    startActivityForResult(intent, REQUEST_PAY);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // finally runs on success, on a status other than 0 and on a JSON
                            // error alike, so the guard is released in each of these outcomes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SimpleHUD.dismiss();
                                    isPostRequestStarted = false;
                                }
                            });
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("POST请求失败:" + error.toString());
                // A network failure also releases the guard, so the user can tap confirm again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleHUD.dismiss();
                        isPostRequestStarted = false;
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerParagramMap = new HashMap<String, String>();
                headerParagramMap = BangMangApplication.getInstance_2().headerParagramMap;
                return headerParagramMap;
            }
        };

        strRequest.setParams(requestHashMap);
        VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);

    }

    // 让余额 显示不显示
    @SuppressLint("NewApi")
    public void isShowBalanceMoneyView() {

        // The button is disabled only when the balance is empty or below a positive total.
        // Example: balance 10 and total 12.5 show the balance hint and grey the button, while a
        // total of 0 or one not yet computed enables it whatever the balance.
        if(!TextUtils.isEmpty(balanceMoney)){
            if (!TextUtils.isEmpty(totalMoney) && Float.parseFloat(totalMoney) > 0) {
                // Written as not (balance >= total), so equal amounts count as enough.
                if(! (Float.parseFloat(balanceMoney) >= Float.parseFloat(totalMoney))) {
                    balance.setVisibility(View.VISIBLE);
                    makeSure.setClickable(false);
                    makeSure.setBackgroundResource(R.drawable.btn_circle_solid_grey);
                }else{
                    balance.setVisibility(View.GONE);
                    makeSure.setClickable(true);
                    makeSure.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
                }
            } else {
                balance.setVisibility(View.GONE);
                makeSure.setClickable(true);
                makeSure.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
            }
        }else{
            balance.setVisibility(View.VISIBLE);
            makeSure.setClickable(false);
            makeSure.setBackgroundResource(R.drawable.btn_circle_solid_grey);
        }
    }

    // 返回发布页面并带回支付信息
    public void goBackIssuseActivity() {


        // pizzaone and pizzatwo start as "0", so they are empty only if an empty coupon text was
        // read on click. Otherwise hasUseRedBag becomes true when a coupon amount is in effect,
        // and is left as it was when it is not.
        if (TextUtils.isEmpty(pizzaone) && TextUtils.isEmpty(pizzatwo)) {
            hasUseRedBag = false;
        } else {
            if (redBagMoney > 0) {
                hasUseRedBag = true;
            }
        }
        Log.i("Volley", "==task_payNum.getText().toString()=="
                + task_payNum.getText().toString()
                + "==task_commision.getText().toString()=="
                + task_commision.getText().toString() + "");
        // The caller receives the total, price and tip, with empty fields sent as "0", plus the
        // coupon flag, the coupon amount as a string and its id, which is -1 when none is chosen.
        Intent intent = new Intent();
        intent.putExtra("totalMoney", totalMoney);
        intent.putExtra(
                "task_payNum",
                TextUtils.isEmpty(task_payNum.getText().toString()) ? "0"
                        : task_payNum.getText().toString());
        intent.putExtra(
                "task_commision",
                TextUtils.isEmpty(task_commision.getText().toString()) ? "0"
                        : task_commision.getText().toString());
        intent.putExtra("hasUseRedBag", hasUseRedBag);
        intent.putExtra("redBagMoney", String.valueOf(redBagMoney));
        intent.putExtra("redBagId", redBagId);
        setResult(RESULT_OK, intent);
        goBack();

    }


    //弹出对话框
    private void newDiaglog() {
        // A fresh dialog is built for each failed attempt; number, already incremented in
        // onActivityResult, decides which variant is shown.
        final MyAlertDialog alertDialog = new MyAlertDialog(mContext, R.style.MyDialog);
        alertDialog.getMessageTextView().setVisibility(View.GONE);
        alertDialog.setNegativeText("重新输入");
        alertDialog.setPositiveText("忘记密码");
        // Only the fifth failure shows the recovery title and, after one second on a worker
        // thread, opens ForgotPassword and dismisses the dialog; the positive button does the same
        // at once.
        if (5 == number) {
            alertDialog.setTitle("您已输错五次,请找回支付密码！");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        startActivity(ForgotPassword.class);
                        alertDialog.dismiss();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // If the sleep is interrupted, the recovery screen is not opened and the
                        // user is told to contact support instead.
                        showToast("请联系客服，找回支付密码！");
                    }
                }
            }).start();
            alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                @Override
                public void setOnOKButton() {
                    //忘记密码
                    startActivity(ForgotPassword.class);
                    alertDialog.dismiss();
                }

                @Override
                public void setOnCancelButton() {

                }
            });
        } else {
            alertDialog.setTitle("支付密码错误，请重试");
            // Below five failures the negative button reopens the password screen with the same
            // total, again reporting to REQUEST_PAY, so the cycle repeats.
            alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
                @Override
                public void setOnOKButton() {
                    //忘记密码
                    startActivity(ForgotPassword.class);
                    alertDialog.dismiss();
                }

                @Override
                public void setOnCancelButton() {
                    //重新输入
                    Intent intent = new Intent(mContext, PasswordDialogActivity.class);
                    intent.putExtra("balance", totalMoney);
                    startActivityForResult(intent, REQUEST_PAY);
                    alertDialog.dismiss();
                }
            });
        }
        alertDialog.show();
    }

    /**
     * Recomputes the total from the fields and redBagMoney, which onClick has already set for the
     * new selection, and only then toggles the flags. The text watchers later use those flags and
     * the stored coupon strings to repeat the same subtraction.
     */
    public void pizzaClick() {
        String task_totalMoneyStr;
        float task_totalMoneyFloat;
        float task_payNumFloat = 0.0f;
        float task_commision_float = 0.0f;
        try {
            task_totalMoneyStr = task_payNum.getText().toString();
            String task_commision_Str = task_commision.getText().toString();
            if (TextUtils.isEmpty(task_totalMoneyStr)) {
                task_totalMoneyStr = "0";
            }
            task_payNumFloat = Float.parseFloat(task_totalMoneyStr);
            if (TextUtils.isEmpty(task_commision_Str)) {
                task_commision_Str = "0";
            }
            task_commision_float = Float.parseFloat(task_commision_Str);

        } catch (Exception e) {
            Log.e("PayActivity",
                    "Failed to parse task_payNum to float. task_payNum:"
                            + task_payNum.getText().toString());
        }
        // Example: price 20, tip 3 and redBagMoney 30 give -7, so totalMoney becomes "0.0", which
        // still counts as zero on confirm.
        task_totalMoneyFloat = task_commision_float + task_payNumFloat
                - redBagMoney;
        totalMoney = (task_totalMoneyFloat > 0) ? task_totalMoneyFloat + ""
                : 0.0f + "";
        task_totalMoney.setText(StringFormatter.formatMoney(totalMoney));
        isShowBalanceMoneyView();
        // 切换各红包的选中状态
        if (pizzaOneClick) {
            pizzaOneClick = false;
            pizza_choose_one.setChecked(false);

        } else {
            pizzaOneClick = true;
            pizza_choose_one.setChecked(true);
        }

        if (pizzaTwoClick) {
            pizzaTwoClick = false;
            pizza_choose_two.setChecked(false);

        } else {
            pizzaTwoClick = true;
            pizza_choose_two.setChecked(true);
        }

        if (pizzaThreeClick) {
            pizzaThreeClick = false;
            pizza_choose_three.setChecked(false);

        } else {
            pizzaThreeClick = true;
            pizza_choose_three.setChecked(true);
        }


    }

}
