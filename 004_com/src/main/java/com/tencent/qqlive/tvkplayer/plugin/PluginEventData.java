/*
 * Plain holder for an event id, tag, message, payload and source PlayerController.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class PluginEventData {

    public String tag;
    public String message;
    public int eventId;
    public Object payload;
    public PlayerController source;
}
