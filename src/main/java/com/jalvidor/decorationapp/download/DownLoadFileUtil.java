package com.jalvidor.decorationapp.download;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class DownLoadFileUtil {

	/**
	 * The folder of the building packages (<id>.zip while loading, then <id>/ unpacked), created
	 * when missing.
	 */
	public static String getDownloadDir(Context context) {
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static boolean isExistsFile(String path) {
		File file = new File(path);
		return file.exists() && file.isFile();
	}

	public static boolean isExistsFolder(String path) {
		File file = new File(path);
		return file.exists() && file.isDirectory();
	}

	/**
	 * The length of the file in bytes, 0 when it does not exist.
	 */
	public static int getFileSize(String path) {
		return (int) new File(path).length();
	}

	/**
	 * True when the file exists and is not empty; with inform, a missing file is logged.
	 */
	public static boolean isValidAttach(String path, boolean inform) {
		if (!isExistsFile(path) || getFileSize(path) == 0) {
			if (inform) {
				Log.i("DownLoadFileUtil", "file not found: " + path);
			}
			return false;
		}
		return true;
	}
}
