/*
 * Supplies the bottom menu with its playlist: the items, the current play index, the owning
 * content object, item playback and the auto-next switch.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

public interface PlaylistSource {
    void onItemClick3(View item, int index);
    List<TencentSubContent> getData();
    void setAutoNext(boolean autoNext);
    int getPlayIndex();
    Object getContent();
}
