/*
 * A full-screen loading overlay with network and channel text, a random tip from a string-array
 * resource, and an image that slides across its container. show makes the overlay visible, picks a
 * new tip and restarts an endless back-and-forth translate animation. hide makes it invisible and
 * stops the animation.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ktsdk.rotate.util.ResourceUtil2;

public class RotatePlayerLoadingView extends FrameLayout {

    private TextView networkText;
    private TextView channelText;
    private TextView titleText;
    private ImageView loadingIcon;

    private ImageView loadingImage;
    private RelativeLayout loadingImageLayout;



    public RotatePlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RotatePlayerLoadingView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResourceUtil2.getLayoutId(context, "kttv_rotate_layout_rotate_player_loading"),
                this, true);

        networkText = (TextView) this.findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_video_player_loading_network"));
        channelText = (TextView) this.findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_video_prepare_channel_text"));
        titleText = (TextView) this.findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_video_prepare_title_text"));
        loadingIcon = (ImageView) this.findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_icon_video_player_loading"));
        loadingImage = (ImageView) this.findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_video_prepare_loading_image"));
        loadingImageLayout = (RelativeLayout) this.findViewById(ResourceUtil2.getIdId(context, "kttv_rotate_video_prepare_loading_image_layout"));
    }


    private String randomTip() {
        // Reads the tip array through the runtime resource lookup each time, so any change to the
        // array takes effect on the next show.
        String[] tips = getResources().getStringArray(ResourceUtil2.getArrayId(getContext(), "kttv_rotate_tips"));

        String finalTip = "";
        if (tips != null && tips.length > 0) {
            // The index ranges from 0 to tips.length, and the top value is clamped to the last
            // tip. Example with 4 tips: Math.random()*5 truncates to 0 to 4, and 4 becomes 3, so
            // the last tip comes up about 2 times in 5. An empty or missing array gives "".
            int randomTip = (int) (Math.random() * (tips.length + 1));
            if (randomTip >= tips.length) {
                randomTip = tips.length - 1;
            }
            finalTip = tips[randomTip];
        }

        return finalTip;
    }

    public void setNetworkText(String text) {
        networkText.setText(text);
    }

    public void setChannelText(String text) {
        channelText.setText(text);
    }

    public void show() {
        setVisibility(View.VISIBLE);

        // Clears any running animation first, so calling show again restarts the slide instead of
        // stacking animations.
        loadingImage.clearAnimation();
        // The slide distance is the layout width minus the image width, read at call time. If the
        // views have not been laid out yet both are 0 and the image does not move.
        TranslateAnimation animation = new TranslateAnimation(0, loadingImageLayout.getWidth() - loadingImage.getWidth(), 0, 0);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);

        titleText.setText(randomTip());
        loadingImage.startAnimation(animation);
    }

    public void hide() {
        // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
        setVisibility(View.INVISIBLE);
        loadingImage.clearAnimation();
    }
}
