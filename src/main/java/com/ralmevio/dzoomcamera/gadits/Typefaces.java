/*
 * Loads fonts from the assets fonts folder and caches them by file name in one shared map, so each
 * font that loads is created once per process.
 */
package com.ralmevio.dzoomcamera.gadits;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {

	private static final String TAG = "Info";
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	// Font from the assets "fonts" folder, cached by name
	public static Typeface get(Context c, final String assetPath) {

		Typeface typeface = null;

		if (assetPath == null || assetPath.length() == 0) {
			typeface = null;
		} else {
			synchronized (cache) {
				// A failed load logs the error and stores no entry, so this call returns null and
				// the next call tries again.
				if (!cache.containsKey(assetPath)) {
					try {
						cache.put(
								assetPath,
								Typeface.createFromAsset(c.getAssets(), "fonts/" + assetPath));
					} catch (Exception e) {
						Log.e(TAG, "Could not get typeface '" + assetPath + "' because " + e.getMessage());
					}
				}

				typeface = cache.get(assetPath);
			}
		}

		return typeface;
	}
}
