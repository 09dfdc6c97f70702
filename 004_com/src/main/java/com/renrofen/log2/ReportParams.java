/*
 * Supplies the fixed set of report parameter keys and turns a list of those keys into a blank JSON
 * object that callers then fill in. The String constants each name one key, and the String[]
 * arrays group keys per kind of report. getSensorEventParams asks SensorDataSdk for the key array
 * of an event and runs it through toJsonObject, which maps every key to an empty string. The
 * arrays are public static state shared by every caller, and several are built from, or point at,
 * arrays declared above them, so their textual order matters during static initialization.
 * isFreeValue is a separate check of one string.
 */
package com.renrofen.log2;

import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and there is no instance data, so callers use the class only through its
 * name. Each String constant is initialized from a literal, so Java treats it as a compile-time
 * constant and writes its text into every class that reads it. A changed value therefore reaches a
 * caller only after that caller is recompiled.
 */
public final class ReportParams {
    /**
     * The value, not the constant's name, is what becomes the JSON key, and JSONObject compares
     * keys exactly. Case and spelling therefore matter: programThemeID and programThemeId would be
     * two separate keys. The values mix camelCase, snake_case and all-lowercase forms, and each
     * must be kept exactly as written.
     */
    public static final String PROGRAM_THEME_ID = "programThemeID";
    public static final String SYNC_ENTRANCE = "syncentrance";
    public static final String RENEWAL_CODE = "renewalCode";
    /**
     * SEEKTYPE is all upper case, unlike most of its neighbours; a lookup under seekType or
     * seektype would not find a key written through this constant.
     */
    public static final String SEEK_TYPE = "SEEKTYPE";
    public static final String SYNC_TO_TV_REFERER = "SynctoTVreferer";
    public static final String LC_PROVINCE = "lc_prov";
    public static final String RECOMMEND_TITLE = "recommendTitle";
    public static final String PROGRAM_THEME_NAME = "programThemeName";
    public static final String AREA = "area";
    public static final String REASON = "reason";
    public static final String ACTION_TYPE = "actiontype";
    public static final String MYCCTV_CHANNEL_CODE_SCAN = "mycctvchannelcodeScan";
    public static final String LC_COUNTRY = "lc_coun";
    public static final String PAGE_BUTTON_CLICK = "pageButtonClick";
    public static final String PROGRAM_GROUP_ID = "programGroupID";
    public static final String DIRECTOR = "director";
    public static final String OPERATION = "operation";
    public static final String DETAIL_PAGE_TYPE = "detailpageType";
    public static final String MYCCTV_CHANNEL_CODE_VIEW = "mycctvchannelcodeView";
    public static final String LC_IP = "lc_ip";
    public static final String BLOCK_TYPE = "blockType";
    public static final String PROGRAM_GROUP_NAME = "programGroupName";
    public static final String SCRIPT_WRITER = "scriptWriter";
    public static final String NUMBER = "number";
    public static final String TAB_TITLE = "tabTitle";
    public static final String MYCCTV_PAGE_VIEW = "mycctvpageView";
    public static final String CLIENT_SID = "client_sid";
    public static final String FIRST_LIST_TITLE_ID = "firstlisttitleid";
    public static final String LB_ID = "lbID";
    public static final String STAR = "star";
    public static final String DURATION = "duration";
    public static final String COPYRIGHT_SOURCE = "copyRightSource";
    /**
     * The value starts with a capital R; refresh in lower case would be a different key.
     */
    public static final String REFRESH = "Refresh";
    public static final String CDN_CIP = "cdncip";
    public static final String FIRST_LIST_TITLE_NAME = "firstlisttitlenm";
    public static final String LB_NAME = "lbName";
    public static final String YEAR = "year";
    public static final String PLAY_SOURCE = "playSource";
    public static final String PAY_STATE = "payState";
    /**
     * Holds the same text as UPDATE_REMIND_SUCCESS, so the two constants name one key: a value put
     * under either is read back under the other. Changing only one of them would split that key in
     * two.
     */
    public static final String UPDATE_REMIND_SUC = "updateRemindSuc";
    public static final String CDN_SIP = "cdnsip";
    public static final String SECOND_LIST_TITLE_ID = "secondlisttitleid";
    public static final String TV_SHOW_ID = "TVshowID";
    public static final String LANGUAGE = "language";
    public static final String PLAYER_PAGE_TYPE = "playerpageType";
    public static final String VIP_FLAG = "vipFlag";
    public static final String PLAYER_CLICK = "playerClick";
    public static final String BLOCK_LOCATION = "blockLocation";
    public static final String SECOND_LIST_TITLE_NAME = "secondlisttitlenm";
    public static final String TV_SHOW_NAME = "TVshowName";
    public static final String EPISODE = "episode";
    /**
     * Same text as CP_PAY_STATE_PARAM, so both resolve to one key. Arrays such as ALL_PARAM_KEYS
     * and ORIGINAL_SUBSTANCE_KEYS spell it as the literal cpPayState, so the constants and those
     * literals must change together.
     */
    public static final String CP_PAY_STATE = "cpPayState";
    public static final String RELATE_PRODUCT = "relateProduct";
    public static final String PLAYER_FOCUS = "playerFocus";
    public static final String SUB_RECOMMEND_POSITION = "subRecommendPosition";
    public static final String SUBL_PANEL_ID = "sublPanelID";
    public static final String FIRST_LEVEL_PROGRAM_TYPE = "firstLevelProgramType";
    public static final String PROGRAM_TAG = "programTag";
    public static final String PLAYABLE = "playable";
    public static final String ASSOCIATION_WORD = "associationWord";
    public static final String YSP_ADVERT_CLICK = "yspAdvertClick";
    public static final String RESULT_ID_STOREY = "resultIdStorey";
    public static final String SUBL_PANEL_NAME = "sublPanelName";
    public static final String SECOND_LEVEL_PROGRAM_TYPE = "secondLevelProgramType";
    public static final String FILTER_WAY = "filterWay";
    public static final String DYL_PLAYABLE = "dylplayable";
    public static final String ASSOCIATION_WORD_MODULE_SORT = "associationWord_module_sort";
    public static final String PLAY_SHORT_VIDEO = "playShortVideo";
    public static final String RESULT_ID_STOREY_2 = "resultIdStorey2";
    public static final String VIDEO_FORM = "videoForm";
    public static final String IS_PROMOTION = "isPromotion";
    public static final String FILTER_VALUE = "filtervalue";
    public static final String SECTION_ID = "section_id";
    public static final String ASSOCIATION_WORD_TYPE = "associationWordType";
    public static final String BUY_MEMBER_TV_PAGE_VIEW = "buyMemberTVPageView";
    public static final String IS_XMLY_VIP = "isxmlyvip";
    public static final String PANEL_TYPE = "panelType";
    public static final String TP_CODE = "tpCode";
    public static final String TOPIC_ID = "topicID";
    public static final String SCENE_ID = "scene_id";
    public static final String ENTRY_ID = "entryId";
    public static final String PLAY_TURE_SHORT_VIDEO = "playTureShortVideo";
    public static final String XMLY_PAGE_VIEW = "xmlypageView";
    public static final String PANEL_SORT = "panelSort";
    public static final String TC_CONTENT_ID = "tcContentId";
    public static final String TOPIC_NAME = "topicName";
    public static final String EXP_ID = "exp_id";
    public static final String KEYBOARD_TYPE = "keyboardtype";
    public static final String PAUSE_SHORT_VIDEO = "pauseShortVideo";
    public static final String XMLY_PAGE_CLICK = "xmlypageClick";
    public static final String PANEL_PAGE_TYPE = "panelPageType";
    public static final String TC_NAME = "tcName";
    public static final String RECOMMEND_POSITION = "recommendPosition";
    public static final String BAG_ID = "bagId";
    private static final String SENSOR_LOGGER_MAP = "SensorSensorLoggerMap";
    public static final String PLAY_CONTINUE_SHORT_VIDEO = "playContinueShortVideo";
    public static final String AI_CONTENT_CLICK = "AIContentClick";
    public static final String CURR_SUBSTANCE_ID = "curr_substanceid";
    public static final String TC_CODE = "tcCode";
    public static final String MASTERPLATE_ID = "masterplateid";
    public static final String BAG_NAME = "bagName";
    public static final String SPECIAL_PACKAGE_NAME = "special_package_name";
    public static final String STOP_SHORT_VIDEO = "stopShortVideo";
    public static final String AI_PAGE_VIEW = "AIPageView";
    public static final String CUR_SUBSTANCE_NAME = "cur_substancename";
    public static final String PREMIERE_TIME = "premiereTime";
    public static final String RECOMMENDED_TYPE = "recommendedType";
    public static final String BAG_TYPE = "bagType";
    public static final String MAC_FRONT = "macFront";
    public static final String FAST_FORWARD_SHORT_VIDEO = "fastForwardShortVideo";
    public static final String AI_PLAY_TURE = "AIPlayTure";
    public static final String CURR_SUBSTANCE_TYPE = "curr_substanceType";
    public static final String CCTV_CHANNEL_ID = "cctvchannelID";
    public static final String TOPIC_POSITION = "topicPosition";
    public static final String BAG_VIPS = "bagVips";
    public static final String MAC_BEHIND = "macBehind";
    public static final String REWIND_SHORT_VIDEO = "rewindShortVideo";
    public static final String AI_STOP = "AIStop";
    public static final String CURR_FIRST_LEVEL_PROGRAM_TYPE = "curr_firstLevelProgramType";
    public static final String CCTV_CHANNEL_NAME = "cctvchannelName";
    public static final String CELL_CODE = "cellCode";
    public static final String STRATEGY_ID = "strategy_id";
    /**
     * The stored text is deviceOwer, and MAC_KEYS lists that same literal. When tracing where this
     * key is written or read, search for the value rather than the constant's name.
     */
    public static final String DEVICE_OWNER = "deviceOwer";
    public static final String PAGE_EXPOSURE = "pageExposure";
    public static final String PLAY_CHANGE_START = "playChangeStart";
    public static final String CURR_SECOND_LEVEL_PROGRAM_TYPE = "curr_secondLevelProgramType";
    public static final String CHANNEL_CHAR = "channelChar";
    public static final String PLAY_METHOD = "playMethod";
    public static final String RETRIEVE_ID = "retrieve_id";
    public static final String RETURN_COLUMN_ID = "returnColumnID";
    public static final String AUTHORE_VIEW = "authoreView";
    public static final String PLAY_CHANGE_STOP = "playChangeStop";
    public static final String SCENE = "scene";
    public static final String CHANNEL_ID = "channelID";
    public static final String RESUME = "resume";
    public static final String LOG_ID = "log_id";
    public static final String RETURN_COLUMN_NAME = "returnColumnName";
    public static final String AUTHORE_STAY_VIEW = "authoreStayView";
    public static final String RACE_PAGE_VIEW = "racePageView";
    public static final String PANEL_CONTENT_CONTENT = "panel_content_content";
    public static final String CHANNEL_NAME = "channelName";
    public static final String RESOLUTION = "resolution";
    public static final String MODULE_SORT = "module_sort";
    public static final String COLUMN_ID = "columnID";
    public static final String AUTHORE_CLICK = "authoreClick";
    public static final String RACE_PAGE_CLICK = "racePageClick";
    public static final String MY_PAGE_CONTENT_CONTENT = "myPage_content_content";
    public static final String SPECIAL_SUBJECT_ID = "specialSubjectID";
    public static final String CONTENT_COPYRIGHT_ID = "contentCopyRightID";
    public static final String WEIGHT = "weight";
    public static final String COLUMN_NAME = "columnName";
    public static final String AUTHORE_STAY_CLICK = "authoreStayClick";
    public static final String RANK_LIST_PAGE_VIEW = "rankListPageView";
    public static final String PANEL_CONTENT_ALL_SCHEDULE = "panel_content_allSchedule";
    public static final String SPECIAL_SUBJECT_NAME = "specialSubjectName";
    public static final String AUDIENCE = "audience";
    public static final String CURRENT_PAGE_TYPE = "currentPageType";
    public static final String RETURN_PROGRAM_ID = "returnProgramID";
    public static final String AUTHORE_TV_VIEW = "authoreTVView";
    public static final String RANKING_PAGE_CLICK = "rankingPageClick";
    public static final String OLD_USER_ID = "oldUserid";
    public static final String PLAY_TYPE = "playType";
    public static final String IS_3D = "is3D";
    public static final String NEW_CURRENT_PAGE_TYPE = "new_currentPageType";
    public static final String RETURN_PROGRAM_NAME = "returnProgramName";
    public static final String SYSTEM_SET_CLICK = "systemSetClick";
    /**
     * Equal in text to UPDATE_REMIND_SUC, so both constants address the same key.
     */
    public static final String UPDATE_REMIND_SUCCESS = "updateRemindSuc";
    /**
     * Equal in text to CP_PAY_STATE; the two are interchangeable as keys.
     */
    public static final String CP_PAY_STATE_PARAM = "cpPayState";
    public static final String PLAY_ID = "playid";
    public static final String TRIAL_LENGTH = "trialLength";
    public static final String IS_FULL_SCREEN = "isFullScreen";
    public static final String SYSTEM_SOURCE = "systemSource";
    public static final String APP_SYSTEM_SET = "appSystemSet";
    public static final String PLAYER_VIEW = "playerView";
    public static final String EC_FEEDBACK = "ECfeedback";
    public static final String PLAY_LENGTHS = "playLengths";
    public static final String VIDEO_LENGTH = "videoLength";
    public static final String ACTION_ID = "actionID";
    public static final String PLAY_POSITION = "playPosition";
    /**
     * Holds Chinese-language display text rather than a parameter key, as do the other
     * agreement-name constants below it. None of the key arrays in this class includes any of
     * them, so toJsonObject only sees them if a caller passes them in directly.
     */
    public static final String VIP_AGREEMENT_NAME_1 = "腾讯超级影视VIP协议";
    public static final String CT_ID = "ctID";
    public static final String TRIGGER_TYPE = "triggerType";
    public static final String APP_KEY = "appKey";
    public static final String CONTENT_TYPE = "contentType";
    public static final String IS_FREE = "isFree";
    public static final String ORIGINAL_SUBSTANCE_ID = "original_substanceid";
    public static final String PLAY_FORM = "playForm";
    public static final String VIP_AGREEMENT_NAME_2 = "新视听超级影视VIP协议";
    public static final String CT_NAME = "ctName";
    public static final String PROMOTION_CONFIG = "promotionConfig";
    public static final String CHANNEL_CODE = "channelCode";
    public static final String FOCUS_ID = "focusId";
    public static final String IS_TRIAL = "isTrial";
    public static final String ORIGINAL_CONTENT_TYPE = "original_contentType";
    public static final String MEDIA_FIRST_LEVEL_PROGRAM_TYPE = "mediafirstLevelProgramType";
    public static final String SOFTWARE_LICENSE_AGREEMENT_NAME = "软件许可及服务协议";
    public static final String SUBSTANCE_SOURCE = "substanceSource";
    public static final String MSG = "msg";
    public static final String UUID = "uuid";
    public static final String PRICE_DISCOUNT = "priceDiscount";
    public static final String FROM_PROGRESS_BAR_TIME = "fromProgressBarTime";
    public static final String ORIGINAL_SUBSTANCE_TYPE = "original_substanceType";
    public static final String MEDIA_SECOND_LEVEL_PROGRAM_TYPE = "mediasecondLevelProgramType";
    public static final String PERSONAL_INFO_PROTECTION_AGREEMENT_NAME = "个人信息保护协议";
    public static final String PAGE_ENTRY = "pageEntry";
    public static final String IS_ACTION = "isAction";
    public static final String USER_ID = "userid";
    /**
     * Same text as LINK_ADDRESS_PARAM, with an upper-case L; linkAddress would be a separate key.
     * PRICE_KEYS and PANEL_FULL_KEYS list the capitalised form.
     */
    public static final String LINK_ADDRESS = "LinkAddress";
    public static final String TO_PROGRESS_BAR_TIME = "toProgressBarTime";
    public static final String ORIGINAL_SUBSTANCE_NAME = "original_substancename";
    public static final String MEDIA_NUM_ID = "medianumID";
    public static final String VIDEO_LOADING = "videoLoading";
    public static final String IS_ITEM_FLOW = "isItemFlow";
    public static final String IS_INCENTIVIZE_DURATION = "isIncentivizeDuration";
    public static final String IS_PAY = "ispay";
    public static final String LOGIN_FAIL_REASON = "loginFailReason";
    public static final String RE_FIRST_LEVEL_PANEL_ID = "refirstLevelPanelID";
    public static final String ORIGINAL_FIRST_LEVEL_PROGRAM_TYPE = "original_firstLevelProgramType";
    public static final String MEDIA_NUM_NAME = "medianumNM";
    public static final String PLAY_CATONS_START = "playCatonsStart";
    public static final String IS_ITEM_THEME = "isItemTheme";
    public static final String DATA_MSG = "dataMsg";
    public static final String IS_LOGIN = "islogin";
    public static final String RESULT = "result";
    public static final String RE_FIRST_LEVEL_PANEL_NAME = "refirstLevelPanelName";
    public static final String ORIGINAL_SECOND_LEVEL_PROGRAM_TYPE = "original_secondLevelProgramType";
    public static final String MEDIA_SUBSCRIBE = "mediaSubscribe";
    public static final String PLAY_CATON_END = "playCatonEnd";
    public static final String THEME_ID = "themeId";
    /**
     * Same text as TACTIC_MSG, so either constant names the one tacticMsg key. That key also
     * appears as a literal in many arrays below, among them MEDIABUY_PARAM_KEYS, ALERT_PARAM_KEYS
     * and PRICE_KEYS.
     */
    public static final String TACTIC_MSG_PARAM = "tacticMsg";
    public static final String APP_VERSION = "appVersion";
    public static final String METHOD = "method";
    public static final String RE_SECOND_LEVEL_PANEL_ID = "resecondLevelPanelID";
    public static final String ORIGINAL_SECOND_SUBSTANCE_ID = "original_Secsubstanceid";
    public static final String PROTOCOL_WAY = "protocolWay";
    public static final String CODE_VIEW = "codeView";
    public static final String THEME_NAME = "themeName";
    /**
     * Equal in text to LINK_ADDRESS.
     */
    public static final String LINK_ADDRESS_PARAM = "LinkAddress";
    public static final String MAC_ADDRESS = "macAddress";
    public static final String REGISTER_TIME = "registertime";
    public static final String RE_SECOND_LEVEL_PANEL_NAME = "resecondLevelPanelName";
    public static final String ORIGINAL_SECOND_SUBSTANCE_NAME = "original_Secsubstancename";
    public static final String SET_NAME = "setname";
    public static final String CHANGE_ACCOUNT = "changeAccount";
    public static final String TH_BLOCK_CODE = "thBlockCode";
    public static final String LOGIN_MSG = "loginMsg";
    public static final String PACKAGE_NAME = "packageName";
    public static final String LAST_VERSION = "lastVersion";
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String RE_PAGE_ID = "rePageID";
    public static final String LAST_STATE = "lastState";
    /**
     * The text is codeategory, and CODE_PAGE_KEYS repeats it. SYNC_CODE_CATEGORY further down
     * holds codecategory, a different key that SYNC_CATEGORY_KEYS uses. Picking the wrong constant
     * writes a key that the intended array does not list.
     */
    public static final String CODE_CATEGORY = "codeategory";
    public static final String MY_FOLLOWING = "myFollowing";
    public static final String MEDIABUY_ID = "mediabuy_id";
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String NEW_VERSION = "newVersion";
    public static final String ORDER_CODE = "orderCode";
    public static final String PAGE_ID = "pageID";
    public static final String CLARITY_SELECT = "claritySelect";
    public static final String FILTER_CHOICE = "filterChoice";
    public static final String ACTIVATE_ATTESTATION = "activateAttestation";
    public static final String ADSPACE_TYPE = "adspaceType";
    public static final String RESUME_FROM_BACKGROUND = "resume_from_background";
    public static final String SEARCH_WAY = "searchWay";
    public static final String PRODUCT_CODE = "productCode";
    /**
     * page_id is a separate key from pageID, which PAGE_ID holds. PAGE_KEYS lists page_id, so
     * values meant for that array must go under this constant.
     */
    public static final String PAGE_ID_SNAKE = "page_id";
    public static final String TITLE_END = "titleEnd";
    public static final String TOP_CLICK = "topClick";
    public static final String SUBJECT_ID = "subjectId";
    public static final String TYPE = "type";
    public static final String LOADING_TIME = "loadingTime";
    public static final String COUNT_NUMBER = "countNumber";
    public static final String PRODUCT_NAME = "productName";
    public static final String CODE_PAGE_ID = "codePageID";
    public static final String ASPECT_RATIO = "aspectRatio";
    public static final String NAVIGAT_SORT = "navigatSort";
    public static final String FEEDBACK = "feedback";
    public static final String AD_SOURCE = "adSource";
    public static final String IS_START = "is_start";
    public static final String KEY_WORD = "keyWord";
    /**
     * Equal in text to TACTIC_MSG_PARAM.
     */
    public static final String TACTIC_MSG = "tacticMsg";
    public static final String CODE_PAGE_NAME = "codePageName";
    public static final String SELF_RECOMMEND = "selfRecommend";
    public static final String CONTENT_VIEW = "contentView";
    public static final String PRICE_NAME = "priceName";
    /**
     * Holds program_id, separate from programID in PROGRAM_ID. MEDIABUY_PARAM_KEYS uses this
     * snake_case form, together with programset_id from MEDIABUY_PROGRAM_SET_ID.
     */
    public static final String MEDIABUY_PROGRAM_ID = "program_id";
    public static final String IS_START1 = "is_start1";
    public static final String SEARCH_SOURCE = "searchSource";
    public static final String ORDER_ROAD = "orderroad";
    public static final String CODE_PAGE_TYPE = "codePageType";
    public static final String SELF_ADVERT = "selfAdvert";
    public static final String CONTENT_TYPE_1 = "contentType1";
    public static final String PRICE_CODE = "priceCode";
    public static final String MEDIABUY_PROGRAM_SET_ID = "programset_id";
    public static final String ENTER_URI = "enterUri";
    public static final String FIRST_LEVEL_PANEL_ID = "firstLevelPanelID";
    public static final String PAID_AMOUNT = "paidAmount";
    public static final String PG_ID = "pgID";
    public static final String SELF_NOTIFY = "selfNotify";
    public static final String VIDEO_TYPE = "videotype";
    public static final String TAB_NAME_SORT = "tabNameSort";
    public static final String ALERT_TYPE = "alertType";
    public static final String EVENT_DURATION = "event_duration";
    public static final String FIRST_LEVEL_PANEL_NAME = "firstLevelPanelName";
    /**
     * The key text is paidMeghod; any code matching on this key must use that exact text, not the
     * constant's name.
     */
    public static final String PAID_METHOD = "paidMeghod";
    public static final String ACTIVITY_NAME = "activityName";
    public static final String SELF_EVENT = "selfEvent";
    public static final String BIT = "bit";
    public static final String TAB_ID = "tabId";
    public static final String ACTION_URL = "actionUrl";
    public static final String SCREEN_NAME = "screen_name";
    public static final String SECOND_LEVEL_PANEL_ID = "secondLevelPanelID";
    public static final String ORDER_TYPE = "orderType";
    public static final String ACTIVITY_ID = "activityId";
    public static final String SCREEN_SWITCH = "screenSwitch";
    public static final String V_URL = "v_url";
    public static final String TAB_NAME = "tabName";
    public static final String PRODUCT_KEY = "productKey";
    public static final String TITLE = "title";
    public static final String SECOND_LEVEL_PANEL_NAME = "secondLevelPanelName";
    public static final String ORDER_CHANNEL = "orderChannel";
    public static final String RE_PAGE_NAME = "rePageName";
    public static final String PLAYER = "player";
    public static final String V_SEC = "v_sec";
    public static final String FLOW_ID = "flowId";
    public static final String PLAYER_BUTTON_AREA_MATCH_REPORT = "player_buttonArea_matchReport";
    public static final String CP_ID = "cpID";
    public static final String SUBSTANCE_ID = "substanceid";
    public static final String FIRST_LEVEL_PRODUCT_TYPE = "firstLevelProductType";
    public static final String IS_CREAT = "isCreat";
    public static final String VIDEO_CODING = "videoCoding";
    public static final String V_CH = "v_ch";
    public static final String FLOW_NAME = "flowName";
    public static final String PANEL_CONTENT_ONE_RESERVE = "panel_content_one-reserve";
    public static final String CP_NAME = "cpName";
    public static final String SUBSTANCE_CODE = "substancecode";
    public static final String SECOND_LEVEL_PRODUCT_TYPE = "secondLevelProductType";
    public static final String PAGE_NAME = "pagename";
    public static final String ADVERT_ID = "advertID";
    public static final String V_EM = "v_em";
    public static final String DEFINITION = "definition";
    public static final String CATEGORY_TREE = "category_tree";
    public static final String SUBSTANCE_NAME = "substancename";
    public static final String EFFECTIVE_TIME = "effectiveTime";
    public static final String PAGE_TYPE = "pageType";
    public static final String ITEM_CLICK_SHORT_VIDEO = "itemClickshortVideo";
    public static final String V_TC = "v_tc";
    public static final String IS_SUPPORT = "isSupport";
    public static final String PROGRAM_ID = "programID";
    public static final String BUTTON_NAME = "buttonName";
    public static final String EXPIRE_TIME = "expireTime";
    public static final String EXT_INFO = "extInfo";
    public static final String ITEM_SHOW_SHORT_VIDEO = "itemShowshortVideo";
    public static final String PLAY_N = "play_n";
    public static final String PAGE_CLICK = "pageClick";
    public static final String PROGRAM_NAME = "programName";
    public static final String ACT_MSG = "actMsg";
    public static final String MEDIA_ID = "mediaID";
    /**
     * ClickType starts with a capital C, and that is the form TOPIC_PARAM_KEYS, NAVIGATION_KEYS
     * and other arrays list; clickType would be a separate key.
     */
    public static final String CLICK_TYPE = "ClickType";
    public static final String AD_CLICK = "ADClick";
    public static final String CDN = "cdn";
    public static final String DEVICE_DEFINITION = "deviceDefinition";
    public static final String PROGRAM_SET_ID = "programSetID";
    public static final String OPEN_ID = "openId";
    public static final String MEDIA_NAME = "mediaName";
    public static final String CONVERT_CHANNEL = "convertChannel";
    public static final String POPUP_VIEW = "popupView";
    public static final String CDN_N = "cdn_n";
    public static final String FOCUS = "focus";
    public static final String PROGRAM_SET_NAME = "programSetName";
    /**
     * codecategory is the form SYNC_CATEGORY_KEYS lists. Compare CODE_CATEGORY, whose text is
     * codeategory.
     */
    public static final String SYNC_CODE_CATEGORY = "codecategory";
    public static final String ORDER_ROAD_1 = "orderRoad1";
    public static final String UPGRADE_STATUS = "upgradeStatus";
    public static final String POPUP_CLICK = "popupClick";
    public static final String LC_ISP = "lc_isp";
    public static final String PAGE_END = "pageEnd";
    public static final String IS_FIRST_CHANNEL = "isFirstChannel";
    public static final String ENTRANCE = "entrance";
    public static final String ORDER_STATUS = "orderStatus";
    public static final String UPGRADE_TYPE = "upgradetype";
    public static final String CONTENT_UPDATE = "contentUpdate";
    public static final String LC_CITY = "lc_city";
    public static final String PAGE_END_ACT = "pageEndAct";
    /**
     * Each array below spells its keys as string literals instead of reading the constants above.
     * A change to a constant's value therefore leaves every array unchanged, and both must be
     * edited. The arrays are final only as references: any caller can overwrite an element, and
     * every other reader of that array then sees the change. Passed to toJsonObject, these seven
     * keys give an object from mediabuy_id to tacticMsg, each mapped to an empty string.
     */
    public static final String[] MEDIABUY_PARAM_KEYS = {"mediabuy_id", "adspaceType", "program_id", "programset_id",
            "type", "adSource", "tacticMsg"};
    /**
     * Fifteen keys; passed to toJsonObject they give an object of fifteen empty strings, from
     * alertType through tacticMsg.
     */
    public static final String[] ALERT_PARAM_KEYS = {"alertType", "new_currentPageType", "isFullScreen",
            "original_substanceid", "original_substancename", "original_contentType", "actiontype", "substanceid",
            "substancename", "actionUrl", "productKey", "contentType", "dataMsg", "focusId", "tacticMsg"};
    /**
     * The same fifteen keys as ALERT_PARAM_KEYS, in the same order, with buttonName added in
     * front, so sixteen in all. The two are separate arrays, so an edit to one does not reach the
     * other.
     */
    public static final String[] BUTTON_ALERT_PARAM_KEYS = {"buttonName", "alertType", "new_currentPageType",
            "isFullScreen", "original_substanceid", "original_substancename", "original_contentType", "actiontype",
            "substanceid", "substancename", "actionUrl", "productKey", "contentType", "dataMsg", "focusId",
            "tacticMsg"};
    /**
     * Nineteen keys: the original_ group, the topic group and the current substance group.
     * ClickType and detailpageType are written exactly as CLICK_TYPE and DETAIL_PAGE_TYPE hold
     * them.
     */
    public static final String[] TOPIC_PARAM_KEYS = {"original_substanceid", "original_substancename",
            "original_substanceType", "original_firstLevelProgramType", "original_secondLevelProgramType", "ClickType",
            "topicID", "topicName", "topicPosition", "firstLevelProgramType", "secondLevelProgramType",
            "recommendPosition", "actiontype", "substanceid", "substancename", "contentType", "detailpageType",
            "substanceSource", "tabTitle"};
    /**
     * The tail from event_type through current_create_date uses snake_case names that have no
     * constant in this class. They exist only as literals in arrays such as this one and
     * SUBSTANCE_PARAM_KEYS, so renaming one means finding every array that lists it.
     */
    public static final String[] BUTTON_CLICK_PARAM_KEYS = {"buttonName", "substanceSource", "actiontype",
            "substanceid", "substancename", "buttonName", "contentType", "firstLevelProgramType",
            "secondLevelProgramType", "channelChar", "tcContentId", "tcCode", "premiereTime", "rePageID", "rePageName",
            "pageType", "currentPageType", "original_substanceid", "original_substancename", "original_contentType",
            "original_Secsubstanceid", "original_Secsubstancename", "detailpageType", "original_firstLevelProgramType",
            "original_secondLevelProgramType", "ClickType", "tabTitle", "topicID", "topicName", "masterplateid",
            "recommendPosition", "topicPosition", "recommendTitle", "scene", "resultIdStorey", "blockLocation",
            "subRecommendPosition", "panelType", "panelSort", "panelPageType", "cpID", "cpName", "payState",
            "cpPayState", "dylplayable", "recommendedType", "loginMsg", "msg", "isAction", "tacticMsg", "dataMsg",
            "LinkAddress", "event_type", "event_code", "article_name", "article_type", "article_id", "originality",
            "current_page_name", "current_page_id", "current_create_date"};
    /**
     * Twenty-two keys: both panel levels, the topic keys, the substance keys, the channel and tc
     * keys, and the panel type, sort and page-type keys.
     */
    public static final String[] PANEL_PARAM_KEYS = {"firstLevelPanelID", "secondLevelPanelID", "firstLevelPanelName",
            "secondLevelPanelName", "topicID", "topicName", "topicPosition", "masterplateid", "recommendPosition",
            "substanceid", "substancename", "contentType", "ClickType", "tabTitle", "actiontype", "channelChar",
            "tcContentId", "tcCode", "premiereTime", "panelType", "panelSort", "panelPageType"};
    /**
     * Two keys, triggerType and oldUserid, which are the texts of TRIGGER_TYPE and OLD_USER_ID.
     */
    public static final String[] TRIGGER_USER_KEYS = {"triggerType", "oldUserid"};
    /**
     * special_topic_name appears here and in no other array or constant of the class.
     */
    public static final String[] SUBSTANCE_PARAM_KEYS = {"substanceid", "substancename", "firstLevelProgramType",
            "secondLevelProgramType", "contentType", "detailpageType", "event_code", "event_type", "article_name",
            "article_type", "article_id", "originality", "current_page_name", "current_page_id", "current_create_date",
            "special_topic_name"};
    /**
     * Eleven panel and topic keys, all of which also appear in PANEL_PARAM_KEYS; this array leaves
     * out that array's substance, click and channel keys.
     */
    public static final String[] PANEL_TOPIC_KEYS = {"firstLevelPanelID", "firstLevelPanelName", "secondLevelPanelID",
            "secondLevelPanelName", "topicID", "topicName", "topicPosition", "masterplateid", "panelType", "panelSort",
            "panelPageType"};
    /**
     * current_channel_name appears only in this array.
     */
    public static final String[] PANEL_EVENT_KEYS = {"firstLevelPanelID", "firstLevelPanelName", "secondLevelPanelID",
            "secondLevelPanelName", "panelType", "panelSort", "panelPageType", "event_code", "event_type",
            "current_page_id", "current_page_name", "current_channel_name"};
    /**
     * Two keys; toJsonObject turns them into {"definition":"","isSupport":""}.
     */
    public static final String[] DEFINITION_KEYS = {"definition", "isSupport"};
    /**
     * The base list for the play-related arrays. ALL_PARAM_KEYS_A to _C, PLAY_ALL_KEYS and its
     * aliases, and through them PLAY_KEYS_WITH_LENGTHS, PLAY_KEYS_WITH_LENGTHS_B and both PROGRESS
     * arrays all read it during static initialization, so editing this literal affects every one
     * of them. article_author is listed here and nowhere else in the class.
     */
    public static final String[] ALL_PARAM_KEYS = {"firstLevelPanelID", "firstLevelPanelName", "secondLevelPanelID",
            "secondLevelPanelName", "cpID", "cpName", "programID", "programName", "programSetID", "programSetName",
            "programThemeID", "programThemeName", "programGroupID", "programGroupName", "lbID", "lbName", "TVshowID",
            "TVshowName", "channelID", "channelName", "firstLevelProgramType", "secondLevelProgramType",
            "specialSubjectID", "specialSubjectName", "topicID", "topicName", "recommendPosition", "masterplateid",
            "topicPosition", "playType", "isFree", "isTrial", "playid", "playSource", "activityId", "activityName",
            "tabTitle", "copyRightSource", "payState", "vipFlag", "relateProduct", "contentType", "tpCode",
            "tcContentId", "tcName", "tcCode", "cctvchannelID", "cctvchannelName", "channelChar", "contentType1",
            "playMethod", "videoLength", "v_sec", "log_id", "ctID", "ctName", "tabId", "tabName", "flowId", "flowName",
            "definition", "resultIdStorey", "blockLocation", "subRecommendPosition", "sublPanelID", "sublPanelName",
            "videoForm", "section_id", "scene_id", "exp_id", "strategy_id", "retrieve_id", "weight", "cpPayState",
            "playable", "isxmlyvip", "isPromotion", "isAction", "isIncentivizeDuration", "tacticMsg", "dataMsg",
            "category_tree", "current_page_name", "current_page_id", "article_author", "article_name", "article_type",
            "article_id", "originality", "current_create_date"};
    /**
     * Built by handing ALL_PARAM_KEYS and a zero-length array to StringHelper.concatArrays, whose
     * behaviour decides the result. The field must stay below ALL_PARAM_KEYS. Static fields
     * initialize in textual order, and because the reference is qualified with the class name,
     * placing it higher would still compile but would pass null.
     */
    public static final String[] ALL_PARAM_KEYS_A = StringHelper.concatArrays(ReportParams.ALL_PARAM_KEYS, new String[0]);
    /**
     * Built from the same inputs as ALL_PARAM_KEYS_A through a separate call, and bound by the
     * same ordering rule.
     */
    public static final String[] ALL_PARAM_KEYS_B = StringHelper.concatArrays(ReportParams.ALL_PARAM_KEYS, new String[0]);
    /**
     * A third field built from the same inputs; it too needs ALL_PARAM_KEYS to be initialized
     * first.
     */
    public static final String[] ALL_PARAM_KEYS_C = StringHelper.concatArrays(ReportParams.ALL_PARAM_KEYS, new String[0]);
    /**
     * A separate literal list, not the one PLAY_ALL_KEYS points at. Compared with ALL_PARAM_KEYS,
     * it lacks isxmlyvip, isAction, tacticMsg, dataMsg and the current_page, article and
     * originality keys at that array's end, and it orders its tail differently. Swapping one for
     * the other therefore changes which keys a report carries.
     */
    public static final String[] PLAY_PARAM_KEYS = {"firstLevelPanelID", "firstLevelPanelName", "secondLevelPanelID",
            "secondLevelPanelName", "cpID", "cpName", "programID", "programName", "programSetID", "programSetName",
            "programThemeID", "programThemeName", "programGroupID", "programGroupName", "lbID", "lbName", "TVshowID",
            "TVshowName", "channelID", "channelName", "firstLevelProgramType", "secondLevelProgramType",
            "specialSubjectID", "specialSubjectName", "topicID", "topicName", "recommendPosition", "masterplateid",
            "topicPosition", "playType", "isFree", "isTrial", "playid", "playSource", "activityId", "activityName",
            "tabTitle", "copyRightSource", "payState", "vipFlag", "relateProduct", "contentType", "contentType",
            "tpCode", "tcContentId", "tcName", "tcCode", "cctvchannelID", "cctvchannelName", "channelChar",
            "contentType1", "playMethod", "videoLength", "v_sec", "log_id", "ctID", "ctName", "tabId", "tabName",
            "flowId", "flowName", "definition", "category_tree", "sublPanelID", "sublPanelName", "videoForm",
            "section_id", "scene_id", "exp_id", "strategy_id", "retrieve_id", "weight", "subRecommendPosition",
            "resultIdStorey", "cpPayState", "playable", "blockLocation", "isPromotion", "isIncentivizeDuration"};
    /**
     * Assigns the reference, not a copy, so PLAY_ALL_KEYS and ALL_PARAM_KEYS are one array object.
     * An element written through either is seen through both. The field must stay below
     * ALL_PARAM_KEYS, or it would hold null.
     */
    public static final String[] PLAY_ALL_KEYS = ReportParams.ALL_PARAM_KEYS;
    /**
     * Passes the shared play array and a one-element array holding playLengths to
     * StringHelper.concatArrays. PLAY_KEYS_WITH_LENGTHS_B below is built from the same two inputs
     * by way of PLAY_KEYS_BASE.
     */
    public static final String[] PLAY_KEYS_WITH_LENGTHS = StringHelper.concatArrays(ReportParams.PLAY_ALL_KEYS, new String[]{"playLengths"});
    /**
     * PLAY_KEYS_ALIAS, and PLAY_KEYS_BASE after it, continue the same chain, so all four names
     * reach the single array created for ALL_PARAM_KEYS. Each link must follow the one it reads;
     * placed earlier, it would copy a reference that is still null.
     */
    public static final String[] PLAY_KEYS_ALIAS = ReportParams.PLAY_ALL_KEYS;
    public static final String[] PLAY_KEYS_BASE = ReportParams.PLAY_KEYS_ALIAS;
    public static final String[] PLAY_KEYS_WITH_LENGTHS_B = StringHelper.concatArrays(ReportParams.PLAY_KEYS_BASE, new String[]{"playLengths"});
    /**
     * Joins the shared play array with the two progress-bar keys, fromProgressBarTime and
     * toProgressBarTime. PROGRESS_PARAM_KEYS_B repeats the call with the same arguments.
     */
    public static final String[] PROGRESS_PARAM_KEYS = StringHelper.concatArrays(ReportParams.PLAY_KEYS_BASE, new String[]{"fromProgressBarTime", "toProgressBarTime"});
    public static final String[] PROGRESS_PARAM_KEYS_B = StringHelper.concatArrays(ReportParams.PLAY_KEYS_BASE, new String[]{"fromProgressBarTime", "toProgressBarTime"});
    /**
     * Thirty-six keys. OPEN_PARAM_KEYS_C lists the same names in the same order. OPEN_PARAM_KEYS_B
     * and OPEN_PARAM_KEYS_D match each other and differ from this array only by leaving out
     * buttonName, which sits after weight here.
     */
    public static final String[] OPEN_PARAM_KEYS = {"openId", "substanceid", "substancename", "substancecode",
            "contentType", "firstLevelProgramType", "secondLevelProgramType", "firstLevelPanelID",
            "firstLevelPanelName", "secondLevelPanelID", "secondLevelPanelName", "currentPageType",
            "original_substanceid", "original_substancename", "original_contentType", "original_firstLevelProgramType",
            "section_id", "scene_id", "exp_id", "strategy_id", "retrieve_id", "log_id", "module_sort", "weight",
            "buttonName", "topicID", "topicName", "topicPosition", "isItemFlow", "isItemTheme", "themeId", "themeName",
            "thBlockCode", "panelType", "panelSort", "panelPageType"};
    /**
     * The thirty-five-key form without buttonName; a report built from it has no buttonName entry
     * unless a caller adds one.
     */
    public static final String[] OPEN_PARAM_KEYS_B = {"openId", "substanceid", "substancename", "substancecode",
            "contentType", "firstLevelProgramType", "secondLevelProgramType", "firstLevelPanelID",
            "firstLevelPanelName", "secondLevelPanelID", "secondLevelPanelName", "currentPageType",
            "original_substanceid", "original_substancename", "original_contentType", "original_firstLevelProgramType",
            "section_id", "scene_id", "exp_id", "strategy_id", "retrieve_id", "log_id", "module_sort", "weight",
            "topicID", "topicName", "topicPosition", "isItemFlow", "isItemTheme", "themeId", "themeName", "thBlockCode",
            "panelType", "panelSort", "panelPageType"};
    /**
     * Same content as OPEN_PARAM_KEYS, but its own array object, so an element written into one is
     * not seen in the other.
     */
    public static final String[] OPEN_PARAM_KEYS_C = {"openId", "substanceid", "substancename", "substancecode",
            "contentType", "firstLevelProgramType", "secondLevelProgramType", "firstLevelPanelID",
            "firstLevelPanelName", "secondLevelPanelID", "secondLevelPanelName", "currentPageType",
            "original_substanceid", "original_substancename", "original_contentType", "original_firstLevelProgramType",
            "section_id", "scene_id", "exp_id", "strategy_id", "retrieve_id", "log_id", "module_sort", "weight",
            "buttonName", "topicID", "topicName", "topicPosition", "isItemFlow", "isItemTheme", "themeId", "themeName",
            "thBlockCode", "panelType", "panelSort", "panelPageType"};
    /**
     * Same content as OPEN_PARAM_KEYS_B, again as a separate array.
     */
    public static final String[] OPEN_PARAM_KEYS_D = {"openId", "substanceid", "substancename", "substancecode",
            "contentType", "firstLevelProgramType", "secondLevelProgramType", "firstLevelPanelID",
            "firstLevelPanelName", "secondLevelPanelID", "secondLevelPanelName", "currentPageType",
            "original_substanceid", "original_substancename", "original_contentType", "original_firstLevelProgramType",
            "section_id", "scene_id", "exp_id", "strategy_id", "retrieve_id", "log_id", "module_sort", "weight",
            "topicID", "topicName", "topicPosition", "isItemFlow", "isItemTheme", "themeId", "themeName", "thBlockCode",
            "panelType", "panelSort", "panelPageType"};
    public static final String[] SEARCH_PARAM_KEYS = {"searchWay", "exp_id"};
    /**
     * Sixteen keys combining the keyword, panel, substance and association keys. ASSOCIATION_KEYS
     * below is a six-key subset of it.
     */
    public static final String[] SEARCH_KEYWORD_KEYS = {"keyWord", "firstLevelPanelID", "firstLevelPanelName",
            "secondLevelPanelID", "secondLevelPanelName", "substanceid", "substancename", "contentType", "loadingTime",
            "associationWord", "associationWord_module_sort", "exp_id", "module_sort", "searchSource",
            "associationWordType", "entryId"};
    public static final String[] KEYWORD_KEYS = {"keyWord", "keyboardtype"};
    public static final String[] ASSOCIATION_KEYS = {"keyWord", "associationWord_module_sort", "exp_id",
            "associationWord", "associationWordType", "entryId"};
    public static final String[] PANEL_NAME_KEYS = {"firstLevelPanelID", "firstLevelPanelName", "secondLevelPanelID",
            "secondLevelPanelName"};
    public static final String[] FILTER_KEYS = {"firstLevelPanelID", "firstLevelPanelName", "secondLevelPanelID",
            "secondLevelPanelName", "filtervalue"};
    public static final String[] FILTER_CLICK_KEYS = {"firstLevelPanelID", "firstLevelPanelName", "secondLevelPanelID",
            "secondLevelPanelName", "substanceid", "substancename", "contentType", "filtervalue", "ClickType",
            "actiontype"};
    public static final String[] SECOND_PANEL_KEYS = {"secondLevelPanelID", "secondLevelPanelName", "substanceid",
            "substancename", "contentType"};
    public static final String[] FIRST_PROGRAM_KEYS = {"firstLevelProgramType", "secondLevelProgramType",
            "substanceid", "substancename", "contentType"};
    /**
     * Thirteen keys; the route key here is orderRoad1 from ORDER_ROAD_1, not orderroad from
     * ORDER_ROAD.
     */
    public static final String[] ORDER_KEYS = {"substanceid", "substancename", "firstLevelProgramType",
            "secondLevelProgramType", "orderAmount", "orderCode", "firstLevelProductType", "secondLevelProductType",
            "productCode", "productName", "orderRoad1", "videoLength", "contentType"};
    /**
     * Twenty keys. isCreat and bagVips are the exact texts held by IS_CREAT and BAG_VIPS.
     */
    public static final String[] PACKAGE_KEYS = {"productCode", "scene", "productName", "tacticMsg", "rePageID",
            "rePageName", "pageType", "substanceid", "substancename", "pgID", "cpID", "cpName", "bagId", "bagName",
            "bagType", "bagVips", "exp_id", "extInfo", "isCreat", "currentPageType"};
    /**
     * Holds every PACKAGE_KEYS key except exp_id and isCreat, and adds the button, price, action,
     * trigger and discount keys. LinkAddress uses the capital-L form.
     */
    public static final String[] PRICE_KEYS = {"pgID", "productCode", "currentPageType", "tacticMsg", "cpID", "cpName",
            "substanceid", "substancename", "bagId", "bagName", "bagType", "bagVips", "productName", "rePageID",
            "rePageName", "pageType", "buttonName", "priceCode", "contentType", "scene", "actMsg", "actionID",
            "extInfo", "triggerType", "actiontype", "LinkAddress", "priceDiscount", "priceName"};
    public static final String[] PAGE_EXPOSURE_KEYS = {"scene", "pgID", "currentPageType", "substanceid",
            "substancename", "exp_id", "extInfo", "rePageID", "rePageName", "pageType"};
    /**
     * Pairs the special-subject keys with the snake_case article, event and current_page keys,
     * eleven in all.
     */
    public static final String[] ARTICLE_KEYS = {"specialSubjectID", "specialSubjectName", "article_id",
            "article_type", "event_type", "current_create_date", "current_page_id", "event_code", "originality",
            "article_name", "current_page_name"};
    /**
     * Zero-length, so toJsonObject returns an object with no keys, the same result as for null.
     * EMPTY_KEYS_B through EMPTY_KEYS_H are further zero-length arrays, each its own object.
     */
    public static final String[] EMPTY_KEYS = new String[0];
    public static final String[] PROGRAM_TYPE_KEYS = {"firstLevelProgramType", "secondLevelProgramType", "substanceid",
            "substancename", "contentType"};
    public static final String[] CONVERT_CHANNEL_KEYS = {"convertChannel"};
    public static final String[] CONVERT_BUTTON_KEYS = {"convertChannel", "buttonName"};
    public static final String[] SUBSTANCE_KEYS = {"substanceid", "substancename", "contentType"};
    public static final String[] EMPTY_KEYS_B = new String[0];
    public static final String[] EMPTY_KEYS_C = new String[0];
    public static final String[] DURATION_KEYS = {"duration"};
    /**
     * The third key, deviceOwer, is the exact text of DEVICE_OWNER.
     */
    public static final String[] MAC_KEYS = {"macFront", "macBehind", "deviceOwer"};
    /**
     * upgradetype has a lower-case t, while upgradeStatus has a capital S; each matches the
     * constant that holds it.
     */
    public static final String[] UPGRADE_KEYS = {"upgradetype", "upgradeStatus", "lastVersion", "newVersion"};
    public static final String[] PAGE_NAME_KEYS = {"pagename"};
    public static final String[] PAGE_NAME_BUTTON_KEYS = {"buttonName", "pagename"};
    public static final String[] SPECIAL_SUBJECT_KEYS = {"specialSubjectID", "specialSubjectName", "ClickType",
            "contentType", "actiontype", "substanceid", "substancename"};
    /**
     * BUTTON_KEYS_B below holds the same single key in a separate array.
     */
    public static final String[] BUTTON_KEYS = {"buttonName"};
    public static final String[] EMPTY_KEYS_D = new String[0];
    public static final String[] BUTTON_KEYS_B = {"buttonName"};
    /**
     * Thirty-five keys. The _B, _C and _D fields below are plain reference assignments, so all
     * four names share this one array object, and an element written through any of them shows in
     * all.
     */
    public static final String[] RETURN_COLUMN_KEYS = {"firstLevelPanelID", "firstLevelPanelName",
            "secondLevelPanelID", "secondLevelPanelName", "cpID", "cpName", "programID", "programName",
            "returnColumnID", "returnColumnName", "columnID", "columnName", "returnProgramID", "returnProgramName",
            "channelID", "channelName", "firstLevelProgramType", "secondLevelProgramType", "systemSource",
            "contentType", "topicName", "topicID", "recommendPosition", "topicPosition", "playType", "isFree",
            "isTrial", "playid", "playPosition", "playForm", "mediafirstLevelProgramType",
            "mediasecondLevelProgramType", "medianumID", "medianumNM", "mediaSubscribe"};
    /**
     * Each link of this chain must follow the field it reads. Declared earlier, it would pick up
     * null, because the qualified reference compiles before that field is initialized.
     */
    public static final String[] RETURN_COLUMN_KEYS_B = ReportParams.RETURN_COLUMN_KEYS;
    public static final String[] RETURN_COLUMN_KEYS_C = ReportParams.RETURN_COLUMN_KEYS_B;
    public static final String[] RETURN_COLUMN_KEYS_D = ReportParams.RETURN_COLUMN_KEYS_C;
    /**
     * Passes the shared return-column array and a one-element playLengths array to
     * StringHelper.concatArrays.
     */
    public static final String[] RETURN_PLAY_KEYS = StringHelper.concatArrays(ReportParams.RETURN_COLUMN_KEYS_D, new String[]{"playLengths"});
    /**
     * Same pattern with the two progress-bar keys. RETURN_PROGRESS_KEYS_B then points at whatever
     * this call returned, so those two names share one array object.
     */
    public static final String[] RETURN_PROGRESS_KEYS = StringHelper.concatArrays(ReportParams.RETURN_COLUMN_KEYS_D, new String[]{"fromProgressBarTime", "toProgressBarTime"});
    public static final String[] RETURN_PROGRESS_KEYS_B = ReportParams.RETURN_PROGRESS_KEYS;
    /**
     * Uses page_id, the snake_case key held by PAGE_ID_SNAKE, not pageID, together with the
     * message keys msg, loginMsg, tacticMsg and dataMsg.
     */
    public static final String[] PAGE_KEYS = {"scene", "pagename", "page_id", "msg", "currentPageType", "loginMsg",
            "tacticMsg", "dataMsg"};
    /**
     * Twenty-three keys. SYSTEM_KEYS_B further down is this same array object.
     */
    public static final String[] SYSTEM_KEYS = {"systemSource", "substanceid", "substancename", "contentType",
            "medianumID", "medianumNM", "topicName", "topicID", "topicPosition", "recommendPosition",
            "original_substanceid", "original_contentType", "original_substancename",
            "original_firstLevelProgramType", "currentPageType", "section_id", "scene_id", "exp_id", "strategy_id",
            "retrieve_id", "log_id", "module_sort", "weight"};
    public static final String[] SYNC_KEYS = {"syncentrance", "openId"};
    /**
     * Lists codecategory, the text of SYNC_CODE_CATEGORY, not the codeategory used by
     * CODE_PAGE_KEYS.
     */
    public static final String[] SYNC_CATEGORY_KEYS = {"codecategory", "entrance", "openId"};
    public static final String[] ENTRANCE_KEYS = {"entrance"};
    public static final String[] EMPTY_KEYS_E = new String[0];
    public static final String[] EMPTY_KEYS_F = new String[0];
    public static final String[] SUBSTANCE_BUTTON_KEYS = {"substanceid", "substancename", "buttonName",
            "firstLevelProgramType", "secondLevelProgramType", "contentType"};
    /**
     * ORIGINAL_SUBSTANCE_KEYS_B holds the same fourteen keys in the same order, as a separate
     * array.
     */
    public static final String[] ORIGINAL_SUBSTANCE_KEYS = {"original_substanceid", "original_substancename",
            "original_substanceType", "original_firstLevelProgramType", "original_secondLevelProgramType", "ClickType",
            "actiontype", "substanceid", "substancename", "contentType", "payState", "cpPayState", "dylplayable",
            "scene"};
    public static final String[] ORIGINAL_SUBSTANCE_KEYS_B = {"original_substanceid", "original_substancename",
            "original_substanceType", "original_firstLevelProgramType", "original_secondLevelProgramType", "ClickType",
            "actiontype", "substanceid", "substancename", "contentType", "payState", "cpPayState", "dylplayable",
            "scene"};
    public static final String[] PLAYER_KEYS = {"playerpageType", "substanceid", "substancename", "contentType",
            "firstLevelProgramType", "secondLevelProgramType"};
    public static final String[] EMPTY_KEYS_G = new String[0];
    /**
     * CLICK_SUBSTANCE_KEYS_B holds the same two keys in a separate array.
     */
    public static final String[] CLICK_SUBSTANCE_KEYS = {"ClickType", "substancename"};
    public static final String[] EMPTY_KEYS_H = new String[0];
    public static final String[] CLICK_SUBSTANCE_KEYS_B = {"ClickType", "substancename"};
    public static final String[] PROTOCOL_KEYS = {"substancename", "protocolWay"};
    public static final String[] SET_KEYS = {"setname", "lastState"};
    /**
     * Ten player-setting keys; the last one, player, is the text of PLAYER.
     */
    public static final String[] PLAYER_FEATURE_KEYS = {"claritySelect", "titleEnd", "aspectRatio", "selfRecommend",
            "selfAdvert", "selfNotify", "selfEvent", "screenSwitch", "videoCoding", "player"};
    /**
     * A reference to SYSTEM_KEYS, so it must stay below that field; declared above it, it would
     * hold null.
     */
    public static final String[] SYSTEM_KEYS_B = ReportParams.SYSTEM_KEYS;
    /**
     * Lists codeategory, the text of CODE_CATEGORY, not codecategory.
     */
    public static final String[] CODE_PAGE_KEYS = {"scene", "codeategory", "codePageID", "codePageName",
            "codePageType", "substanceid", "substancename"};
    public static final String[] NAVIGATION_KEYS = {"ClickType", "contentType", "substanceid", "substancename",
            "navigatSort", "currentPageType", "original_substanceid", "original_substancename", "original_contentType",
            "detailpageType", "original_firstLevelProgramType", "original_secondLevelProgramType"};
    /**
     * Thirty-nine keys, covering every PANEL_PARAM_KEYS key except ClickType, plus the original_,
     * scene, button, block, message and LinkAddress keys.
     */
    public static final String[] PANEL_FULL_KEYS = {"firstLevelPanelID", "secondLevelPanelID", "firstLevelPanelName",
            "secondLevelPanelName", "topicID", "topicName", "topicPosition", "recommendPosition", "tabTitle",
            "channelChar", "tcContentId", "tcCode", "premiereTime", "substanceid", "substancename", "contentType",
            "firstLevelProgramType", "secondLevelProgramType", "currentPageType", "original_substanceid",
            "original_substancename", "original_contentType", "original_firstLevelProgramType", "panelType",
            "panelSort", "panelPageType", "scene", "buttonName", "blockLocation", "resultIdStorey",
            "subRecommendPosition", "actiontype", "msg", "recommendTitle", "masterplateid", "recommendedType",
            "tacticMsg", "dataMsg", "LinkAddress"};
    /**
     * Fifteen keys. PANEL_CHANNEL_KEYS_B has the same content, and the two LENGTH arrays add
     * playLengths at the end; all four are written out as literals rather than built with
     * concatArrays.
     */
    public static final String[] PANEL_CHANNEL_KEYS = {"firstLevelPanelID", "firstLevelPanelName",
            "secondLevelPanelID", "secondLevelPanelName", "topicName", "topicID", "topicPosition",
            "recommendPosition", "channelID", "channelName", "TVshowID", "TVshowName", "programID", "programName",
            "playType"};
    public static final String[] PANEL_CHANNEL_LENGTH_KEYS = {"firstLevelPanelID", "firstLevelPanelName",
            "secondLevelPanelID", "secondLevelPanelName", "topicName", "topicID", "topicPosition",
            "recommendPosition", "channelID", "channelName", "TVshowID", "TVshowName", "programID", "programName",
            "playType", "playLengths"};
    /**
     * The same fifteen keys as PANEL_CHANNEL_KEYS, held in a separate array.
     */
    public static final String[] PANEL_CHANNEL_KEYS_B = {"firstLevelPanelID", "firstLevelPanelName",
            "secondLevelPanelID", "secondLevelPanelName", "topicName", "topicID", "topicPosition",
            "recommendPosition", "channelID", "channelName", "TVshowID", "TVshowName", "programID", "programName",
            "playType"};
    public static final String[] PANEL_CHANNEL_LENGTH_KEYS_B = {"firstLevelPanelID", "firstLevelPanelName",
            "secondLevelPanelID", "secondLevelPanelName", "topicName", "topicID", "topicPosition",
            "recommendPosition", "channelID", "channelName", "TVshowID", "TVshowName", "programID", "programName",
            "playType", "playLengths"};
    /**
     * Eight keys, all of which also appear in PANEL_CHANNEL_KEYS. TOPIC_CHANNEL_KEYS_B repeats
     * them in a separate array.
     */
    public static final String[] TOPIC_CHANNEL_KEYS = {"topicName", "topicID", "topicPosition", "recommendPosition",
            "channelID", "channelName", "TVshowID", "TVshowName"};
    public static final String[] TOPIC_CHANNEL_KEYS_B = {"topicName", "topicID", "topicPosition", "recommendPosition",
            "channelID", "channelName", "TVshowID", "TVshowName"};
    /**
     * The list-title keys end in nm in lower case, matching FIRST_LIST_TITLE_NAME and
     * SECOND_LIST_TITLE_NAME. TITLE_CLICK_KEYS below contains all six keys of this array among its
     * thirteen.
     */
    public static final String[] TITLE_KEYS = {"scene", "firstlisttitleid", "firstlisttitlenm", "secondlisttitleid",
            "secondlisttitlenm", "tabTitle"};
    public static final String[] TITLE_CLICK_KEYS = {"firstlisttitleid", "firstlisttitlenm", "secondlisttitleid",
            "secondlisttitlenm", "substanceid", "substancename", "contentType", "ClickType", "actiontype", "tabTitle",
            "scene", "buttonName", "resultIdStorey"};
    public static final String[] SECOND_PANEL_SUBSTANCE_KEYS = {"secondLevelPanelID", "secondLevelPanelName",
            "substanceid", "substancename", "contentType"};
    public static final String[] RESULT_KEYS = {"result"};
    public static final String[] PAGE_BUTTON_KEYS = {"pagename", "pageEntry", "subjectId", "buttonName"};
    public static final String[] TAB_KEYS = {"tabId", "tabName", "tabNameSort"};
    /**
     * ORIGINAL_PAGE_KEYS_B is these five keys with substancename added at the end.
     */
    public static final String[] ORIGINAL_PAGE_KEYS = {"currentPageType", "original_substanceid",
            "original_substancename", "original_Secsubstanceid", "original_Secsubstancename"};
    public static final String[] ORIGINAL_PAGE_KEYS_B = {"currentPageType", "original_substanceid",
            "original_substancename", "original_Secsubstanceid", "original_Secsubstancename", "substancename"};
    public static final String[] CLICK_ORIGINAL_KEYS = {"currentPageType", "ClickType", "substancename",
            "original_substanceid", "original_substancename", "original_contentType", "original_Secsubstanceid",
            "original_Secsubstancename", "detailpageType", "original_firstLevelProgramType",
            "original_secondLevelProgramType"};
    public static final String[] XMLY_KEYS = {"isxmlyvip", "currentPageType", "original_substanceid",
            "original_substancename", "original_contentType"};
    /**
     * XMLY_KEYS plus the three current substance keys, substanceid, substancename and contentType.
     */
    public static final String[] XMLY_SUBSTANCE_KEYS = {"isxmlyvip", "currentPageType", "original_substanceid",
            "original_substancename", "original_contentType", "substanceid", "substancename", "contentType"};
    public static final String[] PROMOTION_KEYS = {"currentPageType", "triggerType", "buttonName", "substanceid",
            "substancename", "promotionConfig"};
    public static final String[] ADVERT_KEYS = {"advertID", "substanceid", "buttonName", "contentType"};
    /**
     * The same six names as SUBSTANCE_BUTTON_KEYS, with buttonName moved to the front.
     */
    public static final String[] SUBSTANCE_BUTTON_TYPE_KEYS = {"buttonName", "substanceid", "substancename",
            "firstLevelProgramType", "secondLevelProgramType", "contentType"};

    /**
     * Gets the key array for eventName from SensorDataSdk.getEventParams and returns it as a blank
     * template built by toJsonObject, with each listed key mapped to an empty string. If the SDK
     * returns null, the result is an empty object rather than null, because toJsonObject checks
     * for null. A new object is built on each call, so one caller can fill it without affecting
     * another.
     */
    public static JSONObject getSensorEventParams(String eventName) {
        return toJsonObject(SensorDataSdk.getEventParams(eventName));
    }

    // Builds an object with every given key mapped to an empty string.
    public static JSONObject toJsonObject(String[] params) {
        // A new JSONObject is created on every call, and nothing is kept between calls, so each
        // caller owns the object it gets back.
        JSONObject out = new JSONObject();
        // A null array returns the empty object instead of throwing; a zero-length array gives the
        // same result.
        if (params != null) {
            // Keys are put in array order. Because put replaces any earlier value under the same
            // name, a repeated key leaves one entry: {"a","b","a"} produces two keys, not three.
            for (String key : params) {
                try {
                    // An empty string rather than null is stored because org.json's put with a
                    // null value removes the mapping, which would leave the key out of the
                    // template. Callers later overwrite the empty string with real values through
                    // another put.
                    out.put(key, "");
                } catch (JSONException ignore) {

                }
            }
        }
        // Never null; at worst an object with no keys.
        return out;
    }

    /**
     * Returns true only for the exact, case-sensitive text isFree, which is also the value of
     * IS_FREE. Any other string, such as true, 1 or IsFree, gives false.
     */
    public static boolean isFreeValue(String value) {
        // Null and empty input take the false path without reaching the comparison.
        if (value != null && !value.isEmpty()) {
            if ("isFree".equals(value)) {
                return true;
            }
        }
        // Reached for null, empty or any value other than isFree.
        return false;
    }
}
