/*
 * Plays Tencent-sourced content on a NewTVLauncherPlayerView in four modes: episodes, tidbits,
 * highlights and a single program. It keeps a separate current index for each list and hands the
 * player VideoDataStruct objects built from the current item. Before episode playback, needCheck
 * decides whether an entitlement check is needed. If it is, the check runs either directly through
 * check, or through the CMS chain getSeriesId, then getCoverId, then check. The VodContract
 * presenter answers in onVodchkResult, which starts play. Key events go through dispatchKeyEvent
 * to whichever left, right or bottom popup menu is showing, and those menus call back here to
 * switch items, definition, speed or aspect ratio; history, ad metadata and logs are fed from the
 * current item.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.renrofen.AppContext;
import com.renrofen.ExchangeDataUtil;
import com.renrofen.OnItemClickListener;
import com.renrofen.cboxtv.R;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TxVipDetails;
import com.renrofen.host.utils.PointWatchDurationUtils;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.logger.ULogger;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.Player;
import com.renrofen.plugin.player.player.contract.VodContract;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.sensor.SensorEpgUpload;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.util.UserCenterRequest;
import com.renrofen.user.v2.MemberCenterActivity;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.pub.ErrorCode;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.pub.uplog.YmLogProxy;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements VodContract.View so the presenter created in check can report results back, and
 * Observer so it can register itself on the DefinitionData passed to the constructor.
 */
public class TencentVod implements VodContract.View, Observer {
    private static final String TAG = "TencentVod";
    /**
     * Set to null by release; asynchronous CMS callbacks and most UI paths test it before use, so
     * results that arrive after release do not reach the view.
     */
    public NewTVLauncherPlayerView playerView;
    /**
     * Definition list shared with the right and bottom menus; isVipDefinition looks up entries in
     * it, and getTxVipDetails writes the user's VIP flag into it.
     */
    public DefinitionData videoInfo;
    /**
     * Album whose subData, tidbits and highlight lists are addressed by index, tidbitsIndex and
     * highlightIndex respectively.
     */
    public TencentContent content;
    public TencentProgram tencentProgram;
    /**
     * Position in content.subData for episode mode; playIndex may wrap it modulo the list size
     * before use.
     */
    public int index;
    public int tidbitsIndex;
    /**
     * Resume offset that play passes to createVideoDataStruct as the history position; playIndex
     * resets it to 0 whenever it switches episode.
     */
    public int position;
    public int highlightIndex;
    /**
     * When true, playIndex wraps from one past the last episode back to the first instead of
     * ending playback.
     */
    public boolean firstAlternate;
    /**
     * Kept so checkIsCurrentPlay can cancel the previous "already playing" toast before it shows
     * another one.
     */
    private Toast mToast;
    /**
     * List chosen most recently by showLeftPopupWindow or showBottomPopupWindow; leftMenuUpLoadLog
     * only uses it to decide whether to look up the current item.
     */
    List<TencentSubContent> subData = null;
    TencentLeftMenuPopupWindow leftPopupWindow;
    LiveMenuWindow rightWindow;
    TencentBottomMenuPopupWindow bottomPopupWindow;
    /**
     * Created lazily on the first call to check and reused for later checks.
     */
    private VodContract.Presenter mVodPresenter;

    /**
     * 播放类型
     */
    private int playType = 0;
    //普通节目
    private static final int PLAY_TYPE_EPOSIDE = 1;
    //花絮节目
    private static final int PLAY_TYPE_TIDBITS = 2;
    //单个节目
    private static final int PLAY_TYPE_SINGLE = 3;
    //看点节目
    private static final int PLAY_TYPE_HIGHLIGHT = 4;
    /**
     * Copied from the struct built in play. The bottom menu's skip listener multiplies it by 1000
     * before comparing it with the player position and seeking to it.
     */
    private int headTime;
    public PlayerCallback playerCallback;
    /**
     * SharedPreferences key under which changeDefinition stores a VIP definition that was
     * requested before the user became a member.
     */
    public static final String TEMP_DEFINITION = "tempDefinition";
    public static final String DEFINITION = "definition";
    /**
     * SharedPreferences key for the aspect value chosen in the right or bottom menu.
     */
    public static final String PROPORTION = "proportion";

    /**
     * Dereferences videoInfo immediately to register as its observer, so a null DefinitionData
     * fails here.
     */
    public TencentVod(NewTVLauncherPlayerView playerView, DefinitionData videoInfo) {
        this.playerView = playerView;
        this.videoInfo = videoInfo;
        this.videoInfo.addObserver(this);
    }

    /**
     * Drops the view and callback before hiding the menus; gone(false) skips the left menu log,
     * which would otherwise read playerView.
     */
    public void release() {
        playerView = null;
        playerCallback = null;
        gone(false);
        if (leftPopupWindow != null) {
            leftPopupWindow.relsease();
        }
    }

    /**
     * @param index 准备播放的节目集
     */
    public void playIndex(int index) {
        // Uses false as the start-of-play flag passed to the player view.
        playIndex(index, false);
    }

    /**
     * @param index        准备播放的节目集
     * @param firstAlbumId 传给播放器的起播标记
     */
    public void playIndex(int index, boolean firstAlbumId) {
        // Records history with status 4 for the outgoing item before the index changes, because
        // addTencentHistory reads the current index.
        addTencentHistory(4);
        setIndex(index);
        // An index equal to the list size ends playback unless firstAlternate is set. In that case
        // the modulo below wraps it: with 5 episodes, index 5 becomes 0 and index 7 becomes 2.
        if (!firstAlternate && this.index == content.subData.size() && playerView != null) {
            playerView.allComplete(false, "播放结束");
            return;
        }
        setIndex(this.index % content.subData.size());

        if (this.index < content.subData.size()) {
            // Resets the resume offset and reports the episode change with offset 0 before the
            // player view is asked to start that episode.
            position = 0;
            if (playerCallback != null) {
                playerCallback.onEpisodeChange(this.index, 0);
            }
            playerView.playTencentVideo(content, this.index, 0, firstAlternate, playerCallback, firstAlbumId);
        }
    }

    /**
     * Every index change goes through here so it is logged.
     */
    public void setIndex(int index) {
        this.index = index;
        Log.e(TAG, "setIndex: " + index);
    }

    /**
     * 播放花絮
     *
     * @param index 第几期
     */
    public void playTidbitsIndex(int index) {
        // Stores the index before the null checks, so tidbitsIndex changes even when nothing
        // plays. Unlike playIndex, reaching exactly the tidbits size always ends playback, while
        // larger values wrap modulo the size, e.g. 4 tidbits and index 6 plays item 2.
        this.tidbitsIndex = index;
        if (content == null || content.tidbits == null) {
            return;
        }
        if (this.tidbitsIndex == content.tidbits.size() && playerView != null) {
            playerView.allComplete(false, "播放结束");
            return;
        }
        this.tidbitsIndex = this.tidbitsIndex % content.tidbits.size();

        if (this.tidbitsIndex < content.tidbits.size()) {
            if (playerView != null) {
                // updateUI hides any open menu and sets the loading and seek bar titles before the
                // tidbit struct goes to the player.
                updateUI(content.tidbits.get(this.tidbitsIndex).title, 0);
                playerView.play(createVideoDataStruct(content, this.tidbitsIndex));
                if (playerCallback != null) {
                    playerCallback.onEpisodeChange(this.tidbitsIndex, 0);
                }
            }
        }
    }

    /**
     * 播放看点
     *
     * @param index 第几期
     */
    public void playHighlightIndex(int index) {
        // Same flow as playTidbitsIndex, but over content.highlight and building the struct
        // through createHighlightDataStruct.
        this.highlightIndex = index;
        if (content == null || content.highlight == null) {
            return;
        }
        if (this.highlightIndex == content.highlight.size() && playerView != null) {
            playerView.allComplete(false, "播放结束");
            return;
        }
        this.highlightIndex = this.highlightIndex % content.highlight.size();

        if (this.highlightIndex < content.highlight.size()) {
            if (playerView != null) {
                updateUI(content.highlight.get(this.highlightIndex).title, 0);
                playerView.play(createHighlightDataStruct(content, this.highlightIndex));
                if (playerCallback != null) {
                    playerCallback.onEpisodeChange(this.highlightIndex, 0);
                }
            }
        }
    }

    /**
     * Advances after the current item ends. In episode mode at or past the last episode, e.g.
     * index 2 of 3, the callback is asked first and returning true stops here; otherwise
     * playIndex(index + 1) either ends playback or wraps.
     */
    public void playVodNext() {
        if (playType == PLAY_TYPE_EPOSIDE) {
            if (index >= content.subData.size() - 1) {
                if (playerCallback.onEpisodeChangeToEnd()) {
                    return;
                }
            }
            Log.e(TAG, "playVodNext: +1");
            // This can reach index == size, which is the case playIndex uses to end playback or
            // wrap.
            playIndex(index + 1);
        } else if (playType == PLAY_TYPE_TIDBITS) {
            playTidbitsIndex(tidbitsIndex + 1);
        } else if (playType == PLAY_TYPE_HIGHLIGHT) {
            playHighlightIndex(highlightIndex + 1);
        } else if (playerView != null) {
            playerView.allComplete(false, "播放结束");
        }
    }

    /**
     * Only episode and tidbit modes move; skipToEpisode rejects indexes outside the list, so the
     * last item has no next and the first has no previous.
     */
    public void skipToNext() {
        if (playType == PLAY_TYPE_EPOSIDE) {
            skipToEpisode(index + 1);
        } else if (playType == PLAY_TYPE_TIDBITS) {
            skipToEpisode(tidbitsIndex + 1);
        }
    }

    public void skipToPrevious() {
        if (playType == PLAY_TYPE_EPOSIDE) {
            skipToEpisode(index - 1);
        } else if (playType == PLAY_TYPE_TIDBITS) {
            skipToEpisode(tidbitsIndex - 1);
        }
    }

    /**
     * Out-of-range targets such as -1 or the list size are ignored rather than wrapped or treated
     * as the end, unlike the play*Index methods. Highlight and single modes do nothing.
     */
    public void skipToEpisode(int episode) {
        if (playType == PLAY_TYPE_EPOSIDE) {
            if (content == null || content.subData == null) {
                return;
            }
            if (episode < 0 || episode >= content.subData.size()) {
                return;
            }
            playIndex(episode);
        } else if (playType == PLAY_TYPE_TIDBITS) {
            if (content == null || content.tidbits == null) {
                return;
            }
            if (episode < 0 || episode >= content.tidbits.size()) {
                return;
            }
            playTidbitsIndex(episode);
        }
    }

    /**
     * 初始化视频播放并验证VIP
     *
     * @param content
     * @param episode
     * @param position
     * @param firstAlbumId
     */
    public void playTencentVideo(TencentContent content, int episode, int position, boolean firstAlbumId, PlayerCallback playerCallback) {
        // Entry point for episode mode. It stores the album, callback and resume offset, refreshes
        // an existing left menu, and sets playType before any check so that later calls read
        // episode state.
        this.content = content;
        if (leftPopupWindow != null && content != null) {
            leftPopupWindow.updateData(content.subData);
        }
        setIndex(episode);
        this.playerCallback = playerCallback;
        playType = PLAY_TYPE_EPOSIDE;
        this.firstAlternate = firstAlbumId;
        this.position = position;
        // Nothing starts when the episode index is outside subData. Content is still stored and
        // playType is still set.
        if (content != null && content.subData != null && content.subData.size() > episode) {
            String title = content.subData.get(episode) != null ? content.subData.get(episode).title : "";
            updateUI(title, position);
            // When a check is needed, the contentTypes accepted by checkType do not use the album
            // coverId. Their cover id is resolved from the episode's programId through getSeriesId
            // and getCoverId, which end in check. Other albums pass their own coverId straight to
            // check.
            if (needCheck()) {
                Log.e(TAG, "反推节目去鉴权");

                if (checkType()) {
                    getSeriesId(content.subData.get(episode).programId);
                } else {
                    check(content.coverId);
                }
            } else {
                Log.e(TAG, "腾讯节目直接起播");
                // Direct start without a check, using the current index and the stored resume
                // offset.
                play();
            }
        }
    }

    /**
     * 初始化视频播放
     *
     * @param content
     * @param tidbitsIndex 花絮第几个
     */
    public void playTencentTidbits(TencentContent content, int tidbitsIndex, PlayerCallback playerCallback) {
        // Enters tidbit mode without any entitlement check. A missing list, an out-of-range index
        // or a released view leaves the mode changed but nothing playing.
        this.content = content;
        this.tidbitsIndex = tidbitsIndex;
        this.playerCallback = playerCallback;
        playType = PLAY_TYPE_TIDBITS;
        if (content != null && content.tidbits != null && content.tidbits.size() > tidbitsIndex) {
            if (playerView == null) {
                return;
            }
            updateUI(content.tidbits.get(tidbitsIndex).title, 0);
            playerView.play(createVideoDataStruct(content, tidbitsIndex));
        }
    }

    /**
     * 初始化视频播放
     *
     * @param content
     * @param highlightIndex 看点第几个
     */
    public void playTencentHighlight(TencentContent content, int highlightIndex, PlayerCallback playerCallback) {
        // Enters highlight mode with the same rules as playTencentTidbits, but over
        // content.highlight.
        this.content = content;
        this.highlightIndex = highlightIndex;
        this.playerCallback = playerCallback;
        playType = PLAY_TYPE_HIGHLIGHT;
        if (content != null && content.highlight != null && content.highlight.size() > highlightIndex) {
            if (playerView == null) {
                return;
            }
            updateUI(content.highlight.get(highlightIndex).title, 0);
            playerView.play(createHighlightDataStruct(content, highlightIndex));
        }
    }

    /**
     * 播放单个节目
     *
     * @param tencentProgram
     */
    public void playTencentProgram(TencentProgram tencentProgram) {
        // Literal 3 equals PLAY_TYPE_SINGLE. This method only stores the program and pushes its
        // metadata to AdProxy; it starts no playback.
        playType = 3;
        this.tencentProgram = tencentProgram;
        if (tencentProgram != null) {
            setDataToAdRemote(tencentProgram.data);
        }
    }

    public TencentContent getContent() {
        return content;
    }

    public TencentProgram getTencentProgram() {
        return tencentProgram;
    }

    /**
     * 更新视频信息
     */
    private void updateUI(String title, int position) {
        // Resets the right menu's aspect selection and hides all menus even when the view is gone.
        // The title and resume position are shown only when a view exists.
        resetView();
        gone(false);
        if (playerView == null) {
            return;
        }
        playerView.setLoadingProgramName(title, position);
        playerView.setSeekBarProgramName(title);
        playerView.setImageHint(R.drawable.tencent_seekbar_menu2);
        playerView.setLoadingHint("按【上下】键选集,按【菜单】键选择清晰度和设置");
    }

    private void resetView() {
        if (rightWindow != null) {
            rightWindow.resetCurrentProportion();
        }
    }


    /**
     * Only episode structs get a history position. Tidbit and highlight structs keep the
     * VideoDataStruct default.
     */
    public VideoDataStruct createVideoDataStruct(TencentContent video, int index, int time) {
        VideoDataStruct videoDataStruct = createVideoDataStruct(video, video.subData.get(index));
        videoDataStruct.setHistoryPosition(time);
        return videoDataStruct;
    }
    /**
     * This index addresses content.tidbits, not subData; the three-argument overload is the one
     * for episodes.
     */
    public VideoDataStruct createVideoDataStruct(TencentContent video, int index) {
        return createVideoDataStruct(video, video.tidbits.get(index));
    }
    public VideoDataStruct createHighlightDataStruct(TencentContent video, int index) {
        return createVideoDataStruct(video, video.highlight.get(index));
    }
    /**
     * Every playback struct is built here, and building one also rewrites the ad metadata in
     * AdProxy. For TX-CG, TX-TV and TC content, a non-empty coverList on the item replaces the
     * album coverId. Try-see is on when tryTimeSecond is set and is not "0".
     */
    public VideoDataStruct createVideoDataStruct(TencentContent video, TencentSubContent sub) {
        setDataToAdRemote(video, sub);
        VideoDataStruct videoDataStruct = new VideoDataStruct();
        videoDataStruct.setTencentContent(video);
        videoDataStruct.setTencentSubContent(sub);
        videoDataStruct.setPlayType(0);
        videoDataStruct.setDataSource(1);
        videoDataStruct.setTencentVid(sub != null ? sub.vid : "");
        try {
            if (video != null) {
                if ("TX-CG".equals(video.contentType) || "TX-TV".equals(video.contentType) || "TC".equals(video.contentType)) {
                    videoDataStruct.setTencentCid(sub != null && !TextUtils.isEmpty(sub.coverList) ? sub.coverList : video.coverId);
                } else {
                    videoDataStruct.setTencentCid(video.coverId);
                }
            }
            videoDataStruct.setTrySee(sub != null && !TextUtils.isEmpty(sub.tryTimeSecond) && !TextUtils.equals(sub.tryTimeSecond, "0"));
            // A non-numeric headTime or tailTime makes parseInt throw. The catch then leaves the
            // remaining fields unset; for example, a bad headTime also skips tailTime.
            if (sub != null && !TextUtils.isEmpty(sub.headTime)) {
                videoDataStruct.setHeadTime(Integer.parseInt(sub.headTime));
            }
            if (sub != null && !TextUtils.isEmpty(sub.tailTime)) {
                videoDataStruct.setTailTime(Integer.parseInt(sub.tailTime));
            }
        } catch (Exception e) {

        }
        return videoDataStruct;
    }

    /**
     * Album-plus-item variant: the series id, video type, class and name come from the album, and
     * the program, duration, source and tag come from the item. Both must be non-null.
     */
    private void setDataToAdRemote(TencentContent video, TencentSubContent sub) {
        if (video != null && sub != null) {
            try {
                AdProxy adProxy = AdProxy.getInstance();
                adProxy.setSeriesID(video.seriessubId, true);
                adProxy.setProgramId(sub.programId);
                adProxy.setDuration(sub.duration);
                adProxy.setVideoType(video.typeName);
                adProxy.setVideoClass(video.subType);
                adProxy.setSource(sub.cInjectId);
                adProxy.setTag(sub.tag);
                adProxy.setpName(video.title);
                adProxy.setCategoryIds("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Standalone-program variant used by playTencentProgram: the series id is cleared and every
     * other field comes from the program item itself.
     */
    private void setDataToAdRemote(TencentSubContent sub) {
        if (sub == null)
            return;
        try {
            AdProxy adProxy = AdProxy.getInstance();
            adProxy.setSeriesID("", true);
            adProxy.setProgramId(sub.programId);
            adProxy.setDuration(sub.duration);
            adProxy.setVideoType(sub.typeName);
            adProxy.setVideoClass(sub.subType);
            adProxy.setSource(sub.cInjectId);
            adProxy.setTag(sub.tag);
            adProxy.setpName(sub.title);
            adProxy.setCategoryIds("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 2 (tidbits) only adds watch duration. Mode 1 (episodes) and mode 3 (single program)
     * report completion to Player with the current position. That position becomes 0 once it has
     * reached the duration, e.g. 600000 of 600000 reports 0. Nothing is reported while the
     * duration is not positive, and highlights report nothing.
     */
    public void addTencentHistory(int playStatus) {
        if (2 == playType) {
            UserCenterRequest.addWatchDuration(PointWatchDurationUtils.getPlayTime("花絮"));
        }
        if (content != null && playerView != null && playType == 1) {
            if (playerView.getDuration() <= 0) {
                return;
            }
            Player.get().onFinish(ExchangeDataUtil.exchangeTencentToContent(content, index), index, playerView.getCurrentPosition() < playerView.getDuration() ?
                    playerView.getCurrentPosition() : 0, playerView.getDuration(), playStatus);
            // Only episode completion also uploads log 15 with the album series id.
            UpLogProxy.getInstance().uploadLog(15, "0," + content.seriessubId);
        }
        if (tencentProgram != null && playerView != null && playType == 3) {
            if (playerView.getDuration() <= 0 || tencentProgram.data == null) {
                return;
            }
            Player.get().onFinish(ExchangeDataUtil.exchangeTencentSubContentToContent(tencentProgram.data, "TX-PG"), 0, playerView.getCurrentPosition() < playerView.getDuration() ?
                    playerView.getCurrentPosition() : 0, playerView.getDuration(), playStatus);
        }
    }

    /**
     * 显示选集界面
     */
    public void showLeftPopupWindow() {
        int playIndex = 0;
        // Highlights are not handled here, so subData keeps whatever list was assigned last. The
        // subData field is shared with the bottom menu and the left menu log.
        if (playType == PLAY_TYPE_EPOSIDE) {
            subData = content.subData;
            playIndex = index;
        } else if (playType == PLAY_TYPE_TIDBITS) {
            subData = content.tidbits;
            playIndex = tidbitsIndex;
        }
        if (subData == null) {
            return;
        }
        // The popup and its click listener are built once; later calls only refresh the list and
        // selection. The listener reads playType at click time, so it follows later mode changes.
        if (leftPopupWindow == null) {
            leftPopupWindow = new TencentLeftMenuPopupWindow();
            leftPopupWindow.init(AppContext.get(), playerView, subData, playIndex);
            leftPopupWindow.setListener(new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (playType == PLAY_TYPE_EPOSIDE) {
                        playIndex(position);
                    } else if (playType == PLAY_TYPE_TIDBITS) {
                        playTidbitsIndex(position);
                    }
                    setShowView(0);
                    sensorClickUpload();
                }
            });
        }
        leftPopupWindow.show();
        leftPopupWindow.setShowIndex(playIndex);
        leftPopupWindow.setData(subData);
        leftPopupWindow.setSelectPositon(playIndex);
        // Reports the showing menu to the view manager with the same value the right and bottom
        // menus use, then logs the opening with type "6".
        setShowView(10);
        leftMenuUpLoadLog("6");
    }

    /**
     * Starts an asynchronous VIP lookup each time the menu opens. Its answer may arrive after the
     * window is showing, and setTxVip then forwards it to the window.
     */
    public void showRightWindow() {
        getTxVipDetails();
        if (rightWindow == null) {
            // Built once with its definition and aspect listeners. An aspect choice is applied to
            // the view and persisted under PROPORTION.
            rightWindow = new TencentRightMenuPopupWindow();
            rightWindow.init(AppContext.get(), playerView, videoInfo);
            rightWindow.setDefinitionChangeListener(new DefinitionChangeListener() {
                @Override
                public void changeDefinition(String definition) {
                    TencentVod.this.changeDefinition(definition);
                }
            });
            rightWindow.setProportionChangeListener(new ProportionChangeListener() {
                @Override
                public void changeProportion(int x) {
                    if (playerView != null) {
                        playerView.setXYaxis(x);
                    }
                    SPrefUtils.setValue(PROPORTION, x);
                }
            });
        }
        rightWindow.show();
        setShowView(10);
    }

    /**
     * Picks the list and current index for the active mode. Single-program mode matches no branch,
     * so it reuses whatever list subData last held.
     */
    public void showBottomPopupWindow(boolean mediaKey) {
        Log.e(TAG, "showBottomPopupWindow: " + index + "," + tidbitsIndex);
        getTxVipDetails();
        int playIndex = 0;
        if (playType == PLAY_TYPE_EPOSIDE) {
            subData = content.subData;
            playIndex = index;
        } else if (playType == PLAY_TYPE_TIDBITS) {
            subData = content.tidbits;
            playIndex = tidbitsIndex;
        } else if (playType == PLAY_TYPE_HIGHLIGHT) {
            subData = content.highlight;
            playIndex = highlightIndex;
        }
        if (subData == null) {
            return;
        }
        // Clamps the selection to the last item, e.g. index 5 in a 3-item list selects 2.
        if (playIndex >= subData.size()) {
            playIndex = subData.size() - 1;
        }
        // Built once. The listeners below read playType, content and the indexes when they fire,
        // not when they are created.
        if (bottomPopupWindow == null) {
            bottomPopupWindow = new TencentBottomMenuPopupWindow();
            bottomPopupWindow.init(playerView, videoInfo, subData, playIndex, content);
            bottomPopupWindow.setDefinitionChangeListener(new DefinitionChangeListener() {
                @Override
                public void changeDefinition(String definition) {
                    TencentVod.this.changeDefinition(definition);
                }
            });
            bottomPopupWindow.setSpeedRatioChangeListener(new SpeedRatioChangeListener() {
                @Override
                public void changeSpeedRatio(SpeedRatio speedRatio) {
                    if (playerView != null) {
                        playerView.setSpeedRatio(speedRatio.speedRatio);
                    }
                }
            });
            bottomPopupWindow.setProportionChangeListener(new ProportionChangeListener() {
                @Override
                public void changeProportion(int x) {
                    if (playerView != null) {
                        playerView.setXYaxis(x);
                    }
                    SPrefUtils.setValue(PROPORTION, x);
                }
            });
            bottomPopupWindow.setListener(new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Choosing the item already playing only shows a toast. An episode choice
                    // passes true as the start flag, unlike the menu-less paths.
                    if (checkIsCurrentPlay(position)) {
                        return;
                    }
                    if (playType == PLAY_TYPE_EPOSIDE) {
                        playIndex(position, true);
                    } else if (playType == PLAY_TYPE_TIDBITS) {
                        playTidbitsIndex(position);
                    } else if (playType == PLAY_TYPE_HIGHLIGHT) {
                        playHighlightIndex(position);
                    }
                    bottomPopupWindow.gone();
                    setShowView(0);
                }
            });
            bottomPopupWindow.setLordMaticClickListener(new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Choosing the lordMatic entry already current only shows a toast; any other
                    // choice is handed to the callback, which performs the switch.
                    if (position == content.currentLordMatic) {
                        mToast = Toast.makeText(AppContext.get(), "正在为您播放此期视频", Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, (int) DisplayUtils.adjustSize(AppContext.get(), -80));
                        mToast.show();
                        return;
                    }
                    if (playerCallback != null) {
                        playerCallback.onLordMaticChange(position);
                    }
                    bottomPopupWindow.gone();
                    setShowView(0);
                }
            });
            bottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (playerView != null) {
                        playerView.setYgHintView();
                    }
                }
            });
            bottomPopupWindow.setSkipListener(new SkipListener() {
                @Override
                public void skip(boolean usedMemory) {
                    // The skip is honoured only in episode mode, while playing, when usedMemory is
                    // set and a non-zero headTime is still ahead of the position. For example,
                    // headTime 90 at position 30000 seeks to 90000.
                    if (usedMemory && headTime != 0 && playType == 1 && playerView != null && playerView.isPlaying() && headTime * 1000 > playerView.getCurrentPosition()) {
                        playerView.seekTo(headTime * 1000);
                        Toast.makeText(AppContext.get(), "已为您自动跳过片头片尾", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Speed control is hidden only when the boot-guide filter contains the album typeName as a
        // substring. An empty filter or typeName keeps it visible; for example, filter "A,B" hides
        // it for typeName "A".
        String filter = BootGuide.getBaseUrl("SWITCH_NSPEED_PLAY_ENTER_FILTER");
        boolean showSpeedRatio = TextUtils.isEmpty(filter) || TextUtils.isEmpty(content.typeName) || !filter.contains(content.typeName);
        bottomPopupWindow.setData(subData);
        bottomPopupWindow.setLordMaticData(content.lordMatic);
        bottomPopupWindow.setLordMaticSelectPositon(content.currentLordMatic, false);
        // The focus flag is the inverse of mediaKey: dispatchKeyEvent passes false for up/down,
        // which focuses the current item, and true for MENU.
        bottomPopupWindow.setSelectPositon(playIndex, !mediaKey);
        bottomPopupWindow.setVipImg(getVipImg());
        bottomPopupWindow.setTidbits(playType == PLAY_TYPE_TIDBITS);
        bottomPopupWindow.setHasSpeedRatio(showSpeedRatio);
        bottomPopupWindow.show(mediaKey);
        setShowView(10);
    }

    /**
     * Applies the definition directly when the user is a Tencent VIP or the definition is not
     * flagged VIP in videoInfo. Otherwise it opens the member center, saves the request under
     * TEMP_DEFINITION and reports a paid view for the playing item. txVip reflects only the last
     * getTxVipDetails answer and is false before one arrives.
     */
    private void changeDefinition(String definition) {
        String programId = "";
        String title = "";
        // The title and program id for the member center report come from the item that is
        // currently playing.
        TencentSubContent currentSubContent = getCurrentPlayTencentSubContent();
        if (currentSubContent != null) {
            programId = currentSubContent.programId;
            title = currentSubContent.title;
        }
        if (txVip || !isVipDefinition(definition)) {
            if (playerView != null) {
                playerView.setDataSource(definition);
                Toast.makeText(playerView.getContext(), "清晰度切换完成", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (playerView != null) {
                //跳转会员中心
                LoginInterceptor.Companion.interceptor(MemberCenterActivity.class.getName(), null);
                SPrefUtils.setValue(TEMP_DEFINITION, definition);
                MemberCenterSensorUtils.setCodeViewValue(playerView.getContext(), "付费", programId, title, "播放器-清晰度", "播放器");
            }
        }
    }

    /**
     * Cancels any earlier toast first so repeated presses do not stack toasts. Only the index of
     * the active mode is compared, so single-program mode never matches.
     */
    private boolean checkIsCurrentPlay(int position) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if ((playType == PLAY_TYPE_EPOSIDE && index == position) || (playType == PLAY_TYPE_TIDBITS && tidbitsIndex == position)
                || (playType == PLAY_TYPE_HIGHLIGHT && highlightIndex == position)) {
            mToast = Toast.makeText(AppContext.get(), "正在为您播放该视频", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, (int) DisplayUtils.adjustSize(AppContext.get(), -80));
            mToast.show();
            return true;
        }
        return false;
    }

    /**
     * False when no item is current for the active mode.
     */
    public boolean isShowTrailer() {
        TencentSubContent tencentSubContent = getCurrentPlayTencentSubContent();
        return tencentSubContent != null && tencentSubContent.isShowTrailer;
    }

    public void setShowView(int type) {
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(type);
    }

    /**
     * Ads or a pending purchase pass every key on by returning false. Otherwise the showing bottom
     * menu decides for itself, while the right and left menus consume every key. In the left menu,
     * BACK on key-up logs type "15" and hides it before the key is forwarded.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent " + event);
        if (playerView != null && (playerView.isADPlaying() || playerView.getNeedGoToBuy())) {
            return false;
        } else if (bottomPopupWindow != null && bottomPopupWindow.isShowing()) {
            return bottomPopupWindow.dispatchKeyEvent(event);
        } else if (rightWindow != null && rightWindow.isShowing()) {
            rightWindow.dispatchKeyEvent(event);
            return true;
        } else if (leftPopupWindow != null && leftPopupWindow.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                leftMenuUpLoadLog("15");
                leftPopupWindow.gone();
            }
            if (playerView != null) {
                leftPopupWindow.dispatchKeyEvent(event);
            }
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (content != null && "OPEN_CCTVZONE_CHANNEL".equals(content.actionType)) {
                        return true;
                    }
                    if (!NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        if (playType == PLAY_TYPE_EPOSIDE || playType == PLAY_TYPE_TIDBITS || playType == PLAY_TYPE_HIGHLIGHT) {
                            if (bottomPopupWindow == null || !bottomPopupWindow.isShowing()) {//手动打开底部菜单焦点定位在当前播放项位置
                                showBottomPopupWindow(false);
                            }
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                        showRightWindow();
                    } else {
                        if (playType == PLAY_TYPE_EPOSIDE || playType == PLAY_TYPE_TIDBITS || playType == PLAY_TYPE_HIGHLIGHT) {
                            if (bottomPopupWindow == null || !bottomPopupWindow.isShowing()) {//手动打开底部菜单不定位焦点位置
                                showBottomPopupWindow(true);
                            }
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * @param upload 关闭页面是否需要上报日志
     */
    public void gone(boolean upload) {
        Log.d(TAG, "gone() ");
        if (leftPopupWindow != null && leftPopupWindow.isShowing()) {
            Log.d(TAG, "leftPopupWindow gone() ");
            if (upload) {
                leftMenuUpLoadLog("15");
            }
            leftPopupWindow.gone();
        }
        if (rightWindow != null && rightWindow.isShowing()) {
            Log.d(TAG, "rightWindow gone() ");
            rightWindow.gone();
        }
        if (bottomPopupWindow != null && bottomPopupWindow.isShowing()) {
            bottomPopupWindow.gone();
        }
    }

    /**
     * Uploads log 4 as a comma-separated record: type, series id, program id, charge type,
     * definition code, duration with "000" appended (so "45" becomes "45000"), play position and
     * last play id. A null content or playerView throws inside the try, and then the record is not
     * sent.
     */
    private void leftMenuUpLoadLog(String type) {
        try {
            TencentSubContent currentTencentSubContent = null;
            if (subData != null) {
                currentTencentSubContent = getCurrentPlayTencentSubContent();
            }
            StringBuilder logBuilder = new StringBuilder()
                    .append(type).append(",")//type
                    .append(content.seriessubId).append(",")//seriesid
                    .append((currentTencentSubContent == null || currentTencentSubContent.programId == null) ?
                            "" : currentTencentSubContent.programId).append(",")//contentid
                    .append(getLogChargeType()).append(",")//chargetype
                    .append(getLogDefinition()).append(",")//tag:definition
                    .append((currentTencentSubContent == null || currentTencentSubContent.duration == null) ?
                            "" : currentTencentSubContent.duration + "000").append(",")//tag:duration
                    .append(playerView.getCurrentPosition()).append(",")//playtime
                    .append(PlayIdUtils.lastPlayId);//playID
            UpLogProxy.getInstance().uploadLog(4, logBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the upper bound of index before reading the list.
     */
    private TencentSubContent getCurrentPlayTencentVideoSubContent() {
        if (content != null && content.subData != null && content.subData.size() > index) {
            return content.subData.get(index);
        }
        return null;
    }

    private TencentSubContent getCurrentPlayTencentTidbitsVideoSubContent() {
        if (content != null && content.tidbits != null && content.tidbits.size() > tidbitsIndex) {
            return content.tidbits.get(tidbitsIndex);
        }
        return null;
    }

    private TencentSubContent getCurrentPlayTencentHighlightVideoSubContent() {
        if (content != null && content.highlight != null && content.highlight.size() > highlightIndex) {
            return content.highlight.get(highlightIndex);
        }
        return null;
    }

    /**
     * Dispatches on playType to the matching list and index. It returns null when the list is
     * missing, the index is past its end, or no mode is set.
     */
    public TencentSubContent getCurrentPlayTencentSubContent() {
        if (playType == PLAY_TYPE_EPOSIDE) {
            return getCurrentPlayTencentVideoSubContent();
        } else if (playType == PLAY_TYPE_TIDBITS) {
            return getCurrentPlayTencentTidbitsVideoSubContent();
        } else if (playType == PLAY_TYPE_SINGLE) {
            return tencentProgram != null ? tencentProgram.data : null;
        } else if (playType == PLAY_TYPE_HIGHLIGHT) {
            return getCurrentPlayTencentHighlightVideoSubContent();
        }
        return null;
    }

    private void play() {
        play(false);
    }

    /**
     * Builds the episode struct at the current index with the resume offset and remembers its
     * headTime for the skip listener. It then overwrites the try-see value that
     * createVideoDataStruct derived from tryTimeSecond with the argument.
     */
    private void play(boolean trySee) {
        if (playerView != null) {
            VideoDataStruct videoDataStruct = createVideoDataStruct(content, index, position);
            headTime = videoDataStruct.getHeadTime();
            videoDataStruct.setTencentContent(content);
            videoDataStruct.setTrySee(trySee);
            playerView.play(videoDataStruct);
        }
    }

    /**
     * Returns false without a view, which makes onVodchkResult fall back to play.
     */
    private boolean setTrySeeData(VideoDataStruct videoDataStruct) {
        if (playerView != null) {
            return playerView.setTrySeeData(videoDataStruct);
        }
        return false;
    }

    /**
     * A check is always required for OPEN_CCTVZONE_CHANNEL albums, and otherwise when cInjectId is
     * "1". For checkType content, the current episode's cInjectId replaces the album's, so album
     * "0" with episode "1" still needs a check.
     */
    public boolean needCheck() {
        if (content != null) {
            String cInjectId = content.cInjectId;
            if ("OPEN_CCTVZONE_CHANNEL".equals(content.actionType)){
                return true;
            }
            if (checkType() && content.subData != null && index >= 0 && index < content.subData.size()) {
                TencentSubContent subContent = content.subData.get(index);
                if (subContent != null) {
                    cInjectId = subContent.cInjectId;
                }
            }
            if ("1".equals(cInjectId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same three contentTypes that createVideoDataStruct treats as using the item's coverList.
     */
    private boolean checkType() {
        return content != null && (TextUtils.equals("TX-CG", content.contentType) || TextUtils.equals("TX-TV", content.contentType) || TextUtils.equals("TC", content.contentType));
    }

    /**
     * Asks the presenter to check the vid of the episode at the current index, read at call time.
     * The answer comes back through onVodchkResult or onChkError.
     */
    private void check(String coverId) {
        if (mVodPresenter == null) {
            mVodPresenter = new VodContract.TencentVodPresenter(AppContext.get(), this);
        }
        Log.e(TAG, "vid:" + content.subData.get(index).vid + "check: " + coverId);
        mVodPresenter.checkVod(content.subData.get(index).vid, coverId, false);
    }


    @Override
    public void onError(Context context, String presenter, String currentResultCode) {

    }

    @Override
    public void tip(Context context, String message) {

    }

    /**
     * Drops any result whose vid is not the current episode's, e.g. a late answer after the user
     * moved on. If the view accepts the struct as try-see data nothing more happens; otherwise
     * play starts, with try-see taken from the result or false when it is null.
     */
    @Override
    public void onVodchkResult(VideoDataStruct videoDataStruct, String vid) {
        if (content != null && content.subData != null && content.subData.size() > index && TextUtils.equals(vid, content.subData.get(index).vid)) {
            if (!setTrySeeData(videoDataStruct)) {
                play(videoDataStruct != null && videoDataStruct.isTrySee());
            }
        }
    }

    /**
     * Check failures are passed to the view unchanged.
     */
    @Override
    public void onChkError(String returnCode, String returnDesc) {
        if (playerView != null) {
            playerView.onChkError(returnCode, returnDesc);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    /**
     * Sends the stored token prefixed with "Bearer ", or an empty string when none is stored. A
     * response containing "errorCode", an empty list or a request error sets txVip to false.
     * Otherwise the first entry's VIP flag goes to txVip, the right window and videoInfo.
     */
    private void getTxVipDetails() {
        String token = SharePreferenceUtils.getToken(AppContext.get());
        token = TextUtils.isEmpty(token) ? "" : "Bearer " + token;
        CmsRequests.getTxVipDetails(token, new CmsResultCallback() {
            @Override
            public void onCmsResult(final String string, long duration) {
                Log.e(TAG, "onCmsResult: " + string);
                List<TxVipDetails> txVipDetails = null;
                if (!string.contains("errorCode")) {
                    txVipDetails = (List<TxVipDetails>) GsonUtil.fromjson(string, new TypeToken<List<TxVipDetails>>() {
                    }.getType());
                }
                if (txVipDetails != null && txVipDetails.size() > 0) {
                    TxVipDetails details = txVipDetails.get(0);
                    setTxVip(details.isVip());
                    videoInfo.setIsVip(details.isVip());
                } else {
                    setTxVip(false);
                }
            }

            @Override
            public void onCmsError(long duration, String errCode, String errMsg) {
                setTxVip(false);
            }
        });
    }

    /**
     * Read by changeDefinition; written only through setTxVip.
     */
    private boolean txVip = false;

    private void setTxVip(boolean txVip) {
        this.txVip = txVip;
        if (rightWindow != null) {
            rightWindow.setTxVip(txVip);
        }
    }

    /**
     * Without videoInfo a definition counts as not VIP, so changeDefinition applies it directly.
     * Otherwise the result of videoInfo.forEach is returned for a predicate that matches the
     * definition name with isVip equal to 1.
     */
    private boolean isVipDefinition(String definition) {
        if (videoInfo == null) {
            return false;
        }
        return videoInfo.forEach((KttvNetVideoInfo.DefnInfo definnfo) -> {
            if (TextUtils.equals(definition, definnfo.getDefn())) {
                return 1 == definnfo.isVip();
            }
            return false;
        });
    }

    /**
     * Returns "1" when vipFlag or drm is non-empty and not "0", and "0" otherwise. Only episode
     * and single modes are inspected, so tidbits and highlights always log "0".
     */
    public String getLogChargeType() {
        String vipFlag = "";
        String drm = "";
        if (playType == PLAY_TYPE_EPOSIDE) {
            TencentSubContent tencentSubContent = getCurrentPlayTencentSubContent();
            if (tencentSubContent != null) {
                vipFlag = tencentSubContent.vipFlag;
                drm = tencentSubContent.drm;
            }
        } else if (playType == PLAY_TYPE_SINGLE) {
            if (tencentProgram != null && tencentProgram.data != null) {
                vipFlag = tencentProgram.data.vipFlag;
                drm = tencentProgram.data.drm;
            }
        }
        if (!TextUtils.isEmpty(vipFlag) && !"0".equals(vipFlag) || (!TextUtils.isEmpty(drm) && !"0".equals(drm))) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Maps sd to 1, hd to 0, shd to 3, fhd to 4 and uhd to 5. An unknown or missing current
     * definition logs 1, the same as sd.
     */
    public String getLogDefinition() {
        String result = "1";
        if (videoInfo != null) {
            if (TextUtils.equals(videoInfo.getCurDefinition(), "sd")) {
                result = "1";
            } else if (TextUtils.equals(videoInfo.getCurDefinition(), "hd")) {
                result = "0";
            } else if (TextUtils.equals(videoInfo.getCurDefinition(), "shd")) {
                result = "3";
            } else if (TextUtils.equals(videoInfo.getCurDefinition(), "fhd")) {
                result = "4";
            } else if (TextUtils.equals(videoInfo.getCurDefinition(), "uhd")) {
                result = "5";
            }
        } else {
            //未取到码率，设置标清
            result = "1";
        }
        return result;
    }

    /**
     * For cInjectId "1", a vipFlag other than "0" wins, then a payStatus other than "8"; other
     * sources use only payStatus. The chosen string is parsed, e.g. "2" gives 2, and a non-numeric
     * value throws out of showBottomPopupWindow.
     */
    private int getVipImg() {
        if ("1".equals(content.cInjectId)) {
            if (!TextUtils.isEmpty(content.vipFlag) && !"0".equals(content.vipFlag)) {
                return Integer.parseInt(content.vipFlag);
            } else if (!TextUtils.isEmpty(content.payStatus) && !"8".equals(content.payStatus)) {
                return Integer.parseInt(content.payStatus);
            }
        } else {
            if (!TextUtils.isEmpty(content.payStatus) && !"8".equals(content.payStatus)) {
                return Integer.parseInt(content.payStatus);
            }
        }
        return 0;
    }

    /**
     * 获取子节目的节目集id
     */
    private void getSeriesId(String programId) {
        // First step of the indirect check: fetches the program and keeps its first series id when
        // several are joined by "|", e.g. "a|b" gives "a". An empty response, a missing id or a
        // request error reports 61003 to the view instead of continuing.
        CmsRequests.getTencentProgram(programId, new CmsResultCallback() {
            @Override
            public void onCmsResult(final String string, long l) {
                Log.d(TAG, "onCmsResult: " + string);

                if (playerView == null) {
                    return;
                }
                if (TextUtils.isEmpty(string)) {
                    Log.e(TAG, "获取子节目的节目集id失败，无法鉴权");
                    ULogger.error(TAG, "获取子节目的节目集id失败，无法鉴权");
                    playerView.onError("61003", ErrorCode.getErrorDesc("61003"));
                    return;
                }

                TencentProgram tencentSeries = GsonUtil.fromjson(string, TencentProgram.class);
                String id = "";


                if (tencentSeries != null && tencentSeries.data != null && tencentSeries.data.seriesIds != null) {
                    if (tencentSeries.data.seriesIds.contains("|")) {
                        id = tencentSeries.data.seriesIds.split("\\|")[0];
                    } else {
                        id = tencentSeries.data.seriesIds;
                    }
                }

                if (TextUtils.isEmpty(id)) {
                    Log.e(TAG, "onCmsResult: 获取子节目的节目集id失败，无法鉴权");
                    ULogger.error(TAG, "获取子节目的节目集id失败，无法鉴权");
                    if (playerView != null) {
                        playerView.onError("61003", ErrorCode.getErrorDesc("61003"));
                    }
                    return;
                }
                getCoverId(id);
            }

            @Override
            public void onCmsError(long successTime, String eNum, String eText) {
                Log.e(TAG, "onCmsError: 获取子节目的节目集id失败，无法鉴权");
                ULogger.error(TAG, "onCmsError 获取子节目的节目集id失败，无法鉴权" + eNum + "," + eText);
                if (playerView != null) {
                    playerView.onError("61003", ErrorCode.getErrorDesc("61003"));
                }
            }
        });
    }

    /**
     * 获取节目集对应的视频集id
     *
     * @param seriesId 子节目集id
     */
    private void getCoverId(String seriesId) {
        // Second step: fetches the series to get its album coverId and runs check with it. A
        // response that does not parse to data, or a request error, reports 61004.
        CmsRequests.getTencentPs(seriesId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String s, long l) {
                TencentPs tencentPs = GsonUtil.fromjson(s, TencentPs.class);
                if (tencentPs != null && tencentPs.data != null) {
                    TencentContent data = tencentPs.data;
                    check(data.coverId);
                } else if (playerView != null) {
                    playerView.onError("61004", ErrorCode.getErrorDesc("61004"));
                }
            }

            @Override
            public void onCmsError(long l, String s, String s1) {
                Log.e(TAG, "onCmsError: " + s);
                if (playerView != null) {
                    playerView.onError("61004", ErrorCode.getErrorDesc("61004"));
                }
            }
        });
    }

    /**
     * Sends the current episode or tidbit to the sensor uploader; highlight and single modes send
     * null. This reads the lists without a null check on content.
     */
    public void sensorClickUpload() {
        TencentSubContent tencentSubContent = null;

        if (playType == PLAY_TYPE_EPOSIDE) {
            if (index < content.subData.size()) {
                tencentSubContent = content.subData.get(index);
            }
        } else if (playType == PLAY_TYPE_TIDBITS) {
            if (tidbitsIndex < content.tidbits.size() && playerView != null) {
                tencentSubContent = content.tidbits.get(tidbitsIndex);
            }
        }

        SensorEpgUpload.clickUpload(tencentSubContent);
    }

    /**
     * Every video field starts empty so the event always carries the same keys. For event 920001
     * they stay empty; other events fill them from the current item and add the playback second,
     * e.g. a position of 125400 gives "125".
     */
    public void uploadYsLog(String eventId, String hbss) {
        try {
            Map params = new HashMap();
            params.put("type", "VOD");
            params.put("cdn", "");
            params.put("v_n", "");
            params.put("v_id", "");
            params.put("v_url", "");
            params.put("v_len", "");
            params.put("v_sec", "");
            params.put("v_set", "");
            params.put("v_set_n", "");
            params.put("v_fc", "");
            params.put("v_sc", "");

            if (!"920001".equals(eventId)) {
                TencentSubContent tencentSubContent = getCurrentPlayTencentSubContent();
                if (tencentSubContent != null) {
                    params.put("v_n", StringUtils.getStrFormatEncode(tencentSubContent.title));
                    params.put("v_id", StringUtils.getStrFormatEncode(tencentSubContent.programId));
                    params.put("v_url", "");
                    params.put("v_len", tencentSubContent.duration);
                    params.put("v_fc", StringUtils.getStrFormatEncode(tencentSubContent.typeName));
                    params.put("v_sc", StringUtils.getStrFormatEncode(tencentSubContent.subType));
                }
                params.put("cdn", "");
                params.put("v_sec", String.valueOf(NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() / 1000));
                // The album set fields are filled only in list modes; single-program events leave
                // them empty.
                if (playType == PLAY_TYPE_EPOSIDE || playType == PLAY_TYPE_TIDBITS || playType == PLAY_TYPE_HIGHLIGHT) {
                    params.put("v_set", content.seriessubId);
                    params.put("v_set_n", StringUtils.getStrFormatEncode(content.title));
                }
            }
            params.put("hbss", hbss);
            params.put("cast", "2");
            params.put("cast_utdid", "");
            params.put("cast_hbss", "");

            YmLogProxy.getInstance().customEvent(AppContext.get(), eventId, params);
            Log.e(TAG, "eventId: " + eventId + ",params:" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
