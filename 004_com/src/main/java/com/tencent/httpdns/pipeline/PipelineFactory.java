/*
 * Creates, once per process, the pipeline that shapes each HTTPDNS URL and reply. getInstance
 * reads the "httpdns_config" string, ConfigParser overlays its values on built-in defaults and
 * picks HTTP or HTTPS by the prefer field, and the chosen provider builds a DesPipeline or
 * TokenPipeline. The result is cached in instance, so config changes after the first call have no
 * effect until that field is cleared.
 */
package com.tencent.httpdns.pipeline;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.tencent.httpdns.utils.log.HttpDnsLog;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.net.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管道工厂
 */
public class PipelineFactory {
    /**
     * Package-visible and volatile so tests can reset or inject a pipeline; the only read in this
     * class happens inside the synchronized getInstance.
     */
    @VisibleForTesting
    static volatile BasePipeline instance = null;

    // 解析配置生成对应方式的管道提供者
    public static synchronized BasePipeline getInstance() {
        if (instance != null) {
            return instance;
        }
        String dnsConfig = LocalConfigUtils.getConfigString("httpdns_config", "");
        HttpDnsLog.log(Log.INFO, "DNSPipelineFactory", "create: dnsConfig: " + dnsConfig);

        ConfigParser parser = new ConfigParser(dnsConfig, ApiUrls.getScheme());
        instance = parser.selectProvider().createPipeline();
        return instance;
    }

    /**
     * Expected config: {"prefer":..., "http_param":{"bgpip","id","key"},
     * "https_param":{"bgpip","token"}}.
     */
    public static class ConfigParser {
        private final String defaultPrefix;
        /**
         * Stays "http" when the config is empty, but becomes "default" when the config is valid
         * JSON without a prefer field.
         */
        private String preferMode = "http";
        /**
         * Field initializers run before the constructor body, so these defaults already exist when
         * parseConfig decides whether to replace them.
         */
        private HttpPipelineProvider httpProvider
                = new HttpPipelineProvider(getHttpHost(), "YOUR_ID", "YOUR_KEY");
        private HttpsPipelineProvider httpsProvider
                = new HttpsPipelineProvider(getHttpsHost(), "YOUR_TOKEN");

        public ConfigParser(String dnsConfig, String prefix) {
            this.defaultPrefix = prefix;
            parseConfig(dnsConfig);
        }

        private void parseConfig(String dnsConfig) {
            if (TextUtils.isEmpty(dnsConfig)) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(dnsConfig);
                this.preferMode = jsonObject.optString("prefer", "default");

                // getJSONObject and getString throw when a key is missing, which skips everything
                // after it: with no http_param, prefer is already set but both providers keep
                // their defaults.
                JSONObject httpParam = jsonObject.getJSONObject("http_param");
                String httpHost = httpParam.getString("bgpip");
                String httpID = httpParam.getString("id");
                String httpKey = httpParam.getString("key");
                // A provider is replaced only when all its fields are non-empty; otherwise the
                // default stays.
                if (allNotEmpty(httpHost, httpID, httpKey)) {
                    httpProvider = new HttpPipelineProvider(httpHost, httpID, httpKey);
                }

                JSONObject httpsParam = jsonObject.getJSONObject("https_param");
                String httpsHost = httpsParam.getString("bgpip");
                String httpsToken = httpsParam.getString("token");
                if (allNotEmpty(httpsHost, httpsToken)) {
                    httpsProvider = new HttpsPipelineProvider(httpsHost, httpsToken);
                }
            } catch (JSONException e) {
                HttpDnsLog.log(Log.ERROR, "DNSPipelineFactory.ParamConfigParser", "doParse: " + e);
            }
        }

        private static String getHttpHost() {
            return "203" + "." + "0" + "." + "113" + "." + "98";
        }

        private static String getHttpsHost() {
            return "203" + "." + "0" + "." + "113" + "." + "99";
        }

        /**
         * True for zero arguments; false as soon as one string is null or empty.
         */
        private boolean allNotEmpty(String... strings) {
            for (String str : strings) {
                if (TextUtils.isEmpty(str)) {
                    return false;
                }
            }
            return true;
        }

        @NonNull
        public PipelineProvider selectProvider() {
            switch (preferMode) {
                case "default":
                    return TextUtils.equals(defaultPrefix, "http://")
                            ? httpProvider : httpsProvider;
                case "https":
                    return this.httpsProvider;
                case "http":
                default:
                    return this.httpProvider;
            }
        }
    }

    /**
     * host is set once by the constructor and handed to the new pipeline that each createPipeline
     * call builds.
     */
    public abstract static class PipelineProvider {
        protected String host; // 请求的 host

        public PipelineProvider(String host) {
            this.host = host;
        }

        public abstract BasePipeline createPipeline();

    }

    public static class HttpPipelineProvider extends PipelineProvider {
        private final String id;
        private final String key;

        public HttpPipelineProvider(@NonNull String host, @NonNull String id, @NonNull String key) {
            super(host);
            this.id = id;
            this.key = key;
        }

        @Override
        public BasePipeline createPipeline() {
            return new DesPipeline(host, id, key);
        }
    }

    public static class HttpsPipelineProvider extends PipelineProvider {
        private final String token;

        public HttpsPipelineProvider(@NonNull String host, @NonNull String token) {
            super(host);
            this.token = token;
        }

        @Override
        public BasePipeline createPipeline() {
            return new TokenPipeline(host, token);
        }
    }
}
