/*
 * Holds the intent action strings and extra keys shared by the local-broadcast senders and their
 * receivers, so both sides match on the same values for navigation, reset, list-position and
 * page-top events.
 */
package com.renrofen.broadcast;

/**
 * 广播 Action 与 Extra 常量
 */
public final class BroadcastActions {

    /**
     * 导航返回顶部
     */
    public static final String ACTION_NAV_TOP = "com.renrofen.nav.top";
    /**
     * 跳转到指定 id 的导航
     */
    public static final String ACTION_NAV_ID = "com.renrofen.nav.id";
    /**
     * 返回默认页
     */
    public static final String ACTION_NAV_DEFAULT = "com.renrofen.nav.default";
    /**
     * “我的” 导航
     */
    public static final String ACTION_NAV_MY = "com.renrofen.nav.my";

    /**
     * 重置外层
     */
    public static final String ACTION_RESET_OUTER = "com.renrofen.reset.outer";
    /**
     * 列表位置变化
     */
    public static final String ACTION_LIST_POSITION_CHANGE = "com.renrofen.list.position.change";
    /**
     * 外层列表位置变化
     */
    public static final String ACTION_OUTER_LIST_POSITION_CHANGE = "com.renrofen.outer.list.position.change";
    /**
     * Fragment 导航变化
     */
    public static final String ACTION_FRAGMENT_NAV_CHANGE = "com.renrofen.fragment.nav.change";

    /**
     * 通知方的 id
     */
    public static final String EXTRA_NOTIFY_TARGET_ID="com.renrofen.notify.target.id";

    /**
     * page list 页面返回顶部
     */
    public static final String ACTION_PAGE_LIST_TOP = "com.renrofen.page.list.top";

    /**
     * Key for the long session stamp that BroadcastSender.sendNavTop and sendNavTopSync put on a
     * nav-top intent; a receiver passes it back to isCurrentSession to check that it is the
     * latest.
     */
    public static final String EXTRA_ID = "id";
    /**
     * 导航级别
     */
    public static final String EXTRA_LEVEL = "level";
}
