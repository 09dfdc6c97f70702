/*
 * Action names and extra keys for the in-process navigation broadcasts sent by MenuJumper.
 */
package com.renrofen.menu;

public final class MainAction {

    /**
     * Extra key for the menu level, sent with ACTION_NAV_TOP and ACTION_NAV_ID.
     */
    public static final String ACTION_PARAM_LEVEL = "level";

    /**
     * 回到最顶层
     */
    public static final String ACTION_NAV_TOP = "com.renrofen.nav.top";

    /**
     * 恢复默认栏目
     */
    public static final String ACTION_NAV_DEFAULT = "com.renrofen.nav.default";


    /**
     * 通知二级菜单隐藏状态变化
     */
    public static final String ACTION_FRAGMENT_NAV_CHANGE = "com.renrofen.fragment.nav.change";

    /**
     * 通知二级栏目焦点变化,指定第几个Item获得了列表焦点
     */
    public static final String ACTION_LIST_POSITION_CHANGE = "com.renrofen.list.position.change";

    /**
     * 直接跳转到第几个列表
     */
    public static final String ACTION_OUTER_LIST_POSITION_CHANGE = "com.renrofen.outer.list.position.change";

    /**
     * 栏目ID
     */
    public static final String ACTION_NAV_ID = "com.renrofen.nav.id";

    /**
     * Extra key for the nanoTime token that toLevel attaches; ACTION_NAV_ID itself doubles as the
     * extra key for the column id in notifyId.
     */
    public static final String ACTION_PARAM_ID = "id";

    /**
     * 通知重置数据
     */
    public static final String ACTION_RESET_FROM_OUTER = "com.renrofen.reset.outer";

    /**
     * 通知 page list 回到顶部
     */
    public static final String ACTION_PAGE_LIST_TO_TOP = "com.renrofen.page.list.top";
}
