/*
 * Stand-in for youth banner 1.x's page animations (com.youth.banner.Transformer), as the app's
 * build names them (banner.BannerIndicator): banner 1.x is not served. Only the default slide.
 */
package banner;

public enum BannerIndicator {
    DEFAULT
}
