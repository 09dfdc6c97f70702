/*
 * Binder stub over the playback log helper YSLogUtils. Only setUploadEnabled and the four
 * is-Enabled queries do anything, and each fetches the helper afresh with the plugin's application
 * context. setUploadEnabled ends the live or VOD play record. The queries report whether the live
 * play, live meta info, VOD play or VOD meta info object exists. Every other method is an empty
 * override, and isTagEnabled returns false.
 */
package com.renrofen.plugin.publib.adremote;

import com.renrofen.plugin.publib.PublibPlugin;
import com.renrofen.plugin.publib.YsLogRemoteApi;
import com.renrofen.plugin.publib.util.YSLogUtils;

public final class PlaybackBridge extends YsLogRemoteApi.Stub {
    @Override
    public final void flush() {
    }

    /**
     * Returns false for every tag, since no tag state is kept.
     */
    @Override
    public final boolean isTagEnabled(String tag) {
        return false;
    }

    @Override
    public final void setConsoleEnabled(boolean enabled) {
    }

    @Override
    public final void setFileEnabled(boolean enabled) {
    }

    @Override
    public final void setReportEnabled(boolean enabled) {
    }

    /**
     * Ends the live playback log when {@code enabled} is true, otherwise the VOD one.
     */
    @Override
    public final void setUploadEnabled(boolean enabled) {
        // A true value selects the live record and false selects the VOD one; the early return
        // keeps both from ending in one call.
        if (enabled) {
            YSLogUtils.getInstance(PublibPlugin.getInstance().context.getApplicationContext()).getLivePlay().endPlay();
            return;
        }
        YSLogUtils.getInstance(PublibPlugin.getInstance().context.getApplicationContext()).getVodPlay().endPlay();
    }

    @Override
    public final boolean isConsoleEnabled() {
        // Needs PublibPlugin's context to be set; a non-null live play object from the helper
        // counts as enabled.
        return com.renrofen.plugin.publib.util.YSLogUtils.getInstance(com.renrofen.plugin.publib.PublibPlugin.getInstance().context.getApplicationContext()).getLivePlay() != null;
    }

    @Override
    public final boolean isFileEnabled() {
        return com.renrofen.plugin.publib.util.YSLogUtils.getInstance(com.renrofen.plugin.publib.PublibPlugin.getInstance().context.getApplicationContext()).getLiveMetaInfo() != null;
    }

    @Override
    public final boolean isUploadEnabled() {
        return com.renrofen.plugin.publib.util.YSLogUtils.getInstance(com.renrofen.plugin.publib.PublibPlugin.getInstance().context.getApplicationContext()).getVodPlay() != null;
    }

    @Override
    public final boolean isReportEnabled() {
        return com.renrofen.plugin.publib.util.YSLogUtils.getInstance(com.renrofen.plugin.publib.PublibPlugin.getInstance().context.getApplicationContext()).getVodMetaInfo() != null;
    }

    /**
     * Like the other setters here, this accepts the log options and discards them.
     */
    @Override
    public final void setLogOptions(boolean enabled, String tag, String category, String path) {
    }

    @Override
    public final void setDebugEnabled(boolean enabled) {
    }

    @Override
    public final void setTraceEnabled(boolean enabled) {
    }

    @Override
    public final void setCacheEnabled(boolean enabled) {
    }

    @Override
    public final void setRealtimeEnabled(boolean enabled) {
    }

    @Override
    public final void setVerbose(boolean enabled) {
    }

    @Override
    public final void setFlags(boolean first, boolean second) {
    }

    @Override
    public final void setLogLevel(boolean enabled, int level) {
    }
}
