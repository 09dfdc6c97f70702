/*
 * Loads video info for the offline getter interface by building PlayParams and handing them to a
 * fresh CgiVideoInfoLoader. Results go to the callback set through setOfflineGetterCallback unless
 * cancelled is true. setParameter must run before getPlayInfo, since getPlayInfo reads the app
 * key, platform id and original upc that setParameter stores.
 */
package video.cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.ITVKVodInfoOfflineGetter;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.a;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.i_2;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import app.util.CpuUtils;
import app.util.GzipUtils;
import listener.LoadCallback;

public class OfflineVideoInfoGetter implements ITVKVodInfoOfflineGetter, a {
    private Context context;
    /**
     * Null until setParameter is called; used as the access token only when
     * CpuUtils.isOriginalUpcEnabled is true, otherwise the empty string is sent.
     */
    private String originalUpc;
    private String platformId;
    private String appKey;
    private ITVKOfflineGetterCallback offlineCallback;
    /**
     * Holds only the latest loader; each getPlayInfo call replaces it.
     */
    private CgiVideoInfoLoader videoInfoLoader;
    private i_2 playerContext;
    /**
     * When true, both results are dropped instead of forwarded.
     */
    private boolean cancelled = false;
    
    public OfflineVideoInfoGetter(Context context) {
        this.context = context;
    }
    
    /**
     * Returns null for missing user info or an empty access token, leaving the params without
     * ItemInfo.
     */
    private PlayParams.ItemInfo toAuthParams(TVKUserInfo itemInfo) {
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
    public int getPlayInfo(@NonNull TVKUserInfo tvkUserInfo,
            @NonNull TVKPlayerVideoInfo tvkPlayerVideoInfo,
            @NonNull String tvkLiveProxyUrl, int defn, int drmCap) {
        // Differs from DlnaPlayInfoGetter: params come from the proxy extra map, headers are a new
        // HashMap copied from the extra request params, session id is platformId, and codec is
        // GzipUtils.getInt(appKey, 0). No extras, ticket or app version are set here.
        PlayParams playParams = new PlayParams.Builder(tvkPlayerVideoInfo.getVid())
                .setCid(tvkUserInfo.getUin())
                .setFormat(0)
                .setDefinition(defn)
                .setSourceType(tvkPlayerVideoInfo.isNeedCharge() ? 1 : 0)
                .setParams(tvkPlayerVideoInfo.getProxyExtraMap())
                .setCookie(tvkUserInfo.getLoginCookie())
                .setHeaders(new HashMap<>(tvkPlayerVideoInfo.getExtraRequestParamsMap()))
                .setToken(tvkLiveProxyUrl)
                .setSessionId(this.platformId)
                .setDrmCap(drmCap)
                .setAccessToken(CpuUtils.isOriginalUpcEnabled(this.context) ? this.originalUpc : "")
                .setCodec(GzipUtils.getInt(this.appKey, 0))
                .setDrmType(CpuUtils.getDeviceModel())
                .setTrack(CpuUtils.getChannel(this.context))
                .setSegmentType(TVKMediaPlayerConfig.PlayerConfig.encrypt_ver.getValue().intValue())
                .setTimeout(CpuUtils.getNetworkType(this.context))
                .setUserInfo(toAuthParams(tvkUserInfo))
                .setPlayData(tvkUserInfo.getWxOpenID())
                .setPrevid(tvkUserInfo.getUin())
                .setPassInfo(TVKCommParams.getStaGuid())
                .build();
        this.videoInfoLoader = new CgiVideoInfoLoader();
        LoadCallback loadCallback = new LoadCallback() {

@Override
            public void onFailure(int requestId, String errMsg, int errType,
                    int errCode, String errInfo) {
                if (OfflineVideoInfoGetter.this.cancelled) {
                    return;
                }
                // offlineCallback must be set before the result arrives, because it is read at
                // delivery time.
                OfflineVideoInfoGetter.this.offlineCallback.onFailure(requestId, errMsg, errType, errCode, errInfo);
            }

            @Override
            public void onSuccess(int requestId, TVKVideoInfo videoInfo) {
                if (OfflineVideoInfoGetter.this.cancelled) {
                    return;
                }
                OfflineVideoInfoGetter.this.offlineCallback.onSuccess(requestId, videoInfo);
            }
        };
        this.videoInfoLoader.logContext(this.playerContext);
        // The id usually returns before the result; only a failure on the loader's offline route
        // is delivered before this returns.
        int requestId = this.videoInfoLoader.loadVideoInfo(playParams, loadCallback);
        return requestId;
    }

    @Override
    public void logContext(i_2 context) {
        this.playerContext = context;
    }
    
    @Override
    public void setOfflineGetterCallback(ITVKOfflineGetterCallback callback) {
        this.offlineCallback = callback;
    }
    
    @Override
    public void setParameter(String s1, String s2, String s3) {
        // Argument order matters: app key, then platform id, then original upc.
        this.appKey = s1;
        this.platformId = s2;
        this.originalUpc = s3;
    }
}
