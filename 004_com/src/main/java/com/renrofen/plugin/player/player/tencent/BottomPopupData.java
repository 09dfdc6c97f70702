/*
 * Supplies the bottom menu with its episode list, the current episode index and the owning content
 * object. It also receives the menu's episode-click and skip callbacks.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

public interface BottomPopupData {

    /**
     * 返回所有的子视频
     */
    List<TencentSubContent> getData();

    /**
     * 切换选集，当前是第几个
     */
    int getPlayIndex();

    void skip(boolean isSkip);

    /**
     * 点击回调
     *
     * @param view
     * @param position
     */
    void onClickSelect(View view, int position);

    Object getContent();
}
