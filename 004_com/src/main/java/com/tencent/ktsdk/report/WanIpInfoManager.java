/*
 * Keeps two static summaries for logging: the last player video info and a WAN IP detail string,
 * the latter persisted in shared preferences under "wan_ip_info". onVideoCallbackInfo records the
 * playback summary and, when the player's WAN IP is not found in the cached detail string, asks
 * ServerTimeHelper for IP detail. The answer comes back through fetchIpDetailInfo, which rebuilds
 * and stores the string. printWanIpInfo logs both, loading the cached string on first use.
 */
package com.tencent.ktsdk.report;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.HashMap;

public class WanIpInfoManager {

    private static String playerVideoInfo = "";

    private static String wanIpInfo = "";


    public static void onVideoCallbackInfo(TVKNetVideoInfo tvkNetVideoInfo,String cid,String vid){
        // Nothing is recorded when the player gives no WAN IP.
        if (tvkNetVideoInfo == null || TextUtils.isEmpty(tvkNetVideoInfo.getWanIP())){
            return;
        }
        String ip = tvkNetVideoInfo.getWanIP();
        CommonLog.info("WanIpInfoManager", "videoCallbackInfo ip: " +ip);

        StringBuilder infoStr = new StringBuilder();
        infoStr.append("ip:").append(ip);
        HashMap<Integer, String> videoDownloadHostMap = tvkNetVideoInfo.getVideoDownloadHostMap();
        if(videoDownloadHostMap != null && videoDownloadHostMap.size() > 0
                && videoDownloadHostMap.containsKey(0)){
            // Only the download host under key 0 is included.
            infoStr.append(",cnd:").append(videoDownloadHostMap.get(0));
        }
        infoStr.append(",chargeState:").append(tvkNetVideoInfo.getPayCh());
        infoStr.append(",state:").append(tvkNetVideoInfo.getSt());
        // cid and vid are appended together when either is non-empty, so one of them may print
        // empty.
        if(!TextUtils.isEmpty(cid) || !TextUtils.isEmpty(vid)){
            infoStr.append(",cid:").append(cid);
            infoStr.append(",vid:").append(vid);
        }

        playerVideoInfo = infoStr.toString();
        if (TextUtils.isEmpty(wanIpInfo)){
            // Loaded from preferences on first use, so the check below also sees detail stored by
            // an earlier run.
            wanIpInfo = CommonSharedPreferences.getMtaString(null, "wan_ip_info", "");
        }
        // 防止重复调用
        if(!wanIpInfo.contains(ip)){
            ServerTimeHelper.requestServerTimeAsync(ip);
            CommonLog.info("WanIpInfoManager", "videoCallbackInfo info: " + playerVideoInfo);
        }else{
            CommonLog.info("WanIpInfoManager", "videoCallbackInfo info: " + playerVideoInfo
                    +",ipInfo: " +wanIpInfo);
        }
    }

    public static void printWanIpInfo(){
        if (TextUtils.isEmpty(wanIpInfo)){
            wanIpInfo = CommonSharedPreferences.getMtaString(null, "wan_ip_info", "");
        }
        if (!TextUtils.isEmpty(playerVideoInfo)){
            CommonLog.info("WanIpInfoManager", "printWanIpInfo, lastPlayerVideoInfo: "
                    +playerVideoInfo
                    +",ipInfo:" +wanIpInfo);
        }else{
            CommonLog.info("WanIpInfoManager", "printWanIpInfo, ipInfo:" +wanIpInfo);
        }
    }


    public static void fetchIpDetailInfo(String clientIp,String extraIp,String clientIpInfo,String extraIpInfo){
        if (TextUtils.isEmpty(clientIp)){
            return;
        }

        // Same client and extra IP keeps one block; different ones give "clientBlock,extraBlock";
        // no extra IP keeps only the client block.
        if (!TextUtils.isEmpty(extraIp)){
            if (clientIp.equalsIgnoreCase(extraIp)){
                wanIpInfo = clientIpInfo;
            }else{
                wanIpInfo = clientIpInfo+ ","+extraIpInfo;
            }
        }else{
            wanIpInfo = clientIpInfo;
        }

        // Persisted so the next run can skip the request for an IP it already knows.
        CommonSharedPreferences.putMtaString(null, "wan_ip_info", wanIpInfo);
        CommonLog.info("WanIpInfoManager", "fetchIpDetailInfo, wanIpInfo: " +wanIpInfo);
    }
}
