/*
 * Shows a contact's photo in an image view and caches the decoded bitmap on the contact, so a
 * later call for the same contact reuses it without reading or downloading again.
 * setImageFromContact takes one of three paths: a bitmap already cached, a content URL read on the
 * calling thread through the contacts provider, or any other URL handed to the shared Universal
 * Image Loader, whose listener caches the result once loading ends.
 */
package com.brivatia.ui.common;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.common.BDLogger;
import com.brivatia.common.ImageContainerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.InputStream;

/**
 * Shows a contact's photo. A content:// URL is a phone contact, whose photo is read from the
 * contacts provider; any other URL is downloaded in the background. The bitmap is kept on the
 * contact. Without a photo the default picture of the layout stays.
 */
public class ContactImageView extends ImageView {

	public ContactImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFromContact(ContentResolver contentResolver, final ImageContainerInterface contact) {
		String picUrl = contact.getPicUrl();
		// A cached bitmap wins even when the contact's URL has changed since it was stored.
		if (contact.getPic() != null) {
			setImageBitmap(contact.getPic());
		} else if (picUrl == null || picUrl.length() == 0) {
			// With neither a bitmap nor a URL, the view keeps whatever image it already shows.
			return;
		} else if (picUrl.startsWith(ContentResolver.SCHEME_CONTENT)) {
			try {
				// This read blocks the calling thread. A null stream means the contact has no
				// photo.
				InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, Uri.parse(picUrl));
				if (in != null) {
					Bitmap pic = BitmapFactory.decodeStream(in);
					in.close();
					// A stream that does not decode leaves the contact uncached, so the next call
					// reads the photo again.
					if (pic != null) {
						contact.setPic(pic);
						setImageBitmap(pic);
					}
				}
			} catch (Exception e) {
				BDLogger.getLogger().debugError("Contact photo failed " + picUrl, e);
			}
		} else {
			// The loader sets the image on this view itself. The listener only caches the bitmap
			// for later calls.
			ImageLoader.getInstance().displayImage(picUrl, this, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					contact.setPic(loadedImage);
				}
			});
		}
	}
}
