/*
 * Process-wide singleton that maps category names to WssChannelClient instances, so categories
 * listed together share one client and its link. The map is seeded once from the JSON config when
 * the holder class first loads. getChannel creates a separate client for any category that was not
 * seeded.
 */
package com.tencent.ktsdk.common.push.wss;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.push.PushUtils;
import com.tencent.ktsdk.common.push.log.PushLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ChannelRegistry {
    /**
     * Several keys may point to the same client object.
     */
    private final ConcurrentMap<String, WssChannelClient> channels = new ConcurrentHashMap<>();
    private static class SingletonHolder {
        private static final ChannelRegistry INSTANCE = new ChannelRegistry();
    }
    public static ChannelRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }
    private ChannelRegistry() {
        loadConfig();
    }
    @NonNull
    public synchronized WssChannelClient getChannel(@NonNull String category) {
        WssChannelClient result = channels.get(category);
        if (result == null) {
            result = new WssChannelClient();
            channels.put(category, result);
        }
        return result;
    }
    /**
     * Each inner array gets one new client that all of its names share; with the default, voice
     * and config map to one client and cast to another. Empty names are skipped, and a name that
     * appears again later maps to the later client. On a JSONException, entries put before the
     * error are kept.
     */
    private void loadConfig() {
        try {
            final String defaultConf = "[[\"voice\",\"config\"],[\"cast\"]]";
            final String rawConf = PushUtils.getStringConfig("projection_wss_channel_config", defaultConf);
            final JSONArray config = new JSONArray(rawConf);// [["voice","config"],["cast"]]
            for (int i = 0; i < config.length(); i++) {
                final JSONArray categories = config.getJSONArray(i);
                final WssChannelClient channel = new WssChannelClient();
                for (int j = 0; j < categories.length(); j++) {
                    String category = categories.optString(j);
                    if (!TextUtils.isEmpty(category)) {
                        channels.put(category, channel);
                    }
                }
            }
            PushLog.logDebug("WssChannelClientConstructor", "initConfig:" + channels);
        } catch (JSONException e) {
            PushLog.logWarn("WssChannelClientConstructor", "initConfig JSONException:" + e);
        }
    }
}
