/*
 * Supplies series episodes to a bottom popup from the player view's default config. getData
 * converts the config's series content to a list of TencentSubContent. It keeps that list until
 * the config holds a different content object, and empties it when there is no config or series. A
 * selection stops current or ad playback. It then starts the chosen episode and sends a click
 * event, but only for play type 1.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.renrofen.ExchangeDataUtil;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.PlayerViewConfig;
import com.renrofen.plugin.player.sensor.SensorEpgUpload;

import java.util.List;

public class SeriesBottomPopupData implements BottomPopupData {
    /**
     * Cached converted episodes; shared with callers, so clearing it empties lists they hold.
     */
    List<TencentSubContent> list;
    /**
     * The content the cache was built from; compared by reference to decide when to rebuild.
     */
    Content programSeriesInfo;
    NewTVLauncherPlayerView playerView;

    public SeriesBottomPopupData(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public int getPlayIndex() {
        return playerView.getIndex();
    }


    @Override
    public List<TencentSubContent> getData() {
        if (playerView.getDefaultConfig() != null && playerView.getDefaultConfig().programSeriesInfo != null) {
            Content programSeriesInfo = playerView.getDefaultConfig().programSeriesInfo;
            // The conversion runs again only when the config holds a different Content object, not
            // when the same object's data changes.
            if (this.programSeriesInfo != programSeriesInfo) {
                list = ExchangeDataUtil.exchangeSubContentToTencentSubContent(programSeriesInfo, programSeriesInfo.getData());
                this.programSeriesInfo = programSeriesInfo;
            }
        } else {
            // Clears in place instead of setting null, so earlier callers see an empty list; if no
            // list was ever built, null is returned.
            if (list != null) {
                list.clear();
            }
            programSeriesInfo = null;
        }

        return list;
    }

    @Override
    public Object getContent() {
        return programSeriesInfo;
    }

    @Override
    public void onClickSelect(View v, int position) {
        // Stopping happens before the play-type check, so a selection with another play type still
        // stops playback without starting anything.
        if (playerView.isPlaying() || playerView.isADPlaying()) {
            playerView.stopPlay();
        }
        PlayerViewConfig config = playerView.getDefaultConfig();
        if (config != null && config.playType == 1) {
            playerView.playVod(config.programSeriesInfo, position, 0);
            SensorEpgUpload.clickUpload(config.programSeriesInfo, position);
        }
    }

    @Override
    public void skip(boolean tidbit) {

    }
}
