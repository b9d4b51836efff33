package mobi.a2a;

import mobi.a2a.madserve.AdserveView;

/**
 * Holds one banner's settings. Its view is built from these fields once the layout width is known.
 */
class Banner {
    public BannerType type;
    /**
     * Must be null-checked before use, as closeBanner and hideBanner do.
     */
    public AdserveView view; // can be null while view not calculated (width & height are not known)
    public String publisherId;
    public String server;
    public Ads.CloseButtonStyle closeButtonStyle;
    public int bannerBackgroundColor;
}
