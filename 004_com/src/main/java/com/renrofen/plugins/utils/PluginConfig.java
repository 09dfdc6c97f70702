/*
 * Process-wide plugin settings, built once by init and read through getInstance or get, both of
 * which return null until then. The ids, stage flag and Application are fixed at init. baseUrl and
 * the ready, enabled and debug flags stay mutable through setters, with the flags starting false.
 * HostTypeInterceptor reads the base URL on each request, and PluginPreferences reaches
 * SharedPreferences through the stored Application.
 */
package com.renrofen.plugins.utils;

import android.annotation.SuppressLint;
import android.app.Application;

public class PluginConfig {
    @SuppressLint("StaticFieldLeak")
    private static PluginConfig instance;
    private final String appId;
    private final boolean stage;
    private final String appCode;
    private boolean legacyFlag = false;
    private final Application application;
    private String macAddress = "";
    private boolean ready = false;
    private boolean enabled = false;
    private boolean debug = false;
    /**
     * Set when the class loads, so elapsedSeconds counts from the first use of PluginConfig, not
     * from init; 90,500 ms later it returns 90 because the division truncates.
     */
    private static Long startTime = 0L;
    private String baseUrl = "";
    static {
        startTime = System.currentTimeMillis();
    }

    private PluginConfig(Application application,
                         String appId,
                         String appCode,
                         boolean isStage,
                         String baseUrl,
                         String macAddress) {
        this.appId = appId;
        this.application = application;
        this.appCode = appCode;
        this.stage = isStage;
        this.baseUrl = baseUrl;
        // The mac is stored without colons and in upper case, so "ab:cd" becomes "ABCD"; a null
        // macAddress fails here with a NullPointerException.
        this.macAddress = formatDeviceId(macAddress);
        // Runs only while the first instance is built, since init builds no second one.
        UserDataCleaner.clean(application);
    }

    private String formatDeviceId(String deviceId) {
        return deviceId.replace(":", "").toUpperCase();
    }

    public static PluginConfig getInstance() {
        return instance;
    }

    public static PluginConfig get() {
        return instance;
    }

    public static int elapsedSeconds() {
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    /**
     * Synchronized so that concurrent first calls build one instance; later calls are ignored even
     * with different arguments.
     */
    public static synchronized void init(Application application,
                                         String appId,
                                         String appCode,
                                         boolean isStage,
                                         String baseUrl,
                                         String macAddress) {
        if (instance == null) {
            instance = new PluginConfig(application, appId, appCode, isStage, baseUrl,macAddress);
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl(){
        return baseUrl;
    }

    public String getAppCode() {
        return appCode;
    }

    public Application getApplication() {
        return application;
    }

    public String getDeviceId() {
        return macAddress;
    }

    /** The channel code sent to the plugin distribution service: the code given to init (appId). */
    public String getChannelId() {
        return appId;
    }

    /** The app key sent to the plugin distribution service: the token given to init (appCode). */
    public String getAppKey() {
        return appCode;
    }

    /** The device mac, as formatted by init. */
    public String getMac() {
        return macAddress;
    }

    public boolean isStage() {
        return stage;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDebug() {
        return debug;
    }

    @Deprecated
    public boolean isLegacy() {
        return legacyFlag;
    }

    /**
     * The new value applies from the next request HostTypeInterceptor handles; an empty value
     * brings back the stage or production default.
     */
    public void setBaseUrl(String baseUrl){
        this.baseUrl = baseUrl;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Deprecated
    public void markLegacy() {
        this.legacyFlag = true;
    }
}
