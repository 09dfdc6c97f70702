/*
 * Runs a detail page for content of type "MDD-PS" and feeds a view callback with everything it
 * shows. init registers a broadcast receiver for remote play control and starts two requests side
 * by side: loadPs for the series record and loadSubContents for its episode list. Each callback
 * stores its result, and checkPlayInfoReady joins them once both are present and panel groups are
 * ready. Episodes are then filtered by membership, panels drawn, and a start episode picked from
 * programId, a trailer flag, watch history or the latest episode. The fields episodeIndex and
 * playPosition are shared by these async callbacks, the public playback methods and the receiver.
 */
package com.renrofen.plugin.details.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.renrofen.ContentConverter;
import com.renrofen.MainThreadPoster;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiContentLanguage;
import com.renrofen.cms.bean.MaiduiduiContentLanguageWrapper;
import com.renrofen.cms.bean.MaiduiduiPs;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.MaiduiduiVipDetail;
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.cms.history_broadcast.LauncherHistoryManager;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.gson.Gson;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.util.UserUtils;
import com.renrofen.model.CityCodeManager;
import com.renrofen.plugin.details.bean.MaiduiduiSubContents;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.match.PlayCompleteHelper;
import com.renrofen.plugin.details.match.UpdateReminderBus;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.MaiduiDetailsCallback;
import com.renrofen.plugin.details.views.MaiduiduiHeaderView;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.CollectionUtil;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VersionUtils;
import tv.newtv.cboxtv.ConfigUrlCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DefaultConstract.View so that hotListPresenter, created with this object as its view,
 * delivers hot-list responses to onResult and onError below. All other network results arrive
 * through CmsResultCallback or UCCallback anonymous classes that call back into the presenter's
 * fields.
 */
public class MaiduiduiDetailPresenter implements DefaultConstract.View {

    /**
     * Field key passed as the first argument to view.showSubContentList with the episode list, and
     * passed as the mode argument of loadSubContents from init.
     */
    public static final String EPISODE_TYPE = "episode";
    /**
     * Field key under which both the related-recommend response and the type-search fallback are
     * shown, so the view gets one block whichever source loadSuggestions picked.
     */
    public static final String SUGGEST_TYPE = "suggest";
    /**
     * Field key for results of searchByActorOrDirector; on request failure the view receives null
     * under this key.
     */
    public static final String XG_PROGRAM_SUGGEST_TYPE = "xg_program_suggest";

    //热播排行
    public static final String HOT_LIST_TYPE = "hot_list";
    //专题推荐
    public static final String SPECIAL_SUGGEST_TYPE = "special_suggest";
    /**
     * Third entry of SUGGEST_TYPES, so it is paired with the third page id from ConfigUrlCache in
     * loadSuggestions.
     */
    public static final String PRODUCT_SUGGEST_TYPE = "product_suggest";
    /**
     * Field key for the result of requestVipProgramSuggest, which is only requested for paid
     * content.
     */
    public static final String VIP_NEW_PROGRAM_SUGGEST_TYPE = "vip_new_program_suggest";

    private static final String MEMBER_OPEN_GOOD_TYPE = "member_open_good";
    /**
     * Most episode operations (setEpisodeIndex, playEpisode, saveCurrentPosition, the receiver's
     * relative jumps) act only while mode equals this value; selectEpisode sets mode back to it.
     */
    private static final int MODE_EPISODE = 1;
    private static final String LOG_TAG = "MaiduiduiPresenter";
    /**
     * Order matters: loadSuggestions pairs entry i with the i-th page id from ConfigUrlCache, and
     * onResult always uses entry 0 as the field key for hot-list results.
     */
    private static final String[] SUGGEST_TYPES = {HOT_LIST_TYPE, SPECIAL_SUGGEST_TYPE, PRODUCT_SUGGEST_TYPE};
    public static final String SEPARATOR = " · ";
    private int mode = MODE_EPISODE;

    private DefaultConstract.DefaultPresenter defaultPresenter;

    private Page pageTemplate;

    /**
     * Looks the group up by its catalog key in groupManager and returns its view index; a missing
     * group or one without an index yields 0.
     */
    public int findGroupIndex(String catalog) {
        Group group = groupManager.getGroup(catalog);
        if (group != null && null != group.getIndex()) {
            return group.getIndex();
        }
        return 0;
    }

    /**
     * 判断当前是否是猜你喜欢
     */
    public Boolean isSensorSuggest() {
        // Reflects the last choice made in loadSuggestions: true when a RECOMMEND url is
        // configured and the related-recommend request was used instead of the type search.
        return suggestFromSensor;
    }

    /**
     * Requests user info through UserUtils; both outcomes are only logged, and no field of the
     * presenter changes.
     */
    public void fetchUserInfo() {
        TvLogHelper.error(LOG_TAG, "getUserInfo: ");
        UserUtils.getUserInfo(new UserUtils.CallBack() {
            @Override
            public void fail() {
                TvLogHelper.error(LOG_TAG, "getUserInfo fail: ");
            }

            @Override
            public void success(UserInfoK userInfoK) {
                TvLogHelper.error(LOG_TAG, "setUserInfo: ");
            }
        });
    }

    /**
     * Failures of the hot-list request are ignored, so the hot-list block receives no update from
     * this path.
     */
    @Override
    public void onError(@Nullable String error_code, @Nullable String msg) {

    }

    /**
     * 列表切换方式
     */
    private final static int MODE_LIST = 2;

    private String vipTip;
    private String copyrightNote;
    private String vipNoticeText;

    /**
     * Set once bindContentView starts a rights check for paid content; a later bindContentView
     * call then skips showing the default tip, leaving the text chosen by checkVipRights.
     */
    private boolean paidShown = false;
    /**
     * Written by loadSuggestions and read through isSensorSuggest.
     */
    private boolean suggestFromSensor;

    private Context context;
    private MaiduiDetailsCallback view;
    /**
     * content is the working record whose subData holds the episode list used for playback;
     * detailContent is pointed at the same record in bindContentView and is used for titles,
     * language matching and sensor reports. loadContentLanguages assigns detailContent back to
     * content.
     */
    private MaiduiduiContent content;
    private MaiduiduiContent detailContent;
    /**
     * Filled asynchronously by loadHalfScreenContent; showHalfScreen passes whatever is here,
     * which is still null if that request has not finished or failed.
     */
    private HalfScreenContent halfScreenContent;
    /**
     * Appended to "detailpage_" as the field parameter of hot-list urls built by
     * appendCommonParams.
     */
    private String fieldSuffix;

    private int pageSize = 10;
    /**
     * Resume position handed to the player with episodeIndex; 0 means start of the episode. It is
     * reset to 0 on most episode switches and clamped to 0 when negative in playCurrentEpisode.
     */
    private int playPosition;
    private IntentFilter intentFilter;

    /**
     * 当前播放集数
     */
    private int episodeIndex;

    /**
     * 当前剧集表标题
     */
    private String episodeLabel;
    /**
     * contentType and contentId come straight from init; programId takes the extra argument when
     * it is non-empty, otherwise the programId argument.
     */
    private String contentType;
    private String contentId;
    private String programId;
    /**
     * Mirrors the collection state reported by the user center; toggleFavorite uses it to decide
     * between adding and cancelling, and failed requests leave it unchanged.
     */
    private boolean favorited;
    private boolean fromExternal = false;

    /**
     * Created and registered in init; unregisterControlReceiver removes it again.
     */
    private PlayControlReceiver receiver;
    /**
     * Created lazily on the first hot-list request and reused; its results arrive in onResult.
     */
    private DefaultConstract.DefaultPresenter hotListPresenter;

    /**
     * Episode list from loadSubContents; its presence together with content is what
     * checkPlayInfoReady waits for.
     */
    private MaiduiduiSubContents subContents;
    /**
     * Replaced on each onPlaybackEnd call; releaseAd cancels the completion tip it may have
     * scheduled.
     */
    private PlayCompleteHelper rightsChecker;
    private MaiduiduiHeaderView headerView;
    /**
     * Set when playback ends on a matching video type and no completion tip was scheduled. It lets
     * selectEpisode replay the last episode even when it is already selected, and lets onAutoNext
     * jump to it; playCurrentEpisode clears it.
     */
    private boolean needRefresh;
    /**
     * Derived in the constructor from system modes, not from membership. When true, playback goes
     * through checkAndAddHistoryAt and view.playContent instead of view.showContentPosition, and
     * the latest-episode choice moves into resolveStartEpisode.
     */
    private boolean isVipUser = false;
    /**
     * firstPlay stays true until the first start decision has been made; playInfoReady becomes
     * true in showPanels, after which checkPlayInfoReady only redraws panels instead of filtering
     * again.
     */
    private boolean firstPlay = true, playInfoReady;
    /**
     * Set by findProgramIndex when the requested programId was found; the first-play logic then
     * keeps that episode rather than picking the latest one.
     */
    private boolean programMatched = false;
    private boolean ready;

    private boolean loadedFlag = false;

    /**
     * Holds the tab groups loaded by loadPanelGroups; group "1" supplies the episode tab's index,
     * name and panel style.
     */
    private GroupIndexer groupManager = new GroupIndexer();
    /**
     * Guards the error message so it is shown at most once even when both the series request and
     * the episode-list request fail.
     */
    private boolean errorShown;
    /**
     * Set by onPanelFailed, which runs after every outcome of loadPanelGroups; showPanels draws
     * episode panels only when it is true.
     */
    private boolean panelGroupReady;
    /**
     * Set when the series record has loaded; onFirstReady uses it to report the page view if the
     * record arrived before the player was ready.
     */
    private boolean adLoaded = false;
    /**
     * Enabled by onFirstReady and cleared by resetSuggestFlag; while true, a successful loadPs
     * reports the page view itself.
     */
    private boolean sensorEnabled = false;
    // 已按会员权益过滤分集
    private boolean hasExpiredVip = false;
    private int retryCount;

    /**
     * Parsed series response; buildSuggestParams and loadSuggestions read ps.data, so they need a
     * successful loadPs first.
     */
    private MaiduiduiPs ps;

    /**
     * Context is not available until init, so init must run before any method that reports
     * sensors, shows toasts or registers the receiver.
     */
    public MaiduiduiDetailPresenter(MaiduiDetailsCallback view) {
        this.view = view;
        isVipUser = SystemUtils.isMemoryLimitedMode() || SystemUtils.isNotSupported();
    }

    /**
     * 获取Maiduidui推荐
     */
    private void requestRelatedRecommend() {
        sendSensorOriginal();
        final Map<String, String> params = buildSuggestParams("detailpage_related_recommend");

        CmsRequests.relatedRecommend(params, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String content) {
                TvLogHelper.debug(LOG_TAG, "CmsResult:  = " + msg);
            }

            @Override
            public void onCmsResult(String msg, long code) {
                TvLogHelper.debug(LOG_TAG, "CmsResult:  = " + msg);
                handleSuggestResult(msg, SUGGEST_TYPE);
            }
        });
    }

    @NotNull
    private Map<String, String> buildSuggestParams(String field) {
        String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID");
        TvLogHelper.debug("zsyContainId", "setSuggestParamsMdd: containId = " + containId);
        Map<String, String> params = new HashMap<>();
        params.put("version", VersionUtils.getVersionName(context));
        params.put("uuid", ("1".equals(containId)) ? "" : StorageManager.getConfig().getString(Constant.UUID_KEY, ""));
        params.put("videoType", ps.data.typeName);
        params.put("field", field);
        params.put("size", "10");
        params.put("contentId", contentId);
        params.put("contentType", contentType);
        params.put("userid", ("1".equals(containId)) ? "" : StorageManager.getEditor().getUserId());
        return params;
    }

    /**
     * 解析节目面板样式
     */
    private int parsePanelStyle(String string, int def) {
        try {
            if (TextUtils.isEmpty(string)) {
                return def;
            }
            int style = Integer.parseInt(string);
            if (style < 1 || style > 5 || 2 == style) {
                return def;
            }
            return style;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Fallback suggestion search by video type and class with searchType "3" and 20 results; a
     * null or empty subType is sent as "". On failure the view gets null for SUGGEST_TYPE so it
     * can hide the block.
     */
    private void searchByType(String typeName, String subType) {
        Map<String, String> params = new HashMap<>();

        params.put("videoType", typeName);
        params.put("videoClass", (TextUtils.isEmpty(subType)) ? "" : subType);
        params.put("searchType", "3");
        params.put("size", "20");

        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String content) {
                view.showSubContents(SUGGEST_TYPE, null);
            }

            @Override
            public void onCmsResult(String msg, long code) {
                handleSuggestResult(msg, SUGGEST_TYPE);
            }
        });
    }

    /**
     * Returns the configured url of the first key whose value is non-empty, so the argument order
     * is the priority order; returns "" when none is configured.
     */
    private String firstBaseUrl(String... keys) {
        for (String k : keys) {
            String u = BootGuide.getBaseUrl(k);
            if (!TextUtils.isEmpty(u)) {
                return u;
            }
        }
        return "";
    }

    /**
     * Searches up to six "MDD-PS" items of the same video type on page 1 with vipFlag "filter_0";
     * failure sends null for the VIP block.
     */
    private void requestVipProgramSuggest(String typeName) {
        Map<String, String> params = new HashMap<>();
        params.put("videoType", typeName);
        params.put("contentType", "MDD-PS");
        params.put("vipFlag", "filter_0");
        params.put("searchType", "1");
        params.put("page", "1");
        params.put("size", "6");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String content) {
                view.showSubContents(VIP_NEW_PROGRAM_SUGGEST_TYPE, null);
            }

            @Override
            public void onCmsResult(String msg, long code) {
                handleSuggestResult(msg, VIP_NEW_PROGRAM_SUGGEST_TYPE);
            }
        });
    }

    /**
     * Runs as the callback of filterPurchasedEpisodes from checkPlayInfoReady. Panels are drawn
     * only once panel groups are ready, using group "1" for the tab index and panel style or tab 1
     * with the computed style. startPlayback then chooses the start episode, and playInfoReady is
     * set so later join calls take the redraw branch.
     */
    private void showPanels() {
        if (panelGroupReady) {
            Group firstGroup = groupManager.getGroup("1");
            if (firstGroup != null && firstGroup.getIndex() != null) {
                view.showPrograms(firstGroup.getIndex(), subContents.data,
                    parsePanelStyle(firstGroup.getPanelStyle(), computeEpisodeStyle()), true);
            } else {
                view.showPrograms(1, subContents.data, computeEpisodeStyle(), true);
            }
            view.showSubContentList(EPISODE_TYPE, subContents.data);
            updatePanelTitle(content);
        }
        startPlayback();
        playInfoReady = true;
    }

    /**
     * 续播时间
     */
    private void onPlayPositionReady(Refreshable refreshable, int continueIndex, int continuePosition) {
        playPosition = continuePosition;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    /**
     * Continuation of loadSubDataPanels. If the rights filter removed episodes, the flag is
     * cleared, the episode panel is redrawn from the shortened list and the tab is reselected. For
     * isVipUser nothing more happens; otherwise the current episode is played.
     */
    private void onSubDataFiltered() {
        if (hasExpiredVip) {
            hasExpiredVip = false;
            Group group = groupManager.getGroup("1");
            if (group != null && group.getIndex() != null) {
                view.showPrograms(group.getIndex(), content.subData,
                        groupManager.parseIndex(group.getPanelStyle(), computeEpisodeStyle()), false);
            }
            if (mode == MODE_EPISODE) {
                notifyEpisodeChanged();
            }

        }
        if (isVipUser) {
            return;
        }
        playCurrentEpisode();
    }

    /**
     * True when the index is the last episode of the list; with 12 episodes, index 11 matches.
     */
    private boolean isEpisodeIndex(int mode, int episodeIndex) {
        return lastEpisodeIndex(mode) == episodeIndex;
    }


    /**
     * Scans the episode list for programId. On a match episodeIndex becomes its position, the
     * position resets to 0 because a specific program was requested, and programMatched is set.
     * Returns false when subData is null or nothing matches.
     */
    private boolean findProgramIndex() {
        boolean flag = false;
        if (null != content.subData) {
            for (MaiduiduiSubContent maiduiduiSubContent : content.subData) {
                if (TextUtils.equals(maiduiduiSubContent.programId, programId)) {
                    episodeIndex = content.subData.indexOf(maiduiduiSubContent);
                    flag = true;
                    playPosition = 0;
                    programMatched = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * On success the collection is mirrored into the launcher history, the flag and button are
     * updated and two sensor events are sent; on failure a toast is shown and favorited keeps its
     * value.
     */
    private void addFavorite(final Content target) {
        UserCenterService.INSTANCE.addCollection(target, episodeIndex, new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean error) {
                ToastUtil.createToast(context, "收藏失败", Toast.LENGTH_SHORT).show();
                TvLogHelper.error(LOG_TAG,"收藏失败:" + error.toString());
            }

            @Override
            public void onSuccess(@Nullable String result) {
                LauncherHistoryManager.INSTANCE.addFavorite(target, episodeIndex);
                favorited = true;
                view.showCategory("收藏成功");
                view.setFullScreenButtonVisible(favorited);
                reportDetailClick(target, "收藏");
                reportFavoriteEvent(target, "收藏");
            }
        });
    }

    /**
     * Selects the episode whose positive-trailer flag is "2". The loop does not stop at the first
     * hit, so the last match wins: flags at indices 3 and 5 give episodeIndex 5. Without a match
     * episodeIndex is unchanged.
     */
    private void selectTrailerEpisode() {
        if (null != content.subData) {
            for (MaiduiduiSubContent maiduiduiSubContent : content.subData) {
                if (TextUtils.equals(maiduiduiSubContent.getPositiveTrailer(), "2")) {

                    this.episodeIndex = content.subData.indexOf(maiduiduiSubContent);
                    playPosition = 0;
                }
            }
        }
    }

    /**
     * Needs detailContent set, as after bindContentView; with no sensor target nothing is
     * recorded.
     */
    private void sendSensorOriginal() {
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target == null) {
            return;
        }
        target.putValue("original_substanceid", contentId);
        target.putValue("original_substancename", detailContent.title);
        target.putValue("original_contentType", contentType);
        target.putValue("original_firstLevelProgramType", detailContent.typeName);
    }

    /**
     * Runs after every outcome of loadPanelGroups, success included, so it is the single point
     * where panelGroupReady becomes true and the episode join is retried.
     */
    private void onPanelFailed(MaiduiduiContent content) {
        groupManager.initDefaultGroups();
        view.onRelease();
        panelGroupReady = true;
        checkPlayInfoReady();
    }

    /**
     * A non-empty parsed list is shown under the field; a parse failure, missing data or empty
     * list sends null so the view can hide that block.
     */
    private void handleSuggestResult(String response, String field) {
        ModelResult<ArrayList<SubContent>> modelResult = JsonUtil.fromJsonType(
            response,
            new TypeToken<ModelResult<ArrayList<SubContent>>>() {
            }.getType()
        );

        if (modelResult != null && modelResult.getData() != null && modelResult.getData().size() > 0) {
            TvLogHelper.debug(LOG_TAG, "parseSuggestData: modelResult =" + modelResult.toString());
            view.showSubContents(field, modelResult.getData());
        } else {
            view.showSubContents(field, null);
        }
    }

    /**
     * Only the result "exist" counts as collected; any other success value clears the flag. A
     * failure is logged and leaves the flag unchanged.
     */
    private void checkFavorite() {
        UserCenterService.INSTANCE.getCollectionState(contentId, contentType, new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean error) {
                TvLogHelper.error(LOG_TAG, "查询是否收藏报错，" + error.toString());
            }

            @Override
            public void onSuccess(@Nullable String result) {
                if ("exist".equals(result)) {
                    favorited = true;
                    view.setFullScreenButtonVisible(true);
                } else {
                    favorited = false;
                    view.setFullScreenButtonVisible(false);
                }
            }
        });
    }

    /**
     * For users that are not isVipUser the episode is played at once. Otherwise, on first entry
     * without a program match and with continuations "0", the latest episode is chosen; the tab is
     * then selected and the panel hidden in every case.
     */
    private void resolveStartEpisode() {
        if (!isVipUser) {
            playCurrentEpisode();
        } else if (firstPlay && !programMatched && "0".equals(content.continuations) && null != content.subData && content.subData.size() > 0) {
            // 首次进入且未匹配到 programId 时，选中期数最大的一期
            int index = 0;
            // Compares the episode numbers of the first and last items: first "1", last "20" gives
            // the last index; first "20", last "1" means the list is descending, so index 0 is
            // latest.
            if (CollectionUtil.parseInt(content.subData.get(0).episode) >= CollectionUtil.parseInt(content.subData.get(content.subData.size() - 1).episode)) {
                index = 0;
            } else {
                index = content.subData.size() - 1;
            }


            // The saved position survives only if the chosen episode is the one already selected;
            // otherwise playback starts at 0.
            playPosition = index == episodeIndex ? playPosition : 0;
            episodeIndex = index;
            firstPlay = false;
        }
        notifyEpisodeChanged();
        refreshView();
    }

    /**
     * Join point called when the episode list arrives and when panel groups finish. The first
     * branch runs once both records exist and play info is not ready yet; the second redraws
     * panels and the tab when data arrives after playback info is already set up.
     */
    private void checkPlayInfoReady() {
        TvLogHelper.info(LOG_TAG, "checkPlayInfoReady: maiduiduiContent:" + this.content
                + " subContents:" + this.subContents
                + " panelGroupReady:" + this.panelGroupReady
                + " playInfoReady:" + this.playInfoReady);
        if (content != null && subContents != null && !playInfoReady) {
            for (MaiduiduiSubContent subContent : subContents.data) {
                // Non-free episodes get the series trial time, converted to a string, as their
                // trial length.
                if (!subContent.isFree()) {// 非免费节目设置试看时长
                    subContent.tryTimeSecond = String.valueOf(content.tryTime);
                }
            }
            // content.subData is pointed at the same list, so the rights filter's removals apply
            // to both references.
            this.content.subData = this.subContents.data;
            filterPurchasedEpisodes(this.subContents.data, () -> showPanels());
        } else if (content != null && subContents != null && playInfoReady && panelGroupReady) {
            Group firstGroup = groupManager.getGroup("1");
            if (firstGroup != null && firstGroup.getIndex() != null) {
                view.showPrograms(firstGroup.getIndex(), subContents.data,
                    parsePanelStyle(firstGroup.getPanelStyle(), computeEpisodeStyle()), true);
            } else {
                view.showPrograms(1, subContents.data, computeEpisodeStyle(), true);
            }
            view.showSubContentList(EPISODE_TYPE, subContents.data);
            updatePanelTitle(content);
            notifyEpisodeChanged();
        }
    }

    /**
     * Without a programId, or when it is not found, the trailer episode is preselected and watch
     * history decides the start. With a match, the history position for that episode is fetched on
     * the main thread and then the start is resolved.
     */
    private void startPlayback() {
        updatePanelTitle(content);
        if (TextUtils.isEmpty(programId) || !findProgramIndex()) {
            selectTrailerEpisode();
            loadWatchHistory();
        } else {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    checkAndAddHistoryAt(episodeIndex, new Refreshable() {
                        @Override
                        public void refresh() {
                            resolveStartEpisode();
                        }
                    });
                }
            });

        }

    }

    /**
     * Joins the non-empty arguments with "|": ("A", "", "B") gives "A|B", and (null, null) gives
     * "".
     */
    private String concatNonEmpty(final String... strings) {
        StringBuilder builder = new StringBuilder();
        for (String str : strings) {
            if (!TextUtils.isEmpty(str)) {
                if (builder.length() != 0) {
                    builder.append("|");
                }
                builder.append(str);
            }
        }
        TvLogHelper.debug(LOG_TAG, "concat result=" + builder.toString());
        return builder.toString();
    }

    /**
     * Asks the user center service for the resume data of the given episode; the callback stores
     * the position and then runs refreshable.
     */
    private void checkAndAddHistoryAt(int episode, Refreshable refreshable) {
        UserCenterService.INSTANCE.checkAndAddMaidui(content, episode, false,
                (int newEpisodeIndex, int newPlayPosition) -> onPlayPositionReady(refreshable, newEpisodeIndex, newPlayPosition)
        );
    }

    /**
     * 加载分集数据
     */
    private void loadSubDataPanels() {
        if (content != null && content.subData != null && content.subData.size() > 0) {
            hasExpiredVip = false;
            filterPurchasedEpisodes(content.subData, () -> onSubDataFiltered());
        }
    }

    /**
     * On success the flag is cleared only if it was set, the result is shown, two sensor events
     * are sent and the launcher favorite is deleted; on failure only a toast and a log appear.
     */
    private void cancelFavorite(final Content target) {
        UserCenterService.INSTANCE.deleteCollectionItem(target, new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean error) {
                ToastUtil.createToast(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                TvLogHelper.error(LOG_TAG,"取消收藏失败:" + error.toString());
            }

            @Override
            public void onSuccess(@Nullable String result) {
                if(favorited){
                    favorited = false;
                    view.setFullScreenButtonVisible(favorited);
                }
                view.showCategory("取消收藏成功");
                reportDetailClick(target, "取消收藏");
                reportFavoriteEvent(target, "取消收藏");
                LauncherHistoryManager.INSTANCE.deleteFavorites(target);
            }
        });
    }

    //热播排行
    private void requestSensorHotList(List<Program> programs) {
        sendSensorOriginal();
        if (hotListPresenter == null) {
            hotListPresenter = new DefaultConstract.DefaultPresenter(this);
        }
        final String url = appendCommonParams(programs.get(0).getDataUrl());
        TvLogHelper.debug(LOG_TAG, "requestSensorHotList: dataUrl = " + url);
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        hotListPresenter.request((String) params.get("url"), params);
    }

    /**
     * Copies the display and tracking fields of each SubContent into a new Program. Returns null
     * when the data is missing or empty, and also when modelResult itself is null, because the
     * resulting exception is caught.
     */
    private ArrayList<Program> convertToPrograms(ModelResult<ArrayList<SubContent>> modelResult) {
        try {
            ArrayList<Program> resultList = new ArrayList<>();
            if (modelResult.getData() != null && modelResult.getData().size() > 0) {
                final List<SubContent> modelSubContent = modelResult.getData();
                TvLogHelper.debug(LOG_TAG, "exchangePageDataToSubContent: " + modelSubContent.toString());
                for (int i = 0; i < modelSubContent.size(); i++) {
                    SubContent entity = modelSubContent.get(i);
                    Program content = new Program();
                    content.setImg(entity.getVImage());
                    //内容id
                    content.setContentId(entity.getContentID());
                    //类型
                    content.setContentType(entity.getContentType());
                    //标题
                    content.setTitle(entity.getTitle());
                    //副标题
                    content.setSubTitle(entity.getSubTitle());
                    content.setVipFlag(entity.getVipFlag());

                    content.setLog_id(entity.getLog_id());
                    content.setExp_id(entity.getExp_id());
                    content.setStrategy_id(entity.getStrategy_id());

                    content.setWeight(entity.getWeight());
                    content.setRealExclusive(entity.getRealExclusive());
                    content.setRetrieve_id(entity.getRetrieve_id());
                    content.setRecentMsg(entity.getRecentMsg());
                    content.setRecentNum(entity.getRecentNum());
                    content.setGrade(entity.getGrade());
                    content.setL_uuid(entity.getContentUUID());
                    content.setMamId(entity.getMamId());

                    resultList.add(content);
                }
                return resultList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared by the series and episode-list failure paths; errorShown ensures the message and
     * network error page appear once even when both fail.
     */
    private void onInfoError() {
        if (errorShown) {
            return;
        }
        errorShown = true;
        view.showCategory("内容信息错误");
        view.showNetworkError();
    }

    /**
     * The button name comes from the header view, or "" when none is set; public sensor values for
     * the page are set before the three click reports so they carry this page.
     */
    private void reportPayClick(Content target, String id) {
        TvLogHelper.debug(LOG_TAG, "favorite: content:" + target.toString());
        String buttonName = "";
        if (headerView != null) {
            buttonName = headerView.getVipButtonName();
        }
        ISensorTarget sensor = SensorDataSdk.getSensorTarget(context);
        if (sensor != null) {
            sensor.setPubValue(
                    new SensorDataSdk.PubData("rePageID", target.getContentID()),
                    new SensorDataSdk.PubData("pagename", target.getTitle()),
                    new SensorDataSdk.PubData("pageType", "详情页")
            );
        }
        reportDetailClick(target, buttonName);
        SensorDetailViewLog.uploadHeadViewClick(context, target, buttonName, "按钮");
        MemberCenterSensorUtils.reportPageDetails(context, "付费", target.getContentID(), target.getTitle(), id, "详情页");
    }

    private void reportFavoriteEvent(Content target, String buttonName) {
        TvLogHelper.debug(LOG_TAG, "favorite: content:" + target.toString());
        SensorDetailViewLog.uploadHeadViewClick(context, target, buttonName, "按钮");
    }

    /**
     * Moves the view's selected tab to the current episodeIndex.
     */
    private void notifyEpisodeChanged() {
        view.setCurrentTab(episodeIndex);
    }

    /**
     * Hides the view's panel after a start episode has been resolved.
     */
    private void refreshView() {
        view.hidePanel();
    }


    /**
     * Removes the episodes that MaiduiduiEpisodeFilter returns from the list when the user's first
     * membership record has its flag set. The list is changed in place. The callback runs once on
     * every path: empty result, no user token, request error, or parsed response.
     */
    private void filterPurchasedEpisodes(final List<MaiduiduiSubContent> subContents, Runnable each) {
        long start = SystemClock.uptimeMillis();
        final List<MaiduiduiSubContent> ygList = MaiduiduiEpisodeFilter.filterEpisodesByTrailer(subContents);
        long used = SystemClock.uptimeMillis() - start;
        TvLogHelper.error(LOG_TAG, "filter use time:" + used);

        if (ygList.size() > 0) {
            TvLogHelper.error(LOG_TAG, "ygList.size=" + ygList.size() + ",start get rights");
            String userToken = StorageManager.getEditor().getUserToken();
            if (TextUtils.isEmpty(userToken)) {
                each.run();
                return;
            }
            CmsRequests.getMaiduiduiVipDetails(userToken, true, new CmsResultCallback() {
                @Override
                public void onCmsResult(String msg, long code) {
                    TvLogHelper.error(LOG_TAG, "filterPsLong onCmsResult: " + msg);
                    MaiduiduiVipDetailWrapper result = JsonUtil.fromJsonType(msg,
                            new TypeToken<MaiduiduiVipDetailWrapper>() {
                            }.getType());
                    if (result != null && result.getErrorCode() == 0 && result.getResponse().size() > 0) {
                        MaiduiduiVipDetail data = result.getResponse().get(0);
                        if (data.getExpireFlag()) {
                            hasExpiredVip = true;
                            MaiduiduiSubContent current = null;

                            // The current item is remembered before removal because later indices
                            // shift. Example: ten episodes, current index 5 labelled "6", items 0
                            // and 1 removed: "6" is found at index 3 and the position is kept
                            // since the item survived.
                            if (episodeIndex >= 0 && episodeIndex < subContents.size()) {
                                current = subContents.get(episodeIndex);
                            }
                            for (MaiduiduiSubContent sub : ygList) {
                                TvLogHelper.error(LOG_TAG, "remove yg:" + subContents.remove(sub) + ",episode:" + sub.episode);
                            }
                            if (current != null) {
                                boolean checkEquals = subContents.contains(current);
                                for (int i = 0; i < subContents.size(); i++) {
                                    if (TextUtils.equals(current.episode, subContents.get(i).episode)) {
                                        episodeIndex = i;
                                        // If the current item itself was removed, another item
                                        // with the same episode label takes its place and playback
                                        // restarts at 0; with no such item episodeIndex is
                                        // unchanged.
                                        if (!checkEquals){
                                            playPosition = 0;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    each.run();
                }

                @Override
                public void onCmsError(long code, String msg, String content) {
                    each.run();
                }

            });
        } else {
            TvLogHelper.error(LOG_TAG, "ygList.size=0 just run");
            each.run();
        }
    }

    /**
     * Fetches the content's language versions. The list is used only when errorCode is "0" and one
     * entry's id equals detailContent.seriessubId; that entry is marked current, the list is
     * attached to detailContent and content is pointed at it. Any other outcome, including a
     * thrown exception, shows null.
     */
    private void loadContentLanguages() {
        TvLogHelper.info(LOG_TAG, "getContentLanguages: ");
        CmsRequests.getContentLanguages(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String content) {
                TvLogHelper.error(LOG_TAG, "getContentLanguages onCmsError: " + msg);
                view.showLanguageList(null);
            }

            @Override
            public void onCmsResult(String msg, long code) {
                MaiduiduiContentLanguageWrapper wrapper;
                try {
                    wrapper = new com.renrofen.gson.Gson().fromJson(msg, MaiduiduiContentLanguageWrapper.class);
                    if (wrapper == null || !"0".equals(wrapper.getErrorCode()) || wrapper.getData() == null) {
                        view.showLanguageList(null);
                        return;
                    }
                    List<MaiduiduiContentLanguage> languages = wrapper.getData();
                    for (MaiduiduiContentLanguage lang : languages) {
                        if (lang.getId().equals(detailContent.seriessubId)) {
                            lang.setCurrentContent(true);
                            detailContent.contentLanguages = languages;
                            content = detailContent;
                            view.showLanguageList(languages);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.showLanguageList(null);
            }
        });
    }

    private void bindContentView() {
        content = detailContent = content;

        view.showRelatedContent(content);
        view.showEpisodeInfo(detailContent.bgImage, detailContent.tag, detailContent.typeName, detailContent.subType);
        view.bindContent(detailContent);
        view.setTitle(detailContent.title);
        if (!TextUtils.isEmpty(detailContent.getPayStatus()) && !"8".equals(detailContent.getPayStatus())) {
            view.setPayVisible(View.VISIBLE);
            // The pay status string is passed to the view as an integer.
            view.showSwitchTip(Integer.parseInt(detailContent.getPayStatus()), "maiduidui");
        } else {
            view.setPayVisible(View.GONE);
        }

        if ("6".equals(detailContent.getPayStatus())) {
            vipTip = "开通港剧会员可免费观看";
        }
        copyrightNote = "本视频版权来源于BesTV粤视厅";
        vipNoticeText = CBoxTextUtils.join(new String[]{vipTip, copyrightNote}, SEPARATOR);

        view.showAlbumName(detailContent.episodeUpdated);
        if (!TextUtils.isEmpty(vipNoticeText) && !paidShown) {
            view.showVipTip(vipNoticeText);
        }
        view.showDescription(TextUtils.isEmpty(detailContent.areaYearTypeTxt) ? "" : detailContent.areaYearTypeTxt);
        String seasonIntro = content.description;
        view.showSeasonName(TextUtils.isEmpty(detailContent.actorsTxt) ? "" : detailContent.actorsTxt, seasonIntro);

        final String playerTitle = "";
        view.setPlayerTitle(playerTitle, detailContent.newPicVt);

        if (!TextUtils.isEmpty(detailContent.getPayStatus()) && !"8".equals(detailContent.getPayStatus())) {
            paidShown = true;
            checkVipRights(detailContent, true);
        }
    }

    /**
     * Loads the ad page resolved in loadPs; errors are ignored and only a result reporting ok
     * reaches view.onPageDataResult.
     */
    private void loadPageData(String uri) {
        CmsRequests.getPage(uri, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String response, String content) {

            }

            @Override
            public void onCmsResult(String result, long code) {
                ModelResult<ArrayList<Page>> mRresult = JsonUtil.fromJsonType(
                        result,
                        new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType()
                );

                if (mRresult != null && mRresult.isOk()) {
                    view.onPageDataResult(mRresult.getData());
                }
            }
        });
    }

    /**
     * The DETAILPAGE_PERSONLIB_SHOW setting is read before the request; when it equals "1" the
     * person list is removed from the half-screen data. Errors leave halfScreenContent as it was.
     */
    private void loadHalfScreenContent() {
        final String halfScreenKey = BootGuide.getBaseUrl("DETAILPAGE_PERSONLIB_SHOW");
        TvLogHelper.error(LOG_TAG, "getHalfScreenContent: ");
        CmsRequests.getHalfScreenContent(content.contentType, content.seriessubId, new CmsResultCallback() {

            @Override
            public void onCmsResult(@androidx.annotation.Nullable String msg, long code) {
                TvLogHelper.error(LOG_TAG, "getHalfScreenContent onCmsResult: " + msg);
                halfScreenContent = JsonUtil.fromJson(msg, HalfScreenContent.class);
                // 配置开关开启时不展示人物数据
                if (halfScreenContent != null && TextUtils.equals("1", halfScreenKey)) {
                    halfScreenContent.setPersons(null);
                }
            }

            @Override
            public void onCmsError(long code, @androidx.annotation.Nullable String msg, @androidx.annotation.Nullable String content) {

            }
        });
    }

    /**
     * Default style 3. If the first two episodes both have label "0" or an empty label, 3 is kept;
     * otherwise anime or TV series types get 1. A single unlabelled TV-series episode yields 1,
     * since the two-item check needs at least two entries.
     */
    private int computeEpisodeStyle() {
        int style = 3;
        if (content != null && content.subData != null && content.subData.size() > 0) {
            MaiduiduiSubContent sub = content.subData.get(0);
            if (content.subData.size() > 1 &&
                (("0".equals(sub.episode) || TextUtils.isEmpty(sub.episode)) &&
                    ("0".equals(content.subData.get(1).episode) || TextUtils.isEmpty(content.subData.get(1).episode)))) {
                return style;
            }
            if ("动漫".equals(content.typeName) || "电视剧".equals(content.typeName)) {
                style = 1;
            }
        }
        return style;
    }

    /**
     * When expired is true the view shows the subscribed state without pay status; otherwise it
     * shows the pay status and may request default focus.
     */
    private void updateVipState(boolean expired, boolean requestDefaultFocus, MaiduiduiContent content) {
        if (expired) {
            view.setSubscribeState(true, null, null);
        } else {
            view.setSubscribeState(false, content.getPayStatus(), null);
            if (requestDefaultFocus) {
                view.requestDefaultFocus();
            }
        }
    }

    public void checkVipRights(final MaiduiduiContent maiduiduiContent, final boolean hasFocus) {
        TvLogHelper.debug("turing", "getVipRights");
        if (maiduiduiContent == null) {
            TvLogHelper.debug("turing", "maiduiduiContent == null ");
            return;
        }

        String userToken = StorageManager.getEditor().getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            updateVipState(false, hasFocus, maiduiduiContent);
            return;
        }
        CmsRequests.getMaiduiduiVipDetails(userToken, true, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String content) {
                updateVipState(false, hasFocus, maiduiduiContent);
            }

            @Override
            public void onCmsResult(String msg, long code) {
                TvLogHelper.error(LOG_TAG, "onCmsResult: " + msg);
                MaiduiduiVipDetailWrapper result = JsonUtil.fromJsonType(msg, new TypeToken<MaiduiduiVipDetailWrapper>() {
                }.getType());
                if (result != null && result.getErrorCode() == 0) {

                    List<MaiduiduiVipDetail> response = result.getResponse();
                    if (response != null && response.size() > 0) {
                        MaiduiduiVipDetail data = response.get(0);
                        updateVipState(data.getExpireFlag(), hasFocus, maiduiduiContent);
                        if (data.getExpireFlag()) {
                            final String note = "您已是" + data.getProductName() + ",可免费观看";
                            vipNoticeText = CBoxTextUtils.join(new String[]{note, copyrightNote}, SEPARATOR);
                            if (!TextUtils.isEmpty(vipNoticeText)) {
                                view.showVipTip(vipNoticeText);
                            }
                        }
                    } else {
                        updateVipState(false, hasFocus, maiduiduiContent);
                    }

                } else {
                    updateVipState(false, hasFocus, maiduiduiContent);
                }
            }
        });
    }

    /**
     * Restores the last watched episode and position from the user center. The history's playId is
     * matched against each episode's programId; with no history, no match or unparsable JSON the
     * position resets to 0 and episodeIndex stays as before. A failed query resolves with the
     * current state.
     */
    private void loadWatchHistory() {
        TvLogHelper.info(LOG_TAG, "getHistory: ");

        UserCenterService.INSTANCE.queryByContentId(contentId, new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean error) {
                TvLogHelper.error(LOG_TAG, "获取历史记录报错," + error.toString());
                resolveStartEpisode();
            }

            @Override
            public void onSuccess(@Nullable String result) {
                TvLogHelper.debug(LOG_TAG, "获得观看历史成功," + result);
                if (!TextUtils.isEmpty(result)) {
                    UserCenterPageBean.Bean playBean = (new Gson()).fromJson(result, UserCenterPageBean.Bean.class);
                    if (playBean != null && !TextUtils.isEmpty(playBean.playPosition) && content.subData != null) {
                        for (int i = 0; i < content.subData.size(); i++) {
                            MaiduiduiSubContent subContent = content.subData.get(i);
                            if (TextUtils.equals(subContent.programId, playBean.playId)) {
                                episodeIndex = content.subData.indexOf(subContent);
                                int progress = Integer.parseInt(playBean.progress);
                                playPosition = Integer.parseInt(playBean.playPosition);
                                //最后一集已基本看完时，从第一集开始播放
                                if (episodeIndex == content.subData.size() - 1 && (100 - progress <= 1)) {
                                    TvLogHelper.error(LOG_TAG, "last subData");
                                    episodeIndex = 0;
                                    playPosition = 0;
                                }
                                TvLogHelper.info(LOG_TAG, "getHistory onSuccess: ");
                                resolveStartEpisode();
                                return;
                            }
                        }
                    }
                }
                playPosition = 0;
                resolveStartEpisode();
            }
        });
    }

    /**
     * Skipped when the record or its type name is missing. The episode tab label comes from group
     * "1" or defaults to "剧集"; the same label is used in the episode click report in
     * selectEpisode.
     */
    private void updatePanelTitle(MaiduiduiContent psLong) {
        if (psLong == null || TextUtils.isEmpty(psLong.typeName)) {
            return;
        }
        Group group = groupManager.getGroup("1");
        episodeLabel = groupManager.nameOrDefault(group, "剧集");
        if (group != null && group.getIndex() != null) {
            view.setSourceName(group.getIndex(), episodeLabel);
        }
    }

    /**
     * 获取Maiduidui推荐
     */
    private void loadSuggestions() {
        String url = BootGuide.getBaseUrl("RECOMMEND");
        if (ps == null) {
            return;
        }
        TvLogHelper.debug(LOG_TAG, "recommendUrl:  = " + url + " ,typeName = " + ps.data.typeName);
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, "001")) {
            requestRelatedRecommend();
            suggestFromSensor = true;
            TvLogHelper.debug(LOG_TAG, "getSensorSuggest: ==========");
        } else {
            TvLogHelper.debug(LOG_TAG, "getSuggest: ==========");
            suggestFromSensor = false;
            searchByType(ps.data.typeName, ps.data.subType);
        }

        // 体育、资讯、合作、纪录片 不走以此搜索
        boolean isSport = "体育".equals(ps.data.typeName);
        boolean isInfo = "资讯".equals(ps.data.typeName);
        boolean isVideo = "合作".equals(ps.data.typeName);
        boolean isDoc = "纪录片".equals(ps.data.typeName);

        // An actor search also needs a leading actor that is non-empty and not "无"; the director
        // is joined to the query when present.
        if (!isSport && !isInfo && !isVideo && !isDoc && !CBoxTextUtils.isEmptyOrNull(ps.data.leadingActor) && !"无".equals(ps.data.leadingActor)) {
            searchByActorOrDirector(ps.data.leadingActor, ps.data.director);
        }

        if (!TextUtils.isEmpty(ps.data.getPayStatus()) && !"8".equals(ps.data.getPayStatus())) {
            requestVipProgramSuggest(ps.data.typeName);
        }

        //根据影片类型查找详情页内容ID
        String[] types = ConfigUrlCache.getInstance().getUrls(ps.data.typeName);
        // In debug builds a fixed list of three page ids replaces the configured one.
        if (Libs.get().isDebug()) {
            types = new String[]{"2231", "2281", "2282"};
        }
        TvLogHelper.debug(LOG_TAG, "getOtherData: " + Arrays.toString(types));
        // A missing id sends an empty block: with only two configured ids, the third field is
        // shown empty.
        for (int i = 0, len = SUGGEST_TYPES.length; i < len; i++) {
            String code = types != null && types.length > i ? types[i] : "";
            loadPageForType(SUGGEST_TYPES[i], code);
        }
    }

    /**
     * An empty id or failed request shows an empty block. A first page whose first program has a
     * data url, block type "8" and isAI "1" is loaded through the hot-list request instead, and
     * its result appears under SUGGEST_TYPES[0] whatever field asked for it.
     */
    private void loadPageForType(final String field, String id) {
        if (TextUtils.isEmpty(id)) {
            view.showProgramList(field, "", null);
            return;
        }
        CmsRequests.getPage(id, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String response, String content) {
                view.showProgramList(field, "", null);
            }

            @Override
            public void onCmsResult(String result, long code) {
                ModelResult<ArrayList<Page>> responseBean = JsonUtil.fromJsonType(
                        result,
                        new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType()
                );
                if (responseBean != null && responseBean.isOk() && responseBean.getData() != null
                        && responseBean.getData().size() > 0 && responseBean.getData().get(0) != null) {
                    TvLogHelper.error(LOG_TAG, "onCmsResult: getPageDataById = " + responseBean.getData().toString());
                    List<Program> programs = responseBean.getData().get(0).getPrograms();
                    // 大数据榜单走大数据接口
                    if (programs != null && !TextUtils.isEmpty(programs.get(0).getDataUrl()) && TextUtils.equals(responseBean.getData().get(0).getBlockType(), "8") && TextUtils.equals(responseBean.getData().get(0).isAI(), "1")) {
                        TvLogHelper.error(LOG_TAG, "requestSensorHotList......");
                        requestSensorHotList(programs);
                        return;
                    }

                    view.showProgramList(field, responseBean.getData().get(0).getBlockTitle(), responseBean.getData().get(0).getPrograms());
                } else {
                    view.showProgramList(field, "", null);
                }
            }
        });
    }

    /**
     * Records the scene type when the context is an XBaseActivity, then appends version, uuid,
     * channel, app key, field, user id, version code and region codes. Each parameter starts with
     * "&", so the url must already carry a query string; uuid and userid are empty when the
     * BIG_DATA_IS_CONTAINS_UUID setting is "1".
     */
    private String appendCommonParams(String url) {
        if (context instanceof XBaseActivity) {
            String pageType = ((XBaseActivity) context).getCurrentPage();
            TvLogHelper.debug(LOG_TAG, "currentPage = " + pageType);
            SensorUtilsKt.recordSceneType(context, pageType, pageTemplate, LOG_TAG);
        }
        String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID");
        url = new StringBuilder(url)
                .append("&version=")
                .append(VersionUtils.getVersionName(context))
                .append("&uuid=")
                .append(("1".equals(containId)) ? "" : StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
                .append("&channelCode=")
                .append(Libs.get().getChannelId())
                .append("&appKey=")
                .append(Libs.get().getAppKey())
                .append("&field=")
                .append("detailpage_" + fieldSuffix)
                .append("&userid=")
                .append(("1".equals(containId)) ? "" : StorageManager.getEditor().getUserId())
                .append("&versionCode=")
                .append(SystemUtils.getVersionCode(Libs.get().getContext()))
                .append("&provinceCode=")
                .append(CityCodeManager.getProvinceCodeOrEmpty())
                .append("&cityCode=")
                .append(CityCodeManager.getCityCodeOrEmpty())
                .toString();
        return url;
    }

    /**
     * The tab url is looked up from most to least specific: content id, video type, the "全部" type,
     * then the global key; if only "detailTab-ALL" is configured, that url is used. With none
     * configured, onPanelFailed runs at once.
     */
    private void loadPanelGroups(final MaiduiduiContent content) {
        String url = firstBaseUrl(
                "detailTab-MDD-PS-contentId-" + contentId,
                "detailTab-MDD-PS-videoType-" + content.typeName,
                "detailTab-MDD-PS-videoType-全部",
                "detailTab-ALL"
        );

        if (TextUtils.isEmpty(url)) {
            onPanelFailed(content);
            return;
        }

        TvLogHelper.error(LOG_TAG, "getPanelGroups: " + url);
        CmsRequests.getPage(url, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, @Nullable String response, @Nullable String msg) {
                onPanelFailed(content);
            }

            @Override
            public void onCmsResult(@Nullable String result, long code) {
                ModelResult<ArrayList<Page>> responseBean = JsonUtil.fromJsonType(
                        result,
                        new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType()
                );
                if (responseBean != null && responseBean.isOk()) {
                    final ArrayList<Page> pages = responseBean.getData();
                    if (pages != null && pages.size() > 0) {
                        // Only the first page is used. Each group from getTypeFourGroup gets a
                        // clone whose programs are narrowed to that group's id; groups without
                        // programs or without an index are not sent to the view.
                        Page typePage = pages.get(0);
                        typePage.setLayoutCode("layout_004");
                        groupManager.setGroups(typePage.getGroups());
                        for (int i = 0, len = groupManager.getTypeFourCount(); i < len; i++) {
                            Group group = groupManager.getTypeFourGroup(i);
                            if (group != null) {
                                Page mPage = typePage.clone();

                                if (mPage.getPrograms() != null) {
                                    List<Program> all = mPage.getPrograms();
                                    List<Program> programs = new ArrayList<>();
                                    for (int j = 0; j < all.size(); j++) {
                                        if (TextUtils.equals(all.get(j).getGroupId(), group.getId())) {
                                            programs.add(all.get(j));
                                        }
                                    }
                                    mPage.setPrograms(programs);
                                }

                                if (mPage.getPrograms() != null && mPage.getPrograms().size() > 0) {
                                    if (group.getIndex() != null) {
                                        view.updatePage(group.getIndex(), mPage);
                                        view.setSourceName(group.getIndex(), groupManager.nameOrDefault(group, "推荐"));
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs after parsing whatever the outcome, so panel readiness and the episode join
                // do not depend on tab data.
                onPanelFailed(content);
            }
        });
    }

    /**
     * Searches by the actor and director joined with "|", up to 20 results; failure sends null for
     * XG_PROGRAM_SUGGEST_TYPE.
     */
    private void searchByActorOrDirector(String actor, String director) {
        Map<String, String> params = new HashMap<>();
        params.put("actorsOrDirector", concatNonEmpty(actor, director));
        params.put("size", "20");

        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String content) {
                view.showSubContents(XG_PROGRAM_SUGGEST_TYPE, null);
            }

            @Override
            public void onCmsResult(String msg, long code) {
                handleSuggestResult(msg, XG_PROGRAM_SUGGEST_TYPE);
            }
        });
    }

    /**
     * Records the series, original content and type values on the sensor target, uploads the
     * detail page view, and sets the same values as public properties for later events. Nothing is
     * sent when no sensor target exists.
     */
    private void reportOriginalPlay(String id, MaiduiduiContent content) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target == null) {
            return;
        }
        target.putValue("original_firstLevelProgramType", content.typeName);
        target.putValue("original_secondLevelProgramType", content.subType);

        target.putValue("programSetID", content.seriessubId);
        target.putValue("programSetName", content.title);

        target.putValue("original_substanceid", id);
        target.putValue("original_substancename", content.title);
        target.putValue("original_contentType", contentType);

        SensorDetailViewLog.uploadDetailPageView(context, id, content.title, contentType, content.typeName, content.subType, LOG_TAG, "1", null, content.typeName);

        SensorDataSdk.getSensorTarget(context).setPubValue(
                new SensorDataSdk.PubData("rePageID", id),
                new SensorDataSdk.PubData("rePageName", content.title),
                new SensorDataSdk.PubData("original_substanceid", id),
                new SensorDataSdk.PubData("original_substancename", content.title),
                new SensorDataSdk.PubData("original_contentType", contentType),
                new SensorDataSdk.PubData("original_firstLevelProgramType", content.typeName)
        );
    }

    /**
     * On success it stores the record, fills the header and ad configuration, resolves the ad
     * page, binds the view and starts languages, panel groups, favorite state and half-screen
     * data. The episode join is not started here; loadPanelGroups leads to onPanelFailed, which
     * calls checkPlayInfoReady.
     */
    private void loadPs(String id) {
        TvLogHelper.info(LOG_TAG, "getPs: ");
        CmsRequests.getMaiduiduiPs(id, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String content) {
                TvLogHelper.error(LOG_TAG, "getPs onCmsError: " + msg);
                onInfoError();
            }

            @Override
            public void onCmsResult(String msg, long code) {
                ps = JsonUtil.fromJson(msg, MaiduiduiPs.class);
                if (ps != null && ps.data != null) {
                    content = ps.data;
                    MaiduiduiContent psLong = ps.data;
                    headerView.setData(content);
                    // The record takes the content type given to init, so later conversions and
                    // the half-screen request use the requested type.
                    content.contentType = contentType;

                    ADConfig.getInstance().setSeriesID(psLong.seriessubId);
                    ADConfig.getInstance().setSource("2");
                    ADConfig.getInstance().setVideoType(psLong.typeName);
                    ADConfig.getInstance().setVideoClass(psLong.subType);
                    ADConfig.getInstance().setTag(psLong.tag);
                    if (headerView != null) {
                        headerView.setPlayerPoster(psLong.pic19201080);
                    }

                    if (sensorEnabled) {
                        reportOriginalPlay(id, psLong);
                    }
                    // Lets onFirstReady report the page view if the player becomes ready after
                    // this point.
                    adLoaded = true;

                    try {
                        final String adUri = "detailAD-MDD-PS-contentId-" + content.seriessubId;

                        if (!TextUtils.isEmpty(adUri)) {
                            // Ad page lookup falls back from the content-specific key to the
                            // video-type key and then to the "全部" key; no configured key means no
                            // ad request.
                            String uri = BootGuide.getBaseUrl(adUri);
                            if (TextUtils.isEmpty(uri)) {
                                uri = BootGuide.getBaseUrl("detailAD-MDD-PS-videoType-" + content.typeName);
                            }
                            if (TextUtils.isEmpty(uri)) {
                                uri = BootGuide.getBaseUrl("detailAD-MDD-PS-videoType-" + "全部");
                            }
                            if (!TextUtils.isEmpty(uri)) {
                                loadPageData(uri);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // bindContentView must run before loadContentLanguages, because the language
                    // callback matches against detailContent, which is set here.
                    bindContentView();
                    loadContentLanguages();
                    loadPanelGroups(content);
                    checkFavorite();
                    loadHalfScreenContent();

                } else {
                    // A response without data shows its errorMessage once; a body that is not JSON
                    // shows only the network error page.
                    try {
                        if (!errorShown) {
                            errorShown = true;
                            JSONObject jsonObject = new JSONObject(msg);
                            String errorMsg = jsonObject.optString("errorMessage");

                            view.showCategory(errorMsg);
                            view.showNetworkError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showNetworkError();
                    }
                }
            }

        });
    }

    /**
     * The event is built lazily inside SensorTrackerHelper.track; a null content sends empty
     * strings for every original-content field.
     */
    private void reportDetailClick(Content content, String type) {
        SensorTrackerHelper.track(context, () -> {
            AbstractSensorPageClick pageClick = new ButtonClickTracker();
            pageClick.setSubstanceName(type);
            pageClick.setCurrentPageType("详情页");
            pageClick.setClickType("按钮");
            pageClick.setOriginalSubstanceId((content != null) ? content.getContentID() : "");
            pageClick.setOriginalSubstanceName((content != null) ? content.getTitle() : "");
            pageClick.setOriginalContentType((content != null) ? content.getContentType() : "");
            pageClick.setOriginalFirstLevelProgramType((content != null) ? content.getVideoType() : "");
            pageClick.setOriginalSecondLevelProgramType((content != null) ? content.getVideoClass() : "");

            pageClick.setOriginalSecSubstanceId("");
            pageClick.setOriginalSecSubstanceName("");
            pageClick.setDetailPageType("1");
            return pageClick;
        });
    }

    /**
     * Stores the episode list only when total is above 0; a parse failure, a zero total or a
     * request error shows the content error instead.
     */
    private void loadSubContents(String mode, String uri) {
        TvLogHelper.info(LOG_TAG, "getPsLong: ");
        CmsRequests.getMaiduiduiSubContents(uri, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String content) {
                onInfoError();
                TvLogHelper.error(LOG_TAG, "onCmsError: " + msg);
            }

            @Override
            public void onCmsResult(String msg, long code) {
                TvLogHelper.info(LOG_TAG, "getPsLong onCmsResult: ");
                MaiduiduiSubContents subContents = JsonUtil.fromJson(msg, MaiduiduiSubContents.class);
                if (subContents != null && subContents.total > 0) {
                    // The outer field is named explicitly because the local variable shadows it;
                    // storing it here is what checkPlayInfoReady waits for.
                    MaiduiduiDetailPresenter.this.subContents = subContents;
                    checkPlayInfoReady();
                } else {
                    onInfoError();
                }
            }
        });
    }

    private void reportRePage(Content content) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target != null) {
            target.setPubValue(
                    new SensorDataSdk.PubData("rePageID", content.getContentID()),
                    new SensorDataSdk.PubData("rePageName", content.getTitle()));
        }
    }

    /**
     * Must be called first, since it sets the context used by the toasts, sensor reports and
     * receiver. For programId, a non-empty extra wins: extra "" with programId "p1" keeps "p1".
     * Only the type "MDD-PS" starts loading; any other type just registers the receiver.
     */
    public void init(Context context, String contentType, String contentId, String programId,
                     String extra, boolean fromExternal) {
        this.fromExternal = fromExternal;
        this.contentType = contentType;
        this.contentId = contentId;
        this.programId = extra;
        this.context = context;

        if (TextUtils.isEmpty(extra)) {
            this.programId = programId;
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrofen.cboxtv");
        intentFilter.addDataScheme("cboxtv");
        // 注册广播
        receiver = new PlayControlReceiver();
        // Registered on the passed context for action "com.renrofen.cboxtv" with the data scheme
        // "cboxtv". unregisterControlReceiver must be called with the same context still held.
        context.registerReceiver(receiver, intentFilter);

        if (contentType != null) {
            switch (contentType) {
                case "MDD-PS":
                    // Both requests run concurrently and either may finish first;
                    // checkPlayInfoReady joins their results.
                    loadPs(this.contentId);
                    loadSubContents(EPISODE_TYPE, this.contentId);
                    break;
            }
        }
    }

    /**
     * Sets the topic name as a public sensor property; nothing happens without a sensor target.
     */
    public void reportTopic(String name) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target != null) {
            target.setPubValue(
                    new SensorDataSdk.PubData("topicName", name)
            );
        }
    }

    /**
     * Stops loadPs from reporting the page view until onFirstReady enables it again.
     */
    public void resetSuggestFlag() {
        sensorEnabled = false;
    }

    /**
     * For a matching video type the end text is shown and full screen exited; if a completion tip
     * was scheduled nothing more happens, otherwise needRefresh lets the last episode be replayed.
     * Other types restart from the first episode at position 0.
     */
    public void onPlaybackEnd(List<Page> pages, List<Object> singleSource) {
        rightsChecker = new PlayCompleteHelper();
        if (rightsChecker.isMddVideoTypeMatch(content)) {
            view.showTagText("播放已结束");
            view.exitFullScreen();
            if (rightsChecker.schedulePlayCompleteTip(context, pages, singleSource)) {
                return;
            }
            needRefresh = true;
        } else {
            playPosition = 0;
            episodeIndex = 0;
            resolveStartEpisode();
        }
    }

    /**
     * Reports the page view here if the series record already loaded; otherwise sensorEnabled lets
     * loadPs report when it arrives. Then the episode list is filtered by membership before
     * playback continues.
     */
    public void onFirstReady() {
        if (adLoaded) {
            reportOriginalPlay(contentId, detailContent);
        }
        sensorEnabled = true;
        loadSubDataPanels();
    }

    /**
     * Cancels any completion tip scheduled by onPlaybackEnd; before the first playback end there
     * is nothing to cancel.
     */
    public void releaseAd() {
        if (rightsChecker != null) {
            rightsChecker.cancelCompleteTask();
        }
    }

    /**
     * Re-checks membership for paid content without requesting default focus, so the subscribe
     * state can refresh without moving focus.
     */
    public void checkPayAndRights() {
        if (content != null && !TextUtils.isEmpty(content.getPayStatus()) && !"8".equals(content.getPayStatus())) {
            checkVipRights(content, false);
        }
    }

    /**
     * Reports the click and schedules full screen after a delay of 500 on every call. Playback
     * restarts at position 0 only for isVipUser, a changed mode, a different index, or a pending
     * refresh on the last episode; selecting the current episode otherwise only enters full
     * screen.
     */
    public void selectEpisode(int index, String program) {
        SensorDetailViewLog.uploadMaiduiduiListButtonClick(context, detailContent, episodeLabel, index);
        enterFullScreenDelayed(500);
        if (isVipUser || mode != MODE_EPISODE || episodeIndex != index || (needRefresh && isEpisodeIndex(mode, index))) {
            mode = MODE_EPISODE;
            this.episodeIndex = index;
            playPosition = 0;
            playCurrentEpisode();
        }
    }

    /**
     * Acts only after a playback end set needRefresh; it selects the last episode, which
     * selectEpisode replays because of that flag.
     */
    public void onAutoNext(String program) {
        if (needRefresh && mode == MODE_EPISODE && content != null && content.subData != null) {
            selectEpisode(lastEpisodeIndex(mode), program);
        }
    }

    /**
     * Clamps negative index and position to 0. For isVipUser the resume position is fetched first
     * and the record played; otherwise the first call may switch to the latest episode when
     * continuations is "0" and no requested program was matched, using the same first-versus-last
     * comparison as resolveStartEpisode. Does nothing while content is null.
     */
    public void playCurrentEpisode() {
        if (content != null) {
            List<MaiduiduiSubContent> subData = content.subData;

            if (episodeIndex < 0) {
                episodeIndex = 0;
            }
            if (playPosition < 0) {
                playPosition = 0;
            }

            if (isVipUser) {
                checkAndAddHistoryAt(episodeIndex, new Refreshable() {
                    @Override
                    public void refresh() {
                        view.playContent(content, 0, episodeIndex, playPosition);
                    }
                });
            } else {
                if (firstPlay) {
                    if (!TextUtils.isEmpty(programId) && programMatched) {
                        view.showContentPosition(content, episodeIndex, playPosition);
                    } else if ("0".equals(content.continuations) && null != subData && subData.size() > 0) {
                        int index = 0;
                        if (CollectionUtil.parseInt(content.subData.get(0).episode) >= CollectionUtil.parseInt(content.subData.get(subData.size() - 1).episode)) {
                            index = 0;
                        } else {
                            index = content.subData.size() - 1;
                        }

                        playPosition = index == episodeIndex ? playPosition : 0;
                        episodeIndex = index;
                        view.showContentPosition(content, episodeIndex, playPosition);
                    } else {
                        view.showContentPosition(content, episodeIndex, playPosition);
                    }
                } else {
                    view.showContentPosition(content, episodeIndex, playPosition);
                }
            }

            // Cleared after the first decision so later calls keep the chosen episode; needRefresh
            // is consumed by this playback.
            firstPlay = false;
            needRefresh = false;
        }
    }

    /**
     * Syncs the index reported by the player; an unchanged index returns early so the tab is not
     * reselected.
     */
    public void setEpisodeIndex(int exitIndex) {
        if (mode == MODE_EPISODE) {
            if (this.episodeIndex == exitIndex) {
                return;
            }
            this.episodeIndex = exitIndex;
            view.setCurrentTab(episodeIndex);
        }
    }

    /**
     * Converts the record to a Content and adds or cancels the collection based on the current
     * favorited flag; nothing happens before the record has loaded.
     */
    public void toggleFavorite() {
        if (content == null) {
            return;
        }
        Content target = ContentConverter.maiduiduiToContent(content);

        if (favorited) {
            cancelFavorite(target);
        } else {
            addFavorite(target);
        }
    }

    /**
     * Posts full screen through MainThreadPoster after the given delay, so the view switches even
     * when the caller is not on the main thread.
     */
    public void enterFullScreenDelayed(int delay) {
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.enterFullScreen();
            }
        }, delay);
    }

    public void unregisterControlReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
        // registered, so a second call fails.
        context.unregisterReceiver(receiver);
    }

    /**
     * Returns size minus one of the episode list in episode mode, clamped to 0: eight episodes
     * give 7, an empty list gives 0.
     */
    private int lastEpisodeIndex(int mode) {
        int index = 0;
        if (mode == MODE_EPISODE && content != null && content.subData != null) {
            index = content.subData.size() - 1;
        }
        return index < 0 ? 0 : index;
    }

    public void saveCurrentPosition() {
        if (mode == MODE_EPISODE) {
            // A reported position of 0 keeps the stored value, so a player that reports 0 does not
            // erase the resume point.
            playPosition = view.getCurrentPosition() == 0 ? playPosition : view.getCurrentPosition();
        }
    }

    /**
     * Reselects the tab for the stored episode in episode mode.
     */
    public void refreshCurrentEpisode() {
        if (mode == MODE_EPISODE) {
            view.setCurrentTab(episodeIndex);
        }
    }

    /**
     * Only indexes below size go to selectEpisode. Any larger index shows the last-episode
     * toast.
     */
    public void playEpisode(int newEpisodeIndex) {
        if (mode == MODE_EPISODE) {
            // Without episode data nothing happens, not even the last-episode toast.
            if (content == null || content.subData == null) {
                return;
            }
            if (newEpisodeIndex < content.subData.size()) {
                selectEpisode(newEpisodeIndex, "");
            } else {
                view.showCategory("已经是最后一集");
            }
        }
    }

    /**
     * Stores the position that the next playback uses for the current episode.
     */
    public void setPosition(int current) {
        playPosition = current;
    }

    public void setHeaderView(MaiduiduiHeaderView vipCustomWrapper) {
        this.headerView = vipCustomWrapper;
    }

    //region 热播排行接口回调
    @Override
    public void onResult(@NotNull String result, @NotNull HashMap<?, ?> params) {
        TvLogHelper.debug(LOG_TAG, "sensorResult: = " + result);
        final String suggestTypeCode = SUGGEST_TYPES[0];

        TvLogHelper.debug(LOG_TAG, "CmsResult:  = " + result);
        ModelResult<ArrayList<SubContent>> responseBean = JsonUtil.fromJsonType(
                result,
                new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                }.getType()
        );

        ArrayList<Program> programs = convertToPrograms(responseBean);

        TvLogHelper.debug(LOG_TAG, "onCmsResult: " + (programs != null ? programs.toString() : null));
        if (programs != null && programs.size() > 0) {
            view.showProgramList(suggestTypeCode, "热播排行", programs);
        } else {
            view.showProgramList(suggestTypeCode, "", null);
        }
    }
    //endregion

    public Boolean isReady() {
        return ready;
    }

    /**
     * 展示半屏推荐
     */
    public void showHalfScreen() {
        if (content == null) {
            return;
        }
        view.showHalfScreen(content, halfScreenContent);
    }

    /**
     * 切换更新提醒
     */
    public void toggleFavoritePanel(boolean selected) {
        UpdateReminderBus.toggleUpdateReminderMaidui(context, selected, content, new UpdateReminderBus.ReminderCallback() {

            @Override
            public void onResult(boolean success) {
                view.setLoading(success);
            }
        });
    }

    /**
     * Reports the pay click and the page ids before LoginUtil.checkDefaultJump with the header
     * view and record; nothing happens before the record has loaded.
     */
    public void onPayClick(String id) {
        if (content == null) {
            return;
        }
        Content target = ContentConverter.maiduiduiToContent(content);
        reportPayClick(target, id);
        reportRePage(target);
        LoginUtil.checkDefaultJump(context, headerView, content);
    }

    public String getFieldSuffix() {
        return fieldSuffix;
    }

    public void release() {

    }

    /**
     * Handles remote play-control broadcasts matching the filter from init. Extra "m0" selects the
     * command, defaulting to -1, which matches no case; "m1" carries its argument.
     */
    private class PlayControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The control_from extra is only logged and does not change behavior.
            long controlFrom = intent.getLongExtra("control_from", 0);
            TvLogHelper.error("VoiceDataReceiver", "control_from" + controlFrom);
            Uri uri = intent.getData();
            String scheme = intent.getScheme();
            String action = intent.getAction();
            TvLogHelper.debug(LOG_TAG, "onReceive: data = " + uri + " ,scheme = " + scheme + " ,action = " + action);

            int type = intent.getIntExtra("m0", -1);
            String mediaId = intent.getStringExtra("m1");
            int index = 0;
            switch (type) {
                case 0:
                    view.start();
                    break;
                case 1:
                    view.pause();
                    break;
                case 2: // 播放指定剧集
                    // Relative jumps start from the current episode in episode mode and from 0
                    // otherwise.
                    if (mode == MODE_EPISODE) {
                        index = episodeIndex;
                    }
                    // "-1" steps back unless already at the first episode; "+1" steps forward, and
                    // playEpisode shows the last-episode toast when past the end.
                    if ("-1".equals(mediaId)) {
                        if (index > 0) {
                            playEpisode(index - 1);
                        } else {
                            view.showCategory("已经是第一集");
                        }
                    } else if ("+1".equals(mediaId)) {
                        playEpisode(index + 1);
                    } else {
                        if (mediaId != null) {
                            int selectIndex;
                            // Any other value is trimmed and parsed as an absolute index: " 3 "
                            // gives 3. Non-numeric text logs and leaves the switch, and 0 or
                            // negative values are ignored.
                            try {
                                selectIndex = Integer.parseInt(mediaId.trim());
                            } catch (NumberFormatException e) {
                                TvLogHelper.error(LOG_TAG, "onReceive: invalid m1 = " + mediaId);
                                break;
                            }
                            if (selectIndex > 0) {
                                playEpisode(selectIndex);
                            }
                        }
                    }
                    break;
                case 3:
                    view.showLoginPrompt(false, mediaId);
                    break;
                case 4:
                    view.showLoginPrompt(true, mediaId);
                    break;
                case 5: //快进快退
                    // Only "+30" and "-30" are handled, mapped to "30000" and "-30000" for
                    // view.showLoginPrompt; any other value does nothing.
                    if ("+30".equals(mediaId)) {
                        view.showLoginPrompt(true, "30000");
                    } else if ("-30".equals(mediaId)) {
                        view.showLoginPrompt(true, "-30000");
                    }
                    break;
                case 6:
                    view.showLoginPrompt(false, "0");
                    break;
                case 7:
                    view.enterFullScreen();
                    break;
                case 8:
                    view.exitFullScreen();
                    break;
                default:
                    break;
            }
        }
    }
}
