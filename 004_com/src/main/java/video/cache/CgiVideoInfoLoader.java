/*
 * Resolves a play request into a TVKVideoInfo and reports it through a LoadCallback. loadVideoInfo
 * takes one of four routes: the offline route through TPDataTransportMgr and a P2pTask, an answer
 * from VideoInfoCache, parking behind a running preload with the same previd, or a
 * PlayerController whose reply reaches cgiListener. cgiListener either finishes or hands over to
 * requestMore, which sends AdRequestTask batches answered by retryListener until the builder's a()
 * equals n(). The static preloadedIds and pendingRequests maps are shared by every instance, while
 * all other state belongs to the current request. logContext should be called before
 * loadVideoInfo.
 */
package video.cache;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.a;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.i_2;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfoBuilder;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.Logger2;
import app.util.TaskDispatcher;
import listener.CgiListener;
import listener.LoadCallback;
import listener.RetryListener;
import converter.VideoInfoConverter;

import org.w3c.dom.Document;

public class CgiVideoInfoLoader implements a {
    /**
     * Shared by all instances, so ids are unique within the process; the first load gets 2000001.
     */
    private static AtomicInteger requestSeq = new AtomicInteger(2000000);
    private int requestId;
    private PlayParams requestParams;
    private TVKCGIVideoInfoBuilder videoInfoBuilder;
    private PlayerController infoRequest;
    private TVKCGIVideoInfo videoInfo;
    private LoadCallback callback;
    private boolean offlineMode;
    /**
     * Starts empty and is replaced by the PlayerController's request map only on the online path,
     * so on the offline path every previd lookup finds nothing.
     */
    private Map<String, String> requestMap = new HashMap<>();
    
    private String logTag;
    private i_2 playerContext;
    
    /**
     * Marks previds whose preload request is still in flight; the value put is always the empty
     * string, and only key presence is ever read.
     */
    private static final ConcurrentHashMap<String, String> preloadedIds = new ConcurrentHashMap<>();
    /**
     * Holds at most one waiter per previd; a later load for the same previd is sent to the network
     * instead.
     */
    private static final ConcurrentHashMap<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * The one batch task this loader keeps; requestMore cancels it before starting the next.
     */
    private AdRequestTask pendingTask;
    
    private CgiListener cgiListener = new CgiListener() {
        
        @Override
        public void clearCache() {
            // Clears the whole singleton cache, not only the entries for this request.
            VideoInfoCache.getInstance().clearCache();
        }

        @Override
        public void onFailure(String requestId, String errorMsg, int errCode) {
            // The caller is told first, with error type 101, and then any load parked behind this
            // previd gets the same failure under its own request id.
            CgiVideoInfoLoader.this.callback.onFailure(CgiVideoInfoLoader.this.requestId, errorMsg, 101, errCode, null);
            
            String previd = null;
            if (requestMap != null) {
                previd = requestMap.get("previd");
            }
            if (!TextUtils.isEmpty(previd)) {
                preloadedIds.remove(previd);
                PendingRequest pending = pendingRequests.remove(previd);
                if (pending != null && pending.callback != null) {
                    pending.callback.onFailure(pending.requestId, errorMsg, 101, errCode, null);
                }
            }
        }
        
        @Override
        public void onSuccess(String requestId, String responseData, Document adDoc) {
            // The checks below read the builder after it has been given adDoc and responseData, so
            // these two calls must stay first.
            CgiVideoInfoLoader.this.videoInfo = CgiVideoInfoLoader.this.videoInfoBuilder.a(adDoc);
            CgiVideoInfoLoader.this.videoInfoBuilder.d(responseData);
            if (TextUtils.isEmpty(CgiVideoInfoLoader.this.requestParams.getAccessToken())) {
                CgiVideoInfoLoader.this.videoInfo.a(true);
            } else {
                CgiVideoInfoLoader.this.videoInfo.a(false);
            }
            
            // Any nonzero c() ends the request as a failure: with c() = 5 the id becomes 1300005
            // and the message "101;1300005.<d()>", which is sent to the caller and to a parked
            // waiter.
            if (CgiVideoInfoLoader.this.videoInfoBuilder.c() != 0) {
                int errId = 1300000 + CgiVideoInfoLoader.this.videoInfoBuilder.c();
                CgiVideoInfoLoader.this.callback.onFailure(
                        CgiVideoInfoLoader.this.requestId,
                        String.format("%d;%d.%d",
                                101,
                                errId,
                                CgiVideoInfoLoader.this.videoInfoBuilder.d()),
                                101, errId, responseData);
                
                String previd = CgiVideoInfoLoader.this.requestMap.get("previd");
                if (!TextUtils.isEmpty(previd)) {
                    preloadedIds.remove(previd);
                    PendingRequest pending = pendingRequests.remove(previd);
                    if (pending != null && pending.callback != null) {
                        pending.callback.onFailure(
                                pending.requestId,
                                String.format("%d;%d.%d",
                                        101,
                                        errId,
                                        CgiVideoInfoLoader.this.videoInfoBuilder.d()),
                                        101, errId, responseData);
                    }
                }
                return;
            }
            // The offline path finishes after one response, with no batch loop and no caching;
            // notifyPreviousCallback finds no previd here because requestMap is still the empty
            // initial map.
            if (CgiVideoInfoLoader.this.offlineMode) {
                CgiVideoInfoLoader.this.videoInfoBuilder.a(true, CgiVideoInfoLoader.this.requestParams.getAccessToken());
                CgiVideoInfoLoader.this.videoInfo.w(CgiVideoInfoLoader.this.videoInfoBuilder.k());
                CgiVideoInfoLoader.this.videoInfo.y(CgiVideoInfoLoader.this.videoInfoBuilder.m());
                TVKVideoInfo converted = VideoInfoConverter.convert(CgiVideoInfoLoader.this.videoInfo);
                CgiVideoInfoLoader.this.callback.onSuccess(CgiVideoInfoLoader.this.requestId, converted);
                notifyPreviousCallback(converted);
                return;
            }
            // Delivery happens now when b() is not 1, a() is at most 1, or j() is 8; for example
            // b() = 1, a() = 25 and j() = 0 falls through to requestMore and the batch loop.
            if (CgiVideoInfoLoader.this.videoInfoBuilder.b() != 1
                    || CgiVideoInfoLoader.this.videoInfoBuilder.a() <= 1
                    || CgiVideoInfoLoader.this.videoInfoBuilder.j() == 8) {
                CgiVideoInfoLoader.this.videoInfoBuilder.a(false, CgiVideoInfoLoader.this.requestParams.getAccessToken());
                CgiVideoInfoLoader.this.videoInfo.w(CgiVideoInfoLoader.this.videoInfoBuilder.k());
                CgiVideoInfoLoader.this.videoInfo.y(CgiVideoInfoLoader.this.videoInfoBuilder.m());
                TVKVideoInfo converted = VideoInfoConverter.convert(CgiVideoInfoLoader.this.videoInfo);
                // Saving depends only on the config flag, not on the drmCap values that disable
                // the lookup in loadVideoInfo; the preload entry is stored on this thread and the
                // full entry on the IO executor.
                if (CgiVideoInfoLoader.this.videoInfo != null
                        && TVKMediaPlayerConfig.PlayerConfig.is_use_cgi_cache_for_vod.getValue().booleanValue()) {
                    VideoInfoCache.getInstance().savePreloadInfo(CgiVideoInfoLoader.this.requestMap, converted);
                    TaskDispatcher.getInstance().getIoExecutor().execute(() -> cacheVideoInfo(converted));
                }
                // Here the parked waiter is answered before the caller, the reverse of the offline
                // branch.
                notifyPreviousCallback(converted);
                CgiVideoInfoLoader.this.callback.onSuccess(CgiVideoInfoLoader.this.requestId, converted);
                return;
            }
            CgiVideoInfoLoader.this.requestMore();
        }
        
        private void cacheVideoInfo(TVKVideoInfo converted) {
            // Keyed by the play params token together with the request map, the same pair that
            // getCacheVideoInfo is queried with in loadVideoInfo.
            VideoInfoCache.getInstance().saveVideoInfo(
                    CgiVideoInfoLoader.this.requestParams.getToken(),
                    CgiVideoInfoLoader.this.requestMap, converted);
        }
        
        private void notifyPreviousCallback(TVKVideoInfo converted) {
            String previd = CgiVideoInfoLoader.this.requestMap.get("previd");
            if (!TextUtils.isEmpty(previd)) {
                preloadedIds.remove(previd);
                PendingRequest pending = pendingRequests.remove(previd);
                if (pending != null && pending.callback != null) {
                    pending.callback.onSuccess(pending.requestId, converted);
                }
            }
        }
    };
    
    private RetryListener retryListener = new RetryListener() {
        
        @Override
        public void onSuccess(String requestId, String responseData, Document adDoc) {
            // Each batch reply goes through c(adDoc). Errors here use type 103 and base 1300200,
            // so c() = 3 gives 1300203 and the message "103;1300203.<d()>". Only a positive c()
            // fails, unlike the nonzero test in cgiListener.
            CgiVideoInfoLoader.this.videoInfoBuilder.c(adDoc);
            if (CgiVideoInfoLoader.this.videoInfoBuilder.c() > 0) {
                int errId = 1300200 + CgiVideoInfoLoader.this.videoInfoBuilder.c();
                CgiVideoInfoLoader.this.callback.onFailure(
                        CgiVideoInfoLoader.this.requestId,
                        String.format("%d;%d.%d",
                                103,
                                errId,
                                CgiVideoInfoLoader.this.videoInfoBuilder.d()),
                                103,
                                errId,
                                null);
                PendingRequest pending = CgiVideoInfoLoader.this.takePending();
                if (pending != null && pending.callback != null) {
                    pending.callback.onFailure(pending.requestId, String.format("%d;%d.%d", 103, errId,
                            CgiVideoInfoLoader.this.videoInfoBuilder.d()), 103, errId, null);
                }
                return;
            }
            // When a() equals n() the collected info is delivered; any other reply triggers
            // another requestMore, so the loop runs until the two match or a failure arrives.
            if (CgiVideoInfoLoader.this.videoInfoBuilder.a()
                    == CgiVideoInfoLoader.this.videoInfoBuilder.n()) {
                CgiVideoInfoLoader.this.videoInfoBuilder.a(false, CgiVideoInfoLoader.this.requestParams.getAccessToken());
                CgiVideoInfoLoader.this.videoInfo.w(CgiVideoInfoLoader.this.videoInfoBuilder.k());
                CgiVideoInfoLoader.this.videoInfo.y(CgiVideoInfoLoader.this.videoInfoBuilder.m());
                TVKVideoInfo converted = VideoInfoConverter.convert(CgiVideoInfoLoader.this.videoInfo);
                CgiVideoInfoLoader.this.callback.onSuccess(
                        CgiVideoInfoLoader.this.requestId,
                        converted);
                PendingRequest pending = CgiVideoInfoLoader.this.takePending();
                if (pending != null && pending.callback != null) {
                    pending.callback.onSuccess(pending.requestId, converted);
                }
                return;
            }
            CgiVideoInfoLoader.this.requestMore();
        }
        
        @Override
        public void onFailure(String requestId, String errorMsg, int errCode) {
            // A transport failure stops the loop at once; no further batch is requested and the
            // parked waiter gets the same error.
            CgiVideoInfoLoader.this.callback.onFailure(
                    CgiVideoInfoLoader.this.requestId, errorMsg, 103, errCode, null);
            PendingRequest pending = CgiVideoInfoLoader.this.takePending();
            if (pending != null && pending.callback != null) {
                pending.callback.onFailure(pending.requestId, errorMsg, 103, errCode, null);
            }
        }
    };
    
    /**
     * Used only for cache hits; unlike the listeners, it tolerates a null callback.
     */
    private void notifySuccess(TVKVideoInfo videoInfo) {
        if (this.callback != null) {
            this.callback.onSuccess(this.requestId, videoInfo);
        }
    }
    
    // Clears the previd marker before taking the parked waiter, in the same order as the listeners.
    private PendingRequest takePending() {
        // Returns null when the request map has no previd, which is always the case on the offline
        // path.
        String previd = this.requestMap.get("previd");
        if (TextUtils.isEmpty(previd)) {
            return null;
        }
        preloadedIds.remove(previd);
        return pendingRequests.remove(previd);
    }
    
    // Requests the next batch of at most 10 entries.
    private void requestMore() {
        // The count sent is an end position, not a size. With a() = 25 and n() = 0 the request
        // asks for index 1 and count 10. With n() = 20, nextCount 30 is not below 25, so count
        // stays 25 and index is 21.
        int totalCount = this.videoInfoBuilder.a();
        int curIndex = this.videoInfoBuilder.n();
        int nextCount = curIndex + 10;
        if (nextCount < totalCount) {
            totalCount = nextCount;
        }
        // Only one batch task is kept; any earlier one is cancelled before the next is built.
        if (this.pendingTask != null) {
            this.pendingTask.cancel();
            this.pendingTask = null;
        }
        AdRequest.Builder builder = new AdRequest.Builder(this.videoInfoBuilder.l())
                .setVersion(String.valueOf(this.videoInfoBuilder.e()))
                .setPlatform(String.valueOf(this.videoInfoBuilder.o()))
                .setToken(this.requestParams.getToken())
                .setSessionId(this.requestParams.getSessionId())
                .setIndex(curIndex + 1)
                .setCount(totalCount)
                .setStart(0)
                .setRequestId(String.valueOf(this.requestId))
                .setFlags(0)
                .setSiteId(this.videoInfoBuilder.f())
                .setParams(this.requestParams.getParams())
                .setCodec(this.requestParams.getCodec())
                .setTrack(this.requestParams.getTrack())
                .setTimeout(this.requestParams.getTimeout())
                .setAdType(AdRequest.AdType.of(this.requestParams.getAdInfo()))
                .setPlayData(this.requestParams.getPlayData())
                .setPrevid(this.requestParams.getPrevid())
                .setSegmentType(this.requestParams.getSegmentType())
                .setPassInfo(this.requestParams.getPassInfo());
        AdRequest adRequest;
        // The three extra builder values are sent only with a non-empty access token, the same
        // empty-token test that cgiListener applies to videoInfo.
        if (!TextUtils.isEmpty(this.requestParams.getAccessToken())) {
            adRequest = builder.setAccessToken(this.requestParams.getAccessToken())
                    .setExtraA(this.videoInfoBuilder.g())
                    .setExtraB(this.videoInfoBuilder.h())
                    .setExtraC(this.videoInfoBuilder.i())
                    .build();
        } else {
            adRequest = builder.build();
        }
        // Replies for every batch go to retryListener, never back to cgiListener.
        this.pendingTask = new AdRequestTask(adRequest, this.retryListener);
        this.pendingTask.start();
    }

    public int loadVideoInfo(PlayParams playParams, LoadCallback callback) {
        // Every per-request field is overwritten here, so an instance should serve one request at
        // a time; both getters create a fresh loader per call.
        this.requestId = requestSeq.incrementAndGet();
        this.requestParams = playParams;
        this.callback = callback;
        this.videoInfoBuilder = new TVKCGIVideoInfoBuilder();
        // Offline videos are resolved through the local data transport instead of the CGI.
        this.offlineMode = playParams.getDrmCap() == 2;
        // All three conditions must hold: drmCap 2, a non-empty vid, and a file name that is
        // neither empty nor "auto". For example, drmCap 2 with file name "auto" goes online.
        this.offlineMode = this.offlineMode && !TextUtils.isEmpty(playParams.getVid());
        this.offlineMode = this.offlineMode && !TextUtils.isEmpty(playParams.getFileName())
                && !playParams.getFileName().equals("auto");
        if (this.offlineMode) {
            // With a non-empty url, the P2pTask prepare and result run on the net executor and are
            // fed to cgiListener.onSuccess, with the url passed as the response data.
            final String playUrl = TPDataTransportMgr.checkVideoStatus(playParams.getVid(), playParams.getFileName());
            if (!TextUtils.isEmpty(playUrl)) {
                final P2pTask p2pTask = new P2pTask(playUrl);
                Logger2.info(this.logTag,
                        "CGI : video info process : offline video , use p2p method. vid:"
                                + playParams.getVid());
                TaskDispatcher.getInstance().getNetExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        p2pTask.prepare();
                        CgiVideoInfoLoader.this.cgiListener.onSuccess(String.valueOf(CgiVideoInfoLoader.this.requestId), playUrl, p2pTask.getResult());
                    }
                });
            } else if (playParams.getTimeout() != 1) {
                Logger2.info(this.logTag,
                        "CGI : video info process : offline video , use p2p method url is empty and not wifi. so 1401024 error, vid:"
                                + playParams.getVid());
                this.cgiListener.onFailure(String.valueOf(this.requestId), String.format("%d.%d", 101, 1401024), 1401024);
            } else {
                Logger2.info(this.logTag,
                        "CGI : video info process : offline video , use p2p method url is empty but is wifi. so 1401025 error, change to online request, vid:"
                                + playParams.getVid());
                this.cgiListener.onFailure(String.valueOf(this.requestId), String.format("%d.%d", 101, 1401025), 1401025);
            }
            // Failures on this path have already been delivered synchronously before the id is
            // returned, while success arrives later from the net executor.
            return this.requestId;
        }
        PreviewItem.Builder builder = new PreviewItem.Builder(this.requestParams.getVid())
                .setCid(this.requestParams.getCid())
                .setDefinition(playParams.getDefinition())
                .setFormat(playParams.getFormat())
                .setSourceType(playParams.getSourceType())
                .setFlags(playParams.getFlags())
                .setParams(playParams.getParams())
                .setHeaders(playParams.getHeaders())
                .setExtras(playParams.getExtras())
                .setAdType(PreviewItem.AdType.of(playParams.getAdInfo()))
                .setFileName(playParams.getFileName())
                .setToken(playParams.getToken())
                .setCodec(playParams.getCodec())
                .setSessionId(playParams.getSessionId())
                .setDrmCap(playParams.getDrmCap())
                .setDrmType(playParams.getDrmType())
                .setRequestId(String.valueOf(this.requestId))
                .setAccessToken(playParams.getAccessToken())
                .setTrack(playParams.getTrack())
                .setSegmentType(playParams.getSegmentType())
                .setTimeout(playParams.getTimeout())
                .setPlayData(playParams.getPlayData())
                .setPassInfo(playParams.getPassInfo())
                .setTicket(playParams.getTicket())
                .setAppVersion(playParams.getAppVersion());
        PreviewItem previewItem = builder.build();
        // The controller's reply goes to cgiListener, and its request map becomes requestMap,
        // which also keys the cache lookup and the saves.
        this.infoRequest = new PlayerController(previewItem, this.cgiListener);
        this.infoRequest.logContext(this.playerContext);
        this.requestMap = this.infoRequest.getRequestParams();
        // Copying the preload flag into the request map lets the "1" test below see it.
        if (playParams.getExtras() != null
                && playParams.getExtras().containsKey("play_data_preload")) {
            this.requestMap.put("play_data_preload", (String) playParams.getExtras().get("play_data_preload"));
        }
        // drmCap 1 and 3 skip both the cache lookup and preload parking; DlnaPlayInfoGetter always
        // passes 3.
        boolean shouldUseCache = TVKMediaPlayerConfig.PlayerConfig.is_use_cgi_cache_for_vod.getValue().booleanValue()
                && playParams.getDrmCap() != 1;
        shouldUseCache = shouldUseCache && playParams.getDrmCap() != 3;
        if (shouldUseCache) {
            TVKVideoInfo cached = VideoInfoCache.getInstance().getCacheVideoInfo(
                    this.requestMap, playParams.getToken());
            if (cached != null) {
                final TVKVideoInfo cachedVideoInfo = cached;
                // A cache hit is delivered on the net executor, so the id may be returned before
                // or while the callback runs, and no network request starts.
                TaskDispatcher.getInstance().getNetExecutor().execute(() -> notifySuccess(cachedVideoInfo));
                return this.requestId;
            }
            String previd = this.requestMap.get("previd");
            if (!TextUtils.isEmpty(previd)) {
                // A load with the flag "1" marks the previd and still goes to the network; other
                // loads park only if a mark already exists.
                if (TextUtils.equals(this.requestMap.get("play_data_preload"), "1")) {
                    preloadedIds.put(previd, "");
                } else if (preloadedIds.containsKey(previd)) {
                    // The preload for this id is still running; answer once it finishes.
                    PendingRequest pending = new PendingRequest(this.requestId, this.callback);
                    // Parking succeeds only if there is no waiter yet. If the mark is still
                    // present, the finishing preload will find this waiter, because listeners
                    // clear the mark before removing the waiter. If the mark is gone, a failed
                    // remove means the preload already took this waiter and will answer it; a
                    // successful remove means the preload finished earlier, so this load goes to
                    // the network. A second waiter for the same previd also goes to the network.
                    if (pendingRequests.putIfAbsent(previd, pending) == null
                            && (preloadedIds.containsKey(previd) || !pendingRequests.remove(previd, pending))) {
                        return this.requestId;
                    }
                }
            }
        }
        // Reached on a cache miss when this load is not parked behind a running preload, or when
        // caching is off.
        this.infoRequest.start();
        return this.requestId;
    }

    @Override
    public void logContext(i_2 context) {
        // Both getters call this before loadVideoInfo, so the offline log lines and
        // infoRequest.logContext see the context.
        this.playerContext = context;
        this.logTag = i_2.a(context);
    }

    /**
     * A parked load's own id and callback; it is answered with the preload's result, but under
     * this id.
     */
    private static class PendingRequest {
        public final int requestId;
        public final LoadCallback callback;
        
        public PendingRequest(int requestId, LoadCallback callback) {
            this.requestId = requestId;
            this.callback = callback;
        }
    }
}
