/*
 * Holds the SDK's shared codes for play modes, video sizing, ad placement and ad models, plus
 * mutable static state: two play ids, two fair single-permit semaphores, video proportions and a
 * key. Other classes read and write these fields directly, and nothing here checks which codes are
 * valid.
 */
package tv.pelbevex.icntvplayersdk;

import java.util.concurrent.Semaphore;

/**
 * 常量类
 */
public class Constants {

    /**
     * Play-mode codes do not follow declaration order: 0 to 4 and 6 to 8 are defined and 5 is not,
     * so never derive a mode by arithmetic.
     */
    public static final int PLAY_MODEL_VOD = 0;//点播

    public static final int PLAY_MODEL_CCTV_DRM_VOD = 6;//点播(加密播放 CCTV回看)
    
    public static final int PLAY_MODEL_NEWTV_SHORT_VIDEO_VOD = 7;//点播(NEWTV短视频点播)

    public static final int PLAY_MODEL_NEWTV_MULTI_AD_VOD = 8;  //点播(实现多广告)
    
    public static final int PLAY_MODEL_CCTV_VOD = 3;  //点播(CCTV6.0 视频相关数据点播播放)

    public static final int PLAY_MODEL_LIVE = 1;//直播

    public static final int PLAY_MODEL_CCTV_DRM_LIVE = 2;//直播(加密播放 CCTV6.0 播放)

    public static final int PLAY_MODE_VOD_TO_LIVE = 4;//从点播切换到直播,播放模式变动不应该由外部设置,此处也应该拿掉,这个是SDK内部状态机要处理的事情

    public static final int VIDEO_SIZE_FULLSCREEN = 1;//全屏模式

    public static final int VIDEO_SIZE_ORIGINAL = 2;//原尺寸

    public static final int VIDEO_SIZE_FOUR_RATIO_THREE = 3;//四比三

    public static final int VIDEO_SIZE_SIXTEEN_RATIO_NINE = 4;//16:9

    /**
     * These integer placement codes are separate from the string pause and float types below,
     * which both fall under code 2.
     */
    public static final int PRE_VIDEO_AD = 1;//前贴广告类型

    public static final int AFTER_VIDEO_AD = 3;//后贴广告类型

    public static final int PAUSE_FLOAT_AD = 2;//暂停或者浮层广告类型
    
	public static final String AD_TYPE_PAUSE = "pause"; // 暂停广告

	public static final String AD_TYPE_FLOAT = "float"; // 浮层广告

    /**
     * Each ad model value from 0 to 4 must stay unique.
     */
    public static final int AD_MODEL_ALL = 0;
    public static final int AD_MODEL_WITHOUT_BEFORE = 1;
    public static final int AD_MODEL_NONE = 2;
    public static final int AD_MODEL_WITHOUT_BEFORE_AND_AFTER = 3; //去掉前贴和后贴广告
    public static final int AD_MODEL_CAROUSEL = 4; //轮播广告

    /**
     * Both ids start null, so readers must handle null until one is assigned.
     */
    public static String livePlayId = null;//竖频通道id

    public static String vodPlayId = null;//点播id

    /**
     * One permit with fairness makes this a lock granted to waiters in FIFO order, and each
     * acquire needs a matching release.
     */
    public static Semaphore mSemaphoreUnit = new Semaphore(1,true);

    public static Semaphore mSemaphoreEnd = new Semaphore(1,true);

    public static float mVideoProportionX = 1f;
    public static float mVideoProportionY = 1f;

	public static String key = "";

}
