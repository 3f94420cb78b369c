/*
 * Feeds a GridView of image paths, drawing each cell as a thumbnail with a checkbox and routing
 * taps to the activity's OnItemClickClass. When a cell is redrawn, its checkbox state comes from
 * curPosition in single mode, or otherwise from the selects list of stringified positions. A tap
 * updates both after the callback runs. The context must be an ImgsActivity, whose allow_count
 * caps selects.
 */
package com.pelvelio.bangmang.util.local_image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.main.lib.variable.Variable;
import com.pelvelio.bangmang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机图片
 *
 */
public class ImgsAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	private int curPosition = -1;//当前选中position

	/**
	 * Positions are kept as strings so that remove takes the object overload; with an int,
	 * remove(2) would drop the third entry instead of the value 2.
	 */
	public List<String> selects = new ArrayList<String>();//区分checkBox是否点过

	private OnItemClickClass onItemClickClass;
	private boolean isSingle;//是否单选
	private RelativeLayout.LayoutParams lp;

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public interface OnItemClickClass {
		public void OnItemClick(View v, int position, CheckBox checkBox);
	}

	public ImgsAdapter(Context context, GridView gridView, List<String> data, OnItemClickClass onItemClickClass) {
		super();
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
		// Cells are squares a third of Variable.WIDTH.
		lp = new RelativeLayout.LayoutParams(Variable.WIDTH / 3, Variable.WIDTH / 3);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled views reuse their Holder, so every field is reset below rather than only on
		// creation.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imgsitem, parent, false);
			holder = new Holder();
			holder.image_layout = (RelativeLayout) convertView.findViewById(R.id.image_layout);

			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.image_layout.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (isSingle) {
			if (curPosition == position) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			if (selects.contains(String.valueOf(position))) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		}
		// Positions past the data, and any path containing "default", show the placeholder
		// resource instead of a file.
		String path = "camera_default";
		if (data != null && data.size() > position) {
			path = data.get(position);
		}
		if (path.contains("default")) {
			holder.imageView.setImageResource(R.drawable.img_default);
		} else {
			ImageManager.from(context).displayImage(holder.imageView, path, R.drawable.img_default, Variable.WIDTH / 2, Variable.WIDTH / 2);
		}
		convertView.setOnClickListener(new OnPhotoClick(position, holder.checkBox));
		return convertView;
	}

	/**
	 * GridView 图片点击，切换选中状态
	 *
	 */
	class OnPhotoClick implements View.OnClickListener {
		int position;
		CheckBox checkBox;

		public OnPhotoClick(int position, CheckBox checkBox) {
			this.position = position;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// Recorded on every tap; in single mode the next redraw checks only this cell.
			curPosition = position;
			if (data != null && onItemClickClass != null) {
				onItemClickClass.OnItemClick(v, position, checkBox);
			}
			// Toggled after the activity has handled the tap; a new entry is added only while
			// fewer than the activity's allow_count are stored.
			if (selects.contains(String.valueOf(position))) {
				selects.remove(String.valueOf(position));
			} else if (selects.size() < ((ImgsActivity) context).allow_count) {
				selects.add(String.valueOf(position));
			}
		}
	}

	class Holder {
		RelativeLayout image_layout;
		ImageView imageView;
		CheckBox checkBox;
	}

}
