/*
 * Reports one player's lifecycle to three sinks: the YsLogRemote2 service looked up from
 * PlayerPluginApp, PlayStateController for live or VOD play state, and PlayerEventTracker for
 * timed events. Player callbacks for prepare, buffer start and end, and state changes drive the
 * reports, and release closes them and nulls the player. Per-content deduplication is shared
 * through the PlayerReportState singleton, whose reportedContentId is set on first prepare and
 * cleared on release. Every YsLogRemote2 call is wrapped so that a missing or failing service only
 * prints a stack trace.
 */
package com.renrofen.plugin.player.player.live;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.plugin.ad.YsLogRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;
import com.renrofen.plugin.player.player.PlayerReportState;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.plugin.player.player.tracking.PlayStateController;
import com.renrofen.plugin.player.player.tracking.PlayerEventTracker;

import tv.pelbevex.icntvplayersdk.BasePlayer;

final class PlayerStateReporter {
  private BasePlayer player;
  private String contentId;
  private String sourceId;
  private String playUrl;
  VideoDataStruct videoData;
  boolean live;
  /**
   * Set by onBufferStart for ad state codes, and cleared for main-video codes and when an ad state
   * ends.
   */
  private boolean adPlaying = false;
  /**
   * Set once, on the first onPrepared that arrives with no ad playing; it gates every
   * PlayStateController report.
   */
  boolean started = false;

  /**
   * Static, so every instance logs with the tag of the most recently constructed reporter.
   */
  static String stateTag;

  PlayerStateReporter(boolean live, BasePlayer basePlayer, String contentId, String sourceId, String playUrl, VideoDataStruct videoDataStruct) {
      this.live = live;
      this.player = basePlayer;
      this.contentId = contentId;
      this.sourceId = sourceId;
      this.playUrl = playUrl;
      this.videoData = videoDataStruct;
      try {
          ((YsLogRemote2) PlayerPluginApp.getInstance().getService("YslogRemote")).startSession(true, contentId, sourceId, playUrl);
      } catch (Exception e) {
          e.printStackTrace();
      }
      stateTag = (live ? "Live" : "Vod") + "PlayerState";

      // videoDataStruct must not be null here, since toString is called on it.
      Log.e(stateTag, "PlayerState: -------kpm-------videoDataStruct = " + videoDataStruct.toString());
      startTime = System.currentTimeMillis();
      bufferStartTime = startTime;
      // playStatus is still null at this point, so the start event carries a null status and zero
      // duration.
      PlayerEventTracker.invokeAsync("start", videoData, 0L, playStatus, live);
  }

    final boolean isPlayerActive() {
        return live ? PlayStateController.isLiveEnabled() : PlayStateController.isVodEnabled();
    }

    /**
     * Null until the first onPrepared sets it to "1"; it is sent with every tracker event.
     */
    String playStatus;

    /**
     * Reset on each onPrepared, so release measures from the last prepare, or from construction if
     * none came.
     */
    long startTime;
    long bufferEndTime;
    long bufferStartTime;
    long stopTime;
    final void onPrepared() {

        // Runs at most once per reporter; a prepare that arrives during an ad leaves started
        // false.
        if (!adPlaying && !started) {
            Log.i(stateTag, "---正片播放中");
            started = true;
            // Skips the remote enable and realtime setup when contentId is empty or an earlier,
            // still unreleased reporter already recorded the same id.
            if (player != null && !TextUtils.isEmpty(contentId) && !TextUtils.equals(contentId, PlayerReportState.getInstance().reportedContentId)) {
                try {
                    ((YsLogRemote2) PlayerPluginApp.getInstance().getService("YslogRemote")).setEnable(live);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isPlayerActive()) {
                    try {
                        ((YsLogRemote2) PlayerPluginApp.getInstance().getService("YslogRemote")).setRealtime(live);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Recorded only when the mode is active, so a later reporter for the same
                    // content will run the setup again.
                    PlayerReportState.getInstance().reportedContentId = contentId;
                    PlayerReportState.getInstance().reportedPlayUrl = playUrl;
                }
            }
        }

        // Unlike the block above, this one can run again on any later onPrepared once started is
        // true.
        if (player != null && started && isPlayerActive() &&
            (live ? PlayStateController.canReportLivePlay() : PlayStateController.canReportVodPlay())) {

            if (!live) {
              // Whole seconds, truncated: 125400 ms becomes 125.
              int duration = player.getDuration() / 1000;
              try {
                  ((YsLogRemote2) PlayerPluginApp.getInstance().getService("YslogRemote")).setLevel(false, duration);
              } catch (Exception e) {
                  e.printStackTrace();
              }
              Log.i(stateTag, "---播放原始时长:" + player.getDuration());
            }
            try {
                ((YsLogRemote2) PlayerPluginApp.getInstance().getService("YslogRemote")).setFlag(live, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(stateTag, "---结束加载开始播放正片");

            PlayStateController.onPlaying(live);

            Log.i(stateTag, "---onPrepared:Play.onStateChanged(GSVideoState.PLAYING)");
        }

        playStatus = "1";
        startTime = System.currentTimeMillis();

        bufferEndTime = System.currentTimeMillis();

        Log.d("tvdPlayState", "onPrepared: 开始播放正片了 bufferEndTime:" + bufferEndTime + " bufferStartTime = " + bufferStartTime);
        // Buffer time since the last onBufferStart, or since construction; bufferStartTime 1000
        // and bufferEndTime 2500 report 1500 ms. It is sent even while an ad is playing.
        PlayerEventTracker.invokeAsync("playTure", videoData, bufferEndTime - bufferStartTime, playStatus, live);
    }

    final void onPlayStateChanged(int state) {

        // states 0, 2 and 3 belong to the ad, 1 to the main video
        if (state != 0 && state != 2 && state != 3) {
            if (state == 1) {
                Log.i(stateTag, "---正片播放结束");
                Log.d("tvdPlayState", "onVideoComplete: 正片播放完成 :" + stateTag);
            }
        } else {
            if (adPlaying) {
                adPlaying = false;
            }
            Log.i(stateTag, "---广告播放结束");
        }
        // State 2 counts as an ad state above, yet it still ends the play report here; 0 and 3 do
        // not, and codes outside 0–3 only log.
        if ((state == 1 || state == 2)
            && player != null
            && isPlayerActive()
            && started) {
            PlayStateController.onStopped(live);
            PlayStateController.endPlay(live);
            Log.i(stateTag, "---mPlay.onStateChanged(GSVideoState.STOPPED)");
            Log.i(stateTag, "---结束播放endPlay()");
        }

        Log.d("tvdPlayState", "onCompletion: 播放结束 :" + stateTag);

    }

    final void onBufferStart(int state) {
        Log.d("tvdPlayState", "onBufferStart: 开始缓冲 :" + stateTag);

        // Reset before classification, so ad buffering also moves the start of the next playTure
        // interval.
        bufferStartTime = System.currentTimeMillis();
        // With no player, adPlaying keeps its previous value.
        if (player != null) {
            if (state == 0 || state == 3 || state == 2) {
                adPlaying = true;
                Log.i(stateTag, "---广告开始缓冲");
            } else {
                Log.i(stateTag, "---正片开始加载");
                adPlaying = false;
                Log.d("tvdPlayState", "onVideoStartBuffer: 开始加载 :" + stateTag);

            }
        }

        if (player != null && !adPlaying && isPlayerActive() && started) {
            PlayStateController.onBuffering(live);
            Log.i(stateTag, "----onBufferStart:mVodPlay.onStateChanged(GSVideoState.BUFFERING)");
        }
    }

    final void onBufferEnd(String code) {
        bufferEndTime = System.currentTimeMillis();
        Log.d("tvdPlayState", "onBufferEnd: 结束缓冲 :" + stateTag);
        if (player != null) {
            // code must be non-null while a player is set; only "702" resumes the playing report,
            // and any other code just updates bufferEndTime.
            if (code.equals("702") && !adPlaying  && isPlayerActive() && started) {
                PlayStateController.onPlaying(live);
                Log.i(stateTag, "---mVodPlay.onStateChanged(GSVideoState.PLAYING)");

            }
        }
    }

    final void release() {
        if (isPlayerActive() && started) {
          // skipStopReport suppresses only the controller stop calls; the remote finish and the
          // stop event are still sent.
          if(!PlayerReportState.getInstance().skipStopReport) {
            PlayStateController.onStopped(live);
            PlayStateController.endPlay(live);
          }
            Log.i(stateTag, "---releaseVideo:mLivePlay.onStateChanged(GSVideoState.STOPPED)");
            Log.i(stateTag, "---releaseVideo:结束播放endPlay()");
        }

        try {
            ((YsLogRemote2) PlayerPluginApp.getInstance().getService("YslogRemote")).finish(live);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulling the player blocks the player-gated reports of any callback that arrives after
        // release.
        player = null;
        // Clearing the shared id lets the next reporter for the same content run the remote setup
        // again.
        PlayerReportState.getInstance().reportedContentId=null;
        PlayerReportState.getInstance().reportedPlayUrl=null;
        stopTime = System.currentTimeMillis();


        Log.d("tvdPlayState", "destroy: 结束播放 :" + stateTag);
        // Duration is measured from the last startTime; prepared at 5000 ms and released at 65000
        // ms reports 60000.
        PlayerEventTracker.invokeAsync("stop", videoData, stopTime - startTime, playStatus, live);
    }

}
