/*
 * Runs the push client's lifecycle from broadcasts. start registers a receiver for an auth-success
 * action, the push library's disconnect notice, connectivity changes and a set-tag action. After
 * auth succeeds, authSuccess reads a comma-separated socket host list and an alloc server from the
 * bean's auth data, and startClient picks one "host:port" entry at random, builds a ClientConfig
 * through HRPush.I and starts the client. Each later disconnect notice calls startClient again
 * with a new random pick. Connectivity changes, tracked in the shared static STATE, either notify
 * a running client or restart it.
 */
package com.renrofen.push.handle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mpush.client.ClientConfig;
import com.renrofen.base.handle.HooHandle;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.push.HRPush;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Describe: 推送
 **/

public class PushHandle
        extends HooHandle {
    /**
     * Port parsed from the selected "host:port" entry in startClient.
     */
    private int tcpServerPost;
    private String serverHost;
    private String allocServer;
    private String tcpServerHost;
    private String deviceId;
    private String cid;
    private Context context;
    private HandleBean bean;
    private static final String TAG = "PushHandle";
    /**
     * Static, so it is shared by every instance. It starts as UNKNOWN, so the first connectivity
     * broadcast after auth always acts, whether the network is up or down.
     */
    public static NetworkInfo.State STATE = NetworkInfo.State.UNKNOWN;
    /**
     * Passed to ClientConfig.setHandshakeRetryCount on every startClient call.
     */
    private int handshakeRetryCount = 50;

    @Override
    public void start(Context context, HandleBean bean) {
        reentrantLock.lock();
        try {
            this.context = context;

            this.bean = bean;

            Log.d(TAG, "start");

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renrofen.action.pushhandle.auth_success");
            intentFilter.addAction("com.mpush.NOTIFY_DISCONNECTED");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction("com.renrofen.push.action.setTag");
            register(context, intentFilter);

            // Uses the same action string as the filter's first entry, which onReceive maps to
            // authSuccess.
            bean.regAuthSuccessBroadcast("com.renrofen.action.pushhandle.auth_success");
        } finally {
            reentrantLock.unlock();
        }
    }

    public void stop(Context context, String key) {

    }

    @Override
    public void destroy(Context context) {
        super.destroy(context);
        HRPush.I.onDestroy();
        this.context = null;
        // With the host list cleared, later disconnect notices in onReceive skip startClient.
        serverHosts = null;

        Log.d(TAG, "destroy");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Log.d(TAG, "===onReceive==" + action);

            if ("com.renrofen.action.pushhandle.auth_success".equals(action)) {
                authSuccess(bean);
                // Set after authSuccess returns, even when it returned early on a null bean or
                // empty cid. Connectivity broadcasts that arrive before this are ignored.
                authSuccessFlag = true;
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (authSuccessFlag) {
                    netStateCheck(context);
                }
            } else if ("com.renrofen.push.action.setTag".equals(action)) {
                String tag = intent.getStringExtra("tag");
                // Null, empty or whitespace-only tags are dropped.
                if (tag != null && !tag.trim().equals("")) {
                    HRPush.I.setTag(tag);
                }
            } else if ("com.mpush.NOTIFY_DISCONNECTED".equals(action)) {
                Log.d(TAG, "actionPushClientstart=length:com.mpush.NOTIFY_DISCONNECTED");
                // The list is null before authSuccess has built it and after destroy, so no
                // reconnect happens then.
                if (serverHosts != null) {
                    Log.d(TAG, "onReceive=length:" + serverHosts.size());
                    Log.d(TAG, "onReceive=tcpAddressIndex:" + tcpAddressIndex);

                    startClient();
                }
            }
        } catch (Exception e) {
            com.renrofen.base.log.Log.e(TAG, e);
        }
    }

    private void netStateCheck(Context context) {
        Log.d(TAG, "hasNetwork  CONNECTIVITY_ACTION");
        if (hasNetwork(context)) {
            Log.d(TAG, "hasNetwork  1");
            // Only a state transition acts, so repeated CONNECTED broadcasts do nothing. For
            // example, going from UNKNOWN to network up sets CONNECTED, then either notifies the
            // started client or restarts it.
            if (STATE != NetworkInfo.State.CONNECTED) {
                Log.d(TAG, "hasNetwork 2 " + STATE);
                STATE = NetworkInfo.State.CONNECTED;
                if (HRPush.I.hasStarted()) {
                    Log.d(TAG, "hasNetwork 3 ");
                    HRPush.I.onNetStateChange(true);
                } else {
                    Log.d(TAG, "hasNetwork 4 ");
                    HRPush.I.restartClient();
                }
            }
        } else {
            Log.d(TAG, "hasNetwork 6");
            // Mirrors the connected branch: only the first loss after a connected or unknown state
            // notifies the client.
            if (STATE != NetworkInfo.State.DISCONNECTED) {
                STATE = NetworkInfo.State.DISCONNECTED;
                Log.d(TAG, "hasNetwork 7");
                HRPush.I.onNetStateChange(false);
            } else {
                Log.d(TAG, "hasNetwork 8");
            }
        }
    }

    @SuppressLint("all")
    public boolean hasNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * @param bean
     */
    public void authSuccess(HandleBean bean) {

        Log.d(TAG, "start");

        if (bean == null) {
            return;
        }

        // cid is read from a static on HandleBean, not from the bean passed in. An empty value
        // aborts before initPush, so no fields are set.
        if (TextUtils.isEmpty(HandleBean.cid)) {
            return;
        }

        HRPush.I.initPush(context, this);

        cid = HandleBean.cid;
        deviceId = HandleBean.deviceId;

        allocServer = bean.getAuthData("allocServer", null);
        serverHost = bean.getAuthData("socketHost", "");

        Log.d(TAG, "bean.authData.allocServer:" + allocServer);
        Log.d(TAG, "bean.authData.serverHost:" + serverHost);
        // "a:1,b:2" yields two entries. The default "" yields a single empty entry, which
        // startClient rejects with its isEmpty check.
        String[] split = serverHost.split(",");
        List<String> strings = Arrays.asList(split);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view.
        serverHosts = new ArrayList<String>(strings);

        startClient();
    }


    ReentrantLock reentrantLock = new ReentrantLock();

    //录鉴权是否成功标志
    volatile boolean authSuccessFlag = false;

    List<String> serverHosts = null;

    public void startClient() {
        Log.d(TAG, "serverHosts length:" + serverHosts.size());
        Log.d(TAG, "serverHosts:" + serverHosts.toString());
        if (serverHosts == null || serverHosts.size() <= 0) {
            Log.e(TAG, new Exception("serverHosts is null"));
            return;
        }

        // With 3 hosts, nextInt(3) gives an index from 0 to 2. Every call picks again, so a
        // reconnect may land on the same host.
        if (serverHosts.size() > 1) {
            Random random = new Random();
            tcpAddressIndex = random.nextInt(serverHosts.size());
            Log.d(TAG, "serverHosts Random index:" + tcpAddressIndex);
        } else {
            tcpAddressIndex = 0;
        }

        String serverAddress = serverHosts.get(tcpAddressIndex);

        Log.d(TAG, "tcpAddressIndex:" + tcpAddressIndex);

        Log.d(TAG, "serverAddress:" + serverAddress);

        if (TextUtils.isEmpty(serverAddress)) {

            Log.e(TAG, new Exception("serverAddress is null start push clinet fail"));
            return;
        }

        String[] server = serverAddress.split(":");

        tcpServerHost = server[0];

        tcpServerPost = Integer.parseInt(server[1]);

        // An empty host is rejected only when no alloc server is set.
        if (allocServer == null || allocServer.isEmpty()) {
            if (tcpServerHost == null || tcpServerHost.isEmpty()) {

                Log.e(TAG, new Exception("tcp address is empty"));

                return;
            }
        }
        //监测 deviceId 是否有
        if (deviceId.isEmpty()) {
            // Instead of starting the client, this tells the app's own package that the deviceId
            // is empty.
            Intent notifyIntent = new Intent("com.renrofen.tcp_deviceId_empty");
            notifyIntent.putExtra("msg", "deviceId:" + deviceId);
            notifyIntent.setPackage(context.getPackageName());
            context.sendBroadcast(notifyIntent);
            return;
        }


        Log.d(TAG, "allocServer:" + allocServer);
        Log.d(TAG, "deviceId:" + deviceId);
        Log.d(TAG, "cid:" + cid);
        Log.d(TAG, "tcpServerHost:" + tcpServerHost);
        Log.d(TAG, "tcpServerPost:" + tcpServerPost);


        // Builds the configuration from the values gathered in authSuccess and this method, with a
        // 20000 ms handshake timeout.
        ClientConfig clientConfig = HRPush.I.createClientConfig();
        clientConfig.setPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB")
                .setDeviceId(deviceId)//设置设备ID(必填)
                .setAllotServer(allocServer)//设置长链服务器地址(必填)
                .setUserId(cid)//设置用户ID(必填)
                .setServerHost(tcpServerHost)
                .setServerPort(tcpServerPost)
                .setHandshakeTimeoutMills(20000);

        clientConfig.setHandshakeRetryCount(handshakeRetryCount);


        HRPush.I.startClient(clientConfig);
    }

    /**
     * Written by startClient and read only by the logging in onReceive.
     */
    int tcpAddressIndex = 0;
}
