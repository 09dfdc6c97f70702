package tv.pelbevex.icntvplayersdk.playerutils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the player SDK.
 */
public class NewTVSDKUtils {

    /**
     * Splits an extend string such as "apiversion=2.0&pos=1" into its key/value pairs. Pairs
     * without "=" are skipped; null or empty input gives an empty map.
     */
    public static Map<String, String> getExtendMap(String extend) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(extend)) {
            return map;
        }
        for (String pair : extend.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }
}
