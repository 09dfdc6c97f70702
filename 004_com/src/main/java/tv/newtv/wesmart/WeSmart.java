/*
 * Wraps the native "wesmart" library behind a lazily created singleton. init passes the app's
 * files directory path to the native setup, setMovieTag forwards a tag to native code, and
 * getHotTag reads its result from a holder that native code fills.
 */
package tv.newtv.wesmart;

import android.content.Context;
import android.util.Log;

public class WeSmart {
    private static WeSmart instance = null;
    private String logTag = "wesmart";

    static {
        // Runs once when the class initializes, so the library is loaded before any native method
        // is called.
        System.loadLibrary("wesmart");
    }

    private WeSmart() {
    }

    public static WeSmart getInstance() {
        synchronized (WeSmart.class) {
            // The check runs under the class lock, so concurrent first callers still create only
            // one instance.
            if (instance == null) {
                instance = new WeSmart();
            }
        }
        return instance;
    }

    public synchronized int init(Context context) {
        Log.d(logTag, "WeSmart VERSION_NAME: v2.0.0");
        // The application context gives the same app-wide files directory whichever context is
        // passed.
        String path = context.getApplicationContext().getFilesDir().getPath();
        return initNative(path);
    }

    public void setMovieTag(String tag) {
        setMovieTagNative(tag);
    }

    public String getHotTag() {
        // The native side fills the holder with the current hot tag.
        HotTagHolder holder = new HotTagHolder();
        getHotTagNative(holder);
        if (holder.getTag() != null) {
            return holder.getTag();
        }
        return null;
    }

    private synchronized native int initNative(String path);
    public native void setDebugLevel(int level);
    private native int setMovieTagNative(String tag);
    private native int getHotTagNative(HotTagHolder holder);
}
