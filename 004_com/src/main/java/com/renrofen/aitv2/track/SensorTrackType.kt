/*
 * Maps each tracking action to the event name string passed on when that event is reported. The
 * inline comments say when each one is reported.
 */
package com.renrofen.aitv2.track

/**
 * Each constant's sensorEventName is the exact string reported, so renaming a constant leaves the
 * reported name unchanged.
 */
enum class SensorTrackType(val sensorEventName:String) {
    PLAY("AITplay"),//视频播放全局真正开始播放的时候上报
    PLAY_TRUE("AITplayTure"),
    PAUSE("AITpause"),//播放暂停时上报
    CONTINUE("AITplayContinue"),//暂停之后继续播放,需上次关联上次暂停的record
    STOP("AITstop"),//播放退出后上报
    FAST_FORWARD("AITfastForward"),//快进开始上报
    REWIND("AITrewind"),//回退开始上报

    /**
     * The entries from here on are recommendation, subscription and page click or exposure events
     * rather than playback events.
     */
    ITEM_SHOW_AI("itemShowAI"),//AI推荐成功返回，组装ai推荐参数
    ITEM_CLICK_AI("itemClickAI"),//AI推荐模块，一级内容每次点击上报
    AIT_PLAYER_HOMEPAGE_CLICK("AITplayerHomePageClick"),//点击点唱机按钮时上报
    AIT_MEDIA_CHANGE("AITmediaChange"),
    AIT_USERS_SUBSCRIPTION("AITusersSubscription"),//关注、取消关注按钮上报
    CONTENT_CLICK("AITcontentClick"),//点击全集按钮上报
    PAGE_EXPOSURE("AITpageExposure"),//少儿tab页曝光上报
    MEDIA_HOMEPAGE_CLICK("AITmediaHomePageClick"),//点击全部AI页面的item上报
    SUBSCRIPTION_HOMEPAGE_CLICK("AITsubscriptionHomePageClick"),//点击我的关注页面的item上报
    TINTERACTION_HOMEPAGE_CLICK("AITinteractionHomePageClick"),//点击我的互动页面的item上报

}
