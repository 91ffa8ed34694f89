package com.jalvidor.decorationapp.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	/** Closes c, if not null, ignoring any IOException. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
