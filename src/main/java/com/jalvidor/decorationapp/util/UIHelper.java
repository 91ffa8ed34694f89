package com.jalvidor.decorationapp.util;

public class UIHelper {

	/**
	 * Called when a page has loaded, to close the loading dialog. No screen opens one through
	 * this class, so there is nothing to close.
	 */
	public static void cloesLoadDialog() {
	}
}
