/*
 * Keeps one secure WebSocket link open for push messages, reconnecting with growing delays and
 * reporting each lifecycle step to MtaReporter. connect3 stores the parameters and listener, then
 * openConnection builds a socket whose ClientCallback routes handshake, text, close and failure
 * events to onOpen2, onMessage2, onClose2 and onError2. Those handlers drop events from any socket
 * that is no longer the current client field. Connect timeouts, heartbeats and restarts run as
 * runnables posted to one shared handler, and every failure path goes through restartDelayed,
 * which closes the socket and schedules restart. The link state is read and written under
 * stateLock.
 */
package com.tencent.ktsdk.common.push.wss;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.push.PushUtils;
import com.tencent.ktsdk.common.push.log.PushLog;
import com.tencent.ktsdk.common.push.report.MtaReporter;
import com.tencent.ktsdk.common.push.wss.entity.Config;
import com.tencent.ktsdk.common.push.wss.entity.Device;
import com.tencent.ktsdk.common.push.wss.entity.Heartbeat;
import com.tencent.ktsdk.common.push.wss.request.BindReq;
import com.tencent.ktsdk.common.push.wss.request.ConnectParam;
import com.tencent.ktsdk.common.push.wss.request.HeartbeatReq;
import com.tencent.ktsdk.common.push.wss.response.ConfigsRes;
import com.tencent.ktsdk.websocket.client.WebSocketClient;
import com.tencent.ktsdk.websocket.exceptions.WebsocketNotConnectedException;
import com.tencent.ktsdk.websocket.handshake.ServerHandshake;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WssLinkClient {

    private static final String TAG = "WssLinkClient";

    /**
     * 连接状态
     */
    public enum LinkState {
        Invalid(-1),           // 无效数据
         Connecting(0),       // 连接ing
         Connected(1),       // 已连接
         Closing(2),         // 关闭中
         Closed(3),           // 已关闭
         Error(4),          // 错误
         Reconnecting(5);       // 正在重连
        /**
         * Numeric value per state; the shown code compares the enum constants themselves and never
         * reads it.
         */
        public int code;

        LinkState(int code) {
            this.code = code;
        }
    }

    // int类型，单位毫秒
    private static final int[][] retryDelays = new int[][]{
            {20000, 30000, 40000},
            {50000, 60000, 70000},
            {110000, 120000, 130000},
    };


    /**
     * Callbacks to the owner of the link; getDevices supplies the device list sent in every
     * heartbeat and logged on open and close.
     */
    public interface WssLinkListener {
        void onReady();

        void onReconnected();

        void onRestart(int reason);

        void onEvent(@NonNull String event, @NonNull JSONObject json);

        List<Device> getDevices();
    }

    /**
     * Starts at a 15000 ms interval and 3 missed replies; onConfigMessage overwrites both when the
     * server sends its settings.
     */
    private final Config config;
    /**
     * The only socket whose events are acted on; closeClient sets it to null, so late callbacks
     * from the closed socket fail the identity check and are ignored.
     */
    private WssSocketClient client;
    private ConnectParam connectParam;
    private WssLinkListener listener2;
    /**
     * Every runnable in this class is posted here, so timeouts, heartbeats and restarts are all
     * queued on this one handler.
     */
    private Handler handout;

    /**
     * Heartbeat ticks since the last "heartbeat" reply; onMessage2 resets it.
     */
    private int heartbeatFailCount = 0; // 1+  重置0

    /**
     * Raised by each restart, cleared by connect3 and by a successful open; nextRetryDelay uses it
     * to pick the delay row.
     */
    private int reconnectCount = 0; // 1+  重置0

    private LinkState state = LinkState.Invalid;
    private final Object stateLock = new Object();
    /**
     * Lets the too-many-clients report go out only once; nothing shown sets it back to true.
     */
    private boolean holdWarned = true;
    /**
     * Weak references to every socket created, so hasTooManyClients can count sockets not yet
     * garbage collected.
     */
    private final CopyOnWriteArrayList<WeakReference<WssSocketClient>> clientHolds = new CopyOnWriteArrayList<>();

    public WssLinkClient() {
        initHandler();
        this.config = new Config();
        Heartbeat hb = new Heartbeat();
        this.config.heartbeat = hb;
        hb.interval = 15000;
        hb.timeout = 3;
    }

    /**
     * Kept as one instance so restartDelayed can cancel a pending restart before posting a new
     * one.
     */
    private final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            restart();
        }
    };

    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // With timeout 3, the first tick after open raises the count to 1, the next to 2 and
            // 3, and the fourth finds 3 and restarts, about 60 s at the 15000 ms default if no
            // reply arrives.
            if (heartbeatFailCount == config.heartbeat.timeout) {
                PushLog.logDebug(TAG, "HeartbeatRunnable timeout state:" + getState());
                Map<String, String> params = new HashMap<>(16);
                params.put("is_network_available", String.valueOf(PushUtils.isPushReady()));
                params.put("heartbeat_fail_count", String.valueOf(heartbeatFailCount));
                params.put("category", connectParam.category);
                MtaReporter.report("tv_projection_wss_connect_hb_fail", params);
                if (client != null) {
                    // 删除所有ws
                    resetHeartbeatFailCount();
                    // Returning here stops rescheduling, and restartDelayed closes the socket and
                    // schedules the next attempt.
                    restartDelayed(nextRetryDelay(), 2);
                    return;
                } else {
                    handout.removeCallbacks(heartbeatRunnable);
                }
            }
            heartbeatFailCount++;
            sendHeartbeat();
            // Reposts itself, so heartbeats continue every interval until removeAllRunnables
            // cancels them.
            handout.postDelayed(this, config.heartbeat.interval);
        }
    };

    /**
     * restartRunnable is not removed here, so a scheduled restart survives closing the socket.
     */
    private void removeAllRunnables() {
        if (handout != null) {
            handout.removeCallbacks(heartbeatRunnable);
            handout.removeCallbacks(connectTimeoutRunnable);
        } else {
            PushLog.logError(TAG, "removeAllRunnable can't find mHandler");
        }
    }

    private void sendHeartbeat() {
        HeartbeatReq heartbeatReq = new HeartbeatReq();
        heartbeatReq.devices = getDevices();
        send(heartbeatReq.toString());
    }

    private void resetHeartbeatFailCount() {
        heartbeatFailCount = 0;
    }


    /**
     * Posted by openConnection and removed by onOpen2; if it fires, the handshake did not finish
     * within connectTimeOut, so the socket is closed and restart is scheduled with code 4.
     */
    public Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            PushLog.logDebug(TAG, "ConnectTimeout state:" + getState());
            Map<String, String> params = new HashMap<>(16);
            params.put("reconnect_time", String.valueOf(reconnectCount));
            params.put("connect_time_out", String.valueOf(connectParam.connectTimeOut));
            params.put("category", connectParam.category);
            MtaReporter.report("tv_projection_wss_connect_time_out", params);
            removeAllRunnables();
            closeClient();
            restartDelayed(nextRetryDelay(), 4);
        }
    };

    private void openConnection() {
        WssSocketClient localClient = client;
        WssLinkListener localClientListener = listener2;
        // Reuses a live socket: the listener is told it is ready again and no second socket is
        // created.
        if (localClient != null && isConnecting()) {
            PushLog.logDebug(TAG, "connect, has connecting or connected");
            if (localClientListener != null) {
                localClientListener.onReady();
            }
            return;
        }
        // More than 20 reachable sockets defers the attempt with code 6 instead of adding another.
        if (hasTooManyClients()) {
            restartDelayed(nextRetryDelay(), 6);
            return;
        }
        try {
            Map<String, String> params = new HashMap<>(16);
            params.put("reconnect_time", String.valueOf(reconnectCount));
            params.put("category", connectParam.category);
            MtaReporter.report("tv_projection_wss_connect", params);
            // Leaves Reconnecting in place so onOpen2 can tell a reconnect from a first connect.
            if (getState() != LinkState.Reconnecting) {
                setState(LinkState.Connecting);
            }
            String wssUrl = connectParam.wssHost;
            URI uri = new URI(String.format("wss://%s/tv/web-channel/connect", wssUrl));
            ClientCallback callback = new ClientCallback();
            WssSocketClient connectingClient = new WssSocketClient(uri, callback);
            // Binds the socket to its callback so each event carries the instance it came from,
            // which the handlers compare with client.
            callback.setClient(connectingClient);
            PushLog.logDebug(TAG, "connect, uri:" + uri
                    + " " + connectingClient.hashCode() + " " + connectingClient);
            connectingClient.connect();
            // The timeout starts only after connect() returns without throwing.
            handout.postDelayed(connectTimeoutRunnable, connectParam.connectTimeOut);
            clientHolds.add(new WeakReference<>(connectingClient));
            client = connectingClient;
        } catch (Throwable t) {
            PushLog.logDebug(TAG, "connect, err:" + t.getMessage());
            // Any failure while building or starting the socket schedules a retry with code 7.
            restartDelayed(nextRetryDelay(), 7);
        }
    }

    /**
     * Does nothing when already Closing or Closed; otherwise cancels heartbeat and connect
     * timeout, closes the socket and drops the reference.
     */
    private synchronized void closeClient() {
        LinkState current = getState();
        if (current != LinkState.Closing && current != LinkState.Closed) {
            setState(LinkState.Closing);
            removeAllRunnables();
            if (client != null) {
                PushLog.logDebug(TAG, "close " + getDevices() + " " + client.hashCode());
                client.close();
                client = null;
            } else {
                PushLog.logWarn(TAG, "close,can't find MyWssClient");
            }
        } else {
            PushLog.logDebug(TAG, "close,has close");
        }
    }

    /**
     * Runs from restartRunnable; the Reconnecting guard stops a second restart while one is under
     * way.
     */
    private void restart() {
        if (getState() == LinkState.Reconnecting) {
            PushLog.logDebug(TAG, "restart,has Reconnecting");
            return;
        }
        setState(LinkState.Reconnecting);
        // Counted before opening, so if this attempt fails, nextRetryDelay picks from row 0 (20 to
        // 40 s) rather than the 1000 ms default.
        reconnectCount += 1;
        if (PushUtils.isPushReady()) {
            closeClient();
            // closeClient just set Closing, so Reconnecting is restored before openConnection
            // reads it.
            setState(LinkState.Reconnecting);
            openConnection();
        } else {
            PushLog.logDebug(TAG, "network is not Available, cancel restart ");
            // With the network down, no socket is opened and the attempt is rescheduled with code
            // 1.
            restartDelayed(nextRetryDelay(), 1);
        }
    }

    private void initHandler() {
        handout = PushUtils.getCommonBgHandler();
    }

    private boolean isConnecting() {
        LinkState v = this.getState();
        // Counts Connected and Reconnecting too, which is why close and error handlers only
        // schedule a restart for a link that was live or trying.
        return v == LinkState.Connecting || v == LinkState.Connected || v == LinkState.Reconnecting;
    }

    /**
     * Entry point: must run before bindSession or any handler, since they read connectParam. The
     * reconnect count is reset so retry delays start fresh.
     */
    public synchronized void connect3(@NonNull ConnectParam param, @NonNull final WssLinkListener listener) {
        this.connectParam = param;
        this.listener2 = listener;
        this.reconnectCount = 0;
        PushLog.logDebug(TAG, "connect, " + param.toString());
        openConnection();
    }

    public boolean isOpen() {
        WebSocketClient localClient = client;
        if (localClient != null) {
            return localClient.isOpen();
        }
        return false;
    }

    /**
     * Tells the listener the reason code, closes the current socket, and replaces any pending
     * restart, so at most one restartRunnable is queued.
     */
    private void restartDelayed(long delay, int reason) {
        PushLog.logDebug(TAG, "restart call,delay Time:" + delay);
        if (this.listener2 != null) {
            this.listener2.onRestart(reason);
        }
        closeClient();
        handout.removeCallbacks(restartRunnable);
        handout.postDelayed(restartRunnable, delay);
    }

    /**
     * Prunes cleared references first, so only sockets still reachable count toward the limit of
     * 20.
     */
    private boolean hasTooManyClients() {
        CopyOnWriteArrayList<WeakReference<WssSocketClient>> clearedHolds = new CopyOnWriteArrayList<>();
        for (WeakReference<WssSocketClient> r : clientHolds) {
            if (r == null || r.get() == null) {
                clearedHolds.add(r);
            }
        }
        clientHolds.removeAll(clearedHolds);
        int size = clientHolds.size();
        PushLog.logDebug(TAG, "connect check wss hold size :" + size);
        if (size > 20) {
            if (holdWarned) {
                Map<String, String> params = new HashMap<>(4);
                params.put("times", String.valueOf(clientHolds.size()));
                MtaReporter.report("tv_projection_wss_hold", params);
                holdWarned = false;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on handshake; a socket that is not the current client is ignored.
     */
    private void onOpen2(final WssSocketClient client) {
        PushLog.logDebug(TAG, "onOpen," + getDevices() + " state:" + state + " " + client.hashCode());
        if (client != WssLinkClient.this.client) {
            PushLog.logDebug(TAG, WssLinkClient.this.client + " != " + client);
            return;
        }
        Map<String, String> params = new HashMap<>(16);
        params.put("reconnect_time", String.valueOf(reconnectCount));
        params.put("category", connectParam.category);
        MtaReporter.report("tv_projection_wss_connected", params);
        LinkState lastState = getState();
        setState(LinkState.Connected);
        // A successful open clears the retry count, so the next failure waits the 1000 ms default.
        reconnectCount = 0;
        handout.removeCallbacks(connectTimeoutRunnable);
        sendHeartbeat();
        // One heartbeat goes out at once; heartbeatRunnable sends the rest each interval.
        handout.postDelayed(heartbeatRunnable, config.heartbeat.interval);
        WssLinkListener localClientListener = listener2;
        // A link reopened through restart reports onReconnected; one from connect3 reports
        // onReady.
        if (lastState == LinkState.Reconnecting) {
            if (localClientListener != null) {
                localClientListener.onReconnected();
            }
        } else {
            if (localClientListener != null) {
                localClientListener.onReady();
            }
        }
    }

    /**
     * Applied only when the parsed reply contains a heartbeat block; otherwise the current
     * settings stay.
     */
    private void onConfigMessage(String data) {
        ConfigsRes res = PushUtils.parseConfigsRes(data);
        if (res != null && res.config != null && res.config.heartbeat != null) {
            // The server gives the interval in seconds, for example 10 becomes 10000 ms; timeout
            // is a count of missed ticks and is copied as is.
            this.config.heartbeat.interval = res.config.heartbeat.interval * 1000;
            this.config.heartbeat.timeout = res.config.heartbeat.timeout;
        }
    }

    /**
     * Messages are routed by their "type" field: "config" updates heartbeat settings, "heartbeat"
     * clears the miss count, and anything else, including a missing type read as an empty string,
     * goes to the listener. Text that is not JSON is logged and dropped.
     */
    private void onMessage2(final WssSocketClient client, final String msg) {
        PushLog.logDebug(TAG, "onMessage:" + msg + " " + client.hashCode());
        try {
            JSONObject json = new JSONObject(msg);
            String event = json.optString("type");
            if (TextUtils.equals(event, "config")) {
                onConfigMessage(msg);
            } else if (TextUtils.equals(event, "heartbeat")) {
                resetHeartbeatFailCount();
            } else {
                this.listener2.onEvent(event, json);
            }
        } catch (JSONException e) {
            PushLog.logError(TAG, "JSONException:" + e);
        }
    }

    /**
     * Sockets closed through closeClient already had client set to null, so their close event is
     * ignored here; only an unexpected close of the current socket reaches the restart logic.
     */
    private void onClose2(final WssSocketClient client, int code, String reason, boolean remote) {
        PushLog.logDebug(TAG, "onClose, code=" + code + ", reason=" + reason + ", remote=" + remote + " state:" + getState() + " " + client.hashCode());
        if (client != this.client) {
            PushLog.logDebug(TAG, this.client + " != " + client);
            return;
        }
        PushLog.logDebug(TAG, "readyState:" + client.getReadyState());
        Map<String, String> params = new HashMap<>(16);
        params.put("reconnect_time", String.valueOf(reconnectCount));
        params.put("is_network_available", String.valueOf(PushUtils.isPushReady()));
        params.put("category", connectParam.category);
        MtaReporter.report("tv_projection_wss_connect_close", params);
        if (isConnecting()) {
            removeAllRunnables();
            // A close started by the server restarts with code 3, one started locally with code 1.
            if (remote) {
                restartDelayed(nextRetryDelay(), 3);
            } else {
                restartDelayed(nextRetryDelay(), 1);
            }
        }
        // Set after restartDelayed, so the state ends as Closed even though closeClient set
        // Closing.
        setState(LinkState.Closed);
    }

    /**
     * Same flow as onClose2, except the runnables are cancelled whether or not a restart follows,
     * and the final state is Error.
     */
    private void onError2(final WssSocketClient client, Exception e) {
        PushLog.logDebug(TAG, "onError," + e.getMessage() + " state:" + state + " " + client.hashCode());
        if (client != this.client) {
            PushLog.logDebug(TAG, this.client + " != " + client);
            return;
        }
        PushLog.logDebug(TAG, "readyState:" + this.client.getReadyState());
        Map<String, String> params = new HashMap<>(16);
        params.put("reconnect_time", String.valueOf(reconnectCount));
        params.put("is_network_available", String.valueOf(PushUtils.isPushReady()));
        params.put("category", connectParam.category);
        MtaReporter.report("tv_projection_wss_connect_error", params);
        removeAllRunnables();
        if (isConnecting()) {
            restartDelayed(nextRetryDelay(), 1);
        }
        setState(LinkState.Error);
    }

    /**
     * Returns false when no socket is open or the library reports it is not connected.
     */
    public boolean send(@NonNull String msg) {
        try {
            if (isOpen()) {
                WebSocketClient localClient = this.client;
                if (localClient != null) {
                    PushLog.logDebug(TAG, "send Message:" + msg + " " + localClient.hashCode());
                    localClient.send(msg);
                }
                return true;
            } else {
                PushLog.logError(TAG, "send Message fail, client is close.pls connect first");
                return false;
            }
        } catch (WebsocketNotConnectedException e) {
            PushLog.logDebug(TAG, "send Message exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 绑定会话
     */
    public void bindSession(@NonNull String source) {
        // Sends the reconnect count with the bind request, so the server sees how many retries
        // preceded this session; 0 after a clean open.
        BindReq req = new BindReq(source, connectParam.userInfo, connectParam.tvInfo, reconnectCount);
        send(req.toString());
    }

    /**
     * 绑定Session后指定role
     */
    public void bindSessionWithRole(@NonNull String source, @NonNull String role) {
        BindReq req = new BindReq(source, connectParam.userInfo, connectParam.tvInfo, role, reconnectCount);
        send(req.toString());
    }

    private List<Device> getDevices() {
        return listener2 != null ? listener2.getDevices() : null;
    }

    /**
     * Returns 1000 ms when no restart has been counted; otherwise reconnectCount 1 picks row 0
     * (20, 30 or 40 s), 2 picks row 1, and 3 or more stay on row 2 (110, 120 or 130 s), with the
     * column chosen at random.
     */
    private int nextRetryDelay() {
        int res = 1000;
        int index = this.reconnectCount - 1;
        if (index >= 0) {
            int row = Math.min(index, retryDelays.length - 1);
            res = retryDelays[row][new Random().nextInt(retryDelays[row].length)];
        }
        return res;
    }

    /**
     * State is guarded by stateLock; the counters and client field are not.
     */
    private LinkState getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    private void setState(LinkState newState) {
        synchronized (stateLock) {
            this.state = newState;
        }
    }

    /**
     * One instance per socket; forwards each event with the bound socket so stale sockets can be
     * recognised.
     */
    private class ClientCallback implements WssSocketClient.Listener {
        private WssSocketClient client;

        @Override
        public void onHandshake(ServerHandshake handshakedata) {
            onOpen2(client);
        }

        @Override
        public void onTextMessage(String message) {
            onMessage2(client, message);
        }

        /**
         * Binary frames are ignored; only text frames are processed.
         */
        @Override
        public void onBinaryMessage(ByteBuffer bytes) {
        }

        @Override
        public void onClosed(int code, String reason, boolean remote) {
            onClose2(client, code, reason, remote);
        }

        @Override
        public void onFailure(Exception ex) {
            onError2(client, ex);
        }

        /**
         * Must be called before connect() so events never carry a null socket.
         */
        public void setClient(WssSocketClient client) {
            this.client = client;
        }
    }
}
