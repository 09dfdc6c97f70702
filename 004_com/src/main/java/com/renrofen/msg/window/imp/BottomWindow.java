/*
 * A bottom-of-screen message window built on MsgWindow. setData must come first: it stores the
 * bean and seeds the base close timer with body.countDownTime. getContentView then reads the same
 * bean to fill the bottom_window section of msg_window with a background image, a CountDownView
 * and an endlessly rotating circle. countDownTime does nothing here, so the timeout reaches the
 * listener only through the CountDownView finish action.
 */
package com.renrofen.msg.window.imp;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrofen.CountDownView;
import com.renrofen.base.utils.ImageUtils;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.BaseWindow;
import com.renrofen.msg.window.OnWindowStatusListener;
import com.renrofen.n;
import com.renrofen.push.R;
import com.renrofen.base.log.Log;

public class BottomWindow extends MsgWindow {

    private static final String TAG = "BottomWindow";

    private Context mContext;
    private LayoutInflater mInflater;
    private CountDownView countdown_tv;

    private MsgBean mMsgBean;

    public BottomWindow(Context mContext, OnWindowStatusListener listener) {
        super(mContext, listener);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewGroup getContentView(ViewGroup contentView) {

        // A null container means the window-manager path of MsgWindow.show(); a given container is
        // searched as is, so it must already hold the msg_window views.
        if (contentView == null) {
            //加载xml布局文件
            contentView = (ViewGroup) mInflater.inflate(mContext.getResources().getLayout(R.layout.msg_window), null, false);
        }

        ViewGroup bottom_window = (ViewGroup) contentView.findViewById(R.id.bottom_window);
        // The same layout holds the sections used by the other windows, so only this one is made
        // visible.
        bottom_window.setVisibility(View.VISIBLE);


        ImageView bottom_img = (ImageView) contentView.findViewById(R.id.bottom_img);
        String backgroundUrl = mMsgBean.body.backgroundUrl;
        Log.d(TAG, backgroundUrl);
        // Skipped for null or empty URLs; an exception while starting the load is only logged.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            try {
                ImageUtils imageUtils = new ImageUtils(mContext);
                imageUtils.display(bottom_img, backgroundUrl);
            } catch (Exception e) {
                Log.e(TAG, e);
            }

        }

        /*倒计时*/
        countdown_tv = (CountDownView) contentView.findViewById(R.id.bottom_countdown_tv);
        // Seconds to milliseconds: a countDownTime of 10 gives 10000 ms. The update interval is
        // the integer 1000 / 3, that is 333 ms.
        countdown_tv.setTotalTime(mMsgBean.body.countDownTime * 1000);
        countdown_tv.setProgressColor(Color.TRANSPARENT);
        countdown_tv.setUpdateTime(1000 / 3);
        countdown_tv.j();
        // An empty style keeps the layout's text colour; otherwise Color.parseColor needs a form
        // such as "#RRGGBB" and throws on text it cannot parse.
        if (!mMsgBean.body.countDownTimeStyle.isEmpty()) {
            countdown_tv.setTextColor(Color.parseColor(mMsgBean.body.countDownTimeStyle));
        }
        // When the base tick reaches zero it closes the window without calling the listener, so
        // this action is what reports the timeout.
        countdown_tv.setOnFinishAction(new n() {
            @Override
            public void onAction() {
                listener.onCancel("TimeOut");
            }
        });


        //圆圈缓慢旋转
        ImageView bottom_circle = (ImageView) contentView.findViewById(R.id.bottom_circle);
        // One full turn per second, restarted from 0 endlessly.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottom_circle, "rotation", 0, 360).setDuration(1000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        // Cancelling on detach stops the endless animation once the window is removed, and
        // reattaching starts it again.
        bottom_circle.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!objectAnimator.isStarted()) {
                    objectAnimator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                objectAnimator.cancel();
            }
        });


        // The section is returned rather than the inflated root; MsgWindow.show() adds this view's
        // parent to the window manager.
        return bottom_window;
    }


    @Override
    public void countDownTime(int showTime) {

    }

    @Override
    public BaseWindow setData(Object msg) {

        mMsgBean = (MsgBean) msg;
        // Seeds the base per-second timer; with the default -1 the first tick closes the window at
        // once.
        setShowTime(mMsgBean.body.countDownTime);

        return this;
    }

    @Override
    public int getShowTime() {
        // The base timer reads its own field, not this method, so this fixed 15 does not change
        // how long the window stays.
        return 15;
    }
}
