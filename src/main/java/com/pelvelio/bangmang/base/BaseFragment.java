/*
 * Base fragment that caches the application instance in onCreate and reports page start and end to
 * Umeng analytics under TAG as it resumes and pauses. It also offers a shared title bar setup and
 * a network error toast.
 */
package com.pelvelio.bangmang.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.base.BaseLibFragment;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.net.NetUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends BaseLibFragment{
	
	protected String mTitle;

	protected BangMangApplication mainApplication;
	//标题控件
	protected TextView txt_title;
	protected ImageView menu,back;
	protected View status_bar;

	public BaseFragment(){
		
	}
	
	public BaseFragment(String title){
		mTitle = title;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainApplication = BangMangApplication.getInstance_2();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	/**
	 * 初始化完标题
	 */
	protected void initHeaderView(int leftImgRes,int middleTitleRes,int rightImgRes){
		// Reads from mContentView, so the layout must already be inflated before calling; a
		// resource id of 0 hides the matching view instead of setting it.
		txt_title = (TextView)mContentView.findViewById(R.id.txt_title);
		menu = (ImageView)mContentView.findViewById(R.id.menu);
		back = (ImageView)mContentView.findViewById(R.id.back);
		status_bar = mContentView.findViewById(R.id.status_bar);
		if(leftImgRes==0){
			back.setVisibility(View.GONE);
		}else{
			back.setImageResource(leftImgRes);
		}
		if(rightImgRes==0){
			menu.setVisibility(View.GONE);
		}else{
			menu.setImageResource(rightImgRes);
		}
		if(middleTitleRes==0){
			txt_title.setVisibility(View.GONE);
		}else{
			txt_title.setText(middleTitleRes);
		}
		// Empty hook here; it runs after the header is set up so subclasses can adjust the status
		// bar.
		operateMIUIStatusBar();
	}
	/**
	 * 网络相关信息提示
	 */
	protected void showNetErrorInfo(){
		// A live connection picks the internet_error message, and no connection picks no_internet.
		if(NetUtil.isConnected()){
			showToast(R.string.internet_error);
		}else{
			showToast(R.string.no_internet);
		}
	}
	
	protected void operateMIUIStatusBar(){
	}
	
}
