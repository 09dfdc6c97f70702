/*
 * Declares what a detail page's player view must offer to the code that drives it: messages and
 * titles, episode and program lists, selected and playing indexes, and playback control such as
 * start, seek and reset. It fixes only signatures; no call order or shared state is set here.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.VideoPlayerView;
import com.renrofen.libs.callback.PlayerCallback;

import java.util.List;

public interface DetailPlayerView {
    void showTip(String msg);

    void setSelectedIndex(int index);

    void setCurrentRange(int min , int max);

    int getSelectedIndex();

    /**
     * 获取播放器状态回调
     * @return PlayerCallback
     */
    PlayerCallback getPlayerCallback();

    /**
     * 目前是否正在播放
     */
    boolean isPlaying();

    /**
     * 分集内容信息
     * @param title 主标题
     * @param showTitle 副标题
     * @param description 描述
     */
    void showEpisodeInfo(String title, String showTitle, String description ,String subContent);

    /**
     * Gives callers the player widget itself, for work beyond the methods declared here.
     */
    VideoPlayerView getVideoPlayerView();

    /**
     * 播放剧集列表 合集
     * @param subContents 剧集列表数据
     */
    void setPrograms(List subContents);

    void setPlayIndex(int index);

    /**
     * 设置显示影片标题
     */
    void showTitle(String name);

    void showSubtitle(String subtitle);
    /**
     * 开始播放新内容
     */
    void startPlay();

    void hideProgress();

    void resetPlayer();

    void onDataLoaded(Object context);

    void setEpisodes(List episodes);

    /**
     * 指定位置播放
     */
    void seekTo(int position);
}
