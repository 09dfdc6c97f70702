/*
 * Gathers page and playback logs from broadcasts, keeps track of the user's current scene, stamps
 * each log with shared device and user fields, and passes it to a HooReport. start registers this
 * receiver for the inside.-prefixed log actions and for message, MAC-scan and error actions. It
 * also fills the scene/action mapping and registers LogHandelProxy, which turns external log
 * actions into internal ones. Each scene branch in onReceive first rewrites the static scene state
 * in HandleBean, then sendLogfullOtherParam copies that state into the intent. Until the
 * auth-success broadcast builds the reporter, logs are held in dataLogs, and the newest one is
 * sent once auth succeeds.
 */
package com.renrofen.data.handel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.data.HooReport;
import com.renrofen.data.utils.DateUtil;
import com.renrofen.data.utils.IntentExtraUtil;
import com.renrofen.base.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 日志上报管理器
 */
public class LogHandel extends HooHandle {
    private static final String TAG = "LogHandel";
    /**
     * Maps each scene code to its internal action and each internal action back to its scene code;
     * filled in start. Push and continue logs use it to re-send under the current scene's action.
     * It is static, so every instance shares it.
     */
    public static Map<String, String> MappingActionReceive = new HashMap<>();

    /**
     * Held only in start while the bean is stored and the filter, auth callback and mapping are
     * set up; onReceive does not take it.
     */
    ReentrantLock reentrantLock = new ReentrantLock();
    /**
     * Null until the auth-success broadcast arrives; while it is null, sendLogfullOtherParam
     * buffers logs instead of reporting them.
     */
    private HooReport report;
    private Context ctx;
    private HandleBean bean;
    private String msgLogServer;
    private String viewLogServer;
    private String errorLogServer;
    /**
     * Stamped intents that arrived before the reporter existed; emptied by checkNotReprotData.
     */
    List<Intent> dataLogs = new ArrayList<>();

    private void registerOutterBroadcast(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // High priority places this receiver early in the delivery order when these actions are
        // sent as ordered broadcasts.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction("com.renrofen.data.epglog");
        intentFilter.addAction("com.renrofen.data.livelog");
        intentFilter.addAction("com.renrofen.data.vodlog");
        intentFilter.addAction("com.renrofen.data.reviewlog");
        intentFilter.addAction("com.renrofen.data.push");
        intentFilter.addAction("com.renrofen.data.stlog");
        intentFilter.addAction("com.renrofen.data.vod.progress.finish");
        // 外部日志广播经代理转为 inside. 前缀的内部广播
        context.registerReceiver(new LogHandelProxy(), intentFilter);
    }


    /**
     * Copies the current static HandleBean fields into the intent as common extras, so a log's
     * scene, behaviour and resource ids are whatever the caller set last. LOG_TIME is the local
     * time at stamping, formatted as 14 digits, yyyyMMddHHmmss.
     */
    private void sendLogfullOtherParam(Context context, Intent intent) {
        Log.d(TAG, "cid:" + HandleBean.cid);
        Log.d(TAG, "deviceId:" + HandleBean.deviceId);
        Log.d(TAG, "endAppKey:" + HandleBean.endAppKey);
        Log.d(TAG, "cityCode:" + HandleBean.cityCode);
        intent.putExtra("LOG_VERSION", "V1.1");
        intent.putExtra("SDK_VERSION", HandleBean.VERSION_NAME);
        intent.putExtra("LOG_TIME", DateUtil.getCurrDate("yyyyMMddHHmmss"));
        intent.putExtra("END_DEVICE_ID", HandleBean.deviceId);
        intent.putExtra("END_APP_ID", HandleBean.appid);
        intent.putExtra("END_APP_KEY", HandleBean.endAppKey);
        intent.putExtra("END_CHANNEL_ID", HandleBean.endChannelId);
        intent.putExtra("END_USER_ID", HandleBean.cid);
        intent.putExtra("END_OPERATOR_CODE", HandleBean.operatorCode);
        intent.putExtra("STATUS", String.valueOf(HandleBean.userBehavior));
        intent.putExtra("PAGE_SCENE", HandleBean.pageScene);
        intent.putExtra("RESOURCE_TYPE", HandleBean.resourceType);
        intent.putExtra("OPERATOR_RESOURCE_ID", HandleBean.operatorResourceId);
        intent.putExtra("OPERATOR_SUB_RESOURCE_ID", HandleBean.operatorSubResourceId);
        intent.putExtra("CITY_CODE", HandleBean.cityCode);
        intent.putExtra("IF_PUSH", String.valueOf(HandleBean.IF_PUSH));
        intent.putExtra("APP_VERSION", SystemUtil.getVersionName(context));
        Log.d(TAG, "IF_PUSH =>" + HandleBean.IF_PUSH);

        Log.d(TAG, "action----" + intent.getAction());
        Log.d(TAG, "APP_VERSION=" + intent.getStringExtra("APP_VERSION"));
        // Reports at once when auth has completed; otherwise keeps the already stamped intent for
        // checkNotReprotData.
        if (report != null) {
            report.onReceive(context, intent);
        } else {
            // 上报器未就绪时先缓存，鉴权成功后补报
            dataLogs.add(intent);
        }
    }

    /**
     * 首页场景切换
     */
    private void swatchEpgScene(Context context, Intent intent) {
        HandleBean.pageScene = "EPG";
        intent.setAction("inside.com.renrofen.data.epglog");
        sendLogfullOtherParam(context, intent);
    }

    /**
     * 上一次没有上报的消息数据
     */
    public void checkNotReprotData(Context context) {
        if (dataLogs.size() == 0) {
            return;
        }
        // Only the newest buffered log is sent: with three logs held, the first two are discarded
        // by the clear below. Its extras were stamped when it was buffered, so it carries the
        // scene state of that moment.
        Intent intent = dataLogs.get(dataLogs.size() - 1);
        if (report != null) {
            report.onReceive(context, intent);
        }

        Log.d(TAG, "上报未上报的消息 " + " 场景=" + intent.getStringExtra("PAGE_SCENE"));
        Log.d(TAG, "当前场景=" + HandleBean.pageScene);
        // Runs even when report is null, so buffered logs never outlive this call.
        dataLogs.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.d(TAG, action);
        Log.d(TAG, "currentThread" + String.valueOf(Thread.currentThread().getId()));
        Log.d(TAG, HandleBean.deviceId);
        Log.d(TAG, HandleBean.appid);

        Log.d(TAG, "1111intent.getPackage() = " + intent.getPackage());
        Log.d(TAG, "context.getPackage() = " + context.getPackageName());
        // Any exception in a branch, such as a NumberFormatException from Integer.valueOf on a
        // non-numeric STATUS or IF_PUSH, is logged and the log is not reported. Static fields
        // already assigned in that branch keep their new values.
        try {
            if ("com.renrofen.action.loghandel.auth_success".equals(action)) {
                // Builds the reporter with the three server URLs from the auth data, using empty
                // strings when a URL is absent, then flushes the buffered log.
                report = new HooReport();
                msgLogServer = bean.getAuthData("msgLogServer", "");
                viewLogServer = bean.getAuthData("viewLogServer", "");
                errorLogServer = bean.getAuthData("errorLogServer", "");

                Log.d(TAG, "msgLogServer:" + msgLogServer);
                Log.d(TAG, "viewLogServer:" + viewLogServer);
                Log.d(TAG, "errorLogServer:" + errorLogServer);

                report.setMsgLogURL(msgLogServer);
                report.setViewLogURL(viewLogServer);
                report.setErrorLogURL(errorLogServer);
                checkNotReprotData(context);
            } else if ("inside.com.renrofen.data.epglog".equals(action)) {
                // EPG resets behaviour to 0, takes the resource id from PAGE_ID, and clears the
                // sub-resource id and the resource type.
                HandleBean.pageScene = "EPG";
                HandleBean.userBehavior = 0;
                HandleBean.operatorResourceId = IntentExtraUtil.getString(intent, "PAGE_ID", "");
                HandleBean.operatorSubResourceId = "";
                HandleBean.resourceType = "";
                HandleBean.IF_PUSH = Integer.valueOf(IntentExtraUtil.getString(intent, "IF_PUSH", "0"));
                Log.d(TAG, "MESSAGE_PAGE_EPG：" + HandleBean.pageScene + "--userBehavior-" + HandleBean.userBehavior + "-operatorResourceId--" + HandleBean.operatorResourceId + "---operatorSubResourceId-" + HandleBean.operatorSubResourceId + "=-resourceType--" + HandleBean.resourceType + "-intent.IF_PUSH -" + intent.getStringExtra("IF_PUSH") + "--HandleBean.IF_PUSH--" + HandleBean.IF_PUSH);
                sendLogfullOtherParam(context, intent);

            } else if ("inside.com.renrofen.data.push".equals(action)) {
                HandleBean.IF_PUSH = Integer.valueOf(IntentExtraUtil.getString(intent, "IF_PUSH", "0"));
                // A push log has no scene of its own. It is relabelled with the current scene's
                // action through the mapping; with pageScene LV, for example, it goes out under
                // the live-log action with the live state stamped on.
                intent.setAction(MappingActionReceive.get(HandleBean.pageScene));
                sendLogfullOtherParam(context, intent);
                // After the log, a progress-check broadcast restricted to this package is sent;
                // the VOD branch sends the same broadcast.
                Intent checkPlayLogIntent = new Intent("inside.com.renrofen.data.vod.check.progress.msg");
                checkPlayLogIntent.setPackage(context.getPackageName());
                context.sendBroadcast(checkPlayLogIntent);
            } else if ("inside.com.renrofen.data.livelog".equals(action)) {

                // Checked before pageScene and operatorResourceId are overwritten below. If the
                // previous log was live on channel A and this one has CHANNEL_ID B, behaviour is
                // forced to 1 (a channel switch). The first live log, an empty previous id, or the
                // same channel use STATUS instead.
                if (HandleBean.pageScene.equals("LV") && !HandleBean.operatorResourceId.isEmpty() &&
                        !HandleBean.operatorResourceId.equals(intent.getStringExtra("CHANNEL_ID"))) {
                    //切换频道
                    HandleBean.userBehavior = 1;
                } else
                    HandleBean.userBehavior = Integer.valueOf(IntentExtraUtil.getString(intent, "STATUS", "0"));

                HandleBean.pageScene = "LV";
                HandleBean.operatorResourceId = IntentExtraUtil.getString(intent, "CHANNEL_ID", "");
                HandleBean.operatorSubResourceId = "";
                HandleBean.resourceType = "";
                Log.d(TAG, "MESSAGE_PAGE_CHANNEL：" + HandleBean.pageScene + "---" + HandleBean.userBehavior + "---" + HandleBean.operatorResourceId + "----" + HandleBean.operatorSubResourceId + "=---" + HandleBean.resourceType);
                HandleBean.IF_PUSH = Integer.valueOf(IntentExtraUtil.getString(intent, "IF_PUSH", "0"));
                sendLogfullOtherParam(context, intent);
            } else if ("inside.com.renrofen.data.vodlog".equals(action)) {
                HandleBean.pageScene = "VOD";
                // VOD: SERIES_ID becomes the resource id and PROGRAM_ID the sub-resource id.
                HandleBean.userBehavior = Integer.valueOf(IntentExtraUtil.getString(intent, "STATUS", "0"));
                HandleBean.operatorSubResourceId = IntentExtraUtil.getString(intent, "PROGRAM_ID", "");
                HandleBean.operatorResourceId = IntentExtraUtil.getString(intent, "SERIES_ID", "");
                HandleBean.IF_PUSH = Integer.valueOf(IntentExtraUtil.getString(intent, "IF_PUSH", "0"));
                HandleBean.resourceType = IntentExtraUtil.getString(intent, "VIDEO_TYPE", "");

                Log.d(TAG, "MESSAGE_PAGE_VOD：" + HandleBean.pageScene + "---" + HandleBean.userBehavior + "---" + HandleBean.operatorResourceId + "----" + HandleBean.operatorSubResourceId + "=---" + HandleBean.resourceType);
                sendLogfullOtherParam(context, intent);

                Intent checkPlayLogIntent = new Intent("inside.com.renrofen.data.vod.check.progress.msg");
                checkPlayLogIntent.setPackage(context.getPackageName());
                context.sendBroadcast(checkPlayLogIntent);
            } else if ("inside.com.renrofen.data.reviewlog".equals(action)) {
                HandleBean.pageScene = "LB";
                HandleBean.userBehavior = Integer.valueOf(IntentExtraUtil.getString(intent, "STATUS", "0"));
                HandleBean.operatorResourceId = IntentExtraUtil.getString(intent, "CHANNEL_ID", "");
                HandleBean.operatorSubResourceId = "";
                HandleBean.IF_PUSH = Integer.valueOf(IntentExtraUtil.getString(intent, "IF_PUSH", "0"));
                HandleBean.resourceType = IntentExtraUtil.getString(intent, "VIDEO_TYPE", "");
                Log.d(TAG, "MESSAGE_PAGE_TVOD：" + HandleBean.pageScene + "---" + HandleBean.userBehavior + "---" + HandleBean.operatorResourceId + "----" + HandleBean.operatorSubResourceId + "=---" + HandleBean.resourceType);
                sendLogfullOtherParam(context, intent);
            } else if ("inside.com.renrofen.data.stlog".equals(action)) {
                // ST sets only the scene, behaviour, SPECIAL_ID and IF_PUSH; the sub-resource id
                // and resource type keep their values from the previous log.
                HandleBean.pageScene = "ST";
                HandleBean.userBehavior = Integer.valueOf(IntentExtraUtil.getString(intent, "STATUS", "0"));
                HandleBean.operatorResourceId = IntentExtraUtil.getString(intent, "SPECIAL_ID", "");
                HandleBean.IF_PUSH = Integer.valueOf(IntentExtraUtil.getString(intent, "IF_PUSH", "0"));
                Log.d(TAG, "MESSAGE_PAGE_ST：" + HandleBean.pageScene + "---" + HandleBean.userBehavior + "---" + HandleBean.operatorResourceId + "----" + HandleBean.operatorSubResourceId + "=---" + HandleBean.resourceType);
                sendLogfullOtherParam(context, intent);
            } else if ("inside.com.renrofen.data.continuelog".equals(action)) {

                //continue to report last mission
                intent.setAction(MappingActionReceive.get(HandleBean.pageScene));
                // No state is changed here, so the re-sent log repeats the last scene's fields
                // under that scene's action.
                Log.d(TAG, "MESSAGE_PAGE_CONTINUE：" + HandleBean.pageScene + "---" + HandleBean.userBehavior + "---" + HandleBean.operatorResourceId + "----" + HandleBean.operatorSubResourceId + "=---" + HandleBean.resourceType);
                sendLogfullOtherParam(context, intent);

            } else {
                // Other actions from the filter (message arrive, pop, open and close, MAC scan,
                // error log) are stamped with the current state and reported under their own
                // action.
                sendLogfullOtherParam(context, intent);
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void start(Context context, HandleBean bean) {
        reentrantLock.lock();
        try {
            // The bean is kept for onReceive, which reads the server URLs from its auth data when
            // auth succeeds.
            this.bean = bean;
            Log.d(TAG, "start");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renrofen.action.loghandel.auth_success");
            intentFilter.addAction("inside.com.renrofen.data.epglog");
            intentFilter.addAction("inside.com.renrofen.data.push");
            intentFilter.addAction("inside.com.renrofen.data.livelog");
            intentFilter.addAction("inside.com.renrofen.data.vodlog");
            intentFilter.addAction("inside.com.renrofen.data.reviewlog");
            intentFilter.addAction("inside.com.renrofen.data.stlog");
            intentFilter.addAction("inside.com.renrofen.data.continuelog");

            intentFilter.addAction("com.renrofen.action.message_arrive");
            intentFilter.addAction("com.renrofen.data.message_pop");
            intentFilter.addAction("com.renrofen.data.message_open");
            intentFilter.addAction("com.renrofen.data.message_close");//消息推送的关于统计信息
            intentFilter.addAction("com.renrofen.data.macscan");

            intentFilter.addAction("com.renrofen.data.errorlog");



            // register comes from HooHandle. This receiver gets the auth-success action through
            // this filter, and the same action string is also given to
            // bean.regAuthSuccessBroadcast.
            register(context, intentFilter);
            bean.regAuthSuccessBroadcast("com.renrofen.action.loghandel.auth_success");
            //添加映射action
            MappingActionReceive.put("EPG", "inside.com.renrofen.data.epglog");
            MappingActionReceive.put("LV", "inside.com.renrofen.data.livelog");
            MappingActionReceive.put("VOD", "inside.com.renrofen.data.vodlog");
            MappingActionReceive.put("LB", "inside.com.renrofen.data.reviewlog");
            MappingActionReceive.put("ST", "inside.com.renrofen.data.stlog");

            // Reverse entries, action to scene code. Both directions share one map, so its keys
            // are either scene codes or action strings.
            MappingActionReceive.put("inside.com.renrofen.data.epglog", "EPG");
            MappingActionReceive.put("inside.com.renrofen.data.livelog", "LV");
            MappingActionReceive.put("inside.com.renrofen.data.vodlog", "VOD");
            MappingActionReceive.put("inside.com.renrofen.data.reviewlog", "LB");
            MappingActionReceive.put("inside.com.renrofen.data.stlog", "ST");
        } finally {
            reentrantLock.unlock();
        }
        // Runs after the lock is released, once the internal actions and the mapping are in place;
        // forwarded logs therefore reach a receiver that is already registered.
        registerOutterBroadcast(context);
    }



}
