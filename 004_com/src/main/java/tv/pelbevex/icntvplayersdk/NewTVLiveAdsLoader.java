/*
 * Feeds a list of pre-roll ads to an ExoPlayer ads media source and follows, from player events,
 * how playback moves between those ads and the content. Callers queue ads with addPreAd and
 * setLastBeforeInfo, set the duration and the callback, and then the player calls attachPlayer.
 * attachPlayer turns the queued list into a single AdPlaybackState group and pushes it to the
 * source's listener. Player callbacks run through updateNewTvAdStatus, which keeps the current
 * group and ad index, marks ads as played and raises callback events. A handler owned by the
 * loader runs a 500 ms countdown tick and one-shot loading timeouts, while transitions upload ad
 * logs through UploadADLogClass and PlayerADManager.
 */
package tv.pelbevex.icntvplayersdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2ext.ExoPlaybackException;
import com.google.android.exoplayer2ext.ExoPlayer;
import com.google.android.exoplayer2ext.PlaybackParameters;
import com.google.android.exoplayer2ext.Player;
import com.google.android.exoplayer2ext.Timeline;
import com.google.android.exoplayer2ext.source.TrackGroupArray;
import com.google.android.exoplayer2ext.source.ads.AdPlaybackState;
import com.google.android.exoplayer2ext.source.ads.AdsLoader;
import com.google.android.exoplayer2ext.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2ext.util.Assertions;
import com.google.android.exoplayer2ext.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeItem;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

/**
 * Implements AdsLoader, so the ads media source drives attach, detach and errors, and also
 * Player.EventListener, so the same object hears the player it is attached to. Most fields below
 * are read and written both from those callbacks and from the handler.
 */
final class NewTVLiveAdsLoader implements Player.EventListener, AdsLoader {
    private static final boolean DEBUG = true;
    private static final String TAG = "NewTVLiveAdsLoader";
    /**
     * The current ad layout shared with the media source. Each change builds a new state through
     * the with* methods and pushes it with updateAdPlaybackState. It is null until attachPlayer or
     * release assigns it.
     */
    private AdPlaybackState adPlaybackState;
    AdsLoaderCallback mAdsLoaderCallback;
    private AdsLoader.EventListener eventListener;
    /**
     * Set on the first READY state after attachPlayer. It gates the countdown tick, so the tick
     * starts only once media has loaded.
     */
    private boolean firstLoadingFinish;
    /**
     * Becomes true the first time updateNewTvAdStatus sees the player outside an ad, so the
     * first-content reporting runs at most once per loader.
     */
    private boolean firstPlayingContent;
    private boolean mHasReady;
    private Player player;
    private boolean released;
    /**
     * Set when the pre-roll group ends before content is READY. The next READY then sends
     * onPrepared(1).
     */
    private boolean shouldCheckContentPrepareStatus;
    /**
     * A -1 sentinel, so the first known timeline duration always differs from it and is pushed
     * into the playback state.
     */
    private long mContentDurationUs = -1L;
    /**
     * Index of the ad group being played, or -1 while content plays. getCurrentMediaSourceType and
     * skipCurrentAd both key off the -1.
     */
    private int currentGroupIndex = -1;
    /**
     * Ad index within the current group, or -1 when no ad is playing. Comparing the old and new
     * values is how updateNewTvAdStatus detects that an ad finished.
     */
    private int currentAdIndexInAdGroup;
    private boolean playingAd = false;
    /**
     * Defers reporting of mLastAdInfo to the next onPositionDiscontinuity when content starts
     * while queued pre-roll ads exist.
     */
    private boolean reportLastPreAd = false;
    /**
     * The group that was current before the last change. A value of 0 after leaving ads triggers
     * onCompletion(0) and the final N2 log in dealWithADLog.
     */
    private int lastGroupIndex = 0;
    private AdsLoaderHandler mHandler = new AdsLoaderHandler();
    private AdsInfo mAdsInfo = new AdsInfo();
    /**
     * Both delays are package-visible and are read only when a buffering state is seen, so
     * changing them affects only timeouts scheduled afterwards.
     */
    int CONTENT_TIMEOUT_MS = 10000;
    int AD_TMEOUT_MS = 10000;
    private String mSeriesContentID = "";
    private String mProgramContentID = "";
    /**
     * Wall-clock start time set by setBeforeAdDuration. The first READY reports the current time
     * minus this value as the ad load time.
     */
    private long mADStartTime = 0;
    /**
     * ad_type, tip and miniTip hold the last values sent to updateAdCounter. Each tick refreshes
     * them from the current ad or from mLastAdInfo.
     */
    private String ad_type = "";
    private String tip = "";
    private String miniTip = "";
    /**
     * A reused scratch period, so the timeline's duration is read without allocating on every
     * callback.
     */
    private final Timeline.Period period = new Timeline.Period();

    /**
     * Only the two content IDs are copied from playerInfo, and they tag every log upload.
     */
    NewTVLiveAdsLoader(NewTVPlayerInfo playerInfo) {
        this.mSeriesContentID = playerInfo.getSeriesContentID();
        this.mProgramContentID = playerInfo.getProgramContentID();
        Log.i(TAG, "mSeriesContentID=" + this.mSeriesContentID + " mProgramContentID=" + this.mProgramContentID);
    }

    /**
     * Appends in play order, and the list index becomes the ad index inside group 0. Ads added
     * after attachPlayer are not in the playback state.
     */
    void addPreAd(PlayerADManager.BeforeInfo beforeInfo) {
        Log.i(TAG, "addPreAd " + beforeInfo);
        this.mAdsInfo.mPreAd.addAd(beforeInfo);
    }

    /**
     * Stores the total pre-roll length that the countdown tick subtracts from, uploads N0 for the
     * first queued ad and starts the load timer. Call it after addPreAd, or the N0 upload is
     * skipped.
     */
    void setBeforeAdDuration(int duration) {
        // duration * 1000 is computed in int before widening, so duration above 2147483 overflows.
        // Example: duration = 30 gives 30000.
        this.mAdsInfo.mPreAd.setTotalDurationUs(duration * 1000);
        if (this.mAdsInfo.mPreAd.mAdInfo.size() > 0) {
            PlayerADManager.BeforeInfo before = this.mAdsInfo.mPreAd.mAdInfo.get(0);
            UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1, before.m_mid, before.m_aid, before.materialInfo.m_id, before.materialInfo.m_localCached);
        }
        this.mADStartTime = System.currentTimeMillis();
        Log.i(TAG, "setBeforeAdDuration  b=" + duration);
    }

    /**
     * The last ad is kept apart from the list and is dereferenced without a null check in the
     * first-content, ended and countdown paths. Set it before playback starts.
     */
    void setLastBeforeInfo(PlayerADManager.BeforeInfo lastBeforeInfo) {
        this.mAdsInfo.mPreAd.mLastAdInfo = lastBeforeInfo;
    }

    /**
     * A no-op: the loader does not filter on content type.
     */
    @Override // com.google.android.exoplayer2ext.source.ads.AdsLoader
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override // com.google.android.exoplayer2ext.source.ads.AdsLoader
    public void attachPlayer(ExoPlayer player, AdsLoader.EventListener eventListener, ViewGroup adUiViewGroup) {
        // The handler logic and player calls assume the main looper. A player on another looper
        // fails this check before anything is stored.
        Assertions.checkArgument(player.getApplicationLooper() == Looper.getMainLooper());
        this.player = player;
        this.eventListener = eventListener;
        player.addListener(this);
        // Reset so the next READY of this player restarts the countdown tick and sends onPrepared
        // again.
        this.firstLoadingFinish = false;
        // After release the listener stays registered, but no ad layout is built, so
        // adPlaybackState remains NONE.
        if (this.released) {
            Log.i(TAG, "player is release ignore attachPlayer");
            return;
        }
        prepareAdsForPlayback();
    }

    @Override // com.google.android.exoplayer2ext.source.ads.AdsLoader
    public void detachPlayer() {
        // Only the countdown tick is cancelled. Pending timeout and detail-poll messages can still
        // fire, and their handlers test player for null after it is cleared below.
        this.mHandler.removeMessages(1);
        // Requires a prior attachPlayer. If player is null, this line throws.
        this.player.removeListener(this);
        this.player = null;
        this.eventListener = null;
        Log.i(TAG, "detachPlayer");
    }

    @Override // com.google.android.exoplayer2ext.source.ads.AdsLoader
    public void release() {
        // Pushes an empty ad layout to the listener, if one is still attached, before dropping all
        // handler messages and the queued ads. mLastAdInfo is kept.
        this.released = true;
        this.adPlaybackState = AdPlaybackState.NONE;
        updateAdPlaybackState();
        this.mHandler.removeCallbacksAndMessages(null);
        this.mAdsInfo.clear();
    }

    @Override // com.google.android.exoplayer2ext.source.ads.AdsLoader
    public void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        // Marks only the failed ad in the state, so the source moves past it.
        this.adPlaybackState = this.adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup);
        updateAdPlaybackState();
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // These pass-through listener methods forward to the interface defaults and add no
        // behaviour.
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i(TAG, "onPlayerStateChanged " + playbackState);
        // State 4 is the player's ended state. It reports completion type 1 and uploads N2 for
        // mLastAdInfo with its play time scaled by 1000, so 15 becomes 15000.
        if (playbackState == 4) {
            Log.i(TAG, "onPlayerStateChanged STATE_ENDED" + playbackState);
            if (this.mAdsLoaderCallback != null) {
                this.mAdsLoaderCallback.onCompletion(1);
            }
            PlayerADManager.BeforeInfo lastAD = this.mAdsInfo.mPreAd.mLastAdInfo;
            UploadADLogClass.getInstance().adUploadLog_N2(this.mSeriesContentID, this.mProgramContentID, lastAD.materialInfo.m_playTime * 1000, lastAD.m_mid, lastAD.m_aid, lastAD.materialInfo.m_id, lastAD.materialInfo.m_localCached);
        } else if (playbackState == 3) {
            if (!this.firstLoadingFinish) {
                this.firstLoadingFinish = true;
                // Removing before sending keeps a single tick in the queue, and the tick then
                // reschedules itself every 500 ms.
                this.mHandler.removeMessages(1);
                this.mHandler.sendEmptyMessage(1);
                // onPrepared(0) means a pre-roll ad is ready, and onPrepared(1) means content with
                // no pre-roll. The first ad's N1 carries the time since setBeforeAdDuration, for
                // example 1200 if READY came 1.2 s later.
                if (this.mAdsInfo.hasPreAd()) {
                    if (this.mAdsLoaderCallback != null) {
                        this.mAdsLoaderCallback.onPrepared(0);
                    }
                    if (this.mAdsInfo.mPreAd.mAdInfo.size() > 0) {
                        PlayerADManager.BeforeInfo adInfo = this.mAdsInfo.mPreAd.mAdInfo.get(0);
                        UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, System.currentTimeMillis() - this.mADStartTime, adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id);
                        PlayerADManager.getInstance().reportToADSystem(adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id, adInfo.materialInfo.m_playTime, null);
                        List<String> exposure = adInfo.materialInfo.exposure;
                        // Exposure URLs are sent here only when the ad has no tracking points. Ads
                        // with points report them through the countdown tick instead.
                        if (exposure != null && exposure.size() > 0 && adInfo.materialInfo.tm.size() == 0) {
                            PlayerADManager.getInstance().exposureToAdSystemV2(1, adInfo.materialInfo.exposure);
                        }
                    }
                } else if (this.mAdsLoaderCallback != null) {
                    this.mAdsLoaderCallback.onPrepared(1);
                }
            }
            // Completes the deferral that updateNewTvAdStatus set when the pre-roll ended while
            // content was not yet ready.
            if (this.shouldCheckContentPrepareStatus) {
                this.shouldCheckContentPrepareStatus = false;
                if (this.mAdsLoaderCallback != null) {
                    this.mAdsLoaderCallback.onPrepared(1);
                }
            }
            // Any READY cancels pending loading timeouts. So onTimeout or the ad skip fires only
            // if buffering lasts the full delay with no READY in between.
            if (this.mHandler.hasMessages(3)) {
                Log.i(TAG, "remove content timeout checking");
                this.mHandler.removeMessages(3);
            }
            if (this.mHandler.hasMessages(2)) {
                Log.i(TAG, "remove ad timeout checking");
                this.mHandler.removeMessages(2);
            }
        }
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onPlayerError(ExoPlaybackException error) {
        Player.EventListener.super.onPlayerError(error);
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onPositionDiscontinuity(int reason) {
        Log.i(TAG, "onPositionDiscontinuity  reason=" + reason);
        // Ad state is refreshed first so the logging below sees the new group and ad indices.
        updateNewTvAdStatus();
        // Reason 3 is ExoPlayer's ad-insertion discontinuity, raised when playback moves into, out
        // of or between ads.
        if (reason == 3) {
            dealWithADLog();
        }
        // The flag is set by the first-content path in updateNewTvAdStatus. The last ad's N0, N1
        // with zero load time, ad-system report and exposure are sent here at most once.
        if (this.reportLastPreAd) {
            this.reportLastPreAd = false;
            PlayerADManager.BeforeInfo lastAD = this.mAdsInfo.mPreAd.mLastAdInfo;
            UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1, lastAD.m_mid, lastAD.m_aid, lastAD.materialInfo.m_id, lastAD.materialInfo.m_localCached);
            UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, 0L, lastAD.m_mid, lastAD.m_aid, lastAD.materialInfo.m_id);
            PlayerADManager.getInstance().reportToADSystem(lastAD.m_mid, lastAD.m_aid, lastAD.materialInfo.m_id, lastAD.materialInfo.m_playTime, null);
            List<String> exposure = lastAD.materialInfo.exposure;
            if (exposure != null && exposure.size() > 0 && lastAD.materialInfo.tm.size() == 0) {
                PlayerADManager.getInstance().exposureToAdSystemV2(1, lastAD.materialInfo.exposure);
            }
        }
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        Log.i(TAG, "onTimelineChanged " + reason);
        // Only a single-period timeline is supported. A multi-period timeline fails this
        // assertion.
        Assertions.checkArgument(timeline.getPeriodCount() == 1);
        long contentDurationUs = timeline.getPeriod(0, this.period).durationUs;
        // -9223372036854775807 is ExoPlayer's unset-time marker. An unknown or unchanged duration
        // leaves the state alone, so repeated timeline events do not push it again.
        if (contentDurationUs != -9223372036854775807L && this.mContentDurationUs != contentDurationUs) {
            this.adPlaybackState = this.adPlaybackState.withContentDurationUs(contentDurationUs);
            this.mContentDurationUs = contentDurationUs;
            updateAdPlaybackState();
        }
        // Runs on every timeline event, not only when the duration changed.
        updateNewTvAdStatus();
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override // com.google.android.exoplayer2ext.Player.EventListener
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    /**
     * Skips every remaining ad of the current group, not just the current ad, and resets the index
     * so getCurrentMediaSourceType reports content. It does nothing while content plays.
     */
    void skipCurrentAd() {
        if (this.currentGroupIndex != -1) {
            this.adPlaybackState = this.adPlaybackState.withSkippedAdGroup(this.currentGroupIndex);
            this.currentGroupIndex = -1;
            updateAdPlaybackState();
        }
    }

    /**
     * Returns 4 for content and 1 for an ad, based on currentGroupIndex alone. dealWithADLog
     * treats 4 as content.
     */
    int getCurrentMediaSourceType() {
        if (this.currentGroupIndex == -1) {
            return 4;
        }
        return 1;
    }

    /**
     * Builds the layout from the queued ads. With two pre-rolls, one group at mStartDurationUs (0,
     * which places it before content) gets an ad count of 2 and the URIs at indexes 0 and 1 from
     * each ad's m_filePath. With no pre-rolls, the state has no groups.
     */
    private void prepareAdsForPlayback() {
        long[] times = getAdGroupTimesUs();
        this.adPlaybackState = new AdPlaybackState(times);
        // The loop only does work for group 0, the only group getAdGroupTimesUs can create.
        for (int i = 0; i < this.adPlaybackState.adGroupCount; i++) {
            if (i == 0 && this.mAdsInfo.hasPreAd()) {
                this.adPlaybackState = this.adPlaybackState.withAdCount(0, this.mAdsInfo.mPreAd.mAdInfo.size());
                for (int j = 0; j < this.mAdsInfo.mPreAd.mAdInfo.size(); j++) {
                    this.adPlaybackState = this.adPlaybackState.withAdUri(0, j, Uri.parse(this.mAdsInfo.mPreAd.mAdInfo.get(j).materialInfo.m_filePath));
                }
            }
        }
        updateAdPlaybackState();
    }

    /**
     * The update is dropped when no listener is attached, as after detachPlayer. attachPlayer
     * publishes a fresh state later.
     */
    private void updateAdPlaybackState() {
        if (this.eventListener != null) {
            this.eventListener.onAdPlaybackState(this.adPlaybackState);
        }
    }

    private long[] getAdGroupTimesUs() {
        // The array length is 0 or 1 from getTotalAdCount, so at most the pre-roll group exists.
        long[] timesUs = new long[this.mAdsInfo.getTotalAdCount()];
        if (this.mAdsInfo.mPreAd.mAdInfo.size() > 0) {
            timesUs[0] = this.mAdsInfo.mPreAd.mStartDurationUs;
        }
        return timesUs;
    }

    /**
     * Compares the player's ad status with the values saved from the previous call to detect
     * transitions, so it runs from both discontinuity and timeline events. The order of the blocks
     * matters: the finished-ad block may clear currentGroupIndex and set lastGroupIndex before the
     * group-change and completion blocks read them.
     */
    private void updateNewTvAdStatus() {
        boolean wasPlayingAd = this.playingAd;
        this.playingAd = this.player.isPlayingAd();
        // On any switch between ad and content after first load, the countdown tick runs at once
        // instead of waiting up to 500 ms.
        if ((this.playingAd ^ wasPlayingAd) && this.firstLoadingFinish) {
            this.mHandler.removeMessages(1);
            this.mHandler.sendEmptyMessage(1);
        }
        // Runs the first time playback is outside an ad. It runs at most once because
        // firstPlayingContent is set below.
        if (!this.firstPlayingContent && !this.playingAd) {
            if (this.firstLoadingFinish) {
                this.mHandler.removeMessages(1);
                this.mHandler.sendEmptyMessage(1);
            }
            // With no queued pre-rolls, the last ad is reported at once. Otherwise the report
            // waits for reportLastPreAd.
            if (this.mAdsInfo.mPreAd.mAdInfo.size() == 0) {
                PlayerADManager.BeforeInfo lastAD = this.mAdsInfo.mPreAd.mLastAdInfo;
                UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1, lastAD.m_mid, lastAD.m_aid, lastAD.materialInfo.m_id, lastAD.materialInfo.m_localCached);
                UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, 0L, lastAD.m_mid, lastAD.m_aid, lastAD.materialInfo.m_id);
                PlayerADManager.getInstance().reportToADSystem(lastAD.m_mid, lastAD.m_aid, lastAD.materialInfo.m_id, lastAD.materialInfo.m_playTime, null);
                List<String> exposure = lastAD.materialInfo.exposure;
                if (exposure != null && exposure.size() > 0 && lastAD.materialInfo.tm.size() == 0) {
                    PlayerADManager.getInstance().exposureToAdSystemV2(1, lastAD.materialInfo.exposure);
                }
            } else {
                // the last pre-roll ad is reported on the next position discontinuity
                this.reportLastPreAd = true;
            }
            Log.i(TAG, "first time to play content playback state = " + this.player.getPlaybackState());
            this.firstPlayingContent = true;
            // Content start also sends onAdStartPlaying and the last ad's detail data, so
            // mLastAdInfo must be set by this point.
            MaterialInfo lastMaterial = this.mAdsInfo.mPreAd.mLastAdInfo.materialInfo;
            Log.d(TAG, "onJumpToDetail information = [" + lastMaterial.toString() + "]");
            if (this.mAdsLoaderCallback != null) {
                this.mAdsLoaderCallback.onAdStartPlaying();
                this.mAdsLoaderCallback.onJumpToDetail(lastMaterial.click, lastMaterial.m_eventContent, lastMaterial.m_eventTip);
            }
            // If content is still buffering (state 2), onTimeout fires after CONTENT_TIMEOUT_MS
            // unless a READY cancels it.
            if (this.player.getPlaybackState() == 2) {
                Log.i(TAG, "start content timeout checking");
                this.mHandler.removeMessages(3);
                this.mHandler.sendEmptyMessageDelayed(3, this.CONTENT_TIMEOUT_MS);
            }
        }
        int oldAdIndexInAdGroup = this.currentAdIndexInAdGroup;
        // The index becomes -1 outside ads, so leaving an ad also counts as a change.
        this.currentAdIndexInAdGroup = this.playingAd ? this.player.getCurrentAdIndexInAdGroup() : -1;
        // Going from ad 0 to ad 1 gives 0 != 1, and going from ad 1 to content gives 1 != -1, so
        // both count as finished. Staying on ad 1 does not.
        boolean adFinished = wasPlayingAd && this.currentAdIndexInAdGroup != oldAdIndexInAdGroup;
        if (adFinished && this.currentGroupIndex != -1) {
            // getFirstAdIndexToPlay returns the first ad in the group not yet played, skipped or
            // failed. When ads play in order, that is the one that just ended.
            int adIndexInAdGroup = this.adPlaybackState.adGroups[this.currentGroupIndex].getFirstAdIndexToPlay();
            Log.i(TAG, "mark ad as played adIndexInAdGroup=" + adIndexInAdGroup);
            // The resume position is reset to 0 so the next ad starts from its beginning.
            this.adPlaybackState = this.adPlaybackState.withPlayedAd(this.currentGroupIndex, adIndexInAdGroup).withAdResumePositionUs(0L);
            updateAdPlaybackState();
            // The group is retired only when playback has left ads entirely. Moving between ads
            // keeps the group current.
            if (!this.playingAd) {
                this.lastGroupIndex = this.currentGroupIndex;
                this.currentGroupIndex = -1;
            }
        }
        // a new ad started: either playback switched to an ad or the previous ad finished
        if (this.playingAd && (!wasPlayingAd || adFinished)) {
            if (this.mAdsLoaderCallback != null) {
                this.mAdsLoaderCallback.onAdStartPlaying();
                // Detail data is sent only for pre-roll ads, and only once they are READY. While
                // an ad buffers, message 4 polls every 500 ms until it is READY.
                if (this.player.getCurrentAdGroupIndex() == 0) {
                    if (this.player.getPlaybackState() == 3) {
                        // The index comes from the player and must fall within mAdInfo, which
                        // holds the same ads in the same order as group 0.
                        MaterialInfo material = this.mAdsInfo.mPreAd.mAdInfo.get(this.currentAdIndexInAdGroup).materialInfo;
                        Log.d(TAG, "onJumpToDetail information = [" + material.toString() + "]");
                        if (this.mAdsLoaderCallback != null) {
                            this.mAdsLoaderCallback.onJumpToDetail(material.click, material.m_eventContent, material.m_eventTip);
                        }
                    } else if (this.player.getPlaybackState() == 2) {
                        Log.d(TAG, "send CHECK_AD_PLAYBACK_STATUS message");
                        this.mHandler.sendEmptyMessage(4);
                    }
                }
            }
        }
        // Entering a new group records the previous one. If the ad is buffering, it also arms the
        // ad timeout, which later skips the whole group.
        if (this.playingAd && this.currentGroupIndex != this.player.getCurrentAdGroupIndex()) {
            this.lastGroupIndex = this.currentGroupIndex;
            this.currentGroupIndex = this.player.getCurrentAdGroupIndex();
            Log.i(TAG, "current Ad group index =" + this.currentGroupIndex + " playback state=" + this.player.getPlaybackState());
            if (this.player.getPlaybackState() == 2) {
                Log.i(TAG, "start ad timeout checking");
                this.mHandler.removeMessages(2);
                this.mHandler.sendEmptyMessageDelayed(2, this.AD_TMEOUT_MS);
            }
        }
        // Leaving ads with lastGroupIndex 0 ends the pre-roll stage. It sends onCompletion(0),
        // then onPrepared(1) at once if content is READY, or on the first READY through
        // shouldCheckContentPrepareStatus.
        if (wasPlayingAd && !this.playingAd && this.mAdsInfo.hasPreAd() && this.lastGroupIndex == 0) {
            if (this.mAdsLoaderCallback != null) {
                this.mAdsLoaderCallback.onCompletion(0);
            }
        }
        if (wasPlayingAd && !this.playingAd && this.mAdsInfo.hasPreAd() && this.lastGroupIndex == 0) {
            if (this.player.getPlaybackState() == 3) {
                if (this.mAdsLoaderCallback != null) {
                    this.mAdsLoaderCallback.onPrepared(1);
                }
            } else {
                this.shouldCheckContentPrepareStatus = true;
            }
        }
    }

    /**
     * Handles four message codes on the looper of the thread that built the loader. The named
     * constants match the literals used elsewhere in the class.
     */
    private class AdsLoaderHandler extends Handler {
        static final int CHECK_AD_LOADING_STATUS = 2;
        static final int CHECK_AD_PLAYBACK_STATUS = 4;
        static final int CHECK_CONTENT_LOADING_STATUS = 3;
        static final int UPDATE_AD_STATUS = 1;

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // The countdown tick computes the remaining pre-roll time, fires due tracking points,
            // reports through updateAdCounter and then reschedules itself.
            if (msg.what == 1) {
                if (NewTVLiveAdsLoader.this.player != null && NewTVLiveAdsLoader.this.player.isPlayingAd()) {
                    // Only pre-roll ads get a counter. Ads in any other group just keep the tick
                    // alive.
                    if (NewTVLiveAdsLoader.this.mAdsInfo.hasPreAd() && NewTVLiveAdsLoader.this.currentGroupIndex == 0) {
                        // Example: a total of 30000 with two ads of play time 10 and 20, on the
                        // second ad at position 5000, gives left = 30200 - 10000 = 20200 and
                        // remaining = 15200. Negative results clamp to 0.
                        long left = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mTotalDurationUs + 200;
                        PlayerADManager.BeforeInfo currentAD = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mAdInfo.get(NewTVLiveAdsLoader.this.currentAdIndexInAdGroup);
                        NewTVLiveAdsLoader.this.ad_type = currentAD.getM_ad_type();
                        NewTVLiveAdsLoader.this.tip = currentAD.materialInfo.tip;
                        NewTVLiveAdsLoader.this.miniTip = currentAD.materialInfo.miniTip;
                        for (int i = 0; i < NewTVLiveAdsLoader.this.currentAdIndexInAdGroup; i++) {
                            PlayerADManager.BeforeInfo adInfo = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mAdInfo.get(i);
                            left -= adInfo.materialInfo.m_playTime * 1000L;
                        }
                        long remaining = left - NewTVLiveAdsLoader.this.player.getCurrentPosition();
                        if (remaining <= 0) {
                            remaining = 0;
                        }
                        if (!(currentAD == null || currentAD.materialInfo == null)) {
                            List<AdTypeItem.TMItem> tmList = currentAD.materialInfo.tm;
                            if (!(tmList == null || tmList.isEmpty())) {
                                for (int indexTM = 0; indexTM < tmList.size(); indexTM++) {
                                    AdTypeItem.TMItem tmItem = tmList.get(indexTM);
                                    // Each point is reported once, when the position first passes
                                    // the point scaled by 1000. setReported stops repeats on later
                                    // ticks.
                                    if (tmItem != null && !tmItem.isReported() && tmItem.point * 1000L < NewTVLiveAdsLoader.this.player.getCurrentPosition()) {
                                        tmItem.setReported(true);
                                        PlayerADManager.getInstance().tmToAdSystemV2(1, tmItem.point, tmItem.url);
                                    }
                                }
                            }
                        }
                        if (NewTVLiveAdsLoader.this.mAdsLoaderCallback != null) {
                            NewTVLiveAdsLoader.this.mAdsLoaderCallback.updateAdCounter(NewTVLiveAdsLoader.this.ad_type, NewTVLiveAdsLoader.this.playingAd, remaining, NewTVLiveAdsLoader.this.tip, NewTVLiveAdsLoader.this.miniTip);
                        }
                    }
                } else if (NewTVLiveAdsLoader.this.player != null && NewTVLiveAdsLoader.this.mAdsLoaderCallback != null) {
                    // Outside ads, every queued ad's time is subtracted. With the numbers above,
                    // left is 200 and the counter reaches 0 once the position passes 200.
                    // mLastAdInfo's data is shown with playingAd forced to true.
                    long left = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mTotalDurationUs + 200;
                    for (int i = 0; i < NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mAdInfo.size(); i++) {
                        PlayerADManager.BeforeInfo adInfo = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mAdInfo.get(i);
                        left -= adInfo.materialInfo.m_playTime * 1000L;
                    }
                    long remaining = left - NewTVLiveAdsLoader.this.player.getCurrentPosition();
                    if (remaining <= 0) {
                        remaining = 0;
                    }
                    NewTVLiveAdsLoader.this.ad_type = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mLastAdInfo.getM_ad_type();
                    NewTVLiveAdsLoader.this.tip = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mLastAdInfo.materialInfo.tip;
                    NewTVLiveAdsLoader.this.miniTip = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mLastAdInfo.materialInfo.miniTip;
                    PlayerADManager.BeforeInfo lastAdInfo = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mLastAdInfo;
                    if (!(lastAdInfo == null || lastAdInfo.materialInfo == null)) {
                        List<AdTypeItem.TMItem> tmList = lastAdInfo.materialInfo.tm;
                        if (!(tmList == null || tmList.isEmpty())) {
                            for (int indexTM = 0; indexTM < tmList.size(); indexTM++) {
                                AdTypeItem.TMItem tmItem = tmList.get(indexTM);
                                if (tmItem != null && !tmItem.isReported() && tmItem.point * 1000L < NewTVLiveAdsLoader.this.player.getCurrentPosition()) {
                                    tmItem.setReported(true);
                                    PlayerADManager.getInstance().tmToAdSystemV2(1, tmItem.point, tmItem.url);
                                }
                            }
                        }
                    }
                    NewTVLiveAdsLoader.this.mAdsLoaderCallback.updateAdCounter(NewTVLiveAdsLoader.this.ad_type, true, remaining, NewTVLiveAdsLoader.this.tip, NewTVLiveAdsLoader.this.miniTip);
                }
                // The tick is rescheduled in both branches, so it keeps running through content
                // until detachPlayer or release removes it.
                NewTVLiveAdsLoader.this.mHandler.removeMessages(1);
                NewTVLiveAdsLoader.this.mHandler.sendEmptyMessageDelayed(1, 500);
            }
            // Content timeout: onTimeout is reported only if content is still buffering when the
            // delay ends.
            if (msg.what == 3 && NewTVLiveAdsLoader.this.player != null && NewTVLiveAdsLoader.this.player.getPlaybackState() == 2 && !NewTVLiveAdsLoader.this.player.isPlayingAd() && NewTVLiveAdsLoader.this.mAdsLoaderCallback != null) {
                NewTVLiveAdsLoader.this.mAdsLoaderCallback.onTimeout();
            }
            // Ad timeout: if the ad is still buffering after AD_TMEOUT_MS, its whole group is
            // skipped and the pending detail poll is dropped.
            if (msg.what == 2 && NewTVLiveAdsLoader.this.player != null && NewTVLiveAdsLoader.this.player.getPlaybackState() == 2 && NewTVLiveAdsLoader.this.player.isPlayingAd()) {
                NewTVLiveAdsLoader.this.skipCurrentAd();
                if (NewTVLiveAdsLoader.this.mHandler.hasMessages(4)) {
                    Log.i(NewTVLiveAdsLoader.TAG, "ad timeout remove ad playback status checking");
                    NewTVLiveAdsLoader.this.mHandler.removeMessages(4);
                }
            }
            // The detail poll started by updateNewTvAdStatus sends the pre-roll ad's detail data
            // once it is READY, re-arms itself after 500 ms while it buffers, and stops in any
            // other state.
            if (msg.what == 4) {
                Log.d(NewTVLiveAdsLoader.TAG, "receive CHECK_AD_PLAYBACK_STATUS message");
                if (NewTVLiveAdsLoader.this.player != null && NewTVLiveAdsLoader.this.player.isPlayingAd() && NewTVLiveAdsLoader.this.currentGroupIndex == 0) {
                    if (NewTVLiveAdsLoader.this.player.getPlaybackState() == 3) {
                        if (NewTVLiveAdsLoader.this.mHandler.hasMessages(4)) {
                            Log.i(NewTVLiveAdsLoader.TAG, "remove ad playback status checking");
                            NewTVLiveAdsLoader.this.mHandler.removeMessages(4);
                        }
                        if (NewTVLiveAdsLoader.this.mAdsLoaderCallback != null) {
                            MaterialInfo mMaterial = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mAdInfo.get(NewTVLiveAdsLoader.this.currentAdIndexInAdGroup).materialInfo;
                            Log.d(NewTVLiveAdsLoader.TAG, "onJumpToDetail information = [" + mMaterial.toString() + "]");
                            NewTVLiveAdsLoader.this.mAdsLoaderCallback.onJumpToDetail(mMaterial.click, mMaterial.m_eventContent, mMaterial.m_eventTip);
                        }
                    } else if (NewTVLiveAdsLoader.this.player.getPlaybackState() == 2) {
                        NewTVLiveAdsLoader.this.mHandler.removeMessages(4);
                        Log.d(NewTVLiveAdsLoader.TAG, "re-send CHECK_AD_PLAYBACK_STATUS message");
                        NewTVLiveAdsLoader.this.mHandler.sendEmptyMessageDelayed(4, 500);
                    }
                }
            }
        }
    }

    /**
     * Events the loader raises. onPrepared and onCompletion take 0 for the pre-roll stage and 1
     * for content, and updateAdCounter's leftTime is the clamped remaining value from the tick.
     */
    interface AdsLoaderCallback {
        void onAdStartPlaying();

        void onCompletion(int type);

        void onJumpToDetail(List<String> click, String eventContent, String eventTip);

        void onPrepared(int type);

        void onTimeout();

        void updateAdCounter(String adType, boolean playingAd, long leftTime, String tip, String miniTip);
    }

    /**
     * Only pre-roll ads are modelled, so there is at most one ad group.
     */
    private class AdsInfo {
        PreAd mPreAd;

        private AdsInfo() {
            this.mPreAd = new PreAd();
        }

        boolean hasPreAd() {
            return this.mPreAd.mAdInfo.size() > 0;
        }

        /**
         * Counts ad groups, not ads: it returns 1 whenever any pre-roll is queued.
         */
        int getTotalAdCount() {
            return hasPreAd() ? 1 : 0;
        }

        /**
         * Clears only the queued list. mLastAdInfo and the durations stay.
         */
        void clear() {
            this.mPreAd.mAdInfo.clear();
        }
    }

    /**
     * mAdInfo order is the play order within group 0, and mTotalDurationUs feeds the countdown.
     */
    private class PreAd {
        ArrayList<PlayerADManager.BeforeInfo> mAdInfo;
        PlayerADManager.BeforeInfo mLastAdInfo;
        /**
         * The pre-roll group's time. It is never assigned in this class, so it stays 0, which
         * places the group before content.
         */
        long mStartDurationUs;
        long mTotalDurationUs;

        private PreAd() {
            this.mAdInfo = new ArrayList<>();
        }

        void addAd(PlayerADManager.BeforeInfo before) {
            this.mAdInfo.add(before);
        }

        void setTotalDurationUs(long totalDurationUs) {
            this.mTotalDurationUs = totalDurationUs;
        }
    }

    /**
     * Runs on ad-insertion discontinuities to close or open per-ad log records. Any exception,
     * such as indexing an empty ad list, is printed and kept inside this method.
     */
    private void dealWithADLog() {
        Log.i(TAG, "dealWithADLog: ");
        try {
            if (getCurrentMediaSourceType() == 4) {
                Log.i(TAG, "dealWithADLog: change to TYPE_CONTENT");
                // Back in content after the pre-roll group, N2 goes to the last queued ad, because
                // that is the one that just finished.
                if (this.lastGroupIndex == 0) {
                    ArrayList<PlayerADManager.BeforeInfo> preAdList = this.mAdsInfo.mPreAd.mAdInfo;
                    PlayerADManager.BeforeInfo before = preAdList.get(preAdList.size() - 1);
                    UploadADLogClass instance = UploadADLogClass.getInstance();
                    String seriesContentId = this.mSeriesContentID;
                    String programContentId = this.mProgramContentID;
                    long playTimeMs = before.materialInfo.m_playTime * 1000;
                    String mid = before.m_mid;
                    String aid = before.m_aid;
                    MaterialInfo materialInfo = before.materialInfo;
                    instance.adUploadLog_N2(seriesContentId, programContentId, playTimeMs, mid, aid, materialInfo.m_id, materialInfo.m_localCached);
                    return;
                }
                int lastAdGroupIndex = this.adPlaybackState.adGroupCount - 1;
            } else {
                Log.i(TAG, "dealWithADLog: change to TYPE_AD");
                // Entering group 0, or moving within it, logs the previous ad's end and the
                // current ad's start.
                if (this.currentGroupIndex == 0) {
                    dealWithBeforeADLog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: moving from ad 0 to ad 1 uploads N2 for ad 0, then N0, N1 with zero load time, the
     * ad-system report and, if ad 1 has no tracking points, its exposure. At index 0 only the
     * start logs are sent.
     */
    private void dealWithBeforeADLog() {
        Log.i(TAG, "dealWithBeforeADLog: ");
        if (this.currentAdIndexInAdGroup > 0) {
            PlayerADManager.BeforeInfo before = this.mAdsInfo.mPreAd.mAdInfo.get(this.currentAdIndexInAdGroup - 1);
            if (before == null) {
                return;
            }
            UploadADLogClass instance = UploadADLogClass.getInstance();
            String seriesContentId = this.mSeriesContentID;
            String programContentId = this.mProgramContentID;
            long playTimeMs = before.materialInfo.m_playTime * 1000;
            String mid = before.m_mid;
            String aid = before.m_aid;
            MaterialInfo materialInfo = before.materialInfo;
            instance.adUploadLog_N2(seriesContentId, programContentId, playTimeMs, mid, aid, materialInfo.m_id, materialInfo.m_localCached);
        }
        PlayerADManager.BeforeInfo currentAD = this.mAdsInfo.mPreAd.mAdInfo.get(this.currentAdIndexInAdGroup);
        if (currentAD == null) {
            return;
        }
        UploadADLogClass uploader = UploadADLogClass.getInstance();
        String currentSeriesContentId = this.mSeriesContentID;
        String currentProgramContentId = this.mProgramContentID;
        String currentMid = currentAD.m_mid;
        String currentAid = currentAD.m_aid;
        MaterialInfo currentMaterial = currentAD.materialInfo;
        uploader.adUploadLog_N0(currentSeriesContentId, currentProgramContentId, -1, currentMid, currentAid, currentMaterial.m_id, currentMaterial.m_localCached);
        UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, 0L, currentAD.m_mid, currentAD.m_aid, currentAD.materialInfo.m_id);
        PlayerADManager adManager = PlayerADManager.getInstance();
        String reportMid = currentAD.m_mid;
        String reportAid = currentAD.m_aid;
        MaterialInfo reportMaterial = currentAD.materialInfo;
        adManager.reportToADSystem(reportMid, reportAid, reportMaterial.m_id, reportMaterial.m_playTime, null);
        List<String> exposure = currentAD.materialInfo.exposure;
        if (exposure != null && exposure.size() > 0 && currentAD.materialInfo.tm.size() == 0) {
            PlayerADManager.getInstance().exposureToAdSystemV2(1, currentAD.materialInfo.exposure);
        }
    }

    /**
     * Can be set at any time. Every callback site checks for null, so events raised before this
     * call are dropped.
     */
    void setAdsLoaderCallback(AdsLoaderCallback callback) {
        mAdsLoaderCallback = callback;
    }
}
