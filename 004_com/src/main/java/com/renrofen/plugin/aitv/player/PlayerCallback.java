package com.renrofen.plugin.aitv.player;

import com.renrofen.plugin.aitv.bean.AiProgram;

/**
 * What AiTvPlayer reports to the AI player view while it plays a program (written from the
 * player's calls and the view's implementation).
 */
public interface PlayerCallback {
    void onProgramStart(AiProgram program);

    void onPlayerVipCharge();

    void onPrepared(AiProgram program);

    void onLoadingStart();

    void onLiveToVodHistory();

    void onChannelInsidePrepared();

    void onCompletion();

    void onPlayStart(String info);

    void onError(int what, int extra, String detailInfo);

    void onBuffering(String info);

    void onAdStartPlaying();

    void onTimeout();

    void addHistory(AiProgram program);
}
