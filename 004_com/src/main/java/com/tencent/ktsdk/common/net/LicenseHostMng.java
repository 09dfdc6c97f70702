/*
 * Derives host names and URLs from a license string and assembles them into one JSON host
 * configuration for the player, the HTTP proxy and the ckey section. getPlayDomain maps the
 * license to a base domain, and each host is a fixed prefix plus that domain, sometimes with a
 * scheme or path. getHostConfig runs three stages in a fixed order: buildHostConfigJson fills the
 * three sections, addConfigHost overlays entries from the locally stored player_sdk_config, and
 * replaceHostConfig rewrites values through DomainHelper.replaceDomain when domain replacement is
 * on. The instance getters use the license captured by initLicense, while the static builders take
 * the license as an argument. External CDN mode 1 changes which hosts, paths and ports are chosen.
 */
package com.tencent.ktsdk.common.net;

import android.text.TextUtils;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.domain.DomainHelper;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; the constructor reads the license once, so later changes to it are
 * seen only if initLicense is called again.
 */
public class LicenseHostMng {

    /**
     * Set only by initLicense; a null or unrecognised value still works because getPlayDomain then
     * falls through to host-main.example.
     */
    private String license;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile LicenseHostMng instance;

    private LicenseHostMng() {
        initLicense();
    }

    /**
     * The is* matchers compare case-insensitively and return false for null, so any license value
     * can be passed to getPlayDomain without a check.
     */
    public static boolean isSnm(String license) {
        return "SNM".equalsIgnoreCase(license);
    }

    public static boolean isCibn(String license) {
        return "CIBN".equalsIgnoreCase(license) ||
                "CIBNTV".equalsIgnoreCase(license);
    }

    public static boolean isCntv(String license) {
        return "PELBEVEX".equalsIgnoreCase(license) ||
                "CNTV".equalsIgnoreCase(license);
    }

    public static boolean isCnr(String license) {
        return "CNR".equalsIgnoreCase(license) ||
                "GITV".equalsIgnoreCase(license);
    }

    public static boolean isSarft(String license) {
        return "SARFT".equalsIgnoreCase(license);
    }

    /**
     * Host getters prepend a fixed prefix to the license domain and pass the result through
     * DomainHelper.getHttpConfigDomain. Example: getTvHost for "SNM" gives
     * getHttpConfigDomain("tv.host-a.example").
     */
    public String getBeaconEventHost() {
        return DomainHelper.getHttpConfigDomain("new-otheve.play." + getPlayDomain(license));
    }

    /**
     * Private because it is only used to build the two ola URLs below.
     */
    private String getSnowflakeHost() {
        return DomainHelper.getHttpConfigDomain("snowflake.play." + getPlayDomain(license));
    }

    public String getBeaconStrHost() {
        return DomainHelper.getHttpConfigDomain("new-othstr.play." + getPlayDomain(license));
    }

    public String getOlaUrl() {
        // The scheme from ApiUrls is prepended to the already resolved host, so the result is
        // scheme + resolved snowflake host + "/ola".
        return ApiUrls.getScheme() + getSnowflakeHost() + "/ola";
    }

    public String getOlaV2Url() {
        return ApiUrls.getScheme() + getSnowflakeHost() + "/ola/v2";
    }

    public String getVvHost() {
        return DomainHelper.getHttpConfigDomain("vv.play." + getPlayDomain(license));
    }

    /**
     * Returned without DomainHelper.getHttpConfigDomain, unlike most host getters.
     */
    public String getVv6Host() {
        return "vv6.play." + getPlayDomain(license);
    }

    public String getHtraceHost() {
        return DomainHelper.getHttpConfigDomain("htrace.play." + getPlayDomain(license));
    }

    public String getTvHost() {
        // a run on this machine (-Dcboxtv.server=http://127.0.0.1:port/) points the tv host at the stand-in server
        String standIn = System.getProperty("cboxtv.server");
        if (!TextUtils.isEmpty(standIn)) {
            return java.net.URI.create(standIn).getRawAuthority();
        }
        return DomainHelper.getHttpConfigDomain("tv." + getPlayDomain(license));
    }

    /**
     * Checks run in order and the first match wins, for example "cibntv" gives host-b.example;
     * "SARFT", null and any other value reach the final return of host-main.example.
     */
    public static String getPlayDomain(String license) {
        if (isSnm(license)) {
            return "host-a.example";
        } else if (isCibn(license)) {
            return "host-b.example";
        } else if (isCntv(license)) {
            return "host-c.example";
        } else if (isCnr(license)) {
            return "host-d.example";
        } else if (isSarft(license)) {
        }
        return "host-main.example";
    }

    private String getBuglyHost() {
        return DomainHelper.getHttpConfigDomain("andrbugly.play." + getPlayDomain(license));
    }

    public String getPayVideoHost() {
        return DomainHelper.getHttpConfigDomain("pay-video.play." + getPlayDomain(license));
    }

    public String getTvlogHost() {
        // Unlike most host getters, there is no ".play." segment here, so "SNM" gives
        // "tvlog.host-a.example" before DomainHelper resolution.
        return DomainHelper.getHttpConfigDomain("tvlog." + getPlayDomain(license));
    }

    /**
     * Also skips DomainHelper.getHttpConfigDomain.
     */
    public String getQrapiHost() {
        return "qrapi.play." + getPlayDomain(license);
    }

    public String getBtraceHost() {
        return DomainHelper.getHttpConfigDomain("btrace.play." + getPlayDomain(license));
    }

    public String getRqdUrl() {
        // Built from the private host getter with the shared scheme and the fixed "/rqd/async"
        // path.
        return ApiUrls.getScheme() + getBuglyHost() + "/rqd/async";
    }

    /**
     * 由license查询HostConfig
     */
    public static String getHostConfig(String license) {
        // The stages run in this order so that entries overridden from the local config are also
        // passed through domain replacement.
        CommonLog.info("CommonLicenseHostMng", "getHostConfig, grantTag: " + license);
        return replaceHostConfig(addConfigHost(buildHostConfigJson(license)));
    }

    private static String replaceHostConfig(String hostConfig) {
        // When replacement is disabled, the string from addConfigHost is returned as is, including
        // the empty string that addConfigHost gives for a null object.
        if (!DomainHelper.isDomainReplaceEnabled()) {
            return hostConfig;
        }

        try {
            // Two separate parses let the keys be read from one object while the rewritten values
            // go into the other.
            JSONObject srcHostConfig = new JSONObject(hostConfig);
            JSONObject desHostConfig = new JSONObject(hostConfig);
            replacePlayerUrls(srcHostConfig, desHostConfig, "player_host_config");
            replacePlayerUrls(srcHostConfig, desHostConfig, "httpproxy_config");
            replacePlayerUrls(srcHostConfig, desHostConfig, "ckey_config");
            return desHostConfig.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hostConfig;
    }

    /**
     * Rewrites one named section key by key; a missing section in either copy, or an empty section
     * name, leaves the destination untouched.
     */
    private static void replacePlayerUrls(JSONObject srcHostConfig, JSONObject desHostConfig,
                                          String replaceKey) throws JSONException {
        if (srcHostConfig == null || desHostConfig == null) {
            return;
        }

        if (TextUtils.isEmpty(replaceKey)) {
            return;
        }

        JSONObject srcPlayerConfig = srcHostConfig.optJSONObject(replaceKey);
        JSONObject desPlayerConfig = desHostConfig.optJSONObject(replaceKey);
        if (srcPlayerConfig == null || desPlayerConfig == null) {
            return;
        }

        Iterator keys = srcPlayerConfig.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // optString also yields text for numbers, so a numeric entry such as port 9917 is put
            // back as the string replaceDomain returns. Empty or missing values keep their original
            // entry.
            String value = srcPlayerConfig.optString(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                value = DomainHelper.replaceDomain(value);
                desPlayerConfig.put(key, value);
            }
            // Logged for every key, including skipped ones, so the log shows the final value of
            // each entry.
            CommonLog.info("CommonLicenseHostMng", "replacePlayerUrl replaceKey:" + replaceKey + ", key: " + key + ", value: " + value);
        }
    }

    /**
     * 获取此license对应的配置地址
     */
    private static JSONObject buildHostConfigJson(String license) {
        String scheme = ApiUrls.getScheme();
        String playDomain = getPlayDomain(license);

        JSONObject hostConfig = new JSONObject();
        try {
            JSONObject playerHostConfig = new JSONObject();
            // Each _bk entry asks for the backup host; for "SNM" with scheme s, time_cgi_host is s
            // + "vv.play.host-a.example/checktime" and time_cgi_host_bk uses "bkvv.play." instead,
            // unless CDN mode is 1, where both are equal.
            playerHostConfig.put("time_cgi_host", buildVvHost(scheme, playDomain, false) + "/checktime");
            playerHostConfig.put("time_cgi_host_bk", buildVvHost(scheme, playDomain, true) + "/checktime");
            playerHostConfig.put("vinfo_cgi_host", buildVvHost(scheme, playDomain, false) + "/getvinfo");
            playerHostConfig.put("vinfo_cgi_host_bk", buildVvHost(scheme, playDomain, true) + "/getvinfo");
            playerHostConfig.put("vkey_cgi_host", buildVvHost(scheme, playDomain, false) + "/getvkey");
            playerHostConfig.put("vkey_cgi_host_bk", buildVvHost(scheme, playDomain, true) + "/getvkey");

            // Some entries are full URLs with a scheme and path, while others, such as
            // update_host, ad_host and mdevstat_address, are bare host names, so readers of each
            // key must expect its own form.
            playerHostConfig.put("ad_config_cgi_host", scheme + "mcgi.play." + playDomain + "/commdatav2");
            playerHostConfig.put("sdk_config_cgi_host", scheme + "sdkconfig.play." + playDomain + "/getmfomat");
            playerHostConfig.put("zb_cgi_host", buildTvHost(scheme, playDomain) + "/info.zb/");
            playerHostConfig.put("zb_cgi_host_v2", buildTvHost(scheme, playDomain) + "/getliveinfo/");
            playerHostConfig.put("zb_cgi_host_bk", buildTvHost(scheme, playDomain) + "/info.zb/");
            playerHostConfig.put("zb_cgi_host_bk_v2", buildTvHost(scheme, playDomain) + "/getliveinfo/");

            playerHostConfig.put("mdevstat_address", buildMdevstatHost(playDomain, false));
            playerHostConfig.put("mdevstat_address_bk", buildMdevstatHost(playDomain, true));
            playerHostConfig.put("update_host", "mcgi.play." + playDomain);
            playerHostConfig.put("update_host_path", "/commdatav2?cmd=51");
            playerHostConfig.put("ad_host", playDomain);
            playerHostConfig.put("mta_host", "mtrace.play." + playDomain);
            playerHostConfig.put("boss_host", "btrace.play." + playDomain);
            playerHostConfig.put("module_update_host", "soup.play." + playDomain);
            playerHostConfig.put("get_logo_host", "h5vv.play." + playDomain);

            playerHostConfig.put("beacon_policy_host", "new-othstr.play." + playDomain);
            playerHostConfig.put("beacon_log_host", "new-otheve.play." + playDomain);
            playerHostConfig.put("open_vinfo_cgi_host", buildTvHost(scheme, playDomain) + "/openqq/getvinfo");

            // These puts must come after the earlier vinfo and open_vinfo puts, since in CDN mode
            // 1 they overwrite those keys with the sv-video /tinfo URL.
            if (UniSDKShell.getInitConfig().getExternalCdnMode() == 1) {
                playerHostConfig.put("vinfo_cgi_host", buildSvHost(scheme, playDomain) + "/tinfo");
                playerHostConfig.put("vinfo_cgi_host_bk", buildSvHost(scheme, playDomain) + "/tinfo");
                playerHostConfig.put("open_vinfo_cgi_host", buildSvHost(scheme, playDomain) + "/tinfo");
            }

            JSONObject httpProxyConfig = new JSONObject();
            httpProxyConfig.put("time_cgi_host", buildVvHost(scheme, playDomain, false) + "/checktime");
            httpProxyConfig.put("time_cgi_host_bk", buildVvHost(scheme, playDomain, true) + "/checktime");

            httpProxyConfig.put("vv_play_host", "vv.play." + playDomain);
            httpProxyConfig.put("vv_play_host_bk", "bkvv.play." + playDomain);

            httpProxyConfig.put("vkey_cgi_host", buildVvHost(scheme, playDomain, false) + "/getvkey");
            httpProxyConfig.put("vkey_cgi_host_bk", buildVvHost(scheme, playDomain, true) + "/getvkey");

            httpProxyConfig.put("bkey_cgi_host", buildVvHost(scheme, playDomain, false) + "/getvbkey");
            httpProxyConfig.put("bkey_cgi_host_bk", buildVvHost(scheme, playDomain, true) + "/getvbkey");

            httpProxyConfig.put("vinfo_cgi_host", buildVvHost(scheme, playDomain, false) + "/getvinfo");
            httpProxyConfig.put("vinfo_cgi_host_bk", buildVvHost(scheme, playDomain, true) + "/getvinfo");

            // Uses ApiUrls.getHttpPrefix rather than the shared scheme, unlike the other URL
            // entries.
            httpProxyConfig.put("btrace_boss_cgi", ApiUrls.getHttpPrefix() + "btrace.play." + playDomain + "/kvcollect");

            // The tpt, stun and punch addresses carry no scheme, while the redirect addresses
            // include one.
            httpProxyConfig.put("tpt_server_address", buildDownloadHost(playDomain, false));
            httpProxyConfig.put("tpt_server_address_bk", buildDownloadHost(playDomain, true));
            httpProxyConfig.put("redirect_server_address", buildPsP2pHost(scheme, playDomain, false));
            httpProxyConfig.put("redirect_server_address_bk", buildPsP2pHost(scheme, playDomain, true));
            httpProxyConfig.put("stun_server_address", buildStunHost(playDomain, false));
            httpProxyConfig.put("stun_server_address_bk", buildStunHost(playDomain, true));
            httpProxyConfig.put("punch_server_address", buildPunchHost(playDomain, false));
            httpProxyConfig.put("punch_server_address_bk", buildPunchHost(playDomain, true));

            httpProxyConfig.put("uptest_server_address", scheme + "uptest.play." + playDomain);
            httpProxyConfig.put("video_dispatch", scheme + "video-dispatch.play." + playDomain);

            httpProxyConfig.put("ad_config_cgi_host", scheme + "mcgi.play." + playDomain + "/commdatav2");
            httpProxyConfig.put("sdk_config_cgi_host", scheme + "sdkconfig.play." + playDomain + "/getmfomat");
            httpProxyConfig.put("zb_cgi_host", buildTvHost(scheme, playDomain) + "/info.zb/");
            httpProxyConfig.put("zb_cgi_host_bk", buildTvHost(scheme, playDomain) + "/info.zb/");

            httpProxyConfig.put("mdevstat_address", buildMdevstatHost(playDomain, false));
            httpProxyConfig.put("mdevstat_address_bk", buildMdevstatHost(playDomain, true));
            httpProxyConfig.put("update_host", "mcgi.play." + playDomain);
            httpProxyConfig.put("update_host_path", "/commdatav2?cmd=51");
            httpProxyConfig.put("ad_host", playDomain);
            httpProxyConfig.put("atta_cgi", "htrace.play." + playDomain);

            httpProxyConfig.put("WujiConfigServerHost", "appcfg-v.play." + playDomain);
            httpProxyConfig.put("open_vinfo_cgi_host", buildTvHost(scheme, playDomain) + "/openqq/getvinfo");
            httpProxyConfig.put("config_server_host", "soup.play." + playDomain);
            httpProxyConfig.put("peer_server_host", "v-terrific.play." + playDomain);
            httpProxyConfig.put("tpt_server_host", "x-research.play." + playDomain);
            httpProxyConfig.put("live_peer_server_host", "hlsps-p2p.play." + playDomain);

            httpProxyConfig.put("apponline_server_host", "app-research.play." + playDomain);

            httpProxyConfig.put("prepush_query_host", "prepush.conn." + playDomain);

            // Same CDN mode 1 override as in the player section, placed after the normal vinfo
            // entries so it replaces them.
            if (UniSDKShell.getInitConfig().getExternalCdnMode() == 1) {
                httpProxyConfig.put("vinfo_cgi_host", buildSvHost(scheme, playDomain) + "/tinfo");
                httpProxyConfig.put("vinfo_cgi_host_bk", buildSvHost(scheme, playDomain) + "/tinfo");
                httpProxyConfig.put("open_vinfo_cgi_host", buildSvHost(scheme, playDomain) + "/tinfo");
            }

            JSONObject ckeyConfig = new JSONObject();
            ckeyConfig.put("rlog", buildRlogHost(playDomain, false));
            ckeyConfig.put("rlog_bk", buildRlogHost(playDomain, true));
            // Ports are stored as numbers; if domain replacement runs later, replacePlayerUrls
            // puts them back as strings.
            ckeyConfig.put("port", 9917);
            ckeyConfig.put("port_bk", 9918);

            if (UniSDKShell.getInitConfig().getExternalCdnMode() == 1) {
                // In CDN mode 1 the backup port equals the main port, matching chooseHost, which
                // never picks a backup host in that mode.
                ckeyConfig.put("port_bk", 9917);
            }

            hostConfig.put("player_host_config", playerHostConfig);
            hostConfig.put("httpproxy_config", httpProxyConfig);
            hostConfig.put("ckey_config", ckeyConfig);
        } catch (Exception ex) {
            // The error is logged and the partly built object is returned, lacking all three
            // sections.
            CommonLog.error("CommonLicenseHostMng", "getLicenseHost, ex: " + ex.toString());
        }

        return hostConfig;
    }

    /**
     * Overlays the locally stored player_sdk_config on the built object and returns it as a
     * string; a null object yields the empty string.
     */
    private static String addConfigHost(JSONObject jsonObject) {
        if (jsonObject == null) {
            CommonLog.error("CommonLicenseHostMng", "addConfigHost, jsonObject is null.");
            return "";
        }

        String sdkConfig = LocalConfigUtils.getConfigString("player_sdk_config", "");
        CommonLog.info("CommonLicenseHostMng", "addConfigHost, sdkCfg: " + sdkConfig);
        // With no stored config, the built JSON is returned with no changes.
        if (TextUtils.isEmpty(sdkConfig)) {
            return jsonObject.toString();
        }

        try {
            // If the stored string does not parse, the error is logged and the built JSON is
            // returned unchanged; each replaceConfigHost call catches its own errors, so one
            // failing section does not stop the others.
            JSONObject sdkConfigObj = new JSONObject(sdkConfig);
            replaceConfigHost("player_host_config", jsonObject, sdkConfigObj);
            replaceConfigHost("httpproxy_config", jsonObject, sdkConfigObj);
            replaceConfigHost("ckey_config", jsonObject, sdkConfigObj);
        } catch (Exception ex) {
            CommonLog.error("CommonLicenseHostMng", "### addConfigHost, setting config host ex: " + ex.toString());
        }

        return jsonObject.toString();
    }

    /**
     * Copies every non-empty entry of the named section from the stored config into the built one,
     * replacing or adding keys; for example a stored {"ckey_config":{"port":"9000"}} replaces port
     * 9917 with "9000".
     */
    private static void replaceConfigHost(String name, JSONObject jsonCfgObj, JSONObject sdkCfgObj) {
        try {
            JSONObject jsonObj = sdkCfgObj.optJSONObject(name);
            if (jsonObj != null) {
                Iterator<String> keys = jsonObj.keys();
                JSONObject jsonObject = jsonCfgObj.optJSONObject(name);
                // A section missing from either object is skipped without change.
                if (jsonObject != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // An exception here ends this section's loop, but entries already put stay
                        // in place.
                        String value = jsonObj.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            jsonObject.put(key, value);
                        }
                        CommonLog.info("CommonLicenseHostMng", "###replaceConfigHost configName: " + name + ", key: " + key + ", value: " + value);
                    }
                }
            }
        } catch (Exception ex) {
            CommonLog.error("CommonLicenseHostMng", "###replaceConfigHost configName: " + name
                    + ", setting config host ex: " + ex.toString());
        }
    }

    /**
     * Double-checked locking: the unsynchronised read keeps later calls cheap, and the second
     * check inside the lock stops two threads from both constructing an instance.
     */
    public static LicenseHostMng getInstance() {
        if (instance == null) {
            synchronized (LicenseHostMng.class) {
                if (instance == null) {
                    instance = new LicenseHostMng();
                }
            }
        }
        return instance;
    }

    /**
     * The backup is chosen only when asked for and CDN mode is not 1; with mode 1 and isTryBackup
     * true the main host is returned.
     */
    private static String chooseHost(String mainHost, String bkHost, boolean isTryBackup) {
        return isTryBackup && UniSDKShell.getInitConfig().getExternalCdnMode() != 1 ? bkHost : mainHost;
    }

    private static String buildVvHost(String scheme, String playDomain, boolean isTryBackup) {
        return scheme + chooseHost("vv.play.", "bkvv.play.", isTryBackup) + playDomain;
    }

    private static String buildTvHost(String scheme, String playDomain) {
        // Main and backup prefixes are the same, so the result is always scheme + "tv." +
        // playDomain.
        return scheme + chooseHost("tv.", "tv.", false) + playDomain;
    }

    private static String buildSvHost(String scheme, String playDomain) {
        // When the test vinfo switch is on and a test host is set, that host is used with the HTTP
        // prefix and without the play domain.
        if (UniSDKShell.getInitConfig().isTestGetVInfo() && !TextUtils.isEmpty(UniSDKShell.getInitConfig().getTestGetVInfoHost())) {
            return ApiUrls.getHttpPrefix() + UniSDKShell.getInitConfig().getTestGetVInfoHost();
        }
        return scheme + chooseHost("sv-video.play.", "sv-video.play.", false) + playDomain;
    }

    private static String buildMdevstatHost(String playDomain, boolean isTryBackup) {
        return chooseHost("mdevstat.play.", "bkmdevstat.play.", isTryBackup) + playDomain;
    }

    private static String buildRlogHost(String playDomain, boolean isTryBackup) {
        return chooseHost("rlog-video.conn.", "bkrlog-video.conn.", isTryBackup) + playDomain;
    }

    private static String buildDownloadHost(String playDomain, boolean isTryBackup) {
        return chooseHost("downloadtpt.play.", "bk-downloadtpt.play.", isTryBackup) + playDomain;
    }

    private static String buildPsP2pHost(String scheme, String playDomain, boolean isTryBackup) {
        return scheme + chooseHost("ps-p2p.play.", "bk-ps.play.", isTryBackup) + playDomain;
    }

    private static String buildStunHost(String playDomain, boolean isTryBackup) {
        return chooseHost("stun.play.", "bk-stun.play.", isTryBackup) + playDomain;
    }

    private static String buildPunchHost(String playDomain, boolean isTryBackup) {
        return chooseHost("punch-p2p.play.", "bk-punch.play.", isTryBackup) + playDomain;
    }

    /**
     * Public so the license can be read again from UniSDKShell after construction; the instance
     * getters use whatever value was read last.
     */
    public void initLicense() {
        license = UniSDKShell.getLicense();

        String msg = "initConfig, grant: " + license;
    }

    public String getConnectHost(boolean isUseTestDomain) {
        // The test domain is always built from the SNM play domain, whatever the current license.
        return DomainHelper.getHttpConfigDomain(isUseTestDomain ? ("testconnect.play." + getPlayDomain("SNM"))
                : ("connect.play." + getPlayDomain(license)));
    }
}
