/*
 * Logs the logo rectangle and visibility that the player reports; nothing else reads them. The
 * values are joined with empty strings, so isShow true with x 10, y 20, width 30 and height 40
 * prints as isShow: true10203040.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;

final class LogoPositionListener implements KttvIMediaPlayer.OnLogoPositionListener {
    final TencentVodVideoPlayer outer;

    LogoPositionListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onOriginalLogoPosition(KttvIMediaPlayer mp, int x, int y, int width, int height,
                                       boolean isShow) {
        Log.d("TencentVodVideoPlayer", "onOriginalLogoPosition isShow: " + isShow + "" + x + "" + y + "" + width + "" + height);
    }
}
