package com.jalvidor.decorationapp.util;

import android.content.Context;

/**
 * Holds the context through which the photo screens look up resources by name.
 */
public class Res {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
