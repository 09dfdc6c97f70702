/*
 * Static shell that the host app initializes. init stores the host context, this class's class
 * loader and the InitConfig, then starts InitHandler with the load callback. The product-info
 * getters read from whichever InitConfig is current. The class also declares the callback,
 * observer, server-environment and state types that other parts of the SDK use.
 */
package com.tencent.ktsdk.main;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.shellmodule.InitConfig;
import com.tencent.ktsdk.main.shellmodule.InitHandler;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;
import com.tencent.ktsdk.main.shellmodule.UniSdkStateObservable;

public class UniSDKShell {
    public static final int EXTERNAL_CDN_MODE_IPTV = 1;

    /**
     * Starts as the default config, so the getters and getInitConfig never return null before
     * init. A successful call to init replaces it with the caller's config.
     */
    @NonNull
    private static InitConfig sInitCfg = InitConfig.Builder.buildDefault();

    public interface DynamicLibsLoadCallBack {
        void libsLoadFinished();

        void libsLoadFailed(int ret, String msg);
    }

    public interface UniSdkObserver {
        void update(UniSdkState state, Object object, Object object2, Object object3);
    }

    public interface UniSdkObservable {
        void registerObserver(UniSdkObserver observer);

        void removeObserver(UniSdkObserver observer);

        void notifyObserver(UniSdkState state, Object object, Object object2, Object object3);
    }

    public enum ServerEnv {
        SERVER_ENV_TEST,
        SERVER_ENV_PRERELEASE,
        SERVER_ENV_RELEASE
    }

    public enum UniSdkState {
        ON_STATE_IDLE,
        ON_STATE_GUID_OBTAINED,
        ON_STATE_GUID_CHANGED,
        ON_STATE_NOTIFY
    }

    // product info

    public static Context getContext() {
        return UniSdkEnvironment.getContext();
    }

    public static String getPr() {
        return sInitCfg.getPr();
    }

    public static String getAppKey() {
        return sInitCfg.getAppKey();
    }

    public static String getLicense() {
        return sInitCfg.getLicense();
    }

    public static String getPt() {
        return sInitCfg.getPt();
    }

    public static String getChannel() {
        return sInitCfg.getChannel();
    }

    /**
     * A null cfg returns false before anything is set, so the earlier context and config stay in
     * place. The context, class loader and config are stored before InitHandler.init runs, so code
     * it triggers can read them.
     */
    public static boolean init(Context context, InitConfig cfg, final DynamicLibsLoadCallBack callBack) {
        if (cfg == null) {
            return false;
        }

        UniSdkEnvironment.setHostContext(context);
        UniSdkEnvironment.setHostClassLoader(UniSDKShell.class.getClassLoader());
        sInitCfg = cfg;

        return InitHandler.getInstance().init(callBack);
    }

    public static UniSdkObservable getUniSdkObservable() {
        return UniSdkStateObservable.getInstance();
    }

    @NonNull
    public static InitConfig getInitConfig() {
        return sInitCfg;
    }
}
