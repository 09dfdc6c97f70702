/*
 * Wraps a native tagging library as a singleton. init hands the app's private files directory path
 * to native code, setMovieTag passes tags in, and getHotTag reads a result back through a
 * TransferData holder that native code fills.
 */
package tv.newtv.wesmart;

import android.content.Context;
import android.util.Log;

public class WeSmart {

    private static WeSmart mInstance = null;

    private String LOG_TAG = "wesmart";

    static {
        System.loadLibrary("wesmart");
    }

    private WeSmart() {

    }

    public static WeSmart getInstance() {
        synchronized (WeSmart.class) {
            if (mInstance == null) {
                mInstance = new WeSmart();
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public synchronized int init(Context context) {
        Log.d(LOG_TAG, "WeSmart VERSION_NAME: v2.0.0");
        // Only the files directory path reaches native code; the Context itself is not passed on.
        return initNative(context.getApplicationContext().getFilesDir().getPath());
    }

    /**
     * 录入电影标签
     */
    public void setMovieTag(String movieTag) {
        // The native status code is discarded.
        setMovieTagNative(movieTag);
    }

    /**
     * 获取热度词
     */
    public String getHotTag() {
        // The native call writes its answer into t; if it sets nothing, null is returned.
        TransferData t = new TransferData();
        getHotTagNative(t);
        if (t.getResult() == null) {
            return null;
        }
        return t.getResult();
    }

    public native void setDebugLevel(int level);

    private synchronized native int initNative(String str);

    private native int setMovieTagNative(String tags);

    private native int getHotTagNative(TransferData t);
}
