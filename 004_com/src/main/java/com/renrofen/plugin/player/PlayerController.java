/*
 * Contract for a content-specific player: the center sets its listener, attaches it to a
 * container, forwards lifecycle calls and finally releases it.
 */
package com.renrofen.plugin.player;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

public interface PlayerController extends PreviewItem {

    void setListener(PlayerCallback2 callback);

    void attachView(ViewGroup pc);

    void prepare();

    @Nullable
    Object getTag();

    String getContentType();

    /**
     * 播放来源的页面ID
     */
    @Nullable
    String getPageId();

    /**
     * 播放来源的页面名称
     */
    @Nullable
    String getPageName();

    void release();

}
