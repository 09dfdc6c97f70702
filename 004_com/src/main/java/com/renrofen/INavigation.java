package com.renrofen;

import com.renrofen.libs.callback.NavigationChange;

/**
 * 导航条（顶部）
 */
public interface INavigation {

    /**
     * 当前选中导航的标题
     * @return 标题
     */
    String getCurrentNavTitle();

    /**
     * 设置当前选中导航的标题
     * @param title 标题
     */
    void setCurrentNavTitle(String title);

    /**
     * 设置新版首页的UUID
     *
     * @param uuid 导航的uuid
     */
    void setCurrentUUID(String uuid);

    /**
     * @param uuid
     * @return 是否为当前页面
     */
    boolean isCurrentPage(String uuid);

    void setScrollState(int newState);

    /**
     * Pair each attach with a detach that passes the same NavigationChange instance.
     */
    void attach(NavigationChange navigationFragment);

    void detach(NavigationChange navigationFragment);

}
