/*
 * At process start, turns off AppLog and JPush debug output, initializes JPush, and stores the
 * application context for static access through getContext.
 */
package com.calrevia;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.calrevia.libbase.io.AppLog;

public class AppContext extends Application {
	static Context context;

	public static synchronized Context getContext() {
		return context;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.setDebug(false);
		context = getApplicationContext();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

}
