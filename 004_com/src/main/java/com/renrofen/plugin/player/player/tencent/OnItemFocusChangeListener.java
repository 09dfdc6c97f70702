package com.renrofen.plugin.player.player.tencent;

import android.view.View;

/**
 * Callback for a list item's focus change, giving its position, view and selected state.
 */
public interface OnItemFocusChangeListener {
    /**
     * 焦点变化
     *
     * @param position 位置
     * @param view 事件触发View
     * @param selected 是否选中
     */
    void onFocusChange(int position, View view, boolean selected);
}
