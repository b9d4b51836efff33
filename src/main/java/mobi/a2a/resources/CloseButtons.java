/*
 * Picks an embedded close-button bitmap by style and by screen-width bucket, rounding the width
 * down to 720, 480 or 240 the same way the class-path loader does, then builds it through
 * Resource.load.
 */
package mobi.a2a.resources;

import android.graphics.Bitmap;

import mobi.a2a.Ads;

public class CloseButtons {

	public static Bitmap load(Ads.CloseButtonStyle pStyle, int pScreenWidth) {
		int w;
		// For example, a 600 px screen falls in the 480 bucket.
		if (pScreenWidth >= 720) {
			w = 720;
		} else if (pScreenWidth >= 480) {
			w = 480;
		} else {
			w = 240;
		}
		switch (pStyle) {
			case Black: {
				switch (w) {
					case 720: return Resource.load(cancel_720_1.class);
					case 480: return Resource.load(cancel_480_1.class);
					case 240: return Resource.load(cancel_240_1.class);
				}
				break;
			}
			case Red: {
				switch (w) {
					case 720: return Resource.load(cancel_720_2.class);
					case 480: return Resource.load(cancel_480_2.class);
					case 240: return Resource.load(cancel_240_2.class);
				}
				break;
			}
			case White: {
				switch (w) {
					case 720: return Resource.load(cancel_720_3.class);
					case 480: return Resource.load(cancel_480_3.class);
					case 240: return Resource.load(cancel_240_3.class);
				}				
				break;
			}
		}
		// Reached only when the style matches none of the three handled cases.
		return null;
	}

}
