/*
 * Draws the ad countdown inside a player container. setContainer must come first, because the
 * first visible update inflates the countdown layout into that container. Each update then shows
 * at most one of three layouts: immersive full-screen seconds, full-screen tip or non-full-screen
 * tip. Changing the container or calling gone detaches the root and drops the view references, so
 * the next update inflates again.
 */
package com.renrofen.plugin.player.player.ad;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cboxtv.R;
import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;

public class CountdownComponentImpl implements AdCountdownView {
    private LinearLayout nonFullScreenLayout;
    private static final String TAG = "CountDownComponentImpl";
    private ViewGroup container;
    private TextView fullScreenTimeView;
    private TextView immersiveTimeView;
    private TextView nonFullScreenTimeView;
    private LinearLayout fullScreenLayout;
    private LinearLayout immersiveLayout;
    private RelativeLayout rootView;
    /**
     * Read only on full-screen updates, where it picks the seconds-only layout over the tip
     * layout.
     */
    private boolean immersivePlay = false;

    /**
     * Inflates once, using nonFullScreenTimeView as the marker; with attachToRoot true the
     * inflater returns the container itself, so the lookups search the container.
     */
    private void initViews(String tip) {
        if (nonFullScreenTimeView == null) {
            TvLogHelper.error(TAG, "initCountdown: " + container);
            View root = LayoutInflater.from(Libs.get().getContext()).inflate(R.layout.layout_countdown, container, true);
            rootView = root.findViewById(R.id.rl_ad_root_view);
            fullScreenLayout = root.findViewById(R.id.ll_full_screen);
            nonFullScreenLayout = root.findViewById(R.id.ll_non_full_screen);
            immersiveLayout = root.findViewById(R.id.ll_full_screen_immersive_play);
            fullScreenTimeView = root.findViewById(R.id.full_screen_time);
            immersiveTimeView = root.findViewById(R.id.immersive_play_time);
            nonFullScreenTimeView = root.findViewById(R.id.non_full_screen_time);
        }
    }

    /**
     * Drops only view references and keeps container and immersivePlay, so the next visible update
     * inflates a fresh layout.
     */
    private void clearViews() {
        fullScreenTimeView = null;
        immersiveTimeView = null;
        nonFullScreenTimeView = null;
        fullScreenLayout = null;
        nonFullScreenLayout = null;
        immersiveLayout = null;
        rootView = null;
    }

    @Override
    public void showTip(boolean fullScreen, int timer, String title, String fullScreenTip, String nonFullScreenTip) {
        updateCountdown(fullScreen, timer, title, fullScreenTip, nonFullScreenTip,false);
    }

    @Override
    public void setContainer(ViewGroup container) {
        // Passing the same container again keeps the inflated views; a new container first
        // detaches the old root so it is not left in the previous parent.
        if (this.container != container) {
            if (this.container != null && rootView != null) {
                this.container.removeView(rootView);
            }
            clearViews();
        }
        this.container = container;
    }

    @Override
    public void updateCountdown(boolean fullScreen, int timer, String title, String fullScreenTip, String nonFullScreenTip, boolean ffAdTag) {
        // Zero seconds shows nothing unless it is a fast-forward ad in full screen: timer 0 with
        // ffAdTag true and fullScreen false returns, while both true proceeds.
        if (timer == 0 && (!ffAdTag || !fullScreen)) {
            return;
        }
        initViews(title);

        TvLogHelper.error(TAG, "setTimer: fullScreen=" + fullScreen + "  immersivePlayer=" + immersivePlay + " \n,tip = " + fullScreenTip);
        if (fullScreen) {
            // All three layouts are hidden first so that at most one is visible afterwards.
            immersiveLayout.setVisibility(View.GONE);
            fullScreenLayout.setVisibility(View.GONE);
            nonFullScreenLayout.setVisibility(View.GONE);
            if (immersivePlay) {
                //全屏的沉浸式播放器，显示倒计时秒数
                immersiveLayout.setVisibility(View.VISIBLE);
                // Zero-pads the seconds, so 5 is shown as a bold, coloured 05 followed by the
                // seconds unit.
                immersiveTimeView.setText(Html.fromHtml("<b><font color='#E99600'>" +
                        String.format("%02d", timer) +
                        "</font></b>秒"));

            } else {
                // 全屏的非沉浸式播放器，显示广告信息
                AdBeanV2.setAdRightTipView(fullScreenTip, timer, fullScreenTimeView, ffAdTag, fullScreen);
                // A null or empty tip hides the layout even though its text view was just updated.
                fullScreenLayout.setVisibility(TextUtils.isEmpty(fullScreenTip)?View.GONE: View.VISIBLE);
            }
        } else {
            // 非全屏，显示广告信息
            fullScreenLayout.setVisibility(View.GONE);
            immersiveLayout.setVisibility(View.GONE);
            AdBeanV2.setAdRightTipView(nonFullScreenTip, timer, nonFullScreenTimeView, ffAdTag, fullScreen);
            nonFullScreenLayout.setVisibility(TextUtils.isEmpty(nonFullScreenTip)?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public void showRightTip(boolean fullScreen, int timer, String title, String tip) {
        // The non-full-screen tip is empty, so outside full screen this call hides the tip layout.
        showTip(fullScreen, timer, title, tip, "");
    }

    @Override
    public void setImmersivePlay(boolean immersivePlay) {
        this.immersivePlay = immersivePlay;
    }

    @Override
    public void gone() {
        TvLogHelper.error(TAG, "gone: " + container);
        // Clearing after removal makes the next update inflate again into the same container.
        container.removeView(rootView);
        //一旦隐藏，全部为空
        clearViews();
    }


}
