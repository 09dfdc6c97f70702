/*
 * Holds the shared constants of the screening protocol: UDP and HTTP port numbers, buffer sizes,
 * action strings, JSON key names, and the identity and event-type values of the
 * subscribe-and-notify messages. TVEventNotifyManager imports them statically. It builds its
 * outgoing subscription JSON from these exact strings and matches incoming publisher messages
 * against them, so changing a value here changes the wire format on every side that uses it.
 */
package tv.newtv.screening;

public class ScreeningUtils {

    public static final String UDP_DISCOVER_SING = "tv.newtv.screening.udp.discover";

    public static final int UDP_SERVER_PORT = 21416;
    /**
     * 1024 bytes is the receive packet length in TVEventNotifyManager. A longer datagram is
     * truncated to this size, so its length-prefixed string can no longer be read and the message
     * is dropped.
     */
    public static final int UDP_SERVER_BUF_LENGTH = 1024;

    public static final int UDP_CLIENT_PORT = 21415;
    public static final int UDP_CLIENT_BUF_LENGTH = 1024;

    /**
     * Base port for the local notify socket. TVEventNotifyManager asks PortUtils for a port
     * between this value and ten above it, then advertises the chosen port in callbackUrl.
     */
    public static final int UDP_NOTIFY_PORT = 21420;
    /**
     * Destination port that every subscription datagram is sent to on the TV's address.
     */
    public static final int UDP_PUBLISH_PORT = 21430;

    public static final int HTTP_SERVER_PORT_START = 16019;

    public static final String HTTP_SERVICE_TYPE = "_http._tcp.";
    public final static String[] PACKAGENAME = {  "com.neulion.android.cntv.tv",  "tv.newtv.screeningtest" };
    /**
     * These action strings share one prefix, so each must differ in its suffix to stay
     * distinguishable.
     */
    public static final String PLAY  = "tv.newtv.screening.action.play";
    public static final String PAUSE = "tv.newtv.screening.action.pause";
    public static final String RESUME = "tv.newtv.screening.action.resume";
    public static final String STOP  = "tv.newtv.screening.action.stop";
    public static final String SUB_VOLUME = "tv.newtv.screening.action.subVolume";
    public static final String ADD_VOLUME = "tv.newtv.screening.action.addVolume";

    public static final String SET_VOLUME = "tv.newtv.screening.action.setVolume";
    public static final String VIDEO = "tv.newtv.screening.action.video";
    public static final String LIVE = "tv.newtv.screening.action.live";
    public static final String KEY_UP = "tv.newtv.screening.action.key.up";
    public static final String KEY_DOWN = "tv.newtv.screening.action.key.down";
    public static final String KEY_LEFT = "tv.newtv.screening.action.key.left";
    public static final String KEY_RIGHT = "tv.newtv.screening.action.key.right";
    public static final String KEY_OK = "tv.newtv.screening.action.key.ok";
    public static final String KEY_BACK = "tv.newtv.screening.action.key.back";
    public static final String KEY_HOME = "tv.newtv.screening.action.key.home";
    public static final String CONNECT = "tv.newtv.screening.action.video.connect";
    public static final String DISCONNECT = "tv.newtv.screening.action.video.disconnect";
    public static final String SET_BITRATE  = "tv.newtv.screening.action.video.bitrate";
    public static final String VIDEO_PLAY = "tv.newtv.screening.action.video.play";
    public static final String SEEK = "tv.newtv.screening.action.seek";

    /**
     * 65536 is one above the largest valid port number, 65535.
     */
    public static final int MAX_PORT_NUMBER = 65536;
    public static final int MIN_PORT_NUMBER = 1;

    public static String REMOTE_SELECT_URL = "remote_url";
    public static String REMOTE_POST_PATH = "postCommand";
    public static final String REMOTE_TYPE_CONNECT = "connectRequest";
    public static final String REMOTE_TYPE_VODURL = "vodUrl";
    public static final String REMOTE_TYPE_LIVEPARAM = "liveParam";
    public static final String REMOTE_TYPE_CONTROL = "remoteControl";

    public static final String PLAYER_TYPE_TYPE = "type";
    public static final String PLAYER_TYPE_UUID = "uuid";
    public static final String PLAYER_TYPE_BITRATE = "bitrate";
    public static final String PLAYER_TYPE_EXTRA = "extra";
    public static final String PLAYER_TYPE_STARTTIME = "startingTime";
    public static final String PLAYER_TYPE_SOURCE = "source_cms";
    public static final String PLAYER_TYPE_FOCUS_ID = "focusId_cms";
    public static final String PLAYER_TYPE_CONTENT_TYPE = "contentType_cms";
    public static final String PLAYER_TYPE_CONTENT_ID = "contentId_cms";
    public static final String PLAYER_TYPE_ACTION_TYPE = "actionType_cms";
    public static final String PLAYER_TYPE_ACTION = "action";
    public static final String PLAYER_TYPE_SAFETY_TYPE = "safetyType";

    /**
     * JSON keys that getScreeningEventInfo reads, in this order, from an incoming eventInfo
     * object. EI_UUID and PLAYER_TYPE_UUID are the same key.
     */
    public static final String EI_ERROR_CODE = "errorCode";
    public static final String EI_PLAY_TYPE = "playType";
    public static final String EI_MESSAGE = "message";
    public static final String EI_UUID = "uuid";
    public static final String EI_BITRATE = "bitrate";


    //notify
    public static final String GENA_LIKE_PUBLISHER = "publisher";
    /**
     * The subscriber identity goes into every outgoing subscription. Incoming messages are acted
     * on only when their identity equals the publisher value.
     */
    public static final String GENA_LIKE_SUBSCRIBER = "subscriber";


    /**
     * Event types are compared with the part of eventType before the first hyphen. Seek, position,
     * next and volume carry their values in further hyphen-separated parts.
     */
    public static final String GENA_LIKE_EVENT_TYPE_SUBSCRIBE = "subscribe";
    public static final String GENA_LIKE_EVENT_TYPE_CONNECT = "connect";
    public static final String GENA_LIKE_EVENT_TYPE_PLAY = "play";
    public static final String GENA_LIKE_EVENT_TYPE_PAUSE = "pause";
    public static final String GENA_LIKE_EVENT_TYPE_SEEK = "seek";
    public static final String GENA_LIKE_EVENT_TYPE_STOP = "stop";
    public static final String GENA_LIKE_EVENT_TYPE_VOLUME_CHANGE = "volume";
    public static final String GENA_LIKE_EVENT_TYPE_END = "end";
    public static final String GENA_LIKE_EVENT_TYPE_POSISION = "position";
    public static final String GENA_LIKE_EVENT_TYPE_DISCONNECT = "disconnect";
    public static final String GENA_LIKE_EVENT_TYPE_NEXT_PLAY = "next";
    public static final String GENA_LIKE_EVENT_TYPE_ERROR = "error";
    public static final String GENA_LIKE_EVENT_TYPE_INFO = "info";

    /**
     * Same string as GENA_LIKE_EVENT_TYPE_SUBSCRIBE, so the two cannot be told apart by value.
     */
    public static final String GENA_LIKE_EVENT_IS_SUBSCRIBE = "subscribe";
    /**
     * Sent as the timeOut field of each subscription, which the sender thread repeats every 25
     * seconds.
     */
    public static final int GENA_LIKE_EVENT_TIMEOUT = 30;

    public static final String GENA_LIKE_NOTIFY_TYPE_TVEVENT = "tvEvent";



}
