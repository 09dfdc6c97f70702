/*
 * Holds the relative paths for the plugin and SO distribution endpoints, and the stage and
 * production base URLs that HostTypeInterceptor uses when no base URL is configured.
 */
package com.renrofen.plugins.http;

public class ApiUrls {

    /**
     * 插件信息接口地址
     */
    public static final String PLUGIN_PATH = "bradypod/service/plugin/distribute";

    /**
     * SO信息接口地址
     */
    public static final String SO_PATH = "bradypod/service/so/distribute";

    /**
     * 测试环境baseUrl
     */
    public static final String STAGE_BASE_URL = "https://test.plugin-service.example/";

    /**
     * 生产环境baseUrl
     */
    public static final String PROD_BASE_URL = "https://www.plugin-service.example/";
}
