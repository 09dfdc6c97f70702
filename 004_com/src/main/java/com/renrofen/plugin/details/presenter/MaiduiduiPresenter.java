/*
 * Runs the detail page for "MDD-PS" content and feeds every result to a MaiduiduiView. getPs loads
 * the series record, and its success starts a chain: header and VIP text, content languages, panel
 * groups, favourite state and persons, then the episode list through getPsLong. The episode list
 * leads to a choice of episode and start position (requested id, history, last-episode rules) and
 * finally play(). maiduiduiContent, data, currentPlayIndex, currentPosition, playType and
 * mIsFirstPlay are shared by every step. Construct with the view, call init to register the
 * remote-control receiver and start loading, and call destroy to unregister it.
 */
package com.renrofen.plugin.details.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.ExchangeDataUtil;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.MaiduiduiContentLanguage;
import com.renrofen.cms.bean.MaiduiduiContentLanguageWrapper;
import com.renrofen.cms.bean.MaiduiduiPs;
import com.renrofen.cms.bean.MaiduiduiSubContent;
import com.renrofen.cms.bean.MaiduiduiVipDetail;
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Person;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.QueryPersons;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.cms.contract.VipConstract;
import com.renrofen.host.utils.Host;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.utils.VersionUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.KotlinUtil;
import com.renrofen.pub.utils.LogUtils;
import com.renrofen.libs.util.Md5Utils;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.UserUtils;
import com.renrofen.plugin.details.bean.MaiduiduiSubContents;
import com.renrofen.plugin.details.business.UpdateReminderBus;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.view.MaiduiduiView;
import com.renrofen.plugin.details.views.MaiduiduiHeaderView;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.Plugin;

public class MaiduiduiPresenter implements DefaultConstract.View {
    private static final String TAG = "MaiduiduiPresenter";
    public static final String TYPE_EPISODE = "episode";
    public static final String TYPE_SUGGEST = "suggest";
    public static final String TYPE_PROGRAM_SUGGEST = "xg_program_suggest";
    public static final String TYPE_VIP_NEW_SUGGEST = "vip_new_program_suggest";

    private static final String SEPARATION = " · ";
    private static final String SIGN_MEMBER_OPEN_GOOD = "member_open_good";

    /**
     * Order matters: getOtherData pairs ids[i] with requestList[i], and onResult reports the
     * sensor hot list under requestList[0].
     */
    private static final String[] requestList = new String[]{"hot_list", "special_suggest", "product_suggest"};
    public static final String TYPE_HOT_LIST = "hot_list";
    //专题推荐
    public static final String TYPE_SPECIAL_SUGGEST = "special_suggest";
    //产品推荐
    public static final String TYPE_PRODUCT_SUGGEST = "product_suggest";

    /**
     * 详情页内容数据
     */
    MaiduiduiContent maiduiduiContent;

    /**
     * Membership hint, set only when the pay status is "6". setHeadData joins it with source into
     * vipSource.
     */
    private String vip = "";

    /**
     * Starts false and becomes true the first time setHeadData handles paid content. Later
     * setHeadData calls then skip setVipSource, so text already written by getVipRights is kept.
     */
    private boolean isShow = false;
    private int vipState;

    private String source = "";

    private String vipSource = "";
    private boolean mFromHistory = false;
    private Context context;
    /**
     * 视图，通过接口实现数据的发送以及页面的更新
     */
    MaiduiduiView view;

    /**
     * 所有的筛选按钮
     */
    PanelGroup panelGroup = new PanelGroup();

    /**
     * init fills playId from playUrl first and from playId only when playUrl is empty.
     * matchFocusIdInSelect compares it with each episode's programId.
     */
    private String contentType, contentID, playId, currentTitle;
    /**
     * 当前播放的index
     */
    private int currentPlayIndex;
    /**
     * 播放类型（正片，预告，花絮）
     */
    private int playType = 1;

    /**
     * Play type codes. Every episode-specific branch compares playType with PLAY_TYPE_EPOSIDE.
     */
    private static final int PLAY_TYPE_EPOSIDE = 1;
    private static final int PLAY_TYPE_TIDBITS = 2;

    /**
     * Set inside filterPsLong's VIP callback when entries were removed from the list.
     * refreshPsLong reads it and clears it to decide whether to redraw the episode panel.
     */
    private boolean removeYg;
    /**
     * 点播收藏
     */
    private boolean isCollect;

    private Page page;
    private IntentFilter intentFilter;
    private VoiceDataReceiver voiceDataReceiver;

    private MaiduiduiPs mMaiduiduiPs;
    /**
     * Decided once in the constructor. When true, play() goes full screen after a history refresh,
     * and refreshPsLong does not start playback.
     */
    private  boolean isLowRamMode=false;
    private boolean isVip=false;
    private  String sceneType;
    private boolean isSensorData;
    private  boolean isSensorHot;
    /**
     * Becomes true once getPs has stored the series. onActivityResume checks it because
     * uploadDetailPageView dereferences the content.
     */
    private  boolean pageDataReady=false;

    /**
     * The view must already be set by the constructor, and maiduiduiHeaderView must be set here
     * before getPs returns, because its callback calls setData on it. Only "MDD-PS" content
     * triggers a load; any other type leaves the page empty. Each init registers a new receiver,
     * so call destroy once for each init.
     */
    public void init(Context context, String contentType, String contentID, String playId, String playUrl,boolean fromHistory, MaiduiduiHeaderView headerView) {
        mFromHistory = fromHistory;
        this.contentType = contentType;
        this.contentID = contentID;
        this.playId = playUrl;
        this.context= context;
        this.maiduiduiHeaderView=headerView;
        // Example: playUrl "" with playId "p1" gives playId "p1". playUrl "u2" gives "u2" whatever
        // playId holds.
        if (TextUtils.isEmpty(this.playId)) {
            this.playId = playId;
        }

        // The receiver only matches broadcasts with action "com.renrofen.cboxtv" whose data URI
        // uses the "cboxtv" scheme.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrofen.cboxtv");
        intentFilter.addDataScheme("cboxtv");
        voiceDataReceiver = new VoiceDataReceiver();
        context.registerReceiver(voiceDataReceiver, intentFilter);

        if ("MDD-PS".equals(this.contentType)) {
            getPs(this.contentID);
        }
    }

    /**
     * Returns the panel index of the group registered under type, or 0 when panelGroup has no such
     * group.
     */
    public int getSelectByType(String type) {
        Group group = panelGroup.get(type);
        if (group != null) {

            return group.getIndex();
        }
        return 0;
    }

    /**
     * Pairs with the registerReceiver call in init. Android throws IllegalArgumentException if the
     * receiver was never registered, for example when init was not called.
     */
    public void destroy() {
        context.unregisterReceiver(voiceDataReceiver);

    }

    /**
     * Turns remote or voice broadcasts into player commands. The int extra "m0" picks the command
     * and the string extra "m1" carries its argument. A missing "m0" reads as -1 and, like any
     * other code outside 0 to 8, does nothing.
     */
    private class VoiceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("VoiceDataReceiver", "control_from" + intent.getLongExtra("control_from", 0));
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            String action = intent.getAction();
            LogUtils.d(TAG, "onReceive: data = " + data + " ,scheme = " + scheme + " ,action = " + action);

            int opera = intent.getIntExtra("m0", -1);
            String param = intent.getStringExtra("m1");
            switch (opera) {
                case 0:
                    view.start();
                    break;
                case 1:
                    view.pause();
                    break;
                case 2:
                    // Outside episode mode counting starts from 0. Example: currentPlayIndex 3 and
                    // "+1" call selectByType(4), which shows the last-episode toast when the list
                    // has four or fewer entries. "-1" at index 0 only shows the first-episode
                    // toast.
                    int currentIndex = playType == PLAY_TYPE_EPOSIDE ? currentPlayIndex : 0;
                    if ("-1".equals(param)) {
                        if (currentIndex > 0)
                            selectByType(currentIndex - 1);
                        else
                            view.showToast("已经是第一集");
                    } else if ("+1".equals(param)) {
                        selectByType(currentIndex + 1);
                    } else {
                        // Any other argument is taken as an absolute list index. "5" selects index
                        // 5. "0", negative values and unparsable text give values not above 0 and
                        // are ignored.
                        int target = parseIndex(param);
                        if (target > 0)
                            selectByType(target);
                    }
                    break;
                case 3:
                    // Codes 3 and 4 pass the argument unchanged and differ only in the boolean
                    // given to seekTo.
                    view.seekTo(false, param);
                    break;
                case 4:
                    view.seekTo(true, param);
                    break;
                case 5:
                    // Appending three zeros turns "+30" into "30000" and "-30" into "-30000". Any
                    // other argument is ignored.
                    if ("+30".equals(param))
                        view.seekTo(true, "30" + "000");
                    else if ("-30".equals(param)) view.seekTo(true, "-30" + "000");
                    break;
                case 6:
                    // Code 6 seeks to "0" using the same mode as code 3.
                    view.seekTo(false, "0");
                    break;
                case 7:
                    view.enterFullScreen();
                    break;
                case 8:
                    view.exitFullScreen();
                    break;
            }
        }

        /**
         * Trims whitespace before parsing, so " 7 " gives 7. Null or non-numeric text gives -1,
         * which the caller ignores.
         */
        private int parseIndex(String param) {
            if (param == null) {
                return -1;
            }
            try {
                return Integer.parseInt(param.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /**
     * 推荐 精确搜索
     *
     * @param field
     */
    private void getSuggest(String field, String typeName) {
        // Searches by video type and class with searchType "3" and at most 20 results. An empty
        // class is sent as "". Success goes through parseSuggestData; failure reports TYPE_SUGGEST
        // with null so the view can clear that row.
        Map<String, String> params = new HashMap<>();
        params.put("videoType", field);
        params.put("videoClass", TextUtils.isEmpty(typeName) ? "" : typeName);
        params.put("searchType", "3");
        params.put("size", "20");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long callTs) {
                parseSuggestData(result, TYPE_SUGGEST);
            }

            @Override
            public void onCmsError(long errCode, String error, String exception) {
                view.onCmsDataResult(TYPE_SUGGEST, null);
            }
        });
    }

    /**
     * 精确搜索
     *
     * @param videoType
     */
    private void getVipNewSuggest(String videoType) {
        // Search limited to "MDD-PS" items with vipFlag "filter_0", first page, six results.
        // Results and failures are reported under TYPE_VIP_NEW_SUGGEST.
        Map<String, String> params = new HashMap<>();
        params.put("videoType", videoType);
        params.put("contentType", "MDD-PS");
        params.put("vipFlag", "filter_0");
        params.put("searchType", "1");
        params.put("page", "1");
        params.put("size", "6");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long callTs) {
                parseSuggestData(result, TYPE_VIP_NEW_SUGGEST);
            }

            @Override
            public void onCmsError(long errCode, String error, String exception) {
                view.onCmsDataResult(TYPE_VIP_NEW_SUGGEST, null);
            }
        });
    }

    /**
     * Joins the non-empty arguments with "|". Example: ("A", "", "B") gives "A|B". When every
     * argument is empty the result is "".
     */
    private String concat(String... params) {
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            if (!TextUtils.isEmpty(param)) {
                if (builder.length() != 0) builder.append("|");
                builder.append(param);
            }
        }
        LogUtils.d(TAG, "concat result=" + builder.toString());
        return builder.toString();
    }

    /**
     * 明星同款搜索
     *
     * @param leadingActor
     * @param director
     */
    private void getProgramSuggest(String leadingActor, String director) {
        // Leading actors and director go in one "actorsOrDirector" value. Example: actor "A" and
        // director "C" give "A|C".
        Map<String, String> params = new HashMap<>();
        params.put("actorsOrDirector", concat(leadingActor, director));
        params.put("size", "20");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long callTs) {
                parseSuggestData(result, TYPE_PROGRAM_SUGGEST);
            }

            @Override
            public void onCmsError(long errCode, String error, String exception) {
                view.onCmsDataResult(TYPE_PROGRAM_SUGGEST, null);
            }
        });
    }

    /**
     * 通过pageId拉取数据
     *
     * @param pageId
     */
    private void getPageDataById(final String type, String pageId) {
        // An empty page id is reported as an empty result at once, with no request. Otherwise only
        // the first Page of the response is used.
        if (TextUtils.isEmpty(pageId)) {
            view.onCmsPageDataResult(type, "", null);
            return;
        }
        CmsRequests.getPage(pageId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long callTs) {
                ModelResult<ArrayList<Page>> model = GsonUtil.fromjson(result, new TypeToken<ModelResult<ArrayList<Page>>>() {
                }.getType());
                if (model != null && model.isOk() && model.getData() != null && model.getData().size() > 0 && model.getData().get(0) != null) {
                    LogUtils.e(TAG, "onCmsResult: getPageDataById = " + model.getData().toString());
                    List<Program> programs = model.getData().get(0).getPrograms();
                    // A first page with blockType "8" and isAI "1", whose first program has a
                    // dataUrl, is handed to the sensor hot-list request. That result arrives later
                    // through onResult under the hot-list key, not under type.
                    if (programs != null && !TextUtils.isEmpty(programs.get(0).getDataUrl()) && TextUtils.equals(model.getData().get(0).getBlockType(), "8") && TextUtils.equals(model.getData().get(0).isAI(), "1")) {
                        LogUtils.e(TAG, "requestSensorHotList......");
                        requestSensorHotList(programs);
                    } else {
                        view.onCmsPageDataResult(type, model.getData().get(0).getBlockTitle(), model.getData().get(0).getPrograms());
                    }
                } else {
                    view.onCmsPageDataResult(type, "", null);
                }

            }

            @Override
            public void onCmsError(long errCode, String error, String exception) {
                view.onCmsPageDataResult(type, "", null);
            }
        });
    }

    /**
     * 请求感知层热播数据
     *
     * @param programs
     */
    private void requestSensorHotList(List<Program> programs) {
        // mPresenter is created on first use with this class as its view, so replies come back
        // through onResult and onError. The translated URL is passed both as the address and,
        // under "url", in the parameter map. addSensorComData reads data, so setHeadData must
        // already have run.
        HashMap map = new HashMap();
        addSensorComData();
        if (mPresenter == null) {
            mPresenter = new DefaultConstract.DefaultPresenter(context, this);
        }
        String resultUrl = translateDataUrl(programs.get(0).getDataUrl());
        LogUtils.d(TAG, "requestSensorHotList: dataUrl = " + resultUrl);
        map.put("url", resultUrl);
        mPresenter.request((String) map.get("url"), map);

    }
    private DefaultConstract.DefaultPresenter mPresenter;
    private DefaultConstract.DefaultPresenter mSensorPresenter;

    /**
     * Needs mMaiduiduiPs. A RECOMMEND value that is empty or "001" selects the CMS search; any
     * other value selects the sensor recommend. isSensorData records which one was used for
     * getSuggestType.
     */
    private void getOtherData() {
        String recommendUrl = BootGuide.getBaseUrl("RECOMMEND");
        if (mMaiduiduiPs==null) return;
        LogUtils.d(TAG, "recommendUrl:  = " + recommendUrl + " ,typeName = " + mMaiduiduiPs.data.typeName);
        if (TextUtils.isEmpty(recommendUrl)|| TextUtils.equals(recommendUrl,"001")){
            LogUtils.d(TAG, "getSuggest: ==========");
            isSensorData=false;
            getSuggest(mMaiduiduiPs.data.typeName, mMaiduiduiPs.data.subType);
        }else {
            getSensorSuggest();
            isSensorData=true;
            LogUtils.d(TAG, "getSensorSuggest: ==========");
        }
        // Star search is skipped for the "体育", "资讯", "合作" and "纪录片" types, and when the leading
        // actor is empty or "无".
        if (!"体育".equals(mMaiduiduiPs.data.typeName) && !"资讯".equals(mMaiduiduiPs.data.typeName) && !"合作".equals(mMaiduiduiPs.data.typeName) && !"纪录片".equals(mMaiduiduiPs.data.typeName)) {
            if (!CBoxTextUtils.isEmptyOrNull(mMaiduiduiPs.data.leadingActor) && !"无".equals(mMaiduiduiPs.data.leadingActor)) {
                getProgramSuggest(mMaiduiduiPs.data.leadingActor, mMaiduiduiPs.data.director);
            }
        }
        // The VIP suggestion row is requested only when the pay status is non-empty and not "8",
        // the same test setHeadData uses for the VIP badge.
        if (!TextUtils.isEmpty(mMaiduiduiPs.data.getPayStatus())&&!"8".equals(mMaiduiduiPs.data.getPayStatus())){
            getVipNewSuggest(mMaiduiduiPs.data.typeName);
        }
        String[] ids = Plugin.getPlugin().getTenCentDetailID(mMaiduiduiPs.data.typeName);
        // In debug builds a fixed list of three ids replaces the configured ones.
        if (Libs.get().isDebug()) {
            ids = new String[]{"2231", "2281", "2282"};
        }
        LogUtils.d(TAG, "getOtherData: "+ Arrays.toString(ids));

        for (int i = 0; i < requestList.length; i++) {
            // When ids has fewer entries than requestList, the remaining types get "", and
            // getPageDataById reports them empty. Example: a single id fills only the hot list.
            String id = ids != null && ids.length > i ? ids[i] : "";
            getPageDataById(requestList[i], id);
        }
    }

    /**
     * Copies each SubContent into a new Program, mapping image, ids, titles, flags, tracking ids,
     * grade and uuid. It returns null when the data is empty or any step throws; a null
     * modelResult is caught the same way.
     */
    private ArrayList<Program> exchangePageDataToSubContent(ModelResult<ArrayList<SubContent>> modelResult) {
        try {
            ArrayList<Program> programArrayList = new ArrayList<>();
            if (modelResult.getData() != null && modelResult.getData().size() > 0) {
                List<SubContent> subContentList = modelResult.getData();
                LogUtils.d(TAG, "exchangePageDataToSubContent: " + subContentList.toString());
                for (int i = 0; i < subContentList.size(); i++) {
                    SubContent subContent = subContentList.get(i);
                    Program dataBean = new Program();
                    dataBean.setImg(subContent.getVImage());
                    dataBean.setContentId(subContent.getContentID());
                    dataBean.setContentType(subContent.getContentType());
                    dataBean.setTitle(subContent.getTitle());
                    dataBean.setSubTitle(subContent.getSubTitle());
                    dataBean.setVipFlag(subContent.getVipFlag());
                    dataBean.setLog_id(subContent.getLog_id());
                    dataBean.setExp_id(subContent.getExp_id());
                    dataBean.setStrategy_id(subContent.getStrategy_id());
                    dataBean.setWeight(subContent.getWeight());
                    dataBean.setRealExclusive(subContent.getRealExclusive());
                    dataBean.setRetrieve_id(subContent.getRetrieve_id());
                    dataBean.setRecentMsg(subContent.getRecentMsg());
                    dataBean.setRecentNum(subContent.getRecentNum());
                    dataBean.setGrade(subContent.getGrade());
                    dataBean.setL_uuid(subContent.getContentUUID());
                    dataBean.setMamId(subContent.getMamId());
                    programArrayList.add(dataBean);
                }
                return programArrayList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 感知层相关推荐
     */
    private void getSensorSuggest() {
        // Sends the related-recommend request with field "detailpage_related_recommend". Its
        // results are reported as TYPE_SUGGEST, the same key the CMS search uses.
        addSensorComData();
        CmsRequests.relatedRecommend(setSuggestParams("detailpage_related_recommend"), new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long callTs) {
                LogUtils.d(TAG, "CmsResult:  = " + result);
                parseSuggestData(result, TYPE_SUGGEST);
            }

            @Override
            public void onCmsError(long errCode, String error, String exception) {
                LogUtils.d(TAG, "CmsResult:  = " + error);
            }
        });
    }

    @NotNull
    private Map<String,String> setSuggestParams(String field) {
        String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID");
        Log.d("zsyContainId", "setSuggestParamsMdd: containId = " + containId);
        Map<String, String> params = new HashMap<>();
        params.put("version", VersionUtils.getVersionName(context));
        params.put("uuid", "1".equals(containId) ? "" : (String) SPrefUtils.getValue(Constant.UUID_KEY, ""));
        params.put("videoType", mMaiduiduiPs.data.typeName);
        params.put("field", field);
        params.put("size", "10");
        params.put("contentId", contentID);
        params.put("contentType", contentType);
        params.put("userid", "1".equals(containId) ? "" : SharePreferenceUtils.getUserId(context));
        return params;
    }

    /**
     * A null or empty data list is reported as null, so the view can treat it the same as a failed
     * request.
     */
    private void parseSuggestData(String result, String type) {
        ModelResult<ArrayList<SubContent>> modelResult = GsonUtil.fromjson(result, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
        }.getType());
        if (modelResult != null && modelResult.getData() != null && modelResult.getData().size() > 0) {
            LogUtils.d(TAG, "parseSuggestData: modelResult =" + modelResult.toString());
            view.onCmsDataResult(type, modelResult.getData());
        } else {
            view.onCmsDataResult(type, null);
        }
    }

    /**
     * Entry point of the loading chain. Success stores the series in maiduiduiContent and starts
     * every later request. A reply without data shows the server's errorMessage and closes the
     * page. Unparsable JSON or a network error goes to exitOfError instead.
     */
    private void getPs(String contentID) {
        Log.i(TAG, "getPs: ");
        CmsRequests.getMaiduiduiPs(contentID, new CmsResultCallback() {

            @Override
            public void onCmsResult(String result, long callTs) {
                mMaiduiduiPs = GsonUtil.fromjson(result, MaiduiduiPs.class);
                if (mMaiduiduiPs != null && mMaiduiduiPs.data != null) {
                    MaiduiduiContent data = mMaiduiduiPs.data;
                    maiduiduiContent = data;
                    maiduiduiHeaderView.setData(maiduiduiContent);
                    maiduiduiContent.contentType = contentType;
                    // ADConfig receives the series id, source "2" and video type before any ad
                    // page is requested.
                    ADConfig.getInstance().setSeriesID(data.seriessubId);
                    ADConfig.getInstance().setSource("2");
                    ADConfig.getInstance().setVideoType(data.typeName);
                    uploadDetailPageView(contentID, data);
                    // Set before the follow-up requests, so a resume from now on reports the page
                    // view.
                    pageDataReady=true;
                    //广告相关
                    try{
                        // Looks up the ad page id from the most specific key to the least: this
                        // series id, then this video type, then "全部". The first non-empty id is
                        // fetched; if none is found, no ad request is sent.
                        String token = "detailAD-" + "MDD-PS" + "-contentId-" + maiduiduiContent.seriessubId;
                        if (!TextUtils.isEmpty(token)) {
                            String pageId = BootGuide.getBaseUrl(token);
                            if (TextUtils.isEmpty(pageId)) {
                                pageId = BootGuide.getBaseUrl("detailAD-" + "MDD-PS" + "-videoType-" + maiduiduiContent.typeName);
                            }
                            if (TextUtils.isEmpty(pageId)){
                                pageId = BootGuide.getBaseUrl("detailAD-" + "MDD-PS" + "-videoType-" + "全部");
                            }
                            if (!TextUtils.isEmpty(pageId)){
                                getDetailAD(pageId);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Order matters: setHeadData sets data, which the language matching and sensor
                    // calls read. getPanelGroups ends in next(), which loads the episode list.
                    setHeadData();
                    getContentLanguages();
                    getPanelGroups(maiduiduiContent);
                    checkCollect();
                    getPerson();

                } else {
                    try {
                        // Server errors still come back as JSON, so the message shown is the
                        // server's own. optString gives "" when the field is missing.
                        JSONObject object = new JSONObject(result);
                        String errorMessage = object.optString("errorMessage");
                        view.showToast(errorMessage);
                        view.finishActivity();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        exitOfError();
                    }
                }
            }

            @Override
            public void onCmsError(long errCode, String error, String exception) {
                Log.e(TAG, "getPs onCmsError: " + error);
                exitOfError();
            }
        });
    }

    /**
     * 获取选集信息
     *
     * @param maiduiduiContent 详情页内容数据
     */
    private void getPanelGroups(MaiduiduiContent maiduiduiContent) {
        //按配置获取选集页面
        String pageCode = getValueByConfig("detailTab-" + "MDD-PS" + "-contentId-" + contentID,
                "detailTab-" + "MDD-PS" + "-videoType-" + maiduiduiContent.typeName,
                "detailTab-" + "MDD-PS" + "-videoType-" + "全部",
                "detailTab-" + "ALL");
        // The page code is the first non-empty config value among this content id, this video
        // type, "全部" and "ALL". With none found, panel setup is skipped and next() starts the
        // episode load. Each path through this method calls next() once, so episodes load even
        // when panel groups fail.
        if (TextUtils.isEmpty(pageCode)) {
            next(maiduiduiContent);
            return;
        }
        Log.e(TAG, "getPanelGroups: " + pageCode);
        CmsRequests.getPage(pageCode, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long callTs) {
                ModelResult<ArrayList<Page>> model = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<ArrayList<Page>>>() {
                        }.getType());
                // Only the first page is used, and its layout code is forced to "layout_004"
                // before its groups go to panelGroup.
                if (model != null && model.isOk()) {
                    ArrayList<Page> list = model.getData();
                    if (list != null && list.size() > 0) {
                        Page page = list.get(0);
                        page.setLayoutCode("layout_004");
                        panelGroup.setGroup(page.getGroups());
                        // For each recommended location a clone of the page keeps only the
                        // programs whose groupId equals that group's id. Groups left with no
                        // programs get no panel. The title falls back to "推荐".
                        for (int i = 0; i < panelGroup.getRecommendedLocationNum(); i++) {
                            Group group = panelGroup.getRecommendedLocationByIndex(i);
                            if (group != null) {
                                Page p = page.clone();
                                if (p.getPrograms() != null) {
                                    List<Program> ps = p.getPrograms();
                                    List<Program> program = new ArrayList<>();
                                    for (int j = 0; j < ps.size(); j++) {
                                        if (TextUtils.equals(ps.get(j).getGroupId(), group.getId())) {
                                            program.add(ps.get(j));
                                        }
                                    }
                                    p.setPrograms(program);
                                }
                                if (p.getPrograms() != null && p.getPrograms().size() > 0) {
                                    view.setSelectItemData(group.getIndex(), p);
                                    view.setSelectTitle(group.getIndex(), panelGroup.chooseTitle(group, "推荐"));
                                }
                            }
                        }

                    }
                }
                next(maiduiduiContent);
            }

            @Override
            public void onCmsError(long errCode, @Nullable String error, @Nullable String exception) {
                next(maiduiduiContent);
            }
        });

    }

    /**
     * Runs after panel groups are resolved: it builds the default group map, attaches the episode
     * listener, then requests the episode list.
     */
    private void next(MaiduiduiContent maiduiduiContent) {
        panelGroup.initDefaultGroupMap();
        view.initEpisodeListener();


        getPsLong(TYPE_EPISODE, contentID);
    }

    /**
     * Returns the first non-empty BootGuide value in argument order, or "". Example: empty for the
     * first key and "P1" for the second gives "P1".
     */
    private String getValueByConfig(String... params) {
        String value;
        for (String param : params) {
            value = BootGuide.getBaseUrl(param);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Accepts styles 1, 3, 4 and 5 from config. Empty text, "2", values out of range and
     * non-numeric text all return the fallback type. Example: "4" gives 4; "2" or "abc" gives
     * type.
     */
    final int getStyle(String element, int type) {
        try {
            if (TextUtils.isEmpty(element)) {
                return type;
            }
            int i = Integer.parseInt(element);
            if (i >= 1 && i <= 5 && i != 2) {
                return i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * The same object as maiduiduiContent, set by setHeadData. Language matching, sensor reporting
     * and list-click logs read it, so they must run after setHeadData.
     */
    private MaiduiduiContent data;

    /**
     * Needs errorCode "0" and non-null data. The first entry whose id equals data.seriessubId is
     * marked current, and the whole list is stored on data and shown. If no entry matches, or
     * anything throws, null is reported instead.
     */
    private void getContentLanguages() {
        Log.i(TAG, "getContentLanguages: ");
        CmsRequests.getContentLanguages(contentID, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long callTs) {
                try {
                    Gson gson = new Gson();
                    MaiduiduiContentLanguageWrapper maiduiduiContentLanguageWrapper = gson.fromJson(result, MaiduiduiContentLanguageWrapper.class);
                    if (maiduiduiContentLanguageWrapper == null || !"0".equals(maiduiduiContentLanguageWrapper.getErrorCode()) || maiduiduiContentLanguageWrapper.getData() == null) {
                        view.setContentLanguages(null);
                    } else {
                        List<MaiduiduiContentLanguage> groupedContentLanguages = maiduiduiContentLanguageWrapper.getData();
                        for (MaiduiduiContentLanguage contentLanguage : groupedContentLanguages) {
                            if (contentLanguage.getId().equals(data.seriessubId)) {
                                contentLanguage.setCurrentContent(true);
                                data.contentLanguages = groupedContentLanguages;
                                maiduiduiContent = data;
                                view.setContentLanguages(groupedContentLanguages);
                                return;
                            }
                        }
                        view.setContentLanguages(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.setContentLanguages(null);
                }
            }

            @Override
            public void onCmsError(long errCode, String error, String exception) {
                Log.e(TAG, "getContentLanguages onCmsError: " + error);
                view.setContentLanguages(null);
            }
        });
    }

    /**
     * Filled later by getPerson. showDetails passes whatever is here, which stays null until a
     * response arrives.
     */
    private Person person;

    /**
     * Nothing is requested when there are no person ids, or when DETAILPAGE_PERSONLIB_SHOW is "1".
     * The token is the MD5 of the first id, the timestamp and a constant suffix, so the timestamp
     * sent must be the same one that was hashed.
     */
    private void getPerson() {
        if (maiduiduiContent.personIds == null || maiduiduiContent.personIds.size() == 0) {
            return;
        }
        String urlType = BootGuide.getBaseUrl("DETAILPAGE_PERSONLIB_SHOW");
        if (TextUtils.equals("1", urlType)) {
            //媒资库入口隐藏时不请求
            return;
        }
        QueryPersons params = new QueryPersons();
        params.setIds(maiduiduiContent.personIds);
        params.setTs(System.currentTimeMillis() + "");
        params.setToken(Md5Utils.md5(maiduiduiContent.personIds.get(0) + params.getTs() + "PERSON_TOKEN_SALT_PLACEHOLDER"));
        Log.e(TAG, "getPerson: ");
        CmsRequests.getPersons(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long callTs) {
                Log.e(TAG, "getPersons onCmsResult: " + result);
                person = GsonUtil.fromjson(result, Person.class);
            }

            @Override
            public void onCmsError(long errCode, @Nullable String error, @Nullable String exception) {

            }
        });
    }

    /**
     * An ok page list goes to onPageDataResult. Failures and non-ok replies make no view call, so
     * the ad area stays as it was.
     */
    private void getDetailAD(String pageCode) {
        CmsRequests.getPage(pageCode, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long callTs) {
                ModelResult<ArrayList<Page>> model = GsonUtil.fromjson(result, new TypeToken<ModelResult<ArrayList<Page>>>() {}.getType());
                if (model != null && model.isOk()) {
                    view.onPageDataResult(model.getData());
                }
            }

            @Override
            public void onCmsError(long errCode, String error, String exception) {

            }
        });
    }

    /**
     * Copies maiduiduiContent into data and fills the header. A pay status that is non-empty and
     * not "8" shows the VIP badge, using the status parsed as an int.
     */
    private void setHeadData() {
        data = maiduiduiContent;
        view.setMaiduiduiContent(data);
        view.updateBackGround(data.bgImage, data.tag, data.typeName, data.subType);
        view.setTitle(data.title);
        if (!TextUtils.isEmpty(data.getPayStatus())&&!"8".equals(data.getPayStatus())){
            view.setVipVisible(View.VISIBLE);
            view.setVipImg(Integer.parseInt(data.getPayStatus()),"maiduidui");
        }else {
            view.setVipVisible(View.GONE);
        }
        // A year of "0" is replaced by "" so no zero year is shown. Example: area, "0", type and
        // subtype join without the year.
        String line1 = CBoxTextUtils.join(new String[]{
                data.areaName, TextUtils.equals("0", data.year) ? "" : data.year, data.typeName, data.subType
        }, SEPARATION);

        // A director or actor that is empty or "无" becomes "", so no "导演:" or "主演:" label is shown
        // for it.
        String line2 = CBoxTextUtils.join(new String[]{
                CBoxTextUtils.isEmptyOrNull(data.director) || "无".equals(data.director) ? "" : "导演:" + data.director,
                CBoxTextUtils.isEmptyOrNull(data.leadingActor) || "无".equals(data.leadingActor) ? "" : "主演:" + data.leadingActor
        }, SEPARATION);

        // vip changes only for status "6"; otherwise it keeps its earlier value, initially "".
        if ("6".equals(data.getPayStatus())){
            vip = "开通埋堆堆港剧会员可免费观看";
        }

        source="本视频版权来源于埋堆堆";

        vipSource = CBoxTextUtils.join(new String[]{
                vip, source
        }, SEPARATION);



        view.setUpdate(data.episodeUpdated);
        if (!TextUtils.isEmpty(vipSource)&&!isShow){
            view.setVipSource(vipSource);
        }
        view.setLine1(line1);
        String description=data.description;
        view.setLine2AndLine3(line2, description
        );
        view.loadPoster("", data.newPicVt);
        // This paid-content test sets isShow and fetches the user's rights, with focus requested
        // when the user is not a member.
        if (!TextUtils.isEmpty(data.getPayStatus())&&!"8".equals(data.getPayStatus())){
            isShow = true;
            getVipRights(data,true);
        }
    }

    /**
     * Without a login token the user counts as a non-member and no request is sent. With errorCode
     * 0 and a first detail whose expireFlag is true, the user counts as a member and vipSource
     * gets the product name. Every other reply, and any error, counts as a non-member.
     */
    public void getVipRights(MaiduiduiContent content, boolean checkPlayFocus) {
        LogUtils.d("turing","getVipRights");
        if (content==null){
            LogUtils.d("turing","maiduiduiContent == null ");
            return;
        }
        String token = SharePreferenceUtils.getToken(Host.getContext());
        if (TextUtils.isEmpty(token)) {
            setMaiduiduiVip(false, checkPlayFocus, content);
            return;
        }
        CmsRequests.getMaiduiduiVipDetails(token, true, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long callTs) {
                Log.e(TAG, "onCmsResult: " + result);
                MaiduiduiVipDetailWrapper detailWrapper = GsonUtil.fromjson(result, new TypeToken<MaiduiduiVipDetailWrapper>() {
                }.getType());
                if (detailWrapper==null||detailWrapper.getErrorCode()!=0){
                    setMaiduiduiVip(false, checkPlayFocus, content);
                }else {
                    List<MaiduiduiVipDetail> details = detailWrapper.getResponse();
                    if(details != null && details.size()>0){
                        MaiduiduiVipDetail vipDetail = details.get(0);
                        boolean isMaiduiduiVip = vipDetail.getExpireFlag();
                        setMaiduiduiVip(isMaiduiduiVip, checkPlayFocus, content);
                        if(isMaiduiduiVip){
                            String vipTip = "您已是"+vipDetail.getProductName()+",可免费观看";
                            vipSource = CBoxTextUtils.join(new String[]{
                                    vipTip,source
                            }, " · ");
                            if (!TextUtils.isEmpty(vipSource)){
                                view.setVipSource(vipSource);
                            }
                        }

                    }else {
                        setMaiduiduiVip(false, checkPlayFocus, content);
                    }
                }

            }
            @Override
            public void onCmsError(long errCode, String error, String exception) {
                //出错时按未开通会员处理
                setMaiduiduiVip(false, checkPlayFocus, content);
            }
        });
    }

    /**
     * 是否已开通点播会员权益
     *
     * @param isMaiduiduiVip 是否是埋堆堆会员
     * @param animator       是否请求默认焦点
     */
    private void setMaiduiduiVip(boolean isMaiduiduiVip, boolean animator, MaiduiduiContent content) {
        // Members have the pay entry hidden. Non-members have it shown with the content's pay
        // status, and default focus is requested when animator is true.
        if (isMaiduiduiVip) {
            view.setPayGone(true, null, null);
        } else {
            view.setPayGone(false, content.getPayStatus(), null);
            if (animator)
            view.requestDefaultFocus();
        }
    }

    /**
     * MaiduiduiPresenterUtils picks the entries that may be removed. They are removed from list
     * itself, and only for a logged-in member, which the VIP details request decides. run is
     * invoked on the empty, no-token, reply and error paths alike, so callers continue their flow
     * inside it.
     */
    final void filterPsLong(List<MaiduiduiSubContent> list, Runnable run) {

        long start = SystemClock.uptimeMillis();
        List<MaiduiduiSubContent> ygList = MaiduiduiPresenterUtils.filterPsLong(list);
        Log.e(TAG, "filter use time:" + (SystemClock.uptimeMillis() - start));
        if (ygList.size() > 0) {
            Log.e(TAG, "ygList.size=" + ygList.size() + ",start get rights");
            String token = SharePreferenceUtils.getToken(Host.getContext());
            if (TextUtils.isEmpty(token)) {
                run.run();
                return;
            }
            CmsRequests.getMaiduiduiVipDetails(token, true, new CmsResultCallback() {
                @Override
                public void onCmsResult(String result, long callTs) {
                    Log.e(TAG, "filterPsLong onCmsResult: " + result);
                    MaiduiduiVipDetailWrapper detailWrapper = GsonUtil.fromjson(result, new TypeToken<MaiduiduiVipDetailWrapper>() {
                    }.getType());
                    if (detailWrapper!=null&&detailWrapper.getErrorCode()==0){
                        if (detailWrapper.getResponse().size()>0) {
                            MaiduiduiVipDetail vipDetail=detailWrapper.getResponse().get(0);
                            if (vipDetail.getExpireFlag()){
                                removeYg=true;
                                MaiduiduiSubContent playSub=null;
                                // Remembers the entry being played, so after removal
                                // currentPlayIndex can be moved to the entry with the same episode
                                // value.
                                if (currentPlayIndex>=0 && currentPlayIndex<list.size()) {
                                    playSub =list.get(currentPlayIndex);
                                }
                                for (MaiduiduiSubContent subContent : ygList) {
                                    Log.e(TAG, "remove yg:" + list.remove(subContent) + ",episode:" + subContent.episode);
                                }
                                if (playSub!=null) {
                                    // If the played entry survived, its position is kept. If it
                                    // was removed and another entry has the same episode, that
                                    // entry becomes current and playback restarts at 0. Example:
                                    // [e1, x, e2] with index 2 becomes [e1, e2] with index 1 when
                                    // x is removed.
                                    boolean isRemove = list.contains(playSub);
                                    for (int i = 0; i < list.size(); i++) {
                                        MaiduiduiSubContent sub = list.get(i);
                                        if (TextUtils.equals(playSub.episode, sub.episode)) {
                                            currentPlayIndex = i;
                                            if (!isRemove) {
                                                currentPosition = 0;
                                            }
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                    run.run();

                }



                @Override
                public void onCmsError(long errCode, String error, String exception) {
                    run.run();
                }
            });
        } else {
            Log.e(TAG, "ygList.size=0 just run");
            run.run();
        }
    }
    /**
     * Used on resume. It filters the stored episode list again, so entries are removed once the
     * user has become a member. It returns early before the list exists.
     */
    private void refreshPsLong(){
        if (maiduiduiContent==null||maiduiduiContent.subData==null||maiduiduiContent.subData.size()<=0){
            return;
        }
        removeYg=false;
        filterPsLong(maiduiduiContent.subData,()->{
            // Only a removal needs a redraw. The episode panel is redrawn with group "1"'s style
            // and, in episode mode, the current index is selected again.
            if (removeYg) {
                removeYg=false;
                Group group = panelGroup.get("1");
                view.setSelectItemData(group.getIndex(), maiduiduiContent.subData, panelGroup.chooseStyle(group.getPanelStyle(), getPsLongStyle()), false);
                if (playType == PLAY_TYPE_EPOSIDE) {
                    setCurrentIndexToView();
                }
            }
            if (!isLowRamMode){
                play();
            }
        });
    }
    /**
     * The default style is 3. Style 1 is chosen only for the "动漫" and "电视剧" types, when the list
     * has one entry or either of the first two episode values is non-empty and not "0". Example: a
     * TV drama with episodes "1" and "2" gives 1; episodes "0" and "" give 3.
     */
    final int getPsLongStyle() {
        int style = 3;
        if (!(maiduiduiContent == null || maiduiduiContent.subData == null || maiduiduiContent.subData.size() <= 0)) {
            MaiduiduiSubContent sub = maiduiduiContent.subData.get(0);
            if (maiduiduiContent.subData.size() <= 1 ||
                    !("0".equals(sub.episode) || TextUtils.isEmpty(sub.episode))
                            || !("0".equals(maiduiduiContent.subData.get(1).episode)
                            || TextUtils.isEmpty(maiduiduiContent.subData.get(1).episode))) {
                if ("动漫".equals(maiduiduiContent.typeName) || "电视剧".equals(maiduiduiContent.typeName)) {
                    style = 1;
                }
            }
        }
        return style;
    }

    private void getPsLong(String type, String contentId) {

        // A null reply or a total of 0 or less closes the page through exitOfError. The data list
        // is stored on maiduiduiContent before filtering, so the removals in filterPsLong change
        // the stored list.
        CmsRequests.getMaiduiduiSubContents(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long callTs) {
                MaiduiduiSubContents maiduiduiSubContents = GsonUtil.fromjson(result, MaiduiduiSubContents.class);
                if (maiduiduiSubContents == null || maiduiduiSubContents.total <= 0) {
                    exitOfError();
                } else {
                    maiduiduiContent.subData = maiduiduiSubContents.data;
                    MaiduiduiSubContent subData = maiduiduiSubContents.data.get(0);
                    filterPsLong(maiduiduiSubContents.data, ()->{
                        // Without group "1" the list goes to panel index 1 with the computed
                        // style. Otherwise getStyle may replace the style with the group's
                        // configured panel style.
                        Group optionGroup = panelGroup.get("1");
                        if (optionGroup != null) {
                            view.setSelectItemData(optionGroup.getIndex(), maiduiduiSubContents.data, getStyle(optionGroup.getPanelStyle(), getPsLongStyle()), true);
                        } else {
                            view.setSelectItemData(1, maiduiduiSubContents.data, getPsLongStyle(), true);
                        }
                        view.onMaiduiduiDataResult(type, maiduiduiSubContents.data);
                        psLongOnResult();
                    });

                }
            }

            @Override
            public void onCmsError(long errCode, String error, String exception) {
                exitOfError();
                Log.e(TAG, "onCmsError: " + error);
            }
        });
    }

    /**
     * 处理psLong的获取到内容的后续动作
     */
    final void psLongOnResult() {
        // When no play id was given, or it is not in the list, the main entry is picked by
        // matchFull and the watch history decides the final index. Otherwise the matched index's
        // history position is read on the main looper before playing.
        setSelectTitle(maiduiduiContent);
        if (TextUtils.isEmpty(playId) || !matchFocusIdInSelect()) {
            matchFull();
            getHistory();
        } else {
            MainLooper.get().post(new Runnable() {
                @Override
                public void run() {
                    refreshHistory(currentPlayIndex, new RefreshCompleteListener() {
                        @Override
                        public void onRefershComplete() {
                            playAndSetUi();
                        }
                    });
                }
            });
        }
    }

    private void setSelectTitle(MaiduiduiContent maiduiduiContent) {
        if (maiduiduiContent == null || TextUtils.isEmpty(maiduiduiContent.typeName)) {
            return;
        }
        // The title comes from group "1", with "剧集" as the default. currentTitle is kept for the
        // click log in changeSelect.
        Group group = panelGroup.get("1");
        currentTitle = panelGroup.chooseTitle(group, "剧集");
        view.setSelectTitle(group.getIndex(), currentTitle);
    }

    /**
     * Common exit for content that is missing or malformed: a toast, then the page is closed.
     */
    final void exitOfError() {
        view.showToast("内容信息错误");
        view.finishActivity();
    }

    public void collect() {
        if (maiduiduiContent == null) {
            return;
        }
        // Toggles according to isCollect. checkCollect sets it on load, and the add and remove
        // callbacks update it.
        Content content = ExchangeDataUtil.exchangeMddToContent(maiduiduiContent);
        if (isCollect) {
            removeCollect(content);
        } else {
            addCollect(content);
        }
    }

    public void vipPay(String buttonName) {
        if (maiduiduiContent == null) {
            return;
        }
        // Analytics are reported before LoginUtil decides between login and the default jump for
        // this content.
        Content content = ExchangeDataUtil.exchangeMddToContent(maiduiduiContent);
        sensorVipPay(content, buttonName);
        uploadSensorUserLog(content);
        LoginUtil.checkDefaultJump(context,maiduiduiHeaderView,maiduiduiContent);
    }

    /**
     * 收藏
     *
     * @param content
     */
    private void addCollect(Content content) {
        // The current episode index is saved with the favourite. A failure leaves isCollect
        // unchanged and shows a toast.
        UserCenterService.INSTANCE.addCollection(content, currentPlayIndex, new UCCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                isCollect = true;
                view.showToast("收藏成功");
                view.setCollectSelect(isCollect);
                favorite(content, "收藏");
            }

            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, "收藏失败:" + resultBean.toString());
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param content
     */
    private void removeCollect(Content content) {
        UserCenterService.INSTANCE.deleteCollectionContent(content, new UCCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                // The flag and the button change only if they were set, but the success toast and
                // the log always run.
                if (isCollect) {
                    isCollect = false;
                    view.setCollectSelect(isCollect);
                }
                view.showToast("取消收藏成功");
                favorite(content, "取消收藏");
            }

            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, "取消收藏失败:" + resultBean.toString());
            }
        });
    }

    /**
     * 查询是否收藏
     */
    private void checkCollect() {
        UserCenterService.INSTANCE.getCollectionState(contentID, contentType, new UCCallback() {

            @Override
            public void onSuccess(@Nullable String s) {
                // Only the reply "exist" counts as collected; any other success reply clears the
                // flag. A failure keeps the previous state.
                if ("exist".equals(s)) {
                    isCollect = true;
                    view.setCollectSelect(true);
                } else {
                    isCollect = false;
                    view.setCollectSelect(false);
                }
            }

            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                LogUtils.e(TAG, "查询是否收藏报错，" + resultBean.toString());
            }
        });
    }


    /**
     * 显示全部简介
     */
    public void showDetails() {
        // Does nothing before the series is loaded. Playback is paused after the details are
        // shown.
        if (maiduiduiContent == null) {
            return;
        }
        view.showDetails(maiduiduiContent, person);
        view.pause();
    }

    /**
     * Start position passed to the player. History, refreshHistory, saveCurrentPosition and
     * setCurrentPosition write it, and an explicit episode switch resets it to 0.
     */
    private int currentPosition;

    /**
     * 选集中是否匹配到playId，如有，修改index并将position置0
     *
     * @return
     */
    private boolean matchFocusIdInSelect() {
        // Takes the first entry whose programId equals playId, starts it at 0 and sets
        // mFocusSubContent, so the first play() keeps this index.
        if (maiduiduiContent.subData != null) {
            for (MaiduiduiSubContent subData : maiduiduiContent.subData) {
                if (TextUtils.equals(subData.programId, playId)) {
                    currentPlayIndex = maiduiduiContent.subData.indexOf(subData);
                    currentPosition = 0;
                    mFocusSubContent=true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 如果有正片，定位到正片，并且定位position=0.
     */
    private void matchFull() {
        // There is no break, so the last entry with positiveTrailer "2" wins. Example: entries 0
        // and 3 both match, giving index 3.
        if (maiduiduiContent.subData != null) {
            for (MaiduiduiSubContent subData : maiduiduiContent.subData) {
                if (TextUtils.equals(subData.getPositiveTrailer(), "2")) {
                    currentPlayIndex = maiduiduiContent.subData.indexOf(subData);
                    currentPosition = 0;
                }
            }
        }

    }

    /**
     * 刷新当前index的播放历史进度
     *
     * @param indexByPlayId
     * @param listener
     */
    private void refreshHistory(int indexByPlayId, RefreshCompleteListener listener) {
        // Reads the saved position for this index from the history service, stores it in
        // currentPosition and only then calls the listener. Callers play from inside the listener.
        UserCenterService.INSTANCE.getHistoryState(maiduiduiContent, indexByPlayId, false, (bean, position) -> {
            currentPosition = position;
            if (listener != null) {
                listener.onRefershComplete();
            }
        });
    }

    /**
     * 获取历史记录
     */
    private void getHistory() {
        // Finds the history entry by playId and resumes at its index and saved position. A history
        // that ends on the last entry with progress 99 or more restarts at index 0, position 0.
        // With no match the position becomes 0 and the index stays as matchFull left it.
        UserCenterService.INSTANCE.queryByContentId(contentID, new UCCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                LogUtils.d(TAG, "获得观看历史成功," + s);
                boolean findHistory = false;
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    UserCenterPageBean.Bean bean = gson.fromJson(s, UserCenterPageBean.Bean.class);
                    if (bean != null && !TextUtils.isEmpty(bean.playPosition)) {
                        if (maiduiduiContent.subData != null) {
                            for (int i = 0; i < maiduiduiContent.subData.size(); i++) {
                                MaiduiduiSubContent subData = maiduiduiContent.subData.get(i);
                                if (TextUtils.equals(subData.programId, bean.playId)) {
                                    findHistory = true;
                                    currentPlayIndex = maiduiduiContent.subData.indexOf(subData);
                                    int progress = Integer.parseInt(bean.progress);
                                    currentPosition = Integer.parseInt(bean.playPosition);
                                    // Example: ten entries with history on index 9 and progress 99
                                    // give 100 - 99 = 1, so playback restarts from index 0.
                                    // Progress 98 resumes index 9 at the saved position.
                                    if (currentPlayIndex == maiduiduiContent.subData.size() - 1
                                            && 100 - progress <= 1) {
                                        //最后一集播放完成
                                        Log.e(TAG, "last subData");
                                        currentPlayIndex = 0;
                                        currentPosition = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!findHistory) {
                    currentPosition = 0;
                }
                playAndSetUi();
            }

            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                LogUtils.e(TAG, "获取历史记录报错," + resultBean.toString());
                playAndSetUi();
            }
        });
    }

    /**
     * On normal devices this plays. On low-RAM devices nothing plays here, but on the first pass,
     * with no requested entry and continuations "0", the index is moved to the end with the higher
     * episode number. Either way the list selection and title state are updated.
     */
    private void playAndSetUi() {
        if (!isLowRamMode) {
            play();
        } else if (mIsFirstPlay && !mFocusSubContent && "0".equals(maiduiduiContent.continuations)
                && maiduiduiContent.subData != null && maiduiduiContent.subData.size() > 0) {
            // Compares the first and last episode numbers. Example: first "1" and last "20" pick
            // the last index; first "20" and last "1" pick index 0. The position is reset only
            // when the index actually changes.
            int index = KotlinUtil.safeToInt(maiduiduiContent.subData.get(0).episode) >= KotlinUtil.safeToInt(maiduiduiContent.subData.get(maiduiduiContent.subData.size() - 1).episode) ?
                    0 : maiduiduiContent.subData.size() - 1;
            if (index!=currentPlayIndex)
            currentPosition=0;
            currentPlayIndex = index;
            mIsFirstPlay = false;
        }
        setCurrentIndexToView();
        setTitleSelectState();
    }

    private boolean mIsFirstPlay = true;
    private boolean mFocusSubContent=false;

    /**
     * Does nothing before the series is loaded; negative index and position are clamped to 0.
     * Low-RAM mode refreshes the saved position and then plays full screen. Otherwise the first
     * call prefers the requested entry, then for continuations "0" the end with the higher episode
     * number, else the current index.
     */
    public void play() {
        if (maiduiduiContent != null) {
            List<MaiduiduiSubContent> subData = maiduiduiContent.subData;
            if (currentPlayIndex < 0) {
                currentPlayIndex = 0;
            }
            if (currentPosition < 0) {
                currentPosition = 0;
            }
            if (isLowRamMode) {
                refreshHistory(currentPlayIndex, new RefreshCompleteListener() {
                    @Override
                    public void onRefershComplete() {
                        view.playVideoWithFullScreen(maiduiduiContent, 0, currentPlayIndex, currentPosition);
                    }
                });
            } else {
                if (mIsFirstPlay) {
                    if (!TextUtils.isEmpty(playId)&&mFocusSubContent) {
                        view.playMaiduiduiVideo(maiduiduiContent, currentPlayIndex, currentPosition);
                    } else if ("0".equals(maiduiduiContent.continuations) && subData != null && subData.size() > 0) {
                        int index = KotlinUtil.safeToInt(maiduiduiContent.subData.get(0).episode) >= KotlinUtil.safeToInt(maiduiduiContent.subData.get(maiduiduiContent.subData.size() - 1).episode) ?
                                0 : maiduiduiContent.subData.size() - 1;
                        if (index!=currentPlayIndex)
                            currentPosition=0;
                        currentPlayIndex = index;
                        view.playMaiduiduiVideo(maiduiduiContent, index, currentPosition);
                    } else {
                        view.playMaiduiduiVideo(maiduiduiContent, currentPlayIndex, currentPosition);
                    }
                } else {
                    view.playMaiduiduiVideo(maiduiduiContent, currentPlayIndex, currentPosition);
                }
            }
            // Later calls play the current index directly, and a new play clears the all-complete
            // mark.
            mIsFirstPlay=false;
            allPlayComplete = false;
        }
    }

    /**
     * 连播最后的时候，返回设置选中标签
     *
     * @param from 返回的时候的View选中位置
     */
    public void changeSelectLast(String from) {
        // Acts only after the player reported that every entry finished, in episode mode with a
        // loaded list. It then selects the last index.
        if (allPlayComplete && playType == PLAY_TYPE_EPOSIDE && maiduiduiContent != null && maiduiduiContent.subData != null) {
            changeSelect(getLastIndex(playType), from);
        }
    }

    private boolean allPlayComplete = false;

    private boolean lastIndex(int playType, int index) {
        return getLastIndex(playType) == index;
    }

    /**
     * Episode mode gives the last list index and any other mode gives 0. An empty list gives -1,
     * which is clamped to 0.
     */
    private int getLastIndex(int playType) {
        int toPlayIndex = playType == PLAY_TYPE_EPOSIDE && maiduiduiContent != null && maiduiduiContent.subData != null ?
                maiduiduiContent.subData.size() - 1 : 0;
        return Math.max(toPlayIndex, 0);
    }

    /**
     * 点击选集切换,从相关的按钮事件监听处来
     *
     * @param index
     * @param from
     */
    public void changeSelect(int index, String from) {
        // Full screen is always scheduled 500 ms later. Playback restarts from 0 in low-RAM mode,
        // when the mode is not episode, when the index differs, or when all playback finished and
        // the last index is chosen again. Choosing the entry already playing otherwise changes
        // nothing.
        SensorDetailViewLog.uploadMaiduiduiListButtonClick(context,data,currentTitle,index);
        delayEnterFullScreen(500);
        if (isLowRamMode || (playType != PLAY_TYPE_EPOSIDE ||
                currentPlayIndex != index ||
                (allPlayComplete && lastIndex(playType, index)))) {
            playType = PLAY_TYPE_EPOSIDE;
            currentPlayIndex = index;
            currentPosition = 0;
            play();
        }
    }

    public void delayEnterFullScreen(int delay) {
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.enterFullScreen();
            }
        }, delay);
    }

    private void setCurrentIndexToView() {
        view.setCurrentSelectEposide(currentPlayIndex);
    }

    private void setTitleSelectState() {
        view.setTitleSelectState();
    }

    /**
     * 播放器切换剧集后的回调，同步选中的剧集
     *
     * @param index
     */
    public void playEpisodeChange(int index) {
        // Keeps the list selection in step with the player in episode mode. A repeated index is
        // ignored, so the view is not refreshed for nothing.
        if (playType == PLAY_TYPE_EPOSIDE) {
            if (currentPlayIndex == index) {
                return;
            }
            currentPlayIndex = index;
            view.setCurrentSelectEposide(index);
        }
    }

    public void saveCurrentPosition() {
        if (playType == PLAY_TYPE_EPOSIDE) {
            // A reading of 0 from the view keeps the stored position. Example: stored 120000 and
            // view 0 keep 120000.
            currentPosition = view.getCurrentPosition() == 0 ? currentPosition : view.getCurrentPosition();
        }
    }

    /**
     * The page view is reported only once the series is loaded, and refreshPsLong checks
     * membership again and may restart playback.
     */
    public void onActivityResume(){
        if (pageDataReady){
            uploadDetailPageView(contentID,data);
        }
        refreshPsLong();
    }

    public void setCurrentPosition(int pos){
        currentPosition=pos;
    }

    /**
     * 感知层数据上报
     *
     * @param contentId
     */
    private void uploadDetailPageView(String contentId, MaiduiduiContent content) {
        // Without a sensor target nothing is reported. The page's ids, title and types are written
        // as values and again as public values, so later events carry this page.
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget == null) {
            return;
        }
        sensorTarget.putValue("original_firstLevelProgramType", content.typeName);
        sensorTarget.putValue("original_secondLevelProgramType", content.subType);
        sensorTarget.putValue("programSetID", content.seriessubId);
        sensorTarget.putValue("programSetName", content.title);
        sensorTarget.putValue("original_substanceid", contentId);
        sensorTarget.putValue("original_substancename", content.title);
        sensorTarget.putValue("original_contentType", contentType);
        SensorDetailViewLog.uploadDetailPageView(context,contentId,content.title,contentType,content.typeName,content.subType,TAG, "1", "", "");
        SensorDataSdk.getSensorTarget(context).setPubValue(new SensorDataSdk.PubData("rePageID", contentId),
                new SensorDataSdk.PubData("rePageName", content.title),
                new SensorDataSdk.PubData("original_substanceid", contentId),
                new SensorDataSdk.PubData("original_substancename", content.title),
                new SensorDataSdk.PubData("original_contentType", contentType),
                new SensorDataSdk.PubData("original_firstLevelProgramType", content.typeName));
    }
    /**
     * Checks paid content again without requesting focus, for example after rights change on the
     * player side.
     */
    public void onSetProgramRight(){
        if (maiduiduiContent!=null) {
            if (!TextUtils.isEmpty(maiduiduiContent.getPayStatus())&&!"8".equals(maiduiduiContent.getPayStatus())) {
               getVipRights(maiduiduiContent, false);
            }
        }
    }



    public void detailPlayBtnClicked() {
    }

    /**
     * Low-RAM mode is decided once here from the device checks and is not re-evaluated.
     */
    public MaiduiduiPresenter(MaiduiduiView view) {
        this.view = view;
        isLowRamMode = SystemUtils.isLowMemDevice() || SystemUtils.isSpecialDevice();
    }

    public void exitFullScreen() {
        // Re-selects the current episode in the list after leaving full screen, in episode mode
        // only.
        if (playType == PLAY_TYPE_EPOSIDE) {
            view.setCurrentSelectEposide(currentPlayIndex);
        }
    }

    public void selectByType(int index) {
        if (playType == PLAY_TYPE_EPOSIDE) {
            // Ignored before episodes load or for negative indexes. An index past the end shows
            // the last-episode toast instead of switching.
            if (maiduiduiContent == null || maiduiduiContent.subData == null || index < 0) {
                return;
            }
            //正片下一集
            if (index < maiduiduiContent.subData.size()) {
                changeSelect(index, "");
            } else {
                view.showToast("已经是最后一集");
            }
        } else //花絮
        {
            // Only the default case exists, so non-episode types do nothing.
            switch (playType) {
                default:
                    break;
            }
        }
    }

    private void favorite(Content content, String buttonName) {
        LogUtils.d(TAG, "favorite: content:" + content.toString());
        SensorDetailViewLog.uploadHeadViewClick(context, content, buttonName, "按钮");
    }

    /**
     * Set in init. getPs gives it the series, LoginUtil receives it, and sensorVipPay reads its
     * button name.
     */
    private MaiduiduiHeaderView maiduiduiHeaderView;

    private void sensorVipPay(Content content, String buttonName) {
        LogUtils.d(TAG, "favorite: content:" + content.toString());
        // The click log uses the header's button name, or "" without a header. reportPageDetails
        // uses the caller's buttonName.
        String vipButtonName = "";
        if (maiduiduiHeaderView!=null) {
            vipButtonName= maiduiduiHeaderView.getVipButtonName();
        }
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target != null) {
            target.setPubValue(new SensorDataSdk.PubData("rePageID", content.getContentID()),
                    new SensorDataSdk.PubData("pagename", content.getTitle()),
                    new SensorDataSdk.PubData("pageType", "详情页"));
        }
        SensorDetailViewLog.uploadHeadViewClick(context, content, vipButtonName, "按钮");
        MemberCenterSensorUtils.reportPageDetails(context,"付费",content.getContentID(),content.getTitle(), buttonName, "详情页");
    }
    private void uploadSensorUserLog(Content content) {
        ISensorTarget target = SensorDataSdk.getSensorTarget(context);
        if (target != null) {
            target.setPubValue(new SensorDataSdk.PubData("rePageID", content.getContentID()),
                    new SensorDataSdk.PubData("rePageName", content.getTitle()));
        }
    }

    /**
     * Failure callback of the sensor hot-list request. No view update is made, so the hot-list row
     * keeps its previous state.
     */
    @Override
    public void onError(@Nullable String s, @Nullable String s1) {

    }

    @Override
    public void onResult(@NotNull String s, @NotNull HashMap<?, ?> hashMap) {
        LogUtils.d(TAG, "sensorResult: = " + s);

        final String typeKey = requestList[0];
        String result =s;
        LogUtils.d(TAG, "CmsResult:  = " + result);
        ModelResult<ArrayList<SubContent>> modelResult = GsonUtil.fromjson(result, new TypeToken<ModelResult<ArrayList<SubContent>>>() {
        }.getType());
        ArrayList<Program> arrayList = exchangePageDataToSubContent(modelResult);
        LogUtils.d(TAG, "onCmsResult: " + (arrayList != null ? arrayList.toString() : null));
        if (arrayList != null && arrayList.size() > 0) {
            view.onCmsPageDataResult(typeKey,"热播排行",arrayList);
        } else {
            view.onCmsPageDataResult(typeKey, "", null);
        }
    }

    /**
     * True when the suggestion row came from the sensor recommend, as set in getOtherData; false
     * until then.
     */
    public Boolean getSuggestType() {
        return isSensorData;
    }
    public Boolean getHotType() {
        return isSensorHot;
    }

    public void addSensorsCommon(String topicName) {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget!=null){
            sensorTarget.setPubValue(new SensorDataSdk.PubData("topicName",topicName));
        }
    }

    private String translateDataUrl(String dataUrl) {
        // A sceneType key in the query is stored and written as section_id "detailpage_" plus its
        // value and as scene_id. Version, uuid, channel code, app key, field and userid are then
        // appended with "&". Example: sceneType=s1 adds field=detailpage_s1. Without that key,
        // Java string concatenation gives "detailpage_null" while sceneType is still null.
        Map<String, String> maps = StringUtils.urlSplit(dataUrl);
        LogUtils.d(TAG, "build: = " + maps.toString());
        Set<String> stringSet = maps.keySet();
        for (String key : stringSet) {
            switch (key) {
                case "sceneType":
                    sceneType = maps.get(key);
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
                    if (sensorTarget != null) {
                        sensorTarget.putValue("section_id", "detailpage_" + sceneType);
                        sensorTarget.putValue("scene_id", sceneType);
                    }
                    break;
            }
        }
        // The same BIG_DATA_IS_CONTAINS_UUID rule as setSuggestParams: "1" sends uuid and userid
        // empty.
        String containId = BootGuide.getBaseUrl("BIG_DATA_IS_CONTAINS_UUID");
        return new StringBuilder(dataUrl)
                .append("&version=").append(VersionUtils.getVersionName(context))
                .append("&uuid=").append("1".equals(containId) ? "" : (String) SPrefUtils.getValue(Constant.UUID_KEY, ""))
                .append("&channelCode=").append(Libs.get().getChannelId())
                .append("&appKey=").append(Libs.get().getAppKey())
                .append("&field=").append("detailpage_" + sceneType)
                .append("&userid=").append("1".equals(containId) ? "" : SharePreferenceUtils.getUserId(context)).toString();
    }

    public String getSceneType() {
        return sceneType;
    }

    /**
     * Reads data.title and data.typeName, so setHeadData must have run first. Without a sensor
     * target nothing is written.
     */
    private void addSensorComData() {
        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
        if (sensorTarget == null) {
            return;
        }
        sensorTarget.putValue("original_substanceid", contentID);
        sensorTarget.putValue("original_substancename", data.title);
        sensorTarget.putValue("original_contentType", contentType);
        sensorTarget.putValue("original_firstLevelProgramType", data.typeName);
    }
    public void getUserInfo() {
        Log.e(TAG, "getUserInfo: ");
        // On success the user info goes to the view and the VIP status is then fetched. A failure
        // is only logged.
        UserUtils.getUserInfo(new UserUtils.CallBack() {
            @Override
            public void success(UserInfoK info) {
                Log.e(TAG, "setUserInfo: ");
                view.setUserInfo(info);
                getVipStatus();
            }

            @Override
            public void fail() {
                Log.e(TAG, "getUserInfo fail: ");
            }
        });
    }
    private int count=10;
    private void getVipStatus() {
        new VipConstract().getVip(3, new VipConstract.CallBack() {
            @Override
            public void vip(boolean isVip) {
                view.setVip(isVip);
            }
        });
    }

    /**
     * Set when playback of the whole list ends, cleared by play(), and read by changeSelect and
     * changeSelectLast.
     */
    public void allPlayComplete() {
        allPlayComplete = true;
    }

    public void updateReminderClcik(boolean updateReminder) {
        // UpdateReminderBus handles the toggle for this content and reports the new state back for
        // the button.
        UpdateReminderBus.onClick(context, updateReminder, maiduiduiContent, new UpdateReminderBus.CallBack() {
            @Override
            public void select(boolean isSelect) {

                view.setUpdateReminderSelect(isSelect);
            }
        });
    }
}
