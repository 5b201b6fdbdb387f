package com.brivatia;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;

/**
 * This is the BrivaTia button, You can simply add it to Your layout XML file and add few additional
 * attributes. This class also serve as the BrivaTia Initializer
 */
public final class BrivaTiaButton extends Button {

	/**
	 * The layout tag carries the app key, and the host context must be an Activity, because init
	 * and start both cast it to one.
	 */
	public BrivaTiaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		final String assetKey = (String) getTag();
		if (assetKey == null) {
			// Rethrows the checked Exception without declaring it, so a button without a tag fails
			// inflation. The leading throw tells the compiler the constructor ends here.
			throw BrivaTiaButton.<RuntimeException>sneakyThrow(new Exception("Please add 'tag' attribute to the BrivaTiaButton, specifies your app key"));
		}

		BDLogger.getLogger().info("Star hosting activity, is in edit mode: " + isInEditMode());			
		// Layout previews run in edit mode, so init is skipped there.
		if (!isInEditMode()) {
			BrivaTiaMain.initBrivaTia((Activity) context, assetKey);
		}
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.background });
		int backgroundId = a.getResourceId(0, -1);
		a.recycle();
		// -1 means the layout set no background attribute, so the bundled drawable is used.
		if (backgroundId == -1) {
			// using the default image
			int buttonDrawableId = BrivaTiaUtils.getResourseIdByName("drawable", "brivatia_button");
			this.setBackgroundDrawable(context.getResources().getDrawable(buttonDrawableId));
		}

		super.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					BrivaTiaMain.startBrivaTia((Activity) v.getContext());
				} catch (UnsupportedOperationException e) {
					if (!isInEditMode()) {
						BrivaTiaMain.initBrivaTia((Activity) v.getContext(), assetKey);
					}
				}
			}
		});
	}

	/**
	 * Throws the given throwable as is, without the compiler requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
