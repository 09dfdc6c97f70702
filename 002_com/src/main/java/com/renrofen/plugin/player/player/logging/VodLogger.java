/*
 * Sends a code-17 video-on-demand play log to LogReporter at level 4. It maps the current
 * Content's definition and VIP flag to short codes, and reads series id, program id and duration
 * from the remote registered as "adRemote". The play id comes from Constants.vodPlayId. Any
 * failure, such as no content being held, is printed and nothing is sent.
 */
package com.renrofen.plugin.player.player.logging;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.plugin.ad.AdRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

import tv.pelbevex.icntvplayersdk.Constants;

public final class VodLogger {

    public static void reportVodLog(String what) {
        try {
            Content mContent = PlayerViewManager.getInstance().getContent();
            String definition = mContent.getDefinition();
            // This is the current episode index, not a time position: when the data list has an
            // entry at it, that entry's VIP flag is used, otherwise the content-level flag.
            int currentPosition = PlayerViewManager.getInstance().getCurrentIndex();
            String isVip;
            if (mContent.getData() != null && mContent.getData().size() > currentPosition) {
                isVip = mContent.getData().get(PlayerViewManager.getInstance().getCurrentIndex()).getVipFlag();
            } else {
                isVip = mContent.getVipFlag();
            }

            // Definition code for the log: SD or empty -> 1, HD -> 0, others unchanged
            if (!TextUtils.isEmpty(definition) && !TextUtils.equals(definition, "SD")) {
                definition = TextUtils.equals(definition, "HD") ? "0" : definition;
            } else {
                definition = "1";
            }

            // VIP values "1", "3" and "4" all become "1"; any other value, such as "2", empty or
            // null, is sent unchanged.
            if (!TextUtils.isEmpty(isVip) && (isVip.equals("1") || isVip.equals("3") || isVip.equals("4"))) {
                isVip = "1";
            }

            // If the "adRemote" remote is not an AdRemote2, the cast throws and the catch below
            // drops the log.
            AdRemote2 adRemote = (AdRemote2) PlayerPluginApp.getAppInfo().getRemote("adRemote");
            LogReporter.log(4, "17," +
                    adRemote.getSeriesId() + "," +
                    adRemote.getProgramId() + "," +
                    isVip + "," +
                    definition + "," +
                    adRemote.getDuration() + "," +
                    PlayerViewManager.getInstance().getCurrentPosition() + "," +
                    what + "," +
                    Constants.vodPlayId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
