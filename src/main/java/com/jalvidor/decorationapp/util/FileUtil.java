/*
 * Reads a whole asset into memory in 4 KB chunks and decodes it as UTF-8, turning any IOException
 * into an empty result instead of throwing.
 */
package com.jalvidor.decorationapp.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/** The text (UTF-8) of an asset file, or "" if it cannot be read. */
	public static String readAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on success and on failure alike; in is still null when open itself throws, and
			// closeQuietly skips null.
			IOUtil.closeQuietly(in);
		}
	}
}
