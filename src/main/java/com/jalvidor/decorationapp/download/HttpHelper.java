/*
 * Opens an HTTP GET and, only on a 200 answer, hands the still-open connection to the caller
 * inside HttpResult, whose stream is fetched on first use and released by close(). On any other
 * code or an IOException it logs, disconnects and returns null.
 */
package com.jalvidor.decorationapp.download;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	/**
	 * Opens a GET of url; null when it fails or the server answers other than 200.
	 */
	public static HttpResult download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both in milliseconds: 15 s to connect, 30 s of silence while reading.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return new HttpResult(conn);
			}
			Log.e("HttpHelper", "download " + url + ": " + conn.getResponseCode());
		} catch (IOException e) {
			Log.e("HttpHelper", "download " + url + ": " + e);
		}
		if (conn != null) {
			conn.disconnect();
		}
		return null;
	}

	/**
	 * An open response; close it when done.
	 */
	public static class HttpResult {
		private HttpURLConnection mConn;
		private InputStream mInputStream;

		HttpResult(HttpURLConnection conn) {
			mConn = conn;
		}

		public InputStream getInputStream() {
			// Opened once and cached; if opening fails it stays null and the next call tries
			// again.
			if (mInputStream == null) {
				try {
					mInputStream = mConn.getInputStream();
				} catch (IOException e) {
					Log.e("HttpHelper", "getInputStream: " + e);
				}
			}
			return mInputStream;
		}

		public void close() {
			if (mInputStream != null) {
				try {
					mInputStream.close();
				} catch (IOException e) {
				}
			}
			mConn.disconnect();
		}
	}
}
