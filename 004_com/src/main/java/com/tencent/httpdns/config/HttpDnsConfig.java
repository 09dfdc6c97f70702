/*
 * Builds a single HTTP DNS settings snapshot from two locally stored JSON config strings and
 * serves it through static getters. Every public getter checks the shared volatile field and calls
 * the synchronized initializer when it is still null. The initializer parses the support config
 * first and the TTL config second, then publishes the finished object. Host lists fall back to
 * built-in defaults when the config supplies none, and TTL values fall back to -1 and an empty
 * map. Once the snapshot is set it is never rebuilt, so config changes made after the first access
 * are not seen.
 */
package com.tencent.httpdns.config;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.httpdns.utils.HttpDnsLog;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.net.LicenseHostMng;
import com.tencent.ktsdk.main.UniSDKShell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsConfig {
    /**
     * Cached settings shared by all getters. It is volatile so that a snapshot published by
     * initSettings is visible to other threads without taking the lock.
     */
    private static volatile Settings2 s2 = null;

    /**
     * 获取所有设置
     *
     * @return 解析后的设置
     */
    @NonNull
    private synchronized static Settings2 initSettings() {
        // Second check inside the lock: threads that saw null in a getter and then waited here
        // return the object the first thread built, so parsing runs only once.
        if (s2 != null) return s2;

        Settings2 settings = new Settings2();
        // 解析支持配置
        parseSupportConfig(settings);
        // 解析ttl配置
        parseTtlConfig(settings);

        // Assigned only after both parsers finish, so no reader of s2 ever sees a half-filled
        // Settings2.
        s2 = settings;
        return s2;
    }

    /**
     * 获取预取域名
     */
    public static ArrayList<String> getPrefetchHosts() {
        if (s2 == null) {
            s2 = initSettings();
        }

        // Returns the list held in the snapshot itself, so any change a caller makes to it is seen
        // by every later caller.
        return s2.prefetchHosts;
    }

    private static List<String> getDefaultPrefetchHosts() {
        List<String> preFetchHostList = new ArrayList<String>();

        // The default prefetch list is the two hosts LicenseHostMng reports. It is used only when
        // the config lists no prefetch hosts.
        preFetchHostList.add(LicenseHostMng.getInstance().getTvHost());
        preFetchHostList.add(LicenseHostMng.getInstance().getVvHost());

        return preFetchHostList;
    }

    /**
     * 服务端动态解析ttl配置
     */
    private static void parseTtlConfig(@NonNull Settings2 settings) {
        // Stays -1 when the config is empty, cannot be parsed, or has no "global" key.
        long globalTtl = -1;
        // Created fresh and assigned even when parsing fails, so getSpecifyTtlMap never returns
        // null once the settings exist.
        Map<String, Long> specifyTtl = new ConcurrentHashMap<String, Long>(16);
        HttpDnsLog.logger.log(Log.INFO, "HttpDnsConfigUtils", "parseHttpDnsTtlConfig");
        // 服务端配置ttl配置
        String configString = LocalConfigUtils.getConfigString("httpdns_ttl_config", "");
        if (!TextUtils.isEmpty(configString)) {
            HttpDnsLog.logger.log(Log.INFO, "HttpDnsConfigUtils", "ttl config:" + configString);
            try {
                // Only this constructor can throw. The opt calls below return defaults for missing
                // keys, so fields already set before a failure are kept.
                JSONObject jsonObject = new JSONObject(configString);
                // optBoolean gives false when "enable" is absent, so isHttpDnsEnabled stays false
                // unless this TTL config turns it on.
                settings.enable = jsonObject.optBoolean("enable");
                globalTtl = jsonObject.optLong("global", -1);
                JSONArray jsonArray = jsonObject.optJSONArray("specify");
                if (jsonArray != null) {
                    long ttl = -1;
                    String host = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject inConfigObject = jsonArray.optJSONObject(i);
                        if (inConfigObject != null) {
                            host = inConfigObject.optString("host");
                            ttl = inConfigObject.optLong("ttl");
                            // Entries with an empty host or a ttl of zero or less are dropped; a
                            // missing ttl reads as 0. For example, {"host":"a","ttl":0} is skipped
                            // and {"host":"a","ttl":60} maps a to 60. A later entry for the same
                            // host overwrites an earlier one.
                            if (!TextUtils.isEmpty(host) && ttl > 0) {
                                specifyTtl.put(host, ttl);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // On failure, enable, globalTtl and any entries added before the error are kept,
                // because the locals are assigned to settings after the catch.
                HttpDnsLog.logger.log(Log.ERROR, "HttpDnsConfigUtils", "parseHttpDnsTtlConfig Exception:" + e.getMessage());
            }
        }
        settings.globalTtl = globalTtl;
        settings.specifyTtl = specifyTtl;
    }

    /**
     * 获取Ttl配置
     */
    public static long getGlobalTtl() {
        if (s2 == null) {
            s2 = initSettings();
        }

        return s2.globalTtl;
    }

    /**
     * 获取单独域名的Ttl配置
     */
    public static Map<String, Long> getSpecifyTtlMap() {
        if (s2 == null) {
            s2 = initSettings();
        }

        return s2.specifyTtl;
    }

    private static List<String> getDefaultSupportedHosts() {
        List<String> supportPaths = new ArrayList<String>();

        // Built-in list, used only when the config gives no supported hosts. It always ends with
        // exactly one license-dependent API host, chosen below.
        supportPaths.add(".portal.example");
        supportPaths.add(".avatar.example");
        supportPaths.add(".static-one.example");
        supportPaths.add(".pictures.example");
        supportPaths.add(".static-two.example");
        supportPaths.add("miaozhen.com");

        String license = UniSDKShell.getLicense();
        // The license checks run in this order and only the first match adds its host. Any license
        // that matches none of them gets the last host.
        if (LicenseHostMng.isCibn(license)) {
            supportPaths.add("api.partner-one.example");
        } else if (LicenseHostMng.isCntv(license)) {
            supportPaths.add("api.partner-two.example");
        } else if (LicenseHostMng.isSnm(license)) {
            supportPaths.add("api.partner-three.example");
        } else if (LicenseHostMng.isSarft(license)) {
            supportPaths.add("api.partner-four.example");
        } else {
            supportPaths.add("ott.video.portal.example");
        }

        return supportPaths;
    }

    /**
     * 获取黑名单域名，黑名单功能用于不支持使用HttpDns的域名
     */
    public static ArrayList<String> getBlackHosts() {
        if (s2 == null) {
            s2 = initSettings();
        }

        return s2.blackHosts;
    }

    /**
     * 解析httpdns支持的配置
     */
    private static void parseSupportConfig(@NonNull Settings2 settings) {
        // Fresh lists are made each time, so a missing or bad config still yields non-null lists
        // before the defaults are applied.
        ArrayList<String> blackHosts = new ArrayList<String>();
        ArrayList<String> supportHosts = new ArrayList<String>();
        ArrayList<String> prefetchHosts = new ArrayList<String>();

        String supportStr;
        HttpDnsLog.logger.log(Log.INFO, "HttpDnsConfigUtils", "parseHttpDnsSupportConfig");
        supportStr = LocalConfigUtils.getConfigString("httpdns_support", "");
        if (!TextUtils.isEmpty(supportStr)) {
            HttpDnsLog.logger.log(Log.INFO, "HttpDnsConfigUtils", "parseConfigHosts.supportStr=" + supportStr);

            try {
                // If this throws, all three lists stay empty, and unisdkType and unisdkNacEnable
                // keep their field defaults of 0 and false.
                JSONObject supportConfig = new JSONObject(supportStr);
                settings.unisdkType = supportConfig.optInt("unisdk_httpdns_type", 0);

                JSONArray blackHostsArray = supportConfig.optJSONArray("black_hosts");
                if (blackHostsArray != null) {
                    for (int j = 0; j < blackHostsArray.length(); j++) {
                        // Elements are stored as strings without validation or de-duplication.
                        String blackHost = blackHostsArray.optString(j);
                        blackHosts.add(blackHost);
                    }
                }

                JSONArray supportHostsArray = supportConfig.optJSONArray("supported_hosts");
                if (supportHostsArray != null) {
                    for (int j = 0; j < supportHostsArray.length(); j++) {
                        String supportHost = supportHostsArray.optString(j);
                        supportHosts.add(supportHost);
                    }
                }

                JSONArray prefetchHostsArray = supportConfig.optJSONArray("prefetch_hosts");
                if (prefetchHostsArray != null) {
                    for (int j = 0; j < prefetchHostsArray.length(); j++) {
                        String preFetchHost = prefetchHostsArray.optString(j);
                        prefetchHosts.add(preFetchHost);
                    }
                }

                settings.unisdkNacEnable = supportConfig.optBoolean("unisdk_enable_nac");
            } catch (JSONException e) {
                HttpDnsLog.logger.log(Log.ERROR, "HttpDnsConfigUtils", "parseHttpDnsSupportConfig JSONException:" + e.getMessage());
            }
        }

        // No defaults exist for the black list, so it stays empty unless the config provides
        // entries.
        settings.blackHosts = blackHosts;
        settings.supportedHosts = supportHosts;
        settings.prefetchHosts = prefetchHosts;

        // The lists were already assigned to settings, so addAll fills those same objects. An
        // empty or missing array still triggers the defaults, even when the JSON itself is valid.
        if (supportHosts.size() <= 0) {
            settings.supportedHosts.addAll(getDefaultSupportedHosts());
        }

        if (prefetchHosts.size() <= 0) {
            settings.prefetchHosts.addAll(getDefaultPrefetchHosts());
        }
    }

    /**
     * 是否开启httpDns
     */
    public static boolean isHttpDnsEnabled() {
        if (s2 == null) {
            s2 = initSettings();
        }

        return s2.enable;
    }

    /**
     * 获取支持httpDns的域名
     *
     * @return ArrayList<String>
     */
    public static ArrayList<String> getSupportedHosts() {
        if (s2 == null) {
            s2 = initSettings();
        }
        return s2 == null ? null : s2.supportedHosts;
    }

    /**
     * 获取unisdk中的httpdns类型
     *
     * @return int
     */
    public static int getUnisdkHttpDnsType() {
        if (s2 == null) {
            s2 = initSettings();
        }
        return s2.unisdkType;
    }

    /**
     * 是否启用unisdk的nac
     *
     * @return boolean
     */
    public static boolean isUnisdkNacEnabled() {
        if (s2 == null) {
            s2 = initSettings();
        }
        return s2.unisdkNacEnable;
    }

    /**
     * Plain holder filled by the two parsers. Its fields are package-private and unsynchronized,
     * relying on the volatile publication of the whole object.
     */
    static class Settings2 {
        int unisdkType = 0;

        boolean unisdkNacEnable = false;

        ArrayList<String> blackHosts; // 黑名单支持
        ArrayList<String> supportedHosts;
        ArrayList<String> prefetchHosts;

        boolean enable = false;
        /**
         * -1 means no global TTL was configured.
         */
        long globalTtl = -1;

        Map<String, Long> specifyTtl;
    }

}
