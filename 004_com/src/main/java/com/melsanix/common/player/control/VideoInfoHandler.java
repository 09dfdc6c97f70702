/*
 * Turns the service and config responses delivered through NetWorkManager.OnNetWorkListener into
 * player state. A video-info response is stored, and its language and bit-stream choices are
 * worked out from it. A config response writes flags and URLs into static fields of MddLogApi,
 * DNSUtil and PublicNetworkUtil. On video-info success the ads go to AdFactory, and initData(1)
 * fills languageType, btPostion and bitStreamList before the service listener is told, so the
 * listener sees settled state. getVideoUrl belongs after that point, since it builds the URL from
 * btPostion and languageType and may rewrite its host through DNSUtil before posting the result on
 * handlerHolder.
 */
package com.melsanix.common.player.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.melsanix.common.log.MddLogApi;
import com.melsanix.common.networklibrary.NetWorkManager;
import com.melsanix.common.player.VideoUrlFetcher;
import com.melsanix.common.player.adfactory.AdFactory;
import com.melsanix.common.player.logic.SdkPlayerController;
import com.melsanix.common.player.logic.common.LogUtil;
import com.melsanix.common.player.model.AdListModel;
import com.melsanix.common.player.model.BitStream;
import com.melsanix.common.player.model.ConfigRspModel;
import com.melsanix.common.player.model.SdkInitModel;
import com.melsanix.common.player.model.TrackInfoModel;
import com.melsanix.common.player.model.TrackVideoModel;
import com.melsanix.common.player.model.VideoInfoRspModel;
import com.melsanix.common.player.model.VideoModel;
import com.melsanix.common.player.utils.StringUtils;
import com.melsanix.common.player.utils.utils.DNSUtil;
import com.melsanix.common.player.utils.utils.DeviceUtil;
import com.melsanix.common.player.utils.utils.PublicNetworkUtil;
import com.melsanix.common.player.utils.utils.SPUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoInfoHandler implements NetWorkManager.OnNetWorkListener {


    private static String TAG = "VideoInfoHandler";

    /** 当前的语言类型，用来判断所在语言选择里面对应的索引 **/
    public int languageType = 0;

    /** 当前的清晰度码流ID **/
    public int btPostion = 0;

    /**
     * Carries the HTTP DNS result of getVideoUrl back to this handler's thread; release() empties
     * its queue.
     */
    private Handler handlerHolder;

    /** 直播点播数据 **/
    public VideoInfoRspModel videoInfoRspModel;

    /** 清晰度的选择列表 **/
    public List<BitStream> bitStreamList = new ArrayList<>();

    /**
     * Supplies the video and account ids appended to error reports, and the account id that
     * per-account HttpDns config keys are matched against.
     */
    private SdkInitModel sdkInitModel;

    /**
     * Set to null by release(), after which dotSdkError sends nothing.
     */
    private Context context;

    /**
     * Receives both the success and the failure of the video-info request; while it is null,
     * results still update fields but nobody is told.
     */
    private OnGetServiceResultListener onGetServiceResultListener;
    private OnGetConfigResultListener onGetConfigResultListener;


    public VideoInfoHandler(Context context, Handler handlerHolder, SdkInitModel sdkInitModel) {
        this.handlerHolder = handlerHolder;
        this.sdkInitModel = sdkInitModel;
        this.context = context;
    }

    /**
     * A null response is ignored and neither listener method is called. The HttpDns flag is copied
     * before the empty check, so it applies even when the product has no video list. An empty list
     * reports 20002 instead of running initData.
     */
    @Override
    public void onGetServiceSuccess(VideoInfoRspModel videoInfoRspModel) {
        if (videoInfoRspModel == null) {
            return;
        }
        DNSUtil.useHttpDns = videoInfoRspModel.getOpenHttpDns();
        this.videoInfoRspModel = videoInfoRspModel;
        if (isNoData()) {
            if (null != videoInfoRspModel) {
                dotSdkError("onGetServiceSuccess()", 1, 20002, "No have Data,服务产品不存在:" + videoInfoRspModel.toString());
            }
            callSdkError(20002, "服务产品不存在");
        } else {

            List<AdListModel> adListModel = videoInfoRspModel.getAdList();

            if (adListModel != null && adListModel.size() > 0)
                AdFactory.createAd(adListModel);

            // The listener is called only after this, so it sees the btPostion and bitStreamList
            // chosen from the new response.
            initData(1);

            if (onGetServiceResultListener != null) {
                onGetServiceResultListener.onGetServiceSucceed(videoInfoRspModel);
            }
        }
    }

    /**
     * Appends the video and account ids to the detail text; nothing is sent when sdkInitModel or
     * context is null, as after release().
     */
    private void dotSdkError(String api, int code, int sdkNum, String sdkDig) {
        if (sdkInitModel != null && context != null) {
            DotController.dotSdkError(context.getApplicationContext(), api, code, sdkNum, sdkDig + ",VideoId:" + sdkInitModel.getVideo_id() + ",Account_id:" + sdkInitModel.getAccount_id());
        }
    }

    /**
     * Server-reported errors pass their own code and message straight to the listener, with no
     * DotController report.
     */
    @Override
    public void onGetServiceError(int code, String msg) {
        LogUtil.i("onGetServiceError:code:", code + "" + ",msg:" + msg);
        callSdkError(code, msg);
    }

    /**
     * Transport failures are both reported and surfaced under the fixed code 20001; a null
     * throwable is logged as -1.
     */
    @Override
    public void onGetServiceError(Throwable throwable) {
        LogUtil.i("onGetServiceError:throwable:", throwable != null ? throwable.getMessage() : "-1");
        dotSdkError("onGetServiceError", 2, 20001, throwable != null ? throwable.getMessage() : "-1");
        callSdkError(20001, "网络错误");
    }

    /**
     * The client IP is cached under key IP, as -1 when empty. The config listener is told in every
     * case, including a null response, so code waiting on config can go on.
     */
    @Override
    public void onGetConfigSuccess(ConfigRspModel configRspModel) {
        if (configRspModel != null) {
            String ip = configRspModel.getClientIp();
            SPUtils.putString("IP", TextUtils.isEmpty(ip) ? "-1" : ip);
            initLogConfig(configRspModel);
        }

        if (onGetConfigResultListener != null) {
            onGetConfigResultListener.onGetConfigFinish();
        }
    }

    /**
     * Failure still ends with onGetConfigFinish, so callers proceed with whatever static config
     * values are already set.
     */
    @Override
    public void onGetConfigError(Throwable throwable) {
        dotSdkError("onGetConfigError", 2, 20001, throwable.getMessage());
        if (onGetConfigResultListener != null) {
            onGetConfigResultListener.onGetConfigFinish();
        }
    }

    /**
     * With no service listener set, the failure is dropped.
     */
    private void callSdkError(int code, String message) {
        if (null != onGetServiceResultListener) {
            onGetServiceResultListener.onGetServiceFailure(code, message);
        }
    }

    /**
     * Writes matching config values into static fields, so the effect is process-wide and a later
     * item aimed at the same field wins. Numeric values go through Integer.parseInt, which throws
     * NumberFormatException on non-numeric text. Boolean flags become true only for the value 1.
     */
    private void initLogConfig(ConfigRspModel configRspModel) {
        if (configRspModel == null) return;
        List<ConfigRspModel.SysConfigItemListBean> itemList = configRspModel.getSysConfigItemList();
        if (itemList == null || itemList.size() <= 0) return;
        for (ConfigRspModel.SysConfigItemListBean bean : itemList) {
            switch (bean.getCfgKey()) {
                case "mddlog_is_open":
                    if (bean.getCfgValue() != null) {
                        MddLogApi.isOpen = Integer.parseInt(bean.getCfgValue()) == 1;
                    }
                    break;
                case "mddlog_read_count_wait_time":
                    if (bean.getCfgValue() != null) {
                        MddLogApi.READ_COUNT_WAIT_TIME = Integer.parseInt(bean.getCfgValue());
                    }
                    break;
                case "mddlog_upload_count_limit":
                    if (bean.getCfgValue() != null) {
                        MddLogApi.UPLOAD_COUNT_LIMIT = Integer.parseInt(bean.getCfgValue());
                    }
                    break;
                case "httpdns_channel_open":
                    if (bean.getCfgValue() != null) {
                        // This is DNSUtil.ISOP, a separate field from useHttpDns and globalOpen.
                        DNSUtil.ISOP = Integer.parseInt(bean.getCfgValue()) == 1;
                    }
                    break;
                case "key_sdk_play_service_url":
                    // URL overrides take effect only for non-empty values, so an empty entry keeps
                    // the current URL.
                    if (bean.getCfgValue() != null && StringUtils.isNotEmpty(bean.getCfgValue())) {
                        PublicNetworkUtil.ServiceURL = bean.getCfgValue();
                        LogUtil.i(TAG, "initLogConfig:KEY_SDK_PLAY_SERVICE_URL:" + bean.getCfgValue());
                    }
                    break;
                case "key_recorder_service_url":
                    if (bean.getCfgValue() != null && StringUtils.isNotEmpty(bean.getCfgValue())) {
                        PublicNetworkUtil.RecorderURL = bean.getCfgValue();
                        LogUtil.i(TAG, "initLogConfig:KEY_RECORDER_SERVICE_URL:" + bean.getCfgValue());
                    }
                    break;
                case "key_water_marker_service_url":
                    if (bean.getCfgValue() != null && StringUtils.isNotEmpty(bean.getCfgValue())) {
                        PublicNetworkUtil.WaterMarkerURL = bean.getCfgValue();
                        LogUtil.i(TAG, "initLogConfig:KEY_WATER_MARKER_SERVICE_URL:" + bean.getCfgValue());
                    }
                    break;
                // Recognised but ignored here, which keeps this key out of the default branch
                // checks.
                case "key_texture_player_block":
                    break;
                default:
                    // 按账号开启HttpDns，账号写在配置键的最后一段
                    if (!bean.getCfgKey().isEmpty() && bean.getCfgKey().contains("httpdns_channel_user_open")) {
                        // Needs both an account id and a value. Any key containing this text ends
                        // at the break below, even when skipped, so it never reaches the MAC
                        // check.
                        if (sdkInitModel != null && StringUtils.isNotEmpty(sdkInitModel.getAccount_id()) &&
                                StringUtils.isNotEmpty(bean.getCfgValue())) {
                            // The account id is the last "_" segment of the key, so
                            // "httpdns_channel_user_open_12345" gives "12345". Only a segment
                            // equal to the account id switches globalOpen.
                            String[] keys = bean.getCfgKey().split("_");
                            String accountId = keys[keys.length - 1];
                            LogUtil.i(TAG, "initLogConfig:HTTPDNS_CHANNEL_USER_OPEN: userId" + accountId);
                            if (StringUtils.isNotEmpty(accountId) &&
                                    accountId.equals(sdkInitModel.getAccount_id())) {
                                DNSUtil.globalOpen = Integer.parseInt(bean.getCfgValue()) == 1;
                                LogUtil.i(TAG, "initLogConfig:HTTPDNS_CHANNEL_USER_OPEN:" + bean.getCfgValue());
                            }
                        }
                        break;
                    }
                    // 按MAC地址开启HttpDns，MAC地址写在配置键的最后一段
                    if (!bean.getCfgKey().isEmpty() && bean.getCfgKey().contains("httpdns_channel_open_by_mac")) {
                        // The device MAC is read for every key that reaches this check, before the
                        // emptiness tests.
                        String macAdr = DeviceUtil.getAddressMAC(context);
                        if (sdkInitModel != null && StringUtils.isNotEmpty(macAdr) &&
                                StringUtils.isNotEmpty(bean.getCfgValue())) {
                            String[] keys = bean.getCfgKey().split("_");
                            String keyMac = keys[keys.length - 1];
                            LogUtil.i(TAG, "initLogConfig:HTTPDNS_CHANNEL_OPEN_BY_MAC: macAdr" + keyMac);
                            // Matching uses containment, not equality, so a last segment that
                            // holds the device MAC among other characters still matches. Account
                            // and MAC keys both write globalOpen, so the last matching item
                            // decides it.
                            if (StringUtils.isNotEmpty(keyMac) && keyMac.contains(macAdr)) {
                                DNSUtil.globalOpen = Integer.parseInt(bean.getCfgValue()) == 1;
                                LogUtil.i(TAG, "initLogConfig:HTTPDNS_CHANNEL_OPEN_BY_MAC:" + bean.getCfgValue());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Only a non-zero from does any work. handleLanguage has to run before handleBitStream,
     * because it can change languageType, and handleBitStream reads that value.
     */
    private void initData(int from) {

        if (from != 0) {
            handleLanguage();
            handleBitStream();
            LogUtil.i("current_playing_stream_id: btPostion :  " + btPostion);
            LogUtil.i("current_language  :  " + languageType);
            LogUtil.i("current_playing_stream URL : " + VideoUrlFetcher.getVideoUrlByBitsteamId(btPostion, getPlayInfoListByLanguageType(languageType)));
        }
    }


    /**
     * 处理清晰度列表
     *
     * @return 清晰度列表
     */
    private List<BitStream> handleBitStream() {
        // Builds bitStreamList from the play-info list of the current language. With exactly one
        // entry, that entry's id becomes btPostion outright. With more, setBtPosition keeps or
        // replaces the previous id. Each getPlayInfoListByLanguageType call rebuilds the list, and
        // the first call may already fall back and change languageType, so the later calls return
        // the same data.
        List<BitStream> list = new ArrayList<>();
        if (getPlayInfoListByLanguageType(languageType).size() == 1) {
            btPostion = getPlayInfoListByLanguageType(languageType).get(0).getVideoBiteId();
            BitStream bit = new BitStream();
            bit.setBitStreamId(getPlayInfoListByLanguageType(languageType).get(0).getVideoBiteId());
            bit.setBitStreamName(getPlayInfoListByLanguageType(languageType).get(0).getVoideBiteName());
            list.add(bit);
            bitStreamList = list;
        } else {
            for (int i = 0; i < getPlayInfoListByLanguageType(languageType).size(); i++) {
                BitStream bit = new BitStream();
                bit.setBitStreamId(getPlayInfoListByLanguageType(languageType).get(i).getVideoBiteId());
                bit.setBitStreamName(getPlayInfoListByLanguageType(languageType).get(i).getVoideBiteName());
                list.add(bit);
            }
            bitStreamList = list;
            setBtPosition(bitStreamList);
        }
        return list;
    }


    /**
     * VideoUrlFetcher decides from the current id and the list. A result of -1 falls back to the
     * first entry's id, but with an empty list btPostion stays -1.
     */
    private void setBtPosition(List<BitStream> arrayList){
        btPostion = VideoUrlFetcher.getSwitchBitStreamId(btPostion, arrayList);
        if (btPostion == -1 && !arrayList.isEmpty()) {
            btPostion = arrayList.get(0).getBitStreamId();
        }
        LogUtil.i("current btPostion:", btPostion + "");
    }

    /**
     * 获取播放清晰度列表数据
     *
     * @param type 语言类型
     * @return 该语言的清晰度列表，没有则取第一个语言的
     */
    public List<VideoModel> getPlayInfoListByLanguageType(int type) {
        // Collects play info from every track whose language equals type, so two tracks with the
        // same type are joined. If none match, the first track is used and languageType is
        // overwritten. For example, type 2 with tracks of types 0 and 1 returns track 0's list and
        // sets languageType to 0. A null or empty video list returns an empty list and leaves
        // languageType alone.
        List<VideoModel> list = new ArrayList<>();
        if (videoInfoRspModel != null && videoInfoRspModel.getVideoInfoList() != null && videoInfoRspModel.getVideoInfoList().size() > 0) {
            List<TrackVideoModel> trackVideoModelList = videoInfoRspModel.getVideoInfoList();
            for (TrackVideoModel model : trackVideoModelList) {
                if (model.getLanguageType() == type) {
                    list.addAll(model.getPlayInfoList());
                }
            }
            if (list.isEmpty()) {
                languageType = trackVideoModelList.get(0).getLanguageType();
                list.addAll(trackVideoModelList.get(0).getPlayInfoList());
            }
        }
        return list;
    }

    /**
     * 处理语言
     */
    private void handleLanguage() {
        // videoInfoRspModel must be set before this runs; onGetServiceSuccess does that. Only the
        // first two tracks are named. When the first track's type is 0 it is named 粤语 and the
        // second 国语; any other first type gives the reverse. With two or more tracks languageType
        // is left unchanged, with one it becomes that track's type, and with none it is reset to
        // 0.
        if (videoInfoRspModel.getVideoInfoList() == null) {
            return;
        }
        if (videoInfoRspModel.getVideoInfoList().size() >= 2 && videoInfoRspModel.getVideoInfoList() != null) {
            if (videoInfoRspModel.getVideoInfoList().get(0).getLanguageType() == 0) {
                List<TrackInfoModel> list = new ArrayList<>();
                TrackInfoModel model = new TrackInfoModel();
                model.setTrackInfoId(videoInfoRspModel.getVideoInfoList().get(0).getLanguageType());
                model.setTrackInfoName("粤语");
                list.add(model);
                TrackInfoModel model2 = new TrackInfoModel();
                model2.setTrackInfoId(videoInfoRspModel.getVideoInfoList().get(1).getLanguageType());
                model2.setTrackInfoName("国语");
                list.add(model2);
                videoInfoRspModel.setTrackInfoModel(list);
            } else {
                List<TrackInfoModel> list = new ArrayList<>();
                TrackInfoModel model = new TrackInfoModel();
                model.setTrackInfoId(videoInfoRspModel.getVideoInfoList().get(0).getLanguageType());
                model.setTrackInfoName("国语");
                list.add(model);
                TrackInfoModel model2 = new TrackInfoModel();
                model2.setTrackInfoId(videoInfoRspModel.getVideoInfoList().get(1).getLanguageType());
                model2.setTrackInfoName("粤语");
                list.add(model2);
                videoInfoRspModel.setTrackInfoModel(list);
            }
        } else if (videoInfoRspModel.getVideoInfoList() != null && videoInfoRspModel.getVideoInfoList().size() == 1) {
            List<TrackInfoModel> list = new ArrayList<>();
            TrackInfoModel model = new TrackInfoModel();
            languageType = videoInfoRspModel.getVideoInfoList().get(0).getLanguageType();
            model.setTrackInfoId(videoInfoRspModel.getVideoInfoList().get(0).getLanguageType());
            // A single track is named 国语 only for type 1; every other type is named 粤语.
            model.setTrackInfoName(languageType == 1 ? "国语" : "粤语");
            list.add(model);
            videoInfoRspModel.setTrackInfoModel(list);
        } else {
            languageType = 0;
            videoInfoRspModel.setTrackInfoModel(null);
        }
    }


    /**
     * 获取清晰度码流地址
     */
    public void getVideoUrl(OnGetVideoUrlCallback onGetVideoUrlCallback) {
        /* 拷贝最终地址 */
        String[] result = {VideoUrlFetcher.getVideoUrlByBitsteamId(btPostion, getPlayInfoListByLanguageType(languageType))};
        // When either HttpDns check passes, the host is resolved asynchronously and the callback
        // arrives later on handlerHolder's thread. Otherwise the callback runs at once on the
        // caller's thread. The one-element result array lets the anonymous callback replace the
        // URL, since a captured local must be effectively final.
        if (DNSUtil.isUseHttpDns() || DNSUtil.isGlobalOpen()) {
            try {
                /* 获取Host地址 */
                final String host = new URL(result[0]).getHost();
                /* 异步获取Dns地址 */
                DNSUtil.getAddrsByName(host, new DNSUtil.DNSCallback() {
                    @Override
                    public void onResult(String dns) {
                        LogUtil.i(TAG + "-->Host:" + host);
                        LogUtil.i(TAG + "-->Url:" + result[0]);
                        LogUtil.i(TAG + "-->Dns:" + dns);
                        if (!TextUtils.isEmpty(SdkPlayerController.originHost = host) && !TextUtils.isEmpty(dns)) {
                            result[0] = result[0].replaceFirst(host, dns.trim() + "/" + host);
                        }
                        // Without a handler the result is only logged, and the caller's callback
                        // is never called.
                        if (handlerHolder != null) {
                            handlerHolder.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i(TAG + "-->HTTPSDns result:" + result[0]);
                                    // Within this class lastVideoUrl is written only on this path,
                                    // so after a direct or exception path getLastUrl can still
                                    // return an earlier URL.
                                    VideoUrlFetcher.lastVideoUrl = result[0];
                                    if (onGetVideoUrlCallback != null) {
                                        onGetVideoUrlCallback.onGetVideoUrl(result[0]);
                                    }
                                }
                            });
                        } else {
                            LogUtil.i(TAG + "-->handlerHolder is null:");
                        }
                    }
                });
            } catch (Exception e) {
                // On any exception, such as a URL that cannot be parsed, the unrewritten URL is
                // delivered at once on the calling thread.
                e.printStackTrace();
                if (onGetVideoUrlCallback != null) {
                    onGetVideoUrlCallback.onGetVideoUrl(result[0]);
                }
            }
        } else {
            if (onGetVideoUrlCallback != null) {
                onGetVideoUrlCallback.onGetVideoUrl(result[0]);
            }
        }
    }

    /**
     * Reads a static VideoUrlFetcher field, so every instance sees the same value.
     */
    public String getLastUrl() {
        return VideoUrlFetcher.lastVideoUrl;
    }

    /**
     * 是否没有数据
     *
     * @return 有返回数据但视频列表为空时为true
     */
    private boolean isNoData() {
        // A missing response counts as having data, so only a response whose video list is null or
        // empty counts as empty.
        if (videoInfoRspModel == null) {
            return false;
        } else if (videoInfoRspModel.getVideoInfoList() == null || videoInfoRspModel.getVideoInfoList().size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Pending posts, including an HTTP DNS result not yet delivered, are dropped. Later network
     * callbacks still update fields but notify nobody. sdkInitModel and the static settings
     * written from config are kept.
     */
    public void release() {
        if (handlerHolder != null)
            handlerHolder.removeCallbacksAndMessages(null);
        context = null;

        setOnGetServiceResultListener(null);
        setOnGetConfigResultListener(null);
    }

    public void setOnGetServiceResultListener(OnGetServiceResultListener onGetServiceResultListener) {
        this.onGetServiceResultListener = onGetServiceResultListener;
    }

    public void setOnGetConfigResultListener(OnGetConfigResultListener onGetConfigResultListener) {
        this.onGetConfigResultListener = onGetConfigResultListener;
    }

    /**
     * Runs on the caller's thread or on handlerHolder's thread, depending on which path
     * getVideoUrl takes.
     */
    public interface OnGetVideoUrlCallback {
        /**
         * 获取清晰度码流地址结果回调
         */
        void onGetVideoUrl(String videoUrl);
    }

    /**
     * Called after both config success and config failure.
     */
    public interface OnGetConfigResultListener {
        /**
         * 获取配置结果回调
         */
        void onGetConfigFinish();
    }

    /**
     * At most one of these runs per video-info response, and a null success response triggers
     * neither. onGetServiceSucceed receives the same model that is stored in videoInfoRspModel.
     */
    public interface OnGetServiceResultListener {
        /**
         * 获取服务结果回调
         */
        void onGetServiceSucceed(VideoInfoRspModel videoInfoRspModel);

        /**
         * 错误处理回调
         */
        void onGetServiceFailure(int errCode, String errMessage);

    }
}
