/*
 * Shows the detail page for a series or variety programme on a remote-driven TV screen. It uses a
 * head player view with action buttons, an episode/tab panel, a center page area and a suggestion
 * floor. initDetailData inflates the layout and builds the head player right away. It defers the
 * content fetch to an idle handler. The head player's result callback stores currentContent and
 * starts the chain loadPanelGroups → setupEpisodePanel. The presenter's onContentResult separately
 * reports page info and loads the center pages. State shared between these callbacks includes
 * currentContent, panelManager, currentEpisodeIndex, lastClickTime and isPlayerSwitching.
 * Lifecycle and key events are forwarded to headPlayerView.
 */
package com.renrofen.plugin.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.ProgramPlayer;
import com.renrofen.UserCenter;
import com.renrofen.VideoPlayerView;
import com.renrofen.bean.BaseUrlResult;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.contract.SearchContract;
import com.renrofen.details.DetailSuggest;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.log.Logger2;
import com.renrofen.player.PlayerSwitchHelper;
import com.renrofen.player.SwitchCallback;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.match.PlayCompleteHelper;
import com.renrofen.plugin.details.player.PlayerStateListener2;
import com.renrofen.plugin.details.presenter.GroupIndexer;
import com.renrofen.plugin.details.update.UpdateDialogPageConfigManager;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.button.ButtonSetType;
import com.renrofen.plugin.details.view.button.ButtonType;
import com.renrofen.plugin.details.view.button.FocusToggleViewV7;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopProvider;
import com.renrofen.plugin.details.view.locktop.ProgramOrColumnDetailLockTopView;
import com.renrofen.plugin.details.views.CenterView;
import com.renrofen.plugin.details.views.EpisodeAdView;
import com.renrofen.plugin.details.views.HeadPlayerView;
import com.renrofen.plugin.details.views.SelectEpisodeView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.episode.EpisodeChangeListener;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.user.entity.HalfLoginConfig;
import com.renrofen.utils.FocusKeeper;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.StringHelper;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

/**
 * 电视剧，综艺 详情页
 */
@NBSInstrumented
public class ProgrameSeriesAndVarietyDetailActivity extends AbstractDetailPageActivity implements ContentContract.LoadingView, SearchContract.LoadingView, LockTopProvider, SwitchCallback {

    private static final String TAG7 = "ProgrameSeriesAndVariet";

    private static final String CLASS_NAME = ProgrameSeriesAndVarietyDetailActivity.class.getName();

    /**
     * Filled from the presenter's content in onContentResult and passed on to ADConfig there.
     */
    private String videoType;
    /**
     * Read by isOtherSeriesType; only the exact value "1" counts as the non-other series type.
     */
    private String seriesType;
    /**
     * One timestamp shared by the player-click path and the PLAY/FULL_SCREEN button path. Because
     * they share it, a player click also blocks a button press that comes within the next 2000 ms,
     * and the reverse holds too.
     */
    private long lastClickTime;

    /**
     * Stays -1 until the player reports an episode. setupEpisodePanel reads it to restore the
     * highlighted item if the episode change arrived before the panel was built.
     */
    private int currentEpisodeIndex = -1;

    /**
     * Created inside loadContent when the main thread goes idle, and destroyed and cleared in
     * onDestroy.
     */
    private ContentContract.Presenter contentPresenter;
    /**
     * Built with this activity as its SwitchCallback, so its switch events come back through
     * onSwitchBegin and onSwitchEnd.
     */
    private PlayerSwitchHelper playerSwitchHelper;

    /**
     * Set to true when the user picks an episode while small-window play is enabled. It is cleared
     * by a full-screen change, a player release, or by swallowing one DPAD_DOWN in handleDpadDown.
     */
    private boolean isPlayerSwitching;
    /**
     * Assigned only in the head player's result callback. Every reader checks it for null, because
     * it is unset until the player has loaded its content.
     */
    Content currentContent;

    /**
     * Holds the groups from the first page of the panel-group response. The group with id "1" is
     * the one that gets the episode list.
     */
    private GroupIndexer panelManager = new GroupIndexer();

    private SelectEpisodeView selectEpisodeView;
    private SmoothScrollView scrollView;
    private EpisodeAdView episodeAdView;
    private CenterView centerView;
    private HeadPlayerView headPlayerView;
    private PlayCompleteHelper playEndHelper;

    /**
     * Looked up by tag in setupDetailSuggest. allPlayComplete reads its page and data lists when
     * scheduling the end-of-play tip.
     */
    private DetailSuggest detailSuggest;


    /**
     * The search presenter and search fields are initialised in initDetailData; the search
     * callbacks below do nothing with results.
     */
    private SearchContract.Presenter searchPresenter;
    private String searchKeyword;
    private String searchSource;
    private String detailPageParam;
    private String searchResultTitle;
    private LoginObserver loginObserver;
    public NBSTraceUnit traceUnit;

    /**
     * The unchecked cast means a view of the wrong type fails with ClassCastException at the
     * caller's assignment. The method returns null when no view in the whole decor tree carries
     * the tag.
     */
    private <T> T findViewByTag(String tagName) {
        return (T) getWindow().getDecorView().findViewWithTag(tagName);
    }


    /**
     * Resolves the center page URL by key, content id first, then video type. For content id "X1"
     * it tries "detailAD-contentId-X1" and then "detailAD-videoType-<type>". If both are empty, no
     * request is sent and the center view gets no page data.
     */
    private void loadCenterPages(Content currentContent) {

        try {
            String groupName = "detailAD-contentId-" + currentContent.getContentID();
            String url = "";
            if (!TextUtils.isEmpty(groupName)) {
                url = BootGuide.getBaseUrl(groupName);
                if (TextUtils.isEmpty(url)) {
                    groupName = "detailAD-videoType-" + currentContent.getVideoType();
                    url = BootGuide.getBaseUrl(groupName);
                }
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Request errors are ignored, so the center view simply keeps whatever it had.
            CmsRequests.getPage(url, new CmsResultCallback() {
                @Override
                public void onCmsResult(String json, long id) {
                    ModelResult<ArrayList<Page>> modelResult = (ModelResult<ArrayList<Page>>) JsonUtil.fromJsonType(json, new TypeToken<ModelResult<ArrayList<Page>>>() {
                    }.getType());
                    // A null or not-ok parse result is dropped silently.
                    if (modelResult != null && modelResult.isOk()) {
                        centerView.setPageData(modelResult.getData());
                    }
                }

                @Override
                public void onCmsError(long id, String errorCode, String errorMsg) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the extra tabs such as recommendation groups, then always builds the episode tab,
     * whether the URL is missing, the request fails or the response is bad. That way the playlist
     * appears in every case.
     */
    private void loadPanelGroups(Content currentContent) {
        String key = currentContent.getContentType();
        // Keys run from the most specific (this content id) through this video type and the
        // all-types key to the global catch-all.
        String urls = BootGuide.getBaseUrls(
                "detailTab-" + key + "-contentId-" + currentContent.getContentID(),
                "detailTab-" + key + "-videoType-" + currentContent.getVideoType(),
                "detailTab-" + key + "-videoType-全部",
                "detailTab-ALL"
        );
        Logger2.TvLogHelper.error(TAG7, "getPanelGroups: " + urls);
        if (TextUtils.isEmpty(urls)) {
            setupEpisodePanel(currentContent);
            return;
        }
        CmsRequests.getPage(urls, new CmsResultCallback() {
            @Override
            public void onCmsError(long id, @Nullable String errorCode, @Nullable String errorMsg) {
                setupEpisodePanel(currentContent);
            }

            @Override
            public void onCmsResult(@Nullable String json, long id) {
                ModelResult<ArrayList<Page>> pageData = (ModelResult<ArrayList<Page>>) JsonUtil.fromJsonType(json, new TypeToken<ModelResult<ArrayList<Page>>>() {
                }.getType());
                if (pageData != null && pageData.isOk()) {
                    ArrayList<Page> pagesData = pageData.getData();
                    if (pagesData != null && pagesData.size() > 0) {
                        // Only the first page is used. Its groups configure panelManager, and its
                        // programs are split between the tabs.
                        Page mainPage = pagesData.get(0);
                        panelManager.setGroups(mainPage.getGroups());
                        // Set on the source page before cloning, so every per-group clone carries
                        // the same layout code.
                        mainPage.setLayoutCode("layout_004");
                        // For each group counted by getTypeFourCount, a clone of the page keeps
                        // only the programs whose group id equals the group's id. For example,
                        // programs with ids A, A, B and group A give a tab with two programs.
                        for (int i = 0; i < panelManager.getTypeFourCount(); i++) {
                            Group group = panelManager.getTypeFourGroup(i);
                            // Each tab gets its own clone so that setPrograms replaces the list on
                            // that copy only, leaving mainPage intact for the next group's
                            // filtering.
                            Page page = mainPage.clone();
                            if (page.getPrograms() != null){
                                List<Program> programs = page.getPrograms();
                                List<Program> data = new ArrayList<>();
                                for (int j = 0;j<programs.size();j++){
                                        if (TextUtils.equals(programs.get(j).getGroupId(),group.getId())){
                                            data.add(programs.get(j));
                                        }
                                }
                                page.setPrograms(data);
                            }
                            // Groups that end up with no programs or that lack a tab index are
                            // skipped, so no empty tab is added.
                            if (page.getPrograms() == null || page.getPrograms().size() <= 0 || group == null || group.getIndex() == null){
                                continue;
                            }
                            selectEpisodeView.addItemWithFlag(group.getIndex(), page, 0, currentContent,false);
                            selectEpisodeView.setTabTitle(group.getIndex(), panelManager.nameOrDefault(group, "推荐"));
                        }

                    }
                }

                // Runs after any parsed response, ok or not, so these groups' tabs go in before
                // the episode tab is added.
                setupEpisodePanel(currentContent);
            }
        });

    }


    @Override
    protected void initDetailData(@Nullable Bundle savedInstanceState, String contentUuid) {
        setContentView(R.layout.fragment_new_variety_show);
        FocusKeeper.keepWindowFocus(this);
        if (!TextUtils.isEmpty(contentUuid) && contentUuid.length() >= 2) {
            // The head player and its views are set up at once, so the layout is usable before the
            // network content arrives.
            initHeadPlayer(contentUuid);

            // Defers the presenter fetch until the main message queue is idle. Returning false
            // removes the handler, so the fetch runs only once.
            Looper.myQueue().addIdleHandler(() -> {
                loadContent(contentUuid);
                return false;
            });
        } else {
            onError(getApplicationContext(), "", "节目集信息有误");
        }

        // These run even on the error path; finish() called from onError does not stop the rest of
        // this method.
        searchPresenter = new SearchContract.SearchPresenter(this, this);
        searchKeyword = "";
        searchSource = "";
        detailPageParam = StringHelper.join("page_detail", contentUuid, "");
        searchResultTitle = "";

        playerSwitchHelper = new PlayerSwitchHelper(this, this);
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    private void initHeadPlayer(String contentUuid) {
        selectEpisodeView = findViewById(R.id.play_list);
        String vipSource = BootGuide.getBaseUrl("NEWTV_COPYRIGHT_TIP");
        if (!TextUtils.isEmpty(vipSource)) {
            selectEpisodeView.setVipSource(vipSource);
        }
        scrollView = findViewById(R.id.root_view);
        episodeAdView = findViewById(R.id.ad_view);
        centerView = findViewById(R.id.center_view);

        headPlayerView = findViewById(R.id.header_video);
        headPlayerView.build(
                HeadPlayerView.HeadPlayerBuilder.create(R.layout.variety_item_head)
                        .setButtonPositions(new HeadPlayerView.ButtonPosition(0, 2),
                                new HeadPlayerView.ButtonPosition(R.id.vip_pay_tip, 4))
                        .setVideoContainer(R.id.video_container)
                        .setButtonGroup(R.id.head_button_group)
                        .setFocusGroup(R.id.head_button_group)
                        .setContentData(contentUuid,getChildUuid())
                        .setFocusId(focusId)
                        .setPlayFocusId(playFocusId)
                        .setContentLabel(contentLabel)
                        .autoPlay()
                        .setResultCallback(new HeadPlayerView.HeadPlayerCallback() {
                            @Override
                            public void onResult(Content content, String errorMsg) {
                                // currentContent is assigned before deferStartup and
                                // reportVipProduct, since reportVipProduct returns early while
                                // currentContent is null.
                                if (content != null) {
                                    setRecommendParams(content.getRecommendParams());
                                    currentContent = content;
                                    deferStartup(currentContent);
                                    reportVipProduct();
                                    // The same ADConfig values are also written in
                                    // onContentResult, so whichever callback runs later wins.
                                    ADConfig.getInstance().setVideoType(content.getVideoType());
                                    ADConfig.getInstance().setVideoClass(content.getVideoClass());
                                    ADConfig.getInstance().setTag(content.getTags());
                                    centerView.setContent(content.getContentID(), content.getTitle(), content.getContentType(), content.getVideoType(), content.getVideoClass());
                                    setupDetailSuggest(content);

                                    // The sensor target can be null, so each sensor write below is
                                    // guarded.
                                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(ProgrameSeriesAndVarietyDetailActivity.this);
                                    if (sensorTarget != null) {
                                        sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""), new SensorDataSdk.PubData("topicName", content.getTitle()));
                                        sensorTarget.putValue("substancename", content.getTitle());
                                        sensorTarget.putValue("substanceid", content.getContentID());
                                        sensorTarget.putValue("contentType", content.getContentType());
                                    }

                                    if (null == currentContent) {
                                    } else {
                                        if (sensorTarget != null) {
                                            sensorTarget.putValue("original_firstLevelProgramType", TextUtils.isEmpty(content.getVideoType()) ? "" : content.getVideoType());
                                            sensorTarget.putValue("original_secondLevelProgramType", TextUtils.isEmpty(content.getVideoClass()) ? "" : content.getVideoClass());
                                        }

                                        // Starts the panel chain, which ends in setupEpisodePanel
                                        // with this content's episode data.
                                        loadPanelGroups(currentContent);

                                        if (null != episodeAdView) {
                                            episodeAdView.requestAD();
                                        }
                                    }
                                } else {
                                    // Without content the page cannot work, so it shows a message
                                    // and closes.
                                    ToastUtil.showToast(getApplicationContext(), "内容信息错误");
                                    finish();
                                }
                            }
                        })
                        .setPlayerStateListener(new PlayerStateListener2() {
                            // Any full-screen change or player release ends the switching state,
                            // so the next DPAD_DOWN is handled normally again.
                            @Override
                            public void onFullScreenChanged(boolean isFullScreen) {
                                isPlayerSwitching = false;
                            }

                            @Override
                            public void onPlayerRelease() {
                                isPlayerSwitching = false;
                            }
                        })
                        .setPlayerCallback(new PlayerCallback() {
                            @Override
                            public void allPlayComplete(boolean autoReject, String backImage, ProgramPlayer mVideoPlayer) {
                                // A new helper is kept in the field for each completion, so that
                                // dispatchKeyEvent can cancel the task this helper scheduled.
                                playEndHelper = new PlayCompleteHelper();
                                // For a matching video type, playback stops with an end hint and
                                // leaves full screen. Otherwise the player simply replays.
                                if (playEndHelper.isPsVideoTypeMatch(currentContent)) {
                                    headPlayerView.setPlayerHintText("播放已结束");
                                    headPlayerView.exitFullScreen();
                                    // When a completion tip is scheduled, the player is left as it
                                    // is and the tip takes over.
                                    if (playEndHelper.schedulePlayCompleteTip(ProgrameSeriesAndVarietyDetailActivity.this,
                                            detailSuggest.getPageList(), detailSuggest.getDataList())) {
                                        return;
                                    }

                                    // The player is stopped only when completion was not
                                    // auto-rejected and a player instance exists.
                                    if (!autoReject && mVideoPlayer != null) {
                                        mVideoPlayer.onComplete();
                                        mVideoPlayer.stopPlay();
                                    }
                                } else {
                                    headPlayerView.replay();
                                }
                            }

                            @Override
                            public void programChange() {

                            }

                            @Override
                            public void onEpisodeChange(int currentIndex, int seekTime) {
                                // The index is stored even when negative, but only a non-negative
                                // index moves the highlight in the group "1" tab and the head
                                // player.
                                currentEpisodeIndex = currentIndex;
                                if (currentIndex >= 0) {
                                    selectEpisodeView.updateItemSelection(panelManager.getGroupIndex("1"), currentIndex, false);
                                    if (headPlayerView != null) {
                                        headPlayerView.setCurrentPlayIndex("",currentIndex);
                                    }
                                }
                            }

                            @Override
                            public void onPlayerClick(ProgramPlayer programPlayer) {
                                // For example, with lastClickTime at 10000, a click at 11500 is
                                // ignored (1500 < 2000). A click at 12100 is accepted and becomes
                                // the new lastClickTime.
                                long time = System.currentTimeMillis();
                                // 2秒内重复点击不处理
                                if (time - lastClickTime < 2000) {
                                    return;
                                }
                                lastClickTime = time;
                                headPlayerView.enterFullScreen(ProgrameSeriesAndVarietyDetailActivity.this);
                            }
                        })
                        .setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handling is wrapped between the NBS enter and exit calls so
                        // that the action is traced as one event.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (v instanceof FocusToggleViewV7) {
                            ButtonType tag = ((FocusToggleViewV7) v).getButtonType();
                            Logger2.TvLogHelper.error(TAG7, "view buttonType:" + tag);
                            // PLAY and FULL_SCREEN both enter full screen. Only the reported label
                            // differs.
                            if (tag == ButtonType.PLAY || tag == ButtonType.FULL_SCREEN) {
                                long time = System.currentTimeMillis();
                                // 2秒内重复点击不处理
                                if (time - lastClickTime >= 2000) {
                                    if (currentContent != null && currentContent.getContentID() != null) {
                                        String buttonIndex = "";
                                        if (headPlayerView != null) {
                                            buttonIndex = headPlayerView.getButtonIndex(ButtonSetType.FULL_SCREEN);
                                        }
                                        // The full-screen label is used only when small-window
                                        // play is enabled, the device is not in memory-limited
                                        // mode and not unsupported. Otherwise the click is
                                        // reported as play.
                                        if (SystemConfig.getCenter().isSmallWindowPlayEnabled() && !SystemUtils.isMemoryLimitedMode() && !SystemUtils.isNotSupported()) {
                                            reportButtonClick(currentContent, "全屏", "detail_buttonArea_full", buttonIndex);
                                            SensorDetailViewLog.uploadHeadViewClick(ProgrameSeriesAndVarietyDetailActivity.this, currentContent, "全屏", "按钮");
                                        } else {
                                            reportButtonClick(currentContent, "播放", "detail_buttonArea_full", buttonIndex);
                                            SensorDetailViewLog.uploadHeadViewClick(ProgrameSeriesAndVarietyDetailActivity.this, currentContent, "播放", "按钮");
                                        }
                                    }
                                    // The timestamp and the full-screen entry happen even when
                                    // currentContent is null; only the reporting needs the
                                    // content.
                                    lastClickTime = System.currentTimeMillis();
                                    headPlayerView.enterFullScreen(ProgrameSeriesAndVarietyDetailActivity.this);
                                }
                            } else if (tag == ButtonType.VIP || tag == ButtonType.PAY || tag == ButtonType.CHECK) {
                                if (currentContent != null && currentContent.getVipFlag() != null) {
                                    // vipFlag must be a decimal integer string. A non-numeric flag
                                    // throws NumberFormatException out of this handler before the
                                    // source is set.
                                    int vipFlag = Integer.parseInt(currentContent.getVipFlag());
                                    currentContent.setSource(ExterPayBean.Source.NEWTV);
                                    String reportButtonTitle, reportDetailButtonTitle, sensorPageName = "", buttonType = "detail_buttonArea_pay", buttonIndex = "";
                                    if (tag == ButtonType.VIP) {
                                        reportButtonTitle = "开通VIP";
                                        reportDetailButtonTitle = "开通VIP";
                                        sensorPageName = "详情页-开通VIP";
                                    } else if (tag == ButtonType.PAY) {
                                        reportButtonTitle = "付费";
                                        reportDetailButtonTitle = "付费";
                                        sensorPageName = "详情页-付费";
                                    } else {
                                        reportButtonTitle = "检票";
                                        reportDetailButtonTitle = "检票";
                                        sensorPageName = "详情页-检票";
                                        // The check-ticket button gets its own element code; VIP
                                        // and pay share the pay code.
                                        buttonType = "detail_buttonArea_check";
                                    }
                                    if (headPlayerView != null) {
                                        buttonIndex = headPlayerView.getButtonIndex(ButtonSetType.PAY);
                                    }

                                    reportButtonClick(currentContent, reportButtonTitle, buttonType, buttonIndex);
                                    reportDetailButton(currentContent, reportDetailButtonTitle);

                                    uploadSensorUserLog(currentContent.getContentID(), currentContent.getTitle(), sensorPageName);
                                    // After reporting, LoginUtil decides the next step from the
                                    // head player and the content.
                                    LoginUtil.checkDefaultJump(ProgrameSeriesAndVarietyDetailActivity.this, headPlayerView, currentContent);
                                }
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }

                }));


        // When the scroll view reaches its top, focus returns to the full-screen button in the
        // header.
        scrollView.setScrollTopListener(new SmoothScrollView.ScrollTopListener() {
            @Override
            public void onScrollTop() {
                headPlayerView.requestFullScreenButtonFocus();
            }
        });


        // This activity is passed as the LockTopProvider, so the lock-top bar comes from
        // getLockTopView.
        setupLockTop(scrollView, selectEpisodeView, headPlayerView, this);

    }

    private boolean loadContent(String contentUuid) {

        // A fresh presenter is made on each call; its onContentResult and onError come back to
        // this activity.
        contentPresenter = new ContentContract.ContentPresenter(getApplicationContext(), this);
        contentPresenter.getContent(contentUuid, false);
        return false;
    }

    /**
     * Loads an image and resizes the view's width to match the bitmap's aspect ratio at the
     * current layout height. For a 300x100 bitmap, height 60 and padding 5+5, the width becomes
     * 60*3+10 = 190. Load failures leave the view unchanged.
     */
    private void loadImageAdjustWidth(ImageView image, String url) {
        if (image == null || TextUtils.isEmpty(url))
            return;
        ImageLoader.loadBitmap(new IImageLoader.Builder(image, this, url)
                .setScaleType(ImageView.ScaleType.FIT_XY)
                .setHasCorner(false)
                .setCallback(new com.renrofen.libs.callback.LoadCallback<Bitmap>() {

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                        float scale = (float) bitmap.getWidth() / bitmap.getHeight();
                        layoutParams.width = (int) (layoutParams.height * scale) + image.getPaddingLeft() + image.getPaddingRight();
                        image.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed(Bitmap errorDrawable) {

                    }

                })
        );
    }

    private void setupEpisodePanel(final Content content) {
        // Runs before the lookup of group "1" so that the episode group can be resolved even when
        // no panel configuration was loaded.
        panelManager.ensureDefaultGroup();
        final Group group = panelManager.getGroup("1");
        if (group != null && group.getIndex() != null) {
            // The panel style is parsed with 3 as the fallback.
            selectEpisodeView.addItemWithFlag(group.getIndex(), content.getData(), panelManager.parseIndex(group.getPanelStyle(), 3),currentContent,true);
            selectEpisodeView.setTabTitle(group.getIndex(), panelManager.nameOrDefault(group, "播放列表"));
            // Re-applies an episode index that the player reported before this panel existed.
            if (currentEpisodeIndex != -1) {
                selectEpisodeView.updateItemSelection(group.getIndex(), currentEpisodeIndex, false);
            }
        }
        // The listener is bound to group "1"'s tab index even when the group itself was not found.
        selectEpisodeView.setEpisodeChangeListener(panelManager.getGroupIndex("1"), new EpisodeChangeListener() {
            @Override
            public void onIndexSelected(int index) {
                if (panelManager != null && currentContent != null && content != null) {
                    trackPlayEvent(index, panelManager.nameOrDefault(group, "播放列表"),
                            currentContent.getContentID(),
                            currentContent.getTitle(),
                            currentContent.getContentType(),
                            content.getContentID(),
                            content.getTitle(),
                            content.getContentType(), "", "0", currentContent, content);
                }
                // With small-window play the next DPAD_DOWN is swallowed until the switch settles,
                // through handleDpadDown or the player state listener.
                if (SystemConfig.getCenter().isSmallWindowPlayEnabled()){
                    isPlayerSwitching = true;
                }
                headPlayerView.play(index, 0, true, false);
            }
        });

    }

    /**
     * Sets the product id as the user center access token when vipFlag is not "4", both ids are
     * non-empty, and the configured value does not contain this product id as a substring. For
     * example, configured "P1,P2" skips "P1" but applies "P3". Called on content result, on resume
     * and on login events.
     */
    private void reportVipProduct() {
        if (currentContent == null) {
            return;
        }
        String id = BootGuide.getBaseUrl("XST_OLD_BASE_PRODID");
        String currentId = currentContent.getVipProductId();
        if (!"4".equals(currentContent.getVipFlag()) && !TextUtils.isEmpty(currentId) && !TextUtils.isEmpty(id) && !id.contains(currentId)) {
            //设置ProductId
            Logger2.TvLogHelper.error(TAG7, "onResult: " + currentId);
            UserCenter.setAccessToken(currentId);
        }
    }

    private void setupDetailSuggest(Content content) {
        // Returns null when no view carries this tag; then the suggestion floor is left untouched.
        detailSuggest = findViewByTag("detail:detail_suggest");
        if (null != detailSuggest) {
            // Cleared first because this runs again whenever the head player delivers content.
            detailSuggest.clearPresenter();
            String pageId = BootGuide.getBaseUrl("detailFloor-" + content.getContentType() + "-contentId-" + content.getContentID());
            String pageIdVideoType = BootGuide.getBaseUrl("detailFloor-" + content.getContentType() + "-videoType-" + content.getVideoType());
            String pageIdSecond = BootGuide.getBaseUrl("detailFloor-" + content.getContentType() + "-videoType-全部");
            String pageIdAll = BootGuide.getBaseUrl("detailFloor-ALL");
            // The extras are written into the activity intent before setIntent, so the suggestion
            // view reads the current content's fields.
            getIntent().putExtra("contentId", content.getContentID());
            getIntent().putExtra("title", content.getTitle());
            getIntent().putExtra("videoType", content.getVideoType());
            getIntent().putExtra("videoClass", content.getVideoClass());
            getIntent().putExtra("contentType", content.getContentType());
            getIntent().putExtra("actors", content.getActors());
            getIntent().putExtra("directors", content.getDirector());
            detailSuggest.setIntent(getIntent());
            detailSuggest.setContent(content);
            // The first non-empty key wins, in the same order as the tab lookup: content id, video
            // type, all types, global. If all are empty, no page id is set.
            if (!TextUtils.isEmpty(pageId)) {
                detailSuggest.setPageId(pageId);
            } else if (!TextUtils.isEmpty(pageIdVideoType)) {
                detailSuggest.setPageId(pageIdVideoType);
            } else if (!TextUtils.isEmpty(pageIdSecond)) {
                detailSuggest.setPageId(pageIdSecond);
            } else if (!TextUtils.isEmpty(pageIdAll)) {
                detailSuggest.setPageId(pageIdAll);
            }

        }
    }


    private void reportPageInfo(Content content) {
        // 上报页面埋点数据
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
        if (sensorTarget != null) {
            sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", content.getContentID()),
                    new SensorDataSdk.PubData("rePageName", content.getTitle()),
                    new SensorDataSdk.PubData("pageType", "详情页"));
        }
    }


    @Override
    public boolean hasPlayer() {
        return true;
    }

    /**
     * 上报详情页按钮点击
     */
    private void reportButtonClick(Content content, String title, String elementCode, String index) {
        // The tracker is built inside the supplier, and a null content gives empty strings for
        // every content field instead of throwing.
        SensorTrackerHelper.track(this, () -> {
            AbstractSensorPageClick buttonClickTracker = new ButtonClickTracker();
            buttonClickTracker.setClickName(title);
            buttonClickTracker.setElementName(title);
            buttonClickTracker.setElementCode(elementCode);
            buttonClickTracker.setElementType("按钮");
            buttonClickTracker.setSubstanceId(content != null ? content.getContentID() : "");
            buttonClickTracker.setSubstanceName(content != null ? content.getTitle() : "");
            buttonClickTracker.setContentType(content != null ? content.getContentType() : "");
            buttonClickTracker.setFirstLevelProgramType(content != null ? content.getVideoType() : "");
            buttonClickTracker.setSecondLevelProgramType(content != null ? content.getVideoClass() : "");
            buttonClickTracker.setTopicId("");
            buttonClickTracker.setTopicName("");
            buttonClickTracker.setAreaCode("detail_right");
            buttonClickTracker.setElementIndex(index);
            buttonClickTracker.setClickType("1");
            return buttonClickTracker;
        });
    }

    @Override
    public void loadingFinish() {

    }


    @Override
    public void onError(@NotNull Context context, @NotNull String errorCode, @Nullable String errorMessage) {
        if (fromOuter) {
            ToastUtil.makeText(context.getApplicationContext(), "节目走丢了，即将进入应用首页", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("action", "");
            intent.putExtra("params", "");
            startActivity(intent);
        } else {
            ToastUtil.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onLoading() {

    }

    @NonNull
    @Override
    public String getDetailPageType() {
        return "SERIES";
    }

    @Override
    public void onSubContentResult(@NotNull String uuid, @Nullable ArrayList<SubContent> subContents) {

    }

    @Override
    public void searchResult(long requestId, @Nullable ArrayList<SubContent> results, @Nullable Integer total) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onContentResult(@NotNull String uuid, @Nullable Content content) {

        if (null != content) {
            videoType = content.getVideoType();
            seriesType = content.getSeriesType();

            ADConfig.getInstance().setVideoType(videoType);
            ADConfig.getInstance().setVideoClass(content.getVideoClass());

            // 上报页面信息
            reportPageInfo(content);
            showEpisodeInfo(content.getBackgroundImg(), content.getTags(), content.getVideoType(), content.getVideoClass());

            loadCenterPages(content);

        }

    }

    /**
     * True for null, "", "0", "2" and any other value; false only for "1".
     */
    private boolean isOtherSeriesType() {
        return TextUtils.isEmpty(seriesType) || !TextUtils.equals(seriesType, "1");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent keyEvent) {
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(keyEvent);
        if (scrollView != null && scrollView.isComputeScroll() && headPlayerView != null && headPlayerView.isFullScreen()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
            ) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean handleDpadDown(KeyEvent keyEvent) {
        int keyCode = SystemConfig.getKeyMapperInstance().getKeyCode(keyEvent);
        if (isPlayerSwitching && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            isPlayerSwitching = false;
            return true;
        }
        return false;
    }

    @Override
    protected boolean interceptKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && headPlayerView != null) {
            if (headPlayerView.isFullScreen() && (SystemConfig.getKeyMapperInstance().isPlayerControlKey(event))) {
                return headPlayerView.interruptKeyEvent(event);
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (headPlayerView != null)
            headPlayerView.onActivityPause();
    }

    private void resumeHeadPlayer() {
        if (headPlayerView != null)
            headPlayerView.onActivityResume();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        reportVipProduct();
        resumeHeadPlayer();
        // The observer is registered only once across resumes and is unregistered in onDestroy.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {
                    reportVipProduct();
                    if (headPlayerView != null) {
                        headPlayerView.onLoginChange();
                        if (SystemConfig.getCenter().isSmallWindowPlayEnabled()) {
                            headPlayerView.setCurrentPosition();
                            headPlayerView.play();
                        }
                    }
                }

                @Override
                public void loginSuccess() {
                    reportVipProduct();
                    if (headPlayerView != null) {
                        headPlayerView.onLoginChange();
                        if (SystemConfig.getCenter().isSmallWindowPlayEnabled()){
                            headPlayerView.setCurrentPosition();
                            headPlayerView.play();
                        }
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        if (null != headPlayerView) {
            headPlayerView.onActivityStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }
        if (contentPresenter != null) {
            contentPresenter.destroy();
            contentPresenter = null;
        }

        scrollView = null;
        episodeAdView = null;
        headPlayerView = null;


    }

    @Override
    protected Boolean allowShowUpdateDialog() {
        // The page key "seriesDetail" decides whether the app update dialog may appear here.
        return UpdateDialogPageConfigManager.INSTANCE.canShowUpdateDialog("seriesDetail");
    }

    public void reportDetailButton(Content content, String title) {
        SensorDetailViewLog.uploadHeadViewClick(this, content, title, "按钮");
    }

    @Override
    public void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        if (null != headPlayerView) {
            headPlayerView.prepareMediaPlayer();
        }
    }

    @Nullable
    @Override
    public BaseUrlResult getBaseUrlResult() {
        // Stays null until content is loaded. Then the video-type key is tried alongside the
        // catch-all series key.
        BaseUrlResult baseUrlResult = null;
        if (currentContent != null) {
            baseUrlResult = BootGuide.getBaseUrlForResult(
                    "HALFSCREEN_LOGIN_SERIES_videoType_" + currentContent.getVideoType(),
                    "HALFSCREEN_LOGIN_SERIES_ALL");
        }
        return baseUrlResult;
    }

    @Override
    public boolean needAutoShowLogin() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (playEndHelper != null)
            playEndHelper.cancelCompleteTask();
        return super.dispatchKeyEvent(event);
    }

    @Nullable
    @Override
    public String getPageId() {
        // The content id is used as the page id once known; before that the base class value
        // applies.
        if (currentContent != null) {
            return currentContent.getContentID();
        }
        return super.getPageId();
    }

    @Nullable
    @Override
    public String getPageName() {
        if (currentContent != null) {
            return currentContent.getTitle();
        }
        return super.getPageName();
    }

    @Nullable
    @Override
    public HalfLoginConfig getHalfLoginConfig() {
        // No half-screen login config exists until content has loaded.
        if (currentContent != null) {
            return currentContent.getDetailPageHalfScreenLoginPageConfig();
        }
        return null;
    }

    @Nullable
    @Override
    protected View createLogoView() {
        // The logo comes from the head player's layout, or there is none after destroy.
        if (headPlayerView != null) {
            return headPlayerView.getLogoView();
        }
        return null;
    }

    @NotNull
    @Override
    public DetailBaseLockTopView getLockTopView() {
        return new ProgramOrColumnDetailLockTopView(this);
    }

    @Override
    public VideoPlayerView getVideoPlayerView2() {
        return headPlayerView != null? headPlayerView.getVideoPlayerView():null;
    }

    @Override
    public void onSwitchBegin() {
        resumeHeadPlayer();
    }

    @Override
    public void onSwitchEnd() {
        headPlayerView.onActivityStop();
    }
}
