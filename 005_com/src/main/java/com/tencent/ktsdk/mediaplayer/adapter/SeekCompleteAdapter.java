/*
 * On seek completion, reads duration and position from the TVK player given at construction, hands
 * them to the EasterEggController singleton with operation code 2, and only then notifies the
 * client's seek listener with the shared playerContext.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.mediaplayer.EasterEggController;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

/**
 * seek完成的回调
 */
public class SeekCompleteAdapter extends BaseAdapter implements ITVKMediaPlayer.OnSeekCompleteListener {

    private final KTTV_IMediaPlayer.OnSeekCompleteListener listener;
    private final ITVKMediaPlayer player;

    public SeekCompleteAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnSeekCompleteListener listener,
                               ITVKMediaPlayer player) {
        super(playerContext);
        this.listener = listener;
        this.player = player;
    }

    @Override
    public void onSeekComplete(ITVKMediaPlayer tvkMediaPlayer) {
        KtLogger.info(TAG, "### onSeekComplete");
        // Reads from the stored player, not the callback's tvkMediaPlayer argument, so the
        // constructor's player must be the one being seeked.
        long totalDuration = player.getDuration();
        long postion = player.getCurrentPosition();
        EasterEggController sInstance = EasterEggController.getInstance();
        sInstance.dispatchOperation(2, totalDuration, postion);

        listener.onSeekComplete(playerContext);
    }
}
