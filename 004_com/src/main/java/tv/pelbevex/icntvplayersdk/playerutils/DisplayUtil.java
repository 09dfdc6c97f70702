package tv.pelbevex.icntvplayersdk.playerutils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Map;

/**
 * Screen size and the mapping of ad positions and sizes given on a 1920x1080 frame to the screen.
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int p1080AdapterX(Context context, int x) {
        return (int) (1.0f * x * getScreenWidth(context) / 1920 + 0.5f);
    }

    public static int p1080AdapterY(Context context, int y) {
        return (int) (1.0f * y * getScreenHeight(context) / 1080 + 0.5f);
    }

    public static int p1080AdapterWidth(Context context, int width) {
        return p1080AdapterX(context, width);
    }

    public static int p1080AdapterHeigth(Context context, int height) {
        return p1080AdapterY(context, height);
    }

    /**
     * Same as NewTVSDKUtils.getExtendMap.
     */
    public static Map<String, String> getExtendMap(String extend) {
        return NewTVSDKUtils.getExtendMap(extend);
    }
}
