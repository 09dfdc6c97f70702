/*
 * Turns a click on a content block into analytics reports and, when asked, into navigation.
 * processOpenCell broadcasts a reset, then reports the click through uploadSensorContentClick,
 * which routes by object type either to uploadSensorClick or to the intelligent-item logger and
 * then tags the next report with a play source chosen by the hosting activity, and finally jumps
 * to the target. uploadSensorClick gathers fields from the clicked object and writes them into the
 * per-context ISensorTarget store. It then emits a search, content or special-subject event
 * depending on the activity. processOpenCellAd parses the first desk ad slot into a Program and
 * jumps to it. Shared state is the construction context and the position last passed to
 * setCurrentClickPosition, so the position must be set before a cell is opened for the reported
 * index to match.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.filter.BuildFilterActivity;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.log.TvLogHelper;
import com.renrofen.player.PlayerFlags;
import com.renrofen.plugin.details.util.AbstractSensorPageClick;
import com.renrofen.plugin.details.util.ContentClickTracker;
import com.renrofen.plugin.details.util.EventTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.util.SensorTrackerHelper;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.plugin.usercenter.UserCenterActivity;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.MapUtils;
import com.renrofen.utils.SystemUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.AppContext;
import tv.newtv.cboxtv.ExitActivity;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.SubNavActivity;
import tv.newtv.cboxtv.focus.AdClickDispatcher;
import tv.newtv.cboxtv.focus.JumpScreenUtils;
import tv.newtv.cboxtv.v2.widget.block.alternateimage.PosterSensorDataUtil;

/**
 * Base block builder that holds the click reporting and opening logic; the generic holder type H
 * is left entirely to subclasses.
 */
public abstract class AbstractBlockBuilder<H> implements IBlockBuilder<H> {

    /**
     * Used both to look up the sensor target and in the instanceof checks that pick which events
     * and play source apply. It must not be null, because its class name is read when choosing the
     * play source.
     */
    private Context mContext;

    /**
     * Zero-based index of the clicked item; the intelligent-item reports send it plus one, so
     * position 0 is reported as "1".
     */
    private int curClickPosi;

    public AbstractBlockBuilder(Context context){
        mContext = context;
    }

    @Override
    public void setCurrentClickPosition(final int position){
        this.curClickPosi = position;
    }

    /**
     * Reports a click on any supported item type and then decides the play source attached to the
     * next sensor report. Types not listed below produce no click event, but the play-source step
     * still runs for them.
     */
    private void uploadSensorContentClick(Object o, @Nullable PlayerFlags playerFlags) {
        ISensorTarget info = SensorDataSdk.getSensorTarget(mContext);
        String actionType = "";
        String ContentType;

        // Only a Program supplies an action type and content type, which the play-source step
        // below uses to detect video opens.
        if (o instanceof Program) {
            Program program = (Program) o;
            Bundle bundle = new Bundle();
            bundle.putString("content_type", program.getL_contentType());
            bundle.putString("content_uuid", program.getL_id());
            bundle.putString("page_uuid", program.getL_id());
            bundle.putString("action_type", program.getL_actionType());
            bundle.putString("action_uri", program.getL_actionUri());
            bundle.putString("default_uuid", program.getL_uuid());
            bundle.putString("focusParam", program.getL_focusParam());
            bundle.putString("content_child_uuid", program.getL_focusId());
            bundle.putString("title", program.getTitle());
            bundle.putBoolean("action_from", false);
            bundle.putBoolean("action_ad_entry", false);
            bundle.putString("apkParam", program.getApkParam());
            bundle.putString("productId", program.getProductId());
            bundle.putString("weexUri", program.getWeexUri());
            bundle.putString("hippyUri", program.getHippyUri());
            TvLogHelper.debug("SensorData", "processOpenCell: " + program.toString());

            actionType = program.getL_actionType();
            ContentType = program.getContentType();

            // Smart-theme programs are converted to theme data and reported as intelligent items
            // instead of as ordinary content clicks.
            if (program.isSmartTheme()) {
                AutoThemeSuggest.DataBean data = program.convertAutoTheme();
                if (info != null) {
                    String sectionId = info.getValue("section_id", "");
                    String sceneId = info.getValue("scene_id", "");
                    if (mContext instanceof SearchActivity) {
                        String relationId = "search_" + sceneId;
                    }
                }

                // The position is sent as a one-based string, e.g. curClickPosi 4 gives "5".
                SensorIntelligentItemLog.trackClickEvent(mContext, data, String.valueOf(curClickPosi + 1));
            } else {
                // Ordinary programs take the full content-click path, including store updates and
                // tracker creation.
                uploadSensorClick(program, playerFlags);
            }
        } else {
            // Row and AutoSuggest items reuse the content-click path, while theme, auto-data and
            // sub-content items go to the intelligent-item logger.
            if (o instanceof Row) {
                uploadSensorClick((Row) o, playerFlags);
            } else if (o instanceof AutoSuggest.DataBean) {
                uploadSensorClick((AutoSuggest.DataBean) o, playerFlags);
            } else if (o instanceof AutoThemeSuggest.DataBean) {
                AutoThemeSuggest.DataBean data = (AutoThemeSuggest.DataBean) o;
                if (info != null) {
                    String sectionId = info.getValue("section_id", "");
                    String sceneId = info.getValue("scene_id", "");
                    if (mContext instanceof SearchActivity) {
                        String relationId = "search_" + sceneId;
                    }
                }

                SensorIntelligentItemLog.trackClickEvent(mContext, data, String.valueOf(curClickPosi + 1));
            } else if(o instanceof SensorAutoData.DataBean){
                SensorAutoData.DataBean data = (SensorAutoData.DataBean) o;
                if (info != null) {
                    String sectionId = info.getValue("section_id", "");
                    String sceneId = info.getValue("scene_id", "");
                    if (mContext instanceof SearchActivity) {
                        String relationId = "search_" + sceneId;
                    }
                }

                SensorIntelligentItemLog.trackClickEvent(mContext, data, String.valueOf(curClickPosi + 1));
            }else if (o instanceof TencentSubContent) {
                TencentSubContent content = (TencentSubContent) o;
                SensorIntelligentItemLog.trackClickEvent(mContext, content, String.valueOf(curClickPosi + 1));
            }
            // For non-Program items both the content type and the action type stay empty, so on
            // the main or sub-nav pages no playSource key is written for them.
            ContentType = "";
        }

        // 根据当前页面设置下一次上报的播放来源
        if (mContext instanceof MainActivity || mContext instanceof SubNavActivity) {
            // The main and sub-nav branches skip the play source when no sensor target exists, but
            // the other branches do not check the target.
            if (info != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Only a video open, or a content type of PG or TX-PG, gets a playSource. Any
                    // other click still passes an empty object to setNextSensorData.
                    if (TextUtils.equals(actionType, "OPEN_VIDEO") || TextUtils.equals(ContentType, "PG")
                            || TextUtils.equals(ContentType, "TX-PG")) {
                        // The main activity and the sub-nav activity get different play-source
                        // labels.
                        jsonObject.put("playSource", mContext instanceof MainActivity ? "推荐位播放器" : "副panel推荐位播放器");
                    }
                    SensorDataSdk.setNextSensorData(jsonObject);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        } else if (mContext instanceof SpecialActivity) {
            // Clicks inside special pages always get the special-page play source, whatever the
            // item type.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("playSource", "专题");
                SensorDataSdk.setNextSensorData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mContext instanceof SearchActivity || mContext instanceof BuildFilterActivity || mContext instanceof ExitActivity ||
                "com.renrofen.user.v2.MemberCenterActivity".equals(mContext.getClass().getName())) {
            // 这些页面不设置播放来源
        } else {
            // Any activity not matched above falls back to the generic play-source label.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("playSource", "其他");
                SensorDataSdk.setNextSensorData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void uploadSensorClick(Object o, PlayerFlags playerFlags) {
        ISensorTarget info = SensorDataSdk.getSensorTarget(mContext);
        String secondLevelPanelName = "";
        String recommendTitle =  "";

        String SubstanceID = "";
        String ContentType = "";
        // Defaults to the content click type; action types for fixed entries and the refresh and
        // more labels switch it to the button type.
        String ClickType = "内容";
        String actionType = "";

        String firstLevelProgramType = "";
        String secondLevelProgramType = "";

        String datAMsg = "";
        String dataMsg = "";
        String tacticMsg = "";
        String subRecommendPosition = "";
        String resultIdStorey = "";
        JSONObject extraData = null;

        String recommendPosition = "";
        String defaultRecommendPosition = "";

        // The store's recommendPosition serves as a fallback position, defaulting to "0". It
        // replaces the item's own cell code under the rules applied further down.
        if (info != null) {
            defaultRecommendPosition = info.getValue("recommendPosition", "0");
        }

        if (o instanceof Program) {
            Program program = (Program) o;
            secondLevelPanelName = program.getSubstancename();
            SubstanceID = program.getSubstanceid();
            ContentType = program.getContentType();
            actionType = program.getL_actionType();
            recommendTitle = program.getTabTitle();
            firstLevelProgramType = program.getFirstLevelProgramType();
            secondLevelProgramType = program.getSecondLevelProgramType();
            recommendPosition = program.getCellCode();
            subRecommendPosition = program.getTitle();
            datAMsg = program.getRecommendedType();
            resultIdStorey = program.getResultIdStorey();
            tacticMsg = program.getTacticMsg();
            dataMsg = program.getReportData();

            // A string stored under the program's groupId overrides the tab title. Without a
            // groupId, a JSONObject stored under the object's identity hash becomes extra data.
            // That hash string is never empty, so the second lookup runs whenever groupId is
            // empty.
            if (info != null) {
                String groupId = program.getGroupId();
                String cachedId = Integer.toString(System.identityHashCode(o));
                Object data = null;
                if (!TextUtils.isEmpty(groupId)) {
                    data = info.getDataStore().get(groupId);
                    if (data instanceof String) {
                        recommendTitle = (String) data;
                    }
                } else if (!TextUtils.isEmpty(cachedId)) {
                    data = info.getDataStore().get(cachedId);
                    if (data instanceof JSONObject) {
                        extraData = (JSONObject) data;
                    }
                }
            }


            // A switch on a null String throws NullPointerException, so a missing action type is
            // normalized to empty first.
            if (actionType == null) {
                actionType = "";
            }

            switch (actionType) {
                case "ONE_CLICK_REZ":
                    try {
                        // For one-click reservation the focus id holds JSON whose cateLv2 fields
                        // give the id and panel name. On a parse failure the program's own
                        // substance values are kept, but the click type still becomes button.
                        JSONObject cateInfo = new JSONObject(program.getL_focusId());
                        SubstanceID = cateInfo.optString("cateLv2");
                        secondLevelPanelName = cateInfo.optString("cateLv2Name");
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }

                    ClickType = "按钮";
                    break;
                // Fixed user entries replace the panel name with a constant label and count as
                // button clicks.
                case "OPEN_COLLECTION":
                    secondLevelPanelName = "我的收藏";
                    ClickType = "按钮";
                    break;
                case "OPEN_HISTORY":
                    secondLevelPanelName = "观看记录";
                    ClickType = "按钮";
                    break;
                case "OPEN_SUBSCRIBE":
                    secondLevelPanelName = "我的订阅";
                    ClickType = "按钮";
                    break;
                case "OPEN_FOCUS":
                    secondLevelPanelName = "我的关注";
                    ClickType = "按钮";
                    break;
                case "OPEN_SETTINGS":
                    secondLevelPanelName = "设置";
                    ClickType = "按钮";
                    break;
                case "OPEN_ABOUTUS":
                    secondLevelPanelName = "关于我们";
                    ClickType = "按钮";
                    break;

                default:
                    break;
            }

        } else if (o instanceof Row) {
            // A Row's title serves as both the panel name and the sub position, so a Row titled
            // with the refresh label is reported as a button.
            Row program = (Row) o;
            secondLevelPanelName = program.getTitle();
            SubstanceID = program.getContentId();
            ContentType = program.getContentType();
            subRecommendPosition = program.getTitle();
        } else if (o instanceof AutoSuggest.DataBean) {
            AutoSuggest.DataBean program = (AutoSuggest.DataBean) o;
            secondLevelPanelName = program.getTitle();
            SubstanceID = program.getContentId();
            ContentType = program.getContentType();
            subRecommendPosition = program.getTitle();
        }

        // The refresh and more labels are compared against the item title and mark the click as a
        // button.
        if (TextUtils.equals(subRecommendPosition, "换一批") || TextUtils.equals(subRecommendPosition, "更多")) {
            ClickType = "按钮";
        }

        // These values stay in the context's store, where later reads such as getValue can pick
        // them up.
        if (info != null) {
            info.putValue("substanceid", SubstanceID);
            info.putValue("substancename", secondLevelPanelName);
            info.putValue("contentType", ContentType);
            info.putValue("ClickType", ClickType);
            info.putValue("actiontype", actionType);
            String dataStoreBlockType = info.getValue("blockType", "0");

            JSONObject jsonObject2 = new JSONObject();
            try {
                // Position rules: the refresh label clears it; block type "1" or an empty cell
                // code takes the store fallback. For example, cell code "" with a stored "3" gives
                // "3", while cell code "A2" on a non-poster block stays "A2".
                if (TextUtils.equals(subRecommendPosition, "换一批")) {
                    recommendPosition = "";
                }else if(TextUtils.equals(dataStoreBlockType, "1")
                        || (TextUtils.isEmpty(recommendPosition))) {
                    //海报位类型使用最新一级位号数据
                    //滚动位中如果[cellCode]字段为空时使用上一级位号数据
                    recommendPosition = defaultRecommendPosition;
                }

                jsonObject2.put("recommendPosition", recommendPosition);//内容所在的位号
                jsonObject2.put("tacticMsg",tacticMsg);
                jsonObject2.put("dataMsg",dataMsg);
                jsonObject2.put("tabTitle",recommendTitle);
                jsonObject2.put("recommendedType", datAMsg);

                // specialParams becomes the next sensor data; jsonObject2 is kept for the events
                // emitted below.
                JSONObject specialParams = new JSONObject();
                specialParams.put("recommendPosition", recommendPosition);
                specialParams.put("tacticMsg",tacticMsg);
                specialParams.put("dataMsg",dataMsg);
                // If the extra data yields no String here, no sub-position or storey keys are
                // added to specialParams.
                Object title = PosterSensorDataUtil.INSTANCE.findValueFromExtraData(extraData, "subRecommendPosition");

                // An empty title falls back to the program's own values. A non-empty one takes the
                // storey, tactic and data values from the extra data, and String results also
                // replace the local tacticMsg and dataMsg later handed to the tracker factory.
                // jsonObject2 keeps the earlier values.
                if (title instanceof String) {
                    if (TextUtils.isEmpty((String) title)) {
                        specialParams.put("subRecommendPosition", recommendPosition);
                        specialParams.put("resultIdStorey", resultIdStorey);
                        specialParams.put("tacticMsg",tacticMsg);
                        specialParams.put("dataMsg",dataMsg);
                    } else {
                        specialParams.put("subRecommendPosition", title);
                        specialParams.put("resultIdStorey",
                                PosterSensorDataUtil.INSTANCE.findValueFromExtraData(extraData, "resultIdStorey"));
                        Object tactic = PosterSensorDataUtil.INSTANCE.findValueFromExtraData(extraData, "tacticMsg");
                        Object extraDataMsg = PosterSensorDataUtil.INSTANCE.findValueFromExtraData(extraData, "dataMsg");
                        specialParams.put("tacticMsg",tactic);
                        specialParams.put("dataMsg",extraDataMsg);
                        if (tactic instanceof String) {
                            tacticMsg = (String) tactic;
                        }
                        if (extraDataMsg instanceof String) {
                            dataMsg = (String) extraDataMsg;
                        }
                    }
                }

                SensorDataSdk.setNextSensorData(specialParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opening the VIP center from a special page sets the page type as a public value.
            if ("OPEN_VIPCENTER".equals(actionType) && mContext instanceof SpecialActivity) {
                info.setPubValue(new SensorDataSdk.PubData("pageType", "专题页"));
            }

            // Program clicks on the search page are reported only as search-result clicks with
            // fixed search panel fields. The content-click and special-subject paths are skipped
            // for them.
            if (mContext instanceof SearchActivity && o instanceof Program) {
                try {
                    jsonObject2.put("firstLevelPanelID", "");
                    jsonObject2.put("firstLevelPanelName", "搜索");
                    jsonObject2.put("secondLevelPanelID","");
                    jsonObject2.put("secondLevelPanelName","");
                    jsonObject2.put("module_sort", ""); // 推荐列表位置
                    jsonObject2.put("searchSource", "人工推荐");
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                info.trackEvent("searchResultClick", jsonObject2);
            } else {
                // The user center blanks the panel ids and names, so values from earlier pages are
                // not carried into its event.
                if (mContext instanceof UserCenterActivity) {
                    try {
                        jsonObject2.put("firstLevelPanelID", "");
                        jsonObject2.put("firstLevelPanelName", "");
                        jsonObject2.put("secondLevelPanelID","");
                        jsonObject2.put("secondLevelPanelName","");
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }

                // Special pages skip the generic content click and use the special-subject report
                // instead.
                if (!(mContext instanceof SpecialActivity)) {
                    // contentClick is sent before the extra data is merged, so the extra keys
                    // reach only the next-sensor parameters and the tracker factory.
                    info.trackEvent("contentClick", jsonObject2);
                    String title = secondLevelPanelName;
                    String title2 = subRecommendPosition;
                    // For the refresh label the title moves into the program-name slot and the sub
                    // title becomes empty.
                    if (TextUtils.equals(title2, "换一批")) {
                        title = title2;
                        title2 = "";
                    }

                    // Merging overwrites any keys jsonObject2 already holds that have the same
                    // name.
                    if (extraData != null) {
                        Iterator<String> keys = extraData.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            try {
                                jsonObject2.put(key, extraData.get(key));
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        }
                    }
                    String layoutCode = info.getValue("masterplateid", "");
                    String layoutStyle = info.getValue("blockLocation", "");

                    TvLogHelper.debug(AbstractBlockBuilder.class.getSimpleName(), "layoutCode = " + layoutCode + " ,layoutStyle = " + layoutStyle);

                    // Layouts 198 and 199 pass block location, sub position and storey as the next
                    // sensor parameters. Layouts other than 198, 199 and 283 clear blockLocation
                    // in both the store and the public values.
                    if(TextUtils.equals(layoutCode, "layout_198") || TextUtils.equals(layoutCode, "layout_199")){
                        try {
                            jsonObject2.put("blockLocation", layoutStyle);
                            jsonObject2.put("subRecommendPosition", recommendPosition);
                            jsonObject2.put("resultIdStorey", resultIdStorey);
                            info.setNextSensorParam(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(TextUtils.equals(layoutCode, "layout_283")){

                    }else{
                        info.putValue("blockLocation", "");
                        info.setPubValue(new SensorDataSdk.PubData("blockLocation", ""));
                    }

                    // The storey public value comes from the store, not from this program's
                    // resultIdStorey.
                    info.setPubValue(new SensorDataSdk.PubData("resultIdStorey",info.getValue("resultIdStorey","")));
                    // Enabling the flags here happens before processOpenCell performs its jump.
                    if (playerFlags != null) {
                        playerFlags.enabled = true;
                    }

                    // Effectively final copies are required because the lambda below captures
                    // these locals.
                    final String finalSubstanceId = SubstanceID;
                    final String finalProgramName = title;
                    final String finalContentType = ContentType;
                    final String finalClickType = ClickType;
                    final String finalActionType = actionType;
                    final String finalFirstLevelProgramType = firstLevelProgramType;
                    final String finalSecondLevelProgramType = secondLevelProgramType;
                    final String finalTitle = title2;
                    final String finalRecommendPosition = recommendPosition;
                    final String finalResultIdStorey = resultIdStorey;
                    final String finalTacticMsg = tacticMsg;
                    final String finalDataMsg = dataMsg;
                    // The helper receives a factory, so the tracker is built only when the helper
                    // invokes it.
                    SensorTrackerHelper.trackWithFactory(mContext, jsonObject2, () -> newSensorLog(
                            finalSubstanceId,
                            finalProgramName,
                            finalContentType,
                            finalClickType,
                            finalActionType,
                            finalFirstLevelProgramType,
                            finalSecondLevelProgramType,
                            finalTitle,
                            finalRecommendPosition,
                            finalResultIdStorey,
                            finalTacticMsg,
                            finalDataMsg,
                            o));
                } else {
                    // On special pages only Program clicks are reported. The recommended type is
                    // added to the extra data, creating it if no extra data was cached.
                    if (o instanceof Program) {
                        if (extraData == null) {
                            extraData = new JSONObject();
                        }
                        try {
                            extraData.put("recommendedType", datAMsg);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }

                        SensorDetailViewLog.uploadSpecialSubjectClickWithExtras(mContext, o, recommendPosition, extraData);
                    }
                }
            }
        }
    }

    /**
     * Fills a content-click tracker from the given values with an empty page name and id. The
     * scene depends on the activity; on the main activity a one-click reservation overrides the
     * scene code, sets content type CATEGORY_TREE and position "0", and uses the focus id as
     * referrer.
     */
    private EventTracker buildSensorLog(String SubstanceID,
                                              String secondLevelPanelName,
                                              String ContentType,
                                              String ClickType,
                                              String actionType,
                                              String firstLevelProgramType,
                                              String secondLevelProgramType,
                                              String recommendTitle,
                                              String recommendPosition,
                                              String resultIdStorey,
                                              String subRecommendPosition,
                                              String programTitle,
                                              Object o) {
        AbstractSensorPageClick tracker = new ContentClickTracker();
        tracker.setSubstanceId(SubstanceID);
        tracker.setSubstanceName(secondLevelPanelName);
        tracker.setContentType(ContentType);
        tracker.setClickType(ClickType);
        tracker.setActionType(actionType);
        tracker.setFirstLevelProgramType(firstLevelProgramType);
        tracker.setSecondLevelProgramType(secondLevelProgramType);
        tracker.setRecommendTitle(recommendTitle);
        tracker.setRecommendPosition(recommendPosition);
        tracker.setResultIdStorey(resultIdStorey);
        tracker.setSubRecommendPosition(subRecommendPosition);
        tracker.setProgramTitle(programTitle);
        tracker.setCurrentPageName("");
        tracker.setCurrentPageId("");
        if (mContext instanceof UserCenterActivity) {
            tracker.setScene("myPage_content_content");
        } else if(mContext instanceof MainActivity){
            tracker.setScene("panel_content_content");
            if(o instanceof Program) {
                Program program = (Program)o;

                if (TextUtils.equals(program.getL_actionType(), "ONE_CLICK_REZ")) {
                    tracker.setSceneCode("一键预约");
                    tracker.setContentType("CATEGORY_TREE");
                    tracker.setRecommendPosition("0");
                    tracker.setReferrerPage(program.getL_focusId());
                }
            }

        }
        return tracker;
    }

    /**
     * Public entry point that subclasses can override to supply a different tracker; the base
     * version delegates unchanged.
     */
    public EventTracker newSensorLog(String SubstanceID,
                                     String secondLevelPanelName,
                                     String ContentType,
                                     String ClickType,
                                     String actionType,
                                     String firstLevelProgramType,
                                     String secondLevelProgramType,
                                     String recommendTitle,
                                     String recommendPosition,
                                     String resultIdStorey,
                                     String subRecommendPosition,
                                     String programTitle,
                                     Object o) {
        return buildSensorLog(SubstanceID,
                secondLevelPanelName,
                ContentType,
                ClickType,
                actionType,
                firstLevelProgramType,
                secondLevelProgramType,
                recommendTitle,
                recommendPosition,
                resultIdStorey,
                subRecommendPosition,
                programTitle,
                o);
    }

    @Override
    public void uploadOnPosterClick(Object o, String metaData, String extraData, Context context) {
    }

    /**
     * 构建广告跳转节目的点击上报数据
     */
    private EventTracker buildProgramSensorLog(Object o) {
        AbstractSensorPageClick tracker = new ContentClickTracker();
        Program program = (Program) o;
        tracker.setSubstanceId(program.getSubstanceid());
        tracker.setSubstanceName(program.getSubstancename());
        tracker.setContentType(program.getContentType());
        tracker.setClickType("内容");
        tracker.setActionType(program.getL_actionType());
        tracker.setFirstLevelProgramType(program.getFirstLevelProgramType());
        tracker.setSecondLevelProgramType(program.getSecondLevelProgramType());
        tracker.setRecommendTitle("");
        tracker.setSubstanceSource("广告系统");
        tracker.setRecommendPosition(program.getCellCode());
        tracker.setResultIdStorey(program.getResultIdStorey());
        tracker.setScene("scene");

        // Special pages blank the topic and template fields on the ad tracker.
        if (mContext instanceof SpecialActivity) {
            tracker.setTopicId("");
            tracker.setTopicName("");
            tracker.setTopicPosition("");
            tracker.setMasterplateId("");
        }
        return tracker;
    }

    @Override
    public boolean processOpenCellAd(AdBeanV2 cellAd) {
        return processOpenCellAd(cellAd, null);
    }

    @Override
    public boolean processOpenCellAd(AdBeanV2 cellAd, Object program) {
        boolean bool = true;
        if(cellAd != null && cellAd.adspaces != null && cellAd.adspaces.desk != null
                && cellAd.adspaces.desk.size() > 0){
            AdBeanV2.AdspacesItem item = cellAd.adspaces.desk.get(0);
            if(!TextUtils.isEmpty(item.eventContent)) {
                try {
                    // A parse failure, or a later exception before the jump, is caught below and
                    // turns the result into false.
                    Program pg = JsonUtil.fromJson(item.eventContent, Program.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("action_type",
                            pg.getL_actionType());
                    bundle.putString("content_type",
                            pg.getContentType());
                    bundle.putString("action_uri",
                            pg.getL_actionUri());
                    bundle.putString("content_uuid",
                            pg.getL_id());
                    bundle.putInt("play_time", item.playTime);
                    bundle.putString("productId",pg.getProductId());

                    if (TextUtils.isEmpty(pg.getL_id())) {
                        bundle.putString("content_uuid",
                                "aaa");
                    }

                    bundle.putString("default_uuid",
                            pg.getL_uuid());

                    // 上报详情页跳转数据
                    Map map = new HashMap<>();
                    map.put("id", item.id);
                    map.put("mid", item.mid);
                    map.put("aid", item.aid);

                    String versionName = SystemUtils.getVersionName(AppContext.getContext());
                    map.put("extend", TextUtils.isEmpty(versionName) ? null : "appversion=" + versionName);

                    bundle.putString("jump_detail", MapUtils.mapToString(map));
                    // The ad click is dispatched before any tracking or navigation happens.
                    AdClickDispatcher.dispatch(item.click);
                    // The program tracker is built only when the caller passes a Program.
                    if (program instanceof Program) {
                        SensorTrackerHelper.track(mContext, ()->{
                            return buildProgramSensorLog(program);
                        });
                    }

                    JumpScreenUtils.jump(pg);
                    return true;
                } catch (Exception err) {
                    err.printStackTrace();
                    bool = false;
                }
            }else{
                bool = false;
            }
        }else{
            bool = false;
        }

        return bool;
    }

    @Override
    public void processOpenCell(String videoPlayType, Object obj) {
        // By default opening a cell also navigates.
        processOpenCell(videoPlayType, obj, true);
    }

    public void processOpenCell(String videoPlayType, final Object obj, boolean needSkip) {
        // No player flags are passed, so the content-click path leaves flags untouched.
        processOpenCell(videoPlayType, obj, needSkip, null);
    }

    /**
     * Order: reset broadcast, then the click report (which may enable playerFlags), then the jump
     * only if needSkip is true. With needSkip false the click is reported but nothing opens.
     */
    public void processOpenCell(String videoPlayType, final Object obj,
                                boolean needSkip, PlayerFlags playerFlags) {

        // 发送重置广播
        Intent intent = new Intent("com.renrofen.reset.outer");
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);

        uploadSensorContentClick(obj, playerFlags);

        if (needSkip) {
            if (obj instanceof Program) {
                Program program = (Program) obj;
                // For video opens the clicked item is cached as the current substance before
                // jumping, so later reports can refer to it.
                if (TextUtils.equals(program.getL_actionType(), "OPEN_VIDEO")) {
                    SensorIntelligentItemLog.cacheCurrentSubstance(mContext, obj, false);
                }

            }
            JumpScreenUtils.jump(obj);
        }
    }
}
