/*
 * Shared constants for the user-center library. They cover type names, local storage path names,
 * numeric content types, page-size limits, the OAuth2 header name and scheme, existence flags, CMS
 * type codes and error codes.
 */
package com.renrofen.uc

object UCConstant {

    //用户中心数据上报上限

    const val REPORT_DATA_MAX = 10


    /**
     * 用户中心数据类型
     */
    const val UC_TYPE_COLLECTION = "collection"
    const val UC_TYPE_PERSON = "person"
    const val UC_TYPE_THUMBUP = "thumbup"
    /**
     * The type name and its storage path are the same string, "reservations".
     */
    const val UC_TYPE_RESERVATION = "reservations"
    const val UC_TYPE_SUBSCRIBE = "subscribe"
    const val UC_TYPE_CHASING = "chasing"
    const val UC_TYPE_HISTORY = "history"
    const val UC_TYPE_CONCERN = "concern"
    const val UC_TYPE_MEDIA = "media"
    /**
     * The type value is "oneClick" while its storage path is "tvRev".
     * UserCenterManager.getUCDefaultService has no branch for this type or for media, so both map
     * to null there.
     */
    const val UC_TYPE_TV_REV = "oneClick"

    /**
     * 本地持久化数据类型
     */
    const val UC_TYPE_NAME = "uc_type"
    const val UC_TYPE_PATH_NAME = "uc_type_path"
    const val UC_TYPE_COLLECTION_PATH = "collections"
    const val UC_TYPE_CONCERN_PATH = "concerns"
    /**
     * Nested under the concern path, so person concerns are stored below "concerns".
     */
    const val UC_TYPE_CONCERN_PERSON_PATH = "concerns/personx"
    const val UC_TYPE_SUBSCRIBE_PATH = "subscribes"
    const val UC_TYPE_THUMBUP_PATH = "thumbups"
    const val UC_TYPE_RESERVATION_PATH = "reservations"
    /**
     * Holds the same string as UC_TYPE_COLLECTION_PATH, so chasing and collection data resolve to
     * one path.
     */
    const val UC_TYPE_CHASING_PATH = "collections"
    const val UC_TYPE_HISTORY_PATH = "historys"
    const val UC_TYPE_TV_REV_PATH = "tvRev"


    /**
     * Integer content types, as distinct from the string type names and CMS codes elsewhere in
     * this object.
     */
    const val UC_CONTENT_TYPE_PG = 0  /* 视频(program) */
    const val UC_CONTENT_TYPE_LB = 1  /* 栏目/频道(TOPIC) */
    const val UC_CONTENT_TYPE_PS = 2  /* 剧集(PERIOD) */
    const val UC_CONTENT_TYPE_FG = 3  /* 片花(TRAIL) */
    const val UC_CONTENT_TYPE_LM = 4  /* 合集 */
    const val UC_CONTENT_TYPE_FL = 5  /* 片单 */
    const val UC_CONTENT_TYPE_PERSON = 6 /* 人 */
    const val UC_CONTENT_TYPE_MEDDIA = 7 /* 媒资 */
    /**
     * The numbering is not contiguous: 10 and 12 follow 7, and no constant here takes 8, 9 or 11.
     */
    const val UC_CONTENT_TYPE_CT = 10 /* 直播 */
    const val UC_CONTENT_TYPE_CHASING = 12 /* 追剧储存类型 */


    /**
     * 数据获取时，默认一次请求可获得的最大结果数量限制，
     * 如果明确预估单次结果不可能超出该限制，则直接采用单页方式，否则就采用多页同步的方式。
     */
    const val DEFAULT_LIMIT_COUNT = 60

    /**
     * 一页数据的最大值，一般是cms方面通过配置定义的一页中实际可以填充的数据量的较大值，
     * 比如定义为30，这样当请求到的结果数量大于该值时，则说明还需要继续请求后续页数据。
     */
    const val ONE_PAGE_MAX_LIMIT_COUNT = 30

    /**
     * Oauth2服务及数据相关
     */
    const val UC_AUTHORIZATION_TYPE = "Bearer"
    /**
     * Standard HTTP header name; under the OAuth2 Bearer scheme its value is "Bearer" followed by
     * a space and the token.
     */
    const val HEADER_NAME_AUTHORIZATION = "Authorization"

    /**
     * 判断是否存在的标志
     */
    const val RESULT_EXIST = "exist"
    /**
     * The two existence flags differ only by the "no " prefix, so compare them with full equality
     * rather than contains.
     */
    const val RESULT_NO_EXIST = "no exist"

    /**
     * 媒资 UriConfig
     */
    const val UC_PATH_PROGRAM = "program"

    /**
     * CG 输出服务相关
     */
    const val CMS_TYPE_LB = "LB"
    const val CMS_TYPE_PG = "PG"
    const val CMS_TYPE_PS = "PS"
    const val CMS_TYPE_TV = "TV"
    const val CMS_TYPE_CP = "CP"
    const val CMS_TYPE_CG = "CG"
    const val CMS_TYPE_PR = "PR"
    const val CMS_TYPE_CS = "CS"
    const val CMS_TYPE_FG = "FG"
    const val CMS_TYPE_LK = "LK"
    const val CMS_TYPE_CT = "CT"
    const val CMS_TYPE_LV = "LV"


    /// tx
    const val CMS_TYPE_TX_LB = "TX-LB"
    /**
     * TX-prefixed forms of some CMS codes above; only LB, PG, PS, TV, CP and CS have one.
     */
    const val CMS_TYPE_TX_PG = "TX-PG"
    const val CMS_TYPE_TX_PS = "TX-PS"
    const val CMS_TYPE_TX_TV = "TX-TV"

    const val CMS_TYPE_TX_CP = "TX-CP"

    const val CMS_TYPE_TX_CS = "TX-CS"


    /**
     * Fallback message text for when no more specific error message is available.
     */
    const val ERROR_MSG_UNKNOWN = "unknown error."

    /**
     * 存放UC类型的共享参数的Key值前缀，使用时还需要拼上具体的UC type。
     */
    internal const val SP_HEADER_UC_TYPE = "uc_type_"


    /**
     * UC错误类型定义
     */
    // 数据获取成功或者购买成功
    const val UC_ERROR_CODE_SUCCESS = 0


    // 未知错误
    const val UC_ERROR_CODE_UNKNOWN_ERROR = 881001
    // 必传字段不能为空
    const val UC_ERROR_CODE_MISS_REQUEST_PARAMETER = 881002
    // 参数不合法
    const val UC_ERROR_CODE_INVALID_REQUEST = 881003

    // 用户校验非法
    const val UC_ERROR_CODE_VALIDATE_ILLEGAL = 882001
    // 访问被拒绝(count&key鉴权失败)
    const val UC_ERROR_CODE_ACCESS_DENIED = 882002
    // 数据超过限制
    const val UC_ERROR_CODE_CHECK_LIMIT = 882003
    // 重复提交
    const val UC_ERROR_CODE_EXIST = 882004

    // OAuth2服务异常
    const val UC_ERROR_CODE_OAUTH2_UCENTER_ERROR = 883001
    // CMS服务异常
    const val UC_ERROR_CODE_CMS_SERVICE_ERROR = 883002
    // CMS服务调用失败
    const val UC_ERROR_CODE_CMS_SERVICE_CALL_FAILD = 883003


    // 授权过期
    const val UC_ERROR_CODE_AUTH_OUTTIME = 992013

}
