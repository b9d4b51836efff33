package mobi.a2a.madserve;

/**
 * The mode a banner's view sends with each ad request.
 */
public enum Mode {
	/**
	 * Sent lower-cased as the mode parameter, for example mode=live.
	 */
	LIVE
}
