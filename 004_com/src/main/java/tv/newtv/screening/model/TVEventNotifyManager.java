/*
 * Subscribes this device to playback events from a TV over UDP and forwards the TV's messages to
 * an EventListener. The constructor opens a datagram socket near UDP_NOTIFY_PORT and starts a
 * receive thread on it. It also starts a sender thread that posts a subscription JSON to the TV's
 * UDP_PUBLISH_PORT every 25 seconds. Both directions use writeUTF/readUTF framing: a two-byte
 * length followed by modified UTF-8. An incoming publisher message either confirms the
 * subscription, which flips mIsSubscribe, or carries a hyphen-separated eventType that is mapped
 * onto listener callbacks. release stops both loops.
 */
package tv.newtv.screening.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.EventListener;
import tv.newtv.screening.ScreeningEventInfo;
import tv.newtv.screening.ScreeningServiceInfo;
import tv.newtv.screening.utils.MacUtils;
import tv.newtv.screening.utils.PortUtils;
import tv.newtv.screening.utils.wifiUtil;

import static tv.newtv.screening.ScreeningUtils.*;

public class TVEventNotifyManager{

    private static final String TAG = "ScreeningTVEventNotify";
    private String identity;
    private String publisherUrl;
    private String callbackUrl;
    private String sid;
    private String notifyType;
    private int timeOut;
    private boolean subscribe;
    private int subscribeStatus;
    private String eventType;


    /**
     * Starts as the base port. startNotifyThread overwrites it with the port PortUtils returns,
     * and that port is then advertised in callbackUrl.
     */
    private int mNotifyPort = UDP_NOTIFY_PORT;

    private DatagramSocket mDSManager;
    private DatagramPacket mDpClientSend;
    /**
     * Receive buffer. It is also the backing array of mDpServerReceive, so each receive overwrites
     * it.
     */
    private byte[] bufClient = new byte[UDP_CLIENT_BUF_LENGTH];

    private DatagramPacket mDpServerReceive;
    private Thread mThreadNotify;

    /**
     * One instance is reused for every connect event and only its extra is replaced each time, so
     * a listener that keeps the reference sees later updates.
     */
    private ScreeningServiceInfo mEventServiceInfo = new ScreeningServiceInfo();

    private ScreeningServiceInfo serviceInfo;

    private EventListener tvEventListener;

    /**
     * Loop condition of the sender thread. It is set in the constructor and cleared by release.
     */
    private boolean mSubscribeEnable = false;

    /**
     * Set once the publisher answers with subscribeStatus 200. Until then subscriptions go out
     * with subscribe true, and afterwards with subscribe false.
     */
    private boolean mIsSubscribe = false;

    private Context context;

    /**
     * Both threads start inside the constructor, so listener callbacks run on the receive thread,
     * not the caller's thread, as soon as a datagram arrives.
     */
    public TVEventNotifyManager(Context context, ScreeningServiceInfo serviceInfo, EventListener tvEventListener){
        this.tvEventListener = tvEventListener;
        this.serviceInfo = serviceInfo;
        this.context = context;
        mSubscribeEnable = true;
        startNotifyThread();
    }



    public void release() {
        mSubscribeEnable = false;
        mIsSubscribe = false;
        // Closing the socket makes a blocked receive throw, which exits the receive loop through
        // its outer catch. The sender thread ends at its next check of mSubscribeEnable, up to 25
        // seconds later.
        if (mDSManager != null) mDSManager.close();
        if (mThreadNotify != null) mThreadNotify.interrupt();
    }

    /**
     * The notifyType field written is always GENA_LIKE_NOTIFY_TYPE_TVEVENT, whatever is passed in.
     */
    protected void sendTVEventNotify(String publisherUrl,String callbackUrl,String sid,String notifyType,int timeOut){
        JSONObject obj = new JSONObject();
        try {
            obj.put("identity",GENA_LIKE_SUBSCRIBER);
            // Inverted flag: true while no 200 confirmation has arrived, false after one.
            obj.put("subscribe", !mIsSubscribe);
            obj.put("publisherUrl", publisherUrl);
            obj.put("callbackUrl", callbackUrl);
            obj.put("sid",sid);
            obj.put("notifyType", GENA_LIKE_NOTIFY_TYPE_TVEVENT);
            obj.put("timeOut",timeOut);
            // The host is the text before the first colon, so host:port yields just host, and the
            // port used is always UDP_PUBLISH_PORT. Any exception, including one from a null
            // publisherUrl, is printed and the send is skipped.
            sendNotifyInfo(publisherUrl.split(":")[0],obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because mDpClientSend is a shared field replaced on each call. Returns 0 after
     * a send, and -1 when the socket was never opened or when the name lookup or the send throws.
     */
    public synchronized int sendNotifyInfo(String serviceIp,String data) {
        // Encoding happens before the socket check. An encoding failure yields an empty array,
        // which is still sent as a zero-length datagram.
        byte[] bytes = createSendData(data);
        if (mDSManager == null) {
            Log.e(TAG, "服务未启动");
            return -1;
        }
        try {
            InetAddress address = InetAddress.getByName(serviceIp);
            Log.d(TAG, "subscribe TV event, TV ip: " + address.toString());
            mDpClientSend = new DatagramPacket(bytes, bytes.length, address, UDP_PUBLISH_PORT);
            mDSManager.send(mDpClientSend);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    private byte[] createSendData(String data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(outputStream);
        try {
            // writeUTF prefixes a two-byte length, so data whose modified UTF-8 form exceeds 65535
            // bytes throws UTFDataFormatException and ends in the empty-array return.
            dos.writeUTF(data);
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return outputStream.toByteArray();
    }

    private String createReceiveData(DatagramPacket dpServerReceive) {
        // Offset and length bound the stream to the bytes of the last datagram rather than the
        // whole 1024-byte buffer.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(dpServerReceive.getData(), dpServerReceive.getOffset(), dpServerReceive.getLength());
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            // A truncated datagram, or one not framed by writeUTF, makes readUTF throw and gives
            // null, which the loop treats as empty.
            return new String(dataInputStream.readUTF());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void startNotifyThread() {
        try {
            // The range runs from the base port to ten above it, e.g. 21420 to 21430. If socket
            // creation fails the error is only printed: the thread still starts, its first receive
            // fails on the null socket, and the loop ends.
            mNotifyPort = PortUtils.getDefaultPort(mNotifyPort, mNotifyPort + 10);
            mDSManager = new DatagramSocket(mNotifyPort);
            mDSManager.setReuseAddress(true);
            // Length is UDP_SERVER_BUF_LENGTH over bufClient, which is sized by
            // UDP_CLIENT_BUF_LENGTH; both are 1024.
            mDpServerReceive = new DatagramPacket(bufClient, UDP_SERVER_BUF_LENGTH);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "startNotifyThread");
        mThreadNotify = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Log.d(TAG, "hi 我开始监听Publisher消息了");
                        // Blocks until a datagram arrives, then shrinks the packet length to that
                        // datagram's size.
                        mDSManager.receive(mDpServerReceive);
                        String result = createReceiveData(mDpServerReceive);

                        if (TextUtils.isEmpty(result)) {
                            Log.e(TAG, "receiveData is null");
                            continue;
                        } else {
                            Log.d(TAG, "receiveData is " + result);
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws when identity is absent; the inner catch drops the
                            // message and the loop continues.
                            String identity = jsonObject.getString("identity");
                            if (TextUtils.isEmpty(identity)) {
                                Log.e(TAG, "identity is null");
                                continue;
                            } else if (!TextUtils.equals(GENA_LIKE_SUBSCRIBER, identity)) {
                                if (!TextUtils.equals(GENA_LIKE_PUBLISHER, identity)) {
                                    Log.w(TAG, "不支持的身份类型");
                                    continue;
                                }
                                // A 200 subscribeStatus is only a confirmation and carries no
                                // event.
                                if (jsonObject.has("subscribeStatus") && jsonObject.getInt("subscribeStatus") == 200) {
                                    Log.d(TAG, "订阅成功");
                                    mIsSubscribe = true;
                                    continue;
                                }
                                String eventType = jsonObject.getString("eventType");
                                if (TextUtils.isEmpty(eventType)) {
                                    Log.e(TAG, "eventType 为空或者不符合要求:" + eventType);
                                    continue;
                                }
                                // For example, position-1500-60000 splits into position, 1500 and
                                // 60000, giving onPositionUpdate(1500, 60000), and seek-3000 gives
                                // onSeekComplete(3000).
                                String[] event = eventType.split("-");

                                switch (event[0]) {
                                    case GENA_LIKE_EVENT_TYPE_PLAY:
                                        tvEventListener.onStart();
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_PAUSE:
                                        tvEventListener.onPause();
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_END:
                                        tvEventListener.onCompletion();
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_SEEK:
                                        if (event.length < 2) {
                                            Log.e(TAG, "未找到seek的信息");
                                            continue;
                                        }
                                        tvEventListener.onSeekComplete(Integer.parseInt(event[1]));
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_POSISION:
                                        if (event.length < 3) {
                                            Log.e(TAG, "未找到position的信息");
                                            continue;
                                        }
                                        tvEventListener.onPositionUpdate(Long.parseLong(event[1]), Long.parseLong(event[2]));
                                        break;
                                    // A bare next or volume has no event[1]. The index error is
                                    // caught by the inner catch and the message is dropped, the
                                    // same as a non-numeric value in any parse call.
                                    case GENA_LIKE_EVENT_TYPE_NEXT_PLAY:
                                        tvEventListener.onNextPlay(event[1]);
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_STOP:
                                        tvEventListener.onStop();
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_VOLUME_CHANGE:
                                        tvEventListener.onVolumeChanged(Float.parseFloat(event[1]));
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_CONNECT:
                                        if (jsonObject.has("extra")) {
                                            mEventServiceInfo.setExtra(jsonObject.getJSONObject("extra"));
                                        } else {
                                            mEventServiceInfo.setExtra(null);
                                        }
                                        tvEventListener.onConnect(mEventServiceInfo);
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_DISCONNECT:
                                        // Passes the constructor's serviceInfo, not
                                        // mEventServiceInfo as connect does.
                                        tvEventListener.onDisConnect(serviceInfo);
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_ERROR:
                                        // Starts from a default ScreeningEventInfo so the listener
                                        // gets an object even when eventInfo is missing.
                                        ScreeningEventInfo errorInfo = new ScreeningEventInfo();
                                        if(jsonObject.has("eventInfo")){
                                            errorInfo = getScreeningEventInfo(jsonObject.getJSONObject("eventInfo"));
                                        }
                                        Log.e(TAG, "errorCode-Message:" + errorInfo.getErrorCode()+"-"+errorInfo.getErrorMessage());
                                        tvEventListener.onError(errorInfo.getErrorCode(),errorInfo);
                                        break;
                                    case GENA_LIKE_EVENT_TYPE_INFO:
                                        ScreeningEventInfo eventInfo = new ScreeningEventInfo();
                                        if(jsonObject.has("eventInfo")){
                                            eventInfo = getScreeningEventInfo(jsonObject.getJSONObject("eventInfo"));
                                        }
                                        // The first argument is always 0 here; the details are
                                        // only in eventInfo.
                                        tvEventListener.onInfo(0,eventInfo);
                                        Log.w(TAG, "暂未实现的类型");
                                        break;
                                    default:
                                        Log.w(TAG, "暂未实现的类型");
                                        break;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Restores the full length. Without this, the next receive would be cut to
                        // the previous datagram's size.
                        mDpServerReceive.setLength(UDP_CLIENT_BUF_LENGTH);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mThreadNotify.start();
        sendNotifyThread();
    }

    private void sendNotifyThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mSubscribeEnable) {
                    // callbackUrl is this device's IP plus the chosen notify port. sid is epoch
                    // seconds plus the MAC, e.g. millis 1234567890123 gives 1234567890- followed
                    // by the MAC.
                    sendTVEventNotify(serviceInfo.getIp(),
                            wifiUtil.getLocalIp()+":"+mNotifyPort,
                            (System.currentTimeMillis()/1000) + "-" + MacUtils.getMac(context),
                            GENA_LIKE_NOTIFY_TYPE_TVEVENT,
                            GENA_LIKE_EVENT_TIMEOUT);
                    try {
                        // Sending a fresh subscription every 25 seconds keeps it renewed. An
                        // interrupt only cuts one sleep short, and the loop goes on while
                        // mSubscribeEnable is true.
                        Thread.sleep(25000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private ScreeningEventInfo getScreeningEventInfo(JSONObject eventObj){
        ScreeningEventInfo eventInfo = new ScreeningEventInfo();
        try {
            // Keys are read in order and the first missing one stops reading, so later fields keep
            // their defaults. For example, no message key leaves uuid and bitrate unset, and the
            // partly filled object is still returned.
            eventInfo.setErrorCode(eventObj.getInt(EI_ERROR_CODE));
            eventInfo.setPlayType(eventObj.getInt(EI_PLAY_TYPE));
            eventInfo.setErrorMessage(eventObj.getString(EI_MESSAGE));
            eventInfo.setUuid(eventObj.getString(EI_UUID));
            eventInfo.setBitrate(eventObj.getString(EI_BITRATE));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG,"getScreeningEventInfo error");
        }
        return eventInfo;
    }
}
