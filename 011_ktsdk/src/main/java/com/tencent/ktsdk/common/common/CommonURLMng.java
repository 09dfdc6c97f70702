/*
 * Builds the server URLs the SDK calls by joining a scheme prefix, a host and a fixed path ending
 * in "?", so callers append query parameters. getUrlCommonPrefix picks http when forceHttp was
 * called, when the "cboxtv.server" system property is set, or in proxy mode. Otherwise it reads
 * the local "is_use_https" setting once and caches it. Some URLs use CommonShellAPI's license
 * domain, which gains a prefix under test or prerelease. Others use CommonLicenseHostMng's host or
 * log host directly.
 */
package com.tencent.ktsdk.common.common;

import android.text.TextUtils;

import com.tencent.ktsdk.common.localconfig.AllLocalConfigMng;

public class CommonURLMng {
    private static String httpsPrefix = "https://";
    private static String httpPrefix = "http://";
    /**
     * Once forceHttp sets this, it stays true for the rest of the process; nothing here resets it.
     */
    private static boolean httpForced = false;

    public static void forceHttp() {
        httpForced = true;
    }

    public static String getUrlCommonPrefix() {
        String url;
        // the stand-in server of a run on this machine (cboxtv.server, see LicenseHostMng.getTvHost) speaks http
        if (httpForced || System.getProperty("cboxtv.server") != null) {
            return getUrlHttpPrefix();
        }
        // Proxy mode also forces http, checked before the local config is consulted.
        if (CommonNetworkSetting.isProxyMode()) {
            return getUrlHttpPrefix();
        }
        // 读取本地cfg的配置
        if (TextUtils.isEmpty(httpsConfigValue)) {
            // Read only while the cache is empty, with "1" as the default. A non-empty value is
            // never reread, so later config changes are not seen; an empty result is fetched again
            // on the next call.
            httpsConfigValue = AllLocalConfigMng.getCommonCfg("is_use_https", "1");
        }

        if ("1".equalsIgnoreCase(httpsConfigValue)) {
            url = httpsPrefix;
        } else {
            url = getUrlHttpPrefix();
        }
        return url;
    }

    private static String httpsConfigValue = null;

    public static String getUrlHttpPrefix() {
        return httpPrefix;
    }

    public static String getAllLocalConfigUrl() {
        String url = getUrlCommonPrefix()
                + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/cfg/get_cfg?";
        return url;
    }

    /**
     * 获取设备功能列表的URL
     */
    public static String getDeviceFunctionUrl() {
        String url = getUrlCommonPrefix()
                + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/user_info/get_apk_functions?";
        return url;
    }

    public static String getGuidUrl() {
        // Always https with the bare host, ignoring forceHttp, proxy mode and the environment
        // prefix that getLicenseDomain adds.
        String url = "https://" + CommonLicenseHostMng.getInstance().getHost()
                + "/pivos-tvbin/auth/get_guid?";
        return url;
    }

    public static String getOttFlagUrl() {
        // Uses the bare host rather than the license domain, so no test or prerelease prefix is
        // added.
        String url = getUrlCommonPrefix()
                + CommonLicenseHostMng.getInstance().getHost() + "/i-tvbin/singlepay/get_ott_flag?";
        return url;
    }

    public static String getLoginExpireCheckUrl() {
        String url = getUrlCommonPrefix()
                + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/login/loginstate?";
        return url;
    }

    public static String getLoginTokenRefreshUrl() {
        String url = getUrlCommonPrefix()
                + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/login/authrefresh?";
        return url;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String getServerTimeUrl() {
        String url = getUrlCommonPrefix()
                + CommonLicenseHostMng.getInstance().getHost() + "/i-tvbin/sys/check_sys_info?";
        return url;
    }

    public static String getTVSKeyUrl() {
        String url = getUrlCommonPrefix()
                + CommonShellAPI.getInstance().getLicenseDomain() + "/pivos-tvbin/auth/get_tvskey?";
        return url;
    }

    public static String getVirtualTVSKeyUrl() {
        String url = getUrlCommonPrefix()
                + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/open/get_sesskey?";
        return url;
    }

    ///////////////////////////////////log///////////////////////////////////////////////////////////////////////
    public static String getLogUploadUrlAuto() {
        // The log upload URLs use the separate log host, but take the same scheme rules as the
        // rest.
        String url = getUrlCommonPrefix() + CommonLicenseHostMng.getInstance().getTvlogHost()
                + "/client_log/client_log_upload_auto?";
        return url;
    }

    public static String getLogUploadUrlManual() {
        String url = getUrlCommonPrefix() + CommonLicenseHostMng.getInstance().getTvlogHost()
                + "/client_log/client_log_upload?";
        return url;
    }

    public static String getVideoPlayableUrl() {
        // Like the cid_vip URL below, this joins the current scheme prefix to the bare host.
        String url = getUrlCommonPrefix()
                + CommonLicenseHostMng.getInstance().getHost() + "/i-tvbin/open/playable?";
        return url;
    }

    public static String getVideoCidVipUrl() {
        String url = getUrlCommonPrefix()
                + CommonLicenseHostMng.getInstance().getHost() + "/i-tvbin/open/cid_vip?";
        return url;
    }

    public static String getRotateReqChannelsUrl() {
        // The two rotate-play URLs use the license domain, so they follow the server environment
        // prefix.
        String url = getUrlCommonPrefix()
                + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/rotate_play/query_channel_list?";
        return url;
    }

    public static String getRotateReqNextVideoUrl() {
        String url = getUrlCommonPrefix()
                + CommonShellAPI.getInstance().getLicenseDomain() + "/i-tvbin/rotate_play/query_program_in_channel?";
        return url;
    }
}
