/*
 * Lists the kinds of tracking events: each event class reports one through trackEventType, and
 * getEventLast takes these values to find earlier events.
 */
package com.renrofen.aitv2.track

/**
 * 事件类型
 */
enum class TrackEventType() {
    PANEL_CHANGE,
    EnterFullActivity,
    ExitFullActivity,
    EnterFullScreen,
    ExitFullScreen,
    EXIT_PANEL,
    PLAY,
    PLAY_TRUE,
    PAUSE,
    CONTINUE,
    STOP,
    SEEK,
    ITEM_SHOW,
    ITEM_CLICK,
    PLAYER_BTN_CLICK,
    PLAYER_MEDIA_CHANGE,
    USERS_SUB,
    CONTENT_CLICK,
    PAGE_EXPOSURE,
    MEDIA_HOMEPAGE_CLICK,
    SUBSCRIPTION_HOMEPAGE_CLICK,
    TINTERACTION_HOMEPAGE_CLICK
}
