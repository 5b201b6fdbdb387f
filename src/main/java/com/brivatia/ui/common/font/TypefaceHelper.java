/*
 * Loads a custom font by copying the matching raw resource into the app's private "fonts"
 * directory and building a Typeface from that file, caching each result by font name in a static
 * map. getTypeface checks the cache without locking, then falls back to the synchronized
 * createTypeface, which checks again before copying. A null name or any failure comes back as
 * null, and failures are logged.
 */
package com.brivatia.ui.common.font;

import android.content.Context;
import android.graphics.Typeface;

import com.brivatia.common.BDLogger;
import com.brivatia.common.BrivaTiaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class TypefaceHelper {

	private static Map tpefaceByFontName = new HashMap();
	
	private static synchronized Typeface createTypeface(Context context, String fontName) throws IOException {
		Typeface res = (Typeface)tpefaceByFontName.get(fontName);
		if (res == null) {
			File file = context.getDir("fonts", Context.MODE_PRIVATE);
			file = new File(file,fontName);
			// The resource name is the font name up to its last dot, so "title.ttf" becomes
			// "title". A name without a dot makes substring throw, and getTypeface catches that.
			int fontId = BrivaTiaUtils.getResourseIdByName("raw", fontName.substring(0, fontName.lastIndexOf(".")));
	        writeFile(context.getResources().openRawResource(fontId), file);
	        res = Typeface.createFromFile(file);
	        tpefaceByFontName.put(fontName, res);
		}
		return res;
	}
	
	public static Typeface getTypeface(Context context, String fontName) {
		Typeface res = null;
		
		try {
			if (fontName == null) {
				res = null;
			}else {
				res = (Typeface)tpefaceByFontName.get(fontName);
				if (res == null) {
					res = createTypeface(context, fontName);
				}
			}
		}catch (Exception e) {
			BDLogger.getLogger().error("Error to create font " + fontName, e);
			res = null;
		}

		return res;
	}

	
	private static void writeFile(InputStream in, File outFile)
			throws IOException {
		OutputStream out = new FileOutputStream(outFile);
		try {
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns zero or less.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}

	}
	
}
