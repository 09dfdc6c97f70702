/*
 * Relays TVK info events to the SDK's info listener, rewriting the extra payload for some model
 * codes. For model 81 the extra string is scanned for ad tag lines whose Base64 JSON payloads may
 * carry an action. A valid action cuts off the live stream for the current play id and is
 * forwarded as a JSON string; otherwise null is forwarded. Model 82 converts rich media info to
 * the SDK type, and models 21 and 22 set and clear the proxy's preloaded flag.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvRichMediaInfo;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.MediaInfoConverter;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.richmedia.objects.TVKRichMediaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStreamInfoListener extends PlayerListenerBase implements ITVKMediaPlayer.OnInfoListener {
    private final KttvIMediaPlayer.OnInfoListener infoListener;

    public LiveStreamInfoListener(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnInfoListener infoListener) {
        super(player);
        this.infoListener = infoListener;
    }

    /**
     * Fills adActionData from the last usable ad tag in extra, leaving actionType at -1 if none is
     * found; a non-String extra does nothing. Lines and their comma-separated parts are walked
     * from last to first, and the first payload that parseAdPayload accepts ends the whole scan.
     * Any exception, such as bad Base64 or JSON, is logged and stops the scan of the remaining
     * entries.
     */
    private void handleAdTags(Object extra, @NonNull AdActionData adActionData) {
        if (!(extra instanceof String)) {
            return;
        }
        String liveStreamInfo = (String) extra;
        String[] liveInfos = liveStreamInfo.split("\n");
        try {
            for (int i = liveInfos.length - 1; i >= 0; i--) {
                if (liveInfos[i] == null || !liveInfos[i].contains("#EXT-QQHLS-AD")) {
                    continue;
                }

                CommonLog.info(LOG_TAG, liveInfos[i]);
                String[] tmpArray = {liveInfos[i]};
                if (liveInfos[i].contains(",")) {
                    tmpArray = liveInfos[i].split(",");
                }
                for (int j = tmpArray.length - 1; j >= 0; j--) {
                    // A part without '@' gives index -1, so substring(0) passes the whole part;
                    // for 'x@abc' the payload is 'abc'.
                    int index = tmpArray[j].indexOf("@");
                    if (parseAdPayload(tmpArray[j].substring(index + 1), adActionData)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error(LOG_TAG, e.toString());
        }
    }

    @Override
    public boolean onInfo(ITVKMediaPlayer tvkMediaPlayer, int model, Object extra) {
        this.player.getInnerHelper().onInfo(model, extra);
        CommonLog.info(LOG_TAG, "### onInfo:" + model + ", extra:" + extra);

        // Stays null unless model 81 yields a valid action, so for models 81 and 82 the client can
        // receive a null extra.
        String result = null;
        if (81 == model) {
            AdActionData adActionData = new AdActionData();
            handleAdTags(extra, adActionData);
            if (AdActionData.isValidAction(adActionData.actionType)) {
                result = adActionData.toString();
                CommonLog.info(LOG_TAG, "### stop live play:" + result);
                // The stream is cut before the client listener hears of the action.
                this.player.cutOffLiveStream(player.getPlayId());
            }
            extra = result;
        } else if (82 == model) {
            if (extra instanceof TVKRichMediaInfo) {
                extra = MediaInfoConverter.convertRichMediaInfo((TVKRichMediaInfo) extra);
                CommonLog.info(LOG_TAG, "### torsaRelFlag:" + ((KttvRichMediaInfo) extra).torsaRelFlag);
            } else {
                extra = result;
            }
        } else if (21 == model) {
            this.player.isPreloaded = true;
        } else if (22 == model) {
            this.player.isPreloaded = false;
        }

        return this.infoListener.onInfo(player, model, extra);
    }

    /**
     * Holds the parsed ad action; actionType -1 means none, and only 1 and 2 count as valid.
     */
    private static class AdActionData {
        int actionType = -1;
        String pid = "";
        String sid = "";

        /**
         * Returns null for an invalid action, otherwise JSON like
         * {"unisdk_live_stream_data":{"act_type":2,"act_pid":"","act_sid":""}}. A put failure is
         * logged, and the outer object is returned as built so far.
         */
        @Override
        public String toString() {
            if (!isValidAction(actionType)) {
                return null;
            }

            JSONObject jsonLiveStream = new JSONObject();
            try {
                JSONObject jsonLiveStreamData = new JSONObject();

                jsonLiveStreamData.put("act_type", actionType);
                jsonLiveStreamData.put("act_pid", pid);
                jsonLiveStreamData.put("act_sid", sid);

                jsonLiveStream.put("unisdk_live_stream_data", jsonLiveStreamData);
            } catch (Exception e) {
                CommonLog.info(LOG_TAG, "jsonLiveStreamData toString ex:" + e.toString());
            }

            return jsonLiveStream.toString();
        }

        void setAction(int t, String p, String s) {
            actionType = t;
            pid = p;
            sid = s;
        }

        private static boolean isValidAction(int t) {
            return 1 == t || 2 == t;
        }
    }

    /**
     * Decodes one payload from Base64 to UTF-8 text and parses it as JSON. It accepts the payload
     * only when eventId equals "1008" and the showApp array lists the platform from
     * TVKSDKMgr.getPlatform(); otherwise it returns false so the caller keeps scanning.
     */
    @SuppressLint("NewApi")
    private boolean parseAdPayload(String adMsgPayload, @NonNull AdActionData actionData) throws Exception {
        String liveM3U8Content = new String(Base64.decode(adMsgPayload, 0), "UTF-8");
        //解码广告信息
        CommonLog.info(LOG_TAG, "### liveM3U8Content:" + liveM3U8Content);

        JSONObject jsonObjAds = new JSONObject(liveM3U8Content);
        String eventId = jsonObjAds.optString("eventId");
        if (!TextUtils.equals(eventId, "1008")) {
            CommonLog.info(LOG_TAG, "not TV EVENT");
            return false;
        }

        String product = TVKSDKMgr.getPlatform();
        JSONArray showAppArray = jsonObjAds.optJSONArray("showApp");
        boolean isShowApp = false;
        if (showAppArray == null) {
            CommonLog.info(LOG_TAG, "showAppArray is null");
            return false;
        }

        for (int i = 0; i < showAppArray.length(); i++) {
            // A non-String entry in showApp makes the cast throw, which handleAdTags catches and
            // which ends the scan.
            if (TextUtils.equals(product, (String) showAppArray.get(i))) {
                isShowApp = true;
                break;
            }
        }

        if (!isShowApp) {
            CommonLog.info(LOG_TAG, "!isShowApp");
            return false;
        }

        String eventMsg = jsonObjAds.optString("eventMsg");

        JSONObject eventMsgObj = new JSONObject(eventMsg);
        int act = eventMsgObj.optInt("act");
        String seqId = jsonObjAds.optString("seqId");

        CommonLog.info(LOG_TAG, "act: " + act + "; seqId: " + seqId);
        // Act 1 records pid and sid from ext, and act 2 records an action with empty ids. Other
        // acts, or act 1 without ext, leave actionData unchanged.
        switch (act) {
            case 1:
                JSONObject extObj = eventMsgObj.optJSONObject("ext");
                if (extObj != null) {
                    String pid = extObj.optString("pid");
                    String sid = extObj.optString("sid");
                    CommonLog.info(LOG_TAG, "pid: " + pid + "; sid: " + sid);
                    actionData.setAction(1, pid, sid);
                }
                break;
            case 2:
                actionData.setAction(2, "", "");
                break;
            default:
                break;
        }

        // Returns true even when no action was recorded, so an accepted payload stops the scan and
        // leaves model 81 forwarding null.
        return true;
    }
}
