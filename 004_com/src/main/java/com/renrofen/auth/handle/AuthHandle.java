/*
 * Runs device authentication against a server and relays alias-binding requests, as a broadcast
 * receiver. start copies configuration, registers for six actions and schedules the first
 * authentication. Received actions become numbered messages on mHandler, so authentication,
 * binding and listener notification run one at a time on that handler's looper. A successful
 * response is stored in the shared bean and may switch the server URL. Otherwise every action name
 * collected from AuthSuccessCallBack broadcasts is sent the response data. Any failed attempt
 * schedules another through delayAuth, with a wait that grows.
 */
package com.renrofen.auth.handle;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.auth.model.LoginBean;
import com.renrofen.auth.service.OauthApiService;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.handle.ManagerHandle;
import com.renrofen.base.http.ServiceFactory;
import com.renrofen.base.model.HandleBean;
import com.renrofen.base.utils.SystemUtil;
import com.renrofen.base.log.Log;
import com.renrofen.push.utils.OAuth2Util;

import java.io.IOException;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@NBSInstrumented
public class AuthHandle extends HooHandle {
    public final static String SUCCESS = "AuthSuccess";
    public final static String FAIL = "AuthFAIL";
    private final static String TAG = "AuthHandle";
    private OauthApiService oauthApiService;
    private String serverUrl = "";
    private String appid;
    private String deviceId;
    private String appSecret;
    String alias;
    String aliasSN;
    private HandleBean bean;
    /**
     * Holds action names pushed from AuthSuccessCallBack broadcasts and drained by action 4, so
     * each name is notified once, at the next successful authentication. Stack is a synchronized
     * Vector, which matters because the receiver pushes and the handler thread pops.
     */
    Stack<String> authSuccessNotice = new Stack<>();
    private Context context;

    private Handler mHandler;
    /**
     * Used only in start, so overlapping start calls run one after another.
     */
    ReentrantLock reentrantLock = new ReentrantLock();

    @Override
    public void start(Context context, HandleBean bean) {
        reentrantLock.lock();
        try {
            Log.d(TAG, "start1");
            // appid, deviceId and appSecret are static on HandleBean, while the server URL comes
            // from the passed bean, which is kept so auth responses can be stored in it.
            appid = HandleBean.appid;
            deviceId = HandleBean.deviceId;
            appSecret = HandleBean.appSecret;
            serverUrl = bean.server_url;
            this.context = context;
            this.bean = bean;


            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renrofen.push.action.bindAlias");
            intentFilter.addAction("com.renrofen.push.action.unBindAlias");
            intentFilter.addAction("com.renrofen.push.action.turnOffPush");
            intentFilter.addAction("com.renrofen.push.action.turnOnPush");
            intentFilter.addAction("com.renrofen.push.action.AuthSuccessCallBack");
            intentFilter.addAction("com.renrofen.auth.action.ResetAuth");

            registerNotExported(context, intentFilter);
            Log.d(TAG, "start2");


            // The first authentication is posted after the current delay, 1000 ms on a fresh
            // instance, not run inline.
            delayAuth();
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Unregisters first so a repeated start replaces the registration instead of adding a second
     * one; a null context registers nothing.
     */
    private void registerNotExported(Context context, IntentFilter filter) {
        if (context == null) {
            return;
        }
        unregister(context);
        // The flag keeps other apps from delivering these actions to this receiver; older releases
        // take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * Runs on the mHandler thread as action 1, or again from the response callback after a server
     * switch. An empty or literal "null" URL returns without calling delayAuth, so no further
     * attempt is scheduled.
     */
    private void authentication() {
        Log.d(TAG, "serverUrl====" + serverUrl);
        if (serverUrl == null || serverUrl.equals("") || serverUrl.equals("null")) {
            Log.d(TAG, "=============error====serverUrl======");
            return;
        }
        // A TreeMap keeps the keys in sorted order, so the signature below is computed over a
        // fixed parameter order.
        final SortedMap<String, String> mapParam = linkOauthParam();
        JSONObject postData = getPostParam(mapParam, appSecret);

        Log.d(TAG, "authentication Thread = " + Thread.currentThread().getId()  +"   get = " + postData.toString());
        try {
            // The service is created once and reused on later calls, until the server names
            // another auth server.
            if (oauthApiService == null) {
                oauthApiService = ServiceFactory.createService(OauthApiService.class, serverUrl);
            }
        }catch (Throwable e){

            Log.e(TAG,e);
            return;
        }

        // Asynchronous; a transport failure, a missing body or any exception while parsing all
        // reach showException, which schedules the next try.
        oauthApiService.userAuth(mapParam).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        String msgdata = response.body().string();
                        Log.d(TAG, "authmsgdata---:" + msgdata);
                        JSONObject jsonObjectmsg = new JSONObject(msgdata);
                        // get throws when "data" is absent and getJSONObject throws when it is not
                        // an object; both land in the catch and retry, so only object data goes
                        // further.
                        if (jsonObjectmsg.get("data") != null && jsonObjectmsg.getJSONObject("data") != null) {
                            Log.d(TAG, "loginUserGroupMap---:" + jsonObjectmsg.getJSONObject("data"));
                            bean.setAuthData(jsonObjectmsg);
                            bean.startTimeClock();
                            String changeserver=bean.getAuthData("authServer","");
                            Log.d(TAG, "changeAuthServer---:" + changeserver);
                            // Example: serverUrl "a", response authServer "b": serverUrl becomes
                            // "b", the service is dropped so it is rebuilt for "b", and
                            // authentication reruns at once without notifying anyone. An empty or
                            // equal authServer falls through.
                            if (!changeserver.isEmpty() && serverUrl.equals(changeserver) == false) {
                                serverUrl = changeserver;
                                oauthApiService = null;
                                authentication();
                                return;
                            }
                            // A non-empty closeServer stops here: the data is stored and the clock
                            // started, but no listener is notified and no retry is scheduled.
                            if(!bean.getAuthData("closeServer","").isEmpty()){
                                return;
                            }
                            // The data is sent as a String, so handleMessage leaves the alias
                            // fields as they are for action 4.
                            String msg = jsonObjectmsg.getString("data");
                            Message message = new Message();
                            message.what = 4;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        showException(e);
                    }
                } else {
                    showException(new Exception("body is null"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "----onFailure-----");
                showException(t);
            }
        });

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only bindAlias leads to action 2. Unbind, turnOffPush and turnOnPush all lead to action
        // 3. Each passes its extras with the message, so the handler thread reads that request's.
        if ("com.renrofen.push.action.bindAlias".equals(action)) {
            sendReqMessage(2, new String[]{intent.getStringExtra("alias"), intent.getStringExtra("sn")});
        } else if ("com.renrofen.push.action.unBindAlias".equals(action)) {
            sendReqMessage(3, new String[]{intent.getStringExtra("alias"), intent.getStringExtra("sn")});
        } else if ("com.renrofen.push.action.turnOffPush".equals(action)) {
            sendReqMessage(3, new String[]{intent.getStringExtra("alias"), intent.getStringExtra("sn")});
        } else if ("com.renrofen.push.action.turnOnPush".equals(action)) {
            sendReqMessage(3, new String[]{intent.getStringExtra("alias"), intent.getStringExtra("sn")});
        } else if ("com.renrofen.push.action.AuthSuccessCallBack".equals(action)) {
            // Nothing is sent yet; the name waits in the stack until the next successful
            // authentication.
            String authNotice = intent.getStringExtra("AuthSuccessCallBack");
            Log.d(TAG, "authNotice====>" + authNotice);
            authSuccessNotice.push(authNotice);
        } else if("com.renrofen.auth.action.ResetAuth".equals(action)){
            // Goes straight to the handler, skipping the wait and the growth in delayAuth.
            sendReqMessage(1);
        }
    }

    // 1: authenticate, 2: bind alias, 3: unbind alias, 4: notify auth success listeners
    private Handler.Callback mCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only actions 2 and 3 carry a String array. Action 1 has a null payload and action 4
            // a String, so both keep the last alias and sn.
            if (message.obj instanceof String[]) {
                String[] aliasData = (String[]) message.obj;
                alias = aliasData[0];
                aliasSN = aliasData[1];
            }

            switch (message.what) {
                case 1:
                    authentication();
                    break;
                case 2:
                    bindAlias();
                    break;
                case 3:
                    unbindAlias();
                    break;
                case 4:
                    // Pops newest first and empties the stack. Each broadcast carries the response
                    // data as "msg" and is limited to this app's package.
                    while (authSuccessNotice.size() > 0) {
                        String action = authSuccessNotice.pop();
                        Log.d(TAG, "authSuccessNotice===>" + action);
                        Intent sucessIntent = new Intent(action);
                        sucessIntent.putExtra("msg", message.obj.toString());
                        sucessIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(sucessIntent);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    };


    /**
     * Milliseconds before the next scheduled authentication; it only grows and is never reset,
     * even after a success.
     */
    private int delay = 1000;
    /**
     * Bound to the looper of the thread that builds this object; it only times retries, which then
     * forward to mHandler.
     */
    Handler handler = new Handler();

    private void sendReqMessage(int action) {
        sendReqMessage(action, null);
    }

    /**
     * mHandler is created on first use. All numbered actions are queued on it, so they run in the
     * order sent.
     */
    private void sendReqMessage(int action, String[] aliasData) {
        Log.d(TAG, "sendAuthMessage " + action);
        if (mHandler == null) {
            mHandler = SystemUtil.getNewHandlerInOtherThread("Authentication-Threand", mCallBack);
            Log.d(TAG, "onStartCommand action =");
        }

        Message message = mHandler.obtainMessage();
        message.what = action;
        message.obj = aliasData;


        mHandler.sendMessage(message);
    }


    /**
     * Counts delayAuth calls; never reset.
     */
    private int delaySize = 0;

    private void showException(Throwable t) {
        Log.e(TAG, t);
        delayAuth();
    }

    /**
     * Posts first and grows the delay afterwards. With a fresh instance, calls 1, 2 and 3 each
     * wait 1000 ms. From call 3 through call 19 the delay becomes twice itself plus up to 9999 ms,
     * so call 4 waits 2000 to 11999 ms. From call 20 on it stays fixed.
     */
    public void delayAuth() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendReqMessage(1);
            }
        }, delay);
        delaySize++;
        if (delaySize > 2 && delaySize < 20) {
            Log.d(TAG, delay + "--delaySize--" + delaySize);
            delay += delay + (int) (Math.random() * 10000);
        }
    }

    private void unbindAlias() {

    }

    /**
     * deviceId fills both deviceId and userId. The nonce and timestamp change on every call, so
     * each attempt yields a different signature.
     */
    private SortedMap<String, String> linkOauthParam() {
        SortedMap<String, String> mapParam = new TreeMap<>();
        mapParam.put("appId", appid);
        mapParam.put("linkType", "1");
        mapParam.put("deviceId", HandleBean.deviceId);
        mapParam.put("userId", HandleBean.deviceId);
        mapParam.put("operatorCode", HandleBean.operatorCode);
        mapParam.put("nonceStr", OAuth2Util.getNonceStr());
        mapParam.put("timestamp", String.valueOf(HandleBean.currentTimeMillis()));
        mapParam.put("transport", "socket");
        mapParam.put("mac", HandleBean.mac);
        return mapParam;
    }

    /**
     * Sends code 30001 for an empty alias, 30004 when no cid is set, 0 on success, 30003 when the
     * server's code is non-zero, and 3005 on an I/O error. A non-successful HTTP response sends
     * nothing. execute blocks the handler thread, so queued actions wait for it.
     */
    private void bindAlias() {
        if (TextUtils.isEmpty(alias)) {
            sendCmdMessage("BindAliasCmdMessage", 30001, aliasSN);
            return;
        }
        if (TextUtils.isEmpty(HandleBean.cid)) {
            sendCmdMessage("BindAliasCmdMessage", 30004, aliasSN);
            return;
        }
        // Built against the current serverUrl when no authentication has built the service yet.
        if (oauthApiService == null) {
            oauthApiService = ServiceFactory.createService(OauthApiService.class, serverUrl);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("alias", alias);
            json.put("appId", appid);
            json.put("cid", HandleBean.cid);
        } catch (JSONException e) {
            Log.e(TAG, e);
        }
        RequestBody requestBody
                = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Log.d(TAG, "bindAlias Thread = " + Thread.currentThread().getId()  +"   post = " + json.toString());
        Call<LoginBean> call = oauthApiService.bindAlias(requestBody);
        try {
            Response<LoginBean> response = call.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                int code = 0;
                if (response.body().code != 0) {
                    code = 30003;
                }
                Log.d(TAG, "bindAlias response  " + response.toString());
                sendCmdMessage("BindAliasCmdMessage", code, aliasSN);
            }
        } catch (IOException e) {
            Log.e(TAG, e);
            sendCmdMessage("BindAliasCmdMessage", 3005, aliasSN);
        }
    }

    /**
     * The signature covers the sorted parameters with the secret and is added as "sign". A
     * JSONException is only logged, and the object is then returned without it.
     */
    private JSONObject getPostParam(SortedMap<String, String> mapParam, String appSecret) {
        JSONObject object = new JSONObject(mapParam);

        try {
            object.put("sign", OAuth2Util.genAppSign(mapParam, appSecret));
        } catch (JSONException e) {
            Log.e(TAG, e);
        }
        return object;
    }

    private SortedMap<String, String> linkMsgSwitchParam() {
        SortedMap<String, String> mapParam = new TreeMap<>();
        mapParam.put("appId", appid);
        mapParam.put("cid", HandleBean.cid);
        mapParam.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return mapParam;
    }

    /**
     * Action code is always 10002; the target appid falls back to HandleBean.appid in
     * ManagerHandle.
     */
    private void sendCmdMessage(String action, int code, String sn) {
        ManagerHandle.I.sendCmdMessage(action, code, sn, 10002);
    }

}
