/*
 * Serves offline play-info requests by building a new OfflineVideoInfoGetter for each getPlayInfo
 * call. Each getter is configured with the stored platform, user id and token and with a log
 * context tagged with this manager's instance id and request number, and its result is returned.
 * setParameter must run first; without stored parameters getPlayInfo throws
 * IllegalArgumentException. Results come back through one internal callback that forwards to the
 * callback given on the most recent getPlayInfo call.
 */
package app.offline;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.ITVKOfflineUrlMgr;
import com.tencent.qqlive.tvkplayer.api.ITVKVodInfoOfflineGetter;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogContext;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerHelper;

import app.util.Logger2;

import video.cache.OfflineVideoInfoGetter;

public class OfflineUrlManager implements ITVKOfflineUrlMgr {

    /**
     * Shared across instances, so the first manager gets id 1001, the next 1002, and so on.
     */
    private static volatile int instanceCounter = 1000;
    private Context context;
    private OfflineParams params;
    private LogContext player;
    private String logTag = "TVKPlayer[TVKOfflineUrlMgr]";
    private boolean initialized = false;
    private ITVKOfflineUrlCallback callback;
    /**
     * Counts per instance, so this manager's first request is numbered 10001.
     */
    private int requestIdBase = 10000;
    private int instanceId;
    private int requestSeq;
    public OfflineUrlManager(Context context) {
        this.context = context;
        instanceId = ++instanceCounter;
    }

    /**
     * Reads the callback field when a result arrives. If getPlayInfo is called again before an
     * earlier request finishes, the earlier result goes to the newer callback.
     */
    private ITVKVodInfoOfflineGetter.ITVKOfflineGetterCallback internalCallback = new ITVKVodInfoOfflineGetter.ITVKOfflineGetterCallback() {
        @Override
        public void onFailure(int i, String s, int i1, int i2, String s1) {
            if (callback != null) {
                callback.onFailure(i, s, i1, i2, s1);
            }
        }

        @Override
        public void onSuccess(int i, TVKNetVideoInfo tvkNetVideoInfo) {
            if (callback != null) {
                callback.onSuccess(i, tvkNetVideoInfo);
            }
        }
    };

    @Override
    public int getPlayInfo(@NonNull TVKUserInfo tvkUserInfo,
                           @NonNull TVKPlayerVideoInfo tvkPlayerVideoInfo,
                           @NonNull String videoQualityFormat, int type,
                           ITVKOfflineUrlCallback callback) {
        // The sequence, log context and callback are updated before the parameter check, so they
        // change even when the call then throws.
        requestSeq = ++requestIdBase;
        player = new LogContext("TVKOfflineUrlMgr", String.valueOf(instanceId), String.valueOf(requestSeq));
        this.callback = callback;
        if (params == null) {
            throw new IllegalArgumentException("Parameter is null!!!");
        }
        logTag = LogContext.buildTag(player.getPrefix(), player.getPlayerId(), player.getTaskId(), "TVKOfflineUrlMgr");
        Logger2.log(logTag, "getPlayInfo vid:" + tvkPlayerVideoInfo.getVid());
        PlayerHelper.INSTANCE.applyVideoQuality(tvkPlayerVideoInfo, videoQualityFormat);
        OfflineVideoInfoGetter videoInfoGetter = new OfflineVideoInfoGetter(context);
        videoInfoGetter.logContext(player);
        videoInfoGetter.setOfflineGetterCallback(internalCallback);
        // The stored strings are handed over at this point, so a later setParameter call affects
        // only later requests.
        videoInfoGetter.setParameter(params.platform, params.userId, params.token);
        return videoInfoGetter.getPlayInfo(tvkUserInfo, tvkPlayerVideoInfo, videoQualityFormat, type, 1);
    }

    @Override
    public void setParameter(String platform, String userId, String token) {
        // Creates the holder once; later calls overwrite all three values in the same object.
        if (params == null) {
            this.params = new OfflineParams();
        }
        params.setPlatform(platform).setUserId(userId).setToken(token);
    }

    /**
     * Each setter returns the holder, so the three values can be set in one chained call.
     */
    public class OfflineParams {
        private String platform;
        private String userId;
        private String token;
        public OfflineParams setPlatform(String platform) {
            this.platform = platform;
            return this;
        }
        public OfflineParams setUserId(String userId) {
            this.userId = userId;
            return this;
        }
        public OfflineParams setToken(String token) {
            this.token = token;
            return this;
        }
    }
}
