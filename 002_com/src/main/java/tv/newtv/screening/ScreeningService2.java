/*
 * Turns screen-casting commands received as JSON strings into calls on a PlayerControl.
 * getInstance creates a single instance lazily. Its public fields player, reporter, httpServer and
 * playerEngine are assigned from outside, and messageListener uses player and reporter without
 * null checks, so both must be set before commands arrive. onCommand dispatches on the message
 * type and then on the action; onPostCommand dispatches on the action alone, can decrypt the
 * target, and records the sender's address with the reporter. Any parse or runtime failure inside
 * either handler is caught and its stack trace printed, so it does not propagate to the caller.
 */
package tv.newtv.screening;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.common.AESCipher;
import tv.newtv.screening.discovery.DeviceLink;
import tv.newtv.screening.discovery.ScreeningDevice;
import tv.newtv.screening.http.CommandListener;
import tv.newtv.screening.http.HttpFileServer;
import tv.newtv.screening.publish.ScreeningEventPublisher;

@NBSInstrumented
public class ScreeningService2 {

    /**
     * Double-checked creation: the unlocked null test skips locking once the instance exists, and
     * the second test inside the lock stops two racing threads from each creating one.
     */
    public static ScreeningService2 getInstance() {
        if (instance == null) {
            synchronized (ScreeningService2.class) {
                if (instance == null) {
                    instance = new ScreeningService2();
                }
            }
        }
        return instance;
    }

    private static ScreeningService2 instance;
    public static int maxRetries = 0;
    public static int defaultMode = 1;
    public boolean running = false;
    public ScreeningDevice playerEngine;
    public PlayerControl player;
    public HttpFileServer httpServer;
    /**
     * Given the sender's IP after a POST play or connect.
     */
    public ScreeningEventPublisher reporter;
    private JSONObject cachedJson = null;
    private int state = 0;

    /**
     * The action string has the form name, name-value or name-amount-direction, and is split on
     * hyphens into command; the dotted action names themselves contain no hyphen.
     */
    public CommandListener messageListener = new CommandListener() {

        @Override public void onCommand(String string) {
            String type = "";
            try {
                // Malformed text throws JSONException, and getString throws when a key is missing,
                // so a message without type or action ends in the catch and nothing is played.
                org.json.JSONObject jsonObject = NBSJSONObjectInstrumentation.init(string);
                type = jsonObject.getString("type");
                String action = jsonObject.getString("action");
                // For example tv.newtv.screening.action.seek-30-0 splits into three parts: the
                // action name, the amount 30 and the direction 0.
                String[] command = action.split("-");
                // vodUrl and liveParam share the same action set except for play; remoteControl
                // matches and does nothing, and connectRequest connects at once. Unknown types and
                // unknown actions fall through with no effect and no log.
                switch (jsonObject.getString("type")) {
                    case "vodUrl":
                        switch (command[0]) {
                            case "tv.newtv.screening.action.play":
                                // On-demand play passes uuid and startingTime to the deprecated
                                // startPlayback; if startingTime is missing or not an int, getInt
                                // throws and the play is dropped.
                                player.startPlayback(jsonObject.getString("uuid"),
                                                jsonObject.getInt("startingTime"));
                                break;
                            case "tv.newtv.screening.action.pause":
                                player.pause();
                                break;
                            case "tv.newtv.screening.action.resume":
                                player.resume();
                                break;
                            case "tv.newtv.screening.action.seek":
                                // Two parts mean an absolute seek to the given second; a
                                // non-numeric part throws NumberFormatException into the generic
                                // catch.
                                if (command.length == 2) {
                                    player.seekTo(Integer.parseInt(command[1]));
                                } else if (command.length == 3) {
                                    // Three parts mean a relative seek: direction 0 negates the
                                    // amount and any other direction keeps it, so seek-30-0 calls
                                    // seekBy(-30) and seek-30-1 calls seekBy(30).
                                    int seek = Integer.parseInt(command[1]);
                                    if (Integer.parseInt(command[2]) == 0) {
                                        seek = 0 - seek;
                                    }
                                    Log.d("ScreeningTVService", "快进" + seek + "s");
                                    player.seekBy(seek);

                                } else {
                                    Log.e("ScreeningTVService", "错误的seek格式");
                                }
                                break;
                            case "tv.newtv.screening.action.stop":
                                player.stop();
                                break;
                            case "tv.newtv.screening.action.addVolume":
                                player.volumeUp();
                                break;
                            case "tv.newtv.screening.action.subVolume":
                                player.volumeDown();
                                break;
                            case "tv.newtv.screening.action.video.connect":
                                // These messages carry no sender address, so connect and
                                // disconnect receive the literal string unknown.
                                player.connect("unknown");
                                break;
                            case "tv.newtv.screening.action.video.disconnect":
                                player.disconnect("unknown");
                                break;
                        }
                        break;
                    case "liveParam":
                        switch (command[0]) {
                            case "tv.newtv.screening.action.play":
                                // Live play passes only uuid to the deprecated playLive;
                                // startingTime is not read.
                                player.playLive(jsonObject.getString("uuid"));
                                break;
                            case "tv.newtv.screening.action.pause":
                                player.pause();
                                break;
                            case "tv.newtv.screening.action.resume":
                                player.resume();
                                break;
                            case "tv.newtv.screening.action.seek":
                                // Follows the same absolute and relative seek rules as vodUrl, but
                                // without the log line.
                                if (command.length == 2) {
                                    player.seekTo(Integer.parseInt(command[1]));
                                } else if (command.length == 3) {
                                    int seek = Integer.parseInt(command[1]);
                                    if (Integer.parseInt(command[2]) == 0) {
                                        seek = 0 - seek;
                                    }
                                    player.seekBy(seek);
                                } else {
                                    Log.e("ScreeningTVService", "错误的seek格式");
                                }
                                break;
                            case "tv.newtv.screening.action.stop":
                                player.stop();
                                break;
                            case "tv.newtv.screening.action.addVolume":
                                player.volumeUp();
                                break;
                            case "tv.newtv.screening.action.subVolume":
                                player.volumeDown();
                                break;
                            case "tv.newtv.screening.action.video.connect":
                                player.connect("unknown");
                                break;
                            case "tv.newtv.screening.action.video.disconnect":
                                player.disconnect("unknown");
                                break;
                        }
                        break;
                    case "remoteControl":
                        break;
                    case "connectRequest":
                        player.connect("unknown");
                        break;
                }
            } catch (JSONException e) {
                // JSONException covers bad JSON and missing keys; the second catch takes
                // number-parsing errors and a null player, so the listener itself never throws.
                ThrowableExtension.printStackTrace(e);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }


        // Handles commands that come with the sender's IP. Dispatch uses only the action; type is
        // read just to choose the play mode. senderIp goes to connect and disconnect in place of
        // the literal unknown.
        @Override public void onPostCommand(String request, String senderIp) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(request);
                String action = jsonObject.getString("action");
                String[] command = action.split("-");
                switch (command[0]) {

                    case "tv.newtv.screening.action.play":
                        // The uuid field holds the play target, and safetyType, when present,
                        // tells how that target is encoded.
                        String url = jsonObject.getString("uuid");

                        // Without safetyType, the uuid is used as sent; type 0 also leaves it as
                        // is, and type 1 decrypts it with the AESCipher singleton before playing.
                        if (jsonObject.has("safetyType")) {
                            if (jsonObject.getInt("safetyType") == 0) {
                                //无需解密
                                Log.d("ScreeningTVService", "无需解密：" + url);
                            } else if (jsonObject.getInt("safetyType") == 1) {
                                //AES解密
                                Log.d("ScreeningTVService", "需进行AES解密：" + url);
                                AESCipher aesCipher = AESCipher.getInstance();
                                url = aesCipher.decrypt(url);
                            } else if (jsonObject.getInt("safetyType") == 2) {
                                //RSA解密
                                Log.d("ScreeningTVService", "需进行RSA解密：" + url);
                            }
                        }

                        PlayerControl playerControl = player;
                        // Mode is 1 when type is liveParam and 0 otherwise; for example, type
                        // vodUrl gives 0. A missing type throws from getString.
                        int mode = TextUtils.equals(jsonObject.getString("type"), "liveParam") ? 1 : 0;
                        // startingTime is required here even for live play; without it getInt
                        // throws and nothing plays.
                        int startTime = jsonObject.getInt("startingTime");
                        // Bitrate defaults to auto when the request does not name one.
                        String bitrate = "auto";
                        if (jsonObject.has("bitrate")) {
                            bitrate = jsonObject.getString("bitrate");
                        }
                        // extra defaults to an empty string. When present it must be a JSON
                        // object, otherwise getJSONObject throws and the play is dropped; its
                        // serialized text becomes the last argument to play.
                        String extra = "";
                        if (jsonObject.has("extra")) {
                            JSONObject jo = jsonObject.getJSONObject("extra");
                            if (jo != null) {
                                extra = NBSJSONObjectInstrumentation.toString(jo);
                            }
                        }
                        playerControl.play(mode, url, startTime, bitrate, extra);
                        // The sender becomes the current controller only after play returns, so a
                        // play that throws leaves the recorded controller unchanged.
                        reporter.setCurrentControllerIp(senderIp);
                        break;
                    case "tv.newtv.screening.action.pause":
                        player.pause();
                        break;
                    case "tv.newtv.screening.action.resume":
                        player.resume();
                        break;
                    case "tv.newtv.screening.action.seek":
                        if (command.length == 2) {
                            player.seekTo(Integer.parseInt(command[1]));
                        } else if (command.length == 3) {
                            int seek = Integer.parseInt(command[1]);
                            if (Integer.parseInt(command[2]) == 0) {
                                seek = 0 - seek;
                            }
                            Log.d("ScreeningTVService", "快进" + seek + "s");
                            player.seekBy(seek);

                        } else {
                            Log.e("ScreeningTVService", "错误的seek格式");
                        }
                        break;
                    case "tv.newtv.screening.action.stop":
                        player.stop();
                        break;
                    case "tv.newtv.screening.action.addVolume":
                        player.volumeUp();
                        break;
                    case "tv.newtv.screening.action.subVolume":
                        player.volumeDown();
                        break;
                    case "tv.newtv.screening.action.video.connect":
                        // Connect records the sender as controller; disconnect leaves the recorded
                        // controller as it is.
                        player.connect(senderIp);
                        reporter.setCurrentControllerIp(senderIp);
                        break;
                    case "tv.newtv.screening.action.video.disconnect":
                        player.disconnect(senderIp);
                        break;
                    case "tv.newtv.screening.action.video.bitrate":
                        // The bitrate key is required here; unlike play, there is no auto default,
                        // so a missing key throws.
                        player.setBitrate(jsonObject.getString("bitrate"));
                        break;
                    case "tv.newtv.screening.action.setVolume":
                        // Expects name-volume: for example setVolume-0.5 gives setVolume(0.5f). A
                        // value that is not a float throws NumberFormatException into the catch.
                        if (command.length == 2) {
                            float volume = Float.parseFloat(command[1]);
                            player.setVolume(volume);
                        } else {
                            Log.e("ScreeningTVService", "音量设置格式错误:" + action);
                        }
                        break;

                    // Unlike onCommand, unknown actions here are logged as errors.
                    default:
                        Log.e("ScreeningTVService", "Not support command:" + command[0]);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    };

    /**
     * An anonymous DeviceLink that overrides nothing, so it keeps whatever behavior DeviceLink
     * itself defines.
     */
    public DeviceLink emptyListener = new DeviceLink() {
    };

}
