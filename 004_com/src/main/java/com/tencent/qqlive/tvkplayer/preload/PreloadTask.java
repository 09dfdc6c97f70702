/*
 * Builds a media asset for one video and hands it to the shared preload manager, keeping the
 * returned id so this task can stop it later. startPreload works out the clip range and
 * definition, reduces a multi-part asset to its first part, copies the cache settings onto the
 * asset as download parameters and then starts the preload. stopPreload passes the stored id back
 * to the manager.
 */
package com.tencent.qqlive.tvkplayer.preload;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerHelper.AssetHelper;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PreloadManager;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.asset.ITPUrlMediaAsset;
import com.tencent.thumbplayer.asset.TPMultiMediaAsset;

import java.util.List;

import app.util.Logger2;

public class PreloadTask {
    private static final String TAG = "TVKPlayer[TVKCacheIml]";
    /**
     * Holds -1 until startPreload stores the manager's id. A later start overwrites it, so
     * stopPreload targets only the latest preload.
     */
    private int preloadId = -1;

    public void stopPreload() {
        Logger2.log(TAG, "stopPreload,PreloadId=" + preloadId + "," + this);
        PreloadManager.getInstance().stopPreload(preloadId);
    }

    public int startPreload(@NonNull TVKPlayerVideoInfo playerInfo, @NonNull TVKNetVideoInfo netVideoInfo, ITVKCacheMgr.CacheParam cacheParam) {
        Logger2.log(TAG, "preload, vid:" + netVideoInfo.getVid());
        // Without cacheParam, the range passed to buildMediaAsset is 0 to 0.
        long startTime = 0;
        long endTime = 0;
        if (null != cacheParam) {
            startTime = cacheParam.getStarTimeMS();
            endTime = cacheParam.getEndTimeMS();
        }

        // Stays empty when the video info has no current definition.
        String definition = "";
        if (null != netVideoInfo.getCurDefinition()) {
            definition = netVideoInfo.getCurDefinition().getDefn();
        }
        ITPMediaAsset pMediaAsset = AssetHelper.buildMediaAsset(playerInfo, null, netVideoInfo, definition, startTime, endTime, 0);

        if (pMediaAsset instanceof TPMultiMediaAsset) {
            List<Pair<ITPMediaAsset, Long>> assetList = ((TPMultiMediaAsset) pMediaAsset).getAssetAndClipDurationMsPairList();
            // 预加载使用第一个asset
            if (null != assetList && assetList.size() > 0) {
                pMediaAsset = assetList.get(0).first;
            } else {
                // A null or empty part list leaves no asset, and null is then passed on to
                // startPreload.
                pMediaAsset = null;
            }
        }

        // Download parameters are set only when there is both an asset and cache settings;
        // otherwise the asset keeps whatever buildMediaAsset gave it.
        if (null != pMediaAsset && null != cacheParam) {
            pMediaAsset.setParam("dl_param_play_keyid", AssetHelper.buildPlayKeyId(netVideoInfo, definition));
            pMediaAsset.setParam("dl_param_preload_size", String.valueOf(cacheParam.getPreloadSize()));
            pMediaAsset.setParam("dl_param_preload_duration", String.valueOf(cacheParam.getPreloadDuration()));
            pMediaAsset.setParam("dl_param_save_path", cacheParam.getSavePath());
            pMediaAsset.setParam("dl_param_file_duration", String.valueOf(cacheParam.getFileDuration()));
            // Backup URLs apply only to URL assets and are added in list order.
            if (pMediaAsset instanceof ITPUrlMediaAsset && cacheParam.getBakUrl() != null) {
                for (String bakUrl : cacheParam.getBakUrl()) {
                    ((ITPUrlMediaAsset) pMediaAsset).addBackUrl(bakUrl);
                }
            }
            pMediaAsset.setParam("dl_param_file_md5", cacheParam.getFileMD5());
            pMediaAsset.setParam("dl_param_cache_need_encrypt", String.valueOf(cacheParam.isNeedEncryptCache()));
            // These repeat the start and end times already used to build the asset.
            pMediaAsset.setParam("dl_param_play_start_time", String.valueOf(cacheParam.getStarTimeMS()));
            pMediaAsset.setParam("dl_param_play_end_time", String.valueOf((cacheParam.getEndTimeMS())));
        }

        preloadId = PreloadManager.getInstance().startPreload(pMediaAsset);
        Logger2.log(TAG, "preload, mPreloadId:" + preloadId);
        return preloadId;
    }
}
