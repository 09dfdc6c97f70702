/*
 * Publishes TV playback events as JSON over UDP to controllers that subscribe on port 21430. A
 * background thread started from the constructor reads datagrams, each holding one length-prefixed
 * UTF string. It records each sender whose identity is "subscriber" in a map keyed by its
 * "ip:port" callback address, with an expiry time in seconds. Playback callbacks from the inner
 * listener go through dispatchEvent to publishEvent, which builds the message on the caller's
 * thread and sends it from one worker thread to the live subscribers, dropping expired ones. Both
 * threads guard the subscriber map with a lock on the class object, and setCurrentControllerIp
 * narrows later broadcasts to one controller address.
 */
package tv.newtv.screening.event;

import android.content.Context;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.EventInfo;
import tv.newtv.screening.ScreeningListener;
import tv.newtv.screening.ScreeningServiceInfo;
import tv.newtv.screening.model.TvEndpoint;

/**
 * P2P SDK与客户端协议交互接口
 */
@NBSInstrumented
public class EventPublisher {
    private static final String TAG = "ScreeningTVEventPublish";
    private Context context;
    private boolean initialized = false;
    private DatagramSocket socket;
    private DatagramPacket receivePacket;
    private DatagramPacket sendPacket;
    /**
     * Local UDP port, bound both for receiving subscriptions and for sending events; getPort
     * exposes it.
     */
    private int port = 21430;
    /**
     * Receive buffer shared with receivePacket; receive cuts any datagram longer than 1024 bytes
     * down to this size.
     */
    private byte[] buffer = new byte[1024];
    private Thread receiveThread;
    private List<TvEndpoint> subscriberList = new LinkedList<>();
    /**
     * Live subscriptions keyed by the raw callbackUrl, so the same IP with two ports gives two
     * entries, and re-subscribing from one address replaces its entry and renews its expiry.
     */
    private Map<String, TvEndpoint> subscribers = new HashMap<>();
    private ScreeningServiceInfo serviceInfo;
    /**
     * Previous controller address, kept only so setCurrentControllerIp can send it a "stop" when
     * control moves.
     */
    private String lastControllerIp = null;
    /**
     * When non-empty, broadcasts with no target IP reach only subscribers at this address; null or
     * empty means every live subscriber.
     */
    private String currentControllerIp = null;

    public EventPublisher(Context context) {
        this.context = context;
        this.initialized = true;
        openSocket();
        try {
            // defaultInfo is already non-null here because field initializers run before the
            // constructor body; buildEventInfo returns these values for a null EventInfo.
            defaultInfo.put("errorCode", 0);
            defaultInfo.put("playType", 0);
            defaultInfo.put("message", "no message");
            defaultInfo.put("uuid", "");
            defaultInfo.put("bitrate", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one string in DataInput modified UTF-8 form, a two-byte length followed by the bytes,
     * from the filled part of the packet. It returns null if the data is shorter than the declared
     * length or otherwise unreadable, and the receive loop skips that as empty.
     */
    private String readMessage(DatagramPacket dp) {
        String str = null;
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dp.getData(), dp.getOffset(), dp.getLength()));
        try {
            str = dis.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Produces the framing readMessage expects, so a peer reads each event with a single
     * length-prefixed read; writeUTF fails for strings over 65535 encoded bytes, and then an empty
     * array is returned.
     */
    private byte[] encodeMessage(String data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(data);
            dos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    private JSONObject defaultExtra = new JSONObject();
    private JSONObject defaultInfo = new JSONObject();

    /**
     * Returns the shared defaultInfo object itself for null input; otherwise it copies the five
     * EventInfo fields into a new object.
     */
    private JSONObject buildEventInfo(EventInfo info) {

        if (info == null) {
            return defaultInfo;
        }

        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("errorCode", info.getErrorCode());
            infoJson.put("playType", info.getPlayType());
            infoJson.put("message", info.getMessage());
            infoJson.put("uuid", info.getUuid());
            infoJson.put("bitrate", info.getBitrate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoJson;
    }

    /**
     * One worker thread, so packets go out in the order of the publishEvent calls and never
     * overlap on sendPacket.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 发布事件给订阅者
     *
     * @param eventType
     * @param info
     */
    private void publishEvent(final String eventType, final EventInfo info, final String notificationNeededIp) {

        // The message is built on the calling thread, so serviceInfo is read at call time, not
        // when the worker later sends it.
        final JSONObject message = new JSONObject();
        try {
            String vdnVersion = "";
            if (serviceInfo != null) {
                vdnVersion = serviceInfo.getVdnVersion();
            }
            // The vdnVersion key is added only when the connected service reports exactly "V2";
            // any other or missing value leaves it out.
            if (!TextUtils.isEmpty(vdnVersion) && vdnVersion.equals("V2")) {
                message.put("vdnVersion", vdnVersion);
            }
            message.put("identity", "publisher");
            message.put("subscribe", false);
            // Only the subscription confirmation carries subscribeStatus 200.
            if (TextUtils.equals(eventType, "subscribe")) {
                message.put("subscribeStatus", 200);
            }
            message.put("notifyType", "tvEvent");
            message.put("eventType", eventType);
            // Falls back to an empty JSON object until onDeviceConnected has stored a
            // ScreeningServiceInfo with extra data.
            message.put("extra", serviceInfo != null && serviceInfo.getExtra() != null ? serviceInfo.getExtra() : defaultExtra);
            message.put("eventInfo", buildEventInfo(info));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 发送给所有订阅者
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the same lock as the receive thread's put, so iteration and expiry removal
                // never race with new subscriptions; with no subscribers, nothing is encoded or
                // sent.
                synchronized (EventPublisher.class) {
                    int size = subscribers.size();
                    if (size > 0) {
                        // 确保有一个订阅者
                        byte[] data = encodeMessage(message instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(message) : message.toString());
                        if (socket == null) {
                            return;
                        }
                        Iterator<Map.Entry<String, TvEndpoint>> it = subscribers.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, TvEndpoint> entry = it.next();
                            // Validity is in epoch seconds. A subscriber that sent timeOut 60 at
                            // second 1000 has validity 1060, so the first publish at or after
                            // second 1060 removes it before any send. Removal goes through the
                            // iterator, which avoids a concurrent-modification error.
                            if (System.currentTimeMillis() / 1000 >= entry.getValue().getValidity()) {
                                // 订阅已过期，移除
                                try {
                                    it.remove();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                continue;
                            }
                            // A non-empty notificationNeededIp sends only to entries with that IP,
                            // on every port. Otherwise a non-empty currentControllerIp limits
                            // sending to that IP, and with both empty every unexpired subscriber
                            // gets the event.
                            if (!TextUtils.isEmpty(notificationNeededIp) && !TextUtils.equals(entry.getValue().getIp(), notificationNeededIp)) {          //通知并非订阅者，则不通知，直接过滤
                                continue;
                            } else if (TextUtils.isEmpty(notificationNeededIp) && !TextUtils.isEmpty(currentControllerIp) && !TextUtils.equals(entry.getValue().getIp(), currentControllerIp)) {
                                // 只通知当前控制端
                                continue;
                            }
                            try {
                                InetAddress hostAddress = InetAddress.getByName(entry.getValue().getIp());
                                // Sends to the port from the subscriber's callbackUrl, not to the
                                // port the subscription datagram came from; a failure for one
                                // subscriber is logged and the loop moves on.
                                sendPacket = new DatagramPacket(data, data.length, hostAddress, entry.getValue().getPort());
                                socket.send(sendPacket);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        return;
                    }
                }
                try {
                    String event = message.getString("eventType");
                    TextUtils.equals(event, "disconnect");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开网络服务
     */
    private void openSocket() {
        try {
            // Created unbound so SO_REUSEADDR can be set before binding to the wildcard address.
            // If any step fails, socket stays null, no receive thread starts, and publishEvent
            // sends nothing.
            DatagramSocket boundSocket = new DatagramSocket(null);
            boundSocket.setReuseAddress(true);
            boundSocket.bind(new InetSocketAddress(port));
            socket = boundSocket;
            receivePacket = new DatagramPacket(buffer, buffer.length);
        } catch (SocketException e) {
            e.printStackTrace();
            return;
        }
        receiveThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs until a step outside the JSON handling throws, for example receive
                        // on a closed socket, and that ends the thread.
                        while (true) {
                            try {
                                // Blocks for the next datagram; receive sets the packet's length
                                // to that datagram's size.
                                socket.receive(receivePacket);
                                String receiveData = readMessage(receivePacket);
                                // 恢复接收缓冲区长度，供下一次接收使用
                                receivePacket.setLength(buffer.length);
                                if (TextUtils.isEmpty(receiveData)) {
                                    continue;
                                }
                                //json数据
                                try {
                                    // Malformed JSON, a missing identity, callbackUrl or timeOut,
                                    // or a non-numeric port throws and is caught below, dropping
                                    // only that datagram; identities other than "subscriber" are
                                    // ignored.
                                    JSONObject object = new JSONObject(receiveData);
                                    // 开始订阅
                                    String identity = object.getString("identity");
                                    if (TextUtils.isEmpty(identity)) {
                                        continue;
                                    }
                                    if (TextUtils.equals("subscriber", identity)) {
                                        String url = object.getString("callbackUrl");
                                        int timeOut = object.getInt("timeOut");
                                        if (!TextUtils.isEmpty(url)) {
                                            String[] callbackUrl = url.split(":");
                                            if (callbackUrl.length < 2) {
                                                // callbackUrl 格式应为 ip:port
                                                continue;
                                            }
                                            TvEndpoint endpoint = new TvEndpoint();
                                            endpoint.setIp(callbackUrl[0]);
                                            endpoint.setPort(Integer.parseInt(callbackUrl[1]));
                                            // timeOut is taken as seconds: a request sent at
                                            // second 1000 with timeOut 300 lasts until second
                                            // 1300.
                                            endpoint.setValidity(System.currentTimeMillis() / 1000 + timeOut);
                                            synchronized (EventPublisher.class) {
                                                subscribers.put(url, endpoint);
                                            }
                                            if (object.getBoolean("subscribe")) {// 确认订阅
                                                // The subscriber is stored before this check, so a
                                                // request with subscribe false, or with the key
                                                // missing, still registers but gets no reply. The
                                                // reply carries defaultInfo and goes to every entry
                                                // with that IP.
                                                publishEvent("subscribe", null, callbackUrl[0]);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure outside the JSON handling ends the receive thread;
                                // openSocket, the only method that starts it, runs only from the
                                // constructor.
                                break;
                            }
                        }
                    }
                }
        );
        receiveThread.start();
    }

    public String getCurrentControllerIp() {

        return currentControllerIp;
    }

    /**
     * The listener the player side reports through; dispatchEvent turns each callback it receives
     * into a broadcast.
     */
    private ScreeningListener callback = new PlaybackListener();

    public int getPort() {
        return port;
    }

    public ScreeningListener getCallback() {
        return callback;
    }

    protected void dispatchEvent(String eventType, EventInfo info) {
        // Passes an empty target IP, so delivery follows currentControllerIp or goes to all
        // subscribers.
        publishEvent(eventType, info, "");
    }

    /**
     * 内部用
     */
    public class PlaybackListener implements ScreeningListener {

        /**
         * Each callback maps to an eventType string, with values appended after hyphens, and sends
         * it with defaultInfo unless an EventInfo is given; onDeviceFound sends nothing.
         */
        @Override
        public void onDeviceFound(ScreeningServiceInfo pResult) {
        }

        @Override
        public void onDeviceConnected(ScreeningServiceInfo pResult) {
            // Stored before dispatching so the "connect" message already carries this service's
            // vdnVersion and extra.
            serviceInfo = pResult;
            dispatchEvent("connect", null);
        }

        @Override
        public void onDeviceLost(ScreeningServiceInfo pResult) {
            dispatchEvent("disconnect", null);            //设备丢失，相当于连接断开
        }

        @Override
        public void onProgress(long pDuration, long pPosition) {
            // onProgress(120000, 3000) sends eventType "position-120000-3000".
            dispatchEvent("position-" + pDuration + "-" + pPosition, null);
        }

        @Override
        public void onSeek(int pPosition) {
            dispatchEvent("seek-" + pPosition, null);
        }

        @Override
        public void onComplete() {
            dispatchEvent("end", null);
        }

        @Override
        public void onStop() {
            dispatchEvent("stop", null);             //停止播放
        }

        @Override
        public void onStart() {
            dispatchEvent("play", null);
        }

        @Override
        public void onPause() {
            dispatchEvent("pause", null);
        }

        @Override
        public void onStatusUpdated(int pCode, EventInfo pEventInfo) {
            if (pEventInfo != null) {
                // Writes pCode into the caller's EventInfo so the message's errorCode matches the
                // reported code; with null info the message carries defaultInfo, whose errorCode
                // is 0.
                if (pCode != pEventInfo.getErrorCode()) {
                    pEventInfo.setErrorCode(pCode);
                }
            }
            dispatchEvent("error", pEventInfo);
        }

        @Override
        public void onStatusChanged(int pCode, EventInfo pEventInfo) {

            dispatchEvent("info", pEventInfo);

        }

        @Override
        public void onVolumeChanged(float pPercent) {
            // Uses Java float formatting, so 0.5f becomes "volume-0.5".
            dispatchEvent("volume-" + pPercent, null);
        }

        @Override
        public void onMessage(String pNextTitle) {
            dispatchEvent("next-" + pNextTitle, null);
        }
    }

    public void setCurrentControllerIp(String subscriberIpAdress) {
        // Moving from one non-empty address to another sends "stop" to the old one only; setting
        // the same address, or setting one when none was set, sends nothing.
        lastControllerIp = this.currentControllerIp;
        this.currentControllerIp = subscriberIpAdress;
        if (!TextUtils.isEmpty(lastControllerIp) && !TextUtils.equals(lastControllerIp, currentControllerIp)) {
            publishEvent("stop", null, lastControllerIp);
        }
    }
}
