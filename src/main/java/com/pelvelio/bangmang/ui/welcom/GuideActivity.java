/*
 * Walks a first-time user through a pager of text pages and then opens MainActivity. Each page is
 * a centred text view built from the PAGES array when the pager asks for it, and removed again
 * when it is dropped. The start button is shown only while the last page is selected; tapping it
 * opens MainActivity and finishes the guide.
 */
package com.pelvelio.bangmang.ui.welcom;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.ui.main.MainActivity;
import com.pelvelio.bangmang.widget.MyViewPager;

/**
 * The guide shown on the first start: a few pages about the app; the button on the last page
 * opens MainActivity.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * The page count follows this array's length, so adding a string adds a page and moves the
	 * button to the new last page.
	 */
	private static final String[] PAGES = { "发布身边的小任务，附上一点酬劳", "附近的人申请帮忙，你来选择帮手", "聊天沟通，完成后用钱包付款" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		final View start = findViewById(R.id.guide_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MainActivity.class);
				finish();
			}
		});
		MyViewPager pager = (MyViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own view, so identity is the right comparison.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are rebuilt every time the pager needs them again, not cached.
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setText(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, the button shows only at position 2.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		// Hidden at the start because the page listener does not fire for the first page shown.
		start.setVisibility(View.INVISIBLE);
	}
}
