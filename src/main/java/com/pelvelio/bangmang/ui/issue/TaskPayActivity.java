/*
 * Collects the price, reward and deadline for a task being issued, then hands them to PayActivity
 * along with the task details from its starting Intent. onCreate reads those details before
 * initView, because initView uses taskCategory to hide the money section for "派送" tasks. A
 * SlideDateTimePicker fills in the deadline through the listener field, which writes the formatted
 * date into timeChoose. The next button checks price (except for "派送"), reward and deadline in
 * that order and opens PayActivity only once all three pass.
 */
package com.pelvelio.bangmang.ui.issue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.main.lib.views.MyProgressDialog;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.CommonUtil;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.widget.slidedatetimepicker.SlideDateTimeListener;
import com.pelvelio.bangmang.widget.slidedatetimepicker.SlideDateTimePicker;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskPayActivity extends FragmentActivity implements View.OnClickListener
{

	private Context mContext;
	private Activity mActivity;
	
	private TextView titile,// 标题名称
		next;

	private TextView timeChoose;
	private EditText task_payNum,task_commision;
	/**
	 * The text this produces is what "next" sends as taskTime, so changing the pattern changes the
	 * value PayActivity receives.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * These empty defaults are replaced in onCreate by getStringExtra, which returns null for any
	 * extra the caller did not put.
	 */
	private String taskDesc = "" ;//文字描述
	private String taskImgs = "";//图片附件地址
	private String taskVoice = "" ;//  录音地址
	private String taskCategory = "";//任务类型
	private int upCount = 0;//已经上传的附件数量
	private String city = "";
	private String latlgn = "";
	private LinearLayout layout_money;
	private View view_money;
	
	private static final int UPLOAD_SUCCESS = 0x0001;// 上传成功
	private static final int UPLOAD_FAILURE = 0x0002;// 上传失败
	private static final int UPLOADING = 0x0003;// 上传中
	
	private MyProgressDialog pd;//圆形转动进度条

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		
		// Extras are read before setContentView and initView because initView already needs
		// taskCategory.
		taskVoice = getIntent().getStringExtra("taskVoice");
		taskImgs = getIntent().getStringExtra("taskImgs");
		taskDesc = getIntent().getStringExtra("taskDesc");
		taskCategory = getIntent().getStringExtra("taskCategory");
		city = getIntent().getStringExtra("city") ;
		latlgn = getIntent().getStringExtra("latlgn");

		setContentView(R.layout.activity_issue_tasks_pay);

		initView();
		// Registering here lets the application's exit and exitSome finish this screen later.
		BangMangApplication.getInstance_2().addActivity(this);
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// MobclickAgent.onPause and onResume are called as a pair so the analytics library can
		// track time spent on this screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * 初始化布局组件
	 * 
	 */
	private void initView()
	{
		View titileBar = findViewById(R.id.title_bar_new);//顶部标题栏
		titileBar.setBackgroundResource(R.color.bg_white);
		titileBar.findViewById(R.id.menu).setVisibility(View.GONE);
		titileBar.findViewById(R.id.back).setOnClickListener(this);
		titile = (TextView) titileBar.findViewById(R.id.txt_title);
		titile.setText(R.string.issue_titile);
		next = (TextView)titileBar.findViewById(R.id.next);
		next.setVisibility(View.VISIBLE);
		next.setOnClickListener(this);
		
		
		timeChoose = (TextView)this.findViewById(R.id.time_choose);
		timeChoose.setOnClickListener(this);
		task_payNum = (EditText)this.findViewById(R.id.task_payNum);
		task_commision = (EditText)this.findViewById(R.id.task_commision);
		//setPricePoint设置只能输入数字和一个"."  
		CommonUtil.setPricePoint(task_payNum);
		CommonUtil.setPricePoint(task_commision);
		
		/*
		 * 任务类型不为“派送”时，需要显示金额支付框
		 */
		layout_money = (LinearLayout)this.findViewById(R.id.layout_money);
		view_money = this.findViewById(R.id.view_money);
		// Both the money row and its separate view are hidden; the price check in onClick skips
		// "派送" for the same reason, so the two checks must stay in step.
		if(taskCategory.equals("派送"))
		{
			layout_money.setVisibility(View.GONE);
			view_money.setVisibility(View.GONE);
		}
		
		/*
		 * 防止任务截止时间部分误触发设置日期组件
		 */
		this.findViewById(R.id.clickLayout_finishTime).setOnClickListener(this);
	}
	
	/**
	 * 点击事件的回调方法
	 * 
	 * @param view 被点击的控件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 截止时间选择
		case R.id.time_choose:
		{
			// The keyboard is closed first so it does not stay over the picker dialog.
			UiUtil.hideKeyboard(mActivity);
			// The picker opens at the current moment, and the chosen value comes back only through
			// listener.onDateTimeSet.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
			.setListener(listener)
			.setInitialDate(new Date())
			.build()
			.show();
			break;
		}
			//防止日期组件内部不完整的触发
		case R.id.clickLayout_finishTime:
		{
			// A tap on the surrounding layout only closes the keyboard and does not open the
			// picker.
			UiUtil.hideKeyboard(mActivity);
			break;
		}
		case R.id.back:
			this.finish();
			break;
			
		case R.id.next:
		{
			// A price is required unless the category is "派送", where the money row is hidden.
			if(TextUtils.isEmpty(task_payNum.getText().toString()) && !taskCategory.equals("派送"))
			{
				Toast.makeText(this, "请输入实价", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(TextUtils.isEmpty(task_commision.getText().toString()))
				{
					Toast.makeText(this, "请输入报酬", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// timeChoose still shows its placeholder "截止时间" until the listener writes a
					// date into it.
					if(timeChoose.getText().equals("截止时间"))
					{
						Toast.makeText(this, "请选择截止时间", Toast.LENGTH_SHORT).show();
					}
					else
					{
						//具体页面的支付操作
						Intent intent = new Intent(mContext,PayActivity.class);
						//（实价）
						intent.putExtra("money",task_payNum.getText().toString());
						//（报酬）
						intent.putExtra("commision", TextUtils.isEmpty(task_commision.getText().toString())?"0":task_commision.getText().toString());
						//截止时间
						intent.putExtra("taskTime",timeChoose.getText().toString());
						intent.putExtra("taskVoice", taskVoice);
						intent.putExtra("taskDesc",taskDesc);
						intent.putExtra("taskCategory",taskCategory);
						intent.putExtra("taskImgs",taskImgs);
						intent.putExtra("city", city);
						intent.putExtra("latlgn", latlgn);
						
						
						// This screen is not finished here, so pressing back in PayActivity
						// returns to it with the entered values intact.
						startActivity(intent);
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	//日期组件Listener
	private SlideDateTimeListener listener = new SlideDateTimeListener()
	{
		@Override
		public void onDateTimeSet(Date date)
		{
			// The colour is switched to black so a chosen date looks different from the
			// placeholder text.
			timeChoose.setTextColor(getResources().getColor(R.color.black));
			timeChoose.setText(mFormatter.format(date));
		}
	};
}
