/*
 * Helpers for the download code: one checks whether a service class is among the running services,
 * and the others reach the application context and a Handler on the looper MDApplication supplies,
 * so that background work can post UI updates.
 */
package com.jalvidor.decorationapp.download;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvidor.decorationapp.app.MDApplication;

import java.util.List;

public class AppUtil {

	/**
	 * 判断某个类名的服务是否运行
	 */
	public static boolean isStartedService(Context context, String serviceName) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 50 running services are examined, so a match beyond them is reported as
		// false.
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(50);
		for (ActivityManager.RunningServiceInfo service : serviceList) {

			if (serviceName.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static Context getContext() {
		return MDApplication.getApplication();
	}

	public static Handler getHandler() {

		// 主线程的传入的是 MainLooper
		Looper mainThreadLooper = MDApplication.getMainThreadLooper();
		// A new Handler is built on every call, bound to the looper MDApplication returns for the
		// main thread.
		Handler handler = new Handler(mainThreadLooper);

		return handler;
	}

	public static boolean post(Runnable r) {
		// 获取主线程的 Handler 并传入一个 Runnable 对象

		return getHandler().post(r);
	}

}
