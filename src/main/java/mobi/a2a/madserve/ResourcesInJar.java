/*
 * Loads bitmaps packaged as class-path resources under a "resources/" folder, picking a subfolder
 * either by screen density or by a screen-width bucket read from the Context's default display.
 * Density lookups try the device density first and retry at the default density when nothing
 * decodes; width lookups make a single attempt. Each loader returns null when the resource is
 * missing or cannot be decoded.
 */
package mobi.a2a.madserve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ResourcesInJar {
	protected final Context context;

	public ResourcesInJar(Context context) {
		this.context = context;
	}	
	
	/**
	 * Retries at DENSITY_DEFAULT (160, the mdpi folder), so a 480 dpi device, whose density has no
	 * folder name, still finds "resources/mdpi/<name>".
	 */
	public Bitmap createBitmap(String name) {
		int density = getCurrentDensity();
		Bitmap result = createBitmapForDensity(name, density);
		if (result == null) {
			result = createBitmapForDensity(name, DisplayMetrics.DENSITY_DEFAULT);
		}
		return result;
	}

	protected int getCurrentDensity() {
		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return  dm.densityDpi;
	}
	
	public Bitmap createBitmapForDensity(String pName, int density) {
		String fullName = formatFullName(pName, density);
		// The URL is only logged; the stream opened next does the actual loading.
		URL url = this.getClass().getClassLoader().getResource(fullName);
		Log.d("Resources in jar", String.format("res url: %s", url));
		InputStream stream = this.getClass().getClassLoader().getResourceAsStream(fullName);
		if (stream == null) {
			return null;
		}
		Bitmap b = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
			// the bitmap is already decoded
		}
		if (b == null) {
			return null;
		} 
		// Tagging the bitmap with its folder's density lets Android scale it when drawn on a
		// screen of another density.
		b.setDensity(density);
		return b;
	}

	protected String formatFullName(String pName, int density) {
		String densityString = "";
		// Only the four named densities map to a folder name; any other value leaves that path
		// segment empty.
		switch (density) {
			case DisplayMetrics.DENSITY_LOW: {
				densityString = "ldpi";
				break;
			}
			case DisplayMetrics.DENSITY_MEDIUM: {
				densityString = "mdpi";
				break;
			}
			case DisplayMetrics.DENSITY_HIGH: {
				densityString = "hdpi";
				break;
			}
			case DisplayMetrics.DENSITY_XHIGH: {
				densityString = "xhdpi";
				break;
			}
		}
		String result = String.format("resources/%s/%s", densityString, pName);
		Log.d("Resources in jar", result);
		return result;
	}
	
	public Bitmap createBitmapForCurrentScreenWidth(String name) {
		int width = getCurrentScreenWidth();
		return createBitmapForScreenWidth(name, width);
	}

	protected int getCurrentScreenWidth() {
		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return  dm.widthPixels;
	}
	
	public Bitmap createBitmapForScreenWidth(String pName, int pWidth) {
		Log.d("Resources in jar", String.format("res name: %s", pName));
		String fullName = formatFullNameForScreenWidth(pName, pWidth);
		Log.d("Resources in jar", String.format("res fullname: %s", fullName));
		URL url = this.getClass().getClassLoader().getResource(fullName);
		Log.d("Resources in jar", String.format("res url: %s", url));
		InputStream stream = this.getClass().getClassLoader().getResourceAsStream(fullName);
		if (stream == null) {
			return null;
		}
		Bitmap b = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
			// the bitmap is already decoded
		}
		// Unlike the density path, no fallback lookup or density tag is applied here.
		return b;
	}

	protected String formatFullNameForScreenWidth(String pName, int pWidth) {
		int w;
		// Rounds down to the nearest bucket: 600 px wide gives "resources/480/<name>", and
		// anything under 480, including zero or negative widths, gives 240.
		if (pWidth >= 720) {
			w = 720;
		} else if (pWidth >= 480) {
			w = 480;
		} else {
			w = 240;
		}
		return String.format("resources/%d/%s", w, pName);
	}
}
