/*
 * Base class for images embedded as Base64 text: subclasses supply the text, createBitmap strips
 * spaces and newlines before decoding, and load builds a subclass reflectively.
 */
package mobi.a2a.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mobi.a2a.madserve.Base64;

public abstract class Resource {
	public abstract String getDataString(); 
	
	public Bitmap createBitmap() {
		String dataString = getDataString();
		String value = dataString.replace(" ", "");
		value = value.replace("\n", "");
		byte[] decodedBytes = Base64.decode(value);
		// BitmapFactory yields null when the bytes are not a recognized image.
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}
	
	public static Bitmap load(Class<? extends Resource> pResourceClass) {
		Bitmap result = null;
		Resource resource;
		try {
			// Needs an accessible no-argument constructor; reflection failures are printed and
			// return null.
			resource = pResourceClass.newInstance();
			result = resource.createBitmap();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return result;
	}
}
