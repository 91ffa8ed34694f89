package com.jalvidor.decorationapp.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP: call it off the main thread. Returns the body, or "" when the call fails.
 */
public class ConnectionUtil {

	/** Base of the member API that doGet's relative paths ("sendValidateCode?Mobile=...") go to. */
	private static final String USER_API = "http://server.example:8082/api/user/";

	private static final int TIMEOUT = 15000;

	/**
	 * UTF-8 form POST of params (null for none). Every caller passes null as the third argument;
	 * it is not read.
	 */
	public static String doPost(String url, Map<String, String> params, String unused) {
		String enc = "UTF-8";
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), enc)).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), enc));
				}
			}
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + enc);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(enc));
			out.close();
			return read(conn, enc);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET of a path with its query, relative to USER_API.
	 */
	public static String doGet(String path) {
		HttpURLConnection conn = null;
		try {
			conn = open(USER_API + path);
			conn.setRequestMethod("GET");
			return read(conn, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String read(HttpURLConnection conn, String enc) throws Exception {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "";
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString(enc);
	}
}
