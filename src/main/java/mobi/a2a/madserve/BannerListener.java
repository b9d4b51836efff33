package mobi.a2a.madserve;

/**
 * Told on the UI thread how a banner's ad request ended, and when its ad is clicked.
 */
public interface BannerListener {
	/**
	 * Called after the ad view is added and the real size updated.
	 */
	void bannerLoadSucceeded();

	void noAdFound();

	void bannerLoadFailed(RequestException e);

	void adClicked();
}
