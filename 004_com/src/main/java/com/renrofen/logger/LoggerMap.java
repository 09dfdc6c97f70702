/*
 * Keeps the property values of logging events in one process-wide instance and turns them into
 * JSON objects. Each build method takes values by position and stores each one through put under
 * the matching key of a fixed key array. It then reads every key of that array back through get,
 * so a key not passed keeps whatever an earlier call stored. get looks in three places: the top of
 * a topic stack (pushed by addSensorsTopic, popped by onPageFinish), the shared value map, and,
 * for remembered keys, a snapshot made by rememberLoggerValues or a default. urlSplit is a
 * separate static helper that parses a URL query string into a name-value map.
 */
package com.renrofen.logger;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoggerMap {

    private static final String TAG = "LoggerMap";

    /**
     * The constants below are the JSON property names written into the event objects. A builder
     * only emits a name when it appears in the key array that builder uses.
     */
    public static final String FILTER_WAY = "filterWay";
    public static final String SEARCH_WAY = "searchWay";

    public static final String LAST_VERSION = "lastVersion";
    public static final String NEW_VERSION = "newVersion";
    public static final String REASON = "reason";

    public static final String IS_START = "is_start";
    public static final String LOG_ID = "log_id";
    public static final String RESUME_FROM_BACKGROUND = "resume_from_background";
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String RESUME = "resume";
    public static final String RETRIEVE_ID = "retrieve_id";
    public static final String SUBSTANCE_ID = "substanceid";
    public static final String SUBSTANCE_NAME = "substancename";
    //原始内容的参数
    public static final String ORIGINAL_SUBSTANCEID = "original_substanceid";
    public static final String ORIGINAL_SUBSTANCENAME = "original_substancename";
    public static final String ORIGINAL_CONTENTTYPE = "original_contentType";
    public static final String ORIGINAL_FIRSTLEVELPROGRAMTYPE = "original_firstLevelProgramType";
    public static final String FIRST_LEVEL_PROGRAM_TYPE = "firstLevelProgramType";
    public static final String SECOND_LEVEL_PROGRAM_TYPE = "secondLevelProgramType";
    public static final String FIRST_LEVEL_PRODUCT_TYPE = "firstLevelProductType";
    public static final String SECOND_LEVEL_PRODUCT_TYPE = "secondLevelProductType";
    public static final String CP_ID = "cpID";
    public static final String CP_NAME = "cpName";
    public static final String MEDIA_ID = "mediaID";
    public static final String MEDIA_NAME = "mediaName";
    public static final String CHANNEL_ID = "channelID";
    public static final String CHANNEL_NAME = "channelName";
    public static final String PROGRAM_SET_ID = "programSetID";
    public static final String PROGRAM_SET_NAME = "programSetName";
    public static final String PROGRAM_ID = "programID";
    public static final String PROGRAM_NAME = "programName";
    public static final String PROGRAM_TV_SHOW_ID = "TVshowID";
    public static final String PROGRAM_TV_SHOW_NAME = "TVshowName";
    //产品包参数
    public static final String PRODUCT_CODE = "productCode";
    public static final String PRODUCT_NAME = "productName";
    public static final String PROGRAM_LB_ID = "lbID";
    public static final String PROGRAM_LB_NAME = "lbName";
    public static final String PROGRAM_GROUP_ID = "programGroupID";
    public static final String PROGRAM_GROUP_NAME = "programGroupName";
    public static final String PROGRAM_THEME_ID = "programThemeID";
    public static final String PROGRAM_THEME_NAME = "programThemeName";
    //通用的参数
    public static final String FIRST_LEVEL_PANEL_ID = "firstLevelPanelID";
    public static final String FIRST_LEVEL_PANEL_NAME = "firstLevelPanelName";
    public static final String SECOND_LEVEL_PANEL_ID = "secondLevelPanelID";
    public static final String SECOND_LEVEL_PANEL_NAME = "secondLevelPanelName";
    public static final String SPECIAL_SUBJECT_ID = "specialSubjectID";
    public static final String SPECIAL_SUBJECT_NAME = "specialSubjectName";
    public static final String VIDEO_LENGTH = "videoLength";
    public static final String TITLE = "title";
    public static final String STRATEGY_ID = "strategy_id";
    public static final String SCENE_ID = "scene_id";
    public static final String SECTION_ID = "section_id";
    public static final String SCREEN_NAME = "screen_name";
    public static final String ORDER_CODE = "orderCode";

    public static final String DURATION = "duration";
    public static final String WEIGHT = "weight";
    public static final String COUNT_NUMBER = "countNumber";


    public static final String LOGIN_FAIL_REASON = "loginFailReason";
    public static final String EVENT_DURATION = "event_duration";


    //跳转前面板ID及面板名称
    public static final String REFIRST_LEVEL_PANEL_ID = "refirstLevelPanelID";
    public static final String REFIRST_LEVEL_PANEL_NAME = "refirstLevelPanelName";
    public static final String RESECOND_LEVEL_PANEL_ID = "resecondLevelPanelID";
    public static final String RESECOND_LEVEL_PANEL_NAME = "resecondLevelPanelName";

    //播放方式
    public static final String PLAY_METHOD = "playMethod";
    public static final String PLAY_SOURCE = "playSource";
    public static final String PLAY_TYPE = "playType";
    public static final String METHOD = "method";
    //是否成功
    public static final String RESULT = "result";
    public static final String ORDER_STATUS = "orderStatus";
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String PAID_AMOUNT = "paidAmount";
    public static final String ORDER_CHANNEL = "orderChannel";
    public static final String RENEWAL_CODE = "renewalCode";
    public static final String ORDER_TYPE = "orderType";
    public static final String IS_FREE = "isFree";
    //订购生效开始时间
    public static final String EFFECTIVE_TIME = "effectiveTime";
    //订购生效结束时间
    public static final String EXPIRE_TIME = "expireTime";
    public static final String ORDER_ROAD = "orderroad";
    public static final String ORDER_ROAD_1 = "orderroad1";
    public static final String CURRENTPAGETYPE = "currentPageType";
    //检索关键字
    public static final String KEY_WORD = "keyWord";
    public static final String RESOLUTION = "resolution";
    //播放id
    public static final String PLAY_ID = "playid";
    //注册时间
    public static final String REGISTER_TIME = "registertime";
    public static final String STAR = "star";
    //变换时间
    public static final String TO_PROGRESS_BAR_TIME = "toProgressBarTime";
    public static final String FROM_PROGRESS_BAR_TIME = "fromProgressBarTime";

    public static final String IS_3D = "is3D";

    public static final String YEAR = "year";
    public static final String DIRECTOR = "director";
    public static final String LANGUAGE = "language";
    public static final String CONTENT_TYPE = "contentType";
    public static final String PROGRAM_TAG = "programTag";
    public static final String TRIAL_LENGTH = "trialLength";
    public static final String PLAY_LENGTHS = "playLengths";
    public static final String EPISODE = "episode";
    public static final String SCRIPT_WRITER = "scriptWriter";
    public static final String AUDIENCE = "audience";
    public static final String AREA = "area";
    public static final String TOPIC_ID = "topicID";
    public static final String MASTER_PLATE_ID = "masterplateid";
    public static final String RECOMMEND_POSITION = "recommendPosition";
    public static final String CONTENT_COPY_RIGHT_ID = "contentCopyRightID";
    public static final String TOPIC_POSITION = "topicPosition";
    public static final String TOPIC_NAME = "topicName";
    public static final String PAID_METHOD = "paidMeghod";
    public static final String IS_FIRST_CHANNEL = "isFirstChannel";
    public static final String NUMBER = "number";
    public static final String LOADING_TIME = "loadingTime";
    public static final String BUTTON_NAME = "buttonName";
    public static final String OPERATION = "operation";
    public static final String IS_TRIAL = "isTrial";
    public static final String EXP_ID = "exp_id";
    public static final String PUBLIC_APP_KEY = "appKey";
    public static final String PUBLIC_APP_VERSION = "appVersion";
    public static final String PUBLIC_CHANNEL_CODE = "channelCode";
    public static final String PUBLIC_IS_LOGIN = "islogin";
    public static final String PUBLIC_IS_PAY = "ispay";
    public static final String PUBLIC_MAC_ADDRESS = "macAddress";
    public static final String PUBLIC_PACKAGE_NAME = "packageName";
    public static final String PUBLIC_USER_ID = "userid";
    public static final String PUBLIC_UUID = "uuid";
    public static final String MODULE_SORT = "module_sort";

    /**
     * Holds the single instance. It is volatile so that the double-checked creation in get() gives
     * other threads a fully constructed object.
     */
    private static volatile LoggerMap loggerMap;

    /**
     * Fallback values for remembered keys, filled by the static block at the end. It is read by
     * rememberLoggerValues when no put changed a remembered key, and by get when no snapshot is
     * set.
     */
    private static final HashMap<String, Object> defaultValueMap = new HashMap<>();

    /**
     * Keys whose value is also kept in the snapshot mRememberObject, besides saveValueMap. put
     * keeps the snapshot in step, and get prefers the snapshot's value.
     */
    private static final String[] REMEMBER_KEYS = {
            PLAY_SOURCE,
    };

    /**
     * Keys that get serves from the topic stack while the stack is non-empty. The order is
     * positional for addSensorsTopic: its first argument becomes TOPIC_ID, its second TOPIC_NAME,
     * and so on.
     */
    private static final String[] TOPIC_KEYWORD_LIST = {
            TOPIC_ID,
            TOPIC_NAME,
            RECOMMEND_POSITION,
            MASTER_PLATE_ID,
            TOPIC_POSITION
    };

    /**
     * The panel keys that resetLevelPanel clears together.
     */
    private static final String[] LEVEL_PANEL_LIST = {
            FIRST_LEVEL_PANEL_ID,
            FIRST_LEVEL_PANEL_NAME,
            SECOND_LEVEL_PANEL_ID,
            SECOND_LEVEL_PANEL_NAME,
            REFIRST_LEVEL_PANEL_ID,
            REFIRST_LEVEL_PANEL_NAME,
            RESECOND_LEVEL_PANEL_ID,
            RESECOND_LEVEL_PANEL_NAME
    };

    /**
     * Positional order for buildButtonClick: argument 0 goes to SUBSTANCE_ID and argument 5 to
     * BUTTON_NAME. Reordering entries changes which value lands under which key for every caller.
     */
    private static final String[] BUTTON_CLICK_PARAMS = {
            //基本参数
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            TOPIC_ID,
            TOPIC_NAME,
            TOPIC_POSITION,
            BUTTON_NAME,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            SPECIAL_SUBJECT_ID,
            SPECIAL_SUBJECT_NAME,
            CONTENT_TYPE,
            RECOMMEND_POSITION
    };

    /**
     * Order for buildContentClick. It differs from BUTTON_CLICK_PARAMS, so the same argument list
     * maps to other keys: argument 0 is TOPIC_ID here but SUBSTANCE_ID there.
     */
    private static final String[] CONTENT_CLICK_PARAMS = {
            //基本参数
            TOPIC_ID,
            TOPIC_NAME,
            TOPIC_POSITION,
            MASTER_PLATE_ID,
            RECOMMEND_POSITION,
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            SPECIAL_SUBJECT_ID,
            SPECIAL_SUBJECT_NAME,
            CONTENT_TYPE
    };

    /**
     * Order for buildDetailPageView. The first nine entries match CONTENT_CLICK_PARAMS, then
     * CONTENT_TYPE takes index 9, where that array has SPECIAL_SUBJECT_ID.
     */
    private static final String[] DETAIL_PAGE_VIEW_PARAMS = {
            //基本参数
            TOPIC_ID,
            TOPIC_NAME,
            TOPIC_POSITION,
            MASTER_PLATE_ID,
            RECOMMEND_POSITION,
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            CONTENT_TYPE
    };

    /**
     * Order for buildItemClick through getJsonObject. The first six entries are content fields and
     * the rest are report fields.
     */
    private static final String[] ITEM_CLICK_PARAMS = {
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            CONTENT_TYPE,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            CURRENTPAGETYPE,
            //上报参数
            SECTION_ID,
            SCENE_ID,
            EXP_ID,
            STRATEGY_ID,
            RETRIEVE_ID,
            LOG_ID,
            MODULE_SORT,
            WEIGHT
    };

    /**
     * Order for buildItemShow. It holds the same keys in the same order as ITEM_CLICK_PARAMS, so
     * both builders map arguments the same way.
     */
    private static final String[] ITEM_SHOW_PARAMS = {
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            CONTENT_TYPE,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            CURRENTPAGETYPE,
            //上报参数
            SECTION_ID,
            SCENE_ID,
            EXP_ID,
            STRATEGY_ID,
            RETRIEVE_ID,
            LOG_ID,
            MODULE_SORT,
            WEIGHT
    };

    /**
     * Order for buildDetailItemClick. The four original-content keys sit at indices 5 to 8, which
     * moves CURRENTPAGETYPE to index 9 (it is index 5 in ITEM_CLICK_PARAMS).
     */
    private static final String[] ITEM_DETAIL_CLICK_PARAMS = {
            //内容参数
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            CONTENT_TYPE,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            //原始内容参数
            ORIGINAL_SUBSTANCEID,
            ORIGINAL_SUBSTANCENAME,
            ORIGINAL_CONTENTTYPE,
            ORIGINAL_FIRSTLEVELPROGRAMTYPE,
            CURRENTPAGETYPE,
            //上报参数
            SECTION_ID,
            SCENE_ID,
            EXP_ID,
            STRATEGY_ID,
            RETRIEVE_ID,
            LOG_ID,
            MODULE_SORT,
            WEIGHT
    };

    /**
     * Order for buildDetailItemShow, the same as ITEM_DETAIL_CLICK_PARAMS.
     */
    private static final String[] ITEM_DETAIL_SHOW_PARAMS = {
            //内容参数
            SUBSTANCE_ID,
            SUBSTANCE_NAME,
            CONTENT_TYPE,
            FIRST_LEVEL_PROGRAM_TYPE,
            SECOND_LEVEL_PROGRAM_TYPE,
            //原始内容参数
            ORIGINAL_SUBSTANCEID,
            ORIGINAL_SUBSTANCENAME,
            ORIGINAL_CONTENTTYPE,
            ORIGINAL_FIRSTLEVELPROGRAMTYPE,
            CURRENTPAGETYPE,
            //上报参数
            SECTION_ID,
            SCENE_ID,
            EXP_ID,
            STRATEGY_ID,
            RETRIEVE_ID,
            LOG_ID,
            MODULE_SORT,
            WEIGHT
    };

    /**
     * One entry of the topic stack: the millisecond timestamp that addSensorsTopic assigns, which
     * removeTopicItem matches on, plus the topic's property object.
     */
    private static class TopicItem {
        private Long key;
        private JSONObject topic;

        TopicItem(Long k, JSONObject t) {
            key = k;
            topic = t;
        }
    }

    /**
     * The last element is the current topic. The list is created lazily by addSensorsTopic, so it
     * stays null until the first push, and get and removeSensorTopic check for that.
     */
    private ArrayList<TopicItem> topicStacks;
    /**
     * Set only by addSensorsTopic and cleared only by resetTopicChanged.
     */
    private boolean mTopicChanged = false;
    /**
     * Timestamp key of the most recently pushed topic. It is 0L before any push and after
     * resetTopicChanged.
     */
    private Long currentTopicKey = 0L;

    /**
     * Set when put writes a remembered key. It tells rememberLoggerValues to snapshot the live
     * value from saveValueMap instead of the default.
     */
    private boolean rememberValueChanged = false;
    /**
     * The current remember snapshot. While it is null, get answers remembered keys from
     * defaultValueMap.
     */
    private JSONObject mRememberObject;

    private LoggerMap() {
    }


    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static LoggerMap get() {
        if (loggerMap == null) {
            synchronized (LoggerMap.class) {
                if (loggerMap == null) {
                    loggerMap = new LoggerMap();
                }
            }
        }
        return loggerMap;
    }

    /**
     * 是否有改变过id
     *
     * @return true => 改变过id
     */
    public boolean isTopicChanged() {
        return mTopicChanged;
    }

    /**
     * Unless resetTopicChanged zeroed it, this equals the key of the last topic pushed, so passing
     * it to onPageFinish removes that topic.
     */
    public Long getCurrentTopicKey() {
        return currentTopicKey;
    }

    /**
     * Clears only the flag and the key. The topic stack is untouched, so get still serves the
     * current topic.
     */
    public void resetTopicChanged() {
        mTopicChanged = false;
        currentTopicKey = 0L;
    }

    /**
     * 获取需要记录值的Json
     *
     * @return 记录值Json
     */
    public JSONObject rememberLoggerValues() {
        // For each remembered key, takes the live value if put touched it since the last snapshot,
        // otherwise the default. Example: put(PLAY_SOURCE, "a") followed by this call gives
        // {playSource:"a"}. A second call with no put in between gives the default again.
        JSONObject jsonObject = new JSONObject();
        for (String key : REMEMBER_KEYS) {
            try {
                Object value = rememberValueChanged ? saveValueMap.get(key) : defaultValueMap.get(key);
                jsonObject.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // JSONObject.put with a null value removes the key, so after a failure the key
                    // is absent rather than null.
                    jsonObject.put(key, null);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Clears the flag and installs the new object as mRememberObject. The returned object is
        // that same instance, so later put calls on remembered keys also change what the caller
        // holds.
        rememberValueChanged = false;
        setRememberValues(jsonObject);
        return jsonObject;
    }

    /**
     * 设置保存值
     *
     * @param rememberValues Json保存值-调用rememberLoggerValues获得
     */
    public void setRememberValues(JSONObject rememberValues) {
        Log.d(TAG, "setRememberValues value=" + (rememberValues == null ? "" : rememberValues));
        // A null argument is accepted; get then falls back to defaultValueMap for remembered keys.
        mRememberObject = rememberValues;
    }

    /**
     * Writes strs[i] under CONTENT_CLICK_PARAMS[i] for each index below both lengths, then builds
     * the result by reading every key back through get. Arguments beyond the array length are
     * ignored, and any exception gives an empty object.
     */
    public JSONObject buildContentClick(String... strs) {
        JSONObject properties;
        try {
            Log.e("LoggerMap", "buttonClickUpload: strs =" + Arrays.toString(strs) +
                    ";buttonClickParams=" + Arrays.toString(CONTENT_CLICK_PARAMS));
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length && i < CONTENT_CLICK_PARAMS.length; i++) {
                    put(CONTENT_CLICK_PARAMS[i], strs[i]);
                }
            }
            // get returns null for a key that was never stored. JSONObject.put with null drops the
            // key, so such keys are missing from the result rather than present as null.
            properties = new JSONObject();
            for (String key : CONTENT_CLICK_PARAMS) {
                properties.put(key, get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            properties = new JSONObject();
        }
        return properties;
    }

    /**
     * The four item builders share getJsonObject and differ only in key array. Example:
     * buildItemClick("id", "name") stores those two values under SUBSTANCE_ID and SUBSTANCE_NAME.
     * It returns the remaining twelve keys with the values earlier calls left.
     */
    public JSONObject buildItemClick(String... strs) {
        JSONObject properties;
        try {
            properties = getJsonObject(strs, ITEM_CLICK_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
            properties = new JSONObject();
        }
        return properties;
    }

    public JSONObject buildItemShow(String... strs) {
        JSONObject properties;
        try {
            properties = getJsonObject(strs, ITEM_SHOW_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
            properties = new JSONObject();
        }
        return properties;
    }

    /**
     * Same path as buildItemClick but over ITEM_DETAIL_CLICK_PARAMS, so the sixth argument lands
     * in ORIGINAL_SUBSTANCEID instead of CURRENTPAGETYPE.
     */
    public JSONObject buildDetailItemClick(String... strs) {
        JSONObject properties;
        try {
            properties = getJsonObject(strs, ITEM_DETAIL_CLICK_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
            properties = new JSONObject();
        }
        return properties;
    }

    public JSONObject buildDetailItemShow(String... strs) {
        JSONObject properties;
        try {
            properties = getJsonObject(strs, ITEM_DETAIL_SHOW_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
            properties = new JSONObject();
        }
        return properties;
    }

    @NotNull
    private JSONObject getJsonObject(String[] strs, String[] itemClickParams) throws JSONException {
        Log.e("LoggerMap", "buildItemClick: strs =" + Arrays.toString(strs) +
                ";buttonClickParams=" + Arrays.toString(itemClickParams));
        if (strs != null && strs.length > 0) {
            for (int i = 0; i < strs.length && i < itemClickParams.length; i++) {
                put(itemClickParams[i], strs[i]);
            }
        }
        JSONObject properties = new JSONObject();
        for (String key : itemClickParams) {
            properties.put(key, get(key));
        }
        return properties;
    }

    /**
     * The first five keys here are topic keys. While a topic is on the stack, the values passed
     * for them are stored in saveValueMap, but get returns the topic's values instead.
     */
    public JSONObject buildDetailPageView(String... strs) {
        JSONObject properties;
        try {
            Log.e("LoggerMap", "detailPageViewUpload: strs =" + Arrays.toString(strs) +
                    ";buttonClickParams=" + Arrays.toString(DETAIL_PAGE_VIEW_PARAMS));
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length && i < DETAIL_PAGE_VIEW_PARAMS.length; i++) {
                    put(DETAIL_PAGE_VIEW_PARAMS[i], strs[i]);
                }
            }
            properties = new JSONObject();
            for (String key : DETAIL_PAGE_VIEW_PARAMS) {
                properties.put(key, get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            properties = new JSONObject();
        }
        return properties;
    }

    /**
     * The live store for all property values. It is also the lock object for put and get.
     */
    private final HashMap<String, Object> saveValueMap = new HashMap<>();

    /**
     * A null value is stored as an empty string in saveValueMap. For remembered keys the value
     * also goes into the snapshot and sets rememberValueChanged. With a null value, JSONObject.put
     * removes the key from the snapshot, so get then falls back to the stored empty string.
     */
    public void put(String key, Object value) {
        synchronized (saveValueMap) {
            Log.d(TAG, String.format("put key=%s value=%s", key, value));
            saveValueMap.put(key, value == null ? "" : value);
            if (contains(REMEMBER_KEYS, key)) {

                if (mRememberObject != null) {
                    try {
                        mRememberObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                rememberValueChanged = true;
                Log.d(TAG, "rememberObject=" + mRememberObject);
            }
        }
    }

    /**
     * Linear scan using equals. Null entries are skipped, and a null str never matches, so the
     * result is false.
     */
    private boolean contains(Object[] saveValues, Object str) {
        boolean contains = false;
        for (Object item : saveValues) {
            if (item != null && item.equals(str)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Nullable
    public Object get(String key) {
        synchronized (saveValueMap) {
            Object value = null;
            if (contains(TOPIC_KEYWORD_LIST, key) && topicStacks != null && topicStacks.size() > 0) {
                try {
                    JSONObject currentTopic = getCurrentTopic();
                    if (currentTopic == null) {
                        // A null top of stack yields an empty string instead of falling through to
                        // saveValueMap.
                        return "";
                    }
                    value = currentTopic.get(key);
                    return value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            value = saveValueMap.get(key);
            Log.d(TAG, String.format("get key=%s value=%s", key, value));
            if (contains(REMEMBER_KEYS, key)) {
                if (mRememberObject != null) {
                    try {
                        value = mRememberObject.get(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    value = defaultValueMap.get(key);
                }
            }
            return value;
        }
    }


    // 设置contentType 与 id
    public void setTypeAndId(String id, String typeValue, String s) {
        put(SUBSTANCE_ID, id);
        put(SUBSTANCE_NAME, s);
        put(CONTENT_TYPE, typeValue);

        Log.d(TAG, "setTypeAndId: map = " + saveValueMap.toString());
    }

    /**
     * Removes the topic pushed under key. A null or empty stack makes this a no-op, and a key not
     * on the stack changes nothing.
     */
    public void onPageFinish(Long key) {
        removeSensorTopic(key);
    }

    private void removeSensorTopic(Long key) {
        if (topicStacks != null && topicStacks.size() > 0) {
            removeTopicItem(key);

            Object currentTopic = getCurrentTopic();
            Log.d(TAG, "removeSensorTopic key=" + key + " currentTopic=" + (currentTopic == null ? "null" : currentTopic));

        }
    }

    /**
     * Removes every entry whose key equals the given one, not only the last, so topics pushed in
     * the same millisecond share a key and go together. A null key matches nothing. Removing
     * through the iterator avoids ConcurrentModificationException during the scan.
     */
    private void removeTopicItem(Long key) {
        Iterator<TopicItem> iterator = topicStacks.iterator();

        while (iterator.hasNext()) {
            TopicItem topicItem = iterator.next();
            if (topicItem.key.equals(key)) {
                iterator.remove();
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    public void addSensorsTopic(String... strs) {
        JSONObject properties = new JSONObject();
        try {
            int i = 0;
            if (strs != null && strs.length > 0) {
                for (; i < strs.length && i < TOPIC_KEYWORD_LIST.length; i++) {
                    properties.put(TOPIC_KEYWORD_LIST[i], strs[i]);
                }
            }
            // keys without a given value are filled with empty strings
            for (; i < TOPIC_KEYWORD_LIST.length; i++) {
                properties.put(TOPIC_KEYWORD_LIST[i], "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (topicStacks == null) {
            topicStacks = new ArrayList<>();
        }
        mTopicChanged = true;
        // The push time becomes the removal key for onPageFinish and is exposed through
        // getCurrentTopicKey.
        currentTopicKey = System.currentTimeMillis();
        topicStacks.add(new TopicItem(currentTopicKey, properties));
        Log.d(TAG, "addSensorsTopic currentTopic=" + getCurrentTopic());
    }

    @Nullable
    private JSONObject getCurrentTopic() {
        if (topicStacks.size() > 0) {
            try {
                return topicStacks.get(topicStacks.size() - 1).topic;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The same store-then-read path as buildContentClick, but over BUTTON_CLICK_PARAMS, so
     * argument 5 becomes BUTTON_NAME.
     */
    public JSONObject buildButtonClick(String... strs) {
        JSONObject properties;
        try {
            Log.e("LoggerMap", "buttonClickUpload: args =" + Arrays.toString(strs) +
                    ";buttonClickParams=" + Arrays.toString(BUTTON_CLICK_PARAMS));
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length && i < BUTTON_CLICK_PARAMS.length; i++) {
                    put(BUTTON_CLICK_PARAMS[i], strs[i]);
                }
            }
            properties = new JSONObject();
            for (String key : BUTTON_CLICK_PARAMS) {
                properties.put(key, get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            properties = new JSONObject();
        }
        return properties;
    }

    /**
     * Goes through put, so each panel key then holds an empty string rather than being absent, and
     * get returns "" instead of null.
     */
    public void resetLevelPanel() {
        for (String key : LEVEL_PANEL_LIST) {
            put(key, "");
        }
    }

    /**
     * aa?userid=xxxx&channelCode=xxxx --> userid=xxxx&channelCode=xxxx
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                for (int i = 1; i < arrSplit.length; i++) {
                    strAllParam = arrSplit[i];
                }
            }
        }
        return strAllParam;
    }

    /**
     * userid=xxxx&channelCode=xxxx --> 将userid=xxxx&channelCode=xxxx截取出键值对并返回map ,其中键和值都在map中
     */
    public static Map<String, String> urlSplit(String URL) {
        Map<String, String> mapRequest = new HashMap<>();
        String[] arrSplit;
        String strUrlParam = truncateUrlPage(URL);
        // A URL without a query part yields an empty map, not null.
        if (strUrlParam == null) {
            return mapRequest;
        }

        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]", 2);

            // A segment like "x=" splits to ["x", ""] with the limit of 2, so its value is the
            // empty string.
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!arrSplitEqual[0].isEmpty()) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    static {
        // Default for PLAY_SOURCE. It is used while no snapshot exists, and by
        // rememberLoggerValues when no put changed it.
        defaultValueMap.put(PLAY_SOURCE, "其他");
    }
}
