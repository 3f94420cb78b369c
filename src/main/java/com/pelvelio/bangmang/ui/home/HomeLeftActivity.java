/*
 * Shows a near-full-screen, slightly translucent filter panel where the user picks at most one
 * option in each of four groups: reward range, finish time, task label and maximum distance.
 * onCreate reads the current choice of each group as a numeric code from the intent extras and
 * stores those codes in tabChoose. It also turns each code into the label text that
 * updateSearchView matches against the buttons, so the matching buttons start highlighted. onClick
 * then toggles buttons one group at a time and keeps tabChoose in step. Save returns the four
 * codes to the caller as a result, while cancel leaves without setting one.
 */
package com.pelvelio.bangmang.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;

/**
 * Each filter button has a field, a click flag and a case in onClick. Adding an option means
 * touching all four places and the sibling resets in its group.
 */
public class HomeLeftActivity extends BaseActivity implements View.OnClickListener{
	private Button home_tap02;
	private Button home_tap03;
	private Button home_tap04;
	private Button home_tap05;
	private Button home_tap06;
	private Button home_tap07;
	private Button home_tap08;
	private Button home_tap09;
	private Button home_tap10;
	private Button home_tap11;
	private Button home_tap12;
	private Button home_tap13;
	private Button home_tap14;
	private ImageView cancel;
	private Button save_choose;
	private Context mContext;
	
	/**
	 * Index 0 is reward, 1 is finish time, 2 is task label and 3 is distance. Each slot holds the
	 * group's chosen code ("1" to "3", or up to "4" for distance), and these strings are what
	 * save_choose returns.
	 */
	String[] tabChoose={"0", "0", "0", "0"};//0表示未被选中，非0表示选中
	
	/**
	 * Each flag mirrors whether its button is currently highlighted. onClick reads it to decide
	 * between selecting and deselecting, so a flag and its button background must change together.
	 */
	private boolean click01 = false;//赏金
	private boolean click02 = false;//赏金（2-10元）
	private boolean click03 = false;//赏金（10-20元）
	private boolean click04 = false;//赏金（大于20元）
	private boolean click05 = false;//时间（30分钟）
	private boolean click06 = false;//时间（1小时）
	private boolean click07 = false;//时间（2小时）
	private boolean click08 = false;//标签（#派送）
	private boolean click09 = false;//标签（#代购）
	private boolean click10 = false;//标签（#其他）
	private boolean click11 = false;//距离（500m）
	private boolean click12 = false;//距离（1.5km）
	private boolean click13 = false;//距离（3km）
	private boolean click14 = false;//距离（3km以上）

	/**
	 * The incoming codes are rewritten into these label strings in onCreate, only so that initView
	 * can compare them with the button texts.
	 */
	String paynum = null;
	String finishtime = null;
	String tasklabel = null;
	String maxdistance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads each group's code, keeps the raw code in tabChoose, and then replaces the local
		// value with a label. A code outside the listed ones falls into the last branch, so reward
		// code "3" becomes "大于20元".
		Bundle bundle = getIntent().getExtras();
		paynum = bundle.getString("paynum");
		tabChoose[0] = paynum;
		// "0" stays "0", which is meant to match no button so the group starts with nothing
		// highlighted.
		if("0".equals(paynum)){
			paynum = "0";
		}else if("1".equals(paynum)){
			paynum = "2-10元";
		}else if("2".equals(paynum)){
			paynum = "10-20元";
		}else{
			paynum = "大于20元";
		}
		finishtime = bundle.getString("finishtime");
		tabChoose[1] = finishtime;
		if("0".equals(finishtime)){
			finishtime = "0";
		}else if("1".equals(finishtime)){
			finishtime = "30分钟";
		}else if("2".equals(finishtime)){
			finishtime = "1小时";
		}else{
			finishtime = "2小时";
		}
		tasklabel = bundle.getString("tasklabel");
		tabChoose[2] = tasklabel;
		if("0".equals(tasklabel)){
			tasklabel = "0";
		}else if("1".equals(tasklabel)){
			tasklabel = "#派送";
		}else if("2".equals(tasklabel)){
			tasklabel = "#代购";
		}else{
			tasklabel = "#其他";
		}
		// Distance is the only group with four options, so it checks codes up to "3" and uses its
		// last branch for the fourth option.
		maxdistance = bundle.getString("maxdistance");
		tabChoose[3] = maxdistance;
		if("0".equals(maxdistance)){
			maxdistance = "0";
		}else if("1".equals(maxdistance)){
			maxdistance = "500m";
		}else if("2".equals(maxdistance)){
			maxdistance = "1.5km";
		}else if("3".equals(maxdistance)){
			maxdistance = "3km";
		}else{
			maxdistance = "3km以上";
		}
		
		// The content is set before the window attributes are changed. Setting both width and
		// height to MATCH_PARENT lets the panel fill the screen, and an alpha of 0.9 lets the
		// screen behind show through slightly.
		setContentView(R.layout.activity_home_left);
		Window window = getWindow();   
        WindowManager.LayoutParams wl = window.getAttributes();   
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;   
        wl.height = WindowManager.LayoutParams.MATCH_PARENT; 
        wl.alpha = 0.9f;   
        window.setAttributes(wl);   
		mContext = this;
		initView();
	}

	/**
	 * Highlights the button with the arrow background when its visible text equals the label,
	 * ignoring case, and returns true in that case. Otherwise it gives the plain background and
	 * returns false. This only works if the label strings built in onCreate match the layout's
	 * button texts exactly.
	 */
	private boolean updateSearchView(Button view, String arrStr) {
		boolean arrowOn = false;

		if (arrStr.equalsIgnoreCase(view.getText().toString())) {
			view.setBackgroundResource(R.drawable.choosed_cover_arrow);
			arrowOn = true;
		} else {
			view.setBackgroundResource(R.drawable.choosed_cover);
			arrowOn = false;
		}
		return arrowOn;
	}
	
	private void initView() {
		home_tap02 = (Button) findViewById(R.id.home_tap02);
		home_tap03 = (Button) findViewById(R.id.home_tap03);
		home_tap04 = (Button) findViewById(R.id.home_tap04);
		home_tap05 = (Button) findViewById(R.id.home_tap05);
		home_tap06 = (Button) findViewById(R.id.home_tap06);
		home_tap07 = (Button) findViewById(R.id.home_tap07);
		home_tap08 = (Button) findViewById(R.id.home_tap08);
		home_tap09 = (Button) findViewById(R.id.home_tap09);
		home_tap10 = (Button) findViewById(R.id.home_tap10);
		home_tap11 = (Button) findViewById(R.id.home_tap11);
		home_tap12 = (Button) findViewById(R.id.home_tap12);
		home_tap13 = (Button) findViewById(R.id.home_tap13);
		home_tap14 = (Button) findViewById(R.id.home_tap14);
		cancel = (ImageView) findViewById(R.id.cancel);
		save_choose = (Button) findViewById(R.id.save_choose);
		

		// Seeds each click flag from the initial highlight so that the first tap on a preselected
		// button deselects it instead of selecting it again.
		click02 = updateSearchView(home_tap02, paynum);
		click03 = updateSearchView(home_tap03, paynum);
		click04 = updateSearchView(home_tap04, paynum);
		click05 = updateSearchView(home_tap05, finishtime);
		click06 = updateSearchView(home_tap06, finishtime);
		click07 = updateSearchView(home_tap07, finishtime);
		click08 = updateSearchView(home_tap08, tasklabel);
		click09 = updateSearchView(home_tap09, tasklabel);
		click10 = updateSearchView(home_tap10, tasklabel);
		click11 = updateSearchView(home_tap11, maxdistance);
		click12 = updateSearchView(home_tap12, maxdistance);
		click13 = updateSearchView(home_tap13, maxdistance);
		click14 = updateSearchView(home_tap14, maxdistance);
		
		// Every button and the cancel image share this activity as their listener, and onClick
		// tells them apart by view id.
		home_tap02.setOnClickListener(this);
		home_tap03.setOnClickListener(this);
		home_tap04.setOnClickListener(this);
		home_tap05.setOnClickListener(this);
		home_tap06.setOnClickListener(this);
		home_tap07.setOnClickListener(this);
		home_tap08.setOnClickListener(this);
		home_tap09.setOnClickListener(this);
		home_tap10.setOnClickListener(this);
		home_tap11.setOnClickListener(this);
		home_tap12.setOnClickListener(this);
		home_tap13.setOnClickListener(this);
		home_tap14.setOnClickListener(this);
		cancel.setOnClickListener(this);
		save_choose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is filled and used only in the save_choose case.
		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.cancel:
			goBack();
			break;
			
		// Each button case follows the same pattern. A tap on the selected button clears its flag
		// and sets the group's slot to "0". A tap on any other button selects it and clears the
		// sibling flags. Tracing a tap on 2-10元 with nothing chosen: click02 becomes true and
		// tabChoose[0] becomes "1". A second tap sets click02 back to false and tabChoose[0] back
		// to "0".
		case R.id.home_tap02://2-10元
			if (click02) {
				click02 = false;
			} else {
				click02 = true;
				click01 = false;
				click03 = false;
				click04 = false;
			}
			if (click02) {
				home_tap02.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[0] = "1";
			} else {
				home_tap02.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[0] = "0";
			}
			// Siblings are reset to the plain background in both branches, which keeps at most one
			// highlighted button per group.
			home_tap03.setBackgroundResource(R.drawable.choosed_cover);
			home_tap04.setBackgroundResource(R.drawable.choosed_cover);
			break;
		case R.id.home_tap03://10-20元
			if (click03) {
				click03 = false;
			} else {
				click03 = true;
				click01 = false;
				click02 = false;
				click04 = false;
			}
			if (click03) {
				home_tap03.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[0] = "2";
			} else {
				home_tap03.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[0] = "0";
			}
			home_tap02.setBackgroundResource(R.drawable.choosed_cover);
			home_tap04.setBackgroundResource(R.drawable.choosed_cover);
			break;
		case R.id.home_tap04://大于20元
			if (click04) {
				click04 = false;
			} else {
				click04 = true;
				click01 = false;
				click02 = false;
				click03 = false;
			}
			if (click04) {
				home_tap04.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[0] = "3";
			} else {
				home_tap04.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[0] = "0";
			}
			home_tap02.setBackgroundResource(R.drawable.choosed_cover);
			home_tap03.setBackgroundResource(R.drawable.choosed_cover);
			break;
			
		// The time group uses the codes "1" to "3" for 30 minutes, 1 hour and 2 hours, in the same
		// slot order as the values decoded in onCreate.
		case R.id.home_tap05://30分钟
			if (click05) {
				click05 = false;
			} else {
				click05 = true;
				click06 = false;
				click07 = false;
			}
			if (click05) {
				home_tap05.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[1] = "1";
			} else {
				home_tap05.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[1] = "0";
			}
			home_tap06.setBackgroundResource(R.drawable.choosed_cover);
			home_tap07.setBackgroundResource(R.drawable.choosed_cover);
			break;
		case R.id.home_tap06://1小时
			if (click06) {
				click06 = false;
			} else {
				click06 = true;
				click05 = false;
				click07 = false;
			}
			if (click06) {
				home_tap06.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[1] = "2";
			} else {
				home_tap06.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[1] = "0";
			}
			home_tap05.setBackgroundResource(R.drawable.choosed_cover);
			home_tap07.setBackgroundResource(R.drawable.choosed_cover);
			break;
		case R.id.home_tap07://2小时
			if (click07) {
				click07 = false;
			} else {
				click07 = true;
				click05 = false;
				click06 = false;				
			}
			if (click07) {
				home_tap07.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[1] = "3";
			} else {
				home_tap07.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[1] = "0";
			}
			home_tap05.setBackgroundResource(R.drawable.choosed_cover);
			home_tap06.setBackgroundResource(R.drawable.choosed_cover);
			break;
	
		// The label group writes its codes into tabChoose[2]: "1" for #派送, "2" for #代购 and "3" for
		// #其他.
		case R.id.home_tap08://#派送
			if (click08) {
				click08 = false;
			} else {
				click08 = true;
				click09 = false;
				click10 = false;
			}
			if (click08) {
				home_tap08.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[2] = "1";
			} else {
				home_tap08.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[2] = "0";
			}
			home_tap09.setBackgroundResource(R.drawable.choosed_cover);
			home_tap10.setBackgroundResource(R.drawable.choosed_cover);
			break;
		case R.id.home_tap09://#代购
			if (click09) {
				click09 = false;
			} else {
				click09 = true;
				click08 = false;
				click10 = false;
			}
			if (click09) {
				home_tap09.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[2] = "2";
			} else {
				home_tap09.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[2] = "0";
			}
			home_tap08.setBackgroundResource(R.drawable.choosed_cover);
			home_tap10.setBackgroundResource(R.drawable.choosed_cover);
			break;
		case R.id.home_tap10://#其他
			if (click10) {
				click10 = false;
			} else {
				click10 = true;
				click08 = false;
				click09 = false;
			}
			if (click10) {
				home_tap10.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[2] = "3";
			} else {
				home_tap10.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[2] = "0";
			}
			home_tap08.setBackgroundResource(R.drawable.choosed_cover);
			home_tap09.setBackgroundResource(R.drawable.choosed_cover);
			break;
			
		// The distance group has four siblings, so each case clears three flags and three
		// backgrounds. Its codes run from "1" for 500m to "4" for more than 3km.
		case R.id.home_tap11://500m
			if (click11) {
				click11 = false;
			} else {
				click11 = true;
				click12 = false;
				click13 = false;
				click14 = false;
			}
			if (click11) {
				home_tap11.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[3] = "1";
			} else {
				home_tap11.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[3] = "0";
			}
			home_tap12.setBackgroundResource(R.drawable.choosed_cover);
			home_tap13.setBackgroundResource(R.drawable.choosed_cover);
			home_tap14.setBackgroundResource(R.drawable.choosed_cover);
			break;
		case R.id.home_tap12://1.5km
			if (click12) {
				click12 = false;
			} else {
				click12 = true;
				click11 = false;
				click13 = false;
				click14 = false;
			}
			if (click12) {
				home_tap12.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[3] = "2";
			} else {
				home_tap12.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[3] = "0";
			}
			home_tap11.setBackgroundResource(R.drawable.choosed_cover);
			home_tap13.setBackgroundResource(R.drawable.choosed_cover);
			home_tap14.setBackgroundResource(R.drawable.choosed_cover);
			break;
		case R.id.home_tap13://3km
			if (click13) {
				click13 = false;
			} else {
				click13 = true;
				click11 = false;
				click12 = false;
				click14 = false;
			}
			if (click13) {
				home_tap13.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[3] = "3";
			} else {
				home_tap13.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[3] = "0";
			}
			home_tap11.setBackgroundResource(R.drawable.choosed_cover);
			home_tap12.setBackgroundResource(R.drawable.choosed_cover);
			home_tap14.setBackgroundResource(R.drawable.choosed_cover);
			break;
		case R.id.home_tap14://3km以上
			if (click14) {
				click14 = false;
			} else {
				click14 = true;
				click11 = false;
				click12 = false;
				click13 = false;
			}
			if (click14) {
				home_tap14.setBackgroundResource(R.drawable.choosed_cover_arrow);
				tabChoose[3] = "4";
			} else {
				home_tap14.setBackgroundResource(R.drawable.choosed_cover);
				tabChoose[3] = "0";
			}
			home_tap11.setBackgroundResource(R.drawable.choosed_cover);
			home_tap12.setBackgroundResource(R.drawable.choosed_cover);
			home_tap13.setBackgroundResource(R.drawable.choosed_cover);
			break;

		// Sends back the codes, not the label strings, under the keys tabChoose0 to tabChoose3. An
		// untouched group returns the code it arrived with.
		case R.id.save_choose://保存左侧筛选选择结果
			System.out.println("tabChoose[0]:"+tabChoose[0]+"tabChoose[1]"+tabChoose[1]+"tabChoose[2]"+tabChoose[2]+"tabChoose[3]"+tabChoose[3]);
			data.putExtra("tabChoose0", tabChoose[0]);
			data.putExtra("tabChoose1", tabChoose[1]);
			data.putExtra("tabChoose2", tabChoose[2]);
			data.putExtra("tabChoose3", tabChoose[3]);
			
			// The result has to be set before goBack so that the caller receives RESULT_OK
			// together with the extras.
			setResult(RESULT_OK, data);
			goBack();
			break;
			
		default:
			break;
		}
	}
	
}
