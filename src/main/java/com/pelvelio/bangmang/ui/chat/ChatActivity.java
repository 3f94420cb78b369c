/*
 * Chat home screen with two pages, chat history at index 0 and the contact list at index 1. The
 * radio tab bar and the view pager keep each other in sync: a tab change moves the pager, and a
 * page change selects the tab. onCreate builds the views, tabs and fragments, then registers the
 * activity and chatActivityHandler with the application under the key "ChatActivity", so other
 * code can post messages that switch to the contact page. The back key opens a confirmation dialog
 * before the activity finishes.
 */
package com.pelvelio.bangmang.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.pelvelio.bangmang.widget.MyViewPager;
import com.pelvelio.bangmang.widget.RadioGroupLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, ContactlistFragment.OnHeadlineSelectedListener{
	
	/**
	 * Holds the activity itself. The back-key dialog is built with it.
	 */
	private Context mContext;
	
	private MyViewPager myViewPager;
	private RadioGroupLayout radioGroupLayout;

	private TextView unreadLabel;
	private TextView unreadAddressLable;

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ChatHistoryFragment chatHistoryFragment;
	private ContactlistFragment contactListFragment;
	
	/**
	 * Request code handled in onActivityResult. A RESULT_OK for this code refreshes the contact
	 * list.
	 */
	private final static int TO_NEW_FRIENDS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		mContext = this;
		
		initView();
		createTabBar();
		setListener();
		
		BangMangApplication.getInstance_2().addActivity(this);
		BangMangApplication.getInstance_2().setHandler("ChatActivity", chatActivityHandler);
	}
	
	private void setListener(){
		radioGroupLayout.setRadioGroupChangeCallBack(new RadioGroupLayout.RadioGroupChangeCallBack() {
			
			@Override
			public void onPosionChange(int position) {
				// The tab bar moves the pager without animation.
				myViewPager.setCurrentItem(position,false);
			}
		});
		
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override public void onPageScrolled(int arg0,float arg1, int arg2) { }

			@Override
			public void onPageSelected(int position) {
				// A swipe updates the selected tab, keeping the tab bar and the pager in step.
				radioGroupLayout.setRadioGroupPosition(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
		});

	}

	private void initView(){
		radioGroupLayout = (RadioGroupLayout) findViewById(R.id.radio_group_layout);
		myViewPager = (MyViewPager) findViewById(R.id.chat_view_pager);
		
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);
	}
	
	private void createTabBar(){
		List<String> childs = new ArrayList<String>();
		childs.add(getString(R.string.chat_title));
		childs.add(getString(R.string.chat_friend));
		// The order of the titles must match the order of the fragments added below: history at 0,
		// contacts at 1.
		radioGroupLayout.addRadioButton(childs);
		
		
		fragments.clear();
		
		chatHistoryFragment = new ChatHistoryFragment();
		contactListFragment = new ContactlistFragment();
		
		fragments.add(chatHistoryFragment);
		fragments.add(contactListFragment);
		
		GroveAdapter adapter = new GroveAdapter(getSupportFragmentManager());
		myViewPager.setAdapter(adapter);
		
		
	}
	
	private class GroveAdapter extends FragmentPagerAdapter {

		public GroveAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		/**
		 * FragmentPagerAdapter can hand back a fragment the FragmentManager restored instead of
		 * the one getItem returned. Reassigning the fields here keeps them pointing at the
		 * instances actually attached.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			if (f instanceof ChatHistoryFragment) {
				chatHistoryFragment = (ChatHistoryFragment) f;
			} else if (f instanceof ContactlistFragment) {
				contactListFragment = (ContactlistFragment) f;
			}
			return f;
		}
		
		/**
		 * Returning POSITION_NONE tells the pager to treat every page as changed whenever
		 * notifyDataSetChanged is called.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
	}
	

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * Called by ContactlistFragment. It reloads the history list when that fragment exists.
	 */
	@Override
	public void onArticleSelected() {
		if (chatHistoryFragment != null) {
			chatHistoryFragment.refreshListData();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK is acted on. Other result codes just go to the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TO_NEW_FRIENDS:
				contactListFragment.onRefresh();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity closes only through the dialog's
		// OK button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.dialog);
			dialog.setTitle(getString(R.string.help_dialog_title_out));
			dialog.setMessage(R.string.help_dialog_content_out);
			dialog.setTitleColor(this.getResources().getColor(R.color.bg_green));
			dialog.setNegativeText(getString(R.string.cancel_label));
			dialog.setPositiveText(getString(R.string.ok_label));
			dialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
				@Override
				public void setOnCancelButton() {
					dialog.dismiss();
				}
				@Override
				public void setOnOKButton() {
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Message 3 switches to the contact page without animation. Its obj must be an Integer,
	 * because the cast throws otherwise. An action code of 0 also refreshes the contact list, and
	 * other what values are ignored.
	 */
	final Handler chatActivityHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3://切换到好友列表页
				myViewPager.setCurrentItem(1,false);
				int actionCode = (Integer)msg.obj;
				switch (actionCode) {
				case 0:
					contactListFragment.onRefresh();
					break;
				default:
					break;
				}
				break;
			}
		}
	};
	
}
