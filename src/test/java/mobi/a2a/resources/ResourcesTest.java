/*
 * Checks the bundled close-button images and the jar resource loader under Robolectric. Close
 * buttons are picked by screen-width bucket and style, and ResourcesInJar is checked for density
 * fallback and for bucketing by width.
 */
package mobi.a2a.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.a2a.Ads.CloseButtonStyle;
import mobi.a2a.madserve.ResourcesInJar;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    static void assertBitmap(int width, int height, int colour, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        assertEquals(colour, bitmap.getPixel(0, 0));
    }

    @Test
    public void closeButtonsBucketTheWidthAndTakeTheStyle() {
        // 720 gets the 108×48 image, 719 drops to 72×32 and 479 to 48×22, so each bucket starts at
        // its own width; the first pixel shows the style's colour.
        assertBitmap(108, 48, Color.BLACK, CloseButtons.load(CloseButtonStyle.Black, 720));
        assertBitmap(72, 32, Color.rgb(0xD0, 0x10, 0x10), CloseButtons.load(CloseButtonStyle.Red, 719));
        assertBitmap(48, 22, Color.WHITE, CloseButtons.load(CloseButtonStyle.White, 479));
        assertNull(CloseButtons.load(CloseButtonStyle.None, 720));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void jarResourcesFallBackToMdpiAndBucketTheWidth() {
        ResourcesInJar resources = new ResourcesInJar(RuntimeEnvironment.getApplication());
        // The device is hdpi but only an mdpi copy exists, so that copy loads and keeps mdpi
        // density.
        Bitmap mdpi = resources.createBitmap("dot.png"); // no hdpi copy
        assertEquals(2, mdpi.getWidth());
        assertEquals(DisplayMetrics.DENSITY_MEDIUM, mdpi.getDensity());
        assertNull(resources.createBitmap("missing.png"));

        // A width of 600 falls in a bucket whose dot is 3 pixels wide.
        assertEquals(3, resources.createBitmapForScreenWidth("dot.png", 600).getWidth());
        assertNull(resources.createBitmapForScreenWidth("dot.png", 800)); // 720 has none: no fallback
    }
}
