/*
 * Tinker application delegate. When the base context attaches, it installs multidex support, using
 * androidx MultiDex or BoostMultiDex as needUseMultiDex decides. It then installs Tinker through
 * Bugly Beta, but only in the main process and only when TinkerHelper.shouldInitTinker allows it.
 * onCreate hands off to TinkerHelper.init, which configures Bugly and may apply a pending patch,
 * and onTerminate uninitializes Beta. isMainProcess and needUseMultiDex are override points for
 * subclasses.
 */
package com.renrofen.tinkers;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.bytedance.boost_multidex.BoostMultiDex;
import com.renrofen.tinkers.utils.LogUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;

public class TinkerApplicationLike extends DefaultApplicationLike {

    public TinkerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Multidex is installed before Tinker, so secondary dex classes are loadable when Tinker
        // is set up.
        if (needUseMultiDex()) {
            MultiDex.install(base);
        } else {
            BoostMultiDex.install(base);
        }
        if (isMainProcess()) {
            // The decision comes from the need_init_tinker pref, which HotfixManager sets when a
            // patch or rollback is waiting for Tinker.
            if (TinkerHelper.shouldInitTinker(base)) {
                LogUtil.error(LogUtil.defaultTag, "Tinker" + "初始化了");
                Beta.installTinker(this);
            } else {
                LogUtil.error(LogUtil.defaultTag, "Tinker" + "没有初始化");
            }
        }
    }

    /**
     * The default is true, so every process runs the Tinker and Bugly setup unless a subclass
     * narrows this.
     */
    protected boolean isMainProcess() {
        return true;
    }

    /**
     * The default is false, which selects BoostMultiDex.
     */
    protected boolean needUseMultiDex() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            // Runs after onBaseContextAttached, so Tinker has already been installed by then if it
            // was going to be.
            TinkerHelper.init(getApplication());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (isMainProcess()) {
            try {
                // An exception here is only logged.
                Beta.unInit();
            } catch (Exception e) {
                LogUtil.error(LogUtil.defaultTag, "onTerminate，Exception:" + e);
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // Forwards to the real Application. A failure is logged instead of thrown.
        try {
            getApplication().registerActivityLifecycleCallbacks(callbacks);
        } catch (Exception e) {
            LogUtil.error(LogUtil.defaultTag, "registerActivityLifecycleCallback,Exception:" + e);
        }
    }


}
