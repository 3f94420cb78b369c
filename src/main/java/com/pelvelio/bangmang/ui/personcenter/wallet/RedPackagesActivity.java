/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, and switches a status layout
 * between loading, content, no-data and failure views. Loads go through volley_post: onCreate and
 * onRefresh post a REQUEST_REDPACKAGE_REFRESH message to the handler, which calls it, while the
 * no-data button and the failure layout call it directly. A successful reply replaces
 * redPackageList and builds a fresh xListRecordAdapter over it. The adapter's getView turns each
 * coupon's numeric status into a label and passes it to initItem, which styles the row for unused
 * coupons or greys it for used and expired ones.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.StatusSwitchLayout;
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
import com.pelvelio.bangmang.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 ** 优惠券/代金券
 ***/
public class RedPackagesActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
    private ArrayList<RedPackage> redPackageList = new ArrayList<RedPackage> ();
    private XListView xlist_redPackage;
    private StatusSwitchLayout statusSwitchLayout;
    /**
     * Message code that starts a refresh load. It is also passed to volley_post as the request
     * type, and only this type rebinds the list in onResponse.
     */
    private static final int REQUEST_REDPACKAGE_REFRESH = 3;
    private static final int NUM = 10;
    private xListRecordAdapter adapter;
    /**
     * Holds the coupon of the row most recently bound by getView. Each getView call overwrites it.
     */
    private RedPackage redPackage;
    /**
     * Read in onCreate and sent as the user parameter of every coupon request.
     */
    private String userid;
    private Context mContext;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REQUEST_REDPACKAGE_REFRESH:
                    volley_post(REQUEST_REDPACKAGE_REFRESH);
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment);
        initView();
        mContext = this;
        userid = BangMangApplication.getInstance_2().getUserId_2();
        // The load is posted rather than called, so it runs after onCreate finishes. userid and
        // mContext are already set above, and the request needs both.
        handler.sendEmptyMessage(REQUEST_REDPACKAGE_REFRESH);
        setListener();
    }
    private void initView(){
        View titleBar = findViewById(R.id.title_bar_new);
        titleBar.setVisibility(View.VISIBLE);
        TextView txtTitle = (TextView)titleBar.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.my_redpackage);
        txtTitle.setTextColor(getResources().getColor(R.color.green));
        titleBar.findViewById(R.id.back).setOnClickListener(this);
        xlist_redPackage = (XListView) findViewById(R.id.list_view);
        xlist_redPackage.setXListViewListener(this);
        // Load-more is enabled here, but onLoadMore does nothing. A successful non-empty refresh
        // switches pull-load off again.
        xlist_redPackage.setPullLoadEnable(true);
        xlist_redPackage.setAutoLoadMoreEnable(true);
        statusSwitchLayout=(StatusSwitchLayout)findViewById(R.id.status_layout_publish);
        statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nodata);
        // Registers the list as the content view that the status layout swaps with its request,
        // no-data and failure views.
        statusSwitchLayout.setContentView(xlist_redPackage);
        statusSwitchLayout.getNoDataBtn().setText(R.string.home_no_data);
        statusSwitchLayout.getNoDataBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries straight away without showing the request layout first, unlike the
                // failure-layout handler in setListener.
                volley_post(REQUEST_REDPACKAGE_REFRESH);
            }
        });
    }
    private void setListener(){
        statusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading view before the retry so the failure view does not stay on
                // screen while the request runs.
                statusSwitchLayout.showRequestLayout();
                volley_post(REQUEST_REDPACKAGE_REFRESH);
            }
        });
    }
    /**
     * Posts the coupon query for userid and applies the reply on the main thread. For any type
     * other than REQUEST_REDPACKAGE_REFRESH, redPackageList is still replaced but the adapter is
     * not rebound.
     */
    private void volley_post(final int type){
        Map<String, String> headerMap = new HashMap<String, String>();
        String url ="http://203.0.113.10:9091/mobileserver/pay/userCoupon.do";
        final HashMap<String, String> requestHashMap = PostParameter.QueryRedPackage(userid,"1");
        StringRequest strRequest = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String t) {
                // Status code from the reply. "0" means success, "1" shows the failure view, and
                // any other value only stops the refresh header.
                String result = JsonAnlysis.parseJsonStatues(t);
                JsonAnlysis.parseJsonDesc(t);
                if(result.equals("0")){
                    // Clearing empties the list object the current adapter still holds. The field
                    // then points to the new list returned by the parser.
                    redPackageList.clear();
                    redPackageList = JsonAnlysis.parseJsonRedPackageList(t);
                    Log.i("mTest", "redPackageList = "+ redPackageList);
                    Log.i("mTest", "response = "+ t);
                    if(type == REQUEST_REDPACKAGE_REFRESH){
                        // An empty reply shows the no-data view. The stopRefresh after the outer
                        // branch still closes the header in that case.
                        if(redPackageList.size()>0){
                            statusSwitchLayout.showContentLayout();
                            // Each successful refresh builds a new adapter over the fresh list
                            // instead of notifying the old one.
                            adapter = new xListRecordAdapter(redPackageList);
                            xlist_redPackage.setAdapter(adapter);
                            xlist_redPackage.setRefreshTime(System.currentTimeMillis());
                            xlist_redPackage.stopRefresh();
                            // Pull-to-load is switched off once data is shown, since onLoadMore
                            // loads nothing.
                            xlist_redPackage.setPullLoadEnable(false);
                        }
                        else{
                            statusSwitchLayout.showNoDataLayout();
                        }
                    }
                }
                else if(result.equals("1")){
                    statusSwitchLayout.showFailureLayout();
                }
                // Runs whatever the status code, so the refresh header also closes for empty,
                // failed and unknown replies.
                xlist_redPackage.stopRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("POST请求失败:"+error.toString());
                Log.i("mTest", error.toString());
                // Network or server errors close the header and show the failure view. Clicking
                // that view retries the request.
                showToast("请检查网络连接");
                xlist_redPackage.stopRefresh();
                statusSwitchLayout.showFailureLayout();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.putAll(BangMangApplication.getInstance_2().headerParagramMap);
                headerMap.put("contentType", "application/json");
                return headerMap;
            }

        };
        // Parameters are attached before the request is added to the queue, because the queue may
        // dispatch it at once.
        strRequest.setParams(requestHashMap);
        VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
    }
    /**
     * Styles a coupon row from the label chosen in getView. "未使用" shows the description and end
     * date in black, the amount and currency tag in green, on the hongbaolv background. "已使用" and
     * "已过期" grey every text, put the label itself in place of the end date, and use the hongbaohui
     * background. Any other label leaves the recycled row styled as it was before.
     */
    public void initItem(Holder holder,String status,RedPackage redPackage){
        if(status.equals("未使用")){
            holder.rmb_tag.setTextColor(getResources().getColor(R.color.green));
            holder.coupondesc.setText(redPackage.getCoupondesc());
            holder.coupondesc.setTextColor(getResources().getColor(R.color.black));
            holder.couponendtime.setText("有效期至:"+redPackage.getCouponendtime());
            holder.couponendtime.setTextColor(getResources().getColor(R.color.black));
            holder.couponnum.setText(redPackage.getCouponnum());
            holder.couponnum.setTextColor(getResources().getColor(R.color.green));
            holder.linearLayout.setBackgroundResource(R.drawable.hongbaolv);
        }
        else if(status.equals("已使用") || status.equals("已过期")){
            holder.rmb_tag.setTextColor(getResources().getColor(R.color.grey));
            holder.coupondesc.setText(redPackage.getCoupondesc());
            holder.coupondesc.setTextColor(getResources().getColor(R.color.grey));
            holder.couponendtime.setText(status);
            holder.couponendtime.setTextColor(getResources().getColor(R.color.grey));
            holder.couponnum.setText(redPackage.getCouponnum());
            holder.couponnum.setTextColor(getResources().getColor(R.color.grey));
            holder.linearLayout.setBackgroundResource(R.drawable.hongbaohui);
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through the handler, the same path as the first load.
        handler.sendEmptyMessage(REQUEST_REDPACKAGE_REFRESH);
    }
    @Override
    public void onLoadMore() {
    }
    public void stopRefreshAndLoadMore(){
        xlist_redPackage.stopRefresh();
        xlist_redPackage.stopLoadMore();
    }
    public void showRefreshProgress(){
        xlist_redPackage.showRefreshProgress();
    }


    /**
     * Adapter over the list passed to its constructor. That list is held by reference, so clearing
     * redPackageList in onResponse also empties this adapter's data.
     */
    class xListRecordAdapter extends BaseAdapter{
        private ArrayList<RedPackage> list;
        /**
         * Built from mContext when the adapter is created. That happens only in onResponse, after
         * onCreate has set mContext.
         */
        private LayoutInflater mInflater = LayoutInflater.from(mContext);
        private xListRecordAdapter(ArrayList<RedPackage> lists){
            this.list = lists;
        }
        public void addMoreList(ArrayList<RedPackage> reaPackages){
            this.list.addAll(reaPackages);
            adapter.notifyDataSetInvalidated();
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The position serves as the id, so ids change when the list is rebuilt.
            return index;
        }

        @SuppressLint({ "NewApi", "InflateParams" })
        @Override
        public View getView(final int index, View view, ViewGroup arg2){
            // View-holder pattern: a row is inflated once and its Holder is kept in the view's tag
            // for reuse. Because recycled rows keep their old styling, each status branch sets
            // every styled field again.
            Holder holder = null;
            if(view == null){
                view = mInflater.inflate(R.layout.red_package_item, null);
                holder = new Holder(view);
                view.setTag(holder);
            }else{
                holder = (Holder)view.getTag();
            }

            redPackage = (RedPackage) list.get(index);
            // A null status leaves the recycled row as it is, and an empty status hides the row.
            // Otherwise the status is parsed as an integer: 0 is unused, 1 used, 2 expired, and
            // any other number styles nothing. A non-numeric status makes Integer.valueOf throw
            // NumberFormatException.
            if(redPackage.getStatus() != null){
                if(!TextUtils.isEmpty(redPackage.getStatus())){
                    view.setVisibility(View.VISIBLE);
                    switch (Integer.valueOf(redPackage.getStatus())) {
                        case 0://优惠券未使用
                            initItem(holder,"未使用",redPackage);
                            break;
                        case 1://优惠券已使用
                            initItem(holder,"已使用",redPackage);
                            break;
                        case 2://优惠券已过期
                            initItem(holder,"已过期",redPackage);
                            break;
                        default:
                            break;
                    }
                }
                else{
                    view.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }
    /**
     * Caches a row's views. Only coupondesc, couponendtime, couponnum, linearLayout and rmb_tag
     * are looked up; the other fields stay null.
     */
    public class Holder{
        private TextView couponcategory;
        private TextView coupondesc;
        private TextView couponstarttime;
        private TextView couponendtime;
        private TextView couponnum;
        private LinearLayout linearLayout;
        private TextView rmb_tag;
        private String status;
        public Holder(View rowView) {
            this.coupondesc  = (TextView) rowView.findViewById(R.id.coupondesc);
            this.couponendtime  = (TextView) rowView.findViewById(R.id.couponendtime);
            this.couponnum = (TextView) rowView.findViewById(R.id.couponnum);
            this.linearLayout = (LinearLayout) rowView.findViewById(R.id.hongbao_item);
            this.rmb_tag = (TextView) rowView.findViewById(R.id.rmb_tag);
        }
    }
}
