/*
 * Plays a single pre-roll ad group ahead of content through ExoPlayer's AdsLoader contract, and
 * reports each ad's progress to UploadADLogClass and PlayerADManager. Callers first queue pre-roll
 * ads with addPreAd, then set the last-ad info, the total duration and the callback. After that,
 * attachPlayer builds an AdPlaybackState and pushes it to the player's listener. Timeline,
 * discontinuity and state events all pass through updateNewTvAdStatus. It compares the current
 * ad/content mode with the previous one, marks finished ads as played, fires the callbacks and
 * schedules handler messages. The handler runs a 500 ms countdown loop plus buffering timeouts for
 * ads and content, all on the looper the engine was built on.
 */
package tv.pelbevex.icntvplayersdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2ext.C;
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
 * Used both as the player's event listener and as its ads loader. All state is read and written
 * from player callbacks and the handler, so it relies on the main-thread player that attachPlayer
 * asserts.
 */
final class NewTVAdsEngine implements Player.EventListener, AdsLoader {

    private static final String TAG = "NewTVAdsEngine";
    private static final boolean DEBUG = true;
    private final Timeline.Period period;
    private AdPlaybackState adPlaybackState;
    private AdsLoader.EventListener eventListener;
    private Player player;
    /**
     * Index of the ad being played within the current group; set to C.INDEX_UNSET whenever content
     * is playing, so a change in this value is how ad-to-ad and ad-to-content moves are detected.
     */
    private int currentAdIndexInAdGroup;
    /**
     * -1 is a sentinel that never equals a real duration, so the first known content duration is
     * always pushed into the playback state.
     */
    private long mContentDurationUs = -1L;
    private boolean released;
    /**
     * Group the player is currently in, or C.INDEX_UNSET during content; getCurrentMediaSourceType
     * and skipCurrentAd both key off this.
     */
    private int currentGroupIndex = C.INDEX_UNSET;
    /**
     * Set on the first STATE_READY; the countdown loop is only restarted on mode changes after
     * this, because STATE_READY is what first starts it.
     */
    private boolean firstLoadingFinish;
    AdsLoaderCallback mAdsLoaderCallback;
    /**
     * Wall-clock millisecond stamp taken in setBeforeAdDuration, used to measure how long the
     * first pre-roll took to become ready.
     */
    private long mADStartTime;
    private AdsInfo mAdsInfo;
    /**
     * Ad/content mode seen at the previous status update, compared with player.isPlayingAd() to
     * find transitions.
     */
    private boolean playingAd;
    /**
     * Guards the one-time work done the first time content is seen playing.
     */
    private boolean firstPlayingContent ;
    /**
     * Defers reporting of mLastAdInfo to the next onPositionDiscontinuity when pre-roll ads exist.
     */
    private boolean reportLastPreAd ;
    /**
     * Delays in milliseconds before a still-buffering content or ad triggers onTimeout or a group
     * skip.
     */
    public int CONTENT_TIMEOUT_MS = 10000;
    public int AD_TMEOUT_MS = 10000;
    /**
     * Set when the pre-roll group ends before content is ready, so the next STATE_READY sends
     * onPrepared(1) instead.
     */
    private boolean shouldCheckContentPrepareStatus;
    // content ids used for ad log reporting
    private String mSeriesContentID = "";
    private String mProgramContentID = "";
    /**
     * Last values sent to updateAdCounter, refreshed on every countdown tick.
     */
    private String ad_type = "";
    private String tip = "";
    private String miniTip = "";

    /**
     * Must run after updateNewTvAdStatus, because it reads the group and ad indices that method
     * has just updated. Any exception, such as an out-of-range list index, is caught and printed
     * here, including exceptions from dealWithBeforeADLog.
     */
    private void dealWithADLog(){
        if (DEBUG) Log.i(TAG, "dealWithADLog: ");
        try {
            // Mode 4 right after an ad insertion means playback just left an ad group for content.
            if (getCurrentMediaSourceType() == 4) {
                if (DEBUG) Log.i(TAG, "dealWithADLog: change to TYPE_CONTENT");
                // lastGroupIndex defaults to 0, so the pre-roll is assumed until a group change
                // records otherwise. Leaving the pre-roll reports its final list entry with its
                // full play time scaled by 1000.
                if (lastGroupIndex == 0) {
                    ArrayList<PlayerADManager.BeforeInfo> mAdInfo = mAdsInfo.mPreAd.mAdInfo;
                    PlayerADManager.BeforeInfo beforeInfo = mAdInfo.get(mAdInfo.size() - 1);
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeInfo.materialInfo.m_playTime*1000, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id, beforeInfo.materialInfo.m_localCached );
                } else {
                    int lastIndex = adPlaybackState.adGroupCount - 1;
                }
            } else {
                if (DEBUG) Log.i(TAG, "dealWithADLog: change to TYPE_AD");
                // Entering or moving within the pre-roll group reports the ad now at
                // currentAdIndexInAdGroup.
                if (currentGroupIndex == 0) {
                    dealWithBeforeADLog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With ads A, B and C and the index at 1, A gets the adUploadLog_N2 entry and B gets the N0
     * and N1 entries plus the ad-system report. At index 0 only the current ad is reported.
     */
    private void dealWithBeforeADLog() {
        if (DEBUG) Log.i(TAG, "dealWithBeforeADLog: ");
        if(currentAdIndexInAdGroup>0){// report the previous ad in the group as fully played
            PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mAdInfo.get(currentAdIndexInAdGroup - 1);
            if (beforeInfo == null) {
                return;
            }
            UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeInfo.materialInfo.m_playTime*1000, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id, beforeInfo.materialInfo.m_localCached);
        }
        // Throws if the index is out of range, including C.INDEX_UNSET; the caller's catch absorbs
        // this.
        PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mAdInfo.get(currentAdIndexInAdGroup);
        if (beforeInfo == null) {
            return;
        }

        UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id, beforeInfo.materialInfo.m_localCached);

        UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, 0L, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id);
        // report to the ad system
        PlayerADManager.getInstance().reportToADSystem(beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id, beforeInfo.materialInfo.m_playTime, null);

        // v2 exposure report, only when the ad has no tracking points
        if (beforeInfo.materialInfo.exposure != null && beforeInfo.materialInfo.exposure.size() > 0 && beforeInfo.materialInfo.tm.size() == 0) {
            PlayerADManager.getInstance().exposureToAdSystemV2(1, beforeInfo.materialInfo.exposure);
        }
    }

    /**
     * Handler() with no arguments binds to the constructing thread's Looper, so the engine must be
     * created on a thread that has one, normally the main thread.
     */
    NewTVAdsEngine() {
        period = new Timeline.Period();
        mAdsInfo = new AdsInfo();
        mHandler = new AdsLoaderHandler();
    }

    @Override
    public void attachPlayer(ExoPlayer exoPlayer, AdsLoader.EventListener eventListener, ViewGroup adUiViewGroup) {

        // Every listener callback and handler message then runs on the main thread, so the fields
        // need no synchronisation.
        Assertions.checkArgument(exoPlayer.getApplicationLooper() == Looper.getMainLooper());
        this.player = exoPlayer;
        this.eventListener = eventListener;
        // The listener is registered and firstLoadingFinish is reset even after release; only
        // building the ad state is skipped.
        exoPlayer.addListener(this);
        firstLoadingFinish = false;

        if (released) {
            if (DEBUG) Log.i(TAG, "player is release ignore attachPlayer");
            return;
        }

        // Pre-roll ads must already have been added with addPreAd, since the ad layout is fixed
        // from mAdsInfo at this point.
        prepareAdsForPlayback();
    }

    /**
     * One slot per ad group, and there is only ever zero or one group. With pre-roll ads present
     * the result is a single element holding mPreAd.mStartDurationUs; with none it is an empty
     * array.
     */
    private long[] getAdGroupTimesUs() {

        long[] adGroupTimesUs = new long[mAdsInfo.getTotalAdCount()];
        if (mAdsInfo.mPreAd.mAdInfo.size() > 0) {
            adGroupTimesUs[0] = mAdsInfo.mPreAd.mStartDurationUs;
        }


        return adGroupTimesUs;
    }

    /**
     * Each pre-roll ad becomes one entry of group 0, keeping list order, and its URI is parsed
     * from materialInfo.m_filePath. The list index therefore doubles as the ad index within the
     * group throughout this class.
     */
    private void prepareAdsForPlayback() {

        long[] adGroupTimesUs = getAdGroupTimesUs();
        adPlaybackState = new AdPlaybackState(adGroupTimesUs);


        for (int adGroupIndex = 0; adGroupIndex < adPlaybackState.adGroupCount; adGroupIndex++) {
            if (adGroupIndex == 0 && mAdsInfo.hasPreAd()) {
                adPlaybackState = adPlaybackState.withAdCount(adGroupIndex, mAdsInfo.mPreAd.mAdInfo.size());
                for (int adIndexInAdGroup = 0; adIndexInAdGroup < mAdsInfo.mPreAd.mAdInfo.size(); adIndexInAdGroup++) {

                    adPlaybackState = adPlaybackState.withAdUri(adGroupIndex, adIndexInAdGroup, Uri.parse(mAdsInfo.mPreAd.mAdInfo.get(adIndexInAdGroup).materialInfo.m_filePath));
                }
            }

        }
        updateAdPlaybackState();
    }

    /**
     * Does nothing until attachPlayer has stored a listener.
     */
    private void updateAdPlaybackState() {
        if (eventListener != null) {
            eventListener.onAdPlaybackState(adPlaybackState);
        }
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        if (DEBUG) Log.i(TAG, "onTimelineChanged " + reason);
        // Only single-period timelines are accepted; any other count fails the assertion.
        Assertions.checkArgument(timeline.getPeriodCount() == 1);
        long contentDurationUs = timeline.getPeriod(0, period).durationUs;
        // Pushes the content duration only once it is known and only when it changed, to avoid
        // redundant state updates.
        if (contentDurationUs != C.TIME_UNSET && mContentDurationUs != contentDurationUs) {
            adPlaybackState = adPlaybackState.withContentDurationUs(contentDurationUs);
            mContentDurationUs = contentDurationUs;
            updateAdPlaybackState();
        }
        updateNewTvAdStatus();
    }

    /**
     * Central state machine, called on every timeline change and position discontinuity. It works
     * out the previous and current ad/content mode and acts on each kind of transition in a fixed
     * order.
     */
    private void updateNewTvAdStatus() {
        boolean playingAdLastPeriod = playingAd;
        playingAd = player.isPlayingAd();
        // XOR is true exactly when playback switched between ad and content. The loop is restarted
        // so the counter reflects the new mode at once instead of after up to 500 ms.
        if (playingAd ^ playingAdLastPeriod && firstLoadingFinish) {
            mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);// restart ad counter updates
            mHandler.sendEmptyMessage(AdsLoaderHandler.UPDATE_AD_STATUS);
        }

        // Runs once, the first time content is seen, because firstPlayingContent is then set true.
        if (!firstPlayingContent && !playingAd) {
            if (firstLoadingFinish) {
                mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);// restart ad counter updates
                mHandler.sendEmptyMessage(AdsLoaderHandler.UPDATE_AD_STATUS);
            }

            // Without pre-roll ads the last-ad info is reported immediately. Otherwise reporting
            // waits for onPositionDiscontinuity, after the pre-roll logs from dealWithADLog.
            // mLastAdInfo must already be set through setLastBeforeInfo.
            if (mAdsInfo.mPreAd.mAdInfo.size() == 0) {
                PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mLastAdInfo;
                UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id,beforeInfo.materialInfo.m_localCached);

                UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, 0L, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id);
                // report to the ad system
                PlayerADManager.getInstance().reportToADSystem(beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id, beforeInfo.materialInfo.m_playTime, null);

                // v2 exposure report, only when the ad has no tracking points
                if (beforeInfo.materialInfo.exposure != null && beforeInfo.materialInfo.exposure.size() > 0 && beforeInfo.materialInfo.tm.size() == 0) {
                    PlayerADManager.getInstance().exposureToAdSystemV2(1, beforeInfo.materialInfo.exposure);
                }
            } else {
                reportLastPreAd = true;
            }
            if (DEBUG) Log.i(TAG, "first time to play content playback state = " + player.getPlaybackState());
            firstPlayingContent = true;


            MaterialInfo information = mAdsInfo.mPreAd.mLastAdInfo.materialInfo;
            if (DEBUG) {
                Log.d(TAG, "onJumpToDetail information = [" + information.toString() + "]");
            }
            if (mAdsLoaderCallback != null) {
                mAdsLoaderCallback.onJumpToDetail(information.click, information.m_eventContent, information.m_eventTip);
            }
            // Arms the content timeout only if content is still buffering; the first STATE_READY
            // cancels it.
            if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                mHandler.removeMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS);
                mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS, CONTENT_TIMEOUT_MS);
            }

        }
        int oldIndex = currentAdIndexInAdGroup;
        // Reads the player's index only while in an ad, so content always maps to C.INDEX_UNSET.
        currentAdIndexInAdGroup = playingAd ? player.getCurrentAdIndexInAdGroup() : C.INDEX_UNSET;
        boolean adStarted = playingAdLastPeriod && currentAdIndexInAdGroup != oldIndex;
        // an ad was playing and playback moved past it
        if (adStarted) {

            // Marks the group's first unplayed ad as played, which assumes ads play in order.
            // Example: in a three-ad group with ad 0 already played, moving from ad 1 to ad 2
            // gives getFirstAdIndexToPlay 1, so ad 1 is marked played.
            if(currentGroupIndex!=C.INDEX_UNSET) {
                AdPlaybackState.AdGroup currentAdGroup = adPlaybackState.adGroups[currentGroupIndex];
                int adIndexInAdGroup = currentAdGroup.getFirstAdIndexToPlay();
                if (DEBUG) {
                    Log.d(TAG, "currentAdGroup info, count:" + currentAdGroup.count);
                    for (int i = 0; i < currentAdGroup.count; i++) {
                        Log.d(TAG, "currentAdGroup uri: " + currentAdGroup.uris[i].toString());
                    }
                    Log.e(TAG, "currentGroupIndex:" + currentGroupIndex + ",currentAdIndexInAdGroup:" + currentAdIndexInAdGroup + ",adIndexInAdGroup:" + adIndexInAdGroup);
                }
                if (adIndexInAdGroup != C.INDEX_UNSET && adIndexInAdGroup < currentAdGroup.count) {
                    adPlaybackState = adPlaybackState.withPlayedAd(currentGroupIndex, adIndexInAdGroup).withAdResumePositionUs(0L);

                    updateAdPlaybackState();
                }
                // On leaving ads, the group is kept in lastGroupIndex for the logging and
                // completion checks below. Clearing currentGroupIndex switches
                // getCurrentMediaSourceType to 4.
                if(!playingAd){
                    lastGroupIndex  = currentGroupIndex;
                    currentGroupIndex = C.INDEX_UNSET;
                }
            }

        }

        // True when an ad starts from content or the next ad in a group starts.
        boolean playAddStart = (!playingAdLastPeriod || adStarted) && playingAd;
        if (playAddStart) {
            if (mAdsLoaderCallback != null) {
                mAdsLoaderCallback.onAdStartPlaying();

                // For the pre-roll group, jump info is sent right away if the ad is ready.
                // Otherwise CHECK_AD_PLAYBACK_STATUS polls until it is.
                if (player.getCurrentAdGroupIndex() == 0) {
                    if (player.getPlaybackState() == Player.STATE_READY) {
                        PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mAdInfo.get(currentAdIndexInAdGroup);
                        MaterialInfo information = beforeInfo.materialInfo;
                        if (DEBUG) {
                            Log.d(TAG, "onJumpToDetail information = [" + information.toString() + "]");
                        }
                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onJumpToDetail(information.click, information.m_eventContent, information.m_eventTip);
                        }
                    } else if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                        if (DEBUG) {
                            Log.d(TAG, "send CHECK_AD_PLAYBACK_STATUS message");
                        }
                        mHandler.sendEmptyMessage(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS);
                    }

                }
            }

        }

        // On entering a new group the previous one is remembered. If the group is still buffering,
        // the group is skipped after AD_TMEOUT_MS unless STATE_READY cancels the timer first.
        if (playingAd && currentGroupIndex != player.getCurrentAdGroupIndex()) {
            lastGroupIndex = currentGroupIndex;
            currentGroupIndex = player.getCurrentAdGroupIndex();
            if (DEBUG)
                Log.i(TAG, "current Ad group index =" + currentGroupIndex + " playback state=" + player.getPlaybackState());
            if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                if (DEBUG) Log.i(TAG, "start ad timeout checking");
                mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS);
                mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_AD_LOADING_STATUS, AD_TMEOUT_MS);
            }

        }

        if (playingAdLastPeriod && !playingAd) {// ad playback just ended
            if (mAdsInfo.hasPreAd() && lastGroupIndex == 0) {// it was the pre-roll group
                if (mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onCompletion(0);
                }
            }

        }

        // onPrepared(1) cannot be sent while content is still loading, so
        // shouldCheckContentPrepareStatus hands it to the next STATE_READY.
        if (playingAdLastPeriod && !playingAd) {// ad playback just ended
            if (mAdsInfo.hasPreAd() && lastGroupIndex == 0) {// it was the pre-roll group
                if (player.getPlaybackState() == Player.STATE_READY) {
                    // content is already ready
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onPrepared(1);
                    }
                } else {
                    shouldCheckContentPrepareStatus = true;
                }
            }
        }


    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        if (DEBUG) Log.i(TAG, "onPositionDiscontinuity  reason=" + reason);
        // The status update must come first, so that dealWithADLog sees the new indices.
        updateNewTvAdStatus();
        if(reason==Player.DISCONTINUITY_REASON_AD_INSERTION) {
            dealWithADLog();
        }
        // Deferred report of mLastAdInfo from the first content playback, sent after the pre-roll
        // logs above.
        if(reportLastPreAd){
            reportLastPreAd = false;
            PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mLastAdInfo;
            UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id,beforeInfo.materialInfo.m_localCached);

            UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, 0L, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id);
            // report to the ad system
            PlayerADManager.getInstance().reportToADSystem(beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id, beforeInfo.materialInfo.m_playTime, null);

            // v2 exposure report, only when the ad has no tracking points
            if (beforeInfo.materialInfo.exposure != null && beforeInfo.materialInfo.exposure.size() > 0 && beforeInfo.materialInfo.tm.size() == 0) {
                PlayerADManager.getInstance().exposureToAdSystemV2(1, beforeInfo.materialInfo.exposure);
            }

        }


    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    /**
     * withSkippedAdGroup marks every remaining ad in the group as skipped, so the player jumps to
     * content. Does nothing when no group is active.
     */
    void skipCurrentAd() {
        if(currentGroupIndex!= C.INDEX_UNSET) {
            if (DEBUG) Log.i(TAG, "skip Current Ads");
            adPlaybackState = adPlaybackState.withSkippedAdGroup(currentGroupIndex);
            currentGroupIndex = C.INDEX_UNSET;
            updateAdPlaybackState();
        }

    }

    /**
     * Marks only the failing ad as a load error, so the player moves on to the next ad or to
     * content.
     */
    @Override
    public void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        Log.w(TAG, "Prepare the Ads Error, skip it");
        adPlaybackState =adPlaybackState.withAdLoadError(adGroupIndex,adIndexInAdGroup);
        updateAdPlaybackState();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (DEBUG) Log.i(TAG, "onPlayerStateChanged " + playbackState);
        switch (playbackState) {
            case Player.STATE_READY:
                // Only the first READY starts the countdown loop and sends the first onPrepared.
                // onPrepared(0) is sent when a pre-roll exists, and onPrepared(1) when playback
                // starts directly on content.
                if (!firstLoadingFinish) {
                    firstLoadingFinish = true;
                    mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);// start ad counter updates
                    mHandler.sendEmptyMessage(AdsLoaderHandler.UPDATE_AD_STATUS);
                    if (mAdsInfo.hasPreAd()) {
                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onPrepared(0);
                        }
                        if (mAdsInfo.mPreAd.mAdInfo.size() > 0) {
                            // the first pre-roll ad starts
                            PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mAdInfo.get(0);
                            // Elapsed time since setBeforeAdDuration: a stamp of 1000 and
                            // readiness at 1850 gives 850.
                            UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, System.currentTimeMillis()-mADStartTime, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id);
                            // report to the ad system
                            PlayerADManager.getInstance().reportToADSystem(beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id,beforeInfo.materialInfo.m_playTime, null);

                            // v2 exposure report, only when the ad has no tracking points
                            if (beforeInfo.materialInfo.exposure != null && beforeInfo.materialInfo.exposure.size() > 0 && beforeInfo.materialInfo.tm.size() == 0) {
                                PlayerADManager.getInstance().exposureToAdSystemV2(1, beforeInfo.materialInfo.exposure);
                            }

                        }
                    } else {
                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onPrepared(1);
                        }
                    }
                }


                if (shouldCheckContentPrepareStatus) {
                    shouldCheckContentPrepareStatus = false;
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onPrepared(1);
                    }
                }
                // Any READY means loading succeeded, so pending content or ad timeouts are
                // dropped.
                if (mHandler.hasMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS)) {
                    Log.i(TAG, "remove content timeout checking");
                    mHandler.removeMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS);
                }
                if (mHandler.hasMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS)) {
                    Log.i(TAG, "remove ad timeout checking");
                    mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS);
                }

                break;
            case Player.STATE_ENDED:
                if (DEBUG) Log.i(TAG, "onPlayerStateChanged STATE_ENDED" + playbackState);
                if (mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onCompletion(1);
                }
                // report the last pre-roll ad as played
                PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mLastAdInfo;
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeInfo.materialInfo.m_playTime*1000, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id, beforeInfo.materialInfo.m_localCached);
                break;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void release() {
        // released stops a later attachPlayer from rebuilding ads. AdPlaybackState.NONE tells the
        // listener there are no ads.
        released = true;
        adPlaybackState = AdPlaybackState.NONE;
        updateAdPlaybackState();
        // Removing every message also ends the self-reposting 500 ms countdown loop and any
        // pending timeouts.
        mHandler.removeCallbacksAndMessages(null);
        // Clearing the list makes hasPreAd false from now on.
        mAdsInfo.clear();
    }

    void setAdsLoaderCallback(AdsLoaderCallback callback) {
        mAdsLoaderCallback = callback;
    }

    /**
     * Takes milliseconds and stores microseconds. The N0 entry for the first ad is only sent if
     * addPreAd was called before this. mADStartTime becomes the baseline for the first-ready
     * delay.
     */
    void setBeforeAdDuration(int ms) {

        mAdsInfo.mPreAd.setTotalDurationUs(ms * 1000);



        if(mAdsInfo.mPreAd.mAdInfo.size() > 0){
            PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mAdInfo.get(0);
            UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, beforeInfo.m_mid, beforeInfo.m_aid, beforeInfo.materialInfo.m_id,beforeInfo.materialInfo.m_localCached);
        }


        mADStartTime = System.currentTimeMillis();
        if (DEBUG) Log.i(TAG, "setBeforeAdDuration  b=" + ms);
    }


    /**
     * Call order is play order, because list position becomes the ad's index in group 0.
     */
    void addPreAd(PlayerADManager.BeforeInfo beforeInfo) {
        if (DEBUG) Log.i(TAG, "addPreAd " + beforeInfo);
        mAdsInfo.mPreAd.addAd(beforeInfo);
    }

    /**
     * Info reported when content first plays and when playback ends, separate from the pre-roll
     * list.
     */
    void setLastBeforeInfo(PlayerADManager.BeforeInfo lastAd){
        mAdsInfo.mPreAd.mLastAdInfo = lastAd;
    }

    // 4 while content plays, 1 while an ad group plays
    int getCurrentMediaSourceType() {
        return currentGroupIndex == C.INDEX_UNSET ? 4 : 1;
    }

    private AdsLoaderHandler mHandler;

    /**
     * Group left most recently; 0 until a group change sets it, which the pre-roll checks rely on.
     */
    private int lastGroupIndex;


    /**
     * Message codes are tested one after another, not exclusively, so each code runs only its own
     * block.
     */
    private class AdsLoaderHandler extends Handler {
        static final int UPDATE_AD_STATUS = 1;
        static final int CHECK_AD_LOADING_STATUS = 2;
        static final int CHECK_CONTENT_LOADING_STATUS = 3;
        static final int CHECK_AD_PLAYBACK_STATUS = 4;

        @Override
        public void handleMessage(Message msg) {
            // The countdown loop ticks every 500 ms. It reposts itself after removing any queued
            // copy, so at most one tick is pending, until release clears it.
            if (msg.what == UPDATE_AD_STATUS) {
                if (player != null && player.isPlayingAd()) {
                    if (mAdsInfo.hasPreAd() && currentGroupIndex == 0) {
                        // Remaining time is the pre-roll total plus 200, minus m_playTime×1000 for
                        // each earlier ad, minus the player position, clamped at 0. For example, a
                        // total of 30000 with ad 0 at m_playTime 15 and the position at 2000 while
                        // ad 1 plays gives 30200 − 15000 − 2000 = 13200.
                        long leftUs = mAdsInfo.mPreAd.mTotalDurationUs + 200L;// small margin
                        PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mAdInfo.get(currentAdIndexInAdGroup);
                        ad_type = beforeInfo.getM_ad_type();
                        tip = beforeInfo.materialInfo.tip;
                        miniTip = beforeInfo.materialInfo.miniTip;
                        for (int i = 0; i < currentAdIndexInAdGroup; i++) {
                            leftUs -= mAdsInfo.mPreAd.mAdInfo.get(i).materialInfo.m_playTime * 1000L;
                        }
                        leftUs -= player.getCurrentPosition();
                        if (leftUs <= 0) {
                            leftUs = 0;
                        }
                        // v2 tracking points reached by the playback position
                        if (beforeInfo != null && beforeInfo.materialInfo != null) {
                            List<AdTypeItem.TMItem> tmList= beforeInfo.materialInfo.tm;
                            if(tmList!=null && !tmList.isEmpty()){
                                for(int i=0;i<tmList.size();i++){
                                    AdTypeItem.TMItem tmItem = tmList.get(i);
                                    // Each tracking point fires once, when the position passes
                                    // point×1000; the reported flag stops repeats on later ticks.
                                    if(tmItem!=null && !tmItem.isReported() && tmItem.point*1000L<player.getCurrentPosition()){
                                        tmItem.setReported(true);
                                        PlayerADManager.getInstance().tmToAdSystemV2(1,tmItem.point,tmItem.url);
                                    }
                                }
                            }
                        }




                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.updateAdCounter(ad_type, playingAd, leftUs,tip, miniTip);
                        }
                    }
                } else if(player!=null){
                    if(mAdsLoaderCallback!=null){
                        long leftUs = mAdsInfo.mPreAd.mTotalDurationUs + 200L;// small margin
                        for (int i = 0; i < mAdsInfo.mPreAd.mAdInfo.size(); i++) {
                            leftUs -= mAdsInfo.mPreAd.mAdInfo.get(i).materialInfo.m_playTime * 1000L;
                        }
                        leftUs -= player.getCurrentPosition();
                        if (leftUs <= 0) {
                            leftUs = 0;
                        }

                        ad_type = mAdsInfo.mPreAd.mLastAdInfo.getM_ad_type();
                        tip = mAdsInfo.mPreAd.mLastAdInfo.materialInfo.tip;
                        miniTip = mAdsInfo.mPreAd.mLastAdInfo.materialInfo.miniTip;

                        // v2 tracking points reached by the playback position
                        PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mLastAdInfo;
                        if (beforeInfo != null && beforeInfo.materialInfo != null) {
                            List<AdTypeItem.TMItem> tmList= beforeInfo.materialInfo.tm;
                            if(tmList!=null && !tmList.isEmpty()){
                                for(int i=0;i<tmList.size();i++){
                                    AdTypeItem.TMItem tmItem = tmList.get(i);
                                    if(tmItem!=null && !tmItem.isReported() && tmItem.point*1000L<player.getCurrentPosition()){
                                        tmItem.setReported(true);
                                        PlayerADManager.getInstance().tmToAdSystemV2(1,tmItem.point,tmItem.url);
                                    }
                                }
                            }
                        }

                        mAdsLoaderCallback.updateAdCounter(ad_type, true, leftUs,tip, miniTip);

                    }
                }
                mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
                mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.UPDATE_AD_STATUS,500L);
            }
//check content loading status

            if(msg.what == CHECK_CONTENT_LOADING_STATUS){
                if(player!=null && player.getPlaybackState()==Player.STATE_BUFFERING && !player.isPlayingAd()){
                    if(mAdsLoaderCallback!=null){
                        mAdsLoaderCallback.onTimeout();
                    }
                }
            }
//check ad loading status

            if(msg.what == CHECK_AD_LOADING_STATUS && player!=null && player.getPlaybackState()==Player.STATE_BUFFERING && player.isPlayingAd()){
                skipCurrentAd();
                if (mHandler.hasMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS)) {
                    if (DEBUG) Log.i(TAG, "ad timeout remove ad playback status checking");
                    mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS);
                }

            }

            if(msg.what == CHECK_AD_PLAYBACK_STATUS){
                if(DEBUG) Log.d(TAG, "receive CHECK_AD_PLAYBACK_STATUS message");
                // Polls every 500 ms while a pre-roll ad buffers, and sends its jump info once it
                // is ready. The poll stops silently if the player leaves the pre-roll group.
                if(player!=null && player.isPlayingAd() && currentGroupIndex == 0){
                    if(player.getPlaybackState()==Player.STATE_READY){
                        if (mHandler.hasMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS)) {
                            if (DEBUG) Log.i(TAG, "remove ad playback status checking");
                            mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS);
                        }
                        if(mAdsLoaderCallback!=null){
                            PlayerADManager.BeforeInfo beforeInfo = mAdsInfo.mPreAd.mAdInfo.get(currentAdIndexInAdGroup);
                            MaterialInfo information = beforeInfo.materialInfo;
                            if (DEBUG) {
                                Log.d(TAG, "onJumpToDetail information = [" + information.toString() + "]");
                            }
                            mAdsLoaderCallback.onJumpToDetail(information.click, information.m_eventContent, information.m_eventTip);
                        }
                    }else if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                        // still buffering, check again later
                        mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS);
                        if (DEBUG) {
                            Log.d(TAG, "re-send CHECK_AD_PLAYBACK_STATUS message");
                        }
                        mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS,500L);
                    }

                }
            }

        }
    }

    /**
     * Index 0 refers to the pre-roll group and 1 to content. onCompletion(1) is sent at
     * STATE_ENDED.
     */
    interface AdsLoaderCallback {
        void onPrepared(int index);
        void onCompletion(int index);
        void onAdStartPlaying();

        void onJumpToDetail(List<String> click, String jumpEvent, String eventTip);

        /**
         * leftTime is the clamped remaining value computed in the countdown loop.
         */
        void updateAdCounter(String ad_type,boolean isVisible,long leftTime, String tip, String miniTip);

        //timeout
        void onTimeout();
    }

    private class AdsInfo {
        PreAd mPreAd;

        AdsInfo() {
            mPreAd = new PreAd();
        }

        boolean hasPreAd() {
            return mPreAd.mAdInfo.size() > 0;
        }

        /**
         * Number of ad groups, which is the length of the group-times array: 1 with pre-roll ads
         * and 0 without.
         */
        int getTotalAdCount() {
            return hasPreAd() ? 1 : 0;
        }

        void clear() {
            mPreAd.mAdInfo.clear();
        }


    }

    private class PreAd {
        /**
         * Ordered pre-roll ads; each index equals the ad's index in group 0.
         */
        ArrayList<PlayerADManager.BeforeInfo> mAdInfo = new ArrayList<>();
        long mStartDurationUs;//ad start timeUs
        long mTotalDurationUs;//ad duration
        PlayerADManager.BeforeInfo mLastAdInfo;


        void addAd(PlayerADManager.BeforeInfo beforeInfo) {
            mAdInfo.add(beforeInfo);
        }

        void setTotalDurationUs(long totalDurationUs) {
            this.mTotalDurationUs = totalDurationUs;
        }
    }
}
