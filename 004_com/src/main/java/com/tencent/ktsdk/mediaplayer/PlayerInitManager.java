/*
 * Performs the one-time setup of the TVK player SDK and the ad SDK for the shell. initPlayerSdk
 * pushes device, host, logging, HTTP, proxy, DNS, channel and reporting settings into TVKSDKMgr,
 * and configures and starts the ad SDK through configPlayerAd. It then calls initSdkWithGuid and
 * applies later settings such as the stored play control parameters. The nested classes route SDK
 * logs to CommonLog, log reports to CommonShellApi, privacy and device fields to the ad SDK, and
 * DNS lookups to the registered resolver. The static sdkInitialized flag is set only after all
 * steps succeed and makes later calls return true at once.
 */
package com.tencent.ktsdk.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.tencent.adcore.service.AsyncDataGetter;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.common.net.LicenseHostMng;
import com.tencent.ktsdk.common.net.NetworkSetting;
import com.tencent.ktsdk.common.domain.DomainHelper;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.beacon.BeaconHelper;
import com.tencent.ktsdk.common.security.SslConfig;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.InitConfig;
import com.tencent.ktsdk.mediaplayer.adapterplayer.extplayer.LoggingMediaPlayer;
import com.tencent.ktsdk.mediaplayer.beacon.BeaconDataReporter;
import com.tencent.ktsdk.mediaplayer.http.TvkHttpProcessor;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolver;
import com.tencent.qqlivetv.DnsResolverRegistry;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.main.SLog;
import com.tencent.tads.privacy.PrivacyFieldFetcher;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * 播放器初始化类
 */
public class PlayerInitManager
{
    private static final String TAG = "PlayerInitMng";

    /**
     * Written only at the end of a successful initPlayerSdk; a step that throws leaves it false,
     * so the next call repeats the whole sequence.
     */
    private static boolean sdkInitialized;

    /**
     * Sets the SSL, logging and HTTP hooks, then configures IAdConfig and starts AdManager last.
     * If AdManager.getAdConfig() returns null, the method returns after the first hooks and
     * AdManager.start is never reached.
     */
    private static void configPlayerAd() {
        // A null verifier or socket factory from SslConfig is skipped, so the ad SDK keeps
        // whatever it already had.
        HostnameVerifier hostnameVerifier = SslConfig.getHostnameVerifier();
        if (hostnameVerifier != null) {
            AppAdConfig.getInstance().setHostnameVerifier(hostnameVerifier);
        }
        SSLSocketFactory sslSocketFactory = SslConfig.getSslSocketFactory();
        if (sslSocketFactory != null) {
            AppAdConfig.getInstance().setSSLSocketFactory(sslSocketFactory);
        }
        SLog.setOnLogListener(new SLogListener());
        AdManager.getInstance().setTvkHttpProcessor(new TvkHttpProcessor());
        AdManager.getInstance().setEnablePreRollSyncResult(true);
        IAdConfig adConfig = AdManager.getAdConfig();
        if (adConfig == null) {
            return;
        }

        adConfig.setAppChannel(UniSDKShell.getPt());
        adConfig.setTvChid(UniSDKShell.getChannel());
        AppAdConfig.getInstance().setEnableVipCountdown(false);
        AppAdConfig.getInstance().setEnableLoginFreeAd(false);
        adConfig.setInterceptList(null, false);
        adConfig.setOpenLandingPageWay(1);
        adConfig.setUseMma(true);
        adConfig.setShowAdLog(UniSDKShell.getInitConfig().isDebug());
        adConfig.init();

        boolean disableAdCountdown = UniSDKShell.getInitConfig().isDisableAdCountdown();
        if (disableAdCountdown) {
            CommonLog.error(TAG, "### configPlayerAd disableAdCountdown");
            // This is the AppAdConfig of the com.tencent.ads.service package, not the imported
            // com.tencent.tads.main one used above; all six UI flags are set to false.
            com.tencent.ads.service.AppAdConfig.getInstance().setAppUI(false, false, false,
                    false, false, false);
        }
        // Registered before AdManager.start below, as the name configSDKBeforeStart indicates; the
        // fetcher supplies model, MAC and Android ID.
        AdManager.getInstance().configSDKBeforeStart(1, new PrivacyFieldFetcherImpl());
        adConfig.setAsyncDataGetter(new AsyncDataGetterImpl());
        // TVKSDKMgr derives the ad channel id from the app key, and that id is then used to start
        // the ad manager.
        String adChId = TVKSDKMgr.getAdChIdByAppKey(UniSDKShell.getContext(), UniSDKShell.getAppKey());
        AdManager.getInstance().start(UniSDKShell.getContext(), adChId);
        CommonLog.info(TAG, "configPlayerAd end, adChId:" + adChId);
    }

    /**
     * 转换播放器请求的url地址
     */
    private static String convertPlayerUrl(String url) {
        // Used only as the TVK URL converter, which is registered when domain replacement is
        // enabled at init time; later changes to that setting neither add nor remove it here.
        return DomainHelper.replaceDomain(url);
    }

    private static void configBeaconReport() {
        // The local integer config defaults to 0, so the app beacon reporter is installed only
        // when the value is exactly 1. initPlayerSdk calls this before initSdkWithGuid, as the
        // setter's BeforeInit name requires.
        if (LocalConfigUtils.getIntConfig(
                "tvk_report_use_app_beacon_config", 0) == 1) {
            CommonLog.info(TAG, "### configBeaconReport");
            TVKSDKMgr.setBeaconDataReporterBeforeInit(new BeaconDataReporter());
        }
    }

    private static void configExtPlayer() {
        InitConfig.ExtMediaPlayerCreator extMediaPlayerCreator =
                UniSDKShell.getInitConfig().getExtMediaPlayerCreator();
        if (extMediaPlayerCreator != null) {
            CommonLog.info(TAG, "### configExtPlayer");
            // The lambda captures the creator, so each player TVK requests is built by the host
            // creator and wrapped in LoggingMediaPlayer; with no creator, nothing is registered.
            TVKSDKMgr.setExtPlayerCreator(() -> createExtPlayer(extMediaPlayerCreator));
        }
    }

    /**
     * 注入参数playControlParam.player_config.enable_dolby_preview=false
     */
    private static String applyDolbyPreviewDisabled(String playControlParam) {
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(playControlParam)) {
                jsonObject = new JSONObject(playControlParam);
            } else {
                jsonObject = new JSONObject();
            }
            JSONObject playerConfigObj = jsonObject.optJSONObject("player_config");
            if (playerConfigObj != null) {
                playerConfigObj.put("enable_dolby_preview", false);
            } else {
                JSONObject jsonObjectInner = new JSONObject();
                jsonObjectInner.put("enable_dolby_preview", false);
                jsonObject.put("player_config", jsonObjectInner);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            CommonLog.error(TAG, "### dealControlParamDisableDolbyPreview Exception: " + e.toString());
        }
        return playControlParam;
    }

    /**
     * Returns true when the SDK is already set up or all steps complete. It returns false when the
     * app key is empty, the context is null, or any step throws; catching Throwable keeps errors
     * from leaving this method. The TVKSDKMgr setters ahead of initSdkWithGuid run before SDK
     * init, and several of them are named BeforeInit.
     */
    public static boolean initPlayerSdk() {
        boolean retCode = false;
        try {
            final Context context = UniSDKShell.getContext();
            if (!TextUtils.isEmpty(UniSDKShell.getAppKey()) && context != null) {
                // Checked after the parameter check, so a missing app key or context returns false
                // even once initialized.
                if (sdkInitialized) {
                    CommonLog.debug(TAG, "### initPlayerSdk already init return");
                    return true;
                }
                String license = UniSDKShell.getLicense();
                TVKSDKMgr.setDeviceModel(DeviceUtils.getModel());
                TVKSDKMgr.setAndroidId(DeviceUtils.getAndroidId());
                TVKSDKMgr.setHostConfigBeforeInitSDK(LicenseHostMng.getHostConfig(license));
                if (DomainHelper.isDomainReplaceEnabled()) {
                    CommonLog.info(TAG, "### initPlayerSdk setPlayerUrlConverter");
                    // The converter is registered only if domain replacement is enabled at this
                    // moment.
                    TVKSDKMgr.setPlayerUrlConverter(url -> convertPlayerUrl(url));
                }
                PlayerInitManager.configPlayerAd();
                TVKSDKMgr.setDebugEnable(UniSDKShell.getInitConfig().isDebug());
                TVKSDKMgr.setOnLogListener(new TvkLogListener());
                TVKSDKMgr.setOnLogReportListener(new LogReportListener());
                TVKSDKMgr.setHttpProcessor(new TvkHttpProcessor());
                configExtPlayer();
                // A proxy is passed only when the network settings report an HTTP proxy; otherwise
                // this method sets none.
                if (NetworkSetting.hasHttpProxy()) {
                    TVKSDKMgr.setProxy(NetworkSetting.getProxyHost(),
                            NetworkSetting.getHttpProxyPort());
                }

                // TVK lookups go through DnsResolverAdapter, which wraps the resolver held by
                // DnsResolverRegistry at this point.
                TVKSDKMgr.setDnsResolverListener(new DnsResolverAdapter(DnsResolverRegistry.get()));
                // 子型号: 型号_设备_主板
                String subModel = DeviceUtils.getVRomModel(context) + "_"
                        + DeviceUtils.getDevice() + "_" + DeviceUtils.getBoard(context);
                // Stays empty if encoding throws, so TVK then gets an empty sub model. Example:
                // model "X1", device "dev" and board "b 2" join to "X1_dev_b 2", which encodes to
                // "X1_dev_b+2".
                String submodelEncode= "";
                try {
                    submodelEncode = URLEncoder.encode(subModel, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    CommonLog.error(TAG, "encodeUrlParam UnsupportedEncodingException-->" + e);
                }
                TVKSDKMgr.setSubModel(submodelEncode);
                // 渠道
                TVKSDKMgr.setChannelId(PlayerUtils.parseChannelId(UniSDKShell.getChannel()));
                // 设置Qua
                TVKSDKMgr.setQUA(CommonSdkData.getPluginQua(context));
                configBeaconReport();

                TVKSDKMgr.setQIMEIAppKeyBeforeInit("YOUR_QIMEI_APP_KEY",
                        LicenseHostMng.getInstance().getOlaV2Url());
                TVKSDKMgr.setQIMEI36(BeaconHelper.getQimei36());
                /**
                 * 设置CKey异步初始化
                 */
                TVKSDKMgr.setIsCKeyInitAsyncBeforeInit(true);
                // Every TVKSDKMgr setter above runs before this call, and the settings below run
                // after it; the GUID comes from CommonShellApi.
                TVKSDKMgr.initSdkWithGuid(context, UniSDKShell.getAppKey(), "",
                        CommonShellApi.getGuid());
                TVKCommParams.setOttFlag(CommonShellApi.getReportState());
                // Read from shared storage with an empty default. When preview is disabled, the
                // injected flag makes the string non-empty, so initSdkConfig below runs even when
                // nothing was stored.
                String playControlParam = CommonShellApi.getSharedString("play_control_param", "");
                // 未开启预览时禁用杜比预览
                if (!LocalConfigUtils.isDefPreviewEnabled(false)) {
                    playControlParam = applyDolbyPreviewDisabled(playControlParam);
                }
                if (!TextUtils.isEmpty(playControlParam)) {
                    TVKSDKMgr.initSdkConfig(playControlParam);
                    CommonLog.debug(TAG, "### initSdkConfig playControlParam: " + playControlParam);
                }
                /**
                 * 设置点播cgi是否走缓存, 默认走
                 */
                PlayerUtils.setVodCgiCacheEnable(1 ==LocalConfigUtils.getIntConfig("is_use_cgi_cache_for_vod", 1));
                /**
                 * 设置播放器版本号
                 */
                PlayerUtils.setOttSdkVersion();
                /*
                 * 获取播放器平台并保存
                 */
                final String platform = TVKSDKMgr.getPlatform();
                // An empty platform is not saved, so this call leaves the stored platform
                // untouched.
                if (!TextUtils.isEmpty(platform)) {
                    CommonShellApi.setPlatform(platform);
                }

                PlayerUtils.configPlayerMemory();
                // 配置播放器直播延迟参数
                PlayerUtils.configPlayerLiveDelay();
                CommonLog.info(TAG, "### initPlayerSdk platformId: " + platform);
                // Both values are set last, so any throw above returns false and leaves the SDK
                // marked as uninitialized.
                retCode = true;
                sdkInitialized = true;
            } else {
                CommonLog.error(TAG, "### initPlayerSdk param err.");
            }
        } catch (Throwable e) {
            CommonLog.error(TAG, "initPlayerSdk Exception, e: " + e.toString());
            e.printStackTrace();
        }

        return retCode;
    }

    /**
     * Each call asks the host creator for a new MediaPlayer and returns it wrapped in
     * LoggingMediaPlayer.
     */
    private static MediaPlayer createExtPlayer(InitConfig.ExtMediaPlayerCreator extMediaPlayerCreator) {
        MediaPlayer mediaPlayer = extMediaPlayerCreator.createExtMediaPlayer();
        return new LoggingMediaPlayer(mediaPlayer);
    }

    /**
     * Forwards TVK log calls to CommonLog at the same level and returns CommonLog's result.
     */
    private static class TvkLogListener implements TVKSDKMgr.OnLogListener {
        @Override
        public int d(String tag, String msg) {
            return CommonLog.debug(tag, msg);
        }

        @Override
        public int e(String tag, String msg) {
            return CommonLog.error(tag, msg);
        }

        @Override
        public int i(String tag, String msg) {
            return CommonLog.info(tag, msg);
        }

        @Override
        public int v(String tag, String msg) {
            return CommonLog.verbose(tag, msg);
        }

        @Override
        public int w(String tag, String msg) {
            return CommonLog.warn(tag, msg);
        }
    }

    /**
     * A report with a non-empty "invalid_vinfo_request" is only logged locally, together with its
     * exception text. Any other report, including a null map or a key mapped to null, is passed
     * whole to CommonShellApi.uploadReport.
     */
    public static class LogReportListener implements TVKSDKMgr.OnLogReportListener {
        @Override
        public void onLogReport(Map<String, String> map) {
            final String tag = "TVK_SDKMgsrOnLogReportImpl";
            CommonLog.info(tag, "onLogReport");
            String req = "";
            if (map != null && map.containsKey("invalid_vinfo_request")) {
                req = map.get("invalid_vinfo_request");
            }
            final String request = req;
            if (!TextUtils.isEmpty(request)) {
                CommonLog.info(tag, "onLogReport.do report player sdk json fail.");
                String except = null;
                if (map != null) {
                    except = map.get("invalid_vinfo_exception");
                }
                // Texts longer than 100 characters are cut to their first 99; for example, a
                // 150-character exception keeps 99, while one of exactly 100 stays whole.
                if (except != null && except.length() > 100) {
                    except = except.substring(0, 99);
                }
                final String exceptString = except;
                String info = "req=" + request + ",except=" + exceptString;
                CommonLog.info(tag, "onLogReport info:" + info);
            } else {
                CommonLog.info(tag, "onLogReport.do report.");
                CommonShellApi.uploadReport(map);
            }
        }
    }

    /**
     * Supplies the model, Wi-Fi MAC and Android ID to the ad SDK from DeviceUtils, looked up on
     * each call.
     */
    private static class PrivacyFieldFetcherImpl implements PrivacyFieldFetcher {
        @Override
        public String getModel() {
            return DeviceUtils.getModel();
        }

        @Override
        public String getMac() {
            return DeviceUtils.getWifiMacAddress(UniSDKShell.getContext());
        }

        @Override
        public String getAndroidId() {
            return DeviceUtils.getAndroidId();
        }
    }

    /**
     * Gives the ad SDK the shell GUID and the OTT board, device, series and model from
     * DeviceUtils. The OMG ids and the mid return null, the uin returns an empty string, and the
     * device level is fixed at -1.
     */
    private static class AsyncDataGetterImpl implements AsyncDataGetter {
        @Override
        public String getOmgId() {
            return null;
        }

        @Override
        public String getOmgBizId() {
            return null;
        }

        @Override
        public String getUin() {
            return "";
        }

        @Override
        public String getGuid() {
            return CommonShellApi.getGuid();
        }

        @Override
        public String getMid() {
            return null;
        }

        @Override
        public int getDeviceLevel() {
            // 默认为-1
            return -1;
        }

        @Override
        public String getOTTBoard() {
            return DeviceUtils.getBoard(UniSDKShell.getContext());
        }

        @Override
        public String getOTTDevice() {
            return DeviceUtils.getDevice();
        }

        @Override
        public String getOTTDeviceExtend() {
            return DeviceUtils.getTvSeries(UniSDKShell.getContext());
        }

        @Override
        public String getOTTModel() {
            return DeviceUtils.getVRomModel(UniSDKShell.getContext());
        }
    }

    /**
     * Forwards ad SDK log calls to CommonLog by level; the three-argument error form goes to
     * logExceptionWithMessage so the throwable is kept.
     */
    private static class SLogListener implements SLog.OnLogListener {
        @Override
        public void v(String tag, String msg) {
            CommonLog.verbose(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            CommonLog.debug(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            CommonLog.info(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            CommonLog.warn(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            CommonLog.error(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            CommonLog.logExceptionWithMessage(tag, msg, tr);
        }
    }

    private static class DnsResolverAdapter implements TVKSDKMgr.DnsResolver {

        /**
         * Built once per adapter around the resolver passed in at init.
         */
        private final AppHttpDns resolver;

        private DnsResolverAdapter(DnsResolver resolver) {
            this.resolver = new AppHttpDns(resolver);
        }

        /**
         * Returns the resolver's addresses, or null when the host cannot be resolved, so TVK gets
         * null instead of an UnknownHostException; other exceptions are not caught here.
         */
        @Override
        public List<InetAddress> lookup(String host) {
            try {
                return resolver.lookup(host);
            } catch (UnknownHostException e) {
                CommonLog.warn(TAG, "lookup failed with exception:" + e);
                return null;
            }
        }
    }
}
