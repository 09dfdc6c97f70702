/*
 * Turns each analytics callback from the logger interfaces into a named event handed to
 * SensorData.track. Most handlers follow the same steps. First they replace params with the result
 * of checkParamIsNull. Some then call addProperty for handler-specific keys on that same object.
 * Finally they pass a fixed event name to uploadTracker, which logs and sends only when params is
 * non-null. Event names are literals that do not always match the method name. itemShow and
 * itemClick also rewrite module_sort and weight from strings to integers before sending.
 */
package com.renrofen.logger.impl;

import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.host.libary.SensorData;
import com.renrofen.logger.BaseLogger;
import com.renrofen.logger.ILogger;
import com.renrofen.logger.ISubLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked for the NBS instrumentation agent, whose JSONObject helper formats params in the debug
 * log in uploadTracker.
 */
@NBSInstrumented
public class SensorLoggerImpl extends BaseLogger implements ISubLogger, ILogger {

    /**
     * Tag for the debug line that uploadTracker writes before each event is sent.
     */
    private static final String TAG = "Logger.SensorLogger";

    @Override
    public void appOrigin(JSONObject params) {
        // The returned object replaces params, so whatever checkParamIsNull gives back is what
        // gets sent; uploadTracker still skips the event if it is null.
        params = checkParamIsNull(params);
        uploadTracker("appOrigin", params);
    }

    @Override
    public void appQuit(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("appQuit", params);
    }

    /**
     * 播放心跳
     */
    @Override
    public void playHeartBeat(JSONObject params) {
        params = checkParamIsNull(params);
        // addProperty receives the same params object before upload, so anything it adds under
        // playSource travels with the heartbeat event.
        addProperty("playSource", params);
        // The sent event name is playHeartbeat, with a lower-case b, unlike the method name.
        uploadTracker("playHeartbeat", params);
    }

    @Override
    public void upgradeStart(JSONObject params) {
        params = checkParamIsNull(params);
        // Sent as UpgradeStart with a capital U; event names here are literal strings, so changing
        // one changes the reported event.
        uploadTracker("UpgradeStart", params);
    }

    @Override
    public void upgrade(JSONObject params) {

    }

    @Override
    public void searchResult(JSONObject params) {
        params = checkParamIsNull(params);
        addProperty("searchWay", params);
        uploadTracker("searchResult", params);
    }

    @Override
    public void searchResultClick(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("searchResultClick", params);
    }

    @Override
    public void favorite(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("favorite", params);
    }

    @Override
    public void filter(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("filter", params);
    }

    @Override
    public void filterResult(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("filterResult", params);
    }

    @Override
    public void playTure(JSONObject params) {
        params = checkParamIsNull(params);
        addProperty("playSource", params);
        // The event name keeps the method's playTure spelling.
        uploadTracker("playTure", params);
    }

    @Override
    public void play(JSONObject params) {
        params = checkParamIsNull(params);
        addProperty("playSource", params);
        uploadTracker("play", params);
    }

    @Override
    public void playContinue(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("playContinue", params);
    }

    @Override
    public void pause(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("pause", params);
    }

    @Override
    public void stop(JSONObject params) {
        params = checkParamIsNull(params);
        addProperty("playSource", params);
        uploadTracker("stop", params);
    }

    @Override
    public void fastForWard(JSONObject params) {
        params = checkParamIsNull(params);
        // The method is fastForWard but the event is sent as fastForward.
        uploadTracker("fastForward", params);
    }

    @Override
    public void rewind(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("rewind", params);
    }

    @Override
    public void mineClick(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("mineClick", params);
    }

    //按钮点击操作
    @Override
    public void buttonClick(JSONObject params) {
        params = checkParamIsNull(params);
        // Button clicks use the re-prefixed panel keys plus recommendPosition, whereas
        // contentClick and pageView use the unprefixed firstLevel and secondLevel keys.
        addProperty("refirstLevelPanelID", params);
        addProperty("recommendPosition", params);
        addProperty("refirstLevelPanelName", params);
        addProperty("resecondLevelPanelID", params);
        addProperty("resecondLevelPanelName", params);
        uploadTracker("buttonClick", params);
    }

    //内容点击
    @Override
    public void contentClick(JSONObject params) {
        params = checkParamIsNull(params);
        // Content clicks, page views and the history page view all pass the same four unprefixed
        // panel keys to addProperty.
        addProperty("firstLevelPanelID", params);
        addProperty("firstLevelPanelName", params);
        addProperty("secondLevelPanelID", params);
        addProperty("secondLevelPanelName", params);
        uploadTracker("contentClick", params);
    }

    //页面浏览
    @Override
    public void pageView(JSONObject params) {
        params = checkParamIsNull(params);
        addProperty("firstLevelPanelID", params);
        addProperty("firstLevelPanelName", params);
        addProperty("secondLevelPanelID", params);
        addProperty("secondLevelPanelName", params);
        uploadTracker("pageView", params);
    }

    @Override
    public void detailPageView(JSONObject params) {
        params = checkParamIsNull(params);
        addProperty("refirstLevelPanelID", params);
        addProperty("refirstLevelPanelName", params);
        addProperty("resecondLevelPanelID", params);
        addProperty("resecondLevelPanelName", params);
        // Sent as detailpageView, with a lower-case p, unlike pageView.
        uploadTracker("detailpageView", params);
    }

    //点击购买
    @Override
    public void buyButtonClick(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("buyButtonClick", params);
    }

    //我的订阅
    @Override
    public void mySubscription(JSONObject params) {
        params = checkParamIsNull(params);
        // Several personal-page events differ from their method names: mySubscription sends
        // MySubscriptions, myCollection sends MyFavorites and myHistoryClick sends ViewRecord.
        uploadTracker("MySubscriptions", params);
    }

    //我的收藏
    @Override
    public void myCollection(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("MyFavorites", params);
    }

    //我的追看
    @Override
    public void myFollowing(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("myFollowing", params);
    }

    @Override
    public void deleteRecord(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("deleteRecord", params);
    }

    //我的历史页面浏览
    @Override
    public void storeypageView(JSONObject params) {
        params = checkParamIsNull(params);
        addProperty("firstLevelPanelID", params);
        addProperty("firstLevelPanelName", params);
        addProperty("secondLevelPanelID", params);
        addProperty("secondLevelPanelName", params);
        uploadTracker("storeypageView", params);
    }

    //历史观看记录
    @Override
    public void myHistoryClick(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("ViewRecord", params);
    }

    //电子节目单查看
    @Override
    public void epgList(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("epgList", params);
    }

    //电子节目单回看播放
    @Override
    public void epgListClick(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("epgListClick", params);
    }

    //会员活动页面入口
    @Override
    public void entryactivities(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("entryactivities", params);
    }

    //活动参与登陆事件
    @Override
    public void activitylogin(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("activitylogin", params);
    }

    //活动参与购买事件
    @Override
    public void activitybuyClick(JSONObject params) {
        params = checkParamIsNull(params);
        uploadTracker("activitybuyClick", params);
    }

    @Override
    public void itemShow(JSONObject params) {
        params = checkParamIsNull(params);
        try {
            // get throws JSONException when weight is absent, which skips both conversions below;
            // a non-String value fails the cast with ClassCastException, which this catch does not
            // handle.
            String weight = (String) params.get("weight");
            // module_sort must be a numeric string: "2" becomes the integer 2, while a non-numeric
            // value throws NumberFormatException, which propagates out because only JSONException
            // is caught.
            params.put("module_sort", Integer.valueOf((String) params.get("module_sort")));
            // An empty or null weight becomes -1, so weight "" is sent as -1 and "5" as 5.
            params.put("weight", Integer.valueOf(TextUtils.isEmpty(weight) ? "-1" : weight));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even after a caught JSONException, so the event can go out with unconverted
        // string fields.
        uploadTracker("itemShow", params);
    }

    @Override
    public void itemClick(JSONObject params) {
        params = checkParamIsNull(params);
        try {
            params.put("module_sort", Integer.valueOf((String) params.get("module_sort")));
            // Unlike itemShow there is no -1 fallback here: an empty weight makes Integer.valueOf
            // throw NumberFormatException, which escapes this method before uploadTracker runs.
            params.put("weight", Integer.valueOf((String) params.get("weight")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadTracker("itemClick", params);
    }

    @Override
    public String getType() {
        // Identifies this sub-logger by the fixed type string sensor.
        return "sensor";
    }

    private void uploadTracker(String event, JSONObject params) {
        // A null params drops the event silently, with no log line.
        if (params != null) {
            Log.d(TAG, "uploadTracker event=" + event + " params=" + NBSJSONObjectInstrumentation.toString(params));
            SensorData.track(event, params);
        }
    }
}
