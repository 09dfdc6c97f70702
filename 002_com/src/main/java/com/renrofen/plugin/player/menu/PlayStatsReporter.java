/*
 * Builds one comma-separated play-statistics line for the current content and sends it through
 * LogReporter. It reads the content's definition, the user and app ids and the VIP flag from the
 * exported "adRemote" object, plus the player's report info and play id.
 */
package com.renrofen.plugin.player.menu;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.util.ProgramPriceChecker;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

import tv.pelbevex.icntvplayersdk.Constants;

public final class PlayStatsReporter {
    static void reportPlay(String mediaType) {
        try {
            Content mContent = PlayerViewManager.getInstance().getCurrentContent();
            // With no current content, nothing is reported.
            if (mContent != null) {
                String definition = mContent.getDefinition();
                String defi;
                // Empty or "SD" maps to "1" and "HD" maps to "0"; any other value, for example
                // "4K", is sent unchanged.
                if (TextUtils.isEmpty(definition) || TextUtils.equals(definition, "SD")) {
                    defi = "1";
                } else if (TextUtils.equals(definition, "HD")) {
                    defi = "0";
                } else {
                    defi = definition;
                }

                AdRemote2 adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().resolveExport("adRemote");
                String vipFlag = "0";
                if (ProgramPriceChecker.isVip(adRemote.getSessionId())) {
                    vipFlag = "1";
                }
                // Field order: media type, user id, app id, VIP flag, definition code, slot count,
                // report info, play id.
                LogReporter.log(4, mediaType
                        + "," + adRemote.getUserId()
                        + "," + adRemote.getAppId()
                        + "," + vipFlag
                        + "," + defi
                        + "," + adRemote.getSlotCount()
                        + "," + PlayerViewManager.getInstance().getReportInfo()
                        + "," + Constants.vodPlayId);
            }
        } catch (Exception e) {
            // Any exception thrown while building or sending the line is printed, and that report
            // is dropped.
            e.printStackTrace();
        }
    }
}
