/*
 * Integer ids for player and plugin events; comments on several ids say what arg1 and arg2 hold.
 * Ids are grouped by thousands and hundreds: most 10xxx ids cover loading, playback, ad and
 * request steps, 13xxx cover view and size changes, and 15xxx and 16xxx cover in-play and download
 * events. Every value in the class is distinct, so no value matches two constants when
 * stringDefine labels a logged event.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.ConstantNames;

@ConstantNames.Lookup
public class TVKEventId {

    // PlayerView

    //点击屏幕事件
    public static final int PLAYER_STATE_ON_TOUCH_EVENT = 15100;

    //更新字幕事件
    public static final int PLAYER_STATE_UPDATE_SUB_TITLE             = 15200;

    //暂停事件
    public static final int PLAYER_STATE_PAUSE_EVENT = 15401;
    //继续播放事件
    public static final int PLAYER_STATE_RESUME_EVENT = 15402;
    //前后台事件
    public static final int PLAYER_STATE_EXIT_BACK_GROUND = 10900;
    /**
     * Pairs with 10900 above; entering the foreground is the value right after leaving it.
     */
    public static final int PLAYER_STATE_ENTER_FRONT_GROUND = 10901;


    public static final int PLAYER_STATE_VIEW_SIZE_CHANGE = 13000;  // 播放窗口大小改变  arg1 为宽度 arg2为高度
    public static final int PLAYER_STATE_UPDATE_SCALE_MODE = 13001;  // 更新缩放策略  arg1 为缩放策略
    public static final int PLAYER_STATE_UPDATE_VIEW = 13002;  // 改变Surface view 或者 TexutreViewe  arg1为1 表示surface view 2 表示textureView
    public static final int PLAYER_STATE_VIDEO_SIZE_CHANGE = 13003;  // 视频大小改变 arg1 为宽度 arg2为高度
    /**
     * No argument layout is given for this id, unlike the four size and view ids before it.
     */
    public static final int PLAYER_STATE_IS_USE_PROXY = 13004;  // 是否走proxy下载

    public static final int PLAYER_STATE_PRIVATE_HLS_M3U8_TAG = 16100;  // Hls m3u8 私有化标志

    // 视频加载事件

    /**加载视频中 o**/
    public static final int PLAYER_STATE_VIDEOLOADING_PREPARING_FROM_BACK = 16800;
    /**广告加载中 o**/
    public static final int PLAYER_STATE_ADLOADING_PREPARING = 10500;
    /**创建完成 o **/
    public static final int PLAYER_STATE_CREATE_DONE = 10101;
    /**开始准备视频 o**/
    public static final int PLAYER_STATE_START_PREPARE = 10100;
    /**准备完成 o**/
    public static final int PLAYER_STATE_PREPARE_DONE = 10102;
    /**开始播放 o **/
    public static final int PLAYER_STATE_START_PLAY = 10103;
    /** 暂停 o**/
    public static final int PLAYER_STATE_PAUSE = 10104;
    /**停止 o **/
    public static final int PLAYER_STATE_STOP = 10107;
    /**播放错误 o **/
    public static final int PLAYER_STATE_PLAYER_ERROR = 10108;
    /**开始 Seek o **/
    public static final int PLAYER_STATE_START_SEEK = 10109;
    /**开始缓冲 o **/
    public static final int PLAYER_STATE_START_BUFFERING = 10111;
    /**结束缓冲 o **/
    public static final int PLAYER_STATE_END_BUFFERING = 10112;
    /** Seek完成 **/
    public static final int PLAYER_STATE_SEEK_COMPLETE = 10110;
    /**
     * Play completion is 10113, just after the buffering ids. Seek complete, 10110, sits between
     * start seek and start buffering.
     */
    public static final int PLAYER_STATE_PLAY_COMPLETE = 10113;


    // 广告加载事件

    /**广告加载 请求数据**/
    public static final int PLAYER_STATE_AD_CGI_REQUEST = 10300;
    /**广告加载 请求响应 o**/
    public static final int PLAYER_STATE_AD_CGI_RESPONSE = 10302;

    // 广告流程视频准备 事件

    /**广告播放中，广告数据分析完成，开始视频准备 o**/
    public static final int PLAYER_STATE_ADLOADING_PREPARED = 10501;
    /**广告播放中，视频准备完成，开始广告播放 o**/
    public static final int PLAYER_STATE_ADLOADING_PLAY_START = 10502;
    /**广告播放结束 o**/
    public static final int PLAYER_STATE_ADLOADING_PLAY_END = 10503;



    // 广告加载 事件，player直接接口
    /**广告加载 请求数据  o**/
    public static final int PLAYER_STATE_POST_AD_LOADING_PREPARING = 10510;// 广告加载中

    // 在线视频加载事件

    /**在线视频加载中 o**/
    public static final int PLAYER_STATE_VIDEOLOADING_PREPARE = 10600;
    /**在线视频加载完成 o**/
    public static final int PLAYER_STATE_VIDEOLOADING_DONE = 10601;
    /**拉取快速启动数据的请求完成，在加载视频中 抛出 **/
    public static final int PLYAER_STATE_NET_VIDEO_INFO = 10602;
    /**播放位置更新 **/
    public static final int PLAYER_STATE_POSITION_UPDATE = 16000;


    // 快速切换清晰度事件

    /** 快速切换清晰度加载中 o**/
    public static final int PLAYER_STATE_SWITCHDEFLOADING_PREPARE = 10700;
    /** 快速切换清晰度加载完成 o**/
    public static final int PLAYER_STATE_SWITCHDEFLOADING_DONE = 10701;

    /**切换码率开始 o**/
    public static final int PLAYER_STATE_SWITCHDEF_START = 10800;
    /**切换码率完成 o**/
    public static final int PLAYER_STATE_SWITCHDEF_DONE = 10802;

    // 倍速改变事件
    public static final int PLAYER_STATE_SPEED_RATIO_CHANGED = 14000;


    //拉取cgi请求事件
    public static final int PLAYER_STATE_GETVINFO_REQUEST = 10200;
    /**
     * A response id is its request id plus one, as with the vkey pair below; the ad CGI pair above
     * differs by two, 10300 and 10302.
     */
    public static final int PLAYER_STATE_GETVINFO_RESPONSE  = 10201;


    // 拉取vkey事件
    public static final int PLAYER_STATE_GETVKEY_REQUEST = 10400;
    public static final int PLAYER_STATE_GETVKEY_RESPONSE  = 10401;

    // player内部 消息事件 for plugin
    // 只提供给CGI plugin
    public static final int PLAYER_STATE_CGIING = 10006;
    public static final int PLAYER_STATE_CGIED  = 10007;
    public static final int PLAYER_STATE_OPEN_MEDIA = 10005;
    // 保存报表数据
    public static final int PLAYER_STATE_SAVE_REPORT_DATA = 10016;

    // 播放器释放
    public static final int PLAYER_STATE_PLAYER_RELEASE = 11000;

    // 播放器重置
    public static final int PLAYER_STATE_RESET = 12001;

    //帧率跳过帧个数
    public static final int PLAYER_STATE_VIDEO_PTS_SKIP = 16500;
    //音频跳过帧个数
    public static final int PLAYER_STATE_AUDIO_PTS_SKIP = 16501;
    /**
     * Shares the 165xx block with the two frame-skip counters, 16500 and 16501.
     */
    public static final int PLAYER_STATE_REAL_TIME_INFO_CHANGE = 16550;

    // 下载数据事件
    //  下载CDN链接更新事件事件
    public static final int PLAYER_STATE_PLAY_CDN_URL_UPDATE = 15501;
    public static final int PLAYER_STATE_PLAY_CDN_INFO_UPDATE = 15502;
    /**
     * PluginManager2 logs this id and 15505 through one shared counter. It prints arg1, arg2 and
     * the payload only once per configured progress frequency.
     */
    public static final int PLAYER_STATE_DOWN_LOAD_STATUS_CHANGED = 15503;
    public static final int PLAYER_STATE_DOWNLOAD_PROTOCOL_UPDATE  = 15504;
    public static final int PLAYER_STATE_DOWNLOAD_PROGRESS_UPDATE = 15505;
    /**
     * The TCP connect time is 15600, numbered below the sync-frame and stream-data times that
     * precede it in the source.
     */
    public static final int PLAYER_STATE_GET_SYNC_FRAME_TIME = 15601;
    public static final int PLAYER_STATE_GET_STREAM_DATA_TIME = 15602;
    public static final int PLAYER_STATE_TCP_CONNECT_TIME = 15600;

    // 广告播放中事件
    //广告中，支付请求响应
    public static final int PLAYER_STATE_MID_AD_START = 15303;
    // 支付引导没购买播点击停止播放
    public static final int PLAYER_STATE_MID_AD_STOP = 15304;
    // 广告开始倒计时, arg1 为广告时长，单位为毫秒
    public static final int PLAYER_STATE_MID_AD_START_COUNT_DOWN = 15305;
    // 广告结束倒计时，arg1为广告剩余时长，单位为毫秒
    public static final int PLAYER_STATE_MID_AD_END_COUNT_DOWN = 15306;

    /**
     * 贴片广告开始倒计时, arg1 为广告时长，单位为毫秒, 全屏非定向广告，且在播放器全屏播放后进行开始倒数计时
     */
    public static final int PLAYER_STATE_POSTROLL_AD_START = 15308;

    //启动跳帧，arg1=0关闭；arg1=1 开启跳帧，arg2=0 软解码 arg2=1 硬解码
    public static final int PLAYER_STATE_SKIP_MANY_FRAMES = 15301;
    /**
     * The decode-mode ids 15300 and 15302 share the 153xx block with the frame-skip id above and
     * the mid-ad ids.
     */
    public static final int PLAYER_STATE_SET_DECODE_MODE = 15300;
    public static final int PLAYER_STATE_SET_NATIVE_DECODE_MODE = 15302;


    //
    // 周期性视频帧循环播放回报
    //
    public static final int PLAYER_STATE_FIRST_VIDEO_DECODER_START = 16200;
    /**
     * First decoder start and first frame are consecutive. In the loop pair below, ad loop play,
     * 16400, is one below normal loop play.
     */
    public static final int PLAYER_STATE_FIRST_VIDEO_FRAME_START = 16201;
    public static final int PLAYER_STATE_LOOP_PLAY_START = 16401;
    public static final int PLAYER_STATE_AD_LOOP_PLAY_START = 16400;

    // 内部手动切换def
    public static final int PLAYER_STATE_INNER_SWITCH_DEFINITION_START_EVENT = 15711;
    /**
     * The inner switch pair, 15711 and 15712, follows the player-switch pair 15701 and 15702 in
     * the same block.
     */
    public static final int PLAYER_STATE_INNER_SWITCH_DEFINITION_END_EVENT   = 15712;


    //
    // 内核切换
    //
    // 内核切换开始
    public static final int PLAYER_STATE_SWITCH_PLAYER_START_EVENT = 15701;
    // 内核切换结束
    public static final int PLAYER_STATE_SWITCH_PLAYER_END_EVENT = 15702;

    // 用户手动切换音轨
    // 切换音轨开始
    public static final int PLAYER_STATE_SWITCH_AUDIO_TRACK_USER_SWITCH_START = 15800;
    // 音轨切换，设置url
    public static final int PLAYER_STATE_SWITCH_AUDIO_TRACK_SET_URL_TO_PLAYER = 15801;
    // 切换音轨，播放内核调用切换接口 middle start
    public static final int PLAYER_STATE_SWITCH_AUDIO_TRACK_PLAYER_CORE_SWITCH_START = 15802;
    // 切换音轨，播放内核调用切换接口 middle end
    public static final int PLAYER_STATE_SWITCH_AUDIO_TRACK_DONE = 15803;

    //
    // 切换字幕开始、完成事件(子事件为十位)
    //
    public static final int PLAYER_STATE_SUBTITLE_SWITCH_START = 16700;
    /**
     * The preload type id 16702 follows this start/end pair in the same 167xx block.
     */
    public static final int PLAYER_STATE_SUBTITLE_SWITCH_END   = 16701;

    // 预加载方式
    public static final int PLAYER_STATE_PRELOAD_TYPE = 16702;

    public static final int PLAYER_PROXY_AUTHENTICATION_FAILED = 16903;


    /**
     * Package-private; PluginManager2 calls it to label each logged event, and the lookup is
     * handed to ConstantNames with this class.
     */
    static String stringDefine(int value) {
        return ConstantNames.nameOf(TVKEventId.class, value);
    }
}
