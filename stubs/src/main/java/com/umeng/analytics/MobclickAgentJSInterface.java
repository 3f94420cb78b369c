/*
 * Stand-in for the analytics service's web page bridge (com.umeng.analytics.MobclickAgentJSInterface):
 * it tracks nothing and leaves the WebView as the app set it up.
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
	}
}
