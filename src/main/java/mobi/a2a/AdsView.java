/*
 * Full-size relative layout that owns the banners for one activity, keeping Banner records
 * alongside their AdserveView children. createBanner adds a record at once but builds its view
 * only when the layout has a width; otherwise onSizeChanged or onShow builds it later. Delayed
 * requests go through a Handler, and after-show requests wait in onShowHandlers until the window
 * turns visible, when they are posted with their delay. Hiding the window makes onClose drop all
 * pending Handler callbacks and queued after-show requests. The lists are unsynchronized and the
 * work touches views, so calls are expected on the UI thread.
 */
package mobi.a2a;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.a2a.madserve.AdserveView;
import mobi.a2a.madserve.BannerListener;
import mobi.a2a.madserve.Mode;
import mobi.a2a.madserve.RequestException;

class AdsView extends RelativeLayout {
    public AdsView(Context owner) {
        super(owner);

        this.owner = owner;
    }

    /**
     * Context used to construct each AdserveView.
     */
    protected Context owner;
    /**
     * Active banner records; an entry stays here while its view is null or hidden and leaves only
     * through closeBanner.
     */
    protected final List<Banner> banners = new ArrayList<>();

    /**
     * Created on the constructing thread's looper; onClose cancels everything posted to it.
     */
    protected final Handler handler = new Handler();
    /**
     * Run once at the next onShow, then cleared.
     */
    protected final List<Runnable> onShowHandlers = new ArrayList<>();

    protected int getScreenBannerWidth() { return getWidth(); }
    /**
     * Screen banners span the full width at a 6:1 ratio, e.g. a layout 1080 px wide gives 1080 x
     * 180.
     */
    protected int getScreenBannerHeight() { return getScreenBannerWidth() / 6; }

    /**
     * The square side is 66% of the width, truncated, e.g. 1080 gives 712 x 712.
     */
    protected int getSquareBannerWidth() { return (int)(getWidth() * 0.66); }
    protected int getSquareBannerHeight() { return getSquareBannerWidth(); }



    /**
     * Banners requested while the width was 0 get their view built 100 ms after a size change. The
     * posted check skips a banner that got a view in the meantime or was closed, so no duplicate
     * view is added.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        for (final Banner banner : banners) {
            if (banner.view == null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (banner.view == null && banners.contains(banner))
                            banner.view = createBannerView(banner);
                    }
                }, 100);
            }
        }
    }

    /**
     * Fullscreen kinds fill the layout and ignore width and height. Square is centered at the
     * given size, and screen banners are pinned to the top or bottom and centered horizontally.
     */
    protected LayoutParams createLayoutParams(Banner banner, int width, int height) {
        LayoutParams layoutParams = null;
        switch(banner.type) {
            case Fullscreen:
            case FullscreenOnBack:
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.alignWithParent = true;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case Square:
                layoutParams = new LayoutParams(width, height);
                layoutParams.alignWithParent = true;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case TopScreen:
            case BottomScreen:
                layoutParams = new LayoutParams(width, height);
                layoutParams.alignWithParent = true;
                layoutParams.addRule(banner.type == BannerType.TopScreen ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
        }
        return layoutParams;
    }

    protected void updateViewLayoutParams(Banner banner) {
        // Reapplies layout with the size the AdserveView reports after loading, so the slot
        // matches the real ad instead of the requested size.
        LayoutParams params = createLayoutParams(banner, banner.view.getRealBannerWidth(), banner.view.getRealBannerHeight());
        banner.view.setLayoutParams(params);
    }

    protected AdserveView createBannerView(final Banner banner) {
        AdserveView view = new AdserveView(owner, banner.type, banner.publisherId, banner.server,
                Mode.LIVE, true, banner.closeButtonStyle, banner.bannerBackgroundColor);

        // Closing a top or bottom banner only hides it and keeps its record, so showHidedBanners
        // restores it at the next onShow; other kinds are removed for good.
        view.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner.type == BannerType.TopScreen || banner.type == BannerType.BottomScreen)
                    hideBanner(banner);
                else
                    closeBanner(banner);
            }
        });

        switch (banner.type) {
            case Fullscreen:
            case FullscreenOnBack:
                view.setBannerSize(getWidth(), getHeight());
                addView(view, createLayoutParams(banner, getWidth(), getHeight()));
                break;
            case Square:
                final int width = getSquareBannerWidth();
                final int height = getSquareBannerHeight();
                view.setBannerSize(width, height);
                addView(view, createLayoutParams(banner, width, height));
                break;
            case TopScreen:
            case BottomScreen:
                view.setBannerSize(getScreenBannerWidth(), getScreenBannerHeight());
                // Index 0 makes screen banners draw first, so fullscreen and square banners added
                // later cover them.
                addView(view, 0, createLayoutParams(banner, getScreenBannerWidth(), getScreenBannerHeight()));
                break;
        }

        view.setBannerListener(new BannerListener() {
            @Override
            public void bannerLoadSucceeded() {
                // we must resize view
                updateViewLayoutParams(banner);
            }

            @Override
            public void noAdFound() {

            }

            @Override
            public void bannerLoadFailed(RequestException e) {

            }

            @Override
            public void adClicked() {

            }
        });

        return view;
    }

    /**
     * Removes the record first, then pauses and detaches the view if one was built. A record
     * without a view is simply dropped, which also stops its pending build because that build
     * checks list membership.
     */
    protected void closeBanner(Banner banner) {
        banners.remove(banner);
        if (banner.view != null) {
            banner.view.pause();
            removeView(banner.view);
        }
    }

    protected void hideBanner(Banner banner) {
        if (banner.view != null)
            banner.view.setVisibility(View.GONE);
    }

    /**
     * Fullscreen and Square are refused while any fullscreen, back-press or square banner exists.
     * FullscreenOnBack and screen banners are always allowed, so a top banner can sit under a
     * fullscreen one.
     */
    public boolean canCreateBanner(BannerType type) {
        return (type != BannerType.Fullscreen && type != BannerType.Square) || !isFullscreenOrSquareBannerVisible();
    }

    public void createBanner(BannerType type, Ads.CloseButtonStyle closeButtonStyle, int bannerBackgroundColor, String server, String publisherId) {
        if (canCreateBanner(type)) {
            Banner banner = new Banner();
            banner.server = server;
            banner.publisherId = publisherId;
            banner.type = type;
            banner.closeButtonStyle = closeButtonStyle;
            banner.bannerBackgroundColor = bannerBackgroundColor;

            // banner view can be created only after size of view is known
            if (getWidth() == 0) {
                banner.view = null;
            }
            else {
                banner.view = createBannerView(banner);
            }

            // Added even without a view, so a later size or visibility event can build it.
            banners.add(banner);
        }
    }

    /**
     * millis goes straight to postDelayed; the request is lost if onClose runs before it fires.
     */
    public void createBannerDelayed(final BannerType type, final Ads.CloseButtonStyle closeButtonStyle, final int bannerBackgroundColor, final String server, final String publisherId, final int millis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                createBanner(type, closeButtonStyle, bannerBackgroundColor, server, publisherId);
            }
        }, millis);
    }

    /**
     * Only queues the request: nothing is posted until onShow, so the delay counts from window
     * visibility.
     */
    public void createBannerAfterShow(final BannerType type, final Ads.CloseButtonStyle closeButtonStyle, final int bannerBackgroundColor, final String server, final String publisherId, final int millis) {
        onShowHandlers.add(new Runnable() {
            @Override
            public void run() {
                createBannerDelayed(type, closeButtonStyle, bannerBackgroundColor, server, publisherId, millis);
            }
        });
    }

    public boolean isFullscreenOnBackBannerVisible() {
        for (Banner banner : banners)
            if (banner.type == BannerType.FullscreenOnBack)
                return true;
        return false;
    }

    /**
     * Banners are collected first and closed afterwards, because closeBanner removes from banners
     * and changing an ArrayList while iterating it throws ConcurrentModificationException.
     */
    public void closeAllFullscreenOrSquareBanners() {
        List<Banner> forClose = new ArrayList<>();
        for (Banner banner : banners)
            if (banner.type == BannerType.Fullscreen ||
                    banner.type == BannerType.FullscreenOnBack ||
                    banner.type == BannerType.Square)
                forClose.add(banner);

        for (Banner banner : forClose)
            closeBanner(banner);
    }

    public boolean isFullscreenOrSquareBannerVisible() {
        for (Banner banner : banners)
            if (banner.type == BannerType.Fullscreen ||
                banner.type == BannerType.FullscreenOnBack ||
                banner.type == BannerType.Square)
                return true;
        return false;
    }

    public void closeAllBanners() {
        // Iterates over a copy for the same reason: closeBanner changes banners.
        List<Banner> forClose = new ArrayList<>(banners);
        for (Banner banner : forClose)
            closeBanner(banner);
    }

    /**
     * Any visibility other than VISIBLE, meaning INVISIBLE or GONE, counts as a close.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE)
            onShow();
        else
            onClose();
    }

    /**
     * The queued runnables only post delayed builds and never touch this list, so it can be
     * cleared right after; clearing stops them repeating at the next show.
     */
    protected void onShow() {
        for (Runnable r : onShowHandlers)
            r.run();
        onShowHandlers.clear();
        // Builds that onClose cancelled run now.
        for (Banner banner : banners)
            if (banner.view == null && getWidth() != 0)
                banner.view = createBannerView(banner);

        showHidedBanners();
    }

    /**
     * Restores screen banners hidden by their close button; only views set to GONE are touched.
     */
    protected void showHidedBanners() {
        for (Banner banner : banners)
            if (banner.view != null)
                if (banner.view.getVisibility() == View.GONE)
                    banner.view.setVisibility(View.VISIBLE);
    }

    /**
     * Pending createBannerDelayed requests are lost here, while view builds for records already in
     * banners are redone in onShow.
     */
    protected void onClose() {
        handler.removeCallbacksAndMessages(null);
        onShowHandlers.clear();
    }
}
