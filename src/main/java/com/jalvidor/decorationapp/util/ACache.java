package com.jalvidor.decorationapp.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache in the app's cache dir ("ACache"). Each entry keeps its value with the time
 * it runs out; an entry past that time reads as null and is deleted.
 */
public class ACache {

	private static Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();

	private File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
	}

	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		ACache cache = mInstanceMap.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			mInstanceMap.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/** Keeps value under key for saveTime seconds. */
	public synchronized void put(String key, String value, int saveTime) {
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		FileOutputStream out = null;
		try {
			mCacheDir.mkdirs();
			out = new FileOutputStream(file(key));
			out.write((deadline + "\n" + value).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(out);
		}
	}

	public void put(String key, JSONArray value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	/** The value, or null if there is none or it has run out. */
	public synchronized String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
			String content = new String(data, 0, off, "UTF-8");
			int nl = content.indexOf('\n');
			if (nl < 0 || System.currentTimeMillis() > Long.parseLong(content.substring(0, nl))) {
				in.close();
				f.delete();
				return null;
			}
			return content.substring(nl + 1);
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtil.closeQuietly(in);
		}
	}

	public JSONArray getAsJSONArray(String key) {
		String value = getAsString(key);
		if (value == null) {
			return null;
		}
		try {
			return new JSONArray(value);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private File file(String key) {
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}
}
