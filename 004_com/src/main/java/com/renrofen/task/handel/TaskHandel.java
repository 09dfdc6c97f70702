/*
 * Decides when server-defined trigger rules should fire on the device and forwards the ones the
 * server confirms as broadcasts. After the auth-success broadcast it reads the task server address
 * and sync interval, downloads the rule list and refreshes it on a timer. Every other registered
 * broadcast counts as a scene change: it resets per-scene state, restarts a five-minute stay timer
 * and schedules a debounced rule check. A check filters the cached rules against the current state
 * held in the shared HandleBean, groups the matches by bizType 0 or 1 and posts their ids to the
 * server. For each id the server returns, the rule's remaining trigger count drops by one, and for
 * bizType 0 a jump or task-open broadcast is sent to the app's own package; VOD-progress rules
 * with a schedule time are held back until a matching finish broadcast arrives.
 */
package com.renrofen.task.handel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.http.ServiceFactory;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.task.http.TaskService;
import com.renrofen.task.model.TerminalRuleCheck;
import com.renrofen.task.model.TerminalRuleList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@NBSInstrumented
public class TaskHandel extends HooHandle {

    private final static String TAG = "TaskHandel";
    /**
     * One minute in milliseconds; syncTime starts as ten minutes in milliseconds and is replaced
     * on auth success by the server value in minutes, which is then multiplied by this.
     */
    private static long minute = 1000 * 60;
    private static long syncTime = minute * 10;
    private Resources res;
    /**
     * Stays empty until auth success, and requestServer sends nothing while it is empty, so no
     * rule query or check reaches the network before then.
     */
    private String taskServerURL = "";

    private Context context = null;
    HandleBean bean = null;
    /**
     * Message ids for which a vod.progress.finish broadcast has arrived; cleared on every scene
     * change.
     */
    private Map<String, Boolean> finishVodProgressMsgIds = new HashMap<>();
    /**
     * Message ids already added to a check batch in the current scene, recorded for VOD-progress
     * rules and userBehavior 0 rules so they are not added again until the next scene change.
     */
    private Map<String, Boolean> showVodProgressMsgIds = new HashMap<>();

    @Override
    public void start(Context context, HandleBean bean) {
        this.bean = bean;
        Log.d(TAG, "start");
        // The same action is also put in the filter below, so the auth-success broadcast reaches
        // onReceive.
        bean.regAuthSuccessBroadcast("com.renrofen.action.taskhandel.auth_success");


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrofen.action.taskhandel.auth_success");
        filter.addAction("inside.com.renrofen.data.epglog");

        filter.addAction("inside.com.renrofen.data.push");
        filter.addAction("inside.com.renrofen.data.livelog");
        filter.addAction("inside.com.renrofen.data.vodlog");
        filter.addAction("inside.com.renrofen.data.reviewlog");
        filter.addAction("inside.com.renrofen.data.stlog");
        filter.addAction("inside.com.renrofen.data.vod.progress.finish");

        register(context, filter);
        this.context = context;
        res = context.getResources();
    }

    @Override
    public void destroy(Context context) {
        // Cancels the pending runs of all three scheduled tasks before dropping the handlers.
        super.destroy(context);
        checkRuleHandler.removeCallbacks(checkRuleRunnable);
        handler.removeCallbacks(runnable);
        updateRuleHandler.removeCallbacks(updateRuleRunnable);
        checkRuleHandler = null;
        handler = null;
        updateRuleHandler = null;
    }

    /**
     * Last rule list the server answered with code 0; null until the first successful query, and
     * checks return early while it is null. Its triggerNum values are decremented locally as the
     * server confirms triggers.
     */
    TerminalRuleList task = null;
    TerminalRuleCheck terminalRuleCheck = null;
    /**
     * 定时同步规则列表
     */
    Handler updateRuleHandler = new Handler();
    /**
     * Refreshes the rule list and reposts itself every syncTime milliseconds, so the refresh keeps
     * running until destroy removes it.
     */
    Runnable updateRuleRunnable = new Runnable() {
        @Override
        public void run() {
            queryTerminalRuleList();
            Log.d(TAG,"====updateRuleRunnable-=="+syncTime +"time==");
            updateRuleHandler.postDelayed(this, syncTime);

        }
    };

    /**
     * Runs one rule check; only posted through delayedCheckRule.
     */
    Handler checkRuleHandler = new Handler();
    Runnable checkRuleRunnable = new Runnable() {
        @Override
        public void run() {
            checkTerminalRuleList();
        }
    };

    /**
     * Removing the pending run before posting coalesces bursts of events within one second into a
     * single check.
     */
    private void delayedCheckRule() {
        checkRuleHandler.removeCallbacks(checkRuleRunnable);
        checkRuleHandler.postDelayed(checkRuleRunnable, 1000);// 一秒钟之后开始判断
    }


    /**
     * 停留计时，每次累加 5 分钟并重新检查规则
     */

    private int runSize = 0;
    /**
     * df reads full date-time bounds for inValidityDateTime; dftime reads time-of-day bounds for
     * inValidityTime.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
    private static SimpleDateFormat dftime = new SimpleDateFormat("HH:mm:ss");//设置日期格式
    /**
     * 300000 ms is five minutes, matching the step of 5 that the stay runnable adds to runSize.
     */
    private static long delayTime = 300000;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runSize += 5;
            // From this tick on, checks treat the user as staying, which selects the stay branch
            // in checkTerminalRuleList.
            bean.userBehavior = 2;
            delayedCheckRule();
            //发送继续停留广播
            Intent intent = new Intent("inside.com.renrofen.data.continuelog");
            // Limiting the continue-stay broadcast to the own package keeps it inside the app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            handler.postDelayed(this, delayTime);
        }

    };

    /**
     * Common query parameters for both server calls; checkTriggerRule adds the rule ids and
     * bizType to this map.
     */
    private Map<String, String> getBaseQueryParam() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", bean.cid);
        params.put("cityCode", bean.cityCode);
        params.put("version", bean.VERSION_NAME);
        return params;
    }

    /**
     * 轮询检查触发规则，符合条件的规则按 bizType 分组后提交服务端核对
     */
    private void checkTerminalRuleList() {
        Log.d(TAG, "checkActRule");

        // One bucket per bizType, 0 and 1, so each group is posted to the server in its own
        // request.
        Map<Integer,List<TerminalRuleList.Data>> checkListMap = new HashMap();
        checkListMap.put(0,new ArrayList<>());
        checkListMap.put(1,new ArrayList<>());
        try {
            if(task == null){
                return;
            }
            for (TerminalRuleList.Data data : task.data) {

                // Rules whose trigger count has been used up by server confirmations are skipped
                // until a refreshed list brings a positive count back.
                if (data.triggerNum > 0) {

                    StringBuffer sbbuf = new StringBuffer();
                    StringBuffer subsbbuf = new StringBuffer();

                    Log.d(TAG, "data.id=" + data.id + "=data.showNum==" + data.triggerNum);

                    //进此过滤类型
                    boolean filterApp = isMatching(data.appKey, bean.endAppKey);
                    //进此页面类型
                    boolean filterSceneType = isMatching(data.contentType, bean.pageScene);
                    //进此时间范围
                    boolean filterTime = inValidityDateTime(data.startTime, data.endTime);
                    //每日时段
                    boolean behaviorPara = true;
                    // The daily time-of-day window applies only to stay rules (userBehavior 2).
                    if(data.userBehavior == 2){
                        behaviorPara = inValidityTime(data.behaviorPara1, data.behaviorPara2);
                    }

                    //设备上进入或停留行为，点播进度消息不限制
                    boolean userBehavior = data.userBehavior == bean.userBehavior ;
                    // VOD-progress rules (resourceScheduleType above 0, the same test as
                    // isVodProgressMsg) pass the behavior filter whatever the current behavior is.
                    if(data.resourceScheduleType != null && data.resourceScheduleType > 0) {
                        userBehavior = true;
                    }

                    //资源类型
                    boolean filterResourceType = isMatching(data.videoType, bean.resourceType);

                    // Matching requires bean.IF_PUSH to be exactly 1.
                    boolean IF_PUSH = bean.IF_PUSH == 1;
                    //频道id
                    boolean fiterChancel = isMatching(data.channelCode, bean.endChannelId) ;

                    if(data.resourceInfoDTOs != null) {
                        Log.d(TAG,"--resourceInfoDTOsSize="+data.resourceInfoDTOs.size());
                        for (TerminalRuleList.ResourceInfoDTO dto : data.resourceInfoDTOs) {

                            Log.d(TAG,"--processMsg---1=operatorResourceId="+bean.operatorResourceId +"==resourceId="+dto.resourceId);
                            // Builds a comma list with a trailing comma, such as "r1,r2,";
                            // isMatching splits it and the trailing empty token is dropped by
                            // String.split.
                            if (dto.resourceId != null && !dto.resourceId.isEmpty()) {
                                sbbuf.append(dto.resourceId);
                                sbbuf.append(",");
                            }



                            // The whole subResourceId value is appended, so it may itself be a
                            // comma list.
                            if (dto.subResouceInfoDTO != null && !dto.subResouceInfoDTO.subResourceId.isEmpty()) {
                                subsbbuf.append(dto.subResouceInfoDTO.subResourceId);
                                subsbbuf.append(",");
                            }
                        }
                    }

                    String subResourceStr = subsbbuf.toString();
                    String resourceStr = sbbuf.toString();

                    //子资源id匹配，逗号分隔
                    boolean filterSubResourceId = isMatching(subResourceStr, bean.operatorSubResourceId);

                    //资源id匹配，逗号分隔
                    boolean filterResourceId = false;

                    // On the EPG scene ids are compared as channel:resource pairs; channel C1 with
                    // resource R9 is looked up as "C1:R9" in the rule's list.
                    if(bean.pageScene.equals("EPG")){

                        Log.d(TAG,"----epg-operatorResourceId-"+bean.endChannelId+":"+bean.operatorResourceId);

                        //排除型
                        if(data.resourceType == null || data.resourceType == 1){
                            // A resourceType of null or 1 requires the pair to be in the list; any
                            // other value makes a listed pair exclude the rule, and an empty list
                            // passes in both cases.
                            filterResourceId = isMatching(resourceStr, bean.endChannelId+":"+bean.operatorResourceId);
                        }else{
                            filterResourceId = isMatching2(resourceStr, bean.endChannelId+":"+bean.operatorResourceId);
                        }

                    }else{

                        filterResourceId = isMatching(resourceStr, bean.operatorResourceId);
                        // If the resource id did not match, the rule lists resources, and the bean
                        // has only a sub-resource id, that sub-resource id is tried against the
                        // resource list.
                        if(filterResourceId == false && !TextUtils.isEmpty(resourceStr)){
                            if(TextUtils.isEmpty(bean.operatorResourceId) && !TextUtils.isEmpty(bean.operatorSubResourceId)){
                                filterResourceId = isMatching(resourceStr, bean.operatorSubResourceId);
                            }
                        }

                    }

                    boolean filterAppVersion = false;
                    // An empty appVersion allows every version; otherwise any comma entry that
                    // equals the current version name or is a prefix of it matches, so "3.2"
                    // accepts "3.2.1".
                    if(TextUtils.isEmpty(data.appVersion)){
                        filterAppVersion = true;
                    }else{
                        String appVersion = SystemUtil.getVersionName(context);
                        String [] list = data.appVersion.split(",");
                        for(String s : list){
                            if(TextUtils.equals(appVersion,s) || appVersion.startsWith(s)){
                                filterAppVersion = true;
                                break;
                            }
                        }
                    }

                    // A rule is a candidate only when all eleven filters hold.
                    boolean isShow =  filterApp && filterSceneType && filterTime && behaviorPara
                            && userBehavior && filterResourceId && filterSubResourceId
                            && filterResourceType && IF_PUSH && filterAppVersion
                            && fiterChancel;
                    Log.d(TAG, "subResourceStr--"+subResourceStr+" HandleBean.operatorSubResourceId="+bean.operatorSubResourceId+"--filterSubResourceId--"+filterSubResourceId);
                    Log.d(TAG, "resourceStr--"+resourceStr+"----HandleBean.operatorResourceId="+bean.operatorResourceId+"filterResourceId--"+filterResourceId);
                    Log.d(TAG, "data.filterApp=" + data.appKey + "=bean.filterApp==" + bean.appid + "==" + filterApp);
                    Log.d(TAG, "data.sceneType=" + data.contentType + "=bean.pageScene==" + bean.pageScene + "==" + filterSceneType);
                    Log.d(TAG, "data.IF_PUSH=" + IF_PUSH );
                    Log.d(TAG, "data.sceneType=" + data.videoType + "=bean.pageScene==" + bean.resourceType + "=resourceType=" + filterResourceType);
                    Log.d(TAG, "data.startTime=" + data.startTime+ "=data.endTime==" + data.endTime +"===filterTime==" + filterTime);
                    Log.d(TAG, "data.behaviorPara1=" + data.behaviorPara1+ "=data.behaviorPara2==" + data.behaviorPara2 +"==behaviorPara=" + behaviorPara);
                    Log.d(TAG, "data.userBehavior=" + data.userBehavior+ "=bean.userBehavior==" + bean.userBehavior +"===userBehavior==" + userBehavior);
                    Log.d(TAG, "data.filterApp=" + filterApp + "=bean.appid==" + bean.appid + "===data.appId==" + filterApp);
                    Log.d(TAG, "data.appVersion=" + data.appVersion+ "appVersion==" + SystemUtil.getVersionName(context));
                    Log.d(TAG, "fiterChancel=" + fiterChancel);
                    Log.d(TAG, "data.f=" + isShow);

                    if (isShow) {

                        // A VOD-progress rule with a schedule time that has not finished is never
                        // added to a batch; each check instead re-sends the progress broadcast
                        // with MESSAGE_ID and PUSH_TIME, and once the finish broadcast for that id
                        // arrives the rule falls through to the branches below.
                        if (isVodProgressMsg(data)) {
                            if (getResourceIdScheduleTime(data) > 0 && !isFinishVodProgress(data.id)) {
                                Intent intent = new Intent("com.renrofen.data.vod.progress");
                                intent.putExtra("MESSAGE_ID", data.id);
                                intent.putExtra("PUSH_TIME", getResourceIdScheduleTime(data));
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                                continue;
                            } else if (isFinishVodProgress(data.id) && isVodProgressMsgShow(data.id)) {
                                continue;
                            }
                        }



                        if(isVodProgressMsgShow(data.id)){
                            Log.d(TAG,"此点播消息ID已经展示  msgId="+data.id);
                            continue;
                        }

                        // Stay-tick state: stay rules are added only on multiples of their
                        // stayTime, other rules only if they are VOD-progress rules.
                        if(bean.userBehavior == 2) {


                            if (data.userBehavior == 2) {

                                // With stayTime 10 the rule is added at runSize 10, 20, 30 and
                                // skipped at 5, 15 and 25; runSize 0 right after a scene change
                                // never matches.
                                if (runSize > 0 && runSize % data.stayTime == 0) {

                                    if (isVodProgressMsg(data)) {
                                        showVodProgressMsgIds.put(data.id, true);
                                    }
                                    checkListMap.get(data.bizType).add(data);
                                    continue;//符合持续停留展示机制，进入持续停留
                                }
                            } else {
                                // Non-stay rules reach here in stay state only as VOD-progress
                                // rules, since others fail the behavior filter.
                                if (isVodProgressMsg(data)) {
                                    if (isVodProgressMsg(data)) {
                                        showVodProgressMsgIds.put(data.id, true);
                                    }
                                    checkListMap.get(data.bizType).add(data);
                                    continue;
                                }
                            }
                            // Every other candidate in stay state is skipped, including stay rules
                            // between stayTime multiples.
                            continue;
                        }else{
                            // Outside stay state VOD-progress rules follow the same stayTime rule
                            // for stay rules and are added directly otherwise; the continue below
                            // keeps them out of the general path.
                            if (isVodProgressMsg(data)) {
                                if (data.userBehavior == 2) {

                                    if (runSize > 0 && runSize % data.stayTime == 0) {
                                        if (isVodProgressMsg(data)) {
                                            showVodProgressMsgIds.put(data.id, true);
                                        }
                                        checkListMap.get(data.bizType).add(data);
                                        continue;//符合持续停留展示机制，进入持续停留
                                    }
                                }else{
                                    if (isVodProgressMsg(data)) {
                                        showVodProgressMsgIds.put(data.id, true);
                                    }
                                    checkListMap.get(data.bizType).add(data);
                                    continue;
                                }
                                continue;
                            }
                        }



                        //展现机制，进入停留
                        if(data.userBehavior == 0){
                            // Entry rules are marked as shown, so they are added at most once per
                            // scene.
                            showVodProgressMsgIds.put(data.id, true);
                        }
                        // Remaining candidates are non-VOD-progress rules in a state other than
                        // stay.
                        checkListMap.get(data.bizType).add(data);
                    }
                }
            }

            // Empty buckets send no request, which also keeps checkTriggerRule from getting an
            // empty list.
            List<TerminalRuleList.Data> strategy1List = checkListMap.get(0);
            if(strategy1List.size()>0) {
                checkTriggerRule(strategy1List,0);
            }
            List<TerminalRuleList.Data> strategy2List = checkListMap.get(1);
            if(strategy2List.size()>0) {
                checkTriggerRule(strategy2List,1);
            }
        } catch (Exception e) {
            // Any exception abandons the whole pass, including buckets that were not yet posted.
            Log.e(TAG, e);
        }
    }

    /**
     * 调用规则核对
     */
    public void checkTriggerRule(List<TerminalRuleList.Data> checkList,final int bizType){
        // Posts the candidate ids to the server, which returns the ids that may actually trigger.
        Map<String,String> param = getBaseQueryParam();
        StringBuffer sb = new StringBuffer();
        for(TerminalRuleList.Data data1 : checkList){
            sb.append(data1.id);
            sb.append(",");
        }
        // Removes the trailing comma, so ids a and b are sent as "a,b"; an empty list would throw
        // here, which the caller avoids.
        param.put("triggerRuleIds",sb.toString().substring(0,sb.length()-1));
        ((Map) param).put("bizType",bizType);
        requestServer(taskServerURL,"/triggerRule/checkTriggerRule",param, new RequestCallback() {
            @Override
            public void call(String data) {
                Gson gson = new Gson();
                // The parsed result is also kept in the field terminalRuleCheck.
                terminalRuleCheck = NBSGsonInstrumentation.fromJson(gson,data, TerminalRuleCheck.class);
                if (terminalRuleCheck != null ) {

                    if(terminalRuleCheck.code == 0){
                        for(TerminalRuleCheck.Data data1 : terminalRuleCheck.data){
                            //发送消息统一操作
                            for(TerminalRuleList.Data data2 : task.data){

                                Log.d(TAG, "show act1 =" + data1.id);
                                // Returned ids are matched against the current rule list; each
                                // confirmation consumes one trigger, and at zero the rule drops
                                // out of later checks.
                                if(data1.id.equals(data2.id)){
                                    data2.triggerNum--;

                                    // For bizType 1 a confirmation only lowers the trigger count
                                    // and sends nothing.
                                    if (bizType == 0){
                                        // These four skip types go out as a scheme jump; any other
                                        // skip type opens the task interaction screen with the
                                        // rule's extras.
                                        if(!TextUtils.isEmpty(data2.skipType) && (data2.skipType.equals("detail")||
                                                data2.skipType.equals("special")||
                                                data2.skipType.equals("activity")||
                                                data2.skipType.equals("cash"))){
                                            sendShemeJumpBroadcast(data2);
                                        }else {
                                            Intent intent = new Intent();
                                            intent.setAction("com.renrofen.action.open.taskinteractive");
                                            Log.d(TAG, "show bizId =" + data2.id);
                                            intent.putExtra("taskId", data2.id);
                                            intent.putExtra("activityShowTime", data2.activityShowTime);
                                            intent.putExtra("bizId", data2.bizId);
                                            intent.putExtra("bizValue", data2.bizValue);
                                            intent.putExtra("exPara1", data2.exPara1);
                                            intent.putExtra("exPara2", data2.exPara2);
                                            intent.putExtra("from", "MSGRULEOPEN");
                                            intent.putExtra("bizType",data2.bizType);
                                            intent.setPackage(context.getPackageName());
                                            context.sendBroadcast(intent);
                                            // Stops scanning the rule list for this returned id
                                            // once the task-open broadcast has gone out.
                                            break;
                                        }
                                    }

                                }
                            }
                        }

                    }

                }
            }
        });

    }

    /**
     * Turns the rule's skip settings into a JUMPINFO string; an unknown skipType or an unreadable
     * cash JSON leaves it empty, and then nothing is sent.
     */
    public void sendShemeJumpBroadcast(TerminalRuleList.Data data) {
        Log.d(TAG,"sendShemeJumpBroadcast: "+data.skipType);
        String ur="";
            if(data.skipType.equals("detail")){//内容详情

                // For skipConfigType "vod" and skipConfigValue "123" this gives
                // "actionType=OPEN_DETAILS&contentType=vod&id=123".
                ur = "actionType=OPEN_DETAILS&contentType=" + data.skipConfigType +"&id=" + data.skipConfigValue ;

            }else if(data.skipType.equals("special")){//专题

                ur = "actionType=OPEN_SPECIAL&id=" + data.skipConfigValue ;

            }else if(data.skipType.equals("activity")){//活动

                ur = "actionType=OPEN_ACTIVITY&id=" + data.skipConfigValue ;

            }else if(data.skipType.equals("cash")){

                try {
                    JSONObject jsonObject = new JSONObject(data.skipConfigValue);
                    // skipConfigValue holds a JSON object here; OPEN_VIECENTER is sent without
                    // product fields, any other action_type carries prdKey and productId, and
                    // optString yields "" for a missing key.
                    if(TextUtils.equals(jsonObject.optString("action_type"),"OPEN_VIECENTER")) {
                        ur = " actionType=" + "OPEN_VIECENTER" ;
                    } else{
                        ur = "actionType=" + jsonObject.optString("action_type") + "&" + "prdKey=" + jsonObject.optString("prdKey") + "&" + "productId=" + jsonObject.optString("productId");
                    }
                }catch (Exception e){
                    Log.e(TAG,e);
                }


            }

            Log.d(TAG, "url: "+ur);
            if(ur.isEmpty()){
                return;
            }
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("JUMPINFO", ur);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "";
            String jsonString = NBSJSONObjectInstrumentation.toString(jsonObj);

            String action = "com.renrofen.data.jump";

            // The empty package argument makes sendBroadcast target the app's own package.
            sendBroadcast(action, jsonString, url);

    }

    /**
     * Copies every top-level key of the JSON string into the intent as a string extra, then sends
     * the intent to the given package or, when that is empty, to the app's own package.
     */
    @SuppressLint("WrongConstant")
    private void sendBroadcast(String action, String data, String pakager) {
        Intent intent = new Intent(action);
        Log.d(TAG, "sendBroadcast--" + data);
        if (data != null && !"".equals(data)) {
            try {
                JSONObject dataobj = new JSONObject(data);
                Iterator<String> it = dataobj.keys();
                String key = "";
                while (it.hasNext()) {
                    key = it.next();
                    intent.putExtra(key, String.valueOf(dataobj.get(key)));
                }
            } catch (Exception e) {
                Log.e(TAG,e);
            }
        }

        if (!TextUtils.isEmpty(pakager)) {
            intent.setPackage(pakager);
        } else {
            intent.setPackage(context.getPackageName());
        }

        // On API 24 and above it adds the flag value 16 * 1024 * 1024, which is 0x01000000, the
        // value of the flag named in the code.
        if (Build.VERSION.SDK_INT >= 24) {
            int FLAG_RECEIVER_INCLUDE_BACKGROUND = 16 * 1024 * 1024;
            intent.addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND);
        }

        Log.d(TAG, "JUMPINFO:" + intent.getStringExtra("JUMPINFO"));
        Log.d(TAG, "action:" + action);
        Log.d(TAG, "sendBroadcast packageName:" + pakager);

        context.sendBroadcast(intent);
    }

    /**
     * 开启规则同步任务
     *
     * @param mills
     */
    private void startUpdateRuleTast(long mills) {

        Log.d(TAG, "====updateRuleList-==" + syncTime +"time=="+mills);
        // Replaces any pending refresh, so repeated auth-success broadcasts keep a single refresh
        // chain.
        updateRuleHandler.removeCallbacks(updateRuleRunnable);
        updateRuleHandler.postDelayed(updateRuleRunnable, syncTime);

    }

    /**
     * 场景变化时重置点播消息记录并重新开始停留计时
     */

    private void updateScene() {

        Log.d(TAG, "==updateScene==");

        //重置点播消息记录
        resetVodprogressMsgId();
        //重新开始停留计时与规则检查
        timerStartTask();


    }

    /**
     * 重新开始停留计时，并立即安排一次规则检查
     */
    public void timerStartTask() {
        // A scene change restarts stay counting from zero, and the first stay tick comes a full
        // five minutes later.
        runSize = 0;
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayTime);

        // The rule check runs one second after the scene change, before any stay tick.
        delayedCheckRule();

    }


    /**
     * ids 为空时视为匹配，否则逗号分隔的 ids 中包含 currentId 即匹配
     */
    private boolean isMatching(String ids, String currentId) {

        // With ids "a,b", currentId "b" matches and "c" does not; a null currentId never matches a
        // non-empty list.
        Log.d(TAG, "isMatching ids=" + ids + "-currentId=--" + currentId);
        if (TextUtils.isEmpty(ids)) {
            return true;
        }
        String[] keys = ids.split(",");
        for (String key : keys) {
            if (key.equals(currentId)) {
                return true;
            }
        }
        return false;
    }



    /**
     * 排除型匹配：ids 中包含 currentId 时不匹配
     */
    private boolean isMatching2(String ids, String currentId) {

        // Inverse of isMatching for a non-empty list: a listed id rejects, an unlisted one
        // accepts, and an empty list accepts.
        if (TextUtils.isEmpty(ids)) {
            return true;
        }
        String[] keys = ids.split(",");
        for (String key : keys) {
            if (key.equals(currentId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 算法时间规则过滤
     */
    private boolean inValidityDateTime(String start, String end) {
        // The current time comes from the bean, not directly from the system clock.
        long now = bean.currentTimeMillis();
        long startLong = 0;
        long endLong = 0;
        try {
            // If either bound fails to parse, endLong stays 0 and the method returns false.
            startLong = df.parse(start).getTime();
            endLong = df.parse(end).getTime();
        } catch (ParseException e) {
            Log.e(TAG, e);
        }

        Log.d(TAG, "-start--" + startLong + "--now ==" + now + "=end==" + endLong);
        // Both bounds are exclusive.
        if (startLong < now && now < endLong) {
            return true;
        }
        return false;
    }

    /**
     * 只匹配 每日 时分秒
     */
    public boolean inValidityTime(String start, String end) {
        long now = bean.currentTimeMillis();

        Log.d(TAG, "now" + now);
        try {
            // Formats and reparses now so only its time of day remains, on the same base date that
            // dftime gives the bounds; on failure now stays a full timestamp.
            now = dftime.parse(dftime.format(now)).getTime();
        } catch (Exception e) {
        }
        //时分秒 匹配是否有效
        boolean bstart = true;
        boolean bend = true;

        if (start != null && !start.isEmpty()) {
            try {
                String[] split = start.split(" ");//$NON-NLS-1$
                // The bound is a date-time string and only the part after the first space is read;
                // a value without a space throws ArrayIndexOutOfBoundsException, which is not
                // caught here.
                long m = dftime.parse(split[1]).getTime();
                bstart = m < now;

            } catch (ParseException e) {
                Log.e("", e);
            }
        }

        // An empty bound leaves that side open; bounds 08:00:00 and 22:00:00 accept 12:30:00 and
        // reject 23:00:00.
        if (end != null && !end.isEmpty()) {
            try {
                String[] split = end.split(" ");//$NON-NLS-1$
                long m = dftime.parse(split[1]).getTime();
                bend = now < m;

            } catch (ParseException e) {
                Log.e(TAG, e);
            }
        }

        Log.d(TAG, "--now ==" + now + "-difffStart--" + bstart + "=end==" + bend);
        if (bstart && bend) {
            return true;
        }

        return false;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d(TAG, action);

        if ("com.renrofen.action.taskhandel.auth_success".equals(action)) {
            // Auth data supplies the server base URL; an empty value keeps every request from
            // being sent.
            taskServerURL = bean.getAuthData("taskServer", "");
            // taskSyncTime is read in minutes, defaulting to "10".
            syncTime = Integer.valueOf(bean.getAuthData("taskSyncTime", "10"));

            queryTerminalRuleList();
            // The compound assignment converts syncTime to milliseconds before the call, so 10
            // becomes 600000.
            startUpdateRuleTast(syncTime *= minute);

        } else if ("inside.com.renrofen.data.vod.progress.finish".equals(action)) {
            // Marks the VOD-progress message as finished so the next check adds it to a batch
            // instead of asking for progress again.
            String msgId = intent.getStringExtra("MESSAGE_ID");
            finishVodProgressMsgIds.put(msgId, true);
            delayedCheckRule();
        } else {
            // Every other registered action (EPG, push, live, VOD, review and st logs) counts as a
            // scene change.
            updateScene();
        }

    }


    /**
     * 查询终端规则列表 触发规则
     */
    public void queryTerminalRuleList() {
        // Fetches the full rule list with the base parameters.
        Map<String,String> param = getBaseQueryParam();
        requestServer(taskServerURL,"/triggerRule/queryTriggerRuleList",param, new RequestCallback() {
            @Override
            public void call(String data) {
                //创建实体类对象
                try {
                    Gson gson = new Gson();
                    TerminalRuleList t = NBSGsonInstrumentation.fromJson(gson,data, TerminalRuleList.class);
                    // A reply that is missing or has a non-zero code keeps the previous list; a
                    // successful one replaces it and with it the locally decremented trigger
                    // counts.
                    if (t != null && t.code == 0) {
                        Log.d(TAG, data + "====task.data-==" + t.data.size());
                        task = t;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Sends a GET-style query built from the map and hands the body text to the callback; failures
     * are only logged and nothing is retried.
     */
    public void requestServer(String serverURL,String queryPath,Map<String,String> param,RequestCallback callback){
        String queryParam = getRequestBodyFromMap(param);
        // Before auth the URL is empty and the request is dropped.
        if(serverURL.isEmpty()){
            Log.d(TAG, "taskServerURL is empty:" + serverURL);
            return;
        }
        Log.d(TAG, "serverURL:" + serverURL +queryPath+ "?"+queryParam);
        TaskService taskService = ServiceFactory.createService(
               TaskService.class,serverURL);
        // The query is the path, a question mark and the key=value pairs, e.g.
        // "/triggerRule/queryTriggerRuleList?userId=u1&...&".
        String query = queryPath + "?" + queryParam;
        taskService.requestServer(query)
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            // The callback runs only when there is a body, and exceptions from it
                            // are caught and logged here.
                            if (null != response && null != response.body()) {
                                String data = response.body().string();
                                Log.d(TAG, "queryString=" + query + "|data=" + data);
                                    callback.call(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        Log.d(TAG, "error-" + t.getLocalizedMessage());

                    }
                });
    }

    /**
     * Called on every scene change, so finish and shown records last for one scene.
     */
    public void resetVodprogressMsgId(){
        finishVodProgressMsgIds.clear();
        showVodProgressMsgIds.clear();
    }

    public boolean isVodProgressMsg(TerminalRuleList.Data data){
        if(data == null){
            return false;
        }

        if(data.resourceScheduleType == null){
            //type 为空不是点播进度消息
            return false;
        }
        // A resourceScheduleType above 0 marks a VOD-progress message; null or 0 does not.
        return  data.resourceScheduleType  > 0;
    }

    public boolean isVodProgressMsgShow(String msgId){
        if(TextUtils.isEmpty(msgId)){
            return false;
        }

        // Ids never recorded count as not shown.
        if(!showVodProgressMsgIds.containsKey(msgId)){
            return false;
        }

        return showVodProgressMsgIds.get(msgId);
    }

    public boolean isFinishVodProgress(String msgId){
        if(TextUtils.isEmpty(msgId)){
            return false;
        }

        // Ids never recorded count as not finished.
        if(!finishVodProgressMsgIds.containsKey(msgId)){
            return false;
        }

       return finishVodProgressMsgIds.get(msgId);

    }

    /**
     * Writes every entry as key=value followed by &, so {userId=u1} gives "userId=u1&"; the order
     * follows the map's key set.
     */
    private String getRequestBodyFromMap(Map map){
        StringBuffer sb = new StringBuffer();
        Set set = map.keySet();
        for(Object key:set){
            String name = key+"";
            String value = String.valueOf(map.get(key));
            sb.append(name);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }
        return sb.toString();
    }

    /**
     * Returns the larger of the resource schedule and the sub-resource schedule matching the
     * current resource, or 0 when nothing matches, in which case no progress broadcast is sent.
     */
    private int getResourceIdScheduleTime(TerminalRuleList.Data data){
        if(data == null){
            return 0;
        }
        if(data.resourceInfoSchedule == null){
            return 0;
        }

        int time = 0;
        int subTime = 0;
        for(TerminalRuleList.ResourceInfoDTO dto:data.resourceInfoSchedule) {
            // A schedule entry whose resourceId equals the current resource or sub-resource id
            // sets time; a later matching entry overrides an earlier one.
            if(dto.resourceId != null && !dto.resourceId.isEmpty() && ( dto.resourceId.equals(bean.operatorResourceId) || dto.resourceId.equals(bean.operatorSubResourceId))) {
                if(dto.resourceIdSchedule != null  && !dto.resourceIdSchedule.isEmpty()) {
                    time = Integer.parseInt(dto.resourceIdSchedule);
                }
            }

            String[] subId = null;
            if( dto.subResouceInfoDTO != null && !dto.subResouceInfoDTO.subResourceId.isEmpty()){
               subId = dto.subResouceInfoDTO.subResourceId.split(",");
            }
            String[] subTimes = null;
            if(dto.subResouceInfoDTO != null && dto.subResouceInfoDTO.subResourceInfoSchedule != null){
               subTimes = dto.subResouceInfoDTO.subResourceInfoSchedule.split(",");
            }
            // subResourceId and subResourceInfoSchedule are parallel comma lists: with "s1,s2" and
            // "30,60" and current sub id s2, index 1 gives subTime 60.
            if(bean.operatorSubResourceId != null && subId != null && subTimes != null){
                int i = -1;
                for( int j = 0;j<subId.length;j++){
                    if(subId[j].equals(bean.operatorSubResourceId) || subId[j].equals(bean.operatorResourceId)){
                        i = j;
                        break;
                    }
                }
                // An id not found leaves i at -1, and an index beyond the schedule list is
                // ignored, so subTime keeps its previous value.
                if(i < subTimes.length && i >= 0){
                    subTime = Integer.parseInt(subTimes[i]);
                }
            }

        }

        Log.d(TAG,"-触发规则-getResourceIdScheduleTime subTime = " +subTime);
        Log.d(TAG,"-触发规则-getResourceIdScheduleTime Time = " +time);
        // With time 45 and subTime 60 the result is 60.
        return time > subTime ? time : subTime;
    }

}
