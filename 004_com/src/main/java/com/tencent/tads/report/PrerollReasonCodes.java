/*
 * Holds a flat table of reporting codes, most of them paired with a message string, and lets a
 * code and message be wrapped together as a SplashEventCode through the constructor. Preroll
 * disable reasons are written as offsets from a private base of 22000, while the request, player,
 * playback and SDK codes are literal values. Nothing is computed at run time: every constant is a
 * compile-time value that the compiler inlines into callers, so changing a number means
 * recompiling the code that uses it.
 */
package com.tencent.tads.report;

public class PrerollReasonCodes extends SplashEventCode{

    /**
     * Base for the preroll disable offsets; the offsets used in this class run from 2 to 27, so
     * these codes cover 22002 to 22027.
     */
    private static final int BASE_PREROLL_CODE = 22000;
    /**
     * 22000 + 13 = 22013. This block continues upward to offset 27; offsets 2 to 12 are declared
     * further down.
     */
    public static final int PREROLL_INTERVAL_CODE = BASE_PREROLL_CODE + 13;
    public static final String PREROLL_INTERVAL_MSG = "disable preroll ad because of interval not reached";
    public static final int PREROLL_PER_DAY_CODE = BASE_PREROLL_CODE + 14;
    public static final String PREROLL_PER_DAY_MSG = "disable preroll ad because of per day reached";
    public static final int PREROLL_FMT_AUDIO_CODE = BASE_PREROLL_CODE + 15;
    public static final String PREROLL_FMT_AUDIO_MSG = "disable preroll ad because of fmt audio";
    public static final int PREROLL_NO_INTERNET_CODE = BASE_PREROLL_CODE + 16;
    public static final String PREROLL_NO_INTERNET_MSG = "disable preroll ad because of no internet";
    public static final int PREROLL_YG_CLOSE_CODE = BASE_PREROLL_CODE + 17;
    public static final String PREROLL_YG_CLOSE_MSG = "disable preroll ad because of yg close ad";
    public static final int PREROLL_FREQUENCY_CODE = BASE_PREROLL_CODE + 18;
    public static final String PREROLL_FREQUENCY_MSG = "disable preroll ad because of frequency control";
    public static final int PREROLL_LOOP_FREQUENCY_CODE = BASE_PREROLL_CODE + 19;
    public static final String PREROLL_LOOP_FREQUENCY_MSG = "disable preroll ad because of loop pre frequency control";
    public static final int PREROLL_YG_SWITCH_CODE = BASE_PREROLL_CODE + 20;
    public static final String PREROLL_YG_SWITCH_MSG = "disable preroll ad because of yg switch";
    public static final int PREROLL_CRASH_CODE = BASE_PREROLL_CODE + 21;
    public static final String PREROLL_CRASH_MSG = "disable preroll ad because of crash";
    public static final int PREROLL_FEEDS_NO_AD_CODE = BASE_PREROLL_CODE + 22;
    public static final String PREROLL_FEEDS_NO_AD_MSG = "disable preroll ad because of feeds reach no ad limit";
    public static final int PREROLL_FEEDS_TIME_CODE = BASE_PREROLL_CODE + 23;
    public static final String PREROLL_FEEDS_TIME_MSG = "disable preroll ad because of feeds reach time limit";
    public static final int PREROLL_CONTINUED_PLAY_CODE = BASE_PREROLL_CODE + 24;
    public static final String PREROLL_CONTINUED_PLAY_MSG = "disable preroll ad because of continued play";

    /**
     * 22025, declared apart from the block above but still built on the same base.
     */
    public static final int PREROLL_PLAYING_CODE = BASE_PREROLL_CODE + 25;
    public static final String PREROLL_PLAYING_MSG = "disable preroll ad because of playing";

    /**
     * 22450 opens the request-trace codes that run up to 22458; unlike its neighbours, this one
     * has no message constant.
     */
    public static final int CALL_REQUEST_CODE = 22450;

    /**
     * 22026; 22027 follows for the continued miaobo case and closes the range of base offsets.
     */
    public static final int PREROLL_UNKNOWN_CODE = BASE_PREROLL_CODE + 26;
    public static final String PREROLL_UNKNOWN_MSG = "disable preroll ad because of unknown";

    public static final int PREROLL_CONTINUED_MIAOBO_CODE = BASE_PREROLL_CODE + 27;
    public static final String PREROLL_CONTINUED_MIAOBO_MSG = "disable preroll ad because of continued miaobo play";

    public static final int REQUEST_PRELOAD_CODE = 22452;
    public static final String REQUEST_PRELOAD_MSG = "request has preload ad.";

    /**
     * HTTP outcome codes 22401 to 22407 form a block separate from the 2245x request-trace codes.
     */
    public static final int HTTP_RESPONSE_FAILURE_CODE = 22401;
    public static final String HTTP_RESPONSE_FAILURE_MSG = "http server response failure.";

    public static final int HTTP_TASK_ABORTED_CODE = 22402;
    public static final String HTTP_TASK_ABORTED_MSG = "http task aborted.";

    public static final int HTTP_REQUEST_NULL_CODE = 22403;
    public static final String HTTP_REQUEST_NULL_MSG = "http request is null.";

    /**
     * Carries the same message text as 22403, so in a report only the code number tells the two
     * apart.
     */
    public static final int HTTP_REQUEST_NULL_CODE_2 = 22404;
    public static final String HTTP_REQUEST_NULL_MSG_2 = "http request is null.";

    public static final int CLOSE_VIDEO_AD_CODE = 22405;
    public static final String CLOSE_VIDEO_AD_MSG = "close video ad.";

    /**
     * Duplicate checks use two codes: 22406 for a repeat within a session and 22407 for a repeat
     * within a task.
     */
    public static final int DUPLICATE_SESSION_CODE = 22406;
    public static final String DUPLICATE_SESSION_MSG = "duplicate request in session.";

    public static final int DUPLICATE_TASK_CODE = 22407;
    public static final String DUPLICATE_TASK_MSG = "duplicate request in task.";

    /**
     * In numeric order the trace codes read: 22450 call request, 22451 video, 22452 preload, 22453
     * http server, 22454 success, 22455 response not null, 22456 start, 22457 before http, 22458
     * enqueue.
     */
    public static final int CALL_REQUEST_VIDEO_CODE = 22451;
    public static final String CALL_REQUEST_VIDEO_MSG = "call request video ad.";

    public static final int CALL_REQUEST_START_CODE = 22456;
    public static final String CALL_REQUEST_START_MSG = "call request video ad - start";

    public static final int REQUEST_HTTP_SERVER_CODE = 22453;
    public static final String REQUEST_HTTP_SERVER_MSG = "request video ad, request http server.";

    /**
     * 22454 and 22401 are the success and failure outcomes of the same HTTP step, placed in
     * different hundreds.
     */
    public static final int HTTP_RESPONSE_SUCCESS_CODE = 22454;
    public static final String HTTP_RESPONSE_SUCCESS_MSG = "http server response success.";

    public static final int RESPONSE_NOT_NULL_CODE = 22455;
    public static final String RESPONSE_NOT_NULL_MSG = "response not null.";

    public static final String BEFORE_HTTP_MSG = "call request video ad - before execute http";
    public static final int BEFORE_HTTP_CODE = 22457;

    public static final int ENQUEUE_REQUEST_CODE = 22458;
    public static final String ENQUEUE_REQUEST_MSG = "call request video ad - enqueue request thread pool";

    /**
     * Codes 22053 to 22074 cover request results and playback events; the 2215x player codes
     * declared between them belong to a different hundred.
     */
    public static final int REQUEST_SUCCESS_CODE = 22053;
    public static final String REQUEST_SUCCESS_MSG = "request ad success.";

    public static final int REQUEST_VALID_AD_CODE = 22054;
    public static final String REQUEST_VALID_AD_MSG = "request has valid ad.";

    /**
     * 22150 to 22154 ascend in the same order as the player steps their messages name: receive,
     * open, prepareAsync, prepared, start.
     */
    public static final int TVK_RECEIVE_AD_CODE = 22150;
    public static final String TVK_RECEIVE_AD_MSG = "tvk receive video ad.";

    public static final int OPEN_PLAYER_CODE = 22151;
    public static final String OPEN_PLAYER_MSG = "open video ad player.";

    public static final int PREPARE_ASYNC_CODE = 22152;
    public static final String PREPARE_ASYNC_MSG = "videoAd player prepareAsync.";

    public static final int PREPARED_CODE = 22153;
    public static final String PREPARED_MSG = "videoAd player prepared.";

    public static final int PLAYER_START_CODE = 22154;
    public static final String PLAYER_START_MSG = "videoAd player start.";

    public static final int PLAY_EFFECT_AD_CODE = 22056;
    public static final String PLAY_EFFECT_AD_MSG = "videoad play effect ad.";

    /**
     * The effect ad's QR show and hide codes are 22057 and 22058; the immersive QR pair further
     * down is 22065 and 22066.
     */
    public static final int SHOW_EFFECT_QR_CODE = 22057;
    public static final String SHOW_EFFECT_QR_MSG = "videoad show effect full screen qr.";

    public static final int HIDE_EFFECT_QR_CODE = 22058;
    public static final String HIDE_EFFECT_QR_MSG = "videoad hide effect full screen qr.";

    public static final int PHONE_CAST_TV_CODE = 22059;
    public static final String PHONE_CAST_TV_MSG = "phone cast tv.";

    public static final int SKIP_CAST_AD_CODE = 22060;
    public static final String SKIP_CAST_AD_MSG = "skip ad when phone cast tv";

    public static final int VIDEO_PREPARED_CODE = 22061;
    public static final String VIDEO_PREPARED_MSG = "video ad prepared.";

    public static final int VIDEO_COMPLETED_CODE = 22062;
    public static final String VIDEO_COMPLETED_MSG = "video ad play completed.";

    public static final int VIDEO_PLAY_ERROR_CODE = 22063;
    public static final String VIDEO_PLAY_ERROR_MSG = "video ad play error.";

    public static final int START_PRE_VIDEO_CODE = 22064;
    public static final String START_PRE_VIDEO_MSG = "start play pre video.";

    public static final int IMMERSIVE_QR_SHOW_CODE = 22065;
    public static final String IMMERSIVE_QR_SHOW_MSG = "immersive ad qrcode show.";

    public static final int IMMERSIVE_QR_HIDE_CODE = 22066;
    public static final String IMMERSIVE_QR_HIDE_MSG = "immersive ad qrcode hide.";

    /**
     * The stage codes 22067 to 22070 and the event codes 22072 to 22074 are declared without
     * messages of their own; in this group only DYNAMIC_AD_VALID_MSG and DYNAMIC_AD_CREATE_MSG are
     * given.
     */
    public static final int DYNAMIC_AD_STAGE_ONE_CODE = 22067;
    public static final int DYNAMIC_AD_STAGE_TWO_CODE = 22068;
    public static final int DYNAMIC_AD_STAGE_THREE_CODE = 22069;
    public static final int DYNAMIC_AD_STAGE_FOUR_CODE = 22070;
    public static final String DYNAMIC_AD_VALID_MSG = "response has valid dynamic ad.";
    public static final int DYNAMIC_AD_CREATE_CODE = 22071;
    public static final String DYNAMIC_AD_CREATE_MSG = "start create dynamic video ad.";
    public static final int DYNAMIC_AD_EVENT_CODE_1 = 22072;
    public static final int DYNAMIC_AD_EVENT_CODE_2 = 22073;
    public static final int DYNAMIC_AD_EVENT_CODE_3 = 22074;

    /**
     * 22001, the base plus one, sits just below the lowest preroll disable offset used here, which
     * is 2.
     */
    public static final int VIDEO_AD_SDK_CODE = 22001;
    public static final String VIDEO_AD_SDK_CALLED_MSG = "video ad sdk is called.";

    /**
     * Message-only constant; no code constant in this class carries the SCENE name.
     */
    public static final String PREROLL_SCENE_MSG = "disable preroll ad because of scene.";

    /**
     * 22000 + 2 = 22002. This block runs to offset 12 (22012), and the block near the top resumes
     * at 13.
     */
    public static final int PREROLL_MINIVIEW_CODE = BASE_PREROLL_CODE + 2;
    public static final String PREROLL_MINIVIEW_MSG = "disable preroll ad because of miniview";
    public static final int PREROLL_WUTUOBANG_CODE = BASE_PREROLL_CODE + 3;
    public static final String PREROLL_WUTUOBANG_MSG = "disable preroll ad because of wutuobang";
    public static final int PREROLL_PLAY_CACHE_CODE = BASE_PREROLL_CODE + 4;
    public static final String PREROLL_PLAY_CACHE_MSG = "disable preroll ad because of play cache";
    public static final int PREROLL_PLAY_CLOSE_CODE = BASE_PREROLL_CODE + 5;
    public static final String PREROLL_PLAY_CLOSE_MSG = "disable preroll ad because of play close ad";
    public static final int PREROLL_SHORT_VIDEO_CODE = BASE_PREROLL_CODE + 6;
    public static final String PREROLL_SHORT_VIDEO_MSG = "disable preroll ad because of short video";
    public static final int PREROLL_LONG_VIDEO_CODE = BASE_PREROLL_CODE + 7;
    public static final String PREROLL_LONG_VIDEO_MSG = "disable preroll ad because of long video";
    public static final int PREROLL_WHY_ME_CODE = BASE_PREROLL_CODE + 8;
    public static final String PREROLL_WHY_ME_MSG = "disable preroll ad because of why me";
    public static final int PREROLL_LOOP_PRE_CODE = BASE_PREROLL_CODE + 9;
    public static final String PREROLL_LOOP_PRE_MSG = "disable preroll ad because of loop pre";
    public static final int PREROLL_LOOP_CODE = BASE_PREROLL_CODE + 10;
    public static final String PREROLL_LOOP_MSG = "disable preroll ad because of loop";
    public static final int PREROLL_CLOSED_CODE = BASE_PREROLL_CODE + 11;
    public static final String PREROLL_CLOSED_MSG = "disable preroll ad because of closed";
    /**
     * 22012, the last code of the lower block.
     */
    public static final int PREROLL_STREAM_VIDEO_CODE = BASE_PREROLL_CODE + 12;
    public static final String PREROLL_STREAM_VIDEO_MSG = "disable preroll ad because of stream video";


    /**
     * Response and loss codes run from 22101 to 22107; 22104 to 22106 mark how far the player got
     * before the ad was lost, in the order open, prepare, onStart.
     */
    public static final int RESPONSE_NULL_CODE = 22101;
    public static final String RESPONSE_NULL_MSG = "ad response is null.";

    public static final int INVALID_ORDERS_CODE = 22102;
    public static final String INVALID_ORDERS_MSG = "response are invalid orders";

    public static final int PARALLEL_VALID_CODE = 22103;
    public static final String PARALLEL_VALID_MSG = "parallel request has valid orders";

    public static final int OPEN_PLAYER_LOSS_CODE = 22104;
    public static final String OPEN_PLAYER_LOSS_MSG = "before open player loss";

    public static final int PREPARE_LOSS_CODE = 22105;
    public static final String PREPARE_LOSS_MSG = "before player prepare loss";

    public static final int ON_START_LOSS_CODE = 22106;
    public static final String ON_START_LOSS_MSG = "before player onStart loss";

    public static final int PLAY_TIMEOUT_CODE = 22107;
    public static final String PLAY_TIMEOUT_MSG = "video ad play timeout by tvk logic";

    /**
     * 22500 is higher than every other 22xxx code in this class.
     */
    public static final int APP_LOSS_CODE2 = 22500;
    public static final String APP_LOSS_MSG = "App loss.";

    /**
     * 22350 lies between the player codes (2215x) and the HTTP codes (2240x).
     */
    public static final int AD_EXPOSURE_CODE = 22350;
    public static final String AD_EXPOSURE_MSG = "ad exposure.";

    /**
     * The two QR render codes use 21050 and 21051, outside the 22xxx range of the other paired
     * codes.
     */
    public static final int RENDER_NATIVE_QR_CODE = 21050;
    public static final String RENDER_NATIVE_QR_MSG = "render native qrcode.";

    public static final int RENDER_RICHMEDIA_QR_CODE = 21051;
    public static final String RENDER_RICHMEDIA_QR_MSG = "render richmedia qrcode.";

    /**
     * SDK event codes carry their value in their name and have no messages: 33050, 34001 to 34004,
     * 34050 to 34063, 35061, 35062 and 10001 to 10003. TadPinger.reportExposureOrPv passes 35061
     * and 35062 as literals for its exposure and pv events.
     */
    public static final int SDK_EVENT_CODE_33050 = 33050;
    public static final int SDK_EVENT_CODE_34001 = 34001;
    public static final int SDK_EVENT_CODE_34002 = 34002;
    public static final int SDK_EVENT_CODE_34003 = 34003;
    public static final int SDK_EVENT_CODE_34004 = 34004;
    public static final int SDK_EVENT_CODE_34050 = 34050;
    public static final int SDK_EVENT_CODE_34051 = 34051;
    public static final int SDK_EVENT_CODE_34052 = 34052;
    public static final int SDK_EVENT_CODE_34053 = 34053;
    public static final int SDK_EVENT_CODE_34054 = 34054;
    public static final int SDK_EVENT_CODE_34055 = 34055;
    public static final int SDK_EVENT_CODE_34056 = 34056;
    public static final int SDK_EVENT_CODE_34057 = 34057;
    public static final int SDK_EVENT_CODE_34058 = 34058;
    public static final int SDK_EVENT_CODE_34059 = 34059;
    public static final int SDK_EVENT_CODE_34060 = 34060;
    public static final int SDK_EVENT_CODE_34061 = 34061;
    public static final int SDK_EVENT_CODE_34062 = 34062;
    public static final int SDK_EVENT_CODE_34063 = 34063;
    public static final int SDK_EVENT_CODE_35061 = 35061;
    public static final int SDK_EVENT_CODE_35062 = 35062;
    public static final int SDK_EVENT_CODE_10001 = 10001;
    public static final int SDK_EVENT_CODE_10002 = 10002;
    public static final int SDK_EVENT_CODE_10003 = 10003;

    /**
     * Round bases for the SDK ranges. Each SDK_EVENT_CODE value equals one of them plus an offset,
     * e.g. 34055 = 34000 + 55, although the constants above are written as literals.
     */
    private static final int BASE_SDK_CODE_33000 = 33000;
    private static final int BASE_SDK_CODE_34000 = 34000;
    private static final int BASE_SDK_CODE_35000 = 35000;
    private static final int BASE_SDK_CODE_10000 = 10000;

    /**
     * Pairs one code with one message by passing both to the SplashEventCode constructor, e.g.
     * (PREROLL_INTERVAL_CODE, PREROLL_INTERVAL_MSG) gives 22013 with its interval text.
     */
    public PrerollReasonCodes(int code, String msg) {
        super(code, msg);
    }
}
