/*
 * Static converters between the app-facing Kttv models and the TVK player SDK models. User and
 * playback request info flow into the SDK, and net video and rich media info flow back out. Every
 * converter returns a new object even for null input, with fields left at their defaults. Values
 * are copied field by field, and string maps are copied entry by entry, skipping any map that is
 * null.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvRichMediaInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.richmedia.objects.TVKRichMediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaInfoConverter {
    /**
     * A null userInfo yields an empty TVKUserInfo rather than null.
     */
    public static TVKUserInfo convertUserInfo(KttvUserInfo userInfo) {
        TVKUserInfo tvkUserInfo = new TVKUserInfo();
        if (userInfo != null) {
            tvkUserInfo.setUin(userInfo.getUin());
            tvkUserInfo.setLoginCookie(userInfo.getLoginCookie());
            tvkUserInfo.setOpenApi(userInfo.getOpenId(), userInfo.getAccessToken(), userInfo.getOauthConsumeKey(), userInfo.getPf());
            // The login type goes through convertLoginType, whose enum switch throws
            // NullPointerException if getLoginType returns null.
            tvkUserInfo.setLoginType(convertLoginType(userInfo.getLoginType()));
            tvkUserInfo.setVUserId(userInfo.getVuserId());
            tvkUserInfo.setWx_openID(userInfo.getWxOpenID());
            tvkUserInfo.setVip(userInfo.isVip());
            tvkUserInfo.setCdnHttpHeader(userInfo.getCdnHttpHeader());
        }
        return tvkUserInfo;
    }

    /**
     * The three listed constants map by name. Any constant not listed here leaves the result null.
     */
    private static TVKUserInfo.LoginType convertLoginType(KttvUserInfo.LOGINTYPE loginType) {
        TVKUserInfo.LoginType tvkLoginType = null;
        switch (loginType) {
            case OTHERS:
                tvkLoginType = TVKUserInfo.LoginType.OTHERS;
                break;
            case LOGIN_QQ:
                tvkLoginType = TVKUserInfo.LoginType.LOGIN_QQ;
                break;
            case LOGIN_WX:
                tvkLoginType = TVKUserInfo.LoginType.LOGIN_WX;
                break;
        }
        return tvkLoginType;
    }

    /**
     * A null input yields a default TVKPlayerVideoInfo.
     */
    public static TVKPlayerVideoInfo convertPlayerVideoInfo(KttvPlayerVideoInfo kvTPlayerVideoInfo) {
        TVKPlayerVideoInfo tvkPlayerVideoInfo = new TVKPlayerVideoInfo();
        if (kvTPlayerVideoInfo != null) {
            tvkPlayerVideoInfo.setVid(kvTPlayerVideoInfo.getVid());
            tvkPlayerVideoInfo.setCid(kvTPlayerVideoInfo.getCid());
            tvkPlayerVideoInfo.setPlayType(kvTPlayerVideoInfo.getPlayType());
            tvkPlayerVideoInfo.setNeedCharge(kvTPlayerVideoInfo.isNeedCharge());

            // These request params and the ad request map below are added one entry at a time, and
            // each is skipped if it is null.
            Map<String, String> streamIdMap = kvTPlayerVideoInfo.getExtraRequestParamsMap();
            if (streamIdMap != null) {
                for (Map.Entry<String, String> entry : streamIdMap.entrySet()) {
                    tvkPlayerVideoInfo.addExtraRequestParamsMap(entry.getKey(), entry.getValue());
                }
            }

            Map<String, String> adRequestMap = kvTPlayerVideoInfo.getAdRequestParamMap();
            if (adRequestMap != null) {
                for (Map.Entry<String, String> entry : adRequestMap.entrySet()) {
                    tvkPlayerVideoInfo.addAdRequestParamMap(entry.getKey(), entry.getValue());
                }
            }

            // The Kttv report map is merged into the properties the new info already holds. putAll
            // lets a key present in both take the Kttv value.
            TVKProperties tvkProperties = tvkPlayerVideoInfo.getReportInfoProperties();
            TVKProperties newProp = new TVKProperties(kvTPlayerVideoInfo.getReportInfoMap());
            tvkProperties.putAll(newProp);
            tvkPlayerVideoInfo.setReportInfoProperties(tvkProperties);
            // Unlike the loops around it, the ad report map and the ad params map are handed over
            // whole, with no null check here.
            tvkPlayerVideoInfo.addAdReportInfoMap(kvTPlayerVideoInfo.getAdReportInfoMap());

            Map<String, String> kvTConfigMap = kvTPlayerVideoInfo.getConfigMap();
            if (kvTConfigMap != null) {
                for (Map.Entry<String, String> entry : kvTConfigMap.entrySet()) {
                    tvkPlayerVideoInfo.addConfigMap(entry.getKey(), entry.getValue());
                }
            }

            Map<String, String> kvTProxyExtraMap = kvTPlayerVideoInfo.getProxyExtraMap();
            if (kvTProxyExtraMap != null) {
                for (Map.Entry<String, String> entry : kvTProxyExtraMap.entrySet()) {
                    tvkPlayerVideoInfo.addProxyExtraMap(entry.getKey(), entry.getValue());
                }
            }

            Map<String, String> adParamsMap = kvTPlayerVideoInfo.getAdParamsMap();
            tvkPlayerVideoInfo.addAdParamsMap(adParamsMap);
            tvkPlayerVideoInfo.setExtraObject(kvTPlayerVideoInfo.getExtraObject());
        }
        return tvkPlayerVideoInfo;
    }

    /**
     * Only torsaRelFlag is carried over.
     */
    public static KttvRichMediaInfo convertRichMediaInfo(TVKRichMediaInfo richMediaInfo) {
        // A null input yields an empty KttvRichMediaInfo.
        KttvRichMediaInfo kttvRichMediaInfo = new KttvRichMediaInfo();
        if (richMediaInfo != null) {
            kttvRichMediaInfo.torsaRelFlag = richMediaInfo.torsaRelFlag;
        }
        return kttvRichMediaInfo;
    }

    public static KttvNetVideoInfo convertNetVideoInfo(TVKNetVideoInfo netVideoInfo) {
        // A null netVideoInfo yields an empty KttvNetVideoInfo.
        KttvNetVideoInfo kttvNetVideoInfo = new KttvNetVideoInfo();
        if (netVideoInfo != null) {
            // convertDefnInfo never returns null, so a missing current definition becomes an empty
            // DefnInfo rather than null.
            kttvNetVideoInfo.setCurDefinition(convertDefnInfo(netVideoInfo.getCurDefinition()));
            ArrayList<TVKNetVideoInfo.DefnInfo> definitions = netVideoInfo.getDefinitionList();
            if (definitions != null) {
                for (TVKNetVideoInfo.DefnInfo defn : definitions) {
                    KttvNetVideoInfo.DefnInfo defnInfo = convertDefnInfo(defn);
                    // Each converted entry is removed before it is added. An entry that
                    // removeDefinition finds already present is therefore replaced, not listed
                    // twice.
                    kttvNetVideoInfo.removeDefinition(defnInfo);
                    kttvNetVideoInfo.addDefinition(defnInfo);
                }
            }
            kttvNetVideoInfo.setDanmuState(netVideoInfo.getDanmuState());
            kttvNetVideoInfo.setPrePlayTime(netVideoInfo.getPrePlayTime());
            kttvNetVideoInfo.setDuration(netVideoInfo.getDuration());
            kttvNetVideoInfo.setFileSize(netVideoInfo.getFileSize());
            kttvNetVideoInfo.setPayCh(netVideoInfo.getPayCh());
            kttvNetVideoInfo.setSt(netVideoInfo.getSt());
            kttvNetVideoInfo.setIsHevc(netVideoInfo.isHevc());
            kttvNetVideoInfo.setPLString(netVideoInfo.getPLString());
            kttvNetVideoInfo.setPLType(netVideoInfo.getPLType());
            kttvNetVideoInfo.setLnk(netVideoInfo.getLnk());
            kttvNetVideoInfo.setSwhdcp(netVideoInfo.getSwhdcp());
            kttvNetVideoInfo.setTitle(netVideoInfo.getTitle());
            kttvNetVideoInfo.setVid(netVideoInfo.getVid());
            kttvNetVideoInfo.setExem(netVideoInfo.getExem());
            kttvNetVideoInfo.setWanIP(netVideoInfo.getWanIP());
            // Download hosts are copied entry by entry under their integer keys. A null map adds
            // nothing.
            HashMap<Integer, String> videoDownloadHosts = netVideoInfo.getVideoDownloadHostMap();
            if (videoDownloadHosts != null) {
                for (Map.Entry<Integer, String> hostItem : videoDownloadHosts.entrySet()) {
                    kttvNetVideoInfo.addVideoDownloadHostItem(hostItem.getKey(), hostItem.getValue());
                }
            }
            kttvNetVideoInfo.setPrePlayCountPerDay(netVideoInfo.getPrePlayCountPerDay());
            kttvNetVideoInfo.setRestPrePlayCount(netVideoInfo.getRestPrePlayCount());
            kttvNetVideoInfo.setPay(netVideoInfo.getIsPay());
            kttvNetVideoInfo.setNeedPay(netVideoInfo.getNeedPay());
            kttvNetVideoInfo.setIretdetailcode(netVideoInfo.getIretDetailCode());
            kttvNetVideoInfo.setErrtitle(netVideoInfo.getErrtitle());
            kttvNetVideoInfo.setErrInfo(netVideoInfo.getErrInfo());
            kttvNetVideoInfo.setSubErrType(netVideoInfo.getSubErrType());
            kttvNetVideoInfo.setRetCode(netVideoInfo.getRetCode());
            kttvNetVideoInfo.setQueueStatus(netVideoInfo.getQueueStatus());
            kttvNetVideoInfo.setQueueRank(netVideoInfo.getQueueRank());
            kttvNetVideoInfo.setQueueVipJump(netVideoInfo.getQueueVipJump());
            kttvNetVideoInfo.setQueueSessionKey(netVideoInfo.getQueueSessionKey());
            kttvNetVideoInfo.setPlayBackStart(netVideoInfo.getPlayBackStart());
            kttvNetVideoInfo.setPlayBackTime(netVideoInfo.getPlayBackTime());
            kttvNetVideoInfo.setSvrTick(netVideoInfo.getSvrTick());
            // As with the definition, a null current fps becomes an empty FpsInfo. Each entry of
            // the fps list is converted and appended in order.
            kttvNetVideoInfo.setCurFpsInfo(convertFpsInfo(netVideoInfo.getCurFpsInfo()));
            ArrayList<TVKNetVideoInfo.FpsInfo> fpsInfos = netVideoInfo.getFpsInfoList();
            if (fpsInfos != null) {
                for (TVKNetVideoInfo.FpsInfo fpsInfo : fpsInfos) {
                    kttvNetVideoInfo.addFpsInfo(convertFpsInfo(fpsInfo));
                }
            }
        }
        return kttvNetVideoInfo;
    }

    /**
     * Always returns a new DefnInfo. A null source leaves every field at its default.
     */
    private static KttvNetVideoInfo.DefnInfo convertDefnInfo(TVKNetVideoInfo.DefnInfo info) {
        KttvNetVideoInfo.DefnInfo defnInfo = new KttvNetVideoInfo.DefnInfo();
        if (info != null) {
            defnInfo.setDefn(info.getDefn());
            defnInfo.setDefnName(info.getDefnName());
            defnInfo.setVip(info.isVip());
            defnInfo.setDefnId(info.getDefnId());
            defnInfo.setFileSize(info.getFileSize());
            defnInfo.setFnName(info.getFnName());
            defnInfo.setDefnRate(info.getDefnRate());
            defnInfo.setVideoCodec(info.getVideoCodec());
            defnInfo.setAudioCodec(info.getAudioCodec());
            defnInfo.setDrm(info.getDrm());
            defnInfo.setHdr10EnHance(info.getHdr10EnHance());
            defnInfo.setSuperResolution(info.getSuperResolution());
            defnInfo.setFormatDef(info.getFormatDef());
            defnInfo.setFps(info.getFps());
        }
        return defnInfo;
    }

    /**
     * Always returns a new FpsInfo. A null source leaves def, name and value at their defaults.
     */
    private static KttvNetVideoInfo.FpsInfo convertFpsInfo(TVKNetVideoInfo.FpsInfo info){
        KttvNetVideoInfo.FpsInfo fpsInfo = new KttvNetVideoInfo.FpsInfo();
        if(info != null) {
            fpsInfo.setDef(info.getDef());
            fpsInfo.setName(info.getName());
            fpsInfo.setValue(info.getValue());
        }
        return fpsInfo;
    }

}
