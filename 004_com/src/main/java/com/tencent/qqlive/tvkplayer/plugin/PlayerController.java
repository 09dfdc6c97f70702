package com.tencent.qqlive.tvkplayer.plugin;

/**
 * The player that sends a plugin event (PluginEventData.source) and that a plugin is bound to
 * (PluginSourceHolder.player).
 */
public interface PlayerController {
}
