/*
 * Static helpers behind FrequencyCallMng that turn JSON rules into FrequencyItems, run the check
 * for one name and notify callbacks of a blocked call. The JSON must look like
 * {"unisdk":[{"interface":"name","interval":seconds,"frequency":count}]}.
 */
package com.tencent.ktsdk.common.frequency;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrequencyUtils {
    /**
     * Creates the item when the name is new; otherwise updateConfig changes the existing item in
     * place, so callers holding the map keep the same object and its counters survive an unchanged
     * rule.
     */
    private static void putConfig(@NonNull final Map<String, FrequencyItem> items,
                                  @NonNull final String name,
                                  final int interval, final int frequency) {
        FrequencyItem item = items.get(name);
        FrequencyCfgInfo cfgInfo;
        if (null == item) {
            FrequencyItem freqItem = new FrequencyItem();
            freqItem.initConfig(name, interval, frequency);
            items.put(name, freqItem);
        } else {
            cfgInfo = new FrequencyCfgInfo(name, interval, frequency);
            item.updateConfig(cfgInfo);
        }
    }

    /**
     * Merges rules into the map. Entries that are not objects or have an empty "interface" are
     * skipped, and names absent from this JSON keep their previous items. A parse error is logged
     * and leaves the entries added so far in place.
     */
    public static void parseConfig(@NonNull final String jsonStr,
                                   @NonNull final Map<String, FrequencyItem> items) {
        try {
            final JSONObject cmdJsonObj = new JSONObject(jsonStr);
            final JSONArray apiArray = cmdJsonObj.optJSONArray("unisdk");
            // A missing or empty "unisdk" array changes nothing.
            if (null == apiArray || apiArray.length() <= 0) {
                return;
            }

            JSONObject apiJs;
            for (int index = 0; index < apiArray.length(); ++index) {
                apiJs = apiArray.optJSONObject(index);
                if (null == apiJs) {
                    continue;
                }

                String name = apiJs.optString("interface", "");
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                putConfig(items, name, apiJs.optInt("interval", 0),
                        apiJs.optInt("frequency", 0));
            }
        } catch (Exception ex) {
            CommonLog.error("FrequencyUtils", "refreshFrequencyCfg ex:" + ex.toString());
        }
    }

    /**
     * An empty stored value leaves the map empty, so every call passes until refreshConfig adds
     * rules.
     */
    public static void loadConfig(@NonNull final Map<String, FrequencyItem> items) {
        final String jsonStr = LocalConfigUtils.getConfigString(
                "api_frequency_cfg", "");
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        CommonLog.info("FrequencyUtils", "### loadFrequencyCfg:" + jsonStr);
        parseConfig(jsonStr, items);
    }

    /**
     * Empty names and names without an item return 0 (allowed); otherwise the item's result is
     * returned as is.
     */
    public static int runFrequencyCheck(String param,
                                        @NonNull final Map<String, FrequencyItem> items) {
        if (TextUtils.isEmpty(param)) {
            return 0;
        }

        FrequencyItem item = items.get(param);
        if (null == item) {
            return 0;
        }

        return item.checkFrequency();
    }

    /**
     * Reports a blocked call through whichever of the four listener types the callback implements,
     * each time with error code 66999. A null callback or any other type gets no notification.
     */
    public static void notifyBlocked(final Object callback) {
        if (null != callback) {
            if (callback instanceof VipChargeInterface.OnGetInfoListener) {
                ((VipChargeInterface.OnGetInfoListener) callback).onGetInfoErr(
                        66999);
            } else if (callback instanceof QueryInfoInterface.OnQueryInfoListener) {
                ((QueryInfoInterface.OnQueryInfoListener)callback).onQueryFailed(
                        66999,
                        "frequency control");
            } else if (callback instanceof QueryInfoInterface.OnTVSKeyListener) {
                ((QueryInfoInterface.OnTVSKeyListener)callback).onTVSKeyFailed(
                        66999,
                        "frequency control", null);
            } else if (callback instanceof VipChargeInterface.OnVideoOttIdListener) {
                ((VipChargeInterface.OnVideoOttIdListener)callback).onVideoOttIdGetFail(
                        66999);
            }
        }
    }
}
