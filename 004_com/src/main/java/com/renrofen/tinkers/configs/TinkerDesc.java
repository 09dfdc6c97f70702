package com.renrofen.tinkers.configs;

/**
 * Keys of the TinkerConfigBuilder map. Each value is stored as a plain Object, so whichever setter
 * writes a key decides its type.
 */
public enum TinkerDesc {
    INIT_DONE,//初始化完成
    LOG,//日志输出
    DEBUG,//是否调试模式

    CAN_AUTO_DOWNLOAD_PATH,//有新的hotfix是否自动下载
    NEED_INIT_TINKER, //是否需要初始化，
    CAN_AUTO_PATH,//可以自动安装
    CAN_NOTIFY_USER_RESTART,//可以通知用户重启
    ENABLE_HOTFIX,//启用热更新
    CHANNEL_CODE,// 渠道编码
    APP_KEY,
    TOKEN,

    BUGLU_KEY,//bugly appid
    CHOOSE_INIT_TINKER,//由业务层决定是否初始化

    BASE_URL, //网络调用使用的 baseurl

    BUGLY_STRATEGE,// bugly策略
    BUGLY_ISDEVICE,
    BUGLY_USERID, //bugly userID
}
