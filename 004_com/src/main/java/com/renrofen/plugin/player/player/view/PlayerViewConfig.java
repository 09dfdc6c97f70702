/*
 * Holds the settings, callbacks and view references for one player view, adding layout, playlist,
 * live, alternate and widget state to the base player config. Callers fill its fields, check
 * canUse before attaching the player, and call release when finished so held views, listeners and
 * the widget map are dropped. The prepared flag and full-screen state live in base class fields,
 * which this class reads and writes through its own methods.
 */
package com.renrofen.plugin.player.player.view;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.renrofen.cms.bean.Alternate;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.BigScreenViewChangeListener;
import com.renrofen.libs.callback.DefaultFocusViewChangeListener;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.player.player.Widget;
import com.renrofen.plugin.player.player.ContentCursor;

import java.util.List;
import java.util.Map;

public class PlayerViewConfig extends DefaultPlayerConfig {
    public boolean isBlock;
    public String alternateID;
    public boolean ProgramIsChange = false;
    /**
     * 布局参数
     */
    public ViewGroup.LayoutParams layoutParams;
    /**
     * 生命周期
     */
    public LifeCallback lifeCallback;
    /**
     * 自由时长监听
     */
    List<FreeDurationListener> freeDurationListener;
    /**
     * 切换监听
     */
    public BigScreenViewChangeListener bigScreenViewChangeListener;

    /**
     * Both background flags start false, so a new config describes a foreground player until set.
     */
    public boolean asBackGroundPlayer = false;

    public boolean asBackGroundFullScreenPlayer = false;

    public DefaultFocusViewChangeListener defaultFocusViewChangeListener;

    public PlayerCallback playerCallback;

    /**
     * 是否单剧播放
     */
    public boolean onlyPlayFirst;

    /**
     * 节目单信息
     */
    public ContentCursor playCenter;

    /**
     * 直播信息
     */
    public LiveInfo liveInfo;

    /**
     * Widgets keyed by an int; release clears and drops this map.
     */
    Map<Integer, Widget> widgetMap;

    public Content programSeriesInfo;

    VideoFrameLayout videoFrameLayout;

    /**
     * canUse needs this parent to be set, along with layoutParams.
     */
    ViewParent parentViewGroup;

    AlternateCallback alternateCallback;

    Alternate currentAlternate;

    /**
     * 开始播放方式
     */
    public boolean playMethod;

    boolean isFirstAlternate=false;
    boolean hasTipAlternate=false;
    boolean useAlternateUI=false;

    boolean hiddenLoading = false;

    boolean prepared=false;

    /**
     * Stays -1 until set, so getPlayViewType returns -1 for a config with no view type assigned.
     */
    int playerViewType=-1;

    /**
     * Both the parent and the layout params are needed before the player view can be placed, so
     * either being null makes the config unusable.
     */
    public boolean canUse() {
        return parentViewGroup != null && layoutParams != null;
    }

    public int getPlayViewType() {
        return playerViewType;
    }

    /**
     * True if the player started in full screen or is in full screen now.
     */
    public boolean isFullScreen() {
        return startIsFullScreen || isFullScreen;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /**
     * The base class is released first, then every view, listener and callback reference held here
     * is dropped. Clearing the widget map before nulling it empties it for any other holder of the
     * same instance. Plain values such as liveInfo, isBlock and alternateID are kept.
     */
    @Override
    public void release() {
        super.release();
        layoutParams = null;
        lifeCallback = null;
        freeDurationListener = null;
        bigScreenViewChangeListener = null;
        defaultFocusView = null;
        defaultFocusViewChangeListener = null;
        playerCallback = null;
        playCenter = null;
        if (widgetMap != null) {
            widgetMap.clear();
            widgetMap = null;
        }
        programSeriesInfo = null;
        videoFrameLayout = null;
        parentViewGroup = null;
        alternateCallback = null;
        currentAlternate = null;
    }

    /**
     * Writes the base class's mPrepared, which isPrepared and toString read.
     */
    void setPrepared(boolean prepared) {
        this.mPrepared = prepared;
    }

    @Override
    public String toString() {
        return "PlayerViewConfig{" +
                "defaultWidth=" + defaultWidth +
                ", defaultHeight=" + defaultHeight +
                ", playIndex=" + playIndex +
                ", playType=" + playType +
                ", isLiving=" + isLiving +
                ", liveInfo=" + liveInfo +
                ", prepared=" + mPrepared +
                ", isFullScreen=" + isFullScreen +
                ", startIsFullScreen=" + startIsFullScreen +
                ", playerCallback=" + playerCallback +
                ", playPosition=" + playPosition +
                ", isAlternate=" + isAlternate +
                ", playCenter=" + playCenter +
                '}';
    }
}
