/*
 * Collects the key/value parameters of one ad request and hands the finished request to the
 * dispatcher's observer. Each creator uses one of two source modes, fixed at construction. In mode
 * 1 the sourced puts read fields of the AdCache found for a source object; in mode 0 they read
 * AdRemoteService, whose values live in ADConfig, and a few read NoOpPlayerControl. Callers chain
 * puts and then call request, which fills in missing common device and user keys, stores the
 * callback and calls notifyFinish; send and release call notifyStart instead. Answers come back
 * through notifyResult or notifyError, which reach only the stored callback.
 */
package com.renrofen.pub.ad;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.player2.NoOpPlayerControl;
import com.renrofen.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class AdRequestCreator implements AdRequest {

    private static final String KEY_TERMINAL_ID = "terminalid";
    private static final String KEY_MODEL = "model";
    /**
     * Holds one value per key, so a later put replaces an earlier one. HashMap keeps null values,
     * so a mode-0 put whose getter returns null still adds its key.
     */
    Map<String,String> params = new HashMap<>();
    /**
     * Null in mode 0, and in mode 1 when the cache manager has no entry for the source; mode-1
     * puts then leave their keys out.
     */
    AdCache adItem;
    AdResultListener callback;
    AdDispatcher dispatcher;

    //1 参数取自广告缓存对象
    //0 参数取自 AdRemoteService
    int sourceMode = 0;

    /**
     * Mode 1 is set even when the cache lookup returns null.
     */
    public AdRequestCreator(AdDispatcher dispatcher, Object source){
        this.dispatcher = dispatcher;
        sourceMode = 1;
        adItem = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(source);
    }

    public AdRequestCreator(AdDispatcher dispatcher){
        this.dispatcher = dispatcher;
    }

    /**
     * The private puts below are the defaults that request adds only for keys still absent.
     */
    private AdRequestCreator putTerminalId(){
        params.put(KEY_TERMINAL_ID, SystemConfig.getCenter().getTerminalId());
        return this;
    }

    private AdRequestCreator putUserId() {
        params.put("userid", StorageManager.getEditor().getUserId());
        return this;
    }

    private AdRequestCreator putUuid(){
        params.put("uuid", Constant.UUID);
        return this;
    }

    /**
     * Returns null for a null bundle or when any put throws, and an empty object for an empty
     * bundle. Only String, Integer, Boolean, JSONArray and JSONObject values are copied; others,
     * such as Long, Double or a nested Bundle, are dropped. Example: id "7", n 3L and live true
     * give {"id":"7","live":true}.
     */
    private JSONObject bundleToJson(Bundle bundle){
        JSONObject jsonObject = null;
        if(bundle!=null){
            try{
                jsonObject = new JSONObject();
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Object value = bundle.get(key);
                    if(value instanceof String){
                        jsonObject.put(key, (String)value);
                    }else if(value instanceof Integer){
                        jsonObject.put(key, (Integer) value);
                    }else if(value instanceof Boolean){
                        jsonObject.put(key, (Boolean) value);
                    }else if(value instanceof JSONArray) {
                        jsonObject.put(key, (JSONArray) value);
                    }else if(value instanceof JSONObject){
                        jsonObject.put(key, (JSONObject) value);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return jsonObject;
    }

    private AdRequestCreator putModel(){
        params.put(KEY_MODEL, Build.MODEL);
        return this;
    }

    /**
     * In mode 1 psource is the cache's inject type, left out when adItem is null. In mode 0 it is
     * ADConfig's source, the same value the mode-0 putSource sends.
     */
    public AdRequestCreator putPSource(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("psource", adItem.getInjectType());
            }
        }else{
            params.put("psource", AdRemoteService.getInstance().getSource());
        }
        return this;
    }

    public AdRequestCreator putPageId(String pageId){
        params.put("pageid", pageId);
        return this;
    }

    public AdRequestCreator putPageId2(String pageId2) {
        params.put("pageid2", pageId2);
        return this;
    }

    public AdRequestCreator putPageType(String pageType){
        params.put("pagetype", pageType);
        return this;
    }

    /**
     * Takes the panel from NoOpPlayerControl in both modes.
     */
    public AdRequestCreator putPanel(){
        params.put("panel", NoOpPlayerControl.getInstance().getPanel());
        return this;
    }

    @Override
    public AdRequestCreator putPanel(String panel){
        params.put("panel", panel);
        return this;
    }

    /**
     * Mode 1 sends the cached title; mode 0 sends ADConfig's pName through getAdDetail.
     */
    public AdRequestCreator putPName(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("pname", adItem.getTitle());
            }
        }else{
            params.put("pname", AdRemoteService.getInstance().getAdDetail());
        }
        return this;
    }

    /**
     * Mode 1 sends the cached sub content id; mode 0 sends ADConfig's programId through getAdId.
     */
    public AdRequestCreator putProgram(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("program", adItem.getSubContentId());
            }
        }else{
            params.put("program", AdRemoteService.getInstance().getAdId());
        }
        return this;
    }

    /**
     * A null map is ignored, and entries in the map overwrite keys already put.
     */
    public AdRequestCreator putAll(Map<String, String> map){
        if(map!=null){
            params.putAll(map);
        }
        return this;
    }

    /**
     * Defaults fill only absent keys, so a value set earlier, even through put or putAll, is kept.
     * The callback is stored before notifyFinish so that an observer answering during that call
     * already finds it. A second request replaces the earlier callback.
     */
    @Override
    public AdRequestCreator request(AdResultListener callback){

        if(!params.containsKey("appversion")){
            putAppVersion();
        }

        if(!params.containsKey("uuid")){
            putUuid();
        }

        if(!params.containsKey("userid")){
            putUserId();
        }

        if(!params.containsKey("model")){
            putModel();
        }
        if(!params.containsKey(KEY_TERMINAL_ID)){
            putTerminalId();
        }

        this.callback = callback;
        dispatcher.notifyFinish(this);
        return this;
    }

    /**
     * Mode 1 sends the cache's source name, the same field putSource uses; mode 0 sends ADConfig's
     * secondColumnId through getCurrentAdUrl.
     */
    public AdRequestCreator putSecondColumn(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("secondcolumn", adItem.getSourceName());
            }
        }else{
            params.put("secondcolumn", AdRemoteService.getInstance().getCurrentAdUrl());
        }
        return this;
    }

    public AdRequestCreator putSecondPanel(){
        params.put("secondpanel", NoOpPlayerControl.getInstance().getSecondPanel());
        return this;
    }

    public AdRequestCreator putSecondPanel(String panel){
        params.put("secondpanel", panel);
        return this;
    }

    /**
     * Mode 1 sends the cached video class; mode 0 sends ADConfig's videoClass.
     */
    public AdRequestCreator putSecondType(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("secondtype", adItem.getVideoClass());
            }
        }else{
            params.put("secondtype", AdRemoteService.getInstance().getVideoClass());
        }
        return this;
    }

    /**
     * Mode 1 sends the cached content id; mode 0 sends ADConfig's seriesID through getAdState.
     */
    public AdRequestCreator putProgramSet(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("programset", adItem.getContentId());
            }
        }else{
            params.put("programset", AdRemoteService.getInstance().getAdState());
        }
        return this;
    }

    public AdRequestCreator putProgramSet(String programSet){
        params.put("programset", programSet);
        return this;
    }

    public AdRequestCreator putSupportGif(){
        //内存受限模式下或系统配置不支持时，supportgif 传 0
        if(SystemUtils.isMemoryLimitedMode() || !SystemConfig.getCenter().isGifSupported()){
            params.put("supportgif", "0");
        }else{
            params.put("supportgif", "1");
        }
        return this;
    }

    /**
     * Mode 1 sends the cached tags; mode 0 sends ADConfig's tag.
     */
    public AdRequestCreator putTags(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("tags", adItem.getTags());
            }
        }else{
            params.put("tags", AdRemoteService.getInstance().getTag());
        }
        return this;
    }

    /**
     * Mode 1 sends the cached report id; mode 0 takes the topic from NoOpPlayerControl, not from
     * AdRemoteService.
     */
    public AdRequestCreator putTopic(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("topic", adItem.getReportId());
            }
        }else{
            params.put("topic", NoOpPlayerControl.getInstance().getTopic());
        }
        return this;
    }

    public AdRequestCreator putTopic(String topic){
        params.put("topic", topic);
        return this;
    }

    /**
     * Mode 1 sends the cached video type; mode 0 sends ADConfig's videoType.
     */
    public AdRequestCreator putType(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("type", adItem.getVideoType());
            }
        }else{
            params.put("type", AdRemoteService.getInstance().getVideoType());
        }
        return this;
    }

    public AdRequestCreator putAt(String at){
        params.put("at", at);
        return this;
    }

    /**
     * Any key may be set, including the ones request would otherwise fill in; those then keep this
     * value.
     */
    public AdRequestCreator put(String key, String value){
        params.put(key, value);
        return this;
    }

    public AdRequestCreator putApiVersion(String apiVersion){
        params.put("apiversion", apiVersion);
        return this;
    }

    /**
     * Sends the fixed apiversion 2.0; putApiVersion(String) sends any other value.
     */
    public AdRequestCreator putApiVersion(){
        params.put("apiversion", "2.0");
        return this;
    }

    public AdRequestCreator putAppVersion(){
        params.put("appversion", SystemUtils.getVersionName(Libs.get().getContext()));
        return this;
    }

    /** the parameters every request carries: the api and app versions */
    public AdRequestCreator putCommonParams(){
        return putApiVersion().putAppVersion();
    }

    /**
     * Only notifies the observer's start: unlike request, it neither fills the default keys nor
     * stores a callback.
     */
    public void send(){
        dispatcher.notifyStart(this);
    }

    /**
     * The callback is cleared after the start notification, so later notifyResult or notifyError
     * calls reach nobody.
     */
    @Override
    public void release(){
        dispatcher.notifyStart(this);
        callback = null;
    }

    /**
     * Mode 1 sends the cached lb id; mode 0 sends ADConfig's carousel through getAdUrl.
     */
    public AdRequestCreator putCarousel(){

        if(sourceMode==1){
            if(adItem!=null){
                params.put("carousel", adItem.getLbId());
            }
        }else{
            params.put("carousel", AdRemoteService.getInstance().getAdUrl());
        }
        return this;
    }

    public AdRequestCreator putCarousel(String carousel){
        params.put("carousel", carousel);
        return this;
    }

    /**
     栏目id
     */
    public AdRequestCreator putColumn(){
        // Only mode 1 adds column; in mode 0 this put adds nothing.
        if(sourceMode==1){
            if(adItem!=null){
                params.put("column", adItem.getColumnId());
            }
        }
        return this;
    }

    public AdRequestCreator putColumn(String column){
        params.put("column", column);
        return this;
    }

    /**
     * The int is sent as its decimal text, so 3 becomes the string 3.
     */
    public AdRequestCreator putDisplayType(int displayType){
        params.put("display_type", String.valueOf(displayType));
        return this;
    }

    public AdRequestCreator putDisplayType(String displayType){
        params.put("display_type", displayType);
        return this;
    }

    /**
     * Mode 1 sends the cached duration; mode 0 sends ADConfig's int second-duration as decimal
     * text, so 15 becomes the string 15.
     */
    public AdRequestCreator putVtt(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("vtt", adItem.getDuration());
            }
        }else{
            params.put("vtt", AdRemoteService.getInstance().getAdCount()+"");
        }
        return this;
    }

    public AdRequestCreator putVtt(String vtt){
        params.put("vtt", vtt);
        return this;
    }

    /**
     * Mode 1 only: wraps the cache's JSON array as contentdata. A failure while building the JSON
     * is swallowed and leaves any earlier extjson value in place.
     */
    public AdRequestCreator putExtJson(){
        if(sourceMode==1){
            if(adItem!=null){
                try{
                    JSONObject extJson = new JSONObject();
                    extJson.put("contentdata", adItem.toJsonArray());
                    TvLogHelper.error("AdRequestCreator", "扩展参数extjson="+extJson);
                    params.put("extjson", NBSJSONObjectInstrumentation.toString(extJson));
                }catch (Exception ignored){

                }
            }
        }
        return this;
    }

    /**
     * params is never null, so only a null bundle skips this. Example: id 42 and content_type
     * movie give contentdata [{id:42, content_type:movie}], plus extdata holding every supported
     * bundle value. A missing id or content_type makes org.json drop that key, and a null from
     * bundleToJson drops extdata.
     */
    public AdRequestCreator putExtJson(Bundle bundle){
        if(params!=null && bundle!=null){
            try{
                // contentdata 取 bundle 中的 id 与 content_type，extdata 为整个 bundle
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject item = new JSONObject();
                item.put("id", bundle.get("id"));
                item.put("content_type", bundle.get("content_type"));
                jsonArray.put(item);
                jsonObject.put("contentdata", jsonArray);
                jsonObject.put("extdata", bundleToJson(bundle));
                TvLogHelper.error("AdRequestCreator", "扩展参数extjson="+jsonObject);
                params.put("extjson", NBSJSONObjectInstrumentation.toString(jsonObject));
            }catch (Exception ignored){}
        }
        return this;
    }

    /**
     * Splits on & and then on =, keeping the first two parts. Example: a=1&b=&c=2=3 puts a=1 and
     * c=2, while b= splits into a single part and is skipped. Keys already present are
     * overwritten; unlike buildParams in AdRemoteService, pieces with more than one = are still
     * used.
     */
    public AdRequestCreator putParams(String params){
        if(TextUtils.isEmpty(params)) return this;
        String[] split = params.split("&");
        for (int i = 0; i < split.length; i++) {
            if(!TextUtils.isEmpty(split[i])){
                String[] item = split[i].split("=");
                if(item.length>1){
                    this.params.put(item[0], item[1]);
                }
            }
        }
        return this;
    }

    /**
     * The int is sent as decimal text; putIndex(String) sends its text unchanged.
     */
    public AdRequestCreator putIndex(int index){
        params.put("index", String.valueOf(index));
        return this;
    }

    /** The index as the content gives it (its sort string), sent unchanged. */
    public AdRequestCreator putIndex(String index){
        params.put("index", index);
        return this;
    }

    /**
     用于区分当前节目是否为直播。
     */
    public AdRequestCreator putIsLive(String isLive){
        params.put("islive", isLive);
        return this;
    }


    @Override
    public String toString() {
        return "AdRequestCreator{" +
                ", map=" + params +
                '}';
    }

    /**
     * Package-private: reaches the callback stored by request and does nothing before request or
     * after release.
     */
    void notifyError(String errorCode, String errorMessage){
        if(callback!=null){
            callback.onAdError(errorCode, errorMessage);
        }
    }

    void notifyResult(String result){
        if(callback!=null){
            callback.onAdResult(result);
        }
    }

    /**
     * Mode 1 only; nothing is added in mode 0.
     */
    public AdRequestCreator putLayoutCode() {
        if(sourceMode==1){
            if(adItem!=null){
                params.put("layoutcode", adItem.getLayoutCode());
            }
        }
        return this;
    }

    public AdRequestCreator putPos(String pos){
        params.put("pos", pos);
        return this;
    }

    /**
     * Mode 1 only; nothing is added in mode 0.
     */
    public AdRequestCreator putMml() {
        if(sourceMode==1){
            if(adItem!=null){
                params.put("mml", adItem.getMml());
            }
        }
        return this;
    }

    // The builder names the pages and blocks call: each is one of the puts above.
    // The ad library adds the device id, mac, app key and channel itself; request adds the rest.
    /** The creator is its own builder: the login page starts its chain with newBuilder(). */
    public AdRequestCreator newBuilder(){ return this; }
    public AdRequestCreator withAppInfo(){ return putAppVersion(); }
    public AdRequestCreator addAppParams(){ return putAppVersion(); }
    public AdRequestCreator withDeviceInfo(){ return putModel().putTerminalId(); }
    public AdRequestCreator withDeviceParams(){ return withDeviceInfo(); }
    public AdRequestCreator addDeviceParams(){ return withDeviceInfo(); }
    public AdRequestCreator withUserInfo(){ return putUserId(); }
    public AdRequestCreator withUserParams(){ return putUserId(); }
    public AdRequestCreator addUserParams(){ return putUserId(); }
    /**
     * withNetworkInfo and withLocationInfo add no key.
     */
    public AdRequestCreator withNetworkInfo(){ return this; }
    public AdRequestCreator withLocationInfo(){ return this; }
    /**
     * Adds appversion, model, terminalid and userid; uuid is still left for request to fill in.
     */
    public AdRequestCreator withDefaultParams(){ return putAppVersion().withDeviceInfo().putUserId(); }
    /**
     * These five setters all write the at key, so each call replaces the last.
     */
    public AdRequestCreator setAdType(String adType){ return putAt(adType); }
    public AdRequestCreator setType(String adType){ return putAt(adType); }
    public AdRequestCreator adType(String adType){ return putAt(adType); }
    public AdRequestCreator setScene(String adType){ return putAt(adType); }
    /** "retention" and the like name the ad space, that is the ad type. */
    public AdRequestCreator setPosition(String adType){ return putAt(adType); }
    /**
     * All three write the pos key.
     */
    public AdRequestCreator setAdPosition(String pos){ return putPos(pos); }
    public AdRequestCreator setPlaceId(String pos){ return putPos(pos); }
    public AdRequestCreator setBlockId(String pos){ return putPos(pos); }
    /** the special (topic) page's id */
    public AdRequestCreator setContentId(String topic){ return putTopic(topic); }
    public AdRequestCreator setPageType(String pageType){ return putPageType(pageType); }
    public AdRequestCreator setPageId(String pageId){ return putPageId(pageId); }
    public AdRequestCreator withSource(){ return putSource(); }
    /** Answers are not kept by the dispatcher: every request asks the ad service, so there is no cache to turn on. */
    public AdRequestCreator withCache(){ return this; }
    /** Falling back on a failed request is the caller's part (onAdError), so nothing is added to the request. */
    public AdRequestCreator withFallback(){ return this; }
    /** the channel (panel) the page shows, or the page's own id where it has no channel */
    public AdRequestCreator setChannelId(String panel){ return putPanel(panel); }
    public AdRequestCreator setExtParams(Map<String, String> map){ return putAll(map); }
    public AdRequestCreator defaultPanelId(){ return putPanel(); }
    public AdRequestCreator panelId(String panel){ return putPanel(panel); }
    public AdRequestCreator defaultPageInfo(){ return putSecondPanel(); }
    public AdRequestCreator pageInfo(String page){ return putSecondPanel(page); }
    public AdRequestCreator version(String apiVersion){ return putApiVersion(apiVersion); }
    /**
     * build sends nothing; only load, like request, passes the request on.
     */
    public AdRequestCreator build(){ return this; }
    public AdRequestCreator load(AdResultListener callback){ return request(callback); }

    /**
     * Mode 1 sends the cache's source name; mode 0 sends ADConfig's source.
     */
    public AdRequestCreator putSource(){
        if(sourceMode==1){
            if(adItem!=null){
                params.put("source", adItem.getSourceName());
            }
        }else{
            params.put("source", AdRemoteService.getInstance().getSource());
        }
        return this;
    }
}
