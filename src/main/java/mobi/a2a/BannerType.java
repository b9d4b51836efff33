/*
 * Banner kinds; AdsView chooses size, position and close behavior per kind.
 */
package mobi.a2a;

public enum BannerType {
    Fullscreen,
    FullscreenOnBack,
    Square,
    TopScreen,
    BottomScreen
}
