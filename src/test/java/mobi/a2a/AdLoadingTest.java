/*
 * Runs real ad requests from start to finish. A class-level setup launches the ad server from
 * stubs/AdServer.java as a child JVM on a free loopback port, and each test loads banners against
 * it, idling the main looper until the background request's outcome has been posted. The server
 * knows three publishers, each mapped to a click type and a click URL, so a test picks the
 * behaviour by publisher id. Any other id gets no ad, and a second free port with nothing
 * listening makes the request fail. Tests check the loaded image, where a click goes (in-app web
 * dialog or view intent) and which listener calls arrive.
 */
package mobi.a2a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.a2a.madserve.AdserveView;
import mobi.a2a.madserve.BannerListener;
import mobi.a2a.madserve.Mode;
import mobi.a2a.madserve.RequestException;

/** Ad loading and clicks against the stand-in ad server of stubs/, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {
    static Process adServer;
    static String server;

    /**
     * Binding port 0 lets the system pick an unused port; the socket is closed again and only the
     * number is kept. That port stays free only until something else binds it, which both the
     * server launch and the failing-server URL rely on.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startAdServer() throws Exception {
        int port = freePort();
        // Uses the JVM running the tests to launch the server from its single source file;
        // headless mode keeps its image drawing away from any display.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // AdServer.main splits each argument after the port into publisherId=clickType,clickUrl.
        // The "store" entry has a non-http URL, so the server marks it urlType other even though
        // its click type is inapp.
        adServer = new ProcessBuilder(java, "-Djava.awt.headless=true", "stubs/AdServer.java", String.valueOf(port),
                "inapp=inapp,https://ads.example/landing", "browser=browser,https://ads.example/shop",
                "store=inapp,market://details?id=shop").redirectErrorStream(true).start();
        // Blocks until the server prints its first line; because error output is merged, a failed
        // launch prints its first error line here and that line becomes the assertion message.
        String started = new BufferedReader(new InputStreamReader(adServer.getInputStream())).readLine();
        assertTrue(started, started.contains(String.valueOf(port)));
        // AdserveView appends its query string to this, and /ad is the context the server answers
        // ads on.
        server = "http://127.0.0.1:" + port + "/ad";
    }

    @AfterClass
    public static void stopAdServer() {
        // Ends the child JVM so it does not outlive the test run.
        adServer.destroy();
    }

    Activity activity;

    @Before
    public void setUp() {
        // The Black style gives every strip a close button, which loadedStrip counts on to tell
        // that the ad has arrived.
        Ads.setCloseButtonStyle(Ads.CloseButtonStyle.Black);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsTest.windowShows(activity, true);
    }

    /** Runs the UI thread until the condition holds, while the view's request goes on. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows up to 15 seconds of wall time, because the request runs on a real thread against
        // a real socket; each round idles the main looper so an outcome the view posted to it can
        // run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A top strip through Ads, with its ad loaded. */
    ViewGroup loadedStrip(String publisherId) throws Exception {
        Ads.init(server, publisherId);
        // Removes the strip left by an earlier loadedStrip call in the same test, so getChildAt(0)
        // below is the new strip.
        Ads.closeAllBanners(activity);
        Ads.runTopBanner(activity);
        // Gives the overlay time to lay out and build the strip, the same 300 ms AdsTest waits for
        // a banner to appear.
        AdsTest.settle(300);
        final ViewGroup strip = (ViewGroup) Ads.getView(activity, false).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // show inserts the ad at index 0, in front of the close button that was the only
                // child, so a count of two means the ad is in.
                return strip.getChildCount() == 2; // the ad below its close button
            }
        });
        return strip;
    }

    @Test
    public void bannerShowsTheServersAdAtItsSize() throws Exception {
        ViewGroup strip = loadedStrip("inapp");
        int width = Ads.getView(activity, false).getWidth();
        Bitmap ad = ((BitmapDrawable) ((ImageView) strip.getChildAt(0)).getDrawable()).getBitmap();
        // The view asks for the strip's size and the server draws an image of exactly that size,
        // so the bitmap is as wide as the overlay and a sixth of that high, e.g. 480 by 80.
        assertEquals(width, ad.getWidth());
        assertEquals(width / 6, ad.getHeight());
        // java.awt.Color.ORANGE is (255, 200, 0), the colour the server fills the image with.
        assertEquals(Color.rgb(255, 200, 0), ad.getPixel(0, 0));
        AdsTest.settle(50);
        // After a layout pass, the ad view takes its height from the width and height in the
        // server's answer.
        assertEquals(width / 6, strip.getChildAt(0).getHeight());
    }

    @Test
    public void clickOpensInsideTheAppOrByIntentAsTheAdSays() throws Exception {
        // inapp with an https URL makes openClickUrl load the URL into a WebView inside a Dialog,
        // so the URL is read from the latest dialog and not from an intent.
        loadedStrip("inapp").getChildAt(0).performClick();
        ViewGroup dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("https://ads.example/landing", shadowOf((WebView) dialog.getChildAt(0)).getLastLoadedUrl());

        // The browser click type takes the else branch and starts an ACTION_VIEW intent carrying
        // the click URL.
        loadedStrip("browser").getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://ads.example/shop"), intent.getData());

        loadedStrip("store").getChildAt(0).performClick(); // in-app click type, but no web URL
        assertEquals(Uri.parse("market://details?id=shop"), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Records listener calls in arrival order as short strings, so a test can compare the whole
     * sequence through toString, e.g. "[succeeded, clicked]".
     */
    static class Recorder implements BannerListener {
        final List<String> calls = new ArrayList<>();

        public void bannerLoadSucceeded() { calls.add("succeeded"); }
        public void noAdFound() { calls.add("noAd"); }
        public void bannerLoadFailed(RequestException e) { calls.add("failed"); }
        public void adClicked() { calls.add("clicked"); }
    }

    /** A banner's view joined as AdsView joins it, heard by a Recorder. */
    AdserveView banner(String publisherId, String server, Recorder recorder) {
        // autoLoad is true, so attaching the view through addContentView starts the request
        // thread. setBannerSize therefore has to come first, or the query would carry width and
        // height 0.
        AdserveView view = new AdserveView(activity, BannerType.TopScreen, publisherId, server, Mode.LIVE, true,
                Ads.CloseButtonStyle.Black, 0);
        view.setBannerSize(300, 50);
        activity.addContentView(view, new ViewGroup.LayoutParams(300, 50));
        // The listener can be set after attaching because outcomes only run once the test idles
        // the main looper.
        view.setBannerListener(recorder);
        return view;
    }

    @Test
    public void listenerHearsEachOutcomeAndEmptyBannersStay() throws Exception {
        final Recorder loaded = new Recorder(), unknown = new Recorder(), stopped = new Recorder();
        final AdserveView shown = banner("browser", server, loaded);
        // "nobody" was not given to the server, so it answers <noad/>.
        AdserveView noAd = banner("nobody", server, unknown);
        // A port found free with nothing started on it, so opening the URL fails and the view
        // reports a failed load.
        AdserveView failed = banner("browser", "http://127.0.0.1:" + freePort() + "/ad", stopped);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded.calls.size() + unknown.calls.size() + stopped.calls.size() == 3;
            }
        });
        assertEquals("[succeeded]", loaded.calls.toString());
        assertEquals("[noAd]", unknown.calls.toString());
        assertEquals("[failed]", stopped.calls.toString());
        // After no ad or a failed load, only the close button remains because no ad view is added.
        assertEquals(1, noAd.getChildCount());
        assertEquals(1, failed.getChildCount());

        // The ad sits at index 0; clicking it reports clicked before the browser intent is
        // started.
        shown.getChildAt(0).performClick();
        assertEquals("[succeeded, clicked]", loaded.calls.toString());
    }

    @Test
    public void pausedViewDropsItsAnswer() throws Exception {
        final Recorder paused = new Recorder(), running = new Recorder();
        AdserveView view = banner("inapp", server, paused);
        // deliver checks paused on the UI thread when the posted outcome runs, so pausing now
        // drops the answer whenever it comes.
        view.pause();
        // A second, unpaused banner against the same server shows when answers have had time to
        // come back.
        banner("inapp", server, running);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !running.calls.isEmpty();
            }
        });
        // The paused view's request may still be running. The extra half second and idle let a
        // late post arrive, so an empty record means the answer was dropped and not just slow.
        Thread.sleep(500);
        AdsTest.settle(0);
        assertEquals("[]", paused.calls.toString());
        assertEquals(1, view.getChildCount());
    }
}
