/*
 * Reacts to push messages of the business type "dailylog_upload" arriving on the shared
 * ConfigWssChannel. subscribe registers this listener by the type list from getBusinessTypes. Each
 * message is parsed only to log its "masks" value, and then PushUtils.uploadDailyLog is called.
 * Connection events are only logged.
 */
package com.tencent.ktsdk.common.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ktsdk.common.push.callback.PushCallback;
import com.tencent.ktsdk.common.push.log.PushLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上报监听
 */
public class DailyLogUploadListener implements BusinessListener {

    /**
     * 订阅日志上报监听
     */
    public void subscribe() {
        ConfigWssChannel.getInstance().registerTypeListener(this);
    }

    @Override
    public void onMessage(@NonNull String message) {
        // masks stays 0 when the message is not valid JSON or has no "masks" key. It is only
        // logged: uploadDailyLog runs for every message, whether or not it parsed.
        int masks = 0;
        try {
            JSONObject jsonObject = new JSONObject(message);
            masks = jsonObject.optInt("masks");
        } catch (JSONException e) {
            PushLog.logWarn("WssDailyLogUpload", e.getMessage());
        }
        PushLog.logDebug("WssDailyLogUpload", "#### onMessage:" + message + ", masks:" + masks);
        PushUtils.uploadDailyLog();
    }

    @Override
    public void onPushEvent(@Nullable PushCallback callback) {
        PushLog.logDebug("WssDailyLogUpload", "#### onConnected");
    }

    @Override
    public List<String> getBusinessTypes() {
        List<String> types = new ArrayList<>();
        types.add("dailylog_upload");
        return types;
    }

}
