/* Stand-in for the Huan player manager SDK's logger (dradelor.sdk.support.player.manager.log, missing from the repo, not served): logs through android.util.Log under the manager's tag. */
package dradelor.sdk.support.player.manager.log;

import android.util.Log;

public final class PLog {
    private static final String TAG = "PlayerManager";

    private PLog() {
    }

    /** Whether messages of this level are logged (android.util.Log's rule for the manager's tag). */
    public static boolean isLoggable(int level) {
        return Log.isLoggable(TAG, level);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
