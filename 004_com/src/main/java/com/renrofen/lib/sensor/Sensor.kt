/*
 * Holds the string names and keys of the sensor library as compile-time constants. These are the
 * event names (the EVENT_ prefix), the keys for event parameters and public properties, a log tag
 * and a default heartbeat delay. SensorConfig uses these strings as map keys: it registers
 * EVENT_APP_QUIT with DURATION as its only parameter and logs under TAG. Every member is a const
 * val, so callers get the literal copied into their own bytecode, and a changed value only reaches
 * code that is recompiled against it.
 */
package com.renrofen.lib.sensor

/**
 * The object has no mutable state and only groups constants, so reading Sensor.X for any of these
 * const members loads no field at runtime.
 */
object Sensor {
    const val REGISTER_TIME = "registertime"
    const val WEIGHT = "weight"
    const val EXPIRE_TIME = "expireTime"
    const val MODULE_SORT = "module_sort"
    const val EFFECTIVE_TIME = "effectiveTime"
    /**
     * SensorConfig passes this tag to SensorLog.e for two messages: the stack trace of a repeated
     * registration and the notice that an event lookup found nothing. Filter logs on this string
     * to see both.
     */
    const val TAG = "SensorDataLib"
    const val OPERATION = "operation"
    const val LANGUAGE = "language"
    /**
     * Event names match by exact string, case included. Values such as PayOrder, Heartbeat and
     * ViewRecord start with a capital and others do not, so the stored text, not the constant
     * name, decides which entry a lookup hits.
     */
    const val EVENT_PAGE_VIEW = "pageView"
    const val EVENT_PAGE_EXPOSURE = "pageExposure"
    const val EVENT_ITEM_SHOW = "itemShow"
    const val EVENT_ITEM_CLICK = "itemClick"
    const val EVENT_CONTENT_CLICK = "contentClick"

    /**
     * The short-video events parallel the general playback events further down (playTure,
     * playContinue, rewind, fastForward) but carry different strings. Parameters registered for
     * one set are therefore not found under the other.
     */
    const val EVENT_PLAY_SHORT_VIDEO = "playShortVideo"  //小视频播放开始
    const val EVENT_STOP_SHORT_VIDEO = "stopShortVideo"  //小视频停止
    const val EVENT_PAUSE_SHORT_VIDEO = "pauseShortVideo"  //小视频暂停
    const val EVENT_FAST_FORWARD_SHORT_VIDEO = "fastForwardShortVideo"  //小视频前进
    const val EVENT_PLAY_TURE_SHORT_VIDEO = "playTureShortVideo"  //小视频播放成功
    const val EVENT_PLAY_CONTINUE_SHORT_VIDEO = "playContinueShortVideo"  //小视频播放继续
    /**
     * These two values begin with the same text as itemClick and itemShow but continue with a
     * lower-case shortVideo suffix. Each one is a separate key and must be typed in exactly this
     * casing.
     */
    const val EVENT_ITEM_CLICK_SHORT_VIDEO = "itemClickshortVideo"
    const val EVENT_ITEM_SHOW_SHORT_VIDEO = "itemShowshortVideo"
    const val EVENT_REWIND_SHORT_VIDEO = "rewindShortVideo"

    const val EVENT_THROW_SCREEN_VIEW = "throwscreenView" //投屏
    const val EVENT_THROW_SCREEN_STOP = "throwscreenstop" //投屏播放停止
    const val EVENT_THROW_SCREEN_PLAY_TRUE = "throwscreenplaytrue"//投屏播放成功

    const val EVENT_REGISTER_PG_VIEW = "registerPgView" //注册引导页曝光
    const val EVENT_INTEGRAL_PG_CLICK = "integralPgClick"   //积分落地页点击
    const val EVENT_APP_QUIT_PG_CLICK = "appQuitPgClick"   //退出挽留落地页点击

    const val EVENT_PLAY = "play"
    const val EVENT_DETAIL_PAGE_VIEW = "detailpageView"     //详情页页面曝光事件
    const val EVENT_VIEW_RECORD = "ViewRecord"     //页面跳转事件
    const val EVENT_APP_ORIGIN = "appOrigin"

    const val EVENT_PAY_ORDER = "PayOrder"            //订单支付事件
    const val EVENT_BUTTON_CLICK = "buttonClick"       //按钮点击事件
    const val EVENT_HEART_BEAT = "Heartbeat"           //心跳事件
    const val EVENT_AI_PLAY_TURE = "AIPlayTure"       //AI播放成功
    const val EVENT_AI_STOP = "AIStop"                  //AI停止
    const val EVENT_AI_CONTENT_CLICK = "AIContentClick"   //AI内容点击
    const val EVENT_AIT_PLAY_TURE = "AITplayTure"       //AIT播放成功
    const val EVENT_AIT_STOP = "AITstop"                  //AIT停止
    const val EVENT_CONVER_CODE_CLICK = "convertCodeClick"  //兑换码兑换点击事件
    const val EVENT_CONVER_CODE_VIEW = "convertCodeView"  //兑换码兑换曝光事件
    const val EVENT_UN_SUBSCRIBE = "unsubscribe"   //取消订阅事件
    const val EVENT_MAC_CHANGE = "macChange"   //	MAC切换事件
    const val EVENT_CONTENT_UPDATE = "contentUpdate"  //内容更新事件
    /**
     * EVENT_APP_QUIT and EVENT_APP_OUIT hold the same text, appQuit. Either name reaches the same
     * SensorConfig entry, which its init fills with DURATION, and registering through one replaces
     * the parameters seen through the other.
     */
    const val EVENT_APP_QUIT = "appQuit"
    const val EVENT_APP_OUIT = "appQuit"

    const val EVENT_START = "start" //开始

    const val EVENT_STOP = "stop"    //结束

    const val EVENT_PAUSE = "pause" //暂停

    const val EVENT_PLAY_TURE = "playTure"

    const val EVENT_PLAY_CONTINUE = "playContinue"

    const val EVENT_PLAY_CHANGE_START = "playChangeStart"
    const val EVENT_PLAY_CHANGE_STOP = "playChangeStop"

    const val EVENT_PLAY_HEART_BEAT = "playHeartbeat"

    const val EVENT_REWIND = "rewind"
    const val EVENT_FAST_FORWARD = "fastForward"
    const val EVENT_SEEK = "seekTo"

    /**
     * These two repeat the values of EVENT_ITEM_CLICK and EVENT_ITEM_SHOW, so they are the same
     * keys in any string-keyed map. A parameter list registered through either pair is read back
     * through the other. With repeat-registration watching on, registering both pairs logs a stack
     * trace for the second.
     */
    const val EVENT_ITEM_DETAIL_CLICK_PARAMS = "itemClick"
    const val EVENT_ITEM_DETAIL_SHOW_PARAMS = "itemShow"

    const val EVENT_NAVIGATION_HOLD = "navigationHold"//二级菜单()

    const val EVENT_BUY_MEMBER_TV_CLICK = "buyMemberTVClick"//购买付费会员点击事件

    const val EVENT_BUY_MEMBER_TV_VIEW = "buyMemberTVView" // 购买付费会员曝光事件

    const val EVENT_MY_FOLLOWING = "myFollowing"  //关注状态事件

    const val EVENT_MY_COLLECTION = "myCollection" //收藏事件

    const val EVENT_MY_SUBSCRIPTION = "mySubscription" //订阅事件

    const val EVENT_BUY_BUTTON_CLICK = "buyButtonClick" //购买按钮点击事件

    const val EVENT_SEL_UPGRADE_CLICK = "selfUpgradeClick" //自升级点击事件

    const val EVENT_SEL_UPGRADE_VIEW = "selfUpgradeView"   //自升级曝光事件

    const val EVENT_SPECIAL_SUBJECT_CLICK = "specialSubjectclick" //专题页点击事件

    const val EVENT_SPECIAL_SUBJECT_VIEW = "specialSubjectview"  //专题页曝光事件

    const val EVENT_STOREY_PAGE_VIEW = "storeypageView"  //楼层页曝光事件

    const val EVENT_SEARCH_KEYWORD_INPUT = "searchkeyWordinput"// 搜索关键字输入事件

    const val EVENT_FILTER_RESULT = "filterResult"  // 筛选结果事件

    const val EVENT_SEARCH_RESULT_CLICK = "searchResultClick" // 搜索结果事件点击事件

    const val EVENT_SEARCH_RESULT = "searchResult"  // 搜索结果事件曝光事件

    const val EVENT_ASSOCIATION_WORD_SEARCH = "associationWordSearch" //联想词搜索事件曝光事件

    const val EVENT_APP_UPGRADE = "appUpgrade" //升级事件

    const val EVENT_FILTER = "filter" //设置事件

    const val EVENT_EPG_LIST = "epgList" //节目单曝光事件

    const val EVENT_EPG_LIST_CLICK = "epgListClick" //节目单点击事件


    /**
     * The value event_duration is a different key from DURATION, whose value is duration and which
     * SensorConfig attaches to appQuit. Swapping the two would look up a different entry.
     */
    const val EVENT_DURATION = "event_duration" //停留事件

    /**
     * The PUBLIC_ keys are split between this block and the appKey, packageName and appVersion
     * entries lower down, so search both places when adding or renaming one.
     */
    const val PUBLIC_MAC_ADDRESS = "macAddress" //mac地址

    const val PUBLIC_UUID = "uuid" //uuid

    const val PUBLIC_IS_PAY = "ispay" //是否付费

    const val PUBLIC_USER_ID = "userid" //userid

    const val PUBLIC_CHANNEL_CODE = "channelCode" //渠道号

    const val PUBLIC_IS_LOGIN = "islogin" // 是否登录

    /**
     * Key values do not follow one pattern: programID, TVshowID, lbID and playid differ in the
     * case of their suffix. Copy the exact value when adding a sibling key rather than deriving it
     * from the constant name.
     */
    const val PROGRAM_NAME = "programName" // 内容名称

    const val PROGRAM_ID = "programID" // 内容ID

    const val PROGRAM_TAG = "programTag" //内容标签

    const val PROGRAM_TV_SHOW_NAME = "TVshowName" //TV内容名称

    const val PROGRAM_TV_SHOW_ID = "TVshowID" // TV内容id

    const val YEAR = "year" //年份

    const val DURATION = "duration" // 时长

    const val PLAY_ID = "playid" //播放id

    const val EPISODE = "episode" // 集号

    const val STAR = "star" //评分

    const val DIRECTOR = "director" //导演

    const val PROGRAM_THEME_NAME = "programThemeName" // 主题

    const val PROGRAM_LB_NAME = "lbName"//类别名称

    const val PROGRAM_LB_ID = "lbID" // 类别ID

    //专题
    const val SPECIAL_SUBJECT_NAME = "specialSubjectName"

    const val SPECIAL_SUBJECT_ID = "specialSubjectID"

    //程序单
    const val PROGRAM_GROUP_NAME = "programGroupName"

    const val PROGRAM_GROUP_ID = "programGroupID"

    //榜单
    const val TOPIC_NAME = "topicName"

    const val TOPIC_ID = "topicID"

    const val TOPIC_POSITION = "topicPosition"

    //推荐位
    const val RECOMMEND_POSITION = "recommendPosition"

    const val MEDIA_NAME = "mediaName"

    const val MEDIA_ID = "mediaID"

    //内容拷贝
    const val CONTENT_COPY_RIGHT_ID = "contentCopyRightID"

    //来源
    const val RESECOND_LEVEL_PANEL_NAME = "resecondLevelPanelName"

    const val RESECOND_LEVEL_PANEL_ID = "resecondLevelPanelID"

    const val REFIRST_LEVEL_PANEL_NAME = "refirstLevelPanelName"

    const val REFIRST_LEVEL_PANEL_ID = "refirstLevelPanelID"

    const val FIRST_LEVEL_PANEL_NAME = "firstLevelPanelName"

    const val FIRST_LEVEL_PANEL_ID = "firstLevelPanelID"

    const val SECOND_LEVEL_PANEL_NAME = "secondLevelPanelName"

    const val SECOND_LEVEL_PANEL_ID = "secondLevelPanelID"

    const val SUBSTANCE_NAME = "substancename"

    const val SUBSTANCE_ID = "substanceid"

    //频道
    const val CHANNEL_NAME = "channelName"

    const val CHANNEL_ID = "channelID"

    //CP
    const val CP_NAME = "cpName"

    const val CP_ID = "cpID"

    const val IS_TRIAL = "isTrial"

    const val TRIAL_LENGTH = "trialLength"

    const val IS_FREE = "isFree"

    const val IS_3D = "is3D"

    const val RESOLUTION = "resolution"

    /**
     * From log_id on, several keys use snake_case (scene_id, exp_id, is_first_time, is_start,
     * resume_from_background), unlike the camelCase around them.
     */
    const val LOG_ID = "log_id"

    const val SCENE_ID = "scene_id"

    const val SECTION_ID = "section_id"

    const val STRATEGY_ID = "strategy_id"

    const val RETRIEVE_ID = "retrieve_id"

    const val EXP_ID = "exp_id"

    const val MASTER_PLATE_ID = "masterplateid"

    const val IS_FIRST_TIME = "is_first_time"

    const val RESUME_FROM_BACKGROUND = "resume_from_background"

    const val REASON = "reason"// 播放终止原因

    const val LOGIN_FAIL_REASON = "loginFailReason"

    const val NUMBER = "number"

    const val ACTIVITYID = "activityId"//活动ID

    const val ACTIVITYNAME = "activityName"//活动名

    const val BUTTON_NAME = "buttonName"//点击按钮名

    const val IS_START = "is_start"

    const val VIDEO_LENGTH = "videoLength"

    const val KEY_WORD = "keyWord"

    const val SEARCH_WAY = "searchWay"

    const val FILTER_WAY = "filterWay"

    const val COUNT_NUMBER = "countNumber"

    const val CONTENT_TYPE = "contentType"

    const val FIRST_LEVEL_PRODUCT_TYPE = "firstLevelProductType"

    const val SECOND_LEVEL_PRODUCT_TYPE = "secondLevelProductType"

    const val ORDER_STATUS = "orderStatus"

    const val ORDER_CODE = "orderCode"

    const val ORDER_TYPE = "orderType"

    const val ORDER_ROAD = "orderroad"

    const val ORDER_ROAD_1 = "orderroad1"

    const val PRODUCT_CODE = "productCode"

    const val PRODUCT_NAME = "productName"

    const val ORDER_CHANNEL = "orderChannel"

    const val PAGETYPE = "pageType"

    const val AREA = "area"

    const val SCRIPT_WRITER = "scriptWriter"

    const val CONVERTCHANNEL = "convertChannel"

    const val RENEWAL_CODE = "renewalCode"

    const val AUDIENCE = "audience"

    const val TITLE = "title"

    const val CLICKTYPE = "ClickType"

    const val LAST_VERSION = "lastVersion"

    const val NEW_VERSION = "newVersion"

    const val RESULT = "result"

    const val REPAGEID = "rePageID"

    const val REPAGENAME = "rePageName"

    const val METHOD = "method"

    const val FROM_PROGRESS_BAR_TIME = "fromProgressBarTime"

    const val TO_PROGRESS_BAR_TIME = "toProgressBarTime"

    const val PLAY_METHOD = "playMethod"

    const val LOADING_TIME = "loadingTime"

    const val PLAY_LENGTHS = "playLengths"

    const val PAID_AMOUNT = "paidAmount"

    const val ORDER_AMOUNT = "orderAmount" //支付订单金额

    const val PAID_METHOD = "paidMeghod"

    const val PLAY_TYPE = "playType"

    const val RESUME = "resume" //恢复播放

    const val PROGRAM_SET_ID = "programSetID"

    const val PROGRAM_SET_NAME = "programSetName"

    const val PROGRAM_THEME_ID = "programThemeID"// 主题ID

    const val PUBLIC_APP_KEY = "appKey"

    const val PUBLIC_PACKAGE_NAME = "packageName"

    const val PUBLIC_APP_VERSION = "appVersion"

    const val PLAY_SOURCE = "playSource"

    const val SCREEN_NAME = "screen_name"

    const val CURRENTPAGETYPE = "currentPageType"

    const val FIRST_LEVEL_PROGRAM_TYPE = "firstLevelProgramType"

    const val SECOND_LEVEL_PROGRAM_TYPE = "secondLevelProgramType"

    const val IS_FIRST_CHANNEL = "isFirstChannel"

    const val UPGRADESTATUS = "upgradeStatus"

    const val UPGRADETYPE = "upgradetype"

    /**
     * The original_ keys put a prefix on the values of SUBSTANCE_ID, SUBSTANCE_NAME,
     * FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE and CONTENT_TYPE. This one,
     * original_substanceType, has no unprefixed twin in this object.
     */
    const val ORIGINAL_SUBSTANCE_CONTENT_TYPE = "original_substanceType"

    const val ORIGINAL_SUBSTANCEID = "original_substanceid"

    const val ORIGINAL_SUBSTANCENAME = "original_substancename"

    const val ORIGINAL_FIRSTLEVELPROGRAMTYPE = "original_firstLevelProgramType"

    const val ORIGINAL_SECONDLEVELPROGRAMTYPE = "original_secondLevelProgramType"

    const val ORIGINAL_CONTENTTYPE = "original_contentType"

    /**
     * 设置默认在线心跳间隔时长
     * Heart rate interval
     */
    const val DEFAULT_ONLINE_HEART_DELAY = 600L
}
