/*
 * Finds the larger screen dimension in pixels and caches it. It then builds a default
 * DisplayConfig whose text sizes and margins are fixed and whose maximum width comes from that
 * dimension.
 */
package app.screen;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import app.util.Logger2;

public class ScreenUtils2 {
    private static int cachedMaxSize;

    public static int getMaxScreenSize(Context ctx) {
        // Zero means not yet computed; a failed lookup leaves it zero, so the next call tries
        // again.
        if (cachedMaxSize != 0) return cachedMaxSize;

        try {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            int width, height;
            // API 30 and later read the current window bounds; older versions read the default
            // display's metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics metrics = wm.getCurrentWindowMetrics();
                width = metrics.getBounds().width();
                height = metrics.getBounds().height();
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                width = dm.widthPixels;
                height = dm.heightPixels;
            }

            // Orientation does not matter: 1080 by 1920 and 1920 by 1080 both give 1920.
            int max = Math.max(height, width);
            cachedMaxSize = max;
        } catch (Throwable t) {
            Logger2.printException("TVKPlayer", t);
        }

        return cachedMaxSize;
    }

    public static DisplayConfig createDefaultConfig() {
        DisplayConfig c = new DisplayConfig();
        int maxSize = c.screenSize = getMaxScreenSize(TVKCommParams.getApplicationContext());

        c.textSize = 24;
        c.minTextSize = 16;
        c.maxTextSize = 36;
        c.lineSpacing = 12;
        c.bottomMargin = 60;
        c.widthPercent = 100;
        c.heightPercent = 100;

        // A failed lookup falls back to 1920, giving maxWidth 1920 - 200 = 1720.
        if (maxSize <= 0) {
            c.screenSize = 1920; // 默认
        }

        c.maxWidth = c.screenSize - 200;
        c.horizontalPadding = 30;
        c.topMargin = 60;
        c.sideMargin = 60;

        return c;
    }
}
