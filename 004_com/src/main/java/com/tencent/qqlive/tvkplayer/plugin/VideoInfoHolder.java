/*
 * Carries the player video info together with an optional net video info and reason string; both
 * annotated fields may be null.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

public class VideoInfoHolder {
    public TVKPlayerVideoInfo playerVideoInfo;

    @Nullable
    public TVKNetVideoInfo netVideoInfo;

    @Nullable
    public String reason;
}
