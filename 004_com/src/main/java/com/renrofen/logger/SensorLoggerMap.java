/*
 * Defines the exact string keys that analytics events carry, the string names of many events, and
 * string arrays that list which keys each kind of event reports, in order. Everything is static
 * and is built once when the class is initialised; there is no instance state and no method. Each
 * array is assembled from the key constants above it, so changing a key's string changes every
 * array that lists that constant. A few arrays are made by passing other arrays to
 * StringUtils.concat, and several share one array object with another field. Arrays must stay
 * below every array they are built from.
 */
package com.renrofen.logger;

import com.renrofen.libs.util.StringUtils;

/**
 * Holds only static members, so callers read fields straight off the class and never need an
 * instance.
 */
public final class SensorLoggerMap {

    /**
     * Private to this class, so code elsewhere cannot read this string.
     */
    private static final String TAG = "SensorSensorLoggerMap";
    /**
     * Each key constant holds the literal key text, and comparisons on it are case sensitive:
     * "channelChar" and "channelchar" are different keys. Renaming a Java constant leaves the key
     * as it was; editing the quoted string changes the key in every array listing that constant.
     */
    public static final String IS_FIRST_CHANNEL = "isFirstChannel";
    public static final String CHANNELCHAR = "channelChar";
    public static final String COLUMN_NAME = "columnName";
    public static final String COLUMN_ID = "columnID";
    public static final String PROGRAM_NAME = "programName";
    public static final String PROGRAM_ID = "programID";
    public static final String RETURN_COLUMN_NAME = "returnColumnName";
    public static final String RETURN_COLUMN_ID = "returnColumnID";
    public static final String RETURN_PROGRAM_NAME = "returnProgramName";
    public static final String RETURN_PROGRAM_ID = "returnProgramID";
    public static final String CHANNEL_NAME = "channelName";
    public static final String CHANNEL_ID = "channelID";
    /**
     * The PUBLIC_ prefix is only in the Java name; the stored key is plain "channelCode", with no
     * prefix.
     */
    public static final String PUBLIC_CHANNEL_CODE = "channelCode";
    public static final String TPCODE = "tpCode";
    public static final String TCCODE = "tcCode";
    public static final String TCCONTENTID = "tcContentId";
    public static final String TCNAME = "tcName";
    /**
     * This run of snake_case keys, together with the LC_, V_, CLIENT_SID and LOG_ID keys below,
     * makes up the shared tail of the long playback arrays such as EVENT_PLAY, where they follow
     * the BIT key.
     */
    public static final String CDN = "cdn";
    public static final String CDN_CIP = "cdncip";
    public static final String CDN_N = "cdn_n";
    public static final String CDN_SIP = "cdnsip";
    public static final String LC_PROV = "lc_prov";
    public static final String LC_COUN = "lc_coun";
    public static final String LC_CITY = "lc_city";
    public static final String V_EM = "v_em";
    public static final String V_SEC = "v_sec";
    public static final String V_URL = "v_url";
    public static final String LC_IP = "lc_ip";
    public static final String CLIENT_SID = "client_sid";
    public static final String V_CH = "v_ch";
    public static final String LC_ISP = "lc_isp";
    /**
     * LOG_ID is listed both in the playback arrays and in the item show and click arrays, so
     * editing its string affects both groups.
     */
    public static final String LOG_ID = "log_id";
    public static final String PLAY_N = "play_n";
    public static final String V_TC = "v_tc";
    public static final String EFFECTIVE_TIME = "effectiveTime";
    public static final String EXPIRE_TIME = "expireTime";

    /**
     * CONTENT_TYPE appears in most arrays in this class, from BUTTON_CLICK_PARAMS down to
     * TOP_CLICK, which makes it the key whose string has the widest reach here.
     */
    public static final String CONTENT_TYPE = "contentType";

    /**
     * CODE_VIEW lists these three code page keys after the CODEATEGORY key, in the order declared
     * here.
     */
    public static final String CODE_PAGE_ID = "codePageID";
    public static final String CODE_PAGE_NAME = "codePageName";
    public static final String CODE_PAGE_TYPE = "codePageType";
    /**
     * PAGENAME holds "pagename" with a lower-case n, unlike the camelCase "pageID" and "pageType"
     * beside it; PAGE_EXPOSURE lists PAGENAME as its only key.
     */
    public static final String PAGEID = "pageID";
    public static final String PAGETYPE = "pageType";
    public static final String PAGENAME = "pagename";
    public static final String CURRENTPAGETYPE = "currentPageType";
    public static final String PGID = "pgID";

    /**
     * CP_ID and CP_NAME sit at indexes 4 and 5 of every long playback array and of
     * PLAY_SHORT_VIDEO, right after the four panel keys.
     */
    public static final String MEDIA_NAME = "mediaName";
    public static final String MEDIA_ID = "mediaID";
    public static final String CP_NAME = "cpName";
    public static final String CP_ID = "cpID";
    public static final String PLAY_TYPE = "playType";
    public static final String FIRST_LEVEL_PRODUCT_TYPE = "firstLevelProductType";
    public static final String SECOND_LEVEL_PRODUCT_TYPE = "secondLevelProductType";
    public static final String FIRST_LEVEL_PROGRAM_TYPE = "firstLevelProgramType";
    public static final String SECOND_LEVEL_PROGRAM_TYPE = "secondLevelProgramType";
    public static final String AREA = "area";
    public static final String BUTTON_NAME = "buttonName";
    public static final String PRODUCT_CODE = "productCode";
    public static final String PROGRAM_GROUP_ID = "programGroupID";
    public static final String PROGRAM_SET_ID = "programSetID";
    public static final String SPECIAL_SUBJECT_NAME = "specialSubjectName";
    public static final String SPECIAL_SUBJECT_ID = "specialSubjectID";
    /**
     * ORDER_AMOUNT and ORDER_CODE are listed together in BUY_BUTTON_CLICK, next to the product
     * keys declared just above.
     */
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String ORDER_CODE = "orderCode";

    public static final String PRODUCT_NAME = "productName";
    public static final String VIDEO_LENGTH = "videoLength";
    /**
     * ORDER_ROAD and ORDER_ROAD_1 hold different strings, "orderroad" and "orderRoad1";
     * BUY_BUTTON_CLICK lists ORDER_ROAD_1, so it reports "orderRoad1".
     */
    public static final String ORDER_ROAD = "orderroad";
    public static final String ORDER_ROAD_1 = "orderRoad1";

    /**
     * ACTIONTYPE's string is all lower case ("actiontype"), while RECOMMEND_POSITION's is
     * camelCase; the arrays carry these exact strings.
     */
    public static final String RECOMMEND_POSITION = "recommendPosition";
    public static final String ACTIONTYPE = "actiontype";

    public static final String STAR = "star";
    public static final String IS_FREE = "isFree";
    public static final String CONVERTCHANNEL = "convertChannel";
    /**
     * The first-level and second-level panel ID and name keys open most page and playback arrays,
     * though the order differs: PAGE_VIEW has ID, name, ID, name, while CONTENT_CLICK_PARAMS and
     * CONTENT_VIEW have both IDs and then both names.
     */
    public static final String FIRST_LEVEL_PANEL_NAME = "firstLevelPanelName";
    public static final String FIRST_LEVEL_PANEL_ID = "firstLevelPanelID";
    public static final String SECOND_LEVEL_PANEL_NAME = "secondLevelPanelName";
    public static final String SECOND_LEVEL_PANEL_ID = "secondLevelPanelID";
    /**
     * These re-prefixed panel keys hold strings distinct from the panel keys above, so a consumer
     * keyed on "firstLevelPanelID" will not match "refirstLevelPanelID".
     */
    public static final String REFIRST_LEVEL_PANEL_NAME = "refirstLevelPanelName";
    public static final String REFIRST_LEVEL_PANEL_ID = "refirstLevelPanelID";
    public static final String RESECOND_LEVEL_PANEL_NAME = "resecondLevelPanelName";
    public static final String RESECOND_LEVEL_PANEL_ID = "resecondLevelPanelID";
    public static final String ACTIVITYID = "activityId";
    public static final String ACTIVITYNAME = "activityName";
    public static final String WEIGHT = "weight";
    public static final String AUDIENCE = "audience";
    public static final String DIRECTOR = "director";
    public static final String SCRIPT_WRITER = "scriptWriter";
    /**
     * This snake_case group, together with MODULE_SORT and WEIGHT, is listed in the same order in
     * all four item show and click arrays and in ITEM_SHOW_SHORT_VIDEO, but with SECTION_ID first
     * and RETRIEVE_ID last, the reverse of their order here.
     */
    public static final String RETRIEVE_ID = "retrieve_id";
    public static final String STRATEGY_ID = "strategy_id";
    public static final String EXP_ID = "exp_id";
    public static final String SCENE_ID = "scene_id";
    public static final String SECTION_ID = "section_id";
    public static final String MODULE_SORT = "module_sort";
    public static final String REGISTER_TIME = "registertime";
    public static final String SUBSTANCE_ID = "substanceid";
    public static final String SUBSTANCE_NAME = "substancename";
    /**
     * SUBSTANCECODE and SUBSTANCE_CODE hold the same string, "substancecode", so equals() treats
     * them as one key; the arrays in this class list SUBSTANCECODE.
     */
    public static final String SUBSTANCECODE = "substancecode";
    public static final String SUBSTANCE_CODE = "substancecode";
    /**
     * ORIGINAL_SUBSTANCE_CONTENT_TYPE ("original_substanceType") and ORIGINAL_CONTENTTYPE
     * ("original_contentType") are different keys. BUTTON_CLICK_PARAMS and IEVENT_PLAYERCLICK list
     * the first; the item detail arrays, ITEM_SHOW_SHORT_VIDEO and CONTENT_VIEW list the second.
     */
    public static final String ORIGINAL_SUBSTANCEID = "original_substanceid";
    public static final String ORIGINAL_SUBSTANCENAME = "original_substancename";
    public static final String ORIGINAL_SUBSTANCE_CONTENT_TYPE = "original_substanceType";
    public static final String ORIGINAL_CONTENTTYPE = "original_contentType";
    public static final String ORIGINAL_FIRSTLEVELPROGRAMTYPE = "original_firstLevelProgramType";
    public static final String ORIGINAL_SECONDLEVELPROGRAMTYPE = "original_secondLevelProgramType";
    /**
     * DURATION is the one key in APP_QUIT.
     */
    public static final String DURATION = "duration";
    public static final String YEAR = "year";
    public static final String DETAILPAGETYPE = "detailpageType";
    public static final String SYNCENTRANCE = "syncentrance";
    public static final String COPYRIGHTSOURCE = "copyRightSource";
    public static final String VIPFLAG = "vipFlag";
    public static final String RELATEPRODUCT = "relateProduct";
    public static final String REASON = "reason";
    public static final String REPAGEID = "rePageID";
    public static final String REPAGENAME = "rePageName";
    /**
     * APP_UPGRADE lists these four keys in the order declared here: type, status, last version,
     * new version.
     */
    public static final String UPGRADETYPE = "upgradetype";
    public static final String UPGRADESTATUS = "upgradeStatus";
    public static final String LAST_VERSION = "lastVersion";
    public static final String NEW_VERSION = "newVersion";
    public static final String MASTER_PLATE_ID = "masterplateid";
    public static final String TITLE = "title";
    public static final String TOPIC_ID = "topicID";
    public static final String TOPIC_POSITION = "topicPosition";
    public static final String ENTRANCE = "entrance";
    /**
     * CODECATEGORY ("codecategory") and CODEATEGORY ("codeategory") are different strings.
     * IEVENT_MYCCTVCHANNELCODESCAN lists CODECATEGORY, and CODE_VIEW lists CODEATEGORY.
     */
    public static final String CODECATEGORY = "codecategory";
    public static final String CODEATEGORY = "codeategory";
    public static final String IS_TRIAL = "isTrial";
    public static final String FILTER_WAY = "filterWay";
    public static final String FILTER_VALUE = "filtervalue";
    /**
     * The string starts with a capital C ("ClickType"), unlike most keys here, and is listed in
     * many click arrays, among them BUTTON_CLICK_PARAMS, CONTENT_CLICK_PARAMS, FILTER_RESULT and
     * TOP_CLICK.
     */
    public static final String CLICKTYPE = "ClickType";
    public static final String SPECIALPCKNAME = "special_package_name";
    public static final String KEY_WORD = "keyWord";
    public static final String SEARCH_WAY = "searchWay";
    public static final String LOADING_TIME = "loadingTime";
    /**
     * The search arrays further down, SEARCH_RESULT_CLICK, SEARCH_KEY_WORD_INPUT and
     * ASSOCIATIN_WORD_SEARCH, are built from KEY_WORD, KEY_BOARD_TYPE, the association word keys
     * and LOADING_TIME.
     */
    public static final String ASSOCIATION_WORD_MODULE_SORT = "associationWord_module_sort";
    public static final String ASSOCIATION_WORD = "associationWord";
    public static final String KEY_BOARD_TYPE = "keyboardtype";
    /**
     * These settings keys, together with CLARITY_SELECT and the SELF_ and SCREEN_SWITCH keys, make
     * up APP_SYSTEM_SET, but there CLARITY_SELECT comes first.
     */
    public static final String ASPECT_RATIO = "aspectRatio";
    public static final String TITLE_END = "titleEnd";
    public static final String BIT = "bit";
    public static final String CLARITY_SELECT = "claritySelect";
    public static final String SELF_RECOMMEND = "selfRecommend";
    public static final String SELF_ADVERT = "selfAdvert";
    public static final String SELF_NOTIFY = "selfNotify";
    public static final String SELF_EVENT = "selfEvent";
    public static final String SCREEN_SWITCH = "screenSwitch";
    /**
     * Despite the EVENT_ prefix, these two are key strings like their neighbours, not entries of
     * the event name block further down.
     */
    public static final String EVENT_DURATION = "event_duration";
    public static final String EVENT_PAGE_EXPOSURE = "pageExposure";
    public static final String LANGUAGE = "language";
    public static final String UPDATEREMINDSUC = "updateRemindSuc";
    /**
     * The PUBLIC_ prefix is only in the Java names; the strings are plain keys such as "userid"
     * and "macAddress".
     */
    public static final String PUBLIC_USER_ID = "userid";
    public static final String PUBLIC_PACKAGE_NAME = "packageName";
    public static final String PUBLIC_APP_KEY = "appKey";
    public static final String PUBLIC_APP_VERSION = "appVersion";
    public static final String PUBLIC_MAC_ADDRESS = "macAddress";
    public static final String PUBLIC_UUID = "uuid";
    /**
     * SEEKTYPE holds its key in capitals, "SEEKTYPE"; a lookup with any other casing will not
     * match.
     */
    public static final String SEEKTYPE = "SEEKTYPE";
    public static final String CONTENT_COPY_RIGHT_ID = "contentCopyRightID";
    public static final String OPENID = "openId";

    /**
     * Program-level keys come in ID and name pairs; the long playback arrays list each pair ID
     * first, from PROGRAM_SET through PROGRAM_TV_SHOW, in a fixed sequence.
     */
    public static final String PROGRAM_TV_SHOW_ID = "TVshowID";
    public static final String PROGRAM_TV_SHOW_NAME = "TVshowName";
    public static final String PROGRAM_THEME_ID = "programThemeID";
    public static final String PROGRAM_THEME_NAME = "programThemeName";
    public static final String PROGRAM_LB_NAME = "lbName";
    public static final String PROGRAM_LB_ID = "lbID";
    public static final String PROGRAM_GROUP_NAME = "programGroupName";
    public static final String PROGRAM_SET_NAME = "programSetName";
    public static final String PROGRAM_TAG = "programTag";
    public static final String EPISODE = "episode";
    public static final String NUMBER = "number";
    public static final String COUNT_NUMBER = "countNumber";
    public static final String TRIAL_LENGTH = "trialLength";
    public static final String TABTITLE = "tabTitle";
    /**
     * These two keys are snake_case, while the keys around them are camelCase.
     */
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String IS_START = "is_start";
    public static final String PAID_AMOUNT = "paidAmount";
    public static final String PAYSTATE = "payState";
    public static final String PAID_METHOD = "paidMeghod";
    public static final String LOGIN_FAIL_REASON = "loginFailReason";
    public static final String PLAY_METHOD = "playMethod";
    public static final String VIDEO_TYPE = "videotype";
    public static final String CCTVCHANNELNAME = "cctvchannelName";
    public static final String CCTVCHANNELID = "cctvchannelID";
    public static final String ORDER_CHANNEL = "orderChannel";
    public static final String RENEWAL_CODE = "renewalCode";

    public static final String ORDER_STATUS = "orderStatus";
    public static final String ORDER_TYPE = "orderType";
    public static final String CONTENT_TYPE1 = "contentType1";

    /**
     * SYSTEM_SOURCE, PLAY_POSITION and PLAY_FROM appear in PLAY_SHORT_VIDEO; SYSTEM_SOURCE is also
     * the first key of ITEM_SHOW_SHORT_VIDEO. PLAY_SOURCE is the one used by the long playback
     * arrays.
     */
    public static final String SYSTEM_SOURCE = "systemSource";
    public static final String PLAY_SOURCE = "playSource";
    public static final String TO_PROGRESS_BAR_TIME = "toProgressBarTime";
    public static final String FROM_PROGRESS_BAR_TIME = "fromProgressBarTime";
    public static final String PLAY_LENGTHS = "playLengths";
    /**
     * PLAY_FROM holds the string "playForm"; arrays carry that string, whatever the constant is
     * named.
     */
    public static final String PLAY_FROM = "playForm";
    public static final String PLAY_POSITION = "playPosition";
    public static final String MEDIANUM_ID = "medianumID";
    public static final String MEDIANUM_NM = "medianumNM";
    public static final String TOPIC_NAME = "topicName";
    public static final String NAVIGAT_SORT = "navigatSort";

    /**
     * Of the arrays in this class, only PLAY_SHORT_VIDEO lists these three media keys, along with
     * the arrays built from it or sharing it.
     */
    public static final String MEDIA_FIRST_LEVEL_PROGRAM_TYPE = "mediafirstLevelProgramType";
    public static final String MEDIA_SECOND_LEVEL_PROGRAM_TYPE = "mediasecondLevelProgramType";
    public static final String MEDIA_SUBSCRIBE = "mediaSubscribe";

    public static final String IS_3D = "is3D";
    /**
     * PLAY_ID holds the lower-case "playid" and follows IS_TRIAL in every long playback array and
     * in PLAY_SHORT_VIDEO.
     */
    public static final String PLAY_ID = "playid";

    /**
     * From here to the agreement strings, the constants are event names rather than parameter
     * keys. Nothing in this class maps an event name to a parameter array, so keeping the two in
     * step is up to the code that uses them.
     */
    public static final String EVENT_AI_PAGE_VIEW = "AIPageView";
    public static final String EVENT_AI_CONTENT_CLICK = "AIContentClick";
    public static final String EVENT_AI_PLAYTURE = "AIPlayTure";
    public static final String EVENT_AI_STOP = "AIStop";
    /**
     * The two play change names hold "playChangeStart" and "playChangeStop", without the "AI" that
     * starts the four names above.
     */
    public static final String EVENT_AI_PLAY_CHANGE_START = "playChangeStart";
    public static final String EVENT_AI_PLAY_CHANGE_STOP = "playChangeStop";

    public static final String EVENT_APP_SYSTEM_SET = "appSystemSet";
    public static final String EVENT_AUTHORE_CLICK = "authoreClick";
    public static final String EVENT_AUTHORE_TV_VIEW = "authoreTVView";
    public static final String EVENT_AUTHORE_VIEW = "authoreView";
    public static final String EVENT_CODE_VIEW = "codeView";
    public static final String EVENT_CONTENT_VIEW = "contentView";
    public static final String EVENT_FAST_FORWARD_SHORT_VIDEO = "fastForwardShortVideo";
    public static final String EVENT_FILTER_CHOICE = "filterChoice";
    public static final String EVENT_ITEM_CLICK_SHORT_VIDEO = "itemClickshortVideo";
    public static final String EVENT_ITEM_SHOW_SHORT_VIDEO = "itemShowshortVideo";
    public static final String EVENT_MYCCTVCHANNELCODESCAN = "mycctvchannelcodeScan";
    public static final String EVENT_MYCCTVCHANNELCODEVIEW = "mycctvchannelcodeView";
    public static final String EVENT_MYCCTVPAGEVIEW = "mycctvpageView";
    public static final String EVENT_PAUSE_SHORT_VIDEO = "pauseShortVideo";
    public static final String EVENT_PLAYERCLICK = "playerClick";
    /**
     * The start and end names are not built the same way: the start string is "playCatonsStart"
     * and the end string is "playCatonEnd". Each must be matched exactly as written.
     */
    public static final String EVENT_PLAY_CATON_END = "playCatonEnd";
    public static final String EVENT_PLAY_CATON_START = "playCatonsStart";
    public static final String EVENT_PLAY_CONTINUE_SHORT_VIDEO = "playContinueShortVideo";
    public static final String EVENT_PLAY_SHORT_VIDEO = "playShortVideo";
    public static final String EVENT_PLAY_TURE_SHORT_VIDEO = "playTureShortVideo";
    /**
     * EVENT_REFRESH begins with a capital R ("Refresh"); IEVENT_REFRESH further down is an empty
     * parameter array.
     */
    public static final String EVENT_REFRESH = "Refresh";
    public static final String EVENT_REWIND_SHORT_VIDEO = "rewindShortVideo";
    public static final String EVENT_STOP_SHORT_VIDEO = "stopShortVideo";
    public static final String EVENT_SYNCTOTVREFERER = "SynctoTVreferer";
    public static final String EVENT_SYSTEM_SET_CLICK = "systemSetClick";
    public static final String EVENT_TOP_CLICK = "topClick";
    /**
     * The string "contentUpdate" differs from the constant's name, so a search for
     * "updateReminder" will not find this event in logged data.
     */
    public static final String EVENT_UPDATE_REMINDER = "contentUpdate";
    public static final String EVENT_VIDEO_LOADING = "videoLoading";

    // 协议名称
    public static final String AGREE_PROTECTED = "\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\u534f\u8bae";
    public static final String AGREE_SOFT = "\u8f6f\u4ef6\u8bb8\u53ef\u53ca\u670d\u52a1\u534f\u8bae";
    public static final String AGREE_TX = "\u817e\u8baf\u8d85\u7ea7\u5f71\u89c6VIP\u534f\u8bae";
    public static final String AGREE_XST = "\u65b0\u89c6\u542c\u8d85\u7ea7\u5f71\u89c6VIP\u534f\u8bae";

    /**
     * MAC_CHANGE lists these three MAC keys; MAC_DEVICE_OWNER's string is "deviceOwer", exactly as
     * written here.
     */
    public static final String MAC_FRONT = "macFront";
    public static final String MAC_BEHIND = "macBehind";
    public static final String MAC_DEVICE_OWNER = "deviceOwer";
    /**
     * AUTHORE_TV_VIEW lists PROTOCOL_WAY after SUBSTANCE_NAME.
     */
    public static final String PROTOCOL_WAY = "protocolWay";
    public static final String OPERATION = "operation";
    public static final String RESOLUTION = "resolution";
    public static final String RESULT = "result";
    public static final String RESUME = "resume";
    /**
     * RESUME and RESUME_FROM_BACKGROUND hold different strings, "resume" and
     * "resume_from_background".
     */
    public static final String RESUME_FROM_BACKGROUND = "resume_from_background";

    public static final String LAST_STATE = "lastState";
    public static final String SCREEN_NAME = "screen_name";
    public static final String METHOD = "method";

    /**
     * SYSTEM_SET_CLICK lists SET_NAME and LAST_STATE; the lower-case strings "islogin" and "ispay"
     * belong to the two PUBLIC_IS_ constants.
     */
    public static final String PUBLIC_IS_LOGIN = "islogin";
    public static final String SET_NAME = "setname";
    public static final String PUBLIC_IS_PAY = "ispay";

    /**
     * From here on, each array lists the keys one kind of event reports, in a fixed order. The
     * final modifier fixes only the reference, so a write to any element is seen by every reader
     * and by any field that shares the same array. This one opens with the five ORIGINAL_ keys,
     * five ORIGINAL_ keys then CLICKTYPE, and ends with DETAILPAGETYPE, 17 entries in all.
     */
    public static final String[] BUTTON_CLICK_PARAMS =
            {ORIGINAL_SUBSTANCEID, ORIGINAL_SUBSTANCENAME, ORIGINAL_SUBSTANCE_CONTENT_TYPE,
                    ORIGINAL_FIRSTLEVELPROGRAMTYPE, ORIGINAL_SECONDLEVELPROGRAMTYPE, CLICKTYPE,
                    TOPIC_ID, TOPIC_NAME, TOPIC_POSITION, FIRST_LEVEL_PROGRAM_TYPE,
                    SECOND_LEVEL_PROGRAM_TYPE, RECOMMEND_POSITION, ACTIONTYPE,
                    SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE, DETAILPAGETYPE};
    /**
     * The panel keys here come as both IDs and then both names, unlike PAGE_VIEW; code that relies
     * on position must follow each array's own order.
     */
    public static final String[] CONTENT_CLICK_PARAMS =
            {FIRST_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_ID
                    , FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_NAME
                    , TOPIC_ID, TOPIC_NAME, TOPIC_POSITION, MASTER_PLATE_ID, RECOMMEND_POSITION,
                    SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE, CLICKTYPE, TABTITLE, ACTIONTYPE};
    /**
     * The same six keys as the tail of BUTTON_CLICK_PARAMS, with the program types moved ahead of
     * CONTENT_TYPE.
     */
    public static final String[] DETAIL_PAGE_VIEW_PARAMS =
            {SUBSTANCE_ID
                    , SUBSTANCE_NAME
                    , FIRST_LEVEL_PROGRAM_TYPE
                    , SECOND_LEVEL_PROGRAM_TYPE
                    , CONTENT_TYPE
                    , DETAILPAGETYPE};
    /**
     * The four PAGE_VIEW keys in the same order, then TOPIC_ID, TOPIC_NAME, TOPIC_POSITION and
     * MASTER_PLATE_ID, eight entries; it is written out in full, so editing PAGE_VIEW does not
     * change it.
     */
    public static final String[] STOREY_PAGE_VIEW =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
                    , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
                    , TOPIC_ID, TOPIC_NAME, TOPIC_POSITION, MASTER_PLATE_ID};
    public static final String[] PAGE_VIEW = {
            FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
            , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME};

    /**
     * The base playback list: panel keys, CP, then program ID and name pairs, channel, program
     * types, special subject, topic and position keys, play flags, activity and payment keys,
     * content and tc keys, CCTV channel keys, playback detail keys, and finally the CDN, location
     * and session tail ending with LOG_ID.
     */
    public static final String[] EVENT_PLAY = {
            FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
            , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
            , CP_ID, CP_NAME
            , PROGRAM_ID, PROGRAM_NAME
            , PROGRAM_SET_ID, PROGRAM_SET_NAME
            , PROGRAM_THEME_ID, PROGRAM_THEME_NAME
            , PROGRAM_GROUP_ID, PROGRAM_GROUP_NAME
            , PROGRAM_LB_ID, PROGRAM_LB_NAME
            , PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME
            , CHANNEL_ID, CHANNEL_NAME
            , FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SPECIAL_SUBJECT_ID,
            SPECIAL_SUBJECT_NAME,
            TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION, MASTER_PLATE_ID, TOPIC_POSITION, PLAY_TYPE,
            IS_FREE, IS_TRIAL, PLAY_ID, PLAY_SOURCE,
            ACTIVITYID, ACTIVITYNAME, TABTITLE, COPYRIGHTSOURCE, PAYSTATE, VIPFLAG,
            RELATEPRODUCT, CONTENT_TYPE, TPCODE, TCCONTENTID, TCNAME, TCCODE,
            CCTVCHANNELID, CCTVCHANNELNAME, CHANNELCHAR, CONTENT_TYPE1, PLAY_METHOD, VIDEO_LENGTH,
            VIDEO_TYPE, BIT, V_URL, V_SEC, V_CH, V_EM, V_TC, PLAY_N, CDN, CDN_N,
            LC_ISP, LC_CITY, LC_PROV, LC_COUN, LC_IP, CLIENT_SID, CDN_CIP, CDN_SIP, LOG_ID};

    /**
     * Built by passing EVENT_PLAY alone to StringUtils.concat while the class is initialised. It
     * must stay below EVENT_PLAY: using a non-constant static field by simple name before its
     * declaration is an illegal forward reference and does not compile.
     */
    public static final String[] VIDEO_LOADING = StringUtils.concat(EVENT_PLAY);

    /**
     * Both caton arrays come from the same StringUtils.concat(EVENT_PLAY) call as VIDEO_LOADING
     * and share its placement rule; each field gets the result of its own call.
     */
    public static final String[] PLAY_CATON_START = StringUtils.concat(EVENT_PLAY);
    public static final String[] PLAY_CATON_END = StringUtils.concat(EVENT_PLAY);
    /**
     * Written out in full, not derived from EVENT_PLAY, so adding a key to EVENT_PLAY does not
     * reach this array; the two have to be edited one at a time.
     */
    public static final String[] EVENT_START =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
                    , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
                    , CP_ID, CP_NAME
                    , PROGRAM_ID, PROGRAM_NAME
                    , PROGRAM_SET_ID, PROGRAM_SET_NAME
                    , PROGRAM_THEME_ID, PROGRAM_THEME_NAME
                    , PROGRAM_GROUP_ID, PROGRAM_GROUP_NAME
                    , PROGRAM_LB_ID, PROGRAM_LB_NAME
                    , PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME
                    , CHANNEL_ID, CHANNEL_NAME
                    , FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SPECIAL_SUBJECT_ID,
                    SPECIAL_SUBJECT_NAME,
                    TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION, MASTER_PLATE_ID, TOPIC_POSITION,
                    PLAY_TYPE,
                    IS_FREE, IS_TRIAL, PLAY_ID, PLAY_SOURCE,
                    ACTIVITYID, ACTIVITYNAME, TABTITLE, COPYRIGHTSOURCE, PAYSTATE, VIPFLAG,
                    RELATEPRODUCT, CONTENT_TYPE, CONTENT_TYPE, TPCODE, TCCONTENTID, TCNAME, TCCODE,
                    CCTVCHANNELID, CCTVCHANNELNAME, CHANNELCHAR, CONTENT_TYPE1, PLAY_METHOD,
                    VIDEO_LENGTH, VIDEO_TYPE, BIT, V_URL, V_SEC, V_CH, V_EM, V_TC, PLAY_N, CDN,
                    CDN_N, LC_ISP, LC_CITY, LC_PROV, LC_COUN, LC_IP, CLIENT_SID, CDN_CIP, CDN_SIP,
                    LOG_ID};
    /**
     * The same keys in the same order as EVENT_PLAY, but a separate literal array object, not
     * built from EVENT_PLAY.
     */
    public static final String[] EVENT_PLAY_TURE =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
                    , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
                    , CP_ID, CP_NAME
                    , PROGRAM_ID, PROGRAM_NAME
                    , PROGRAM_SET_ID, PROGRAM_SET_NAME
                    , PROGRAM_THEME_ID, PROGRAM_THEME_NAME
                    , PROGRAM_GROUP_ID, PROGRAM_GROUP_NAME
                    , PROGRAM_LB_ID, PROGRAM_LB_NAME
                    , PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME
                    , CHANNEL_ID, CHANNEL_NAME
                    , FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SPECIAL_SUBJECT_ID,
                    SPECIAL_SUBJECT_NAME,
                    TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION, MASTER_PLATE_ID, TOPIC_POSITION,
                    PLAY_TYPE,
                    IS_FREE, IS_TRIAL, PLAY_ID, PLAY_SOURCE,
                    ACTIVITYID, ACTIVITYNAME, TABTITLE, COPYRIGHTSOURCE, PAYSTATE, VIPFLAG,
                    RELATEPRODUCT, CONTENT_TYPE, TPCODE, TCCONTENTID, TCNAME, TCCODE,
                    CCTVCHANNELID, CCTVCHANNELNAME, CHANNELCHAR, CONTENT_TYPE1, PLAY_METHOD,
                    VIDEO_LENGTH, VIDEO_TYPE, BIT, V_URL, V_SEC, V_CH, V_EM, V_TC, PLAY_N, CDN,
                    CDN_N, LC_ISP, LC_CITY, LC_PROV, LC_COUN, LC_IP, CLIENT_SID, CDN_CIP, CDN_SIP,
                    LOG_ID};
    /**
     * As EVENT_PLAY, plus PLAY_LENGTHS right after PLAY_SOURCE; every later key shifts one index
     * to the right of its EVENT_PLAY position.
     */
    public static final String[] EVENT_PLAY_HEART_BEAT =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
                    , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
                    , CP_ID, CP_NAME
                    , PROGRAM_ID, PROGRAM_NAME
                    , PROGRAM_SET_ID, PROGRAM_SET_NAME
                    , PROGRAM_THEME_ID, PROGRAM_THEME_NAME
                    , PROGRAM_GROUP_ID, PROGRAM_GROUP_NAME
                    , PROGRAM_LB_ID, PROGRAM_LB_NAME
                    , PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME
                    , CHANNEL_ID, CHANNEL_NAME
                    , FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SPECIAL_SUBJECT_ID,
                    SPECIAL_SUBJECT_NAME,
                    TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION, MASTER_PLATE_ID, TOPIC_POSITION,
                    PLAY_TYPE,
                    IS_FREE, IS_TRIAL, PLAY_ID, PLAY_SOURCE,
                    PLAY_LENGTHS,
                    ACTIVITYID, ACTIVITYNAME, TABTITLE, COPYRIGHTSOURCE, PAYSTATE, VIPFLAG,
                    RELATEPRODUCT, CONTENT_TYPE, TPCODE, TCCONTENTID, TCNAME, TCCODE,
                    CCTVCHANNELID, CCTVCHANNELNAME, CHANNELCHAR, CONTENT_TYPE1, PLAY_METHOD,
                    VIDEO_LENGTH, VIDEO_TYPE, BIT, V_URL, V_SEC, V_CH, V_EM, V_TC, PLAY_N, CDN,
                    CDN_N, LC_ISP, LC_CITY, LC_PROV, LC_COUN, LC_IP, CLIENT_SID, CDN_CIP, CDN_SIP,
                    LOG_ID};
    /**
     * Unlike EVENT_PLAY, CHANNEL_ID and CHANNEL_NAME are absent here: the TV show pair is followed
     * directly by FIRST_LEVEL_PROGRAM_TYPE, while CCTVCHANNELID and CCTVCHANNELNAME remain.
     */
    public static final String[] EVENT_PAUSE =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
                    , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
                    , CP_ID, CP_NAME
                    , PROGRAM_ID, PROGRAM_NAME
                    , PROGRAM_SET_ID, PROGRAM_SET_NAME
                    , PROGRAM_THEME_ID, PROGRAM_THEME_NAME
                    , PROGRAM_GROUP_ID, PROGRAM_GROUP_NAME
                    , PROGRAM_LB_ID, PROGRAM_LB_NAME
                    , PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME
                    , FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SPECIAL_SUBJECT_ID,
                    SPECIAL_SUBJECT_NAME,
                    TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION, MASTER_PLATE_ID, TOPIC_POSITION,
                    PLAY_TYPE,
                    IS_FREE, IS_TRIAL, PLAY_ID, PLAY_SOURCE,
                    ACTIVITYID, ACTIVITYNAME, TABTITLE, COPYRIGHTSOURCE, PAYSTATE, VIPFLAG,
                    RELATEPRODUCT, CONTENT_TYPE, TPCODE, TCCONTENTID, TCNAME, TCCODE,
                    CCTVCHANNELID, CCTVCHANNELNAME, CHANNELCHAR, CONTENT_TYPE1, PLAY_METHOD,
                    VIDEO_LENGTH, VIDEO_TYPE, BIT, V_URL, V_SEC, V_CH, V_EM, V_TC, PLAY_N, CDN,
                    CDN_N, LC_ISP, LC_CITY, LC_PROV, LC_COUN, LC_IP, CLIENT_SID, CDN_CIP, CDN_SIP,
                    LOG_ID};
    /**
     * Lists the same keys in the same order as EVENT_PAUSE, also without the CHANNEL_ID and
     * CHANNEL_NAME pair.
     */
    public static final String[] EVENT_PLAY_CONTINUE =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
                    , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
                    , CP_ID, CP_NAME
                    , PROGRAM_ID, PROGRAM_NAME
                    , PROGRAM_SET_ID, PROGRAM_SET_NAME
                    , PROGRAM_THEME_ID, PROGRAM_THEME_NAME
                    , PROGRAM_GROUP_ID, PROGRAM_GROUP_NAME
                    , PROGRAM_LB_ID, PROGRAM_LB_NAME
                    , PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME
                    , FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SPECIAL_SUBJECT_ID,
                    SPECIAL_SUBJECT_NAME,
                    TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION, MASTER_PLATE_ID, TOPIC_POSITION,
                    PLAY_TYPE,
                    IS_FREE, IS_TRIAL, PLAY_ID, PLAY_SOURCE,
                    ACTIVITYID, ACTIVITYNAME, TABTITLE, COPYRIGHTSOURCE, PAYSTATE, VIPFLAG,
                    RELATEPRODUCT, CONTENT_TYPE, TPCODE, TCCONTENTID, TCNAME, TCCODE,
                    CCTVCHANNELID, CCTVCHANNELNAME, CHANNELCHAR, CONTENT_TYPE1, PLAY_METHOD,
                    VIDEO_LENGTH, VIDEO_TYPE, BIT, V_URL, V_SEC, V_CH, V_EM, V_TC, PLAY_N, CDN,
                    CDN_N, LC_ISP, LC_CITY, LC_PROV, LC_COUN, LC_IP, CLIENT_SID, CDN_CIP, CDN_SIP,
                    LOG_ID};
    /**
     * Keeps the channel pair and adds PLAY_LENGTHS, but after ACTIVITYNAME, not after PLAY_SOURCE
     * as in EVENT_PLAY_HEART_BEAT, so the two arrays place that key at different indexes.
     */
    public static final String[] EVENT_STOP =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
                    , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
                    , CP_ID, CP_NAME
                    , PROGRAM_ID, PROGRAM_NAME
                    , PROGRAM_SET_ID, PROGRAM_SET_NAME
                    , PROGRAM_THEME_ID, PROGRAM_THEME_NAME
                    , PROGRAM_GROUP_ID, PROGRAM_GROUP_NAME
                    , PROGRAM_LB_ID, PROGRAM_LB_NAME
                    , PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME
                    , CHANNEL_ID, CHANNEL_NAME
                    , FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SPECIAL_SUBJECT_ID,
                    SPECIAL_SUBJECT_NAME,
                    TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION, MASTER_PLATE_ID, TOPIC_POSITION,
                    PLAY_TYPE,
                    IS_FREE, IS_TRIAL, PLAY_ID, PLAY_SOURCE,
                    ACTIVITYID, ACTIVITYNAME, PLAY_LENGTHS, TABTITLE, COPYRIGHTSOURCE,
                    PAYSTATE, VIPFLAG,
                    RELATEPRODUCT, CONTENT_TYPE, TPCODE, TCCONTENTID, TCNAME, TCCODE,
                    CCTVCHANNELID, CCTVCHANNELNAME, CHANNELCHAR, CONTENT_TYPE1, PLAY_METHOD,
                    VIDEO_LENGTH, VIDEO_TYPE, BIT, V_URL, V_SEC, V_CH, V_EM, V_TC, PLAY_N, CDN,
                    CDN_N, LC_ISP, LC_CITY, LC_PROV, LC_COUN, LC_IP, CLIENT_SID, CDN_CIP, CDN_SIP,
                    LOG_ID};
    /**
     * PLAY_TYPE moves up to just after the TV show pair, the channel pair is absent, and
     * FROM_PROGRESS_BAR_TIME then TO_PROGRESS_BAR_TIME follow PLAY_SOURCE.
     */
    public static final String[] EVENT_FAST_FROWARD =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
                    , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
                    , CP_ID, CP_NAME
                    , PROGRAM_ID, PROGRAM_NAME
                    , PROGRAM_SET_ID, PROGRAM_SET_NAME
                    , PROGRAM_THEME_ID, PROGRAM_THEME_NAME
                    , PROGRAM_GROUP_ID, PROGRAM_GROUP_NAME
                    , PROGRAM_LB_ID, PROGRAM_LB_NAME
                    , PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME, PLAY_TYPE,
                    FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SPECIAL_SUBJECT_ID,
                    SPECIAL_SUBJECT_NAME,
                    TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION, MASTER_PLATE_ID, TOPIC_POSITION,
                    IS_FREE, IS_TRIAL, PLAY_ID, PLAY_SOURCE,
                    FROM_PROGRESS_BAR_TIME, TO_PROGRESS_BAR_TIME,
                    ACTIVITYID, ACTIVITYNAME, TABTITLE, COPYRIGHTSOURCE, PAYSTATE, VIPFLAG,
                    RELATEPRODUCT, CONTENT_TYPE, TPCODE, TCCONTENTID, TCNAME, TCCODE,
                    CCTVCHANNELID, CCTVCHANNELNAME, CHANNELCHAR, CONTENT_TYPE1, PLAY_METHOD,
                    VIDEO_LENGTH, VIDEO_TYPE, BIT, V_URL, V_SEC, V_CH, V_EM, V_TC, PLAY_N, CDN,
                    CDN_N, LC_ISP, LC_CITY, LC_PROV, LC_COUN, LC_IP, CLIENT_SID, CDN_CIP, CDN_SIP,
                    LOG_ID};
    /**
     * Lists the same keys in the same order as EVENT_FAST_FROWARD but is its own literal array, so
     * each must be edited on its own.
     */
    public static final String[] EVENT_REWIND =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME
                    , SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME
                    , CP_ID, CP_NAME
                    , PROGRAM_ID, PROGRAM_NAME
                    , PROGRAM_SET_ID, PROGRAM_SET_NAME
                    , PROGRAM_THEME_ID, PROGRAM_THEME_NAME
                    , PROGRAM_GROUP_ID, PROGRAM_GROUP_NAME
                    , PROGRAM_LB_ID, PROGRAM_LB_NAME
                    , PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME, PLAY_TYPE,
                    FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SPECIAL_SUBJECT_ID,
                    SPECIAL_SUBJECT_NAME,
                    TOPIC_ID, TOPIC_NAME, RECOMMEND_POSITION, MASTER_PLATE_ID, TOPIC_POSITION,
                    IS_FREE, IS_TRIAL, PLAY_ID, PLAY_SOURCE,
                    FROM_PROGRESS_BAR_TIME, TO_PROGRESS_BAR_TIME
                    , ACTIVITYID, ACTIVITYNAME, TABTITLE, COPYRIGHTSOURCE, PAYSTATE, VIPFLAG,
                    RELATEPRODUCT, CONTENT_TYPE, TPCODE, TCCONTENTID, TCNAME, TCCODE,
                    CCTVCHANNELID, CCTVCHANNELNAME, CHANNELCHAR, CONTENT_TYPE1, PLAY_METHOD,
                    VIDEO_LENGTH, VIDEO_TYPE, BIT, V_URL, V_SEC, V_CH, V_EM, V_TC, PLAY_N, CDN,
                    CDN_N, LC_ISP, LC_CITY, LC_PROV, LC_COUN, LC_IP, CLIENT_SID, CDN_CIP, CDN_SIP,
                    LOG_ID};

    /**
     * ITEM_CLICK_PARAMS and ITEM_SHOW_PARAMS each have 22 entries and differ at one index:
     * counting from 0, index 18 is BUTTON_NAME here and SUBSTANCECODE in the show array.
     */
    public static final String[] ITEM_CLICK_PARAMS =
            {SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE,
                    FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE,
                    FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME, CURRENTPAGETYPE,
                    SECTION_ID, SCENE_ID, EXP_ID, STRATEGY_ID, RETRIEVE_ID, LOG_ID,
                    MODULE_SORT, WEIGHT, BUTTON_NAME,
                    TOPIC_ID, TOPIC_NAME, TOPIC_POSITION};

    /**
     * Same shape as ITEM_CLICK_PARAMS, with SUBSTANCECODE at index 18 in place of BUTTON_NAME.
     */
    public static final String[] ITEM_SHOW_PARAMS =
            {SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE,
                    FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE,
                    FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME, CURRENTPAGETYPE,
                    SECTION_ID, SCENE_ID, EXP_ID, STRATEGY_ID, RETRIEVE_ID, LOG_ID,
                    MODULE_SORT, WEIGHT, SUBSTANCECODE,
                    TOPIC_ID, TOPIC_NAME, TOPIC_POSITION};
    /**
     * Inserts four ORIGINAL_ keys after the panel keys: ID, name, ORIGINAL_CONTENTTYPE and the
     * first-level type, with no second-level type; the click variant then carries BUTTON_NAME
     * where the show variant carries SUBSTANCECODE.
     */
    public static final String[] ITEM_DETAIL_CLICK_PARAMS =
            {SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE,
                    FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE,
                    FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME,
                    ORIGINAL_SUBSTANCEID, ORIGINAL_SUBSTANCENAME,
                    ORIGINAL_CONTENTTYPE, ORIGINAL_FIRSTLEVELPROGRAMTYPE,
                    CURRENTPAGETYPE,
                    SECTION_ID, SCENE_ID, EXP_ID, STRATEGY_ID, RETRIEVE_ID, LOG_ID,
                    MODULE_SORT, WEIGHT, BUTTON_NAME,
                    TOPIC_ID, TOPIC_NAME, TOPIC_POSITION};

    /**
     * Same shape as ITEM_DETAIL_CLICK_PARAMS, with SUBSTANCECODE in place of BUTTON_NAME.
     */
    public static final String[] ITEM_DETAIL_SHOW_PARAMS =
            {SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE,
                    FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE,
                    FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME,
                    ORIGINAL_SUBSTANCEID, ORIGINAL_SUBSTANCENAME,
                    ORIGINAL_CONTENTTYPE, ORIGINAL_FIRSTLEVELPROGRAMTYPE,
                    CURRENTPAGETYPE,
                    SECTION_ID, SCENE_ID, EXP_ID, STRATEGY_ID, RETRIEVE_ID, LOG_ID,
                    MODULE_SORT, WEIGHT, SUBSTANCECODE,
                    TOPIC_ID, TOPIC_NAME, TOPIC_POSITION};
    /**
     * The search arrays are short and written out in full; EXP_ID is listed in SEARCH_RESULT,
     * SEARCH_RESULT_CLICK and ASSOCIATIN_WORD_SEARCH.
     */
    public static final String[] SEARCH_RESULT =
            {SEARCH_WAY, EXP_ID
            };

    /**
     * KEY_WORD comes first, then the four panel keys, the substance keys, and the loading,
     * association word and sort keys, ending with EXP_ID and MODULE_SORT.
     */
    public static final String[] SEARCH_RESULT_CLICK =
            {KEY_WORD, FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME,
                    SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE,
                    LOADING_TIME, ASSOCIATION_WORD, ASSOCIATION_WORD_MODULE_SORT, EXP_ID,
                    MODULE_SORT

            };
    /**
     * KEY_WORD comes before KEY_BOARD_TYPE, the order in which they are listed.
     */
    public static final String[] SEARCH_KEY_WORD_INPUT =
            {KEY_WORD, KEY_BOARD_TYPE
            };

    /**
     * ASSOCIATION_WORD comes last here, while SEARCH_RESULT_CLICK lists it before
     * ASSOCIATION_WORD_MODULE_SORT.
     */
    public static final String[] ASSOCIATIN_WORD_SEARCH =
            {KEY_WORD, ASSOCIATION_WORD_MODULE_SORT, EXP_ID, ASSOCIATION_WORD
            };

    /**
     * The same four panel keys as PAGE_VIEW in the same order; FILTER_CHOICE appends FILTER_VALUE,
     * and FILTER_RESULT adds the substance keys, FILTER_VALUE, CLICKTYPE and ACTIONTYPE.
     */
    public static final String[] FILTER =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME

            };
    public static final String[] FILTER_CHOICE =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME, FILTER_VALUE

            };
    public static final String[] FILTER_RESULT =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME, SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE,
                    FILTER_VALUE, CLICKTYPE, ACTIONTYPE
            };
    /**
     * Lists only the second-level panel pair, with no first-level panel keys, followed by the
     * three substance keys.
     */
    public static final String[] MY_SUBSCRIPTION =
            {SECOND_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_NAME,
                    SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE
            };

    /**
     * The same five keys in the same order as EPGLIST_CLICK; IEVENT_UPDATEREMINDSUC holds those
     * five in a different order, substance keys first.
     */
    public static final String[] VIEW_RECORD =
            {FIRST_LEVEL_PROGRAM_TYPE, SECOND_LEVEL_PROGRAM_TYPE, SUBSTANCE_ID,
                    SUBSTANCE_NAME, CONTENT_TYPE
            };

    /**
     * Only this array carries the order and product keys ORDER_AMOUNT, ORDER_CODE and
     * ORDER_ROAD_1, next to SUBSTANCE and type keys, 13 entries ending with CONTENT_TYPE.
     */
    public static final String[] BUY_BUTTON_CLICK =
            {SUBSTANCE_ID
                    , SUBSTANCE_NAME
                    , FIRST_LEVEL_PROGRAM_TYPE
                    , SECOND_LEVEL_PROGRAM_TYPE
                    , ORDER_AMOUNT
                    , ORDER_CODE
                    , FIRST_LEVEL_PRODUCT_TYPE
                    , SECOND_LEVEL_PRODUCT_TYPE
                    , PRODUCT_CODE
                    , PRODUCT_NAME
                    , ORDER_ROAD_1
                    , VIDEO_LENGTH
                    , CONTENT_TYPE
            };

    /**
     * The view and click member arrays share PRODUCT_CODE, PRODUCT_NAME, REPAGEID, REPAGENAME and
     * PAGETYPE; the view adds substance keys, PGID and EXP_ID, and the click puts PGID first and
     * ends with BUTTON_NAME.
     */
    public static final String[] BUY_MEMBERTV_VIEW =
            {PRODUCT_CODE
                    , PRODUCT_NAME
                    , REPAGEID
                    , REPAGENAME
                    , PAGETYPE
                    , SUBSTANCE_ID
                    , SUBSTANCE_NAME
                    , PGID
                    , EXP_ID
            };

    public static final String[] BUY_MEMBERTV_CLICK =
            {PGID
                    , PRODUCT_CODE
                    , PRODUCT_NAME
                    , REPAGEID
                    , REPAGENAME
                    , PAGETYPE
                    , BUTTON_NAME
            };

    public static final String[] SPECIAL_SUBJECT_VIEW =
            {SPECIAL_SUBJECT_ID
                    , SPECIAL_SUBJECT_NAME
            };

    /**
     * An empty array, not null: a loop over it runs zero times and its length is 0.
     * REGISTER_PG_VIEW, APP_ORIGIN, SELF_UPGRADE_VIEW, EMPTY_PARAMS and other empty arrays below
     * are each separate objects, so == between any two of them is false.
     */
    public static final String[] EPGLIST =
            {};

    public static final String[] EPGLIST_CLICK =
            {FIRST_LEVEL_PROGRAM_TYPE
                    , SECOND_LEVEL_PROGRAM_TYPE
                    , SUBSTANCE_ID
                    , SUBSTANCE_NAME
                    , CONTENT_TYPE
            };

    public static final String[] CONVERT_CODE_VIEW =
            {CONVERTCHANNEL
            };

    public static final String[] CONVERT_CODE_CLICK =
            {CONVERTCHANNEL
                    , BUTTON_NAME
            };

    public static final String[] APP_QUIT_PG_CLICK =
            {SUBSTANCE_ID
                    , SUBSTANCE_NAME
                    , CONTENT_TYPE
            };


    public static final String[] REGISTER_PG_VIEW =
            {};

    public static final String[] APP_ORIGIN =
            {};

    /**
     * Carries only DURATION, so an app quit reports one parameter.
     */
    public static final String[] APP_QUIT =
            {DURATION
            };

    /**
     * Lists MAC_FRONT, MAC_BEHIND, then MAC_DEVICE_OWNER, whose string is "deviceOwer".
     */
    public static final String[] MAC_CHANGE =
            {MAC_FRONT
                    , MAC_BEHIND
                    , MAC_DEVICE_OWNER
            };

    public static final String[] APP_UPGRADE =
            {UPGRADETYPE
                    , UPGRADESTATUS
                    , LAST_VERSION
                    , NEW_VERSION
            };

    public static final String[] SELF_UPGRADE_VIEW =
            {};

    public static final String[] SELF_UPGRADE_CLICK =
            {BUTTON_NAME
            };

    /**
     * The special subject pair, then CLICKTYPE, CONTENT_TYPE and ACTIONTYPE, then the substance
     * pair; SPECIAL_SUBJECT_VIEW above holds just the subject pair.
     */
    public static final String[] SPECIAL_SUBJECT_CLICK_PARAMS =
            {SPECIAL_SUBJECT_ID
                    , SPECIAL_SUBJECT_NAME
                    , CLICKTYPE
                    , CONTENT_TYPE
                    , ACTIONTYPE
                    , SUBSTANCE_ID
                    , SUBSTANCE_NAME
            };

    public static final String[] INTEGRAL_PG_CLICK_PARAMS =
            {BUTTON_NAME
            };

    public static final String[] EMPTY_PARAMS =
            {};

    /**
     * BUTTON_NAME alone, like SELF_UPGRADE_CLICK and INTEGRAL_PG_CLICK_PARAMS, but a separate
     * array object from each of them.
     */
    public static final String[] UPDATE_REMINDER =
            {BUTTON_NAME
            };


    /**
     * The short video base list differs from EVENT_PLAY: it has column and return keys after the
     * program pair, SYSTEM_SOURCE, PLAY_POSITION, PLAY_FROM and the media keys, and no CDN or
     * location tail.
     */
    public static final String[] PLAY_SHORT_VIDEO =
            {FIRST_LEVEL_PANEL_ID,
                    FIRST_LEVEL_PANEL_NAME,
                    SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME,
                    CP_ID, CP_NAME,
                    PROGRAM_ID,
                    PROGRAM_NAME,
                    RETURN_COLUMN_ID,
                    RETURN_COLUMN_NAME,
                    COLUMN_ID,
                    COLUMN_NAME,
                    RETURN_PROGRAM_ID,
                    RETURN_PROGRAM_NAME,
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    FIRST_LEVEL_PROGRAM_TYPE,
                    SECOND_LEVEL_PROGRAM_TYPE,
                    SYSTEM_SOURCE, CONTENT_TYPE, TOPIC_NAME, TOPIC_ID, RECOMMEND_POSITION,
                    TOPIC_POSITION, PLAY_TYPE, IS_FREE, IS_TRIAL, PLAY_ID, PLAY_POSITION,
                    PLAY_FROM, MEDIA_FIRST_LEVEL_PROGRAM_TYPE, MEDIA_SECOND_LEVEL_PROGRAM_TYPE,
                    MEDIANUM_ID, MEDIANUM_NM, MEDIA_SUBSCRIBE
            };

    /**
     * This field and the next two are assigned the PLAY_SHORT_VIDEO reference itself, so all four
     * names point to one array; a write through any of them is seen through the other three.
     */
    public static final String[] PLAY_TURE_SHORT_VIDEO = PLAY_SHORT_VIDEO;

    public static final String[] PAUSE_SHORT_VIDEO = PLAY_SHORT_VIDEO;

    public static final String[] PLAY_CONTINUE_SHORT_VIDEO = PLAY_SHORT_VIDEO;

    /**
     * Made by passing PLAY_SHORT_VIDEO and the PLAY_LENGTHS key to StringUtils.concat; like
     * VIDEO_LOADING it must stay below the array it is built from.
     */
    public static final String[] STOP_SHORT_VIDEO = StringUtils
            .concat(PLAY_SHORT_VIDEO, PLAY_LENGTHS);

    /**
     * Made by passing PLAY_SHORT_VIDEO and the two progress bar keys, from then to, to
     * StringUtils.concat, and must stay below PLAY_SHORT_VIDEO.
     */
    public static final String[] FAST_FORWARD_SHORT_VIDEO = StringUtils
            .concat(PLAY_SHORT_VIDEO, FROM_PROGRESS_BAR_TIME, TO_PROGRESS_BAR_TIME);

    /**
     * Shares the FAST_FORWARD_SHORT_VIDEO object, so the two names are one array; this field has
     * to stay below that one.
     */
    public static final String[] REWIND_SHORT_VIDEO = FAST_FORWARD_SHORT_VIDEO;

    public static final String[] PAGE_EXPOSURE =
            {PAGENAME
            };

    /**
     * Short video item keys: SYSTEM_SOURCE, substance and media num keys, topic keys, the
     * ORIGINAL_ keys using ORIGINAL_CONTENTTYPE, then the recommender group ending with
     * MODULE_SORT and WEIGHT.
     */
    public static final String[] ITEM_SHOW_SHORT_VIDEO =
            {SYSTEM_SOURCE, SUBSTANCE_ID,
                    SUBSTANCE_NAME, CONTENT_TYPE, MEDIANUM_ID,
                    MEDIANUM_NM, TOPIC_NAME, TOPIC_ID,
                    TOPIC_POSITION, RECOMMEND_POSITION,
                    ORIGINAL_SUBSTANCEID,
                    ORIGINAL_CONTENTTYPE,
                    ORIGINAL_SUBSTANCENAME,
                    ORIGINAL_FIRSTLEVELPROGRAMTYPE,
                    CURRENTPAGETYPE, SECTION_ID,
                    SCENE_ID, EXP_ID, STRATEGY_ID, RETRIEVE_ID, LOG_ID, MODULE_SORT, WEIGHT
            };

    /**
     * The IEVENT_ arrays are written out in full; OPENID is listed in both IEVENT_SYNCTOTVREFERER
     * and IEVENT_MYCCTVCHANNELCODESCAN.
     */
    public static final String[] IEVENT_SYNCTOTVREFERER =
            {
                    SYNCENTRANCE, OPENID
            };

    public static final String[] IEVENT_MYCCTVCHANNELCODESCAN =
            {
                    CODECATEGORY, ENTRANCE, OPENID
            };

    public static final String[] IEVENT_MYCCTVCHANNELCODEVIEW =
            {
                    ENTRANCE
            };

    public static final String[] IEVENT_MYCCTVPAGEVIEW =
            {};

    public static final String[] IEVENT_REFRESH =
            {};

    /**
     * The same five keys as VIEW_RECORD and EPGLIST_CLICK, but with the substance pair first;
     * position-based code must not assume the two orders match.
     */
    public static final String[] IEVENT_UPDATEREMINDSUC =
            {
                    SUBSTANCE_ID, SUBSTANCE_NAME, FIRST_LEVEL_PROGRAM_TYPE,
                    SECOND_LEVEL_PROGRAM_TYPE, CONTENT_TYPE
            };

    /**
     * The first seven keys of BUTTON_CLICK_PARAMS minus the topic keys, plus ACTIONTYPE and the
     * substance keys; it uses ORIGINAL_SUBSTANCE_CONTENT_TYPE, not ORIGINAL_CONTENTTYPE.
     */
    public static final String[] IEVENT_PLAYERCLICK =
            {
                    ORIGINAL_SUBSTANCEID, ORIGINAL_SUBSTANCENAME,
                    ORIGINAL_SUBSTANCE_CONTENT_TYPE, ORIGINAL_FIRSTLEVELPROGRAMTYPE,
                    ORIGINAL_SECONDLEVELPROGRAMTYPE, CLICKTYPE, ACTIONTYPE,
                    SUBSTANCE_ID, SUBSTANCE_NAME, CONTENT_TYPE
            };

    public static final String[] AUTHORE_VIEW =
            {};

    /**
     * Both authore arrays with entries include SUBSTANCE_NAME; the click array pairs it with
     * CLICKTYPE, and AUTHORE_TV_VIEW with PROTOCOL_WAY.
     */
    public static final String[] AUTHORE_CLICK =
            {
                    CLICKTYPE, SUBSTANCE_NAME
            };

    public static final String[] AUTHORE_TV_VIEW =
            {
                    SUBSTANCE_NAME, PROTOCOL_WAY
            };

    public static final String[] SYSTEM_SET_CLICK =
            {SET_NAME, LAST_STATE
            };

    public static final String[] APP_SYSTEM_SET =
            {CLARITY_SELECT, TITLE_END, ASPECT_RATIO, SELF_RECOMMEND, SELF_ADVERT,
                    SELF_NOTIFY, SELF_EVENT, SCREEN_SWITCH
            };

    /**
     * Shares the ITEM_SHOW_SHORT_VIDEO object; that field is declared earlier, so the reference is
     * allowed here even though the two are far apart.
     */
    public static final String[] ITEM_CLICK_SHORT_VIDEO = ITEM_SHOW_SHORT_VIDEO;

    /**
     * CODE_VIEW opens with CODEATEGORY, not CODECATEGORY, then the three code page keys.
     */
    public static final String[] CODE_VIEW =
            {CODEATEGORY, CODE_PAGE_ID, CODE_PAGE_NAME, CODE_PAGE_TYPE
            };

    /**
     * Ends with NAVIGAT_SORT, which only this array lists.
     */
    public static final String[] TOP_CLICK =
            {CLICKTYPE, CONTENT_TYPE, SUBSTANCE_ID, SUBSTANCE_NAME, NAVIGAT_SORT
            };

    /**
     * Panel keys as both IDs then both names, topic keys, substance and type keys,
     * CURRENTPAGETYPE, then three ORIGINAL_ keys and the first-level original type.
     */
    public static final String[] CONTENT_VIEW =
            {FIRST_LEVEL_PANEL_ID, SECOND_LEVEL_PANEL_ID,
                    FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_NAME,
                    TOPIC_ID, TOPIC_NAME, TOPIC_POSITION, RECOMMEND_POSITION, SUBSTANCE_ID,
                    SUBSTANCE_NAME, CONTENT_TYPE, FIRST_LEVEL_PROGRAM_TYPE,
                    SECOND_LEVEL_PROGRAM_TYPE, CURRENTPAGETYPE, ORIGINAL_SUBSTANCEID,
                    ORIGINAL_SUBSTANCENAME, ORIGINAL_CONTENTTYPE,
                    ORIGINAL_FIRSTLEVELPROGRAMTYPE
            };

    /**
     * AI1_PLAY_TURE_PARAMS and AI1_PLAY_CHANGE_START_PARAMS hold the same 15 keys in the same
     * order, ending with PLAY_TYPE at index 14; the two stop arrays add PLAY_LENGTHS at index 15.
     */
    public static final String[] AI1_PLAY_TURE_PARAMS =
            {
                    FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME, TOPIC_NAME, TOPIC_ID, TOPIC_POSITION,
                    RECOMMEND_POSITION, CHANNEL_ID, CHANNEL_NAME,
                    PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME, PROGRAM_ID, PROGRAM_NAME, PLAY_TYPE
            };

    public static final String[] AI1_PLAY_STOP_PARAMS =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME, TOPIC_NAME, TOPIC_ID, TOPIC_POSITION,
                    RECOMMEND_POSITION, CHANNEL_ID, CHANNEL_NAME,
                    PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME, PROGRAM_ID, PROGRAM_NAME,
                    PLAY_TYPE, PLAY_LENGTHS
            };

    public static final String[] AI1_PLAY_CHANGE_START_PARAMS =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME, TOPIC_NAME, TOPIC_ID, TOPIC_POSITION,
                    RECOMMEND_POSITION, CHANNEL_ID, CHANNEL_NAME,
                    PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME, PROGRAM_ID, PROGRAM_NAME, PLAY_TYPE
            };

    public static final String[] AI1_PLAY_CHANGE_STOP_PARAMS =
            {FIRST_LEVEL_PANEL_ID, FIRST_LEVEL_PANEL_NAME, SECOND_LEVEL_PANEL_ID,
                    SECOND_LEVEL_PANEL_NAME, TOPIC_NAME, TOPIC_ID, TOPIC_POSITION,
                    RECOMMEND_POSITION, CHANNEL_ID, CHANNEL_NAME,
                    PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME, PROGRAM_ID, PROGRAM_NAME,
                    PLAY_TYPE, PLAY_LENGTHS
            };

    /**
     * AI1_CONTENT_CLICK_PARAMS and AI1_PAGE_VIEW_PARAMS hold the same eight keys in the same
     * order, but as separate array objects.
     */
    public static final String[] AI1_CONTENT_CLICK_PARAMS =
            {
                    TOPIC_NAME, TOPIC_ID, TOPIC_POSITION, RECOMMEND_POSITION, CHANNEL_ID,
                    CHANNEL_NAME, PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME
            };

    public static final String[] AI1_PAGE_VIEW_PARAMS =
            {
                    TOPIC_NAME, TOPIC_ID, TOPIC_POSITION, RECOMMEND_POSITION, CHANNEL_ID,
                    CHANNEL_NAME, PROGRAM_TV_SHOW_ID, PROGRAM_TV_SHOW_NAME
            };


}
