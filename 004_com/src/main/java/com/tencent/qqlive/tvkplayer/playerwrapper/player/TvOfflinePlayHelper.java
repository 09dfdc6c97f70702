/*
 * Decides whether an online play request should switch to offline play, then records that switch
 * on a TVKPlayerVideoInfo or undoes it. isNeedOnlineToOffline runs a chain of early-out checks and
 * only then asks the static checker. setupOnlineToOfflineDef sets play type 3 and stores the
 * current definition in the config map. resetOnlineToOfflineIfNeed reads that stored definition
 * and reverts to play type 2 when the current one differs.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import logging.Logger2;

public class TvOfflinePlayHelper {

    /**
     * Shared by all callers and replaceable at any time through setOnlineToOfflineChecker. While
     * it is null, isNeedOnlineToOffline and isOfflineDownloaded both return false.
     */
    private static TVKSDKMgr.OnlineToOfflineChecker   onlineToOfflineChecker;

    /**
     * Returns true only when every check passes and the checker answers true for the vid and
     * current definition. The checker is never consulted when an input is missing, the request is
     * already type 3, an offline-to-online request is type 2, vid or definition is empty, or the
     * video is a trial.
     */
    public static boolean isNeedOnlineToOffline(TVKPlayerVideoInfo playerVideoInfo, TVKVideoInfo videoInfo) {

        if(playerVideoInfo == null || videoInfo == null || onlineToOfflineChecker == null){
            Logger2.log("TvOfflinePlayHelper", "isNeedTVOnlineToOffline : [false]");
            return false;
        }

        // 播放类型为离线播放，则跳过switch online。
        if(playerVideoInfo.getPlayType() == 3){
            Logger2.log("TvOfflinePlayHelper", "isNeedTVOnlineToOffline : [false] , playType is offline");
            return false;
        }

        boolean offlineToOnline = PlayerHelper.PreloadHelper.isOfflineToOnline(playerVideoInfo);
        if(offlineToOnline && playerVideoInfo.getPlayType() == 2){
            Logger2.log("TvOfflinePlayHelper", "isNeedTVOnlineToOffline : [false] , playType is offline to online");
            return false;
        }

        String vid = videoInfo.getVid();
        // getCurDefinition may be null; defn then stays null and the empty check below returns
        // false.
        String defn = videoInfo.getCurDefinition() == null ? null : videoInfo.getCurDefinition().getDefn();

        if(TextUtils.isEmpty(vid) || TextUtils.isEmpty(defn)){
            Logger2.log("TvOfflinePlayHelper", "isNeedTVOnlineToOffline : [false] , vid/def empty  vid = " + vid + " ; def = " + defn);
            return false;
        }

        // 只有正常视频才有缓存，试看视频不允许缓存。
        if(videoInfo.getExem() > 0 || videoInfo.getSt() == 8){
            Logger2.log("TvOfflinePlayHelper", "isNeedTVOnlineToOffline : [false] , trial exem = "
                    + videoInfo.getExem() + " ; st = " + videoInfo.getSt());
            return false;
        }

        // The static field is read once more into a local because it can be replaced at any time,
        // including after the guard at the top.
        TVKSDKMgr.OnlineToOfflineChecker checker = onlineToOfflineChecker;
        if(checker != null && checker.needChangeToOffline(vid, defn)){
            Logger2.log("TvOfflinePlayHelper", "isNeedTVOnlineToOffline : [true] , vid = " + vid + " ; def = "
                    + defn + " onlineToOfflineListener return true");
            return true;
        }

        Logger2.log("TvOfflinePlayHelper", "isNeedTVOnlineToOffline : [false] , vid = " + vid + " ; def = "
                + defn + " onlineToOfflineListener return false");

        return false;
    }


    /**
     * 设置视频信息为离线播放，并把离线播放的清晰度保存在playerVideoInfo的配置中，供TVKPlayer内部逻辑解析判断
     */
    public static void setupOnlineToOfflineDef(TVKPlayerVideoInfo playerVideoInfo, TVKVideoInfo videoInfo) {

        // Does nothing without a current definition, because that definition is the value
        // resetOnlineToOfflineIfNeed later compares against.
        if(playerVideoInfo == null || videoInfo == null || videoInfo.getCurDefinition() == null){
            return;
        }
        Logger2.log("TvOfflinePlayHelper", "setupOnlineToOfflineDef vid = " + playerVideoInfo.getVid() +
                "defn = " + videoInfo.getCurDefinition().getDefn());

        playerVideoInfo.setVid(videoInfo.getVid());
        playerVideoInfo.setPlayType(3);
        playerVideoInfo.addConfigMap("compatible_mode", "cache_record_video");
        // Read back by resetOnlineToOfflineIfNeed. With "shd" stored here, a later call with
        // curDefn "hd" reverts the request, while "shd" keeps it offline.
        playerVideoInfo.addConfigMap("online_to_offline_defn", videoInfo.getCurDefinition().getDefn());
    }

    /**
     * SDK中配置online转offline的回调接口
     */
    public static void setOnlineToOfflineChecker(TVKSDKMgr.OnlineToOfflineChecker listener) {
        onlineToOfflineChecker = listener;
    }

    /**
     * 如果之前被切换为离线播放且当前def不符合记录的def，则需要重置
     */
    public static boolean resetOnlineToOfflineIfNeed(TVKPlayerVideoInfo playerVideoInfo, String curDefn) {

        if(playerVideoInfo == null){
            return false;
        }

        // Only play types 2 and 3 are considered; any other type returns false without touching
        // the config map.
        boolean isVod = playerVideoInfo.getPlayType() == 2 ||
                        playerVideoInfo.getPlayType() == 3;
        if(!isVod){
            Logger2.log("TvOfflinePlayHelper", "resetOnlineToOfflineIfNeed : [false] ; playtype not vod ; " +
                    "PlayType =" + playerVideoInfo.getPlayType());
            return false;
        }
        // 如果记录的offline def不存在，则不重置。
        String offlineDefn = (String) playerVideoInfo.getConfigMap().get("online_to_offline_defn");
        // TextUtils.isEmpty treats null and "" alike, so a request never passed through
        // setupOnlineToOfflineDef returns false here.
        if(TextUtils.isEmpty(offlineDefn)){
            Logger2.log("TvOfflinePlayHelper", "resetOnlineToOfflineIfNeed : [false] ; offlineDefn is empty");
            return false;
        }

        // 如果记录的offline def存在且与当前的curDefn不相同，则需要重置，按在线视频处理。
        if(TextUtils.equals(offlineDefn, curDefn)){
            Logger2.log("TvOfflinePlayHelper", "resetOnlineToOfflineIfNeed : [false] ; def match. vid = " +
                    playerVideoInfo.getVid() + "offlineDefn = " + offlineDefn + " ; curDef = " + curDefn);
            return false;
        }

        // Sets play type 2 and drops compatible_mode, undoing what setupOnlineToOfflineDef added.
        // The recorded definition is overwritten with null rather than removed.
        playerVideoInfo.setPlayType(2);
        playerVideoInfo.removeConfigMap("compatible_mode");
        playerVideoInfo.addConfigMap("online_to_offline_defn", null);

        Logger2.log("TvOfflinePlayHelper", "resetOnlineToOfflineIfNeed : [true] ; def not match! vid = " +
                playerVideoInfo.getVid() + "offlineDefn = " + offlineDefn + " ; curDef = " + curDefn);

        return true;
    }

    /**
     * 判断是否有离线下载记录
     */
    public static boolean isOfflineDownloaded(String vid) {
        TVKSDKMgr.OnlineToOfflineChecker checker = onlineToOfflineChecker;
        if(checker == null){
            return false;
        }
        return checker.hasOfflineDownloadRecord(vid);
    }

}
