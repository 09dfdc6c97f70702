/*
 * Defines the numeric event codes for the splash ad flow, with a readable message for most codes,
 * plus a small value object that pairs one code with one message. The constants fall into numeric
 * ranges for the stages of the flow (preload, order selection, real-time material, resource
 * checks, playback, the start-up trace, dynamic views, runtime file checks, and closing ad forms).
 * SplashLinkReportHelper passes several of the selection and playback codes to
 * AdEventReporter.report.
 */
package com.tencent.tads.report;

public class SplashEventCode {
    /**
     * 1052 to 1058 cover order index writing, the configuration switch and creative preload
     * results. Their network preload siblings 1050 and 1051 are declared further down, after 1103,
     * so the declaration order does not follow the numbers.
     */
    public static final int ORDER_INDEX_WRITE_FAILED_CODE = 1052;
    public static final String ORDER_INDEX_WRITE_FAILED_MESSAGE = "splash order index write to disk error.";
    public static final int SPLASH_DISABLED_BY_CONFIG_CODE = 1053;
    public static final String SPLASH_DISABLED_BY_CONFIG_MESSAGE = "splash is closed by configuration.";
    public static final int CREATIVE_PRELOAD_SUCCESS_CODE = 1054;
    public static final String CREATIVE_PRELOAD_SUCCESS_MESSAGE = "creative preload success.";
    public static final int PRELOAD_IMAGE_INVALID_CODE = 1055;
    public static final String PRELOAD_IMAGE_INVALID_MESSAGE = "splash image is invalid on preload.";
    public static final int PRELOAD_VIDEO_VID_CONVERT_ERROR_CODE = 1056;
    public static final String PRELOAD_VIDEO_VID_CONVERT_ERROR_MESSAGE = "splash video vid convert to video error when preload.";
    public static final int PRELOAD_VIDEO_INVALID_CODE = 1057;
    public static final String PRELOAD_VIDEO_INVALID_MESSAGE = "splash video is invalid on preload.";
    public static final int PRELOAD_H5_INVALID_CODE = 1058;
    public static final String PRELOAD_H5_INVALID_MESSAGE = "splash h5 is invalid on preload.";
    /**
     * 1150 marks the start of order selection. 1198 and 1199 are the real-time selection pair, and
     * the start code 1199 is numerically above the success code 1198.
     */
    public static final int SELECT_ORDER_START_CODE = 1150;
    public static final String SELECT_ORDER_START_MESSAGE = "start select order.";
    public static final int REALTIME_SELECT_SUCCESS_CODE = 1198;
    public static final String REALTIME_SELECT_SUCCESS_MESSAGE = "select realtime order success.";
    public static final int REALTIME_SELECT_START_CODE = 1199;
    public static final String REALTIME_SELECT_START_MESSAGE = "start select realtime order.";
    /**
     * 1100, 1101 and 1103 are failures while reading the order index. 1104 to 1106 in the same
     * range are declared further down.
     */
    public static final int ORDER_INDEX_INVALID_CODE = 1100;
    public static final String ORDER_INDEX_INVALID_MESSAGE = "splash order index is invalid.";
    public static final int ORDER_INDEX_NOT_FOUND_CODE = 1101;
    public static final String ORDER_INDEX_NOT_FOUND_MESSAGE = "no splash order index found.";
    public static final int ORDER_BY_UOID_NOT_FOUND_CODE = 1103;
    public static final String ORDER_BY_UOID_NOT_FOUND_MESSAGE = "order not found by uoid in order map.";
    /**
     * Network preload result pair for the order index. It shares the 105x range with the preload
     * codes declared at the top.
     */
    public static final int PRELOAD_NETWORK_SUCCESS_CODE = 1050;
    public static final String PRELOAD_NETWORK_SUCCESS_MESSAGE = "splash pre load network success.";
    public static final int PRELOAD_NETWORK_FAILED_CODE = 1051;
    public static final String PRELOAD_NETWORK_FAILED_MESSAGE = "splash order index pre load network fialed.";
    /**
     * 1163 to 1169 cover downloading, decoding and cache use for real-time material. The earlier
     * steps of the same flow, 1160 to 1162, are declared after the CPM codes.
     */
    public static final int REALTIME_MATERIAL_DOWNLOAD_FAILED_CODE = 1163;
    public static final String REALTIME_MATERIAL_DOWNLOAD_FAILED_MESSAGE = "Real time material download fail.";
    public static final int REALTIME_MATERIAL_DECODE_SUCCESS_CODE = 1164;
    public static final String REALTIME_MATERIAL_DECODE_SUCCESS_MESSAGE = "Real time material decode suc.";
    public static final int REALTIME_MATERIAL_DECODE_FAILED_CODE = 1165;
    public static final String REALTIME_MATERIAL_DECODE_FAILED_MESSAGE = "Real time material decode fail.";
    public static final int REALTIME_MATERIAL_DOWNLOAD_SUCCESS_CODE = 1166;
    public static final String REALTIME_MATERIAL_DOWNLOAD_SUCCESS_MESSAGE = "Real time material download success.";
    /**
     * 1167 and 1161 are the two outcomes of the remaining-time check for downloading real-time
     * material.
     */
    public static final int REALTIME_MATERIAL_TIME_NOT_ENOUGH_CODE = 1167;
    public static final String REALTIME_MATERIAL_TIME_NOT_ENOUGH_MESSAGE = "Real time material download time left not enough.";
    public static final int REALTIME_MATERIAL_USE_CACHE_CODE = 1168;
    public static final String REALTIME_MATERIAL_USE_CACHE_MESSAGE = "Real time material use cached material";
    public static final int REALTIME_MATERIAL_ALL_DOWNLOADED_CODE = 1169;
    public static final String REALTIME_MATERIAL_ALL_DOWNLOADED_MESSAGE = "All real time material download Finish.";
    /**
     * 1170 to 1174 are the selection results sent by SplashLinkReportHelper. 1170 comes from
     * reportSelectStart, 1171 from reportRealOrderSelected, 1172 from reportEmptyOrderSelected,
     * 1173 from reportSelectFailure and 1174 from reportSelectOptimalSuccess.
     */
    public static final int SELECT_ENTRANCE_START_CODE = 1170;
    public static final String SELECT_ENTRANCE_START_MESSAGE = "start select(entrance).";
    public static final int SELECT_REAL_ORDER_SUCCESS_CODE = 1171;
    public static final String SELECT_REAL_ORDER_SUCCESS_MESSAGE = "select success(real order).";
    public static final int SELECT_EMPTY_ORDER_SUCCESS_CODE = 1172;
    public static final String SELECT_EMPTY_ORDER_SUCCESS_MESSAGE = "select success(empty order).";
    public static final int SELECT_FAILURE_CODE = 1173;
    public static final String SELECT_FAILURE_MESSAGE = "select failure.";
    public static final int SELECT_BEST_ORDER_CODE = 1174;
    public static final String SELECT_BEST_ORDER_MESSAGE = "select best order.";
    /**
     * 1200 starts the resource range. Its neighbour 1201, an invalid image after selection, is
     * declared next to the 125x codes.
     */
    public static final int RESOURCE_NOT_FOUND_CODE = 1200;
    public static final String RESOURCE_NOT_FOUND_MESSAGE = "resource not found.";
    /**
     * Lookup failures during selection that extend the 1100 to 1103 index range.
     */
    public static final int INDEX_MAP_NULL_CODE = 1104;
    public static final String INDEX_MAP_NULL_MESSAGE = "get null from splash indexMap.";
    public static final int NEXT_ORDER_NULL_CODE = 1105;
    public static final String NEXT_ORDER_NULL_MESSAGE = "get null from getNextOrder.";
    public static final int AD_ROUND_NEGATIVE_CODE = 1106;
    public static final String AD_ROUND_NEGATIVE_MESSAGE = "adRound less than 0.";
    /**
     * 1151 to 1157 are results of the CPM real-time request. A successful request still splits
     * three ways: 1151 gives a non-empty order, 1153 gives an empty order, and 1154 gives an
     * invalid response. 1157 is success with no local order list.
     */
    public static final int CPM_REALTIME_SUCCESS_NON_EMPTY_CODE = 1151;
    public static final String CPM_REALTIME_SUCCESS_NON_EMPTY_MESSAGE = "cpm real time request success and order is not an empty order.";
    public static final int CPM_REALTIME_FAILED_CODE = 1152;
    public static final String CPM_REALTIME_FAILED_MESSAGE = "cpm real time request failed.";
    public static final int CPM_REALTIME_EMPTY_ORDER_CODE = 1153;
    public static final String CPM_REALTIME_EMPTY_ORDER_MESSAGE = "cpm real time request success but order is an empty order.";
    public static final int CPM_REALTIME_INVALID_RESPONSE_CODE = 1154;
    public static final String CPM_REALTIME_INVALID_RESPONSE_MESSAGE = "cpm real time request success but the response is not valid.";
    /**
     * 1155 and 1156 sit inside the CPM range but describe the end of selection and a
     * frequency-limit block, not the request itself.
     */
    public static final int SELECT_ORDER_COMPLETE_CODE = 1155;
    public static final String SELECT_ORDER_COMPLETE_MESSAGE = "select order complete.";
    public static final int FREQUENCY_LIMITED_CODE = 1156;
    public static final String FREQUENCY_LIMITED_MESSAGE = "no order can be play because of frequency limit.";
    public static final int CPM_LOCAL_ORDER_LIST_NOT_FOUND_CODE = 1157;
    public static final String CPM_LOCAL_ORDER_LIST_NOT_FOUND_MESSAGE = "cpm real time request success but local order list not found.";
    /**
     * 1160 to 1162 come before 1163 to 1169 in the real-time material flow: the request succeeds,
     * enough time remains, and the download starts.
     */
    public static final int REALTIME_REQUEST_SUCCESS_CODE = 1160;
    public static final String REALTIME_REQUEST_SUCCESS_MESSAGE = "real time request success";
    public static final int REALTIME_MATERIAL_TIME_ENOUGH_CODE = 1161;
    public static final String REALTIME_MATERIAL_TIME_ENOUGH_MESSAGE = "real time material, time enough";
    public static final int REALTIME_MATERIAL_DOWNLOAD_START_CODE = 1162;
    public static final String REALTIME_MATERIAL_DOWNLOAD_START_MESSAGE = "Real time material start download .";
    /**
     * 1354 to 1361 continue the 1350 to 1353 playback range declared further down. 1360 is the
     * code reportSplashViewShown sends, and 1361 is the code reportUserSkip sends.
     */
    public static final int LANDING_PAGE_CLOSED_CODE = 1354;
    public static final String LANDING_PAGE_CLOSED_MESSAGE = "ad landing page closed.";
    public static final int THIRD_PARTY_REPORT_ERROR_CODE = 1355;
    public static final String THIRD_PARTY_REPORT_ERROR_MESSAGE = "third party report error.";
    /**
     * 1356 to 1359 are the four outcomes of the open-app dialog: confirm, cancel, failure with a
     * fall back to H5, and timeout.
     */
    public static final int OPEN_APP_CONFIRMED_CODE = 1356;
    public static final String OPEN_APP_CONFIRMED_MESSAGE = "open app dialog confirm clicked.";
    public static final int OPEN_APP_CANCELLED_CODE = 1357;
    public static final String OPEN_APP_CANCELLED_MESSAGE = "open app dialog cancel clicked.";
    public static final int OPEN_APP_FAILED_CODE = 1358;
    public static final String OPEN_APP_FAILED_MESSAGE = "open app failed, open H5.";
    public static final int OPEN_APP_DIALOG_TIMEOUT_CODE = 1359;
    public static final String OPEN_APP_DIALOG_TIMEOUT_MESSAGE = "open app dialog timeout.";
    public static final int SPLASH_WILL_PLAY_LINK_REPORT_CODE = 1360;
    public static final String SPLASH_WILL_PLAY_LINK_REPORT_MESSAGE = "splash ad will play(LinkReport).";
    public static final int USER_SKIP_SPLASH_CODE = 1361;
    public static final String USER_SKIP_SPLASH_MESSAGE = "user skip splash.";
    /**
     * 1381 is a dynamic engine error kept in the 13xx playback range, apart from the 1861 to 1872
     * dynamic codes.
     */
    public static final int DYNAMIC_ENGINE_RUN_ERROR_CODE = 1381;
    public static final String DYNAMIC_ENGINE_RUN_ERROR_MESSAGE = "Dynamic engine run error.";
    /**
     * 1450 and 1451 record calls from the host app into the SDK. reportSplashWillPlay sends 1451.
     */
    public static final int SPLASH_SDK_CALLED_CODE = 1450;
    public static final String SPLASH_SDK_CALLED_MESSAGE = "splash sdk is called.";
    public static final int APP_CALL_SHOW_SPLASH_VIEW_CODE = 1451;
    public static final String APP_CALL_SHOW_SPLASH_VIEW_MESSAGE = "app call show splash view.";
    /**
     * 1500 and 1501 are loss codes. 1502, start by pull, in the same range is declared after the
     * dynamic codes.
     */
    public static final int APP_LOSS_CODE = 1500;
    public static final String APP_LOSS_MESSAGE = "App loss.";
    public static final int COLD_HOT_STRATEGY_LOSS_CODE = 1501;
    public static final String COLD_HOT_STRATEGY_LOSS_MESSAGE = "Cold hot strategy loss.";
    public static final int IMAGE_INVALID_AFTER_SELECT_CODE = 1201;
    public static final String IMAGE_INVALID_AFTER_SELECT_MESSAGE = "splash image is invalid after order selected.";
    /**
     * 1250 to 1257 are checks made on the chosen creative before it plays. Each media kind has a
     * missing-file, checksum and low-capacity code, and H5 and video each have one extra failure
     * code.
     */
    public static final int VIDEO_FILE_NOT_FOUND_CODE = 1250;
    public static final String VIDEO_FILE_NOT_FOUND_MESSAGE = "splash video file not found.";
    public static final int VIDEO_MD5_ERROR_CODE = 1251;
    public static final String VIDEO_MD5_ERROR_MESSAGE = "splash video md5 error.";
    public static final int VIDEO_LOW_CAPACITY_CODE = 1252;
    public static final String VIDEO_LOW_CAPACITY_MESSAGE = "splash video cannot play, due to device's capacity is low.";
    public static final int H5_ZIP_NOT_FOUND_CODE = 1253;
    public static final String H5_ZIP_NOT_FOUND_MESSAGE = "splash H5 zip file not found.";
    public static final int H5_MD5_ERROR_CODE = 1254;
    public static final String H5_MD5_ERROR_MESSAGE = "splash H5 md5 error or index.html not found.";
    public static final int H5_LOW_CAPACITY_CODE = 1255;
    public static final String H5_LOW_CAPACITY_MESSAGE = "splash H5 cannot play, due to device's capacity is low.";
    public static final int H5_VIEW_CREATE_ERROR_CODE = 1256;
    public static final String H5_VIEW_CREATE_ERROR_MESSAGE = "splash H5 cannot play, due to view create error.";
    public static final int VIDEO_DECODE_ERROR_CODE = 1257;
    public static final String VIDEO_DECODE_ERROR_MESSAGE = "splash video play error, due to decode error.";
    /**
     * 1350 to 1353 are the core playback events. The later 1354 to 1361 codes extend this range.
     */
    public static final int SPLASH_WILL_PLAY_CODE = 1350;
    public static final String SPLASH_WILL_PLAY_MESSAGE = "splash ad will play.";
    public static final int LANDING_PAGE_OPENED_CODE = 1351;
    public static final String LANDING_PAGE_OPENED_MESSAGE = "ad landing page opened.";
    public static final int SKIP_BUTTON_CLICKED_CODE = 1352;
    public static final String SKIP_BUTTON_CLICKED_MESSAGE = "splash skip button clicked by user.";
    public static final int FINISHED_WITHOUT_CLICK_CODE = 1353;
    public static final String FINISHED_WITHOUT_CLICK_MESSAGE = "splash finished without being clicked.";
    /**
     * 1897 is declared alone. The 1898 and 1899 codes, which are also declared alone, belong to
     * the 1851 to 1860 start-up trace.
     */
    public static final int SPLASH_SHOW_IMAGE_FROM_VIDEO_CODE = 1897;
    public static final String SPLASH_SHOW_IMAGE_FROM_VIDEO_MESSAGE = "Splash SDK show image from video.";
    /**
     * 1861 to 1872 cover initialising the dynamic engine, creating and rendering the dynamic view,
     * loading its native library, showing the dynamic ad and running its script.
     */
    public static final int DYNAMIC_ENGINE_INIT_START_CODE = 1861;
    public static final String DYNAMIC_ENGINE_INIT_START_MESSAGE = "Dynamic engine start init.";
    public static final int DYNAMIC_ENGINE_INIT_SUCCESS_CODE = 1862;
    public static final String DYNAMIC_ENGINE_INIT_SUCCESS_MESSAGE = "Dynamic engine init success.";
    public static final int DYNAMIC_ENGINE_INIT_FAILED_CODE = 1863;
    public static final String DYNAMIC_ENGINE_INIT_FAILED_MESSAGE = "Dynamic engine init fail.";
    public static final int DYNAMIC_ENGINE_NOT_READY_CODE = 1864;
    public static final String DYNAMIC_ENGINE_NOT_READY_MESSAGE = "Dynamic engine not ready.";
    public static final int DYNAMIC_VIEW_CREATE_START_CODE = 1865;
    public static final String DYNAMIC_VIEW_CREATE_START_MESSAGE = "Dynamic view start create.";
    public static final int DYNAMIC_VIEW_CREATE_FAILED_CODE = 1866;
    public static final String DYNAMIC_VIEW_CREATE_FAILED_MESSAGE = "Dynamic view create fail.";
    public static final int DYNAMIC_VIEW_CREATE_SUCCESS_CODE = 1867;
    public static final String DYNAMIC_VIEW_CREATE_SUCCESS_MESSAGE = "Dynamic view create success.";
    public static final int DYNAMIC_VIEW_RENDER_FINISHED_CODE = 1868;
    public static final String DYNAMIC_VIEW_RENDER_FINISHED_MESSAGE = "Dynamic view render finish.";
    public static final int MOSAIC_SO_LOAD_SUCCESS_CODE = 1869;
    public static final String MOSAIC_SO_LOAD_SUCCESS_MESSAGE = "Dynamic view mosaic so load success.";
    public static final int MOSAIC_SO_LOAD_FAILED_CODE = 1870;
    public static final String MOSAIC_SO_LOAD_FAILED_MESSAGE = "Dynamic view mosaic so load failed.";
    public static final int DYNAMIC_AD_SHOW_START_CODE = 1871;
    public static final String DYNAMIC_AD_SHOW_START_MESSAGE = "start show dynamic ad";
    public static final int JS_RUN_FAILED_CODE = 1872;
    public static final String JS_RUN_FAILED_MESSAGE = "js run fail.";
    /**
     * 1502 belongs with the 1500 and 1501 loss codes.
     */
    public static final int START_APP_BY_PULL_CODE = 1502;
    public static final String START_APP_BY_PULL_MESSAGE = "start app by pull.";
    /**
     * 1851 to 1860, together with 1899 and 1898, trace one SDK start: start called, ready to
     * select, cache read done (1899), preview, first, brand, online or local selection, selection
     * end, exposure start (1898), resource decode and ad view shown.
     */
    public static final int SPLASH_SDK_START_CALLED_CODE = 1851;
    public static final String SPLASH_SDK_START_CALLED_MESSAGE = "Splash SDK start called.";
    public static final int SPLASH_READY_TO_SELECT_CODE = 1852;
    public static final String SPLASH_READY_TO_SELECT_MESSAGE = "Splash SDK ready to select order.";
    public static final int SPLASH_CACHE_READ_COMPLETED_CODE = 1899;
    public static final String SPLASH_CACHE_READ_COMPLETED_MESSAGE = "Splash SDK ensure read cache completed.";
    public static final int SPLASH_SELECT_PREVIEW_ORDER_CODE = 1853;
    public static final String SPLASH_SELECT_PREVIEW_ORDER_MESSAGE = "Splash SDK select preview order.";
    public static final int SPLASH_SELECT_FIRST_ORDER_CODE = 1854;
    public static final String SPLASH_SELECT_FIRST_ORDER_MESSAGE = "Splash SDK select first order.";
    public static final int SPLASH_SELECT_BRAND_ORDER_CODE = 1855;
    public static final String SPLASH_SELECT_BRAND_ORDER_MESSAGE = "Splash SDK select brand order.";
    public static final int SPLASH_SELECT_ONLINE_ORDER_CODE = 1856;
    public static final String SPLASH_SELECT_ONLINE_ORDER_MESSAGE = "Splash SDK select online order.";
    public static final int SPLASH_SELECT_LOCAL_ORDER_CODE = 1857;
    public static final String SPLASH_SELECT_LOCAL_ORDER_MESSAGE = "Splash SDK select local order.";
    public static final int SPLASH_SELECT_ORDER_END_CODE = 1858;
    public static final String SPLASH_SELECT_ORDER_END_MESSAGE = "Splash SDK select order end.";
    public static final int SPLASH_ORDER_EXPOSURE_START_CODE = 1898;
    public static final String SPLASH_ORDER_EXPOSURE_START_MESSAGE = "Splash SDK order exposure start.";
    public static final int SPLASH_DECODE_RESOURCES_CODE = 1859;
    public static final String SPLASH_DECODE_RESOURCES_MESSAGE = "Splash SDK decode ad resources.";
    public static final int SPLASH_SHOW_AD_VIEW_CODE = 1860;
    public static final String SPLASH_SHOW_AD_VIEW_MESSAGE = "Splash SDK show ad view.";
    /**
     * 24 to 36 are small codes for runtime checks: custom ping exposure, a null ad or channel,
     * checksum failures in share creative mode, play-count buckets, missing runtime files and a
     * null listener.
     */
    public static final int CUSTOM_PING_EXPOSURE_CODE = 24;
    public static final String CUSTOM_PING_EXPOSURE_MESSAGE = "custom ping exposure.";
    public static final int SPLASH_AD_CHANNEL_NULL_CODE = 25;
    public static final String SPLASH_AD_CHANNEL_NULL_MESSAGE = "SplashAd or SplashAd.channel is null in getNextOrderInCache.";
    public static final int CREATIVE_IMAGE_MD5_ERROR_CODE = 26;
    public static final String CREATIVE_IMAGE_MD5_ERROR_MESSAGE = "share creative mod, runtime image md5 check error.";
    public static final int CREATIVE_VIDEO_MD5_ERROR_CODE = 27;
    public static final String CREATIVE_VIDEO_MD5_ERROR_MESSAGE = "share creative mod, runtime video md5 check error.";
    public static final int CREATIVE_H5_MD5_ERROR_CODE = 28;
    public static final String CREATIVE_H5_MD5_ERROR_MESSAGE = "share creative mod, runtime H5 md5 check error.";
    /**
     * 29 and 30 split play counts into the above-4-seconds bucket and the 2-to-4-seconds bucket.
     */
    public static final int PLAY_COUNT_OVER_4S_CODE = 29;
    public static final String PLAY_COUNT_OVER_4S_MESSAGE = "splash play count greater than 4s.";
    public static final int PLAY_COUNT_2S_TO_4S_CODE = 30;
    public static final String PLAY_COUNT_2S_TO_4S_MESSAGE = "splash play count greater than 2s and less then 4s.";
    /**
     * 31 to 33 are the missing-file codes for image, video and H5. 37 to 39, declared further
     * down, are the share creative mode versions of the same checks.
     */
    public static final int RUNTIME_IMAGE_MISSING_CODE = 31;
    public static final String RUNTIME_IMAGE_MISSING_MESSAGE = "runtime image file not exist.";
    public static final int RUNTIME_VIDEO_MISSING_CODE = 32;
    public static final String RUNTIME_VIDEO_MISSING_MESSAGE = "runtime video file not exist.";
    public static final int RUNTIME_H5_MISSING_CODE = 33;
    public static final String RUNTIME_H5_MISSING_MESSAGE = "runtime H5 file not exist.";
    public static final int RUNTIME_VIDEO_KEY_MISSING_CODE = 34;
    public static final String RUNTIME_VIDEO_KEY_MISSING_MESSAGE = "runtime video key not found.";
    public static final int RUNTIME_VIDEO_UNFINISHED_CODE = 35;
    public static final String RUNTIME_VIDEO_UNFINISHED_MESSAGE = "runtime video file not finished.";
    public static final int SPLASH_LISTENER_NULL_CODE = 36;
    public static final String SPLASH_LISTENER_NULL_MESSAGE = "listener is null in SplashManager.requestSplash.";
    /**
     * 1 to 9 are runtime checksum failures, order cache serialisation results, rename failures
     * after preloading, and H5 unzip failure.
     */
    public static final int RUNTIME_IMAGE_MD5_ERROR_CODE = 1;
    public static final String RUNTIME_IMAGE_MD5_ERROR_MESSAGE = "runtime image md5 check error.";
    public static final int RUNTIME_VIDEO_MD5_ERROR_CODE = 2;
    public static final String RUNTIME_VIDEO_MD5_ERROR_MESSAGE = "runtime video md5 check error.";
    public static final int RUNTIME_H5_MD5_ERROR_CODE = 3;
    public static final String RUNTIME_H5_MD5_ERROR_MESSAGE = "runtime H5 md5 check error.";
    /**
     * 4 and 5 report a Parcelable failure that the Serializable path recovered from. 42, declared
     * further down, reports that both paths failed.
     */
    public static final int ORDER_CACHE_PARCELABLE_ERROR_CODE = 4;
    public static final String ORDER_CACHE_PARCELABLE_ERROR_MESSAGE = "cache order with Parcelable error but Seializable success.";
    public static final int ORDER_CACHE_VALIDATE_ERROR_CODE = 5;
    public static final String ORDER_CACHE_VALIDATE_ERROR_MESSAGE = "cache order with Parcelable validate error but Seializable success.";
    public static final int VIDEO_PRELOAD_RENAME_ERROR_CODE = 6;
    public static final String VIDEO_PRELOAD_RENAME_ERROR_MESSAGE = "video preload rename file error.";
    public static final int H5_PRELOAD_RENAME_ERROR_CODE = 7;
    public static final String H5_PRELOAD_RENAME_ERROR_MESSAGE = "H5 preload rename file error.";
    public static final int IMAGE_PRELOAD_RENAME_ERROR_CODE = 8;
    public static final String IMAGE_PRELOAD_RENAME_ERROR_MESSAGE = "image preload rename file error.";
    public static final int H5_UNZIP_FAILED_CODE = 9;
    public static final String H5_UNZIP_FAILED_MESSAGE = "H5 splash cannot play, due to unzip failed.";
    /**
     * 20 to 23 are failures of the YG update, checksum, XML parsing and configuration read.
     */
    public static final int YG_UPDATE_UNKNOWN_ERROR_CODE = 20;
    public static final String YG_UPDATE_UNKNOWN_ERROR_MESSAGE = "YG update unknow error.";
    public static final int YG_MD5_MISMATCH_CODE = 21;
    public static final String YG_MD5_MISMATCH_MESSAGE = "YG md5 does not match.";
    public static final int YG_XML_PARSE_FAILED_CODE = 22;
    public static final String YG_XML_PARSE_FAILED_MESSAGE = "YG parse xml document failed.";
    public static final int YG_CONFIG_TIMEOUT_CODE = 23;
    public static final String YG_CONFIG_TIMEOUT_MESSAGE = "YG timeout for read config file from server.";
    /**
     * 20003 to 20006 are close events for separate ad forms. 20001 and 20002 in the same range are
     * declared near the end of the class.
     */
    public static final int CLOSE_CORNER_SIGN_AD_CODE = 20003;
    public static final String CLOSE_CORNER_SIGN_AD_MESSAGE = "close corner sign ad.";
    public static final int CLOSE_CLICK_BUY_AD_CODE = 20004;
    public static final String CLOSE_CLICK_BUY_AD_MESSAGE = "close click buy ad.";
    public static final int CLOSE_SUPER_CORNER_AD_CODE = 20005;
    public static final String CLOSE_SUPER_CORNER_AD_MESSAGE = "close super corner ad.";
    public static final int CLOSE_BARCODE_AD_CODE = 20006;
    public static final String CLOSE_BARCODE_AD_MESSAGE = "close barcode ad.";
    /**
     * 23050 is declared before 23000. Both belong to the hls middle flow.
     */
    public static final int HLS_MIDDLE_PLAY_END_CODE = 23050;
    public static final String HLS_MIDDLE_PLAY_END_MESSAGE = "hls middle play end.";
    public static final int HLS_MIDDLE_RESPONSE_ERROR_CODE = 23000;
    public static final String HLS_MIDDLE_RESPONSE_ERROR_MESSAGE = "hls middle response error.";
    /**
     * The 24050 range is for the small pause ad. Only 24050 has a message constant, so a
     * SplashEventCode for 24051 to 24055 takes its message from somewhere else.
     */
    public static final int SMALL_PAUSE_AD_SCENE_CODE = 24050;
    public static final String SMALL_PAUSE_AD_SCENE_MESSAGE = "small pause ad because of scene.";
    public static final int SMALL_PAUSE_AD_CODE_24051 = 24051;
    public static final int SMALL_PAUSE_AD_CODE_24052 = 24052;
    public static final int SMALL_PAUSE_AD_CODE_24053 = 24053;
    public static final int SMALL_PAUSE_AD_CODE_24054 = 24054;
    public static final int SMALL_PAUSE_AD_CODE_24055 = 24055;
    public static final int APP_CALL_PRELOAD_STANDBY_CODE = 25050;
    public static final String APP_CALL_PRELOAD_STANDBY_MESSAGE = "app call preload standby.";
    public static final int CLOSE_SUPER_CORNER_CODE = 26001;
    public static final String CLOSE_SUPER_CORNER_MESSAGE = "close super corner.";
    public static final int CLOSE_GO_ON_QRCODE_CODE = 27001;
    public static final String CLOSE_GO_ON_QRCODE_MESSAGE = "close go on qrcode.";
    /**
     * 28001 is numbered in the style of the 26001 and 27001 close codes but has no message
     * constant.
     */
    public static final int CODE_28001 = 28001;
    /**
     * 37 to 39 continue the small runtime range that ended at 36. They are the share creative mode
     * versions of 31 to 33.
     */
    public static final int SHARE_CREATIVE_IMAGE_MISSING_CODE = 37;
    public static final String SHARE_CREATIVE_IMAGE_MISSING_MESSAGE = "share creative mod, runtime image file not exist.";
    public static final int SHARE_CREATIVE_H5_MISSING_CODE = 38;
    public static final String SHARE_CREATIVE_H5_MISSING_MESSAGE = "share creative mod, runtime H5 file not exist.";
    public static final int SHARE_CREATIVE_VIDEO_MISSING_CODE = 39;
    public static final String SHARE_CREATIVE_VIDEO_MISSING_MESSAGE = "share creative mod, runtime video file not exist.";
    public static final int APP_ANIMATION_CALL_CODE = 40;
    public static final String APP_ANIMATION_CALL_MESSAGE = "call app animation.";
    public static final int APP_ANIMATION_FINISHED_CODE = 41;
    public static final String APP_ANIMATION_FINISHED_MESSAGE = "app inform animation finished.";
    /**
     * 42 completes the cache serialisation group with 4 and 5.
     */
    public static final int ORDER_CACHE_BOTH_FAILED_CODE = 42;
    public static final String ORDER_CACHE_BOTH_FAILED_MESSAGE = "cache order with Parcelable error and Seializable error.";
    /**
     * 43 to 47 cover cache writing, waiting for the cache read, offline splash, real-time
     * selection timeout and parsing of the joint experiment.
     */
    public static final int CACHE_PUT_ERROR_CODE = 43;
    public static final String CACHE_PUT_ERROR_MESSAGE = "cache put error.";
    public static final int CACHE_READ_WAIT_CODE = 44;
    public static final String CACHE_READ_WAIT_MESSAGE = "wait read splash cache result.";
    public static final int SPLASH_OFFLINE_CODE = 45;
    public static final String SPLASH_OFFLINE_MESSAGE = "splash when offline.";
    public static final int REALTIME_SELECT_TIMEOUT_CODE = 46;
    public static final String REALTIME_SELECT_TIMEOUT_MESSAGE = "real time select timeout.";
    public static final int YG_TAB_EXPERIMENT_PARSE_CODE = 47;
    public static final String YG_TAB_EXPERIMENT_PARSE_MESSAGE = "parse yg_tab joint experiment.";
    /**
     * 20001 and 20002 are the lowest values in the 2000x close range.
     */
    public static final int CLOSE_IVB_AD_CODE = 20001;
    public static final String CLOSE_IVB_AD_MESSAGE = "close ivb ad.";
    public static final int CLOSE_WHOLE_AD_CODE = 20002;
    public static final String CLOSE_WHOLE_AD_MESSAGE = "close whole ad.";
    /**
     * This message has no matching code constant. The constructor still needs an int from the
     * caller.
     */
    public static final String THREAD_POOL_BUSY_MESSAGE = "thread pool is busy.";
    /**
     * 29001 means the SDK's ad request failed while the app's own request succeeded.
     */
    public static final int AD_REQUEST_FAILED_CODE = 29001;
    public static final String AD_REQUEST_FAILED_MESSAGE = "ad sdk request failed, app request success";
    /**
     * 30501 to 32002 are bare numeric codes with no message constants.
     */
    public static final int CODE_30501 = 30501;
    public static final int CODE_30502 = 30502;
    public static final int CODE_31050 = 31050;
    public static final int CODE_31051 = 31051;
    public static final int CODE_31052 = 31052;
    public static final int CODE_31053 = 31053;
    public static final int CODE_31054 = 31054;
    public static final int CODE_31055 = 31055;
    public static final int CODE_31056 = 31056;
    public static final int CODE_31057 = 31057;
    public static final int CODE_31058 = 31058;
    public static final int CODE_31059 = 31059;
    public static final int CODE_32001 = 32001;
    public static final int CODE_32002 = 32002;
    /**
     * These defaults never survive: the only constructor overwrites both fields, and no setter
     * exists, so the pair is fixed for the life of the object.
     */
    private int errorCode = 0;
    private String errorMessage = "";

    /**
     * The constructor accepts any pair and does not check that the message belongs to the code. A
     * matching pair such as SELECT_FAILURE_CODE with SELECT_FAILURE_MESSAGE has to be chosen by
     * the caller.
     */
    public SplashEventCode(int i, String str) {
        this.errorCode = i;
        this.errorMessage = str;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
