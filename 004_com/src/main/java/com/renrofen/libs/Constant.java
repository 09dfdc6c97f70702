package com.renrofen.libs;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * App-wide keys, page names and the few process-wide values that screens share.
 */
public class Constant {

    // ---- storage keys ----
    /** Key under which the device uuid is stored (config store and SPrefUtils). */
    public static final String UUID_KEY = "uuid";
    /** Key of the uri that opened the app from outside. */
    public static final String KEY_ENTER_URI = "enter_uri";
    /** Preferences file that counts how often the pay confirm page was shown. */
    public static final String FILE_PAY_CONFIRM_COUNT_RECORDER = "pay_confirm_count_recorder";
    /** Key of the time the pay confirm counts were last written. */
    public static final String LAST_TIME_STAMP = "last_time_stamp";
    /** Folder of cached ad files. */
    public static final String AD_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ad_cache";

    // ---- device ----
    /** The device uuid of this process, set on activation. */
    public static String UUID = "";

    public static void updateUUID(String uuid) {
        UUID = uuid;
    }

    // ---- page names (sensor currentPageType) ----
    public static final String TAG_CURRENT_ACTIVITY = "currentActivity";
    public static final String ACTIVITY_PAGE_MAIN_VIEW = "首页";
    public static final String ACTIVITY_PAGE_SUB_VIEW = "副导航";
    public static final String ACTIVITY_PAGE_MAIN_FUNCTION = "首页功能栏";
    public static final String ACTIVITY_PAGE_MINE = "我的页";
    public static final String ACTIVITY_PAGE_DETAIL = "详情页";
    public static final String ACTIVITY_PAGE_ITEM_DETAIL = "智能区块详情页";
    public static final String ACTIVITY_PAGE_RANK_DETAIL = "排行榜详情页";
    public static final String ACTIVITY_PAGE_SPECIAL = "专题页";
    public static final String ACTIVITY_PAGE_H5 = "活动页";
    public static final String ACTIVITY_PAGE_CCTV = "央视频道页";
    public static final String ACTIVITY_PAGE_SEARCH = "搜索页";
    public static final String ACTIVITY_PAGE_FILTER = "筛选页";
    public static final String ACTIVITY_PAGE_HISTORY = "观看历史页";
    public static final String ACTIVITY_PAGE_ATTENTION = "我的关注";
    public static final String ACTIVITY_PAGE_PAY = "会员购买页";
    public static final String ACTIVITY_PAGE_NORMAL_BUY = "常规会员购买页";
    public static final String ACTIVITY_PAGE_PAY_STAY = "收银台挽留页";
    public static final String ACTIVITY_PAGE_EXIT = "退出页";
    public static final String LOGIN_PAGE = "登录页";

    // ---- sizes ----
    /** Items per page of the double-column flow. */
    public static final int DOUBLE_SIZE = 20;
    /** Themes per page of the AI theme flow. */
    public static final int themeSize = 10;
    /** Most VIP entries shown in a user head view. */
    public static final int VIP_MAX_NUM = 6;

    // ---- switches set from the server config ("1" = on) ----
    public static String contentViewSwitch = "";
    public static String itemViewSwitch = "";

    // ---- process-wide state ----
    /** True once the boot guide data is ready. */
    public static boolean BOOTGUIDEREADY = false;
    /** 1 once the ad SDK has been initialised. */
    public static int isADSdkInit = 0;
    /** Class name of the launcher screen that started the app. */
    public static String mFromClassName = "";
    /** True while a jump opened a panel inside the app. */
    public static boolean isInnerJumpPanel = false;
    /** True once random_id was generated in this process. */
    public static boolean isGenerateRandom = false;
    /** Tip durations (ms) for vod and live, which the launching intent may override. */
    public static long TIP_VOD_DURATION = 0L;
    public static long TIP_LIVE_DURATION = 0L;
    /** The last clicked recommend position. */
    public static String RECOMMEND_POSITION = "";
    /** fixedData of the last CCTV special block url. */
    public static String FIXEDDATA = "";
    /** Items of the CCTV block, shared so that other blocks can rebind from them. */
    public static final List<Object> cctvlist = new ArrayList<>();
    /** Update time of the CCTV list last synchronised. */
    public static String CCTVSYNTIME = "";
    /** Only one AI player view plays at a time. */
    public static final Semaphore AI_PLAYER_VIEW_LOCK = new Semaphore(1);

    // ---- VIP button texts of the detail page ----
    public static String VIP_BUBBLE_TXT;
    public static String VIP_BUTTON_TXT;
    public static String VIP_BUTTON_FOCUS_TXT;
    public static String VIP_TACTIC_MSG;
    public static String VIP_REPORT_DATA;
    /** H5 activity title and id shown last. */
    public static String H5_TITLE;
    public static String H5_ID;
}
