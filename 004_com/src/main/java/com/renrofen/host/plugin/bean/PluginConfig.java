/*
 * Holds the plugin configuration for an app key, app version and channel, split into plugins to
 * update, to add and to delete. The list getters never return null: a missing list yields a fresh
 * empty ArrayList, so callers can iterate without checks.
 */
package com.renrofen.host.plugin.bean;

import android.util.Log;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PluginConfig {

    @Expose
    private String appKey;
    @Expose
    private String appVersionCode;

    @Expose
    private String channelCode;
    @Expose
    private List<PluginClass> classes;

    @Expose
    private List<Plugin> updPlugins;
    @Expose
    List<Plugin> addPlugins;
    @Expose
    List<DelPlugin> delPlugins;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * While the field stays null, each call makes a new list, so items added to the returned list
     * are not kept in this config.
     */
    public List<Plugin> getUpdPlugins() {
        if (updPlugins != null) {
            return updPlugins;
        } else {
            Log.i("cboxtv_host", "getUpdPlugins null");
            return new ArrayList<>();
        }
    }

    public void setUpdPlugins(List<Plugin> updPlugins) {
        this.updPlugins = updPlugins;
    }

    public List<Plugin> getAddPlugins() {
        if (addPlugins != null) {
            return addPlugins;
        } else {
            Log.i("cboxtv_host", "addPlugins null");
            return new ArrayList<>();
        }
    }

    public void setAddPlugins(List<Plugin> addPlugins) {
        this.addPlugins = addPlugins;
    }

    /**
     * Unlike the other two list getters, this one falls back to an empty list without logging.
     */
    public List<DelPlugin> getDelPlugins() {
        return delPlugins != null ? delPlugins : new ArrayList<>();
    }

    public void setDelPlugins(List<DelPlugin> delPlugins) {
        this.delPlugins = delPlugins;
    }
}
