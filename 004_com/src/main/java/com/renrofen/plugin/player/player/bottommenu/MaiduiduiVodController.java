/*
 * Controls on-demand playback of a multi-episode program on a player view and runs its bottom
 * menu. playMaiduiduiVod stores the program, episode index, start position and callback, fills the
 * loading view, then starts a membership check; only a check started for playback goes on to build
 * a VideoDataStruct and call play. Key-up presses of up/down or menu open the bottom popup, whose
 * listeners for definition, speed, aspect, episode pick, dismiss and intro skipping are bound when
 * it is first created. Episode changes record progress and then replay through the player view.
 * The membership flag from the latest check decides trial mode and whether a paid definition can
 * be chosen.
 */
package com.renrofen.plugin.player.player.bottommenu;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renrofen.AppHolder;
import com.renrofen.ContentConverter;
import com.renrofen.ItemFocusListener;
import com.renrofen.cboxtv.R;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.MaiduiduiVipDetail;
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.HistoryPlayerObserver;
import com.renrofen.plugin.player.player.tencent.DefinitionChangeListener;
import com.renrofen.plugin.player.player.tencent.IntCallback;
import com.renrofen.plugin.player.player.tencent.PlayStateListener;
import com.renrofen.plugin.player.player.tencent.SpeedRatioListener;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.pub.ad.AdRemoteService;
import com.renrofen.utils.DensityUtils2;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself as an observer of the definition data given to the constructor, so that object
 * keeps a reference to this controller.
 */
public class MaiduiduiVodController implements Observer {
    private static final String TAG = "MddVod";
    public static final String DEFINITION_KEY = "definition";
    /**
     * Holds the definition a non-member picked just before being sent to the member or cashier
     * page.
     */
    public static final String TEMP_DEFINITION_KEY = "tempDefinition";
    public static final String PROPORTION_KEY = "proportion";
    /**
     * Source tags carried through checkVipStatus to onVipStatusResult: PLAY_SOURCE starts playback
     * once the result arrives, while POPUP_SOURCE only refreshes the membership flag.
     */
    private static final int PLAY_SOURCE = 0;
    private static final int POPUP_SOURCE = 1;

    public NewTVLauncherPlayerView playerView;
    public DefinitionData definitionData;

    public MaiduiduiContent content;
    /**
     * Zero-based index into content.subData of the episode being played; the popup selection and
     * progress records both use it.
     */
    public int currentIndex;
    public PlayerCallback playerCallback;
    /**
     * When false, reaching the index just past the last episode ends playback instead of wrapping
     * to the first episode.
     */
    public boolean playAll;
    /**
     * Start position handed to the built VideoDataStruct; playEpisode resets it to 0 so a newly
     * picked episode starts from the beginning.
     */
    public int historyPosition;

    MddBottomMenuPopup popup;

    /**
     * Set by the latest membership check; false when there is no token, the request fails, the
     * error code is non-zero or the response list is empty.
     */
    private boolean isVipActive;

    /**
     * Episode list captured when the popup was last shown; switchDefinition reads the current
     * episode's id and title from it.
     */
    List<MaiduiduiSubContent> subDataList = null;

    private ToastUtil.ToastDelegate toastDelegate;
    /**
     * Intro length in seconds from the last struct started by startPlay; 0 turns the automatic
     * intro skip off.
     */
    private int headTimeSeconds;

    private MaiduiduiSubContent currentSubContent;

    public MaiduiduiVodController(NewTVLauncherPlayerView playerView, DefinitionData definitionData) {
        this.playerView = playerView;
        this.definitionData = definitionData;
        definitionData.addObserver(this);
    }

    public void setIndex(int currentIndex){
        this.currentIndex = currentIndex;
        TvLogHelper.error(TAG, "setIndex: " + currentIndex);
    }

    public void updateShowingView(int value){
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(value);
    }

    /**
     * The popup is clamped to a valid selection, e.g. currentIndex 5 with 4 episodes selects index
     * 3; default_next_play is passed to show and its inverse to selectEpisode.
     */
    public void showBottomPopupWindow(boolean default_next_play) {
        TvLogHelper.error(TAG, "showBottomPopupWindow: " + currentIndex);
        // For a logged-in user the check answers later over the network, so this call still sees
        // the previous membership flag; without a token the flag is set to false at once.
        checkVipStatus(POPUP_SOURCE);
        if (content == null) {
            return;
        }
        subDataList = content.subData;
        int selectIndex = currentIndex;
        if (subDataList == null) {
            return;
        }

        if (selectIndex >= subDataList.size()) {
            selectIndex = subDataList.size() - 1;
        }

        // The popup and its listeners are created only on the first call, bound to the list and
        // index of that moment; later calls refresh them through updateEpisodes and selectEpisode.
        if (popup == null) {
            popup = new MddBottomMenuPopup();
            popup.bindMenu(playerView,definitionData,subDataList, selectIndex,content);
            popup.setDefinitionListener(new DefinitionChangeListener() {
                @Override
                public void changeDefinition(String definition) {
                    switchDefinition(definition);
                }
            });
            popup.setSpeedRatioListener(new SpeedRatioListener() {
                @Override
                public void onRatioSelected(SpeedRatio data) {
                    if (playerView != null) {
                        playerView.setSpeedRatio(data.speedRatio);
                    }
                }
            });
            popup.setProportionListener(new IntCallback() {
                @Override
                public void onValue(int value) {
                    if (playerView != null) {
                        playerView.setXYaxis(value);
                    }
                }
            });
            popup.setEpisodeItemClickListener(new ItemFocusListener() {
                @Override
                public void onItemFocused(View v, int pos) {
                    //先处理提示是否需要显示
                    if (showCurrentlyPlayingToast(pos)) {
                        return;
                    }
                    // playEpisode records the old episode's progress before switching; the
                    // showing-view value goes back to 0 once the popup is hidden.
                    playEpisode(pos);
                    popup.gone();
                    updateShowingView(0);
                }
            });
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (playerView != null) {
                        playerView.setYgHintView();
                    }
                }
            });

            popup.setSkipListener(new PlayStateListener() {
                @Override
                public void onPlayStateChanged(boolean playing) {
                    // When playback starts and an intro length is known, playback jumps past the
                    // intro only if it is still inside it, e.g. headTimeSeconds 90 at position
                    // 30000 ms seeks to 90000 ms.
                    if (playing) {
                        if (headTimeSeconds == 0) {
                            return;
                        }

                        if (playerView != null && playerView.isPlaying()) {
                            if (headTimeSeconds * 1000 >
                                    playerView.getCurrentPosition()) {
                                playerView.seekTo(headTimeSeconds * 1000);
                                ToastUtil.createToast(AppHolder.getContext(), "已为您自动跳过片头片尾", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

        //控制是否显示倍速
        String numberSeed = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER");
        // Speed control starts from the device setting and is hidden further below when the
        // terminal parameter contains this program's first-level type name.
        boolean isShowSpeedRatio = !SystemConfig.getCenter().isSpeedDisabled();

        TvLogHelper.debug(TAG, "======是否显示倍速控制===" +
                "终端参数==" + numberSeed +
                "==节目一级分类==" + content.typeName +
                "==机型库是否支持==" + isShowSpeedRatio);

        // The test is a substring match, e.g. a parameter of "电影,综艺" with typeName "综艺" hides the
        // speed control; an empty parameter or empty type name leaves the device setting
        // unchanged.
        if (isShowSpeedRatio && !TextUtils.isEmpty(numberSeed) && !TextUtils.isEmpty(content.typeName) && numberSeed.contains(content.typeName)) {
            isShowSpeedRatio = false;
        }

        TvLogHelper.debug(TAG, "======是否显示倍速控制===最后结果==" +
                isShowSpeedRatio);


        popup.updateEpisodes(subDataList);
        // Up/down keys pass false and the menu key passes true, so only the up/down path asks
        // selectEpisode for the within-30-seconds behaviour.
        boolean within30s = !default_next_play;
        popup.selectEpisode(selectIndex, within30s);
        popup.setSelectedEpisodeIndex(parsePayStatus());

        popup.setSpeedRatioVisible(isShowSpeedRatio);
        popup.show(default_next_play);
        // The manager is told 10 while the popup is open; the episode listener sets it back to 0.
        updateShowingView(10);
    }

    /**
     * Skips recording while the duration is unknown (0 or less); a position at or past the
     * duration is stored as 0, e.g. 1000 of 1000 ms records 0. The type number is passed through,
     * and playEpisode uses 4.
     */
    public void recordPlayProgress(int type) {
        if (content != null && playerView != null) {
            if (playerView.getDuration() <= 0) {
                return;
            }
            // 记录当前播放进度
            int currentPosition = 0;
            if (playerView.getCurrentPosition() < playerView.getDuration()) {
                currentPosition = playerView.getCurrentPosition();
            }

            HistoryPlayerObserver.getInstance().onFinish(ContentConverter.maiduiduiToContentAt(content, currentIndex),currentIndex, currentPosition, playerView.getDuration(), type);
        }
    }

    /**
     * Returns null when the index is outside subData or building fails; the exception is printed
     * and swallowed, and startPlay stops on null.
     */
    public VideoDataStruct buildVideoDataStructAt(MaiduiduiContent content, int index, int historyPosition) {
        VideoDataStruct videoDataStruct = null;
        try {
            videoDataStruct = buildVideoDataStruct(content, content.subData.get(index));
            videoDataStruct.setHistoryPosition(historyPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoDataStruct;
    }

    /**
     * Every build also pushes the program and episode fields to the ad service through
     * reportPlayEvent.
     */
    public VideoDataStruct buildVideoDataStruct(MaiduiduiContent content, MaiduiduiSubContent subContent) {
        reportPlayEvent(content, subContent);
        VideoDataStruct videoDataStruct = new VideoDataStruct();
        videoDataStruct.setMaiduiduiContent(content);
        videoDataStruct.setMaiduiduiSubContent(subContent);
        videoDataStruct.setPlayType(0);
        videoDataStruct.setDataSource(5);
        videoDataStruct.setMddVideoId(subContent.uuid);
        videoDataStruct.setMddEpisodeNo(content.uuid);
        boolean isTry = false;
        // Trial mode applies only to a non-member on a non-free episode whose program has a trial
        // time above 0; the trial time is then stored as a string.
        if (!isVipActive && !subContent.isFree()) {
            if (content.tryTime > 0) {
                isTry = true;
            }
        }
        videoDataStruct.setTrySee(isTry);
        //设置试看时间
        if (isTry) {
            videoDataStruct.setFreeDuration(String.valueOf(content.tryTime));
        }

        // Both values share one try, so a non-numeric headTime also leaves tailTime unset and the
        // struct keeps its defaults.
        try {
            if (!TextUtils.isEmpty(subContent.headTime)) {
                videoDataStruct.setHeadTime(Integer.parseInt(subContent.headTime));
            }
            if (!TextUtils.isEmpty(subContent.tailTime)) {
                videoDataStruct.setTailTime(Integer.parseInt(subContent.tailTime));
            }
        } catch (Exception e) {
        }

        return videoDataStruct;
    }

    /**
     * Returns false while an ad plays so the key goes elsewhere; when the popup is open every
     * event, down or up, is handed to it unmapped.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        TvLogHelper.debug(TAG, "dispatchKeyEvent " + event);
        if (playerView != null && playerView.isADPlaying()) {
            return false;
        }
        // The mapper turns device-specific codes into the standard ones checked below, and only
        // the mapped code is used for the switch.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyEvent(event);
        if (popup != null && popup.isShowing()) {
            return popup.dispatchKeyEvent(event);
        }

        // Only key-up events open the menu, so a key press that opened it does not also reach the
        // popup on the same press.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                //上下键显示底部菜单
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Up/down are consumed even when live mode blocks the popup from opening.
                    if(!NewTVLauncherPlayerViewManager.getInstance().isLiving()&&
                            (popup == null || (popup != null && !popup.isShowing()))){
                        showBottomPopupWindow(false);
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    //检查是否禁用了菜单键
                    if (SystemConfig.getCenter().isMenuKeyDisabled()) {
                        // A disabled menu key breaks out and the event is reported as not handled.
                        break;
                    }
                    if (!NewTVLauncherPlayerViewManager.getInstance().isLiving()&&
                            (popup == null || (popup != null && !popup.isShowing()))) {
                        showBottomPopupWindow(true);
                    }
                    return true;
            }
        }
        return false;
    }

    public MaiduiduiContent getMaiduiduiContent() {
        return content;
    }

    public MaiduiduiSubContent getCurrentSubContent() {
        return findCurrentSubContent();
    }

    /**
     * Hides the popup only when it exists and is showing.
     */
    public void dismissPopupWindow(boolean flag) {
        TvLogHelper.debug(TAG, "gone() ");
        if (popup != null && popup.isShowing()) {
            popup.gone();
        }
    }

    /**
     * True only when a current episode exists and has isShowTrailer set.
     */
    public boolean hasTrailer() {
        MaiduiduiSubContent mddSubContent = getCurrentSubContent();
        return mddSubContent != null && mddSubContent.isShowTrailer;
    }

    /**
     * Progress is recorded for the old index first; an index equal to the list size either ends
     * playback (playAll false with a view) or wraps by modulo, e.g. 10 of 10 episodes becomes 0.
     * Playback then goes straight to playMaiduiduiVideo from position 0, not through the
     * membership check.
     */
    public void playEpisode(int index) {
        recordPlayProgress(4);
        setIndex(index);

        if (!playAll && currentIndex == content.subData.size()) {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
                return;
            }
        }

        setIndex(currentIndex % content.subData.size());

        if (currentIndex < content.subData.size()) {
            historyPosition = 0;
            if (playerCallback != null) {
                playerCallback.onEpisodeChange(currentIndex, 0);
            }
            playerView.playMaiduiduiVideo(content, currentIndex, 0, playAll, playerCallback);
        }
    }

    //==============================================================================================播放流程
    //播放入口
    public void playMaiduiduiVod(MaiduiduiContent content, int index, int historyPosition, boolean playAll, PlayerCallback playerCallback) {
        // Fields are stored before the range check, so an out-of-range index still replaces the
        // stored state but starts nothing.
        this.content = content;

        setIndex(index);
        this.playerCallback = playerCallback;
        this.playAll = playAll;
        this.historyPosition = historyPosition;


        if (content != null &&
                content.subData != null &&
                content.subData.size() > index) {
            currentSubContent = content.subData.get(index);

            prepareLoadingView(currentSubContent.title, historyPosition);
            TvLogHelper.info(TAG, "playMddVideo: ");

            // Playback waits on this check: without a token it starts at once as a non-member,
            // otherwise from the network callback, where errors also start as a non-member.
            checkVipStatus(PLAY_SOURCE);
        }
    }

    //播放
    private void startPlay() {
        // Builds the struct for the stored episode and position and keeps its intro length for the
        // skip listener.
        if (playerView != null) {
            VideoDataStruct videoDataStruct = buildVideoDataStructAt(content, currentIndex, historyPosition);
            if (videoDataStruct == null) {
                TvLogHelper.info(TAG, "play: videoDataStruct == null");
                return;
            }

            headTimeSeconds = (int) videoDataStruct.getHeadTime();
            videoDataStruct.setMaiduiduiContent(content);
            playerView.play(videoDataStruct);
        }
    }

    //播放下一个
    public void playNext() {
        // Advances one episode or ends on the last one; unlike playEpisode it never wraps, even
        // when playAll is set.
        if (currentIndex < (content.subData.size() - 1)) {
            TvLogHelper.error(TAG, "playVodNext: +1");
            playEpisode(currentIndex + 1);
        } else {
            if (playerView != null) {
                playerView.allComplete(false, "播放结束");
            }
        }
    }

    //==============================================================================================播放流程 end


    private void saveCurrentDefinition(KttvNetVideoInfo videoInfo) {
        // Stores the current definition code under DEFINITION_KEY; does nothing without video info
        // or a current definition.
        if (videoInfo == null || videoInfo.getCurDefinition() == null) {
            return;
        }
        StorageManager.getConfig().put(DEFINITION_KEY, videoInfo.getCurDefinition().getDefn());
    }

    /**
     * Copies program and episode fields into the ad service setters, with fixed values for the VIP
     * flag and ad id; any failure is printed and ignored.
     */
    private void reportPlayEvent(MaiduiduiContent maiduiduiProgram, MaiduiduiSubContent maiduiduiSubProgram) {
        if (maiduiduiProgram != null && maiduiduiSubProgram != null) {
            try {
                AdRemoteService adService = AdRemoteService.getInstance();
                adService.setAdVisible(maiduiduiProgram.seriessubId, true);
                adService.setSource2(maiduiduiSubProgram.programId);
                adService.setAdUrl(maiduiduiSubProgram.duration);
                adService.setAdState(maiduiduiProgram.typeName);
                adService.setDuration2(maiduiduiProgram.subType);
                adService.setVipFlag2("2");
                adService.setVideoType2(maiduiduiSubProgram.tag);
                adService.setAdPosition(maiduiduiProgram.title);
                adService.setAdId("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same reporting as reportPlayEvent, but the type, subtype and title come from the episode and
     * the first setter gets an empty id.
     */
    private void reportSingleEpisodeEvent(MaiduiduiSubContent maiduiduiSubProgram) {
        if (maiduiduiSubProgram == null) {
            return;
        }

        try {
            AdRemoteService adService = AdRemoteService.getInstance();
            adService.setAdVisible("", true);
            adService.setSource2(maiduiduiSubProgram.programId);
            adService.setAdUrl(maiduiduiSubProgram.duration);
            adService.setAdState(maiduiduiSubProgram.typeName);
            adService.setDuration2(maiduiduiSubProgram.subType);
            adService.setVipFlag2("2");
            adService.setVideoType2(maiduiduiSubProgram.tag);
            adService.setAdPosition(maiduiduiSubProgram.title);
            adService.setAdId("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is stored before startPlay so buildVideoDataStruct sees the new membership state
     * when choosing trial mode.
     */
    private void onVipStatusResult(boolean active, int source) {
        isVipActive = active;
        if (source == PLAY_SOURCE) {
            startPlay();
        }
    }

    private boolean applyTrySeeData(VideoDataStruct struct) {
        // False when the view has been released; otherwise the player view's own result.
        return playerView != null && playerView.setTrySeeData(struct);
    }

    private void onRelease() {
    }

    private void resetState() {
    }

    /**
     * Hides any open popup and fills the loading and seek-bar titles and key hints for the episode
     * about to load.
     */
    private void prepareLoadingView(String title, int historyPosition) {
        resetState();

        dismissPopupWindow(false);
        if (playerView == null) {
            return;
        }
        playerView.setLoadingProgramName(title);
        playerView.setSeekBarProgramName(title);
        playerView.setImageHint(R.drawable.tencent_seekbar_menu2);
        playerView.setLoadingHint("按【上下】键选集，按【菜单】键选择清晰度和设置");
    }

    // 付费状态，空或"8"时为0
    private int parsePayStatus() {
        // Any other value is parsed as an integer, so a non-numeric status throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(content.getPayStatus())) {
            return "8".equals(content.getPayStatus()) ? 0 : Integer.parseInt(content.getPayStatus());
        }
        return 0;
    }

    /**
     * A non-member choosing a paid definition is sent to the half-screen cashier when LoginUtil
     * allows it, else to the member center page, and the choice is saved under
     * TEMP_DEFINITION_KEY; any other choice switches the source at once.
     */
    private void switchDefinition(String definition) {
        String programId = "";
        String programName = "";
        // The id and title only feed the member-center report and stay empty when the list has not
        // been captured yet.
        if (subDataList != null && subDataList.get(currentIndex) != null) {
            programId = subDataList.get(currentIndex).programId;
            programName = subDataList.get(currentIndex).title;
        }

        if (!isVipActive && isVipDefinition(definition)) {
            if (playerView == null) {
                return;
            }
            if (LoginUtil.checkShowHalfScreenCashier(playerView,true,playerView.getInH5())) {
                LoginUtil.showHalfScreenCashier(playerView,null);
            } else {
                LoginInterceptor.Companion.openTarget("com.renrofen.user.v2.MemberCenterActivity", null);
            }
            StorageManager.getConfig().put(TEMP_DEFINITION_KEY, definition);
            MemberCenterSensorUtils.reportPageDetails(playerView.getContext(), "付费", programId, programName, "播放器-清晰度", "播放器");
        } else {
            if (playerView == null) {
                return;
            }
            // 切换清晰度
            playerView.setDataSource(definition);
            ToastUtil.createToast(playerView.getContext(),"清晰度切换完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Searches the current video's definition list for a matching code and stops at the first
     * match; true only when its isVip() is 1, false for unknown codes or without definition data.
     */
    private boolean isVipDefinition(String definition) {
        if (definitionData == null) {
            return false;
        }
        KttvNetVideoInfo video = definitionData.getVideoInfo();
        List<KttvNetVideoInfo.DefnInfo> list = video.getDefinitionList();
        boolean isVip = false;
        for (KttvNetVideoInfo.DefnInfo info : list) {
            if (TextUtils.equals(definition, info.getDefn())) {
                isVip = 1 == info.isVip();
                break;
            }
        }
        return isVip;
    }

    /**
     * Sends the stored token in the "Bearer" scheme; the first returned detail's expire flag
     * becomes the membership flag, and every failure path reports false.
     */
    private void checkVipStatus(final int source) {
        String token = StorageManager.getEditor().getToken();

        if (TextUtils.isEmpty(token)) {
            onVipStatusResult(false, source);
            return;
        }
        token = "Bearer " + token;
        CmsRequests.getMaiduiduiVipDetails(token, true, new CmsResultCallback() {
            @Override
            public void onCmsError(long l, String s, String s1) {
                onVipStatusResult(false, source);
            }

            @Override
            public void onCmsResult(String s, long l) {
                TvLogHelper.error(TAG,  "onCmsResult: " + s);
                MaiduiduiVipDetailWrapper wrapper = JsonUtil.fromJsonType(s, new TypeToken<MaiduiduiVipDetailWrapper>() {

                }.getType());
                if (wrapper == null || wrapper.getErrorCode() != 0) {
                    onVipStatusResult(false, source);
                    return;
                }
                List<MaiduiduiVipDetail> details = wrapper.getResponse();
                if (details != null && details.size() > 0) {
                    MaiduiduiVipDetail detail = details.get(0);
                    onVipStatusResult(detail.getExpireFlag(), source);
                } else {
                    onVipStatusResult(false, source);
                }
            }
        });
    }

    /**
     * Returns null when there is no content, no episode list, or the index is past the list end.
     */
    private MaiduiduiSubContent findCurrentSubContent() {
        if (content != null
                && content.subData != null
                && content.subData.size() > currentIndex) {
            return content.subData.get(currentIndex);
        }

        return null;
    }

    /**
     * Cancels any earlier toast first so repeated picks do not stack; shows a centered toast
     * raised 80 dp and returns true only when pos is the playing episode.
     */
    private boolean showCurrentlyPlayingToast(int pos) {
        if (toastDelegate != null) {
            toastDelegate.cancel();
            toastDelegate = null;
        }
        if (currentIndex == pos) {
            toastDelegate = ToastUtil.createToastWith(
                    AppHolder.getContext(),
                    "正在为您播放该视频",
                    Toast.LENGTH_SHORT,
                    delegate -> {
                        delegate.setOnShow(toast -> {
                            if (toast != null) {
                                toast.setGravity(Gravity.CENTER, 0, (int) DensityUtils2.dpToPx(AppHolder.getContext(), -80));
                            }
                            return null;
                        });
                        return null;
                    });
            toastDelegate.show();
            return true;
        }
        return false;
    }

    /**
     * Drops the view and callback references, then hides the popup if it is showing; later calls
     * guarded by null checks on playerView then do nothing.
     */
    public void release() {
        playerView = null;
        playerCallback = null;
        dismissPopupWindow(false);
    }

    @Override
    public void update(Observable o, Object arg) {
    }
}
