/*
 * Reports live-playback status and events to LogReporter at level 4 as comma-separated lines,
 * using the live program that PlayerViewManager currently holds. A status line starts with code
 * 29, and an event line starts with 21 or 22. Both methods take the play id from SessionIds when
 * the live info reports a Tencent source, and from the SDK's Constants.livePlayId otherwise.
 * Nothing is sent while no live info is held.
 */
package com.renrofen.plugin.player.player.logging;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.plugin.player.player.corner.SessionIds;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

import tv.pelbevex.icntvplayersdk.Constants;

public final class LiveLogger {

    /**
     * The status is written verbatim after the definition, and the literal 1 is a fixed field; for
     * example, content uuid "abc", definition "HD", status "start" and play id "p" give
     * "29,abc,1,HD,start,p".
     */
    public static void reportLiveStatus(String status) {
        LiveInfo mLiveInfo = PlayerViewManager.getInstance().getLiveInfo();
        if (mLiveInfo != null) {
            String playId = "";
            if (mLiveInfo.tencentSource()) {
                playId = SessionIds.sessionId;
            } else {
                playId = Constants.livePlayId;
            }
            LogReporter.log(4, "29," +
                    mLiveInfo.getContentUUID() + ","
                    + 1 + ","
                    + mLiveInfo.getDefinition() + "," + status + "," + playId);
        }
    }

    /**
     * Holds the definition last passed to reportLiveEvent; the reported lines take the definition
     * from the live info instead.
     */
    private static String definition;

    public static void reportLiveEvent(String type, String definition) {
        // Any failure inside, including a null type, is only printed, so the caller never sees an
        // exception.
        try {
            LogUtils.d("livelog", "type = " + type + " definition = " + definition);
            LiveLogger.definition = definition;
            LiveInfo mLiveInfo = PlayerViewManager.getInstance().getLiveInfo();
            if (mLiveInfo != null) {
                String playId = "";
                if (mLiveInfo.tencentSource()) {
                    playId = SessionIds.sessionId;
                } else {
                    playId = Constants.livePlayId;
                }
                // Type "0" sends code 21; any other type sends code 22 with an extra fixed 1
                // before the play id.
                if (type.equals("0")) {
                    LogReporter.log(4, "21," +
                            mLiveInfo.getContentUUID() + ","
                            + 1 + ","
                            + mLiveInfo.getDefinition() + "," + playId);
                } else {
                    LogReporter.log(4, "22," +
                            mLiveInfo.getContentUUID() + ","
                            + 1 + ","
                            + mLiveInfo.getDefinition() + ","
                            + 1 + "," + playId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
