/*
 * Instance wrapper that binds Ads to one activity, for callers that may run off the UI thread.
 * Settings calls pass straight through to the shared static state in Ads. Each banner call is
 * posted with runOnUiThread instead, so it runs immediately when already on the UI thread and
 * later otherwise. The caller gets no result back.
 */
package mobi.a2a;

import android.app.Activity;

public class AdsThreadWrapper {
    protected final Activity activity;
    public AdsThreadWrapper(Activity activity) {
        this.activity = activity;
    }

    public void init(String server, String publisherId) {
        Ads.init(server, publisherId);
    }
    public boolean isInitialized() {
        return Ads.isInitialized();
    }

    public Ads.CloseButtonStyle getCloseButtonStyle() {
        return Ads.getCloseButtonStyle();
    }
    public void setCloseButtonStyle(Ads.CloseButtonStyle value) {
        Ads.setCloseButtonStyle(value);
    }
    /**
     * Exposes the enum by its constant name. The setter needs an exact name such as "Red", and
     * valueOf throws IllegalArgumentException for any other string, including one that differs
     * only in case.
     */
    public String getCloseButtonStyleAsString() { return getCloseButtonStyle().name(); }
    public void setCloseButtonStyleAsString(String value) { setCloseButtonStyle(Ads.CloseButtonStyle.valueOf(value)); }

    public int getFullscreenBannerBackgroundColor() {
        return Ads.getFullscreenBannerBackgroundColor();
    }
    public void setFullscreenBannerBackgroundColor(int value) {
        Ads.setFullscreenBannerBackgroundColor(value);
    }

    /**
     * canClose is final so the posted Runnable can capture it; when called off the UI thread, the
     * Ads call runs after this method returns.
     */
    public void runTopBanner(final boolean canClose) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.runTopBanner(activity, canClose);
            }
        });
    }

    public void runBottomBanner(final boolean canClose) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.runBottomBanner(activity, canClose);
            }
        });
    }

    public void runSquareBanner(final int secondsAfterShow) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.runSquareBanner(activity, secondsAfterShow);
            }
        });
    }

    public void showSquareBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.showSquareBanner(activity);
            }
        });
    }

    public void showFullscreenBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.showFullscreenBanner(activity);
            }
        });
    }

    public void showFullscreenBannerOnAppStart() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.showFullscreenBannerOnAppStart(activity);
            }
        });
    }

    public void closeAllBanners() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Ads.closeAllBanners(activity);
            }
        });
    }
}
