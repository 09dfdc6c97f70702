/*
 * Listens on the shared wss channel for a "live" group keyed by pid and cuts off the player's
 * stream when a matching stop message arrives. onStart records the player's play id and registers
 * this listener with ConfigWssChannel, and onStop unregisters it. Each incoming message is checked
 * by isStopStreamMessage, and the cut-off fires only while the task is still marked started.
 */
package com.tencent.ktsdk.mediaplayer.cutoff.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.push.ConfigWssChannel;
import com.tencent.ktsdk.common.push.GroupListener;
import com.tencent.ktsdk.common.push.wss.entity.Group;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.mediaplayer.cutoff.LiveCutOffService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCutOffPushService extends LiveCutOffService.CutOffTask implements GroupListener {
    private static final String TAG = "LiveCutOffPushService";
    @NonNull
    private final KttvMediaPlayerProxy player;
    @NonNull
    private final String pid;
    /**
     * Play id taken in onStart and handed to cutOffLiveStream, so the cut targets the playback
     * that was active when listening began.
     */
    private int sessionId = 0;

    public LiveCutOffPushService(@NonNull String pid, @NonNull KttvMediaPlayerProxy player) {
        this.pid = pid;
        this.player = player;
    }

    @Override
    public List<Group> getGroups() {
        // An empty pid returns null rather than an empty list.
        if (TextUtils.isEmpty(pid)) {
            CommonLog.info(TAG, "pid is null");
            return null;
        }
        List<Group> groups = new ArrayList<>();
        // One group per listener, of type "live" and keyed by pid.
        groups.add(new Group("live", pid));
        return groups;
    }

    @Override
    protected void onStart() {
        sessionId = player.getPlayId();
        ConfigWssChannel.getInstance().registerGroupListener(this);
    }

    @Override
    protected void onStop() {
        ConfigWssChannel.getInstance().unregisterGroupListener(this);
    }

    @Override
    public void onGroupMessage(@NonNull Group group, @NonNull String push) {
        CommonLog.info(TAG, "group: " + group + "; message: " + push);
        if (LiveCutOffPushService.isStopStreamMessage(pid, push)) {
            // started is read under this object's monitor; a message delivered after stop is
            // ignored.
            synchronized (this) {
                if (started) {
                    CommonLog.info(TAG, "notify live stream cut off");
                    player.cutOffLiveStream(sessionId);
                }
            }
        }
    }

    /**
     * True only when both inputs are non-empty, the JSON has a "msg" object, its pid equals ours
     * and its action is "stop_stream"; for example {"msg":{"pid":<ours>,"action":"stop_stream"}}
     * gives true, and a different pid or a missing msg gives false. Malformed JSON is logged and
     * gives false.
     */
    private static boolean isStopStreamMessage(String pid, String pushMessage) {
        boolean result = false;
        if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(pushMessage)) {
            try {
                JSONObject object = new JSONObject(pushMessage);
                JSONObject msgObj = object.optJSONObject("msg");
                if (msgObj != null) {
                    String curPid = msgObj.optString("pid");
                    String action = msgObj.optString("action");
                    if (TextUtils.equals(pid, curPid) && TextUtils.equals(action, "stop_stream")) {
                        result = true;
                    }
                }
            } catch (JSONException e) {
                CommonLog.info(TAG, "isPushMessageStopStream JSONException: " + pushMessage);
            }
        } else {
            CommonLog.warn(TAG, "param invalid, pid: " + pid + "; pushMessage: " + pushMessage);
        }
        return result;
    }
}
