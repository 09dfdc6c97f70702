/*
 * Mutable wrapper holding one PlayerController reference in a public field.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class PluginSourceHolder {
    public PlayerController player;
}
