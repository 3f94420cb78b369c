/*
 * Screen for finding people to add, with two tabs: tab 0 is search and tab 1 is the contacts-based
 * finder. initView sets up the title bar, fills mTabList with the two titles and attaches one
 * adapter to both the pager and the tab strip. The page count comes from mTabList's size.
 */
package com.pelvelio.bangmang.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.widget.MyViewPager;
import com.pelvelio.bangmang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class AddNewFriendsActivity extends BaseActivity implements PagerSlidingTabStrip.OnPageChangeListenerCallBack,View.OnClickListener{
	private PagerSlidingTabStrip vPagerTab;
	
	private MyViewPager vPager;

	/**
	 * Caches each page's fragment by position, so getItem creates a fragment only once per
	 * position and returns it again later.
	 */
	private SparseArray<Fragment> mFragmetMap = new SparseArray<Fragment>();
	
	private List<String> mTabList = new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_layout);
		
		initView();
	}
	
	private void initView(){
		View view = findViewById(R.id.title_bar_new);
		view.setBackgroundResource(R.color.bg_white);
		view.findViewById(R.id.back).setOnClickListener(this);
		TextView center_txt = (TextView) view.findViewById(R.id.txt_title);
		center_txt.setText("查找值得帮助的人");
		vPagerTab = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
		vPager = (MyViewPager) findViewById(R.id.order_pager);
		
		vPagerTab.setmPageChangeListenerCallBack(this);
		// Clearing first keeps the titles from being added twice if initView runs again.
		mTabList.clear();
		mTabList.add("搜索");
		mTabList.add("通讯录");
		
		MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
		vPager.setAdapter(pagerAdapter);
		vPagerTab.setViewPager(vPager);
	}
	
	private class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
			
			
		}
		
		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = mFragmetMap.get(arg0);
			if (fragment == null) {
				// Position 0 gets the search fragment, and any other position gets the contacts
				// fragment.
				if(arg0 == 0){
					fragment = new AddFriendLeftFragement();
				}else{
					fragment = new AddFriendRightFragement();
				}
				mFragmetMap.put(arg0, fragment);
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			return mTabList.size();
		}
		
		@Override
        public CharSequence getPageTitle(int position) {
			return mTabList.get(position);
        }
		
	}
	
	/**
	 * The tab strip callbacks are required by the interface, and this screen takes no action on
	 * them.
	 */
	@Override
	public void onPagePositionChange(int position) {
		
	}

	@Override
	public void onClickTab(int position) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				goBack();
				break;
		}
	}
	
}
