/*
 * Copies fields between the SDK's KTTV_ player types and the TVK player API types. User info and
 * playback-request info go from KTTV_ to TVK, while rich-media and net video info come back from
 * TVK to KTTV_. Each public method builds a fresh target object, copies field by field only when
 * the source is non-null, and returns the target, so a null source yields a default object rather
 * than null. Nested definition and frame-rate entries go through private helpers with the same
 * null rule, and most map fields are copied entry by entry after a null check.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.main.sdkinterface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_RichMediaInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_UserInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.richmedia.objects.TVKRichMediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class TvkInfoConverter {
    public TvkInfoConverter() {
    }

    /**
     * A null userInfo returns a TVKUserInfo holding only its constructor defaults; the four
     * open-API values are passed together in one setOpenApi call.
     */
    public static TVKUserInfo convertUserInfo(KTTV_UserInfo userInfo) {
        TVKUserInfo tvkUserInfo = new TVKUserInfo();
        if(userInfo != null) {
            tvkUserInfo.setUin(userInfo.getUin());
            tvkUserInfo.setLoginCookie(userInfo.getLoginCookie());
            tvkUserInfo.setOpenApi(userInfo.getOpenId(), userInfo.getAccessToken(), userInfo.getOauthConsumeKey(), userInfo.getPf());
            tvkUserInfo.setLoginType(convertLoginType(userInfo.getLoginType()));
            tvkUserInfo.setVUserId(userInfo.getVuserId());
            tvkUserInfo.setWx_openID(userInfo.getWxOpenID());
            tvkUserInfo.setVip(userInfo.isVip());
            tvkUserInfo.setCdnHttpHeader(userInfo.getCdnHttpHeader());
        }

        return tvkUserInfo;
    }

    /**
     * Maps the three shown constants by name; any other constant leaves the result null, and
     * setLoginType then receives that null.
     */
    private static TVKUserInfo.LoginType convertLoginType(KTTV_UserInfo.LOGINTYPE loginType) {
        TVKUserInfo.LoginType tvkLoginType = null;
        switch(loginType) {
            case OTHERS:
                tvkLoginType = TVKUserInfo.LoginType.OTHERS;
                break;
            case LOGIN_QQ:
                tvkLoginType = TVKUserInfo.LoginType.LOGIN_QQ;
                break;
            case LOGIN_WX:
                tvkLoginType = TVKUserInfo.LoginType.LOGIN_WX;
        }

        return tvkLoginType;
    }

    /**
     * A null input gives a TVKPlayerVideoInfo with default values; otherwise identifiers, maps and
     * the extra object are copied onto it.
     */
    public static TVKPlayerVideoInfo convertPlayerVideoInfo(KTTV_PlayerVideoInfo playerVideoInfo) {
        TVKPlayerVideoInfo tvkPlayerVideoInfo = new TVKPlayerVideoInfo();
        if(playerVideoInfo != null) {
            tvkPlayerVideoInfo.setVid(playerVideoInfo.getVid());
            tvkPlayerVideoInfo.setCid(playerVideoInfo.getCid());
            tvkPlayerVideoInfo.setPlayType(playerVideoInfo.getPlayType());
            tvkPlayerVideoInfo.setNeedCharge(playerVideoInfo.isNeedCharge());
            Map map = playerVideoInfo.getExtraRequestParamsMap();
            Iterator i;
            Entry entry;
            if(map != null) {
                // The loop's update clause does the add after the body has fetched the entry, so
                // each entry is added once. Keys and values are cast to String, so a map holding
                // other types throws ClassCastException here.
                for(i = map.entrySet().iterator(); i.hasNext(); tvkPlayerVideoInfo.addExtraRequestParamsMap((String)entry.getKey(), (String)entry.getValue())) {
                    entry = (Entry)i.next();
                }
            }

            map = playerVideoInfo.getAdRequestParamMap();
            if(map != null) {
                for(i = map.entrySet().iterator(); i.hasNext(); tvkPlayerVideoInfo.addAdRequestParamMap((String)entry.getKey(), (String)entry.getValue())) {
                    entry = (Entry)i.next();
                }
            }

            // Merges rather than replaces: the report map is wrapped in a TVKProperties and putAll
            // onto the properties the target already holds. Existing values stay unless the source
            // has the same key, and the merged object is then set back.
            TVKProperties tvkProperties = tvkPlayerVideoInfo.getReportInfoProperties();
            TVKProperties properties = new TVKProperties(playerVideoInfo.getReportInfoMap());
            tvkProperties.putAll(properties);
            tvkPlayerVideoInfo.setReportInfoProperties(tvkProperties);
            // The ad report info map here, and the ad params map below, are each passed in a
            // single call, without the entry loop or null check used for the other maps.
            tvkPlayerVideoInfo.addAdReportInfoMap(playerVideoInfo.getAdReportInfoMap());
            map = playerVideoInfo.getConfigMap();
            if(map != null) {
                for(i = map.entrySet().iterator(); i.hasNext(); tvkPlayerVideoInfo.addConfigMap((String)entry.getKey(), (String)entry.getValue())) {
                    entry = (Entry)i.next();
                }
            }

            map = playerVideoInfo.getProxyExtraMap();
            if(map != null) {
                for(i = map.entrySet().iterator(); i.hasNext(); tvkPlayerVideoInfo.addProxyExtraMap((String)entry.getKey(), (String)entry.getValue())) {
                    entry = (Entry)i.next();
                }
            }

            tvkPlayerVideoInfo.addAdParamsMap(playerVideoInfo.getAdParamsMap());
            tvkPlayerVideoInfo.setExtraObject(playerVideoInfo.getExtraObject());
        }

        return tvkPlayerVideoInfo;
    }

    /**
     * Only torsaRelFlag is copied; every other field of the result keeps its default.
     */
    public static KTTV_RichMediaInfo convertRichMediaInfo(TVKRichMediaInfo richMediaInfo) {
        KTTV_RichMediaInfo ktRichMediaInfo = new KTTV_RichMediaInfo();
        if(richMediaInfo != null) {
            ktRichMediaInfo.torsaRelFlag = richMediaInfo.torsaRelFlag;
        }

        return ktRichMediaInfo;
    }

    /**
     * Reads from the TVK result and fills a new KTTV_NetVideoInfo.
     */
    public static KTTV_NetVideoInfo convertNetVideoInfo(TVKNetVideoInfo netVideoInfo) {
        KTTV_NetVideoInfo ktNetVideoInfo = new KTTV_NetVideoInfo();
        if(netVideoInfo != null) {
            // A null current definition still becomes a non-null DefnInfo with defaults, because
            // convertDefnInfo always returns a new object.
            ktNetVideoInfo.setCurDefinition(convertDefnInfo(netVideoInfo.getCurDefinition()));
            ArrayList definitionList = netVideoInfo.getDefinitionList();
            Iterator iterator;
            if(definitionList != null) {
                for(iterator = definitionList.iterator(); iterator.hasNext(); ) {
                    TVKNetVideoInfo.DefnInfo
                            defnInfo = (TVKNetVideoInfo.DefnInfo)iterator.next();
                    KTTV_NetVideoInfo.DefnInfo convertDefnInfo = convertDefnInfo(defnInfo);
                    // Each converted entry is passed to removeDefinition and then always added, so
                    // every source element is added once, in list order.
                    ktNetVideoInfo.removeDefinition(convertDefnInfo);
                    ktNetVideoInfo.addDefinition(convertDefnInfo);
                }
            }

            ktNetVideoInfo.setDanmuState(netVideoInfo.getDanmuState());
            ktNetVideoInfo.setPrePlayTime(netVideoInfo.getPrePlayTime());
            ktNetVideoInfo.setDuration(netVideoInfo.getDuration());
            ktNetVideoInfo.setFileSize(netVideoInfo.getFileSize());
            ktNetVideoInfo.setPayCh(netVideoInfo.getPayCh());
            ktNetVideoInfo.setSt(netVideoInfo.getSt());
            ktNetVideoInfo.setIsHevc(netVideoInfo.isHevc());
            ktNetVideoInfo.setPLString(netVideoInfo.getPLString());
            ktNetVideoInfo.setPLType(netVideoInfo.getPLType());
            ktNetVideoInfo.setLnk(netVideoInfo.getLnk());
            ktNetVideoInfo.setSwhdcp(netVideoInfo.getSwhdcp());
            ktNetVideoInfo.setTitle(netVideoInfo.getTitle());
            ktNetVideoInfo.setVid(netVideoInfo.getVid());
            ktNetVideoInfo.setExem(netVideoInfo.getExem());
            ktNetVideoInfo.setWanIP(netVideoInfo.getWanIP());
            // Keys are cast to Integer and values to String for addVideoDownloadHostItem; entries
            // are added in the HashMap's iteration order.
            HashMap map1 = netVideoInfo.getVideoDownloadHostMap();
            if(map1 != null) {
                Iterator entry = map1.entrySet().iterator();

                while(entry.hasNext()) {
                    Entry entry1 = (Entry)entry.next();
                    ktNetVideoInfo.addVideoDownloadHostItem((Integer)entry1.getKey(), (String)entry1.getValue());
                }
            }

            ktNetVideoInfo.setPrePlayCountPerDay(netVideoInfo.getPrePlayCountPerDay());
            ktNetVideoInfo.setRestPrePlayCount(netVideoInfo.getRestPrePlayCount());
            ktNetVideoInfo.setPay(netVideoInfo.getIsPay());
            ktNetVideoInfo.setNeedPay(netVideoInfo.getNeedPay());
            ktNetVideoInfo.setIretdetailcode(netVideoInfo.getIretDetailCode());
            ktNetVideoInfo.setErrtitle(netVideoInfo.getErrtitle());
            ktNetVideoInfo.setErrInfo(netVideoInfo.getErrInfo());
            ktNetVideoInfo.setSubErrType(netVideoInfo.getSubErrType());
            ktNetVideoInfo.setRetCode(netVideoInfo.getRetCode());
            ktNetVideoInfo.setQueueStatus(netVideoInfo.getQueueStatus());
            ktNetVideoInfo.setQueueRank(netVideoInfo.getQueueRank());
            ktNetVideoInfo.setQueueVipJump(netVideoInfo.getQueueVipJump());
            ktNetVideoInfo.setQueueSessionKey(netVideoInfo.getQueueSessionKey());
            ktNetVideoInfo.setPlayBackStart(netVideoInfo.getPlayBackStart());
            ktNetVideoInfo.setPlayBackTime(netVideoInfo.getPlayBackTime());
            ktNetVideoInfo.setSvrTick(netVideoInfo.getSvrTick());

            // As with the current definition, a null current frame-rate info becomes a default
            // FpsInfo rather than null.
            TVKNetVideoInfo.FpsInfo
                    tvkFpsInfo = netVideoInfo.getCurFpsInfo();
            KTTV_NetVideoInfo.FpsInfo curfpsInfo = convertFpsInfo(tvkFpsInfo);
            ktNetVideoInfo.setCurFpsInfo(curfpsInfo);

            // Unlike definitions, frame-rate entries are added without a prior remove call.
            ArrayList fpsInfoList = netVideoInfo.getFpsInfoList();
            if(fpsInfoList != null) {
                for(iterator = fpsInfoList.iterator(); iterator.hasNext(); ) {
                    TVKNetVideoInfo.FpsInfo
                            fpsInfo = (TVKNetVideoInfo.FpsInfo)iterator.next();
                    ktNetVideoInfo.addFpsInfo(convertFpsInfo(fpsInfo));
                }
            }
        }

        return ktNetVideoInfo;
    }

    /**
     * Copies twelve fields; a null input returns a DefnInfo with defaults, which is how a missing
     * current definition stays non-null.
     */
    private static KTTV_NetVideoInfo.DefnInfo convertDefnInfo(TVKNetVideoInfo.DefnInfo defnInfo) {
        KTTV_NetVideoInfo.DefnInfo ktDefnInfo = new KTTV_NetVideoInfo.DefnInfo();
        if(defnInfo != null) {
            ktDefnInfo.setDefn(defnInfo.getDefn());
            ktDefnInfo.setDefnName(defnInfo.getDefnName());
            ktDefnInfo.setVip(defnInfo.isVip());
            ktDefnInfo.setDefnId(defnInfo.getDefnId());
            ktDefnInfo.setFileSize(defnInfo.getFileSize());
            ktDefnInfo.setFnName(defnInfo.getFnName());
            ktDefnInfo.setDefnRate(defnInfo.getDefnRate());
            ktDefnInfo.setVideoCodec(defnInfo.getVideoCodec());
            ktDefnInfo.setAudioCodec(defnInfo.getAudioCodec());
            ktDefnInfo.setDrm(defnInfo.getDrm());
            ktDefnInfo.setHdr10EnHance(defnInfo.getHdr10EnHance());
            ktDefnInfo.setSuperResolution(defnInfo.getSuperResolution());
        }

        return ktDefnInfo;
    }

    /**
     * Copies def, name and value only; a null input gives a default FpsInfo.
     */
    private static KTTV_NetVideoInfo.FpsInfo convertFpsInfo(TVKNetVideoInfo.FpsInfo fpsInfo) {
        KTTV_NetVideoInfo.FpsInfo ktfpsInfo = new KTTV_NetVideoInfo.FpsInfo();
        if(fpsInfo != null) {
            ktfpsInfo.setDef(fpsInfo.getDef());
            ktfpsInfo.setName(fpsInfo.getName());
            ktfpsInfo.setValue(fpsInfo.getValue());
        }

        return ktfpsInfo;
    }
}
