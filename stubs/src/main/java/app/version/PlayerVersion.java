/* Stand-in for a missing part of the Tencent TVK player SDK (not served by any registry): the player's version and platform, as the SDK manager reports them ("V0.0.0.0", the code's mark for no version, when it reports none), and the comparison of two versions. */
package app.version;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

public class PlayerVersion {
    private static final String NO_VERSION = "V0.0.0.0";

    public static String getVersion() {
        String version = TVKSDKMgr.getSdkVersion();
        return TextUtils.isEmpty(version) ? NO_VERSION : version;
    }

    public static String getPlayerVersion() {
        return getVersion();
    }

    public static String getPlatform() {
        return TVKSDKMgr.getPlatform();
    }

    /**
     * Compares dotted versions part by part (a leading "V" is ignored): negative, 0 or positive as
     * a is older, the same or newer than b. An unparsable part throws NumberFormatException.
     */
    public static int compareVersion(String a, String b) {
        String[] left = a.replaceFirst("^[Vv]", "").split("\\.");
        String[] right = b.replaceFirst("^[Vv]", "").split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }
}
