package com.brivatia.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.common.ds.Asset;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Shows an app's icon. The icon is loaded from the asset's icon URL in the background and kept on
 * the asset; without a URL the default icon of the layout stays.
 */
public class AppIconImageView extends ImageView {

	public AppIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconFromAsset(final Asset asset) {
		if (asset.getIconBitmap() != null) {
			setImageBitmap(asset.getIconBitmap());
		} else if (asset.getIconURL() != null && asset.getIconURL().length() > 0) {
			ImageLoader.getInstance().displayImage(asset.getIconURL(), this, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					asset.setIconBitmap(loadedImage);
				}
			});
		}
	}
}
