/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdDeviceUtil;

import java.io.InputStream;

public class TadUtil {
    public static int dip2px(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Reads a drawable from the app assets; null when the asset is missing. */
    public static Drawable drawableFromAssets(String path, float scale) {
        if (AdDeviceUtil.CONTEXT == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = AdDeviceUtil.CONTEXT.getAssets().open(path);
            return Drawable.createFromStream(in, path);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
