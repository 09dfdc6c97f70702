package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;

final class LogoPositionListener implements KTTV_IMediaPlayer.OnLogoPositionListener {
    final TencentVodVideoPlayer outer;

    LogoPositionListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onOriginalLogoPosition(KTTV_IMediaPlayer mp, int x, int y, int width, int height,
                                       boolean isShow) {
        Log.d("TencentVodVideoPlayer", "onOriginalLogoPosition isShow: " + isShow + "" + x + "" + y + "" + width + "" + height);
    }
}
