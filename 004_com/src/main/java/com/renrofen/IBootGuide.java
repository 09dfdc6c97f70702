/*
 * Key-value lookup for boot-time configuration. The constants are the keys callers pass to
 * getValue, covering service endpoints, page names, HTML paths, playback counters and corner
 * marks. The one-argument getValue leaves missing keys to the implementation, while the
 * two-argument form takes a caller-supplied fallback.
 */
package com.renrofen;

public interface IBootGuide {
    /**
     * Most keys are strings equal to their constant names. Changing a string changes the key
     * looked up, while renaming a constant does not.
     */
    String SERVER_TIME = "SERVER_TIME";
    String CMS = "CMS";
    String PRODUCT = "PRODUCT";
    String AD = "AD";
    String PAY = "PAY";
    String USER = "USER";
    String RECOMMEND = "RECOMMEND";
    String BOOT_GUIDE = "BOOT_GUIDE";
    String SEARCH = "SEARCH";
    String ACTIVATE = "ACTIVATE";
    String ACTIVATE2 = "ACTIVATE2";
    String LOG = "LOG";
    String CDN = "CDN";
    String USER_BEHAVIOR = "USER_BEHAVIOR";
    String VERSION_UP = "VERSION_UP";
    String ORDER_OPEN_FILTER = "ORDER_OPEN_FILTER";
    String PERMISSTION_CHECK = "PERMISSTION_CHECK";
    String PAGE_LOGIN = "PAGE_LOGIN";
    String PAGE_BIND_ACCOUNT = "PAGE_BIND_ACCOUNT";
    String PAGE_PRODUCT = "PAGE_PRODUCT";
    String PAGE_SUBSCRIPTION = "PAGE_SUBSCRIPTION";
    String PAGE_COLLECTION = "PAGE_COLLECTION";
    String PAGE_USERCENTER = "PAGE_USERCENTER";
    String PAGE_MEMBER = "PAGE_MEMBER";
    /**
     * Unlike the other keys, this string differs from its constant name, so lookups use
     * "listBanner".
     */
    String PAGE_BANNER = "listBanner";

    String CNTV_USER_LOGIN_HOST = "CNTV_USER_LOGIN_HOST";

    String CNTV_USER_LOGIN_HOST_S = "CNTV_USER_LOGIN_HOST_S";
    String MEMBER_CENTER_PARAMS = "MEMBER_CENTER_PARAMS";
    String DYNAMIC_KEY = "DYNAMIC_KEY";

    String HTML_PATH_HELPER = "HTML_PATH_HELPER";
    String HTML_PATH_USER_PROTOCOL = "HTML_PATH_USER_PROTOCOL";
    String HTML_PATH_ABOUT_US = "HTML_PATH_ABOUT_US";
    String HTML_PATH_MEMBER_PROTOCOL = "HTML_PATH_MEMBER_PROTOCOL";
    String HTML_PATH_MEMBER_PROTOCOL_TX = "HTML_PATH_MEMBER_PROTOCOL_TX";

    // 屏保播放时长计数
    String TIP_TIME="TIP_TIME";
    // 记录点播播放的时长
    String TIP_VOD_DURATION="TIP_VOD_DURATION";
    String EXIT_CONTENTID = "EXIT_CONTENTID";

    // VIP角标
    String MARK_VIPPRODUCTID = "MARK_VIPPRODUCTID";
    // 超高清角标
    String MARK_IS4K = "MARK_IS4K";



    String HOTSEARCH_CONTENTID = "HOTSEARCH_CONTENTID";


    String IS_ORIENTED ="IS_ORIENTED";


    String SENSOR_PLAYER_HEARTBEAT = "SENSOR_PLAYER_HEARTBEAT";
    String SENSOR_SERVICE_URL = "SENSOR_SERVICE_URL";

    String TENCENT_DETAIL_HOT = "TENCENT_DETAIL_HOT";

    String MARK_NEW_REALEXCLUSIVE = "MARK_NEW_REALEXCLUSIVE";

    String getValue(String key);

    /**
     * Takes the value to fall back on when the key has no value.
     */
    String getValue(String key, String defaultValue);
}
