/*
 * Drives a special-topic screen that pairs one embedded player with a focusable list, built from
 * the page model handed to setModuleInfo. That model holds a live page (blockType "0") and a VOD
 * page (the first page with any other blockType). refreshContent is the hub: it is called on
 * resume, after login checks, 100 ms after playback completes, on live errors and on full-screen
 * clicks. It fills the list, sets up live polling and plays the live stream during live time;
 * otherwise it replays cached content or requests content by id, whose results come back through
 * the on*Result callbacks and start VOD playback. Most shared state (moduleResult, liveInfo,
 * liveFailed, replay and the cached contents) is read and written across these paths, so
 * refreshContent does nothing until setModuleInfo has supplied a model.
 */
package com.renrofen.plugin.special.fragment;

import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.Video;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.live.LivePollingRefresh;
import com.renrofen.live.LiveRefresh;
import com.renrofen.live.LiveRefreshAdapter;
import com.renrofen.live.LiveRefreshManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.match.LiveListenerUtil;
import com.renrofen.plugin.details.match.MatchLivePresenter;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.special.adapter.TwentyOneAdapter;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.plugin.mainpage.R;

/**
 * Acts as list-item listener for TwentyOneAdapter, as player callback for VOD playback and as live
 * listener for live playback, so every event from those sources lands in this one class.
 */
public class TwentyOneFragment extends BaseSpecialContentFragment implements AdapterListen<Object>, PlayerCallback, LiveListener, MatchLivePresenter.LiveListener2 {
    private static final String TAG = "TwentyOneFragment";
    /**
     * Last VOD content delivered by onItemContentResult; it is the first choice in
     * playStoredContent, so once set it wins over any Tencent content cached later.
     */
    private Content itemContent;
    private TencentContent tencentContent;
    /**
     * Episode used when cached content is replayed; written by item results and by the player
     * through onEpisodeChange.
     */
    private int episodeIndex;
    private NewTvRecycleView recyclerView;
    private TopView topView;

    private View arrowUpView;
    private View arrowDownView;
    private FrameLayout playerContainer;
    private MatchLivePresenter urlHelper;
    /**
     * Set to true by setModuleInfo when the model's flag is "1"; nothing here sets it back to
     * false. When true, list items are live perspectives instead of VOD programs.
     */
    private boolean haveMultiView;
    private ModelResult<ArrayList<Page>> moduleResult;
    /**
     * Program list of the VOD page, refreshed from the model on each refreshContent call.
     */
    private List<Program> programs;

    /**
     * First program of the live page; it is assigned before liveInfo is ever created, so live code
     * paths can rely on it being non-null.
     */
    private Program currentProgram;
    private TencentProgram tencentProgram;

    /**
     * Becomes true on any live error; refreshContent then skips the live branch and falls back to
     * VOD, and nothing here clears it again.
     */
    private boolean liveFailed = false;
    private LiveRefresh liveRefresher;
    private LiveInfo liveInfo;

    /**
     * Content used for click logging; Tencent results are converted to Content before being stored
     * here.
     */
    private Content currentContent;

    /**
     * Set by allPlayComplete; the next play* call clears it and starts from episode 0 at offset 0
     * instead of consulting play history.
     */
    private boolean replay = false;

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twenty_one;
    }

    @Override
    protected boolean isForbidResumePlay() {
        return true;
    }

    @Override
    protected boolean needOverridePlayerClick() {
        return true;
    }

    /**
     * Refreshes with cge true, so cached content is replayed before anything is requested again.
     */
    @Override
    protected void resumePlay() {
        super.resumePlay();
        refreshContent(true);
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    protected void setUpUI(View root) {
        // Inherited flag that asks the base to give focus to the player view.
        playerViewRequestFocus = true;
        playerContainer = root.findViewById(R.id.video_player_rl);
        recyclerView = root.findViewById(R.id.recycler_view);
        arrowUpView = root.findViewById(R.id.arrow_up);
        arrowDownView = root.findViewById(R.id.arrow_down);
        topView = root.findViewById(R.id.top_view);
        int offsetX = root.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px);
        int offsetY = root.getContext().getResources().getDimensionPixelOffset(R.dimen.height_48px);
        recyclerView.setDirection(1, offsetX, offsetY);
        TwentyOneAdapter adapter = new TwentyOneAdapter(recyclerView, this);
        recyclerView.setItemAnimator(null);
        recyclerView.setAlign(2);
        recyclerView.setNewTvAdapter(adapter);
        recyclerView.setAutoUpdateMargin(true);
        // Direction arrows stay hidden until a right key moves focus into the list.
        recyclerView.setDirIndicator(null, null);

        // The full-screen click hook is only installed when outer control is enabled;
        // isOutControlComplete reads the same setting.
        if (!SystemConfig.getCenter().isOuterControlDisabled()) {
            setFullScreenOnClickPlayListener(this::onFullScreenClick);
        }

        // The player must exist before the top view and list are fed; setTopPosLayoutShow receives
        // whatever model has been set so far, which may be null.
        prepareMediaPlayer();
        setTopPosLayoutShow(topView, moduleResult);
    }

    @Override
    public boolean needShowErrorInPlayerViewForLive() {
        return LiveListener.super.needShowErrorInPlayerViewForLive();
    }

    @Override
    public void onAdStart() {
        LiveListener.super.onAdStart();
    }

    @Override
    public boolean isOutControlReleasePlayer() {
        return PlayerCallback.super.isOutControlReleasePlayer();
    }

    @Override
    public boolean needInterruptForNotInLiveTime() {
        return LiveListener.super.needInterruptForNotInLiveTime();
    }

    @Override
    public void interruptForNotInLiveTime(int quit, String tip) {
        LiveListener.super.interruptForNotInLiveTime(quit, tip);
    }

    /**
     * Registers this fragment as the player callback and switches the player to outer control, so
     * clicks and completion are reported here instead of being handled by the player.
     */
    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        if (null != videoPlayerView) {
            videoPlayerView.setPlayerCallback(this);
            videoPlayerView.outerControl();
            videoPlayerView.setOutControlComplete();
        }
    }

    /**
     * Plays live directly when liveInfo already carries content; otherwise it fetches content for
     * currentProgram and stores it in liveInfo, so later calls skip the request. Both a request
     * error and an empty result go through onLiveError, which marks the live path as failed and
     * falls back to VOD.
     */
    private void fetchLiveContent() {
        if (liveInfo == null) {
            return;
        }
        if (liveInfo.getInfo() != null) {
            playLiveStream();
        } else {
            // No-op when liveInfo is null; liveInfo is only created in refreshContent after
            // currentProgram is set, so currentProgram is usable here.
            CmsRequests.getContent(currentProgram.getContentId(), false, new CmsResultCallback() {
                @Override
                public void onCmsError(long errorCode, @Nullable String channelName, @Nullable String msg) {
                    onLiveError("", "");
                }

                @Override
                public void onCmsResult(@Nullable String s, long l) {
                    ModelResult<Content> res = JsonUtil.fromJsonType(s, new TypeToken<ModelResult<Content>>() {
                    }.getType());
                    if (res == null || res.getData() == null) {
                        onLiveError("", "");
                    } else {
                        liveInfo.setInfo(res.getData());
                        // The top view shows the live content once it is known.
                        topView.setContent(res.getData());
                        playLiveStream();
                    }
                }
            });
        }
    }

    /**
     * Hands the LiveInfo reported by the live layer straight to the player, together with this
     * fragment as listener.
     */
    @Override
    public void onLive(LiveInfo info) {
        if (videoPlayerView != null) {
            TvLogHelper.error(TAG, "playLive: success");
            videoPlayerView.playPayLive(info, this);
        }
    }

    @Override
    public void onTimeChange(String time, String times) {
    }

    @Override
    public void onTip(String tip) {
        // Tips from the live layer are forwarded through LiveListenerUtil with this fragment as
        // target.
        LiveListenerUtil.passMessage(this, tip);
    }

    @Override
    public void programChange() {

    }

    /**
     * Removed from the main-thread poster in onStop and onDestroy; when it runs with a live player
     * it shows a toast and refreshes with cached content preferred.
     */
    private Runnable liveSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (videoPlayerView != null) {
                ToastUtil.createToast(getContext(), "已为您切换及时播放", Toast.LENGTH_SHORT).show();
                refreshContent(true);
            }
        }
    };

    @Override
    public void onEpisodeChange(int episode, int count) {
        episodeIndex = episode;
    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return PlayerCallback.super.onEpisodeChangeToEnd();
    }

    @Override
    public void onFastChange(String acc, int toValue) {
        PlayerCallback.super.onFastChange(acc, toValue);
    }

    @Override
    public void onFlowAdItemChange(int item) {
        PlayerCallback.super.onFlowAdItemChange(item);
    }

    /**
     * Keeps the list highlight on the perspective the player switched to, but only in multi-view
     * mode.
     */
    @Override
    public void onMultipleChange(int multipleIndex) {
        // 多视角变更
        if (recyclerView.getAdapter() != null && haveMultiView) {
            ((TwentyOneAdapter) recyclerView.getAdapter()).setSelected(multipleIndex);
        }
    }

    /**
     * Enters full screen on a player click unless the player reports it is about to go to the
     * purchase flow.
     */
    @Override
    public void onPlayerClick(ProgramPlayer player) {
        if (null != videoPlayerView && !videoPlayerView.willGoToBuy()) {
            videoPlayerView.enterFullScreen(getActivity(),false);
        }
    }

    /**
     * Disposes any pending timer first, so several completions in a row lead to a single refresh
     * 100 ms after the last one; the tick arrives on the main thread.
     */
    @Override
    public void onComplete() {
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
        timerSubscription = Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(timer -> {
                    onTimerTick(timer);
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * In multi-view mode each item is a live perspective: during live time the tapped index is
     * stored in liveInfo, live is played again and the item is highlighted. Outside live time only
     * a "not started" or "ended" toast is shown. In other modes the item is a program and the tap
     * navigates through JumpScreenUtils.
     */
    @Override
    public void onItemClick(Object t, int position) {
        // Logged position is one-based, so the first item is reported as "1".
        SensorDetailViewLog.uploadSpecialSubjectClickWithId(getContext(), t, String.valueOf(position + 1));
        if (haveMultiView) {
            // Returns without feedback while no live session has been built.
            if (liveInfo == null) {
                return;
            }
            if (liveInfo.isLiveTime()) {
                liveInfo.multiplePerspectivesIndex = position;
                fetchLiveContent();
                if (recyclerView.getAdapter() != null) {
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelected(position);
                }
            } else if (liveInfo.isLiveUnStart()) {
                ToastUtil.createToast(getContext(), "未开始", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.createToast(getContext(), "已结束", Toast.LENGTH_SHORT).show();
            }
        } else {
            JumpScreenUtils.jump(t);
        }
    }

    /**
     * The top view is updated even when content is null; a non-null result is cached for
     * playStoredContent and played at the given position.
     */
    @Override
    protected void onItemContentResult(String referId, Content content, int position, int type) {
        topView.setContent(content);
        if (content != null) {
            TvLogHelper.error(TAG, "onItemContentResult: " + content);
            episodeIndex = position;
            itemContent = content;
            currentContent = content;
            playVodContent(content, position);
        } else {
            if (null != videoPlayerView) {
                videoPlayerView.showProgramError();
            }
        }
    }

    /**
     * Replays whichever cached result exists, checked in the order VOD content, Tencent content,
     * Tencent program. It returns false when nothing is cached, which makes refreshContent request
     * content by id.
     */
    private boolean playStoredContent() {
        if (itemContent != null) {
            playVodContent(itemContent, episodeIndex);
        } else if (tencentContent != null) {
            playTencentContent(tencentContent, episodeIndex);
        } else if (tencentProgram != null) {
            playTencentProgram(tencentProgram);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same as onItemContentResult but for Tencent content; it is converted to Content for logging
     * before playback.
     */
    @Override
    public void onItemTencentContentResult(String referId, TencentContent content, int position, int type) {
        topView.setContent(content);
        if (content != null) {
            currentContent = SensorDetailViewLog.tencentContentToContent(content);
            episodeIndex = position;
            tencentContent = content;
            playTencentContent(content, position);
        } else {
            if (null != videoPlayerView) {
                videoPlayerView.showProgramError();
            }
        }
    }

    /**
     * Integer.valueOf(1).equals keeps a null flag from failing; only a flag of exactly 1 sends the
     * content through filtering first, and the filtered copy then reaches the base handler.
     */
    @Override
    public void onContentResult(@NonNull String channelName, @androidx.annotation.Nullable Content content) {
        if (content != null && Integer.valueOf(1).equals(content.isFilterEC())) {
            filterECommerceIfNeeded(content, (filteredContent) -> onFilteredContentResult(channelName, filteredContent));
            return;
        }
        super.onContentResult(channelName, content);
    }

    /**
     * Marks live as failed before refreshing, so the refresh takes the VOD path instead of
     * retrying live.
     */
    @Override
    public void onLiveError(String errorCode, String msg) {
        liveFailed = true;
        refreshContent(true);
    }

    private void onTimerTick(Long aLong) throws Exception {
        if (null != videoPlayerView) {
            refreshContent(true);
        }
    }

    /**
     * Clears the cached play command and restarts the player before refreshing with cached content
     * preferred.
     */
    private void onFullScreenClick(View view) {
        clearPlayCommandCache();
        execPlayer();
        refreshContent(true);
    }

    /**
     * Pending 100 ms refresh scheduled by onComplete; disposed and cleared in onStop and
     * onDestroy.
     */
    private Disposable timerSubscription = null;


    /**
     * Returns the first page whose blockType is not "0", including pages with a null blockType, or
     * null when the model or its data is missing.
     */
    private Page getVodPage() {
        if (moduleResult != null && moduleResult.getData() != null) {
            for (Page page : moduleResult.getData()) {
                if (!"0".equals(page.getBlockType())) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first page whose blockType equals "0"; the live branch only ever reads its first
     * program.
     */
    private Page getLivePage() {
        if (moduleResult != null && moduleResult.getData() != null) {
            for (Page page : moduleResult.getData()) {
                if ("0".equals(page.getBlockType())) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Case-insensitive substring test, so a content type containing "TX" or "tx" anywhere matches,
     * while null or empty never does.
     */
    private boolean isTencentProgram(Program program) {
        String contentType = program.getContentType();
        return !TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("tx");
    }

    /**
     * Keeps the current refresher only when one exists and the id is empty; otherwise a new
     * polling refresher replaces it. Its listener plays live when live starts, marks the list as
     * over and clears the selection at the end, and writes polled parameters back into the model.
     */
    private void createLiveRefresh(String playUrlId) {
        if (liveRefresher != null && TextUtils.isEmpty(playUrlId)) {
            TvLogHelper.error(TAG, "createLiveRefresh:" + playUrlId);
            return;
        }
        liveRefresher = new LivePollingRefresh<>(liveInfo, playUrlId, null);
        liveRefresher.addListener(new LiveRefreshAdapter<List<LiveParam>>() {
            @Override
            public void startLive() {
                if (videoPlayerView == null || liveInfo == null) {
                    return;
                }
                // Live parameters are checked again before playing, because polling may have
                // changed them.
                liveInfo.checkliveParamList();
                fetchLiveContent();
                if (recyclerView.getAdapter() != null && haveMultiView) {
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setLiveState(LiveState.LIVING);
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelected(liveInfo.multiplePerspectivesIndex);
                }
            }

            @Override
            public void endLive() {
                // A selection of -1 removes the highlight from every perspective.
                if (recyclerView.getAdapter() != null && haveMultiView) {
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setLiveState(LiveState.OVER);
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelected(-1);
                }
            }

            @Override
            public void refreshData(List<LiveParam> data) {
                // Polled data is stored on the video of the live page's first program, the same
                // video that refreshContent reads on its next call.
                Page page = getLivePage();
                if (page != null && page.getPrograms() != null && page.getPrograms().size() > 0) {
                    Program program = page.getPrograms().get(0);
                    if (program.getVideo() != null) {
                        program.getVideo().setLiveParam(data);
                    }
                }
            }
        });
    }

    /**
     * With cge true, cached content is replayed when present; with false, as from allPlayComplete,
     * content is always requested again by id. Example: after playback ends, replay is true and
     * cge false, so getContent runs and its result plays from episode 0.
     */
    private void refreshContent(boolean cge) {
        // Nothing happens before setModuleInfo and before the view exists.
        if (moduleResult == null || getContentView() == null) {
            return;
        }

        Page vodPage = getVodPage();
        if (vodPage != null) {
            programs = vodPage.getPrograms();
            ((TwentyOneAdapter) recyclerView.getAdapter()).setData(programs, moduleResult.isDisableVipCorner());
            // The list is only revealed 300 ms after data is set, and only when it is not already
            // visible.
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        }

        Page livePage = getLivePage();
        if (livePage == null || livePage.getPrograms() == null || livePage.getPrograms().size() <= 0) {
            return;
        }
        currentProgram = livePage.getPrograms().get(0);
        if (isTencentProgram(currentProgram)) {
            // A matching program switches the base's content source to 1; nothing here sets it to
            // another value.
            mContentSource = 1;
        }
        Video video = currentProgram.getVideo();
        MatchLivePresenter helper = new MatchLivePresenter();
        List<LiveUrls> liveUrlsFromVideo = helper.getLiveUrlsFromVideo(video, currentProgram.getVipFlag());
        // In multi-view mode the perspective list replaces the VOD programs just set, so the list
        // shows camera choices.
        if (haveMultiView && liveUrlsFromVideo != null) {
            ((TwentyOneAdapter) recyclerView.getAdapter()).setData(liveUrlsFromVideo, moduleResult.isDisableVipCorner());
        }
        // The live branch runs only while live has not failed and the video type is exactly
        // "LIVE".
        if (!liveFailed && video != null && TextUtils.equals("LIVE", video.getVideoType())) {
            // liveInfo is built once and then reused, so the chosen perspective index survives
            // later refreshes; a new session always starts at index 0.
            if (liveInfo == null || liveRefresher == null) {
                liveInfo = LiveInfo.create(currentProgram);
                liveInfo.setContentType(currentProgram.getContentType());
                liveInfo.setSubstanceId(currentProgram.getSubstanceid());
                liveInfo.setSubstanceName(currentProgram.getSubstancename());
                liveInfo.multiplePerspectivesList = liveUrlsFromVideo;
                liveInfo.multiplePerspectivesIndex = 0;
                createLiveRefresh(currentProgram.getPlayUrlId());
            }
            // Live time highlights the stored perspective, a finished live marks the list as over,
            // and any other state leaves nothing selected.
            if (recyclerView.getAdapter() != null && haveMultiView && liveInfo != null) {
                if (liveInfo.isLiveTime()) {
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setLiveState(LiveState.LIVING);
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelected(liveInfo.multiplePerspectivesIndex);
                } else if (liveInfo.isLiveComplete()) {
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setLiveState(LiveState.OVER);
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelected(-1);
                } else {
                    ((TwentyOneAdapter) recyclerView.getAdapter()).setSelected(-1);
                }
            }
            // Polling is started on each refresh; onStop stops it, and the next resume restarts it
            // here.
            LiveRefreshManager.getInstance().startRefresh(liveInfo, liveRefresher);
            // During live time the stream is played and the VOD fallback below is skipped.
            if (liveInfo != null && liveInfo.isLiveTime()) {
                fetchLiveContent();
                return;
            }
        }

        // A live program without a content id has no VOD fallback, so only the ended hint is
        // shown.
        if (TextUtils.isEmpty(currentProgram.getContentId())) {
            if (null != videoPlayerView) {
                videoPlayerView.setHintText("播放已结束");
            }
            return;
        }
        // The empty branch is intended: playStoredContent has already started playback.
        if (cge && playStoredContent()) {

        } else {
            getContent(currentProgram.getContentId(), currentProgram);
        }
    }

    /**
     * Plays liveInfo only when the live program, its video and the player all exist; otherwise it
     * only logs.
     */
    private void playLiveStream() {
        if (currentProgram == null || currentProgram.getVideo() == null || videoPlayerView == null) {
            TvLogHelper.error(TAG, "playLive: error");
            return;
        }
        TvLogHelper.error(TAG, "playLive: success");
        videoPlayerView.playPayLive(liveInfo, this);
    }

    /**
     * After a full play-through, replay starts from episode 0 at offset 0; otherwise play history
     * is recorded and its callback supplies the episode and offset that playSeries uses.
     */
    private void playVodContent(Content content, int index) {
        if (content == null || content.getData() == null) {
            return;
        }
        TvLogHelper.debug(TAG, "playVideo content replay=" + replay);
        if (replay) {
            replay = false;
            if (null != videoPlayerView) {
                videoPlayerView.setSeriesInfo(content);
                videoPlayerView.playSingleOrSeries(0, 0);
            }
        } else {
            UserCenterService.INSTANCE.addPlayHistory(content, index, (position, time) -> playSeries(content, position, time));
        }
    }

    /**
     * Same flow as playVodContent but for Tencent content, which needs subData to be present.
     */
    private void playTencentContent(TencentContent tencentContent, int index) {
        if (tencentContent == null || tencentContent.subData == null) {
            return;
        }
        TvLogHelper.debug(TAG, "playVideo TencentContent replay=" + replay);
        if (replay) {
            replay = false;
            if (null != videoPlayerView) {
                videoPlayerView.playTencentVideo(tencentContent, 0, 0, false, this);
            }
        } else {
            UserCenterService.INSTANCE.addTencentHistory(tencentContent, index, (position, time) -> playTencentSeries(tencentContent, position, time));
        }
    }

    /**
     * In replay the program starts at offset 0; otherwise it is only played when data is present,
     * at the position returned by the program check.
     */
    private void playTencentProgram(TencentProgram tencentProgram) {
        TvLogHelper.debug(TAG, "playVideo TencentProgram replay=" + replay);
        if (replay) {
            replay = false;
            if (null != videoPlayerView) {
                videoPlayerView.playTencentProgram(tencentProgram, 0);
            }
        } else if (tencentProgram.data != null) {
            UserCenterService.INSTANCE.checkAndAddProgram(tencentProgram.data.programId, (position, time) -> playTencentProgramAt(tencentProgram, position, time));
        }
    }

    /**
     * A saved offset from the base overrides the history offset when it is for the same episode.
     * Example: history gives episode 2 at 30000, mPlayIndex is 2 and mPlayPosition 45000, so
     * playback starts at 45000.
     */
    private void playSeries(Content content, int position, int time) {
        if (null != videoPlayerView) {
            if (position == mPlayIndex) {
                if (mPlayPosition > 0 && time != mPlayPosition) {
                    time = mPlayPosition;
                }
            }
            videoPlayerView.setSeriesInfo(content);
            videoPlayerView.playSingleOrSeries(position, time);
        }
    }

    private void playTencentSeries(TencentContent content, int position, int time) {
        if (null != videoPlayerView) {
            if (position == mPlayIndex) {
                if (mPlayPosition > 0 && time != mPlayPosition) {
                    time = mPlayPosition;
                }
            }
            videoPlayerView.playTencentVideo(content, position, time, false, this);
        }
    }

    private void playTencentProgramAt(TencentProgram program, int position, int time) {
        if (null != videoPlayerView) {
            if (position == mPlayIndex) {
                if (mPlayPosition > 0 && time != mPlayPosition) {
                    time = mPlayPosition;
                }
            }
            videoPlayerView.playTencentProgram(program, time);
        }
    }

    /**
     * Only perspective items are touched: the playing marker is shown when two is true and hidden
     * only when both two and three are false, so it stays as it was when only three is true.
     */
    @Override
    public void onFocusChange(View itemView, final int position, boolean two, boolean three, final Object data, List<Object> allData) {
        try {
            if (data instanceof LiveUrls) {
                View iview = itemView.findViewById(R.id.iv_playing);
                if (iview != null) {
                    if (two) {
                        iview.setVisibility(View.VISIBLE);
                    } else if (!three) {
                        iview.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logButtonClick() {
        try {
            SensorDetailViewLog.uploadHeadViewClick(getContext(), currentContent, "首页", "按钮");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no content view every key is consumed. Left from the player is swallowed, and left from
     * the list moves to the player or, if that fails, to the top view. Right moves into the list
     * from the player, or from the top view when nothing lies to its right, and shows the arrows.
     * Down from the player is swallowed and up from the player goes to the top view; anything else
     * reaches the base.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View contentView = getContentView();
        if (contentView == null) {
            return true;
        }

        // Key codes pass through the system key mapper, so remapped remote keys are compared as
        // standard DPAD codes.
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (recyclerView != null) {
                    recyclerView.setDirIndicator(null, null);
                }
                if (videoPlayerView != null && videoPlayerView.hasFocus()) {

                    return true;
                }
                if (recyclerView != null && recyclerView.hasFocus()) {
                    if (videoPlayerView == null || !videoPlayerView.requestFocus()) {
                        topView.requestFocus();
                    }

                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (topView != null && topView.hasFocus()) {
                    // Focus only leaves the top view for the list when FocusFinder finds no
                    // further view to the right inside it.
                    if (FocusFinder.getInstance().findNextFocus(topView, topView.findFocus(),
                            View.FOCUS_RIGHT) == null) {
                        if (recyclerView != null) {
                            recyclerView.requestDefaultFocus();
                            recyclerView.setDirIndicator(arrowUpView, arrowDownView);
                            return true;
                        }
                    }
                }
                if (videoPlayerView != null && videoPlayerView.hasFocus()) {
                    if (recyclerView != null && recyclerView.requestDefaultFocus()) {
                        recyclerView.setDirIndicator(arrowUpView, arrowDownView);
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (videoPlayerView != null && videoPlayerView.hasFocus()) {
                    if (recyclerView != null) {
                        recyclerView.setDirIndicator(null, null);
                    }
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (videoPlayerView != null && videoPlayerView.hasFocus()) {
                    if (topView != null) {
                        topView.requestFocus();
                        if (recyclerView != null) {
                            recyclerView.setDirIndicator(null, null);
                        }
                    }
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }


    @Override
    public void playTrySeeEnd(boolean live, boolean finished) {
        LiveListener.super.playTrySeeEnd(live, finished);
    }

    /**
     * Sets replay before refreshing with cge false, so the fetched content restarts from the
     * beginning instead of resuming from history.
     */
    @Override
    public void allPlayComplete(boolean live, String resumeTips, ProgramPlayer player) {
        TvLogHelper.debug(TAG, "allPlayComplete");
        replay = true;
        refreshContent(false);
    }

    @Override
    public void trySeeEnd(boolean live, boolean resumeTips) {
        PlayerCallback.super.trySeeEnd(live, resumeTips);
    }

    /**
     * Resets focus when sub-content was filtered out, then passes the filtered content to the base
     * handler.
     */
    private void onFilteredContentResult(String channelName, Content content) {
        resetFocusIfSubContentFiltered(content.getData(), true);
        super.onContentResult(channelName, content);
    }

    /**
     * Caches the program for playStoredContent and plays it; a null program shows the player
     * error.
     */
    @Override
    public void onTencentProgramResult(String channelName, TencentProgram program) {
        if (program != null) {
            tencentProgram = program;
            playTencentProgram(program);
            if (program.data != null) {
                currentContent = SensorDetailViewLog.tencentSubContentToContent(program.data);
            }
        } else {
            if (null != videoPlayerView) {
                videoPlayerView.showProgramError();
            }
        }
    }

    @Override
    public boolean isOutControlComplete() {
        return !SystemConfig.getCenter().isOuterControlDisabled();
    }

    /**
     * Stops live polling and pending work; liveInfo is kept, so the next refreshContent restarts
     * polling for the same session.
     */
    @Override
    public void onStop() {
        super.onStop();
        MainThreadPoster.getInstance().removeCallback(liveSwitchTask);
        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
        if (liveInfo != null) {
            LiveRefreshManager.getInstance().stopRefresh(liveInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadPoster.getInstance().removeCallback(liveSwitchTask);
        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
    }

    @Override
    public void onPlayerRelease() {
        LiveListener.super.onPlayerRelease();
    }

    @Override
    public void onPlayerPrepared() {
        LiveListener.super.onPlayerPrepared();
    }

    /**
     * Does nothing further when lifeCircle is 2. The login observer is registered only once; both
     * of its callbacks save the current episode and offset if the player is still playing, which
     * lets playSeries resume there, and otherwise restart the player before refreshing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (lifeCircle == 2) {
            return;
        }
        if (mLoginObserver == null) {
            mLoginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {
                    if (videoPlayerView != null && !videoPlayerView.isReleased() && videoPlayerView.isPlaying()) {
                        setPlayIndex(videoPlayerView.getIndex());
                        setPlayPosition(videoPlayerView.getCurrentPosition());
                    } else {
                        execPlayer();
                    }
                    refreshContent(true);
                }

                @Override
                public void loginSuccess() {
                    if (videoPlayerView != null && !videoPlayerView.isReleased() && videoPlayerView.isPlaying()) {
                        setPlayIndex(videoPlayerView.getIndex());
                        setPlayPosition(videoPlayerView.getCurrentPosition());
                    } else {
                        execPlayer();
                    }
                    refreshContent(true);
                }
            };
            LoginUtil.addLoginObserver(mLoginObserver);
        }
        refreshContent(true);
    }

    /**
     * Only stores the model and sets the multi-view flag; the list and player are updated on the
     * next refreshContent call.
     */
    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfo) {
        this.moduleResult = moduleInfo;
        if (moduleResult != null && TextUtils.equals("1", moduleResult.getHaveMultiView())) {
            haveMultiView = true;
        }
        TvLogHelper.error(TAG, "setModuleInfo: " + moduleInfo);
    }
}
