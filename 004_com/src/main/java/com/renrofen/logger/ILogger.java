package com.renrofen.logger;

import org.json.JSONObject;

/**
 * Description: 日志上传
 */

public interface ILogger {

    /**
     * 来源日志
     *
     * @param properties 埋点需上传的属性
     */
    void appOrigin(JSONObject properties);


    /**
     * 应用退出的日志
     */
    void appQuit(JSONObject properties);


    /**
     * 心跳日志
     */
    void playHeartBeat(JSONObject properties);

    /**
     * upgradeStart  升级开始
     *
     * @param properties 埋点需上传的属性
     */
    void upgradeStart(JSONObject properties);

    /**
     * upgrade 升级完成日志
     *
     * @param properties 埋点需上传的属性
     */
    void upgrade(JSONObject properties);


    /**
     * searchResult 搜索结果页
     *
     * @param properties 埋点需上传的属性
     */
    void searchResult(JSONObject properties);


    /**
     * /searchResult_click 搜索结果页点击
     *
     * @param properties 埋点需上传的属性
     */
    void searchResultClick(JSONObject properties);


    /**
     * 收藏操作
     *
     * @param properties 埋点需上传的属性
     */
    void favorite(JSONObject properties);

    /**
     * 筛选操作
     *
     * @param properties 埋点需上传的属性
     */
    void filter(JSONObject properties);


    /**
     * 筛选结果
     *
     * @param properties 埋点需上传的属性
     */
    void filterResult(JSONObject properties);

    /**
     * 播放
     *
     * @param properties 埋点需上传的属性
     */
    void play(JSONObject properties);

    /**
     * Playback paused. Properties may arrive null here and in every method, since LoggerManager
     * forwards the caller's argument unchecked; BaseLogger.checkParamIsNull supplies an empty
     * object.
     */
    void pause(JSONObject properties);

    /**
     * Playback stopped. LoggerManager passes one properties instance to every registered logger in
     * HashMap order, so keys one implementation adds, for instance through BaseLogger.addProperty,
     * are seen by those called later.
     */
    void stop(JSONObject properties);

    /**
     * Fast-forward. LoggerManager implements this interface, so a method added here needs a
     * dispatching override there as well, or it will not compile.
     */
    void fastForWard(JSONObject properties);

    /**
     * Rewind. Implementations run on the caller's thread, because LoggerManager calls them
     * directly in a loop, so slow work here delays the caller.
     */
    void rewind(JSONObject properties);

    /**
     * 拖动播放
     */
    void playTure(JSONObject properties);


    /**
     * 暂停后播放
     */
    void playContinue(JSONObject properties);

    /**
     * contentClick  推荐位内容点击记录
     *
     * @param properties 埋点需上传的属性
     */
    void contentClick(JSONObject properties);

    /**
     * buttonClick  按钮点击
     *
     * @param properties 埋点需上传的属性
     */
    void buttonClick(JSONObject properties);

    /**
     * MineClick  我的点击
     *
     * @param properties 埋点需上传的属性
     */
    void mineClick(JSONObject properties);


    /**
     * pageView  返回banner 推荐位首次打开
     *
     * @param properties 埋点需上传的属性
     */
    void pageView(JSONObject properties);


    /**
     * detailPageView  详情页浏览
     *
     * @param properties 埋点需上传的属性
     */
    void detailPageView(JSONObject properties);


    /**
     * buyButtonClick  购买按钮点击
     *
     * @param properties 埋点需上传的属性
     */
    void buyButtonClick(JSONObject properties);


    /**
     * mySubscription  订阅详情
     *
     * @param properties 埋点需上传的属性
     */
    void mySubscription(JSONObject properties);


    /**
     * myCollection  收藏详情
     *
     * @param properties 埋点需上传的属性
     */
    void myCollection(JSONObject properties);


    /**
     * myFollowing  我的关注
     *
     * @param properties 埋点需上传的属性
     */
    void myFollowing(JSONObject properties);

    /**
     * deleteRecord  删除播放历史
     *
     * @param properties 埋点需上传的属性
     */
    void deleteRecord(JSONObject properties);


    /**
     * storey 楼层
     *
     * @param properties 埋点需上传的属性
     */
    void storeypageView(JSONObject properties);

    /**
     * myHistory  播放历史
     *
     * @param properties 埋点需上传的属性
     */
    void myHistoryClick(JSONObject properties);

    /**
     * epg_list  电视台节目表
     *
     * @param properties 埋点需上传的属性
     */
    void epgList(JSONObject properties);


    /**
     * epg_list  电视台节目表点击
     *
     * @param properties 埋点需上传的属性
     */
    void epgListClick(JSONObject properties);


    /**
     * entryactivities  活动页打开
     *
     * @param properties 埋点需上传的属性
     */
    void entryactivities(JSONObject properties);


    /**
     * activitylogin  活动页中点击登陆
     *
     * @param properties 埋点需上传的属性
     */
    void activitylogin(JSONObject properties);


    /**
     * activitybuyClick  活动页中点击购买
     *
     * @param properties 埋点需上传的属性
     */
    void activitybuyClick(JSONObject properties);


    /**
     * itemShow  json推荐上报及曝光上报
     *
     * @param properties 埋点需上传的属性
     */
    void itemShow(JSONObject properties);


    /**
     * itemClick  json推荐上报点击上报
     *
     * @param properties 埋点需上传的属性
     */
    void itemClick(JSONObject properties);


}
