/*
 * Callback contract a list uses to report item clicks, focus and selection changes.
 */
package com.renrofen.plugin.special;

import android.view.View;

/**
 * 列表Item事件接口
 * @param <T> 数据Bean类型
 */
public interface ItemEventListener<T> {

    void onItemClick(T object, int position);

    void onItemFocus(View view);

    void onSelectionChanged(int currentPosition, int oldPosition);
}
