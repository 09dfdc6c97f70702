/*
 * Player click types for tracking, each carrying the Chinese label sent as its value;
 * TYPE_OPEN_VIP and TYPE_BUY share one label.
 */
package com.garrora.ai21.sensor

/**
 * 播放器点击埋点类型
 */
enum class AI21PlayerClickType(val value:String) {
    /**
     * 点击订阅
     */
    TYPE_SUBSCRIBE("订阅"),
    TYPE_OPEN_VIP("购买"),
    TYPE_BUY("购买"),
    TYPE_MENU("菜单"),
    TYPE_LOGIN("登录"),
    TYPE_DEFINITION("清晰度"),
    TYPE_SPEED("倍速"),
    TYPE_ORIGINAL_RATIO("画面比例"),
    TYPE_SKIP("片头片尾"),
    TYPE_PREVICUS("往期"),
    TYPE_RECOMMEND("为您推荐")

}
