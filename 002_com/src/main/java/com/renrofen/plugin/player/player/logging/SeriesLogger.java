/*
 * Sends a code-17 play log for Tencent content to LogReporter at level 4. Series id, program id,
 * VIP flag, definition and duration come from the given controller, and the position comes from
 * PlayerViewManager. The duration has "000" appended as text, so 45 is sent as "45000". A null
 * controller or current program throws, and the exception is only printed.
 */
package com.renrofen.plugin.player.player.logging;

import com.renrofen.libs.router.LogReporter;
import com.renrofen.plugin.player.player.corner.SessionIds;
import com.renrofen.plugin.player.player.tencent.TencentPlayerController;
import com.renrofen.plugin.player.player.view.PlayerViewManager;

public final class SeriesLogger {

    public static void reportSeriesLog(String what, TencentPlayerController mTencentController) {
        try {
            LogReporter.log(4, "17," +
                    mTencentController.tencentContent.seriessubId + "," +
                    mTencentController.getCurrentProgram().programId + "," +
                    mTencentController.getVipFlag() + "," +
                    mTencentController.getDefinition() + "," +
                    mTencentController.getCurrentProgram().duration + "000," +
                    PlayerViewManager.getInstance().getCurrentPosition() + "," +
                    what + "," +
                    SessionIds.sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
