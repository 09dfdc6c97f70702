/*
 * Declares a static dismissAd hook whose body is empty, so the listener is never called.
 */
package tv.newtv.cboxtv.views;

public final class BullyingAdHelper {

    public static void dismissAd(final BullyingScreenAdPopupWindow.AdResultListener listener) {
    }
}
