/*
 * Static registry of screens. finishAllActivity finishes every non-null registered activity, then
 * resets Bimp's selection state and empties the list.
 */
package com.jalvidor.decorationapp.util;

import android.app.Activity;
import android.util.Log;

import com.jalvidor.decorationapp.user.mine.Bimp;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static int num = 3;
	/**
	 * The list holds strong references until finishAllActivity clears it.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void finishAllActivity() {
		for (int i = 0, size = activityList.size(); i < size; i++) {
			if (null != activityList.get(i)) {
				Log.i("MainActivity", "finish:" + activityList.get(i).getClass().getName());
				activityList.get(i).finish();
			}
		}
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		activityList.clear();
	}
	
	
}
