/*
 * Configures Bugly Beta for Tinker patches and decides at startup whether Tinker should be
 * installed. init sets the restart prompt and a patch listener. The listener's apply-success
 * callback records the applied patch in TinkerPrefs, which HotfixManager's rollback checks. init
 * then starts Bugly with the configured key, user strategy and user id. Once Tinker is loaded, it
 * also applies any patch path that HotfixManager saved earlier. shouldInitTinker is read during
 * base-context attach, before init runs.
 */
package com.renrofen.tinkers;

import android.app.Application;
import android.content.Context;

import com.renrofen.tinkers.configs.TinkerConfigBuilder;
import com.renrofen.tinkers.configs.TinkerDesc;
import com.renrofen.tinkers.listener.PatchListenerProvider;
import com.renrofen.tinkers.utils.LogUtil;
import com.renrofen.tinkers.utils.TinkerPrefs;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * @描述 热修
 */

public class TinkerHelper {

    public static void init(final Application application) {
        // Defaults to false, so users are not prompted to restart after a patch unless this is
        // configured.
        Beta.canNotifyUserRestart = TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc
                .CAN_NOTIFY_USER_RESTART, false);
        // Only the apply callbacks do any work; the download and rollback callbacks are empty.
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFile) {

            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {

            }

            @Override
            public void onDownloadSuccess(String msg) {

            }

            @Override
            public void onDownloadFailure(String msg) {

            }

            @Override
            public void onApplySuccess(String msg) {
                LogUtil.error(LogUtil.defaultTag, "Like，onApplySuccess:" + msg);
                // A successful apply clears the pending path, so it is not reapplied on the next
                // start. It also sets have_tinker_path, which makes a later rollback reply
                // actually clean the patch.
                TinkerPrefs.put(application.getApplicationContext(), "need_init_tinker", false);
                TinkerPrefs.put(application.getApplicationContext(), "need_init_tinker_path", "");
                TinkerPrefs.put(application.getApplicationContext(),"have_tinker_path",true);
                PatchListenerProvider.getInstance().onApplySuccess(msg);
            }

            @Override
            public void onApplyFailure(String msg) {
                LogUtil.error(LogUtil.defaultTag, "Like，onApplyFailure:" + msg);
                PatchListenerProvider.getInstance().onApplyFailure(msg);
            }

            @Override
            public void onPatchRollback() {

            }
        };

        // With no Bugly key, init stops here. The listener and restart flag are already set, but
        // Bugly is not started and no pending patch is applied.
        String bugKey = TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.BUGLU_KEY, "");
        if (bugKey.equals("")) {
            return;
        }

        // If BUGLY_ISDEVICE is not configured, the development-device setting is left as Bugly's
        // default.
        Boolean isDevice = (Boolean) TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc
                .BUGLY_ISDEVICE, null);
        if (isDevice != null) {
            Bugly.setIsDevelopmentDevice(application.getApplicationContext(), isDevice);
        }
        // A configured user strategy selects the four-argument Bugly.init; otherwise the
        // three-argument form is used.
        CrashReport.UserStrategy userStrategy = (CrashReport.UserStrategy) TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.BUGLY_STRATEGE, null);
        if (userStrategy != null) {
            Bugly.init(application.getApplicationContext(), TinkerConfigBuilder.getInstance().getConfig()
                    .getOrDefault(TinkerDesc.BUGLU_KEY,
                            ""), TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.DEBUG,
                    false), userStrategy);
        } else {
            Bugly.init(application.getApplicationContext(), TinkerConfigBuilder.getInstance().getConfig()
                    .getOrDefault(TinkerDesc.BUGLU_KEY,
                            ""), TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.DEBUG,
                    false));
        }
        String buglyUserId = TinkerConfigBuilder.getInstance().getConfig().getOrDefault(TinkerDesc.BUGLY_USERID, null);
        if (buglyUserId != null) {
            Bugly.setUserId(application.getApplicationContext(), buglyUserId);
        }
        LogUtil.error(LogUtil.defaultTag, "BugKey:" + bugKey);
        String path = (String) TinkerPrefs.get(application.getApplicationContext(), "need_init_tinker_path", "");
        LogUtil.error(LogUtil.defaultTag, "path:" + path);
        LogUtil.error(LogUtil.defaultTag, "tinker是否安装:" + Tinker.isTinkerInstalled());
        // Applies the path saved by HotfixManager when Tinker has been loaded. For example, a
        // patch downloaded while Tinker was absent is installed here on the next launch. Errors
        // are ignored.
        if (Tinker.isTinkerInstalled() && path != null && !path.equals("")) {
            try {
                TinkerInstaller.onReceiveUpgradePatch(application.getApplicationContext(), path);
            } catch (Exception e) {

            }
        }


    }

    /**
     * Returns true when need_init_tinker is set. Otherwise it returns the opposite of
     * CHOOSE_INIT_TINKER. With the defaults (flag false, option false), Tinker is installed on
     * every start. With CHOOSE_INIT_TINKER set to true, Tinker is installed only when a patch or
     * rollback is pending.
     */
    public static Boolean shouldInitTinker(Context context) {

        Boolean verity = (Boolean) TinkerPrefs
                .get(context, "need_init_tinker", false);

        if (verity != null) {
            if (verity) {
                return true;
            } else {
                return !TinkerConfigBuilder.getInstance().getOrDefault(TinkerDesc.CHOOSE_INIT_TINKER,
                        false);
            }
        }
        return false;
    }

}
