/*
 * Hosts a TV detail page for a program collection whose content type is "CG" or "TX-CG". It lists
 * the entries in a vertical grid and plays the selected entry in an embedded small-window player,
 * with a bottom bar, a top view and a collect button around it. Loading starts in initDetailData
 * with getContent; onContentResult then requests sub-content or a paged list, and those results
 * reach onSubContentResult or onResult. Both lead to onContentReady, fetchWatchHistory and
 * onContentLoaded, which picks the start entry and, after a delay, creates the player and plays or
 * fetches an ad for entries typed "FLOW-AD". The fields currentIndex and currentPosition are
 * shared by player callbacks, key routing, the adapter and the collect and resume logic.
 */
package com.renrofen.plugin.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.LifecycleOwner;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.MainThreadPoster;
import com.renrofen.ProgramPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.bean.BaseUrlResult;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RelatedData;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TxProgramCollectionContent;
import com.renrofen.cms.bean.TxProgramCollectionSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.contract.IOperationPositionPreSenterK;
import com.renrofen.cms.contract.OperationPositionPreSenterK;
import com.renrofen.cms.contract.OperationPositionView;
import com.renrofen.cms.contract.ProgramCollectionContract;
import com.renrofen.cms.history_broadcast.LauncherHistoryManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.gson.Gson;
import com.renrofen.gson.JsonElement;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.DefaultFocusViewChangeListener;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.log.TvLogHelper;
import com.renrofen.logging.PrefixedLogger;
import com.renrofen.player.PlayerObservable;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.player2.VideoPlayerFactory;
import com.renrofen.plugin.ResultChecker;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.presenter.ProgramCollectionPresenter;
import com.renrofen.plugin.details.recycleview.XAdapter;
import com.renrofen.plugin.details.recycleview.XRecycleView;
import com.renrofen.plugin.details.recycleview.XViewHolder;
import com.renrofen.plugin.details.update.UpdateDialogPageConfigManager;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.CornerImageHelper;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.ProgramBottomBarView;
import com.renrofen.plugin.details.view.ProgramSelectListener;
import com.renrofen.plugin.details.view.ProgramSelectListenerProxy;
import com.renrofen.plugin.details.view.SelectorView;
import com.renrofen.plugin.details.views.FocusRelativeLayoutV2;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdRequest;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.user.entity.HalfLoginConfig;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.KeepFocusUtil;
import com.renrofen.utils.KeyEventUtils;
import com.renrofen.utils.RecyclerViewUtils;
import com.renrofen.utils.ShakeUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * The activity serves as the view for two presenters, as the player's life and playback callback
 * target, as a login and free-duration listener, and as an Observer of PlayerObservable. Every
 * callback reads and writes the same groupContent, currentIndex and currentPosition state.
 */
@NBSInstrumented
public class ProgramCollectionV2Activity extends AbstractDetailPageActivity implements ContentContract.View, ProgramCollectionContract.View,
        LifeCallback, PlayerCallback, ProgramSelectListener, View.OnClickListener, FreeDurationListener, OperationPositionView, PlayerHost, Observer,
        DefaultFocusViewChangeListener {
    public NBSTraceUnit traceUnit;

    /**
     * Most play requests go through schedulePlay here instead of calling play() directly.
     * onContentResult gives it the parent type and id, the selection callbacks bind series data to
     * it, and the adapter passes it every bound row through checkAndSwitch.
     */
    final PlaySwitch playSwitch = new PlaySwitch(this);
    /**
     * A check that returns true for entries whose content type is empty; filterList drops every
     * entry for which it returns true, so sub-content lists lose entries that have no content
     * type.
     */
    private final ResultChecker<SubContent> emptyFilter = (sc, dvb, withVip) -> TextUtils.isEmpty(sc.getContentType());
    private final static String TAG6 = "ProgramCollectionV2";
    private static final String SEPARATOR = " · "; // 分隔符
    /**
     * Number of entries per paged request; loadMoreRecommend asks for offset pageIndex *
     * PAGE_SIZE, so pageIndex 2 requests entries 40 to 59.
     */
    private final static int PAGE_SIZE = 20;

    private final PrefixedLogger logger = PrefixedLogger.Factory.create("ProgramCollectionV2Activity");
    /**
     * Delayed runnables posted by onLifeError are kept here so that onDestroy can remove them from
     * the main-thread poster before they run on a destroyed page.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * The loaded collection. Its data list is indexed by currentIndex everywhere, and onResult or
     * onSubContentResult may replace it or extend it after loading.
     */
    Content groupContent;//合集内容
    /**
     * Built only for "TX-CG" collections. onSubContentResult and onResult append converted entries
     * to it in the same order as groupContent's list, so one currentIndex addresses both lists in
     * playMultiProgram and setAdToTencentContent.
     */
    private TxProgramCollectionContent txContent;
    ProgramCollectionPresenter presenter;

    private ContentContract.Presenter contentPresenter;
    private ProgramCollectionContract.Presenter collectionPresenter;

    String programContentType;

    VideoPlayerView player;

    /**
     * Watch-history record parsed in fetchWatchHistory. Its playId and playPosition decide the
     * start entry and resume offset in selectProgram and onContentLoaded.
     */
    UserCenterPageBean.Bean playRecord;


    /**
     * At most one ad request is kept. loadFlowAd releases the previous one before it builds a new
     * request, and onDestroy releases the last one.
     */
    AdRequest flowAdRequest;
    private AdBeanV2 flowAdBean;

    private ProgramSelectListenerProxy detailView;

    private SelectorView collectButton;
    private ImageView titleBg;
    TextView programTitleView;//选集标题
    private VerticalGridView recycleView;

    private FrameLayout videoContainer;
    private TextView titleView;
    private TextView descriptionView;
    private ProgramBottomBarView bottomBar;
    private RelativeLayout rootView;
    private TopView topView;
    private CollectionAdapter adapter;
    private String contentType;
    private String seriesId;

    /**
     * While true, playOrLoadFlowAd returns without playing or requesting an ad.
     */
    private boolean isAdShowing = false;

    private IOperationPositionPreSenterK operationPositionPresenter;
    private Program parentProgram;
    private ISensorTarget pageSensor;
    private ISensorTarget recommendSensor;
    /**
     * Set in onContentReady when the collection type is "TX-CG". It switches play() to
     * playMultiProgram and the row date to the publish date.
     */
    boolean isTencent = false;
    boolean recommendRequested = false;
    private Boolean pendingRefresh = false;

    /**
     * Index of the selected or playing entry. Player episode changes, selection, watch history, ad
     * skipping and full-run completion all write it.
     */
    int currentIndex = 0;
    /**
     * Resume offset passed to the player with currentIndex. It is reset to 0 whenever the chosen
     * entry does not match the history record.
     */
    int currentPosition = 0;
    private boolean isCollected = false;
    private LoginObserver loginObserver;
    int playCount = 0;

    private boolean isPlayable = true;
    /**
     * Hides the program title and its background while the player is full screen and shows them
     * again on exit, subject to the contact-point check in setOverlayVisibility.
     */
    private ScreenListener screenListener = new ScreenListener() {
        @Override
        public void enterFullScreen() {
            setOverlayVisibility(View.INVISIBLE);
        }

        @Override
        public void exitFullScreen(boolean b) {
            setOverlayVisibility(View.VISIBLE);
        }
    };
    /**
     * When false, onTencentProgramSelected stops before it requests the linked series detail.
     */
    private boolean enableSeriesSync = true;//是否需要进入长视频的详情页
    /**
     * Set from getHasUpdateNewTime() == 1 in onContentReady; grid rows show a date only while it
     * is true.
     */
    private boolean showPublishDate = false;//是否显示日期


    /**
     * Paging state for loadMoreRecommend and onResult. pageIndex counts completed responses,
     * including empty ones; hasMore holds the last response's flag; isLoadingMore blocks a second
     * request while one is in flight.
     */
    private int pageIndex;
    private boolean hasMore = true;
    private boolean isLoadingMore = false;
    /**
     * Read from the "collectionListMode" key of the CONTENT_DRAINAGE_CONFIG JSON in
     * initDetailData, with a default of list mode.
     */
    boolean isListMode = true;
    /**
     * Lets the delayed start in onContentLoaded move focus into the grid only the first time it
     * runs.
     */
    private boolean needFocus = true;


    /**
     * Stores the ad on the TX entry at currentIndex only if that entry exists and is typed
     * "FLOW-AD". Otherwise it logs the list size and index and returns false, and the ad is
     * dropped.
     */
    private boolean setAdToTencentContent(AdBeanV2.AdspacesItem data) {
        if (txContent == null) {
            return false;
        }
        TxProgramCollectionSubContent item = getItemAt(txContent.getData(), currentIndex);
        if (item != null && TextUtils.equals(item.getContentType(), "FLOW-AD")) {
            item.setAd(data);
            TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "成功设置广告数据到 dataList.get(" + currentIndex + ")");
            return true;
        } else {
            logDataError("TencentData", txContent.getData());
            return false;
        }
    }

    /**
     * Copies subType into videoClass and typeName into videoType on every entry whose id equals
     * contentId, so duplicate ids all get the same values. The flag chooses between the TX list
     * and groupContent's list; only the second branch skips entries with a null id.
     */
    private void updateSubContentType(String contentId, boolean isTencent, String subType, String typeName) {
        if (isTencent) {
            if (txContent != null) {
                for (int i = 0; i < txContent.getData().size(); i++) {
                    if (txContent.getData().get(i).getContentId().equals(contentId)) {
                        txContent.getData().get(i).setVideoClass(subType);
                        txContent.getData().get(i).setVideoType(typeName);
                    }
                }
            }
        } else {
            if (groupContent != null) {
                List<SubContent> data = groupContent.getData();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        String id = data.get(i).getContentID();
                        if (id != null && id.equals(contentId)) {
                            data.get(i).setVideoClass(subType);
                            data.get(i).setVideoType(typeName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the page sensor from the collection id and title under several key pairs, publishes
     * the public values with null replaced by "", and uploads a detail page view. The view carries
     * the current entry's typeName and subType, left empty when currentIndex is out of range.
     * Exceptions are printed and swallowed, so a sensor failure never stops the page.
     */
    private void reportPageSensor() {

        try {
            if (groupContent != null) {
                pageSensor = SensorDataSdk.getSensorTarget(this);
                if (null != pageSensor) {
                    pageSensor.putValue("programGroupID", groupContent.getContentID());
                    pageSensor.putValue("programGroupName", groupContent.getTitle());
                    pageSensor.putValue("rePageID", groupContent.getContentID());
                    pageSensor.putValue("rePageName", groupContent.getTitle());
                    pageSensor.putValue("pageType", "详情页");

                    pageSensor.putValue("codePageID", groupContent.getContentID());
                    pageSensor.putValue("codePageName", groupContent.getTitle());
                    pageSensor.putValue("substanceid", groupContent.getContentID());
                    pageSensor.putValue("substancename", groupContent.getTitle());
                    pageSensor.setPubValue(
                            new SensorDataSdk.PubData("rePageID", groupContent.getContentID() != null ? groupContent.getContentID() : ""),
                            new SensorDataSdk.PubData("rePageName", groupContent.getTitle() != null ? groupContent.getTitle() : ""),
                            new SensorDataSdk.PubData("pageType", "详情页"),
                            new SensorDataSdk.PubData("codePageID", groupContent.getContentID() != null ? groupContent.getContentID() : ""),
                            new SensorDataSdk.PubData("codePageName", groupContent.getTitle() != null ? groupContent.getTitle() : "")
                    );
                }
                String typeName = "";
                String subType = "";
                if (groupContent != null) {
                    if (groupContent.getData() != null && currentIndex >= 0 && currentIndex < groupContent.getData().size()) {
                        SubContent subContent = groupContent.getData().get(currentIndex);
                        if (subContent != null) {
                            typeName = subContent.getTypeName();
                            subType = subContent.getSubType();
                        }
                    }
                }
                SensorDetailViewLog.uploadDetailPageView(this, groupContent.getContentID(), groupContent.getTitle(), groupContent.getContentType(),
                        typeName, subType, "ProgramCollectionV2",
                        "1", null, groupContent.getVideoType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The click record is built inside the lambda handed to SensorTrackerHelper.track. A null
     * content yields empty strings for all content fields, and the program group fields are always
     * empty.
     */
    private void reportCollectEvent(Content content, String clickName) {
        SensorTrackerHelper.track(this, () -> {
            AbstractSensorPageClick click = new ButtonClickTracker();
            click.setClickName(clickName);
            click.setClickType("按钮");
            click.setSubstanceId(content != null ? content.getContentID() : "");
            click.setSubstanceName(content != null ? content.getTitle() : "");
            click.setContentType(content != null ? content.getContentType() : "");
            click.setVideoType(content != null ? content.getVideoType() : "");
            click.setVideoClass(content != null ? content.getVideoClass() : "");
            click.setProgramGroupId("");
            click.setProgramGroupName("");
            click.setPageFlag("1");
            return click;
        });
    }

    /**
     * Finds the first non-null entry whose programId or contentID equals s and makes it current,
     * then sets the resume offset. Example: with playRecord.playId "A" and playPosition "120",
     * selecting "A" gives offset 120, and selecting "B" resets it to 0. If s matches playFocusId,
     * the short-video played duration is used instead. When nothing matches, currentIndex keeps
     * its old value and false is returned. Both s and groupContent must be non-null.
     */
    private boolean selectProgram(String s) {
        boolean found = false;
        if ((null != groupContent.getData())) {
            for (int i = 0; i < groupContent.getData().size(); i++) {
                if (groupContent.getData().get(i) == null) {
                    continue;
                }
                if (s.equals(groupContent.getData().get(i).getProgramId()) ||
                        s.equals(groupContent.getData().get(i).getContentID())) {
                    currentIndex = i;
                    if (TextUtils.equals(s, playFocusId)) {
                        currentPosition = shortVideoPlayedDuration;
                    } else if (playRecord != null && TextUtils.equals(s, playRecord.playId) && !TextUtils.isEmpty(playRecord.playPosition)) {
                        // A non-numeric playPosition makes Integer.valueOf throw
                        // NumberFormatException here.
                        currentPosition = Integer.valueOf(playRecord.playPosition);
                    }

                    found = true;
                    break;
                }
            }
        }
        if (!TextUtils.equals(s, playFocusId)) {//与焦点播放不一致时，记录不匹配则从头播放
            // Runs even when no entry matched. A history record for a different id always zeroes
            // the offset, and a missing record leaves the offset as it was.
            if (playRecord != null && !s.equals(playRecord.playId)) {
                currentPosition = 0;
            }
        }
        return found;
    }

    /**
     * Adds the collection, together with the current entry index, to the user's collection. A
     * failure whose error_description is "SAVE_LOCAL_SUCCESS" is treated as success, because the
     * item was still saved locally. Other failures show a toast. Nothing happens while
     * groupContent is null.
     */
    private void collect() {
        if (groupContent != null) {
            UserCenterService.INSTANCE.addCollection(groupContent, currentIndex, new UCCallback() {

                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    // The failure handling is posted to the main thread because it may touch the
                    // collect button through onCollectSuccess.
                    MainThreadPoster.getInstance().post(() -> {
                        if (TextUtils.equals(resultBean.getError_description(), "SAVE_LOCAL_SUCCESS")) {
                            onCollectSuccess();
                            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "throwable... only save to local");
                        } else {
                            ToastUtil.createToast(getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT).show();
                            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "收藏失败:" + resultBean.toString());
                        }
                    });
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    onCollectSuccess();
                }

                // Records the favourite in the launcher history every time, but flips the button
                // icon and text only if the page was not already marked collected. It then reports
                // the collect event through both sensor paths and shows the success toast.
                private void onCollectSuccess() {
                    LauncherHistoryManager.INSTANCE.addFavorite(groupContent, currentIndex);
                    if (!isCollected) {
                        isCollected = true;
                        collectButton.setImgBg(R.drawable.icon_program_collection);
                        collectButton.setText("已收藏");
                    }
                    reportCollectEvent(groupContent, "收藏");
                    reportCollectClick("", "收藏", "按钮", "");
                    ToastUtil.createToastFromRes(getApplicationContext(), R.string.collect_success,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Uploads a head-view click for groupContent that carries only clickName and clickType.
     */
    private void reportCollectClick(String pageName, String clickName, String clickType, String extra) {
        SensorDetailViewLog.uploadHeadViewClick(this, groupContent, clickName, clickType);
    }

    /**
     * Requests the ad for an entry typed "FLOW-AD". The request targets the "flow" position, uses
     * the collection id as program set and the entry's sort value as index, and releases any
     * earlier request first. A result goes to onFlowAdResult. An error goes to onLifeError, which
     * moves past the ad entry. Exceptions thrown while building or sending the request are only
     * logged.
     */
    final void loadFlowAd(SubContent content) {
        try {
            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "getFlowAd......index = " + currentIndex);
            if (content == null) {
                TvLogHelper.warn(ProgramCollectionV2Activity.TAG6, "getFlowAd: subContent is null");
                return;
            }
            if (flowAdRequest != null) {
                flowAdRequest.release();
            }

            flowAdRequest = AdDispatcher.createRequest()
                    .putAt("flow")
                    .putProgramSet(groupContent.getContentID())
                    .putIndex(content.getSort())
                    .putDisplayType(2)
                    .putVtt("0")
                    .putApiVersion();

            flowAdRequest.request(new AdResultListener() {
                @Override
                public void onAdResult(String jsonStr) {
                    onFlowAdResult(jsonStr);
                }

                @Override
                public void onAdError(String code, String desc) {
                    TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "getFlowAd onAdError code = " + code + " ,desc = " + desc);
                    onLifeError(code, desc);
                }
            });
        } catch (Exception e) {
            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "getFlowAd e = " + e.getMessage());
        }
    }


    /**
     * Reports a click on a grid row. For content types without "TX" it first copies contentID into
     * programId, and it always clears typeName and subType, so the passed item itself is changed.
     * When the item has linked content with a non-null JSON value, "isAction" = "1" and the JSON
     * text as "msg" go into the payload. The extras provider can add more fields before the
     * upload.
     */
    final void reportItemClick(SubContent mCurrentItem, String categoryCode, String categoryName,
                               String moduleCode, String moduleType, SensorExtrasProvider extras) {
        if (mCurrentItem != null) {
            if (mCurrentItem.getContentType() != null) {
                if (!mCurrentItem.getContentType().contains("TX")) {
                    mCurrentItem.setProgramId(mCurrentItem.getContentID());
                }
            }

            mCurrentItem.setTypeName("");
            mCurrentItem.setSubType("");

            if (pageSensor != null) {
                pageSensor.putValue("programGroupID", groupContent.getContentID());
                pageSensor.putValue("programGroupName", groupContent.getTitle());
                pageSensor.putValue("contentType1", groupContent.getContentType());
            }

            JSONObject object = new JSONObject();
            try {
                final RelatedData data = mCurrentItem.getRelatedConfig().getValue();
                if (null != data) {
                    if (null != data.getContentRelated()) {//联动节目的点击
                        final JsonElement json = data.getContentRelatedJson();
                        if (json != null && !json.isJsonNull()) {
                            object.put("isAction", "1");
                            String msg = json.toString();
                            TvLogHelper.debug(TAG6, msg);
                            object.put("msg", msg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                TvLogHelper.error(TAG6, "itemClickSensor JSONException", e);
            }
            extras.appendExtras(object);
            SensorDetailViewLog.uploadDetailItemButtonClickFull(this, groupContent, mCurrentItem, moduleType, "播放列表", "", "", "", object);
        }
    }

    /**
     * Builds the page in a fixed order: layout and views, presenter, list mode from boot config,
     * then the content request. The content request is asynchronous, so the adapter and listeners
     * set up after it are ready before onContentResult arrives. groupContent is still null when
     * this method returns.
     */
    @Override
    protected void initDetailData(@androidx.annotation.Nullable Bundle savedInstanceState, String uuid) {
        setContentView(R.layout.activity_program_collec_page_v2);
        KeepFocusUtil.keepActivityFocus(this);
        recycleView = (VerticalGridView) findViewById(R.id.recycleview);

        bottomBar = (ProgramBottomBarView) findViewById(R.id.program_bottom_view);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        topView = (TopView) findViewById(R.id.filter_top_view);
        topView.setShowLogo(false);

        collectButton = (SelectorView) findViewById(R.id.collect);
        titleView = (TextView) findViewById(R.id.title1);
        descriptionView = (TextView) findViewById(R.id.description);

        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        programTitleView = (TextView) findViewById(R.id.program_title);
        titleBg = (ImageView) findViewById(R.id.program_title_bg);

        detailView = new ProgramSelectListenerProxy(this);
        presenter = new ProgramCollectionPresenter(detailView);

        String baseUrl = BootGuide.getBaseUrl("CONTENT_DRAINAGE_CONFIG");
        try {
            if (!TextUtils.isEmpty(baseUrl)) {
                JSONObject jsonObject = new JSONObject(baseUrl);
                String collectionListMode = jsonObject.optString("collectionListMode", "1");
                // Example: a config of {"collectionListMode":"0"} gives false, a missing key
                // defaults to "1" and gives true, and unparsable JSON lands in the catch, which
                // also sets true.
                isListMode = "1".equals(collectionListMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isListMode = true;
        }

        contentPresenter = new ContentContract.ContentPresenter(this, this);
        // Starts the whole load chain; every content-dependent step waits for onContentResult.
        contentPresenter.getContent(videoId, false);

        recommendSensor = SensorDataSdk.getSensorTarget(this);

        adapter = new CollectionAdapter(new ItemListener(this));
        adapter.bindGridView(recycleView);
        // The adapter is attached before any data arrives. updateAdapterData in onContentLoaded
        // supplies the list later.
        recycleView.setAdapter(adapter);

        collectButton.setOnClickListener(this);


        KeepFocusUtil.keepActivityFocus(this);
        setOverlayVisibility(View.VISIBLE);

        // Registered here and removed in onDestroy. update() uses it to hide the title overlay
        // when a contact point appears.
        PlayerObservable.getInstance().addObserver(this);
    }

    /**
     * Same as setAdToTencentContent but for groupContent's list. The ad is kept only when the
     * entry at currentIndex exists and is typed "FLOW-AD".
     */
    private boolean setAdToContent(AdBeanV2.AdspacesItem data) {
        if (groupContent == null) {
            return false;
        }
        SubContent item = getItemAt(groupContent.getData(), currentIndex);
        if (item != null && TextUtils.equals(item.getContentType(), "FLOW-AD")) {
            item.setAd(data);
            TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "成功设置广告数据到 mInfo.getData().get(" + currentIndex + ")");
            return true;
        } else {
            logDataError("mInfo", groupContent.getData());
            return false;
        }
    }

    /**
     * Returns null instead of throwing for a null or empty list or an out-of-range index. With
     * size 3, index 3 or -1 yields null.
     */
    private <T> T getItemAt(List<T> list, int index) {
        if (list != null && !list.isEmpty() && index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Keeps the items for which the checker returns false. The checker always gets false for both
     * flags. A null list returns null, and an empty list returns a new empty list.
     */
    private <T> List<T> filterList(List<T> list, ResultChecker<T> checker) {
        if (list == null) return null; // 处理可能的 null 输入

        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (!checker.check(item, false, false)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Loads the watch record for videoId and calls the callback exactly once on every path,
     * including an empty id and a failed query, so onContentLoaded always runs. The resume offset
     * becomes the record's playPosition, or 0 when focusId is set, when the record is missing, or
     * when its position is empty. Example: playPosition "300" with no focusId gives
     * currentPosition 300.
     */
    private void fetchWatchHistory(LoadCallback2 callback) {
        if (TextUtils.isEmpty(videoId)) {
            if (callback != null) {
                callback.onLoaded();
            }
            return;
        }

        UserCenterService.INSTANCE.queryByContentId(videoId,
                new UCCallback() {
                    @Override
                    public void onFailed(@NotNull ResultBean resultBean) {
                        TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "获得观看历史报错," + resultBean.toString());
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable String s) {
                        TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "获得观看历史成功," + s);
                        if (!TextUtils.isEmpty(s)) {
                            playRecord = new Gson().fromJson(s, UserCenterPageBean.Bean.class);
                            if (playRecord != null && !TextUtils.isEmpty(playRecord.playPosition)) {
                                currentPosition = Integer.valueOf(playRecord.playPosition);
                                if (!TextUtils.isEmpty(focusId)) {
                                    currentPosition = 0;
                                }
                                if (callback != null) {
                                    callback.onLoaded();
                                }
                                return;
                            }
                        }
                        currentPosition = 0;
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                });
    }

    /**
     * Routes remote keys in a fixed order: the alert popup first, then repeat throttling, then
     * small-window D-pad focus moves between the grid, the player container, the collect button,
     * the bottom bar and the top view. Keys the method does not claim fall through to the
     * framework. Full-screen keys skip the routing block; interceptKeyEvent forwards player
     * control keys to the player instead.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null != alertPopupWindow) {
            if (alertPopupWindow.handleKeyEvent(event)) {
                return true;
            }
        }

        // Halves the rate of held D-pad keys: repeats 1, 3, 5 … are consumed and repeats 2, 4 … go
        // on, so a held key moves focus half as often.
        if (event.getRepeatCount() > 0 && KeyEventUtils.isDpadKey(event)) {
            if (event.getRepeatCount() % 2 != 0) {
                return true;//是方向键，每2个事件拦截一个
            }
        }

        // Gives edge-shake feedback on the root view whenever the player itself is not focused,
        // before any routing decision.
        if (player != null && !player.hasFocus()) {
            ShakeUtil.getInstance().shakeOnFocusEdgeWithFlags(null, rootView, event, false, false, false, true);
        }

        View focus = getCurrentFocus();
        // The mapped key code is used for routing so that remote-specific key codes become
        // standard D-pad codes.
        int keyCode = SystemConfig.getKeyMapperInstance().mapKeyCode(event);
        if (!isFullScreen()) {
            // Lets the focused small-window player consume keys it handles itself before any focus
            // moves.
            if ((player != null && player.hasFocus() && player.smallWindowInterruptKeyEvent(event))) {
                return true;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//向右
                    // Right from the grid or one of its items jumps straight to the player
                    // container and shows the title overlay.
                    if ((recycleView != null && recycleView.hasFocus()) ||
                            focus instanceof XRecycleView ||
                            focus instanceof FocusRelativeLayoutV2) {
                        videoContainer.requestFocus();
                        setOverlayVisibility(View.VISIBLE);
                        return true;
                    }
                    if (topView != null && topView.hasFocus()) {
                        topView.dispatchKeyEvent(event);
                        return super.dispatchKeyEvent(event);

                    }
                    return super.dispatchKeyEvent(event);
                }
                //向左
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && recycleView != null) {

                    // Left from the player or the collect button returns to the row at
                    // currentIndex when its view holder exists and is visible, otherwise to the
                    // grid as a whole, and hides the title overlay.
                    if (focus instanceof ProgramPlayer || (collectButton != null && collectButton.hasFocus())) {
                        if (RecyclerViewUtils.isPositionVisible(recycleView, currentIndex)) {
                            if (recycleView.findViewHolderForAdapterPosition(currentIndex) != null) {
                                View view = recycleView.findViewHolderForAdapterPosition(currentIndex).itemView;
                                if (view != null) {
                                    view.requestFocus();
                                } else {
                                    recycleView.requestFocus();
                                }
                            } else {
                                recycleView.requestFocus();
                            }
                        } else {
                            recycleView.requestFocus();
                        }
                        setOverlayVisibility(View.INVISIBLE);

                        return true;
                    }
                    // Consumed so that left inside the grid never leaves it.
                    if (recycleView.hasFocus()) {
                        return true;
                    }
                    if (topView != null && topView.hasFocus()) {
                        topView.dispatchKeyEvent(event);
                        return super.dispatchKeyEvent(event);
                    }

                    return super.dispatchKeyEvent(event);
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 向下点击
                    // Down on the player is always consumed; focus moves to the bottom bar only if
                    // the bar is visible.
                    if (player != null && player.hasFocus()) {
                        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                            bottomBar.requestFocus();
                            setOverlayVisibility(View.INVISIBLE);
                        }
                        return true;
                    }
                    if (bottomBar != null && bottomBar.hasFocus()) {
                        return true;
                    }
                    if (collectButton != null && collectButton.hasFocus()) {
                        setOverlayVisibility(View.VISIBLE);
                        videoContainer.requestFocus();
                        return true;
                    }
                    // Scrolls the grid itself while it can still move down, instead of letting the
                    // framework search for focus.
                    if (recycleView != null && recycleView.canScrollVertically(1)) {
                        recycleView.dispatchKeyEvent(event);
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                }
                //向上点击
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && recycleView != null) {

                    if (topView != null && topView.hasFocus()) {
                        return super.dispatchKeyEvent(event);
                    }

                    // True when FocusFinder finds no focusable view above the focused one inside
                    // the grid, which means focus is on the top row.
                    boolean hasNextFocus = FocusFinder.getInstance().findNextFocus(recycleView, recycleView.findFocus(), View.FOCUS_UP) == null;
                    if (focus instanceof ProgramPlayer) {
                        collectButton.requestFocus();
                        setOverlayVisibility(View.INVISIBLE);
                        return true;
                    }

                    if (bottomBar != null && bottomBar.hasFocus()) {
                        setOverlayVisibility(View.VISIBLE);
                        videoContainer.requestFocus();
                        return true;
                    }

                    // Up from the collect button hands direction control to the top view and is
                    // consumed.
                    if (topView != null && collectButton != null && collectButton.hasFocus()) {
                        topView.setDirection(topView.RIGHT);
                        return true;
                    }
                    if (recycleView != null && recycleView.canScrollVertically(-1)) {
                        recycleView.dispatchKeyEvent(event);
                        return true;
                    }

                    // From a top-row item, up moves focus to the top view; rows lower down first
                    // scroll the grid in the branch above.
                    if (topView != null && hasNextFocus && focus instanceof FocusRelativeLayoutV2) {
                        topView.requestFocus();
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                }
                // Center on the player container is forwarded to the player and always consumed,
                // even when no player exists yet.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && videoContainer != null && videoContainer.hasFocus()) {
                    if (player != null) {
                        player.dispatchKeyEvent(event);
                    }
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Starts playback of currentIndex at currentPosition. beginChange is called first, and the
     * bottom bar gets the current entry only when the index is inside the list. TX collections
     * play through playMultiProgram with txContent; others pass the whole collection to the player
     * and call playSingleOrSeries. Recommend positions are 1-based, so index 0 is reported as "1".
     * Nothing happens without a player.
     */
    @Override
    public void play() {
        if (player == null) {
            return;
        }
        player.beginChange();
        if (groupContent != null) {
            if (groupContent.getData() != null && !groupContent.getData().isEmpty() && currentIndex < groupContent.getData().size()) {//设置当前数据，避免播放空异常。
                SubContent subContent = groupContent.getData().get(currentIndex);
                bottomBar.changeSubContent(subContent);
            }
        }
        if (isTencent) {
            playMultiProgram();
        } else {
            if (groupContent != null) {
                player.setSeriesInfo(groupContent);
                if (null != recommendSensor) {
                    recommendSensor.putValue("recommendPosition", String.valueOf(currentIndex + 1));
                    recommendSensor.putValue("subRecommendPosition", String.valueOf(currentIndex + 1));
                }
                player.playSingleOrSeries(currentIndex, currentPosition);
            }
        }

        playCount++;
    }

    @Override
    protected Boolean allowShowUpdateDialog() {
        // Allows the update dialog only when the update-dialog config permits it for the
        // "collectionDetail" page.
        return UpdateDialogPageConfigManager.INSTANCE.canShowUpdateDialog("collectionDetail");
    }

    @Override
    protected boolean handleDpadDown(KeyEvent event) {
        return false;
    }

    /**
     * Chooses the start entry in priority order: focusId, then the child uuid, then playFocusId if
     * it matches, then the watch record's playId. It then fills titles, the grid and the bottom
     * details and starts playback after a delay. An empty list shows a toast and closes the page.
     * A null list skips the selection and keeps index 0.
     */
    private void onContentLoaded(Content content) {
        if ((content.getData() != null)) {
            if (content.getData().isEmpty()) {// 节目为空
                ToastUtil.showToastText(getApplicationContext(),
                        getResources().getString(R.string.play_list_empty_tip));
                finish();
                return;
            }

            if (!TextUtils.isEmpty(focusId)) {//外部参数
                selectProgram(focusId);
            } else if (!TextUtils.isEmpty(getChildUuid())) {
                selectProgram(getChildUuid());
            } else if (!TextUtils.isEmpty(playFocusId) && selectProgram(playFocusId)) {
                TvLogHelper.info(ProgramCollectionV2Activity.TAG6, "currentIndex:" + currentIndex + ",currentPosition:" + currentPosition);
            } else {//点播信息
                if (playRecord != null && !TextUtils.isEmpty(playRecord.playId)) {
                    for (int i = 0; i < content.getData().size(); i++) {
                        if (content.getData().size() > i) {
                            if (TextUtils.equals(content.getData().get(i).getProgramId(), playRecord.playId) ||
                                    TextUtils.equals(content.getData().get(i).getContentID(), playRecord.playId)) {
                                currentIndex = i;
                                break;
                            }
                        }
                    }
                    // With continuations 0, a history match beyond the first entry is discarded.
                    // Example: a history match at index 3 becomes index 0 with offset 0, while a
                    // match at index 0 keeps its history offset.
                    if (groupContent.getContinuations() == 0) {//不连续播放
                        if (currentIndex != 0) {
                            currentIndex = 0;
                            currentPosition = 0;
                        }
                    }
                }
            }
            TvLogHelper.info(ProgramCollectionV2Activity.TAG6, "currentIndex1:" + currentIndex + ",currentPosition:" + currentPosition);
        }
        if (isTencent) {
            // TX-CG collections with the auto flag always restart from the first entry at offset
            // 0, overriding every choice above.
            if (groupContent.isAuto()) {//自动连播
                currentIndex = 0;
                currentPosition = 0;
            }
        }
        setTitleVisibility(content.isShowTitle());
        showEpisodeInfo(content.getBgImgHigh(), content.getTags(), content.getVideoType(), content.getVideoClass());
        adapter.selectIndex(currentIndex, true);
        // Only replaces the list reference that CollectionAdapter.getData returns.
        updateAdapterData(content.getData());
        if (content != null && content.getData() != null && currentIndex >= 0 && currentIndex < content.getData().size()) {
            SubContent subContent = content.getData().get(currentIndex);
            if (subContent != null) {
                programTitleView.setText(subContent.getTitle());
                if (presenter != null) {
                    presenter.dispatchSubContent(programContentType, subContent);
                }
            }
        }
        titleView.setText(content.getTitle());
        descriptionView.setText(content.getDescription());
        // Runs 500 ms later on the main thread. It creates the player if needed, then plays or
        // fetches the ad for currentIndex, and on the first run moves focus into the grid, or to
        // the player if the grid is missing.
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                createPlayer();
                playOrLoadFlowAd(true);
                if (needFocus) {
                    if (recycleView != null) {
                        recycleView.requestFocus();
                    } else {
                        player.requestFocus();
                    }
                    needFocus = false;
                }
            }
        }, 500);

        // Both reports run right away rather than in the delayed runnable; checkCollectState needs
        // the programContentType set in onContentReady.
        reportPageSensor();
        checkCollectState();
    }

    /**
     * Requests the next page of a paged collection at offset pageIndex * PAGE_SIZE. It does
     * nothing when the last response reported no more data, when a request is in flight, or when
     * the collection has no data URL. The presenter is created on the first call, and groupContent
     * must already be set.
     */
    final void loadMoreRecommend() {
        TvLogHelper.debug("loadRecommendData,isRunning:" + isLoadingMore + ",hasMore:" + hasMore);
        if (!hasMore || isLoadingMore) {
            return;
        }

        if (groupContent.getDataUrl() == null || groupContent.getDataUrl().isEmpty()) {
            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "mInfo.getDataUrl() isEmpty");
            return;
        }

        if (collectionPresenter == null) {
            collectionPresenter = new ProgramCollectionContract.ProgramCollectionContractPresenter(this, this);
        }

        recommendRequested = true;
        isLoadingMore = true;
        collectionPresenter.getShortCollectionDetail(groupContent.getDataUrl(), pageIndex * PAGE_SIZE, PAGE_SIZE);
    }

    /**
     * @param results 回调的结果
     */
    private void onFlowAdResult(String results) {
        TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "getFlowAd onAdResult result = " + results);
        AdBeanV2 bean = JsonUtil.fromJson(results, AdBeanV2.class);
        if (bean == null || bean.adspaces == null || bean.adspaces.flow == null || bean.adspaces.flow.isEmpty()
                || bean.adspaces.flow.get(0) == null || TextUtils.isEmpty(bean.adspaces.flow.get(0).filePath)) {
            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "广告内容为空或格式不正确，切换下一条数据");
            onLifeError("", "广告内容为空，切换下一条数据");
            return; //广告数据为空，播放下一个数据
        }
        AdBeanV2.AdspacesItem item = bean.adspaces.flow.get(0);
        TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "isTencent = " + isTencent + " ,txProgramContent = " + txContent);
        if (isTencent) {
            setAdToTencentContent(item);
        } else {
            setAdToContent(item);
        }
        play();
    }

    /**
     * Plays currentIndex through playSwitch unless it is a valid index whose entry is typed
     * "FLOW-AD"; in that case the ad is requested first. It does nothing without a collection or
     * while isAdShowing is true.
     */
    private void playOrLoadFlowAd(boolean isPlay) {
        if (groupContent == null) {
            return;
        }
        if (isAdShowing) {
            return;
        }
        if (groupContent.getData() == null || currentIndex < 0 || currentIndex >= groupContent.getData().size() || !TextUtils.equals(groupContent.getData().get(currentIndex).getContentType(), "FLOW-AD")) {
            playSwitch.schedulePlay();
        } else {
            loadFlowAd(groupContent.getData().get(currentIndex));
        }
    }

    /**
     * Logs the list name, its size (or "null") and currentIndex when an ad cannot be attached.
     */
    private void logDataError(String dataListName, List<?> dataList) {
        TvLogHelper.error(ProgramCollectionV2Activity.TAG6,
                dataListName + " 数据异常或 Index 越界: List=" +
                        (dataList != null ? "size:" + dataList.size() : "null") +
                        ", currentPlayIndex=" + currentIndex);
    }

    private void updateAdapterData(List<SubContent> subContents) {
        adapter.update(subContents);
    }

    /**
     * Removes the collection from the user's collection. On success it resets the button only if
     * it showed collected, removes the launcher favourite, reports both sensor events and shows a
     * toast. On failure it shows a failure toast and leaves isCollected unchanged.
     */
    private void cancelCollect() {
        if (groupContent != null) {
            UserCenterService.INSTANCE.deleteCollectionItem(groupContent, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    ToastUtil.createToast(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
                    TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "取消收藏失败:" + resultBean.toString());
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    if (isCollected) {
                        isCollected = false;
                        collectButton.setImgBg(R.drawable.selector_program_collection_uncollection);
                        collectButton.setText("收藏");
                    }
                    LauncherHistoryManager.INSTANCE.deleteFavorites(groupContent);
                    reportCollectEvent(groupContent, "取消收藏");
                    reportCollectClick("", "取消收藏", "按钮", "");
                    ToastUtil.createToast(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Depending on the isDetachPlayerOnRelease config, removes the player view from its parent and
     * drops the reference, so the next createPlayer builds a fresh player. Without that config the
     * released player object is kept.
     */
    private void detachPlayer() {
        if (player == null) {
            return;
        }
        if (SystemConfig.getCenter().isDetachPlayerOnRelease()) {
            ViewGroup parent = (ViewGroup) player.getParent();
            if (parent != null) {
                parent.removeView(player);
            }
            player = null;
        }
    }

    /**
     * Shows or hides the program title and its background. Showing is skipped while the player
     * reports a visible contact point; hiding always applies.
     */
    private void setOverlayVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (player != null && player.contactPointIsShow()) {
                return;
            }
        }
        if (programTitleView != null) {
            programTitleView.setVisibility(visibility);
        }
        if (titleBg != null) {
            titleBg.setVisibility(visibility);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so the title and description keep their layout space when
     * hidden.
     */
    private void setTitleVisibility(boolean visible) {
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (descriptionView != null) {
            descriptionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    @Override
    public void end() {
        // Keeps the player's position in currentPosition so a later play() resumes there.
        savePlayPosition();
    }

    @androidx.annotation.Nullable
    @Override
    public String getPageId() {
        // Falls back to the base page id until the collection is loaded; getPageName does the same
        // with the title.
        if (groupContent != null) {
            return groupContent.getContentID();
        }
        return super.getPageId();
    }

    @androidx.annotation.Nullable
    @Override
    public String getPageName() {
        if (groupContent != null) {
            return groupContent.getTitle();
        }
        return super.getPageName();
    }

    @androidx.annotation.Nullable
    @Override
    public HalfLoginConfig getHalfLoginConfig() {
        if (groupContent != null) {
            return groupContent.getDetailPageHalfScreenLoginPageConfig();
        }
        return null;
    }

    /**
     * Plays TX collections from txContent at currentIndex and currentPosition, and reports the
     * 1-based recommend position first.
     */
    public void playMultiProgram() {
        if (null != recommendSensor) {
            recommendSensor.putValue("recommendPosition", String.valueOf(currentIndex + 1));
            recommendSensor.putValue("subRecommendPosition", String.valueOf(currentIndex + 1));
        }
        if (player != null) {
            player.playMultiProgramCollection(txContent, currentIndex, currentPosition, this);
        }
    }

    /**
     * Saves the position before detaching, because detachPlayer may null the player and make the
     * position unreadable.
     */
    @Override
    public void onPlayerRelease(DefaultPlayerConfig defaultPlayerConfig) {
        if (player != null) {
            savePlayPosition();
            detachPlayer();
        }
    }

    private void savePlayPosition() {
        if (player != null) {
            currentPosition = player.getCurrentPosition();
        }
    }

    /**
     * Example: "5" gives 5, while "x", "" or null gives the default.
     */
    private int parseIntOrDefault(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * payStatus is checked first. A non-empty payStatus that is a substring of "4567", such as "5"
     * or "45", sets a corner from its integer value; otherwise vipFlag is tried against "134" in
     * the same way. When neither matches, the badge view is hidden. The default passed to
     * parseIntOrDefault is used only when the substring is not a number.
     */
    private void setVipBadge(ImageView imageView, String vipFlag, String payStatus) {
        if (!TextUtils.isEmpty(payStatus) && "4567".contains(payStatus)) {
            CornerImageHelper.updateCorner(imageView, parseIntOrDefault(payStatus, 8), false, true, false);
        } else if (!TextUtils.isEmpty(vipFlag) && "134".contains(vipFlag)) {
            CornerImageHelper.updateCorner(imageView, parseIntOrDefault(vipFlag, 0), true, true, false);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void createPlayer() {
        // No player is created while lifeCircle is 40, 50 or 60; the request is only logged.
        if (lifeCircle == 40 || lifeCircle == 50 || lifeCircle == 60) {
            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "当前页面状态不能创建播放器:" + lifeCircle);
            return;
        }

        if (player != null) {
            boolean isPlaying = player.isADPlaying() || player.isPlaying();
            boolean released = player.isReleased();
            boolean ready = player.isReady();
            // A live player that is ready and playing content or an ad is kept as it is. A
            // released player is destroyed so that a new one is built below.
            if (!released && ready && isPlaying) {
                TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "player view is working....");
                return;
            }
            if (player != null && player.isReleased()) {
                TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "player view is released, rebuild it....");
                player.destroy();
                player = null;
            }
        }
        if (player == null) {
            if (videoContainer == null) {
                return;
            }
            if (videoContainer instanceof FrameLayout) {

                // The factory is given the container; the view is added to it only if the factory
                // did not already give it a parent.
                player = VideoPlayerFactory.createWithFocus(videoContainer, this);

                if (player.getParent() == null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    if (player != null) {
                        player.setLayoutParams(layoutParams);
                        videoContainer.addView(player, layoutParams);
                    }
                }
            }

            if (player != null) {
                player.setPlayerCallback(this);
                player.setLifeCallback(this);
                // 禁止自动播放
                if (player instanceof VideoPlayerView) {
                    player.setDisableAutoPlay();
                }
                player.setSmallWindowProgressBarFlag(1);
                player.registerScreenListener(screenListener);
                player.registerFreeDurationListener(this);
                player.setDefaultFocusViewChangeListener(this);
            }
        }
    }

    /**
     * Queries whether the collection is saved and sets the button icon, text and isCollected from
     * the answer; only the reply "exist" counts as collected. It is skipped until onContentReady
     * has set programContentType, so an early onResume only logs. A failed query leaves the button
     * unchanged.
     */
    private void checkCollectState() {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(programContentType)) {
            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "contentUUID:" + videoId + ",programContentType:" + programContentType);
            return;
        }
        UserCenterService.INSTANCE.getCollectionState(videoId, programContentType,
                new UCCallback() {

                    @Override
                    public void onFailed(@NotNull ResultBean resultBean) {
                        TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "查询是否收藏状态报错," + resultBean.toString());
                    }

                    @Override
                    public void onSuccess(@Nullable String s) {

                        if ("exist".equals(s)) {
                            isCollected = true;
                            collectButton.setImgBg(R.drawable.icon_program_collection);
                            collectButton.setText("已收藏");
                        } else {
                            isCollected = false;
                            collectButton.setImgBg(R.drawable.selector_program_collection_uncollection);
                            collectButton.setText("收藏");
                        }
                    }
                });
    }

    @Override
    public void onProgramsLoaded(List<Program> list) {
        TvLogHelper.debug(TAG6, "setRecommend: ");
    }

    /**
     * Handles one page of a paged collection. A null or empty page, or a missing txContent, still
     * advances pageIndex and clears the loading flag, so the next request asks for the following
     * offset. Page 0 replaces the data and runs onContentReady; later pages are appended and the
     * grid is refreshed.
     */
    @Override
    public void onResult(@androidx.annotation.Nullable List<? extends SubContent> result, boolean hasMore) {
        this.hasMore = hasMore;
        if (txContent == null || result == null || result.isEmpty()) {
            pageIndex++;
            isLoadingMore = false;
            return;
        }


        if (pageIndex == 0 || groupContent.getData() == null) {
            groupContent.setData(new ArrayList<>(result));
        } else {
            groupContent.getData().addAll(result);
        }

        if ("TX-CG".equals(groupContent.getContentType())) {//腾讯视频源数据
            if (txContent != null) {
                for (int i = 0; i < result.size(); i++) {
                    // Each paged entry is converted and appended so the TX list stays in step with
                    // groupContent's list.
                    txContent.getData().add(TxProgramCollectionSubContent.Companion.fromSubContent(result.get(i)));
                }
            }
        }
        if (pageIndex == 0) {
            onContentReady(groupContent);
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        pageIndex++;
        isLoadingMore = false;
    }


    /**
     * Accepts only "TX-CG" and "CG" collections; any other type shows the empty-list toast and
     * closes the page. CG loads all sub-content, TX-CG without auto loads sub-content with 0 as
     * second argument, and auto TX-CG goes through the paged loadMoreRecommend. A null result or a
     * cleared presenter ends the handling, and exceptions are printed and swallowed.
     */
    @Override
    public void onContentResult(@NotNull String categoryId, @Nullable Content result) {
        try {
            if (result == null || presenter == null) {
                return;
            }
            setRecommendParams(result.getRecommendParams());
            if ("TX-CG".equals(result.getContentType()) || "CG".equals(result.getContentType())) {
                groupContent = result;
            } else {
                ToastUtil.showToastText(getApplicationContext(), getResources().getString(R.string.play_list_empty_tip));
                finish();
                return;
            }
            playSwitch.setListener(new ParentInfo(groupContent.getContentType(), groupContent.getContentID()));
            // deferStartup gets the raw result before txContent is built and before sub-content is
            // requested.
            deferStartup(result);
            if ("TX-CG".equals(result.getContentType())) {
                txContent = TxProgramCollectionContent.Companion.fromContent(result);
            }
            if ("CG".equals(result.getContentType())) {
                contentPresenter.getSubContent(videoId, null);
            } else if ("TX-CG".equals(result.getContentType()) && !result.isAuto()) {
                contentPresenter.getSubContent(videoId, 0);
            } else {
                loadMoreRecommend();
            }
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this);
            if (null != sensorTarget) {
                sensorTarget.getDataStore().put("series_ad_id", groupContent.getContentID());
                sensorTarget.putValue("original_substanceid", groupContent.getContentID());
                sensorTarget.putValue("original_substancename", groupContent.getTitle());
                sensorTarget.putValue("original_contentType", groupContent.getContentType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In full screen, D-pad handling in dispatchKeyEvent is bypassed for player control keys; the
     * player's answer becomes the result. Everything else returns false.
     */
    @Override
    protected boolean interceptKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (player != null && player.isFullScreen()) {
                if (SystemConfig.getKeyMapperInstance().isPlayerControlKey(event)) {
                    return player.dispatchKeyEvent(event);
                }
            }
        }
        return false;
    }

    /**
     * Applies the collection's video type, class and tags to the ad config, requests
     * operation-position pages (answered in onPageDataResult), fills the bottom bar and top view,
     * and sets showPublishDate, programContentType and isTencent. Only then does it load watch
     * history, which ends in onContentLoaded, so the fields set here are ready for that step.
     */
    private void onContentReady(Content contentInfo) {
        ADConfig.getInstance().setVideoType(contentInfo.getVideoType());
        ADConfig.getInstance().setVideoClass(contentInfo.getVideoClass());
        ADConfig.getInstance().setTag(contentInfo.getTags());
        operationPositionPresenter = new OperationPositionPreSenterK(this);
        operationPositionPresenter.getPage(groupContent);
        parentProgram = groupContent.getParentRelatedConfig();
        if (null != bottomBar) {
            bottomBar.setContent(contentInfo);
            bottomBar.setContentParentRelatedConfig(parentProgram);
        }
        topView.setData(contentInfo);
        showPublishDate = contentInfo.getHasUpdateNewTime() == 1;
        TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "onContentResult: contentInfo = " + contentInfo.toString());
        programContentType = contentInfo.getContentType();
        isTencent = TextUtils.equals(programContentType, "TX-CG");
        fetchWatchHistory(() -> onContentLoaded(contentInfo));
    }

    @Override
    public void onSubContentResult(@NotNull String contentUUID, @Nullable ArrayList<SubContent> result) {
        if (result != null) {
            // Empty-type entries are removed before the list becomes the collection data, so
            // indices refer to the filtered list.
            List<SubContent> subContents = filterList(result, emptyFilter);
            groupContent.setData(subContents);
            if ("TX-CG".equals(groupContent.getContentType())) {//腾讯视频源数据
                if (txContent != null) {
                    for (int i = 0; i < subContents.size(); i++) {
                        txContent.getData().add(TxProgramCollectionSubContent.Companion.fromSubContent(subContents.get(i)));
                    }
                }
            } else if ("CG".equals(groupContent.getContentType())) {
                // Marks the unfiltered result list; filterList keeps the same objects, so the kept
                // entries are marked as well.
                for (int i = 0; i < result.size(); i++) {
                    result.get(i).setUseSeriesSubID(true);
                }
            }
            onContentReady(groupContent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Shows any message, clears the loading flag so paging can retry, and closes the page for
     * codes "1003" and "1005".
     */
    @Override
    public void onError(@NotNull Context context, @Nullable String code, @Nullable String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToastText(getApplicationContext(), message);
        }
        isLoadingMore = false;
        if (TextUtils.equals(code, "1003") || TextUtils.equals(code, "1005")) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.collect) {
            // The collect button toggles on isCollected, which checkCollectState and the collect
            // callbacks keep in step with the server.
            if (isCollected) {
                cancelCollect();
            } else {
                collect();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * When both player and collection exist, playback restarts through playOrLoadFlowAd, and the
     * page view and collect state are refreshed on every resume. The login observer is created and
     * registered only once per activity. After a login check or a successful login it saves the
     * position and restarts playback, so the entry resumes where it stopped.
     */
    @Override
    protected void onResume() {

        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());

        super.onResume();
        if (player != null && groupContent != null) {
            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "player view is builded, playVod vod video....index=" +
                    currentIndex + " pos=" + currentPosition);
            playOrLoadFlowAd(pendingRefresh);
        }

        if (groupContent != null) {
            reportPageSensor();
        }
        checkCollectState();

        if(loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void checkSuccess() {
                    if (player == null || groupContent == null) {
                        return;
                    }
                    savePlayPosition();
                    TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "player view is builded, playVod vod video....index=" +
                            currentIndex + " pos=" + currentPosition);
                    playOrLoadFlowAd(pendingRefresh);
                }

                @Override
                public void loginSuccess() {
                    if (player == null || groupContent == null) {
                        return;
                    }
                    savePlayPosition();
                    TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "player view is builded, playVod vod video....index=" +
                            currentIndex + " pos=" + currentPosition);
                    playOrLoadFlowAd(pendingRefresh);
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }


    /**
     * Releases the player and its container, clears presenter references, removes pending ad-skip
     * tasks, releases the ad request and unregisters the login and player observers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer2();
        NoOpPlayerControl.getInstance().releaseContainer(videoContainer);
        detailView = null;
        presenter = null;

        for (Runnable task : pendingTasks) {
            MainThreadPoster.getInstance().removeCallback(task);
        }
        pendingTasks.clear();

        if (flowAdRequest != null) {
            flowAdRequest.release();
            flowAdRequest = null;
        }

        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }

        PlayerObservable.getInstance().deleteObserver(this);
    }

    /**
     * 播放的数据变化
     */
    @Override
    public void onEpisodeChange(int index, int subPosition) {
        currentIndex = index;
        TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "onEpisodeChange index = " + index + " ,position = " + subPosition);
        if (index < 0) {
            index = 0;
        }

        ISensorTarget recommendTarget = SensorDataSdk.getSensorTarget(this);
        if (null != recommendTarget) {
            recommendTarget.putValue("recommendPosition", String.valueOf(index + 1));
            recommendTarget.putValue("subRecommendPosition", String.valueOf(index + 1));
        }

        if (adapter != null) {
            adapter.selectIndex(index, false);
        }

        if (groupContent == null) {
            return;
        }
        List<SubContent> list = groupContent.getData();
        if (list == null) {
            return;
        }
        if (index < 0 || index >= list.size()) {
            return;
        }

        SubContent subContent = list.get(index);
        if (null != subContent) {
            bottomBar.changeSubContent(subContent);
            programTitleView.setText(subContent.getTitle());

            if (presenter != null) {
                presenter.dispatchSubContent(programContentType, subContent);
            }
        }

        if (isTencent && groupContent.isAuto() && index > groupContent.getData().size() - 10) {
            loadMoreRecommend();
        }
    }

    @Override
    public void onEpisodeChange(int position, int subPosition, boolean fromZero) {
        PlayerCallback.super.onEpisodeChange(position, subPosition, fromZero);
    }

    /**
     * Called on ad errors and empty ad results. It stops the player and, if the current entry is
     * typed "FLOW-AD", shows that entry's loading background. One second later, if the page is
     * alive and the entry is still an ad, it selects the next entry and wraps after the last: with
     * 5 entries, index 4 moves to 0. The task is stored in pendingTasks so onDestroy can cancel
     * it.
     */
    @Override
    public void onLifeError(String errType, String errMessage) {
        TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "onLifeError s = " + errType + " ,s1 = " + errMessage);
        try {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            if (player != null) {
                player.stop(false);
            }
            if (player != null && groupContent != null && groupContent.getData() != null && groupContent.getData().size() > currentIndex && currentIndex >= 0 &&
                    TextUtils.equals(groupContent.getData().get(currentIndex).getContentType(), "FLOW-AD")) {
                player.setLoadingBackground(currentIndex, 0, groupContent.getData().get(currentIndex).getTitle());
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (groupContent == null || groupContent.getData() == null) {
                        return;
                    }
                    List<SubContent> data = groupContent.getData();
                    if (currentIndex < 0 || currentIndex >= data.size()) {
                        return;
                    }
                    if (!TextUtils.equals(data.get(currentIndex).getContentType(), "FLOW-AD")) {
                        return;
                    }
                    if (player != null) {
                        player.stop(false);
                    }
                    if (adapter != null && adapter.listener != null) {
                        int index;
                        if (currentIndex == data.size() - 1) {
                            //是最后一个
                            index = 0;
                        } else {
                            index = currentIndex + 1;
                        }
                        SubContent subContent = data.get(index);
                        if (player != null) {
                            player.setLoadingBackground(index, 0, subContent.getTitle());
                        }
                        adapter.selectIndex(index, true);
                    }
                }
            };
            pendingTasks.add(task);
            MainThreadPoster.getInstance().postDelayed(task, 1000);
        } catch (Exception e) {
            TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "onLifeError e = " + e.getMessage());
        }

    }

    @Override
    public void onPageDataResult(@Nullable List<Page> list) {
        // Receives the pages requested in onContentReady and passes them to the top view.
        topView.setPage(list);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves the selection past an ad when the player asks for it, but only while the current entry
     * is typed "FLOW-AD"; the player is stopped first.
     */
    @Override
    public void onFlowAdItemChange(int newIndex) {
        if (groupContent == null || groupContent.getData() == null) {
            return;
        }
        List<SubContent> mInfoList = groupContent.getData();
        if (currentIndex < 0 || currentIndex >= mInfoList.size()) {
            return;
        }
        if (!TextUtils.equals(mInfoList.get(currentIndex).getContentType(), "FLOW-AD")) {//不是广告
            return;
        }
        player.stop(false);
        if (adapter != null && adapter.listener != null) {
            // A newIndex past the last index wraps to 0. With 5 items, 5 and above become 0.
            if (newIndex >= mInfoList.size()) {
                newIndex = 0;
            }
            adapter.selectIndex(newIndex, true);
        }
    }

    @Override
    public void onLordMaticChange(int newIndex) {
        PlayerCallback.super.onLordMaticChange(newIndex);
    }

    @Override
    public void onStartPlay() {
        LifeCallback.super.onStartPlay();
    }

    /**
     * After the whole run ends, the selection goes back to the first entry at offset 0 and the
     * grid highlight updates right away. 200 ms later the first title is shown, the first entry is
     * played or its ad fetched, and its details go to the presenter.
     */
    @Override
    public void allPlayComplete(boolean autoNext, String contentType, ProgramPlayer player) {
        if (groupContent == null) {
            return;
        }

        currentIndex = 0;//初始化ui，数据
        currentPosition = 0;
        adapter.selectIndex(currentIndex, false);
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (groupContent != null && groupContent.getData() != null && !groupContent.getData().isEmpty()) {
                    SubContent subContent = groupContent.getData().get(0);
                    if (subContent != null && subContent.getTitle() != null) {
                        programTitleView.setText(subContent.getTitle());
                    }
                }
                //播放第一集或广告
                if (groupContent != null && groupContent.getData() != null && currentIndex >= 0 && currentIndex < groupContent.getData().size() && TextUtils.equals(groupContent.getData().get(currentIndex).getContentType(), "FLOW-AD")) {
                    loadFlowAd(groupContent.getData().get(currentIndex));
                } else {
                    playSwitch.schedulePlay();
                }
                if (presenter != null && groupContent != null && groupContent.getData() != null && currentIndex >= 0 && currentIndex < groupContent.getData().size()) {
                    presenter.dispatchSubContent(programContentType, groupContent.getData().get(currentIndex));
                }
            }
        }, 200);
    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return PlayerCallback.super.onEpisodeChangeToEnd();
    }

    @Override
    public void onFastChange(String sourceType, int position) {
        PlayerCallback.super.onFastChange(sourceType, position);
    }

    /**
     * Switches the activity's own player field to full screen regardless of the player passed in,
     * and hides the title overlay.
     */
    @Override
    public void onPlayerClick(ProgramPlayer player) {
        this.player.enterFullScreen(this, false);
        setOverlayVisibility(View.INVISIBLE);
    }

    /**
     * Releases only a player that is not yet released; the reference is kept, and createPlayer
     * later finds it released and rebuilds it.
     */
    public void releasePlayer2() {
        if (player != null && !player.isReleased()) {
            TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "releasePlayer()");
            player.release();
        }
    }

    @Override
    protected void onPause() {
        // Releases on pause only when the system utility says so; onStop below always releases.
        super.onPause();
        if (SystemUtils.shouldReleaseOnPause()) {
            releasePlayer2();
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        releasePlayer2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    @androidx.annotation.Nullable
    protected View createLogoView() {
        // The top view supplies the logo view once it exists; before initDetailData builds it,
        // null is returned.
        if (topView != null) {
            return topView.getLogoView();
        }
        return null;
    }

    @Override
    public void prepareMediaPlayer() {
        // Player preparation from the host goes through createPlayer, which keeps a working player
        // and rebuilds a released one.
        createPlayer();
    }

    @Override
    public boolean isOutControlReleasePlayer() {
        return PlayerCallback.super.isOutControlReleasePlayer();
    }

    @Override
    public boolean isOutControlComplete() {
        return PlayerCallback.super.isOutControlComplete();
    }

    @Override
    public void trySeeEnd(boolean isTrySeeComplete, boolean canCharge) {
        PlayerCallback.super.trySeeEnd(isTrySeeComplete, canCharge);
    }

    @Override
    public void onAdStartPlay() {
        LifeCallback.super.onAdStartPlay();
    }

    /**
     * Ignores selections without data or a title. Otherwise the series data is bound to playSwitch
     * and its content type is stored.
     */
    @Override
    public void onTencentPsSelected(TencentPs ps, SubContent content) {
        if (ps == null) {
            return;
        }
        if (ps.data == null) {
            return;
        }
        if (TextUtils.isEmpty(ps.data.title)) {
            return;
        }
        playSwitch.bindSeriesParser(content, ps);
        contentType = ps.data.contentType;
    }

    /**
     * Updates the matching entry's type fields, then resolves a series id for the selected
     * program. From "a|b" only "a" is used; an empty value falls back to the entry's series
     * sub-id, and without an id the method stops. Only "CP" and "TX-CP" content types load a
     * detail, and only while enableSeriesSync is true.
     */
    @Override
    public void onTencentProgramSelected(TencentProgram program, SubContent content) {
        if (program == null) {
            return;
        }
        if (program.data == null) {
            return;
        }

        updateSubContentType(program.data.programId, true, program.data.subType, program.data.typeName);

        if (TextUtils.isEmpty(program.data.seriesIds)) {
            seriesId = "";
        } else if (program.data.seriesIds.contains("|")) {
            seriesId = program.data.seriesIds.split("\\|")[0];
        } else {
            seriesId = program.data.seriesIds;
        }
        if (TextUtils.isEmpty(seriesId)) {
            seriesId = content.getSeriesSubId();
        }
        if (TextUtils.isEmpty(seriesId)) {
            return;
        }


        if (TextUtils.isEmpty(program.data.contentType)) {
            return;
        }
        if (!enableSeriesSync) {
            return;
        }
        switch (program.data.contentType) {
            case "CP":
                loadCpContent(seriesId, content);
                break;
            case "TX-CP":
                loadTxContent(seriesId, content);
                break;
        }
    }

    /**
     * Same series resolution as onTencentProgramSelected, using the content's cs ids and the
     * "CP"/"TX-CP" switch, without the enableSeriesSync check. A null cs id value goes straight to
     * the series sub-id fallback.
     */
    @Override
    public void onContentSelected(Content content, SubContent subContent) {
        if (content == null) {
            return;
        }
        updateSubContentType(content.getContentID(), false, content.getVideoClass(), content.getVideoType());
        if (!TextUtils.isEmpty(content.getCsContentIDs()) && content.getCsContentIDs().contains("|")) {
            seriesId = content.getCsContentIDs().split("\\|")[0];
        } else {
            seriesId = content.getCsContentIDs();
        }
        if (TextUtils.isEmpty(seriesId)) {
            seriesId = subContent.getSeriesSubId();
        }
        if (TextUtils.isEmpty(seriesId)) {
            return;
        }
        if (!TextUtils.isEmpty(content.getContentType())) {
            switch (content.getContentType()) {
                case "CP":
                    loadCpContent(seriesId, subContent);
                    break;
                case "TX-CP":
                    loadTxContent(seriesId, subContent);
                    break;
            }
        }
    }

    @Override
    @Nullable
    public BaseUrlResult getBaseUrlResult() {
        // Looks up the half-screen login config under a key built from the collection's video
        // type, with HALFSCREEN_LOGIN_COLLECTION_ALL as the second key; null before the collection
        // loads.
        if (groupContent != null) {
            return BootGuide.getBaseUrlForResult("HALFSCREEN_LOGIN_COLLECTION_videoType_" + groupContent.getVideoType(), "HALFSCREEN_LOGIN_COLLECTION_ALL");
        }
        return null;
    }

    @Override
    public boolean needAutoShowLogin() {
        return true;
    }

    private void loadCpContent(String id, SubContent program) {
        if (presenter != null) {
            presenter.loadContentDetail(id, program);
        }
    }

    private void loadTxContent(String id, SubContent program) {
        if (presenter != null) {
            presenter.loadTencentPs(id, program);
        }
    }

    @Override
    public void onContentClicked(Content content, SubContent subContent) {
        if (content == null) {
            return;
        }
        if (TextUtils.isEmpty(content.getTitle())) {
            return;
        }
        // Binds the clicked content to playSwitch only when it has a title, and stores its content
        // type.
        playSwitch.bindSeriesParser(subContent, content);
        contentType = content.getContentType();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only contact-point events matter here; they hide the title overlay, which
        // setOverlayVisibility then keeps hidden.
        if (o instanceof PlayerObservable.ContactPointShowEvent) {
            setOverlayVisibility(View.INVISIBLE);
        }
    }

    /**
     * Offers the view at the grid's selected position as the player's default focus target, but
     * only while the grid holds focus; otherwise null.
     */
    @Override
    @Nullable
    public View updateDefaultFocusView() {
        TvLogHelper.error(ProgramCollectionV2Activity.TAG6, "updateDefaultFocusView InfoList selectedPosition="
                + recycleView.getSelectedPosition() + "::mPlayIndex=" + currentIndex);
        return recycleView.hasFocus() && recycleView.getLayoutManager() != null
                ? recycleView.getLayoutManager().findViewByPosition(recycleView.getSelectedPosition()) : null;
    }

    /**
     * Formats seconds as hh:mm:ss. Examples: 45 gives "00:00:45", 125 gives "00:02:05", and 3725
     * gives "01:02:05".
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(int duration) {
        if (duration < 60) {
            return String.format("00:00:%02d", duration % 60);
        } else if (duration < 3600) {
            return String.format("00:%02d:%02d", duration / 60, duration % 60);
        } else {
            return String.format("%02d:%02d:%02d", duration / 3600, (duration % 3600) / 60, duration % 60);
        }
    }


    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @NonNull
    @Override
    public String getLoginScene() {
        return "COLLECTION";
    }

    @Override
    public void programChange() {

    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    public void onPlayerCreated() {
        LifeCallback.super.onPlayerCreated();
    }

    @Override
    public void endAndRestart() {
        FreeDurationListener.super.endAndRestart();
    }

    /**
     * Signals that the watch-history lookup finished, whatever its outcome.
     */
    interface LoadCallback2 {
        void onLoaded();
    }

    /**
     * Row events raised by CollectionAdapter. The adapter maps its callbacks by code, not by name:
     * a click on the already selected row calls onItemAttached, a click on another row calls
     * onItemDetached, and isSelectionBlocked asks onItemLongClick.
     */
    public interface ItemEventListener {


        void onItemAttached(SubContent content, VHolder holder);

        void onItemBound(SubContent content, int position);

        boolean onItemLongClick(SubContent mCurrentItem, VHolder holder);

        void onItemChanged(SubContent content, VHolder fromHolder, VHolder toHolder);

        void onItemDetached(SubContent content, int position, VHolder holder);

        void onItemFocused(SubContent content, VHolder holder, boolean isFirst, boolean isLast, boolean isSelected);

    }

    /**
     * Grid adapter for the collection entries. It reads its list through getData from the
     * reference set by update, and selectUseClick in the constructor ties selection to clicks.
     */
    private class CollectionAdapter extends XAdapter<SubContent, VHolder> {
        private ItemEventListener listener;
        private List<SubContent> items;

        CollectionAdapter(ItemEventListener listener) {
            this.listener = listener;
            selectUseClick();
        }

        @Override
        protected int getItemLayout(int position) {
            return R.layout.item_collec_program;
        }

        @Override
        public boolean isSelectionBlocked(XViewHolder holder) {
            // The listener's answer decides whether selecting the holder's position is blocked.
            return listener.onItemLongClick(
                    getItemData(holder.getAdapterPosition()),
                    (VHolder) holder
            );
        }

        /**
         * Fills one grid row: poster, ad corner, title, date, VIP or limited-free badge and
         * duration. Every bound entry is also passed to playSwitch.checkAndSwitch. Any exception
         * is printed and swallowed, so a bad entry leaves the rest of its row as it was.
         */
        @Override
        protected void updateItemView(VHolder holder, SubContent data, int position, boolean isSelected) {
            try {
                TvLogHelper.debug(ProgramCollectionV2Activity.TAG6, "bindData title=" + data.getTitle() + " position=" + position + " selected=" + isSelected);
                holder.bind(data, showPublishDate, position);
                if (listener != null) {
                    listener.onItemBound(data, position);
                }
                playSwitch.checkAndSwitch(data);

                String imageUrl;
                if (TextUtils.isEmpty(data.getPic496x280())) {
                    imageUrl = data.getHImage();
                } else {
                    imageUrl = data.getPic496x280();
                }
                // The poster is reset and reloaded only when the stored tag is not the same String
                // instance as imageUrl, which is a reference comparison. A null imageUrl shows
                // just the folder placeholder.
                if (holder.posterView.getTag(R.id.tag_image_src) != imageUrl) {
                    holder.posterView.setImageResource(R.drawable.block_poster_folder);
                    holder.posterView.setTag(R.id.tag_image_src, imageUrl);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ImageLoader.loadImage(new IImageLoader.Builder(holder.posterView, holder.posterView.getContext(), imageUrl)
                                .setHasCorner(true)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                                .setCornerRadio(1));
                    }
                }
                // Ad rows show the ad corner and replace the poster with the defaultImg from the
                // NEWSFEED_AD_CONFIG JSON, and update the tag to that image.
                if (TextUtils.equals(data.getContentType(), "FLOW-AD")) {
                    holder.adCornerView.setVisibility(View.VISIBLE);
                    String jsonResult = BootGuide.getBaseUrl("NEWSFEED_AD_CONFIG");
                    TvLogHelper.debug(TAG6, "result = " + jsonResult);
                    if (!jsonResult.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        String defaultImg = jsonObject.optString("defaultImg");
                        TvLogHelper.debug(TAG6, "posterPath = " + defaultImg);
                        holder.posterView.setTag(R.id.tag_image_src, defaultImg);
                        ImageLoader.loadImage(new IImageLoader.Builder(holder.posterView, holder.posterView.getContext(), defaultImg)
                                .setHasCorner(true)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                                .setCornerRadio(1));
                    }
                } else {
                    holder.adCornerView.setVisibility(View.GONE);
                }
                holder.titleView.setText(data.getTitle());
                String dateText;
                // TX collections show the publish date and others the premiere time, and only
                // while showPublishDate is true; otherwise the date text is cleared.
                if (isTencent) {
                    dateText = data.getPublishDate();
                } else {
                    dateText = data.getPremiereTime();
                }
                if (showPublishDate && !TextUtils.isEmpty(dateText)) {
                    holder.dateView.setText(dateText);
                } else {
                    holder.dateView.setText("");
                }
                // A limited-free flag of "1" shows the badge image from boot config, or the
                // built-in drawable when none is configured; otherwise setVipBadge decides from
                // the pay status and VIP flag.
                if (TextUtils.equals("1", data.getOttIsLimitFree())) {
                    String img = BootGuide.getBaseUrl("YSP_VIP_XM", "image1");
                    if (!TextUtils.isEmpty(img)) {
                        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(holder.cornerView, holder.cornerView.getContext(), img));
                    } else {
                        holder.cornerView.setImageResource(R.drawable.vip_xm);
                    }
                    holder.cornerView.setVisibility(View.VISIBLE);
                } else {
                    setVipBadge(holder.cornerView, data.getVipFlag(), data.getPayStatus());
                }
                if (!TextUtils.isEmpty(data.getDuration())) {
                    holder.timeView.setVisibility(View.VISIBLE);
                    if (data.getDuration() != null) {
                        // Duration is a count of seconds as text; a non-numeric value throws here
                        // and the outer catch ends the binding.
                        holder.timeView.setText(formatDuration(Integer.parseInt(data.getDuration())));
                    }
                } else {
                    holder.timeView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Forwards focus changes with, in order: the row's data, the holder, the focus flag,
         * whether the row is at either end of the list, and whether it is the selected index.
         */
        @Override
        protected void setHolderFocus(VHolder holder, boolean selected) {
            try {
                if (listener != null) {
                    listener.onItemFocused(getItemData(holder.getAdapterPosition()),
                            holder, selected,
                            holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getItemCount() - 1,
                            getSelectedIndex() == holder.getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected VHolder createViewHolder(View view) {
            return new VHolder(view);
        }

        @Override
        protected List<SubContent> getData() {
            return items;
        }

        /**
         * Replaces the list reference read by getData.
         */
        void update(List<SubContent> data) {
            this.items = data;
        }

        @Override
        protected void onSelectedItemClick(SubContent data, int pos, VHolder holder) {
            listener.onItemAttached(data, holder);
        }

        @Override
        protected void onItemClick(SubContent data, int pos, VHolder holder) {
            listener.onItemDetached(data, pos, holder);
        }

        @Override
        protected void onSelectionChanged(SubContent data, VHolder releasingHolder, VHolder selectedHolder) {
            listener.onItemChanged(data, releasingHolder, selectedHolder);
        }
    }

    /**
     * Lets the caller of reportItemClick add extra fields to the click JSON before it is uploaded.
     */
    interface SensorExtrasProvider {

        JSONObject appendExtras(JSONObject obj);

    }
}
