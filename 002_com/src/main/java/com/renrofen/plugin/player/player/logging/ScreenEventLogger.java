/*
 * Sends screen-casting playback events through YswUmLog.customEvent, building each parameter map
 * from CntvPlayInfo's static state. When the cast is live, it sends channel fields and rewrites
 * the event id from the 92 range to the 93 range. Other plays send video fields and keep the id
 * unchanged. Each send is followed by an error-level logcat line with the id, the current position
 * and the map, and exceptions are printed and dropped.
 */
package com.renrofen.plugin.player.player.logging;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.invoker.YswUmLog;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScreenEventLogger {

    /**
     * Filled with seven fixed event ids by the static block below; reportScreenEvent does not read
     * it.
     */
    private static List<String> ysEventIds = new ArrayList<>();

    static {
        ysEventIds.add("920001");
        ysEventIds.add("920005");
        ysEventIds.add("920006");
        ysEventIds.add("920003");
        ysEventIds.add("920007");
        ysEventIds.add("920008");
        ysEventIds.add("920002");
    }

    public static void reportScreenEvent(String eventId, String hbss) {
        try {
            if (CntvPlayInfo.isLive()) {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("type", "LIVE");
                    // Id 920001 sends cdn and all channel fields as empty strings; any other id
                    // fills cdn, channel id and url from CntvPlayInfo, while ch_n stays empty in
                    // both cases.
                    if ("920001".equals(eventId)) {
                        params.put("cdn", "");
                        params.put("ch_n", "");
                        params.put("ch_id", "");
                        params.put("ch_url", "");
                    } else {
                        params.put("cdn", CntvPlayInfo.getCdnCode());
                        params.put("ch_n", "");
                        params.put("ch_id", CntvPlayInfo.getChannelId());
                        params.put("ch_url", CntvPlayInfo.getUrl());
                    }
                    // These four keys are common to every live event; cast is always "1".
                    params.put("hbss", hbss);
                    params.put("cast", "1");
                    params.put("cast_utdid", CntvPlayInfo.getUserId());
                    params.put("cast_hbss", CntvPlayInfo.getHbss());
                    // Live events use the 93xxxx id range instead of 92xxxx
                    eventId = "93" + eventId.substring(2);
                    YswUmLog.getInstance().customEvent(com.qihoo360.replugin.c.a, eventId, params);
                    Log.e("YsScreenLog", "eventId: " + eventId + "," + "position:" + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() + ",params:" + params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Map<String, Object> params = new HashMap<>();
                // The type is the play type upper-cased; a null play type throws here, and the
                // outer catch drops the whole event.
                params.put("type", CntvPlayInfo.getPlayType().toUpperCase());
                // Fields are blanked only when the id is 920001 and the play type equals "vod"
                // exactly, case included; otherwise they are filled, even for 920001.
                if ("920001".equals(eventId) && TextUtils.equals(CntvPlayInfo.getPlayType(), "vod")) {
                    params.put("cdn", "");
                    params.put("v_n", "");
                    params.put("v_id", "");
                    params.put("v_url", "");
                    params.put("v_len", "");
                    params.put("v_sec", "");
                    params.put("v_set", "");
                    params.put("v_set_n", "");
                    params.put("v_fc", "");
                    params.put("v_sc", "");
                } else {
                    params.put("cdn", CntvPlayInfo.getCdnCode());
                    // The title goes through StringUtils.getStrFormatEncode before it is sent.
                    params.put("v_n", StringUtils.getStrFormatEncode(CntvPlayInfo.getTitle()));
                    params.put("v_id", CntvPlayInfo.getGuid());
                    params.put("v_url", CntvPlayInfo.getUrl());
                    // Only the part before the first dot is kept, so a length of "3600.5" is sent
                    // as "3600"; a null or empty length is sent as "".
                    params.put("v_len", TextUtils.isEmpty(CntvPlayInfo.getLen()) ? "" : CntvPlayInfo.getLen().split("\\.")[0]);
                    // Sent as the current position divided by 1000.
                    params.put("v_sec", NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() / 1000);
                    params.put("v_set", "");
                    params.put("v_set_n", "");
                    params.put("v_fc", "");
                    params.put("v_sc", "");
                }
                params.put("hbss", hbss);
                params.put("cast", "1");
                params.put("cast_utdid", CntvPlayInfo.getUserId());
                params.put("cast_hbss", CntvPlayInfo.getHbss());
                // Non-live ids are sent unchanged, in the 92 range.
                YswUmLog.getInstance().customEvent(com.qihoo360.replugin.c.a, eventId, params);
                Log.e("YsScreenLog", "eventId: " + eventId + "," + "position:" + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() + ",params:" + params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
