/*
 * Builds pre-roll, mid-roll and post-roll ad groups from ad descriptors, hands them to the player
 * as an AdPlaybackState, and follows player events to report ad starts, ends, progress and
 * timeouts. Callers add ads with addPreAd, addMidAd and addPostAd, may move the pre group with
 * seekToHistoryPosition, sort the groups with prepare, and attachPlayer then turns the groups into
 * the playback state in list order. Timeline, discontinuity and state callbacks drive
 * updateNewTvAdStatus, which tracks the current group and ad index and fires AdsLoaderCallback
 * events and log uploads. A Handler runs the repeating countdown, the buffering timeouts and the
 * landing-page poll, and seeks or resume positions mark mid-roll groups skipped or available
 * again.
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
import com.google.android.exoplayer2ext.source.hls.HlsManifest;
import com.google.android.exoplayer2ext.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2ext.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2ext.util.Assertions;
import com.google.android.exoplayer2ext.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.pelbevex.icntvplayersdk.ad.V2.bean.AdTypeItem;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

/**
 * AdsLoader that inserts pre, mid and post ads into the content and reports ad playback events.
 */
final class NewTVAdsLoader implements Player.EventListener, AdsLoader {

    private static final String TAG = "NewTVAdsLoader";
    /**
     * Internal group kinds kept in AdGroup.mType; these are not the codes passed to callbacks,
     * which getCurrentPlayingType and onCompletion map separately (pre 0, post 2, mid 3).
     */
    static final int AD_TYPE_PRE = 1;
    static final int AD_TYPE_POST = 2;
    static final int AD_TYPE_MID = 3;

    /**
     * Window used by workAroundHistoryPositionMs: a resume point this close before a mid-roll
     * start counts as too near to it.
     */
    public static final int WORKAROUND_FOR_HISTORY_MS = 10 * 1000;
    public static final long TIME_UNSET = C.TIME_UNSET;
    private static final boolean DEBUG = true;

    /**
     * The duration is in milliseconds and is used only to place mid-rolls by percentage; with zero
     * or a negative value, addMidAd drops every mid-roll.
     */
    NewTVAdsLoader(int durationMs) {
        mPlayerInfoContentDurationMs = durationMs;
        Log.i(TAG, "mPlayerInfoContentDurationMs  =" + mPlayerInfoContentDurationMs);
    }

    /**
     * Callbacks for ad preparation, playback progress and completion.
     */
    interface AdsLoaderCallback {
        /**
         * Called with 0 when the first READY happens while a pre-roll plays, and with 1 when
         * content is ready, either at first READY or after the first pre group ends.
         */
        void onPrepared(int type);
        /**
         * Receives 0 when the first pre group ends, 3 when any other group ends, 2 at STATE_ENDED
         * with post ads, and 1 at STATE_ENDED without them.
         */
        void onCompletion(int type);
        /**
         * Fired when content is still buffering CONTENT_TIMEOUT_MS after it first starts.
         */
        void onTimeout();
        void onAdStartPlaying();
        /**
         * Called every 500 ms while an ad plays with the remaining group time in milliseconds, and
         * once with playingAd false and 0 when ads stop.
         */
        void updateAdCounter(String adType, boolean playingAd, long remainAdDuration, String tip, String miniTip);
        /**
         * Gives the landing-page data of the current ad; only pre and post groups get it, see
         * isSupportAdGroup.
         */
        void onJumpToDetail(int type, List<String> click, String adContent, String adTip);
    }

    /**
     * True only when the current group is a pre or post group; mid groups never get the
     * landing-page callback. Callers check currentGroupIndex or playingAd first, as the list
     * lookup needs a valid index.
     */
    private boolean isSupportAdGroup() {
        if (mAdUtil.mAdGroups==null || mAdUtil.mAdGroups.get(currentGroupIndex)==null){
            return false;
        }

        return mAdUtil.mAdGroups.get(currentGroupIndex).mType==AD_TYPE_PRE || mAdUtil.mAdGroups.get(currentGroupIndex).mType==AD_TYPE_POST ;
    }

    /**
     * Holds the ad groups in the order that becomes the AdPlaybackState group index, plus flags
     * saying which kinds were added.
     */
    private class AdUtil {

        /**
         * After sortAdGroup, list index i matches ad group i in adPlaybackState, so every lookup
         * by currentGroupIndex relies on this order.
         */
        private ArrayList<AdGroup> mAdGroups = new ArrayList<>();
        private boolean mHasPre;
        /**
         * Index of the pre group after sorting; it moves off 0 only when seekToHistoryPosition
         * places the pre group after earlier mid groups.
         */
        private int mFirstPreAdIndex =0;
        private boolean mHasMid;
        private boolean mHasPost;

        /**
         * Empties each group's ad list before dropping the groups themselves.
         */
        void clear() {
            for(AdGroup adGroup: mAdGroups) {
                adGroup.clear();
            }
            mAdGroups.clear();
        }

        boolean hasPreAd() {
            return mHasPre;
        }

        boolean hasMidAd() {
            return mHasMid;
        }

        boolean hasPostAd() {
            return mHasPost;
        }

        /**
         * Places a mid-roll at a percentage of the content duration, merging ads that land on the
         * same position into one group.
         */
        void addMidAd(PlayerADManager.MiddleInfo middleInfo) {
            if (mPlayerInfoContentDurationMs<=0){
                return;
            }
            // Positions outside 0..100 are rejected; 0 and 100 are pulled in to 1 and 99 so a
            // mid-roll never coincides with the pre or post position.
            if(middleInfo.m_pos>100 || middleInfo.m_pos<0){
                Log.i(TAG, "mid pos is wrong :"+middleInfo.m_pos);
                return;
            }
            if (middleInfo.m_pos==100){
                middleInfo.m_pos = 99;
            }else if (middleInfo.m_pos==0){
                middleInfo.m_pos = 1;
            }

            mHasMid = true;

            // The product is in milliseconds and then scaled to microseconds, e.g. 600000 ms at 50
            // percent gives 300000 ms, then 300000000 us.
            long timeUs = mPlayerInfoContentDurationMs * middleInfo.m_pos / 100;

            timeUs = timeUs * 1000;

            AdGroup adGroup = null;
            // A mid group already at the exact same microsecond position collects this ad instead
            // of creating a second group.
            for(AdGroup iter: mAdGroups) {
                if(iter.mType==AD_TYPE_MID &&iter.mStartPositionUs==timeUs) {
                    adGroup = iter;
                    break;
                }
            }

            if(adGroup==null) {
                adGroup = new AdGroup(AD_TYPE_MID);
                adGroup.mStartPositionUs = timeUs;
                mAdGroups.add(adGroup);
            }

            // m_playTime times 1000 is added as milliseconds, the same unit the countdown later
            // subtracts player.getCurrentPosition() from.
            adGroup.mTotalDurationMs += middleInfo.materialInfo.m_playTime*1000;
            AdInfo adInfo = new AdInfo(middleInfo.m_ad_type, middleInfo.m_aid, middleInfo.m_mid, middleInfo.materialInfo);
            adGroup.mAdInfos.add(adInfo);
        }

        /**
         * Always appends to the group at index 0, creating a pre group only when the list is
         * empty, so pre ads have to be added before any mid or post ad to land in their own group.
         */
        void addPreAd(PlayerADManager.BeforeInfo beforeInfo){
            mHasPre = true;
            if (mAdGroups.size()==0){
                mAdGroups.add(new AdGroup(AD_TYPE_PRE));
            }
            Log.d(TAG, "beforeInfo m_ad_type:" + beforeInfo.m_ad_type);
            AdGroup adGroup = mAdGroups.get(0);
            // Pre ads start at position 0 until seekToHistoryPosition moves them to the resume
            // point.
            adGroup.mStartPositionUs =0;
            adGroup.mTotalDurationMs += beforeInfo.materialInfo.m_playTime*1000;
            adGroup.mAdInfos.add(new AdInfo(beforeInfo.m_ad_type,beforeInfo.m_aid,beforeInfo.m_mid,beforeInfo.materialInfo));
        }

        /**
         * Extends the last group when it is already a post group, otherwise starts a new post
         * group at the end of the list.
         */
        void addPostAd(PlayerADManager.AfterInfo afterInfo){
            mHasPost = true;
            if (mAdGroups.size()==0){
                mAdGroups.add(new AdGroup(AD_TYPE_POST));
            }else if (mAdGroups.get(mAdGroups.size()-1).mType!=AD_TYPE_POST){
                mAdGroups.add(new AdGroup(AD_TYPE_POST));
            }
            // Long.MIN_VALUE is the value AdPlaybackState reads as end of content
            // (C.TIME_END_OF_SOURCE), so this group plays after the content ends.
            AdGroup adGroup = mAdGroups.get(mAdGroups.size()-1);
            //获取真实位置需要额外处理
            adGroup.mStartPositionUs =Long.MIN_VALUE;
            // Post-group durations add up the same way as pre and mid groups for the countdown.
            adGroup.mTotalDurationMs += afterInfo.materialInfo.m_playTime*1000;
            adGroup.mAdInfos.add(new AdInfo(afterInfo.m_ad_type,afterInfo.m_aid,afterInfo.m_mid,afterInfo.materialInfo));
        }

        /**
         * Sorts groups by start position with any end-of-content group moved last, so group
         * indices rise with playback time.
         */
        void sortAdGroup() {
            Collections.sort( mAdGroups, new Comparator<AdGroup>() {
                @Override
                public int compare(AdGroup o1, AdGroup o2) {
                    // Long.MIN_VALUE would otherwise sort first; these checks push the post group
                    // behind every timed group.
                    if (o1.mStartPositionUs==Long.MIN_VALUE){
                        return 1;
                    }
                    if (o2.mStartPositionUs==Long.MIN_VALUE){
                        return -1;
                    }
                    if (o1.mStartPositionUs<=o2.mStartPositionUs){
                        return -1;
                    }
                    return 1;
                }
            });

            for(AdGroup adGroup: mAdGroups) {
                Log.i(TAG," type="+adGroup.mType+" adGroup.mStartDurationUs="+adGroup.mStartPositionUs);
            }
        }

        /**
         * Copies the start position of each group in list order, giving the array AdPlaybackState
         * takes for its group times.
         */
        long[] getAdGroupTimesUs() {
            long[] times = new long[mAdGroups.size()];
            for(int i=0 ; i<mAdGroups.size() ; i++) {
                times[i] = mAdGroups.get(i).mStartPositionUs;
            }
            return times;
        }
    }

    /**
     * One ad break: its ads in play order, its insert position and the summed ad length used by
     * the countdown.
     */
    private class AdGroup {

        ArrayList<AdInfo> mAdInfos = new ArrayList<>();

        //广告组的插入位置（微秒）
        long mStartPositionUs;

        //所有广告的时间之和
        long mTotalDurationMs;

        /**
         * One of AD_TYPE_PRE, AD_TYPE_POST or AD_TYPE_MID.
         */
        int mType;

        AdGroup(int type) {
            mType = type;
        }

        void clear() {
            mAdInfos.clear();
        }
    }

    /**
     * One ad inside a group, carrying the ids passed to log uploads and the material with its file
     * path, timings and report urls.
     */
    private class AdInfo {

        String m_ad_type;
        String m_aid;
        String m_mid;
        MaterialInfo materialInfo;

        AdInfo(String ad_type , String m_aid , String m_mid , MaterialInfo materialInfo) {
            this.m_ad_type = ad_type;
            this.m_aid = m_aid;
            this.m_mid = m_mid;
            this.materialInfo = materialInfo;
        }

    }

    /**
     * May be null; every call through it is guarded.
     */
    AdsLoaderCallback mAdsLoaderCallback;

    private Player player;

    /**
     * AdPlaybackState copies are immutable, so each change reassigns this field and then
     * updateAdPlaybackState pushes the new copy to the player.
     */
    private AdPlaybackState adPlaybackState;

    private AdsLoader.EventListener eventListener;

    /**
     * Delay before CHECK_CONTENT_LOADING_STATUS checks whether content is still buffering.
     */
    int CONTENT_TIMEOUT_MS = 60 * 1000;

    /**
     * Delay before CHECK_AD_LOADING_STATUS skips a group whose ad is still buffering.
     */
    int AD_TMEOUT_MS = 10 * 1000;
    // internal state

    private AdUtil mAdUtil = new AdUtil();

    private int mPlayerInfoContentDurationMs;

    /**
     * Set after the HLS segment alignment in onTimelineChanged so it runs at most once.
     */
    private boolean hasAdjustMidAdInsertPosition;

    //根据历史播放的位置和广告的插入位置是否需要调整
    protected boolean needAdjustAdGroupPosition(){
        // Alignment is needed when mid-rolls exist or a resume position was given.
        return mAdUtil.hasMidAd() || mHistroyPositionUs > 0 ;
    }

    //历史记录进来的位置
    private long mHistroyPositionUs = -1;

    //记录最近一次seek位置
    private long mSeekPositionUs = 0;

    /**
     * Reused for every timeline period lookup to avoid a new object per callback.
     */
    private final Timeline.Period period = new Timeline.Period();
    private boolean released;
    private long mContentDurationUs = TIME_UNSET;
    private boolean playingAd;
    /**
     * Index of the ad group playing now, or -1 while content plays or after a group was skipped.
     */
    private int currentGroupIndex = -1;
    /**
     * Group left most recently; updateNewTvAdStatus compares it with mFirstPreAdIndex to tell the
     * first pre group apart.
     */
    private int lastGroupIndex = 0;
    /**
     * Ad index within the current group, or -1 when no ad plays; lastAdIndexInAdGroup keeps the
     * one that just ended for the finish log.
     */
    private int currentAdIndexInAdGroup = -1;
    private int lastAdIndexInAdGroup = -1;

    /**
     * Set the first time content plays, so the content timeout is armed only once.
     */
    private boolean firstPlayingContent;
    /**
     * Set at the first READY; before that getCurrentPlayingType reports a pre-roll when one
     * exists.
     */
    private boolean firstLoadingFinish;
    /**
     * Set when the first pre group ends before content is ready, so the next READY reports
     * onPrepared(1).
     */
    private boolean shouldCheckContentPrepareStatus;
    private boolean mHasReady;

    private NewTVPlayerInfo mNewTVPlayerInfo;

    //开始准备广告播放的时间
    private long mADStartTime;

    /**
     * Kept from the last ad shown so the final counter update after ads stop still carries its
     * type and tips.
     */
    private String ad_type = "";
    private String tip = "";
    private String miniTip = "";

    /**
     * Handles ad status updates and the ad/content loading and playback checks.
     */
    private class AdsLoaderHandler extends Handler {

        /**
         * Message codes: a repeating countdown, two one-shot buffering timeouts, and a poll that
         * waits for an ad to become ready.
         */
        static final int UPDATE_AD_STATUS = 1;
        static final int CHECK_AD_LOADING_STATUS = 2;
        static final int CHECK_CONTENT_LOADING_STATUS = 3;
        static final int CHECK_AD_PLAYBACK_STATUS = 4;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_AD_STATUS:
                    if (player != null) {
                        // Counts down only while the player is in an ad and a group is known;
                        // otherwise the else branch sends one final zero update.
                        if (player.isPlayingAd()&&currentGroupIndex>=0){
                            //加上200毫秒余量
                            AdGroup adGroup = mAdUtil.mAdGroups.get(currentGroupIndex);
                            // Remaining time = group total plus 200 ms, minus finished ads, minus
                            // position in the current ad; e.g. ads of 10 s and 20 s give 30200,
                            // playing the second at 4000 ms leaves 30200 - 10000 - 4000 = 16200.
                            long totalDuration = adGroup.mTotalDurationMs+200;
                            int i= 0;
                            AdInfo adInfo = adGroup.mAdInfos.get(currentAdIndexInAdGroup);
                            ad_type = adInfo.m_ad_type;
                            tip = adInfo.materialInfo.tip;
                            miniTip = adInfo.materialInfo.miniTip;

                            //减去已经播放的广告
                            for ( ; i < currentAdIndexInAdGroup; i++) {
                                // Ads before the current index are taken as fully played at their
                                // declared length.
                                totalDuration -= adGroup.mAdInfos.get(i).materialInfo.m_playTime*1000L;
                            }

                            //减去正在播放的广告
                            totalDuration -= player.getCurrentPosition();

                            // Clamped so the counter never shows a negative value.
                            if (totalDuration<=0){
                                totalDuration = 0;
                            }

                            if (mAdsLoaderCallback != null) {
                                mAdsLoaderCallback.updateAdCounter(ad_type, playingAd, totalDuration,tip, miniTip);
                            }

                            if (adInfo != null) {
                                MaterialInfo materialInfo = adInfo.materialInfo;
                                if (materialInfo != null){
                                    List<AdTypeItem.TMItem> tmItems = materialInfo.tm;
                                    if (tmItems != null && !tmItems.isEmpty()) {
                                        for (int tmIndex =0; tmIndex < tmItems.size(); tmIndex++) {
                                            AdTypeItem.TMItem item = tmItems.get(tmIndex);
                                            if (item != null && !item.isReported()) {
                                                // Each tm point is in seconds and is reported once,
                                                // when the ad position passes it; e.g. point 5 fires
                                                // once the position is past 5000 ms, and the
                                                // reported flag stops a repeat.
                                                if (item.point*1000L < player.getCurrentPosition()) {
                                                    item.setReported(true);
                                                    PlayerADManager.getInstance().tmToAdSystemV2(adGroup.mType, item.point , item.url);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Replaces any pending copy and reposts, so exactly one update runs
                            // every 500 ms while an ad plays.
                            mHandler.removeMessages(UPDATE_AD_STATUS);
                            mHandler.sendEmptyMessageDelayed(UPDATE_AD_STATUS, 500);
                        }else {
                            // Reached when ads have stopped; this tells the callback to hide the
                            // counter.
                            if (mAdsLoaderCallback != null) {
                                mAdsLoaderCallback.updateAdCounter(ad_type, false, 0,tip,miniTip);
                            }
                        }
                    }
                    break;
                case CHECK_AD_LOADING_STATUS:
                    // Ten seconds after entering a group while buffering, a still-buffering ad
                    // causes the whole group to be skipped and both pending ad checks to be
                    // dropped.
                    if (player != null && player.getPlaybackState() == Player.STATE_BUFFERING
                            && player.isPlayingAd()) {
                        //skip当前的广告
                        skipCurrentAd();

                        if (mHandler.hasMessages(CHECK_AD_LOADING_STATUS)) {
                            Log.i(TAG, "remove ad timeout checking");
                            mHandler.removeMessages(CHECK_AD_LOADING_STATUS);
                        }
                        if(mHandler.hasMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS)) {
                            Log.i(TAG, "ad timeout remove ad playback status checking");
                            mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS);
                        }
                    }
                    break;
                case CHECK_CONTENT_LOADING_STATUS:
                    // Reports a timeout only if content, not an ad, is still buffering when the
                    // delay ends.
                    if (player != null && player.getPlaybackState() == Player.STATE_BUFFERING
                            && !player.isPlayingAd()) {
                        if (mAdsLoaderCallback!=null){
                            mAdsLoaderCallback.onTimeout();
                        }
                    }
                    break;
                case CHECK_AD_PLAYBACK_STATUS:
                    Log.d(TAG, "receive CHECK_AD_PLAYBACK_STATUS message");
                    // Sends the landing-page info once the ad reaches READY; while it is still
                    // buffering the check repeats every 500 ms, and any other state ends the
                    // polling.
                    if (player != null && player.isPlayingAd()) {
                        if (player.getPlaybackState() == Player.STATE_READY) {
                            if (mHandler.hasMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS)) {
                                Log.i(TAG, "remove ad playback status checking");
                                mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS);
                            }
                            if (isSupportAdGroup() && mAdsLoaderCallback!=null){
                                //获取广告信息，跳转落地页用
                                AdInfo adInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(currentAdIndexInAdGroup);
                                MaterialInfo information = adInfo.materialInfo;
                                Log.d(TAG, "onJumpToDetail information = [" + information.toString() + "]");
                                mAdsLoaderCallback.onJumpToDetail(mAdUtil.mAdGroups.get(currentGroupIndex).mType,information.click, information.m_eventContent, information.m_eventTip);
                            }
                        }else if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                            // Removing first keeps a single poll pending.
                            mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS);
                            Log.d(TAG, "re-send CHECK_AD_PLAYBACK_STATUS message");
                            mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS,500);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this loader.
     */
    private AdsLoaderHandler mHandler = new AdsLoaderHandler();


    public void setNewTVPlayerInfo(NewTVPlayerInfo mNewTVPlayerInfo) {
        this.mNewTVPlayerInfo = mNewTVPlayerInfo;
    }

    void setAdsLoaderCallback(AdsLoaderCallback callback) {
        mAdsLoaderCallback = callback;
    }

    /**
     * Builds the playback state from the sorted groups: group times, ad counts and one uri per ad
     * from the material file path, all indexed in list order.
     */
    private void prepareAdsForPlayback() {
        // AdPlaybackState用来记录当前缓存的广告信息,更新这些信息将会导致UI的变化
        long[] times = mAdUtil.getAdGroupTimesUs();
        adPlaybackState = new AdPlaybackState(times);
        //初始化更新信息
        for(int i = 0; i < adPlaybackState.adGroupCount; i++) {
            // The ad count has to be set before withAdUri can address ads in that group.
            adPlaybackState = adPlaybackState.withAdCount(i, mAdUtil.mAdGroups.get(i).mAdInfos.size());
            for (int j=0;j<mAdUtil.mAdGroups.get(i).mAdInfos.size();j++){
                adPlaybackState = adPlaybackState.withAdUri(i, j, Uri.parse(mAdUtil.mAdGroups.get(i).mAdInfos.get(j).materialInfo.m_filePath));
            }
        }

        // Mid groups at or before the resume position are skipped before the state is first
        // pushed, so the player does not play them on resume.
        skipMidAdForHistory();

        updateAdPlaybackState();

        // Start time for the first pre ad, later used to compute its load delay in the N1 log at
        // the first READY.
        mADStartTime = System.currentTimeMillis();

        // The first pre ad gets its N0 log here; dealWithAdStartLog skips that ad so it is not
        // logged twice.
        if (mAdUtil.hasPreAd()){
            AdInfo adInfo = mAdUtil.mAdGroups.get(mAdUtil.mFirstPreAdIndex).mAdInfos.get(0);
            Log.i(TAG, " start to play first Pre Ad");
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), -1,
                    adInfo.m_mid,
                    adInfo.m_aid,
                    adInfo.materialInfo.m_id,
                    adInfo.materialInfo.m_localCached
            );
        }
    }

    /**
     * Does nothing until attachPlayer sets the listener, or after detachPlayer clears it.
     */
    private void updateAdPlaybackState() {
        if (eventListener != null) {
            eventListener.onAdPlaybackState(adPlaybackState);
        }
    }

    /**
     * Compares the player's ad state with the previous call to find ad starts, ad ends and group
     * changes, then fires callbacks, logs and timeouts. It runs from timeline and discontinuity
     * events.
     */
    private void updateNewTvAdStatus() {
        boolean oldPlayingAd = playingAd;
        playingAd = player.isPlayingAd();
        // The first time content plays, a 60 s content timeout is armed if it is buffering.
        if (!firstPlayingContent) {
            if (!playingAd) {
                firstPlayingContent = true;
                if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                    mHandler.removeMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS);
                    mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS, CONTENT_TIMEOUT_MS);
                }
            }
        }

        // A new ad started when an ad was already playing and the index changed; leaving ads for
        // content also counts, as the index turns -1.
        int oldAdIndexInAdGroup = currentAdIndexInAdGroup;
        currentAdIndexInAdGroup = playingAd ? player.getCurrentAdIndexInAdGroup() : -1;
        boolean newAdStarted = oldPlayingAd && currentAdIndexInAdGroup != oldAdIndexInAdGroup;
        if (newAdStarted) {
            //上报AD播放结束
            lastAdIndexInAdGroup = oldAdIndexInAdGroup;
            // The ad that just ended is logged before the state is updated.
            dealWithAdFinishLog();

            //标记已播放的ad
            if (currentGroupIndex!=-1){
                // Marks the first unplayed ad of the group as played and clears the resume
                // position; when all ads are already played, getFirstAdIndexToPlay equals count
                // and nothing changes.
                int firstAdIndexToPlay = adPlaybackState.adGroups[currentGroupIndex].getFirstAdIndexToPlay();
                if (firstAdIndexToPlay!=adPlaybackState.adGroups[currentGroupIndex].count){
                    adPlaybackState = adPlaybackState
                            .withPlayedAd(currentGroupIndex, firstAdIndexToPlay)
                            .withAdResumePositionUs(0);
                    updateAdPlaybackState();
                }

                // When content follows, the group is closed: lastGroupIndex remembers it and -1
                // marks content.
                if (!playingAd){
                    lastGroupIndex = currentGroupIndex;
                    currentGroupIndex = -1;
                }
            }
        }

        // Entering a different group records the previous one and, if the ad is buffering, arms
        // the 10 s ad timeout.
        if (playingAd && currentGroupIndex != player.getCurrentAdGroupIndex()) {
            lastGroupIndex = currentGroupIndex;
            currentGroupIndex = player.getCurrentAdGroupIndex();
            if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS);
                mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_AD_LOADING_STATUS, AD_TMEOUT_MS);
            }
        }

        // Runs when an ad starts after content or follows another ad; landing-page info goes out
        // at once if the ad is READY, else through the buffering poll.
        if (playingAd && (!oldPlayingAd || newAdStarted)) {
            if (mAdsLoaderCallback != null) {
                mAdsLoaderCallback.onAdStartPlaying();
                // 获取跳转地址以及跳转类型
                if (isSupportAdGroup()){
                    if (player.getPlaybackState() == Player.STATE_READY){
                        AdInfo adInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(currentAdIndexInAdGroup);
                        //获取广告信息，跳转落地页用
                        MaterialInfo information = adInfo.materialInfo;
                        Log.d(TAG, "onJumpToDetail information = [" + information.toString() + "]");
                        mAdsLoaderCallback.onJumpToDetail(mAdUtil.mAdGroups.get(currentGroupIndex).mType,information.click, information.m_eventContent, information.m_eventTip);
                    }else if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                        Log.d(TAG, "send CHECK_AD_PLAYBACK_STATUS message");
                        mHandler.sendEmptyMessage(AdsLoaderHandler.CHECK_AD_PLAYBACK_STATUS);
                    }
                }
            }
            dealWithAdStartLog();
        }

        // On the switch from ads to content, the first pre group reports onCompletion(0) and any
        // other group onCompletion(3).
        if (oldPlayingAd && !playingAd) {
            if (mAdUtil.hasPreAd() && lastGroupIndex == mAdUtil.mFirstPreAdIndex){
                if (mAdsLoaderCallback!=null){
                    mAdsLoaderCallback.onCompletion(0);
                }
            }else {
                if (mAdsLoaderCallback!=null){
                    mAdsLoaderCallback.onCompletion(3);
                }
            }

        }

        // After the first pre group, onPrepared(1) is sent now if content is ready, or deferred to
        // the next READY through shouldCheckContentPrepareStatus.
        if (oldPlayingAd && !playingAd && mAdUtil.hasPreAd() && (lastGroupIndex == mAdUtil.mFirstPreAdIndex)){
            //上一个点是第一个前贴广告，如果正片已加载完成，立即进入prepared回调，否则等待ready
            if (player.getPlaybackState() == Player.STATE_READY){
                if (mAdsLoaderCallback!=null){
                    mAdsLoaderCallback.onPrepared(1);
                }
            }else {
                shouldCheckContentPrepareStatus = true;
            }
        }

        // True on any switch between ad and content; before the first READY the countdown is left
        // to onPlayerStateChanged, which starts it there.
        boolean playingAdChange = oldPlayingAd ^ playingAd;
        if (firstLoadingFinish && playingAdChange) {
            mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
            mHandler.sendEmptyMessage(AdsLoaderHandler.UPDATE_AD_STATUS);
        }
    }

    /**
     * Wrapper that logs and forwards to AdUtil; call it before attachPlayer, as groups are read
     * only there.
     */
    void addPreAd(PlayerADManager.BeforeInfo beforeInfo) {
        if (DEBUG) {
            Log.i(TAG, "addPreAd "+beforeInfo);
        }
        mAdUtil.addPreAd(beforeInfo);
    }

    void addPostAd(PlayerADManager.AfterInfo afterInfo) {
        if (DEBUG) {
            Log.i(TAG, "addPostAd "+afterInfo);
        }
        mAdUtil.addPostAd(afterInfo);
    }

    /**
     * Mid-rolls need a positive duration from the constructor; otherwise they are dropped.
     */
    void addMidAd(PlayerADManager.MiddleInfo middleInfo) {
        Log.i(TAG, "addMidAd " + middleInfo.m_pos);
        mAdUtil.addMidAd(middleInfo);
    }

    /**
     * Maps the current group kind to the external code: pre 0, content 1, post 2, mid 3; before
     * the first READY with a pre-roll it answers 0, and any exception falls back to 1.
     */
    int getCurrentPlayingType(){
        try {
            if (currentGroupIndex >= 0) {
                switch (mAdUtil.mAdGroups.get(currentGroupIndex).mType){
                    case AD_TYPE_PRE:
                        return 0;
                    case AD_TYPE_POST:
                        return 2;
                    case AD_TYPE_MID:
                        return 3;
                    default:
                        return 1;
                }
            }else if (mAdUtil.hasPreAd()&&!firstLoadingFinish){
                return 0;
            }
            return 1;
        }catch (Exception e){
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 视频播放结束上报当前播放广告结束消息
     */
    private void dealWithAdFinishLog() {
        // Reports the N2 finish log for lastAdIndexInAdGroup in the current group; the duration
        // passed is the declared play time times 1000.
        try {
            if (mAdUtil.mAdGroups.size() > 0) {
                // Needs both indices set; at the first ad of a session lastAdIndexInAdGroup is
                // still -1, so nothing is logged.
                if (currentGroupIndex != -1 && lastAdIndexInAdGroup != -1) {
                    Log.i(TAG, "ADLOG  finish the ad play adGroupIndex=" + currentGroupIndex + " AdIndexInAdGroup = " + lastAdIndexInAdGroup);
                    AdInfo adInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(lastAdIndexInAdGroup);
                    UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), adInfo.materialInfo.m_playTime * 1000,
                            adInfo.m_mid,
                            adInfo.m_aid,
                            adInfo.materialInfo.m_id,
                            adInfo.materialInfo.m_localCached
                    );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 视频开始播放上报当前播放广告开始消息
     */
    private void dealWithAdStartLog() {
        // Logs N0 and N1 and reports the start and exposure of the ad now playing, except the
        // first pre ad, which was logged in prepareAdsForPlayback and at the first READY.
        try {
            if (mAdUtil.mAdGroups.size() > 0) {
                if (currentGroupIndex != -1 && currentAdIndexInAdGroup != -1) {
                    AdInfo adInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(currentAdIndexInAdGroup);
                    if (mAdUtil.hasPreAd() && (mAdUtil.mFirstPreAdIndex==currentGroupIndex) && currentAdIndexInAdGroup==0){
                     //第一次广告在player ready 时已经上报，此时不上报start
                    }else {
                        Log.i(TAG, "ADLOG  start the ad play adGroupIndex=" + currentGroupIndex + " AdIndexInAdGroup = " + currentAdIndexInAdGroup);
                        UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), -1,
                                adInfo.m_mid,
                                adInfo.m_aid,
                                adInfo.materialInfo.m_id,
                                adInfo.materialInfo.m_localCached
                        );
                        UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), 0,
                                adInfo.m_mid,
                                adInfo.m_aid,
                                adInfo.materialInfo.m_id
                        );

                        PlayerADManager.getInstance().reportToADSystem(adInfo.m_mid , adInfo.m_aid , adInfo.materialInfo.m_id , adInfo.materialInfo.m_playTime , null);
                        List<String> exposurehStrings = adInfo.materialInfo.exposure;
                        // Exposure urls are sent only when the material has no tm points.
                        if (exposurehStrings != null && exposurehStrings.size()>0 && adInfo.materialInfo.tm.size() == 0) {
                            PlayerADManager.getInstance().exposureToAdSystemV2(mAdUtil.mAdGroups.get(currentGroupIndex).mType , adInfo.materialInfo.exposure);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void attachPlayer(ExoPlayer player, AdsLoader.EventListener eventListener, ViewGroup adUiViewGroup) {
        // The player must use the main looper, the same thread the Handler posts from when the
        // loader is created there.
        Assertions.checkArgument(player.getApplicationLooper() == Looper.getMainLooper());
        this.player = player;
        this.eventListener = eventListener;
        player.addListener(this);
        firstLoadingFinish = false;

        // A released loader still registers as listener but builds no ad state.
        if (released) {
            Log.i(TAG, "player is release ignore attachPlayer");
            return;
        }
        prepareAdsForPlayback();
    }

    @Override
    public void detachPlayer() {
        // Only the countdown is cancelled here; other pending checks are cleared by release.
        mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
        player.removeListener(this);
        player = null;
        this.eventListener = null;
        if (DEBUG) {
            Log.i(TAG, "detachPlayer");
        }
    }

    /**
     * Returns 4 while no ad group is current (content), 1 while an ad group is current.
     */
    int getCurrentMediaSourceType() {
        // currentGroupIndex goes to -1 when a group's last ad ends or skipCurrentAd runs, so
        // paused or seeking content still counts as 4.
        if (currentGroupIndex==-1){
            //正在播正片, 暂停或者seek的时候都算
            return 4;
        }
        return 1;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (DEBUG) {
            Log.i(TAG, "onPlayerStateChanged " + playbackState);
        }
        switch (playbackState) {
            case Player.STATE_READY:
                {
                    // Handled once: starts the countdown and tells the callback whether playback
                    // opened on a pre-roll (0) or on content (1).
                    if (!firstLoadingFinish) {
                        firstLoadingFinish = true;
                        mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
                        mHandler.sendEmptyMessage(AdsLoaderHandler.UPDATE_AD_STATUS);
                        if (mAdUtil.hasPreAd() && player!=null && player.isPlayingAd()) {
                            if (mAdsLoaderCallback!=null){
                                mAdsLoaderCallback.onPrepared(0);
                            }
                            //当触发第一个的广告才会ready
                            AdInfo adInfo = mAdUtil.mAdGroups.get(mAdUtil.mFirstPreAdIndex).mAdInfos.get(0);
                            Log.i(TAG, "ADLOG start first Pre Ad N1");
                            // The N1 delay is the milliseconds from prepareAdsForPlayback to this
                            // first READY.
                            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), System.currentTimeMillis() - mADStartTime,
                                    adInfo.m_mid,
                                    adInfo.m_aid,
                                    adInfo.materialInfo.m_id
                            );
                            PlayerADManager.getInstance().reportToADSystem(adInfo.m_mid , adInfo.m_aid , adInfo.materialInfo.m_id , adInfo.materialInfo.m_playTime , null);
                            List<String> exposurehStrings = adInfo.materialInfo.exposure;
                            if (exposurehStrings != null && exposurehStrings.size()>0 && adInfo.materialInfo.tm.size() == 0) {
                                // A fixed 1 is passed here as the group kind, the value of
                                // AD_TYPE_PRE.
                                PlayerADManager.getInstance().exposureToAdSystemV2(1 , adInfo.materialInfo.exposure);
                            }
                        }else {
                            if (mAdsLoaderCallback!=null){
                                mAdsLoaderCallback.onPrepared(1);
                            }
                        }
                    }
                    // Completes the deferred onPrepared(1) from updateNewTvAdStatus when content
                    // turns ready after the first pre group.
                    if (shouldCheckContentPrepareStatus) {
                        shouldCheckContentPrepareStatus = false;
                        if (mAdsLoaderCallback!=null){
                            mAdsLoaderCallback.onPrepared(1);
                        }
                    }
                    // Reaching READY cancels both pending buffering timeouts.
                    if (mHandler.hasMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS)) {
                        Log.i(TAG, "remove content timeout checking");
                        mHandler.removeMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS);
                    }
                    if (mHandler.hasMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS)) {
                        Log.i(TAG, "remove ad timeout checking");
                        mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS);
                    }
                }
                break;
            case Player.STATE_ENDED:
                Log.i(TAG, "onPlayerStateChanged STATE_ENDED"+playbackState);
                // Post ads sit in the last group after sorting, so its last ad is the one whose
                // finish is logged at STATE_ENDED.
                if (mAdUtil.hasPostAd()) {
                    //判断最后一个其实肯定是后贴广告啦
                    AdInfo adInfo = mAdUtil.mAdGroups.get(mAdUtil.mAdGroups.size() - 1).mAdInfos.get(mAdUtil.mAdGroups.get(mAdUtil.mAdGroups.size() - 1).mAdInfos.size() - 1);
                    Log.i(TAG, "ADLOG  report last post Ad finish");
                    UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), adInfo.materialInfo.m_playTime * 1000,
                            adInfo.m_mid,
                            adInfo.m_aid,
                            adInfo.materialInfo.m_id,
                            adInfo.materialInfo.m_localCached
                    );
                    if (mAdsLoaderCallback!=null){
                        mAdsLoaderCallback.onCompletion(2);
                    }
                }else {
                    if (mAdsLoaderCallback!=null){
                        mAdsLoaderCallback.onCompletion(1);
                    }
                }
                break;
            case Player.STATE_IDLE:
            case Player.STATE_BUFFERING:
            default:
                break;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        if (DEBUG) {
            Log.i(TAG, "onTimelineChanged "+reason);
        }
        // Only a single-period timeline is supported; period 0 gives the content duration.
        Assertions.checkArgument(timeline.getPeriodCount() == 1);
        // Get the content period duration.
        long contentDurationUs = timeline.getPeriod(0, period).durationUs;
        // A newly known duration is written into the state and mid groups starting past it are
        // skipped, once per change.
        if (contentDurationUs != TIME_UNSET && mContentDurationUs != contentDurationUs) {
            adPlaybackState = adPlaybackState.withContentDurationUs(contentDurationUs);
            mContentDurationUs = contentDurationUs;
            skipMidAdLongerThanDuration();
            updateAdPlaybackState();
        }

        // Runs once for HLS content when mid-rolls or a resume position exist, using segment data
        // that is known only now.
        if (manifest instanceof HlsManifest && !hasAdjustMidAdInsertPosition && needAdjustAdGroupPosition()) {
            HlsMediaPlaylist mediaPlaylist = ((HlsManifest)manifest).mediaPlaylist;

            //此时的切片时长可考，先将中插广告时长调整为切片长度的整数倍
            List<HlsMediaPlaylist.Segment> segments = mediaPlaylist.segments;
            long[] adGroupTimesUs = mAdUtil.getAdGroupTimesUs();
            Log.e("AD-ADJUST", "Origin group times = " + Arrays.toString(adGroupTimesUs));
            // The first segment's length is the grid unit for every alignment below.
            long segmentDurationUs = segments.get(0).durationUs;
            for(int i=0 ; i<adGroupTimesUs.length ; i++) {
                if(mAdUtil.mAdGroups.get(i).mType==AD_TYPE_MID) {
                    long adGroupTimeUs = adGroupTimesUs[i];
                    // Rounds down to a segment boundary; e.g. 10000000 us segments move 305000000
                    // to 300000000.
                    adGroupTimeUs = (adGroupTimeUs / segmentDurationUs) * segmentDurationUs;

                    //fix illegal case,adjusted position to 0.
                    if(adGroupTimeUs == 0) {
                        // A position rounded to 0 would collide with the pre-roll, so it moves to
                        // the first boundary, e.g. 4000000 becomes 10000000.
                        adGroupTimeUs += segmentDurationUs;
                        Log.e(TAG, "illegal adjusted mid ad position to 0, new position:" + adGroupTimeUs);
                    }

                    //fix illegal case,adjusted position to bigger than duration
                    if(mContentDurationUs != TIME_UNSET && adGroupTimeUs >= mContentDurationUs) {
                        // A position at or past the content end is pulled back one segment.
                        adGroupTimeUs = adGroupTimeUs - segmentDurationUs;
                        Log.e(TAG, "illegal adjusted mid ad position gt content duration, new position:" + adGroupTimeUs);
                    }

                    adGroupTimesUs[i] = adGroupTimeUs;
                    // The group list is kept in step with the new times so later lookups see the
                    // aligned positions.
                    mAdUtil.mAdGroups.get(i).mStartPositionUs = adGroupTimesUs[i];
                }
            }

            // 根据历史的记录定位到切片边界
            if (mHistroyPositionUs>0 && !mAdUtil.hasPreAd()){
                // Without a pre-roll the resume seek is aligned to a segment boundary, e.g.
                // 123456789 us becomes 120000000 us, then 120000 ms; with a pre-roll the pre group
                // was already moved to the resume point.
                long sourceSeekPositionUs = mHistroyPositionUs / segmentDurationUs * segmentDurationUs;
                player.seekTo(C.usToMs(sourceSeekPositionUs));
            }

            Log.e(TAG, "Adjust group times = " + Arrays.toString(adGroupTimesUs));
            hasAdjustMidAdInsertPosition = true;
            // The aligned times replace the original group times in the state pushed to the
            // player.
            adPlaybackState = adPlaybackState.withAdGroupTimes(adGroupTimesUs);
            updateAdPlaybackState();
        }
        updateNewTvAdStatus();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.i(TAG, "onPositionDiscontinuity  reason=" + reason);
        // Seeks and ad transitions arrive here, so the ad state is rechecked on each one.
        updateNewTvAdStatus();
    }

    /**
     * Sorting has to happen after all ads are added and before attachPlayer builds the state from
     * list order.
     */
    void prepare() {
        mAdUtil.sortAdGroup();
    }

    @Override
    public void release() {
        // Pushes an empty ad state, cancels every pending message and empties the groups; a later
        // attachPlayer will not rebuild them.
        released = true;
        adPlaybackState = AdPlaybackState.NONE;
        updateAdPlaybackState();
        mHandler.removeCallbacksAndMessages(null);
        mAdUtil.clear();
    }

    @Override
    public void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        // The failed ad is marked with a load error; the current group is kept.
        adPlaybackState = adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup);
        // Only the failed ad is marked; the rest of its group can still play.
        updateAdPlaybackState();
    }

    void skipCurrentAd() {
        if (currentGroupIndex != -1) {
            // Skips the whole group, not just one ad, and marks content as current.
            adPlaybackState = adPlaybackState.withSkippedAdGroup(currentGroupIndex);
            currentGroupIndex = -1;
            updateAdPlaybackState();
        }
    }

    void skipMidAdForHistory() {
        // Runs only with a positive resume position and at least one mid-roll.
        if(mHistroyPositionUs <= 0){
            Log.i(TAG, "mHistroyPositionUs <=0, ignore");
            return;
        }
        if (!mAdUtil.hasMidAd()) {
            return;
        }

        // Stored as the last seek position so updateMidAdState can tell later seek direction.
        mSeekPositionUs = mHistroyPositionUs;
        for (int i = mAdUtil.mAdGroups.size() - 1; i >= 0; i--) {
            AdGroup adGroup = mAdUtil.mAdGroups.get(i);
            // Walks all groups but skips only mid groups at or before the resume point; e.g.
            // resuming at 320 s with mids at 300 s and 600 s skips only the first.
            if (adGroup.mType != AD_TYPE_POST && adGroup.mStartPositionUs <= mSeekPositionUs) {
                if (adGroup.mType==AD_TYPE_MID){
                    adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
                }
            }
        }
    }

    /**
     * Positions are in microseconds; the log divides by 1000.
     */
    void updateMidAdState(long seekPositionUs) {
        if(!mAdUtil.hasMidAd()) {
            return;
        }

        Log.i(TAG, "updateMidAdState  seekPositionMs=" + seekPositionUs/1000);

        boolean needUpdatePlaybackState = false;
        for(int adGroupIndex=0 ; adGroupIndex<mAdUtil.mAdGroups.size() ; adGroupIndex++) {
            AdGroup ad = mAdUtil.mAdGroups.get(adGroupIndex);
            if (ad.mType==AD_TYPE_MID){
                // Seeking backward restores mid groups after the new position; e.g. from 400 s
                // back to 200 s makes a mid at 300 s playable again.
                if(mSeekPositionUs > seekPositionUs) {
                    if(ad.mStartPositionUs > seekPositionUs) {
                        needUpdatePlaybackState = true;
                        adPlaybackState = adPlaybackState.withAllAdsSkippedToAvailable(adGroupIndex);
                    }
                } else if(mSeekPositionUs < seekPositionUs) {
                    // Seeking forward skips mid groups at or before the new position, so jumping
                    // from 100 s to 400 s passes the mid at 300 s.
                    if(ad.mStartPositionUs <= seekPositionUs) {
                        needUpdatePlaybackState = true;
                        adPlaybackState = adPlaybackState.withSkippedAdGroup(adGroupIndex);
                    }
                }
            }
        }
        // The new position becomes the reference for the next seek direction.
        mSeekPositionUs = seekPositionUs;

        if(needUpdatePlaybackState) {
            updateAdPlaybackState();
        }
    }

    /**
     * Needs a known content duration; mid groups placed past it would never be reached.
     */
    void skipMidAdLongerThanDuration() {
        if (mContentDurationUs!=TIME_UNSET){
            for (int i = 0; i < mAdUtil.mAdGroups.size(); i++) {
                AdGroup adGroup = mAdUtil.mAdGroups.get(i);
                if (adGroup.mType != AD_TYPE_PRE && adGroup.mType != AD_TYPE_POST && adGroup.mStartPositionUs > mContentDurationUs) {
                    Log.i(TAG, "Skip the mid ad that start longer than duration, start at " + adGroup.mStartPositionUs / 1000 + " Ms");
                    adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
                }
            }
        }
    }

    /**
     * Returns true if the history position lies shortly before the start of a mid ad.
     */
    public boolean workAroundHistoryPositionMs(int historyPositionMs) {
        if (mAdUtil.hasMidAd()) {
            for(int i=0 ; i<mAdUtil.mAdGroups.size() ; i++) {
                AdGroup adGroup = mAdUtil.mAdGroups.get(i);
                // A mid start after the resume point by at most 10 s matches; e.g. a mid at
                // 300000000 us and history 295000 ms differ by 5000000 us, so it returns true.
                if(adGroup.mType == AD_TYPE_MID && (adGroup.mStartPositionUs > C.msToUs(historyPositionMs)) && Math.abs(adGroup.mStartPositionUs - C.msToUs(historyPositionMs)) <= C.msToUs(WORKAROUND_FOR_HISTORY_MS)){
                    Log.e(TAG, "history position is too edge to mid-ad startPosition. adGroup.mStartPositionMs :" + C.usToMs(adGroup.mStartPositionUs) + ", historyPositionMs:" + historyPositionMs);
                    return true;
                }
            }
        }
        return false;
    }

    void seekToHistoryPosition(long positionUs) {
        // Zero or negative positions leave the history unset and ad positions unchanged.
        if (positionUs<=0){
            return;
        }
        // Stored even without groups so needAdjustAdGroupPosition and skipMidAdForHistory see the
        // resume point.
        mHistroyPositionUs = positionUs;
        Log.i(TAG, "seekToHistoryPosition " + positionUs + " Us");

        // 调整prePosition到指定位置
        if (mAdUtil.mAdGroups.size()==0){
            return;
        }
        // The pre group moves to the resume position, then resorting may put earlier mid groups
        // ahead of it.
        if (mAdUtil.mAdGroups.get(0).mType==AD_TYPE_PRE){
            mAdUtil.mAdGroups.get(0).mStartPositionUs = positionUs;
            //将prePosition重新排序
            mAdUtil.sortAdGroup();
            //重新设置第一个广告开始的index
            for(int i=0 ; i<mAdUtil.mAdGroups.size() ; i++) {
                // The first pre group found after sorting becomes mFirstPreAdIndex, the index the
                // first-pre-ad checks compare with.
                if (mAdUtil.mAdGroups.get(i).mType==AD_TYPE_PRE){
                    Log.i(TAG, "the pre ad index ="+i);
                    mAdUtil.mFirstPreAdIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * These player events are not used by the loader.
     */
    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    @Override
    public void onPlayerError(ExoPlaybackException error) {}


    @Override
    public void onLoadingChanged(boolean loading) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public void onSeekProcessed() {}

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    @Override
    public void setSupportedContentTypes(@C.ContentType int... contentTypes) {
        // Do nothing.
    }

    /**
     * Exposes whether any pre ad was added, as set by addPreAd.
     */
    protected boolean hasPreAd() {
        return mAdUtil.hasPreAd();
    }
}
