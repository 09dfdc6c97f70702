/*
 * Each constant ties one screen to two fixed integer ids, stored as startId and exitId, and a
 * lowercase page-name string. The constructor sets all three once, and they are only read back
 * through the three getters.
 */
package com.jaltalor.platform.trace;

public enum PageMataId {
    /**首页推荐页面*/
    HOME_RECOMMEND(40470, 40471, "home_recommend_page"),
    /**首页播放器*/
    PLAYER(40489, 40490, "player_page"),
    /**首页搜索页面*/
    SEARCH(40500, 40501, "search_page"),
    /**首页用户中心页面*/
    USER_CENTER(40504, 40505, "user_center_page"),
    /**首页会员购买页面*/
    VIP_BUY(40512, 40513, "vip_buy_page"),
    ALBUM_BUY(40531, 40532, "album_buy_page"),
    /**首页用户收藏页面*/
    USER_COLLECTION(40516, 40517, "user_collection_page"),
    /**首页登录页面*/
    LOGIN(40521, 40522, "login_page"),
    /**专题页面*/
    SUBJECT(43808, 43809, "subject_page"),
    /**专辑播放器*/
    ALBUM_PLAYER(43799, 43800, "album_player_page"),
    /**首页我的*/
    HOME_ME(43789, 43790, "home_me_page"),
    /**首页分类页面*/
    HOME_CATEGORY(43786, 43787, "home_category_page"),
    /**首页*/
    HOME(43774, 43775, "home_page"),
    /**排行榜*/
    RANK(43813, 43814, "rank_page");
    /**
     * In every constant the exit id is the start id plus one, for example HOME_RECOMMEND 40470 and
     * 40471.
     */
    private final int startId;
    private final int exitId;
    private final String curPage;
    PageMataId(int startId, int exitId, String curPage) {
        this.startId = startId;
        this.exitId = exitId;
        this.curPage = curPage;
    }

    public String getCurPage() {
        return curPage;
    }

    public int getExitId() {
        return exitId;
    }

    public int getStartId() {
        return startId;
    }
}
