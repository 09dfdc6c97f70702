/*
 * Drives video playback for one content item on a player view. It plays the item's episode,
 * tidbit, highlight or short-video lists, or a single program, and serves the menus, keys and
 * reports around that playback. The start* methods set the shared state: currentContent, playMode,
 * the index for that mode and the callback. Playback then goes one of two ways. Either a
 * VideoDataStruct is built through buildVideoDataStruct and handed to playerView.play, or episode
 * playback first runs a lookup chain (program, then series, then vod check) whose answer comes
 * back in onVodchkResult. playMode decides which of the four index fields and which list is read
 * by playNext, preload, the popups and history reporting. reset nulls playerView and
 * playerCallback, so most methods and all async callbacks guard against a null view.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.renrofen.AppContext;
import com.renrofen.AppHolder;
import com.renrofen.ContentConverter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TxVipDetail;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.PreloadListener;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.playback.PlayErrorMessages;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.HistoryPlayerObserver;
import com.renrofen.plugin.player.player.paylive.VodCheckContract;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.player.preload.PreloadHelper;
import com.renrofen.plugin.player.sensor.EpgSensor;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.util.UserCenterRequest;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.pub.ad.AdRemoteService;
import com.renrofen.sensor.login.LoginMsg;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.StringHelper;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VideoDefinitionUtils;
import com.renrofen.utils.DensityUtils2;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.newtv.cboxtv.focus.EventReporter;

/**
 * Serves as the vod checker's listener, the observer registered on definitionData, and the preload
 * listener; the playerView it drives is inherited from the base controller and handed in through
 * the constructor.
 */
public class TencentVodPresenter extends BaseVodController implements VodCheckContract.VodCheckListener, Observer, PreloadListener {

    private static final String TAG = "TencentVod";

    public static final String DEFINITION_KEY = "definition";

    /**
     * Config key under which changeDefinition2 stores the requested definition just before it
     * opens a login, purchase or member page instead of switching.
     */
    public static final String TEMP_DEFINITION_KEY = "tempDefinition";

    public static final String PROPORTION_KEY = "proportion";

    /**
     * Values of playMode; playMode starts at 0, which matches none of them, so playNext then only
     * calls allComplete and getCurrentContent returns null.
     */
    public static final int TYPE_EPISODE = 1;
    public static final int TYPE_TIDBIT = 2;
    public static final int TYPE_PROGRAM = 3;
    public static final int TYPE_HIGHLIGHT = 4;
    private static final int TYPE_SHORT_VIDEO = 5;

    /**
     * Content shared by every mode; each mode reads its own list from it (subData, tidbits,
     * highlight, shortVideo).
     */
    public TencentContent currentContent;
    // 正在播放的数据
    public TencentProgram currentProgram;
    //当前正在播放子集索引
    public int currentSubIndex;
    /**
     * Popups are created lazily on first show and reused; hidePopups and dispatchKeyEvent check
     * each one for null before use.
     */
    TencentLeftMenuPopup leftPopupWindow;
    RightMenuPopup rightPopupWindow;
    public PlayerCallback playerCallback;
    /**
     * List shown by the latest bottom or episode popup; changeDefinition2 reads programId and
     * title from it at currentSubIndex.
     */
    List<TencentSubContent> currentSubList = null;
    //根据播放类型，进行数据的访问, 1集数 2花絮
    private int playMode = 0;
    TencentBottomMenuPopup bottomPopupWindow;
    private InfoVideoBottomPopupWindow infoBottomWindow;
    private boolean liveMode;
    public boolean isAutoNext;
    /**
     * Definition list shared with the popups; the constructor registers this presenter on it, but
     * update() has an empty body, so changes are not acted on here.
     */
    public DefinitionData definitionData;
    /**
     * Resume position handed to buildHistoryStruct by playDefault; playEpisodeIndex sets it to 0
     * so a newly chosen episode starts from the beginning.
     */
    public int historyPosition;
    private VodCheckContract.VodChecker cmsPresenter;
    private DefinitionLoginGate definitionHelper;
    private boolean isVip;

    public int tidbitIndex;
    public int shortVideoIndex;
    public int highlightIndex;
    private ToastUtil.ToastDelegate toastHandle;
    /**
     * Head time of the last struct built by buildVideoDataStruct; the skip listener multiplies it
     * by 1000 to compare it with, and seek to, the player position.
     */
    private int headTime;

    public TencentVodPresenter(NewTVLauncherPlayerView NewTVLauncherPlayerView,
                               DefinitionData definitionData) {
        super(NewTVLauncherPlayerView);

        this.definitionData = definitionData;
        definitionData.addObserver(this);
    }

    /**
     * Bounds-checked read of the episode at currentSubIndex; gives null when there is no content,
     * no list, or the index is at or past the list end.
     */
    private TencentSubContent getCurrentSubContent() {
        TencentSubContent currentSubContent = null;
        if (currentContent != null && currentContent.subData != null
                && currentContent.subData.size() > currentSubIndex) {
            currentSubContent = currentContent.subData.get(currentSubIndex);
        }
        return currentSubContent;
    }

    /**
     * Lookup used by preload for the next item; gives null for a null or empty list or for any
     * index outside 0..size-1, so preload can stop on a null result.
     */
    private TencentSubContent getSubContentAt(int currentPos, List<TencentSubContent> subList) {
        if (subList == null || subList.size() == 0) {
            return null;
        }
        if (currentPos >= 0 && currentPos < subList.size()) {
            return subList.get(currentPos);
        }
        return null;
    }

    /**
     * Runs when an episode needs a check but has no coverId. It fetches the program by its
     * programId, takes the first series id, and passes that to requestPsByProgram. Any failure
     * shows error 61003 on the view.
     */
    private void requestProgramBySeriesId(String programId) {
        CmsRequests.getTencentProgram(programId, new CmsResultCallback() {
            @Override
            public void onCmsError(long cmsCode, String errorMsg, String reqUrl) {
                TvLogHelper.error(TAG, "" + errorMsg + "," + reqUrl);
                if (playerView != null) {
                    playerView.onError("61003",
                            PlayErrorMessages.getErrorMessage("61003"));
                }
            }

            @Override
            public void onCmsResult(String data, long cmsCode) {
                TvLogHelper.debug(TAG, "" + data);
                // The view can be nulled by reset while the request is in flight, so the late
                // response is dropped.
                if (playerView == null) {
                    return;
                }
                if (TextUtils.isEmpty(data)) {
                    TvLogHelper.error(TAG, "");
                    playerView.onError("61003",
                            PlayErrorMessages.getErrorMessage("61003"));
                    return;
                }
                TencentProgram tencentProgram = JsonUtil.fromJson(data, TencentProgram.class);

                String seriesId = "";
                if (tencentProgram != null && tencentProgram.data != null) {
                    if (tencentProgram.data.seriesIds != null) {
                        // Series ids may be a "|" separated list; only the first is used, e.g.
                        // "s1|s2" gives "s1". A value without "|" is used whole.
                        if (tencentProgram.data.seriesIds.contains("|")) {
                            seriesId = tencentProgram.data.seriesIds.split("\\|")[0];
                        } else {
                            seriesId = tencentProgram.data.seriesIds;
                        }
                    }
                }
                if (TextUtils.isEmpty(seriesId)) {
                    TvLogHelper.error(TAG, "");
                    if (playerView != null) {
                        playerView.onError("61003",
                                PlayErrorMessages.getErrorMessage("61003"));
                    }
                    return;
                }
                requestPsByProgram(seriesId);
            }

        });

    }

    /**
     * Gives the pay status number passed to setPlayListSelected. When cInjectId is "1", a
     * non-empty vipFlag other than "0" wins. Otherwise payStatus is used, unless it is empty or
     * "8". Examples: vipFlag "2" gives 2; vipFlag "0" with payStatus "3" gives 3; payStatus "8"
     * gives 0. A non-numeric value makes Integer.parseInt throw NumberFormatException.
     * currentContent must be non-null.
     */
    private int getPayStatusValue() {
        int payStatus = 0;
        if ("1".equals(currentContent.cInjectId)) {
            if (!TextUtils.isEmpty(currentContent.vipFlag)
                    && (!"0".equals(currentContent.vipFlag))) {
                payStatus = Integer.parseInt(currentContent.vipFlag);
            } else if (!TextUtils.isEmpty(currentContent.payStatus)
                    && (!"8".equals(currentContent.payStatus))) {
                payStatus = Integer.parseInt(currentContent.payStatus);
            }
        } else {
            if (!TextUtils.isEmpty(currentContent.payStatus)
                    && (!"8".equals(currentContent.payStatus))) {
                payStatus = Integer.parseInt(currentContent.payStatus);
            }
        }
        return payStatus;
    }

    /**
     * Creates the login gate once and asks it whether this definition needs a login first; both
     * callers in changeDefinition2 stop without switching when it returns true.
     */
    private boolean switchDefinitionLocal(String definitionName,
                                          boolean liveMode) {
        if (definitionHelper == null) {
            definitionHelper = new DefinitionLoginGate(
                    playerView, "from_definition");
        }
        return definitionHelper.requireLoginForDefinition(
                definitionName, liveMode);
    }

    /**
     * True only when some entry in definitionData has a name equal to the target and isVip() equal
     * to 1; false when definitionData is null or no entry matches.
     */
    private boolean isDefinitionVip(String targetDefinition) {
        if (definitionData == null)
            return false;
        return definitionData
                .anyDefinition(defnInfo -> {
                    if (TextUtils.equals(targetDefinition, defnInfo.getDefn())) {
                        return (1 == defnInfo.isVip());
                    }
                    return false;
                });
    }

    /**
     * Plays the current episode with no vod-check struct and no try-see, resuming at
     * historyPosition.
     */
    private void playDefault() {
        playWithStruct(false,null);
    }

    /**
     * buildHistoryStruct fills the given struct, or a new one, from currentContent at
     * currentSubIndex; the flow-ad flag is cleared so this path is told apart from
     * playFlowAdProgram.
     */
    private void playWithStruct(boolean isTrySee,VideoDataStruct videoDataStruct) {
        if (playerView == null) {
            return;
        }
        VideoDataStruct playStruct = buildHistoryStruct(videoDataStruct,
                currentContent, currentSubIndex, historyPosition);
        playStruct.setTencentContent(currentContent);
        playStruct.setTrySee(isTrySee);
        playStruct.setFlowAd(false);
        playerView.play(playStruct);
    }

    /**
     * Plays a FLOW-AD item directly. It uses data source 0, where buildVideoDataStruct uses 1, and
     * no history position. Try-see data on the view is cleared first so a previous item's try-see
     * state does not carry over.
     */
    private void playFlowAdProgram(TencentContent currentContent, TencentSubContent item) {
        if (playerView == null) {
            TvLogHelper.error(TAG, "playTencentProgram: playerView == null");
            return;
        }
        VideoDataStruct videoDataStruct = new VideoDataStruct();
        videoDataStruct.setPlayType(0);
        videoDataStruct.setDataSource(0);
        videoDataStruct.setTencentSubContent(item);
        videoDataStruct.setTencentContent(currentContent);
        videoDataStruct.setCurrentIndex(currentSubIndex);
        videoDataStruct.setFlowAd(true);
        playerView.setTrySeeData(null);
        playerView.play(videoDataStruct);
    }

    /**
     * Requests the ad for a FLOW-AD entry. When an ad exists, the loading title is shown and,
     * after 1000 ms, playEpisodeIndex(index + 1) moves past the ad entry; e.g. an ad at index 3
     * continues with episode 4. Without an ad, or for a normal item, the episode at
     * currentSubIndex plays from 0. Callers pass index equal to currentSubIndex.
     */
    private void playVodEpisode(int index, boolean infoWindow) {
        String contentType = currentContent.subData.get(index).contentType;
        if (TextUtils.equals("FLOW-AD", contentType)) {
            FlowAdManager.requestFlowAd(currentContent, index, playerView, new FlowAdManager.FlowAdCallback() {
                @Override
                public void onAdError(@org.jetbrains.annotations.Nullable String adErrorCode, @org.jetbrains.annotations.Nullable String adErrorMsg) {

                }

                private void playAfterAd(int index) {
                    playEpisodeIndex(index + 1, false);
                }

                @Override
                public void onAdResult(@org.jetbrains.annotations.Nullable String videoInfoJson, boolean hasAd) {
                    if (hasAd) {
                        playerView.setPlayerLoadingTitle(currentContent, currentSubIndex, infoWindow);
                        playerView.postDelayed(() -> playAfterAd(index), 1000);
                    } else {
                        playerView.playTencentVideo(currentContent, currentSubIndex, 0, isAutoNext, playerCallback, infoWindow);
                    }
                }
            });
        } else {
            playerView.playTencentVideo(currentContent, currentSubIndex, 0, isAutoNext, playerCallback, infoWindow);
        }
    }

    /**
     * Final step of highlight playback, reached from the PsTencentTask callback in playHighlight.
     * The mode, index and callback are recorded before the bounds check, so even an out-of-range
     * position switches playMode to highlight.
     */
    private void startHighlight(TencentContent dataBean, int position, PlayerCallback playerCallback) {
        currentContent = dataBean;
        highlightIndex = position;
        this.playerCallback = playerCallback;
        playMode = TYPE_HIGHLIGHT;
        if (dataBean != null && dataBean.highlight != null && dataBean.highlight.size() > position) {
            if (playerView == null) {
                return;
            }
            prepareLoadingView(dataBean.highlight.get(position).title, 0);
            playerView.play(
                    buildHighlightStruct(dataBean, position));
        }
    }

    /**
     * Tidbit counterpart of startHighlight, reached from the task callback in startTidbit; it also
     * records state before checking the position.
     */
    private void startTidbitPlayback(TencentContent dataBean, int position, PlayerCallback playerCallback) {
        currentContent = dataBean;
        tidbitIndex = position;
        this.playerCallback = playerCallback;
        playMode = TYPE_TIDBIT;
        if (dataBean != null && dataBean.tidbits != null && dataBean.tidbits.size() > position) {
            if (playerView == null) {
                return;
            }
            prepareLoadingView(dataBean.tidbits.get(position).title, 0);
            playerView.play(
                    buildTidbitStruct(dataBean, position));
        }

    }

    /**
     * Called by prepareLoadingView so each newly loading item starts with the right popup's
     * proportion reset.
     */
    private void stopTask() {
        if (rightPopupWindow != null) {
            rightPopupWindow.resetProportion();
        }
    }

    /**
     * Pushes the content and item fields into the AdRemoteService singleton through its setters,
     * as named. An item cInjectId of "1" is sent as "-1". Any exception is caught and printed, so
     * a reporting failure does not stop buildVideoDataStruct.
     */
    private void reportContentInfo(TencentContent content, TencentSubContent item) {
        if (content == null || item == null)
            return;
        try {
            AdRemoteService adRemoteService = AdRemoteService.getInstance();
            adRemoteService.setAdVisible(content.seriessubId, true);
            adRemoteService.setSource2(item.programId);
            adRemoteService.setAdUrl(item.duration);
            adRemoteService.setAdState(content.typeName);
            adRemoteService.setDuration2(content.subType);
            String vipFlag = item.cInjectId;
            if ("1".equals(vipFlag)) {
                vipFlag = "-1";
            }
            adRemoteService.setVipFlag2(vipFlag);
            adRemoteService.setVideoType2(item.tag);
            adRemoteService.setAdPosition(content.title);
            adRemoteService.setAdId("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the vod checker once, with this presenter as listener, and checks the vid of the
     * episode at currentSubIndex against coverId. The answer arrives in onVodchkResult or
     * onChkError. currentSubIndex must be valid for subData.
     */
    private void checkPlayAuth(String coverId) {
        if (cmsPresenter == null)
            cmsPresenter = new VodCheckContract.TencentVodChecker(AppHolder.getContext2(), this);
        TvLogHelper.error(TAG, "" + currentContent.subData.get(currentSubIndex).vid + "check: " + coverId);
        cmsPresenter.checkVod(currentContent.subData.get(currentSubIndex).vid, coverId, false);
    }

    /**
     * Same reporting as reportContentInfo, but every field comes from the single program's data
     * and the first value is empty; it runs from startProgram.
     */
    private void reportProgramInfo(TencentSubContent subData) {
        if (subData == null) {
            return;
        }
        try {
            AdRemoteService adRemoteService = AdRemoteService.getInstance();
            adRemoteService.setAdVisible("", true);
            adRemoteService.setSource2(subData.programId);
            adRemoteService.setAdUrl(subData.duration);
            adRemoteService.setAdState(subData.typeName);
            adRemoteService.setDuration2(subData.subType);
            String vipFlag = subData.cInjectId;
            if ("1".equals(vipFlag)) {
                vipFlag = "-1";
            }
            adRemoteService.setVipFlag2(vipFlag);
            adRemoteService.setVideoType2(subData.tag);
            adRemoteService.setAdPosition(subData.title);
            adRemoteService.setAdId("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any earlier prompt toast so repeated presses do not stack. It returns true when the
     * chosen index is the one already playing in the current mode, and the play-list callback then
     * ignores the selection. The toast is centred and moved up 80 dp, converted to pixels.
     */
    private boolean checkBuyPrompt(int position) {
        if (toastHandle != null) {
            toastHandle.cancel();
            toastHandle = null;
        }
        // the selected item is already playing
        if (playMode == TYPE_EPISODE && currentSubIndex == position
                || playMode == TYPE_TIDBIT && tidbitIndex == position
                || playMode == TYPE_HIGHLIGHT && highlightIndex == position
                || playMode == TYPE_SHORT_VIDEO && shortVideoIndex == position) {
            toastHandle = ToastUtil.createToastWith(
                    AppHolder.getContext2(),
                    "正在为您播放该视频",
                    0, delegate -> {
                        delegate.configToast(toast -> {
                            toast.setGravity(Gravity.CENTER, 0, (int) DensityUtils2.dpToPx(AppHolder.getContext2(), -80));
                            return null;
                        });
                        return null;
                    });
            toastHandle.show();
            return true;
        }
        return false;
    }

    /**
     * Tests currentContent.contentType against the literal shown. isFeeCheckRequired and
     * startEpisode use the result to decide whether per-episode data (inject id, coverId) is used
     * instead of content-level data.
     */
    private boolean isContentTypeBlank() {
        return currentContent != null &&
                (TextUtils.equals("", currentContent.contentType) ||
                        TextUtils.equals("", currentContent.contentType) ||
                        TextUtils.equals("", currentContent.contentType) ||
                        TextUtils.equals("", currentContent.contentType));
    }

    /**
     * Gives the check result to the view as try-see data; a true answer means the view took over,
     * and onVodchkResult then starts nothing itself.
     */
    private boolean trySeekData(VideoDataStruct videoDataStruct) {
        if (playerView!=null){
            return playerView.setTrySeeData(videoDataStruct);
        }
        return false;
    }

    /**
     * Besides the flag read by changeDefinition2, VIP status keeps the right popup open.
     */
    private void setVipFlag(boolean isVip) {
        this.isVip = isVip;
        if (rightPopupWindow != null) {
            rightPopupWindow.setKeepOpen(isVip);
        }
    }

    /**
     * No bounds check here; startShortVideo and playShortVideo check the index before calling.
     */
    private VideoDataStruct buildShortVideoStruct(TencentContent dataBean, int index) {
        return buildVideoDataStruct(dataBean, dataBean.shortVideo.get(index), null);
    }

    /**
     * Second step of the lookup chain: it fetches by seriesId, reads coverId from the response and
     * starts checkPlayAuth. A request error or a response without data shows error 61004.
     */
    private void requestPsByProgram(String seriesId) {
        CmsRequests.getTencentPs(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsError(long cmsCode, String errorMsg, String reqUrl) {
                TvLogHelper.error(TAG,
                        ""
                                + errorMsg);
                if (playerView != null) {
                    playerView.onError("61004",
                            PlayErrorMessages.getErrorMessage("61004"));
                }
            }

            @Override
            public void onCmsResult(String data, long cmsCode) {
                TvLogHelper.info(TAG, "");
                TencentPs tencentPs = JsonUtil.fromJson(data, TencentPs.class);
                if (tencentPs != null && tencentPs.data != null) {
                    checkPlayAuth(tencentPs.data.coverId);
                } else {
                    if (playerView != null) {
                        playerView.onError("61004",
                                PlayErrorMessages.getErrorMessage("61004"));
                    }
                }
            }
        });
    }

    /**
     * Bounds-checked read of the highlight at highlightIndex; null when the list is missing or too
     * short.
     */
    private TencentSubContent getCurrentHighlight() {
        TencentSubContent currentHighlightContent = null;
        if (currentContent != null && currentContent.highlight != null
                && currentContent.highlight.size() > highlightIndex) {
            currentHighlightContent = currentContent.highlight.get(highlightIndex);
        }
        return currentHighlightContent;
    }

    /**
     * Bounds-checked read of the tidbit at tidbitIndex; null when the list is missing or too
     * short.
     */
    private TencentSubContent getCurrentTidbit() {
        TencentSubContent currentTidbitContent = null;
        if (currentContent != null && currentContent.tidbits != null
                && currentContent.tidbits.size() > tidbitIndex) {
            currentTidbitContent = currentContent.tidbits.get(tidbitIndex);
        }
        return currentTidbitContent;
    }

    /**
     * Prepares the view for a new item. It resets the proportion, closes all popups, and sets the
     * title on both the loading screen and the seek bar. The hint image is the short-video one
     * only when the info window exists and is in short-video mode.
     */
    private void prepareLoadingView(String title, int historyPosition) {
        stopTask();
        hidePopups(false);

        if (playerView == null) {
            return;
        }
        playerView.setLoadingProgramName(title);
        playerView.setSeekBarProgramName(title);

        if (infoBottomWindow != null && infoBottomWindow.isShortVideoMode()) {
            playerView.setImageHint(com.renrofen.cboxtv.R.drawable.short_video_seekbar_menu);
        } else {
            playerView.setImageHint(com.renrofen.cboxtv.R.drawable.tencent_seekbar_menu2);
        }
        playerView.setLoadingHint(
                "按【上下】键选集，按【菜单】键选择清晰度和设置");
    }

    public int getHeadTime() {
        return headTime;
    }

    /**
     * Returns "1" when the current item's vipFlag or drm is non-empty and not "0", and "0"
     * otherwise. Only episode and program modes supply values, so the other modes give "0".
     * Example: vipFlag "0" with drm "1" gives "1".
     */
    public String getVipFlagString() {
        String vipFlag = "";
        String drm = "";
        if (playMode == TYPE_EPISODE) {
            TencentSubContent subData = getCurrentContent();
            if (subData != null) {
                vipFlag = subData.vipFlag;
                drm = subData.drm;
            }
        } else if (playMode == TYPE_PROGRAM) {
            if (currentProgram != null && currentProgram.data != null) {
                vipFlag = currentProgram.data.vipFlag;
                drm = currentProgram.data.drm;
            }
        }
        if (((!TextUtils.isEmpty(vipFlag)) && (!"0".equals(vipFlag)))
                || ((!TextUtils.isEmpty(drm)) && (!"0".equals(drm)))) {
            return "1";
        } else {
            return "0";
        }

    }

    public String getDefinitionString() {
        String definition = "";
        if (definitionData == null || TextUtils.equals(definitionData.getCurrentDefinition(), "")) {
            return definition;
        }
        if (TextUtils.equals(definitionData.getCurrentDefinition(), "")) {
            definition = "";
        } else if (TextUtils.equals(definitionData.getCurrentDefinition(), "")) {
            definition = "";
        } else if (TextUtils.equals(definitionData.getCurrentDefinition(), "")) {
            definition = "";
        } else if (TextUtils.equals(definitionData.getCurrentDefinition(), "")) {
            definition = "";
        }
        return definition;
    }

    public TencentProgram getCurrentProgram() {
        return currentProgram;
    }

    /**
     * Builds the header value as "Bearer " plus the stored token, or empty without a token. It
     * fetches VIP details and updates both isVip and whether VIP definitions are hidden. It runs
     * each time the bottom or right popup opens.
     */
    public void requestVipDetails() {

        String token = StorageManager.getEditor().getToken();

        String auth = TextUtils.isEmpty(token) ? "" : "Bearer " + token;

        CmsRequests.getTxVipDetails(auth, new CmsResultCallback() {
            @Override
            public void onCmsError(long cmsCode, String errorMsg, String reqUrl) {
                setVipFlag(false);
            }

            @Override
            public void onCmsResult(String data, long cmsCode) {
                TvLogHelper.error(TAG, "" + data);
                List<TxVipDetail> detail = null;
                // A body containing "errorCode" is not parsed, so it falls to the non-VIP branch
                // just as a request error or an empty list does.
                if (!data.contains("errorCode")) {
                    detail = JsonUtil.fromJsonType(data, new TypeToken<List<TxVipDetail>>() {
                    }.getType());
                }
                if (detail != null && detail.size() > 0) {
                    // Only the first detail entry decides VIP status.
                    TxVipDetail txVipDetail = detail.get(0);
                    setVipFlag(txVipDetail.getVip());
                    definitionData.setHideVip(txVipDetail.getVip());
                } else {
                    setVipFlag(false);
                }
            }
        });
    }

    /**
     * Closes each popup that is currently showing; the argument is not read. prepareLoadingView
     * and reset both call it.
     */
    public void hidePopups(boolean changedDefinition) {
        TvLogHelper.debug(TAG, "gone() ");
        if (leftPopupWindow != null && leftPopupWindow.isShowing()) {
            TvLogHelper.debug(TAG, "leftPopupWindow gone() ");
            leftPopupWindow.gone();
        }

        if (rightPopupWindow != null && rightPopupWindow.isShowing()) {
            TvLogHelper.debug(TAG, "rightWindow gone() ");
            rightPopupWindow.gone();
        }

        if (bottomPopupWindow != null && bottomPopupWindow.isShowing()) {
            bottomPopupWindow.gone();
        }

        if (infoBottomWindow != null && infoBottomWindow.isPopupShowing()) {
            infoBottomWindow.gone();
        }
    }

    public boolean isTrailerShown() {
        TencentSubContent de = getCurrentContent();
        return de != null && de.isShowTrailer;
    }

    /**
     * Decides whether startEpisode must run the check chain or can play directly. The channel
     * action type forces a check. When isContentTypeBlank holds and currentSubIndex is valid, a
     * FLOW-AD episode needs no check, and the episode's cInjectId replaces the content's. The
     * result is true only when the chosen inject id is "1".
     */
    public boolean isFeeCheckRequired() {
        if (currentContent != null) {
            String injectId = currentContent.cInjectId;
            if ("OPEN_CCTVZONE_CHANNEL".equals(currentContent.actionType)) {
                return true;
            }
            if (isContentTypeBlank() && currentContent.subData != null && currentSubIndex >= 0 && currentSubIndex < currentContent.subData.size()) {
                TencentSubContent subData = currentContent.subData.get(currentSubIndex);
                if (TextUtils.equals("", subData.contentType)) {
                    return false;
                }
                if (TextUtils.equals("FLOW-AD", subData.contentType)) {
                    return false;
                }
                if (subData != null) {
                    injectId = subData.cInjectId;
                }
            }
            return "1".equals(injectId);
        }

        return false;
    }

    /**
     * An index equal to the list size means the end was passed, so the view reports completion.
     * Other indexes wrap by the list size, e.g. 6 with 5 highlights gives 1. The loading view is
     * then prepared, playHighlight installs the play task, and the callback hears of the new
     * index.
     */
    public void playHighlightIndex(int index) {
        highlightIndex = index;
        if (currentContent != null && currentContent.highlight != null) {
            if (index == currentContent.highlight.size()) {
                if (playerView != null) {
                    playerView.allComplete(false, "");
                    return;
                }
            }

            highlightIndex = highlightIndex % currentContent.highlight.size();
            if (highlightIndex >= currentContent.highlight.size()) {
                return;
            }

            if (playerView == null) {
                return;
            }
            prepareLoadingView(currentContent.highlight.get(highlightIndex).title, 0);
            playHighlight(currentContent, highlightIndex, playerCallback);
            if (playerCallback != null) {
                playerCallback.onEpisodeChange(highlightIndex, 0);
            }
        }
    }

    public void playEpisode(int index) {
        playEpisodeIndex(index, false);
    }

    /**
     * Watch duration is reported with state 4 before setIndex, so history is written for the
     * episode being left. Without auto-next, index equal to the list size ends playback. Otherwise
     * the index wraps, e.g. 10 with 10 episodes gives 0 under auto-next. historyPosition is
     * cleared so the chosen episode starts from 0.
     */
    public void playEpisodeIndex(int index, boolean infoWindow) {
        reportWatchDuration(4);
        setIndex(index);

        if (!isAutoNext && (currentSubIndex == currentContent.subData.size())) {
            // 最后一集
            if (playerView != null) {
                playerView.allComplete(false, "");
                return;
            }
        }

        setIndex(currentSubIndex % currentContent.subData.size());
        if (currentSubIndex < currentContent.subData.size()) {
            historyPosition = 0;

            if (playerCallback != null) {
                playerCallback.onEpisodeChange(currentSubIndex, 0);
            }

            playVodEpisode(currentSubIndex, infoWindow);

        }
    }

    /**
     * Same end and wrap rules as playHighlightIndex, but the short video is played straight from a
     * built struct with no play task.
     */
    public void playShortVideo(int index) {
        shortVideoIndex = index;
        if (currentContent != null && currentContent.shortVideo != null) {
            if (index == currentContent.shortVideo.size()) {
                if (playerView != null) {
                    playerView.allComplete(false, "");
                    return;
                }
            }

            shortVideoIndex = shortVideoIndex % currentContent.shortVideo.size();
            if (shortVideoIndex >= currentContent.shortVideo.size()) {
                return;
            }

            if (playerView == null) {
                return;
            }
            prepareLoadingView(currentContent.shortVideo.get(shortVideoIndex).title, 0);
            playerView.play(
                    buildShortVideoStruct(currentContent, shortVideoIndex));
            if (playerCallback != null) {
                playerCallback.onEpisodeChange(shortVideoIndex, 0);
            }
        }
    }

    /**
     * Installs a PsTencentTask for the highlight instead of playing at once. When the task
     * delivers a definition config, onConfig starts loading, stamps the session time and calls
     * startHighlight, which does the actual play. A negative index is clamped to 0 only after the
     * size check.
     */
    public void playHighlight(TencentContent dataBean,
                              int index, PlayerCallback callback) {
        TvLogHelper.error(TAG, "playTencentTidbits: 1");
        if (playerView == null) {
            return;
        }
        if (dataBean != null && dataBean.highlight != null
                && dataBean.highlight.size() > index) {
            playAt(index);

            if (index < 0) {
                index = 0;
            }
            TencentSubContent item = dataBean.highlight.get(index);
            String playName = "";
            if (dataBean.highlight.get(index) != null) {
                if (!TextUtils.isEmpty(dataBean.highlight.get(index).title)) {
                    playName = dataBean.highlight.get(index).title;
                }
            }
            String finalPlayName = playName;
            playerView.setLoadingProgramName(finalPlayName);
            int finalIndex = index;
            playerView.setPlayTask(new PsTencentTask(dataBean, index, playerView,
                    TYPE_HIGHLIGHT,
                    new TencentPlayTask.DefinitionCallback() {

                        @Override
                        public void onConfig(DefinitionConfig config) {
                            playerView.setUnshowLoadBack(false);
                            playerView.startLoading();
                            playerView.updatePlayStatus(TYPE_HIGHLIGHT, finalIndex, 0, finalPlayName);
                            playerView.setSessionTime(StringHelper.currentTimestamp());
                            playerView.checkPlayerIsRelease();
                            startHighlight(dataBean, finalIndex, callback);
                        }
                    }));
        }
    }

    /**
     * Nulling playerView and playerCallback makes in-flight CMS, ad and check callbacks fall into
     * their null guards. The checker is destroyed and the left popup released, but the other
     * popups are only hidden.
     */
    @Override
    public void reset() {
        super.reset();
        playerView = null;
        playerCallback = null;
        hidePopups(false);
        if (leftPopupWindow != null) {
            leftPopupWindow.release();
        }
        if (cmsPresenter != null) {
            cmsPresenter.destroy();
        }
    }

    /**
     * Only records the program and reports its metadata; playback itself is not started here.
     * getCurrentContent and reportWatchDuration then read currentProgram.
     */
    public void startProgram(TencentProgram tencentProgram) {
        playMode = TYPE_PROGRAM;
        currentProgram = tencentProgram;
        //上报
        if (tencentProgram != null) {
            reportProgramInfo(tencentProgram.data);
        }
    }

    /**
     * Entry for short-video mode. State is recorded first; playback needs a view and a position
     * inside the list.
     */
    public void startShortVideo(TencentContent dataBean,
                                int position, PlayerCallback playerCallback) {
        currentContent = dataBean;
        shortVideoIndex = position;
        this.playerCallback = playerCallback;
        playMode = TYPE_SHORT_VIDEO;
        if (dataBean != null && dataBean.shortVideo != null && dataBean.shortVideo.size() > position) {
            if (playerView == null) {
                return;
            }
            prepareLoadingView(dataBean.shortVideo.get(position).title, 0);
            playerView.play(
                    buildShortVideoStruct(dataBean, position));
        }
    }

    /**
     * Tidbit counterpart of playHighlight: it installs a PsTencentTask, and its onConfig calls
     * startTidbitPlayback to play.
     */
    public void startTidbit(TencentContent dataBean,
                            int index, PlayerCallback callback) {

        TvLogHelper.error(TAG, "playTencentTidbits: 1");
        if (playerView == null) {
            return;
        }
        if (dataBean != null && dataBean.tidbits != null
                && dataBean.tidbits.size() > index) {
            playAt(index);

            if (index < 0) {
                index = 0;
            }
            TencentSubContent item = dataBean.tidbits.get(index);
            String playName = "";
            if (dataBean.tidbits.get(index) != null) {
                if (!TextUtils.isEmpty(dataBean.tidbits.get(index).title)) {
                    playName = dataBean.tidbits.get(index).title;
                }
            }
            String finalPlayName = playName;
            playerView.setLoadingProgramName(finalPlayName);
            int finalIndex = index;
            playerView.setPlayTask(new PsTencentTask(dataBean, index, playerView,
                    TYPE_TIDBIT,
                    new TencentPlayTask.DefinitionCallback() {


                        @Override
                        public void onConfig(DefinitionConfig config) {
                            playerView.setUnshowLoadBack(false);
                            playerView.startLoading();
                            playerView.updatePlayStatus(TYPE_HIGHLIGHT, finalIndex, 0, finalPlayName);
                            playerView.setSessionTime(StringHelper.currentTimestamp());
                            playerView.checkPlayerIsRelease();
                            startTidbitPlayback(dataBean, finalIndex, callback);
                        }
                    }));
        }
    }

    /**
     * Entry for episode mode. It stores content, index, callback, auto-next flag and resume
     * position, and refreshes the left popup's list. When isFeeCheckRequired holds, playback waits
     * for the check chain. Otherwise it plays at once: a FLOW-AD item through playFlowAdProgram,
     * anything else through playDefault at historyPosition. The parameter currentSubIndex hides
     * the field, but setIndex copies it over, so the two match below.
     */
    public void startEpisode(TencentContent dataBean,
                             int currentSubIndex, int historyPosition,
                             boolean isAutoNext, PlayerCallback callback) {
        currentContent = dataBean;
        if (leftPopupWindow != null && dataBean != null) {
            leftPopupWindow.updateData(dataBean.subData);
        }
        setIndex(currentSubIndex);
        this.playerCallback = callback;
        playMode = TYPE_EPISODE;
        this.isAutoNext = isAutoNext;
        this.historyPosition = historyPosition;
        if (dataBean != null && dataBean.subData != null
                && dataBean.subData.size() > currentSubIndex) {
            String playName = dataBean.subData.get(currentSubIndex) != null
                    ? dataBean.subData.get(currentSubIndex).title : "";
            prepareLoadingView(playName, historyPosition);

            if (isFeeCheckRequired()) {
                TvLogHelper.error(TAG, "反推节目去鉴权");
                // With isContentTypeBlank true, the episode's own coverId is checked directly when
                // present. Without one, requestProgramBySeriesId works it out from the programId.
                // Otherwise the content-level coverId is checked.
                if (isContentTypeBlank()) {
                    String coverId = dataBean.subData.get(currentSubIndex).coverId;
                    if (TextUtils.isEmpty(coverId)) {
                        requestProgramBySeriesId(
                                dataBean.subData.get(currentSubIndex).programId);
                    } else {
                        TvLogHelper.error(TAG, "playTencentVideo: has coverId");
                        checkPlayAuth(coverId);
                    }
                } else {
                    String coverId = dataBean.coverId;
                    checkPlayAuth(coverId);
                }
            } else {
                TvLogHelper.error(TAG, "腾讯节目直接起播");
                TencentSubContent item = dataBean.subData.get(currentSubIndex);

                if (TextUtils.equals("FLOW-AD", item.contentType)) {
                    playFlowAdProgram(dataBean, item);
                } else {
                    playDefault();
                }


            }

        }
    }

    /**
     * Index equal to the tidbit count marks the view as ended and completes playback; other
     * indexes wrap by the count. startTidbit then installs the play task, and the callback is told
     * the new index.
     */
    public void playTidbit(int position) {
        tidbitIndex = position;
        if (currentContent != null && currentContent.tidbits != null) {
            if (position == currentContent.tidbits.size()) {
                if (playerView != null) {
                    playerView.setIsEnd(true);
                    playerView.allComplete(false, "");
                    return;
                }
            }
            tidbitIndex = tidbitIndex % currentContent.tidbits.size();
            if (tidbitIndex >= currentContent.tidbits.size()) {
                return;
            }

            if (playerView == null) {
                return;
            }
            prepareLoadingView(currentContent.tidbits.get(tidbitIndex).title, 0);

            startTidbit(currentContent, tidbitIndex, playerCallback);
            if (playerCallback != null) {
                playerCallback.onEpisodeChange(tidbitIndex, 0);
            }
        }
    }

    /**
     * In episode mode it advances unless the current episode is the last and onEpisodeChangeToEnd
     * returns true. Example with 10 episodes at index 9: a false answer calls playEpisode(10),
     * which completes playback, or wraps to 0 under auto-next. The other list modes advance their
     * own index and let the play method handle the end. Program mode and mode 0 only complete.
     */
    public void playNext() {
        if (playMode == TYPE_EPISODE) {

            if (currentSubIndex < currentContent.subData.size() - 1 || !playerCallback.onEpisodeChangeToEnd()) {
                TvLogHelper.error(TAG, "playVodNext: +1");
                playEpisode(currentSubIndex + 1);
            }
        } else if (playMode == TYPE_TIDBIT) {
            playTidbit(tidbitIndex + 1);
        } else if (playMode == TYPE_HIGHLIGHT) {
            playHighlightIndex(highlightIndex + 1);
        } else if (playMode == TYPE_SHORT_VIDEO) {
            playShortVideo(shortVideoIndex + 1);
        } else {
            if (playerView != null) {
                playerView.allComplete(false, "");
            }
        }
    }

    /**
     * Sends the current episode or tidbit to the click tracker; the other modes, or an index past
     * the list end, send null.
     */
    public void reportCurrentSubContent() {

        TencentSubContent content = null;

        if (playMode == TYPE_EPISODE) {
            if (currentSubIndex < currentContent.subData.size()) {
                content = currentContent.subData.get(currentSubIndex);
            }
        } else if (playMode == TYPE_TIDBIT) {
            if (tidbitIndex < currentContent.tidbits.size()
                    && playerView != null) {
                content = currentContent.tidbits.get(tidbitIndex);
            }
        }

        EpgSensor.trackTencentClick(content);
    }

    /**
     * The state codes follow HistoryPlayerObserver. In tidbit mode any non-stop state adds watch
     * duration. In episode mode a history entry is written only when the duration is positive. A
     * position at or past the duration is stored as 0, e.g. 3600000 of 3600000 gives 0. Program
     * mode writes the same entry with index 0.
     */
    public void reportWatchDuration(int state) {
        if (TencentVodPresenter.TYPE_TIDBIT == playMode && HistoryPlayerObserver.isNotStopState(state)) {
            UserCenterRequest.addWatchDuration(PointWatchDurationUtils.getPlayTime(""));
        }

        if (currentContent != null && playerView != null && playMode == TYPE_EPISODE) {
            if (playerView.getDuration() <= 0) {
                return;
            }
            int currentPlayPosition = playerView.getCurrentPosition() < playerView
                    .getDuration() ? playerView.getCurrentPosition() : 0;
            HistoryPlayerObserver.getInstance().addHistory(
                    ContentConverter.tencentContentToPlayContentAt(currentContent,
                            currentSubIndex),
                    currentSubIndex,
                    currentPlayPosition,
                    playerView.getDuration(),
                    state);
        }

        if (currentProgram != null && playerView != null && playMode == TYPE_PROGRAM
                && playerView.getDuration() > 0 && currentProgram.data != null) {
            int position = playerView.getCurrentPosition() < playerView
                    .getDuration() ? playerView.getCurrentPosition() : 0;
            HistoryPlayerObserver.getInstance().addHistory(
                    ContentConverter.tencentSubToContent(currentProgram.data, ""),
                    0,
                    position,
                    playerView.getDuration(),
                    state);
        }
    }

    /**
     * The window set here decides the short-video hint image in prepareLoadingView.
     */
    public void setInfoWindow(InfoVideoBottomPopupWindow infoWindow) {
        infoBottomWindow = infoWindow;
    }

    /**
     * Live and vod follow the same order. First, a definition code at or above the free ceiling
     * opens login on an unpaid item. Next, a VIP-only definition opens the member page for a
     * non-VIP. Then the login gate gets its say. Only after all three does the data source switch,
     * with a toast. Each prompt stores the requested definition under TEMP_DEFINITION_KEY.
     */
    public void changeDefinition2(String definitionName) {
        if (liveMode) {
            LiveInfo liveInfo = null;
            if (playerView != null && playerView.getDefaultConfig() != null && playerView.getDefaultConfig().liveInfo != null) {
                liveInfo = playerView.getDefaultConfig().liveInfo;
            }

            // Example: if the live item's definitionNewTV maps to a code of 2 and the request maps
            // to 3, then 2 <= 3 and the login page opens; a request mapping to 1 goes on to the
            // VIP check.
            if (liveInfo != null && !liveInfo.isPaidState() && !TextUtils.isEmpty(liveInfo.definitionNewTV) && VideoDefinitionUtils.getDefinitionCode(liveInfo.definitionNewTV) <= VideoDefinitionUtils.getDefinitionCode(definitionName)) {
                MemberCenterSensorUtils.reportPageDetails(playerView.getContext(), "", liveInfo.getSubstanceId(),
                        liveInfo.getSubstanceName(), "", "");
                LoginInterceptor.Companion.openPage(AppContext.getContext(), playerView, playerView == null ? null : playerView.getInH5(), liveInfo,
                        false, null, true, null, 0);
                StorageManager.getConfig().put(TEMP_DEFINITION_KEY, definitionName);
                return;
            }

            if (!isVip && isDefinitionVip(definitionName)) {
                if (playerView != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("JUMP_MEMBER_CENTER_AD_TYPE_KEY",
                            "JUMP_MEMBER_CENTER_AD_TYPE_TX");
                    if (liveInfo != null) {
                        MemberCenterSensorUtils.reportPageDetails(playerView.getContext(), "", liveInfo.getSubstanceId(),
                                liveInfo.getSubstanceName(), "", "");
                    }

                    // The half-screen cashier is used when LoginUtil allows it; otherwise the
                    // member center activity opens with the same bundle.
                    if (LoginUtil.shouldShowHalfScreenCashier(playerView, true,
                            playerView == null ? null : playerView.getInH5())) {
                        LoginUtil.showHalfScreenCashier(playerView, bundle);
                    } else {
                        LoginInterceptor.Companion.openTarget("com.renrofen.user.v2.MemberCenterActivity", bundle);
                    }

                    StorageManager.getConfig().put(TEMP_DEFINITION_KEY, definitionName);
                }
                return;
            }

            if (switchDefinitionLocal(definitionName, liveMode)) {
                return;
            }

            if (playerView != null) {
                playerView.setDataSource(definitionName);
                ToastUtil.createToast(playerView.getContext(), "清晰度切换完成", 0).show();
            }
            return;
        }

        // Program id and title are taken from the last list shown in a popup, and stay empty when
        // that list or index is unavailable; they are only used for page reporting.
        String programId = "";
        String title = "";
        if (currentSubList != null && currentSubIndex >= 0 && currentSubIndex < currentSubList.size() && currentSubList.get(currentSubIndex) != null) {
            programId = currentSubList.get(currentSubIndex).programId;
            title = currentSubList.get(currentSubIndex).title;
        }

        VideoDataStruct videoDataStruct = playerView.getmCurrentVideoDataStruct();
        String loginMsg = new LoginMsg(1, 1, "player_definition").toLoginString();
        // Same ceiling test as the live branch, but against the struct currently playing on the
        // view; the login page gets the "player_definition" login message in its bundle.
        if (videoDataStruct != null && !videoDataStruct.isPaidState() && !TextUtils.isEmpty(videoDataStruct.getDefinitionNewTV()) && VideoDefinitionUtils.getDefinitionCode(videoDataStruct.getDefinitionNewTV()) <= VideoDefinitionUtils.getDefinitionCode(definitionName)) {
            EventReporter.reportEvent(AppContext.getContext(), "", definitionName);
            Bundle bundle = new Bundle();
            bundle.putString("param_login_msg", loginMsg);
            LoginInterceptor.Companion.openPageWithBundle(
                    AppContext.getContext(),
                    playerView, playerView == null ? null : playerView.getInH5(),
                    videoDataStruct, false,
                    null, false, null, 0, bundle);
            StorageManager.getConfig().put(TEMP_DEFINITION_KEY, definitionName);
        } else if (!isVip && isDefinitionVip(definitionName)) {
            if (playerView != null) {
                Bundle bundle = new Bundle();
                bundle.putString("JUMP_MEMBER_CENTER_AD_TYPE_KEY",
                        "JUMP_MEMBER_CENTER_AD_TYPE_TX");
                if (LoginUtil.shouldShowHalfScreenCashier(playerView, false,
                        playerView == null ? null : playerView.getInH5())) {
                    LoginUtil.showHalfScreenCashier(playerView, bundle);
                } else {
                    bundle.putString("param_login_msg", loginMsg);
                    LoginInterceptor.Companion.openTarget("com.renrofen.user.v2.MemberCenterActivity", bundle);
                }
                StorageManager.getConfig().put(TEMP_DEFINITION_KEY, definitionName);
                MemberCenterSensorUtils.reportPageDetails(playerView.getContext(), "", programId,
                        title, "", "");
            }
        } else {
            if (switchDefinitionLocal(definitionName, liveMode)) {
                return;
            }

            if (playerView != null) {
                playerView.setDataSource(definitionName);
                ToastUtil.createToast(playerView.getContext(), "清晰度切换完成", 0).show();
            }

        }
    }

    /**
     * Every index change goes through here and is logged, including the wrap-around in
     * playEpisodeIndex.
     */
    public void setIndex(int index) {
        currentSubIndex = index;
        TvLogHelper.error(TAG, "setIndex: " + index);
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    @Override
    public void tip(Context context, String content) {

    }

    /**
     * Drops results whose vid is not the current episode's, e.g. a late answer after the user
     * moved to another episode. A match is first offered as try-see data, and only when the view
     * declines does it play with the checked struct and that struct's try-see flag.
     */
    @Override
    public void onVodchkResult(VideoDataStruct videoDataStruct, String vodId) {
        if (currentContent != null && currentContent.subData != null
                && currentContent.subData.size() > currentSubIndex &&
                TextUtils.equals(vodId, currentContent.
                        subData.get(currentSubIndex).vid)) {
            if (this.trySeekData(videoDataStruct)) {
                return;
            }
            this.playWithStruct(videoDataStruct != null && videoDataStruct.isTrySee(),videoDataStruct);
        }

    }

    @Override
    public void onError(Context context, String errorCode, String errorMsg) {

    }

    /**
     * Check errors are shown by the view; the check answer path stays in onVodchkResult.
     */
    @Override
    public void onChkError(String errorCode, String errorMsg) {

        if (playerView != null) {
            playerView.onChkError(errorCode, errorMsg);
        }
    }

    /**
     * No bounds check; callers verify the position against the highlight list first.
     */
    public VideoDataStruct buildHighlightStruct(TencentContent tdc, int position) {
        return buildVideoDataStruct(tdc, tdc.highlight.get(position), null);
    }

    /**
     * Tells the view manager which view is on top; the popup code passes 10 when a popup opens and
     * 0 after a selection closes it.
     */
    public void setShowingView2(int viewId) {
        NewTVLauncherPlayerViewManager.getInstance().
                setShowingView(viewId);
    }

    /**
     * Index last handed to the preloader, starting at 0; preload returns when the next index
     * equals it, so each next item is preloaded once.
     */
    private int preloadIndex;

    /**
     * Finds the item after the current one in the active mode's list. Example: episode 3 playing
     * gives index 4, and subData[4]'s vid is preloaded. A second call while still on episode 3
     * returns early, as does a call when no next item exists. The stored "definition" setting is
     * used, or "auto" when it is unset.
     */
    @Override
    public void preload() {
        int tempPreloadIndex = 0;
        TencentSubContent nextSubContent = null;
        if (playMode == TYPE_EPISODE) {
            tempPreloadIndex = currentSubIndex + 1;
            nextSubContent = getSubContentAt(tempPreloadIndex, currentContent.subData);
        } else if (playMode == TYPE_TIDBIT) {
            tempPreloadIndex = tidbitIndex + 1;
            nextSubContent = getSubContentAt(tempPreloadIndex, currentContent.tidbits);
        } else if (playMode == TYPE_HIGHLIGHT) {
            tempPreloadIndex = highlightIndex + 1;
            nextSubContent = getSubContentAt(tempPreloadIndex, currentContent.highlight);
        } else if (playMode == TYPE_SHORT_VIDEO) {
            tempPreloadIndex = shortVideoIndex + 1;
            nextSubContent = getSubContentAt(tempPreloadIndex, currentContent.shortVideo);
        }
        if (preloadIndex == tempPreloadIndex || nextSubContent == null) {
            return;
        }
        preloadIndex = tempPreloadIndex;
        final String definition = StorageManager.getConfig().getString("definition", "auto");
        String vid = nextSubContent.vid;
        PreloadHelper.preloadVideo(vid, definition, 0, -1, new PreloadHelper.PreloadCallback() {
            @Override
            public void onPreloadSuccess() {
                TvLogHelper.error(TAG, "预加载开启成功,清晰度:" + definition);
            }

            @Override
            public void onPreloadError() {
                TvLogHelper.error(TAG, "");
            }
        });
    }

    public VideoDataStruct buildTidbitStruct(TencentContent tdc, int position) {
        return buildVideoDataStruct(tdc, tdc.tidbits.get(position), null);
    }

    /**
     * Central struct builder for every play path. It reports metadata, then fills the given struct
     * or a new one. An exception inside the try, such as a non-numeric head or tail time, is
     * printed, and the struct is returned with the fields after that point unset. In that case
     * headTime keeps its earlier value.
     */
    public VideoDataStruct buildVideoDataStruct(TencentContent dataBean,
                                                TencentSubContent item, VideoDataStruct videoDataStruct) {
        reportContentInfo(dataBean, item);
        if (videoDataStruct == null) {
            videoDataStruct = new VideoDataStruct();
        }
        videoDataStruct.setTencentContent(dataBean);
        videoDataStruct.setTencentSubContent(item);
        videoDataStruct.setPlayType(0);
        videoDataStruct.setDataSource(1);
        videoDataStruct.setTencentVid(item != null ? item.vid : "");
        try {
            if (dataBean != null) {
                if ("".equals(dataBean.contentType) || "".equals(dataBean.contentType)
                        || "".equals(dataBean.contentType)) {
                    // For the matching content types, the item's coverList is used when present;
                    // otherwise, and for all other types, the content's coverId is used.
                    videoDataStruct.setTencentCid(item == null || TextUtils.isEmpty(item.coverList) ? dataBean.coverId : item.coverList);
                } else {
                    videoDataStruct.setTencentCid(dataBean.coverId);
                }
            }

            // Try-see is on when tryTimeSecond is non-empty and not "0", e.g. "300" turns it on.
            boolean isTryLookValue = item != null && !TextUtils.isEmpty(item.tryTimeSecond)
                    && !TextUtils.equals(item.tryTimeSecond, "0");

            videoDataStruct.setTrySee(isTryLookValue);


            if (item != null && !TextUtils.isEmpty(item.headTime)) {
                videoDataStruct.setHeadTime(Integer.parseInt(item.headTime));
            }

            if (item != null && !TextUtils.isEmpty(item.tailTime)) {
                videoDataStruct.setTailTime(Integer.parseInt(item.tailTime));
            }

            // Read back from the struct, so a reused struct with no head time on the item keeps
            // the head time it already held.
            headTime = videoDataStruct.getHeadTime();

            if (item != null) {
                videoDataStruct.setDefinitionConfig(item.definitionConfig);
                videoDataStruct.setPayStatus(item.payStatus);
                videoDataStruct.setPromotion(item.isPromotion);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoDataStruct;
    }


    /**
     * Before building, the episode's pay status, vid, program id and title are copied into the
     * shared content, unless its vid is in dylList. Later readers of currentContent therefore see
     * the last episode built. index must be valid for subData, because the list is read without a
     * check.
     */
    public VideoDataStruct buildHistoryStruct(VideoDataStruct struct, TencentContent dataBean,
                                              int index, int currentPlayPosition) {
        TencentSubContent tencentSubContent = dataBean.subData.get(index);
        if (tencentSubContent != null) {
            if (dataBean.dylList == null || !dataBean.dylList.contains(tencentSubContent.vid)) {
                dataBean.subPayStatus = "" + tencentSubContent.payStatus;
                dataBean.vid = tencentSubContent.vid;
                dataBean.subProgramId = tencentSubContent.programId;
                dataBean.subName = tencentSubContent.title;
            }
        }
        VideoDataStruct videoDataStruct= buildVideoDataStruct(dataBean, tencentSubContent,struct);
        videoDataStruct.setHistoryPosition(currentPlayPosition);
        return videoDataStruct;
    }

    /**
     * Uses 5000 as the timeout handed to showWithTimeout.
     */
    public void showBottomPopup(boolean isFocus, boolean liveMode) {
        showBottomPopupWithTimeout(isFocus, liveMode, 5000);
    }

    /**
     * Refreshes VIP details, then picks the list and position for the current mode. For vod it
     * clamps the position to the last item, e.g. position 8 in a list of 8 becomes 7. Vod returns
     * early when no list is available. The popup and its listeners are created only once; later
     * calls only reconfigure it for live or vod.
     */
    public void showBottomPopupWithTimeout(boolean isFocus,
                                           boolean liveMode, long timeout) {
        int position = 0;
        TvLogHelper.error(TAG, "showBottomPopupWindow: "
                + currentSubIndex + "," + tidbitIndex);
        requestVipDetails();
        if (playMode == TYPE_EPISODE) {
            position = currentSubIndex;
            currentSubList = currentContent.subData;
        } else if (playMode == TYPE_TIDBIT) {
            position = tidbitIndex;
            currentSubList = currentContent.tidbits;
        } else if (playMode == TYPE_HIGHLIGHT) {
            position = highlightIndex;
            currentSubList = currentContent.highlight;
        } else if (playMode == TYPE_SHORT_VIDEO) {
            position = shortVideoIndex;
            currentSubList = currentContent.shortVideo;
        }
        TencentSubContent currentSubContentData = null;
        if (!liveMode) {
            if (currentSubList == null) {
                return;
            }
            if (position >= currentSubList.size()) {
                position = currentSubList.size() - 1;
            }
            currentSubContentData = currentSubList.get(position);
        }

        if (bottomPopupWindow == null) {
            bottomPopupWindow = new TencentBottomMenuPopup();
            bottomPopupWindow.showWithTimeout(
                    playerView, definitionData,
                    currentSubList, position, currentContent, timeout);
            bottomPopupWindow.setDefinitionListener(
                    definition -> changeDefinition2(definition));
            bottomPopupWindow.setSpeedRatioSelectListener(
                    speedRatio -> {
                        if (playerView != null) {
                            playerView.setSpeedRatio(speedRatio.speedRatio);
                        }
                    });
            bottomPopupWindow.setScreenRatioListener(
                    screenRatio -> {
                        if (playerView != null) {
                            playerView.setXYaxis(screenRatio);
                        }
                    });

            // Selecting the item already playing only shows the prompt. Other selections replay in
            // the current mode; an episode is started with the info window flag. The popup then
            // closes and the showing-view state is cleared.
            bottomPopupWindow.setPlayListCallback((view, index) -> {
                if (checkBuyPrompt(index)) {
                    return;
                }
                if (playMode == TYPE_EPISODE) {
                    playEpisodeIndex(index, true);
                } else if (playMode == TYPE_TIDBIT) {
                    playTidbit(index);
                } else if (playMode == TYPE_HIGHLIGHT) {
                    playHighlightIndex(index);
                }
                bottomPopupWindow.gone();

                setShowingView2(0);
            });

            bottomPopupWindow.setLordMaticCallback((view, position1) -> {
                if (playerCallback != null) {
                    playerCallback.onLordMaticChange(position1);
                }
                bottomPopupWindow.gone();
                setShowingView2(0);
            });

            bottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (playerView != null) {
                        playerView.setYgHintView();
                    }

                }
            });
            // When playback starts and a head time is known, a position before the head time is
            // moved past it, e.g. headTime 90 and position 5000 ms seeks to 90000, with a toast.
            bottomPopupWindow.setSkipListener(new PlayStateListener() {
                @Override
                public void onPlayStateChanged(boolean isPlaying) {
                    if(isPlaying && headTime !=0){
                        if(playerView != null){
                            if(playerView.isPlaying() && headTime*1000 > playerView.getCurrentPosition()){
                                playerView.seekTo(headTime*1000);
                                ToastUtil.createToast(AppHolder.getContext2(),
                                        "已为您自动跳过片头片尾",
                                        0).show();
                            }
                        }
                    }
                }
            });
            // The chosen view angle is stored on the live info, and pay-live playback restarts
            // with it.
            bottomPopupWindow.setMultiViewCallback((view, multiplePerspectivesIndex) -> {
                if (playerView != null && playerView.getDefaultConfig() != null && playerView.getDefaultConfig().liveInfo != null) {
                    LiveInfo info = playerView.getDefaultConfig().liveInfo;
                    info.multiplePerspectivesIndex = multiplePerspectivesIndex;
                    playerView.playPayLive(info, playerView.getmLiveListener());
                }
            });
        }
        this.liveMode = liveMode;

        if (liveMode) {
            LiveInfo liveInfo = null;
            if (playerView != null && playerView.getDefaultConfig() != null && playerView.getDefaultConfig().liveInfo != null) {
                liveInfo = playerView.getDefaultConfig().liveInfo;
            }

            boolean showTencentDefinition = true;
            if (liveInfo != null) {
                showTencentDefinition = liveInfo.tencentSource();
            }

            bottomPopupWindow.updateLiveInfo(liveInfo);
            bottomPopupWindow.setCompactMode(liveMode);
            bottomPopupWindow.setSkipSupported(false);
            bottomPopupWindow.setDefinitionVisible(showTencentDefinition);
            bottomPopupWindow.showAndFocus(showTencentDefinition && isFocus);
        } else {
            boolean showSpeedRatio = true;

            // Speed control is shown only when the feature is enabled and the content's typeName
            // does not occur as a substring of this filter string.
            String filterKey = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER");
            boolean switchNSpeedPlay = SystemConfig.getCenter().isSpeedRatioEnabled();

            if (switchNSpeedPlay) {
                if (!TextUtils.isEmpty(filterKey) && !TextUtils.isEmpty(currentContent.typeName)) {
                    if (filterKey.contains(currentContent.typeName)) {
                        showSpeedRatio = false;
                    }
                }
            } else {
                showSpeedRatio = false;
            }

            // Skip is offered when the selected item has a head or tail time that is non-empty and
            // not "0".
            boolean showSkip = (currentSubContentData != null && (!TextUtils.isEmpty(currentSubContentData.headTime) &&
                    !TextUtils.equals("0", currentSubContentData.headTime) ||
                    !TextUtils.isEmpty(currentSubContentData.tailTime) && !TextUtils.equals("0", currentSubContentData.tailTime)));
            bottomPopupWindow.setCompactMode(liveMode);

            if (playerView != null) {
                bottomPopupWindow.setVideoData(playerView.getmCurrentVideoDataStruct());
            }
            bottomPopupWindow.setSkipSupported(showSkip);
            bottomPopupWindow.updatePlayList(currentContent, currentSubList);
            //更新lordMatic列表
            bottomPopupWindow.setLordMaticListAndFocus(currentContent.lordMatic, "", true);
            bottomPopupWindow.selectLordMatic(currentContent.currentLordMatic, false);
            bottomPopupWindow.selectPlayItem(position, !isFocus);
            bottomPopupWindow.setPlayListSelected(getPayStatusValue());
            bottomPopupWindow.setDefinitionVisible(true);
            bottomPopupWindow.setSpeedRatioVisible(showSpeedRatio);
            bottomPopupWindow.showAndFocus(isFocus);
        }

        setShowingView2(10);
    }

    /**
     * Ignores keys while an ad plays or the buy prompt is up. A showing popup gets keys first, in
     * this order: bottom (its own result is returned), right, then left, where BACK on key-up
     * closes it. Only then are up, down and menu handled on key-up. Up and down are always
     * consumed; menu is consumed unless the centre disables it; everything else returns false.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        TvLogHelper.debug(TAG, "dispatchKeyEvent " + event);
        if (playerView != null && (playerView.isADPlaying() ||
                playerView.getNeedGoToBuy())) {
            return false;
        }

        int realCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);

        if (bottomPopupWindow != null && bottomPopupWindow.isShowing()) {
            return bottomPopupWindow.dispatchKeyEvent(event);

        }

        if (rightPopupWindow != null && rightPopupWindow.isShowing()) {
            rightPopupWindow.dispatchKeyEvent(event);

            return true;
        }

        if (leftPopupWindow != null && leftPopupWindow.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (realCode == KeyEvent.KEYCODE_BACK) {
                    leftPopupWindow.gone();
                }
            }
            if (playerView != null) {
                leftPopupWindow.dispatchKeyEvent(event);
            }

            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Up and down open the bottom list without focus in vod list modes, and are blocked
            // for the channel action type.
            if (realCode == KeyEvent.KEYCODE_DPAD_UP
                    || realCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                //中央台播放页禁止操作列表
                if (currentContent != null
                        && ("OPEN_CCTVZONE_CHANNEL"
                        .equals(currentContent.actionType))) {
                    return true;
                }
                if (!NewTVLauncherPlayerViewManager.getInstance().
                        isLiving()) {
                    if (playMode == TYPE_EPISODE
                            || playMode == TYPE_TIDBIT
                            || playMode == TYPE_HIGHLIGHT) {
                        if (bottomPopupWindow == null
                                || !bottomPopupWindow.isShowing()) {
                            showBottomPopup(false, false);
                            return true;
                        }
                    }
                }

                if (NewTVLauncherPlayerViewManager.getInstance().isLiving()
                        && !NewTVLauncherPlayerViewManager.getInstance().isTcLiving()) {
                    boolean isTencentSource = false;
                    boolean hasMultiViews = false;
                    LiveInfo liveInfo = null;
                    if (playerView != null && playerView.getDefaultConfig() != null && playerView.getDefaultConfig().liveInfo != null) {
                        liveInfo = playerView.getDefaultConfig().liveInfo;
                        isTencentSource = liveInfo.tencentSource();
                        hasMultiViews = liveInfo.multiplePerspectivesList != null && liveInfo.multiplePerspectivesList.size() > 1;
                    }

                    // Evaluated as (definitions present and source check true) or multiple views,
                    // so live content with more than one view angle opens the popup even without
                    // definitions.
                    if (definitionData != null && definitionData.hasData() && isTencentSource || hasMultiViews) {
                        showBottomPopup(false, true);
                    }
                    return true;
                }

                return true;
            } else if (realCode == KeyEvent.KEYCODE_MENU
                    && !SystemConfig.getCenter().isMenuDisabled()) {

                // While live, with no definitions, menu only shows a toast when several view
                // angles exist. With definitions, the popup opens when the live info is missing,
                // passes tencentSource(), or has several view angles.
                if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                    if (definitionData == null || !definitionData.hasData()) {
                        boolean hasMultiViews = false;
                        if (playerView != null && playerView.getDefaultConfig() != null && playerView.getDefaultConfig().liveInfo != null) {
                            hasMultiViews = playerView.getDefaultConfig().liveInfo.multiplePerspectivesList != null &&
                                    playerView.getDefaultConfig().liveInfo.multiplePerspectivesList.size() > 1;
                            if (hasMultiViews) {
                                ToastUtil.createToast(playerView.getContext(), "暂无更多功能", 0).show();
                            }
                        }

                        return true;
                    }
                    if (playerView.getDefaultConfig() == null || playerView.getDefaultConfig().liveInfo == null ||
                            playerView.getDefaultConfig().liveInfo.tencentSource() || (playerView.getDefaultConfig().liveInfo.multiplePerspectivesList != null && playerView.getDefaultConfig().liveInfo.multiplePerspectivesList.size() > 1)) {
                        showBottomPopup(true, true);
                    }
                    return true;
                }
                if (playMode == TYPE_EPISODE
                        || playMode == TYPE_TIDBIT
                        || playMode == TYPE_HIGHLIGHT) {
                    if (bottomPopupWindow == null
                            || !bottomPopupWindow.isShowing()) {
                        showBottomPopup(true, false);
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Left episode list, only for episode and tidbit modes; the popup is built once with a
     * listener that plays the chosen index, clears the showing-view state and reports the click.
     * Each show refreshes the list and selection.
     */
    public void showEpisodePopup() {
        int position = 0;
        if (playMode == TYPE_EPISODE) {
            position = currentSubIndex;
            currentSubList = currentContent.subData;
        } else if (playMode == TYPE_TIDBIT) {
            position = tidbitIndex;
            currentSubList = currentContent.tidbits;
        }

        if (currentSubList == null) {
            return;
        }

        if (leftPopupWindow == null) {
            leftPopupWindow = new TencentLeftMenuPopup();
            leftPopupWindow.init(AppHolder.getContext2(), playerView, currentSubList, position);
            leftPopupWindow.setListener((view, position1) -> {
                if (playMode == TYPE_EPISODE) {
                    playEpisode(position1);
                } else if (playMode == TYPE_TIDBIT) {
                    playTidbit(position1);
                }

                setShowingView2(0);

                reportCurrentSubContent();
            });
        }
        leftPopupWindow.show();
        leftPopupWindow.setSelectedIndex(position);
        leftPopupWindow.setSubContents(currentSubList);
        leftPopupWindow.selectPosition(position);

        setShowingView2(10);
    }

    public TencentContent getContent() {
        return currentContent;
    }

    /**
     * Right menu popup, created once: its definition choice goes through changeDefinition2 and its
     * proportion choice goes straight to the view.
     */
    public void showDefinitionPopup() {
        requestVipDetails();
        if (rightPopupWindow == null) {
            rightPopupWindow = new TencentPlayerMenuPopup();
            rightPopupWindow.initPopup(AppHolder.getContext2(), playerView, definitionData);
            rightPopupWindow.setDefinitionListener(
                    definition -> changeDefinition2(definition));
            rightPopupWindow.setProportionListener(
                    index -> {
                        if (playerView != null) {
                            playerView.setXYaxis(index);
                        }
                    });

        }
        rightPopupWindow.showPopup();

        setShowingView2(10);
    }

    /**
     * Out-of-range indexes are ignored, so playNextEpisode on the last item and playPrevEpisode on
     * the first do nothing, unlike playNext, which can complete or wrap.
     */
    public void playSubIndex(int index) {
        if (playMode == TYPE_EPISODE) {
            if (currentContent != null && currentContent.subData != null) {
                if (index >= 0 && index < currentContent.subData.size()) {
                    playEpisode(index);
                }
            }
        } else if (playMode == TYPE_TIDBIT) {
            if (currentContent != null && currentContent.tidbits != null) {
                if (index >= 0 && index < currentContent.tidbits.size()) {
                    playTidbit(index);
                }
            }
        }
    }

    public void playNextEpisode() {
        if (playMode == TYPE_EPISODE) {
            playSubIndex(currentSubIndex + 1);
        } else if (playMode == TYPE_TIDBIT) {
            playSubIndex(tidbitIndex + 1);
        }
    }

    /**
     * Returns the playing item for episode, tidbit, program or highlight mode; short-video mode
     * and mode 0 give null.
     */
    public TencentSubContent getCurrentContent() {
        if (playMode == TYPE_EPISODE) {
            return getCurrentSubContent();
        } else if (playMode == TYPE_TIDBIT) {
            return getCurrentTidbit();
        } else if (playMode == TYPE_PROGRAM) {
            if (currentProgram != null) {
                return currentProgram.data;
            }
        } else if (playMode == TYPE_HIGHLIGHT) {
            return getCurrentHighlight();
        }
        return null;
    }

    public void playPrevEpisode() {
        if (playMode == TYPE_EPISODE) {
            playSubIndex(currentSubIndex - 1);
        } else if (playMode == TYPE_TIDBIT) {
            playSubIndex(tidbitIndex - 1);
        }
    }

    @Override
    public void update(Observable observable, Object o) {

    }

}
