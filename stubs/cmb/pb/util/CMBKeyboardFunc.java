/*
 * Stand-in for the CMB SDK's secure keyboard bridge for web pages (not served). A page asks for the
 * keyboard through URLs starting with http://cmbls/; there is no secure keyboard here, so such a
 * URL is taken (true, the page is not loaded) and nothing is shown. Other URLs are not its own.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    private static final String KEYBOARD_PREFIX = "http://cmbls/";

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView view, String url) {
        return url != null && url.toLowerCase().startsWith(KEYBOARD_PREFIX);
    }
}
