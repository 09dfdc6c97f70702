/*
 * Supplies the bottom-menu episode list from the player view's current config. It converts the
 * series content into TencentSubContent and caches the result. getData rebuilds the cache only
 * when the series object or its item count changes. When no series is configured, it clears the
 * cached list in place instead. onItemClick3 first stops current playback or ad playback. Then,
 * for playType 1, it plays the clicked position, requesting a flow ad first when that item is
 * "FLOW-AD".
 */
package com.renrofen.plugin.player.player.tencent;

import android.text.TextUtils;
import android.view.View;

import com.renrofen.ContentConverter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.PlayerViewConfig;
import com.renrofen.plugin.player.sensor.SensorEpgUpload;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 底部菜单栏的选集数据源
 */
public class SeriesDataSource implements PlaylistSource {
    Content seriesContent;
    List<TencentSubContent> subContents;
    NewTVLauncherPlayerView playerView;

    public SeriesDataSource(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public Object getContent() {
        return seriesContent;
    }

    @Override
    public List<TencentSubContent> getData() {
        if (playerView.getDefaultConfig() != null && playerView.getDefaultConfig().programSeriesInfo != null) {
            Content series = playerView.getDefaultConfig().programSeriesInfo;
            int oldSize = subContents != null ? subContents.size() : 0;
            int newSize = series.getData() != null ? series.getData().size() : 0;
            // A rebuild happens only on a new series object or a changed size. For example, the
            // same series going from 20 to 21 items is converted again, but the same series with
            // 20 edited items keeps the old list.
            if (seriesContent != series || oldSize != newSize) {
                subContents = ContentConverter.subContentListToTencentSubs(series, series.getData());
                seriesContent = series;
            }
        } else {
            if (subContents != null) {
                // The list is cleared rather than replaced, so callers already holding it see it
                // empty. If no list was ever built, null is returned.
                subContents.clear();
            }
            seriesContent = null;
        }
        return subContents;
    }

    @Override
    public int getPlayIndex() {
        return playerView.getIndex();
    }

    @Override
    public void onItemClick3(View view, int position) {
        if (playerView.isPlaying() || playerView.isADPlaying()) {
            playerView.stopPlay();
        }

        PlayerViewConfig config = playerView.getDefaultConfig();
        // Only playType 1 starts new playback. For any other type, the click stops playback and
        // does nothing more.
        if (config != null && config.playType == 1) {
            // 检查是否为流量广告
            if (config.programSeriesInfo.getData() != null && TextUtils.equals("FLOW-AD",
                    config.programSeriesInfo.getData().get(position).getContentType())) {
                // Playback and the click upload happen inside onAdResult, whatever isAd is. The
                // returned adUrl is not used here.
                FlowAdManager.requestFlowAd(config.programSeriesInfo, position, playerView, new FlowAdManager.FlowAdCallback() {
                    @Override
                    public void onAdResult(@Nullable String adUrl, boolean isAd) {
                        playerView.playVod(config.programSeriesInfo, position, 0);
                        SensorEpgUpload.clickUpload(config.programSeriesInfo, position);
                    }

                    @Override
                    public void onAdError(@Nullable String adUrl, @Nullable String reason) {
                    }
                });
            } else {
                playerView.playVod(config.programSeriesInfo, position, 0);
                SensorEpgUpload.clickUpload(config.programSeriesInfo, position);
            }
        }
    }

    @Override
    public void setAutoNext(boolean enable) {

    }
}
