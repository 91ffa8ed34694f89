package com.jalvidor.decorationapp.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views with Glide. A path without a scheme is taken relative to the image
 * server.
 */
public class ImageUtil {

	public static final String IMAGE_HOST = "http://app-server.example:8082/";

	public static void displayImage(String url, ImageView imageView) {
		Glide.with(imageView.getContext()).load(fullUrl(url)).into(imageView);
	}

	/** A member's picture; the picture the view shows now (the default head) stays while it
	 * loads and if it fails. */
	public static void displayAvatar(String url, ImageView imageView) {
		Drawable current = imageView.getDrawable();
		Glide.with(imageView.getContext()).load(fullUrl(url))
				.placeholder(current)
				.error(current)
				.dontAnimate()
				.into(imageView);
	}

	private static String fullUrl(String url) {
		if (url == null || url.contains("://")) {
			return url;
		}
		return IMAGE_HOST + (url.startsWith("/") ? url.substring(1) : url);
	}
}
