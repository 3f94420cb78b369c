/*
 * Shows the signed-in user's list of task applications and lets them act on each row. volley_get
 * fetches a full list on refresh, or one more page of tasks on load-more, and the response either
 * replaces `list` with a new MyAdapter or is appended through addMore. Each row's status is turned
 * into an icon, a label and an optional action button by JudgeStatus and operate_method. A button
 * click stores the row index in itemPosition before starting another screen, and onActivityResult
 * uses that index to patch the row in place or to refetch. Voice notes play through one shared
 * MediaPlayer, tracked by isPlayingIndex and oldClickView, so only one row plays at a time.
 */
package com.pelvelio.bangmang.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.EvaluationInfo;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.model.Tasks;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.home.HomeTaskDetailActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.personinfo.OtherPersonCenterInfoActivity;
import com.pelvelio.bangmang.ui.task.CancelTaskActivity;
import com.pelvelio.bangmang.ui.task.EvaluateHelpActivity;
import com.pelvelio.bangmang.ui.task.EvaluateHelpDetailActivity;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.widget.CustomToast;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.pelvelio.bangmang.widget.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我申请的页面
 *
 */
public class ApplyFregment extends Fragment implements XListView.IXListViewListener {
    /**
     * Used as the page name for the MobclickAgent start and end calls in onResume and onPause.
     */
    private String TAG = getClass().getSimpleName();
    private ImageLoader mImageLoader;
    /**
     * Inflated once and kept for the fragment's lifetime, so onCreateView can return the same tree
     * when the view is rebuilt.
     */
    private View mContextView;
    private StatusSwitchLayout statusSwitchLayout;

    private Context mContext;
    private XListView xListView;
    private String userId;
    private MyAdapter adapter;
    private UserInfo userInfo;
    /**
     * The values 4 and 5 serve as Handler message codes and as the type argument of volley_get;
     * the switch in mhandler matches on the literals 4 and 5, so these values must stay in step
     * with it.
     */
    private static final int REQUEST_TASK_REFRESH = 4;// 刷新
    private static final int REQUEST_TASK_MORE = 5;// 翻页
    /**
     * Request codes for startActivityForResult; onActivityResult handles only REQUEST_TASK_CANCEL
     * and REQUEST_TASK_EVALUATE.
     */
    private static final int REQUEST_TASK_CANCEL = 1;
    private static final int REQUEST_TASK_EVALUATE = 2;
    private static final int REQUEST_TASK_WATCH_EVALUATION = 3;
    /**
     * Index into `list` of the row whose action button was last tapped; set in the click listener
     * before the activity starts and read back in onActivityResult.
     */
    private int itemPosition = 0;
    private EvaluationInfo evaluationInfo;
    /**
     * Set to 0 by every refresh and incremented in onLoadMore before each page request, so the
     * first load-more asks for page 1.
     */
    private int pageNum = 0;// 翻页参数
    /**
     * Page size: a response holding fewer than 5 tasks is taken as the last page and turns
     * pull-to-load off.
     */
    private static final int NUM = 5;// 每次请求5个任务
    private String complain;

    private Intent intent;
    private Bundle bundle;

    // 播放录音
    private MediaPlayer player = null;
    //当前播放的正在播放的录音的位置
    private int isPlayingIndex = -1;
    /**
     * Play button of the row currently playing, so its icon can be reset when another row starts
     * playing.
     */
    private View oldClickView;

    /**
     * The adapter is built on this same object, so rows appended by addMore also appear here, and
     * itemPosition indexes stay valid in onActivityResult.
     */
    private ArrayList<Tasks> list = new ArrayList<Tasks>();// 任务列表
    private String headpic = "";
    /**
     * Parses the server's create and finish timestamps; a string that fails to parse is logged and
     * skipped by each caller.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private AnimationDrawable anim;

    /**
     * Fetches are queued as messages on the looper of the thread that built the fragment, so
     * volley_get runs on a later loop turn rather than inside the calling callback.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unknown message codes are ignored.
            switch (msg.what) {
                case 4:
                    volley_get(REQUEST_TASK_REFRESH);// 刷新任务列表

                    break;
                case 5:// 翻页
                    volley_get(REQUEST_TASK_MORE);
                    break;
            }
        }
    };

    int listViewScrollState;


    /**
     * Runs on every view creation, and each run starts a fresh refresh, so returning to this tab
     * always refetches the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        userId = BangMangApplication.getInstance_2().getUserId_2();

        // initView runs only on the first inflation; later calls reuse the cached tree and its
        // listeners.
        if (mContextView == null) {
            mContextView = inflater.inflate(R.layout.list_fragment, container, false);
            initView();
        }

        // A view can have only one parent, so the cached tree is detached from the container it
        // was last attached to before it is returned again.
        ViewGroup parent = (ViewGroup) mContextView.getParent();
        if (parent != null) {
            parent.removeView(mContextView);
        }
        setListener();

        mImageLoader = VolleyRequestUtil.getInstance(mContext).getImageLoader();
        // Sends message code 4 through mhandler, which calls volley_get(REQUEST_TASK_REFRESH).
        mhandler.sendEmptyMessage(REQUEST_TASK_REFRESH);
        return mContextView;
    }

    /**
     * Wires the list for pull-to-refresh and auto load-more, with this fragment as the listener,
     * and sets up the empty-state view.
     */
    private void initView() {
        xListView = (XListView) mContextView.findViewById(R.id.list_view);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadMoreEnable(true);
        statusSwitchLayout = (StatusSwitchLayout) mContextView.findViewById(R.id.status_layout_publish);
        statusSwitchLayout.getNoDataImg().setImageResource(R.drawable.nodata);
        statusSwitchLayout.setContentView(xListView);
        // Tapping the no-data button retries a refresh straight away, without switching to the
        // loading layout as the failure retry does.
        statusSwitchLayout.getNoDataBtn().setText(R.string.home_no_data);

        // 点击没数据的图片可以再次加载
        statusSwitchLayout.getNoDataBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volley_get(REQUEST_TASK_REFRESH);
            }
        });
    }

    private void setListener() {
		/*
		 * 当请求服务器失败之后，点击重新刷新数据
		 */
        statusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading layout first so the failure view is hidden while the retry is
                // in flight.
                statusSwitchLayout.showRequestLayout();
                volley_get(REQUEST_TASK_REFRESH);
            }
        });




    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume; the two calls must stay paired.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees any voice note still playing when the fragment goes away.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    // 当前时间是否已过任务结束时间
    private boolean deadLine(Taskinfo taskinfo) {
        // Returns true only when now is at or past the parsed finish time; an unparsable finish
        // time counts as not expired.
        long curTime = System.currentTimeMillis();
        try {
            long taskFinishTime = mFormatter.parse(taskinfo.getFinishtime()).getTime();
            if (curTime >= taskFinishTime) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 状态的判断
     *
     * @param key
     * @param btn
     * @param imageView
     * @param textView
     */
    @SuppressLint("NewApi")
    private void JudgeStatus(int key, Button btn, ImageView imageView, TextView textView, Tasks tasks, int position) {
        // Maps a numeric status to icon, label, colour and button visibility; every listed key
        // sets all four, which matters because row views are recycled. A key not listed changes
        // nothing, so the row keeps what the expiry check in getView or an earlier binding left.
        switch (key) {
            case 1:

                // Status 1 can still expire on the client: once the finish time passes, the row
                // shows as overdue, even if the server has not moved the status on.
                if (deadLine(tasks.getTaskinfo())) {
                    imageView.setBackgroundResource(R.drawable.stop);
                    textView.setText("任务已超期");
                    textView.setTextColor(getResources().getColor(R.color.text_yellow));
                    btn.setVisibility(View.GONE);
                } else {
                    imageView.setBackgroundResource(R.drawable.safe);
                    textView.setText("该单热抢中");
                    textView.setTextColor(getResources().getColor(R.color.green));
                    btn.setVisibility(View.GONE);
                }

                break;
            case 2:
                // 超期
                imageView.setBackgroundResource(R.drawable.stop);
                textView.setText("任务已超期");
                textView.setTextColor(getResources().getColor(R.color.text_yellow));
                btn.setVisibility(View.GONE);
                break;
            case 3:
                // 已取消
                imageView.setBackgroundResource(R.drawable.stop);
                textView.setText("任务已取消");
                textView.setTextColor(getResources().getColor(R.color.text_yellow));
                btn.setVisibility(View.GONE);
                break;
            case 4:// 进行中
                // In progress but past the finish time is shown as overdue, with no action button.
                if (deadLine(tasks.getTaskinfo())) {
                    imageView.setBackgroundResource(R.drawable.stop);
                    textView.setText("任务已超期");
                    textView.setTextColor(getResources().getColor(R.color.text_yellow));
                    btn.setVisibility(View.GONE);
                } else {
                    // The key is parsed from this same status string, so for a plain "4" the
                    // choice rests on getIsexecutor(): "0" means the task was taken by someone
                    // else and no button is shown.
                    if ((tasks.getIsexecutor().equals("0")) && (tasks.getTaskinfo().getTaskstatus().equals("4"))) {
                        imageView.setBackgroundResource(R.drawable.safe);
                        textView.setText("Sorry,该单已被抢");
                        textView.setTextColor(getResources().getColor(R.color.text_yellow));
                        btn.setVisibility(View.GONE);
                    } else {
                        imageView.setBackgroundResource(R.drawable.safe);
                        textView.setText("任务进行中");
                        textView.setTextColor(getResources().getColor(R.color.green));
                        btn.setVisibility(View.VISIBLE);
                        // Only this in-progress branch exposes the cancel action; operate_method
                        // sets the button's label and click target.
                        operate_method(btn,tasks,position);
                    }
                }


                break;
            case 5:
                // 已终止
                imageView.setBackgroundResource(R.drawable.faild);
                textView.setText("任务已终止");
                textView.setTextColor(getResources().getColor(R.color.text_red));
                btn.setVisibility(View.GONE);
                break;
            case 6:// 完成
                imageView.setBackgroundResource(R.drawable.safe);
                textView.setText("任务已完成");
                textView.setTextColor(getResources().getColor(R.color.green));
                btn.setVisibility(View.GONE);
                break;
            case 7:
                imageView.setBackgroundResource(R.drawable.safe);
                textView.setText("任务进行中");
                textView.setTextColor(getResources().getColor(R.color.green));
                btn.setVisibility(View.GONE);
                break;
            case 8:// 投诉状态
                imageView.setBackgroundResource(R.drawable.faild);
                textView.setText("投诉处理中");
                textView.setTextColor(getResources().getColor(R.color.text_red));
                btn.setVisibility(View.GONE);
                break;
            case 21:
                // 超期
                imageView.setBackgroundResource(R.drawable.stop);
                textView.setText("任务已超期");
                textView.setTextColor(getResources().getColor(R.color.text_yellow));
                btn.setVisibility(View.GONE);
                break;
            case 31:
                // 已取消
                imageView.setBackgroundResource(R.drawable.stop);
                textView.setText("任务已取消");
                textView.setTextColor(getResources().getColor(R.color.text_yellow));
                btn.setVisibility(View.GONE);
                break;
            case 51:
                // 取消已完成
                imageView.setBackgroundResource(R.drawable.gray_oval);
                textView.setText("取消已完成");
                textView.setTextColor(getResources().getColor(R.color.grey));
                // Statuses 51, 61 and 71 share the grey finished look and hand the button to
                // operate_method, which picks between evaluating, viewing the evaluation, or
                // hiding it.
                btn.setVisibility(View.VISIBLE);
				operate_method(btn,tasks,position);
                break;
            case 61:
                // 已完成
                imageView.setBackgroundResource(R.drawable.gray_oval);
                textView.setText("任务已完成");
                textView.setTextColor(getResources().getColor(R.color.grey));
                btn.setVisibility(View.VISIBLE);
				operate_method(btn,tasks,position);
                break;
            case 71:
                // 已完成
                imageView.setBackgroundResource(R.drawable.gray_oval);
                textView.setText("任务已完成");
                textView.setTextColor(getResources().getColor(R.color.grey));
                btn.setVisibility(View.VISIBLE);
                operate_method(btn,tasks,position);
                break;
            case 81:
                // 投诉处理完成
                imageView.setBackgroundResource(R.drawable.safe);
                textView.setText("投诉处理成功");
                textView.setTextColor(getResources().getColor(R.color.green));
                btn.setVisibility(View.GONE);
                break;
        }

    }

    @SuppressLint("NewApi")
    public void changeButtonState(Button btn, String str) {
        // Only these three labels are applied; any other string leaves the button text unchanged.
        if ((str.equals("给他评价") || (str.equals("查看评价"))) || (str.equals("取消任务"))) {
            btn.setText(str);

        }

    }

    /**
     * Chooses the button's label and click target from the task status and its stored evaluation.
     * Status "4" offers cancel; 51, 61 and 71 offer evaluation as below; any other status leaves
     * the button as it was.
     */
    public void operate_method(Button btn, final Tasks tasks, final int index) {
        if (tasks.getTaskinfo().getTaskstatus().equals("4")) {
            changeButtonState(btn, "取消任务");//若任务状态为进行中，则按钮显示为取消任务
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saved so onActivityResult can find this row after the cancel screen returns.
                itemPosition = index;
                // 请求取消任务页面
                intent = new Intent(mContext, CancelTaskActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("taskinfo", tasks.getTaskinfo());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_TASK_CANCEL);

            }
        });
        }

        // Example: an empty judge string leads to "给他评价". A judge whose rescore and pubscore are
        // both filled leads to "查看评价". A filled rescore with an empty pubscore hides the button.
        if (tasks.getTaskinfo().getTaskstatus().equals("61")|| tasks.getTaskinfo().getTaskstatus().equals("51") || tasks.getTaskinfo().getTaskstatus().equals("71")) {
            // No stored judge yet, so the user can write one; the result comes back under
            // REQUEST_TASK_EVALUATE.
            if ( TextUtils.isEmpty(tasks.getTaskinfo().getTaskJudge())) {
                changeButtonState(btn, "给他评价");
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemPosition = index;
                        intent = new Intent(mContext, EvaluateHelpActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("taskinfo", tasks.getTaskinfo());
                        Log.i("evaluationInfo", "评价信息为空 任务信息 " + tasks.getTaskinfo());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_TASK_EVALUATE);
                    }
                });

            } else if ( !TextUtils.isEmpty(tasks.getTaskinfo().getTaskJudge())) {
                // The judge string is JSON, parsed into rescore and pubscore fields that decide
                // the three branches below.
                EvaluationInfo evaluationInfo = JsonAnlysis.parseJsonJudge(tasks.getTaskinfo().getTaskJudge());// 解析评价信息
                Log.i("evaluationInfo", "评价信息不为空 " + evaluationInfo + " 任务信息 " + tasks.getTaskinfo());
                if (TextUtils.isEmpty(evaluationInfo.getRescore())) {
                    changeButtonState(btn, "给他评价");
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            itemPosition = index;
                            intent = new Intent(mContext, EvaluateHelpActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("taskinfo", tasks.getTaskinfo());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQUEST_TASK_EVALUATE);

                        }
                    });

                } else if ((!TextUtils.isEmpty(evaluationInfo.getRescore())) && (!TextUtils.isEmpty(evaluationInfo.getPubscore()))) {
                    // Viewing the evaluation uses startActivity, not startActivityForResult, so
                    // returning from it does not refresh the list.
                    changeButtonState(btn, "查看评价");
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            intent = new Intent(mContext, EvaluateHelpDetailActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("taskinfo", tasks.getTaskinfo());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else if ((!TextUtils.isEmpty(evaluationInfo.getRescore())) && TextUtils.isEmpty(evaluationInfo.getPubscore())) {
                    // Hidden when rescore is set but pubscore is empty; no listener is set on this
                    // path.
                    btn.setVisibility(View.GONE);

                }
            }
        }
    }

    //接收取消任务和评价页面的回调信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK, such as a back press, leaves the list untouched.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_TASK_CANCEL:// 若任务取消后，对于任务的状态进行逐一判断
                    // Assumes the cancel screen always returns extras; the row is changed only
                    // when refundstatus is true.
                    if (data.getExtras().getBoolean("refundstatus")) {
                        if ("0".equals(data.getExtras().getString("cancelType"))) {
                            // Patched in place instead of refetched. Example: cancelType "0" sets
                            // status "51", which JudgeStatus shows as grey "取消已完成" with the
                            // evaluate button.
                            list.get(itemPosition).getTaskinfo().setTaskstatus("51");
                            adapter.notifyDataSetChanged();
                        } else if ("1".equals(data.getExtras().getString("cancelType"))) {// 若任务被投诉，进入投诉处理中
                            list.get(itemPosition).getTaskinfo().setComplain("1");
                            // cancelType "1" marks the task as complained and sets status 8, which
                            // JudgeStatus shows as "投诉处理中" with no button.
                            list.get(itemPosition).getTaskinfo().setTaskstatus("8");
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case REQUEST_TASK_EVALUATE:// 评价页面返回后刷新列表
					// After an evaluation the whole list is refetched, so the row picks up the new
					// judge from the server.
					mhandler.sendEmptyMessage(REQUEST_TASK_REFRESH);
                break;
            }
        }

    }

    public void stopRefreshAndLoadMore() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    public void showRefreshProgress() {
        xListView.showRefreshProgress();
    }

    @Override
    public void onRefresh() {
        mhandler.sendEmptyMessage(REQUEST_TASK_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request is sent, so volley_get reads the page number for the page
        // being requested.
        pageNum++;// 翻页参数
        mhandler.sendEmptyMessage(REQUEST_TASK_MORE);
    }

    public void showNetErrorInfo() {
        // Tells apart a server or request error while a network is present from having no
        // connection at all.
        if (BaseUtil.isConnected())
            showToast(R.string.internet_error);
        else
            showToast(R.string.no_internet);

    }

    public void showToast(int resId) {
        CustomToast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        CustomToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds Tasks to list_item_task rows and, through the outer fragment, to JudgeStatus,
     * operate_method and the shared audio player.
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * The same object as the fragment's `list` when built by volley_get; appends here are seen
         * there too.
         */
        ArrayList<Tasks> taskList;
        private LayoutInflater mInflater = LayoutInflater.from(mContext);

        public MyAdapter(ArrayList<Tasks> taskList) {
            this.taskList = taskList;
        }

        /**
         * Appends the next page to the shared list, then tells the outer adapter field and this
         * instance to redraw; when called from volley_get these are the same adapter.
         */
        public void addMore(ArrayList<Tasks> tasksMore) {
            taskList.addAll(tasksMore);
            adapter.notifyDataSetInvalidated();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return taskList.size();

        }

        @Override
        public Object getItem(int position) {

            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"NewApi", "InflateParams", "SimpleDateFormat"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Holder holder;
            // Standard holder reuse: a new row inflates and caches its views, while a recycled row
            // takes back its Holder from the tag.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.list_item_task, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }

            // A task without taskinfo is returned as is, so a recycled view keeps the previous
            // row's content.
            if (taskList.get(position).getTaskinfo() != null) {
                try {
                    // Reformats the server timestamp into month, day and time, without the year; a
                    // parse failure leaves the old date text.
                    long date = mFormatter.parse(taskList.get(position).getTaskinfo().getCreatetime()).getTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss");
                    holder.date.setText(simpleDateFormat.format(date));


                } catch (ParseException e) {
                    e.printStackTrace();
                }

                holder.paynum.setText("小费 " + taskList.get(position).getTaskinfo().getPaynum() + "元");
                // An empty city leaves the previous text in place on a recycled row.
                if(!TextUtils.isEmpty(taskList.get(position).getTaskinfo().getCity())){
                    holder.city.setText(taskList.get(position).getTaskinfo().getCity());
                }

                holder.taskstatus = taskList.get(position).getTaskinfo().getTaskstatus();
                Log.i("mTest", "taskList.get(position) = " + taskList.get(position).toString());
                // Only the three known labels change the icon; any other label keeps whatever icon
                // the view had.
                if (!TextUtils.isEmpty(taskList.get(position).getTaskinfo().getTasklabel()))
                    switch (taskList.get(position).getTaskinfo().getTasklabel()) {
                        case "代购":
                            holder.tasklabel.setBackgroundResource(R.drawable.help_shopping);
                            break;
                        case "派送":
                            holder.tasklabel.setBackgroundResource(R.drawable.expatriate);
                            break;
                        case "其他":
                            holder.tasklabel.setBackgroundResource(R.drawable.other);
                            break;
                    }

                // A usable head picture URL is loaded through the Volley ImageLoader; otherwise
                // only the default and error images are set.
                if (!Utility.isErrorUrl(taskList.get(position).getTaskinfo().getUser().getHeadPic()))
                    holder.other_userhead.setImageUrl(taskList.get(position).getTaskinfo().getUser().getHeadPic(), mImageLoader);
                else {
                    holder.other_userhead.setErrorImageResId(R.drawable.default_other);
                    holder.other_userhead.setDefaultImageResId(R.drawable.default_other);
                }

                holder.other_userhead.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (taskList.get(position).getTaskinfo().getPublisherid() != null) {
                            intent = new Intent(mContext, OtherPersonCenterInfoActivity.class);
                            bundle = new Bundle();
                            bundle.putString("userid", taskList.get(position).getTaskinfo().getPublisherid());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });

                // A row with a voice note shows a play button in place of the text description;
                // rows without one show the description.
                if (!TextUtils.isEmpty(taskList.get(position).getTaskinfo().getAudiofileurl())) {
                    holder.audioPlay.setVisibility(View.VISIBLE);
                    holder.taskdesc.setVisibility(View.GONE);

                    holder.audioPlay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            // The tapped view's background becomes an animation drawable, which
                            // runs while the note plays.
                            v.setBackgroundResource(R.anim.start_animation);
                            final AnimationDrawable anim = (AnimationDrawable) v.getBackground();

                            // 判断position和isPlayingIndex是否相等，若不等，就清空数据
                            if (isPlayingIndex != position) {
                                // Tapping a different row stops and frees the current player, then
                                // resets the old row's icon through oldClickView; stop() may throw
                                // if the player was not yet prepared, which is caught.
                                if (player != null) {
                                    try {
                                        player.stop();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                    player.release();
                                    player = null;
                                    anim.stop();
                                    oldClickView.setBackgroundResource(R.drawable.voiceplay_1);
                                }
                            }

                            try {

                                // No player means start playing this row. A live player at this
                                // point can only belong to this same row, so the else branch
                                // toggles playback off.
                                if (player == null) {
                                    oldClickView = v;
                                    isPlayingIndex = position;
                                    player = new MediaPlayer();
                                    player.setDataSource(taskList.get(position).getTaskinfo().getAudiofileurl());
                                    // prepareAsync() returns at once and playback starts when the
                                    // source is ready. Any failure releases the player and leaves
                                    // playback off.
                                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mediaPlayer) {
                                            mediaPlayer.start();
                                            anim.start();
                                        }
                                    });
                                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                            mediaPlayer.release();
                                            player = null;
                                            anim.stop();
                                            v.setBackgroundResource(R.drawable.voiceplay_1);
                                            return true;
                                        }
                                    });
                                    // setDataSource can throw for a bad URL; the catch below frees
                                    // the player and resets the icon.
                                    player.prepareAsync();


                                    // When a note ends naturally, the player is freed and set to
                                    // null, so the next tap on any row starts fresh;
                                    // isPlayingIndex is left as is.
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            player.stop();
                                            player.release();
                                            player = null;
                                            anim.stop();
                                            v.setBackgroundResource(R.drawable.voiceplay_1);
                                        }
                                    });
                                } else {
                                    // Second tap on the playing row: stop, free the player and
                                    // return the icon to idle.
                                    player.stop();
                                    player.release();
                                    player = null;
                                    anim.stop();
                                    v.setBackgroundResource(R.drawable.voiceplay_1);
                                }


                            } catch (Exception e) {
                                // Any failure while setting up leaves no player and an idle icon.
                                e.printStackTrace();
                                if (player != null) {
                                    player.release();
                                    player = null;
                                }
                                anim.stop();
                                v.setBackgroundResource(R.drawable.voiceplay_1);
                            }

                        }
                    });

                } else {
                    holder.audioPlay.setVisibility(View.GONE);
                    holder.taskdesc.setVisibility(View.VISIBLE);
                    holder.taskdesc.setText(taskList.get(position).getTaskinfo().getTaskdesc());
                }

                // The whole row opens the task detail screen, tagged with "from" so that screen
                // knows it was opened from this list.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        intent = new Intent(mContext, HomeTaskDetailActivity.class);
                        bundle = new Bundle();
                        bundle.putSerializable("taskInfo", taskList.get(position).getTaskinfo());
                        intent.putExtras(bundle);
                        intent.putExtra("from", "comeFromIApply");
                        startActivity(intent);
                    }
                });

                // The status must be a decimal integer string; Integer.valueOf throws
                // NumberFormatException otherwise, and nothing here catches it.
                int key=Integer.valueOf(holder.taskstatus);
                //判断最后的状态
                long curTime = System.currentTimeMillis();
                try {
                    long taskFinishTime = mFormatter.parse(taskList.get(position).getTaskinfo().getFinishtime()).getTime();
                    // Marks the row overdue before JudgeStatus runs; every key JudgeStatus handles
                    // resets all four of these views, so this look remains only for a status it
                    // does not list.
                    if (curTime >= taskFinishTime) {
                        holder.imgStatus.setBackgroundResource(R.drawable.stop);
                        holder.textStatus.setText("任务已超期");
                        holder.textStatus.setTextColor(getResources().getColor(R.color.text_yellow));
                        holder.item_btn.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Applies the final status look and, for keys 4, 51, 61 and 71, the button action.
                JudgeStatus(key, holder.item_btn, holder.imgStatus, holder.textStatus,taskList.get(position),position);
            }

            return convertView;
        }
    }

    // ViewHolder
    public class Holder {
        private NetworkImageView other_userhead;
        private Button item_btn;
        private ImageView imgStatus;
        private ImageView audioPlay;
        private TextView textStatus, paynum, date, taskdesc, city;
        private ImageView tasklabel;
        /**
         * taskstatus is refreshed on every bind and read back as the JudgeStatus key.
         */
        private String rescore,taskstatus;

        /**
         * Looks up the row's child views once per inflated row; the avatar is made visible here
         * because this layout shows the other user's head picture.
         */
        public Holder(View view) {
            date = (TextView) view.findViewById(R.id.date);
            paynum = (TextView) view.findViewById(R.id.tip_money);
            taskdesc = (TextView) view.findViewById(R.id.task_content);
            city = (TextView) view.findViewById(R.id.text_address);
            other_userhead = (NetworkImageView) view.findViewById(R.id.item_userhead);
            other_userhead.setVisibility(View.VISIBLE);
            tasklabel = (ImageView) view.findViewById(R.id.tasklable);
            audioPlay = (ImageView) view.findViewById(R.id.audio_play);

            item_btn = (Button) view.findViewById(R.id.item_btn);
            imgStatus = (ImageView) view.findViewById(R.id.img_status);
            textStatus = (TextView) view.findViewById(R.id.text_status);
        }
    }

    private void volley_get(final int type) {
        String url = "";
        // A refresh always fetches from the start and resets paging, so a later load-more
        // continues from page 1.
        if (type == REQUEST_TASK_REFRESH) {
            url = GetUrl.QueryMyApplyTaskList(userId);
            pageNum = 0;
        } else if (type == REQUEST_TASK_MORE) {
            // A load-more asks for the page held in pageNum, up to NUM tasks at a time.
            url = GetUrl.Query_FiveMyApplyTaskList(String.valueOf(pageNum), userId);
        }

        RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(BangMangApplication
                .getInstance_2().getApplicationContext()).getRequestQueue();
        StringRequest mStringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The status code in the body decides the branch: "0" is success, "1" is
                        // an error, and any other value only stops the refresh indicator.
                        String result = JsonAnlysis.parseJsonStatues(response);
                        JsonAnlysis.parseJsonDesc(response);
                        System.out.println(response);
                        Log.i("TAG", "response = " + response);
                        if (result.equals("0")) {// 成功
                            if (type == REQUEST_TASK_REFRESH) {// 若为刷新
                                // The old list is cleared before being replaced; the old adapter
                                // shares it, so the old rows are gone even if the new list turns
                                // out empty.
                                list.clear();
                                list = JsonAnlysis.parseJsonArrayTasksList(response);

                                if (list.size() > 0) {
                                    statusSwitchLayout.showContentLayout();

                                    adapter = new MyAdapter(list);
                                    xListView.setAdapter(adapter);// 刷新成功后，显示listview内容
                                    xListView.setRefreshTime(System.currentTimeMillis());
                                    xListView.stopRefresh(); // 关闭刷新

                                    // Example: a refresh returning 3 tasks turns pull-to-load off;
                                    // one returning 5 keeps it on.
                                    if (list.size() < NUM) {
                                        xListView.setPullLoadEnable(false);
                                    } else {
                                        xListView.setPullLoadEnable(true);
                                    }
                                } else {
                                    statusSwitchLayout.showNoDataLayout();
                                }
                            } else if (type == REQUEST_TASK_MORE) {// 若为翻页
                                statusSwitchLayout.showContentLayout();
                                ArrayList<Tasks> TasksMore = JsonAnlysis.parseJsonArrayTasksList(response);
                                // Relies on an adapter created by an earlier non-empty refresh.
                                adapter.addMore(TasksMore);// 翻页成功后，添加数据

                                if (TasksMore.size() < NUM) {
                                    xListView.setPullLoadEnable(false);
                                } else {
                                    xListView.setPullLoadEnable(true);
                                }
                            }

                        } else if (result.equals("1")) {// 错误状态
                            // A failed page only shows a message and keeps the rows already
                            // loaded; a failed refresh switches to the failure layout, whose tap
                            // retries.
                            if (type == REQUEST_TASK_MORE) {// 若为翻页刷新出错，弹出提示信息
                                SimpleHUD.showErrorMessage(mContext, "加载更多失败！");

                            } else {// 非翻页情况
                                if (statusSwitchLayout != null) {

                                    statusSwitchLayout.showFailureLayout();

                                }

                            }

                        }

                        // 停止刷新
                        if (xListView != null) {
                            // Runs on success and on a reported error alike, so the
                            // pull-to-refresh header never stays open.
                            xListView.stopRefresh(); // 关闭刷新
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or HTTP failure: shows a toast and the failure layout, whose tap retries
                // the refresh.
                showToast("网络异常，请检查网络连接");
                statusSwitchLayout.showFailureLayout();
                xListView.stopRefresh(); // 关闭刷新

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerParagramMap = new HashMap<>();

                // The empty map is replaced by the application's shared header map, which is sent
                // with every list request.
                headerParagramMap = BangMangApplication.getInstance_2().headerParagramMap;

                return headerParagramMap;
            }

        };

        // Volley delivers the response listeners on the main thread, so they can touch the views
        // directly.
        mRequestQueue.add(mStringRequest);
    }
}
