/*
 * Shows a VIP tip as a main and an extra line of text, both TextViews found by resource name
 * through ResourceUtil2 in a layout inflated into this view. Either constructor runs initView, so
 * setVipTips works on any constructed instance.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.rotate.util.ResourceUtil2;

public class RotatePlayerVipTipsView extends RelativeLayout {

    private TextView textView;
    private TextView extraTextView;

    public RotatePlayerVipTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RotatePlayerVipTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViewById on this view finds them.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResourceUtil2.getLayoutId(context, "kttv_rotate_layout_rotate_player_vip_tips"),
                         this,
                         true);

        textView = (TextView) findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_player_vip_tips_text"));
        extraTextView = (TextView) findViewById(ResourceUtil2.getIdId(context,
                                                                         "kttv_rotate_player_vip_tips_extra_text"));
    }

    /**
     * Logs both strings, then replaces the text of both lines together; there is no call that
     * updates only one.
     */
    public void setVipTips(String vipTipsStr, String vipTipsExtraStr) {
        TVCommonLog.i("RotatePlayerVipTipsView",
                      "mVipTipsStr＝" + vipTipsStr + ",mVipTipsExtraStr＝" +
                      vipTipsExtraStr);
        textView.setText(vipTipsStr);
        extraTextView.setText(vipTipsExtraStr);
    }
}
