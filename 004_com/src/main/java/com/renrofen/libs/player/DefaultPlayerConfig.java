/*
 * Mutable set of public player settings and state flags passed to ConfigBuilder and LifeCallback;
 * release does nothing here.
 */
package com.renrofen.libs.player;

import android.view.View;

public class DefaultPlayerConfig {

    public boolean isLiving;

    // true 当观看回看节目时
    public boolean isLookBack;

    //状态判定 创建播放器配置是为 false 当播放器创建成功后是true
    public boolean mPrepared = false;
    public int playPosition;

    public int defaultHeight;
    public int defaultWidth;

    public boolean isFullScreen;

    public boolean startIsFullScreen;

    public boolean dismissTencentLiveHint;

    public boolean autoDownDefinition = false;

    public boolean useRemoteBg;

    public View defaultFocusView;

    /**
     * Initialized to -1, so a config nobody set differs from type 0.
     */
    public int playType = -1;

    public boolean usePromotion;
    public boolean isAlternate;

    public int playIndex;

    public boolean isWindowNotFullScreen = false;

    public boolean isNotAddHistory = false;

    public boolean isFlowAd = false;

    public void release() {

    }

}
