package tv.pelbevex.icntvplayersdk;

/**
 * Shared int codes. Play types, play modes and ad/content types overlap in value, for example
 * PLAY_TYPE_LIVE and TYPE_AD_PRE are both 1. A bare number only has meaning within its group.
 */
public class PlayerConstants {


    /**
     * The playing type with LIVE
     */
    public static final int PLAY_TYPE_LIVE = 1;

    /**
     * The playing type with VOD
     */
    public static final int PLAY_TYPE_VOD = 0;

    /**
     * The playing type with CCTV
     */
    public static final int PLAY_TYPE_CCTV_DRM_LIVE = 2;
    public static final int PLAY_TYPE_CCTV_VOD = 3;
    public static final int PRELOAD_ERROR_BY_NETWORK = 403;
    
    public static final String DEFAULT_DEFINITION_FLAG = "*";
    


	public static final int PLAY_MODEL_NEWTV_SHORT_VIDEO_VOD = 7; // 新的短视频
	
	public static final int PLAY_MODEL_NEWTV_MULTI_AD_VOD = 8;	  // 包含前中后广告的影片
	public static final int CDN_FAILED = 10001;


    

    // 点播到直播模式
    
    public static final int PLAY_MODE_VOD_TO_LIVE = 4;
    
	public static final int PLAY_MODE_CCTV_DRM_VOD = 6; // 适配 CCTV DRM VOD 播放器
	
	/**
	 * Ad positions before, during and after the content. TYPE_CONTENT marks the content itself.
	 */
	public static final int TYPE_AD_PRE = 1;
    public static final int TYPE_AD_MID = 2;
    public static final int TYPE_AD_POST = 3;
    public static final int TYPE_CONTENT = 4; //正片
}
