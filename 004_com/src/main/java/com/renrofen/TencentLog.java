package com.renrofen;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.tencent.MtaData;

/**
 * Singleton. Building it loads the MTA channel map through TencentManager, so the first get() pays
 * that cost.
 */
public class TencentLog {
    private static TencentLog tencentLog;
    private TencentLog() {
        TencentManager.getInstance().loadMtaChannelMap(AppContext.getContext());
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized TencentLog get() {
        if(tencentLog == null) {
            tencentLog = new TencentLog();
        }
        return tencentLog;
    }

    /**
     * 首页加载完成
     * @param homeChannelId 首页栏目ID
     */
    public void homeLoadFinished(String homeChannelId) {
        // Across this class, event_type 2 marks load-finished and focus events and 3 marks clicks.
        MtaData data = new MtaData();
        data.event_id = "sdk_home_load_finished"; // 事件名 String
        data.event_type = 2; // 事件类型 int
        data.put("channel_id", homeChannelId);
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * 首页TAB点击
     * @param tabName TAB名称
     * @param homeChannelId 首页栏目ID
     */
    public void homeTabClicked(String tabName, String homeChannelId) {
        MtaData data = new MtaData();
        data.event_id = "sdk_home_tab_clicked"; // 事件名 String
        data.event_type = 3; // 事件类型 int
        data.put("tab", tabName); // 任意属性参数
        data.put("channel_id", homeChannelId); // 任意属性参数
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * 首页TAB切换聚焦
     * @param tabName TAB名称
     * @param homeChannelId 首页栏目ID
     */
    public void homeTabFocused(final String tabName, final String homeChannelId) {
        // Reported on the main-thread poster after 500 ms under the fixed id 2449. tabName and
        // homeChannelId are final so the Runnable captures their values at call time.
        MainThreadPoster.getInstance().replaceDelayed(2449, new Runnable() {
            @Override
            public void run() {
                MtaData data = new MtaData();
                data.event_id = "sdk_home_tab_focused"; // 事件名 String
                data.event_type = 2; // 事件类型 int
                data.put("tab", tabName); // 任意属性参数
                data.put("channel_id", homeChannelId); // 任意属性参数
                TencentManager.getInstance().mtaReport(data);
            }
        }, 500L);
    }

    /**
     * 二级栏目列表页加载完成
     * @param channelType 栏目类型
     * @param subChannelId 二级栏目ID
     * @param subChannelName 二级栏目
     */
    public void listLoadFinished(String channelType, String subChannelId, String subChannelName) {
        MtaData data = new MtaData();
        data.event_id = "sdk_list_load_finished"; // 事件名 String
        data.event_type = 2; // 事件类型 int
        data.put("channel_type", channelType); // 任意属性参数
        data.put("channel_id", subChannelId); // 任意属性参数
        data.put("channel_name", subChannelName); // 任意属性参数
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * 剧集详情页加载完成
     * @param cid 节目ID
     */
    public void detailLoadFinished(String cid) {
        MtaData data = new MtaData();
        data.event_id = "sdk_detail_load_finished"; // 事件名 String
        data.event_type = 2; // 事件类型 int
        data.put("cid", cid); // 任意属性参数
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * 剧集详情页点击播放按钮
     * @param cid 节目ID
     */
    public void detailPlayBtnClicked(String cid) {
        MtaData data = new MtaData();
        data.event_id = "sdk_detail_playstrt_btn_click"; // 事件名 String
        data.event_type = 3; // 事件类型 int
        data.put("cid", cid); // 任意属性参数
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * 观看历史页加载完成
     */
    public void historyLoadFinished() {
        MtaData data = new MtaData();
        data.event_id = "sdk_history_load_finished"; // 事件名 String
        data.event_type = 2; // 事件类型 int
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * 点击观看历史列表上的影片
     * @param cid 节目ID
     */
    public void historyItemClicked(String cid) {
        MtaData data = new MtaData();
        data.event_id = "sdk_my_history_list_clicked"; // 事件名 String
        data.event_type = 3; // 事件类型 int
        data.put("cid", cid); // 任意属性参数
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * 任意搜索结果进入详情页（着陆页）
     * @param keyword 搜索关键字
     * @param cid 节目ID
     * @param name 节目名
     * @param vid 合集ID
     */
    public void searchClickResultItem(String keyword, @Nullable String cid, @Nullable String vid, @Nullable String name) {
        // keyword is always added, even when null. cid, vid and name are added only when neither
        // null nor empty.
        MtaData data = new MtaData();
        data.event_id = "sdk_search_result_item_click"; // 事件名 String
        data.event_type = 3; // 事件类型 int
        data.put("keyword", keyword); // 任意属性参数
        if(!TextUtils.isEmpty(cid)) {
            data.put("cid", cid); // 任意属性参数
        }
        if(!TextUtils.isEmpty(vid)) {
            data.put("vid", vid); // 任意属性参数
        }
        if(!TextUtils.isEmpty(name)) {
            data.put("name", name); // 任意属性参数
        }
        TencentManager.getInstance().mtaReport(data);
    }

    /**
     * num is reported as the string given, with no numeric check.
     */
    public void searchClickAndResultNum(String keyword, String num) {
        MtaData data = new MtaData();
        data.event_id = "sdk_search_result_item_num"; // 事件名 String
        data.event_type = 3; // 事件类型 int
        data.put("keyword", keyword); // 任意属性参数
        data.put("num", num); // 任意属性参数
        TencentManager.getInstance().mtaReport(data);
    }
}
