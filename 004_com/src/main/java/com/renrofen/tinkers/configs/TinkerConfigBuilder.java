/*
 * Stores hotfix and crash-report settings in one process-wide object keyed by TinkerDesc. Callers
 * get it through getInstance, chain the setters, and later read values back with get or
 * getOrDefault. Every setter writes into the same EnumMap and returns the shared instance, so
 * chained calls and later getInstance calls all see one store. Setting a key twice keeps only the
 * last value.
 */
package com.renrofen.tinkers.configs;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.EnumMap;

public class TinkerConfigBuilder {
    /**
     * Volatile so that, under the double-checked locking in getInstance, no thread sees a
     * reference to a builder whose fields are not yet written.
     */
    private static volatile TinkerConfigBuilder instance = null;

    /**
     * Keys are TinkerDesc constants. A key that was never set reads back as null.
     */
    private EnumMap<TinkerDesc, Object> settings = new EnumMap<>(TinkerDesc.class);

    private TinkerConfigBuilder() {
    }

    public static TinkerConfigBuilder getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two builders.
        if (instance == null) {
            synchronized (TinkerConfigBuilder.class) {
                if (instance == null) {
                    instance = new TinkerConfigBuilder();
                }
            }
        }
        return instance;
    }

    private void put(TinkerDesc desc, Object obj) {
        settings.put(desc, obj);
    }

    public TinkerConfigBuilder setChannelCode(String channelCode) {
        put(TinkerDesc.CHANNEL_CODE, channelCode);
        // The constructor is private and only getInstance calls it, so instance is this same
        // object and chaining keeps working.
        return instance;
    }

    public TinkerConfigBuilder setCanAutoDownloadPath(Boolean can) {
        put(TinkerDesc.CAN_AUTO_DOWNLOAD_PATH, can);
        return instance;
    }

    public TinkerConfigBuilder setCanAutoPath(Boolean can) {
        put(TinkerDesc.CAN_AUTO_PATH, can);
        return instance;
    }

    public TinkerConfigBuilder setCanNotifyUserRestart(Boolean can) {
        put(TinkerDesc.CAN_NOTIFY_USER_RESTART, can);
        return instance;
    }

    public TinkerConfigBuilder setChooseInitTinker(Boolean can) {
        put(TinkerDesc.CHOOSE_INIT_TINKER, can);
        return instance;
    }


    public TinkerConfigBuilder setEnableHotfix(Boolean can) {
        put(TinkerDesc.ENABLE_HOTFIX, can);
        return instance;
    }

    public Object get(TinkerDesc desc) {
        return settings.get(desc);

    }

    public <T> T getOrDefault(TinkerDesc want, T defaultValue) {
        // Falls back to the default when the key is unset, was set to null, or holds an empty
        // string. For example, after setChannelCode(""), getOrDefault(CHANNEL_CODE, "x") returns
        // "x". A stored Boolean false counts as a real value and is returned.
        if (settings.get(want) == null || settings.get(want).equals("")) {
            return defaultValue;
        } else {
            // The cast is unchecked, so a stored value whose type differs from T raises
            // ClassCastException where the caller uses the result.
            return (T) settings.get(want);
        }
    }

    public TinkerConfigBuilder getConfig() {
        return instance;
    }

    public TinkerConfigBuilder setDebug(Boolean can) {
        put(TinkerDesc.DEBUG, can);
        return instance;
    }

    public TinkerConfigBuilder setAppKey(String appkey) {
        put(TinkerDesc.APP_KEY, appkey);
        return instance;
    }


    public TinkerConfigBuilder setBaseUrl(String baseUrl) {
        put(TinkerDesc.BASE_URL, baseUrl);
        return instance;
    }

    public TinkerConfigBuilder setBuglyKey(String buglyKey) {
        put(TinkerDesc.BUGLU_KEY, buglyKey);
        return instance;
    }

    public TinkerConfigBuilder setBuglyIsDevice(Boolean isDevice) {
        put(TinkerDesc.BUGLY_ISDEVICE, isDevice);
        return instance;
    }

    public TinkerConfigBuilder setBuglyStrategy(CrashReport.UserStrategy strategy) {
        put(TinkerDesc.BUGLY_STRATEGE, strategy);
        return instance;
    }

    public TinkerConfigBuilder setBuglyUserId(String userId) {
        put(TinkerDesc.BUGLY_USERID, userId);
        return instance;
    }

}
