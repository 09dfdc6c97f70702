/*
 * Switches a view between its original size and full-screen size by editing layout params in
 * place. The constructor records the view's original size, the screen size and the view's position
 * on screen. Entering full screen grows the view to the screen size and grows each ancestor by the
 * same width and height difference, up to the activity content frame. That frame's margins are
 * shifted by the recorded position, so the view lands at the top-left corner. Exiting applies the
 * opposite difference and zeroes those margins.
 */
package com.renrofen.plugin.player;

import android.view.View;
import android.view.ViewGroup;

import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.ScreenUtils2;

import java.util.Arrays;

public class ScreenHelper {
    private View view;
    private int originalWidth;
    private int originalHeight;
    private int screenWidth;
    private int screenHeight;
    private int[] location;
    private boolean isFullScreen = false;

    public ScreenHelper(View view, int w, int h) {
        this.view = view;
        this.originalWidth = w;
        this.originalHeight = h;
        this.screenWidth = ScreenUtils2.getScreenWidth();
        this.screenHeight = ScreenUtils2.getScreenHeight();
        location = new int[2];
        // Read only once, so later moves of the view are not reflected in the margins applied on
        // full screen.
        view.getLocationOnScreen(location);
    }

    /**
     * 逐级调整父布局尺寸，直到 android.R.id.content
     */
    private void resizeParent(View view, int cw, int ch, int[] location, boolean reset) {
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams p = parent.getLayoutParams();
        p.width = parent.getMeasuredWidth() + cw;
        p.height = parent.getMeasuredHeight() + ch;
        TvLogHelper.debug("ScreenHelper", "setParent cw=" + cw +
                " ch=" + ch + " ow=" + (p.width - cw) + " oh=" + (p.height - ch) + " w=" + p.width + " h=" + p.height);
        if (parent.getId() == android.R.id.content) {
            if (p instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) p);
                TvLogHelper.debug("ScreenHelper", "left=" + marginLayoutParams.leftMargin + " top=" + marginLayoutParams.topMargin);
                TvLogHelper.debug("ScreenHelper", "reset  location to = " + Arrays.toString(location));
                // Negative margins pull the content frame up and left by the view's screen offset,
                // so the enlarged view starts at 0,0. Reset restores both margins to 0.
                marginLayoutParams.leftMargin = reset ? 0 : -location[0];
                marginLayoutParams.topMargin = reset ? 0 : -location[1];
            }
        } else {
            resizeParent(parent, cw, ch, location, reset);
        }
    }

    /**
     * After this, enterFullScreen and exitFullScreen must not be called, since both use the view
     * and location.
     */
    public void release() {
        view = null;
        location = null;
    }

    public void exitFullScreen() {
        isFullScreen = false;

        TvLogHelper.debug("ScreenHelper", "exitFullScreen");
        // Passes the negative of the enter difference, so ancestors shrink back by exactly what
        // they grew.
        resizeParent(view, originalWidth - screenWidth, originalHeight - screenHeight, location, true);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = originalWidth;
        params.height = originalHeight;
    }

    public void enterFullScreen() {
        isFullScreen = true;

        TvLogHelper.debug("ScreenHelper", "enterFullScreen");
        resizeParent(view, screenWidth - originalWidth, screenHeight - originalHeight, location, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
    }
}
