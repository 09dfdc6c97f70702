/*
 * Notifies outside code when the filter panel is shown or hidden.
 */
package com.renrofen.plugin.filter.v3;

/**
 * 在控制器面板中自定义的数据回调到外面去
 */
public interface FilterCallback {

    void onFilterShown();
    void onFilterHidden();
}
