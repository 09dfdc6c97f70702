/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.core.codec.tmediacodec.util;

public class LogUtils {
    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
