/*
 * Runs the TV side of screen casting as a shared singleton. start3 stores the player controller,
 * creates an event publisher, starts an HTTP command server on its own thread and registers a
 * discoverable service under the given device name. Incoming JSON commands reach the HTTP
 * listener, are split into a base action and hyphen-separated arguments, and go to the controller,
 * to injected remote-control key presses, or to the play helpers that decode the content id and
 * report it. Commands and getDeviceInfo rely on start3 having run; stop shuts down both servers
 * and lets start3 run again.
 */
package tv.newtv.screening;

import android.app.Instrumentation;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.common.ScreeningCrypto;
import tv.newtv.screening.event.EventPublisher;
import tv.newtv.screening.http.CommandListener;
import tv.newtv.screening.http.ScreenHttpServer;
import tv.newtv.screening.p2p.P2PServiceFactory;
import tv.newtv.screening.p2p.P2PService;
import tv.newtv.screening.p2p.ServiceListener;

@NBSInstrumented
public class ScreeningService2 {
  private Context context;
  private static final String TAG = "ScreeningTVService";
  /**
   * Singleton created lazily by getInstance.
   */
  private static ScreeningService2 instance;
  /**
   * Discovery registration. startServer creates it once, and stop does not clear it, so a later
   * start reuses the same object.
   */
  private P2PService server;
  private ScreenHttpServer httpServer;
  public static int instanceCount = 0;
  private ScreeningPlayerControl controller;
  private EventPublisher deviceManager;
  public static int defaultMode = 1;
  /**
   * Extra JSON stored by setExtra; getExtra fills it on demand.
   */
  private JSONObject extra = null;
  private int retryCount = 0;
  /**
   * Makes start3 return early while running; stop clears it.
   */
  private boolean started = false;

  /**
   * Checks the caller name against the whitelist on every call, so an unlisted name gets null even
   * after the singleton exists. The instance is created under a lock on the class, with a second
   * null check inside the lock.
   */
  public static ScreeningService2 getInstance(String className) {
    if (!Arrays.asList(ScreeningConstants.PACKAGE_WHITELIST).contains(className)) {
      return null;
    }
    if (instance == null) {
      synchronized (ScreeningService2.class) {
        if (instance == null) {
          instance = new ScreeningService2();
        }
      }
    }
    return instance;
  }

  /**
   * Callbacks from the HTTP server. onCommand and onPost parse a JSON body. A JSONException from a
   * missing or mistyped field, a NumberFormatException from a bad numeric argument, or any other
   * exception is caught and only printed, so a malformed command is simply dropped.
   */
  CommandListener httpCommandListener = new CommandListener() {
    @Override
    public void onCommand(String json) {
      try {
        JSONObject object = new JSONObject(json);
        String type = object.getString(ScreeningConstants.KEY_TYPE);
        // Splits the action on '-': the first piece is the action identifier and later pieces are
        // numeric arguments. For example, "tv.newtv.screening.action.seek-30-0" gives the action,
        // "30" and "0".
        String[] actions = object.getString(ScreeningConstants.KEY_ACTION).split("-");
        // vodUrl and liveParam have nearly the same action table, connectRequest ignores the
        // action, and any other type is dropped.
        switch (object.getString(ScreeningConstants.KEY_TYPE)) {
          case ScreeningConstants.KEY_VOD_URL:
            switch (actions[0]) {
              case ScreeningConstants.ACTION_PLAY:
                // On-demand play needs uuid and startingTime; getInt throws if startingTime is
                // missing or not numeric.
                controller.sendCommand(object.getString(ScreeningConstants.KEY_UUID), object.getInt(ScreeningConstants.KEY_STARTING_TIME));
                break;
              case ScreeningConstants.ACTION_PAUSE:
                controller.pause();
                break;
              case ScreeningConstants.ACTION_RESUME:
                controller.resume();
                break;
              case ScreeningConstants.ACTION_SEEK:
                // Two pieces mean an absolute seek to the given value. Three pieces mean a
                // relative skip, where a direction flag of 0 negates the seconds: seek-15-0 gives
                // skipBy(-15) and seek-15-1 gives skipBy(15). Any other piece count does nothing.
                if (actions.length == 2) {
                  controller.seekTo(Integer.parseInt(actions[1]));
                } else if (actions.length == 3) {
                  int senconds = Integer.parseInt(actions[1]);
                  int flag = Integer.parseInt(actions[2]);
                  String message = "";
                  if (flag != 0) {
                    message = "\u5feb\u8fdb" + senconds + "s";
                  } else {
                    senconds = 0 - senconds;
                    message = "\u5feb\u8fdb" + senconds + "s";
                  }
                  controller.skipBy(senconds);
                }
                break;
              case ScreeningConstants.ACTION_STOP:
                controller.stop();
                break;
              case ScreeningConstants.ACTION_ADD_VOLUME:
                controller.goHome();
                break;
              case ScreeningConstants.ACTION_SUB_VOLUME:
                controller.goBack();
                break;
              case ScreeningConstants.ACTION_VIDEO_CONNECT:
                controller.sendAction("unknown", 0);
                break;
              case ScreeningConstants.ACTION_VIDEO_DISCONNECT:
                controller.playUrl("unknown", 0);
                break;
              case ScreeningConstants.ACTION_KEY_UP:
                // Each key press runs on a new thread because Instrumentation's synchronous key
                // injection waits for the event to be handled and may not be called from the main
                // thread.
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_DOWN:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_LEFT:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_LEFT);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_RIGHT:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_OK:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_BACK:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_HOME:
                controller.disconnect();
                break;
              default:
                break;
            }
            break;
          case ScreeningConstants.KEY_LIVE_PARAM:
            switch (actions[0]) {
              case ScreeningConstants.ACTION_PLAY:
                // Live play reads only the uuid and passes it to setChannel, with no starting
                // time.
                controller.setChannel(object.getString(ScreeningConstants.KEY_UUID));
                break;
              case ScreeningConstants.ACTION_PAUSE:
                controller.pause();
                break;
              case ScreeningConstants.ACTION_RESUME:
                controller.resume();
                break;
              case ScreeningConstants.ACTION_SEEK:
                if (actions.length == 2) {
                  controller.seekTo(Integer.parseInt(actions[1]));
                } else if (actions.length == 3) {
                  int senconds = Integer.parseInt(actions[1]);
                  // Same relative skip rule as the on-demand branch: a flag of 0 makes the skip
                  // negative.
                  if (Integer.parseInt(actions[2]) == 0) {
                    senconds = 0 - senconds;
                  }
                  controller.skipBy(senconds);
                }
                break;
              case ScreeningConstants.ACTION_STOP:
                controller.stop();
                break;
              case ScreeningConstants.ACTION_ADD_VOLUME:
                controller.goHome();
                break;
              case ScreeningConstants.ACTION_SUB_VOLUME:
                controller.goBack();
                break;
              case ScreeningConstants.ACTION_VIDEO_CONNECT:
                controller.sendAction("unknown", 0);
                break;
              case ScreeningConstants.ACTION_VIDEO_DISCONNECT:
                controller.playUrl("unknown", 0);
                break;
              case ScreeningConstants.ACTION_KEY_UP:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_DOWN:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_LEFT:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_LEFT);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_RIGHT:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_OK:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_BACK:
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                  }
                }).start();
                break;
              case ScreeningConstants.ACTION_KEY_HOME:
                controller.disconnect();
                break;
              default:
                break;
            }
            break;
          case ScreeningConstants.KEY_CONNECT_REQUEST:
            // This path has no sender address, so the controller gets a fixed placeholder string
            // and 0.
            controller.sendAction("unknown", 0);
            break;
          default:
            break;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The path that receives the sender's IP. It passes the IP to the connect and disconnect calls
    // and records it as the current controller after a connect or a non-CMS play.
    @Override
    public void onPost(String json, String ip) {
      String logStr = "onReceiveHttpCommand from :" + ip + ", command:" + json;
      try {
        JSONObject object = new JSONObject(json);
        // When vdnVersion is absent, empty or "V1", play and connect use the original handling;
        // any other value selects the versioned path.
        String vdnVersion = object.optString(ScreeningConstants.KEY_VDN_VERSION);
        String log = "vdnVersion:" + vdnVersion;
        String actionStr = object.getString(ScreeningConstants.KEY_ACTION);
        String[] actions = actionStr.split("-");
        switch (actions[0]) {
          case ScreeningConstants.ACTION_PLAY:
            // A CMS-sourced play only reports the session fields: it neither decodes a uuid nor
            // updates the current controller IP. contentType becomes 1 for liveParam and 0
            // otherwise.
            if (object.optString(ScreeningConstants.KEY_SOURCE_CMS).equals("cms")) {
              int contentType = 0;
              if (TextUtils.equals(object.getString(ScreeningConstants.KEY_TYPE), ScreeningConstants.KEY_LIVE_PARAM)) {
                // live stream
                contentType = 1;
              }
              controller.reportSessionInfo(contentType,
                      object.getString(ScreeningConstants.KEY_SOURCE_CMS),
                      object.getString(ScreeningConstants.KEY_ACTION_TYPE_CMS),
                      object.getString(ScreeningConstants.KEY_CONTENT_TYPE_CMS),
                      object.getString(ScreeningConstants.KEY_CONTENT_ID_CMS),
                      object.getString(ScreeningConstants.KEY_FOCUS_ID_CMS));
            } else {
              if (!TextUtils.isEmpty(vdnVersion) && !vdnVersion.equals("V1")) {
                handleVdnPlayJson(vdnVersion, object);
              } else {
                handlePlayJson(object);
              }
              // Records the sender as the current controller only after the play data was handled
              // without throwing.
              deviceManager.setCurrentControllerIp(ip);
            }
            break;
          case ScreeningConstants.ACTION_PAUSE:
            controller.pause();
            break;
          case ScreeningConstants.ACTION_RESUME:
            controller.resume();
            break;
          case ScreeningConstants.ACTION_SEEK:
            if (actions.length == 2) {
              controller.seekTo(Integer.parseInt(actions[1]));
            } else if (actions.length == 3) {
              int senconds = Integer.parseInt(actions[1]);
              int flag = Integer.parseInt(actions[2]);
              String message = "";
              if (flag != 0) {
                message = "\u5feb\u8fdb" + senconds + "s";
              } else {
                senconds = 0 - senconds;
                message = "\u5feb\u8fdb" + senconds + "s";
              }
              controller.skipBy(senconds);
            }
            break;
          case ScreeningConstants.ACTION_STOP:
            controller.stop();
            break;
          case ScreeningConstants.ACTION_ADD_VOLUME:
            controller.goHome();
            break;
          case ScreeningConstants.ACTION_SUB_VOLUME:
            controller.goBack();
            break;
          case ScreeningConstants.ACTION_VIDEO_CONNECT:
            // With a version other than V1, connect goes through connectDevice with that version;
            // both branches then store the sender IP.
            if (!TextUtils.isEmpty(vdnVersion) && !vdnVersion.equals("V1")) {
              controller.connectDevice(vdnVersion, ip, 0);
            } else {
              controller.sendAction(ip, 0);
            }
            deviceManager.setCurrentControllerIp(ip);
            break;
          case ScreeningConstants.ACTION_VIDEO_DISCONNECT:
            controller.playUrl(ip, 0);
            break;
          case ScreeningConstants.ACTION_KEY_UP:
            new Thread(new Runnable() {
              @Override
              public void run() {
                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
              }
            }).start();
            break;
          case ScreeningConstants.ACTION_KEY_DOWN:
            new Thread(new Runnable() {
              @Override
              public void run() {
                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
              }
            }).start();
            break;
          case ScreeningConstants.ACTION_KEY_LEFT:
            new Thread(new Runnable() {
              @Override
              public void run() {
                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_LEFT);
              }
            }).start();
            break;
          case ScreeningConstants.ACTION_KEY_RIGHT:
            new Thread(new Runnable() {
              @Override
              public void run() {
                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
              }
            }).start();
            break;
          case ScreeningConstants.ACTION_KEY_OK:
            new Thread(new Runnable() {
              @Override
              public void run() {
                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
              }
            }).start();
            break;
          case ScreeningConstants.ACTION_KEY_BACK:
            new Thread(new Runnable() {
              @Override
              public void run() {
                new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
              }
            }).start();
            break;
          case ScreeningConstants.ACTION_KEY_HOME:
            controller.disconnect();
            break;
          case ScreeningConstants.ACTION_VIDEO_BITRATE:
            // A bitrate change reads the bitrate field, not an action argument.
            controller.play(object.getString(ScreeningConstants.KEY_BITRATE));
            break;
          case ScreeningConstants.ACTION_SET_VOLUME:
            // The volume level comes from the second piece, parsed as a float: setVolume-0.5 gives
            // 0.5. Any other piece count leaves the volume unchanged.
            if (actions.length == 2) {
              controller.onVolumeChanged(Float.parseFloat(actions[1]));
            } else {
              String message = "\u97f3\u91cf\u8bbe\u7f6e\u683c\u5f0f\u9519\u8bef:" + actionStr;
            }
            break;
          default:
            String nonSupport = ("Not support command:" + actions[0]);
            break;

        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // This listener does not handle media file callbacks.
    @Override
    public void onImage(String path) {

    }

    @Override
    public void onVideo(String path) {

    }

    @Override
    public void onMusic(String path) {

    }

    @Override
    public void onDocument(String path) {

    }
  };

  /**
   * V1 play: decodes the uuid according to safetyType, derives contentType, startingTime, bitrate
   * and extra, then hands them to reportVideoInfo. Without safetyType, or with a value other than
   * 0, 1 or 2, the uuid is used as received.
   */
  private void handlePlayJson(JSONObject object) throws JSONException {
    String uuid = object.getString(ScreeningConstants.KEY_UUID);
    if (object.has(ScreeningConstants.KEY_SAFETY_TYPE)) {
      if (object.getInt(ScreeningConstants.KEY_SAFETY_TYPE) == 0) {
        // 0: no encryption
        String originUuid = uuid;
        uuid = originUuid;
        String log = "\u65e0\u9700\u89e3\u5bc6\uff1a" + originUuid;
      } else if (object.getInt(ScreeningConstants.KEY_SAFETY_TYPE) == 1) {
        // 1: AES encryption
        String originUuid = uuid;
        // Type 1 and type 2 requests go through the same decrypt call with 0 as first argument.
        uuid = ScreeningCrypto.getInstance().decrypt(0, uuid);
        String log = "\u9700\u8fdb\u884cAES\u89e3\u5bc6\uff1a" + originUuid;
      } else if (object.getInt(ScreeningConstants.KEY_SAFETY_TYPE) == 2) {
        // 2: RSA encryption
        String originUuid = uuid;
        uuid = ScreeningCrypto.getInstance().decrypt(0, uuid);
        String log = "\u9700\u8fdb\u884cRSA\u89e3\u5bc6\uff1a" + originUuid;
      }
    }
    int contentType = 0;
    if (TextUtils.equals(object.getString(ScreeningConstants.KEY_TYPE), ScreeningConstants.KEY_LIVE_PARAM)) {
      contentType = 1;
    }
    // startingTime is required here; if it is missing, the exception propagates and the caller's
    // catch drops the whole command.
    int startingTime = object.getInt(ScreeningConstants.KEY_STARTING_TIME);
    // Bitrate used when the request carries none.
    String bitrate = "auto";
    if (object.has(ScreeningConstants.KEY_BITRATE)) {
      bitrate = object.getString(ScreeningConstants.KEY_BITRATE);
    }
    String cutInfo = "";
    // If present, extra must be a JSON object, because getJSONObject throws on other types; its
    // JSON text becomes cutInfo, and without it cutInfo stays empty.
    if (object.has(ScreeningConstants.KEY_EXTRA)) {
      JSONObject currentCutInfo = object.getJSONObject(ScreeningConstants.KEY_EXTRA);
      if (currentCutInfo instanceof JSONObject) {
        cutInfo = NBSJSONObjectInstrumentation.toString(currentCutInfo);
      } else {
        cutInfo = currentCutInfo.toString();
      }
    }
    controller.reportVideoInfo(contentType, uuid, startingTime, bitrate, cutInfo);
  }

  /**
   * Versioned play: always decrypts the uuid with the given version, whatever safetyType says,
   * then extracts the same fields as handlePlayJson and reports them through reportPlayState
   * instead.
   */
  private void handleVdnPlayJson(String vdnVersion, JSONObject object) throws JSONException {
    String uuid = object.getString(ScreeningConstants.KEY_UUID);
    uuid = ScreeningCrypto.getInstance().decryptWithVersion(vdnVersion, 0, uuid);
    int contentType = 0;
    if (TextUtils.equals(object.getString(ScreeningConstants.KEY_TYPE), ScreeningConstants.KEY_LIVE_PARAM)) {
      contentType = 1;
    }
    int startingTime = object.getInt(ScreeningConstants.KEY_STARTING_TIME);
    String bitrate = "auto";
    if (object.has(ScreeningConstants.KEY_BITRATE)) {
      bitrate = object.getString(ScreeningConstants.KEY_BITRATE);
    }
    String cutInfo = "";
    if (object.has(ScreeningConstants.KEY_EXTRA)) {
        JSONObject currentCutInfo = object.getJSONObject(ScreeningConstants.KEY_EXTRA);
        if (currentCutInfo instanceof JSONObject) {
            cutInfo = NBSJSONObjectInstrumentation.toString(currentCutInfo);
        } else {
            cutInfo = currentCutInfo.toString();
        }
    }

    controller.reportPlayState(contentType, uuid, startingTime, bitrate, cutInfo);
  }

  // start service registration
  private void startServer(Context context, ServiceListener callback, String name, int port) {
    // The registration is built only on the first call. Every call sets the name and registers
    // again, so a restart re-registers the existing service under the newly given name.
    if (server == null) {
      server = new P2PServiceFactory().createService(ScreeningConstants.VERSION_ONE, context, callback, port);
    }
    server.setName(name);
    server.register();
  }

  // send a key-down event
  private void sendKey(int code) {
    // Sends only the down action, while the listener paths send both down and up.
    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, code);
    new Instrumentation().sendKeySync(event);
  }

  private void setExtra(JSONObject cropinfo) {
    extra = cropinfo;
  }

  /**
   * Returns the stored extra object, trying to create one when none was set. If the constructor
   * throws, the exception is printed and extra stays null.
   */
  public JSONObject getExtra() {
    if (null == extra) {
        try {
            extra = new JSONObject("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    return extra;
  }

  /**
   * Registration callbacks are accepted but ignored.
   */
  ServiceListener serverListener = new ServiceListener() {

    @Override
    public void onStopped() {
    }

    @Override
    public void onServiceResolved(String name, String ip, int port, Map attributes) {

    }
  };

  /**
   * Requires start3 to have created deviceManager; before that, deviceManager is null.
   */
  public ScreeningListener getDeviceInfo() {
    return deviceManager.getCallback();
  }

  /**
   * Order matters: controller and deviceManager are set before the HTTP server starts, because
   * incoming commands use both. The server starts on a separate thread, while registration goes
   * ahead at once on the calling thread and advertises the port that ScreenHttpServer.getPort()
   * reports; lp is given to the builder. A second call while started returns at once.
   */
  public void start3(Context application, ScreeningPlayerControl ctrl, String devName, int lp, String lpPath) {
    if (started) {
      return;
    }
    controller = ctrl;
    deviceManager = new EventPublisher(application);
    context = application;
    httpServer = new ScreenHttpServer.Builder()
            .setListener(httpCommandListener)
            .setStoragePath(lpPath)
            .setPort(lp)
            .build();
    new Thread(new Runnable() {
      @Override
      public void run() {
        httpServer.startServer();
      }
    }).start();
    startServer(application, serverListener, devName, ScreenHttpServer.getPort());
    started = true;
  }

  /**
   * Stops the HTTP server and unregisters discovery when they exist, without discarding either
   * object. Clearing started lets start3 build a new HTTP server and register the same
   * registration object again.
   */
  public void stop() {
    if (httpServer != null) {
      httpServer.stopServer();
    }
    if (server != null) {
      server.unregister();
    }
    started = false;
  }
}
