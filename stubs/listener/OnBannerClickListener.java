/*
 * Stand-in for youth banner 1.x's click listener, as the app's build names it
 * (listener.OnBannerClickListener): banner 1.x is not served. Gets the page and its item.
 */
package listener;

public interface OnBannerClickListener {

    void onBannerClick(int position, Object data);
}
