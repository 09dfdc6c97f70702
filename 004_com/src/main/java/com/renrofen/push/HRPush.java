/*
 * Wraps a single mpush Client as a process-wide singleton. It builds the client configuration,
 * starts the client, forwards received push payloads as package-local broadcasts, and keeps the
 * connection alive with Handler-posted health checks and delayed reconnects. initPush must run
 * first, because createClientConfig and every broadcast read the stored Context. Listener
 * callbacks drive the timers: a handshake starts the heartbeat, a connect resets the retry budget,
 * a bind cancels a pending restart, and a disconnect, kick or logged connect error schedules one.
 * The timers share one Handler along with the mutable client, config and counters held here.
 */
package com.renrofen.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.api.Logger;
import com.mpush.api.http.HttpRequest;
import com.mpush.api.http.HttpResponse;
import com.mpush.api.protocol.MPushProtocol;
import com.mpush.client.ClientConfig;
import com.mpush.util.DefaultLogger;
import com.renrofen.base.log.Log;
import com.renrofen.base.model.HandleBean;
import com.renrofen.push.handle.PushHandle;

import java.util.concurrent.Future;

public class HRPush {
    private static final String TAG = "HRPush";
    private Client client;
    /**
     * Filled during class initialization through I(), so the instance already exists before any
     * outside access.
     */
    public static HRPush I = I();
    private final static String SP_FILE_NAME = "newtv_push.cfg";
    private Context context;
    ClientConfig clientConfig;
    public static int def_delay = 4 * 60 * 1000;// 4 分钟,不建议修改，太小了会引起频繁的心跳，忙的网络请求
    private SharedPreferences sharedPreferences;

    static HRPush I() {
        if (I == null) {
            synchronized (HRPush.class) {
                if (I == null) {
                    I = new HRPush();
                }
            }
        }
        return I;
    }

    /**
     * Connection lifecycle callbacks; they only log, schedule or cancel work on the shared
     * Handler, and send broadcasts.
     */
    private ClientListener clientListener = new ClientListener() {
        @Override
        public void onBind(boolean success, String userId) {
            // A successful or failed bind both cancel any pending restart check.
            handler.removeCallbacks(restartClientThread);
            Log.d(TAG, "ClientListener onBind " + userId);
        }

        @Override
        public void onUnbind(boolean success, String userId) {
            Log.d(TAG, "ClientListener onUnbind " + userId);
        }

        @Override
        public void onConnected(Client client) {
            resetConnectSize();
            Log.d(TAG, "ClientListener onConnected ");
        }

        @Override
        public void onDisConnected(Client client) {
            Log.d(TAG, "ClientListener onDisConnected ");
            restartClient();
        }

        @Override
        public void onHandshakeOk(Client client, int heartbeat) {
            Log.d(TAG, "ClientListener onHandshakeOk delay" + heartbeat);
            startAlarm(heartbeat);
        }

        @Override
        public void onReceivePush(Client client, final byte[] content, final int messageId) {
            Log.d(TAG, "ClientListener onReceivePush ");
            // Empty or null payloads are logged and dropped without a broadcast.
            if (content == null || content.length == 0) {
                Log.d(TAG, "content.length " + (content == null ? 0 : content.length));
                return;
            }
            // 接收到消息后的操作,此处需要一个广播即可。
            if (content != null && content.length > 0) {
                // Decoding and broadcasting run on the HandleBean pool rather than on the thread
                // that delivered the push.
                HandleBean.pools.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Decodes the bytes with the platform default charset.
                        String s = new String(content);
                        Log.d(TAG,"content."+s);
                        Intent intent = new Intent("com.renrofen.msg_receiver_process");
                        // Limiting the broadcast to this app's package keeps other apps from
                        // receiving the payload.
                        intent.setPackage(context.getPackageName());
                        Log.d(TAG, "package name:" +context.getPackageName());
                        intent.putExtra("msg", s);
                        intent.putExtra("msgid", messageId);
                        context.sendBroadcast(intent);
                    }
                });
            } else {
                Log.d(TAG,"getmsg null :");
                Intent intent = new Intent("com.renrofen.msg_receiver_error");
                intent.putExtra("msg", "msg is null");
                intent.putExtra("msgid", messageId);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onKickUser(String deviceId, String userId) {
            Log.d(TAG, "ClientListener onKickUser s" + deviceId
                    + " s1 " + userId);
            restartClient();
        }
    };

    /**
     * Stores both the new client and the config it was built from; setTag later reads the user id
     * from this config.
     */
    private void create(ClientListener clientListener, ClientConfig clientConfig) {
        if (clientConfig == null) {
            return;
        }
        Log.d(TAG, "client == 3");
        Client client = clientConfig
                .setClientListener(clientListener)
                .create();
        this.client = client;
        // 重置连接需要重新绑定
        client.start();
        this.clientConfig = clientConfig;
        Log.d(TAG, "client == 4");
    }

    public void cancelAlarm() {
        handler.removeCallbacks(healthCheckThread);
    }

    /**
     * 创建配置信息
     */
    public ClientConfig createClientConfig() {
        // The session storage is backed by a private preferences file, so session data stays in
        // this app's storage.
        sharedPreferences = context
                .getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        return ClientConfig.build()
                .setOsName("android")
                .setOsVersion(Build.VERSION.RELEASE)
                .setClientVersion(BuildConfig.VERSION_NAME)
                .setLogger(new DefaultLogger())
                .setSessionStorage(new SPSessionStorage(sharedPreferences))
                .setEnableHttpProxy(true)
                .setLogger(new Logger() {//可以接一下第三方日志系统
                    @Override
                    public void enable(boolean enable) {
                    }

                    @Override
                    public void d(String format, Object... arguments) {
                        Log.d(TAG, "debug:" + String.format(format, arguments));
                    }

                    @Override
                    public void w(String format, Object... arguments) {
                        Log.w(TAG, "warn:" + String.format(format, arguments));
                    }

                    @Override
                    public void i(String format, Object... arguments) {
                        Log.i(TAG, "info:" + String.format(format, arguments));
                    }

                    @Override
                    public void e(Throwable tr, String format, Object... arguments) {
                        tr.printStackTrace();
                        String result = String.format(format, arguments);
                        Log.e(TAG, tr);
                        // A logged error whose formatted message contains this text is also
                        // treated as a disconnect and schedules a reconnect.
                        if (-1 < result.indexOf("connect server ex")) {
                            restartClient();
                        }
                    }

                })
                .setLogEnabled(true);
    }

    /**
     * stop and destroy are called only on a running client, but the reference is dropped either
     * way, so hasStarted turns false afterwards.
     */
    public void destroyClient() {
        if (client != null) {
            if (client.isRunning()) {
                client.stop();
                client.destroy();
            }
            sharedPreferences = null;
            client = null;
        }
    }

    public boolean hasRunning() {
        // Checks hasStarted first so isRunning is never called on a null client.
        return hasStarted() && client.isRunning();
    }

    public boolean hasStarted() {
        return client != null;
    }

    /**
     * Only the Context is stored; pushHandle is not kept.
     */
    public void initPush(Context context, PushHandle pushHandle) {
        Log.d(TAG, "initPush = " + context);
        this.context = context;
    }

    public boolean healthCheck() {
        return hasRunning() && client.healthCheck();
    }

    public void onDestroy() {
        try {
            destroyClient();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    public void onNetStateChange(boolean isNetConnected) {
        Log.d(TAG, "onNetStateChange" + isNetConnected);
        if (hasStarted()) {
            client.onNetStateChange(isNetConnected);
        }
    }

    int fastConnectSize = 5;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, and
     * every timer here runs on it.
     */
    Handler handler = new Handler();
    /**
     * Fires after the delay set by restartClient; if the client is still not running it tears the
     * client down, stops health checks and broadcasts a disconnect notice, but it does not create
     * a new client.
     */
    Runnable restartClientThread = new Runnable() {

        @Override
        public void run() {
            if (!hasRunning()) {
                destroyClient();
                cancelAlarm();
                Intent intent = new Intent("com.mpush.NOTIFY_DISCONNECTED");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    };

    /**
     * Retry budget: each restartClient call uses one, and a successful connect restores it to 50.
     */
    int reConnectSize = 50;
    int delayedTime = 60 * 1000;
    //使用步长的方式来增加重新连接的适中
    int stepSize = 1;
    int randomTime = 0;

    /**
     * Schedules one delayed restart check, replacing any pending one. Worked delays: while
     * reConnectSize is above 40 (the first 10 calls) stepSize is 1, so the delay is 60000 plus 1
     * to 10000 ms, about 60 to 70 s; from then on stepSize is 2, so about 120 to 130 s. After 50
     * calls without a connect, it does nothing.
     */
    public void restartClient() {
        if (reConnectSize <= 0) {
            return;
        }
        // 清除不需要的消息
        handler.removeCallbacks(restartClientThread);
        if (reConnectSize > 40) {//40 次之前是快速的重新连接，如果失败就慢点就保持一个稳定的重新连接状态
            stepSize = 1;
        } else {
            stepSize = 2;
        }
        randomTime = delayedTime * stepSize + (int) (Math.random() * 10000 + 1);
        handler.postDelayed(restartClientThread, randomTime);
        reConnectSize--;

    }

    /**
     * 开始启动心跳
     */
    public void startAlarm(int heartbeat) {
        // The interval given here becomes def_delay, so the server's handshake heartbeat sets the
        // interval for every later health check.
        def_delay = heartbeat;
        handler.removeCallbacks(healthCheckThread);
        handler.postDelayed(healthCheckThread, heartbeat);
    }

    /**
     * 重连的设置
     */
    private void resetConnectSize() {
        reConnectSize = 50;
        stepSize = 1;
    }

    /**
     * 心跳检测
     */
    Runnable healthCheckThread = new Runnable() {

        @Override
        public void run() {
            health();
        }
    };

    /**
     * Reschedules itself only while healthCheck passes; one failed check ends the chain until the
     * next startAlarm.
     */
    private void health() {
        Log.d(TAG, "healthCheck ACTION_HEALTH_CHECK");
        if (healthCheck()) {//启动成功后在启动
            Log.d(TAG, "healthCheck 1  ");
            startAlarm(def_delay);
        }
    }

    /**
     * Synchronized so concurrent callers cannot each create a client. When a client is already
     * running, only a restart check is scheduled, and it acts only if the client has stopped by
     * the time it fires.
     */
    public synchronized void startClient(ClientConfig clientConfig) {
        Log.d(TAG, "client == 1 ");
        if (clientConfig != null) {
            Log.d(TAG, "client == 2");
            if (hasRunning()) {
                restartClient();
            } else {
                create(clientListener, clientConfig);
            }
            Log.d(TAG, "client  == 5 ");
        }
    }

    /**
     * Restarts an existing client that has stopped; it does nothing before startClient has created
     * one.
     */
    public void startPush() {
        if (hasStarted() && !client.isRunning()) {
            client.start();
        }
    }

    /**
     * tags 表示使用分组, mac 地址上报等等 一定的频率
     * acl 拒绝发送消息
     * 这样的行为，应该是在业务层处理。
     */
    public boolean setTag(String tag) {
        // Binds the config's user id together with the tag; any exception from the bind yields
        // false instead of being thrown.
        if (client != null) {
            try {
                ((MPushProtocol) client).bindUser(clientConfig.getUserId(), tag);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 使用 http 代理
     */
    public Future<HttpResponse> sendHttpProxy(HttpRequest httpRequest) {
        // Returns null instead of a Future when there is no running client, so callers must check
        // for null.
        if (hasStarted() && client.isRunning()) {
            return client.sendHttp(httpRequest);
        } else {
            return null;
        }
    }

}
