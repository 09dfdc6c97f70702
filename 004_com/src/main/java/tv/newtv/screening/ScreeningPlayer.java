/*
 * Sends remote-control commands to a screening device over HTTP. Each public command method turns
 * its operation into an action string and passes it to sendAction. sendAction stamps the action on
 * the held ScreeningServiceInfo and queues a task on a single-thread executor; the task builds a
 * JSON body from that info and posts it to the device's ip and port. Commands go out one at a time
 * in call order. connect or setDataSource must supply the device info first, or every command is
 * dropped. Results reach PlayerCallback2 on the executor thread.
 */
package tv.newtv.screening;

import android.content.Context;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.screening.common.ScreeningCrypto;
import tv.newtv.screening.http.HttpUtil;

/**
 * 类说明:播放器
 */

public class ScreeningPlayer {

    private static final String TAG = "ScreeningPlayer";

    /**
     * One worker thread keeps commands in the order they were queued, so a seek sent after play
     * cannot overtake it.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    private Context context;

    private PlayerCallback2 listener;

    /**
     * The device and media every command targets; connect and setDataSource replace it, while play
     * and setBitrate change it in place before they send.
     */
    private ScreeningServiceInfo serviceInfo;

    public ScreeningPlayer(Context context, PlayerCallback2 listener) {
        this.context = context;
        this.listener = listener;
    }

    private boolean isValidUrl(String url) {
        Pattern pattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\\\/])+$");
        return pattern.matcher(url).matches();
    }

    private synchronized void sendAction(final String action) {
        // Reading the field once gives the checks and the queued task the same object, even if
        // connect or setDataSource replaces the field in the meantime.
        final ScreeningServiceInfo serviceInfo = this.serviceInfo;
        if (serviceInfo == null) {
            return;
        }
        // The action is recorded on the info even when the ip check below drops the command.
        serviceInfo.setAction(action);
        if (TextUtils.isEmpty(serviceInfo.getIp())) {
            return;
        }
        // An info with no type is sent as a video-on-demand request, and the default stays on the
        // object for later commands.
        if (TextUtils.isEmpty(serviceInfo.getType())) {
            serviceInfo.setType(ScreeningServiceInfo.VOD_URL_KEY);
        }
        if (executor.isShutdown()){
            return;
        }
        // The task uses the info held when it is queued; setters called on that info before it
        // runs still change what a pending command sends.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();

                try {
                    String connectInfo = "vdnVersion:" + serviceInfo.getVdnVersion()  + ", action:" + action;
//                  投屏版本 1.0 OR 2.0
                    json.put("vdnVersion", serviceInfo.getVdnVersion());
                    json.put("type", serviceInfo.getType());
                    json.put("catgId", "null");
                    json.put("actionType", "cctv");
                    String url = serviceInfo.getUrl();
                    // a valid http(s) url is sent encrypted, anything else as is
                    if (!TextUtils.isEmpty(url) && isValidUrl(url)) {
                        json.put("uuid", ScreeningCrypto.getInstance().encryptWithVersion(serviceInfo.getVdnVersion(), 0, serviceInfo.getUrl()));
                        // safetyType 1 is added only alongside an encrypted uuid; a plain uuid is
                        // sent without this key.
                        json.put("safetyType", 1);
                    } else {
                        json.put("uuid", url);
                    }
                    json.put("source_cms", serviceInfo.getSource());
                    json.put("actionType_cms", serviceInfo.getActionType());
                    json.put("contentId_cms", serviceInfo.getContentId());
                    json.put("contentType_cms", serviceInfo.getContentType());
                    json.put("focusId_cms", serviceInfo.getFocusId());
                    json.put("action", action);
                    json.put("startingTime", serviceInfo.getStartTime());
                    json.put("extra", serviceInfo.getExtra());
                    if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.getBitrate())) {
                        json.put("bitrate", serviceInfo.getBitrate());
                    }
                    if (TextUtils.equals("200", HttpUtil.post("http://" + serviceInfo.getIp() + ":" + serviceInfo.getPort()
                            + File.separator + ScreeningConstants.POST_COMMAND_KEY, NBSJSONObjectInstrumentation.toString(json)))
                            && listener != null) {

                        listener.onSuccess();

                    } else if (listener != null) {
                        listener.onError(-1);
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String threadInfo = "thread id:" + Thread.currentThread();
                }
        });


    }

    public void connect(ScreeningServiceInfo screeningServiceInfo) {
        if (screeningServiceInfo != null) {
            String connectInfo = "ScreeningPlayer connect, service info:" + screeningServiceInfo.toString();
        }
        this.serviceInfo = screeningServiceInfo;
        sendAction("tv.newtv.screening.action.video.connect");
    }

    public boolean disconnect(ScreeningServiceInfo scmsData) {
        // The argument is not read: the disconnect goes to the info held from connect or
        // setDataSource. True is returned before the post runs, and also when the command is
        // dropped.
        sendAction("tv.newtv.screening.action.video.disconnect");
        return true;
    }

    public void addVolume() {
        sendAction("tv.newtv.screening.action.addVolume");
    }

    public void back() {
        sendAction("tv.newtv.screening.action.key.back");
    }

    public void down() {
        sendAction("tv.newtv.screening.action.key.down");
    }

    public void home() {
        sendAction("tv.newtv.screening.action.key.home");
    }

    public void left() {
        sendAction("tv.newtv.screening.action.key.left");
    }

    public void ok() {
        sendAction("tv.newtv.screening.action.key.ok");
    }

    public void right() {
        sendAction("tv.newtv.screening.action.key.right");
    }

    public void up() {
        sendAction("tv.newtv.screening.action.key.up");
    }

    public void pause() {
        sendAction("tv.newtv.screening.action.pause");
    }

    public void resume() {
        sendAction("tv.newtv.screening.action.resume");
    }

    // the trailing flag is 1 for forward and 0 for backward steps
    public void seekStep(int sec) {
        // Example: seekStep(10) sends seek-10-1 and seekStep(-15) sends seek-15-0; zero counts as
        // forward.
        if (sec >= 0) {
            sendAction("tv.newtv.screening.action.seek-" + sec + "-1");
        } else {
            sendAction("tv.newtv.screening.action.seek-" + (0 - sec) + "-0");
        }
    }

    public void seek(int sec) {
        // No direction flag is added here, so seek(90) sends seek-90.
        sendAction("tv.newtv.screening.action.seek-" + sec);
    }

    public void setBitrate(String bitrate) {
        // Stored on the held info, so this command and every later one carry the bitrate in the
        // JSON.
        if (serviceInfo != null) {
            serviceInfo.setBitrate(bitrate);
        }
        sendAction("tv.newtv.screening.action.video.bitrate");
    }

    public void setDataSource(ScreeningServiceInfo screeningServiceInfo) {
        // Only stores the info; nothing is sent until the next command. The argument must not be
        // null, because toString is called on it first.
        String dataSourceInfo = "ScreeningPlayer setDataSource, service info:" + screeningServiceInfo.toString();
        this.serviceInfo = screeningServiceInfo;
    }

    public void setVolume(float v) {
        // Values below 0.01 are sent as 0, values above 100 as 100, and others unchanged. For
        // example, 0.005 gives a percent of 0.5 and sends setVolume-0.0, while 42.5 sends
        // setVolume-42.5, since a float is concatenated.
        float percent = v * 100;
        if (percent < 1) {
            v = 0;
        } else if (percent > 10000) {
            v = 100;
        }
        sendAction("tv.newtv.screening.action.setVolume-" + v);
    }

    public void play(String vdnVersion) {
        // Written to the held info first, so this play command and later ones send it as
        // vdnVersion and encrypt the url with it.
        if (serviceInfo != null) {
            serviceInfo.setVdnVersion(vdnVersion);
        }
        sendAction("tv.newtv.screening.action.play");
    }

    public void stop() {
        sendAction("tv.newtv.screening.action.stop");
    }

    public void subVolume() {
        sendAction("tv.newtv.screening.action.subVolume");
    }

    public interface PlayerCallback2 {
        /**
         * Called on the executor thread once per posted command: onSuccess on a "200" result,
         * onError(-1) otherwise.
         */
        void onSuccess();

        void onError(int exceptionCode);
    }

    public interface DeviceStateListener {
        void onDeviceFound(ScreeningServiceInfo serviceInfo, int type);

        void onStateChanged(ScreeningServiceInfo data, int before, int after);
    }
}
