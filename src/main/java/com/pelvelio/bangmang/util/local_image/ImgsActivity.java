/*
 * Lets the user pick up to allow_count pictures from a grid of file paths passed in the launching
 * intent, and returns them by local broadcast. A tap on a grid cell goes through ImgsAdapter to
 * onItemClickClass, which adds or removes a thumbnail in the bottom strip and the path in
 * filelist. A tap on a thumbnail undoes the same selection. The strip's child count serves as the
 * selection count for both the limit and the button label, so filelist, hashImage, the strip and
 * the adapter's selects must change together. The finish buttons broadcast filelist under
 * SELECT_PHONE_IMAGE and close the screen.
 */
package com.pelvelio.bangmang.util.local_image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.util.MBaseUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 选择手机图片
 * 
 * 
 */
public class ImgsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Maps a grid position to its thumbnail in the bottom strip, so unchecking a cell can remove
	 * the right view.
	 */
	private SparseArray<ImageView> hashImage = new SparseArray<ImageView>();

	private FileTraversal fileTraversal;
	private GridView imgGridView;
	private ImgsAdapter imgsAdapter;
	private LinearLayout select_layout;
	private RelativeLayout relativeLayout2;
	private Button choise_button;

	/**
	 * Selected file paths in tap order; this is the list broadcast on finish.
	 */
	private ArrayList<String> filelist;
	public int max_count = 3;// 最多可以上传的图片数量
	public int allow_count;// 允许上传数量，此刻最多可以上传图片的数量，默认一张，单选

	public static final String SELECT_PHONE_IMAGE = "select.image.code";

	public static final int SINGLE_PHOTO_TYPE = 0;
	public static final int MULTI_PHOTOT_TYPE = 1;
	private int type;// 0：一张，1：多张

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		Intent intent = this.getIntent();
		// Extras: the parcelable file list under "data", the selection limit (default 1), the
		// limit shown in messages (default 3) and the mode (default single).
		fileTraversal = intent.getParcelableExtra("data");
		allow_count = intent.getIntExtra("allow_count", 1);
		max_count = intent.getIntExtra("max_count", 3);
		type = intent.getIntExtra("type", 0);

		initHeaderView(R.drawable.iback_arrow_left_green, R.string.select_photo_title, 0);
		initView();
	}

	private void initView() {
		TextView menu = (TextView) findViewById(R.id.txt_right);
		menu.setVisibility(View.VISIBLE);
		menu.setText(getString(R.string.ok_label));
		menu.setOnClickListener(this);

		back.setOnClickListener(this);
		imgGridView = (GridView) findViewById(R.id.grid_view);
		imgsAdapter = new ImgsAdapter(this, imgGridView, fileTraversal.filecontent, onItemClickClass);
		// In single mode the adapter checks only the last tapped cell.
		if (type == 0) {
			imgsAdapter.setSingle(true);
		}
		imgGridView.setAdapter(imgsAdapter);

		select_layout = (LinearLayout) findViewById(R.id.selected_image_layout);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

		choise_button = (Button) findViewById(R.id.button3);
		choise_button.setOnClickListener(this);

		filelist = new ArrayList<String>();

	}

	ImgCallBack imgCallBack = new ImgCallBack() {
		@Override
		public void resultImgCall(ImageView img, Bitmap bitmap) {
			img.setImageBitmap(bitmap);
		}
	};

	@SuppressLint("NewApi")
	public ImageView iconImage(String filepath, int position) throws FileNotFoundException {
		// Thumbnails are squares 10 pixels smaller than the bottom bar's measured height, so sizes
		// are only right once layout has run.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relativeLayout2.getMeasuredHeight() - 10, relativeLayout2.getMeasuredHeight() - 10);// 框高
		params.leftMargin = (int) (5 * Variable.DESITY);
		ImageView imageView = new ImageView(this);// 显示的图片
		imageView.setLayoutParams(params);// 显示的大小
		imageView.setBackgroundResource(R.drawable.img_default);//默认的背景图
		ImageManager.from(mContext).displayImage(imageView, filepath, R.drawable.img_default, Variable.WIDTH / 2, Variable.WIDTH / 2);
		imageView.setOnClickListener(new ImgOnclick(filepath, position));
		return imageView;
	}

	private void sendBroadCast(ArrayList<String> filelist) {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
		Intent intent = new Intent(SELECT_PHONE_IMAGE);
		intent.putStringArrayListExtra("filepath", filelist);
		intent.putExtra("type", SELECT_PHONE_IMAGE);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * 点击它小图片，对应删除大图片
	 *
	 */
	class ImgOnclick implements View.OnClickListener {
		String filepath;
		int position;

		public ImgOnclick(String filepath, int position) {
			this.filepath = filepath;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			try {
				// Grid children exist only for visible rows, so the absolute position is shifted
				// by the first visible one, e.g. position 12 with 9 first visible gives child 3;
				// an off-screen cell throws and is just logged.
				CheckBox checkBox = (CheckBox) imgGridView.getChildAt(position - imgGridView.getFirstVisiblePosition()).findViewById(R.id.checkBox1);
				checkBox.setChecked(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			select_layout.removeView(view);
			choise_button.setText(getString(R.string.has_choosed, select_layout.getChildCount()));
			filelist.remove(filepath);
			// The adapter stores positions as strings, so this removes by value, not by index.
			imgsAdapter.selects.remove(String.valueOf(position));
		}
	}

	class BottomImgIcon implements AdapterView.OnItemClickListener {
		int index;

		public BottomImgIcon(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

	}

	ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int position, CheckBox checkBox) {
			//单独处理checkBox选中事件
			String filapath = fileTraversal.filecontent.get(position);
			// The checkbox still shows its state from before this tap, so a checked box means
			// deselect.
			if (checkBox.isChecked()) {// 点击过时
				checkBox.setChecked(false);
				select_layout.removeView(hashImage.get(position));
				filelist.remove(filapath);
				choise_button.setText(getString(R.string.has_choosed, select_layout.getChildCount()));
			} else {// 没点之前
				int size = select_layout.getChildCount();
				// The limit is tested against the strip's child count, e.g. with allow_count 3 and
				// three thumbnails already shown, a fourth tap is refused.
				if (size < allow_count) {
					try {
						checkBox.setChecked(true);
						ImageView imageView = iconImage(filapath, position);
						if (imageView != null) {
							hashImage.put(position, imageView);
							filelist.add(filapath);
							select_layout.addView(imageView);
							choise_button.setText(getString(R.string.has_choosed, select_layout.getChildCount()));
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					// max_count only feeds the message text; allow_count is what enforces the
					// limit.
					checkBox.setChecked(false);
					if (type == 0) {// 只能选择一张时
						showToast(R.string.choose_one_photo);
					} else {// 只能选择多张时
						showToast(String.format(mContext.getResources().getString(R.string.most_photo_upload), max_count));
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBack();
			break;
		case R.id.txt_right:
		case R.id.button3:// 完成按钮
			// Both the header text and the bottom button finish; with nothing chosen the screen
			// stays open and prompts instead.
			if (filelist.size() > 0) {
				sendBroadCast(filelist);
				finish();
				MBaseUtil.clearActivity();
			} else {
				showToast(getString(R.string.select_photo_title));
			}
			break;
		}
	}
}
