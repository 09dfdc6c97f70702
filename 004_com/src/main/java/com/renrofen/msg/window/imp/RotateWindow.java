/*
 * A message window filled from the rotate_msg_window section of msg_window and shown with the
 * rotate_window_style animation on the window-manager path. setData stores the bean and seeds the
 * base close timer. getContentView, which runs after it, takes the section's second child as the
 * content group and reads that group's children by index as background, corner icon, title and
 * text. It then loads images from body.backgroundUrl, sender.userLogo and body.buttonUrl. The
 * timeout reaches the listener when the base tick calls countDownTime with 0.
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

public class RotateWindow extends MsgWindow {

    private static final String TAG =  RotateWindow.class.getSimpleName();

    private LayoutInflater inflater;
    private Context mContext;
    private Resources res;



    /**
     * Set by setData and read by getContentView, which assumes it is non-null.
     */
    MsgBean msgBean;


    @Override
    public int getShowTime() {
        // The base timer reads its own field, so this 15 is not how long the window stays.
        return 15;
    }

    public RotateWindow(Context mContext, Resources res, OnWindowStatusListener listener) {
        super(mContext,listener);
        this.mContext = mContext;
        this.res = res;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public BaseWindow setData(Object msg) {
        //业务处理
        msgBean = (MsgBean) msg;
        // body.countDownTime becomes the base tick count. A start of -1 calls countDownTime(-1)
        // once and then closes, so no timeout is reported.
        setShowTime(msgBean.body.countDownTime);
        return this;
    }

    @Override
    public int getAnimations() {
        // Read by getWMParams, so this animation applies only on the window-manager path.
        return R.style.rotate_window_style;
    }

    @Override
    public void countDownTime(int showTime) {
        // The base tick calls this just before it closes at zero, so this is where the timeout
        // reaches the listener.
        if (showTime == 0)
            listener.onCancel("TimeOut");
    }

    @Override
    public ViewGroup getContentView(ViewGroup parentView) {
        // Without a container the layout is inflated here; MsgWindow.show() adds the parent of the
        // returned section to the window manager.
        if (parentView == null) {
            //加载xml布局文件
            Log.d(TAG,"getContentView---2--");
            parentView = (ViewGroup) inflater.inflate(res.getLayout(R.layout.msg_window), null, false);
        }

        ViewGroup rotate_msg_window = (ViewGroup) parentView.findViewWithTag("rotate_msg_window");

        Log.d(TAG,"---1->"+rotate_msg_window);
        Log.d(TAG,"-2--->"+rotate_msg_window);
        // Children are found by position, so the layout must keep this order: the content group at
        // index 1 of the section, and inside it background, icon, title and text at 0 to 3.
        final ViewGroup rotate_msg_content = (ViewGroup) rotate_msg_window.getChildAt(1);
        final ImageView rotate_msg_bg = (ImageView) rotate_msg_content.getChildAt(0);
        Log.d(TAG,"==id==>"+rotate_msg_bg.getId());

        String backgroundUrl = msgBean.body.backgroundUrl;
        if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
            try {
                Log.d(TAG, "backgroundUrl--->" + backgroundUrl);
                // The layout's own image is cleared before loading, so its drawable does not show
                // in place of the fetched one.
                rotate_msg_bg.setImageResource(android.R.color.transparent);
                ImageUtils imageUtils = new ImageUtils(mContext);
                imageUtils.display(rotate_msg_bg, backgroundUrl);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }

        final ImageView rotate_msg_icon = (ImageView) rotate_msg_content.getChildAt(1);
        ViewGroup.LayoutParams iconParams = rotate_msg_icon.getLayoutParams();

        rotate_msg_icon.setLayoutParams(iconParams);

        // Comes from sender, not body; MsgBean creates sender eagerly.
        String cornerUrl = msgBean.sender.userLogo;
        if (cornerUrl != null && !cornerUrl.isEmpty()) {
            try {
                Log.d(TAG, "cornerUrl--->" + cornerUrl);
                rotate_msg_icon.setImageResource(android.R.color.transparent);
                ImageUtils imageUtils = new ImageUtils(mContext);
                imageUtils.display(rotate_msg_icon, cornerUrl);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }

        //title

        final TextView title_tv = (TextView) rotate_msg_content.getChildAt(2);

        title_tv.setText(msgBean.body.title);
        // Color.parseColor throws for text it cannot parse, such as a hex colour without its
        // leading "#".
        if (!msgBean.body.titleStyle.isEmpty())
            title_tv.setTextColor(Color.parseColor(msgBean.body.titleStyle));
        final TextView msg_content = (TextView) rotate_msg_content.getChildAt(3);

        msg_content.setText(msgBean.body.content);
        rotate_msg_window.setVisibility(View.VISIBLE);
        if (!msgBean.body.contentStyle.isEmpty())
            msg_content.setTextColor(Color.parseColor(msgBean.body.contentStyle));
        final ViewGroup finalRotate_msg_content = rotate_msg_content;
        // Runs once after the first layout, since the listener removes itself, and it only logs
        // the measured sizes.
        rotate_msg_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                finalRotate_msg_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                SystemUtil.Log(TAG,"rotate_msg_bg size:"+rotate_msg_bg.getWidth() + "*" +rotate_msg_bg.getHeight());
                SystemUtil.Log(TAG,"rotate_msg_icon size:"+rotate_msg_icon.getWidth() + "*" +rotate_msg_icon.getHeight());
                SystemUtil.Log(TAG,"msg_content size:"+ msg_content.getWidth() +"*"+ msg_content.getHeight());


            }
        });



        // With no title, the text is centred vertically and starts where the title would. The new
        // params keep the old width and height.
        if (msgBean.body.title.isEmpty()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(msg_content.getLayoutParams());
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.msg_title_tv);
            msg_content.setLayoutParams(layoutParams);

        }

        // Looked up by id in the whole container, not only inside the section.
        final ImageView closeView = (ImageView) parentView.findViewById(R.id.rotate_close);

        // buttonUrl may be null; TextUtils.isEmpty treats null and "" alike, so both leave the
        // layout's own image.
        String buttonUrl = msgBean.body.buttonUrl;
        if (!TextUtils.isEmpty(buttonUrl)) {
            try {
                Log.d(TAG, "buttonUrl--->" + buttonUrl);
                ImageUtils imageUtils = new ImageUtils(mContext);
                imageUtils.display(closeView, buttonUrl);
            } catch (Exception e) {
                Log.e(TAG, e);
            }

        }
        return rotate_msg_window;
    }

}
