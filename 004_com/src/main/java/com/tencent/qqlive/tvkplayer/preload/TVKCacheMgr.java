/*
 * Starts video preloads in two stages. preLoadVideoById requests play info and registers a
 * PreloadTask, its cache settings and the video info under the flow id that request returns; the
 * callback later starts or discards the preload for that id. Three maps keyed by that flow id
 * carry the state between the stages, and each access to them holds the manager's monitor. On
 * success the settings and video info are removed but the task stays, so stopPreloadById can still
 * stop the running preload. On failure all three entries are removed.
 */
package com.tencent.qqlive.tvkplayer.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerHelper.AssetHelper;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerHelper.PreloadHelper;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.HashMap;

import loader.VideoInfoLoader;

import app.util.Logger2;

import video.cache.DlnaPlayInfoGetter;

public class TVKCacheMgr implements ITVKCacheMgr {

    @Override
    public synchronized int preLoadVideoById(Context context, TVKUserInfo user, TVKPlayerVideoInfo videoInfo, String definition, ITVKCacheMgr.CacheParam cacheParam) {
        // 是否已经初始化
        if (!TVKSDKMgr.isInit) {
            Logger2.log(TAG, "preload by vid , not init . ");
            return -1;
        }
        if (videoInfo == null) {
            //vid video info 传入为空
            Logger2.log(TAG, "preload by vid , video info is null . ");
            return -1;
        }
        if (null == user) {
            // A missing user is replaced by a default TVKUserInfo so the info request always has
            // one.
            user = new TVKUserInfo();
        }

        // Marks this video info as a preload play before it is used in the request.
        videoInfo.addConfigMap("play_data_preload", String.valueOf(1));
        Logger2.log(TAG, "preload by vid , vid:" + videoInfo.getVid() + ", def:" + definition);

        PreloadHelper.prepareVideoInfo(videoInfo, definition);

        DlnaPlayInfoGetter getter = new DlnaPlayInfoGetter(context.getApplicationContext());
        getter.logContext(new LogContext(TAG_PREFIX, String.valueOf(mManagerId), videoInfo.getVid()));
        getter.setCallback(mCallback);

        // The returned flow id keys all three maps, and the callback looks entries up by its
        // requestId under the same key.
        int flowID = getter.getPlayInfo(user, videoInfo, definition, PreloadHelper.getRequestType(videoInfo), 0);
        PreloadTask preloadTask = new PreloadTask();

        mPreloadImp.put(flowID, preloadTask);
        mPreloadParamMap.put(flowID, cacheParam);
        mPlayerVideoInfoMap.put(flowID, videoInfo);
        return flowID;
    }

    @Override
    public synchronized void stopPreloadById(int targetId) {
        Logger2.log(TAG, "stopPreloadById start," + "requestId=" + targetId);
        // An unknown id does nothing. Removing the task makes a second stop for the same id a
        // no-op.
        if (null != mPreloadImp.get(targetId)) {
            mPreloadImp.get(targetId).stopPreload();
            mPreloadImp.remove(targetId);
        }
        Logger2.log(TAG, "stopPreloadById end，" + "requestId=" + targetId);
    }

    // 每个实例递增分配 mManagerId
    private static volatile int MANAGER_ID_BASE = 1000;
    private static final String TAG = "TVKPlayer[TVKCacheMgr.java]";

    private int mManagerId;
    private static final String TAG_PREFIX = "TVKPlayer_PreLoad";
    private final HashMap<Integer, PreloadTask> mPreloadImp;
    private final HashMap<Integer, ITVKCacheMgr.CacheParam> mPreloadParamMap;
    private final HashMap<Integer, TVKPlayerVideoInfo> mPlayerVideoInfoMap;

    /**
     * One callback serves every request from this manager and tells them apart by requestId.
     */
    VideoInfoLoader.VideoInfoCallback mCallback = new VideoInfoLoader.VideoInfoCallback() {
        @Override
        public void onSuccess(int requestId, TVKVideoInfo info) {
            synchronized (TVKCacheMgr.this) {
                if (info != null) {
                    Logger2.log(TAG, "preload getvinfob success ,vid=" + info.getVid() + ",requestId=" + requestId);
                    PreloadTask preloadTask = mPreloadImp.get(requestId);
                    TVKPlayerVideoInfo playerInfo = mPlayerVideoInfoMap.get(requestId);
                    // A preload needs the pending task, the stored video info and a non-empty vid,
                    // and shouldSkipPreload can still veto it.
                    if (preloadTask != null && playerInfo != null && !TextUtils.isEmpty(playerInfo.getVid())) {
                        if (!AssetHelper.shouldSkipPreload(playerInfo, info)) {
                            ITVKCacheMgr.CacheParam cacheParam = mPreloadParamMap.get(requestId);
                            Logger2.log(TAG, "cig back, start preload");
                            preloadTask.startPreload(playerInfo, info, cacheParam);
                        }
                    }
                }
                // Removed even when no preload started, so a repeated success for the same id
                // finds no info and does nothing.
                mPreloadParamMap.remove(requestId);
                mPlayerVideoInfoMap.remove(requestId);
            }
        }

        @Override
        public void onFailure(int requestId, String streamID, int cacheTagStatus, int errType, String errCode) {
            Logger2.log(TAG, "preload getvinfo failed, err=" + streamID + ",errCode=" + errType + ",requestId=" + requestId);
            synchronized (TVKCacheMgr.this) {
                // Failure also drops the task, so a later stopPreloadById for this id does
                // nothing.
                mPreloadImp.remove(requestId);
                mPreloadParamMap.remove(requestId);
                mPlayerVideoInfoMap.remove(requestId);
            }
        }
    };

    public TVKCacheMgr() {
        mPreloadImp = new HashMap<>();
        mPreloadParamMap = new HashMap<>();
        mPlayerVideoInfoMap = new HashMap<>();
        mManagerId = ++MANAGER_ID_BASE;
    }

}
