/*
 * Shows the user's QR code: an invite code is derived from the stored phone number, posted to the
 * server, and the image URL in the reply is loaded into a centred ImageView sized to the screen.
 * initView must run before the request so the target view exists when the reply arrives. The title
 * bar's back button closes the screen.
 */
package com.pelvelio.bangmang.ui.personcenter.personinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

public class TwoDimmensionCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView two_dimmension_code, app_icon;
	private int displayWith, displayHeight;
	private DisplayMetrics dm;
	private String inviteCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_dimension_code);

		// Computed first because it is the only input to the request.
		inviteCode = getInviteCode(BangMangApplication.getInstance_2()
				.getUserPhone());
		initView();
		volley_post(inviteCode);
		BangMangApplication.getInstance_2().addActivity(this);// 将activity加入BangMangApplication类
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);
		TextView txt_title = (TextView) titleBar.findViewById(R.id.txt_title);
		txt_title.setText("二维码");
		txt_title.setTextColor(getResources().getColor(R.color.green));
		titleBar.findViewById(R.id.back).setOnClickListener(this);

		two_dimmension_code = (ImageView) findViewById(R.id.two_dimension_code);
		app_icon = (ImageView) findViewById(R.id.cat);

		// Reads the current display size so the code image can be scaled to it.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWith = dm.widthPixels;
		displayHeight = dm.heightPixels;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);// 居中显示
		// Integer arithmetic replaces the MATCH_PARENT sizes: on a 1080 by 1920 screen the code is
		// 720 wide (1080*2/3) and 672 high (1920*7/20).
		params.width = displayWith * 2 / 3;
		params.height = displayHeight * 7 / 20;
		two_dimmension_code.setLayoutParams(params);
	}

	// 获取邀请码：手机号码第6-11位
	public String getInviteCode(String _number) {
		// A null or empty number gives an empty code. Otherwise a leading 0 is dropped and
		// characters at indexes 5 to 10 are kept, so the remainder needs at least 11 characters or
		// substring throws; a 12-character input starting with 0 becomes 11 characters and yields
		// its last six.
		String number = "";
		if (_number != null && _number.length() > 0) {
			// 去首位0
			if (_number.charAt(0) == '0')
				number = _number.substring(1);
			else
				number = _number;
			// 取第6-11位
			number = number.substring(5, 11);
		}
		return number;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	// -------------------------------------------------POST---------------------------------------------------------------
	private void volley_post(String ssId) {
		final String url = "http://203.0.113.10:9091/mobileserver/task/qrcodeImg.do";
		HashMap<String, String> parames = new HashMap<String, String>();
		// Body parameters for the invite code come from PostParameter and are attached with
		// setParams before the request is queued.
		parames = PostParameter.GetTwoDimensionCode(ssId);
		StringRequest strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					public void onResponse(String arg0) {
						System.out.println("POST请求结果:" + arg0);

						String result = JsonAnlysis.parseJsonStatues(arg0);
						String desc = JsonAnlysis.parseJsonDesc(arg0);
						Log.i("mTest", "response = " + arg0);
						// Status "0" means success and the field "taskList" carries the image URL;
						// a null or empty URL leaves the view as it is, and any other status shows
						// an error popup and logs the server's desc text.
						if (result.equals("0")) {
							String url =JsonAnlysis.parseJsonjsonString("taskList",arg0);
							if(url != null && !TextUtils.isEmpty(url)){
								AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
								asyImg.LoadImage2(url, two_dimmension_code,R.drawable.default_other,"user_cache");							
							}
						}else{
							SimpleHUD.showErrorMessage(mContext, "获取二维码失败");
							Log.i("mTest", "desc = " + desc);
						}
					}
				}, new Response.ErrorListener() {
					// Network failures only show a toast; the code view keeps whatever image it
					// had.
					public void onErrorResponse(VolleyError arg0) {
						showToast("请检查网络连接");
						System.out.println("POST请求失败:" + arg0.toString());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headerParagramMap = new HashMap<String, String>();
				// Copies the application's shared headers into a new map before adding
				// contentType, so the shared map itself is not modified.
				headerParagramMap.putAll(BangMangApplication.getInstance_2().headerParagramMap);
				headerParagramMap.put("contentType", "application/json");
				return headerParagramMap;
			}
		};
		strRequest.setParams(parames);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}
}
