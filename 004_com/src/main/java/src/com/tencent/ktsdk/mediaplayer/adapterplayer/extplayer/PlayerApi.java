package com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer;

/**
 * 标记接口，由代理 MediaPlayer 实现
 */
public interface PlayerApi {
}
