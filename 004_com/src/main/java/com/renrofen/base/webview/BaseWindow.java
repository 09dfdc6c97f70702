/*
 * Abstract base for windows shown through the WindowManager. The constructors keep the application
 * context rather than the one passed in, and derive the window manager and layout inflater from
 * it. Subclasses implement showWindow with the given resources and report status through the
 * listener set here.
 */
package com.renrofen.base.webview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.renrofen.msg.window.OnWindowStatusListener;

public abstract class BaseWindow {

    protected Context mContext;
    protected WindowManager mWindowManager;
    protected OnWindowStatusListener mOnDismissListener;

    protected LayoutInflater mLayoutInflater;

    protected Resources mRes;

    public abstract boolean showWindow(Resources res);

    public void setOnDismissListener(OnWindowStatusListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    public BaseWindow(Context c) {
        this.mContext = c.getApplicationContext();
        this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * mRes stays null when the one-argument constructor is used.
     */
    public BaseWindow(Context c, Resources res) {
        this(c);
        this.mRes = res;
    }

    public BaseWindow(Context c, Resources res, String path) {
        this(c, res);
    }

}
