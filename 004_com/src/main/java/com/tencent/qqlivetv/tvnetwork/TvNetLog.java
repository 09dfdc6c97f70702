/*
 * Routes log calls to a single LogListener that is installed by init, so nothing is written until
 * a listener is set. Each method returns 0 whether or not a listener exists. The one exception is
 * d, which is gated by the static DEBUG flag and returns NOT_SUPPORT while that flag is false.
 */
package com.tencent.qqlivetv.tvnetwork;

import android.util.Log;

import com.tencent.qqlivetv.tvnetwork.log.LogListener;

public class TvNetLog {
    /**
     * Not final, so any caller can change the tag that is shared by users of this class.
     */
    public static String TAG = "NetWork";
    public static final int NOT_SUPPORT = -1;
    private static LogListener mListener;
    public static boolean DEBUG = false;
    
    public static void init(LogListener listener, boolean debug) {
        DEBUG = debug;
        mListener = listener;
    }
    
    public static int v(String tag, String msg) {
        if(mListener != null) {
            mListener.v(tag, msg);
        }
        return 0;
    }
    
    public static int d(String tag, String msg) {
        // Returns before the listener is checked, so debug messages are dropped even when a
        // listener is installed.
        if(!DEBUG) {
            return NOT_SUPPORT;
        }
        
        if(mListener != null) {
            mListener.d(tag, msg);
        }
        return 0;
    }
    
    public static int i(String tag, String msg) {
        if(mListener != null) {
            mListener.i(tag, msg);
        }
        return 0;
    }
    
    public static int w(String tag, String msg) {
        if(mListener != null) {
            mListener.w(tag, msg);
        }
        return 0;
    }
    
    public static int e(String tag, String msg) {
        if(mListener != null) {
            mListener.e(tag, msg);
        }
        return 0;
    }
    
    /**
     * Joins the message and the stack trace with a newline and sends them through the two-argument
     * e, so only one listener call is made.
     */
    public static int e(String tag, String msg, Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        builder.append(msg);
        builder.append('\n');
        builder.append(Log.getStackTraceString(throwable));
        return e(tag, builder.toString());
    }

    public static LogListener getListener() {
        return mListener;
    }

}
