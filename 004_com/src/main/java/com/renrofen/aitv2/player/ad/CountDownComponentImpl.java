/*
 * Shows an ad countdown overlay inside a bound view group. The first non-zero setTimer inflates
 * the layout, then shows either the full-screen or the normal row, with the seconds as two bold
 * orange digits. Inflated views are cached in fields and cleared together by setNull, so the next
 * setTimer after gone or a container change inflates a fresh copy. setViewGroup must be called
 * before setTimer.
 */
package com.renrofen.aitv2.player.ad;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.aitv2.R;
import com.renrofen.aitv2.globel.LogUtils;

public class CountDownComponentImpl implements CountDownComponent {

    private static final String TAG = "CountDownComponentImpl";

    private TextView timeView;
    private TextView fullScreenTimeView;
    private ViewGroup viewGroup;
    private LinearLayout fullScreenLinearLayout;
    private LinearLayout nonFullScreenLinearLayout;
    private RelativeLayout rootView;

    @Override
    public void gone() {
        // Removes the inflated root from the container and drops the cached views but keeps the
        // container, so a later setTimer inflates a new copy into it.
        LogUtils.INSTANCE.e(TAG, "gone: " + viewGroup);
        viewGroup.removeView(rootView);
        setNull();
    }

    @Override
    public void setViewGroup(ViewGroup viewGroup) {
        // Switching containers takes the overlay out of the old one and clears the cache so it is
        // inflated again in the new one; rebinding the same container keeps the existing views.
        if (this.viewGroup != viewGroup) {
            if (this.viewGroup != null && rootView != null) {
                this.viewGroup.removeView(rootView);
            }
            setNull();
        }
        this.viewGroup = viewGroup;
    }

    @Override
    public void setTimer(boolean isFullScreen, int seconds) {
        // A zero count returns before any inflate or update, so whatever was last shown stays on
        // screen.
        if (seconds == 0) {
            return;
        }
        initCountdown();

        if (isFullScreen) {
            fullScreenLinearLayout.setVisibility(View.VISIBLE);
            nonFullScreenLinearLayout.setVisibility(View.GONE);
            // %02d pads to at least two digits, so 5 shows as 05 and 120 stays 120.
            fullScreenTimeView.setText(Html.fromHtml("<b><font color='#E99600'>"
                    + String.format("%02d", seconds)
                    + "</font></b>秒"));
        } else {
            fullScreenLinearLayout.setVisibility(View.GONE);
            nonFullScreenLinearLayout.setVisibility(View.VISIBLE);
            timeView.setText(Html.fromHtml("<b><font color='#E99600'>"
                    + String.format("%02d", seconds)
                    + "</font></b>秒"));
        }
    }

    private void initCountdown() {
        if (viewGroup == null) {
            return;
        }
        // Inflate the countdown layout only once per attached view group
        if (timeView == null) {
            LogUtils.INSTANCE.e(TAG, "initCountdown: " + viewGroup);

            // With attachToRoot true, inflate adds the layout to viewGroup and returns viewGroup
            // itself, so the lookups below search the whole container.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ai_layout_countdown, viewGroup, true);
            rootView = view.findViewById(R.id.rl_ad_root_view);
            fullScreenLinearLayout = view.findViewById(R.id.ll_full_screen);
            nonFullScreenLinearLayout = view.findViewById(R.id.ll_non_full_screen);
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv2 = view.findViewById(R.id.tv2);
            timeView = view.findViewById(R.id.timeView);
            fullScreenTimeView = view.findViewById(R.id.full_screen_time);
            tv1.setText(Html.fromHtml("键<b><font color='#E99600'>开通VIP</font></b>关闭广告"));
            tv2.setText(Html.fromHtml("<b><font color='#E99600'>VIP</font></b>可关闭广告"));
        }
    }

    /**
     * timeView going back to null is what makes initCountdown inflate again; viewGroup is
     * deliberately left in place.
     */
    private void setNull() {
        timeView = null;
        fullScreenTimeView = null;
        fullScreenLinearLayout = null;
        nonFullScreenLinearLayout = null;
        rootView = null;
    }

}
