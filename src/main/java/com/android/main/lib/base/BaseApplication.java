package com.android.main.lib.base;

import android.app.Application;

/**
 * Application base of the library: keeps the running instance for code that has no context.
 */
public class BaseApplication extends Application {

	private static BaseApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static BaseApplication getInstance() {
		return sInstance;
	}
}
