/*
 * Static countdown entry point that takes a countdown view, full-screen state, seconds, title, two
 * tip texts and a fast-forward ad flag.
 */
package com.renrofen.plugin.player.player.ad;

public final class AdCountdownUtils {
    public static void showCountdown(AdCountdownView adCountdownView,
                                     boolean localFullScreen,
                                     int timer,//时间
                                     String title,//标题
                                     String fullTip,//全屏文案
                                     String normalTip,
                                     boolean ff//快进广告
    ) {
    }
}
