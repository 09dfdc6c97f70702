/*
 * Contract for tracking the active top navigation entry. Observers register through attach and
 * detach, setters record the current title, UUID and scroll state, and isCurrentPage answers
 * whether a given page UUID is the current page.
 */
package com.renrofen;

import com.renrofen.libs.callback.NavigationChange;

/**
 * PageNav管理类，处理页面更新后频道切换时TopTab的定位
 */
public interface NavigationManager {

    /**
     * 加入NavigationChange事件监听
     * @param change listener
     */
    void attach(NavigationChange change);

    /**
     * 解除NavigationChange事件监听
     * @param change listener
     */
    void detach(NavigationChange change);

    /**
     * Each setter pairs with the getter below it, so readers see the last value written.
     */
    void setCurrentNavTitle(String currentNavTitle);

    /**
     * 获取当前激活TopNavigation的Title
     */
    String getCurrentNavTitle();

    void setCurrentUUID(String currentUUID);

    /**
     * 获取当前激活TopNavigation的UUID
     */
    String getCurrentUUID();

    /**
     * 记录滚动状态
     */
    void setScrollState(int scrollState);

    /**
     * 根据pageUUID判断是否当前页面
     */
    boolean isCurrentPage(String pageUUID);
}
