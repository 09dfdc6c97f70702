/*
 * Drives a details page for content of type "TX-PS". init registers a broadcast receiver for
 * remote control commands and, for that type, starts the series request and the long episode list
 * request in parallel. Their results, the short list and the tab groups from a CMS page land in
 * shared fields (content, psLongData, psShortData, panelGroupReady). checkPlayInfoReady is the
 * join point: it shows each list once its group is known and, after the episode list has been
 * pay-filtered, picks a start index and plays. Play state is playType plus one index per list
 * (episode, tidbit, highlight), and the selection, remote and refresh paths all read and write
 * those fields through DetailsCallback. unregisterControlReceiver must be called to undo the
 * registration made in init.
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

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.ContentConverter;
import com.renrofen.MainThreadPoster;
import com.renrofen.TencentLog;
import com.renrofen.UserCenter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.HalfScreenContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.PortraitPage;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubAccount;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCs;
import com.renrofen.cms.bean.TencentCsPs;
import com.renrofen.cms.bean.TencentCsPsData;
import com.renrofen.cms.bean.TencentPastPs;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentPsLong;
import com.renrofen.cms.bean.TencentPsShort;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.cms.bean.VipBubbleBean;
import com.renrofen.cms.bean.VipBubbleData;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.cms.contract.VipConstract;
import com.renrofen.cms.history_broadcast.LauncherHistoryManager;
import com.renrofen.cms.utils.PortraitConverter;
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
import com.renrofen.playback.ActionRouter;
import com.renrofen.plugin.details.bean.Season;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.match.PlayCompleteHelper;
import com.renrofen.plugin.details.match.UpdateReminderBus;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.details.view.DetailsCallback;
import com.renrofen.plugin.details.view.button.ButtonSetType;
import com.renrofen.plugin.details.view.button.QrPopupHelper;
import com.renrofen.plugin.details.views.TencentHeaderView;
import com.renrofen.plugin.usercenter.util.PayAuthHelper;
import com.renrofen.plugin.usercenter.view.LoginExtension;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.sensor.login.LoginMsg;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.CollectionUtil;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VersionUtils;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.ConfigUrlCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view side of DefaultConstract, so the lazily made hotListPresenter can hand its
 * responses back through onResult and onError.
 */
public class TencentPresenter implements DefaultConstract.View {
    /**
     * Section keys passed to view.showSubContents, view.showProgramList and
     * view.showTencentSubContents, so the view can tell which list a result belongs to. A null
     * list is sent under a key on error or empty data.
     */
    public static final String TIDBIT_TYPE = "tidbit";
    public static final String EPISODE_TYPE = "episode";
    public static final String SUGGEST_TYPE = "suggest";
    public static final String XG_PROGRAM_SUGGEST_TYPE = "xg_program_suggest";
    public static final String HOT_LIST_TYPE = "hot_list";
    public static final String SPECIAL_SUGGEST_TYPE = "special_suggest";
    public static final String PRODUCT_SUGGEST_TYPE = "product_suggest";
    public static final String VIP_NEW_PROGRAM_SUGGEST_TYPE = "vip_new_program_suggest";
    public static final String MEMBER_OPEN_GOOD_TYPE = "member_open_good";

    /**
     * Values stored in playType. ControlReceiver compares playType against the raw numbers 1, 2
     * and 3, so these values cannot change without updating it. view.playContent takes a different
     * code: 0 for episode, 1 for tidbit, 2 for highlight.
     */
    private static final int PLAY_TYPE_EPISODE = 1;
    private static final int PLAY_TYPE_TIDBIT = 2;
    private static final int PLAY_TYPE_HIGHLIGHT = 3;

    public static final String TITLE_SEPARATOR = " · ";
    private static final String LOG_TAG = "TencentPresenter";
    private static final String PG_CONTENT_TYPE = "TX-PG";
    private static final String PS_CONTENT_TYPE = "TX-PS";
    /**
     * Index i pairs with the i-th id that ConfigUrlCache returns for the video type in
     * loadSuggestions. Element 0 is also the key under which hot list results from
     * loadRelatedPopular and onResult are shown.
     */
    private static final String[] SUGGEST_BLOCK_KEYS = {"hot_list", "special_suggest", "product_suggest"};

    /**
     * Set after the first filtering of the long list, so onDetailDataReady, loadHighlight and the
     * short list request run only once. Later re-filtering goes through refreshPsLong instead.
     */
    private boolean playInfoReady;
    /**
     * Becomes true once the episode list has been pushed into group "1", so the second branch of
     * checkPlayInfoReady does not show it twice.
     */
    private boolean psLongDataSet;
    /* 从哪开始播放*/
    protected String playFocusId;
    private String contentType;
    private String contentId;
    private String programId;
    TencentContent content;
    private List<TencentContent> pastContents;
    private List<TencentSeason> seasons;
    private List<TencentCsPsData> previousSeasons;
    boolean collected;
    /**
     * Index into content.subData of the episode to play. checkDylState and setPageClickSubInfo
     * read it; filterPsLong, the history lookup and the program id and focus id lookups overwrite
     * it.
     */
    int currentIndex;
    /**
     * Start position handed to the view together with currentIndex. It is reset to 0 whenever the
     * chosen episode changes, so an old position is not applied to a new episode.
     */
    private int currentPosition;
    private TencentPs tencentPs;
    private IntentFilter receiverFilter;
    private ControlReceiver controlReceiver;
    private DefaultConstract.DefaultPresenter defaultPresenter;
    Context context;
    private boolean sensorSuggest;
    private boolean relatedRequested;
    private TencentContent tencentContent;
    private DefaultConstract.DefaultPresenter hotListPresenter;
    private TencentHeaderView headerView;
    private boolean needRefresh;
    private String panelTitle;
    private HalfScreenContent halfScreenContent;
    private String detailPageField;
    private Page page;
    private boolean pageFlag;
    private PlayCompleteHelper playEndHelper;
    protected String psPlayParam;
    protected boolean fromSubscription;
    /*从短视频详情带过来的当前短视频播放的时间*/
    protected int shortVideoPlayedDuration;
    private String relatedPositives;
    private int materialStartTime;
    private boolean errorShown;
    private TencentPsLong psLongData;
    private TencentPsShort psShortData;
    /**
     * Set by finishDetailLoad once groupManager holds the tab groups. Lists that arrive before
     * then stay in fields and are shown later by checkPlayInfoReady.
     */
    private boolean panelGroupReady;
    /*播放状态 1 剧集 2 花絮 3 看点*/
    private int playType = 1;
    /**
     * -1 means no tidbit or highlight has been chosen yet. playCurrentIndex raises tidbitIndex to
     * 0 before use, and showTidbitIfReady starts it at 0.
     */
    private int tidbitIndex = -1;
    private int highlightIndex = -1;
    /**
     * Set when the long list request fails or returns no items; from then on the short list is the
     * only source. showTidbitIfReady plays it, and any short list failure ends in
     * showContentError.
     */
    private boolean noAnthology = false;
    /**
     * Set when loadPsShort is called before the series response has filled content. loadTencentPs
     * clears it and repeats the short request once content exists.
     */
    private boolean shortWait = false;
    /**
     * Position of the current item inside pastContents, found by matching seriessubId. The value
     * -1 keeps playNextPast from advancing, and clickPastContent uses this field to detect a click
     * on the playing item.
     */
    private int lordMaticIndex = -1;
    private int seasonIndex = -1;
    private String subTitle = "";
    private String tagTitle = "";
    private String extraTitle = "";
    String copyrightTip = "";
    String copyrightText = "";
    String vipTip = "";
    private String payTip = "";
    boolean payTipShown = false;
    private boolean historyClicked = false;
    /**
     * Fixed in the constructor from SystemUtils. When true, the presenter calls view.playContent
     * directly and skips the repeat guards in the select methods. When false, it uses
     * showContentPosition, showPosterContent and showDetailContent.
     */
    private boolean useNewLayout = false;
    private boolean detailShown = false;
    private boolean sensorTracking = false;
    private String seasonLabel = "";
    String pageTitle = "";
    String categoryLabel = "";
    String vipLabel = "";
    /**
     * Maps group type keys to tab positions: "1" for episodes, "3" for tidbits or highlights, "5"
     * and "9" for past items, and type-four groups for recommendation pages.
     */
    private GroupIndexer groupManager = new GroupIndexer();
    /**
     * loadHotList decrements this on each call and returns once it reaches 0, so at most ten hot
     * list searches are sent over the presenter's life.
     */
    private int retryCount = 10;
    DetailsCallback view;

    public TencentPresenter(DetailsCallback view) {
        this.view = view;
        useNewLayout = SystemUtils.isMemoryLimitedMode() || SystemUtils.isNotSupported();
    }

    /**
     * Accepts only 1, 3, 4 or 5 and returns defaultValue otherwise. For example, "4" gives 4,
     * while "2" and "7" give the default. An empty value gives the default, and a non-numeric
     * value such as "abc" does too, through the caught NumberFormatException.
     */
    private int parsePanelStyle(String panelStyle, int defaultValue) {
        try {
            if (TextUtils.isEmpty(panelStyle)) {
                return defaultValue;
            }

            int style = Integer.parseInt(panelStyle);
            if (style < 1 || style > 5 || style == 2) {
                return defaultValue;
            }

            return style;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    private void bindContent() {
        TencentContent c = tencentContent = content;

        view.showTencentContent(c);
        view.showEpisodeInfo(c.bgImage, c.tag, c.typeName, c.subType);
        view.bindContent(c);
        view.showRatingInfo(c.title, c.titlePic);

        // For cInjectId "1", a non-empty vipFlag other than "0" wins over payStatus; for other
        // sources only payStatus is checked. In both cases a payStatus that is empty or "8" hides
        // the tab and clears the tip. Otherwise the parsed flag or status is passed as the tip
        // code.
        if ("1".equals(c.cInjectId)) {
            if (!TextUtils.isEmpty(c.vipFlag) && !"0".equals(c.vipFlag)) {
                view.showSwitchTip(Integer.parseInt(c.vipFlag), "newtv");
            } else if (!TextUtils.isEmpty(c.payStatus) && !"8".equals(c.payStatus)) {
                view.selectTab(0);
                view.showSwitchTip(Integer.parseInt(c.payStatus), "tencent");
            } else {
                view.showSwitchTip(0, "");
                view.selectTab(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(c.payStatus) && !"8".equals(c.payStatus)) {
                view.selectTab(0);
                view.showSwitchTip(Integer.parseInt(c.payStatus), "tencent");
            } else {
                view.showSwitchTip(0, "");
                view.selectTab(View.GONE);
            }
        }

        // Only bit 0x40 of the numeric resolution matters here. "64", or "96" (0x60), sets focus
        // index 0, while "32" leaves it alone.
        if (!TextUtils.isEmpty(c.resolution)) {
            int val = Integer.parseInt(c.resolution);
            if ((val & 0x40) != 0) {
                view.setFocusIndex(0);
            }
        }
        view.setPlayerPoster(c.newPicHz);
        String part0 = CBoxTextUtils.isEmptyOrNull(c.areaYearTypeTxt) ? "" : c.areaYearTypeTxt;
        String part1 = CBoxTextUtils.isEmptyOrNull(c.actorsTxt) ? "" : c.actorsTxt;
        if (TextUtils.equals(c.cInjectId, "1")) {
            if (!TextUtils.isEmpty(c.vipFlag) && !"0".equals(c.vipFlag)) {
                if ("1".equals(c.vipFlag) || "3".equals(c.vipFlag)) {
                    vipTip = "开通VIP会员可免费观看";
                } else if ("4".equals(c.vipFlag)) {
                    vipTip = "请付费观看完整版";
                }
            } else if (!TextUtils.isEmpty(c.payStatus) && !"8".equals(c.payStatus)) {
                if ("5".equals(c.payStatus) || "6".equals(c.payStatus)) {
                    vipTip = "开通VIP会员可免费观看";
                } else if ("4".equals(c.payStatus) || "7".equals(c.payStatus)) {
                    vipTip = "请付费观看完整版";
                }
            }
            String channels = BootGuide.getBaseUrl("NEWTV_COPYRIGHT_TIP");
            if (!TextUtils.isEmpty(channels)) {
                copyrightTip = channels;
            }
        } else {
            if (!TextUtils.isEmpty(c.payStatus) && !"8".equals(c.payStatus)) {
                if ("5".equals(c.payStatus) || "6".equals(c.payStatus)) {
                    vipTip = "开通VIP会员可免费观看";
                } else if ("7".equals(c.payStatus)) {
                    vipTip = "请付费观看完整版";
                }
            }
            copyrightTip = "本视频版权来源于腾讯视频/极光TV";
        }
        copyrightText = CBoxTextUtils.join(new String[]{vipTip, copyrightTip}, TITLE_SEPARATOR);

        if (!TextUtils.isEmpty(c.episodeUpdated)) {
            view.showAlbumName(c.episodeUpdated);
        } else {
            view.setLanguageIndex(View.GONE);
        }

        if (!TextUtils.isEmpty(copyrightText) && !payTipShown) {
            view.showVipTip(copyrightText);
        }

        view.showDescription(part0);

        // For the "综艺" type the brief is shown under the actors line; every other type uses the
        // full description.
        String subDescription;
        if ("综艺".equals(c.typeName)) {
            subDescription = c.brief;
        } else {
            subDescription = c.description;
        }
        view.showSeasonName(part1, subDescription);
        view.setPlayerTitle(c.newPicHz, c.newPicVt);
        // Same paid test as in loadSuggestions and onDetailShown: vipFlag present and not "0", or
        // payStatus present and not "8". Paid content gets a rights check with payAuth true
        // instead of taking default focus.
        if ((!TextUtils.isEmpty(c.vipFlag) && !"0".equals(c.vipFlag)) ||
                (!TextUtils.isEmpty(c.payStatus) && !"8".equals(c.payStatus))) {
            payTipShown = true;
            checkProgramRights(c, true);
        } else {
            view.requestDefaultFocus();
        }
        refreshPayState();
    }

    /**
     * Plain type search (searchType "3", up to 20 items), used when no recommendation id is
     * configured. The result, or a null list on error, is shown under SUGGEST_TYPE.
     */
    private void loadSuggestByType(String typeName, String videoTypeName) {
        Map<String, String> maps = new HashMap<>();
        maps.put("videoType", typeName);
        maps.put("videoClass", videoTypeName);
        maps.put("searchType", "3");
        maps.put("size", "20");
        CmsRequests.search2(maps, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                view.showSubContents(SUGGEST_TYPE, null);
            }

            @Override
            public void onCmsResult(String result, long code) {
                parseSuggestResult(result, SUGGEST_TYPE);
            }
        });
    }

    /**
     * Sets the label used for past item tabs: the listed types get "往期" and the rest get "同系列".
     * loadSeason later overwrites it with "往季" when seasons are found.
     */
    private void updateSeasonLabel(TencentContent content) {
        if (content == null || TextUtils.isEmpty(content.typeName)) {
            return;
        }
        switch (content.typeName) {
            case "体育":
            case "健身":
            case "合作":
            case "新闻":
            case "汽车":
            case "游戏":
            case "科技":
            case "综艺":
            case "财经":
            case "世界杯":
                seasonLabel = "往期";
                break;
            default:
                seasonLabel = "同系列";
                break;
        }
    }

    /**
     * Returns the boot value for the first key that has a non-empty one, so callers list keys from
     * most to least specific. With no match the result is an empty string.
     */
    private String firstBaseUrl(String... keys) {
        for (String key : keys) {
            String url = BootGuide.getBaseUrl(key);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "";
    }

    /**
     * Chooses a fallback title for the episode panel from the type name, then names group "1" with
     * it unless the group carries its own name (nameOrDefault). Nothing is shown when group "1" is
     * absent.
     */
    private void updatePanelTitle(TencentContent content) {
        if (content == null || TextUtils.isEmpty(content.typeName)) {
            return;
        }
        switch (content.typeName) {
            case "电影":
                panelTitle = "专辑列表";
                break;
            case "动漫":
            case "少儿":
            case "电视剧":
                panelTitle = "剧集";
                break;
            case "综艺":
                panelTitle = "精彩看点";
                break;
            case "体育":
            case "健身":
            case "合作":
            case "娱乐":
            case "搞笑":
            case "时尚":
            case "旅游":
            case "教育":
            case "新闻":
            case "母婴":
            case "汽车":
            case "游戏":
            case "生活":
            case "科技":
            case "美食":
            case "财经":
            case "音乐":
            case "世界杯":
            case "纪录片":
                panelTitle = "播放列表";
                break;
            default:
                panelTitle = "选集";
                break;
        }

        Group group = groupManager.getGroup("1");
        if (group == null || group.getIndex() == null) {
            return;
        }
        view.setSourceName(group.getIndex(), groupManager.nameOrDefault(group, panelTitle));
    }

    /**
     * Builds the query for related recommendation requests. It reads tencentPs.data, so it may
     * only be called after loadTencentPs has parsed a response. When BIG_DATA_IS_CONTAINS_UUID is
     * "1", both uuid and userid are sent empty; otherwise they come from stored config.
     */
    @NotNull
    private Map<String, String> buildSuggestParams(String field) {
        String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID");
        TvLogHelper.debug("xyzContainId", "setSuggestParams: containId = " + containId);
        Map<String, String> maps = new HashMap<>();
        String version = VersionUtils.getVersionName(context);
        maps.put("version", version);
        String uuid = "1".equals(containId) ? "" : StorageManager.getConfig().getString(Constant.UUID_KEY, "");
        maps.put("uuid", uuid);
        maps.put("videoType", tencentPs.data.typeName);
        maps.put("field", field);
        maps.put("size", "10");
        maps.put("contentId", contentId);
        maps.put("contentType", contentType);
        String userId = !"1".equals(containId) ? StorageManager.getEditor().getUserId() : "";
        maps.put("userid", userId);
        return maps;
    }

    /**
     * Asks for up to six items of the same video type, with content type "TX-PS;PS" and the
     * vipFlag filter, shown under VIP_NEW_PROGRAM_SUGGEST_TYPE. loadSuggestions calls it only for
     * paid content.
     */
    private void loadVipSuggest(String typeName) {
        Map<String, String> maps = new HashMap<>();
        maps.put("videoType", typeName);
        maps.put("contentType", "TX-PS;PS");
        maps.put("vipFlag", "filter_0");
        maps.put("searchType", "1");
        maps.put("page", "1");
        maps.put("size", "6");

        CmsRequests.search2(maps, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                view.showSubContents(VIP_NEW_PROGRAM_SUGGEST_TYPE, null);
            }

            @Override
            public void onCmsResult(String result, long code) {
                parseSuggestResult(result, VIP_NEW_PROGRAM_SUGGEST_TYPE);
            }
        });
    }

    private void refreshView() {
        view.resetPlayback();
    }

    /**
     * Queries the state that matches interactionSign: "1" for reservation, "3" for chasing,
     * anything else for collection. collected becomes true only when the answer is "exist", and
     * onCollectClick relies on it to choose between adding and removing. Failures are only logged
     * and leave collected unchanged.
     */
    private void checkCollect() {
        if (content == null) {
            return;
        }

        UCCallback ucCallback = new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                TvLogHelper.error(LOG_TAG, "查询报错，" + resultBean);
            }

            @Override
            public void onSuccess(@Nullable String result) {
                TvLogHelper.debug(LOG_TAG, "checkCollect " + result);
                if ("exist".equals(result)) {
                    collected = true;
                    view.setFullScreenButtonVisible(true);
                } else {
                    collected = false;
                    view.setFullScreenButtonVisible(false);
                }
            }
        };
        TvLogHelper.debug(LOG_TAG, "checkCollect, interactionSign:" + content.interactionSign);
        if (TextUtils.equals(content.interactionSign, "1")) {
            UserCenterService.INSTANCE.getReservationState(contentId, contentType, ucCallback);
        } else if (TextUtils.equals(content.interactionSign, "3")) {
            UserCenterService.INSTANCE.getChasingState(contentId, contentType, ucCallback);
        } else {
            UserCenterService.INSTANCE.getCollectionState(contentId, contentType, ucCallback);
        }
    }

    /**
     * Asks VipConstract for member state with code 3 and passes the boolean straight to
     * view.setMuted.
     */
    private void checkVip() {
        VipConstract vipConstract = new VipConstract();
        vipConstract.getVip(3, new VipConstract.CallBack() {
            @Override
            public void vip(boolean vipFlag) {
                view.setMuted(vipFlag);
            }
        });
    }

    final void checkDylFocus() {
        checkDylState(false);
    }

    private void markNoAnthology() {
        noAnthology = true;
    }

    /**
     * Appends device, user and region parameters to a data URL. Every part starts with "&", so the
     * given URL must already carry a query string. The same BIG_DATA_IS_CONTAINS_UUID rule as
     * buildSuggestParams blanks uuid and userid, and the field becomes "detailpage_" plus
     * detailPageField.
     */
    private String buildDetailUrl(String url) {
        if (context instanceof XBaseActivity) {
            String curPage = ((XBaseActivity) context).getCurrentPage();
            TvLogHelper.debug(LOG_TAG, "currentPage = " + curPage);
            SensorUtilsKt.recordSceneType(context, curPage, page, LOG_TAG);
        }
        String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID");
        TvLogHelper.debug("xyzContainId", "translateDataUrlDetail: containId = " + containId);
        StringBuilder builder = new StringBuilder(url);
        builder.append("&version=")
                .append(VersionUtils.getVersionName(context))
                .append("&uuid=")
                .append("1".equals(containId) ? "" : StorageManager.getConfig().getString(Constant.UUID_KEY, ""))
                .append("&channelCode=")
                .append(Libs.get().getChannelId())
                .append("&appKey=")
                .append(Libs.get().getAppKey())
                .append("&field=")
                .append("detailpage_" + detailPageField)
                .append("&userid=")
                .append(!"1".equals(containId) ? StorageManager.getEditor().getUserId() : "")
                .append("&versionCode=")
                .append(SystemUtils.getVersionCode(Libs.get().getContext()))
                .append("&provinceCode=")
                .append(CityCodeManager.getProvinceCodeOrEmpty())
                .append("&cityCode=")
                .append(CityCodeManager.getCityCodeOrEmpty());
        return builder.toString();
    }

    /**
     * Enables the dyl controls only while an episode is playing whose item isDyl and whose vid is
     * not in content.dylList. In every other case (tidbit or highlight play, an out-of-range
     * index, an empty list) match stays false. The sub fields filled by changeSubInfo are then
     * cleared, so no stale episode data is left on content.
     */
    final void checkDylState(boolean getFocus) {
        TvLogHelper.debug(LOG_TAG, "checkDyl: getFocus: " + getFocus + ",playType:" + playType);

        boolean match = false;

        if (playType != PLAY_TYPE_EPISODE) {
            view.setControlsEnabled(false, getFocus);
        } else {
            if (content != null && content.subData != null && !content.subData.isEmpty() && currentIndex >= 0 && currentIndex < content.subData.size()) {
                TencentSubContent subContent = content.subData.get(currentIndex);
                boolean isPaid = false;
                if (content.dylList != null) {
                    isPaid = content.dylList.contains(subContent.vid);
                }
                match = subContent.isDyl() && !isPaid;
                view.setControlsEnabled(match, getFocus);
            }
        }

        if (!match && content != null) {
            content.vid = "";
            content.subProgramId = "";
            content.subName = "";
            content.subPayStatus = "";
        }
    }

    /**
     * Join point called from the long list result, the short list result and finishDetailLoad, so
     * it must handle any arrival order. The first branch runs once, when the series and long list
     * are both in but no short list yet: it copies the list into content.subData and filters that
     * copy. The second branch shows an already filtered list once panel groups exist. The third
     * shows tidbits in group "3" whenever a short list and groups are both present.
     */
    private void checkPlayInfoReady() {
        TvLogHelper.info(LOG_TAG, "checkPlayInfoReady: tencentContent:" + content + " tencentPsLong:" + psLongData + " tencentPsShort:" + psShortData +
                " panelGroupReady:" + panelGroupReady + " playInfoReady:" + playInfoReady + ", setPsLongData:" + psLongDataSet);
        if (content != null && psLongData != null && psShortData == null && !playInfoReady) {
            List<TencentSubContent> tpl = psLongData.getData();
            if (tpl != null) {
                content.subData = new ArrayList<>(tpl);
            }
            content.panelStyle = psLongData.getPanelStyle();

            TencentSubContent subContent = null;
            if (tpl != null && currentIndex >= 0 && currentIndex < tpl.size()) {
                subContent = tpl.get(currentIndex);
            }
            // filterSubData receives content.subData itself, so the removals made in filterPsLong
            // change the list the view is later given.
            filterSubData(content, content.subData, subContent, this::onPsLongFiltered);
        } else if (content != null && psLongData != null && !psLongDataSet && panelGroupReady) {
            psLongDataSet = true;
            Group group = groupManager.getGroup("1");
            if (group != null && group.getIndex() != null) {
                view.showPrograms(group.getIndex(), content.subData, parsePanelStyle(content.panelStyle, getDefaultPanelStyle()), true);
            }
            view.showTencentSubContents(EPISODE_TYPE, content.subData);
            updatePanelTitle(content);
            updateSeasonLabel(content);
            notifyIndexChanged();
        }

        // Tidbits replace content.tidbits each time this runs. showTidbitIfReady then starts
        // tidbit play only when no episode list exists.
        if (content != null && psShortData != null && panelGroupReady) {

            content.tidbits = psShortData.data;

            Group group = groupManager.getGroup("3");
            if (group != null && group.getIndex() != null) {
                view.refreshPrograms(group.getIndex(), psShortData.data, parsePanelStyle(group.getPanelStyle(), 3), noAnthology, false);
                view.setSourceName(group.getIndex(), groupManager.nameOrDefault(group, "花絮"));
            }
            view.showTencentSubContents(TIDBIT_TYPE, psShortData.data);

            showTidbitIfReady();
        }
    }

    /**
     * Continuation of the first filtering. If groups are already known, the list is shown here and
     * psLongDataSet is set; otherwise finishDetailLoad later reaches the second branch of
     * checkPlayInfoReady. Only the first call chooses the start item, loads highlights for it and
     * requests the short list. playInfoReady is set after onDetailDataReady.
     */
    private void onPsLongFiltered(boolean success, List<String> dylPayList) {
        content.dylList = dylPayList;
        if (panelGroupReady) {
            psLongDataSet = true;
            Group group = groupManager.getGroup("1");
            if (group != null && group.getIndex() != null) {
                view.showPrograms(group.getIndex(), content.subData, parsePanelStyle(content.panelStyle, getDefaultPanelStyle()), true);
            }
            view.showTencentSubContents(EPISODE_TYPE, content.subData);
            updatePanelTitle(content);
            updateSeasonLabel(content);
        }
        if (!playInfoReady) {
            onDetailDataReady();
            playInfoReady = true;
            loadHighlight(content, currentIndex);
            loadPsShort(TIDBIT_TYPE, contentId, content);
        }
    }

    /**
     * Stores the content's type, series and title as sensor values and uploads a detail page view
     * event, then sets the same id and title as public page values. Returns early when no sensor
     * target exists for the context.
     */
    private void sendContentSensor(String uuid, TencentContent content) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget == null) {
            return;
        }
        sensorTarget.putValue("original_firstLevelProgramType", content.typeName);
        sensorTarget.putValue("original_secondLevelProgramType", content.subType);
        sensorTarget.putValue("programSetID", content.seriessubId);
        sensorTarget.putValue("programSetName", content.title);
        sensorTarget.putValue("original_substanceid", uuid);
        sensorTarget.putValue("original_substancename", content.title);
        sensorTarget.putValue("original_contentType", content.contentType);
        SensorDetailViewLog.uploadDetailPageView(context, uuid, content.title,
                contentType, content.typeName, content.subType, LOG_TAG,
                "1", content.cInjectId,
                content.typeName);
        SensorDataSdk.getSensorTarget(context).setPubValue(
                new SensorDataSdk.PubData("rePageID", uuid),
                new SensorDataSdk.PubData("rePageName", content.title),
                new SensorDataSdk.PubData("original_substanceid", uuid),
                new SensorDataSdk.PubData("original_substancename", content.title),
                new SensorDataSdk.PubData("original_contentType", contentType),
                new SensorDataSdk.PubData("original_firstLevelProgramType", content.typeName)
        );
    }

    /**
     * Shows the success message for typeName, except when the account is not a sub account and
     * QrPopupHelper wants a popup; then the replay prompt is shown instead. An error also falls
     * back to the message.
     */
    final void checkSubAccount(String typeName) {
        CmsRequests.isSubOfcAccount("Bearer " + StorageManager.getEditor().getToken(), new CmsResultCallback() {
            @Override
            public void onCmsError(long code, @Nullable String msg, @Nullable String desc) {
                view.showCategory(typeName + "成功，可在【我的" + typeName + "】中查看");
                TvLogHelper.error(LOG_TAG, "onCmsError: " + desc);
            }

            @Override
            public void onCmsResult(@Nullable String result, long code) {
                TvLogHelper.error(LOG_TAG, "onCmsResult: " + result);
                SubAccount account = JsonUtil.fromJson(result, SubAccount.class);
                if (account != null && account.isSubOfcAccount) {
                    view.showCategory(typeName + "成功，可在【我的" + typeName + "】中查看");
                } else {
                    if (QrPopupHelper.INSTANCE.shouldShowPop()) {
                        view.showReplayPrompt();
                    } else {
                        view.showCategory(typeName + "成功，可在【我的" + typeName + "】中查看");
                    }
                }
            }
        });
    }

    /**
     * The scene is picked by substring of the button label, so "取消收藏" still maps to the collect
     * scene. A label with none of the three words sends an empty scene, and a null content sends
     * empty ids and names.
     */
    private void reportButtonClick(Content c, String checkBtnStr, String recommendPosition) {
        SensorTrackerHelper.track(context, () -> {
            AbstractSensorPageClick iPageClick = new ButtonClickTracker();
            iPageClick.setSceneCode(checkBtnStr);
            iPageClick.setSubstanceName(checkBtnStr);
            String scene = "";
            if (null != checkBtnStr) {
                if (checkBtnStr.contains("收藏")) {
                    scene = "detail_buttonArea_collect";
                } else if (checkBtnStr.contains("在追")) {
                    scene = "detail_buttonArea_follow";
                } else if (checkBtnStr.contains("预约")) {
                    scene = "detail_buttonArea_reserve";
                }
            }
            iPageClick.setScene(scene);
            iPageClick.setCurrentPageType("详情页");
            iPageClick.setClickType("按钮");
            iPageClick.setOriginalSubstanceId(c != null ? c.getContentID() : "");
            iPageClick.setOriginalSubstanceName(c != null ? c.getTitle() : "");
            iPageClick.setOriginalContentType(c != null ? c.getContentType() : "");
            iPageClick.setOriginalFirstLevelProgramType(c != null ? c.getVideoType() : "");
            iPageClick.setOriginalSecondLevelProgramType(c != null ? c.getVideoClass() : "");
            iPageClick.setOriginalSecSubstanceId("");
            iPageClick.setOriginalSecSubstanceName("");
            iPageClick.setTopicPosition("detail_right");
            iPageClick.setDetailPageType("1");
            iPageClick.setRecommendPosition(recommendPosition);

            return iPageClick;
        });
    }

    /**
     * Second half of filterSubData, run with the pay auth answer. In order, it removes the ygList
     * items from tpl when auth is true, removes unpaid dyl items when giftSwitch is "0", then
     * moves currentIndex to where the playing item now sits. Any exception is reported as success
     * false with an empty paid list, and tpl may already be partly changed by then.
     */
    private void filterPsLong(List<TencentSubContent> ygList, List<TencentSubContent> tpl, @NotNull TencentContent c, TencentSubContent subContent, FilterCallback callback, boolean selectWeb, List<String> dylPayList1) {
        try {
            TvLogHelper.info(LOG_TAG, "filterPsLong payAuth:" + selectWeb +
                    ",paidVids:" + dylPayList1);

            // A null paid list is treated as empty, so the contains checks below and the list
            // stored in content.dylList are never null.
            if (dylPayList1 == null) {
                dylPayList1 = new ArrayList<>();
            }

            TvLogHelper.info(LOG_TAG, "filterPsLong dylPayList:" + dylPayList1.size());

            if (ygList.size() > 0 && selectWeb) {
                TvLogHelper.error(LOG_TAG, "have rights, start remove yg");
                for (TencentSubContent yg : ygList) {
                    boolean remove = tpl.remove(yg);
                    TvLogHelper.error(LOG_TAG, "remove yg:" + remove + ",episode:" + yg.episode);
                }
            }

            // 没有打开购买
            if ("0".equals(c.giftSwitch)) {
                List<String> dylPayList = dylPayList1;
                TvLogHelper.info(LOG_TAG, "content.giftSwitch close dylPayList size:" + dylPayList.size());
                // 移除未购买的dyl
                for (Iterator iterator = tpl.iterator(); iterator.hasNext(); ) {
                    Object item = iterator.next();
                    TencentSubContent subContent1 = (TencentSubContent) item;
                    if (subContent1.isDyl()) {
                        if (!dylPayList.contains(subContent1.vid)) {
                            TvLogHelper.info(LOG_TAG, "content.giftSwitch remove:" + iterator);
                            iterator.remove();
                        }
                    }
                }
            }

            TvLogHelper.info(LOG_TAG, "filterPsLong tencentSubContent:" + subContent + ",currentPlayIndex:" + currentIndex);
            // After removals the old index may point elsewhere. If originalEpisode is "0",
            // programId is compared. In the new layout, a trailer ("1" in positiveTrailer) must
            // match both originalEpisode and positiveTrailer. Otherwise originalEpisode alone
            // decides. Example: the playing episode with originalEpisode "5" sits at index 6; two
            // yg items before it are removed, and the match is found at index 4.
            if (subContent != null) {
                boolean hasItem = tpl.contains(subContent);
                if (ygList.size() > 0) {
                    for (int j = 0; j < tpl.size(); j++) {
                        if ("0".equals(subContent.originalEpisode)
                                /* 特殊情况，正片和正片预告 originalEpisode 都是 0 造成正片预告取到的时正片 */
                                ? TextUtils.equals(subContent.programId, tpl.get(j).programId)
                                : useNewLayout && TextUtils.equals(subContent.positiveTrailer, "1") ?
                                (TextUtils.equals(subContent.originalEpisode, tpl.get(j).originalEpisode) && TextUtils.equals(subContent.positiveTrailer, tpl.get(j).positiveTrailer))
                                : TextUtils.equals(subContent.originalEpisode, tpl.get(j).originalEpisode)) {
                            hasItem = true;
                            currentIndex = j;
                            TvLogHelper.info(LOG_TAG, "new currentPlayIndex:" + currentIndex);
                            // An equal episode that is a different object counts as a new item, so
                            // the resume position is dropped.
                            if (tpl.get(j) != subContent) {
                                TvLogHelper.info(LOG_TAG, "currentPlayIndex change");
                                currentPosition = 0;
                            }
                            break;
                        }
                    }
                }

                // The playing item is gone and no equivalent was found, so playback restarts from
                // the first item at position 0. The same reset applies when nothing was playing.
                if (!hasItem) {
                    TvLogHelper.info(LOG_TAG, "contains false");

                    currentIndex = 0;
                    currentPosition = 0;
                }

            } else {
                currentIndex = 0;
                currentPosition = 0;
            }

            List<String> dylPayList = dylPayList1;
            for (String s : dylPayList) {
                TvLogHelper.info(LOG_TAG, "dylPayList:" + s);
            }

            callback.onFiltered(true, dylPayList1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFiltered(false, new ArrayList<>());
        }
    }

    /**
     * Sets only the page id and title public values; used before the share path reports a click.
     */
    private void sendPageSensorValues(final Content content) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(this.context);
        if (sensorTarget != null) {
            sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", content.getContentID()),
                    new SensorDataSdk.PubData("rePageName", content.getTitle()));
        }
    }

    /**
     * Joins non-empty values with "|": ("A", "", "B") gives "A|B". Null values are skipped because
     * TextUtils.isEmpty treats null as empty.
     */
    private String joinWithPipe(String... values) {
        StringBuilder builder = new StringBuilder();
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                if (builder.length() != 0) {
                    builder.append("|");
                }
                builder.append(v);
            }
        }
        TvLogHelper.debug(LOG_TAG, "concat result=" + builder.toString());
        return builder.toString();
    }

    /**
     * Keeps only the history position. The history index is logged, but currentIndex stays as the
     * caller chose it before refreshable runs.
     */
    private void refreshHistoryPosition(Refreshable refreshable, int historyIndex, int historyPosition) {
        TvLogHelper.error(LOG_TAG, "refreshHistory:" + historyIndex + ",position:" + historyPosition);
        currentPosition = historyPosition;
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    /**
     * Continuation of refreshPsLong. The view is redrawn only if the filtered list, the paid list
     * or the playing item differ from what is shown, and the index is reported only in episode
     * mode. Unless in the new layout, the current item is replayed by play type in every case,
     * including a failed filter.
     */
    private void onPsLongRefreshed(List<TencentSubContent> newSubData, TencentSubContent subContent, boolean success, List<String> dylPayList) {
        if (success) {
            boolean psLongListChange = !newSubData.equals(content.subData);
            boolean dlyListChange = !dylPayList.equals(content.dylList);
            boolean subChange = false;
            if (content.subData != null && currentIndex >= 0 && currentIndex < content.subData.size()) {
                TencentSubContent oldContent = content.subData.get(currentIndex);
                subChange = oldContent != subContent;
            }

            TvLogHelper.info(LOG_TAG, "psLongListChange =" + psLongListChange + ",dlyListChange =" + dlyListChange + ",subChange = " + subChange);
            if (psLongListChange || dlyListChange || subChange) {
                content.dylList = dylPayList;
                content.subData = newSubData;
                Group group = groupManager.getGroup("1");
                if (group != null && group.getIndex() != null) {
                    view.showPrograms(group.getIndex(), content.subData, groupManager.parseIndex(content.panelStyle, getDefaultPanelStyle()), false);
                }

                if (playType == PLAY_TYPE_EPISODE) {
                    notifyIndexChanged();
                }
            }
        }

        if (useNewLayout) {
            return;
        }
        refreshByPlayType();
    }

    /**
     * Maps each search item to a Program with its images, ids, recommendation tracking fields and
     * grade. Returns null when there is no data. A null modelResult also ends in null, because the
     * NullPointerException is caught here.
     */
    private ArrayList<Program> convertToPrograms(ModelResult<ArrayList<SubContent>> modelResult) {
        try {
            ArrayList<Program> subContents = new ArrayList<>();
            if (modelResult.getData() != null && modelResult.getData().size() > 0) {
                List<SubContent> data = modelResult.getData();
                TvLogHelper.debug(LOG_TAG, "exchangePageDataToSubContent: " + data.toString());
                for (int i = 0; i < data.size(); i++) {
                    SubContent subContent = data.get(i);
                    Program temp = new Program();
                    temp.setImg(subContent.getVImage());
                    temp.setContentId(subContent.getContentID());
                    temp.setContentType(subContent.getContentType());
                    temp.setTitle(subContent.getTitle());
                    temp.setSubTitle(subContent.getSubTitle());
                    temp.setVipFlag(subContent.getVipFlag());
                    temp.setLog_id(subContent.getLog_id());
                    temp.setExp_id(subContent.getExp_id());
                    temp.setStrategy_id(subContent.getStrategy_id());
                    temp.setWeight(subContent.getWeight());
                    temp.setRealExclusive(subContent.getRealExclusive());
                    temp.setRetrieve_id(subContent.getRetrieve_id());
                    temp.setRecentMsg(subContent.getRecentMsg());
                    temp.setRecentNum(subContent.getRecentNum());
                    temp.setGrade(subContent.getGrade());
                    temp.setL_uuid(subContent.getContentUUID());
                    temp.setMamId(subContent.getMamId());
                    subContents.add(temp);
                }
                return subContents;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when index equals the last valid index of the given list. That index is 0 for a missing
     * or empty list.
     */
    private boolean isLastIndex(int playType, int index) {
        int max = getMaxIndex(playType);
        return max == index;
    }

    /**
     * Shows the error text and hides the panel only once. loadTencentPs uses the same errorShown
     * flag, so the series error and list errors cannot stack.
     */
    private void showContentError() {
        if (errorShown) {
            return;
        }
        errorShown = true;
        view.showCategory("内容信息错误");
        view.hidePanel();
    }

    /**
     * Picks the first episode whose programId equals programId and starts it from position 0.
     * Returns false when the list is missing or nothing matches.
     */
    private boolean selectProgramId() {
        if (content.subData != null) {
            for (int i = 0; i < content.subData.size(); i++) {
                TencentSubContent subContent = content.subData.get(i);
                if (TextUtils.equals(subContent.programId, programId)) {
                    currentIndex = content.subData.indexOf(subContent);
                    currentPosition = 0;
                    return true;
                }
            }
        }
        return false;
    }

    final void logFavorite(Content content, String checkBtnStr) {
        TvLogHelper.debug(LOG_TAG, "favorite: content:" + content.toString());
        SensorDetailViewLog.uploadHeadViewClick(context, content, checkBtnStr, "按钮");
    }

    /**
     * Leaves tidbitIndex untouched when no tidbit matches programId, so showTidbitIfReady keeps
     * its starting value 0.
     */
    private void selectTidbitByProgramId() {
        if (content.tidbits != null) {
            for (int i = 0; i < content.tidbits.size(); i++) {
                TencentSubContent subContent = content.tidbits.get(i);
                if (TextUtils.equals(subContent.programId, programId)) {
                    tidbitIndex = content.tidbits.indexOf(subContent);
                    break;
                }
            }
        }
    }

    /**
     * Entry point of the pay filtering. Missing content or an empty list ends with success false
     * and an empty paid list. If the list has neither yg items (from TencentEpisodeFilter) nor dyl
     * items, there is nothing to filter and the list is left as is. Otherwise the full list is
     * kept in allSubData, and PayAuthHelper's answer drives filterPsLong.
     */
    private void filterSubData(@Nullable TencentContent c, @Nullable List<TencentSubContent> tpl, @Nullable TencentSubContent subContent, FilterCallback callback) {
        long start = SystemClock.uptimeMillis();
        if (c == null || tpl == null || tpl.isEmpty()) {
            TvLogHelper.info(LOG_TAG, "filterPsLong list is " + tpl + ",content is " + c);
            callback.onFiltered(false, new ArrayList<>());
            return;
        }
        List<TencentSubContent> ygList = TencentEpisodeFilter.filterEpisodes(tpl);

        TvLogHelper.error(LOG_TAG, "filter use time:" + (SystemClock.uptimeMillis() - start));

        boolean hasDyl = false;
        for (TencentSubContent item : tpl) {
            if (item.isDyl()) {
                hasDyl = true;
                break;
            }
        }
        TvLogHelper.info(LOG_TAG, "filterPsLong ygList:" + ygList.size() + ",hasDyl:" + hasDyl);
        if (ygList.isEmpty() && !hasDyl) {
            callback.onFiltered(false, new ArrayList<>());
        } else {
            c.allSubData = tpl;
            PayAuthHelper.INSTANCE.requestPayAuth(c, (auth, dylPayList) -> filterPsLong(ygList, tpl, c, subContent, callback, auth, dylPayList));
        }
    }

    /**
     * Because the loop has no break, the last item whose cFull is "1" wins. With matches at 2 and
     * 5, currentIndex ends as 5 with position 0.
     */
    private void selectFullEpisode() {
        if (content.subData != null) {
            for (int i = 0; i < content.subData.size(); i++) {
                TencentSubContent subContent = content.subData.get(i);
                if (TextUtils.equals(subContent.cFull, "1")) {
                    currentIndex = content.subData.indexOf(subContent);
                    currentPosition = 0;
                }
            }
        }
    }

    /**
     * Plays the episode whose programId equals playFocusId, resuming at the duration already
     * played in the short video, and returns true. Returns false when there is no focus id or no
     * match.
     */
    private boolean matchPlayFocusId() {
        TvLogHelper.error(LOG_TAG, "playFocusId:" + playFocusId + ",shortVideoPlayedDuration=" + shortVideoPlayedDuration);
        if (!TextUtils.isEmpty(playFocusId) && content.subData != null && content.subData.size() > 0) {
            for (int i = 0; i < content.subData.size(); i++) {
                TencentSubContent subContent = content.subData.get(i);
                if (TextUtils.equals(subContent.programId, playFocusId)) {
                    currentIndex = content.subData.indexOf(subContent);
                    currentPosition = shortVideoPlayedDuration;
                    TvLogHelper.error(LOG_TAG, "matchPlayFocusId:" + currentIndex + ",position:" + currentPosition);
                    playAndUpdateUi();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the past column name for the id. When one is present, loadSeason searches seasons
     * by that name.
     */
    private void loadPastColumn(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        CmsRequests.getTencentCs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                TvLogHelper.error(LOG_TAG, "onCmsError: " + msg);
            }

            @Override
            public void onCmsResult(String result, long code) {
                TencentCs tencentCs = JsonUtil.fromJson(result, TencentCs.class);
                if (tencentCs != null && tencentCs.data != null && !TextUtils.isEmpty(tencentCs.data.pastColumnName)) {
                    loadSeason(tencentCs.data.pastColumnName);
                } else {
                    TvLogHelper.error(LOG_TAG, "未获取到pastColumnName字段");
                }
            }
        });
    }

    /**
     * Runs whether the group page loaded, failed or was not configured, so the later steps do not
     * depend on that page. panelGroupReady is set before checkPlayInfoReady so lists that arrived
     * earlier can be shown now. The group "5" and "9" loads start last because they need the
     * groups.
     */
    private void finishDetailLoad(TencentContent content) {
        groupManager.initDefaultGroups();

        view.onRelease();

        panelGroupReady = true;
        checkPlayInfoReady();
        loadPreviousSeason(content);
        loadPastPs(contentId);
    }

    /**
     * Requests the portrait page for positionCode and recommendParam. The converted list goes to
     * the view only on an ok result; errors are ignored.
     */
    private void loadPortraitAd(String adUrl, String seriesId, String type, String positionCode, String recommendParam) {
        CmsRequests.getPortraitPage(positionCode, recommendParam, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long code) {
                Type pageType = new TypeToken<ModelResult<ArrayList<PortraitPage>>>() {
                }.getType();
                ModelResult<ArrayList<PortraitPage>> modelResult = (ModelResult<ArrayList<PortraitPage>>) JsonUtil.fromJsonType(result, pageType);
                if (modelResult != null && modelResult.isOk()) {
                    view.onPageDataResult(PortraitConverter.exchangePortraitPageListSyncPageList(modelResult.getData()));
                }
            }

            @Override
            public void onCmsError(long code, String msg, String desc) {

            }
        });
    }

    /**
     * Fetches extra detail data kept for showDetailInfo. The DETAILPAGE_PERSONLIB_SHOW boot flag
     * is read once before the request; when it is "1", the person list is dropped.
     */
    private void loadHalfScreenContent() {
        String flag = BootGuide.getBaseUrl("DETAILPAGE_PERSONLIB_SHOW");
        TvLogHelper.error(LOG_TAG, "getHalfScreenContent: ");
        CmsRequests.getHalfScreenContent(content.contentType, content.seriessubId, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long code) {
                TvLogHelper.error(LOG_TAG, "getHalfScreenContent onCmsResult: " + result);
                halfScreenContent = JsonUtil.fromJson(result, HalfScreenContent.class);
                if (halfScreenContent != null && TextUtils.equals("1", flag)) {
                    halfScreenContent.setPersons(null);
                }
            }

            @Override
            public void onCmsError(long code, @Nullable String msg, @Nullable String desc) {

            }
        });
    }

    /**
     * Resumes from the user's history for this content. On success it finds the episode with the
     * history playId and restores its position. If that is the last episode and progress is at
     * least 99 (100 - 99 = 1), playback restarts from the first episode. setDefaultPlayIndex runs
     * on every path before playing and may override the choice.
     */
    private void loadUserInfoHistory() {
        TvLogHelper.info(LOG_TAG, "getHistory: ");

        UserCenterService.INSTANCE.queryByContentId(contentId, new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                TvLogHelper.error(LOG_TAG, "获取历史记录报错," + resultBean.toString());
                setDefaultPlayIndex();
                playAndUpdateUi();
            }

            @Override
            public void onSuccess(@Nullable String result) {
                TvLogHelper.debug(LOG_TAG, "获得观看历史成功," + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    UserCenterPageBean.Bean data = gson.fromJson(result, UserCenterPageBean.Bean.class);
                    if (data != null && !TextUtils.isEmpty(data.playPosition) && content.subData != null) {
                        for (int i = 0; i < content.subData.size(); i++) {
                            TencentSubContent subContent = content.subData.get(i);
                            if (TextUtils.equals(subContent.programId, data.playId)) {
                                currentIndex = content.subData.indexOf(subContent);
                                int progress = Integer.parseInt(data.progress);
                                currentPosition = Integer.parseInt(data.playPosition);
                                if (currentIndex == content.subData.size() - 1 && (100 - progress <= 1)) {
                                    TvLogHelper.error(LOG_TAG, "last subData");
                                    currentIndex = 0;
                                    currentPosition = 0;
                                }
                                setDefaultPlayIndex();
                                TvLogHelper.error(LOG_TAG, "getHistory onSuccess: " + currentPosition + ",position:" + currentPosition);
                                playAndUpdateUi();
                                return;
                            }

                        }
                    }
                }

                // No usable history: the position is 0, and setDefaultPlayIndex decides the index
                // from the list order.
                currentPosition = 0;
                setDefaultPlayIndex();
                playAndUpdateUi();
            }
        });
    }

    /**
     * Searches for the same type and class with searchType "2", shown under HOT_LIST_TYPE. Errors
     * are dropped silently.
     */
    private void loadHotList(TencentPs tencentPs) {
        if (retryCount == 0) {
            return;
        }
        retryCount--;
        Map<String, String> map = new HashMap<>();
        map.put("videoType", tencentPs.data.typeName);
        map.put("videoClass", tencentPs.data.subType);
        map.put("searchType", "2");
        map.put("size", "20");
        TvLogHelper.error(LOG_TAG, "onCreateView: map" + map);
        CmsRequests.search2(map, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {

            }

            @Override
            public void onCmsResult(String result, long code) {
                parseSuggestResult(result, HOT_LIST_TYPE);
            }
        });
    }

    /**
     * Any missing or empty data is shown as a null list under key, so the section can be cleared.
     */
    private void parseSuggestResult(String result, String key) {
        ModelResult<ArrayList<SubContent>> modelResult = (ModelResult<ArrayList<SubContent>>) JsonUtil.fromJsonType(result, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
        }.getType());
        if (modelResult == null || modelResult.getData() == null || modelResult.getData().size() <= 0) {
            view.showSubContents(key, null);
        } else {
            TvLogHelper.debug(LOG_TAG, "parseSuggestData: modelResult =" + modelResult.toString());
            view.showSubContents(key, modelResult.getData());
        }
    }

    /**
     * Button label by interaction sign: "1" gives "预约", "3" gives "在追", anything else gives "收藏".
     * Null content gives an empty string.
     */
    private String getInteractionLabel(Content content) {
        if (content == null) {
            return "";
        }
        return TextUtils.equals(content.getInteractionSign(), "1") ? "预约" : TextUtils.equals(content.getInteractionSign(), "3") ? "在追" : "收藏";
    }

    /**
     * Last valid index of the list for the play type. A list of 5 gives 4, and a missing list
     * gives 0. An empty list gives -1, which Math.max raises to 0. Unknown types also give 0.
     */
    private int getMaxIndex(int type) {
        int maxIndex = 0;
        if (type == PLAY_TYPE_EPISODE) {
            if (content == null) {
                maxIndex = 0;
            } else if (content.subData == null) {
                maxIndex = 0;
            } else {
                maxIndex = content.subData.size() - 1;
            }
        } else if (type == PLAY_TYPE_TIDBIT) {
            if (content == null) {
                maxIndex = 0;
            } else if (content.tidbits == null) {
                maxIndex = 0;
            } else {
                maxIndex = content.tidbits.size() - 1;
            }
        } else if (type == PLAY_TYPE_HIGHLIGHT) {
            if (content == null) {
                maxIndex = 0;
            } else if (content.highlight == null) {
                maxIndex = 0;
            } else {
                maxIndex = content.highlight.size() - 1;
            }
        }
        maxIndex = Math.max(maxIndex, 0);
        return maxIndex;
    }

    /**
     * In the old layout the view is told to play the chosen index. In both layouts the tab
     * selection follows currentIndex.
     */
    private void playAndUpdateUi() {
        TvLogHelper.error(LOG_TAG, "playAndSetUi currentIndex=" + currentIndex + ",currentPosition=" + currentPosition);
        if (!useNewLayout) {
            playCurrentIndex();
        }
        notifyIndexChanged();
    }

    /**
     * Loads every recommendation section after the series data is in, and returns at once without
     * tencentPs. An empty or "001" RECOMMEND value uses the plain type search; anything else uses
     * the related recommend service. Actor suggestions are skipped for the listed types and for an
     * empty or "无" leading actor. VIP suggestions are requested only for paid content.
     */
    private void loadSuggestions() {
        String recommendId = BootGuide.getBaseUrl("RECOMMEND");
        if (tencentPs == null) {
            return;
        }
        TvLogHelper.debug(LOG_TAG, "recommendUrl:  = " + recommendId + " ,typeName = " + tencentPs.data.typeName);

        if (TextUtils.isEmpty(recommendId) || TextUtils.equals(recommendId, "001")) {
            TvLogHelper.debug(LOG_TAG, "getSuggest: ==========");
            sensorSuggest = false;
            loadSuggestByType(tencentPs.data.typeName, tencentPs.data.subType);
        } else {
            /*联想推荐*/
            loadRelatedRecommend();
            sensorSuggest = true;
            TvLogHelper.debug(LOG_TAG, "getSensorSuggest: ==========");
        }

        if (!("体育".equals(tencentPs.data.typeName) || "资讯".equals(tencentPs.data.typeName) || "合作".equals(tencentPs.data.typeName) ||
                "纪录片".equals(tencentPs.data.typeName) || CBoxTextUtils.isEmptyOrNull(tencentPs.data.leadingActor)
                || "无".equals(tencentPs.data.leadingActor))) {
            loadActorSuggest(tencentPs.data.leadingActor, tencentPs.data.director);
        }

        if ((!TextUtils.isEmpty(tencentPs.data.vipFlag) && !"0".equals(tencentPs.data.vipFlag)) ||
                (!TextUtils.isEmpty(tencentPs.data.payStatus) && !"8".equals(tencentPs.data.payStatus))) {
            loadVipSuggest(tencentPs.data.typeName);
        }

        String[] currentContType = ConfigUrlCache.getInstance().getUrls(tencentPs.data.typeName);
        // Debug builds use fixed page ids, so all three blocks load there.
        if (Libs.get().isDebug()) {
            currentContType = new String[]{"2233", "2283", "2284"};
        }
        TvLogHelper.debug(LOG_TAG, "getOtherData: " + Arrays.toString(currentContType));
        // Each block key gets the id at the same position. A missing id sends an empty string,
        // which loadPageBlock turns into an empty section.
        for (int i = 0, length = SUGGEST_BLOCK_KEYS.length; i < length; i++) {
            loadPageBlock(SUGGEST_BLOCK_KEYS[i], currentContType != null && currentContType.length > i ? currentContType[i] : "");
        }
    }

    /**
     * Loads one configured page as a recommendation block. When its first program has a data URL,
     * the block type is "8" and isAI is "1", the list comes from the hot list presenter instead;
     * otherwise the block title and programs are shown. Errors and empty pages give a null list.
     */
    private void loadPageBlock(final String key, String id) {
        if (TextUtils.isEmpty(id)) {
            view.showProgramList(key, "", null);
        } else {
            CmsRequests.getPage(id, new CmsResultCallback() {
                @Override
                public void onCmsError(long code, String msg, String desc) {
                    view.showProgramList(key, "", null);
                }

                @Override
                public void onCmsResult(String result, long code) {
                    Type type = new TypeToken<ModelResult<ArrayList<Page>>>() {
                    }.getType();
                    ModelResult<ArrayList<Page>> modelResult = (ModelResult<ArrayList<Page>>) JsonUtil.fromJsonType(result, type);
                    if (modelResult != null && modelResult.isOk() && modelResult.getData() != null && modelResult.getData().size() > 0 && modelResult.getData().get(0) != null) {
                        TvLogHelper.error(LOG_TAG, "onCmsResult: getPageDataById = " + modelResult.getData().toString());
                        List<Program> programs = modelResult.getData().get(0).getPrograms();
                        if (programs != null && !programs.isEmpty() && !TextUtils.isEmpty(programs.get(0).getDataUrl()) &&
                                TextUtils.equals(modelResult.getData().get(0).getBlockType(), "8") &&
                                TextUtils.equals(modelResult.getData().get(0).isAI(), "1")) {
                            TvLogHelper.error(LOG_TAG, "requestSensorHotList......");
                            requestSensorHotList(programs);
                        } else {
                            view.showProgramList(key, modelResult.getData().get(0).getBlockTitle(), modelResult.getData().get(0).getPrograms());
                        }
                    } else {
                        view.showProgramList(key, "", null);
                    }
                }
            });
        }
    }

    /**
     * When a related positive vid is known, plays the episode with that vid from materialStartTime
     * and returns true. Returns false when nothing is set or matched.
     */
    private boolean playForStartTime() {
        TvLogHelper.error(LOG_TAG, "playForStartTime relatedPositives=" + relatedPositives + ",materialStartingTime=" + materialStartTime);
        if (TextUtils.isEmpty(relatedPositives)) {
            return false;
        }
        if (content.subData != null && content.subData.size() > 0) {
            for (int i = 0; i < content.subData.size(); i++) {
                TencentSubContent subContent = content.subData.get(i);
                if (TextUtils.equals(subContent.vid, relatedPositives)) {
                    currentIndex = content.subData.indexOf(subContent);
                    currentPosition = materialStartTime;
                    TvLogHelper.error(LOG_TAG, "playForStartTime:" + currentIndex + ",position:" + currentPosition);
                    playAndUpdateUi();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the tab page id by the most specific boot key first: content id, then video type, then
     * "全部", then "detailTab-ALL". For each type-four group, a clone of the page is cut down to the
     * programs whose group id matches and sent to that group's tab. Every path, including the
     * error path, ends in finishDetailLoad.
     */
    private void loadPanelGroups(final TencentContent content) {
        TvLogHelper.info(LOG_TAG, "getPanelGroups: ");

        String id = firstBaseUrl("detailTab-" + PS_CONTENT_TYPE + "-contentId-" + contentId,
                "detailTab-" + PS_CONTENT_TYPE + "-videoType-" + content.typeName,
                "detailTab-" + PS_CONTENT_TYPE + "-videoType-全部",
                "detailTab-ALL");
        TvLogHelper.error(LOG_TAG, "getPanelGroups: " + id);
        if (TextUtils.isEmpty(id)) {
            finishDetailLoad(content);
            return;
        }

        CmsRequests.getPage(id, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, @Nullable String msg, @Nullable String desc) {
                finishDetailLoad(content);
            }

            @Override
            public void onCmsResult(@Nullable String result, long code) {
                TvLogHelper.info(LOG_TAG, "onCmsResult: ");
                ModelResult<ArrayList<Page>> modelResult = (ModelResult<ArrayList<Page>>) JsonUtil.fromJsonType(result, new TypeToken<ModelResult<ArrayList<Page>>>() {
                }.getType());
                if (modelResult != null && modelResult.isOk()) {
                    ArrayList<Page> pages = modelResult.getData();
                    if (pages != null && pages.size() > 0) {
                        Page p = pages.get(0);
                        p.setLayoutCode("layout_004");
                        groupManager.setGroups(p.getGroups());
                        for (int i = 0; i < groupManager.getTypeFourCount(); i++) {
                            Group group = groupManager.getTypeFourGroup(i);
                            Page copy = p.clone();
                            if (copy.getPrograms() != null) {
                                List<Program> programs = copy.getPrograms();
                                List<Program> newPrograms = new ArrayList<>();
                                for (int j = 0; j < programs.size(); j++) {
                                    if (TextUtils.equals(programs.get(j).getGroupId(), group.getId())) {
                                        newPrograms.add(programs.get(j));
                                    }
                                }
                                copy.setPrograms(newPrograms);
                            }
                            if (copy.getPrograms() != null && copy.getPrograms().size() > 0 && group != null && group.getIndex() != null) {
                                view.updatePage(group.getIndex(), copy);
                                view.setSourceName(group.getIndex(), groupManager.nameOrDefault(group, "推荐"));
                            }
                        }
                    }
                }

                finishDetailLoad(content);
            }
        });

    }

    /**
     * The new layout plays highlight code 2 at highlightIndex from position 0; the old layout
     * hands the index to showDetailContent. needRefresh is cleared so replayLastIndex does not
     * replay the same item.
     */
    private void refreshHighlight() {
        needRefresh = false;
        if (useNewLayout) {
            view.playContent(content, 2, highlightIndex, 0);
        } else {
            view.showDetailContent(content, highlightIndex);
        }
    }

    /**
     * Requested only when group "5" exists. The current item is the first past entry whose
     * seriessubId equals the given id, and its position becomes lordMaticIndex for playNextPast. A
     * response with total 0 or less leaves everything as it was.
     */
    private void loadPastPs(String coverId) {
        if (TextUtils.isEmpty(coverId)) {
            return;
        }

        if (groupManager.getGroup("5") == null) {
            return;
        }

        CmsRequests.getTencentPastPs(coverId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                TvLogHelper.error(LOG_TAG, "onCmsError: " + msg);
            }

            @Override
            public void onCmsResult(String result, long code) {
                TencentPastPs tencentPastPs = JsonUtil.fromJson(result, TencentPastPs.class);
                if (tencentPastPs == null || tencentPastPs.total <= 0) {
                    return;
                }
                pastContents = tencentPastPs.data;
                content.lordMatic = pastContents;
                updateSeasonLabel(content);
                Group group = groupManager.getGroup("5");
                if (group != null && group.getIndex() != null) {
                    view.showPageList(group.getIndex(), tencentPastPs.data, parsePanelStyle(group.getPanelStyle(), 4));
                    view.setSourceName(group.getIndex(), groupManager.nameOrDefault(group, seasonLabel));
                }

                for (int i = 0; i < pastContents.size(); i++) {
                    if (TextUtils.equals(coverId, pastContents.get(i).seriessubId)) {
                        lordMaticIndex = i;
                        view.setEpisodeIndex(i);
                        content.currentLordMatic = i;
                        break;
                    }
                }
            }
        });
    }

    /**
     * Same as refreshHighlight, but for tidbits: it uses play code 1 and showPosterContent.
     */
    private void refreshTidbit() {
        needRefresh = false;
        if (useNewLayout) {
            view.playContent(content, 1, tidbitIndex, 0);
        } else {
            view.showPosterContent(content, tidbitIndex);
        }
    }

    /**
     * Only "综艺" content has previous seasons. The seasons are converted into pastContents so
     * clickPastContent and playNextPast work on them, and they are shown in group "9". Every entry
     * equal to this content id is selected in that group, while lordMaticIndex takes the first
     * match.
     */
    private void loadPreviousSeason(final TencentContent content) {
        if (content == null || TextUtils.isEmpty(content.typeName) || !TextUtils.equals(content.typeName, "综艺")) {
            return;
        }

        CmsRequests.getPreviousSeason(content.seriessubId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, @Nullable String msg, @Nullable String desc) {
                TvLogHelper.error(LOG_TAG, "getPreviousSeason code = " + msg + " ,desc = " + desc);
            }

            @Override
            public void onCmsResult(@Nullable String result, long code) {
                TencentCsPs tencentCsPs = JsonUtil.fromJson(result, TencentCsPs.class);
                if (tencentCsPs == null || tencentCsPs.getData() == null || tencentCsPs.getData().size() <= 0) {
                    return;
                }
                previousSeasons = tencentCsPs.getData();
                pastContents = ContentConverter.csPsDataListToTencent(previousSeasons);
                content.lordMatic = pastContents;
                updateSeasonLabel(content);
                Group group = groupManager.getGroup("9");
                if (group != null && group.getIndex() != null) {
                    view.showPageList(group.getIndex(), previousSeasons, parsePanelStyle(group.getPanelStyle(), 4));
                    view.setSourceName(group.getIndex(), groupManager.nameOrDefault(group, seasonLabel));
                    if (previousSeasons != null && previousSeasons.size() > 0) {
                        for (int i = 0; i < previousSeasons.size(); i++) {
                            if (TextUtils.equals(TencentPresenter.this.contentId, previousSeasons.get(i).seriessubId)) {
                                view.updateSelection(group.getIndex(), i);
                            }
                        }
                    }
                }

                for (int i = 0; i < pastContents.size(); i++) {
                    if (TextUtils.equals(TencentPresenter.this.contentId, pastContents.get(i).seriessubId)) {
                        lordMaticIndex = i;
                        view.setEpisodeIndex(i);
                        content.currentLordMatic = i;
                        break;
                    }
                }
            }
        });
    }

    /**
     * Start item priority: an explicit programId, then the related positive from the short video,
     * then playFocusId, then the full episode plus user history. The programId case is posted to
     * the main thread. It resumes at the short video position when programId equals playFocusId,
     * and otherwise asks the episode history first.
     */
    private void playFocusOrHistory() {
        if (!TextUtils.isEmpty(programId) && selectProgramId()) {
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(programId, playFocusId)) {
                        currentPosition = shortVideoPlayedDuration;
                        playAndUpdateUi();
                    } else {
                        queryHistoryAt(currentIndex, new Refreshable() {
                            @Override
                            public void refresh() {
                                playAndUpdateUi();
                            }
                        });
                    }
                }
            });
        } else if (playForStartTime()) {
            return;
        } else if (matchPlayFocusId()) {
            return;
        } else {
            /*没有 从哪播放*/
            selectFullEpisode();
            /*需要请求播放历史*/
            loadUserInfoHistory();
        }
    }

    /**
     * Only "综艺" content has highlights, loaded for the episode at startIndex. An index beyond the
     * list returns quietly. The same response becomes both the highlights and the tidbits and is
     * shown in group "3".
     */
    private void loadHighlight(final TencentContent tencentContent, int startIndex) {
        if (tencentContent == null || TextUtils.isEmpty(tencentContent.typeName) || !TextUtils.equals(tencentContent.typeName, "综艺")) {
            return;
        }
        TvLogHelper.debug(LOG_TAG, "index = " + startIndex + " ,tencentContent = " + tencentContent);
        if (tencentContent.subData == null || tencentContent.subData.size() <= startIndex) {
            return;
        }
        CmsRequests.getProgramAspectList(tencentContent.subData.get(startIndex).seriesIds, tencentContent.subData.get(startIndex).programId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, @Nullable String msg, @Nullable String desc) {
                TvLogHelper.error(LOG_TAG, "getProgramAspectList code = " + msg + " ,desc = " + desc);
            }

            @Override
            public void onCmsResult(@Nullable String result, long code) {
                TencentPsLong tencentPsLong = JsonUtil.fromJson(result, TencentPsLong.class);
                if (tencentPsLong == null || tencentPsLong.getTotal() <= 0 || tencentPsLong.getData() == null || tencentPsLong.getData().size() <= 0) {
                    return;
                }

                tencentContent.highlight = tencentPsLong.getData();
                tencentContent.tidbits = tencentPsLong.getData();

                TencentSubContent h = tencentPsLong.getData().get(0);

                Group group = groupManager.getGroup("3");
                if (group != null && group.getIndex() != null) {
                    view.showPrograms(group.getIndex(), tencentPsLong.getData(), parsePanelStyle(group.getPanelStyle(), getDefaultPanelStyle()), false);
                    view.setSourceName(group.getIndex(), groupManager.nameOrDefault(group, "花絮"));
                }

            }
        });
    }

    /**
     * Logs the load finish with the cover id, then chooses and plays the start item. Called once,
     * from onPsLongFiltered.
     */
    private void onDetailDataReady() {
        TencentLog.get().detailLoadFinished(content.coverId);

        playFocusOrHistory();
    }

    /**
     * Asks the history store for the position of the episode at index and stores it in
     * currentPosition before refreshable runs.
     */
    private void queryHistoryAt(int index, Refreshable refreshable) {
        UserCenterService.INSTANCE.queryEpisodeHistory(content, index, false, (historyIndex, historyPosition) -> refreshHistoryPosition(refreshable, historyIndex, historyPosition));
    }

    /*演员推荐*/
    private void loadActorSuggest(String leadingActor, String director) {
        // Both names go into one "actorsOrDirector" value through joinWithPipe, so an empty
        // director leaves only the actor.
        Map<String, String> maps = new HashMap<>();
        maps.put("actorsOrDirector", joinWithPipe(leadingActor, director));
        maps.put("size", "20");
        CmsRequests.search2(maps, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                view.showSubContents(XG_PROGRAM_SUGGEST_TYPE, null);
            }

            @Override
            public void onCmsResult(String result, long code) {
                parseSuggestResult(result, XG_PROGRAM_SUGGEST_TYPE);
            }
        });
    }

    /**
     * Re-runs pay filtering on a fresh copy of psLongData, so the stored response is never cut
     * down and each refresh starts from the full list again. The playing item is taken before
     * filtering so onPsLongRefreshed can tell whether it changed. Without long data, tidbit or
     * highlight play is only replayed.
     */
    private void refreshPsLong() {
        if (content != null && psLongData != null && psLongData.getData() != null && psLongData.getData().size() > 0) {
            List<TencentSubContent> tpl = new ArrayList<>(psLongData.getData());

            TencentSubContent subContent = null;
            if (content.subData != null && currentIndex >= 0 && currentIndex < content.subData.size()) {
                subContent = content.subData.get(currentIndex);
            }

            TencentSubContent finalSubContent = subContent;
            filterSubData(content, tpl, subContent, (success, dylPayList) -> onPsLongRefreshed(tpl, finalSubContent, success, dylPayList));
        } else if (playType == PLAY_TYPE_TIDBIT || playType == PLAY_TYPE_HIGHLIGHT) {
            TvLogHelper.info(LOG_TAG, "refreshPsLong playType:" + playType);
            refreshByPlayType();
        }
    }

    /**
     * Loads the series data into content, the object most other methods read. A body that does not
     * parse shows its errorMessage once, and a body that is not JSON falls back to
     * showContentError. On success the content type, start time, ad config and sensor values are
     * set and the content is bound. Then the tab groups, collect state and half-screen data are
     * requested.
     */
    private void loadTencentPs(String contentId) {
        TvLogHelper.info(LOG_TAG, "getPs: ");

        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                TvLogHelper.error(LOG_TAG, "onCmsError: " + msg);
                showContentError();
            }

            @Override
            public void onCmsResult(String result, long code) {
                tencentPs = JsonUtil.fromJson(result, TencentPs.class);
                if (tencentPs == null || tencentPs.data == null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.optString("errorMessage");
                        if (!errorShown) {
                            errorShown = true;
                            view.showCategory(msg);
                            view.hidePanel();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showContentError();
                    }
                    return;
                }
                TencentContent data = tencentPs.data;
                content = data;
                if (view != null) {
                    view.bindTab(data);
                }
                TvLogHelper.debug(LOG_TAG, "interactionSign: " + content.interactionSign);
                if (headerView != null) {
                    headerView.setData(content);
                }
                content.contentType = contentType;

                // Without a program id, the highlight info gives a start item and time. The time
                // adds the short video's played duration: 5000 plus "12000" gives 17000. A
                // non-numeric start is treated as 0.
                if (TextUtils.isEmpty(programId) && data.highlightInfo != null) {
                    relatedPositives = data.highlightInfo.relatedPositives;
                    int materialStartingTime = 0;
                    try {
                        materialStartingTime = Integer.parseInt(data.highlightInfo.materialStartingTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    materialStartTime = shortVideoPlayedDuration + materialStartingTime;
                }

                ADConfig.getInstance().setSeriesID(data.seriessubId);
                // Source "1" is sent to the ad config as "-1"; any other value is passed as is.
                ADConfig.getInstance().setSource("1".equals(data.cInjectId) ? "-1" : data.cInjectId);
                ADConfig.getInstance().setVideoType(data.typeName);
                ADConfig.getInstance().setVideoClass(data.subType);
                ADConfig.getInstance().setTag(data.tag);
                if (historyClicked) {
                    TencentLog.get().historyItemClicked(content.coverId);
                }
                if (sensorTracking) {
                    sendContentSensor(contentId, data);
                }
                detailShown = true;
                loadDetailAd();
                bindContent();
                TvLogHelper.info(LOG_TAG, "onCmsResult: ");
                loadPanelGroups(content);
                checkCollect();
                loadHalfScreenContent();

                // A short list request that arrived before content was ready is repeated now.
                if (shortWait) {
                    TvLogHelper.info(LOG_TAG, "getPs: shortWait is true");
                    shortWait = false;
                    loadPsShort(TIDBIT_TYPE, contentId, content);
                }
            }
        }, fromSubscription ? psPlayParam : null, Integer.valueOf(SystemUtils.getVersionCode(context)));
    }

    /**
     * Removes the item from the list that matches interactionSign. On success, collected is
     * cleared and the result is shown and logged. Only plain collections are also removed from the
     * launcher favorites.
     */
    private void cancelCollect(final Content content) {
        if (content == null) {
            return;
        }
        String name = getInteractionLabel(content);
        UCCallback callback = new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                ToastUtil.createToast(context, "取消" + name + "失败", 0).show();
                TvLogHelper.error(LOG_TAG, "取消" + name + "失败:" + resultBean.toString());
            }

            @Override
            public void onSuccess(@Nullable String result) {
                if (collected) {
                    collected = false;
                    view.setFullScreenButtonVisible(false);
                }
                view.showCategory("已取消" + name);
                logFavorite(content, "取消" + name);
                if (!(TextUtils.equals(content.getInteractionSign(), "1") || TextUtils.equals(content.getInteractionSign(), "3"))) {
                    LauncherHistoryManager.INSTANCE.deleteFavorites(content);
                }
            }
        };

        if (TextUtils.equals(content.getInteractionSign(), "1")) {
            UserCenterService.INSTANCE.deleteReservationContent(content, callback);
        } else if (TextUtils.equals(content.getInteractionSign(), "3")) {
            UserCenterService.INSTANCE.cancelFollow(content, callback);
        } else {
            UserCenterService.INSTANCE.deleteCollectionItem(content, callback);
        }

    }

    /**
     * A list with total above 0 is kept and joined in checkPlayInfoReady. An error or an empty
     * list marks noAnthology and requests the short list, which then becomes the only playable
     * list.
     */
    private void loadPsLong(final String type, String contentId) {
        TvLogHelper.info(LOG_TAG, "getPsLong: ");
        CmsRequests.getTencentPsLongDyl(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                markNoAnthology();
                TvLogHelper.error(LOG_TAG, "onCmsError: " + msg);
                loadPsShort(TIDBIT_TYPE, contentId, content);
            }

            @Override
            public void onCmsResult(String result, long code) {
                TvLogHelper.info(LOG_TAG, "getPsLong onCmsResult: ");

                TencentPsLong tpl = JsonUtil.fromJson(result, TencentPsLong.class);
                if (tpl != null && tpl.getTotal() > 0) {
                    psLongData = tpl;
                    checkPlayInfoReady();

                } else {
                    markNoAnthology();
                    loadPsShort(TIDBIT_TYPE, contentId, content);
                }
            }
        });
    }

    /* 千人千面 热播排行*/
    private void requestSensorHotList(List<Program> programs) {
        // Reports the content to the sensor target before the request, so the data URL and its
        // results are tied to this page. hotListPresenter is made once and reused, and its answer
        // comes back through onResult.
        reportSensorContent();

        if (hotListPresenter == null) {
            hotListPresenter = new DefaultConstract.DefaultPresenter(this);
        }

        String dataUrl = buildDetailUrl(programs.get(0).getDataUrl());
        TvLogHelper.debug(LOG_TAG, "requestSensorHotList: dataUrl = " + dataUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", dataUrl);
        hotListPresenter.request(params.get("url"), params);
    }

    /**
     * Returns 1 when two conditions hold: the list has one item, or the first or second item
     * carries a non-zero episode; and the panel style is "1" or "5", or the type is "动漫" or "电视剧".
     * Otherwise it returns 3. Example: episodes "1" and "2" for "电视剧" give 1, while episodes "0"
     * and "0" give 3. A one-item list satisfies the size check first, so index 1 is never read.
     */
    private int getDefaultPanelStyle() {
        int style = 3;
        if (content != null && content.subData != null && content.subData.size() > 0) {

            TencentSubContent firstSubData = content.subData.get(0);
            if ((content.subData.size() <= 1 || (!"0".equals(firstSubData.episode) && !TextUtils.isEmpty(firstSubData.episode)) ||
                    (!"0".equals(content.subData.get(1).episode) && !TextUtils.isEmpty(content.subData.get(1).episode)))
                    && ("1".equals(content.panelStyle) || "5".equals(content.panelStyle) || "动漫".equals(content.typeName) || "电视剧".equals(content.typeName))) {
                style = 1;
            }
        }
        return style;
    }

    /**
     * Reports a head view click with the VIP button's name and a pay page detail event with
     * checkBtnStr. Reached from onShareClick.
     */
    private void showTidbitHistory(Content content, String checkBtnStr) {
        TvLogHelper.debug(LOG_TAG, "favorite: content:" + content.toString());
        String typeStr = headerView != null ? headerView.getVipButtonName() : "";
        SensorDetailViewLog.uploadHeadViewClick(context, content, typeStr, "按钮");
        MemberCenterSensorUtils.reportPageDetails(context, "付费", content.getContentID(), content.getTitle(), checkBtnStr, "详情页");
    }

    /**
     * Adds the item to the list that matches interactionSign, passing currentIndex as the episode.
     * FavoriteCallback handles the answer.
     */
    private void collectContent(final Content content) {
        if (content == null) {
            return;
        }
        String favBtnStr = getInteractionLabel(content);
        FavoriteCallback callback = new FavoriteCallback(this, content, favBtnStr);
        if (TextUtils.equals(content.getInteractionSign(), "1")) {
            UserCenterService.INSTANCE.addWatchRecord(content, currentIndex, callback);
        } else if (TextUtils.equals(content.getInteractionSign(), "3")) {
            UserCenterService.INSTANCE.addWatchLater(content, currentIndex, callback);
        } else {
            UserCenterService.INSTANCE.addCollection(content, currentIndex, callback);
        }
    }

    /**
     * Keyword search with searchType "4". When seasons are found, the label becomes "往季", and the
     * tab whose contentId equals content.collectionId is selected and kept as seasonIndex for
     * clickSeason.
     */
    private void loadSeason(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("searchType", "4");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                TvLogHelper.error(LOG_TAG, "onCmsError: " + msg);
            }

            @Override
            public void onCmsResult(String result, long code) {
                Season season = JsonUtil.fromJson(result, Season.class);
                if (season != null && season.data != null && season.data.size() > 0 && view != null) {
                    seasonLabel = "往季";
                    seasons = season.data;
                    view.showSeasons(season.data);
                    for (int i = 0; i < seasons.size(); i++) {
                        if (content != null && TextUtils.equals(content.collectionId, seasons.get(i).contentId)) {
                            view.setCurrentTab(i);
                            seasonIndex = i;
                            break;
                        }
                    }
                }
                TvLogHelper.error(LOG_TAG, "往季接口返回的数据: " + result);
            }
        });
    }

    /**
     * With continuations 0, the episode numbers decide. If the first is not less than the last,
     * index 0 is chosen; otherwise the last index is, so episodes 1 to 10 give index 9. The
     * position survives only if the index did not change. Continuations 2 forces index 0 and
     * position 0. Other values keep the chosen index.
     */
    private void setDefaultPlayIndex() {
        if (content.continuations == 0 && content.subData != null) {
            int max;
            if (CollectionUtil.parseInt(content.subData.get(0).episode) >= CollectionUtil.parseInt(content.subData.get(content.subData.size() - 1).episode)) {
                max = 0;
            } else {
                max = content.subData.size() - 1;
            }

            currentPosition = max == currentIndex ? currentPosition : 0;
            currentIndex = max;
        } else if (content.continuations == 2) {
            currentIndex = 0;
            currentPosition = 0;
        }
    }

    private void notifyIndexChanged() {
        view.setCurrentTab(currentIndex);
    }

    /**
     * Reads tencentContent, which bindContent sets, so it must run after the series data has been
     * bound.
     */
    private void reportSensorContent() {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget == null) {
            return;
        }
        sensorTarget.putValue("original_substanceid", contentId);
        sensorTarget.putValue("original_substancename", tencentContent.title);
        sensorTarget.putValue("original_contentType", contentType);
        sensorTarget.putValue("original_firstLevelProgramType", tencentContent.typeName);
    }

    /**
     * Marks the related request as sent. The popular list is shown under the hot list key with the
     * title "热播排行", or as an empty section on failure or when there are no items.
     */
    private void loadRelatedPopular() {
        relatedRequested = true;
        Map<String, String> maps = buildSuggestParams("detailpage_popular_play");
        CmsRequests.relatedRecommend(maps, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                TvLogHelper.debug(LOG_TAG, "CmsResult:  = " + msg);
            }

            @Override
            public void onCmsResult(String result, long code) {
                String key = SUGGEST_BLOCK_KEYS[0];
                TvLogHelper.debug(LOG_TAG, "CmsResult:  result = " + result);
                ModelResult<ArrayList<SubContent>> modelResult = (ModelResult<ArrayList<SubContent>>) JsonUtil.fromJsonType(result, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                }.getType());
                ArrayList<Program> subContents = convertToPrograms(modelResult);
                TvLogHelper.debug(LOG_TAG, "onCmsResult: " + (subContents != null ? subContents.toString() : null));
                if (!modelResult.isOk() || modelResult.getData() == null || subContents == null || subContents.size() <= 0) {
                    view.showProgramList(key, "", null);
                } else {
                    view.showProgramList(key, "热播排行", subContents);
                }
            }
        });
    }

    /**
     * Reports the content, then queries the related recommend service and shows its items under
     * SUGGEST_TYPE.
     */
    private void loadRelatedRecommend() {
        reportSensorContent();
        CmsRequests.relatedRecommend(buildSuggestParams("detailpage_related_recommend"), new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                TvLogHelper.debug(LOG_TAG, "CmsResult:  = " + msg);
            }

            @Override
            public void onCmsResult(String result, long code) {
                TvLogHelper.debug(LOG_TAG, "CmsResult:  = " + result);
                parseSuggestResult(result, SUGGEST_TYPE);
            }
        });
    }

    /**
     * For tidbit or highlight play, only needRefresh is set, so the next selection replays. For
     * episodes, content that matches PlayCompleteHelper gets an end tip and leaves full screen,
     * and needRefresh is set unless the helper scheduled its own completion tip. Other content
     * restarts from the first episode.
     */
    public void onPlayEnd(List<Page> pages, List<Object> buttonList) {
        if (playType != PLAY_TYPE_EPISODE) {
            needRefresh = true;
            return;
        }

        playEndHelper = new PlayCompleteHelper();
        if (playEndHelper.isTxVideoTypeMatch(content)) {
            view.showPlayerTip("播放已结束");
            view.exitFullScreen();

            if (playEndHelper.schedulePlayCompleteTip(context, pages, buttonList)) {
                return;
            }

            needRefresh = true;
        } else {
            currentPosition = 0;
            currentIndex = 0;
            playAndUpdateUi();
        }
    }

    /**
     * Cancels the completion task scheduled by the last onPlayEnd, if there is one.
     */
    public void cancelPlayEnd() {
        if (playEndHelper != null) {
            playEndHelper.cancelCompleteTask();
        }
    }

    public void setHeaderView(TencentHeaderView headView) {
        this.headerView = headView;
    }

    /**
     * Clears list selection and posts full screen with a delay of 500 before checking the index,
     * so even ignored clicks enter full screen. In the old layout, picking the playing highlight
     * again is ignored unless needRefresh is set and it is the last item. Otherwise play switches
     * to highlight mode, the dyl state is rechecked and the episode tab loses its selection.
     */
    public void selectHighlight(int index, String label) {
        String pageName = TextUtils.isEmpty(label) ? "看点" : label;
        SensorDetailViewLog.uploadTencentListButtonClick(context, tencentContent, null, pageName, index);

        view.clearSelection();

        postEnterFullScreen(500);
        if (index < 0) {
            return;
        }

        if (!useNewLayout && playType == PLAY_TYPE_HIGHLIGHT && highlightIndex == index && (!needRefresh || !isLastIndex(playType, index))) {
            return;
        }

        playType = PLAY_TYPE_HIGHLIGHT;

        checkDylFocus();

        highlightIndex = index;

        refreshHighlight();

        view.setCurrentTab(-1);
    }

    public Boolean isSensorSuggest() {
        return sensorSuggest;
    }

    /**
     * In episode mode, fills tracker fields from the playing episode. For dyl items the secondary
     * id is "1" when bought and "0" when not. An out-of-range currentIndex only logs, because the
     * exception is caught.
     */
    public void setPageClickSubInfo(@NonNull ButtonClickTracker tracker) {
        try {
            if (playType == PLAY_TYPE_EPISODE && content != null && content.subData != null && !content.subData.isEmpty()) {
                TencentSubContent subContent = content.subData.get(currentIndex);
                tracker.setCurrentPageName(subContent.programId);
                tracker.setCurrentPageId(subContent.title);
                tracker.setPageId(content.payStatus);
                tracker.setPageTitle(String.valueOf(subContent.payStatus));
                if (subContent.isDyl()) {
                    tracker.setSecondaryPageId(content.dylList != null && content.dylList.contains(subContent.vid) ? "1" : "0");
                }
            }
        } catch (Exception e) {
            TvLogHelper.error(LOG_TAG, "setPageClickSubInfo error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Same repeat rule as selectHighlight, but without the negative check. On a real change the
     * position resets to 0, the tidbit selection is cleared, and highlights for the new episode
     * are loaded.
     */
    public void selectEpisode(int index, String dataSource) {
        SensorDetailViewLog.uploadTencentListButtonClick(context, tencentContent, null, dataSource, index);

        postEnterFullScreen(500);
        if (!useNewLayout && playType == PLAY_TYPE_EPISODE && currentIndex == index && (!needRefresh || !isLastIndex(playType, index))) {
            return;
        }

        playType = PLAY_TYPE_EPISODE;
        currentIndex = index;
        /* 重置为0*/
        currentPosition = 0;

        playCurrentIndex();
        view.selectEpisode(-1);
        loadHighlight(content, index);
    }

    /**
     * Shows user info on success; a failure is only logged.
     */
    public void loadUserInfo() {
        TvLogHelper.error(LOG_TAG, "getUserInfo: ");
        UserUtils.getUserInfo(new UserUtils.CallBack() {
            @Override
            public void fail() {
                TvLogHelper.error(LOG_TAG, "getUserInfo fail: ");
            }

            @Override
            public void success(UserInfoK userInfoK) {
                TvLogHelper.error(LOG_TAG, "setUserInfo: ");
                view.showUserInfo(userInfoK);
            }
        });
    }

    /* 需要刷新时，重新播放当前类型的最后一个*/
    public void replayLastIndex(String label) {
        // Without needRefresh nothing is replayed, so a normal click on the last item still meets
        // the repeat guard in the select methods.
        if (!needRefresh) {
            return;
        }
        if (playType == PLAY_TYPE_EPISODE && content != null && content.subData != null) {
            selectEpisode(getMaxIndex(playType), label);
            return;
        }
        if (playType == PLAY_TYPE_TIDBIT && content != null && content.tidbits != null) {
            selectTidbit(getMaxIndex(playType), label);
            return;
        }
        if (playType == PLAY_TYPE_HIGHLIGHT && content != null && content.highlight != null) {
            selectHighlight(getMaxIndex(playType), label);
        }
    }

    /**
     * The parameter hides the field of the same name, so the given index is the one read. Copies
     * the item's vid, program id, title and pay status into content; checkDylFocus then clears
     * them again unless the item is an unbought dyl episode. A bad index still runs checkDylFocus
     * from the catch.
     */
    public void changeSubInfo(int currentIndex) {
        try {
            if (content != null && content.subData != null) {
                TencentSubContent subData = content.subData.get(currentIndex);

                if (subData != null) {
                    content.vid = subData.vid;
                    content.subProgramId = subData.programId;
                    content.subName = subData.title;
                    content.subPayStatus = String.valueOf(subData.payStatus);
                    checkDylFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkDylFocus();
            TvLogHelper.error(LOG_TAG, "changeSubInfo error index:" + currentIndex + ",type:" + playType);
        }
    }

    /**
     * 请求会员气泡接口
     */
    public void requestVipBubble() {
        if (content == null) {
            return;
        }

        // On error code "0", the bubble texts are stored in static Constant fields, all set to
        // null when data is missing. A local broadcast then tells listeners to reread them.
        // Request errors and parse errors change nothing.
        CmsRequests.getVipBubble(content.recommendParams, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {

            }

            @Override
            public void onCmsResult(String result, long code) {
                try {
                    Gson gson = new Gson();
                    VipBubbleBean bean = gson.fromJson(result, VipBubbleBean.class);
                    // 0表示请求成功
                    if (bean != null && bean.getErrorCode() != null && bean.getErrorCode().equals("0")) {
                        VipBubbleData data = bean.getData();
                        Constant.VIP_BUBBLE_TXT = data != null ? data.getBubbleTxt() : null;
                        Constant.VIP_BUTTON_TXT = data != null ? data.getButtonTxt() : null;
                        Constant.VIP_BUTTON_FOCUS_TXT = data != null ? data.getButtonFocusTxt() : null;
                        Constant.VIP_TACTIC_MSG = data != null ? data.getTacticMsg() : null;
                        Constant.VIP_REPORT_DATA = data != null ? data.getReportData() : null;

                        LocalBroadcastManager.getInstance(Libs.get().getContext())
                                .sendBroadcast(new Intent("com.renrofen.vip.bubble.update"));
                        TvLogHelper.debug(LOG_TAG, "requestVipBubbleWithDebounce: 气泡数据更新成功");
                    }
                } catch (Exception e) {
                    TvLogHelper.error(LOG_TAG, "requestVipBubbleWithDebounce: 解析数据异常", e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The sensor label is always "花絮", whatever dataSource is. The repeat rule and mode switch
     * match selectHighlight, using the tidbit play mode and refreshTidbit.
     */
    public void selectTidbit(int index, String dataSource) {
        SensorDetailViewLog.uploadTencentListButtonClick(context, tencentContent, null, "花絮", index);

        view.clearSelection();
        postEnterFullScreen(500);
        if (index < 0) {
            return;
        }

        if (!useNewLayout && playType == PLAY_TYPE_TIDBIT && tidbitIndex == index && (!needRefresh || !isLastIndex(playType, index))) {
            return;
        }

        playType = PLAY_TYPE_TIDBIT;

        checkDylFocus();

        tidbitIndex = index;

        refreshTidbit();

        view.setCurrentTab(-1);
    }

    /**
     * halfScreenContent may still be null if its request has not answered yet; the view gets it as
     * is.
     */
    public void showDetailInfo() {
        if (content == null) {
            return;
        }
        view.showHalfScreen(content, halfScreenContent);
    }

    /**
     * Must be called once before any other method. It stores the arguments, registers the control
     * receiver and, only for "TX-PS", starts the series and long list requests, which may answer
     * in either order. Outside a subscription, a played short video makes psPlayParam the related
     * positive and its played duration the start time. An empty programId falls back to
     * defaultProgramId.
     */
    public void init(Context context, String contentType, String contentId, String defaultProgramId, String programId,
                     boolean historyClicked, String psPlayParam, String fromSubscriptionFlag, int shortVideoPlayedDuration,
                     String playFocusId) {
        this.historyClicked = historyClicked;
        this.contentType = contentType;
        this.contentId = contentId;
        this.programId = programId;
        this.context = context;
        this.playFocusId = playFocusId;
        TvLogHelper.error(LOG_TAG, playFocusId + ",shortVideoPlayedDuration:" + shortVideoPlayedDuration);
        this.psPlayParam = psPlayParam;
        this.fromSubscription = TextUtils.equals(fromSubscriptionFlag, "1");
        this.shortVideoPlayedDuration = shortVideoPlayedDuration;
        if (!fromSubscription && shortVideoPlayedDuration > 0) {
            relatedPositives = psPlayParam;
            materialStartTime = shortVideoPlayedDuration;
        }
        if (TextUtils.isEmpty(this.programId)) {
            this.programId = defaultProgramId;
        }
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.renrofen.cboxtv");
        receiverFilter.addDataScheme("cboxtv");
        controlReceiver = new ControlReceiver();
        // This registration stays until unregisterControlReceiver is called with the same context.
        context.registerReceiver(controlReceiver, receiverFilter);
        if (this.contentType != null && this.contentType.equals(PS_CONTENT_TYPE)) {
            loadTencentPs(this.contentId);
            loadPsLong(EPISODE_TYPE, this.contentId);
        }
        loadUserInfo();
    }

    /**
     * Turns the update reminder on or off and passes the result to view.setLoading.
     */
    public void toggleSubscribe(boolean state) {
        UpdateReminderBus.toggleUpdateReminderTencent(context, state, content, new UpdateReminderBus.ReminderCallback() {
            @Override
            public void onResult(boolean success) {
                view.setLoading(success);
            }
        });
    }

    /**
     * Clicking the season already shown only gives a toast; another valid season opens its details
     * page. The sensor event is sent for any position except the current one, even one out of
     * range.
     */
    public void clickSeason(int position) {
        if (seasonIndex == position) {
            view.showCategory("您正在观看该季节目～");
            return;
        }
        List<TencentSeason> list = this.seasons;
        if (list != null && list.size() > position) {
            TencentSeason tencentSeason = list.get(position);
            TvLogHelper.error(LOG_TAG, "clickSeason: " + tencentSeason.contentType + "," + tencentSeason.contentUUID);
            ActionRouter.dispatchPage(AppContext.getContext(), "OPEN_DETAILS", tencentSeason.contentType, tencentSeason.contentId, "");
        }

        SensorDetailViewLog.uploadTencentListButtonClick(context, tencentContent, null, seasonLabel, position);
    }

    /**
     * Adds or removes the item based on collected, asking for login first. LoginUtil's
     * performing-click flag is cleared on every exit path, and while it is set the click is not
     * reported again. The login message scene follows interactionSign like the other collect
     * paths.
     */
    public void onCollectClick(View v) {
        if (content == null) {
            LoginUtil.INSTANCE.setPerformingClick(false);
            return;
        }
        Content c = ContentConverter.tencentContentToPlayContent(content);
        String checkBtnStr = collected ? "取消" + getInteractionLabel(c) : getInteractionLabel(c);
        if (!LoginUtil.INSTANCE.getPerformingClick()) {
            reportButtonClick(c, checkBtnStr, view.getButtonText(ButtonSetType.COLLECT));
        }
        if (!UCUtils.INSTANCE.isLogined()) {
            TvLogHelper.debug(LOG_TAG, "collect: not login");
            LoginExtension loginExtension = null;
            if (c != null) {
                if (TextUtils.equals(c.getInteractionSign(), "1")) {
                    LoginMsg loginMsg = new LoginMsg(2, 1, "detail_reserve");
                    loginExtension = new LoginExtension(0, null, null, loginMsg.toLoginString());
                } else if (TextUtils.equals(c.getInteractionSign(), "3")) {
                    LoginMsg loginMsg = new LoginMsg(2, 1, "detail_follow");
                    loginExtension = new LoginExtension(0, null, null, loginMsg.toLoginString());
                } else {
                    LoginMsg loginMsg = new LoginMsg(2, 1, "detail_collect");
                    loginExtension = new LoginExtension(0, null, null, loginMsg.toLoginString());
                }
            }
            LoginUtil.showLoginPopupWithExtension(context, v, new MineHeadPlaceholder(), loginExtension);
            LoginUtil.INSTANCE.setPerformingClick(false);
            return;
        }
        if (collected) {
            cancelCollect(c);
        } else {
            collectContent(c);
        }

        LoginUtil.INSTANCE.setPerformingClick(false);
    }

    /**
     * Reports the VIP button click and page values, then lets LoginUtil decide the default jump
     * using the header view and content.
     */
    public void onShareClick(String str) {
        if (content == null) {
            return;
        }
        Content c = ContentConverter.tencentContentToPlayContent(content);
        showTidbitHistory(c, str);
        sendPageSensorValues(c);
        LoginUtil.checkDefaultJump(context, headerView, content);
    }

    /**
     * Posted with a delay of time on the main thread poster. Each selection posts its own call, so
     * several quick selections each enter full screen.
     */
    public void postEnterFullScreen(int time) {
        MainThreadPoster.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.enterFullScreen();
            }
        }, time);
    }

    /**
     * Undoes the registerReceiver call in init, using the context stored there.
     */
    public void unregisterControlReceiver() {
        context.unregisterReceiver(controlReceiver);
    }

    public void reportPlayBtnClick() {
        if (content != null) {
            TencentLog.get().detailPlayBtnClicked(content.coverId);
        }
    }

    /**
     * Requests the reminder state only for content that is not finished, of an allowed type and
     * class, and with interactionSign "2". A null tencentContent throws inside the try and is only
     * printed.
     */
    public void refreshPayState() {
        try {
            if (TextUtils.equals("0", tencentContent.isFinished) && UpdateReminderBus.isRecentMsgAllowed(tencentContent.typeName, tencentContent.subType) && "2".equals(tencentContent.interactionSign)) {
                view.setSelectedIndex(0);
                UpdateReminderBus.requestUpdateReminderTencent(tencentContent, new UpdateReminderBus.ReminderCallback() {
                    @Override
                    public void onResult(boolean success) {
                        view.setLoading(success);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-selects the remembered index in the view for the current play type. Highlights are
     * selected in the group "2" tab.
     */
    public void restorePlayPosition() {
        if (playType == PLAY_TYPE_EPISODE) {
            view.setCurrentTab(currentIndex);
        } else if (playType == PLAY_TYPE_TIDBIT) {
            view.selectEpisode(tidbitIndex);
        } else if (playType == PLAY_TYPE_HIGHLIGHT) {
            view.updateSelection(groupManager.getGroupIndex("2"), highlightIndex);
        }
    }

    /**
     * The click is reported before the repeat check, so a click on the playing item is counted
     * too. A valid other position asks the view to show that item.
     */
    public void clickPastContent(int position, String label) {
        if (pastContents != null && pastContents.size() > position) {
            TencentContent content = pastContents.get(position);
            SensorDetailViewLog.uploadTencentListButtonClick(context, this.content, content, label, position);
        }

        if (lordMaticIndex == position) {
            view.showCategory("正在播放该节目");
            return;
        }

        if (pastContents != null && pastContents.size() > position) {
            TencentContent content = pastContents.get(position);
            view.showTencentInfo(content);
        }
    }

    @Nullable
    public TencentContent getContent() {
        return content;
    }

    /**
     * The ad page id comes from a per-series key and falls back to a per-video-type key. The
     * request uses the "DETAIL_AD" position and the content's recommendParams.
     */
    public void loadDetailAd() {
        try {
            if (content == null) {
                return;
            }
            String result = "detailAD-contentId-" + content.seriessubId;
            if (!TextUtils.isEmpty(result)) {
                String id = BootGuide.getBaseUrl(result);
                if (TextUtils.isEmpty(id)) {
                    id = BootGuide.getBaseUrl("detailAD-videoType-" + content.typeName);
                }
                loadPortraitAd(id, content.seriessubId, contentType, "DETAIL_AD", content.recommendParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the next past item when there is one: lordMaticIndex 2 with four items opens index
     * 3. Index 3 of four, or -1, returns false.
     */
    public boolean playNextPast() {
        if (pastContents != null && lordMaticIndex != -1 && pastContents.size() > lordMaticIndex + 1) {
            clickPastContent(lordMaticIndex + 1, seasonLabel);
            return true;
        }

        return false;
    }

    /**
     * Runs only when no episode list exists. It picks the tidbit matching programId, or else the
     * first, makes tidbits the play mode, shows it in the old layout and selects it in the view.
     */
    public void showTidbitIfReady() {
        if (!noAnthology) {
            return;
        }

        tidbitIndex = 0;
        selectTidbitByProgramId();
        view.showSwitchIcon(false);
        view.requestDefaultFocus();

        playType = PLAY_TYPE_TIDBIT;
        checkDylFocus();

        if (!useNewLayout) {
            refreshTidbit();
        }
        view.selectEpisode(tidbitIndex);
    }

    public void pauseSensorTracking() {
        sensorTracking = false;
    }

    /**
     * On return to the page, the content is re-reported if the detail was shown, the episode list
     * is re-filtered against the current pay state, and collect state is reread. An exception from
     * refreshPsLong is caught, so checkCollect still runs.
     */
    public void resumeSensorTracking() {
        if (detailShown) {
            sendContentSensor(contentId, tencentContent);
        }
        sensorTracking = true;

        try {
            refreshPsLong();
        } catch (Exception e) {
            e.printStackTrace();
        }

        checkCollect();
    }

    /**
     * Repeats the rights check for paid content with payAuth false; bindContent made the first
     * check with true.
     */
    public void onDetailShown() {
        refreshPayState();

        if (content != null && ((!TextUtils.isEmpty(content.vipFlag) && !"0".equals(content.vipFlag)) || (!TextUtils.isEmpty(content.payStatus) && !"8".equals(content.payStatus)))) {
            checkProgramRights(content, false);
        }
    }

    public Boolean isRelatedRequested() {
        return relatedRequested;
    }

    /**
     * Raises negative indices and a negative position to 0 before playing. In the new layout with
     * no episodes, it plays tidbits; otherwise it asks the episode history before playing and
     * fills the sub info for the item. The old layout hands index and position to the view.
     * needRefresh is cleared after either path.
     */
    public void playCurrentIndex() {
        if (content == null) {
            return;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (tidbitIndex < 0) {
            tidbitIndex = 0;
        }
        if (useNewLayout) {
            if (content.subData == null || content.subData.size() == 0) {
                view.playContent(content, 1, tidbitIndex, 0);
            } else {
                queryHistoryAt(currentIndex, new Refreshable() {
                    @Override
                    public void refresh() {
                        view.playContent(content, 0, currentIndex, currentPosition);
                    }
                });
                changeSubInfo(currentIndex);
            }
        } else {
            view.showContentPosition(content, currentIndex, currentPosition);
        }
        needRefresh = false;
    }

    /**
     * Replays whatever item is current for the active play mode.
     */
    public void refreshByPlayType() {
        if (playType == PLAY_TYPE_EPISODE) {
            playCurrentIndex();
        } else if (playType == PLAY_TYPE_TIDBIT) {
            refreshTidbit();
        } else if (playType == PLAY_TYPE_HIGHLIGHT) {
            refreshHighlight();
        }
    }

    /**
     * Moves the remembered index of the active mode and the view's selection without starting
     * playback. An index equal to the current one is ignored.
     */
    public void setFocusIndex(int index) {
        if (playType == PLAY_TYPE_EPISODE) {
            if (currentIndex == index) {
                return;
            }
            currentIndex = index;
            view.setCurrentTab(index);
        } else if (playType == PLAY_TYPE_TIDBIT) {
            if (tidbitIndex == index) {
                return;
            }
            tidbitIndex = index;
            view.selectEpisode(index);
        } else if (playType == PLAY_TYPE_HIGHLIGHT) {
            if (highlightIndex == index) {
                return;
            }
            highlightIndex = index;
            view.updateSelection(groupManager.getGroupIndex("2"), index);
        }
    }

    public GroupIndexer getGroupManager() {
        return groupManager;
    }

    /**
     * Result of the hot list presenter. Items are converted and shown under the first block key
     * with the title "热播排行", or as an empty section if there are none.
     */
    @Override
    public void onResult(@NotNull String result, @NotNull HashMap<?, ?> params) {
        TvLogHelper.debug(LOG_TAG, "sensorResult: = " + result);
        String key = SUGGEST_BLOCK_KEYS[0];
        TvLogHelper.debug(LOG_TAG, "CmsResult:  = " + result);
        Type type = new TypeToken<ModelResult<ArrayList<SubContent>>>() {
        }.getType();
        ModelResult<ArrayList<SubContent>> modelResult = (ModelResult<ArrayList<SubContent>>) JsonUtil.fromJsonType(result, type);

        ArrayList<Program> subContents = convertToPrograms(modelResult);
        TvLogHelper.debug(LOG_TAG, "onCmsResult: " + (subContents != null ? subContents.toString() : null));
        if (subContents != null && subContents.size() > 0) {
            view.showProgramList(key, "热播排行", subContents);
        } else {
            view.showProgramList(key, "", null);
        }

    }

    /**
     * Needs a non-null content with a cover id. MemberStatusCallback gets this presenter, payAuth
     * and the content.
     */
    public void checkProgramRights(final TencentContent c, final boolean payAuth) {
        TvLogHelper.debug("turing", "getProgramRights");
        if (c == null) {
            TvLogHelper.debug("turing", "tencentContent == null ");
            return;
        }

        if (TextUtils.isEmpty(c.coverId)) {
            TvLogHelper.debug("turing", "tencentContent.coverId == null ");
            return;
        }

        UserCenter.checkMemberStatus(c.coverId, c.cInjectId, new MemberStatusCallback(this, payAuth, c));

    }

    /**
     * Only for episode play: takes the view's current position unless it reports 0, in which case
     * the stored position stays.
     */
    public void toggleHistoryPosition() {
        if (playType != PLAY_TYPE_EPISODE) {
            return;
        }

        currentPosition = view.getCurrentPosition() == 0 ? currentPosition : view.getCurrentPosition();
    }

    /**
     * A call made before content exists is remembered in shortWait and repeated by loadTencentPs.
     * "综艺" content never requests short videos and shows the content error only when no episode
     * list exists either. With noAnthology, any missing or empty short list ends in
     * showContentError. Otherwise a non-empty list is stored and joined in checkPlayInfoReady, and
     * an empty one clears the section.
     */
    public void loadPsShort(final String psSubType, String contentId, TencentContent c) {
        if (c == null) {
            TvLogHelper.info(LOG_TAG, "getPsShort: tencentContent is null");
            shortWait = true;
            return;
        }

        if (TextUtils.equals(c.typeName, "综艺")) {
            TvLogHelper.info(LOG_TAG, "getPsShort: 综艺不请求短视频, noAnthology:" + noAnthology);
            if (noAnthology) {
                showContentError();
            }
            return;
        }

        CmsRequests.getTencentPsShort(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, String msg, String desc) {
                TvLogHelper.error(LOG_TAG, "onCmsError: " + msg);
                if (noAnthology) {
                    showContentError();
                } else {
                    view.showTencentSubContents(psSubType, null);
                }
            }

            @Override
            public void onCmsResult(String result, long code) {
                TencentPsShort tpl = JsonUtil.fromJson(result, TencentPsShort.class);
                if (noAnthology) {
                    if (tpl == null) {
                        showContentError();
                        return;
                    } else if (tpl.data == null || tpl.data.size() == 0) {
                        showContentError();
                        return;
                    }
                }

                if (tpl != null) {
                    if (tpl.data != null && tpl.data.size() > 0) {
                        psShortData = tpl;
                        checkPlayInfoReady();
                        return;
                    }
                    view.showTencentSubContents(psSubType, null);
                }
                view.showTencentSubContents(psSubType, null);
            }
        });
    }

    /**
     * Checks only the upper bound of the active list and shows "已经是最后一集" past the end. The
     * receiver only passes indices of 0 or more.
     */
    public void switchToIndex(int index) {
        if (content == null) {
            return;
        }
        if (playType == PLAY_TYPE_EPISODE) {
            if (content.subData != null && index < content.subData.size()) {
                selectEpisode(index, "");
            } else {
                view.showCategory("已经是最后一集");
            }
        } else if (playType == PLAY_TYPE_TIDBIT) {
            if (content.tidbits != null && index < content.tidbits.size()) {
                selectTidbit(index, "");
            } else {
                view.showCategory("已经是最后一集");
            }
        } else if (playType == PLAY_TYPE_HIGHLIGHT) {
            if (content.highlight != null && index < content.highlight.size()) {
                selectHighlight(index, "");
            } else {
                view.showCategory("已经是最后一集");
            }
        }
    }

    public String getDetailPageField() {
        return detailPageField;
    }

    /**
     * Adds the item to the user's list only when it is not already collected.
     */
    public void collectIfNeeded() {
        if (content != null && !collected) {
            collectContent(ContentConverter.tencentContentToPlayContent(content));
        }
    }

    /**
     * Returns 0 when the group is missing or has no index.
     */
    public int getGroupIndex(String type) {
        Group group = groupManager.getGroup(type);
        if (group != null && group.getIndex() != null) {
            return group.getIndex();
        }
        return 0;
    }

    public void setCurrentPosition(int current) {
        currentPosition = current;
    }

    public void setTopicName(String topicName) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget != null) {
            sensorTarget.setPubValue(new SensorDataSdk.PubData("topicName", topicName));
        }
    }

    /**
     * Fills tracker fields only for a non-free episode in episode mode, and then returns true.
     * Free items, other modes and a bad index return false.
     */
    public boolean setFocusSubInfo(@NonNull ButtonClickTracker tracker, int index) {
        try {
            if (playType == PLAY_TYPE_EPISODE && content != null && content.subData != null && !content.subData.isEmpty()) {
                TencentSubContent subContent = content.subData.get(index);
                TvLogHelper.error(LOG_TAG, "setFocusSubInfo : subContent.payStatus:" + subContent.payStatus
                        + ",subContent.vipFlag:" + subContent.vipFlag + ",index:" + index);
                if (!subContent.isFreeProgram()) {
                    tracker.setSubstanceId(subContent.programId);
                    tracker.setSubstanceName(subContent.title);
                    tracker.setContentType(subContent.contentType);
                    tracker.setCurrentPageName(subContent.programId);
                    tracker.setCurrentPageId(subContent.title);
                    tracker.setPageId(content.payStatus);
                    tracker.setPageTitle(String.valueOf(subContent.payStatus));
                    if (subContent.isDyl()) {
                        tracker.setSecondaryPageId(content.dylList != null && content.dylList.contains(subContent.vid) ? "1" : "0");
                    }
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            TvLogHelper.error(LOG_TAG, "setFocusSubInfo error: " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Errors from the hot list presenter leave the hot list section as it is.
     */
    @Override
    public void onError(@Nullable String code, @Nullable String desc) {

    }

    /**
     * Reports whether pay filtering ran, plus the list of paid dyl vids. Early exits pass false
     * and an empty list.
     */
    interface FilterCallback {
        void onFiltered(boolean success, List<String> dylPayList);
    }

    /**
     * Handles the broadcast registered in init. The "m0" extra selects the command, and a missing
     * extra gives -1, which does nothing. "m1" carries the command's argument.
     */
    private class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TvLogHelper.error("VoiceDataReceiver", "control_from" + intent.getLongExtra("control_from", 0L));
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            String action = intent.getAction();
            TvLogHelper.debug(LOG_TAG, "onReceive: data = " + data + " ,scheme = " + scheme + " ,action = " + action);
            int cmd = intent.getIntExtra("m0", -1);
            String m1 = intent.getStringExtra("m1");
            int focusIndex = 0;
            switch (cmd) {
                case 0:
                    view.start();
                    break;
                case 1:
                    view.pause();
                    break;
                // "-1" and "+1" move relative to the index of the active mode: index 3 with "-1"
                // switches to 2, and index 0 shows "已经是第一集". Any other number is taken as an
                // absolute index, and only values above 0 are used.
                case 2:
                    if (playType == 1) {
                        focusIndex = currentIndex;
                    } else if (playType == 2) {
                        focusIndex = tidbitIndex;
                    } else if (playType == 3) {
                        focusIndex = highlightIndex;
                    }
                    if ("-1".equals(m1)) {
                        if (focusIndex > 0) {
                            switchToIndex(focusIndex - 1);
                        } else {
                            view.showCategory("已经是第一集");
                        }
                    } else if ("+1".equals(m1)) {
                        switchToIndex(focusIndex + 1);
                    } else if (m1 != null) {
                        int target = parseTargetIndex(m1);
                        if (target > 0) {
                            switchToIndex(target);
                        }
                    }
                    break;
                case 3:
                    view.showLoginPrompt(false, m1);
                    break;
                case 4:
                    view.showLoginPrompt(true, m1);
                    break;
                // Only the exact strings "+30" and "-30" are mapped, to "30000" and "-30000";
                // other values do nothing.
                case 5:
                    if ("+30".equals(m1)) {
                        view.showLoginPrompt(true, "30000");
                    } else if ("-30".equals(m1)) {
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

        /**
         * Returns -1 for a value that is not a number, which the caller's above-zero check skips.
         */
        private int parseTargetIndex(String value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
