/*
 * Sends the playback start reports after a video is prepared, as a task submitted by
 * VideoPreparedListener. It first reports type 7, with the history position and the
 * preparing-to-prepared time, and fires the playTure tracker event. It then reports type 18 with
 * the duration. Each report takes its fields from the series content when present, otherwise from
 * the single program. If the controller has neither, no LogReporter report is sent, but the
 * tracker event still fires.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.router.LogReporter;
import com.renrofen.plugin.player.player.corner.SessionIds;
import com.renrofen.plugin.player.player.tracking.PlayerEventTracker;

final class VideoPreparedLogRunnable implements Runnable {
    final VideoPreparedListener outer;

    VideoPreparedLogRunnable(VideoPreparedListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Log.e("TencentVodVideoPlayer", "tencentLogUp47: --------lxq--------------");
        // Each report has its own try block, so a failure in the type 7 report or in the tracker
        // call does not stop the type 18 report.
        try {
            if (null != outer.outer.tencentInfo && null != outer.outer.tencentInfo.tencentContent) {
                StringBuilder builder = new StringBuilder(32);
                // Refreshes payFlag, durationText and definition from the video data before they
                // are read below.
                outer.outer.updatePlayInfo();
                // With series S, program P, pay flag 1, definition 0, duration 120000, history
                // position 0, preparingTime 1000, preparedTime 3500 and session X this gives
                // 7,S,P,1,0,120000,0,2500,X.
                builder.append("7")
                        .append(",")
                        .append(String.valueOf(outer.outer.tencentInfo.tencentContent.seriessubId) + ",")
                        .append(String.valueOf(outer.outer.tencentInfo.getCurrentSubContent().programId) + ",")
                        .append(String.valueOf(outer.outer.payFlag) + ",")
                        .append(String.valueOf(outer.outer.definition) + ",")
                        .append(String.valueOf(outer.outer.durationText) + ",")
                        .append(String.valueOf(outer.outer.videoData.getHistoryPosition()) + ",")
                        .append(String.valueOf(outer.outer.preparedTime - outer.outer.preparingTime) + ",")
                        .append(String.valueOf(SessionIds.sessionId))
                        .trimToSize();
                LogReporter.log(4, builder.toString());
            } else if (null != outer.outer.tencentInfo && null != outer.outer.tencentInfo.tencentProgram) {
                TencentSubContent vo = outer.outer.tencentInfo.tencentProgram.data;
                // The program form leaves the series field empty and carries neither the history
                // position nor the prepare time.
                LogReporter.log(4, "7,"
                        + "," + String.valueOf(vo.programId)
                        + "," + String.valueOf(outer.outer.tencentInfo.getPayFlag())
                        + "," + String.valueOf(outer.outer.tencentInfo.getDefinitionCode())
                        + "," + String.valueOf(vo.duration) + "000"
                        + "," + String.valueOf(SessionIds.sessionId));
            }
            // Sends the same preparing-to-prepared difference as the type 7 report; it shares that
            // report's try block, so it is skipped when the report throws.
            PlayerEventTracker.invokeAsync("playTure", outer.outer.videoData, outer.outer.preparedTime - outer.outer.preparingTime, "0", false);
        } catch (Exception e) {
            Log.e("TencentVodVideoPlayer", "tencentLogUp47: --------lxq-----Exception--------");
            e.printStackTrace();
        }
        try {
            if (null != outer.outer.tencentInfo && null != outer.outer.tencentInfo.tencentContent) {
                StringBuilder builder = new StringBuilder(32);
                outer.outer.updatePlayInfo();
                Log.d("", "definition = " + outer.outer.definition + " ," + outer.outer.durationText);
                // Type 18 carries only the ids, the duration and the session, for example
                // 18,S,P,120000,X.
                builder.append("18").append(",")
                        .append(String.valueOf(outer.outer.tencentInfo.tencentContent.seriessubId) + ",")
                        .append(String.valueOf(outer.outer.tencentInfo.getCurrentSubContent().programId) + ",")
                        .append(String.valueOf(outer.outer.durationText) + ",")
                        .append(String.valueOf(SessionIds.sessionId))
                        .trimToSize();
                LogReporter.log(4, builder.toString());
            } else if (null != outer.outer.tencentInfo && null != outer.outer.tencentInfo.tencentProgram) {
                TencentSubContent vo = outer.outer.tencentInfo.tencentProgram.data;
                // The program form leaves the series field empty: program P with duration 120
                // gives 18,,P,120000,X.
                LogReporter.log(4, "18,"
                        + "," + String.valueOf(vo.programId)
                        + "," + String.valueOf(vo.duration) + "000"
                        + "," + String.valueOf(SessionIds.sessionId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
