/*
 * Polls an HTTP endpoint for the live state of one pid and tells the player when the stream must
 * be cut. onStart resets the parsed state, takes the player's play id and posts the first poll two
 * seconds later on the shared comm thread handler. Each pollOnce fetches and parses the response.
 * Then, under the player lock and only while started, it forwards the raw body, fires a cut-off
 * when live_intervene is "stop_stream", and either reposts itself or stops when live_status is not
 * 2.
 */
package com.tencent.ktsdk.mediaplayer.cutoff.polling;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.cutoff.LiveCutOffService;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询获取直播停止信息
 */
public class LiveCutOffPollingService extends LiveCutOffService.CutOffTask {
    private static final String TAG = "LiveCutOffPollingService";
    /**
     * Seconds; a value from the server replaces it only when above 10.
     */
    private static final int DEFAULT_POLLING_INTERVAL = 10; // 默认轮询间隔
    @NonNull
    private final KttvMediaPlayerProxy player;
    @NonNull
    private final String pid;
    /**
     * Play id taken at start and passed with every notification, tying it to the playback that was
     * active when polling began.
     */
    private int sessionId = 0;
    private int pollingInterval = DEFAULT_POLLING_INTERVAL;
    private int liveStatus = 0;
    private String liveIntervene = "";
    /**
     * A single instance, so removeCallbacks cancels exactly the pending poll before it is posted
     * again.
     */
    private final PollingRunnable pollingRunnable = new PollingRunnable();

    public LiveCutOffPollingService(@NonNull String pid, @NonNull KttvMediaPlayerProxy player) {
        this.pid = pid;
        this.player = player;
    }

    private class PollingRunnable implements Runnable {
        @Override
        public void run() {
            pollOnce();
        }
    }

    @Override
    protected void onStart() {
        // Reset so a restart does not reuse the previous session's interval, status or intervene
        // value.
        pollingInterval = DEFAULT_POLLING_INTERVAL;
        liveStatus = 0;
        liveIntervene = "";
        sessionId = player.getPlayId();
        // Removing first keeps at most one poll pending even if onStart runs again.
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(pollingRunnable);
        ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(pollingRunnable, TimeUnit.SECONDS.toMillis(2));
    }

    @Override
    protected void onStop() {
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(pollingRunnable);
    }

    /**
     * 轮询一次
     */
    private void pollOnce() {
        String url = ApiUrls.getLivePollingUrl();
        url += "format=json&Q-UA=" + CommonShellApi.getPluginQuaInfo();
        url += "&pid=" + pid + "&guid=" + CommonShellApi.getGuid();
        CommonLog.info(TAG, "### live pollingUrl: " + url);
        // Blocking network call on the handler's thread; an empty or null body leaves the parsed
        // state unchanged and sends no info.
        String rsp = HttpUtils.getString(url, null);
        CommonLog.info(TAG, "### pollingRsp:" + rsp);
        parsePollingInfo(rsp);
        synchronized (player) {
            // started is checked again under the player lock because stop may have run while the
            // request was in flight; a stopped task neither notifies nor reposts.
            if (started) {
                notifyPollingInfo(rsp);
                notifyCutOffIfNeeded();
                schedulePoll();
            }
        }
    }

    private void notifyCutOffIfNeeded() {
        if ("stop_stream".equals(liveIntervene)) {
            CommonLog.info(TAG, "notify live stream cut off");
            player.cutOffLiveStream(sessionId);
        }
    }

    /**
     * Example: live_status 2 with polling_interval 30 reposts the poll in 30000 ms; any other
     * status, including 0 when the field was absent, calls stop, which removes the pending poll.
     */
    private void schedulePoll() {
        // 注意重复的poll会重复计算，schedule前先全局清理

        if (liveStatus != 2) {
            // 非直播状态，不继续轮询
            stop();
        } else {
            long duration = TimeUnit.SECONDS.toMillis(pollingInterval);
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(pollingRunnable);
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(pollingRunnable, duration);
        }
    }

    private void notifyPollingInfo(String rsp) {
        if (!TextUtils.isEmpty(rsp)) {
            CommonLog.info(TAG, "notify polling info");
            player.notifyExtInfo(sessionId, 1000, rsp);
        }
    }

    private void parsePollingInfo(String rspJson) {
        if (TextUtils.isEmpty(rspJson)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(rspJson);
            JSONObject result = object.optJSONObject("result");
            // A missing result object, a non-zero ret (a missing ret counts as -1) or a missing
            // data object keeps the previous values.
            if (null == result) return;

            int ret = result.optInt("ret", -1);
            if (0 != ret) return;

            JSONObject data = object.optJSONObject("data");
            if (null == data) return;

            // optInt gives 0 when the key is absent, so missing or small intervals keep the
            // current value; for example 5 keeps 10, while 30 becomes 30.
            int interval = data.optInt("polling_interval");
            if (interval > 10) {
                if (interval != this.pollingInterval) this.pollingInterval = interval;
            }

            // Absent fields become 0 and "", which schedulePoll treats as not live, so polling
            // stops.
            this.liveStatus = data.optInt("live_status");
            this.liveIntervene = data.optString("live_intervene");
        } catch (JSONException e) {
            CommonLog.error(TAG, "parsePollingInfo ex: " + e.toString());
        }
    }
}
