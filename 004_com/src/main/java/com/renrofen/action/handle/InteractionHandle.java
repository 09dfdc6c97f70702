/*
 * Once started, it receives interaction broadcasts, fills one shared ActionJS with URL, cache
 * path, login info and a message payload, and then hands off to a main-looper Handler that
 * rebroadcasts those values. start must run first: it sets the context and bean, registers the
 * four actions and creates the ActionJS that authSuccess and both open paths write into. The
 * auth-success broadcast supplies the server settings and the default show time. The open and
 * task-open broadcasts each build a JSON payload and set the show time. Window callbacks send
 * startpop or pausepop broadcasts, and key events are forwarded the same way, all within the
 * package.
 */
package com.renrofen.action.handle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.action.js.ActionJS;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.webview.XxWebWindow;
import com.renrofen.data.utils.IntentExtraUtil;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.OnWindowStatusListener;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Turns interaction broadcasts into a filled ActionJS, then posts to the main looper, which
 * rebroadcasts everything as "com.renrofen.action.showActWindow" within this package.
 */
@NBSInstrumented
public class InteractionHandle extends HooHandle implements OnWindowStatusListener {
    /**
     * Default show time, kept as a string. The auth data's templateShowTime replaces it, and it is
     * later parsed with Integer.valueOf, so it must hold a decimal integer.
     */
    private String activityShowTime = "30";
    private static final String TAG = "InteractionHandle";
    /**
     * Set to the application context in start and overwritten by the receiving context on each
     * open broadcast. Every outgoing broadcast is limited to this context's package name.
     */
    private Context mContext;
    /**
     * The task-open path acts only while this is null. The cancel and close paths reset it to
     * null.
     */
    private XxWebWindow mXxWebWindow;
    private String interactionLoginServer = "";
    private String locaCachePath;
    private String interactionURL;
    private Resources mRes;
    private HandleBean bean;
    private ActionJS js = null;
    /**
     * Guards only the setup in start. The receiver and handler paths do not take it.
     */
    ReentrantLock reentrantLock = new ReentrantLock();
    /**
     * Reads the auth data stored in the bean. A missing templateShowTime keeps the current
     * default. The query "?type=interact&p=android" is always appended, so an absent
     * interactionURL leaves just that query string.
     */
    private void authSuccess() {
        interactionLoginServer = bean.getAuthData("interactionLoginServer", "");
        activityShowTime = bean.getAuthData("templateShowTime", activityShowTime);
        interactionURL = bean.getAuthData("interactionURL", "") + "?type=interact&p=android";

        
        // These four values stay in js and are reused by every later show until the next auth
        // success.
        js.setUrl(interactionURL);
        js.setCatchPath(locaCachePath);
        js.setDeviceId(HandleBean.deviceId);
        js.setLoginInfo(bean.authStr.toString());
    }

    /**
     * Drops the window reference and sends startpop again. The code argument ("90" for no link,
     * "99" for failures) is not used here.
     */
    @Override
    public void onCancel(String code) {
        mXxWebWindow = null;
        Intent intent = new Intent("com.renrofen.msg.pop.startpop");
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
        Log.d(TAG, "onDismiss: ");
    }

    /**
     * Sends the same startpop broadcast as onCancel but keeps the window reference.
     */
    @Override
    public void onOpen(String code) {
        Intent intent = new Intent("com.renrofen.msg.pop.startpop");
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }


    /**
     * Dispatches on the action. The parameter named mContext shadows the field, and only the open
     * path copies it.
     */
    @Override
    public void onReceive(Context mContext, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, action);
        if ("com.renrofen.action.interactive.auth_success".equals(action)) {
            authSuccess();
        } else if ("com.renrofen.action.openinteractive".equals(action)) {
            Log.d(TAG, "====openAcion==>com.renrofen.action.openinteractive");
            this.mContext = mContext;
            Log.d(TAG, "onReceive");
            String messageString = intent.getStringExtra("messageString");
            String from = intent.getStringExtra("from");
            Log.d(TAG, "messageString" + messageString);
            // Without messageString the broadcast is dropped, and no startpop is sent.
            if (messageString == null) {
                return;
            }
            // Any JSON error, such as a missing body or msgId, or a non-numeric show time, reaches
            // the catch and cancels with "99".
            try {
                JSONObject messageJson = new JSONObject(messageString);
                Log.d(TAG, "messageString==>" + messageString);
                Log.d(TAG, "messageString==>" + messageJson.getJSONObject("body").getString("linkUrl"));
                // getString throws when linkUrl is absent, so that case goes to the catch. An
                // empty link or the literal text "null" cancels with "90".
                if (messageJson.getJSONObject("body").getString("linkUrl") == null || messageJson.getJSONObject("body").getString("linkUrl").isEmpty() || "null".equals(messageJson.getJSONObject("body").getString("linkUrl"))) {
                    onCancel("90");
                    return;
                }
                // The message body's value wins over the auth default. A body without the key
                // keeps the default.
                String activityShowTime = this.activityShowTime;
                // optString with a "" default maps a missing key to "". That case and the texts ""
                // and "null" all keep the default.
                if (messageJson.getJSONObject("body").optString("activityShowTime", "") != null && !"".equals(messageJson.getJSONObject("body").optString("activityShowTime", "")) && !"null".equals(messageJson.getJSONObject("body").optString("activityShowTime", ""))) {
                    activityShowTime = messageJson.getJSONObject("body").getString("activityShowTime");
                }
                Log.d(TAG, "activityShowTime==>" + activityShowTime);
                // Payload for the page: type "url" with the link as its value, tagged from
                // MSGOPEN.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "url");
                jsonObject.put("from", "MSGOPEN");
                jsonObject.put("activityShowTime", activityShowTime);
                jsonObject.put("value", messageJson.getJSONObject("body").getString("linkUrl"));
                jsonObject.put("msgId", messageJson.getJSONObject("body").getString("msgId"));

                // When the extras are absent, IntentExtraUtil is given "1" for openWay, "1" for
                // showWay and "0" for activityPopupSite as fallbacks.
                String openWay = IntentExtraUtil.getString(intent, "openWay", "1");
                jsonObject.put("openWay", openWay);//打开方式
                String showWay = IntentExtraUtil.getString(intent, "showWay", "1");
                jsonObject.put("showWay", showWay);
                String activityPopupSite = IntentExtraUtil.getString(intent, "activityPopupSite", "0");
                jsonObject.put("activityPopupSite", activityPopupSite);
                // The raw message string and the built payload replace whatever the previous open
                // left in js.
                js.setMessage(from, messageString, jsonObject);
                // Integer.valueOf throws for a value such as "30s", and that goes to the catch as
                // "99".
                js.setShowTime(Integer.valueOf(activityShowTime));
                // The broadcast itself is built on the main thread. what 0 is the only case the
                // handler acts on.
                mHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                Log.e(TAG, e);
                onCancel("99");
            }
        } else if ("com.renrofen.action.closeinteractive".equals(action)) {
            // Close only clears the reference and sends no pop broadcast.
            mXxWebWindow = null;
        } else if ("com.renrofen.action.open.taskinteractive".equals(action)) {
            // Task-open is ignored while a window reference is held.
            if (mXxWebWindow == null) {
                try {
                    String taskId = intent.getStringExtra("bizValue");
                    // bizValue is split on "&" and its third piece becomes the value: "a&b&c"
                    // gives "&actId=c". Fewer than three pieces throws, which cancels with "99".
                    String actId = "&actId=" + taskId.split("&")[2];
                    String from = intent.getStringExtra("from");

                    String msgId = intent.getStringExtra("taskId");
                    String bizId = intent.getStringExtra("bizId");
                    String bizValue = intent.getStringExtra("bizValue");
                    String exPara1 = intent.getStringExtra("exPara1");
                    String exPara2 = intent.getStringExtra("exPara2");
                    // The auth default is passed as the fallback for the show time.
                    String activityShowTime = IntentExtraUtil.getString(intent, "activityShowTime", this.activityShowTime);
                    // bizType defaults to -1 and is stored in the body as a string.
                    int bizType = intent.getIntExtra("bizType", -1);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "string");
                    jsonObject.put("from", from);
                    jsonObject.put("activityShowTime", activityShowTime);
                    jsonObject.put("value", actId);
                    jsonObject.put("bizId", bizId);
                    jsonObject.put("bizValue", bizValue);
                    jsonObject.put("exPara1", exPara1);
                    jsonObject.put("exPara2", exPara2);
                    jsonObject.put("msgId", msgId);
                    jsonObject.put("openWay", "1");
                    jsonObject.put("showWay", "1");
                    // Instead of a raw message, a MsgBean carrying only appId, msgId and bizType
                    // is serialized to JSON and stored as the message.
                    MsgBean msgBean = new MsgBean();
                    MsgBean.Body body = new MsgBean.Body();
                    msgBean.body = body;
                    body.appId = HandleBean.appid;
                    body.msgId = msgId;
                    body.bizType=""+bizType;
                    Gson gson=new Gson();
                    js.setMessage(from, NBSGsonInstrumentation.toJson(gson, msgBean), jsonObject);
                    js.setShowTime(Integer.valueOf(activityShowTime));
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    onCancel("99");
                    Log.e(TAG, e);
                }
            }
        }
    }

    /**
     * Sends pausepop when the window shows, the counterpart of the startpop sent on open and
     * cancel.
     */
    @Override
    public void onShow() {
        Log.d(TAG, "-------------------111--onShow: ");
        Intent intent = new Intent("com.renrofen.msg.pop.pausepop");
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * Forwards the key code and key action of each event as int extras in an in-package broadcast.
     */
    @Override
    public void sendKeyEvent(KeyEvent event)   {

        Intent pushIntent = new Intent("com.renrofen.keyevent.broadcast");
        pushIntent.putExtra("keyCode", event.getKeyCode());
        pushIntent.putExtra("keyAction", event.getAction());
        Log.d("com.renrofen.keyevent.broadcast", "=keyCode==>"+event.getKeyCode());
        Log.d("com.renrofen.keyevent.broadcast", "=keyAction==>"+event.getAction());

        pushIntent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(pushIntent);
    }

    @Override
    public void start(Context context, HandleBean bean) {
        // The lock covers the whole setup. The field gets the application context, but the
        // receiver is registered with the context passed in.
        reentrantLock.lock();
        try {
            Log.d(TAG, "start");
            mContext = context.getApplicationContext();
            mRes = bean.res;
            this.bean = bean;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renrofen.action.interactive.auth_success");
            filter.addAction("com.renrofen.action.openinteractive");
            filter.addAction("com.renrofen.action.closeinteractive");
            filter.addAction("com.renrofen.action.open.taskinteractive");
            register(context, filter);
            // The bean is asked to deliver auth success under the same action this receiver
            // listens for, which triggers authSuccess.
            bean.regAuthSuccessBroadcast("com.renrofen.action.interactive.auth_success");
            // Each call creates a new ActionJS, discarding values set by earlier auth or open
            // broadcasts.
            js=new ActionJS(mContext);
            this.locaCachePath = mContext.getCacheDir().getAbsolutePath() + "/newtv/interaction/";
        } finally {
            reentrantLock.unlock();
        }
    }
    /**
     * Bound to the main looper. It reads js when the message is handled, so an open that lands
     * before handling changes what is sent.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Gson gson=new Gson();
                    Intent intent=new Intent("com.renrofen.action.showActWindow");
                    intent.putExtra("url", InteractionHandle.this.js.getUrl());
                    intent.putExtra("catchPath", InteractionHandle.this.js.getCatchPath());
                    intent.putExtra("msg", InteractionHandle.this.js.getMsg());
                    intent.putExtra("msgData", InteractionHandle.this.js.getMsgData());
                    intent.putExtra("loginInfo",  InteractionHandle.this.js.getLoginInfo());
                    intent.putExtra("msgFrom", InteractionHandle.this.js.getMsgFrom());
                    intent.putExtra("deviceId", InteractionHandle.this.js.getDeviceId());
                    // The show time is sent as a string extra, while the other values go out as
                    // stored.
                    intent.putExtra("showTime", String.valueOf( InteractionHandle.this.js.getShowTime()));
                    intent.setPackage(InteractionHandle.this.mContext.getPackageName());
                    InteractionHandle.this.mContext.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    };

}
