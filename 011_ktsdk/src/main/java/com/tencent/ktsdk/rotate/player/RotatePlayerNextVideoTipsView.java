/*
 * Shows a tip naming the next video and its start time, using a layout and two TextViews looked up
 * by resource name through ResourceUtil2. Both constructors inflate the layout into this view and
 * cache the two TextViews, so setNextVideoInfo can be called any time after construction.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.rotate.util.ResourceUtil2;

public class RotatePlayerNextVideoTipsView extends RelativeLayout {

    private TextView startTimeView, nameView;

    public RotatePlayerNextVideoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RotatePlayerNextVideoTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this RelativeLayout,
     * which is why findViewById here finds them.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResourceUtil2.getLayoutId(context, "kttv_rotate_layout_rotate_player_next_video_tips"),
                         this,
                         true);

        startTimeView = (TextView) findViewById(ResourceUtil2.getIdId(context,
                                                                         "kttv_rotate_next_video_tips_start_time"));
        nameView = (TextView) findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_next_video_tips_name"));
    }

    /**
     * Logs both values, then writes the start time and name verbatim; any formatting of the time
     * string is up to the caller.
     */
    public void setNextVideoInfo(String videoName, String startTimeStr) {
        TVCommonLog.i("RotatePlayerNextVideoTipsView",
                      "mNextVideoTitle＝" + videoName + ",mVideoStartTimeStr＝" +
                      startTimeStr);
        startTimeView.setText(startTimeStr);
        nameView.setText(videoName);
    }
}
