package com.renrofen.plugin.player.player.ad;

import android.view.ViewGroup;

/**
 * The implementation inflates its views into the container given to setContainer, so set the
 * container before the first countdown or tip call.
 */
public interface AdCountdownView {
    /**
     * 显示广告倒计时
     *
     * @param fullScreen 是否全屏状态
     * @param timer 计时(秒)
     * @param fullScreenTip 显示在全屏状态下的文字
     * @param nonFullScreenTip 显示在非全屏状态下的文字
     */
    void updateCountdown(boolean fullScreen, int timer, String title, String fullScreenTip, String nonFullScreenTip, boolean ffAdTag);
    /**
     * 显示右侧提示语
     * @param fullScreen 是否全屏
     * @param timer 时间
     * @param title 标题
     * @param tip 提示语
     */
    void showRightTip(boolean fullScreen, int timer, String title, String tip);


    /**
     *
     * 设置容器
     */
    void setContainer(ViewGroup container);

    /**
     * The implementation forwards this to updateCountdown with ffAdTag false, so a zero timer
     * shows nothing.
     */
    void showTip(boolean fullScreen, int timer, String title, String fullScreenTip, String nonFullScreenTip);

    /**
     * 设置是否沉浸式播放
     *
     * @param immersivePlay 是否沉浸式播放
     */
    void setImmersivePlay(boolean immersivePlay);

    /**
     * 角落提示完全隐藏
     */
    void gone();
}
