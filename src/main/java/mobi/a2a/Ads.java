/*
 * Static entry point that places ad banners over an activity: init stores the server and publisher
 * id, and every run or show call does nothing until both are set. Each call finds or adds one
 * full-size AdsView in the activity's content frame and asks it to build a banner of a given
 * BannerType. The shared close-button style and fullscreen background color are read when the call
 * is made, so changing them affects only banners requested afterward. These calls touch views, so
 * they belong on the UI thread; AdsThreadWrapper posts them there.
 */
package mobi.a2a;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

public class Ads {
    public enum CloseButtonStyle {
        None,
        Black,
        Red,
        White
    }

    /**
     * Set by the first showFullscreenBannerOnAppStart that passes its checks, so later calls in
     * the same process skip it; nothing here resets it.
     */
    protected static boolean appStarted = false;

    /**
     * Scans only the direct children of the content frame and takes the first AdsView. With
     * createIfNeed it adds a new one filling the frame, so repeated calls on one activity reuse a
     * single view; without it the result is null when none exists.
     */
    protected static AdsView getView(Activity activity, boolean createIfNeed) {
        AdsView result = null;
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof AdsView) {
                result = (AdsView) content.getChildAt(i);
                break;
            }
        if (result == null && createIfNeed) {
            Log.d("Ads", "Ads view not found. Create");

            result = new AdsView(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(result, params);
        }

        return result;
    }

    protected static AdsView getView(Activity activity) {
        return getView(activity, true);
    }

    protected static String server = null;
    protected static String publisherId = null;
    public static void init(String server, String publisherId) {
        assert(server != null);
        assert(publisherId != null);

        Ads.server = server;
        Ads.publisherId = publisherId;
    }

    /**
     * Both values must be non-null; each banner call below checks this first and quietly does
     * nothing otherwise.
     */
    public static boolean isInitialized() {
        return server != null && publisherId != null;
    }

    protected static CloseButtonStyle closeButtonStyle = CloseButtonStyle.Black;
    public static CloseButtonStyle getCloseButtonStyle() {
        return Ads.closeButtonStyle;
    }
    public static void setCloseButtonStyle(CloseButtonStyle value) {
        Ads.closeButtonStyle = value;
    }

    protected static int fullscreenBannerBackgroundColor = Color.WHITE;
    public static int getFullscreenBannerBackgroundColor() {
        return Ads.fullscreenBannerBackgroundColor;
    }
    public static void setFullscreenBannerBackgroundColor(int value) {
        Ads.fullscreenBannerBackgroundColor = value;
    }

    public static void runTopBanner(Activity activity) {
        runTopBanner(activity, true);
    }

    public static void runTopBanner(Activity activity, boolean canClose) {
        if (isInitialized()) {
            AdsView view = getView(activity);
            // A false canClose swaps the configured style for None, so the banner gets no close
            // button; screen banners get background color 0.
            view.createBanner(BannerType.TopScreen, canClose ? closeButtonStyle : CloseButtonStyle.None, 0, server, publisherId);
        }
    }

    public static void runBottomBanner(Activity activity) {
        runBottomBanner(activity, true);
    }

    public static void runBottomBanner(Activity activity, boolean canClose) {
        if (isInitialized()) {
            AdsView view = getView(activity);
            view.createBanner(BannerType.BottomScreen, canClose ? closeButtonStyle : CloseButtonStyle.None, 0, server, publisherId);
        }
    }

    public static void runSquareBanner(Activity activity, int secondsAfterShow) {
        if (isInitialized()) {
            AdsView view = getView(activity);
            // Seconds become milliseconds here, e.g. 5 gives a 5000 ms delay, counted from when
            // the view's window next becomes visible rather than from this call.
            view.createBannerAfterShow(BannerType.Square, closeButtonStyle, 0,
                    server, publisherId, secondsAfterShow * 1000);
        }
    }

    public static void showSquareBanner(Activity activity) {
        if (isInitialized()) {
            AdsView view = getView(activity);
            view.createBanner(BannerType.Square, closeButtonStyle, 0, server, publisherId);
        }
    }

    public static void showFullscreenBanner(Activity activity) {
        if (isInitialized()) {
            AdsView view = getView(activity);
            view.createBanner(BannerType.Fullscreen, closeButtonStyle, fullscreenBannerBackgroundColor, server, publisherId);
        }
    }

    public static void showFullscreenBannerOnAppStart(Activity activity) {
        if (isInitialized() && !appStarted) {
            AdsView view = getView(activity);
            // Queued like runSquareBanner, so the banner appears only after the window next turns
            // visible, yet appStarted is set at once.
            view.createBannerAfterShow(BannerType.Fullscreen, closeButtonStyle, fullscreenBannerBackgroundColor,
                    server, publisherId, 10);
            appStarted = true;
        }
    }


    public static void showFullscreenOnBackPressed(Activity activity) {
        if (isInitialized()) {
            AdsView view = getView(activity);

            // Back press works in three steps: a back-press banner already present finishes the
            // activity, any fullscreen or square banner is closed instead, and otherwise a
            // back-press banner is shown, so the next back press leaves.
            if (view.isFullscreenOnBackBannerVisible()) {
                activity.finish();
            } else if (view.isFullscreenOrSquareBannerVisible()) {
                view.closeAllFullscreenOrSquareBanners();
            } else {
                view.createBanner(BannerType.FullscreenOnBack, closeButtonStyle,
                        fullscreenBannerBackgroundColor, server, publisherId);
            }
        }
    }

    public static void closeAllBanners(Activity activity) {
        // Passing false means closing never adds an empty AdsView just to clear it.
        AdsView view = getView(activity, false);
        if (view != null) {
            view.closeAllBanners();
        }
    }
}
