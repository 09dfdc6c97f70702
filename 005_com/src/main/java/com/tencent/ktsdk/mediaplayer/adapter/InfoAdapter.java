/*
 * Intercepts the TVK player's info events and forwards them to the client listener, rewriting the
 * payload for two event types first. For type 81 the payload is treated as live M3U8 text:
 * parseM3u8Tags scans its ad tags, handleAdEvent decodes the newest applicable one into a
 * LiveStreamData, and a valid action becomes a JSON string and stops live play; otherwise the
 * client gets null. For type 82 a TVKRichMediaInfo is converted to the client type. Every other
 * type passes its payload unchanged, and the client's boolean becomes the return value.
 */
package com.tencent.ktsdk.mediaplayer.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ktsdk.common.log.KtLogger;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_RichMediaInfo;
import com.tencent.ktsdk.mediaplayer.PlayerContext;
import com.tencent.ktsdk.mediaplayer.TvkInfoConverter;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.richmedia.objects.TVKRichMediaInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取播放过程中的详细信息
 */
public class InfoAdapter extends BaseAdapter implements ITVKMediaPlayer.OnInfoListener {

    private final KTTV_IMediaPlayer.OnInfoListener listener;

    public InfoAdapter(PlayerContext playerContext, KTTV_IMediaPlayer.OnInfoListener listener) {
        super(playerContext);
        this.listener = listener;
    }

    @Override
    public boolean onInfo(ITVKMediaPlayer tvkMediaPlayer, int type, Object obj) {
        KtLogger.info(TAG, "### onInfo:" + type + ", extra:" + obj);

        // value starts as the raw payload so that types outside the switch are forwarded exactly
        // as received.
        Object value = obj;
        switch (type) {
            case 81: {
                LiveStreamData liveStreamData = new LiveStreamData();
                parseM3u8Tags(obj, liveStreamData);
                // actType stays -1 unless handleAdEvent matched an event with act 1 and an ext
                // object, or act 2; anything else sends null to the client and leaves playback
                // running.
                if (LiveStreamData.isValidAct(liveStreamData.actType)) {
                    // toString wraps the action, pid and sid in JSON, e.g. act 2 gives
                    // {"unisdk_live_stream_data":{"act_type":2,"act_pid":"","act_sid":""}}; live
                    // play is then stopped with the value 2000L.
                    value = liveStreamData.toString();
                    KtLogger.info(TAG, "### stop live play:" + value);
                    // 停止直播播放
                    playerContext.stopLivePlay(2000L);
                } else {
                    value = null;
                }
                break;
            }
            case 82: {
                // A payload of any other class, including null, is replaced by null rather than
                // passed on raw.
                if (value instanceof TVKRichMediaInfo) {
                    KTTV_RichMediaInfo richMediaInfo = TvkInfoConverter.convertRichMediaInfo((TVKRichMediaInfo) value);
                    value = richMediaInfo;
                    KtLogger.info(TAG, "### torsaRelFlag:" + richMediaInfo.torsaRelFlag);
                } else {
                    value = null;
                }
                break;
            }
            default:
                break;
        }

        // Whatever the client returns is handed back to the TVK player as this callback's result.
        return listener.onInfo(playerContext, type, value);
    }

    /**
     * Splits the text on newlines and walks the lines from last to first, so the newest ad tag is
     * tried first. For each line containing #EXT-QQHLS-AD it takes the text after the first '@'
     * (the whole line when there is no '@') and hands it to handleAdEvent; the scan stops at the
     * first line that returns true. A non-string payload leaves liveStreamData untouched.
     */
    private void parseM3u8Tags(Object obj, @NonNull LiveStreamData liveStreamData) {
        if (!(obj instanceof String)) {
            return;
        }
        String liveM3U8Content = (String) obj;
        String[] m3u8Tags = liveM3U8Content.split("\n");
        // Any failure while decoding or parsing, such as bad Base64 or bad JSON, is logged and
        // ends the whole scan, so older tags are not tried after it.
        try {
            for (int i = m3u8Tags.length - 1; i >= 0; i--) {
                if (m3u8Tags[i] == null) {
                    continue;
                }

                if (m3u8Tags[i].contains("#EXT-QQHLS-AD")) {
                    KtLogger.info(TAG, m3u8Tags[i]);
                    int atIndex = m3u8Tags[i].indexOf("@");
                    String base = m3u8Tags[i].substring(atIndex + 1);
                    if (handleAdEvent(base, liveStreamData)) {
                        return;
                    }
                }
            }// end for
        } catch (Exception ex) {
            KtLogger.error(TAG, ex.toString());
        }
    }

    /**
     * Decodes the Base64 text as UTF-8 JSON and checks it in order: eventId must equal "1008", the
     * showApp array must exist and contain the platform string from TVKSDKMgr, and eventMsg must
     * itself parse as JSON. False means the tag does not apply here and the scan goes on; true
     * means it was consumed, even when act matched neither case and nothing was recorded. Parse
     * errors are thrown to parseM3u8Tags.
     */
    private boolean handleAdEvent(String base, @NonNull LiveStreamData liveStreamData) throws Exception {
        String liveM3U8Content = new String(Base64.decode(base, Base64.DEFAULT),
            StandardCharsets.UTF_8);
        KtLogger.info(TAG, "### liveM3U8Content:" + liveM3U8Content);
        JSONObject m3u8ADJsonObj = new JSONObject(liveM3U8Content);
        String eventId = m3u8ADJsonObj.optString("eventId");
        if (!TextUtils.equals(eventId, "1008")) {
            KtLogger.info(TAG, "not TV EVENT");
            return false;
        }

        String platform = TVKSDKMgr.getPlatform();
        JSONArray showAppArray = m3u8ADJsonObj.optJSONArray("showApp");
        if (showAppArray == null) {
            KtLogger.info(TAG, "showAppArray is null");
            return false;
        }
        boolean isShowApp = false;
        for (int k = 0; k < showAppArray.length(); k++) {
            // Elements are cast straight to String, so a non-string entry throws and aborts the
            // scan.
            String tmpValue = (String) showAppArray.get(k);
            if (TextUtils.equals(platform, tmpValue)) {
                isShowApp = true;
                break;
            }
        }
        if (!isShowApp) {
            KtLogger.info(TAG, "!isShowApp");
            return false;
        }

        String eventMsg = m3u8ADJsonObj.optString("eventMsg");
        // eventMsg holds a nested JSON string; when the key is missing optString gives an empty
        // string, which makes this constructor throw.
        JSONObject liveStreamJsonObj = new JSONObject(eventMsg);
        // optInt gives 0 when act is missing, which falls to the default branch and records
        // nothing.
        int liveAct = liveStreamJsonObj.optInt("act");
        String seqId = m3u8ADJsonObj.optString("seqId");
        KtLogger.info(TAG, "act: " + liveAct + "; seqId: " + seqId);

        // 直播流pid sid更新
        switch (liveAct) {
            case 1:
                JSONObject ext = liveStreamJsonObj.optJSONObject("ext");
                if (ext != null) {
                    String pid = ext.optString("pid");
                    String sid = ext.optString("sid");
                    KtLogger.info(TAG, "pid: " + pid + "; sid: " + sid);
                    // Act 1 records pid and sid only when ext is present; without ext actType
                    // stays -1.
                    liveStreamData.set(LiveStreamData.ACT_LIVE, pid, sid);
                }
                break;
            case 2:
                liveStreamData.set(LiveStreamData.ACT_INSERT_AD, "", "");
                break;
            default:
                break;
        }// end switch
        return true;
    }

    /**
     * Result of handleAdEvent for one ad tag: an action type with optional pid and sid, holding -1
     * and empty strings until set is called.
     */
    private static class LiveStreamData {

        static final int ACT_LIVE = 1;
        static final int ACT_INSERT_AD = 2;

        int actType = -1;
        String pid = "";
        String sid = "";

        void set(int actType, String pid, String sid) {
            this.actType = actType;
            this.pid = pid;
            this.sid = sid;
        }

        private static boolean isValidAct(int actType) {
            return (ACT_LIVE == actType)
                || (ACT_INSERT_AD == actType);
        }

        @Override
        public String toString() {
            String strValue = null;
            // Returns null for any act other than 1 or 2.
            if (!isValidAct(actType)) {
                return strValue;
            }

            final String jsonKeyLiveStreamData = "unisdk_live_stream_data";
            final String jsonKeyActType = "act_type";
            final String jsonKeyPid = "act_pid";
            final String jsonKeySid = "act_sid";

            JSONObject jsonObj = new JSONObject();
            try {
                JSONObject jsonLiveStreamData = new JSONObject();
                jsonLiveStreamData.put(jsonKeyActType, actType);
                jsonLiveStreamData.put(jsonKeyPid, pid);
                jsonLiveStreamData.put(jsonKeySid, sid);
                jsonObj.put(jsonKeyLiveStreamData, jsonLiveStreamData);
            } catch (Exception ex) {
                KtLogger.info(TAG, "jsonLiveStreamData toString ex:" + ex.toString());
            }
            // A failed put is only logged; whatever was added to jsonObj so far is still
            // serialized and returned.
            strValue = jsonObj.toString();
            return strValue;
        }
    }// end class
}
