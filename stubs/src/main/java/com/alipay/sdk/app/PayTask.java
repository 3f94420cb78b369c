/*
 * Stand-in for the payment service's client (com.alipay.sdk.app.PayTask). Billing is not rebuilt:
 * no payment app or server is reached, and every payment answers as unpaid, the way the service
 * reports a payment the user cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
