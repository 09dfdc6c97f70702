/*
 * Fills a message popup window from a MsgBean. setData stores the bean and passes its countdown
 * length to setShowTime. getContentView inflates the msg_window layout when no view is supplied,
 * then fills either the rotate section or, if the bottom flag was set at construction, the bottom
 * section. setData must run before getContentView, because both content builders read msgBean
 * without a null check. countDownTime reports a "TimeOut" cancel to the listener when the count
 * reaches zero.
 */
package com.renrofen.msg.window.imp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.base.utils.ImageUtils;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.BaseWindow;
import com.renrofen.msg.window.OnWindowStatusListener;
import com.renrofen.push.R;
import com.renrofen.base.log.Log;
import com.renrofen.sdk.utils.SystemUtil;

public class RotateWindow_bak extends MsgWindow {
    private static final String TAG = "RotateWindow";

    MsgBean msgBean;
    /**
     * Chooses which section of msg_window is filled; it is fixed at construction.
     */
    private boolean mBottom = false;
    private Resources res;
    private Context mContext;
    private LayoutInflater inflater;

    public RotateWindow_bak(Context context, Resources resources, OnWindowStatusListener listener) {
        // Delegates with bottom set to false, so the rotate section is used.
        this(context, resources, listener, false);
    }

    public RotateWindow_bak(Context context, Resources resources, OnWindowStatusListener listener,boolean bottom) {
        super(context, listener);
        mContext = context;
        res = resources;
        inflater = LayoutInflater.from(mContext);
        mBottom = bottom;
    }

    @Override
    public BaseWindow setData(Object data) {
        // The cast throws ClassCastException if data is not a MsgBean.
        msgBean = (MsgBean) data;
        this.setShowTime(msgBean.body.countDownTime);
        return this;
    }


    @Override
    public ViewGroup getContentView(ViewGroup contentView) {
        if (mBottom) return getBottomView(contentView);
        if (contentView == null) {
            Log.d(TAG, "getContentView---2--");
            // Inflated with no parent and not attached, so the caller owns the returned tree.
            contentView = (ViewGroup) inflater.inflate(res.getLayout(R.layout.msg_window), null, false);
        }
        // The rotate container is found by its tag, not by id.
        final ViewGroup rotateView = (ViewGroup) contentView.findViewWithTag("rotate_msg_window");
        Log.d(TAG, "---1->" + rotateView);
        Log.d(TAG, "-2--->" + rotateView);

        // Children are taken by position: 0 is the background, 1 the corner icon, 2 the title and
        // 3 the content. Reordering the layout's children breaks these casts.
        final ViewGroup layout = (ViewGroup) rotateView.getChildAt(0);
        final ImageView rotate_msg_bg = (ImageView) layout.getChildAt(0);
        Log.d(TAG, "==id==>" + rotate_msg_bg.getId());
        String backgroundPath = msgBean.body.backgroundUrl;
        if (backgroundPath != null && !backgroundPath.isEmpty()) {
            try {
                Log.d(TAG, "backgroundUrl--->" + backgroundPath);
                // The image is reset to transparent before ImageUtils loads the URL. If loading
                // throws, the exception is logged and the view keeps the transparent image.
                rotate_msg_bg.setImageResource(android.R.color.transparent);
                ImageUtils imageUtils = new ImageUtils(mContext);
                imageUtils.display(rotate_msg_bg, backgroundPath);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }


        //角标
        final ImageView rotate_msg_icon = (ImageView) layout.getChildAt(1);
        rotate_msg_icon.setLayoutParams(rotate_msg_icon.getLayoutParams());
        String cornerPath = msgBean.sender.userLogo;
        if (cornerPath != null && !cornerPath.isEmpty()) {
            try {
                Log.d(TAG, "cornerUrl--->" + cornerPath);
                rotate_msg_icon.setImageResource(android.R.color.transparent);
                ImageUtils imageUtils = new ImageUtils(mContext);
                imageUtils.display(rotate_msg_icon, cornerPath);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }

        TextView titleTV = (TextView) layout.getChildAt(2);
        titleTV.setText(msgBean.body.title);
        // titleStyle is a colour string for Color.parseColor; for example "#FF0000" gives red. An
        // empty string keeps the layout's colour.
        if (!msgBean.body.titleStyle.isEmpty()) {
            int titleColor = Color.parseColor(msgBean.body.titleStyle);
            titleTV.setTextColor(titleColor);

        }
        final TextView msg_content = (TextView) layout.getChildAt(3);
        msg_content.setText(msgBean.body.content);

        rotateView.setVisibility(View.VISIBLE);

        if (!msgBean.body.contentStyle.isEmpty()) {
            int contentColor = Color.parseColor(msgBean.body.contentStyle);
            msg_content.setTextColor(contentColor);
        }

        // The listener removes itself on its first callback, so the sizes are logged only once,
        // after the first layout pass.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                SystemUtil.Log(TAG, "rotate_msg_bg size:" + rotate_msg_bg.getWidth() + "*" + rotate_msg_bg.getHeight());
                SystemUtil.Log(TAG, "rotate_msg_icon size:" + rotate_msg_icon.getWidth() + "*" + rotate_msg_icon.getHeight());
                SystemUtil.Log(TAG, "msg_content size:" + msg_content.getWidth() + "*" + msg_content.getHeight());
            }
        });


        // With an empty title, the content view is centred vertically and aligned to the start
        // edge of the title view.
        if (msgBean.body.title.isEmpty()) {

            // Copying the existing params keeps the view's size, and the new rules are added on
            // top.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(msg_content.getLayoutParams());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_START, R.id.msg_title_tv);
            msg_content.setLayoutParams(params);

        }

        // Returns the rotate container rather than the inflated root.
        return rotateView;
    }

    @Override
    public int getAnimations() {
        return R.style.rotate_window_style;
    }

    @Override
    public void countDownTime(int time) {
        if (time == 0) {
            listener.onCancel("TimeOut");
        }
    }

    @Override
    public int getShowTime() {
        // Returns a fixed 15, whatever countDownTime setData passed on.
        return 15;
    }

    /**
     * Unlike the rotate path, views here are found by id. The layout comes from the context's own
     * resources, not from res.
     */
    private ViewGroup getBottomView(View view) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mContext.getResources().getLayout(R.layout.msg_window), null, false);
        }
        ViewGroup window = view.findViewById(R.id.bottom_window);
        window.setVisibility(View.VISIBLE);
        ImageView imgView = view.findViewById(R.id.bottom_img);
        String backgroundPath = msgBean.body.backgroundUrl;
        Log.d(TAG, backgroundPath);

        // TextUtils.isEmpty treats both null and "" as empty, so either one skips loading the
        // image.
        if (!TextUtils.isEmpty(backgroundPath)) {
            try {
                ImageUtils imageUtils = new ImageUtils(mContext);
                imageUtils.display(imgView, backgroundPath);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
        // Returns the bottom_window container, which was made visible above.
        return window;
    }
}
