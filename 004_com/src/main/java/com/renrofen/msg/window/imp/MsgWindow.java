/*
 * Base for message windows that appear either as their own window-manager window (show()) or
 * inside a given view tree (show(ViewGroup)). Subclasses supply the views through getContentView
 * and, via setData, the number of seconds to stay. display() then reports onShow, starts a
 * per-second tick on a main-looper Handler and takes focus so the key listener receives keys. All
 * closing runs through that Handler. The tick closes at zero after a last countDownTime call,
 * Enter or DPAD_CENTER opens, and any other released key cancels.
 */
package com.renrofen.msg.window.imp;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renrofen.msg.window.BaseWindow;
import com.renrofen.msg.window.OnWindowStatusListener;
import com.renrofen.base.log.Log;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class MsgWindow implements BaseWindow {
    private final static String TAG = "MsgWindow";

    private ViewGroup contentView;

    private WindowManager wm;

    private WindowManager.LayoutParams wmParams;

    private Context mContext;

    private int showTime = 0;
    private AtomicInteger atomicInteger;
    /**
     * Message codes for mHandler; WINDOW_HIDE doubles as the tick, which is why removeMessages(0)
     * clears a pending tick.
     */
    protected static final int WINDOW_HIDE = 0;
    protected static final int WINDOW_CLOSE = 1;
    protected static final int WINDOW_OPEN = 2;

    public MsgWindow(Context context, OnWindowStatusListener listener) {
        this.mContext = context;
        // A null listener keeps the no-op default declared below, which field initialisation sets
        // before this body runs.
        if (listener != null) {
            this.listener = listener;
        }
        atomicInteger = new AtomicInteger(showTime);
    }

    public abstract ViewGroup getContentView(ViewGroup parentView);

    public int  getAnimations(){
        return 0;
    }

    /**
     * 设置按键事件监听
     */
    public View.OnKeyListener getOnKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Every event, down and up, is forwarded before anything else.
                listener.sendKeyEvent(event);

                // Only key releases act; every event is consumed by returning true, so the view
                // does not pass any key on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            pageOption(WINDOW_OPEN);
                            break;
                        // Any other key, Back included, closes the window and reports
                        // onCancel("Key").
                        default:
                            Log.d(TAG, "------------KEYCODE_BACK----------------");
                            pageOption(WINDOW_CLOSE);
                            return true;
                    }
                }
                return true;
            }
        };
    }

    /**
     * The listener is told first, then the first tick is queued, then focus is requested so
     * getOnKeyListener gets keys.
     */
    protected void display() {
        listener.onShow();
        pageOption(WINDOW_HIDE);
        contentView.requestFocus();
    }

    public abstract void countDownTime(int showTime);

    /**
     * 关闭页面
     */
    @Override
    public void close() {
        // Drops every pending tick and open/close message, so no late tick runs after a close.
        mHandler.removeCallbacksAndMessages(null);
        if (null != contentView) {
            try {
                // wm is set only by show(), so a window added to the window manager is removed
                // with its root, while one shown inside a given parent is only hidden.
                if (wm != null)
                    wm.removeViewImmediate((ViewGroup) contentView.getParent());
                else
                    contentView.setVisibility(View.GONE);
            } finally {
                Log.d(TAG, "listener = " + listener);
            }
        }

    }

    /**
     * Clears the tick before closing, then reports the cancel with reason "Key".
     */
    public void closeWindow() {
        mHandler.removeMessages(0);
        close();
        listener.onCancel("Key");
    }

    protected ViewGroup initWindow(ViewGroup parentView) {
        // The key listener is attached to the returned view, which display() then focuses.
        ViewGroup contentView = getContentView(parentView);
        contentView.setOnKeyListener(getOnKeyListener());
        return contentView;
    }

    /**
     * @return 获取页面元素
     */
    @Override
    public ViewGroup getView() {
        return this.contentView;
    }

    /**
     * @param parentView 在指定的根view上加载该view
     */
    @Override
    public void show(ViewGroup parentView) {
        Log.d(TAG, "show:" + parentView);
        // A null parent does nothing. Because wm stays unset here, close() later hides the view
        // rather than removing it.
        if (null != parentView) {
            parentView.bringToFront();
            contentView = initWindow(parentView);
            display();
        }
    }

    /**
     * 显示window
     */
    @Override
    public void show() {
        Log.d(TAG, "show");
        //1、创建WindowManager窗口管理器
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        //2和3、设置并添加自定义view
        //设置view
        //addView
        contentView = initWindow(null);
        // The parent of the returned view is added, and close() removes that same parent, so
        // getContentView must return a view that has one.
        wm.addView((ViewGroup) contentView.getParent(), getWMParams());

        display();
    }

    @Override
    public ViewGroup.LayoutParams getWMParams() {
        // Built anew on each call; windowAnimations is set only when a subclass returns a non-zero
        // style.
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.TRANSPARENT;
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        if (getAnimations() != 0)
            wmParams.windowAnimations = getAnimations();
        return wmParams;
    }

    protected void pageOption(int options) {
        mHandler.sendEmptyMessage(options);
    }

    //显示window关闭时间
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Trace for showTime 3: the ticks at 3, 2 and 1 each call countDownTime, decrement
                // and requeue after 1 s. The tick at 0 calls countDownTime(0) and closes, about 3
                // s in all. A start of 0 or below closes on the first tick.
                case WINDOW_HIDE:
                    // Removing any queued tick first keeps a single tick chain running, even if
                    // display() runs again.
                    mHandler.removeMessages(0);
                    Log.d(TAG, "=========showTime--->" + showTime);
                    countDownTime(showTime);
                    if (showTime <= 0)
                        close();
                    else {
                        showTime--;
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }

                    break;
                case WINDOW_CLOSE:
                    closeWindow();
                    break;
                // Closes, stops the tick, then reports onOpen("Key").
                case WINDOW_OPEN:
                    close();
                    mHandler.removeMessages(0);
                    listener.onOpen("Key");
                    break;
            }
        }
    };

    /**
     * No-op default, so calls on listener need no null check; it is replaced only by a non-null
     * argument.
     */
    protected OnWindowStatusListener listener = new OnWindowStatusListener() {
        @Override
        public void onCancel(String reason) {

        }

        @Override
        public void onOpen(String reason) {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void sendKeyEvent(KeyEvent keyEvent) {

        }

    };

    @Override
    public void setOnWindowStatusListener(OnWindowStatusListener listener) {
        if (listener != null)
            this.listener = listener;
    }

    /**
     * Must be set before show, since display() starts the tick from this value.
     */
    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getShowTime() {
        return this.showTime;
    }
}
