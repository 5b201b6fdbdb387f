package com.brivatia.common;

import android.graphics.Bitmap;

/**
 * Something with a picture URL and the Bitmap loaded from it, kept once loaded.
 */
public interface ImageContainerInterface {
	Bitmap getPic();

	void setPic(Bitmap pic);

	String getPicUrl();

	void setPicUrl(String picUrl);
}
