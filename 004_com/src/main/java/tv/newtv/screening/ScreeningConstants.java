/*
 * Shared constants for the screening receiver: JSON field names and action identifiers that the
 * command handlers match against, playback and connection state names, port and buffer sizes, and
 * the caller names allowed to obtain the service singleton. Handlers compare action identifiers
 * only against the text before the first hyphen of a request's action field, so none of them may
 * contain a hyphen.
 */
package tv.newtv.screening;

public class ScreeningConstants {
  /**
   * Protocol version handed to the P2P service factory when the discovery registration is first
   * created.
   */
  public static final int VERSION_ONE = 1;
  /**
   * Service type in the DNS-SD form: an underscore-prefixed service label, an underscore-prefixed
   * protocol label, and a trailing dot.
   */
  public static final String SERVICE_TYPE = "_http._tcp.";
  /**
   * Values of a request's type field; onCommand picks its on-demand branch, its live branch or a
   * connect request by these, and onPost's play path treats liveParam as content type 1.
   */
  public static final String KEY_LIVE_PARAM = "liveParam";
  public static final String KEY_VOD_URL = "vodUrl";
  public static final String KEY_REMOTE_CONTROL = "remoteControl";
  public static final String KEY_CONNECT_REQUEST = "connectRequest";
  /**
   * Action identifiers. A request carries one as its action field, optionally followed by
   * hyphen-separated numeric arguments, such as seconds and a direction flag for seek or a level
   * for setVolume.
   */
  public static final String ACTION_LIVE = "tv.newtv.screening.action.live";
  public static final String ACTION_VIDEO = "tv.newtv.screening.action.video";
  public static final String ACTION_PLAY = "tv.newtv.screening.action.play";
  public static final String ACTION_PAUSE = "tv.newtv.screening.action.pause";
  public static final String ACTION_RESUME = "tv.newtv.screening.action.resume";
  public static final String ACTION_STOP = "tv.newtv.screening.action.stop";
  public static final String ACTION_SEEK = "tv.newtv.screening.action.seek";
  public static final String ACTION_SET_VOLUME = "tv.newtv.screening.action.setVolume";
  public static final String ACTION_ADD_VOLUME = "tv.newtv.screening.action.addVolume";
  public static final String ACTION_SUB_VOLUME = "tv.newtv.screening.action.subVolume";
  public static final String ACTION_VIDEO_PLAY = "tv.newtv.screening.action.video.play";
  public static final String ACTION_VIDEO_CONNECT = "tv.newtv.screening.action.video.connect";
  public static final String ACTION_VIDEO_DISCONNECT = "tv.newtv.screening.action.video.disconnect";
  public static final String ACTION_VIDEO_BITRATE = "tv.newtv.screening.action.video.bitrate";
  public static final String ACTION_KEY_UP = "tv.newtv.screening.action.key.up";
  public static final String ACTION_KEY_DOWN = "tv.newtv.screening.action.key.down";
  public static final String ACTION_KEY_LEFT = "tv.newtv.screening.action.key.left";
  public static final String ACTION_KEY_RIGHT = "tv.newtv.screening.action.key.right";
  public static final String ACTION_KEY_OK = "tv.newtv.screening.action.key.ok";
  public static final String ACTION_KEY_BACK = "tv.newtv.screening.action.key.back";
  public static final String ACTION_KEY_HOME = "tv.newtv.screening.action.key.home";
  public static final String PLAY_STATE = "play";
  public static final String PAUSE_STATE = "pause";
  public static final String STOP_STATE = "stop";
  public static final String SEEK_STATE = "seek";
  public static final String VOLUME_STATE = "volume";
  public static final String POSITION_STATE = "position";
  public static final String SUBSCRIBE_STATE = "subscribe";
  public static final String CONNECT_STATE = "connect";
  public static final String DISCONNECT_STATE = "disconnect";
  public static final String ERROR_STATE = "error";
  public static final String INFO_STATE = "info";
  public static final String NEXT_STATE = "next";
  public static final String END_STATE = "end";
  public static final String EVENT_TAG = "tvEvent";
  public static final String SUBSCRIBE_EVENT = "subscribe";
  public static final String SUBSCRIBER_KEY = "subscriber";
  public static final String PUBLISHER_KEY = "publisher";
  public static final int DISCOVERY_PORT = 21420;
  public static final int COMMAND_PORT = 21430;
  /**
   * 64 * 1024 = 65536 bytes.
   */
  public static final int MAX_PAYLOAD_SIZE = 64 * 1024;
  public static final int TIMEOUT_SECONDS = 30;
  public static final int LISTEN_PORT = 16019;


  /**
   * Field names read from incoming command bodies. The handlers read type and action with required
   * getters, and the play paths also require uuid and startingTime, so a body without one of them
   * ends in the handler's catch.
   */
  public static final String KEY_TYPE = "type";
  public static final String KEY_ACTION = "action";
  public static final String KEY_UUID = "uuid";
  public static final String KEY_STARTING_TIME = "startingTime";
  public static final String KEY_BITRATE = "bitrate";
  public static final String KEY_VDN_VERSION = "vdnVersion";


  /**
   * Fields of a CMS-sourced play request. onPost reads all five with required getters when
   * source_cms equals "cms".
   */
  public static final String KEY_SOURCE_CMS = "source_cms";
  public static final String KEY_ACTION_TYPE_CMS = "actionType_cms";
  public static final String KEY_CONTENT_TYPE_CMS = "contentType_cms";
  public static final String KEY_CONTENT_ID_CMS = "contentId_cms";
  public static final String KEY_FOCUS_ID_CMS = "focusId_cms";
  /**
   * Selects how the V1 play path treats the uuid: 0 keeps it as received, while 1 and 2 both pass
   * it through the crypto helper's decrypt with 0 as first argument.
   */
  public static final String KEY_SAFETY_TYPE = "safetyType";
  public static final String KEY_EXTRA = "extra";
  public static final String KEY_ERROR_CODE = "errorCode";
  public static final String KEY_PLAY_TYPE = "playType";
  /**
   * Has the same text as KEY_UUID, and KEY_BITRATE_ALT has the same text as KEY_BITRATE, so each
   * pair names the same JSON field.
   */
  public static final String KEY_UUID_ALT = "uuid";
  public static final String KEY_MESSAGE = "message";
  public static final String KEY_BITRATE_ALT = "bitrate";

  public static String REMOTE_URL_KEY = "remote_url";
  public static String POST_COMMAND_KEY = "postCommand";

  /**
   * Caller names accepted by ScreeningService2.getInstance; it returns null for any other name.
   */
  public static final String[] PACKAGE_WHITELIST = new String[] {"com.neulion.android.cntv.tv", "tv.newtv.screeningtest"};

  public static final int RECEIVE_PORT = 21415;
  public static final int SEND_PORT = 21416;
  public static final int READ_BUFFER_SIZE = 1024;
  public static final int WRITE_BUFFER_SIZE = 1024;
  public static final String ACTION_UDP_DISCOVER = "tv.newtv.screening.udp.discover";
}
