/*
 * Contract for a rich media component that takes player events through onEvent, reports parsed
 * RichMediaInfo to a nullable result listener, and is shut down by release.
 */
package com.tencent.qqlive.tvkplayer.richmedia.api;

import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.plugin.EventListener;

import model.RichMediaInfo;

public interface ITVKRichMedia extends EventListener {

    @Override
    void onEvent(int eventId, int param1, int param2, String param3, Object param4);

    void setOnRichMediaResultListener(@Nullable RichMediaResultListener listener);

    void release();

    interface RichMediaResultListener {
        void onResult(RichMediaInfo richMediaInfo);
    }
}
