/*
 * Holds one plugin entry as the server configuration describes it: ids, name, version, package,
 * type, checksum, download location, size and related flags, all read and written through plain
 * getters and setters. Gson maps the @Expose fields when it is built to honor that annotation,
 * while the PackageInfo is set locally and left out of that mapping. Two groups of int constants
 * describe status and load state, and two string constants name plugin types.
 */
package com.renrofen.host.plugin.bean;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;

/**
 * The status and load constants overlap in value: PLUGIN_STATUS_LOAD and PLUGIN_LOAD_LOADED are
 * both 1, and PLUGIN_STATUS_UNLOAD and PLUGIN_LOAD_FAILED are both 2, so an int alone does not
 * tell which group it came from.
 */
public class Plugin {

    /**
     * 插件加载状态：已卸载
     */
    public static final int PLUGIN_STATUS_UNLOAD = 0X000002;
    /**
     * 插件加载状态：已加载
     */
    public static final int PLUGIN_STATUS_LOAD = 0X00001;

    /**
     * 插件加载状态：未加载
     */
    public static final int PLUGIN_LOAD_UNLOAD = 0X000000;

    /**
     * 插件加载状态：加载成功
     */
    public static final int PLUGIN_LOAD_LOADED = 0X000001;

    /**
     * 插件加载状态：加载失败
     */
    public static final int PLUGIN_LOAD_FAILED = 0X000002;

    /**
     * Type tags; this class stores the type field as given and never checks it against them.
     */
    public static final String PLUGIN_TYPE_CORE = "core";
    public static final String PLUGIN_TYPE_EXTENSION = "extension";

    @Expose
    private long pluginId;
    @Expose
    private long pluginApkId;
    @Expose
    private String pluginName;
    @Expose
    private int pluginVersionCode;
    @Expose
    private String pluginVersionName;
    @Expose
    private String packageName;
    @Expose
    private String type;
    @Expose
    private String classify;
    @Expose
    private int forced;
    /**
     * Expected checksum of the plugin file, kept as given; this class neither computes nor
     * compares it.
     */
    @Expose
    private String md5;
    @Expose
    private String url;
    @Expose
    private String memo;
    @Expose
    private int size;
    @Expose
    private String grayLevel;

    private PackageInfo packageInfo;

    public long getPluginId() {
        return pluginId;
    }

    public void setPluginId(long pluginId) {
        this.pluginId = pluginId;
    }

    public long getPluginApkId() {
        return pluginApkId;
    }

    public void setPluginApkId(long pluginApkId) {
        this.pluginApkId = pluginApkId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getPluginVersionCode() {
        return pluginVersionCode;
    }

    public void setPluginVersionCode(int pluginVersionCode) {
        this.pluginVersionCode = pluginVersionCode;
    }

    public String getPluginVersionName() {
        return pluginVersionName;
    }

    public void setPluginVersionName(String pluginVersionName) {
        this.pluginVersionName = pluginVersionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public int getForced() {
        return forced;
    }

    public void setForced(int forced) {
        this.forced = forced;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getGrayLevel() {
        return grayLevel;
    }

    public void setGrayLevel(String grayLevel) {
        this.grayLevel = grayLevel;
    }
}
