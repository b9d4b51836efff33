/*
 * Drives the Ads entry points on a Robolectric activity: where each kind of banner sits on the
 * overlay, its size, the rules for closing and coming back, timing tied to window visibility, the
 * once-per-process start banner, back presses and the thread wrapper. With no ad server behind
 * SERVER, a banner holds at most its close button, which keeps child counts predictable. setUp
 * resets the static state of Ads, and settle advances the main looper's clock so tests can step
 * past the delays banners wait for.
 */
package mobi.a2a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The banner calls of Ads and AdsThreadWrapper as an app makes them; nothing listens at SERVER, so
 * every banner stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static final String SERVER = "http://127.0.0.1:9/ad";

    Activity activity;

    @Before
    public void setUp() {
        // Ads keeps the server, the publisher and the app-start flag in static fields, which would
        // otherwise carry over from an earlier test.
        Ads.server = null;
        Ads.publisherId = null;
        Ads.appStarted = false;
        Ads.setCloseButtonStyle(Ads.CloseButtonStyle.Black);
        Ads.setFullscreenBannerBackgroundColor(Color.WHITE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        windowShows(activity, true);
    }

    static void settle(long millis) {
        // Moves the main looper's clock forward by the given time and runs each message due by
        // then; 0 runs only what is already pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    ViewGroup overlay() {
        return Ads.getView(activity, false);
    }

    /** The only banner on the overlay, laid out. */
    ViewGroup banner() {
        // The 300 ms covers the delayed view build. Asserting exactly one child makes sure the
        // caller gets the banner it just asked for.
        settle(300);
        assertEquals(1, overlay().getChildCount());
        return (ViewGroup) overlay().getChildAt(0);
    }

    /** What the window manager tells a window when it shows or hides (Robolectric never does). */
    static void windowShows(Activity activity, boolean visible) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(visible);
        // Runs whatever the visibility dispatch posted to the main looper.
        settle(0);
    }

    @Test
    public void bannersWaitForInit() {
        // Banner calls made before init are dropped and not queued. After init, only the later
        // runTopBanner produces the single banner.
        Ads.runTopBanner(activity);
        Ads.showFullscreenBanner(activity);
        assertFalse(Ads.isInitialized());
        assertNull(overlay());

        Ads.init(SERVER, "pub");
        assertTrue(Ads.isInitialized());
        Ads.runTopBanner(activity);
        banner();
    }

    @Test
    public void topStripHidesOnCloseAndComesBackOnShow() {
        Ads.init(SERVER, "pub");
        Ads.runTopBanner(activity);
        ViewGroup strip = banner();
        int width = overlay().getWidth();
        assertTrue(width > 0);
        // The top strip starts at y 0, spans the overlay's width and is a sixth of that width
        // high, e.g. 480 wide gives 80.
        assertEquals(0, strip.getTop());
        assertEquals(width, strip.getWidth());
        assertEquals(width / 6, strip.getHeight());
        assertEquals(1, strip.getChildCount()); // the close button

        // The close click hides the strip (GONE) without removing it; a hide-then-show of the
        // window makes it VISIBLE again.
        strip.getChildAt(0).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        windowShows(activity, false);
        windowShows(activity, true);
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void aBannerWaitingForTheLayoutGetsOneViewOnlyWhileListed() {
        Ads.init(SERVER, "pub");
        Ads.runTopBanner(activity);
        settle(0); // laid out: the view build waits 100 ms
        int width = overlay().getWidth(), height = overlay().getHeight();
        // Halving the width while the build is still waiting acts as a size change; banner() still
        // finds a single child.
        overlay().layout(0, 0, width / 2, height);
        banner(); // one view, not one a size change

        Ads.closeAllBanners(activity);
        // A fullscreen requested while the overlay has zero size, then closed before the layout
        // completes, must never appear, so the overlay is empty after 300 ms.
        overlay().layout(0, 0, 0, 0);
        Ads.showFullscreenBanner(activity);
        overlay().layout(0, 0, width, height);
        Ads.closeAllBanners(activity);
        settle(300);
        assertEquals(0, overlay().getChildCount());

        // The same fullscreen request, left listed this time, does appear once the window shows
        // again.
        overlay().layout(0, 0, 0, 0);
        Ads.showFullscreenBanner(activity);
        overlay().layout(0, 0, width, height);
        windowShows(activity, false);
        windowShows(activity, true);
        banner();
    }

    @Test
    public void bottomStripWithoutCloseButton() {
        Ads.init(SERVER, "pub");
        Ads.runBottomBanner(activity, false);
        ViewGroup strip = banner();
        // The bottom strip sits flush with the overlay's bottom edge; passing false leaves it with
        // no close button, so it has no children.
        assertEquals(overlay().getHeight(), strip.getBottom());
        assertEquals(overlay().getWidth() / 6, strip.getHeight());
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void squareAppearsSecondsAfterTheWindowShowsUnlessItHides() {
        Ads.init(SERVER, "pub");
        // A square asked for while the window is hidden does not start its 2 s count until the
        // next show, so 3 s of hidden waiting shows nothing.
        windowShows(activity, false);
        Ads.runSquareBanner(activity, 2);
        settle(3000);
        assertEquals(0, overlay().getChildCount()); // waits for the next show

        windowShows(activity, true);
        // 1.9 s after the show nothing is there yet; banner() adds 300 ms and passes the 2 s mark.
        settle(1900);
        assertEquals(0, overlay().getChildCount());
        ViewGroup square = banner();
        // The side is 66 % of the overlay width, truncated by the cast, e.g. 480 × 0.66 = 316.8
        // gives 316.
        int side = (int) (overlay().getWidth() * 0.66);
        assertEquals(side, square.getWidth());
        assertEquals(side, square.getHeight());
        // The square is centred horizontally, within 1 pixel.
        assertEquals(overlay().getWidth() / 2.0, (square.getLeft() + square.getRight()) / 2.0, 1);

        Ads.closeAllBanners(activity);
        windowShows(activity, false);
        // Here the window hides again before the 1 s delay ends, and the square still never
        // appears after it shows and 2 s pass.
        Ads.runSquareBanner(activity, 1);
        windowShows(activity, true);
        windowShows(activity, false);
        windowShows(activity, true);
        settle(2000);
        assertEquals(0, overlay().getChildCount());
    }

    @Test
    public void onlyOneSquareOrFullscreenAtATime() {
        Ads.init(SERVER, "pub");
        // Only the first call wins: the single child has the square's width, not the fullscreen's.
        Ads.showSquareBanner(activity);
        Ads.showFullscreenBanner(activity);
        Ads.showSquareBanner(activity);
        ViewGroup square = banner();
        assertEquals((int) (overlay().getWidth() * 0.66), square.getWidth());
    }

    @Test
    public void fullscreenFillsTheOverlayAndClosesForGood() {
        Ads.init(SERVER, "pub");
        Ads.setFullscreenBannerBackgroundColor(Color.BLUE);
        Ads.showFullscreenBanner(activity);
        ViewGroup fullscreen = banner();
        assertEquals(overlay().getWidth(), fullscreen.getWidth());
        assertEquals(overlay().getHeight(), fullscreen.getHeight());
        assertEquals(Color.BLUE, ((ColorDrawable) fullscreen.getBackground()).getColor());

        // Child 0 is the close button. Unlike the top strip, a closed fullscreen stays gone after
        // the window hides and shows again.
        fullscreen.getChildAt(0).performClick();
        windowShows(activity, false);
        windowShows(activity, true);
        settle(300);
        assertEquals(0, overlay().getChildCount());
    }

    @Test
    public void fullscreenOnAppStartShowsOncePerProcess() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        Ads.init(SERVER, "pub");
        // The activity has only been created, so nothing shows until it is started, resumed and
        // visible.
        Ads.showFullscreenBannerOnAppStart(activity);
        assertEquals(0, overlay().getChildCount());
        controller.start().resume().visible();
        windowShows(activity, true);
        assertEquals(overlay().getHeight(), banner().getHeight());

        controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        // A second activity in the same process gets no start banner and no overlay at all.
        Ads.showFullscreenBannerOnAppStart(activity);
        controller.start().resume().visible();
        windowShows(activity, true);
        settle(300);
        assertNull(overlay());
    }

    @Test
    public void backPressClosesThenShowsBackBannerThenFinishes() {
        Ads.init(SERVER, "pub");
        Ads.showFullscreenBanner(activity);
        banner();
        // The first back press closes the shown fullscreen, the second shows a new one, and the
        // third finishes the activity.
        Ads.showFullscreenOnBackPressed(activity);
        assertEquals(0, overlay().getChildCount());

        Ads.showFullscreenOnBackPressed(activity);
        assertEquals(overlay().getHeight(), banner().getHeight());
        assertFalse(activity.isFinishing());

        Ads.showFullscreenOnBackPressed(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAllRemovesEveryBannerAndMakesNoOverlay() {
        Ads.init(SERVER, "pub");
        // Closing with no banners creates no overlay.
        Ads.closeAllBanners(activity);
        assertNull(overlay());

        Ads.runTopBanner(activity);
        Ads.runBottomBanner(activity);
        Ads.showFullscreenBanner(activity);
        settle(300);
        assertEquals(3, overlay().getChildCount());
        Ads.closeAllBanners(activity);
        assertEquals(0, overlay().getChildCount());
    }

    @Test
    public void closeButtonTakesTheStyle() {
        Ads.init(SERVER, "pub");
        Ads.setCloseButtonStyle(Ads.CloseButtonStyle.Red);
        Ads.runTopBanner(activity);
        Bitmap shown = ((BitmapDrawable) ((ImageView) banner().getChildAt(0)).getDrawable()).getBitmap();
        // The expected image is what CloseButtons gives for this screen width; sameAs compares the
        // bitmaps' pixels.
        Bitmap red = mobi.a2a.resources.CloseButtons.load(Ads.CloseButtonStyle.Red, activity.getResources().getDisplayMetrics().widthPixels);
        assertTrue(red.sameAs(shown));

        Ads.closeAllBanners(activity);
        // The None style gives strips with no close button.
        Ads.setCloseButtonStyle(Ads.CloseButtonStyle.None);
        Ads.runTopBanner(activity);
        assertEquals(0, banner().getChildCount());
    }

    @Test
    public void threadWrapperPostsBannersToTheUiThread() throws Exception {
        final AdsThreadWrapper wrapper = new AdsThreadWrapper(activity);
        // The calls come from a thread that is not the UI thread. init and the style take effect
        // at once and are checked after join, but the banners appear only once the main looper
        // runs.
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                wrapper.init(SERVER, "pub");
                wrapper.setCloseButtonStyleAsString("None");
                wrapper.runTopBanner(true);
                wrapper.showSquareBanner();
            }
        });
        caller.start();
        caller.join();
        assertTrue(wrapper.isInitialized());
        assertEquals("None", wrapper.getCloseButtonStyleAsString());
        settle(300);
        assertEquals(2, overlay().getChildCount());
        // Both banners have no children because the None style was set before they were built.
        for (int i = 0; i < 2; i++)
            assertEquals(0, ((ViewGroup) overlay().getChildAt(i)).getChildCount());

        wrapper.closeAllBanners();
        settle(10);
        assertEquals(0, overlay().getChildCount());
    }

    @Test(expected = IllegalArgumentException.class)
    public void wrapperRejectsAnUnknownStyleName() {
        // The lookup is case-sensitive: "None" is accepted above, but "red" does not match Red.
        new AdsThreadWrapper(activity).setCloseButtonStyleAsString("red");
    }
}
