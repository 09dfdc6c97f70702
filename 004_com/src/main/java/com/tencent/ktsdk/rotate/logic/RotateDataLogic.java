/*
 * Issues the rotate data requests and fronts the RotateDataManager store for the controller and
 * states. Each request is posted to the UI handler, which lazily builds and caches its URL,
 * creates a Volley-style request tagged "rotate_data_request" and submits it through
 * GlobalManager's app engine. The results reach a RotateResponseHandler or
 * RotateDataChannelsHandler. The public listener entry points first check that the controller is
 * initialized, while the RotateCallback overloads skip that check. The remaining methods read or
 * update channel, next-video and pending-video state held in the store.
 */
package com.tencent.ktsdk.rotate.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvenex.tencent.volley.VolleyLog;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.NetworkSetting;
import com.tencent.ktsdk.rotate.network.VolleyLogListener;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataChannels;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateVideoInfo;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.rotate.data.RotateCallback;
import com.tencent.ktsdk.rotate.data.NextVideoParams;
import com.tencent.ktsdk.rotate.data.NextVideoRequest;
import com.tencent.ktsdk.rotate.data.RotateDataChannelsHandler;
import com.tencent.ktsdk.rotate.data.RotateDataChannelsRequest;
import com.tencent.ktsdk.rotate.data.RotateDataManager;
import com.tencent.ktsdk.rotate.data.RotateResponseHandler;
import com.tencent.ktsdk.rotate.data.RotateUrls;
import com.tencent.qqlivetv.GlobalManager;

public class RotateDataLogic {
    /**
     * Both URLs are built on first use and cleared by recycle(0), so the next request rebuilds
     * them with the current license and Q-UA.
     */
    private String channelsUrl;
    private String nextVideoBaseUrl;

    @NonNull
    private final RotateController controller;
    @NonNull
    private final RotateDataManager dataStore;

    /**
     * GlobalManager is set up only when it is not already initialized, so a second instance reuses
     * the existing request queue.
     */
    RotateDataLogic(@NonNull RotateController controller) {
        this.controller = controller;
        dataStore = new RotateDataManager(this);

        if (!GlobalManager.isInit()) {
            VolleyLog.initVolleyLog(new VolleyLogListener(), CommonLog.isDebugMode());
            GlobalManager.init(UniSDKShell.getContext(),
                    4, false, null,
                    NetworkSetting.isProxyEnabled(), null);
        }
    }

    @NonNull
    public RotateController getController() {
        return controller;
    }

    /**
     * Any pageState value reaches dataStore.reset. Only 0 additionally cancels every tagged
     * request and forgets the cached URLs, while 1 only logs.
     */
    void recycle(int pageState) {
        switch (pageState) {
            case 0:
                // full release: cancel pending requests and drop cached urls
                GlobalManager.getInstance().getRequestQueue().cancelAll("rotate_data_request");
                channelsUrl = null;
                nextVideoBaseUrl = null;
                CommonLog.info("RotateDataLogic", "recycleRotateData release");
                break;
            case 1:
                // page stopped
                CommonLog.info("RotateDataLogic", "recycleRotateData stop player");
                break;
            default:
                break;
        }
        dataStore.reset(pageState);
    }

    /**
     * When the controller is not initialized, the listener gets code 101 and nothing is sent.
     * Otherwise channels are requested with isStart true, which selects request mode 3.
     */
    void requestChannels(RotateInterface.OnGetRotateDataListener callback) {
        if (checkInit(callback)) {
            return;
        }
        postChannelsRequest(new RotateDataChannelsHandler(callback), true);
    }

    /**
     * Only channelId is filled, so videoId stays empty and the URL takes the page_action=0 branch.
     * An empty channelId is dropped in postNextVideoRequest without calling the listener.
     */
    void requestNextVideo(String channelId, RotateInterface.OnGetRotateDataListener callback) {
        if (checkInit(callback)) {
            return;
        }
        NextVideoParams params = new NextVideoParams();
        params.channelId = channelId;
        postNextVideoRequest(params, new RotateResponseHandler(callback));
    }

    void setVideoInfo(RotateVideoInfo info) {
        dataStore.setPlayingVideo(info);
    }

    RotateInterface.RotatePlayInfo getPlayInfo() {
        return dataStore.getRotatePlayInfo();
    }

    RotateVideoInfo getCurrentVideo() {
        return dataStore.getPlayingVideo();
    }

    /**
     * Posting to the UI handler keeps reads and writes of the cached URL fields on that one
     * thread.
     */
    private void postChannelsRequest(@NonNull RotateDataChannelsHandler handler, boolean isStart) {
        ThreadPoolMng.getInstance().getUIHandler().post(() -> doChannelsRequest(isStart, handler));
    }

    private void doChannelsRequest(boolean isStart, @NonNull RotateDataChannelsHandler handler) {
        if (TextUtils.isEmpty(channelsUrl)) {
            channelsUrl = RotateUrls.buildRoundPlayUrl(controller.getRoundPlayId());
        }
        CommonLog.info("RotateDataLogic", "requestRotateDataChannels isRefresh:" + isStart + ", url = " + channelsUrl);
        RotateDataChannelsRequest request = new RotateDataChannelsRequest(channelsUrl);
        // isStart true selects mode 3, the same mode used for every next-video request; false
        // selects mode 2.
        if (isStart) {
            request.setRequestMode(3);
        } else {
            request.setRequestMode(2);
        }
        // The shared tag is what lets recycle(0) cancel both channel and next-video requests in
        // one call.
        request.setTag("rotate_data_request");
        GlobalManager.getInstance().getAppEngine().get(request, handler);
    }

    /**
     * This internal path has no init check; isRefresh maps to the same mode choice as isStart.
     */
    public void requestChannels(RotateCallback callback, boolean isRefresh) {
        postChannelsRequest(new RotateDataChannelsHandler(callback), isRefresh);
    }

    private void postNextVideoRequest(@NonNull NextVideoParams params, @NonNull RotateResponseHandler responseHandler) {
        // Returns before anything is queued, so no handler callback ever fires for a request
        // without a channel.
        if (TextUtils.isEmpty(params.channelId)) {
            return;
        }
        ThreadPoolMng.getInstance().getUIHandler().post(() -> fetchNextVideo(params, responseHandler));
    }

    public void requestNextVideo(@NonNull NextVideoParams params, RotateCallback callback) {
        postNextVideoRequest(params, new RotateResponseHandler(callback));
    }

    private void fetchNextVideo(@NonNull NextVideoParams params, @NonNull RotateResponseHandler responseHandler) {
        if (TextUtils.isEmpty(nextVideoBaseUrl)) {
            nextVideoBaseUrl = RotateUrls.buildBaseUrl();
        }
        // For example, a params object with channel "c1" and an empty videoId produces base +
        // "&channel_id=c1&page_action=0", and type and playTime are not sent.
        String fetchUrl = RotateUrls.buildNextVideoUrl(
                nextVideoBaseUrl,
                params.channelId,
                params.videoId,
                params.type,
                params.playTime
        );
        CommonLog.info("RotateDataLogic", "requestNextVideoDataUrl  url = " + fetchUrl);
        NextVideoRequest request = new NextVideoRequest(fetchUrl);
        request.setRequestMode(3);
        request.setTag("rotate_data_request");
        GlobalManager.getInstance().getAppEngine().get(request, responseHandler);
    }

    public void saveChannels(RotateDataChannels data) {
        dataStore.setChannelsData(data);
    }

    public void saveNextVideo(RotateDataNextVideo data) {
        dataStore.setNextVideoData(data);
    }

    public boolean isChannelsCached(RotateDataChannels data) {
        return dataStore.isChannelsChanged(data);
    }

    public boolean isNextVideoCached(RotateDataNextVideo data) {
        return dataStore.isNextVideoChanged(data);
    }

    public boolean hasVideo(String channelId) {
        return dataStore.isChannelIdValid(channelId);
    }

    public void setChannelId(String channelId) {
        dataStore.correctActiveChannelId(channelId);
    }

    public String getChannelId() {
        return dataStore.getActiveChannelId();
    }

    public String getNextVideoId(String channelId) {
        return dataStore.selectChannel(channelId);
    }

    RotateChannelInfo getChannelInfo() {
        return dataStore.getActiveChannelInfo();
    }

    @NonNull
    NextVideoParams getNextVideoParams() {
        return dataStore.buildNextVideoRequestParam();
    }

    RotateDataNextVideo getNextVideo() {
        return dataStore.getNextVideoData();
    }

    /**
     * A true result means the caller must stop. The listener, if one is given, has then already
     * received failure code 101.
     */
    private boolean checkInit(RotateInterface.OnGetRotateDataListener callback) {
        if (!controller.isInitialized()) {
            CommonLog.error("RotateDataLogic", "rotate not init");
            if (callback != null) {
                callback.onFailure(101, "rotate not init");
            }
            return true;
        }
        return false;
    }

    void clearCache() {
        dataStore.clearPendingVideos();
    }

    void updateVideoInfo(RotateVideoInfo nextInfo) {
        dataStore.addPendingVideo(nextInfo);
    }

    boolean hasVideoInfo() {
        return dataStore.isPendingVideosEmpty();
    }

    RotateVideoInfo getNextVideoInfo() {
        return dataStore.pollPendingVideo();
    }
}
