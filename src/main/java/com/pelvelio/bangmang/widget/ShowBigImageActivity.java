/*
 * Shows a list of images full screen in a swipeable pager, with a thin cursor bar that slides to
 * mark the current image. The image list, start index and local-file options come from the
 * launching intent. With more than one image the adapter reports Integer.MAX_VALUE pages and maps
 * each page index back to an image by modulo, so swiping appears endless in both directions.
 * Tapping an image or pressing back closes the screen through finish, which plays the
 * scale-fade-out transition.
 */
package com.pelvelio.bangmang.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.main.lib.util.AsyncImageLoader;
import com.android.main.lib.variable.Variable;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.widget.photoview.PhotoView;
import com.pelvelio.bangmang.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 放大显示图片的Activity
 */
public class ShowBigImageActivity extends BaseActivity {

	private MyViewPager viewPager;
	private View cursorView;
	// 要大图显示的图片
	private ArrayList<String> imgs;
	// 记录之前的position
	private int oldPosition = 0;
	// 当前位置
	private int curPosition;

	/**
	 * Pixel width of one cursor segment, the screen width divided by the image count, for example
	 * 1080 / 4 = 270; it is set only when there is more than one image and stays 0 otherwise.
	 */
	private int del_width;
	private static final int DURATION = 300;
	// 是否本地加载
	private boolean isLocal;
	private String localPath;
	private LayoutInflater inflater;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		overridePendingTransition(R.anim.activity_scale_fade_in, R.anim.slide_null);
		inflater = getLayoutInflater();
		setContentView(R.layout.activity_show_big_image);
		curPosition = getIntent().getIntExtra("position", 0);
		imgs = getIntent().getStringArrayListExtra("imgs");
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		localPath = getIntent().getStringExtra("localPath");

		initView();
		setListener();
	}

	protected void initView() {
		viewPager = (MyViewPager) findViewById(R.id.vp);
		cursorView = findViewById(R.id.cursor_view);

		// 如果是本地加载
		if (!TextUtils.isEmpty(localPath)) {
			imgs = new ArrayList<String>();
			imgs.add(localPath);
		}
		viewPager.setAdapter(new BigImagesPaperAdapter(imgs));
		// 如果只有一个只显示图片就ok了
		if (imgs.size() == 1) {
			cursorView.setVisibility(View.GONE);
		} else {
			// Both the segment step and the cursor's own width are screen width over image count,
			// so the cursor covers exactly one segment; its height is 2 density-scaled pixels.
			del_width = Variable.WIDTH / imgs.size();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Variable.WIDTH / imgs.size(),
					(int) (2f * Variable.DESITY));
			cursorView.setLayoutParams(lp);
			// The page listener is attached only later in setListener, so the jump below does not
			// move the cursor; this call places it for the starting image. The jump starts at
			// imgs.size() * 30 + curPosition, for example 5 * 30 + 2 = 152, and 152 % 5 = 2.
			startAnima(curPosition);
			// 起始位置向后偏移，便于向左循环滑动
			viewPager.setCurrentItem(imgs.size() * 30 + curPosition, false);
		}
		operateMIUIStatusBar();
	}

	protected void setListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position is the raw pager index, which startAnima reduces modulo the image
				// count.
				startAnima(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 开启移动动画
	 * 
	 * @param position
	 */
	private void startAnima(int position) {
		// The animation runs from the previous segment offset to the new one, for example from 1 *
		// 270 = 270 to 3 * 270 = 810. setFillAfter keeps the cursor at its end offset, and
		// oldPosition is then updated so the next animation starts from there.
		position = position % imgs.size();
		TranslateAnimation translateAnimation = new TranslateAnimation(oldPosition * del_width, del_width * position, 0,
				0);
		translateAnimation.setDuration(DURATION);
		translateAnimation.setFillAfter(true);
		cursorView.startAnimation(translateAnimation);
		oldPosition = position;
	}

	/**
	 * 大图显示的适配器
	 * 
	 */
	private class BigImagesPaperAdapter extends PagerAdapter {
		private ArrayList<String> imgs;

		public BigImagesPaperAdapter(ArrayList<String> imgs) {
			this.imgs = imgs;
		}

		@Override
		public int getCount() {
			// A single image gets exactly one page so it cannot be swiped; otherwise the page
			// count is effectively unbounded.
			return imgs.size() == 1 ? 1 : Integer.MAX_VALUE;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View container, int index) {
			// Page indices far beyond the list wrap back onto it, for example index 152 with 5
			// images shows image 2.
			int position = index % imgs.size();
			View view = inflater.inflate(R.layout.big_image_item, null);
			PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
			final ImageView failureImage = (ImageView) view.findViewById(R.id.failure_image);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

			// Remote images use transparent placeholder and error drawables and load by URL
			// through the inherited mImageLoader. The failure image and progress bar are hidden
			// for them.
			if (!isLocal) {
				imageView.setDefaultImageResId(R.drawable.transparence);
				imageView.setErrorImageResId(R.drawable.transparence);
				failureImage.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				imageView.setImageUrl(imgs.get(position), mImageLoader, DURATION);
			} else {
				// Local mode builds a loader for each page and always loads localPath, whatever
				// the page index. The progress bar is hidden once the callback reports 100
				// percent, and a failure shows the failure image instead.
				AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(mContext, DURATION);
				mAsyncImageLoader.loadLocalImage(localPath, imageView, Variable.WIDTH, Variable.HEIGHT, 200);
				mAsyncImageLoader.setmPercentCallBack(new AsyncImageLoader.loadPercentCallBack() {

					@Override
					public void setPercent(int percent) {
						if (percent == 100) {
							failureImage.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure() {
						failureImage.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				});
			}
			// A tap anywhere on the image closes the screen.
			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so plain identity matches a
			// view to its page.
			return view == object;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish means every way of closing, back or tap, plays the same exit
		// transition.
		overridePendingTransition(R.anim.slide_null, R.anim.activity_scale_fade_out);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void operateMIUIStatusBar() {
	}
}
