/*
 * Scales sizes from a fixed design canvas to the real screen by one uniform ratio. init derives
 * that ratio from the screen size and the design width and height, and stores it in static state
 * that every convertIn overload reads. Before init, or after init with a nonpositive design size,
 * the ratio is 1.0 and conversions return their input. The layout-param and padding helpers
 * rewrite objects in place, so each object should be converted only once.
 */
package com.melsanix.common.player.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

public class LPUtils {

    public static int sScreenWidth;
    public static int sScreenHeight;
    /**
     * Uniform design-to-screen scale; 1.0 means no scaling.
     */
    public static double sRatio = 1.0;

    /**
     * Mutates and returns the same object; null in gives null out.
     */
    public static ViewGroup.LayoutParams convertIn(ViewGroup.LayoutParams lp) {
        if (null == lp) return null;
        convertInLayoutParams(lp);
        return lp;
    }

    private static void convertInLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof AbsoluteLayout.LayoutParams) {
            AbsoluteLayout.LayoutParams absLp = (AbsoluteLayout.LayoutParams) lp;
            // AbsoluteLayout params carry x and y rather than margins, so they need their own
            // branch.
            absLp.x = LPUtils.convertIn(absLp.x);
            absLp.y = LPUtils.convertIn(absLp.y);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            marginLp.leftMargin = LPUtils.convertIn(marginLp.leftMargin);
            marginLp.topMargin = LPUtils.convertIn(marginLp.topMargin);
            marginLp.rightMargin = LPUtils.convertIn(marginLp.rightMargin);
            marginLp.bottomMargin = LPUtils.convertIn(marginLp.bottomMargin);
        }
        lp.width = LPUtils.convertInWidthHeight(lp.width);
        lp.height = LPUtils.convertInWidthHeight(lp.height);
    }

    public static void convertInPadding(View view) {
        if (null == view) return;
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        view.setPadding(LPUtils.convertIn(paddingLeft), LPUtils.convertIn(paddingTop), LPUtils.convertIn(paddingRight), LPUtils.convertIn(paddingBottom));
    }

    private static int convertInWidthHeight(int valueInDesignPix) {
        // Negative values are the MATCH_PARENT and WRAP_CONTENT flags, not sizes, so they are left
        // as they are.
        if (valueInDesignPix < 0) {
            return valueInDesignPix;
        }
        return LPUtils.convertIn(valueInDesignPix);
    }

    public static void init(Context context, double stdScreenWidth, double stdScreenHeight) {
        // check params
        if (stdScreenWidth <= 0 || stdScreenHeight <= 0) {
            // A nonpositive design size disables scaling and leaves the stored screen size
            // untouched.
            sRatio = 1.0;
            return;
        }

        if (null == context) {
            throw new IllegalArgumentException("the context is null, can not init LPUtils");
        }

        int width, height;
        // calc
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
            // getRealSize gives the full display including system bars; older releases fall back
            // to the resource display metrics.
            Point point = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getRealSize(point);
            width = point.x;
            height = point.y;
        } else {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
        }

        double screenW = width;
        double screenH = height;

        // The cross-multiplied comparison picks the smaller of the two scales so the design fits
        // both ways. A 1080x2340 screen against a 720x1280 design gives 1382400 < 1684800, so the
        // ratio is 1080/720 = 1.5.
        if (screenW * stdScreenHeight < screenH * stdScreenWidth) {
            sRatio = screenW / stdScreenWidth;
        } else {
            sRatio = screenH / stdScreenHeight;
        }
        sScreenWidth = width;
        sScreenHeight = height;
    }

    public static int convertIn(int pix) {
        // Truncates toward zero. A nonzero input that would shrink to 0 keeps its original value:
        // 1 at ratio 0.4 gives 1, and 3 at 1.5 gives 4.
        int inPix = (int) (pix * sRatio);
        if (0 == inPix) {
            return pix;
        }
        return inPix;
    }

    /**
     * The float and double overloads neither truncate nor fall back when the result is zero.
     */
    public static float convertIn(float pix) {
        return (float) (pix * sRatio);
    }

    public static double convertIn(double dpi) {
        return dpi * sRatio;
    }
}
