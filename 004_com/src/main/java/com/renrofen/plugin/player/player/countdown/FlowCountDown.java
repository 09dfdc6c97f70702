package com.renrofen.plugin.player.player.countdown;

import android.widget.FrameLayout;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.ad.AdCountdownView;
import com.renrofen.plugin.player.player.ad.CountdownComponentImpl;
import com.renrofen.pub.ad.AdDispatcher;

/**
 * Ad countdown overlay. It shows the remaining ad time and, in full screen, when the ad may be
 * skipped. Drawing goes through AdCountdownView, so setVisibility does nothing here.
 */
public class FlowCountDown extends CountDownBase<Integer> {
    String TAG30 = "FlowTipCountDown";
    boolean enabled = false;
    AdCountdownView adPresenter;

    String adType;
    // 提示语
    String tip;
    // 迷你的提示语
    String miniTip;
    // 广告提示语
    String skipTip;
    /**
     * Copy of skipTip taken in enable, before changeTip rewrites skipTip.
     */
    String originalSkipTip;
    //是否可跳过  true：跳过  false：不跳过
    boolean enableSkip = false;
    /**
     * Seconds, taken from the ad space. A value of 0 makes the ad skippable at once.
     */
    private int skipTime;

    private static final int DEFAULT_REFRESH_MS = 500;
    private static final int DEFAULT_SKIP_TIME_MS = 1000;
    private boolean canSkipAd;
    private String skipReport;
    private int adPlayTime;
    private String defaultSkipTip = "{\"html_code\":\"<p><font color=\\\"#E5E5E5\\\">\u5e7f<\\/font><font color=\\\"#E5E5E5\\\">\u544a<\\/font><font color=\\\"#E5E5E5\\\"><\\/font> <font color=\\\"#E5E5E5\\\">\u6309\u4e0b\u952e<\\/font>\u53ef\u8df3\u8fc7<\\/p>\",\"left\":\"\u5e7f\u544a\",\"right\":\" \u6309\u4e0b\u952e\u53ef\u8df3\u8fc7\"}";

    /**
     * Reset by disable, so the tip is rewritten at most once per enable.
     */
    private boolean tipChanged = false;

    /**
     * Turns the countdown tip into the "skip now" tip by removing "%02d", "秒" and "剩余". An empty
     * tip, a tip without "剩余", or any exception falls back to defaultSkipTip.
     */
    private void changeTip() {
        if (tipChanged) {
            TvLogHelper.debug(TAG30, "changeTip isChangeTipExecuted = " + tipChanged);
            return;
        }
        try {
            TvLogHelper.debug(TAG30 + "TEST", "before changeTip skipTip:" + skipTip);

            if (skipTip.isEmpty()) {
                skipTip = defaultSkipTip;
                tipChanged = true;
                return;
            }

            // 清理可能存在的旧标记
            if (skipTip.contains("%02d")) {
                skipTip = skipTip.replace("%02d", "");
            }
            if (skipTip.contains("秒")) {
                skipTip = skipTip.replace("秒", "");
            }
            if (skipTip.contains("剩余")) {
                skipTip = skipTip.replace("剩余", "");
            } else {
                TvLogHelper.info(TAG30, "changeTip use defaultTip");
                skipTip = defaultSkipTip;
                tipChanged = true;
                return;
            }

            TvLogHelper.info(TAG30, "changeTip skipTip:" + skipTip);

            tipChanged = true;
        } catch (Exception e) {
            TvLogHelper.error(TAG30, "Failed to parse skipTip JSON: " + e.getMessage());
            skipTip = defaultSkipTip;
            tipChanged = true;
        }
    }


    private void updateFullScreenTimer(int skipRemainingSec, int totalRemainingMs) {
        // Skips the redraw while the seconds are unchanged. The exception is 0 with the ad still
        // playing: that case redraws on every tick.
        if (skipRemainingSec == remainTime && (skipRemainingSec != 0 || totalRemainingMs == 0)) {
            return;
        }

        remainTime = skipRemainingSec;
        TvLogHelper.info(TAG30, "Full Screen - remainTime:" + remainTime + ", _tip:" + tip + ", fullScreen:" + fullScreen);

        // Once the skip countdown reaches 0, the ad becomes skippable and the rewritten tip is
        // shown with 0 seconds.
        if (remainTime <= 0) {
            canSkipAd = true;
            changeTip();
            TvLogHelper.error(TAG30 + "TEST", "changeTip:" + skipTip);
            adPresenter.updateCountdown(true, 0, adType, skipTip, miniTip, true);

        } else {
            canSkipAd = false;
            adPresenter.updateCountdown(true, remainTime, adType, skipTip, miniTip, true);
        }
    }

    private void updateSmallScreenTimer(int totalRemainingSec) {
        if (totalRemainingSec == remainTimeSmall) {
            return;
        }

        remainTimeSmall = totalRemainingSec;
        TvLogHelper.debug(TAG30, "Small Screen - Update Timer: " + remainTimeSmall);
        adPresenter.updateCountdown(false, remainTimeSmall, adType, skipTip, miniTip, true);
    }

    /**
     * Shares remainTimeSmall with the other paths, so it redraws only when the seconds differ.
     * With changeTip true it shows tip, otherwise originalSkipTip.
     */
    private void updateTimer(boolean fullScreen, int skipRemainingSec, boolean changeTip) {
        if (skipRemainingSec == remainTimeSmall) {
            return;
        }

        remainTimeSmall = skipRemainingSec;
        TvLogHelper.debug(TAG30, "Small Screen - Update Timer: " + remainTimeSmall);
        adPresenter.updateCountdown(fullScreen, remainTimeSmall, adType, changeTip ? tip : originalSkipTip, miniTip, true);
    }


    int remainTime;
    int remainTimeSmall;

    /**
     * Hides the presenter only if currently enabled. Always stops the loop and rearms the one-time
     * tip rewrite.
     */
    public void disable() {

        TvLogHelper.info(TAG30, "disableFlowCountDown");
        if (enabled) {
            adPresenter.gone();
        }
        enabled = false;
        tipChanged = false;
        stop();
    }

    boolean fullScreen;

    FrameLayout container;

    public void enable(FrameLayout container, boolean fullScreen, AdBeanV2.AdspacesItem adspaces) {

        // Read before disable; disable does not touch skipTime.
        skipTime = adspaces.skipTime ;

        // Re-enabling tears down the current countdown first. A new presenter is created below on
        // every call.
        if (enabled) {
            disable();
        }

        TvLogHelper.info(TAG30, "enableFlowCountDown：ad_type：" + adType +" ,skipTime = "
                + skipTime + ",_tip：" + tip + ",mini_tip：" + miniTip + ".fullScreen：" + fullScreen);
        adPresenter = new CountdownComponentImpl();
        this.container = container;
        adPresenter.setContainer(container);
        this.fullScreen = fullScreen;

        adType = adspaces.adType;
        if (adType == null) {
            adType = "";
        }

        tip = adspaces.tip;
        if (tip == null) {
            tip = "";
        }

        miniTip = adspaces.mini_tip;
        if (miniTip == null) {
            miniTip = "";
        }
        // A missing skipTip gets a built-in text. An empty one is replaced later by changeTip.
        skipTip = adspaces.skipTip;
        if (skipTip == null) {
            skipTip = "{\"html_code\":\"<p><font color=\\\"#E5E5E5\\\">广告</font><font color=\\\"#E5E5E5\\\">提示语</font>" +
                    "<font color=\\\"#E5E5E5\\\"></font><font color=\\\"#E5E5E5\\\"></font><font color=\\\"#072BF7\\\"></font>关闭</p>\",\"left\":\"广告\",\"right\":\" 按下键跳过\"}";
        }

        originalSkipTip = skipTip;

        enabled = true;
        enableSkip = adspaces.skip;
        skipReport = adspaces.skipReport;
        // One upload per enable call.
        AdDispatcher.getInstance().createUploader(adspaces).onExposure();

        // Draws immediately and starts the 500 ms loop.
        refresh();
    }


    public String getSkipReport() {
        // Replaces __SKIPTIME__ with the seconds played as of the last tick. A null report, or one
        // without the placeholder, is returned unchanged.
        if (skipReport != null && skipReport.contains("__SKIPTIME__")) {
            return skipReport.replace("__SKIPTIME__", String.valueOf(adPlayTime));
        }
        return skipReport;
    }

    /**
     * Needs both the ad space's skip flag and a skip countdown that has reached 0 (or skipTime 0).
     */
    public Boolean canSkip() {
        return canSkipAd && enableSkip;
    }

    // 毫秒四舍五入为秒
    private int toSeconds(int timeMs) {
        // Rounds half up: 1499 ms gives 1 and 1500 ms gives 2. Zero or negative gives 0.
        return (timeMs > 0) ? (timeMs + DEFAULT_SKIP_TIME_MS / 2) / DEFAULT_SKIP_TIME_MS : 0;
    }

    @Override
    protected void updateProgress(int currentPosition, int duration) {
        if (!enabled) {
            return;
        }
        int totalRemainingMs = duration - currentPosition;
        int totalRemainingSec = toSeconds(totalRemainingMs);
        // Example: skipTime 5 and position 2300 ms leave 2700 ms, which rounds to 3 s.
        int skipRemainingSec = toSeconds(skipTime * 1000 - currentPosition);

        // Example: duration 15000 and position 6200 leave 8800 ms, or 9 s, so 15 - 9 = 6 s played.
        adPlayTime = duration / 1000 - totalRemainingSec;

        TvLogHelper.debug(TAG30, "skipRemainingSec:" + skipRemainingSec + ",totalRemainingSec:" + totalRemainingSec
                +",adPlayTime:"+adPlayTime+ "duration:"+duration +",currentPosition:"+currentPosition);
        // Small screen and non-skippable ads show total remaining time with tip. With skipTime 0
        // it shows total time with originalSkipTip and marks the ad skippable.
        if (!fullScreen) {
            updateTimer(false, totalRemainingSec, true);
        } else {
            TvLogHelper.debug(TAG30, "refresh enableSkip = " + enableSkip);
            if (!enableSkip) {
                updateTimer(true, totalRemainingSec, true);
            } else {
                if (skipTime == 0) {
                    canSkipAd = true;
                    updateTimer(true, totalRemainingSec, false);
                } else {
                    updateFullScreenTimer(skipRemainingSec, totalRemainingMs);
                }
            }
        }
    }

    @Override
    protected void setVisibility(int visibility) {

    }

    /**
     * Does not call super, so the loop keeps running in full screen, unlike the base class.
     * Redraws at once from the cached seconds instead of waiting for a tick.
     */
    @Override
    public void enterFullScreen() {
        if (enabled) {
            this.fullScreen = true;
            TvLogHelper.error(TAG30, "enableSkip =" + enableSkip + " ,isCanSkipAd = " + canSkipAd + " ,mSkipTime = " + skipTime);
            if (!enableSkip) {
                //不允许跳过，回归原来的样子
                TvLogHelper.debug(TAG30, "enterFullScreen enableSkip remainTimeSmall = " + remainTimeSmall + " ,_tip = " + tip);
                adPresenter.updateCountdown(this.fullScreen, remainTimeSmall, adType, tip, miniTip, true);
            } else {
                if (canSkipAd) {
                    //可跳过展示skipTip
                    TvLogHelper.debug(TAG30, "enterFullScreen remainTime = " + remainTime + " ,remainTimeSmall = " + remainTimeSmall);
                    // With skipTime 0 it shows the total-time count and the original tip, matching
                    // updateProgress.
                    adPresenter.updateCountdown(this.fullScreen, skipTime == 0 ? remainTimeSmall: remainTime, adType, skipTime == 0 ? originalSkipTip : skipTip, miniTip, true);
                } else {
                    //不可跳过展示skipTip
                    TvLogHelper.debug(TAG30, "enterFullScreen skipTip = " + skipTip);
                    adPresenter.updateCountdown(this.fullScreen, remainTime, adType, skipTip, miniTip, true);
                }
            }
        }
    }

    /**
     * Also keeps the loop running. Shows total remaining seconds with tip.
     */
    @Override
    public void exitFullScreen(boolean small) {
        if (enabled) {
            this.fullScreen = false;
            adPresenter.updateCountdown(this.fullScreen, remainTimeSmall, adType, tip, miniTip, false);
        }
    }

    public FlowCountDown() {
        // The Integer target is not read by this class.
        super(1);
    }
}
