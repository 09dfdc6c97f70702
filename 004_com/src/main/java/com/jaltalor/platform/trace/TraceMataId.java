/*
 * Each constant wraps a single integer event id for a click or outcome on some screen. The
 * constructor sets it once and getId returns it unchanged. Nothing else is stored, and ids are not
 * kept unique across constants.
 */
package com.jaltalor.platform.trace;

public enum  TraceMataId {
    /**专辑内卡片点击*/
    ALBUM_CARD(40485),
    /**首页我的卡片点击事件*/
    HOME_CARD(43788),
    /**首页推荐猜你喜欢新节目*/
    HOME_RECOMMEND_GUESS_LIKE(43785),
    /**首页推荐顶部按钮*/
    HOME_RECOMMEND_BUTTON(43784),
    /**首页推荐排行榜*/
    HOME_RECOMMEND_RANK(43783),
    /**首页推荐电台*/
    HOME_RECOMMEND_RADIO(43780),
    /**首页推荐banner*/
    HOME_RECOMMEND_BANNER(43782),
    /**首页推荐广告*/
    HOME_RECOMMEND_AD(43781),
    /**首页推荐特惠场景*/
    HOME_RECOMMEND_HOTSPOT_SCENES(43817),
    /**首页首页分类顶部搜索栏details*/
    HOME_TOP_SEARCH(43779),
    /**首页首页分类顶部音乐播放details*/
    HOME_TOP_PLAYER(43778),
    /**首页首页分类顶部广告*/
    HOME_TOP_AD(43777),
    /**首页首页分类顶部登录*/
    HOME_TOP_LOGIN(43776),
    /**播放器播放收藏按钮*/
    PLAYER_COLLECT(43802),
    /**播放器播放上一集按钮*/
    PLAYER_PRE(43804),
    /**播放器播放下一集按钮*/
    PLAYER_NEXT(43805),
    /**播放器暂停/播放按钮*/
    PLAYER_TOGGLE(43812),
    /**播放器列表点击播放*/
    PLAYER_LIST_ITEM(43807),
    /**播放器视频列表*/
    PLAYER_VIDEO_LIST(40547),
    /**播放器播放器全屏事件*/
    PLAYER_FULL(43803),
    /**播放器播放器切换播放模式事件*/
    PLAYER_MODE(43801),
    /**播放器播放器切换播放列表事件*/
    PLAYER_LIST(40547),
    /**播放器睡眠按钮*/
    PLAYER_SLEEPY(40546),
    /**专题页面顶部分类*/
    SUBJECT_CATEGORY(43811),
    /**专题页面卡片点击*/
    SUBJECT_CARD(43810),
    /**
     * Both rank entries reuse SUBJECT_CARD's 43810 instead of having ids of their own.
     */
    RANK_CATEGORY(43810),
    RANK_CARD(43810),
    /**首页我的页面按钮点击*/
    ME_COLLECT(43798),
    /**
     * The remaining buttons on the "me" page take consecutive ids, counting down by one from 43797
     * to 43791.
     */
    ME_PLAY_HISTORIES(43797),
    ME_PROBLEM(43796),
    ME_VERSION(43795),
    ME_CLEAN_CACHE(43794),
    ME_BOUGHT(43793),
    ME_OPEN_VIP(43792),
    ME_LOGIN(43791),
    /**首页搜索页面搜索**/
    SEARCH_KEYWORD_LIST_ITEM(25597),
    /**搜索键盘*/
    SEARCH_KEYBOARD(40502),
    /**首页用户中心退出登录按钮*/
    USER_CENTER_LOGOUT(40506),
    /**首页用户中心“开通畅享VIP”按钮*/
    USER_CENTER_OPEN_VIP(40507),
    /**首页用户中心播放历史按钮*/
    USER_CENTER_PLAY_HISTORY(40508),
    /**首页用户中心播放收藏按钮*/
    USER_CENTER_COLLECT(40509),
    /**首页用户中心已购按钮*/
    USER_CENTER_PAID(40510),
    /**首页用户中心清空缓存按钮*/
    USER_CENTER_CLEAN_CACHE(40511),
    /**首页会员购买服务协议按钮*/
    VIP_BUY_SERVICE_AGREEMENT(40514),
    /**首页会员购买页面二维码支付*/
    VIP_BUY_SCAN_QRCODE(40515),
    /**会员购买成功*/
    VIP_BUY_SUCCESS(40533),
    ALBUM_BUY_SUCCESS(40548),
    /**收藏页面取消收藏按钮**/
    COLLECT_CANCEL(40529),
    /**首页登陆服务协议按钮*/
    LOGIN_USER_SERVICE_AGREEMENT(40523),
    /**首页登陆页面隐私政策按钮*/
    LOGIN_PRIVACY_POLICY(40524),
    /**首页登陆页面获取短信验证码*/
    LOGIN_GET_VERIFICATION_CODE(40525),
    /**登录页面登陆成功*/
    LOGIN_USER_LOGIN_SUCCESS(40527),
    /**退出登录对话框-退出登陆按钮**/
    DIALOG_LOGOUT(40518),
    /**退出登录-退出登录确定按钮点击事件*/
    DIALOG_LOGOUT_DETERMINE(40519),
    /**退出登录-退出登录取消按钮点击事件**/
    DIALOG_LOGOUT_CANCEL(40520),
    /**
     * The exit-app dialog and its confirm and cancel buttons take the consecutive ids 40534 to
     * 40536.
     */
    DIALOG_EXIT_APP(40534),
    DIALOG_EXIT_APP_DETERMINE(40535),
    DIALOG_EXIT_APP_CANCEL(40536),
    /**播放器弹出购买对话框**/
    DIALOG_BUY(40496),
    /**播放器弹出购买对话框-取消**/
    DIALOG_BUY_CANCEL(40498),
    /**播放器弹出购买对话框-确定**/
    DIALOG_BUY_DETERMINE(40499),
    /**更新app**/
    DIALOG_UPDATE_APP(40537),
    /**更新app-去更新按钮**/
    DIALOG_UPDATE_APP_DETERMINE(40543),
    /**更新app-一会更新按钮**/
    DIALOG_UPDATE_APP_CANCEL(40544);
    /**
     * Set only in the constructor, so each constant's id is fixed for the life of the process.
     */
    private final int mateId;
    TraceMataId(int mataId) {
        mateId = mataId;
    }
    /**
     * PLAYER_VIDEO_LIST and PLAYER_LIST both return 40547, and SUBJECT_CARD, RANK_CATEGORY and
     * RANK_CARD all return 43810, so an id alone cannot be mapped back to one constant.
     */
    public int getId() {
        return mateId;
    }
}
