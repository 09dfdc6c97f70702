package tv.newtv.cboxtv.focus;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Focus checks of the home lists: whether a found view can take the focus now, and whether a view
 * (or the focused child of a list) is on screen.
 */
public final class FocusHelper {

    private FocusHelper() {
    }

    /** The view is shown (it and all its parents visible) and focusable. */
    public static boolean canFocus(View view) {
        return view != null && view.isShown() && view.isFocusable();
    }

    /** Some part of the view is on screen. */
    public static boolean isVisible(View view) {
        return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
    }

    /** The whole view is on screen. */
    public static boolean isShowComplete(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return view.getLocalVisibleRect(rect)
                && rect.width() == view.getWidth() && rect.height() == view.getHeight();
    }

    /** The view holding the focus inside the group is on screen (false when none holds it). */
    public static boolean isFocusVisible(ViewGroup group) {
        if (group == null) {
            return false;
        }
        View focused = group.findFocus();
        return focused != null && isVisible(focused);
    }
}
