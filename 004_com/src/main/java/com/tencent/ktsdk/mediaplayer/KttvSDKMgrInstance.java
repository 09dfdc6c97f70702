/*
 * Provides the process-wide KttvSDKMgr singleton. It wraps the player SDK's proxy factory and the
 * ad SDK config in adapter objects the first time each is requested. It stores app choices such as
 * video format and player type, and answers capability queries from local and shared
 * configuration. It also tracks whether the app is in the background, so background and foreground
 * events reach the player SDK only when the state actually changes.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIAdConfig;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdConfig;

public class KttvSDKMgrInstance implements KttvSDKMgr {
    private static final String TAG = "KTTV_SDKMgrInstance";

    /**
     * True between a notifyAppToBack and the next notifyAppToFront. It is read and written only
     * inside the two synchronized notify methods.
     */
    private boolean isAppToBack = false;

    private KttvIProxyFactory proxyFactory = null;
    private KttvIAdConfig adConfig = null;

    private KttvSDKMgrInstance() {

    }

    public static KttvSDKMgrInstance getInstance() {
        return KttvSDKMgrInstance.InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final KttvSDKMgrInstance instance = new KttvSDKMgrInstance();
    }

    public static String getVersion() {
        return "V5.7.0";
    }

    @Override
    public KttvIProxyFactory getProxyFactory() {
        // Created lazily. If the player SDK has no factory yet, null is returned and the lookup is
        // tried again on the next call.
        if (null == proxyFactory) {
            ITVKProxyFactory tmpFactory = com.tencent.qqlive.tvkplayer.api.TVKSDKMgr.getProxyFactory();
            if (null != tmpFactory) {
                proxyFactory = new ProxyFactoryImpl(tmpFactory);
            }
        }
        return proxyFactory;
    }

    @Override
    public void setVideoFormat(int type) {
        CommonLog.info(TAG, "setVideoFormat by app : " + type);
        // Only -1, 0 and 1 are stored under "video_format". Any other value is logged and
        // otherwise ignored, so the previous setting stays.
        if (type == -1)
            CommonShellApi.putSharedInt("video_format", -1);
        else if (type == 0)
            CommonShellApi.putSharedInt("video_format", 0);
        else if (type == 1)
            CommonShellApi.putSharedInt("video_format", 1);
    }

    @Override
    public boolean isSupportDefSelfAdaptive() {
        // Returns true only when "def_self_adaptive_cfg" is 1, which is also its default when
        // absent, and the self player is in use.
        if (1 != LocalConfigUtils.getIntConfig("def_self_adaptive_cfg", 1)
                || !PlayerConfigUtils.useSelfPlayer()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isSupportHEVC() {
        // The shared setting wins. If it is absent, the device default is used, and -1 is the
        // fallback when neither exists. Only the value 1 yields true.
        int isSupport = CommonShellApi.getSharedInt("is_support_hevc",
                CommonShellApi.getDefaultDeviceFunctionInt("is_support_hevc", -1));
        if (1 == isSupport) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isSupportLiveMultiFps() {
        // Defaults to 0, so this is false unless local config sets "is_show_fps_tab" to 1.
        int isSupportLiveMultiFps = LocalConfigUtils.getIntConfig("is_show_fps_tab", 0);
        return 1 == isSupportLiveMultiFps;
    }

    @Override
    public boolean isSupportPlaySpeed() {
        boolean isSupport = LocalConfigUtils.isSupportPlaySpeed();
        return isSupport;
    }

    @Override
    public KttvIAdConfig getAdConfig() {
        // Follows the same lazy pattern as getProxyFactory: a null ad config returns null and is
        // looked up again next time.
        if (null == adConfig) {
            IAdConfig tmpConfig = AdManager.getAdConfig();
            if (null != tmpConfig) {
                adConfig = new AdConfigImpl(tmpConfig);
            }
        }
        return adConfig;
    }

    @Override
    public void setPlayerType(String playerType) {
        // A switch on a String throws NullPointerException for a null playerType. Unknown values
        // are logged and leave the current choice unchanged.
        switch (playerType)
        {
            case "system":
            case "self":
            case "self_soft":
            case "auto":
                PlayerUtils.setPlayerChoice(playerType);
                break;
            default:
                CommonLog.warn(TAG, "### setPlayerType not support type:" + playerType);
                break;
        }
    }

    @Override
    public synchronized void notifyAppToBack() {
        CommonLog.info(TAG, "### notifyAppToBack mIsNotifyAppToBack:" + isAppToBack);
        // A repeated background notice is a no-op. The player utilities are updated first, then
        // the SDK event is posted, and only then is the flag set.
        if (isAppToBack) {
            return;
        }

        PlayerUtils.handleAppBackFront(true);
        TVKSDKMgr.postEvent(100001, 0, 0, null);
        isAppToBack = true;
    }

    @Override
    public synchronized void notifyAppToFront() {
        CommonLog.info(TAG, "### notifyAppToFront mIsNotifyAppToBack:" + isAppToBack);
        // This is the mirror of notifyAppToBack: it acts only if the app was marked as
        // backgrounded, so a front notice without a prior back notice does nothing.
        if (!isAppToBack) {
            return;
        }

        PlayerUtils.handleAppBackFront(false);
        TVKSDKMgr.postEvent(100002, 0, 0, null);
        isAppToBack = false;
    }
}
