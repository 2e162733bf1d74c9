/*
 * Keeps decoded bitmaps and their paths in static lists shared by the whole process; clearCache
 * recycles each bitmap and empties both lists.
 */
package app.gallery;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapCache {
	public static boolean recycleEnabled = true;

	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public static List<String> paths = new ArrayList<String>();

	public static void clearCache() {
		if (paths != null) {
			paths.clear();
		}
		if (bitmaps != null) {
			// If one recycle call throws, the loop stops and the error is swallowed, but the lists
			// are still cleared.
			try {
				for (Bitmap bitmap : bitmaps) {
					bitmap.recycle();
				}
			} catch (Exception ex) {

			}
			bitmaps.clear();
		}
	}

}
