/*
 * Callback contract through which an adapter reports item clicks and focus changes, including
 * whether the item is the selected one and the whole data list.
 */
package com.renrofen.libs.widget;

import android.view.View;

import java.util.List;

public interface AdapterListen<T> {

    void onItemClick(T data, int pos);

    void onFocusChange(View v, int position, boolean hasFocus, boolean isSelected, T data, List<T> dataList);
}
