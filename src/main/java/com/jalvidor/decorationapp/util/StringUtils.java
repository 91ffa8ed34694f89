/*
 * Holds string and network checks. Blank detection trims first, tag validation needs the whole
 * string to match the pattern, and connectivity reads the active network.
 */
package com.jalvidor.decorationapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

public class StringUtils {

	/** A push tag or alias: letters, digits, Chinese characters, _ ! @ # $ & * + = . | */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	/** True for null, "" and blanks only. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isValidTagAndAlias(String s) {
		// The ^...+$ pattern makes "" invalid as well as null.
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as disconnected.
		return info != null && info.isConnected();
	}
}
