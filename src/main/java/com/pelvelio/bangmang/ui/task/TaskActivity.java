package com.pelvelio.bangmang.ui.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.adapter.FragmentAdapter;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.MyViewPager;
import com.pelvelio.bangmang.widget.RadioGroupLayout;

import java.util.Arrays;

/**
 * MainActivity's tasks tab: the tasks I published and the tasks I applied for, each a list of its
 * own. Other screens ask it, through its handler "TaskActivity", to show and refresh a list:
 * what 2 the published ones, what 3 the applied ones.
 */
public class TaskActivity extends BaseActivity {

	private RadioGroupLayout radioGroupLayout;
	private MyViewPager viewPager;
	private FragmentAdapter adapter;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.what - 2;
			if (position == 0 || position == 1) {
				viewPager.setCurrentItem(position, false);
				adapter.onRefresh(position);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task);
		radioGroupLayout = (RadioGroupLayout) findViewById(R.id.radio_group_layout);
		viewPager = (MyViewPager) findViewById(R.id.task_view_pager);
		radioGroupLayout.addRadioButton(Arrays.asList("我发布的", "我申请的"));
		adapter = new FragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		radioGroupLayout.setViewPager(viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				radioGroupLayout.setRadioGroupPosition(position);
			}
		});
		BangMangApplication.setHandler("TaskActivity", handler);
	}
}
