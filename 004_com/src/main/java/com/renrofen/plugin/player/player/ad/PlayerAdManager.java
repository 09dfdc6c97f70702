/*
 * Builds and sends ad requests through AdDispatcher and passes the results to AdCallback
 * listeners. Each non-empty JSON reply is parsed into an AdBeanV2. requestAd builds a new request
 * on every call and reports straight back to its caller. The deprecated requestCurrentAd instead
 * works per ad id from the remote service. A cached bean answers at once, and callers that arrive
 * while a request for that id is outstanding are queued in pendingCallbacks. The reply is stored
 * in adJson and adBeans before notifyResult or notifyError delivers it to the queue and drops the
 * queue. One shared instance holds all of this state.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.VipJumpAdState;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.ad.AdCache;
import com.renrofen.pub.ad.AdCacheManager;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdRemoteService;
import com.renrofen.pub.ad.AdRequestCreator;
import com.renrofen.pub.ad.AdResultListener;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayerAdManager {

    private static final String TAG = "PlayerAdManager";
    /**
     * Parsed bean per ad id. A non-null entry lets requestCurrentAd answer from the cache without
     * sending a request.
     */
    private Map<String, AdBeanV2> adBeans = new HashMap<>();
    /**
     * Raw JSON per ad id, stored even when it is empty, so an empty reply reaches waiters with a
     * null bean.
     */
    private Map<String, String> adJson = new HashMap<>();
    /**
     * Callers waiting on an in-flight request, keyed by ad id. The presence of a key means a
     * request for that id is outstanding, and the key is removed once a result or error is
     * delivered.
     */
    private Map<String, List<AdCallback>> pendingCallbacks = new HashMap<>();

    public interface AdCallback {

        void onAdError(String errorType, String errorMessage);

        void onAdResult(String json, AdBeanV2 adBean);
    }

    /**
     * Holder idiom: the instance is created on the first call, and class initialization guarantees
     * it is constructed once even across threads.
     */
    public static PlayerAdManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {

        private static final PlayerAdManager instance = new PlayerAdManager();
    }

    /**
     * 添加并发回调
     */
    private void addCallback(String adId, AdCallback callback) {
        // Creates the list on first use, so the first waiter for an id also creates that id's key
        // in pendingCallbacks.
        List<AdCallback> callbacks = pendingCallbacks.get(adId);
        if (callbacks == null) {
            callbacks = Collections.synchronizedList(new ArrayList<AdCallback>());
            pendingCallbacks.put(adId, callbacks);
        }
        callbacks.add(callback);
    }

    synchronized private void notifyResult(String adId) {
        List<AdCallback> callbacks = pendingCallbacks.get(adId);
        if (callbacks != null) {
            for (AdCallback callback : callbacks) {
                if (callback != null) {
                    // Every waiter receives the same stored JSON and bean. The bean is null when
                    // the reply was empty.
                    callback.onAdResult(adJson.get(adId), adBeans.get(adId));
                }
            }
        }
        // 移除所有 callback
        Iterator<Map.Entry<String, List<AdCallback>>> it = pendingCallbacks.entrySet().iterator();
        while (it.hasNext()) {
            String key = it.next().getKey();
            if (TextUtils.equals(adId, key)) {
                it.remove();
            }
        }
    }

    synchronized private void notifyError(String adId, String errorType, String errorMessage) {
        try {
            List<AdCallback> callbacks = pendingCallbacks.get(adId);
            if (callbacks != null) {
                // Iterates over a copy, so a callback that changes the list during delivery does
                // not disturb the loop.
                for (AdCallback callback : new ArrayList<>(callbacks)) {
                    if (callback != null) {
                        callback.onAdError(errorType, errorMessage);
                    }
                }
            }
            // 移除所有 callback
            Iterator<Map.Entry<String, List<AdCallback>>> it = pendingCallbacks.entrySet().iterator();
            while (it.hasNext()) {
                String key = it.next().getKey();
                if (TextUtils.equals(adId, key)) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both result maps but leaves pendingCallbacks untouched, so callers already queued
     * are still notified.
     */
    public void clearCache() {
        adBeans.clear();
        adJson.clear();
    }

    /**
     * Returns null without calling back when the callback or the context is null. Otherwise it
     * returns the request that has already been sent. Results from this path are neither cached
     * nor shared between callers.
     */
    public AdRequestCreator requestAd(String position, Context context, AdCallback callback) {
        if (null == callback) {
            return null;
        }
        Context targetContext = context;
        if (null == targetContext) {
            return null;
        }
        AdCache adCache = AdCacheManager.Companion.getLazyInstance().getAdCacheFor(targetContext);
        // A cache that exists but is not bound fails the request at once with empty error strings.
        // A null cache does not stop the request.
        if (adCache != null && !adCache.getBound()) {
            TvLogHelper.error(TAG, "adCache is null,return:" + position);
            callback.onAdError("", "");
            return null;
        }
        AdRequestCreator request = AdDispatcher
                .createRequest(targetContext)
                .putAt(position)
                .putProgram()
                .putType()
                .putSecondType()
                .putPSource()
                .putTopic()
                .putCommonParams()
                .putPName()
                .putAppVersion()
                .putPanel()
                .putSecondPanel()
                .putApiVersion()
                .putProgramSet()
                .putColumn()
                .putSecondColumn()
                .putCarousel()
                .putVtt()
                .putLayoutCode()
                .putExtJson()
                .putMml();

        // Only the pause position asks for GIF support, and it also marks the request live when
        // the player view manager reports live playback.
        if (TextUtils.equals(position, "pause")) {
            request.putSupportGif();
            if (NewTVLauncherPlayerViewManager.getInstance().isLiving()) {
                request.putIsLive("1");
            }
        }

        TvLogHelper.error(TAG, "requestAd: " + position);
        request.request(new AdResultListener() {
            @Override
            public void onAdError(String errorType, String errorMessage) {
                TvLogHelper.error(TAG, "onAdError: " + errorType);
                callback.onAdError(errorType, errorMessage);
            }

            @Override
            public void onAdResult(String json) {
                TvLogHelper.error(TAG, "onAdResult: " + json);
                // An empty reply is reported as an error with empty strings rather than as a
                // result with a null bean.
                if (!TextUtils.isEmpty(json)) {
                    AdBeanV2 adBean = JsonUtil.fromJson(json, AdBeanV2.class);
                    callback.onAdResult(json, adBean);
                } else {
                    callback.onAdError("", "");
                }
            }
        });
        return request;
    }

    /**
     * 请求广告
     */
    @Deprecated
    public void requestCurrentAd(final AdCallback callback) {
        final AdRemoteService adService = AdRemoteService.getInstance();
        if (null == callback || adService == null) {
            return;
        }

        final String adId = adService.getAdId();
        // Example: a second call for the same id after a successful reply receives the cached pair
        // synchronously and sends nothing.
        if (adBeans.get(adId) != null) {
            callback.onAdResult(adJson.get(adId), adBeans.get(adId));
            return;
        }

        // A request for this id is already in flight, so the caller is only queued to share that
        // request's outcome.
        if (pendingCallbacks.containsKey(adId)) {
            addCallback(adId, callback);
            return;
        }

        addCallback(adId, callback);

        // Clears the stored results for every id, not only this one, before sending the new
        // request.
        clearCache();
        TvLogHelper.error(TAG, "requestAd: ");
        String at;
        // The at value names several positions in one request. It uses before_live in place of
        // before once the service reports that an ad is loaded.
        if (adService.isAdLoaded()) {
            at = "before_live,buffer,progress_bar";
        } else {
            at = "before,buffer,progress_bar";
        }
        AdDispatcher.createRequest()
                .putAt(at)
                .putProgram()
                .putType()
                .putSecondType()
                .putPSource()
                .put("topic", VipJumpAdState.getInstance().getExtraId())
                .putCommonParams()
                .putPName()
                .putAppVersion()
                .putPanel()
                .putSecondPanel()
                .putApiVersion()
                .putProgramSet()
                .putVtt()
                .request(new AdResultListener() {
                    @Override
                    public void onAdError(String errorType, String errorMessage) {
                        TvLogHelper.error(TAG, "onAdError: " + errorType);
                        notifyError(adId, errorType, errorMessage);
                    }

                    @Override
                    public void onAdResult(String json) {
                        TvLogHelper.error(TAG, "onAdResult: " + json);
                        // The reply is stored before notification, so queued waiters and later
                        // cache hits see the same data.
                        adJson.put(adId, json);
                        if (!TextUtils.isEmpty(json)) {
                            AdBeanV2 adBean = JsonUtil.fromJson(json, AdBeanV2.class);
                            adBeans.put(adId, adBean);
                        }
                        notifyResult(adId);
                    }
                });
    }
}
