/*
 * Drives the detail page for a program collection. init picks a source type ("CS" or "TX-CS"),
 * starts the requests for the collection header and its program list, and picks a cached
 * PlayStrategy that loads, caches and plays each program's episodes. The async results land in
 * shared fields (currentContent or tencentPrograms, selectedIndex, collectionContent). From there
 * onLeftFocusChange and showRightData fill the episode panel, start the first play and send sensor
 * reports. playNext steps through episodes and advanceToNext through programs. init must run
 * before the other public methods, because it sets context, topView and dataLoader.
 */
package com.renrofen.plugin.details.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renrofen.ContentConverter;
import com.renrofen.MainThreadPoster;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCs;
import com.renrofen.cms.bean.TencentCsContent;
import com.renrofen.cms.bean.TencentCsPs;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.history_broadcast.LauncherHistoryManager;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.log.TvLogHelper;
import com.renrofen.playback.ActionRouter;
import com.renrofen.plugin.details.strategy.ContentStrategy;
import com.renrofen.plugin.details.strategy.EmptyPlayStrategy;
import com.renrofen.plugin.details.strategy.PlayStrategy;
import com.renrofen.plugin.details.strategy.StrategyCallback;
import com.renrofen.plugin.details.strategy.TxPlayStrategy;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.DetailPlayerView;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

public class ProgramCollectionDetailPresenter {

    private static final String TAG = "ProgramCollectionDetail";
    /**
     * Collection id given to init; it is the key for the favorite-state query and the
     * programThemeID sensor value.
     */
    private String themeId;
    /**
     * Program id to preselect. When a loaded program list contains it, selectedIndex moves to its
     * position; otherwise selectedIndex keeps its current value, 0 at first.
     */
    private String targetContentId;
    /**
     * Holds the producer type given to init ("CS", "TX-CS" or another value), not init's
     * sourceType argument; reportPageInfo and queryFavoriteStatus branch on it.
     */
    private String sourceType;
    private DetailPlayerView view;
    private Context context;

    /**
     * Set only by the CS load. When it is non-null it takes priority over tencentPrograms in
     * getItemCount, getCurrentContentId, getCurrentContent and reportPlayEvent.
     */
    private Content currentContent;
    /**
     * Program list of the TX-CS path; it is read only while currentContent is null.
     */
    private TencentCsPs tencentPrograms;
    public int selectedIndex;//正在播放的选中的index
    /**
     * selectedIndex indexes the program list, while playIndex is the episode index last passed to
     * reportPlayEvent or setPlayIndex.
     */
    public int playIndex;//最终选中点击确定后播放的index
    private TopView topView;
    /**
     * Strategy chosen in init. It caches each program's content (getContent2), loads missing
     * content and builds episode items; it is null until init runs.
     */
    private PlayStrategy dataLoader;
    /**
     * Lets showRightData start the first play and send the page report only once for each
     * presenter.
     */
    private boolean initialized = false;
    /**
     * Keyed by strategy type, so repeated createProvider calls for one type reuse a single
     * instance.
     */
    private Map<String, PlayStrategy> loaderCache = new HashMap<>();
    /**
     * Last known favorite state; toggleFavorite uses it to choose between adding and cancelling.
     */
    private boolean favorited = false;
    /**
     * Raw TX-CS header; getCurrentContent converts it into a Content when favorites need one.
     */
    private TencentCs tencentCollection;
    /**
     * Collection header as a Content, built from either source; every sensor and click report
     * reads it.
     */
    private Content collectionContent;
    /**
     * Passed unchanged to each dataLoader.loadContent call.
     */
    private long requestToken;
    /**
     * Id of the most recently requested program. Async load results for any other id are dropped,
     * so only the latest focus or advance fills the episode panel.
     */
    private String pendingContentId;
    /**
     * Episode id to start from; showRightData searches the loaded episode list for it.
     */
    private String initialProgramId;
    /**
     * Joins the type name and subtype in the subtitle, so "A" and "B" become "A·B".
     */
    private static final String SEPARATOR = "·";

    /**
     * Returns the cached strategy for a type and creates it on the first call. "PS" gives
     * ContentStrategy, "TX-PS" gives TxPlayStrategy, and any other type, including "", gives
     * EmptyPlayStrategy. Each type is built at most once per presenter.
     */
    private PlayStrategy createProvider(String type) {
        PlayStrategy loader = loaderCache.get(type);
        if (loader != null) {
            return loader;
        }
        switch (type) {
            case "PS":
                loader = new ContentStrategy();
                loaderCache.put(type, loader);
                break;
            case "TX-PS":
                // Takes the view's player callback at creation time, so the view must be attached
                // on the first "TX-PS" call; later calls reuse this instance with that callback.
                loader = new TxPlayStrategy(view.getPlayerCallback());
                loaderCache.put(type, loader);
                break;
            default:
                loader = new EmptyPlayStrategy();
                loaderCache.put(type, loader);
                break;
        }
        return loader;
    }


    /**
     * Counts the programs in the active list, checking the CS content first; it returns 0 when
     * neither list has loaded.
     */
    private int getItemCount() {
        int itemCount = 0;
        if (currentContent != null) {
            itemCount = currentContent.getData().size();
        } else if (tencentPrograms != null) {
            itemCount = tencentPrograms.getData().size();
        }
        return itemCount;
    }

    /**
     * Stores only the view; init supplies the context, ids and strategy later.
     */
    public ProgramCollectionDetailPresenter(DetailPlayerView view) {
        this.view = view;
    }

    /**
     * Requests the TX-CS collection header. On success it converts the header into
     * collectionContent and topView, writes the title, description, subtitle and background to the
     * view, and binds the header to the ad cache. Request errors are only logged.
     */
    private void loadTencentCollection(final String contentId) {
        CmsRequests.getTencentCs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long time, String jsons, String code) {
                TvLogHelper.error(TAG, "onCmsError: " + jsons);
            }

            @Override
            public void onCmsResult(String jsons, long time) {
                // Returns when detachView ran while the request was in flight.
                if (view == null) {
                    return;
                }
                TvLogHelper.error(TAG, "getTencentContent---onCmsResult: " + jsons);
                tencentCollection = JsonUtil.fromJson(jsons, TencentCs.class);

                if (tencentCollection != null && tencentCollection.data != null) {
                    TencentCsContent tencentCsContent = tencentCollection.data;
                    // Runs first so that collectionContent and topView hold the header before the
                    // view text is set.
                    bindTencentContent(tencentCsContent);
                    view.showTip(tencentCsContent.title);
                    view.showTitle(tencentCsContent.description);
                    String[] texts = {tencentCsContent.typeName, tencentCsContent.subType};
                    view.showSubtitle(CBoxTextUtils.join(texts, SEPARATOR));
                    // Passes an empty string in the tags position, since this header supplies
                    // none.
                    view.showEpisodeInfo(tencentCsContent.bgImage, "", tencentCsContent.typeName, tencentCsContent.subType);

                    AdCache adCache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(context);
                    if (adCache != null) {
                        adCache.bindCollectionContent(tencentCsContent);
                    }
                } else if (tencentCollection != null && !TextUtils.equals(tencentCollection.errorCode, "0") &&
                        context != null && context instanceof Activity) {
                    ToastUtil.showToastText(context.getApplicationContext(), tencentCollection.errorMessage);
                    if (TextUtils.equals(tencentCollection.errorCode, "1003")) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
    }

    /**
     * Requests the TX-CS program list separately from the header. Both requests start together in
     * init, so their results can arrive in either order.
     */
    private void loadTencentPrograms(final String contentId) {
        CmsRequests.getTencentCsPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long time, String jsons, String code) {

                TvLogHelper.error(TAG, "onCmsError: " + jsons);
            }

            @Override
            public void onCmsResult(String jsons, long time) {
                if (view == null) {
                    return;
                }
                TvLogHelper.error(TAG, "getTencentSubContent---onCmsResult: " + jsons);
                tencentPrograms = JsonUtil.fromJson(jsons, TencentCsPs.class);
                if (tencentPrograms != null) {
                    // Scans for the first program whose seriessubId equals targetContentId;
                    // without a match selectedIndex is left as it was.
                    if (!TextUtils.isEmpty(targetContentId) && tencentPrograms.getData() != null) {
                        for (int i = 0; i < tencentPrograms.getData().size(); i++) {
                            if (TextUtils.equals(tencentPrograms.getData().get(i).getSeriessubId(), targetContentId)) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                    view.setPlayIndex(selectedIndex);
                    view.setPrograms(tencentPrograms.getData());
                    // Bounds guard. With an empty list, or one with no entry at selectedIndex, no
                    // program gets focus and the episode panel stays empty.
                    if (tencentPrograms.getData() != null && tencentPrograms.getData().size() > selectedIndex) {
                        // Acts as a focus on the selected program, so its episodes load and the
                        // first showRightData call starts playback.
                        onLeftFocusChange(tencentPrograms.getData().get(selectedIndex));
                        view.setSelectedIndex(selectedIndex);
                    }
                }

            }
        });
    }

    /**
     * Called by advanceToNext once the new program's content is cached. It loads the program's
     * first episode into the view and starts it if the player is already playing; otherwise it
     * selects the program and fills the episode panel. updatePlayIndex(0) then sets playIndex to 0
     * and plays episode 0 through the strategy.
     */
    private void playProgram(String contentId) {
        if (view == null) {
            return;
        }
        view.onDataLoaded(dataLoader.getSubItem(contentId, 0));
        if (view.isPlaying()) {
            view.startPlay();
        } else {
            view.setSelectedIndex(selectedIndex);
            showRightData(contentId);
        }
        view.hideProgress();
        updatePlayIndex(0);
    }

    /**
     * Clears the view. Most callbacks and public methods check for a null view and return early
     * after this; the favorite callbacks and sensor reporting still run.
     */
    public void detachView() {
        view = null;
    }

    /**
     * Plays the given episode of the selected program without a click report.
     */
    private void updatePlayIndex(int index) {
        reportPlayEvent(index, false);
    }

    /**
     * Replays the episode at playIndex, queries the favorite state again and sends the page info
     * again.
     */
    public void refresh() {
        reportPlayEvent(playIndex, false);
        queryFavoriteStatus();
        reportPageInfo();
    }

    /**
     * nextIndex is the view's selected episode plus one. For example, with 5 episodes and episode
     * 4 selected, nextIndex is 5, and 5 <= 5 moves on to the next program. A null episode list
     * leaves atEnd false, so the next episode is tried.
     */
    public void playNext() {
        if (view == null) {
            return;
        }

        int nextIndex = view.getSelectedIndex() + 1;
        List<SubContent> subItems = dataLoader.getSubItems(getCurrentContentId());
        // 当前节目集的剧集已播完时切到下一个节目集
        boolean atEnd = subItems != null && subItems.size() <= nextIndex;
        TvLogHelper.error(TAG, "playNext: " + nextIndex + "," + atEnd);
        if (atEnd) {
            advanceToNext();
            // Syncs the view to the new selectedIndex right away, even when advanceToNext is still
            // loading the program's content.
            view.setPlayIndex(selectedIndex);
        } else {
            view.onDataLoaded(dataLoader.getSubItem(getCurrentContentId(), nextIndex));
            view.startPlay();
            reportPlayEvent(nextIndex, false);
        }
    }

    /**
     * Records index as playIndex and asks the strategy to play that episode of the program at
     * selectedIndex, from the CS list or else the TX-CS list. The TX-CS path also sets the
     * programSet sensor values, and reportPageClick adds a click report. Any exception, such as an
     * index out of range, is caught and printed, so the play is skipped silently.
     */
    private void reportPlayEvent(int index, boolean reportPageClick) {
        if (view == null) {
            return;
        }
        try {
            ISensorTarget detailsTarget = SensorDataSdk.getSensorTarget(context);
            // Set before playing, so playIndex keeps the new value even when playVideo throws.
            playIndex = index;
            if (currentContent != null && currentContent.getData() != null) {
                dataLoader.playVideo(view.getVideoPlayerView(), currentContent.getData().get(selectedIndex).getContentID(), index, 0);
                if (reportPageClick) {
                    reportSubContentClick(index, "newtv");
                }

            } else if (tencentPrograms != null) {
                dataLoader.playVideo(view.getVideoPlayerView(), tencentPrograms.getData().get(selectedIndex).getSeriessubId(), index, 0);
                if (detailsTarget != null) {
                    detailsTarget.putValue("programSetID", tencentPrograms.getData().get(selectedIndex).getSeriessubId());
                    detailsTarget.putValue("programSetName", tencentPrograms.getData().get(selectedIndex).getTitle());
                }
                if (reportPageClick) {
                    reportSubContentClick(index, "tx");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a head-view click using collectionContent, the substance name and the content type;
     * any exception is printed and swallowed.
     */
    private void reportClickEvent(String currentSubstanceId, String currentSubstanceName,
                                  String currentContentType, String currentSubstancePosition,
                                  String firstLevelProgramType, String secondLevelProgramType,
                                  String contentId) {

        try {
            SensorDetailViewLog.uploadHeadViewClick(context, collectionContent, currentSubstanceName, currentContentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a position for view.seekTo. When cInjectId is "1", a vipFlag that is non-empty and not
     * "0" wins. Otherwise a payStatus that is non-empty and not "8" is used, and failing both the
     * position is 0. For example, vipFlag "30" seeks to 30. Integer.parseInt throws
     * NumberFormatException on a non-numeric value.
     */
    private void updateVipFlag(TencentContent tc) {
        if (view == null) {
            return;
        }
        if (tc != null) {
            if ("1".equals(tc.cInjectId)) {
                if (!TextUtils.isEmpty(tc.vipFlag) && !"0".equals(tc.vipFlag)) {
                    view.seekTo(Integer.parseInt(tc.vipFlag));
                } else if (!TextUtils.isEmpty(tc.payStatus) && !"8".equals(tc.payStatus)) {
                    view.seekTo(Integer.parseInt(tc.payStatus));
                } else {
                    view.seekTo(0);
                }
            } else {
                if (!TextUtils.isEmpty(tc.payStatus) && !"8".equals(tc.payStatus)) {
                    view.seekTo(Integer.parseInt(tc.payStatus));
                } else {
                    view.seekTo(0);
                }
            }
        }
    }

    /**
     * Records the episode index and loads that item into the view, without calling the strategy's
     * playVideo.
     */
    public void setPlayIndex(int selectedIndex, int position) {
        playIndex = selectedIndex;
        if (view != null){
            view.onDataLoaded(dataLoader.getSubItem(getCurrentContentId(), selectedIndex));
        }
    }

    /**
     * Needs both a sensor target and collectionContent. It writes the collection fields onto the
     * target, then uploads a page view with the program types of the selected program. It runs
     * from the first showRightData play and from refresh.
     */
    private void reportPageInfo() {
        ISensorTarget detailsTarget = SensorDataSdk.getSensorTarget(context);
        if (detailsTarget == null || collectionContent == null) {
            return;
        }
        detailsTarget.putValue("programThemeID", themeId);
        detailsTarget.putValue("programThemeName", collectionContent.getTitle() == null ? "" : collectionContent.getTitle());
        detailsTarget.putValue("original_firstLevelProgramType", collectionContent.getVideoType());
        detailsTarget.putValue("original_secondLevelProgramType", collectionContent.getVideoClass());
        detailsTarget.putValue("original_substanceid", collectionContent.getContentID());
        detailsTarget.putValue("original_substancename", collectionContent.getTitle());
        detailsTarget.putValue("original_contentType", collectionContent.getContentType());
        detailsTarget.putValue("programThemeID", themeId);
        detailsTarget.putValue("programThemeID", themeId);
        String firstLevelProgramType = "";
        String secondLevelProgramType = "";
        // Both CS and TX-CS read the program types at selectedIndex. An index outside the
        // list leaves both types empty.
        if (TextUtils.equals(sourceType, "CS")) {
            if (collectionContent != null && collectionContent.getData() != null &&
                    collectionContent.getData().size() > selectedIndex && selectedIndex >= 0 && collectionContent.getData().get(selectedIndex) != null) {
                firstLevelProgramType = collectionContent.getData().get(selectedIndex).getTypeName();
                secondLevelProgramType = collectionContent.getData().get(selectedIndex).getSubType();
            }
        } else if (TextUtils.equals(sourceType, "TX-CS")) {
            if (tencentPrograms != null && tencentPrograms.getData() != null &&
                    tencentPrograms.getData().size() > selectedIndex && selectedIndex >= 0) {
                firstLevelProgramType = tencentPrograms.getData().get(selectedIndex).getTypeName();
                secondLevelProgramType = tencentPrograms.getData().get(selectedIndex).getSubType();
            }
        }
        // The page name and detail page type "1" are fixed; reportCollectClick uses the same "1".
        SensorDetailViewLog.uploadDetailPageView(context, collectionContent.getContentID(), collectionContent.getTitle(),
                collectionContent.getContentType(), firstLevelProgramType, secondLevelProgramType,
                "ProgramCollectionDetail", "1", null,
                collectionContent.getVideoType());
    }

    /**
     * Entry point for a user pick of an episode: it plays the episode and also reports the click.
     */
    public void playAtIndexAndReport(int position) {
        reportPlayEvent(position, true);
    }

    /**
     * Looks up the cached content of the selected program and uploads a click for the episode at
     * position. On the TX-CS path the episode is first converted to a SubContent. position is
     * 0-based and is sent 1-based, so 2 becomes "3". Exceptions are swallowed.
     */
    private void reportSubContentClick(int position, String tx) {
        try {
            if (TextUtils.equals(tx, "newtv")) {
                Object content = dataLoader.getContent2(currentContent.getData().get(selectedIndex).getContentID());
                if (content instanceof Content) {
                    if (((Content) content).getData() != null && ((Content) content).getData().size() > 0) {
                        SubContent subContent = ((Content) content).getData().get(position);
                        SensorDetailViewLog.uploadDetailItemButtonClick(context, collectionContent, subContent, String.valueOf(position + 1), "");
                    }
                }
            } else {
                Object content = dataLoader.getContent2(tencentPrograms.getData().get(selectedIndex).getSeriessubId());
                if (content instanceof TencentContent) {
                    if (((TencentContent) content).subData != null) {
                        TencentSubContent subContent = ((TencentContent) content).subData.get(position);
                        SensorDetailViewLog.tencentContentToContent((TencentContent) content);
                        SubContent sub = SensorDetailViewLog.tencentSubContentToSubContent(subContent);
                        SensorDetailViewLog.uploadDetailItemButtonClick(context, collectionContent, sub, String.valueOf(position + 1), "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the button-click event lazily inside SensorTrackerHelper.track. A null content gives
     * empty strings for each original field, and the secondary substance fields are always empty.
     */
    private void reportCollectClick(Content content, String substanceName) {
        SensorTrackerHelper.track(context, () -> {
            AbstractSensorPageClick event = new ButtonClickTracker();
            event.setSubstanceName(substanceName);
            // The page type is "详情页" (detail page) and the click type is "按钮" (button).
            event.setCurrentPageType("详情页");
            event.setClickType("按钮");
            event.setOriginalSubstanceId(content != null ? content.getContentID() : "");
            event.setOriginalSubstanceName(content != null ? content.getTitle() : "");
            event.setOriginalContentType(content != null ? content.getContentType() : "");
            event.setOriginalFirstLevelProgramType(content != null ? content.getVideoType() : "");
            event.setOriginalSecondLevelProgramType(content != null ? content.getVideoClass() : "");
            event.setOriginalSecSubstanceId("");
            event.setOriginalSecSubstanceName("");
            event.setDetailPageType("1");
            return event;
        });
    }


    /**
     * Opens the details page of the selected program with type "PS" or "TX-PS", the same keys that
     * createProvider uses. When neither list has an entry at selectedIndex, it dispatches with an
     * empty type and id. It reports a "查看节目集" (view program set) click first.
     */
    public void openEpisodeList() {
        String contentId = "";
        // This local shadows the field of the same name; the field stays unchanged.
        String sourceType = "";
        if (currentContent != null && currentContent.getData() != null && currentContent.getData().size() > selectedIndex) {
            contentId = currentContent.getData().get(selectedIndex).getContentID();
            sourceType = "PS";
        } else if (tencentPrograms != null && tencentPrograms.getData() != null && tencentPrograms.getData().size() > selectedIndex) {
            contentId = tencentPrograms.getData().get(selectedIndex).getSeriessubId();
            sourceType = "TX-PS";
        }
        reportCollectClick(collectionContent, "查看节目集");
        String firstLevelProgramType = collectionContent != null ? collectionContent.getVideoType() : "";
        String secondLevelProgramType = collectionContent != null ? collectionContent.getVideoClass() : "";
        reportClickEvent("", "查看节目集", "按钮", "", firstLevelProgramType, secondLevelProgramType,
                collectionContent != null ? collectionContent.getContentType() : "");

        ActionRouter.dispatchPage(context, "OPEN_DETAILS", sourceType, contentId, "");
    }

    /**
     * Maps the header into a Content so the sensor and topView code handle both sources alike.
     * collectionId becomes contentID, columnId the UUID, and typeName and subType become videoType
     * and videoClass. It needs topView, which init sets.
     */
    private void bindTencentContent(TencentCsContent tc) {
        Content content = new Content();
        content.setContentID(tc.collectionId);
        content.setContentUUID(tc.columnId);
        content.setContentType(tc.contentType);
        content.setTitle(tc.title);
        content.setVideoType(tc.typeName);
        content.setVideoClass(tc.subType);
        collectionContent = content;
        topView.setData(collectionContent);
    }

    /**
     * Removes the current content from the user center. On success it switches the icon to
     * not-collected (range 1), shows a toast, reports the click and removes the item from the
     * launcher history. On failure it only shows a toast and logs, and favorited stays unchanged.
     */
    private void cancelFavorite() {
        Content content = getCurrentContent();
        if (content == null) {
            return;
        }
        if (content != null) {
            UserCenterService.INSTANCE.deleteCollectionItem(content, new UCCallback() {
                @Override
                public void onSuccess(@Nullable String s) {
                    if (view == null) {
                        return;
                    }
                    // Resets the icon only when the state was favorited.
                    if (favorited) {
                        view.setCurrentRange(R.drawable.no_collect_selector, 1);
                        favorited = false;
                    }
                    ToastUtil.createToast(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    reportCollectClick(collectionContent, "取消收藏");
                    reportClickEvent("", "取消收藏", "按钮", "",
                            collectionContent != null ? collectionContent.getVideoType() : "",
                            collectionContent != null ? collectionContent.getVideoClass() : "",
                            collectionContent != null ? collectionContent.getContentType() : "");
                    // Uses the content taken from getCurrentContent before the request.
                    LauncherHistoryManager.INSTANCE.deleteFavorites(content);
                }

                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    ToastUtil.createToast(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    TvLogHelper.error(TAG, "取消收藏失败:" + resultBean.toString());
                }
            });
        }
    }


    /**
     * Adds the current content to the favorites. A server success, or a failure that reports a
     * local-only save, both go through onFavoriteAdded.
     */
    private void addFavorite() {
        Content favoriteContent = getCurrentContent();
        if (favoriteContent == null) {
            return;
        }
        UserCenterService.INSTANCE.addCollection(favoriteContent, 0, new UCCallback() {

            // Shared success path: it sets favorited, reports the click, shows a toast, switches
            // the icon to collected (range 2) and records the item in the launcher history.
            private void onFavoriteAdded(){
                favorited = true;
                reportCollectClick(collectionContent, "收藏");
                reportClickEvent("", "收藏", "按钮", "",
                        collectionContent != null ? collectionContent.getVideoType() : "",
                        collectionContent != null ? collectionContent.getVideoClass() : "",
                        collectionContent != null ? collectionContent.getContentType() : "");
                ToastUtil.createToast(context, "收藏成功", Toast.LENGTH_SHORT).show();
                if (view != null) {
                    view.setCurrentRange(R.drawable.details_collect_selector, 2);
                }
                LauncherHistoryManager.INSTANCE.addFavorite(favoriteContent, 0);
            }

            @Override
            public void onSuccess(@Nullable String s) {
                onFavoriteAdded();
            }

            @Override
            public void onFailed(@NotNull ResultBean resultBean) {

                // Runs the failure check on the main thread through MainThreadPoster, while
                // onSuccess runs on whatever thread the callback uses.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // "SAVE_LOCAL_SUCCESS" counts as added. It also shows the collect_success
                        // toast after onFavoriteAdded's own toast.
                        if (TextUtils.equals(resultBean.getError_description(), "SAVE_LOCAL_SUCCESS")) {
                            onFavoriteAdded();
                            ToastUtil.createToastFromRes(context, R.string.collect_success, Toast.LENGTH_SHORT).show();
                            TvLogHelper.error(TAG, "throwable... only save to local");
                        } else {
                            ToastUtil.createToast(context, "收藏失败", Toast.LENGTH_SHORT).show();
                            TvLogHelper.error(TAG, "收藏失败:" + resultBean.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for the state using themeId and the producer type. "exist" means favorited, and any
     * other string, including null, means not favorited. A failure only logs and keeps the current
     * state.
     */
    private void queryFavoriteStatus() {
        UserCenterService.INSTANCE.getCollectionState(themeId, sourceType, new UCCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                if ("exist".equals(s)) {
                    favorited = true;
                    if (view != null) {
                        view.setCurrentRange(R.drawable.details_collect_selector, 2);
                    }
                } else {
                    favorited = false;
                    if (view != null) {
                        view.setCurrentRange(R.drawable.no_collect_selector, 1);
                    }
                }
            }

            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                TvLogHelper.error(TAG, "查询是否收藏报错，" + resultBean.toString());
            }
        });
    }

    /**
     * Returns the CS content first, or else a Content converted fresh from the TX-CS header on
     * each call. Before any load it returns null, so add and cancel do nothing.
     */
    private Content getCurrentContent() {
        Content currentContent = null;
        if (this.currentContent != null) {
            currentContent = this.currentContent;
        } else if (tencentCollection != null && tencentCollection.data != null) {
            currentContent = ContentConverter.tencentCsToContent(tencentCollection.data);
        }
        return currentContent;
    }

    /**
     * On the last program, or with an empty list (count 0 makes the check selectedIndex >= -1),
     * the player is reset. Otherwise it moves to the next program; with 3 programs, index 1
     * becomes 2. Cached content plays at once. Otherwise the content is loaded, and it plays only
     * if its id is still pendingContentId. Load errors are ignored.
     */
    public void advanceToNext() {
        if (view == null) {
            return;
        }
        if (selectedIndex >= (getItemCount() - 1)) {
            view.resetPlayer();
        } else {
            int itemCount = getItemCount();
            if (itemCount > 0) {
                selectedIndex = (selectedIndex + 1) % itemCount;
            }
            final String currentContentId = getCurrentContentId();
            if (dataLoader.getContent2(currentContentId) != null) {
                playProgram(currentContentId);
            } else {
                pendingContentId = currentContentId;
                dataLoader.loadContent(requestToken, currentContentId, new StrategyCallback() {
                    @Override
                    public void onSuccess(String contentId, Object content) {
                        if (TextUtils.equals(pendingContentId, contentId)) {
                            playProgram(contentId);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
    }

    /**
     * Loads a CS collection, whose single response holds the header and the program list. On
     * success it updates topView and collectionContent, preselects targetContentId, fills the
     * view, sets currentContent, gives the selected program focus and binds the ad cache.
     */
    private void loadContent(String contentId) {
        ContentContract.ContentPresenter presenter = new ContentContract.ContentPresenter(context, new ContentContract.View() {
            @Override
            public void onContentResult(String jsons, Content content) {
                TvLogHelper.error(TAG, "onContentResult: " + jsons);
                if (view == null) {
                    return;
                }
                TvLogHelper.error(TAG, "getContent---onContentResult: " + jsons);
                if (content != null) {
                    topView.setData(content);
                    collectionContent = content;
                    TvLogHelper.error(TAG, "onContentResult: " + content.getTitle());
                    TvLogHelper.error(TAG, "onContentResult: " + (content.getData() != null ? content.getData().size() : 0));
                    if (!TextUtils.isEmpty(targetContentId) && content.getData() != null) {
                        for (int i = 0; i < content.getData().size(); i++) {
                            if (TextUtils.equals(content.getData().get(i).getContentID(), targetContentId)) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                    view.setPlayIndex(selectedIndex);
                    view.setPrograms(content.getData());
                    view.showTip(content.getTitle());
                    view.showTitle(content.getDescription());
                    String[] texts = {content.getVideoType(), content.getVideoClass()};
                    view.showSubtitle(CBoxTextUtils.join(texts, SEPARATOR));
                    view.showEpisodeInfo(content.getBackgroundImg(), content.getTags(),
                            content.getVideoType(), content.getVideoClass());

                    // Must be set before onLeftFocusChange, because the first play in
                    // reportPlayEvent reads currentContent to find the selected program's id.
                    currentContent = content;
                    if (content.getData() != null && content.getData().size() > selectedIndex) {
                        onLeftFocusChange(content.getData().get(selectedIndex));
                        view.setSelectedIndex(selectedIndex);
                    }
                    AdCache adCache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(context);
                    if (adCache != null) {
                        adCache.bindCollectionContent(content);
                    }
                }
            }

            @Override
            public void onError(Context context, String code, String jsons) {
                // Uses the callback's own context argument, not the field. It shows jsons as the
                // toast text, and code "1003" finishes the Activity.
                if (context != null && context instanceof Activity) {
                    ToastUtil.showToastText(context.getApplicationContext(), jsons);
                    if (TextUtils.equals(code, "1003")) {
                        ((Activity) context).finish();
                    }
                }
            }

            @Override
            public void onSubContentResult(String jsons, ArrayList<SubContent> subContentArrayList) {
            }
        });
        presenter.getContent(contentId, true);
    }

    /**
     * Returns the id of the program at selectedIndex, checking the CS list first, or "" before any
     * load. An index outside the list throws IndexOutOfBoundsException.
     */
    private String getCurrentContentId() {
        String currentContentId = "";
        if (currentContent != null) {
            currentContentId = currentContent.getData().get(selectedIndex).getContentID();
        } else if (tencentPrograms != null) {
            currentContentId = tencentPrograms.getData().get(selectedIndex).getSeriessubId();
        }
        return currentContentId;
    }

    /**
     * Fills the episode panel for a program from cached content. It searches the episodes for
     * initialProgramId; the loop does not break, so the last match wins, and with no match it
     * starts at 0. Empty episodes return before the panel changes. Content of neither type skips
     * the search and uses 0.
     */
    public void showRightData(String contentId) {
        if (view == null) {
            return;
        }
        TvLogHelper.error(TAG, "setRightData: " + contentId);
        Object realContent = dataLoader.getContent2(contentId);
        boolean isTencent = realContent instanceof TencentContent;
        List<TencentSubContent> subData;
        int initialIndex = 0;
        if (isTencent) {
            TencentContent tc = (TencentContent) realContent;
            // For TX-CS content, the seek position is applied before the episode panel is filled.
            updateVipFlag(tc);
            subData = tc.subData;
            if (subData != null && subData.size() > 0) {
                for (int i = 0; i < subData.size(); i++) {
                    if (TextUtils.equals(subData.get(i).programId, initialProgramId)) {
                        initialIndex = i;
                    }
                }
            } else {
                TvLogHelper.debug(TAG, "setRightData1: subData is null...");
                return;
            }
        } else if (realContent instanceof Content) {
            List<SubContent> subDataList = ((Content) realContent).getData();
            if (subDataList != null && subDataList.size() > 0) {
                for (int i = 0; i < subDataList.size(); i++) {
                    if (TextUtils.equals(subDataList.get(i).getContentID(), initialProgramId)) {
                        initialIndex = i;
                    }
                }
            } else {
                TvLogHelper.debug(TAG, "setRightData2: subData is null...");
                return;
            }
        }
        view.setEpisodes(dataLoader.getSubItems(contentId));
        // The first play and page report happen once. Later calls, such as from focus moving to
        // another program, only refresh the episode panel.
        if (!initialized) {
            TvLogHelper.error(TAG, "setRightData isInit: " + initialized);
            initialized = true;
            reportPlayEvent(initialIndex, false);
            view.onDataLoaded(dataLoader.getSubItem(contentId, initialIndex));
            reportPageInfo();
        }
    }

    /**
     * Stores the arguments and starts the loads for the producer type, picks the strategy, then
     * queries the favorite state. targetContentId is title when title is non-empty, else the
     * sourceType argument; for example, title "" and sourceType "x" give "x". That argument is
     * used only there and in the log.
     */
    public void init(Context context, String contentId, String producerType, String sourceType,
                     String title, String initialProgramId, TopView topView) {
        this.initialProgramId = initialProgramId;
        TvLogHelper.error(TAG, "init: " + contentId + "," + producerType + "," + sourceType);
        this.context = context;
        this.themeId = contentId;
        this.sourceType = producerType;
        this.targetContentId = !TextUtils.isEmpty(title) ? title : sourceType;
        this.topView = topView;
        this.sourceType = producerType;
        switch (producerType) {
            case "CS":
                loadContent(contentId);
                dataLoader = createProvider("PS");
                break;
            case "TX-CS":
                loadTencentCollection(contentId);
                // Both requests start at once; each callback fills only its own part of the page.
                loadTencentPrograms(contentId);
                dataLoader = createProvider("TX-PS");
                break;
            default:
                // Any other producer type gets the empty strategy and loads no data.
                dataLoader = createProvider("");
                break;
        }

        queryFavoriteStatus();
    }


    /**
     * Resolves the program id from either item type; any other object gives "". Cached content
     * goes straight to showRightData. Otherwise the panel is cleared, the id becomes pending and
     * the content is loaded, and only a result for the still-pending id is shown. Load errors
     * leave the panel empty.
     */
    public void onLeftFocusChange(Object data) {
        if (view == null) {
            return;
        }
        String contentId = "";
        if (data instanceof SubContent) {
            contentId = ((SubContent) data).getContentID();
        } else if (data instanceof TencentCsPsData) {
            contentId = ((TencentCsPsData) data).getSeriessubId();
        }

        Object content = dataLoader.getContent2(contentId);
        TvLogHelper.error(TAG, "leftAdapterFocusChange: " + contentId + "," + (content != null));
        if (content == null) {
            // Clears the previous program's episodes while this one loads.
            view.setEpisodes(null);
            pendingContentId = contentId;
            final String requestedContentId = contentId;
            dataLoader.loadContent(requestToken, contentId, new StrategyCallback() {
                @Override
                public void onSuccess(String contentId, Object content) {
                    TvLogHelper.error(TAG, "onSuccess: " + requestedContentId);
                    if (TextUtils.equals(pendingContentId, contentId)) {
                        showRightData(requestedContentId);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } else {
            showRightData(contentId);
        }
    }

    /**
     * Relies on favorited, which changes only in the success paths and in queryFavoriteStatus, so
     * a failed request leaves the next toggle choosing the same action.
     */
    public void toggleFavorite() {
        if (favorited) {
            cancelFavorite();
        } else {
            addFavorite();
        }
    }



}
