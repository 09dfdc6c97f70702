/*
 * Hands out one shared LogPlugin through getInstance, which creates it on the first call and
 * checks for null a second time inside a lock on the class object before constructing it.
 */
package tv.pelbevex.icntvplayersdk.plugin;

import com.renrofen.plugin.publib.UpLogRemote;

public class LogPlugin {

    private static final boolean usePlugin = false;

    private static final String TAG = "LogPlugin";

    private static final String PLUGIN_PUBLIB = "publib";

    private static final String BINDER_LOG_REMOTE = "logRemote";

    private static LogPlugin mInstance = null;

    private UpLogRemote logRemote;

    private LogPlugin() {

    }

    public static LogPlugin getInstance() {
        if (mInstance == null) {
            synchronized (LogPlugin.class) {
                if (mInstance == null) {
                    mInstance = new LogPlugin();
                }
            }
        }
        return mInstance;
    }

    public void logUpload(int type, String str) {

    }
}
