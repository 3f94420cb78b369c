/*
 * Shows the website in a WebView that stays invisible behind a loading overlay until the page
 * reports full progress. Clicked links load in the same WebView, load errors show a toast, and
 * downloads are passed to the system as VIEW intents. JavaScript is enabled and file access is
 * disabled before the first load.
 */
package com.pelvelio.bangmang.ui.personcenter.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;
import com.umeng.analytics.MobclickAgentJSInterface;

public class OfficalWebsiteActivity extends BaseActivity {

	private static final String url = "http://www.sample-cloud.example";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offical_website);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		View titlebar = findViewById(R.id.title_bar_new);
		TextView title = (TextView) titlebar.findViewById(R.id.txt_title);
		title.setText("加菲派");
		title.setTextColor(getResources().getColor(R.color.green));
		titlebar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.offical_website);
		// Stays hidden until MyWebChromeClient sees progress 100, which also dismisses the overlay
		// shown next.
		webView.setVisibility(View.INVISIBLE);
		SimpleHUD.showLoadingMessage(mContext, "正在加载中...", true);
		// 设置WebView
		WebSettings settings = webView.getSettings();
		// 支持JS
		settings.setJavaScriptEnabled(true);
		// 不允许访问本地文件
		settings.setAllowFileAccess(false);
		// 支持格式控制
		settings.setBuiltInZoomControls(true);

		// 集成umeng统计
		MobclickAgentJSInterface jsInterface = new MobclickAgentJSInterface(
				this, webView, new WebChromeClient());
		
		webView.loadUrl(url);//  设置访问默认启动网页
		webView.setWebViewClient(new MyWebViewClient());//  点击网页中的链接，还是在本webview中加载
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setDownloadListener(new MyWebViewDownLoadListener());
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack();
	}

	/**
	 * Loads every clicked link in this same view and returns true, so the link is not handed to an
	 * outside browser; it also sets UTF-8 as the default encoding for pages that declare none.
	 */
	private class MyWebViewClient extends WebViewClient {
		//获取webview对象 返回true
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			view.getSettings().setDefaultTextEncodingName("UTF-8");// 设置字符编码
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Each reported load error shows a network toast, and the overlay is left to the
			// progress callback.
			super.onReceivedError(view, errorCode, description, failingUrl);
			showToast("网络连接失败 ,请连接网络");
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Only exactly 100 counts; at 80, for example, the overlay stays up and the page stays
			// hidden.
			if (100 == newProgress) {
				SimpleHUD.dismiss();
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 
	 * 实现文件下载
	 */
	private class MyWebViewDownLoadListener implements
			DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			// Hands the download URL to whichever app handles VIEW for it, so the file is fetched
			// outside the WebView; the user agent, MIME type and length are not used.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
