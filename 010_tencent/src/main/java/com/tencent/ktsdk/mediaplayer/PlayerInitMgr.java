/*
 * Brings up the player SDK once per process. initPlayerSdk checks the app key and context, then
 * sets host configuration, ad setup, statistics hosts, logging, proxy, DNS resolution and device
 * info before the core initSdkWithGuid call. After that call it applies the ott flag, the
 * play-control JSON, the platform id and the P2P memory cap. The static initialized flag is set
 * only after every step succeeds; any throwable leaves it false, so a later call redoes the whole
 * sequence. Nested adapters route SDK log lines, log reports and DNS lookups into this program's
 * own logging, reporting and resolver.
 */
package com.tencent.ktsdk.mediaplayer;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonLicenseHostMng;
import com.tencent.ktsdk.common.common.CommonNetworkSetting;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.report.MtaSdkUtils;
import com.tencent.odk.StatConfig;
import com.tencent.odk.player.LogCallback;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.multimedia.TVKSDKMgr;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolver;
import com.tencent.qqlivetv.DnsResolverRegistry;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.main.SLog;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlayerInitMgr {
    /**
     * Set only at the very end of a successful initPlayerSdk. Once true, later calls return early
     * without reconfiguring anything.
     */
    private static boolean initialized = false;
    /**
     * Platform id read back from the SDK after init, and stays empty until then.
     */
    private static String platformId = "";

    /**
     * Installs the ad-library log listener unconditionally. The channel, mid and display options
     * are applied, followed by init and start, only when AdManager has a config.
     */
    private static void configAd(boolean debug) {
        SLog.setOnLogListener(new SLog.OnLogListener() {
            @Override
            public void v(String tag, String msg) {
                TVCommonLog.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                TVCommonLog.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                TVCommonLog.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                TVCommonLog.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                TVCommonLog.e(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Throwable t) {
                TVCommonLog.e(tag, msg, t);
            }
        });

        IAdConfig ad = AdManager.getAdConfig();
        if (ad != null) {
            ad.setAppChannel(UniSDKShell.getPt());
            ad.setTvChid(UniSDKShell.getChannel());
            // A failure reading the mid is logged and swallowed so the remaining ad setup still
            // runs.
            try {
                ad.setMid(StatConfig.getMid(UniSDKShell.getContext()));
            } catch (Throwable e) {
                TVCommonLog.e("PlayerInitMng", "### configPlayerAd ex: " + e.toString());
            }
            
            AppAdConfig.getInstance().setEnableVipCountdown(false);
            ad.setInterceptList(null, false);
            ad.setOpenLandingPageWay(1);
            ad.setUseMma(true);
            ad.setShowAdLog(debug);
            // init runs after all the setters above, and the ad manager is then started with the
            // app context.
            ad.init();
            AdManager.getInstance().start(UniSDKShell.getContext(), "");
        }
    }

    /**
     * Forwards statistics-library log callbacks to TVCommonLog and points its stat and trace
     * report hosts at the hosts held by CommonLicenseHostMng.
     */
    private static void configStat() {
        com.tencent.odk.player.StatConfig.setLogCallback(new LogCallback() {
            @Override
            public void onVervose(String s, String s1) {
                TVCommonLog.v(s, s1);
            }

            @Override
            public void onDebug(String s, String s1) {
                TVCommonLog.d(s, s1);
            }

            @Override
            public void onInfo(String s, String s1) {
                TVCommonLog.i(s, s1);
            }

            @Override
            public void onError(String s, String s1, Throwable throwable) {
                TVCommonLog.e(s, s1, throwable);
            }

            @Override
            public void onWarn(String s, String s1, Throwable throwable) {
                TVCommonLog.e(s, s1, throwable);
            }

            @Override
            public void onDebug(String s, Throwable throwable) {
                TVCommonLog.d(s, throwable.toString());
            }

            @Override
            public void onError(String s, String s1) {
                TVCommonLog.e(s, s1);
            }

            @Override
            public void onWarn(String s, String s1) {
                TVCommonLog.w(s, s1);
            }
        });

        com.tencent.odk.player.StatConfig.setStatReportHost(CommonLicenseHostMng.getInstance().getOdkHost());
        com.tencent.odk.player.StatConfig.setBossReportHost(CommonLicenseHostMng.getInstance().getBtraceHost());
    }

    /**
     * Chooses the download proxy's memory cap in priority order: a positive p2p_sdk_memory, then a
     * positive p2p_max_memory, then a tier based on total device memory. Example: with both keys
     * at -1 and a total of 600000, the value is not below 512000 but is below 716800, so the cap
     * is 80.
     */
    private static void configP2PMemory() {
        int lm = CommonDeviceUtils.getTotalMemory();
        TVCommonLog.i("PlayerInitMng", "### configPlayerP2PMemorySize total memory:" + lm);
        // The -1 default marks a key as unset. Zero or any negative value also falls through to
        // the next source.
        int memSize = CommonShellAPI.getInstance().getIntForKey("p2p_sdk_memory", -1);
        int dcMaxMem = CommonShellAPI.getInstance().getIntForKey("p2p_max_memory", -1);
        if (memSize > 0) {
            TVCommonLog.i("PlayerInitMng", "### use sdk config Memory");
        } else if (dcMaxMem > 0) {
            TVCommonLog.i("PlayerInitMng", "### use config Memory");
            memSize = dcMaxMem;
        } else if (lm < 500 * 1024) {
            memSize = 30;
        } else if (lm < 700 * 1024) {
            memSize = 80;
        } else if (lm < 1024 * 1024) {
            memSize = 80;
        } else {
            memSize = 100;
        }
        TVCommonLog.i("PlayerInitMng", "### setMemory: " + memSize);
        TVKTencentDownloadProxy.setMaxUseMemory(memSize);
    }

    /**
     * Forces player_config.enable_dolby_preview to false in the play-control JSON, creating
     * player_config if it is absent, and returns the re-serialized text. If parsing or editing
     * throws, the error is logged and the input is returned unchanged.
     */
    private static String disableDolbyPreview(String playControlParam) {
        try {
            JSONObject playControlParamJson = new JSONObject(playControlParam);
            JSONObject vinfoDownloadProxyConfig = playControlParamJson.optJSONObject("player_config");
            if (vinfoDownloadProxyConfig != null) {
                vinfoDownloadProxyConfig.put("enable_dolby_preview", false);
            } else {
                // create
                vinfoDownloadProxyConfig = new JSONObject();
                vinfoDownloadProxyConfig.put("enable_dolby_preview", false);
                playControlParamJson.put("player_config", vinfoDownloadProxyConfig);
            }
            playControlParam = playControlParamJson.toString();
        } catch (Exception e) {
            TVCommonLog.e("PlayerInitMng", "### dealControlParamDisableDolbyPreview Exception: " + e.toString());
        }
        return playControlParam;
    }

    public static boolean initPlayerSdk() {
        try {
            // This check runs before the initialized check, so a missing key or context returns
            // false even after an earlier successful init.
            if (TextUtils.isEmpty(UniSDKShell.getAppKey()) || UniSDKShell.getContext() == null) {
                TVCommonLog.e("PlayerInitMng", "### initPlayerSdk param err.");
                return false;
            }
            if (initialized) {
                TVCommonLog.d("PlayerInitMng", "### initPlayerSdk already init return");
                return true;
            }
            String license = UniSDKShell.getLicense();
            Context ctx = UniSDKShell.getContext();
            // The host config derived from the license goes to both the download proxy and the
            // player SDK, and both receive it before initSdkWithGuid runs.
            String proxyHost = CommonLicenseHostMng.getPlayerHostConfig(license);
            TVKTencentDownloadProxy.setHostConfig(proxyHost);
            TVKSDKMgr.setHostConfigBeforeInitSDK(proxyHost);
            configAd(UniSDKShell.getInitConfig().isDebug());
            configStat();
            TVKTencentDownloadProxy.setApplicationContext(UniSDKShell.getContext());
            TVKTencentDownloadProxy.setUseService(false);
            TVKSDKMgr.setDebugEnable(UniSDKShell.getInitConfig().isDebug());
            TVKSDKMgr.setOnLogListener(new LogListenerAdapter());
            TVKSDKMgr.setOnLogReportListener(new LogReportListener());
            // setProxy is called only in HTTP proxy mode; otherwise no proxy call is made.
            if (CommonNetworkSetting.isHttpProxyMode()) {
                TVKSDKMgr.setProxy(CommonNetworkSetting.getProxyIp(), CommonNetworkSetting.getProxyPort());
            }
            TVKSDKMgr.setDnsResolverListener(new DnsResolverAdapter(DnsResolverRegistry.get()));
            // set device info
            String submode = CommonDeviceUtils.getModel(ctx) + "_" + CommonDeviceUtils.getDevice() + "_" + CommonDeviceUtils.getBoard(ctx);
            // Model, device and board are joined with underscores and URL-encoded as UTF-8. If the
            // encoding is rejected, an empty sub-model is set instead.
            String encodeSubmode;
            try {
                encodeSubmode = URLEncoder.encode(submode, "utf-8");
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e("PlayerInitMng", "encodeUrlParam UnsupportedEncodingException-->" + e);
                encodeSubmode = "";
            }
            TVKCommParams.setSubModel(encodeSubmode);

            TVKSDKMgr.setQUA(CommonSdkData.getPluginQUA(ctx)); //QUA

            // Core SDK init. The ott flag, the play-control config and the platform lookup all
            // happen after this call.
            TVKSDKMgr.initSdkWithGuid(ctx, UniSDKShell.getAppKey(), "", CommonShellAPI.getInstance().getGuid());
            TVKCommParams.setOttFlag(CommonShellAPI.getInstance().getOttFlag());
            String playControlParam = CommonShellAPI.getStringForKey("play_control_param", "");
            // The Dolby preview switch is forced off whatever the stored config holds, and an
            // empty result is never passed to initSdkConfig.
            playControlParam = disableDolbyPreview(playControlParam);
            if (!TextUtils.isEmpty(playControlParam)) {
                TVKSDKMgr.initSdkConfig(playControlParam);
                TVCommonLog.d("PlayerInitMng", "### initSdkConfig playControlParam: " + playControlParam);
            }
            platformId = TVKSDKMgr.getPlatform();
            // The platform is stored in CommonShellAPI only when the SDK returns a non-empty id.
            if (!TextUtils.isEmpty(platformId)) {
                CommonShellAPI.getInstance().setPlatform(platformId);
            }
            configP2PMemory();
            TVCommonLog.i("PlayerInitMng", "### initPlayerSdk mPlatformId: " + platformId);
            initialized = true;
        } catch (final Throwable e) {
            TVCommonLog.e("PlayerInitMng", "initPlayerSdk Exception, e: " + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Passes each SDK log call straight to the matching TVCommonLog level and returns its result.
     */
    private static class LogListenerAdapter implements TVKSDKMgr.OnLogListener {
        @Override
        public int i(String tag, String msg) {
            return TVCommonLog.i(tag, msg);
        }

        @Override
        public int w(String tag, String msg) {
            return TVCommonLog.w(tag, msg);
        }

        @Override
        public int v(String tag, String msg) {
            return TVCommonLog.v(tag, msg);
        }

        @Override
        public int d(String tag, String msg) {
            return TVCommonLog.d(tag, msg);
        }

        @Override
        public int e(String tag, String msg) {
            return TVCommonLog.e(tag, msg);
        }
    }

    /**
     * Handles log-report maps from the SDK. A non-empty trigger_check_speed entry starts a speed
     * check; a non-empty invalid_vinfo_request entry is sent as a PlayerSDK event report; any
     * other map goes to the automatic log upload.
     */
    public static class LogReportListener implements TVKSDKMgr.OnLogReportListener {

        private String requestKey = "invalid_vinfo_request";

        private String exceptionKey = "invalid_vinfo_exception";

        private String checkSpeedKey = "trigger_check_speed";

        @Override
        public void onLogReport(Map<String, String> map) {
            TVCommonLog.i("TVK_SDKMgsrOnLogReportImpl", "onLogReport");
            String request = null;
            // A null map is tolerated: both checks are skipped and the null map ends up in
            // uploadUniSdkLogAuto.
            if (map != null && map.containsKey(requestKey)) {
                request = map.get(requestKey);
            }
            if (map != null && map.containsKey(checkSpeedKey)) {
                String check_speed = map.get(checkSpeedKey);
                if (!TextUtils.isEmpty(check_speed)) {
                    // The speed check starts regardless of which report branch runs below.
                    CommonShellAPI.getInstance().startCheckSpeed(null);
                }
            }

            if (!TextUtils.isEmpty(request)) {
                // json解析失败，上报到eagleeye中
                TVCommonLog.i("TVK_SDKMgsrOnLogReportImpl", "onLogReport.do report playersdk json fail.");
                String exception = null;
                if (map != null) {
                    exception = map.get(exceptionKey);
                }
                // Exception text longer than 100 characters is shortened with substring(0, 99). A
                // missing entry shows up in info as the text null, for example
                // req=abc,except=null.
                if (exception != null && exception.length() > 100)
                    exception = exception.substring(0, 99);
                String info = "req=" + request + ",except=" + exception;

                MtaSdkUtils.reportEagleEye(UniSDKShell.getContext(), 4, "PlayerSDK", 10000, 1, info, null, null);
            } else {
                TVCommonLog.i("TVK_SDKMgsrOnLogReportImpl", "onLogReport.do report.");
                CommonShellAPI.getInstance().uploadUniSdkLogAuto(map);
            }
        }
    }

    /**
     * Bridges SDK DNS lookups to an AppHttpDns built over the resolver taken from
     * DnsResolverRegistry.
     */
    private static class DnsResolverAdapter implements TVKSDKMgr.DnsResolver {
        private AppHttpDns httpDns;

        private DnsResolverAdapter(DnsResolver resolver) {
            httpDns = new AppHttpDns(resolver);
        }

        // resolves through AppHttpDns, null on failure
        @Override
        public List<InetAddress> lookup(String host) {
            List<InetAddress> ret = null;
            // Only UnknownHostException is caught here; any other exception from the lookup
            // propagates to the SDK.
            try {
                ret = httpDns.lookup(host);
            } catch (UnknownHostException e) {
                TVCommonLog.w("PlayerInitMng", "lookup failed with exception:" + e);
            }
            return ret;
        }
    }
}
