// Stand-in for an ad service's banner sizes (an ad service, not rebuilt).
package unnamed;

public enum BannerSize {
    STANDARD, SPLASH_BANNER, SHARE_BANNER
}
