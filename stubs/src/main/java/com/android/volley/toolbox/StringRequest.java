/*
 * Stand-in for Volley's com.android.volley.toolbox.StringRequest (com.mcxiaoke.volley:library
 * 1.0.19 stays the app's Volley): the app's code gives a request its POST parameters with
 * setParams, which the served class lacks. This replacement comes first on the class path; it
 * answers with the response body as a String, like the served one, and sends the parameters set
 * with setParams as the form body.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StringRequest extends Request<String> {

	private final Listener<String> mListener;
	private Map<String, String> mParams;

	public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Listener<String> listener, ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	/**
	 * The form parameters of a POST; getParams hands them to Volley for the body. A parameter
	 * without a value goes out empty, as a form field does.
	 */
	public void setParams(Map<String, String> params) {
		mParams = new HashMap<String, String>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			mParams.put(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
