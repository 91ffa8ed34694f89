package com.jalvidor.decorationapp.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageFactory {

	/** Writes bitmap as a JPEG file at outPath, making its folder if needed. */
	public void storeImage(Bitmap bitmap, String outPath) throws FileNotFoundException {
		File file = new File(outPath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream os = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} finally {
			IOUtil.closeQuietly(os);
		}
	}
}
