/*
 * Runs the TV-side receiver of a screen-casting link as a singleton handed out only to approved
 * package names. Once registered, it starts an HTTP server on a background thread and announces
 * the service through a UDP-based discovery object bound to the server's port. Commands arrive as
 * JSON text through the HTTP listener. The "action" field is split on '-', so its first part picks
 * the operation and any later parts carry arguments such as seek seconds, direction or volume.
 * Playback actions go to the ControllerListener given at registration, while arrow, OK and back
 * keys are injected as key events; register must run before getPublisher, and unRegister stops
 * both services so register can run again.
 */
package tv.newtv.screening;

import android.app.Instrumentation;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.common.Crypto;
import tv.newtv.screening.http.HttpServer;
import tv.newtv.screening.http.P2PHttpListener;
import tv.newtv.screening.model.TVEventPublishManager;
import tv.newtv.screening.p2p.AbstractP2P;
import tv.newtv.screening.p2p.P2PListener;
import tv.newtv.screening.p2p.UDPP2PFactory;

/**
 * Declaration:服务端，作为TV盒子播放端服务
 * <p>
 * 创建该单例的时候需要传入包名，做些权限验证
 */

public class ScreeningTVService {

    private final static String TAG = "ScreeningTVService";

    /**
     * Lazily created by getInstance and shared by every approved caller afterwards.
     */
    private static ScreeningTVService mInstance = null;

    /**
     * Created in register and read by getPublisher; it also receives the controller IP whenever
     * play or connect arrives with one.
     */
    private TVEventPublishManager mTVEventPublishManager;  //事件管理器
    /**
     * The receiver passes 1 for "liveParam" commands and 0 otherwise to play and playCMS, the same
     * values as these two constants, though it writes them as literals.
     */
    public static int PLAY_TYPE_VOD = 0; // 点播
    public static int PLAY_TYPE_LIVE = 1; // 直播

    /**
     * Returns null when packageName is not in ScreeningUtils.PACKAGENAME, null included unless
     * that array holds null; otherwise every approved name gets the same instance.
     */
    public static ScreeningTVService getInstance(String packageName) {
        List<String> packageList = Arrays.asList(ScreeningUtils.PACKAGENAME);
        if (!packageList.contains(packageName)) {
            return null;
        }
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (null == mInstance) {
            synchronized (ScreeningTVService.class) {
                if (null == mInstance)
                    mInstance = new ScreeningTVService();
            }
        }
        return mInstance;
    }

    /**
     * Built in register and stopped in unRegister; the static HttpServer.getPort() is what
     * discovery announces.
     */
    private HttpServer mHttpServer;  // web服务器
    private Context mContext;    //上下文参数
    /**
     * Target of every parsed command; it stays null until register, so commands reaching the
     * listeners earlier would fail inside the catch blocks.
     */
    private ControllerListener mControllerListener;   //控制交互接口
    /**
     * Created once by registerP2P and kept across unRegister, so a later register reuses the same
     * object.
     */
    private AbstractP2P mP2P;    //服务发现

    /**
     * Filled lazily by getExtra.
     */
    private JSONObject mExtra = null;
    private int programType = 0;

    /**
     * Declaration:服务注册
     *
     * @param context      Context：上下文
     * @param listener     ControllerListener TV端回调接口
     * @param serviceName  String：广播的服务名称
     * @param port         int：http服务端口
     * @param serviceType  String：http服务路径
     */

    private boolean isRegister = false;

    /**
     * A second call while already registered only logs and returns, so a new listener, name, port
     * or path is ignored until unRegister clears the flag.
     */
    public void register(Context context, ControllerListener listener,
                         String serviceName, int port, String serviceType) {
        Log.i(TAG, "screening sdk version:v1.1.13.3");
        if (isRegister) {
            Log.e(TAG, "服务已注册");
            return;
        }
        // The listener and event manager are set before the server starts, so commands arriving
        // right after startup find them in place.
        mControllerListener = listener;

        mTVEventPublishManager = new TVEventPublishManager(context);

        this.mContext = context;
        // The builder is handed the mP2PHttpListener field, which was initialised when the
        // instance was constructed, so it is already non-null here.
        mHttpServer = new HttpServer.Builder().setListener(mP2PHttpListener).setPath(serviceType).setPort(port).build();
        // sdkStart runs on its own thread so that register returns without waiting on the server.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "启动http服务");
                mHttpServer.sdkStart();
            }
        }).start();
        // Discovery is told the port reported by HttpServer.getPort() rather than the port
        // argument itself.
        registerP2P(context, mP2PListener, serviceName, HttpServer.getPort());
        // Set only after both the server thread and discovery have been started; an exception from
        // either leaves it false, so register can be retried.
        isRegister = true;
    }

    /**
     * The factory's type 1 object is built only on the first call; each later call just renames it
     * and registers it again.
     */
    private void registerP2P(Context context, P2PListener listener,
                             String serviceName, int port) {
        if (null == mP2P) {
            mP2P = new UDPP2PFactory().createP2P(1, context, listener, port);
        }
        mP2P.setName(serviceName);
        mP2P.register();
    }

    /**
     * Each part is null-checked, so calling this before register only resets the flag; mP2P is
     * kept and reused by the next register.
     */
    public void unRegister() {
        if (null != mHttpServer)
            mHttpServer.sdkExit();
        if (null != mP2P)
            mP2P.unregister();
        isRegister = false;
    }

    /**
     * Declaration:获取接口，用于被其他发布者继承，实现实际操作
     *
     * @return EventListener:
     */
    public EventListener getPublisher() {
        // Returns the event manager's listener; the manager exists only after register, so calling
        // this earlier dereferences null.
        return mTVEventPublishManager.getTvEventListener();
    }


    //交互模块
    P2PListener mP2PListener = new P2PListener() {
        // Discovery callbacks only log; no command handling happens through this listener.
        @Override
        public void onDiscover(String s, String s1, int i, Map map) {
            Log.d(TAG, "onDiscover");
        }

        @Override
        public void onReceive() {
            Log.d(TAG, "onReceive");
        }
    };


    /**
     * Has two command overloads. The first has no sender address and dispatches on "type" and then
     * on the action. The second dispatches on the action alone and gets the controller's IP, which
     * it passes on for play and connect.
     */
    P2PHttpListener mP2PHttpListener = new P2PHttpListener() {
        @Override
        public void onReceiveCommand(String s) {
            // Any JSON error (a missing field, a wrong value type) or parse error in the action
            // parts is caught below and only printed, so a bad command is dropped with no reply.
            try {
                JSONObject object = new JSONObject(s);
                String key = object.getString("type");
                // "action" is read for every type, so even a connectRequest without an action
                // field throws here and is dropped.
                String action = object.getString("action");
                // For example, "tv.newtv.screening.action.seek-30-0" splits into the action name,
                // "30" and "0".
                String[] items = action.split("-");
                String type = object.getString("type");
                // Only "vodUrl", "liveParam" and "connectRequest" are handled; any other type is
                // ignored without a log line.
                switch (type) {
                    case "vodUrl":
                        // An action name that matches no case here falls out of the switch
                        // silently.
                        switch (items[0]) {
                            case "tv.newtv.screening.action.play":
                                // Both "uuid" and "startingTime" must be present; getInt throws if
                                // the time is missing or not numeric, and the command is dropped.
                                mControllerListener.startVod(object.getString("uuid"), object.getInt("startingTime"));
                                break;
                            case "tv.newtv.screening.action.pause":
                                mControllerListener.pause();
                                break;
                            case "tv.newtv.screening.action.resume":
                                mControllerListener.resume();
                                break;
                            case "tv.newtv.screening.action.seek":
                                // Two parts mean an absolute seekTo. Three parts mean a relative
                                // seek where a third part of 0 flips the sign, so "seek-15-0"
                                // calls seek(-15) and "seek-15-1" calls seek(15). Any other count
                                // only logs.
                                if (items.length == 2) {
                                    mControllerListener.seekTo(Integer.parseInt(items[1]));
                                } else if (items.length == 3) {
                                    int seekTime = Integer.parseInt(items[1]);
                                    //相对时间，快进或倒退
                                    if (Integer.parseInt(items[2]) == 0) {
                                        seekTime = -seekTime;
                                    }
                                    Log.d(TAG, "快进" + seekTime + "s");
                                    mControllerListener.seek(seekTime);
                                } else {
                                    Log.e(TAG, "错误的seek格式");
                                }

                                break;
                            case "tv.newtv.screening.action.stop":
                                mControllerListener.stop();
                                break;
                            case "tv.newtv.screening.action.addVolume":
                                mControllerListener.addVolume();
                                break;
                            case "tv.newtv.screening.action.subVolume":
                                mControllerListener.subVolume();
                                break;
                            case "tv.newtv.screening.action.video.connect":
                                // This overload has no sender address, so connect and disconnect
                                // get the placeholder "unknown" with 0.
                                mControllerListener.connect("unknown", 0);
                                break;
                            case "tv.newtv.screening.action.video.disconnect":
                                mControllerListener.disConnect("unknown", 0);
                                break;
                            case "tv.newtv.screening.action.key.up":
                                // Instrumentation's synchronous key calls cannot run on the main
                                // thread, so each press gets a new thread that sends a key down
                                // followed by a key up.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.down":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.left":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_LEFT);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.right":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.ok":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.back":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.home":
                                // Home is not injected as a key event; it is left to the listener
                                // to handle.
                                mControllerListener.onKeyHome();
                                break;

                        }

                        break;
                    // Same actions as the "vodUrl" branch, except that play starts live content by
                    // uuid alone, with no starting time.
                    case "liveParam":
                        switch (items[0]) {
                            case "tv.newtv.screening.action.play":
                                mControllerListener.startLive(object.getString("uuid"));
                                break;
                            case "tv.newtv.screening.action.pause":
                                mControllerListener.pause();
                                break;
                            case "tv.newtv.screening.action.resume":
                                mControllerListener.resume();
                                break;
                            case "tv.newtv.screening.action.seek":
                                if (items.length == 2) {
                                    mControllerListener.seekTo(Integer.parseInt(items[1]));
                                } else if (items.length == 3) {
                                    // This is the same relative-seek rule written as one
                                    // expression, so "seek-20-0" calls seek(-20) and "seek-20-1"
                                    // calls seek(20).
                                    mControllerListener.seek(Integer.parseInt(items[2]) == 0 ? -Integer.parseInt(items[1]) : Integer.parseInt(items[1]));
                                } else {
                                    Log.e(TAG, "错误的seek格式");
                                }

                                break;
                            case "tv.newtv.screening.action.stop":
                                mControllerListener.stop();
                                break;
                            case "tv.newtv.screening.action.addVolume":
                                mControllerListener.addVolume();
                                break;
                            case "tv.newtv.screening.action.subVolume":
                                mControllerListener.subVolume();
                                break;
                            case "tv.newtv.screening.action.video.connect":
                                mControllerListener.connect("unknown", 0);
                                break;
                            case "tv.newtv.screening.action.video.disconnect":
                                mControllerListener.disConnect("unknown", 0);
                                break;
                            case "tv.newtv.screening.action.key.up":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.down":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.left":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_LEFT);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.right":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.ok":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.back":
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Instrumentation inst = new Instrumentation();
                                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                                    }
                                }).start();
                                break;
                            case "tv.newtv.screening.action.key.home":
                                mControllerListener.onKeyHome();
                                break;
                        }
                        break;
                    case "connectRequest":
                        // Only connects with the placeholder sender; the action text is not
                        // inspected for this type.
                        mControllerListener.connect("unknown", 0);
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceiveCommand(String command, String controllerIP) {
            try {
                JSONObject object = new JSONObject(command);
                String action = object.getString("action");
                String[] items = action.split("-");

                switch (items[0]) {
                    case "tv.newtv.screening.action.play":
                        // optString gives a non-null default when the key is missing, so equals
                        // never sees null here.
                        String source = object.optString("source_cms");

                        if (source.equals("cms")) {
                            // The CMS branch needs all five "_cms" fields and throws, dropping the
                            // command, if any is missing; unlike the uuid branch, it does not
                            // record the controller IP.
                            mControllerListener.playCMS(TextUtils.equals(object.getString("type"), "liveParam") ? 1 : 0, object.getString("source_cms"),
                                    object.getString("actionType_cms"), object.getString("contentType_cms"),
                                    object.getString("contentId_cms"), object.getString("focusId_cms"));
                        } else {
                            String uuid = object.getString("uuid");

                            // A "safetyType" of 1 runs the uuid through Crypto's decrypt before
                            // use; for any other value, or when the field is absent, the uuid is
                            // passed on as received.
                            if (object.has("safetyType")) {
                                if (object.getInt("safetyType") == 0) {
                                    Log.d(TAG, "无需解密：" + uuid);
                                } else if (object.getInt("safetyType") == 1) {
                                    Log.d(TAG, "需进行AES解密：" + uuid);
                                    uuid = Crypto.getInstance().decrypt(0, uuid);
                                } else if (object.getInt("safetyType") == 2) {
                                    Log.d(TAG, "需进行RSA解密：" + uuid);
                                }
                            }

                            // Bitrate defaults to "auto". "extra" is passed as its JSON text when
                            // present and as an empty string otherwise; an "extra" that is not an
                            // object makes getJSONObject throw.
                            mControllerListener.play(TextUtils.equals(object.getString("type"), "liveParam") ? 1 : 0,
                                    uuid, object.getInt("startingTime"),
                                    object.has("bitrate") ? object.getString("bitrate") : "auto",
                                    object.has("extra") && object.getJSONObject("extra") != null ? object.getJSONObject("extra").toString() : "");

                            // Stored only after play has been handed to the listener, so a play
                            // call that throws leaves the previous controller IP in place.
                            mTVEventPublishManager.setCurrentControllerIp(controllerIP);
                        }

                        break;
                    case "tv.newtv.screening.action.pause":
                        mControllerListener.pause();
                        break;
                    case "tv.newtv.screening.action.resume":
                        mControllerListener.resume();
                        break;
                    // Same seek rule as in the other overload: "seek-10" seeks to 10, "seek-10-0"
                    // seeks back 10 and "seek-10-1" seeks forward 10.
                    case "tv.newtv.screening.action.seek":
                        if (items.length == 2) {
                            mControllerListener.seekTo(Integer.parseInt(items[1]));
                        } else if (items.length == 3) {
                            int seekTime = Integer.parseInt(items[1]);
                            //相对时间，快进或倒退
                            if (Integer.parseInt(items[2]) == 0) {
                                seekTime = -seekTime;
                            }
                            Log.d(TAG, "快进" + seekTime + "s");
                            mControllerListener.seek(seekTime);
                        } else {
                            Log.e(TAG, "错误的seek格式");
                        }

                        break;
                    case "tv.newtv.screening.action.stop":
                        mControllerListener.stop();
                        break;
                    case "tv.newtv.screening.action.addVolume":
                        mControllerListener.addVolume();
                        break;
                    case "tv.newtv.screening.action.subVolume":
                        mControllerListener.subVolume();
                        break;
                    case "tv.newtv.screening.action.video.connect":
                        // Unlike the other overload, this passes the real sender IP and also makes
                        // it the current controller; disconnect below does not clear it.
                        mControllerListener.connect(controllerIP, 0);
                        mTVEventPublishManager.setCurrentControllerIp(controllerIP);
                        break;
                    case "tv.newtv.screening.action.video.disconnect":
                        mControllerListener.disConnect(controllerIP, 0);
                        break;
                    case "tv.newtv.screening.action.key.up":
                        // Same key injection as above: one new thread per press, because the
                        // synchronous send cannot run on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                            }
                        }).start();
                        break;
                    case "tv.newtv.screening.action.key.down":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
                            }
                        }).start();
                        break;
                    case "tv.newtv.screening.action.key.left":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_LEFT);
                            }
                        }).start();
                        break;
                    case "tv.newtv.screening.action.key.right":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                            }
                        }).start();
                        break;
                    case "tv.newtv.screening.action.key.ok":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
                            }
                        }).start();
                        break;
                    case "tv.newtv.screening.action.key.back":
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                            }
                        }).start();
                        break;
                    case "tv.newtv.screening.action.key.home":
                        mControllerListener.onKeyHome();
                        break;
                    case "tv.newtv.screening.action.video.bitrate":
                        // The bitrate comes from its own JSON field rather than from the action
                        // parts.
                        mControllerListener.setBitrate(object.getString("bitrate"));
                        break;
                    case "tv.newtv.screening.action.setVolume":
                        // For example, "setVolume-0.5" calls onVolumeChanged(0.5f). A non-numeric
                        // value throws NumberFormatException, which the generic catch below
                        // absorbs.
                        if (items.length == 2) {
                            mControllerListener.onVolumeChanged(Float.parseFloat(items[1]));
                        } else {
                            Log.e(TAG, "音量设置格式错误:" + action);
                        }
                        break;
                    default:
                        Log.e(TAG, "Not support command:" + items[0]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Image, video, music and document callbacks do nothing in this receiver.
        @Override
        public void onReceiveImg(String s) {

        }

        @Override
        public void onReceiveVideo(String s) {

        }

        @Override
        public void onReceiveMusic(String s) {

        }

        @Override
        public void onReceiveDocument(String s) {

        }
    };


    private void setExtra(JSONObject extra) {
        this.mExtra = extra;
    }

    /**
     * The first call creates an empty JSONObject; after that, the same object is returned each
     * time, so changes a caller makes to it are seen by later callers.
     */
    public JSONObject getExtra() {

        if (mExtra == null) {
            try {
                mExtra = new JSONObject("{}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mExtra;
    }

    private void sendKeySync(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        new Instrumentation().sendKeySync(event);
    }

}
