/*
 * A message window filled from the starting_msg_window section of msg_window and shown with the
 * starting_window_style animation on the window-manager path. setData stores the bean and seeds
 * the base close timer. getContentView then places the inner layout in a bottom corner chosen by
 * body.countDownSite. It fills title, text, a CountDownView and a background image, reading them
 * by index from the section's first child. Title and text are hidden when body.isDefaultConfig is
 * 0. countDownTime does nothing here, so the timeout reaches the listener only through the
 * CountDownView finish action.
 */
package com.renrofen.msg.window.imp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.CountDownView;
import com.renrofen.base.utils.ImageUtils;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.BaseWindow;
import com.renrofen.msg.window.OnWindowStatusListener;
import com.renrofen.n;
import com.renrofen.push.R;
import com.renrofen.base.log.Log;
import com.renrofen.sdk.utils.SystemUtil;

public class StartingWindow extends MsgWindow {

    private static final String TAG = "StartingWindow";
    /**
     * Set by setData; getContentView reads it and needs it non-null.
     */
    MsgBean msgBean;

    private Context mContext;
    private Resources res;
    private LayoutInflater inflater;
    private CountDownView countdown_tv;

    public StartingWindow(Context mContext, Resources res, OnWindowStatusListener listener) {
        super(mContext,listener);
        this.mContext = mContext;
        this.res = res;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getAnimations() {
        return R.style.starting_window_style;
    }

    @Override
    public ViewGroup getContentView(ViewGroup parentView) {
        if (parentView == null) {
            //加载xml布局文件

            parentView = (ViewGroup) inflater.inflate(res.getLayout(R.layout.msg_window), null, false);
        }


        final ViewGroup starting_msg_window = (ViewGroup) parentView.findViewWithTag("starting_msg_window");
        // The content group is the section's first child. Inside it, the children at 0 to 3 are
        // background, title, countdown and text, so the layout must keep that order.
        final ViewGroup starting_msg_content = (ViewGroup) starting_msg_window.getChildAt(0);

        ViewGroup starting_msg_window_layout = (ViewGroup) parentView.findViewWithTag("starting_msg_window_layout");

        // Built from the existing width and height; only the margins and gravity below change.
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(starting_msg_window_layout.getLayoutParams());
        // A value of 1 puts the layout 50 px from the bottom end (right in left-to-right layouts).
        // Every other value, 0 included, puts it 50 px from the bottom start.
        if (1 == msgBean.body.countDownSite) {

            childParams.rightMargin = 50;
            childParams.gravity = Gravity.END | Gravity.BOTTOM;
        } else {
            childParams.leftMargin = 50;
            childParams.gravity = Gravity.START | Gravity.BOTTOM;
        }
        childParams.bottomMargin = 50;
        starting_msg_window_layout.setLayoutParams(childParams);


        final TextView title_tv = (TextView) starting_msg_content.getChildAt(1);
        // A null or empty title clears the text, and titleStyle is parsed only when a title is
        // present.
        if (msgBean.body.title == null || msgBean.body.title.isEmpty()) {
            title_tv.setText("");
        } else {
            title_tv.setText(msgBean.body.title);
            if (!msgBean.body.titleStyle.isEmpty())
                title_tv.setTextColor(Color.parseColor(msgBean.body.titleStyle));
        }


        final TextView content_tv = (TextView) starting_msg_content.getChildAt(3);
        // Null or empty content leaves the layout's text as it is; contentStyle is parsed as a
        // colour only when it is non-empty.
        if (msgBean.body.content != null && !msgBean.body.content.isEmpty()) {
            content_tv.setText(msgBean.body.content);
            Log.d(TAG, "contentStyle: " + msgBean.body.contentStyle);
            if (!msgBean.body.contentStyle.isEmpty()) {
                content_tv.setTextColor(Color.parseColor(msgBean.body.contentStyle));
            }
        }

        countdown_tv = (CountDownView) starting_msg_content.getChildAt(2);

        // Seconds to milliseconds: 5 gives 5000 ms. Updates come every 333 ms, the integer result
        // of 1000 / 3.
        countdown_tv.setTotalTime(msgBean.body.countDownTime * 1000);
        countdown_tv.setProgressColor(Color.WHITE);
        countdown_tv.setUpdateTime(1000 / 3);
        countdown_tv.j();
        if (!msgBean.body.countDownTimeStyle.isEmpty()) {
            countdown_tv.setTextColor(Color.parseColor(msgBean.body.countDownTimeStyle));
        }
        // The base tick closes without calling the listener, so this action is where the timeout
        // is reported.
        countdown_tv.setOnFinishAction(new n() {
            @Override
            public void onAction() {
                listener.onCancel("TimeOut");
            }
        });


        final ImageView remote_iv = (ImageView) starting_msg_content.getChildAt(0);
        final String backgroundUrl = msgBean.body.backgroundUrl;

        if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
            try {
                Log.d(TAG, backgroundUrl);
                // The layout's image is cleared before loading, so its own drawable does not show
                // in place of the URL image.
                remote_iv.setImageResource(android.R.color.transparent);
                ImageUtils imageUtils = new ImageUtils(mContext);
                imageUtils.display(remote_iv, backgroundUrl);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }

        // INVISIBLE rather than GONE, so a hidden title and text still keep their space; the
        // countdown is shown in both cases.
        if (msgBean.body.isDefaultConfig == 0) {
            title_tv.setVisibility(View.INVISIBLE);
            content_tv.setVisibility(View.INVISIBLE);
            countdown_tv.setVisibility(View.VISIBLE);
        } else {
            title_tv.setVisibility(View.VISIBLE);
            content_tv.setVisibility(View.VISIBLE);
            countdown_tv.setVisibility(View.VISIBLE);
        }
        starting_msg_window.setVisibility(View.VISIBLE);

        // Removes itself on the first global layout, so the sizes are logged only once.
        starting_msg_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                starting_msg_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                SystemUtil.Log(TAG, "title_tv size:" + title_tv.getWidth() + "*" + title_tv.getHeight());
                SystemUtil.Log(TAG, "content_tv size:" + content_tv.getWidth() + "*" + content_tv.getHeight());
                SystemUtil.Log(TAG, "remote_iv size:" + remote_iv.getWidth() + "*" + remote_iv.getHeight());
                SystemUtil.Log(TAG, "countdown_tv size:" + countdown_tv.getWidth() + "*" + countdown_tv.getHeight());


            }
        });
        return starting_msg_window;
    }

    @Override
    public int getShowTime() {
        // Not read by the base timer, which uses the value given to setShowTime.
        return 5;
    }

    @Override
    public BaseWindow setData(Object msg) {
        //业务处理
        msgBean = (MsgBean) msg;
        // body.countDownTime, not getShowTime(), sets the tick count; with -1 the window closes on
        // the first tick.
        setShowTime(msgBean.body.countDownTime);
        return this;
    }

    @Override
    public void countDownTime(int showTime) {

    }
}
