/*
 * Builds PlayParams from TVK user and video info and hands each request to a new
 * CgiVideoInfoLoader, forwarding results to the VideoInfoCallback set through setCallback.
 * getPlayInfo and getDlnaPlayInfo fill nearly the same fields and both end in requestVideoInfo,
 * which reports a play node event before the load and another one with the result. logContext
 * stores the context that each new loader receives before loading. setCallback must be called
 * before any result is delivered, because the callback field is read only when the result arrives.
 */
package video.cache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.a;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.i_2;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import app.util.CpuUtils;
import listener.LoadCallback;
import loader.VideoInfoLoader;
import version.PlayerVersion;
import trace.PlayNodeReporter;

public class DlnaPlayInfoGetter implements VideoInfoLoader, a {
    private Context context;
    /**
     * Read at delivery time, often on an executor thread; if it is still null then, the forwarding
     * call throws NullPointerException.
     */
    private VideoInfoCallback callback;
    private i_2 playerContext;
    
    public DlnaPlayInfoGetter(Context context) {
        this.context = context;
    }
    
    private int requestVideoInfo(final PlayParams playParams) {
        // Any value under play_data_preload counts as a preload for reporting, while
        // CgiVideoInfoLoader marks a previd only when the value is "1".
        final boolean isPreload = playParams.getExtras() != null
                && playParams.getExtras().containsKey("play_data_preload");
        // One loader per request, because the loader overwrites its state on each load.
        CgiVideoInfoLoader videoInfoLoader = new CgiVideoInfoLoader();
        final LoadCallback loadCallback = new LoadCallback() {
            @Override
            public void onSuccess(int requestId, TVKVideoInfo videoInfo) {
                // Success and failure each report the preload or normal variant, matching the
                // event reported before the load.
                PlayNodeReporter.report(isPreload ? PlayNodeConstants.PlayCommon.preVInfo_success : PlayNodeConstants.PlayCommon.tvk_vInfoSuccess);
                DlnaPlayInfoGetter.this.callback.onSuccess(requestId, videoInfo);
            }

@Override
            public void onFailure(int requestId, String errMsg, int errType,
                    int errCode, String errInfo) {
                PlayNodeReporter.report(isPreload ? PlayNodeConstants.PlayCommon.preVInfo_fail : PlayNodeConstants.PlayCommon.tvk_vInfoFailure);
                DlnaPlayInfoGetter.this.callback.onFailure(requestId, errMsg, errType, errCode, errInfo);
            }
        };
        // Set before loading so the loader's log tag and context are ready for its first log
        // lines.
        videoInfoLoader.logContext(this.playerContext);
        PlayNodeReporter.report(isPreload ? PlayNodeConstants.PlayCommon.tvk_preVInfo : PlayNodeConstants.PlayCommon.tvk_getVInfo);
        int requestId = videoInfoLoader.loadVideoInfo(playParams, loadCallback);
        return requestId;
    }
    
    /**
     * Returns null when there is no user info or its access token is empty, so such requests carry
     * no ItemInfo.
     */
    private static PlayParams.ItemInfo toAuthParams(TVKUserInfo itemInfo) {
        if (itemInfo == null
                || TextUtils.isEmpty(itemInfo.getAccessToken())) {
            return null;
        } else {
            return new PlayParams.ItemInfo(
                    itemInfo.getOpenId(),
                    itemInfo.getAccessToken(),
                    itemInfo.getOauthConsumeKey(),
                    itemInfo.getPf());
        }
    }
    
    @Override
    public void setCallback(VideoInfoCallback callback) {
        this.callback = callback;
    }
    
    public int getDlnaPlayInfo(@NonNull TVKUserInfo tvkUserInfo,
            @NonNull TVKPlayerVideoInfo tvkPlayerVideoInfo,
            @NonNull String tvkLiveProxyUrl, int defn) {
        // Changes the caller's object: the dlna entry stays in its proxy extra map after this
        // call.
        tvkPlayerVideoInfo.getProxyExtraMap().put("dlna", "dlna");
        // drmCap is fixed at 3, which makes CgiVideoInfoLoader skip the cache lookup and preload
        // parking. Unlike getPlayInfo, track comes from PlayerVersion.getChannel and no ticket or
        // app version is set. cid and previd both take the uin, and params and headers share the
        // same extra request map.
        PlayParams.Builder builder = new PlayParams.Builder(tvkPlayerVideoInfo.getVid())
                .setCid(tvkUserInfo.getUin())
                .setFormat(0)
                .setDefinition(defn)
                .setSourceType(tvkPlayerVideoInfo.isNeedCharge() ? 1 : 0)
                .setParams(tvkPlayerVideoInfo.getExtraRequestParamsMap())
                .setHeaders(tvkPlayerVideoInfo.getExtraRequestParamsMap())
                .setExtras(tvkPlayerVideoInfo.getConfigMap())
                .setToken(tvkLiveProxyUrl)
                .setCookie(tvkUserInfo.getLoginCookie())
                .setSessionId(PlayerVersion.getVersionName())
                .setDrmCap(3)
                .setAccessToken(CpuUtils.isOriginalUpcEnabled(TVKCommParams.getApplicationContext()) ? TVKCommParams.mOriginalUpc : "")
                .setCodec(Integer.valueOf(PlayerVersion.getVersionCode()))
                .setDrmType(CpuUtils.getDeviceModel())
                .setTrack(PlayerVersion.getChannel())
                .setSegmentType(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue().intValue())
                .setTimeout(CpuUtils.getNetworkType(this.context))
                .setUserInfo(toAuthParams(tvkUserInfo))
                .setPlayData(tvkUserInfo.getWxOpenID())
                .setPrevid(tvkUserInfo.getUin())
                .setPassInfo(TVKCommParams.getStaGuid());
        return requestVideoInfo(builder.build());
    }
    
    @Override
    public int getPlayInfo(@NonNull TVKUserInfo tvkUserInfo,
            @NonNull TVKPlayerVideoInfo tvkPlayerVideoInfo,
            @NonNull String tvkLiveProxyUrl, int defn, int tvkDrmType) {
        // Same fields as getDlnaPlayInfo, except that drmCap comes from the caller, track comes
        // from CpuUtils.getChannel, and ticket and app version are added. A drmCap of 1 or 3
        // disables the loader's cache lookup.
        PlayParams.Builder builder = new PlayParams.Builder(tvkPlayerVideoInfo.getVid())
                .setCid(tvkUserInfo.getUin())
                .setFormat(0)
                .setDefinition(defn)
                .setSourceType(tvkPlayerVideoInfo.isNeedCharge() ? 1 : 0)
                .setParams(tvkPlayerVideoInfo.getExtraRequestParamsMap())
                .setHeaders(tvkPlayerVideoInfo.getExtraRequestParamsMap())
                .setExtras(tvkPlayerVideoInfo.getConfigMap())
                .setToken(tvkLiveProxyUrl)
                .setCookie(tvkUserInfo.getLoginCookie())
                .setSessionId(PlayerVersion.getVersionName())
                .setDrmCap(tvkDrmType)
                .setAccessToken(CpuUtils.isOriginalUpcEnabled(TVKCommParams.getApplicationContext()) ? TVKCommParams.mOriginalUpc : "")
                .setCodec(Integer.valueOf(PlayerVersion.getVersionCode()))
                .setDrmType(CpuUtils.getDeviceModel())
                .setTrack(CpuUtils.getChannel(TVKCommParams.getApplicationContext()))
                .setSegmentType(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue().intValue())
                .setTimeout(CpuUtils.getNetworkType(this.context))
                .setUserInfo(toAuthParams(tvkUserInfo))
                .setPlayData(tvkUserInfo.getWxOpenID())
                .setPrevid(tvkUserInfo.getUin())
                .setPassInfo(TVKCommParams.getStaGuid())
                .setTicket(PlayerVersion.getBuildNumber())
                .setAppVersion(TVKCommParams.getAdPass());
        return requestVideoInfo(builder.build());
    }

    @Override
    public void logContext(i_2 context) {
        // Only stored here; each new loader receives it in requestVideoInfo.
        this.playerContext = context;
    }
}
