/*
 * Runs a UDP event publisher for screen casting. A background thread listens on a fixed port for
 * JSON subscribe requests and records each sender's callback address with an expiry. Player
 * callbacks, routed through the inner forwarder, turn playback changes into JSON events. Each
 * event is built on the caller's thread and then sent on a single-thread executor, which keeps
 * events in submission order and drops expired subscribers as it goes. The subscriber map is
 * shared by the receive thread and the executor and is guarded by a lock on the class object;
 * delivery goes to one named IP, else to the current controller, else to every live subscriber.
 */
package tv.newtv.screening.publish;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.ErrorInfo;
import tv.newtv.screening.PlayInfo;
import tv.newtv.screening.PlayerListener;
import tv.newtv.screening.model.Subscriber;

@NBSInstrumented
public class ScreeningEventPublisher {

    private DatagramSocket datagramSocket;

    /**
     * Fixed local UDP port: subscribe requests arrive here and events are sent from it.
     */
    private int port = 21430;
    private Thread publishThread;
    /**
     * A datagram longer than 1024 bytes is cut to this size, so its length prefix can then exceed
     * the data and decoding fails.
     */
    private byte[] publishReceiveData = new byte[1024];
    private DatagramPacket publishReceivePacket;

    private List<Subscriber> toAddSubscribers = new LinkedList<>();
    /**
     * Keyed by the raw callbackUrl, so a repeat request from the same ip:port replaces the entry
     * and renews its expiry; touched only under the class lock.
     */
    private Map<String, Subscriber> subscribers = new HashMap<>();

    /**
     * Set by onMediaInfo; its json becomes the extra field of every event built afterwards.
     */
    private PlayInfo mScreeningInfo;

    private String mLastControllerIp = null; //上一次连接的controllerIp
    private String mCurrentControllerIp= null; //当前被连接的控制中心的Ip
    private JSONObject mEmptyExtra = new JSONObject();   //扩展字段
    /**
     * Sent as eventInfo whenever an event has no ErrorInfo; the same instance is reused for each
     * such event.
     */
    private JSONObject mDefaultEventInfo = new JSONObject();

    /**
     * Reused for each send and written only on the executor thread.
     */
    private DatagramPacket sendPacket;

    private Context context;

    private boolean start = false;
    /**
     * One worker thread, so sends never overlap and go out in the order events were published.
     */
    ExecutorService singleService = Executors.newSingleThreadExecutor();

    public ScreeningEventPublisher(Context context) {
        this.context = context;
        start = true;
        try {
            // Created unbound because SO_REUSEADDR only has defined behaviour when set before
            // binding.
            datagramSocket = new DatagramSocket(null);
            publishReceivePacket = new DatagramPacket(publishReceiveData, publishReceiveData.length);
            datagramSocket.setReuseAddress(true);
            datagramSocket.bind(new InetSocketAddress(port));
            // Reached only if creation and binding succeeded; after a SocketException no listener
            // thread runs.
            startPublishThread();
        } catch (SocketException e) {
            e.printStackTrace();
            Log.e("ScreeningTVEventPublish", "事件发布创建失败");
        }
        try {
            // Defaults use the same keys that buildEventInfo fills from an ErrorInfo.
            mDefaultEventInfo.put("errorCode", 0);
            mDefaultEventInfo.put("playType", 0);
            mDefaultEventInfo.put("message", "no message");
            mDefaultEventInfo.put("uuid", "");
            mDefaultEventInfo.put("bitrate", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * writeUTF emits a two-byte big-endian length followed by modified UTF-8, matching
     * decodeMessage's framing. A string whose encoding exceeds 65535 bytes throws, and the method
     * yields an empty array.
     */
    private static byte[] encodeMessage(String msg) {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytesOut);
        try {
            out.writeUTF(msg);
            out.close();
            return bytesOut.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Reads one writeUTF-framed string from only the received span of the buffer. Returns null
     * when the prefix points past the data, which the receive loop treats as empty.
     */
    private static String decodeMessage(DatagramPacket packet) {
        int offset = packet.getOffset();
        int length = packet.getLength();
        byte[] data = packet.getData();

        ByteArrayInputStream bytesIn = new ByteArrayInputStream(data, offset, length);
        DataInputStream in = new DataInputStream(bytesIn);

        try {
            return in.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Public hook the player registers; each callback becomes a published event.
     */
    public PlayerListener listener = new PlayerEventForwarder();

    private void startPublishThread() {
        Log.d("ScreeningTVEventPublish", "startPublishThread");
        publishThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs until an exception escapes this outer try, for example receive failing
                    // on a closed socket, which ends the listener thread for good.
                    while (true) {
                        Log.d("ScreeningTVEventPublish", "hi 我开始监听Subscribe消息了");
                        // Blocks until a datagram arrives and shrinks the packet's length to that
                        // datagram's size.
                        datagramSocket.receive(publishReceivePacket);
                        String receiveData = decodeMessage(publishReceivePacket);
                        if (TextUtils.isEmpty(receiveData)) {
                            // Restores the full buffer length, otherwise the next datagram would
                            // be truncated to this one's size.
                            publishReceivePacket.setLength(publishReceiveData.length);
                            continue;
                        }
                        Log.d("ScreeningTVEventPublish",
                                "receiveData is " + receiveData);
                        try {
                            // A missing identity, callbackUrl, timeOut or subscribe key throws
                            // JSONException, caught below, which abandons the rest of this
                            // request.
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(receiveData);
                            if (jsonObject == null) {
                                continue;
                            }
                            String identity = jsonObject.getString("identity");
                            if (TextUtils.isEmpty(identity)) {
                                continue;
                            }
                            //1.身份验证成功才开始订阅
                            //请求订阅 && 验证客户端身份
                            if (!TextUtils.equals("subscriber", identity)) {//订阅身份不匹配
                                Log.w("ScreeningTVEventPublish", "不支持的身份类型");
                                continue;
                            }

                            //2.提取订阅地址并解析出 ip&port
                            String callbackUrl = jsonObject.getString("callbackUrl");
                            // Treated as seconds, since it is added to the seconds-based clock
                            // below.
                            int timeOut = jsonObject.getInt("timeOut");
                            if (!TextUtils.isEmpty(callbackUrl)) {
                                String[] split = callbackUrl.split(":");
                                if (split.length < 2) {
                                    Log.e("ScreeningTVEventPublish", "callbackUrl 格式错误:" + callbackUrl);
                                    continue;
                                }
                                Log.d("ScreeningTVEventPublish", "ip:" + split[0]);
                                Log.d("ScreeningTVEventPublish", "ip:" + split[1]);

                                //3.记录订阅者及其过期时间
                                Subscriber subscriber = new Subscriber();
                                subscriber.ip = split[0];
                                subscriber.port = Integer.parseInt(split[1]);
                                // Example: now 5000 s with timeOut 60 gives expireTime 5060, after
                                // which the send task removes the entry.
                                subscriber.expireTime = System.currentTimeMillis() / 1000 + timeOut;
                                // Same lock as the send task, which iterates and removes entries
                                // from this map.
                                synchronized (ScreeningEventPublisher.class) {
                                    subscribers.put(callbackUrl, subscriber);
                                }
                                Log.d("ScreeningTVEventPublish", "添加了来自" + callbackUrl + "订阅");

                                // The acknowledgement carries subscribeStatus 200 and is targeted
                                // by ip only, so every subscriber on that ip, whatever its port,
                                // receives it.
                                if (jsonObject.getBoolean("subscribe")) {
                                    publishEventTo("subscribe", null
                                            , split[0]
                                    );
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        publishReceivePacket.setLength(publishReceiveData.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        publishThread.start();
    }


    /**
     * Builds the message now, on the caller's thread, so it captures the current media info, then
     * queues delivery. A non-empty notificationNeededIp limits delivery to subscribers with that
     * ip.
     */
    private void publishEventTo(String eventType, ErrorInfo errorInfo, final String notificationNeededIp) {
        Log.d("ScreeningTVEventPublish", "发布事件:" + eventType);
        Log.i("ScreeningTVEventPublish", "是否指定ip：" + (!TextUtils.isEmpty(notificationNeededIp)) + ":" + notificationNeededIp);
        //1.构建事件消息
        final JSONObject data = new JSONObject();
        try {
            data.put("identity", "publisher");
            data.put("subscribe", false);
            if (TextUtils.equals(eventType, "subscribe")) {
                data.put("subscribeStatus", 200);//表示第一次订阅
            }
            data.put("notifyType", "tvEvent");
            data.put("eventType", eventType);
            // Latest media json when present, else an empty object.
            data.put("extra", mScreeningInfo != null && mScreeningInfo.json != null ? mScreeningInfo.json : mEmptyExtra);
            data.put("eventInfo", buildEventInfo(errorInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //2.为其配置UDP消息并发送
        singleService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ScreeningEventPublisher.class) { //加锁以清除过期订阅
                    // With no subscribers the message is not even encoded.
                    int size = subscribers.size();
                    if (size <= 0) {
                        Log.d("ScreeningTVEventPublish", "没有订阅者,不必再进行下一步了");
                        return;
                    }

                    //构建消息包
                    byte[] bytes = encodeMessage(NBSJSONObjectInstrumentation.toString((JSONObject) data));
                    if (datagramSocket == null) {
                        Log.e("ScreeningTVEventPublish", "服务未启动");
                        return;
                    }

                    //逐个向订阅者发送udp数据
                    Iterator<Map.Entry<String, Subscriber>> it = subscribers.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Subscriber> subscriberEntry = it.next();
                        // Whole seconds: an entry stays live while now is strictly below
                        // expireTime.
                        long nowTime = System.currentTimeMillis() / 1000;
                        if (nowTime < subscriberEntry.getValue().expireTime) {

                            // 如果存在指定推送人,且该订阅非需要推送者,不必发送
                            if ((!TextUtils.isEmpty(notificationNeededIp))
                                    && !TextUtils.equals(subscriberEntry.getValue().ip, notificationNeededIp)) {
                                Log.w("ScreeningTVEventPublish", "this subscriber(" + subscriberEntry.getValue().ip + ") is not notificationNeededIp, no need to notice" +
                                        "notificationNeededIp=" + notificationNeededIp);
                                continue;
                            }

                            //如果存在控制者,且该订阅非当前控制者,不必发送
                            if (TextUtils.isEmpty(notificationNeededIp)
                                    && !TextUtils.isEmpty(mCurrentControllerIp)
                                    && !TextUtils.equals(subscriberEntry.getValue().ip,
                                    mCurrentControllerIp)) {
                                Log.w("ScreeningTVEventPublish", "this subscriber(" + subscriberEntry.getValue().ip + ") is not controller, no need to notice" +
                                        "(currentControllerIp=" + mCurrentControllerIp + ")");
                                continue;
                            }
                            try {
                                // A failed lookup or send is caught here, so only this subscriber
                                // misses the event.
                                InetAddress server = InetAddress.getByName(subscriberEntry.getValue().ip);
                                Log.d("ScreeningTVEventPublish",
                                        "broadcast host is " + server.toString());

                                sendPacket = new DatagramPacket(bytes, bytes.length,
                                        server,
                                        subscriberEntry.getValue().port);
                                datagramSocket.send(sendPacket);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i("ScreeningTVEventPublish", "try remove invalid time subscriber " + subscriberEntry.getKey() + " invalid data:" + new Date(1000 * subscriberEntry.getValue().expireTime));
                            try {
                                // Removing through the iterator avoids
                                // ConcurrentModificationException while walking the map.
                                it.remove();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        String s = data.getString("eventType");
                        if (TextUtils.equals(s, "disconnect")) {
                            Log.d("ScreeningTVEventPublish", "disconnect");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }


    /**
     * An empty target ip selects the normal controller-or-everyone routing.
     */
    protected void publishEvent(String eventType, ErrorInfo errorInfo) {
        publishEventTo(eventType, errorInfo, "");
    }

    /**
     * Maps code to errorCode, type to playType, message to message, extra to uuid and detail to
     * bitrate; null returns the shared default object.
     */
    private JSONObject buildEventInfo(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            Log.w("ScreeningTVEventPublish", "ScreeningEventInfo is null");
            return mDefaultEventInfo;
        }

        JSONObject eventInfo = new JSONObject();
        try {
            eventInfo.put("errorCode", errorInfo.code);
            eventInfo.put("playType", errorInfo.type);
            eventInfo.put("message", errorInfo.message);
            eventInfo.put("uuid", errorInfo.extra);
            eventInfo.put("bitrate", errorInfo.detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("ScreeningTVEventPublish", "event info:" + NBSJSONObjectInstrumentation.toString(eventInfo));
        return eventInfo;
    }

    //控制端切换时通知上一个控制端停止
    public void setCurrentControllerIp(String currentControllerIp) {
        // Example: switching from A to B, or from A to null, sends stop to A alone. Setting the
        // same ip again, or starting from no controller, sends nothing.
        this.mLastControllerIp = mCurrentControllerIp;
        this.mCurrentControllerIp = currentControllerIp;
        Log.i("ScreeningTVEventPublish", "setCurrentControllerIp " + mCurrentControllerIp);
        Log.i("ScreeningTVEventPublish", "LastControllerIp " + mLastControllerIp);
        if (!TextUtils.isEmpty(mLastControllerIp)) {
            if (!TextUtils.equals(mLastControllerIp, mCurrentControllerIp)) {
                publishEventTo("stop", null, mLastControllerIp);
            }
        }
    }

    /**
     * Parameters ride inside the event type string, so subscribers must parse names such as
     * seek-1500 or position-3000-60000.
     */
    public class PlayerEventForwarder implements PlayerListener {


        @Override
        public void onMediaInfo(PlayInfo info) {
            // Stored before publishing so this connect event already carries the new media json.
            mScreeningInfo = info;
            publishEvent("connect", null);
        }

        @Override
        public void onPlay() {
            publishEvent("play", null);
        }


        @Override
        public void onResume() {
            // Resuming is reported with the same play type as starting playback.
            publishEvent("play", null);
        }


        @Override
        public void onComplete() {
            publishEvent("end", null);
        }

        @Override
        public void onBuffering() {
            // Buffering is reported with the same end type as completion.
            publishEvent("end", null);
        }

        @Override
        public void onRelease() {
            publishEvent("stop", null);
        }

        @Override
        public void onSeekComplete(int msec) {
            // Example: onSeekComplete(1500) publishes eventType seek-1500.
            publishEvent("seek-" + msec, null);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // Errors go out as info and failures as error, both with eventInfo built from the
            // ErrorInfo.
            publishEvent("info", errorInfo);
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            publishEvent("error", errorInfo);
        }


        @Override
        public void onVolumeChanged(float volume) {
            // Float concatenation, so 0.5f publishes volume-0.5 and 1f publishes volume-1.0.
            publishEvent("volume-" + volume, null);
        }

        @Override
        public void onProgress(long currentPosition, long totalDuration) {
            // Example: 3000 and 60000 publish position-3000-60000; each progress callback sends a
            // separate UDP event.
            publishEvent("position-" + currentPosition + "-" + totalDuration, null);
        }
    }
}
