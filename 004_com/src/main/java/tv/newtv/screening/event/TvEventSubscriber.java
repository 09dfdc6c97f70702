/*
 * Subscribes to playback events from a TV over UDP and turns the TV's replies into
 * ScreeningListener callbacks. Construction binds a local datagram socket, starts a receive thread
 * and starts a heartbeat thread. Every 25 seconds the heartbeat sends a subscription JSON to the
 * TV on port 21430, naming this device's IP and bound port as the callback address. Replies arrive
 * as length-prefixed UTF strings holding JSON. A publisher reply with subscribeStatus 200 marks
 * the subscription acknowledged, and other publisher replies are dispatched on the first
 * dash-separated token of eventType. stop() clears the flags and closes the socket, which ends the
 * receive loop.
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
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.EventInfo;
import tv.newtv.screening.ScreeningListener;
import tv.newtv.screening.ScreeningServiceInfo;
import tv.newtv.screening.io.DeviceUtils;
import tv.newtv.screening.io.NetworkUtils2;
import tv.newtv.screening.io.PortUtils;

@NBSInstrumented
public class TvEventSubscriber {

    private final static String TAG = "ScreeningTVEventNotify";

    private ScreeningListener listener;

    /**
     * Starts at 21420 and is replaced in startReceiving by the port PortUtils returns; the
     * heartbeat then advertises that value in callbackUrl.
     */
    private int port = 21420;

    private DatagramSocket socket;

    private DatagramPacket receivePacket;

    /**
     * Receives are capped at 1024 bytes. A longer datagram is cut off, its length prefix then
     * promises more bytes than remain, readUTF fails, and the message is skipped.
     */
    private byte[] receiveBuffer = new byte[1024];

    private DatagramPacket sendPacket;

    /**
     * Volatile because stop() writes it on the caller's thread while the heartbeat thread reads it
     * on each loop pass.
     */
    private volatile boolean running = false;

    /**
     * Written by the receive thread when a status-200 reply arrives and read by the heartbeat
     * thread when it builds the subscribe flag.
     */
    private volatile boolean subscribed = false;

    private Thread receiveThread;

    private String remoteAddress;

    private int retryCount;

    private ScreeningServiceInfo serviceInfo;

    private String sendType;
    private String sendStatus;
    private String sendId;
    private String sendTime;
    private String sendSid;

    private boolean connected;

    private int sendTimeOut;

    private Context context;

    private ScreeningServiceInfo cachedServiceInfo = new ScreeningServiceInfo();

    public TvEventSubscriber(Context context, ScreeningServiceInfo serviceInfo, ScreeningListener listener) {
        this.listener = listener;
        this.serviceInfo = serviceInfo;
        this.context = context;
        // Both fields now point at the caller's object, so the vdnVersion and extra changes made
        // on a connect event show up in the passed-in serviceInfo.
        this.cachedServiceInfo = serviceInfo;
        running = true;

        // Binds the socket and starts both threads, so events can arrive before the constructor
        // returns.
        startReceiving();
    }

    private String readString(DatagramPacket packet) {
        // Reads only the bytes of the last datagram, using its offset and length rather than the
        // whole 1024-byte buffer.
        DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(packet.getData(), packet.getOffset(), packet.getLength()));

        String msg = null;

        try {
            // readUTF expects a two-byte length followed by modified UTF-8. Null is returned when
            // the datagram is shorter than that length says, and the receive loop skips null.
            msg = dataIn.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return msg;
    }

    private byte[] encodeMessage(String msg) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // writeUTF prefixes the two-byte length that readUTF on the other side expects. Text
            // encoding to more than 65535 bytes throws, and the method then returns an empty
            // array.
            dos.writeUTF(msg);
            dos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private EventInfo parseEventInfo(JSONObject eventInfoData) {
        EventInfo info = new EventInfo();

        try {
            // errorCode is required: if it is missing or not numeric, getInt throws before the
            // optional fields are read, and the returned info keeps its defaults.
            info.setErrorCode(eventInfoData.getInt("errorCode"));
            // optInt yields 0 when playType is absent, and the optString calls below yield null.
            info.setPlayType(eventInfoData.optInt("playType"));
            info.setMessage(eventInfoData.optString("message", null));
            info.setUuid(eventInfoData.optString("uuid", null));
            info.setBitrate(eventInfoData.optString("bitrate", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    // Re-sends the subscription periodically while running
    private void startHeartbeat() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (running) {
                    // Each call re-reads subscribed, so the "subscribe" key is true until a
                    // status-200 reply arrives and false on later renewals. The sid is epoch
                    // seconds, a dash and the device id, e.g. 1000 seconds gives "1000-" plus the
                    // id.
                    subscribe(
                            serviceInfo.getIp(),
                            NetworkUtils2.getLocalIpAddress() + ":" + port,
                            String.valueOf(System.currentTimeMillis() / 1000) + "-" + DeviceUtils.getDeviceId(context),
                            "tvEvent",
                            30
                    );

                    try {
                        // The 25-second sleep is shorter than the 30 sent as timeOut, so each
                        // renewal goes out before that span passes. stop() does not interrupt this
                        // thread; it exits at its first check of running after waking.
                        Thread.sleep(25 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void startReceiving() {
        try {
            port = PortUtils.getAvailablePort(port, port + 10);
            // If binding fails, the exception is only printed and socket stays null. The receive
            // thread then fails on its first receive and ends, and sendMessage returns -1.
            socket = new DatagramSocket(port);
            socket.setReuseAddress(true);
            receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

        } catch (SocketException e) {
            e.printStackTrace();
        }

        receiveThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Ends only through the outer catch, for example when stop() closes the socket and
                // the blocked receive throws.
                while (true) {
                    try {
                        // Blocks until a datagram arrives. receive sets the packet length to the
                        // datagram's size, which the later setLength call undoes.
                        socket.receive(receivePacket);

                        String receiveData = readString(receivePacket);

                        if (TextUtils.isEmpty(receiveData)) {
                            continue;
                        }

                        String receiveLog = "mobile receiveData is " + receiveData;

                        try {

                            JSONObject resultJson = new JSONObject(receiveData);

                            // getString throws when identity is absent, and the JSONException
                            // catch below handles it.
                            String identity = resultJson.getString("identity");

                            if (TextUtils.isEmpty(identity)) {
                                continue;
                            }

                            // Echoes of subscriber messages are ignored, and identities other than
                            // subscriber and publisher are skipped.
                            if (TextUtils.equals("subscriber", identity)) {

                            } else if (TextUtils.equals("publisher", identity)) {

                                if (resultJson.has("subscribeStatus")) {
                                    // Only status 200 is consumed here. Any other status falls
                                    // through to eventType handling, where a missing eventType
                                    // throws and is caught below.
                                    int subscribeStatus = resultJson.getInt("subscribeStatus");
                                    if (subscribeStatus == 200) {
                                        subscribed = true;
                                        continue;
                                    }
                                }

                                String content = resultJson.getString("eventType");

                                if (TextUtils.isEmpty(content)) {
                                    String invalidLog = "eventType 为空或者不符合要求:" + content;
                                    continue;
                                }

                                // e.g. "position-1200-3600" splits into ["position", "1200",
                                // "3600"]. Only the first token selects the case below, and an
                                // unmatched first token triggers no callback.
                                String[] contents = content.split("-");

                                // Each listener call has its own try/catch, so an exception in a
                                // listener or a bad argument is printed and the loop keeps
                                // receiving.
                                switch (contents[0]) {
                                    case "play":
                                        try {
                                            listener.onStart();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "connect":
                                        try {
                                            if (resultJson.has("vdnVersion")) {
                                                String vdnVersion = resultJson.optString("vdnVersion");
                                                // vdnVersion is recorded only when it equals "V2";
                                                // any other value leaves the earlier setting as it
                                                // was.
                                                if (!TextUtils.isEmpty(vdnVersion) && vdnVersion.equals("V2")) {
                                                    cachedServiceInfo.setVdnVersion("V2");
                                                }
                                            }

                                            if (resultJson.has("extra")) {
                                                JSONObject extra = resultJson.getJSONObject("extra");
                                                cachedServiceInfo.setExtra(extra);
                                            } else {
                                                // Clears extra from an earlier connect so a connect
                                                // without extra does not report stale data.
                                                cachedServiceInfo.setExtra(null);
                                            }

                                            listener.onDeviceConnected(cachedServiceInfo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "pause":
                                        try {
                                            listener.onPause();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "end":
                                        try {
                                            listener.onComplete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "info":
                                        try {
                                            EventInfo eventInfo = new EventInfo();
                                            if (resultJson.has("eventInfo")) {
                                                JSONObject eventInfoData = resultJson.getJSONObject("eventInfo");
                                                eventInfo = parseEventInfo(eventInfoData);
                                            }
                                            // Info events always report status 0. When eventInfo
                                            // is absent, a default EventInfo is passed.
                                            listener.onStatusChanged(0, eventInfo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "error":
                                        try {
                                            EventInfo eventInfo = new EventInfo();
                                            if (resultJson.has("eventInfo")) {
                                                JSONObject eventInfoData = resultJson.getJSONObject("eventInfo");
                                                eventInfo = parseEventInfo(eventInfoData);
                                            }
                                            String errorInfo = "errorCode-Message:" + eventInfo.errorCode + "-" + eventInfo.getMessage();

                                            // Error events pass the parsed errorCode as the
                                            // status, e.g. errorCode 500 becomes
                                            // onStatusUpdated(500, info).
                                            listener.onStatusUpdated(eventInfo.errorCode, eventInfo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "disconnect":
                                        try {
                                            listener.onDeviceLost(serviceInfo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "volume":
                                        try {
                                            // "volume-0.5" gives onVolumeChanged(0.5f). A missing
                                            // or non-numeric second token throws and is printed.
                                            listener.onVolumeChanged(Float.parseFloat(contents[1]));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "next":
                                        try {
                                            // "next-abc" gives onMessage("abc"). Only the token
                                            // between the first and second dash is passed on.
                                            listener.onMessage(contents[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "seek":
                                        try {
                                            // "seek" alone is skipped. "seek-90" gives onSeek(90).
                                            if (contents.length < 2) {
                                                continue;
                                            }

                                            listener.onSeek(Integer.parseInt(contents[1]));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "stop":
                                        try {
                                            listener.onStop();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "position":
                                        try {
                                            // Needs both numbers: "position-1200-3600" gives
                                            // onProgress(1200, 3600), and shorter strings are
                                            // skipped.
                                            if (contents.length < 3) {
                                                continue;
                                            }

                                            listener.onProgress(Long.parseLong(contents[1]), Long.parseLong(contents[2]));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                }

                            } else {
                                continue;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Restores the full buffer length after receive shrank it to the last
                        // datagram's size. Without it, later datagrams would be cut to that size.
                        receivePacket.setLength(1024);
                    } catch (Exception e) {
                        // Socket closed or failed: stop receiving
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });

        receiveThread.start();

        startHeartbeat();
    }

    public void stop() {
        // Clearing subscribed first means the next subscription request would ask for a fresh
        // subscription again.
        running = false;
        subscribed = false;

        if (socket != null) {
            // Closing the socket unblocks the pending receive, which throws and breaks the receive
            // loop.
            socket.close();
        }

        if (receiveThread != null) {
            receiveThread.interrupt();
        }
    }

    /**
     * Synchronized because the heartbeat thread and any other caller share the socket and the
     * sendPacket field. Returns 0 once the datagram is handed to the socket, and -1 if there is no
     * socket or if address lookup or sending fails.
     */
    public synchronized int sendMessage(String ip, String notifyInfo) {
        byte[] data = encodeMessage(notifyInfo);
        if (socket == null) {
            return -1;
        }
        try {

            // A host name here may trigger a DNS lookup. UnknownHostException is an IOException,
            // so an unresolvable name yields -1.
            InetAddress serverAddress = InetAddress.getByName(ip);

            String sendLog = "subscribe TV event, TV ip: " + serverAddress.toString();

            // The destination port is always 21430, whatever port the caller's address string
            // carries.
            sendPacket = new DatagramPacket(data, data.length, serverAddress, 21430);
            socket.send(sendPacket);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }


    protected void subscribe(String publisherUrl, String callbackUrl, String sid,
                             String notifyType, int timeOut) {

        try {
            JSONObject dataJSON = new JSONObject();

            dataJSON.put("identity", "subscriber");
            // true asks for a new subscription and false renews an acknowledged one.
            dataJSON.put("subscribe", !subscribed);
            dataJSON.put("publisherUrl", publisherUrl);
            dataJSON.put("callbackUrl", callbackUrl);
            dataJSON.put("sid", sid);
            dataJSON.put("notifyType", "tvEvent");
            dataJSON.put("timeOut", timeOut);

            String ip = publisherUrl.split(":")[0];
            sendMessage(ip, NBSJSONObjectInstrumentation.toString(dataJSON));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
