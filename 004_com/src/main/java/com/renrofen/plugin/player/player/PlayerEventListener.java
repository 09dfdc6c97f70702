/*
 * Callback contract through which a player reports playback to its host: preparation with a map of
 * definitions, errors, ends and timeouts, buffering per video id, ad and VIP moments, and requests
 * to leave the current stream for live or a detail page.
 */
package com.renrofen.plugin.player.player;

import com.renrofen.cms.bean.VideoDataStruct;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 正片播放事件监听
 */
public interface PlayerEventListener {

    void switchLive(VideoDataStruct data);

    void onPrepared(LinkedHashMap<String, String> defList);

    void onError(int what, int extra, String info);

    void onCompletion(int duration);

    void onTimeout(int duration);

    void changePlayWithDelay(int index, String rate);


    void onJumpToDetail(int currentDuration, List<String> detailActors, String detailYear, String
            detailTags);

    void onVideoBufferStart(String videoId);

    void onVideoBufferEnd(String videoId);

    void onPlayerVipCharge();

    void onAdStartPlaying();
}
