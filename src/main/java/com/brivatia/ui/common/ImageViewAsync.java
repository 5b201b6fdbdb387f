/*
 * Lets an image view declared in a layout fetch its picture from a URL through the shared
 * Universal Image Loader instance, which loads the bitmap off the calling thread and then sets it.
 */
package com.brivatia.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image view that downloads its picture in the background through the image loader.
 */
public class ImageViewAsync extends ImageView {

	public ImageViewAsync(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadIconAsync(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}
}
