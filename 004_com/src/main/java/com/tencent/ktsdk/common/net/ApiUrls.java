/*
 * Builds the full endpoint URLs used by the SDK by joining a scheme, a host and a fixed path that
 * ends in "?", so callers append their query parameters directly. Most builders take the scheme
 * from getScheme and the host from CommonShellApi.getLicenseDomain; some take the TV, log or
 * pay-video host from LicenseHostMng instead. getScheme falls back to http when forceHttp is set,
 * when the cboxtv.server system property exists, or when NetworkSetting reports a proxy. Otherwise
 * it reads the is_use_https local config once, caches it, and chooses https only for "1".
 * getGuidUrl always uses https and getCidBidsUrl always uses http, whatever getScheme would say.
 */
package com.tencent.ktsdk.common.net;

import android.text.TextUtils;

import com.tencent.ktsdk.common.config.LocalConfigUtils;

public class ApiUrls {

    /**
     * The host is looked up on every call rather than stored here, so each URL reflects whatever
     * domain CommonShellApi returns at that moment.
     */
    public static String getAttackAccountUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/pay/attack_account?";
    }

    public static String getBindAccountUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() +
                "/trpc.kt_st_login.cooperate_account_bind.CooperateAccountBind/BindAccount?";
    }

    public static String getLivePollingUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() +
                "/i-tvbin/qtv_video/live_details/live_polling?";
    }

    public static String getSingleVideoInfoUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/qtv_video/video_info/get_single_video_info?";
    }

    /**
     * When true, getScheme returns http before the system property, proxy or config checks run.
     */
    private static boolean forceHttp = false;

    /**
     * Holds the is_use_https config value after its first read. It stays null while an earlier
     * check forces http. Because the check is TextUtils.isEmpty, an empty config value is re-read
     * on every call.
     */
    private static String httpsSetting;

    public static String getScheme() {
        // the stand-in server of a run on this machine (cboxtv.server, see LicenseHostMng.getTvHost) speaks http
        if (forceHttp || System.getProperty("cboxtv.server") != null) {
            return getHttpPrefix();
        }
        // This check runs before the config read, so under a proxy the https setting is never
        // consulted and http is used even when is_use_https is "1".
        if (NetworkSetting.hasAnyProxy()) {
            return getHttpPrefix();
        }
        // 取https的配置
        if (TextUtils.isEmpty(httpsSetting)) {
            // "1" is the default, so https is used when the key is absent from the local config.
            httpsSetting = LocalConfigUtils.getConfigString("is_use_https", "1");
        }
        if ("1".equalsIgnoreCase(httpsSetting)) {
            return "https://";
        } else {
            return getHttpPrefix();
        }
    }

    public static String getHttpPrefix() {
        return "http://";
    }

    /**
     * 云控配置链接
     */
    public static String getCfgUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/cfg/get_cfg?";
    }

    public static String getApkFunctionsUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/user_info/get_apk_functions?";
    }

    public static String getGuidUrl() {
        // The scheme is fixed here, so this URL stays https even under a proxy or with
        // cboxtv.server set.
        return "https://" + LicenseHostMng.getInstance().getTvHost() + "/pivos-tvbin/auth/get_guid?";
    }

    public static String getHeartBeatUrl() {
        // Unlike the other builders, this URL already carries a query string, so any further
        // parameters must be joined with "&" rather than appended straight after it.
        return getScheme() + LicenseHostMng.getInstance().getTvHost() + "/pivos-tvbin/auth/heart_beat?version=1&format=json";
    }

    public static String getOttFlagUrl() {
        return getScheme() + LicenseHostMng.getInstance().getTvHost() + "/i-tvbin/singlepay/get_ott_flag?";
    }

    public static String getAuthRefreshUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/login/authrefresh?";
    }

    public static String getCheckSysInfoUrl() {
        return getScheme() + LicenseHostMng.getInstance().getTvHost() + "/i-tvbin/sys/check_sys_info?";
    }

    public static String getTvsKeyUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/pivos-tvbin/auth/get_tvskey?";
    }

    public static String getSessKeyUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/open/get_sesskey?";
    }

    public static String getClientLogAutoUploadUrl() {
        // Both client-log endpoints go to the log host from LicenseHostMng, not the license
        // domain.
        return getScheme() + LicenseHostMng.getInstance().getTvlogHost() + "/client_log/client_log_upload_auto?";
    }

    public static String getClientLogUploadUrl() {
        return getScheme() + LicenseHostMng.getInstance().getTvlogHost() + "/client_log/client_log_upload?";
    }

    public static String getPlayableUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/open/playable?";
    }

    public static String getCidVipUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/open/cid_vip?";
    }

    public static String getChannelListUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/rotate_play/query_channel_list?";
    }

    public static String getProgramInChannelUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/rotate_play/query_program_in_channel?";
    }

    public static String getVipInfoUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/pay/vip_info?";
    }

    public static String getCidBidsUrl() {
        // Always plain http on the pay-video host, ignoring getScheme and the is_use_https
        // setting.
        return getHttpPrefix() + LicenseHostMng.getInstance().getPayVideoHost() + "/fcgi-bin/ott_get_cid_bids?";
    }

    public static String getVipVoucherUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/pay/vip_query_voucher?";
    }

    public static String getVipSingleRecordUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/pay/vip_query_single_record?";
    }

    public static String getCouponsUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/pay/query_coupons?";
    }

    public static String getPayProxyUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/singlepay/get_pay_proxy?";
    }

    public static String getSinglePriceUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/singlepay/get_single_price?";
    }

    public static String getLookHimUrl() {
        return getScheme() + CommonShellApi.getLicenseDomain() + "/i-tvbin/qtv_video/get_lookhim?";
    }

    public static String getAuthLoginUrl() {
        // A trpc-style path on the license domain, like getBindAccountUrl, rather than the i-tvbin
        // paths used by most builders.
        return getScheme() + CommonShellApi.getLicenseDomain() + "/trpc.kt_st_login.authrefresh.Authrefresh/AuthLogin?";
    }

}
