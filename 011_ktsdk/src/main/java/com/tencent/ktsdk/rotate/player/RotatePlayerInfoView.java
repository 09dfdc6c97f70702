/*
 * Shows the current channel's name, an optional tag, the current and next video titles with a
 * start time, and a progress bar whose filled width follows playback. updateInfo fills the text
 * and, when a tag is present, measures both strings with a Paint to work out how wide the channel
 * name may be so it and the tag fit together. setPlayProgress resizes the filled part to a
 * fraction of its container.
 */
package com.tencent.ktsdk.rotate.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.rotate.util.ResourceUtil2;

public class RotatePlayerInfoView extends RelativeLayout {

    Context context;

    private TextView channelNameView;
    private TextView channelTagView;

    private TextView curVideoNameView;
    private TextView nextVideoNameView;
    private TextView startTimeView;

    /**
     * Its width is set from the width of progressLayout, so it acts as the filled part of the bar.
     */
    private View playTimeView;
    private LinearLayout progressLayout;

    public RotatePlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RotatePlayerInfoView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResourceUtil2.getLayoutId(context, "kttv_rotate_layout_rotate_player_infoview"), this, true);

        channelNameView = (TextView) findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_channel_name"));
        channelTagView = (TextView) findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_channel_tag"));
        curVideoNameView = (TextView) findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_cur_video_name"));
        nextVideoNameView = (TextView) findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_next_video_name"));
        startTimeView = (TextView) findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_video_start_time"));
        playTimeView = findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_video_play_time"));
        progressLayout = (LinearLayout) findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_video_play_progress_layout"));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updatePlayTimeWidth(double progress) {
        if (progress < 0 || progress > 1) {
            return;
        }
        LinearLayout.LayoutParams progressParam;
        progressParam = (LinearLayout.LayoutParams) playTimeView.getLayoutParams();
        progressParam.width = (int) (progressLayout.getWidth() * progress);
        playTimeView.setLayoutParams(progressParam);
        playTimeView.requestLayout();
    }

    public void setPlayProgress(double progress) {
        updatePlayTimeWidth(progress);
    }

    /**
     * Every value is logged first. The name's layout width is then chosen from the tag before any
     * text is set, so the new width applies to the new title.
     */
    public void updateInfo(String mChannelIdStr, String mChannelTitle, String mChannelTagStr, String mCurVideoTitle, String mNextVideoTitie, String mVideoStartTimeStr) {
        TVCommonLog.i("RotatePlayerInfoView", "mChannelIdStr＝"+mChannelIdStr
                +",mChannelTitle＝"+mChannelTitle
                +",mChannelTagStr＝"+mChannelTagStr
                +",mCurVideoTitle＝"+mCurVideoTitle
                +",mNextVideoTitie＝"+mNextVideoTitie
                +",mVideoStartTimeStr＝"+mVideoStartTimeStr);
        if (!TextUtils.isEmpty(mChannelTagStr)) {
            //1.直播频道有标签
            channelTagView.setVisibility(View.VISIBLE);
            channelTagView.setText(mChannelTagStr);

            // 2.VIP标签不为空时，先给频道名称设定Layout
            //2.1 计算频道标题的字数fix大小下的宽度
            Paint paint = new Paint();
            // Both strings are measured at the fixed text sizes from dimension resources, not at
            // the views' current sizes, so the result holds only if the layout uses those sizes.
            paint.setTextSize(context.getResources().getDimension(ResourceUtil2.getDimenId(context, "kttv_rotate_player_36sp")));
            float titleWidth = paint.measureText(mChannelTitle);

            //2.2 计算Tag的字数fix大小下的宽度
            paint.setTextSize(context.getResources().getDimension(ResourceUtil2.getDimenId(context, "kttv_rotate_player_20sp")));
            float tagWidth = paint.measureText(mChannelTagStr);

            float max_width = context.getResources().getDimension(ResourceUtil2.getDimenId(context, "kttv_rotate_player_channel_info_name_width"));
            float channelNameMarginLeft = context.getResources().getDimension(ResourceUtil2.getDimenId(context, "kttv_rotate_player_channelName_margin_left"));
            float tagPadding = context.getResources().getDimension(ResourceUtil2.getDimenId(context, "kttv_rotate_player_vip_tag_padding"));
            // Copies the current parameters into LinearLayout parameters, so channelNameView must
            // sit in a LinearLayout; only width and height are then changed.
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(channelNameView.getLayoutParams());
            textViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Example with max_width 400, tagWidth 60, margin 10, padding 5 and the constant 10: a
            // title of 300 gives 300+60+10+10+10 = 390, which fits, so the width is WRAP_CONTENT.
            // A title of 330 gives 420, so the width is fixed at 400-60-10-10-10 = 310.
            if (titleWidth + tagWidth + channelNameMarginLeft + tagPadding * 2 + 10 > max_width) {
                //2.3 如果频道标题超过标准宽度则，频道标题显示宽度就为总宽度减去Tag宽度和他们之间的间隔
                textViewLayoutParams.width = (int) (max_width - tagWidth - channelNameMarginLeft - tagPadding * 2 - 10);
            } else {
                textViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            channelNameView.setLayoutParams(textViewLayoutParams);
        } else {
            //1.直播频道没有标签
            channelTagView.setVisibility(View.GONE);
            // With no tag, the tag view is removed from layout and the name is allowed to take its
            // natural width again, undoing any width fixed by a call that had a tag.
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(channelNameView.getLayoutParams());
            textViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            channelNameView.setLayoutParams(textViewLayoutParams);
        }
        channelNameView.setText(mChannelTitle);
        curVideoNameView.setText(mCurVideoTitle);
        nextVideoNameView.setText(mNextVideoTitie);
        startTimeView.setText(mVideoStartTimeStr);
    }
}
