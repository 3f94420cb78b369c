/*
 * Lists the tasks passed in through the "tasks" intent extra, one row per task. Each row shows the
 * poster's avatar and nickname, a rough distance bucket from the app's stored location, the
 * reward, a task-label icon and a gender icon. MyAdapter builds each row, reusing views through
 * Holder, and a tap on a row opens HomeTaskDetailActivity with that task and its position. In
 * onCreate, the list must be read and the views looked up before setData attaches the adapter.
 */
package com.pelvelio.bangmang.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeRightListActivity extends BaseActivity implements View.OnClickListener{
	private ListView list;
	private ImageView cancel;
	private MyAdapter adapter;
	private LatLng myLocation;
	/**
	 * The initial empty list is replaced in onCreate by whatever the intent carries under "tasks".
	 */
	private ArrayList<Taskinfo> taskList = new ArrayList<Taskinfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_right_list);
		// The unchecked cast assumes the sender put an ArrayList of Taskinfo under this key.
		taskList = (ArrayList<Taskinfo>) getIntent().getSerializableExtra("tasks");
		initView();
		setOnclickListen();
		setData();
	}
	
	/**
	 * Must run after initView because it needs the ListView. The adapter holds the same list
	 * object, not a copy.
	 */
	private void setData(){
		adapter = new MyAdapter(taskList);
		list.setAdapter(adapter);
	}
	
	private void setOnclickListen(){
		cancel.setOnClickListener(this);
	}
	
	private void initView(){
		list = (ListView) findViewById(R.id.home_right_task_list);
		cancel = (ImageView) findViewById(R.id.cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			goBack();
			break;
		}
	}

	/**
	 * Returns the straight-line distance from AMapUtils, in metres, as a string, for example
	 * "1523.4". getView parses it back to a double to choose a bucket.
	 */
	public String getDistance(LatLng minePosition,LatLng taskPosition){
	    String distance = String.valueOf(AMapUtils.calculateLineDistance(minePosition, taskPosition));
	    return distance;
	 }
	/**
	 * Caches the row's child views in the row's tag so that a recycled row skips the findViewById
	 * lookups.
	 */
	private class Holder {
		private ImageView home_right_taskHead;
		private ImageView home_right_buy;
		private TextView home_right_name;
		private TextView home_right_location;
		private TextView home_right_money;
		private ImageView home_right_gener;
		public Holder(View v) {
			this.home_right_taskHead = (ImageView) v.findViewById(R.id.home_right_taskHead);
			this.home_right_buy = (ImageView) v.findViewById(R.id.home_right_buy);
			this.home_right_name = (TextView) v.findViewById(R.id.home_right_name);
			this.home_right_location = (TextView) v.findViewById(R.id.home_right_location);
			this.home_right_money = (TextView) v.findViewById(R.id.home_right_money);
			this.home_right_gener = (ImageView) v.findViewById(R.id.home_right_gener);
		}
	}
	
	public class MyAdapter extends BaseAdapter {
		private ArrayList<Taskinfo> tasks;
		/**
		 * The inflater is created when the adapter is constructed, using the activity's mContext.
		 */
		private LayoutInflater inflater = LayoutInflater.from(mContext);
		
		public MyAdapter(ArrayList<Taskinfo> tasks) {
			this.tasks = tasks;
		}

		@Override
		public int getCount() {
			return this.tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return this.tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since tasks have no separate id here.
			return position;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates and tags a new row only when the ListView offers none to reuse. Otherwise
			// it takes back the Holder stored earlier.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_home_right_list_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// An empty avatar URL shows the default image directly. Otherwise the loader shows
			// that same default while fetching into the "home_right_cache" cache.
			if (!TextUtils.isEmpty(this.tasks.get(position).getUser().getHeadPic())) {
				AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
				asyImg.LoadImage(this.tasks.get(position).getUser().getHeadPic(),  holder.home_right_taskHead, R.drawable.default_other, "home_right_cache");
			}else{
				holder.home_right_taskHead.setImageResource(R.drawable.default_other);
			}
			
			if (TextUtils.isEmpty(this.tasks.get(position).getUser().getNickname())) {
				holder.home_right_name.setText("");
			} else {
				holder.home_right_name.setText(this.tasks.get(position).getUser().getNickname());
			}
			
			// Distance is filled in only when the application already has a location and the task
			// has both coordinates.
			if(BangMangApplication.getInstance_2().myLocation != null){
			    myLocation = BangMangApplication.getInstance_2().getMyLocation();
			    if (TextUtils.isEmpty(this.tasks.get(position).getLat()) || TextUtils.isEmpty(this.tasks.get(position).getLng())) {
			        holder.home_right_location.setText("");
			    } else {
			        //得到的结果转换
			        String distance = getDistance(new LatLng(Double.valueOf(this.tasks.get(position).getLat()),Double.valueOf(this.tasks.get(position).getLng())),myLocation);
			        // Buckets are upper bounds in metres: 1500.0 gives "<2km", 3999.9 gives
			        // "<4km", and 4000 or more gives ">4km".
			        if (Double.parseDouble(distance) < 1000) {
			            holder.home_right_location.setText("<1km");
			        } else if (Double.parseDouble(distance) < 2000) {
			            holder.home_right_location.setText("<2km");
			        } else if (Double.parseDouble(distance) < 3000) {
			            holder.home_right_location.setText("<3km");
			        } else if (Double.parseDouble(distance) < 4000) {
			            holder.home_right_location.setText("<4km");
			        } else {
			            holder.home_right_location.setText(">4km");
			        }
			    }
			}
			
			
			// A missing reward is shown as "￥0".
			if (!TextUtils.isEmpty(this.tasks.get(position).getPaynum())) {
				holder.home_right_money.setText("￥" + this.tasks.get(position).getPaynum());
			} else {
				holder.home_right_money.setText("￥0");
			}

			// The icon is shown for a non-empty label. "代购", "其他" and "派送" each choose a
			// background, and an empty label hides the icon while keeping its space.
			if (!TextUtils.isEmpty(this.tasks.get(position).getTasklabel()) && this.tasks.get(position).getTasklabel() != null) {
				holder.home_right_buy.setVisibility(View.VISIBLE);
				switch (this.tasks.get(position).getTasklabel()) {
				case "代购":
					holder.home_right_buy.setBackgroundResource(R.drawable.shop);
					break;
				case "其他":
					holder.home_right_buy.setBackgroundResource(R.drawable.za);
					break;
				case "派送":
					holder.home_right_buy.setBackgroundResource(R.drawable.pai);
					break;
				}
			} else {
				holder.home_right_buy.setVisibility(View.INVISIBLE);
			}
			
			// Gender "0" shows the male icon and "1" the female one. An empty gender clears the
			// background by passing resource id 0.
			if (!TextUtils.isEmpty(this.tasks.get(position).getUser().getGender()) && this.tasks.get(position).getUser().getGender() != null) {
				switch (this.tasks.get(position).getUser().getGender()) {
				case "0":
					holder.home_right_gener.setBackgroundResource(R.drawable.male);
					break;
				
				case "1":
					holder.home_right_gener.setBackgroundResource(R.drawable.female);
					break;

				}
			} else {
				holder.home_right_gener.setBackgroundResource(0);
			}
			// A new listener is set on every bind, so a reused row opens the task at its current
			// position. The detail screen receives the task, its index and the source name
			// "HomeRightListActivity".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
					Intent intent = new Intent();
					intent.setClass(mContext, HomeTaskDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("taskInfo", (Serializable) tasks.get(position));
					bundle.putInt("clickIndex", position);
					intent.putExtras(bundle);
					intent.putExtra("from", "HomeRightListActivity");
					startActivity(intent);
				}
			});

			return convertView;
		}
	}
}
