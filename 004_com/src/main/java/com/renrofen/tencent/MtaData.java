/*
 * Holds one analytics event record: its event id, event type, data type, page marker, and a JSON
 * object of string fields. Callers fill fields through put, which creates the JSON object on first
 * use. A channel_id value is first mapped through TencentManager.getChannelId. If that mapping
 * comes back empty, put clears canUse so the caller can tell the record is incomplete. contains
 * and get read fields back and treat a record with no fields as empty.
 */
package com.renrofen.tencent;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.TencentManager;
import com.renrofen.gson.JsonObject;
import com.renrofen.log.TvLogHelper;

/**
 * mta数据
 *
 */

public class MtaData {

    /*
     * 首页完成加载：sdk_home_load_finished
     * */
    public static final String EVENT_HOME_LOAD_FINISHED = "sdk_home_load_finished";
    /*
     * 首页tab获得焦点：sdk_home_tab_focused
     * */
    public static final String EVENT_HOME_TAB_FOCUSED = "sdk_home_tab_focused";
    /**
     * 首页tab点击事件：sdk_home_tab_clicked
     */
    public static final String EVENT_HOME_TAB_CLICKED = "sdk_home_tab_clicked";
    /*
     * 频道页完成加载：sdk_list_load_finished
     * */
    public static final String EVENT_LIST_LOAD_FINISHED = "sdk_list_load_finished";
    /*
     * 详情页完成加载：sdk_detail_load_finished
     * */
    public static final String EVENT_DETAIL_LOAD_FINISHED = "sdk_detail_load_finished";
    /*
     * 历史页完成加载：sdk_history_load_finished
     * */
    public static final String EVENT_HISTORY_LOAD_FINISHED = "sdk_history_load_finished";
    /*
     * 详情页播放按钮被点击：sdk_detail_playstrt_btn_click
     * */
    public static final String EVENT_DETAIL_PLAYSTART_BTN_CLICK = "sdk_detail_playstrt_btn_click";
    /*
     * 历史页结果列表项被点击：sdk_my_history_list_clicked
     * */
    public static final String EVENT_HISTORY_LIST_CLICKED = "sdk_my_history_list_clicked";
    /*
     * 搜索结果列表项被点击：sdk_search_result_item_click
     * */
    public static final String EVENT_SEARCH_RESULT_ITEM_CLICK = "sdk_search_result_item_click";
    /*
     * 搜索结果列表项数量统计：sdk_search_result_item_num
     *
     * */
    public static final String EVENT_SEARCH_RESULT_ITEM_NUM = "sdk_search_result_item_num";

    public static final String TYPE_CHANNEL = "channel";
    public static final String TYPE_LIST = "list";


    public static final int ACTION_START = 1;
    public static final int ACTION_FINISH = 2;
    public static final int ACTION_CLICK = 3;
    public static final String DATA_CID = "cid";
    public static final String DATA_CHANNEL_ID = "channel_id";
    public static final String DATA_CHANNEL_NAME = "channel_name";
    public static final String DATA_NAME = "name";
    public static final String DATA_KEYWORD = "keyword";
    public static final String DATA_TAB = "tab";
    public static final String DATA_NUM = "num";
    public static final String DATA_VID = "vid";
    public static final String DATA_CHANNEL_TYPE = "channel_type";
    /*
     * 数据类型
     * */
    public String data_type = "1";
    /*
     * 字段信息
     * */
    public JsonObject data;
    /*
     * 事件名
     * */
    public String event_id;
    /*
     * 事件值
     * */
    public int event_type;
    /*
     * 页面标识
     * */
    public String pr = "VIDEO";


    /**
     * False both when no field has been put yet (data is null) and when the key is absent.
     */
    public boolean contains(String key) {
        return data != null && data.has(key);
    }

    @Nullable
    public String get(String key) {
        // Returns the stored value as a string, or null when there are no fields or the key is
        // missing.
        if (data != null && data.has(key)) {
            return data.get(key).getAsString();
        }
        return null;
    }

    /**
     * Starts true and is cleared only by put when a channel id cannot be mapped; nothing in this
     * class sets it back to true.
     */
    private transient boolean canUse = true;

    public boolean isCanUse() {
        return canUse;
    }

    /**
     * A later put with the same key replaces the earlier value in the JSON object.
     */
    public void put(String key, String value) {
        if (data == null) {
            data = new JsonObject();
        }
        // Only channel_id is translated before storing. For example, put(DATA_CHANNEL_ID, "x")
        // stores whatever getChannelId("x") returns, not "x" itself.
        if (TextUtils.equals(key, DATA_CHANNEL_ID)) {
            String suitId = TencentManager.getInstance().getChannelId(value);
            if (!TextUtils.isEmpty(suitId)) {
                data.addProperty(key, suitId);
            } else {
                TvLogHelper.error("TencentManager", "mtaData not find suit id for [ " + value + " ]");
                // The field is not stored in this case, so contains(DATA_CHANNEL_ID) stays false
                // and the record is flagged as unusable.
                canUse = false;
            }
        } else {
            data.addProperty(key, value);
        }
    }
}
