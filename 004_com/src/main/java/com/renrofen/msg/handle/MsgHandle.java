/*
 * Receives push messages as in-app broadcasts, parses their JSON into MsgBean, filters them and
 * hands each to the display processor registered for its msgType. It also reports arrival, show,
 * open and close events as further broadcasts inside this app. Display is throttled: once one
 * message is dispatched, paseProcessFlag is set and later messages wait in a bounded queue. A
 * delayed Runnable on handler releases the next one after two minutes, or after three seconds
 * following a close, filter or resume broadcast. Messages that carry a resource schedule are held
 * apart in msgVodMap and only enter the queue when a progress-finish broadcast names their id.
 * start must run first, because the handlers read the context and bean it stores.
 */
package com.renrofen.msg.handle;

import android.annotation.SuppressLint;
import android.content.ComponentName;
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
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.utils.ImageUtils;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.msg.dispatcher.ActionPreviewMessage;
import com.renrofen.msg.dispatcher.MessageEvent;
import com.renrofen.msg.dispatcher.PopMessage;
import com.renrofen.msg.dispatcher.PreviewMessage;
import com.renrofen.msg.dispatcher.ProcessMSG;
import com.renrofen.msg.dispatcher.TaskPreviewMessage;
import com.renrofen.msg.dispatcher.TransmitMessage;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.base.log.Log;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理类
 */
@NBSInstrumented
public class MsgHandle extends HooHandle implements MessageEvent {

    private static final String TAG = "MsgHandle";

    /**
     * Host-provided state set in start; it supplies the operator resource ids, cid, auth data and
     * resources read throughout the message paths.
     */
    HandleBean bean;
    /**
     * Context used to register this receiver and to send every outgoing broadcast; it stays null
     * until start runs.
     */
    Context context;

    /**
     * Maps each processor's msgType() to that processor. A later registration with the same type
     * replaces the earlier one, and processMsg drops messages whose type has no entry.
     */
    private Map<Integer, ProcessMSG> msgProcessMap = new HashMap<>();

    private LinkedList<MsgBean> historyLs = null;

    /**
     * Selects which of the two comma lists getResIds returns.
     */
    enum resIdType {
        resourceId, sub_resourceId
    }

    /**
     * Shared static parser for the header createTime and expireTime strings, in year-month-day
     * hour:minute:second form.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Schedule-bearing messages waiting for a playback-progress trigger, keyed by msgId with the
     * raw JSON as value. A put with a repeated id overwrites the entry. Entries leave on expiry or
     * when the message is shown; the finish broadcast reads an entry without removing it.
     */
    private Map<String, String> msgVodMap = new HashMap<>();

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructed
     * this object; all delayed release steps and processor calls run there.
     */
    private Handler handler = new Handler();

    /**
     * True while a release step is scheduled; processActQueueMsg then queues incoming messages
     * instead of dispatching them. Volatile because it is read and written from different call
     * paths, including the handler callback.
     */
    private volatile boolean paseProcessFlag = false;

    /**
     * Serializes start and processActQueueMsg, so the flag check and the dispatch-or-enqueue
     * decision happen as one step; being reentrant, a thread already holding it may lock it again.
     */
    ReentrantLock reentrantLock = new ReentrantLock();

    private Resources res;

    private Gson mGson;

    /**
     * Capacity of actMsgQueue: at most 10 messages wait, and when it is full the oldest is dropped
     * to make room.
     */
    static int saveMsgMax = 10;

    BlockingQueue<MsgBean> actMsgQueue = new ArrayBlockingQueue<>(saveMsgMax);

    /**
     * How long one dispatched message holds back the next: 2*60*1000 = 120000 ms.
     */
    long pauseProcessTime = 2 * 60 * 1000;

    /**
     * Shorter wait of 3*1000 = 3000 ms, used once a message is closed or filtered, or when a
     * resume broadcast arrives.
     */
    long delayedProcessTime = 3 * 1000;

    @Override
    public void start(Context context, HandleBean bean) {
        // Locking keeps start from interleaving with processActQueueMsg. context must be assigned
        // before registReceiver, which registers through this.context.
        reentrantLock.lock();
        try {
            com.renrofen.base.log.Log.d(TAG, "start");
            this.bean = bean;
            this.context = context;
            registReceiver();
            res = bean.res;
            // Each processor is keyed by its own msgType(), so these five registrations decide
            // which message types can be shown at all.
            regMsgPreocess(new PopMessage(this.context, res));
            regMsgPreocess(new PreviewMessage(this.context, res));
            regMsgPreocess(new TransmitMessage(this.context, res));
            regMsgPreocess(new ActionPreviewMessage(this.context, res));
            regMsgPreocess(new TaskPreviewMessage(this.context, res));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renrofen.action.msghandle.auth_success");
            intentFilter.addAction("com.renrofen.msg_receiver_process");
            intentFilter.addAction("com.renrofen.msg_receiver_error");
            intentFilter.addAction("com.renrofen.msg.pop.pausepop");
            intentFilter.addAction("com.renrofen.msg.pop.startpop");
            intentFilter.addAction("com.renrofen.action.msgclose");
            intentFilter.addAction("com.renrofen.action.msgopen");
            intentFilter.addAction("com.renrofen.action.msgshow");
            intentFilter.addAction("inside.com.renrofen.data.vod.progress.finish");
            intentFilter.addAction("inside.com.renrofen.data.vod.check.progress.msg");
            intentFilter.addAction("inside.com.renrofen.data.vodlog");
            // Inherited from the base class and called right before registering the combined
            // filter. The registration made by registReceiver covers only msg_receiver_process,
            // which this filter also contains.
            unregister(context);
            // On API 33 and later the not-exported flag limits delivery to this app; older
            // versions instead require senders to hold the package-scoped permission named here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, intentFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            // Hands the auth-success action to the host bean; when that action arrives, onReceive
            // routes it to authSuccess.
            bean.regAuthSuccessBroadcast("com.renrofen.action.msghandle.auth_success");
        } finally {
            reentrantLock.unlock();
        }
    }


    //注册透传消息通道
    public void registReceiver() {
        // Registers only the pass-through action, with the same API-level split as start. It reads
        // this.context, so start must have set that field first.
        com.renrofen.base.log.Log.d(TAG, "registReceiver1");
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.renrofen.msg_receiver_process");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intent, Context.RECEIVER_NOT_EXPORTED);//透传消息
        } else {
            context.registerReceiver(this, intent, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);//透传消息
        }
        com.renrofen.base.log.Log.d(TAG, "registReceiver2");
    }

    /**
     * Public, so further processors can be added after start; the map key always comes from
     * msgType().
     */
    public void regMsgPreocess(ProcessMSG msgPreocess) {
        com.renrofen.base.log.Log.d(TAG, "regMsgPreocess====" + msgPreocess.msgType());
        msgProcessMap.put(msgPreocess.msgType(), msgPreocess);
    }

    private void authSuccess() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Routes each of the actions registered in start; an action that matches no branch is
        // ignored.
        String action = intent.getAction();
        com.renrofen.base.log.Log.d(TAG, "action" + action);
        if ("com.renrofen.action.msghandle.auth_success".equals(action)) {
            authSuccess();
        } else if ("com.renrofen.msg_receiver_process".equals(action)) {//透传消息接收通道
            String msg = intent.getStringExtra("msg");
            // A missing msgid extra becomes 0. processMsg only logs this value and works with the
            // msgId inside the JSON body.
            int msgid = intent.getIntExtra("msgid", 0);
            processMsg(msg, msgid);
        } else if ("com.renrofen.msg_receiver_error".equals(action)) {
            String msg = intent.getStringExtra("msg");
            processExceptionMsg(msg);
        } else if (action.equals("com.renrofen.msg.pop.pausepop")) {//暂停消息待会处理
            // A pause pushes the next release two minutes out and replaces any pending release.
            delayedNextProccessMSG(pauseProcessTime);
            com.renrofen.base.log.Log.d(TAG, "--popPBroadcastReceiver---queue--1---" + paseProcessFlag);
        } else if (action.equals("com.renrofen.msg.pop.startpop")) {//可以开始处理待处理消息
            com.renrofen.base.log.Log.d(TAG, "---popSBroadcastReceiver--queue--1---" + paseProcessFlag);
            // A resume shortens the wait to three seconds, again replacing the pending release.
            delayedNextProccessMSG(delayedProcessTime);
        } else if ("com.renrofen.action.msgclose".equals(action)) {
            String closeType = intent.getStringExtra("type");
            String jsonString = intent.getStringExtra("msg");
            com.renrofen.base.log.Log.d(TAG, "==msgclose======>" + jsonString);
            // The msg extra holds the full message JSON, and the type extra is passed on as the
            // close type.
            MsgBean bean = NBSGsonInstrumentation.fromJson(new Gson(), jsonString, MsgBean.class);
            onCancel(bean, closeType);
        } else if ("com.renrofen.action.msgopen".equals(action)) {
            String openWay = intent.getStringExtra("type");
            String jsonString = intent.getStringExtra("msg");
            com.renrofen.base.log.Log.d(TAG, "==msgopen======>" + jsonString);
            MsgBean bean = NBSGsonInstrumentation.fromJson(new Gson(), jsonString, MsgBean.class);
            onOpen(bean, openWay);
        } else if ("com.renrofen.action.msgshow".equals(action)) {
            String jsonString = intent.getStringExtra("msg");
            com.renrofen.base.log.Log.d(TAG, "==msgshow======>" + jsonString);
            MsgBean bean = NBSGsonInstrumentation.fromJson(new Gson(), jsonString, MsgBean.class);
            onShow(bean);
            // A shown message no longer needs its progress trigger, so its entry is dropped from
            // msgVodMap.
            delVodProgressPushMsgById(bean.body.msgId);
        } else if ("inside.com.renrofen.data.vod.progress.finish".equals(action)) {
            String msgid = intent.getStringExtra("MESSAGE_ID");
            // The finish broadcast carries only the id. The message is rebuilt from the stored
            // JSON and keeps the raw string for the interactive-open broadcast, then is queued
            // like any other message.
            String jsonString = msgVodMap.get(msgid);
            if (jsonString != null && !jsonString.isEmpty()) {
                MsgBean msgBean = NBSGsonInstrumentation.fromJson(new Gson(), jsonString, MsgBean.class);
                msgBean.messageString = jsonString;
                processActQueueMsg(msgBean);
            }
        } else if ("inside.com.renrofen.data.vod.check.progress.msg".equals(action)) {
            // Asks for a fresh check of every stored schedule message.
            checkVodMsgLogic();
        }
    }

    /**
     * Re-evaluates every stored schedule message. For each one that passes isVodMsgPushScene, it
     * broadcasts the id with PUSH_TIME, the larger of its matched resource and sub-resource
     * schedule values, within this package. Nothing here removes entries, so a message can be
     * announced again on every check until it is shown or its expireTime passes.
     */
    private void checkVodMsgLogic() {
        for (String MESSAGE_ID : msgVodMap.keySet()) {
            String jsonString = msgVodMap.get(MESSAGE_ID);
            MsgBean bean = formatMsg(jsonString);
            if (isVodMsgPushScene(bean)) {
                int PUSH_TIME = getResourceIdScheduleTime(bean);
                Log.d(TAG, "------符合点播进度推送条件发送广播=  MESSAGE_ID = " + MESSAGE_ID);
                Log.d(TAG, "------符合点播进度推送条件发送广播=  PUSH_TIME = " + PUSH_TIME);
                //发送点播进度通知
                Intent intent = new Intent("com.renrofen.data.vod.progress");
                intent.putExtra("MESSAGE_ID", MESSAGE_ID);
                intent.putExtra("PUSH_TIME", PUSH_TIME);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 删除缓存中过期的点播进度消息
     */
    private void delVodProgressPushMsg() {

        // Collects expired ids first and removes them after the loop, because removing from a
        // HashMap while iterating its keySet throws ConcurrentModificationException. Any exception
        // during collection, such as from an entry whose header is missing, abandons the whole
        // sweep, so that pass removes nothing.
        try {
            List<String> removeLs = new LinkedList();
            for (String SYS_MSGID : msgVodMap.keySet()) {
                String jsonString = msgVodMap.get(SYS_MSGID);
                MsgBean currentMsgBean = formatMsg(jsonString);
                MsgBean.Header header = currentMsgBean.header;
                if (!inShowTime(header.createTime, header.expireTime)) {
                    removeLs.add(SYS_MSGID);
                }
            }
            for (int i = 0; i < removeLs.size(); i++) {
                msgVodMap.remove(removeLs.get(i));
                com.renrofen.base.log.Log.d(TAG, "--删除过期的点播进度消息 msgId=" + removeLs.get(i));
            }
        } catch (Exception e) {
            com.renrofen.base.log.Log.d(TAG, "--删除过期的点播进度消息出错");
        }
    }

    /**
     * 消息弹出后 缓存中如果有对应的点播进度消息 则删除
     */
    private void delVodProgressPushMsgById(String msgId) {

        // Null or empty ids are ignored. Removal goes through the entry iterator so deleting
        // during the loop is allowed; keys are unique, so at most one entry goes.
        if (msgId == null || msgId.isEmpty()) {
            return;
        }
        try {
            Iterator<Map.Entry<String, String>> iterator = msgVodMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> stringEntry = iterator.next();
                if (stringEntry.getKey().equals(msgId)) {
                    iterator.remove();
                    com.renrofen.base.log.Log.d(TAG, "--删除弹出后的点播进度消息 msgId=" + msgId);
                }
            }

        } catch (Exception e) {
            com.renrofen.base.log.Log.d(TAG, "--删除弹出后的点播进度消息 msgId=" + msgId + "出错");
            e.printStackTrace();
        }
    }

    /**
     * Creates one Gson on first use and reuses it. Parse failures are logged and return null, so
     * callers receive null for bad JSON.
     */
    private MsgBean formatMsg(String jsonString) {
        if (mGson == null) {
            mGson = new Gson();
        }
        MsgBean bean = null;
        try {
            bean = NBSGsonInstrumentation.fromJson(mGson, jsonString, MsgBean.class);
        } catch (Exception e) {
            com.renrofen.base.log.Log.e(TAG, e);
        }
        return bean;
    }

    /**
     * Joins the non-empty resourceId values, or the sub-resource id strings, of every entry in
     * resourceInfoDTOs, each followed by a comma: entries r1, empty, r2 give "r1,r2,". Returns ""
     * when the bean, body or list is null. Both lists are built on each call, and resIdType only
     * picks which one is returned.
     */
    public String getResIds(MsgBean msgBean, resIdType resIdType) {
        if (msgBean == null) {
            return "";
        }
        if (msgBean.body == null) {
            return "";
        }
        if (msgBean.body.resourceInfoDTOs == null) {
            return "";
        }
        StringBuffer resourceIdsS = new StringBuffer();
        StringBuffer subResourceIdsS = new StringBuffer();
        for (MsgBean.ResourceInfoDTO resourceInfoSchedule : msgBean.body.resourceInfoDTOs) {
            com.renrofen.base.log.Log.d(TAG, "--getResIds---=operatorResourceId=" + bean.operatorResourceId + "==resourceId=" + resourceInfoSchedule.resourceId);
            if (resourceInfoSchedule.resourceId != null && !resourceInfoSchedule.resourceId.isEmpty()) {
                resourceIdsS.append(resourceInfoSchedule.resourceId);
                resourceIdsS.append(",");
            }
            // A sub-resource id string may itself hold several comma-separated ids; it is appended
            // whole.
            if (resourceInfoSchedule.subResouceInfoDTO != null && !resourceInfoSchedule.subResouceInfoDTO.subResourceId.isEmpty()) {
                subResourceIdsS.append(resourceInfoSchedule.subResouceInfoDTO.subResourceId);
                subResourceIdsS.append(",");
            }
        }
        String subResourceIds = subResourceIdsS.toString();
        String resourceIds = resourceIdsS.toString();
        if (resIdType == com.renrofen.msg.handle.MsgHandle.resIdType.resourceId) {
            return resourceIds;
        } else {
            return subResourceIds;
        }
    }

    /**
     * 根据资源id获取排期时间，取当前资源id排期与子资源排期中较大的值
     */
    private int getResourceIdScheduleTime(MsgBean msgBean) {

        // Reads resourceInfoSchedule, not resourceInfoDTOs, and only uses entries whose resourceId
        // equals the handle's operatorResourceId or operatorSubResourceId. Each matching entry
        // overwrites nowTime and subTime, so with several matches the last entry that sets each
        // value wins. Example: resourceIdSchedule "45", subResourceId "a,b,c",
        // subResourceInfoSchedule "30,60,90" and operator sub id "b" give nowTime 45, matchIndex
        // 1, subTime 60 and a result of 60.
        if (msgBean == null) {
            return 0;
        }
        List<MsgBean.ResourceInfoDTO> resourceInfoSchedule = msgBean.body.resourceInfoSchedule;
        if (resourceInfoSchedule == null) {
            return 0;
        }
        //子资源排期时间
        int subTime = 0;
        //当前资源id排期时间
        int nowTime = 0;
        for (MsgBean.ResourceInfoDTO resourceInfo : resourceInfoSchedule) {
            //检测到指定的资源才继续
            if (resourceInfo.resourceId == null || resourceInfo.resourceId.isEmpty()) {
                continue;
            }
            if (!resourceInfo.resourceId.equals(bean.operatorResourceId) && !resourceInfo.resourceId.equals(bean.operatorSubResourceId)) {
                continue;
            }
            //运营商中的资源没有配置
            if (resourceInfo.resourceIdSchedule == null || resourceInfo.resourceIdSchedule.isEmpty()) {
            } else {
                //当前资源id屏幕排期时间
                nowTime = Integer.parseInt(resourceInfo.resourceIdSchedule);
            }
            String[] subScheduleTimes = null;
            String[] subResouceId = null;
            if (resourceInfo.subResouceInfoDTO != null && !resourceInfo.subResouceInfoDTO.subResourceId.isEmpty()) {
                //子资源IDs
                subResouceId = resourceInfo.subResouceInfoDTO.subResourceId.split(",");
            }
            if (resourceInfo.subResouceInfoDTO != null && resourceInfo.subResouceInfoDTO.subResourceInfoSchedule != null) {
                //子资源IDs排期
                subScheduleTimes = resourceInfo.subResouceInfoDTO.subResourceInfoSchedule.split(",");
            }
            // The two split arrays are parallel: position i of the schedules belongs to position i
            // of the ids. The first id equal to the operator sub-resource or resource id picks the
            // index.
            if (bean.operatorSubResourceId != null && subResouceId != null && subScheduleTimes != null) {
                int matchIndex = -1;
                for (int i = 0; i < subResouceId.length; i++) {
                    //遍历子资源iD，看机顶盒的运营商交过来的资源id跟最新的通知的资源id是否有能对应，有的话记住他的位置
                    if (subResouceId[i].equals(bean.operatorSubResourceId) || subResouceId[i].equals(bean.operatorResourceId)) {
                        matchIndex = i;
                        break;
                    }
                }
                // Covers both a failed search (-1) and a schedule list shorter than the id list;
                // in either case subTime is left unchanged.
                if (matchIndex < subScheduleTimes.length && matchIndex >= 0) {
                    subTime = Integer.parseInt(subScheduleTimes[matchIndex]);
                }
            }
        }
        com.renrofen.base.log.Log.d(TAG, "--getResourceIdScheduleTime subTime = " + subTime);
        com.renrofen.base.log.Log.d(TAG, "--getResourceIdScheduleTime Time = " + nowTime);
        // Returns the larger of the two. A result of 0 means no schedule applies, and
        // isVodMsgPushScene treats that as failing.
        if (nowTime > subTime) {
            return nowTime;
        }
        return subTime;
    }

    //判断当前时间是否在显示时间内
    private boolean inShowTime(String start, String end) {

        // Only the expiry decides: a null or empty end counts as still showing, and the start is
        // parsed and logged but never compared. If end fails to parse, e stays 0, so any
        // non-negative now counts as expired. An end one minute ahead returns true; an end one
        // minute past returns false.
        boolean result = true;
        if (end == null || end.isEmpty()) {
            return result;
        }
        Long s = 0L;
        Long e = 0L;
        long now = HandleBean.currentTimeMillis();
        try {
            s = df.parse(start).getTime();
        } catch (Exception e1) {
            Log.e(TAG, e1);
        }
        try {
            e = df.parse(end).getTime();
        } catch (Exception e2) {
            Log.e(TAG, e2);
        }
        Log.d(TAG, "--now ==" + now + "-start--" + s + "=end==" + e);
        if (now >= e) {
            result = false;
        }
        return result;
    }

    /**
     * Treats an empty list as no restriction and returns true. Otherwise it splits on commas and
     * needs an exact match: "1,2,5" with "2" is true, with "25" false. A null matching value is
     * false unless the list is empty.
     */
    private boolean isMatching(String ls, String matching) {

        if (TextUtils.isEmpty(ls)) {
            return true;
        }
        String idStrings[] = ls.split(",");
        for (String id : idStrings) {
            if (id.equals(matching)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测点播消息推送条件
     * true 满足推送条件
     * false 不满足推送条件
     */
    private boolean isVodMsgPushScene(MsgBean msgBean) {

        // A schedule message qualifies only when all eight checks pass: app id, not yet expired,
        // page scene, resource type, the IF_PUSH switch equal to 1, resource id, a positive
        // resourceScheduleType and a positive schedule time. The message-side fields are comma
        // lists tested with isMatching, so an empty list there accepts any device value.
        Log.d(TAG, "------check_vod_msg---start-------");

        // 应用ID是否为该平台
        boolean filterAppKey = isMatching(msgBean.body.appId, HandleBean.endAppKey);
        //当前时间是否在有效时间内
        MsgBean.Header header = msgBean.header;
        boolean filterShowTime = inShowTime(header.createTime, header.expireTime);
        //页面场景
        boolean filterPageScene = isMatching(String.valueOf(msgBean.body.bizType), HandleBean.pageScene);
        //资源类型
        boolean filterResourceType = isMatching(String.valueOf(msgBean.body.resourceTypeName), HandleBean.resourceType);
        Log.d(TAG, "--resourceType---==" + filterResourceType);
        Log.d(TAG, "msgBean.body.resourceTypeName==" + msgBean.body.resourceTypeName);
        Log.d(TAG, "HandleBean.resourceType==" + HandleBean.resourceType);
        boolean filterScreenStatus = HandleBean.IF_PUSH == 1;
        Log.d(TAG, "--screenStatus---==" + filterScreenStatus);
        String subResourceId = getResIds(msgBean, resIdType.sub_resourceId);
        getResIds(msgBean, resIdType.resourceId);
        boolean filterResourceId = false;
        boolean filterSubResourceId = false;
        // A missing list passes. Otherwise at least one entry must list the operator resource or
        // sub-resource id, or have a sub-resource list containing the operator sub-resource id. An
        // entry with an empty resourceId matches at once through isMatching.
        List<MsgBean.ResourceInfoDTO> resourceInfoDTOS = msgBean.body.resourceInfoDTOs;
        if (resourceInfoDTOS != null) {
            filterResourceId = false;
            for (MsgBean.ResourceInfoDTO resourceInfoSchedule : msgBean.body.resourceInfoDTOs) {
                //运营商配置的资源ID是否与消息的资源id匹配
                Log.d(TAG, "--processMsg---1=operatorResourceId=" + bean.operatorResourceId + "==resourceId=" + resourceInfoSchedule.resourceId);
                if (!filterResourceId) {
                    if (isMatching(resourceInfoSchedule.resourceId, bean.operatorResourceId)
                            || isMatching(resourceInfoSchedule.resourceId, bean.operatorSubResourceId)) {
                        filterResourceId = true;
                    }
                }
                if (resourceInfoSchedule.subResouceInfoDTO != null && !filterSubResourceId) {
                    filterSubResourceId = isMatching(resourceInfoSchedule.subResouceInfoDTO.subResourceId
                            , bean.operatorSubResourceId);
                    Log.d(TAG, "--processMsg---1=filterSubResourceId=" + bean.operatorSubResourceId
                            + "==subResourceId=" + resourceInfoSchedule.subResouceInfoDTO.subResourceId);
                }
            }
            // A sub-resource match alone is enough to pass the resource check.
            if (filterSubResourceId) {
                filterResourceId = true;
            }
        } else {
            filterResourceId = true;
        }
        com.renrofen.base.log.Log.d(TAG, "--subResourceStr=" + subResourceId);
        com.renrofen.base.log.Log.d(TAG, "--HandleBean.operatorSubResourceId=" + bean.operatorSubResourceId);
        com.renrofen.base.log.Log.d(TAG, "--filterSubResourceId=" + true);
        com.renrofen.base.log.Log.d(TAG, "--filterResourceId=" + filterResourceId);
        //是否配置了点播进度排期类型
        boolean filterResoutceScheduleType = msgBean.body.resourceScheduleType > 0;
        com.renrofen.base.log.Log.d(TAG, "--filterResoutceScheduleType=" + filterResoutceScheduleType);
        //排期时间需大于0
        boolean filterResourceIdSchedule = getResourceIdScheduleTime(msgBean) > 0;
        com.renrofen.base.log.Log.d(TAG, "--filterResourceIdSchedule=" + filterResourceIdSchedule);
        boolean result = filterAppKey && filterShowTime && filterPageScene
                && filterResourceType && filterScreenStatus && filterResourceId && filterResoutceScheduleType && filterResourceIdSchedule;
        Log.d(TAG, "------isVodMsgPushScene-=--" + result);
        Log.d(TAG, "------check_vod_msg---end-------");
        return result;
    }

    /**
     * 点播进度消息 1、去重 2、主动通知闲播 让闲播检测自己的播放进度
     * true 是点播进度
     * false 非点播进度消息
     */
    private boolean isVodProgressMsg(String msgId, String jsonString) {

        // Decides whether a message is held for a playback-progress trigger instead of being
        // queued. msgType 3, a null or zero resourceScheduleType, or a null resourceInfoSchedule
        // return false, and the caller queues the message normally. Otherwise expired entries are
        // swept, this message is stored under its id (replacing an earlier copy) and every stored
        // message is re-checked. Returning true tells processMsg to stop.
        MsgBean msgBean = formatMsg(jsonString);
        if (3 == msgBean.header.msgType.intValue()) {
            return false;
        }
        if (msgBean.body.resourceScheduleType == null || msgBean.body.resourceScheduleType == 0) {
            return false;
        }
        if (msgBean.body.resourceInfoSchedule == null) {
            return false;
        }
        //删除过期的消息
        delVodProgressPushMsg();
        Log.d(TAG, "------add_vod_msg-------msgid = " + msgId);
        //加入点播进度消息集合，相同id覆盖
        msgVodMap.put("" + msgId, jsonString);
        //主动通知闲播 让闲播检测自己的播放进度
        checkVodMsgLogic();
        return true;
    }

    //消息发送是否需要挂起、重启 刷新。
    private void processActQueueMsg(MsgBean msgBean) {
        // With paseProcessFlag false, the message is dispatched at once: the release timer is
        // first armed for two minutes, so messages arriving while this one is prepared or shown
        // are queued, and the message then goes to its processor on the handler thread. With the
        // flag set, it joins actMsgQueue. Example: A is dispatched, B and C are queued; closing A
        // schedules a release three seconds later that dispatches B and re-arms the two-minute
        // wait.
        reentrantLock.lock();
        try {
            com.renrofen.base.log.Log.d(TAG, "-----queue--1---" + paseProcessFlag);
            if (!paseProcessFlag) {
                delayedNextProccessMSG(pauseProcessTime);
                com.renrofen.base.log.Log.d(TAG, "-----queue--2---" + paseProcessFlag);
                // Pass-through messages skip image preparation; the extra thread only posts to
                // handler.
                if (msgBean.header.msgType.intValue() == 6) {

                    new Thread() {
                        @Override
                        public void run() {
                            //在UI线程更新UI
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //在此刷新界面
                                    com.renrofen.base.log.Log.d(TAG, "===========广播透传消息===========");
                                    msgProcessMap.get(msgBean.header.msgType).processMsg(context, msgBean, MsgHandle.this);
                                }
                            });
                        }
                    }.start();

                } else {
                    // Runs before the preload thread starts, so images are fetched from the
                    // prefixed absolute URLs.
                    setDefalultPicPath(msgBean);
                    new Thread() {
                        @Override
                        public void run() {
                            //预加载图片
                            if (!TextUtils.isEmpty(msgBean.body.backgroundUrl)) {
                                ImageUtils.LoadImageTask loadImageTask = new ImageUtils.LoadImageTask(null,
                                        msgBean.body.backgroundUrl);
                                loadImageTask.run();
                            }
                            if (!TextUtils.isEmpty(msgBean.sender.userLogo)) {
                                ImageUtils.LoadImageTask loadImageTask = new ImageUtils.LoadImageTask(null,
                                        msgBean.sender.userLogo);
                                loadImageTask.run();
                            }
                            //在UI线程更新UI
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //在此刷新界面
                                    msgProcessMap.get(msgBean.header.msgType).processMsg(context, msgBean, MsgHandle.this);
                                }
                            });
                        }
                    }.start();
                }
            } else {
                //正在处理消息队列
                com.renrofen.base.log.Log.d(TAG, "-----queue--3--remainingCapacity-" + actMsgQueue.remainingCapacity());
                // On a full queue, take returns the oldest message at once and it is discarded,
                // which leaves room for the put that follows.
                if (actMsgQueue.remainingCapacity() == 0) {
                    actMsgQueue.take();
                }
                actMsgQueue.put(msgBean);
            }
        } catch (Exception e) {
            // On any failure the flag is cleared, so the next arriving message is dispatched
            // directly instead of being queued.
            paseProcessFlag = false;
            com.renrofen.base.log.Log.e(TAG, e);
        } finally {
            reentrantLock.unlock();
            com.renrofen.base.log.Log.d(TAG, "-----queue--4---");
        }
    }

    /**
     * Entry point for pass-through broadcasts. The arrival log is sent before any filtering, so
     * dropped messages are still reported. Only message types with a registered processor go on.
     * Type 6 is compared with the app's version name and dropped on a mismatch. Other types either
     * wait in msgVodMap or enter the queue. Exceptions, including from a JSON without header or
     * body, are logged and the message is dropped.
     */
    public void processMsg(String jsonString, int msgid) {
        com.renrofen.base.log.Log.d(TAG, "processMsg==1==" + msgid);
        com.renrofen.base.log.Log.d(TAG, "processMsg==2==" + jsonString);
        try {
            MsgBean msgBean = formatMsg(jsonString);
            if (msgBean == null) {
                processExceptionMsg("processMsg==msgBean==null");
                return;
            }
            // Copies the host's cid into the message before any broadcast reads it.
            msgBean.cid = bean.cid;
            com.renrofen.base.log.Log.d(TAG, "processMsg==msgId==" + msgBean.body.msgId);
            com.renrofen.base.log.Log.d(TAG, "processMsg==msgType==" + msgBean.header.msgType);

            //上报到达日志到log系统 消息到达日志,无论当前时间是否需要挂起。
            msgBean.messageString = jsonString;
            sendMessageArriveLog(msgBean);
            com.renrofen.base.log.Log.d(TAG, "sendMessageArriveLog==msgId==" + msgid);

            if (msgProcessMap.containsKey(msgBean.header.msgType)) {
                com.renrofen.base.log.Log.d(TAG, "processMsg==2==" + msgBean.header.msgType);

                if (msgBean.header.msgType.intValue() == 6) {

                    com.renrofen.base.log.Log.d(TAG, "msgBean.sender.version=" + msgBean.sender.version);
                    com.renrofen.base.log.Log.d(TAG, "apk.version=" + SystemUtil.getVersionName(context));
                    // An empty version field means any app version accepts the message.
                    if (!TextUtils.isEmpty(msgBean.sender.version)) {
                        if (msgBean.sender.version.equals(SystemUtil.getVersionName(context))) {
                            //相同版本号
                            com.renrofen.base.log.Log.d(TAG, "===========版本号相同 将透传消息放入队列===========");
                            processActQueueMsg(msgBean);
                        } else {
                            //不同版本号
                            com.renrofen.base.log.Log.d(TAG, "===========版本号不相同 丢弃透传消息===========");
                        }
                    } else {
                        //无需判断版本号直接加队列
                        com.renrofen.base.log.Log.d(TAG, "===========指定版本号为空 将透传消息放入队列===========");
                        processActQueueMsg(msgBean);
                    }

                } else {

                    //点播进度的多次跳转功能
                    boolean isVodProgressMsg = isVodProgressMsg(msgBean.body.msgId, jsonString);
                    if (isVodProgressMsg) {
                        return;
                    }

                    processActQueueMsg(msgBean);
                }
            }
        } catch (Exception e) {
            com.renrofen.base.log.Log.e(TAG, e);
        }
    }

    //处理异常消息
    private void processExceptionMsg(String jsonString) {
        // Only logs the text, wrapped in an Exception so it goes through the error-log path with a
        // stack trace.
        com.renrofen.base.log.Log.e(TAG, new Exception(jsonString));
    }

    /**
     * Turns relative image paths into absolute URLs by prefixing the msgImgHost auth value and a
     * slash: "img/a.png" becomes host + "/img/a.png". Values starting with "http" (which includes
     * https) and null or empty values are left alone. With no msgImgHost, the default "" yields
     * "/img/a.png".
     */
    void setDefalultPicPath(MsgBean msgBean) {

        if (msgBean.body.backgroundUrl != null && !msgBean.body.backgroundUrl.isEmpty()
                && !msgBean.body.backgroundUrl.startsWith("http")) {
            String msgImgHost = bean.getAuthData("msgImgHost", "");
            msgBean.body.backgroundUrl = msgImgHost + "/" + msgBean.body.backgroundUrl;
            com.renrofen.base.log.Log.d(TAG, "==========backgroundUrl=========" + msgBean.body.backgroundUrl);
        }

        if (msgBean.sender.userLogo != null && !msgBean.sender.userLogo.isEmpty()
                && !msgBean.sender.userLogo.startsWith("http")) {
            String msgImgHost = bean.getAuthData("msgImgHost", "");
            msgBean.sender.userLogo = msgImgHost + "/" + msgBean.sender.userLogo;
            com.renrofen.base.log.Log.d(TAG, "==========cornerUrl=========" + msgBean.sender.userLogo);
        }

        if (msgBean.body.buttonUrl != null && !msgBean.body.buttonUrl.isEmpty()
                && !msgBean.body.buttonUrl.startsWith("http")) {
            String msgImgHost = bean.getAuthData("msgImgHost", "");
            msgBean.body.buttonUrl = msgImgHost + "/" + msgBean.body.buttonUrl;
            com.renrofen.base.log.Log.d(TAG, "==========buttonUrl=========" + msgBean.body.buttonUrl);
        }
    }

    /**
     * 上报打开消息log
     */
    public void sendMessageOpenLog(MsgBean msgBean) {
        // Reports an open inside this package. BIZ_TYPE is first set to "-1" and replaced by
        // bizType when the body exists. String.valueOf makes a null bizType or
        // notificationBuilderId the text "null". OPEN_WAY carries notificationBuilderId, not the
        // caller's openWay.
        Intent intent = new Intent("com.renrofen.data.message_open");
        intent.putExtra("SYS_VERSION", HandleBean.VERSION_NAME);
        intent.putExtra("SEND_USER_ID", msgBean.body.appId);
        //业务类型 -1无法获取
        intent.putExtra("BIZ_TYPE", "-1");
        if (msgBean.body != null) {
            intent.putExtra("BIZ_TYPE", String.valueOf(msgBean.body.bizType));
        }
        intent.putExtra("END_APP_ID", msgBean.body.appId);
        intent.putExtra("MESSAGE_ID", msgBean.body.msgId);
        intent.putExtra("RESOURCE_ID", bean.operatorResourceId);
        com.renrofen.base.log.Log.d(TAG, "--OPEN_WAY-" + msgBean.body.notificationBuilderId);
        intent.putExtra("OPEN_WAY", String.valueOf(msgBean.body.notificationBuilderId));
        intent.putExtra("SOURCE", "MSGOPEN");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 上报关闭消息log
     */
    public void sendMessageCloseLog(MsgBean msgBean, String closeType) {
        // Sends the same fields as the open report plus TYPE, the close code chosen by the caller:
        // "1" or "0" from onCancel, "1" from onOpen and "100" from onFilter. SOURCE stays
        // "MSGOPEN", as in the open report.
        Intent intent = new Intent("com.renrofen.data.message_close");
        intent.putExtra("SYS_VERSION", HandleBean.VERSION_NAME);
        intent.putExtra("SEND_USER_ID", msgBean.body.appId);
        //业务类型 -1无法获取
        intent.putExtra("BIZ_TYPE", "-1");
        if (msgBean.body != null) {
            intent.putExtra("BIZ_TYPE", String.valueOf(msgBean.body.bizType));
        }
        intent.putExtra("TYPE", closeType);
        intent.putExtra("END_APP_ID", msgBean.body.appId);
        intent.putExtra("MESSAGE_ID", msgBean.body.msgId);
        intent.putExtra("RESOURCE_ID", bean.operatorResourceId);
        com.renrofen.base.log.Log.d(TAG, "--OPEN_WAY-" + msgBean.body.notificationBuilderId);
        intent.putExtra("OPEN_WAY", String.valueOf(msgBean.body.notificationBuilderId));
        intent.putExtra("SOURCE", "MSGOPEN");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        com.renrofen.base.log.Log.i("sendMessageCloseLog close_type=", closeType);
    }

    /**
     * 上报消息到达log
     */
    private void sendMessageArriveLog(MsgBean msgBean) {
        // Arrival report sent for every parsed message before filtering. Unlike the other reports,
        // it adds MSG_TYPE and takes END_APP_ID from HandleBean.appid rather than from the message
        // body.
        com.renrofen.base.log.Log.d(TAG, "sendMessageArriveLog===1===");
        Intent intent = new Intent("com.renrofen.action.message_arrive");
        intent.putExtra("SYS_VERSION", HandleBean.VERSION_NAME);
        intent.putExtra("SEND_USER_ID", msgBean.body.appId);
        //业务类型 -1无法获取
        intent.putExtra("BIZ_TYPE", "-1");
        intent.putExtra("MSG_TYPE", String.valueOf(msgBean.header.msgType));
        if (msgBean.body != null) {
            intent.putExtra("BIZ_TYPE", String.valueOf(msgBean.body.bizType));
        }
        intent.putExtra("END_APP_ID", HandleBean.appid);
        intent.putExtra("MESSAGE_ID", msgBean.body.msgId);
        intent.putExtra("RESOURCE_ID", bean.operatorResourceId);
        com.renrofen.base.log.Log.d(TAG, "sendMessageArriveLog===2===");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * 上报消息展示
     */
    public void sendMessageShowLog(MsgBean msgBean) {
        // A null bean or body sends nothing. SHOW_STAUTS is always "0", and SHOW_TYPE carries
        // notificationBuilderId.
        if (msgBean == null || msgBean.body == null) {
            return;
        }
        Intent intent = new Intent("com.renrofen.data.message_pop");
        intent.putExtra("SYS_VERSION", HandleBean.VERSION_NAME);
        intent.putExtra("SEND_USER_ID", msgBean.body.appId);
        //业务类型 -1无法获取
        intent.putExtra("BIZ_TYPE", "-1");
        if (msgBean.body != null) {
            intent.putExtra("BIZ_TYPE", String.valueOf(msgBean.body.bizType));
        }
        intent.putExtra("END_APP_ID", msgBean.body.appId);
        intent.putExtra("MESSAGE_ID", msgBean.body.msgId);
        intent.putExtra("RESOURCE_ID", bean.operatorResourceId);
        intent.putExtra("SHOW_STAUTS", "0");
        intent.putExtra("SHOW_TYPE", String.valueOf(msgBean.body.notificationBuilderId));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Builder id 2 with no skipType on a type-1 message is reported as a close with type "1", and
     * nothing is opened. Otherwise an open is reported. A skipType of detail, special, activity or
     * cash sends a jump broadcast followed by a startpop broadcast, which comes back to onReceive
     * and schedules the next release in three seconds. Any other skipType goes to the
     * interactive-open broadcast instead.
     */
    @Override
    public void onOpen(MsgBean msgBean, String openWay) {
        if (msgBean == null || msgBean.body == null) {
            return;
        }
        if (2 == msgBean.body.notificationBuilderId.intValue()
                && TextUtils.isEmpty(msgBean.body.skipType)
                && msgBean.header.msgType.intValue() == 1) {
            //超链交互消息
            sendMessageCloseLog(msgBean, "1");
        } else {
            com.renrofen.base.log.Log.d(TAG, "onOpen-----------------" + openWay);
            sendMessageOpenLog(msgBean);
            if (!TextUtils.isEmpty(msgBean.body.skipType)
                    && (msgBean.body.skipType.equals("detail")
                    || msgBean.body.skipType.equals("special")
                    || msgBean.body.skipType.equals("activity")
                    || msgBean.body.skipType.equals("cash"))) {
                sendShemeJumpBroadcast(msgBean);
                Intent intent = new Intent("com.renrofen.msg.pop.startpop");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            } else {
                sendInteractiveOpenBroadcast(msgBean, openWay);
            }
        }
    }

    /**
     * Maps closeType "Key" to close code "1" and anything else, null included, to "0", then lets
     * the next queued message out after three seconds.
     */
    @Override
    public void onCancel(MsgBean msgBean, String closeType) {
        if (msgBean == null || msgBean.body == null) {
            return;
        }
        //关闭
        sendMessageCloseLog(msgBean, "Key".equals(closeType) ? "1" : "0");
        delayedNextProccessMSG(delayedProcessTime);
    }

    /**
     * Only reports the show; removal from msgVodMap happens in onReceive after this returns.
     */
    @Override
    public void onShow(MsgBean msgBean) {
        sendMessageShowLog(msgBean);
    }

    /**
     * Shortens the wait for the next queued message to three seconds and reports a close with code
     * "100".
     */
    @Override
    public void onFilter(MsgBean msgBean) {
        //过滤
        delayedNextProccessMSG(delayedProcessTime);
        sendMessageCloseLog(msgBean, "100");
        com.renrofen.base.log.Log.d(TAG, "savemesg--msgBean.historyMsg-----------------" + msgBean.historyMsg);
    }

    /**
     * Sets the flag first so messages arriving from now on are queued, then replaces any pending
     * release with one after m ms, so only the latest call's delay counts. Example: a pause
     * (120000) followed by a close (3000) releases after 3000 ms.
     */
    void delayedNextProccessMSG(Long m) {
        paseProcessFlag = true;
        handler.removeCallbacks(delayedProcessThread);
        handler.postDelayed(delayedProcessThread, m);
    }

    /**
     * Acts only while the flag is still set. The exception path in processActQueueMsg clears the
     * flag without removing this callback, and this check stops the release in that case.
     */
    private Runnable delayedProcessThread = new Runnable() {
        @Override
        public void run() {
            if (paseProcessFlag) {
                processNextMSG();
            }
        }
    };

    /**
     * Clears the flag before taking, so processActQueueMsg dispatches the taken message instead of
     * queuing it again and re-arms the two-minute wait. With an empty queue, the flag simply stays
     * cleared and the next arrival is dispatched directly.
     */
    private void processNextMSG() {
        try {
            paseProcessFlag = false;
            com.renrofen.base.log.Log.d(TAG, "processNextMSG---1--" + actMsgQueue.size());
            if (actMsgQueue.size() > 0) {
                MsgBean msgBean = actMsgQueue.take();
                processActQueueMsg(msgBean);
            }
        } catch (InterruptedException e) {
            com.renrofen.base.log.Log.e(TAG, e);
        }
    }

    //发送互动消息打开通知
    public void sendInteractiveOpenBroadcast(MsgBean msgBean, String openWay) {
        // Passes an in-package receiver what it needs to open the interactive page, including the
        // raw JSON kept by processMsg.
        Intent intent = new Intent("com.renrofen.action.openinteractive");
        //消息原始内容
        intent.putExtra("messageString", msgBean.messageString);
        //消息id
        intent.putExtra("messageId", msgBean.body.msgId);
        //CID
        intent.putExtra("cid", HandleBean.cid);
        //消息appid
        intent.putExtra("appId", msgBean.body.appId);
        //业务类型
        intent.putExtra("bizType", String.valueOf(msgBean.body.bizType));
        //弹出样式
        intent.putExtra("showWay", String.valueOf(msgBean.body.notificationBuilderId));
        // openWay "TimeOut" maps to "1"; any other value, null included, maps to "2".
        intent.putExtra("openWay", "TimeOut".equals(openWay) ? "1" : "2");
        //当前资源ID
        intent.putExtra("resourceId", bean.operatorResourceId);
        //落地页显示位置
        intent.putExtra("activityPopupSite", msgBean.body.activityPopupSite.toString());
        //标识消息处理
        intent.putExtra("from", "msg");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Copies every top-level key of the openBody JSON into a string extra, and nested objects
     * become their JSON text. Malformed JSON is logged and the intent goes out with only the
     * extras set before the failure. An empty packageName falls back to this app.
     */
    @SuppressLint("WrongConstant")
    private void sendBroadcast(String action, String openBody, String packageName) {
        Intent intent = new Intent(action);
        com.renrofen.base.log.Log.d(TAG, "sendBroadcast--" + openBody);
        if (openBody != null && !"".equals(openBody)) {
            try {
                JSONObject jsonObject = new JSONObject(openBody);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    intent.putExtra(key, String.valueOf(jsonObject.get(key)));
                }
            } catch (Exception e) {
                com.renrofen.base.log.Log.e(TAG, e);
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        } else {
            intent.setPackage(context.getPackageName());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //隐藏常量 FLAG_RECEIVER_INCLUDE_BACKGROUND
            intent.addFlags(0x01000000);
        }
        // The component is always the named receiver in this app's package, whatever packageName
        // was given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //兼容8.0 广播全局化问题
            //使用setComponent后广播变为显式广播
            intent.setComponent(new ComponentName(context.getPackageName(), "com.renrofen.host.PushManagerBroadcastReceiver"));
        }
        com.renrofen.base.log.Log.d(TAG, "JUMPINFO:" + intent.getStringExtra("JUMPINFO"));
        com.renrofen.base.log.Log.d(TAG, "action:" + action);
        com.renrofen.base.log.Log.d(TAG, "sendBroadcast packageName:" + packageName);
        context.sendBroadcast(intent);
    }

    //消息内容跳转
    public void sendShemeJumpBroadcast(MsgBean msgBean) {
        // Builds a query-style jump string from skipType. detail gives
        // actionType=OPEN_DETAILS&contentType=<skipConfigType>&id=<skipConfigValue>; special and
        // activity give OPEN_SPECIAL or OPEN_ACTIVITY with the id. The string is wrapped as
        // {"JUMPINFO": url} and sent as the jump action to this app. An unknown skipType, or cash
        // JSON that does not parse, leaves url empty, and nothing is sent.
        com.renrofen.base.log.Log.d(TAG, "sendShemeJumpBroadcast: " + msgBean.body.skipType);
        String url = "";
        if (msgBean.body.skipType.equals("detail")) {
            url = "actionType=" + "OPEN_DETAILS" + "&contentType=" + msgBean.body.skipConfigType + "&id=" + msgBean.body.skipConfigValue;
        } else if (msgBean.body.skipType.equals("special")) {
            url = "actionType=" + "OPEN_SPECIAL" + "&id=" + msgBean.body.skipConfigValue;
        } else if (msgBean.body.skipType.equals("activity")) {
            url = "actionType=" + "OPEN_ACTIVITY" + "&id=" + msgBean.body.skipConfigValue;
        } else if (msgBean.body.skipType.equals("cash")) {
            // For cash, skipConfigValue is itself JSON. optString returns "" for missing keys, so
            // an absent prdKey or productId still produces that key with an empty value.
            try {
                JSONObject jsonObject = new JSONObject(msgBean.body.skipConfigValue);
                if (TextUtils.equals(jsonObject.optString("action_type"), "OPEN_VIECENTER")) {
                    url = " actionType=" + "OPEN_VIECENTER";
                } else {
                    url = "actionType=" + jsonObject.optString("action_type") + "&prdKey=" + jsonObject.optString("prdKey") +
                            "&productId=" + jsonObject.optString("productId");
                }

            } catch (Exception e) {
                com.renrofen.base.log.Log.e(TAG, e);
            }
        }
        com.renrofen.base.log.Log.d(TAG, "url: " + url);
        if (url.isEmpty())
            return;
        //创建跳转url
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("JUMPINFO", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String extra = NBSJSONObjectInstrumentation.toString(jsonObject);
        sendBroadcast("com.renrofen.data.jump", extra, "");
    }


}
