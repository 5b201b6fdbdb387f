package com.brivatia.common;

import com.drabeto.poker.texas.holdem.calculator.iq.test.R;

/**
 * Static helpers of the SDK.
 */
public class BrivaTiaUtils {

	private static final BDLogger LOGGER = BDLogger.getLogger(BrivaTiaUtils.class);

	/**
	 * Finds a resource id of the host app by its type ("id", "string", "drawable", ...) and name.
	 * It reads the host app's R class, so it needs no Context and works before the SDK is
	 * initialized. Returns 0 when there is no such resource.
	 */
	public static int getResourseIdByName(String type, String name) {
		try {
			return Class.forName(R.class.getName() + "$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			LOGGER.error("No " + type + " resource named " + name);
			return 0;
		}
	}

}
