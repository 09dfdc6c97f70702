/*
 * Exposes the ad service as a remote stub. It starts the ad SDK lazily, queues ad requests until
 * the SDK is ready, and replays them one at a time. Each ad request method first calls initSdk().
 * While initialization runs, the request is stored as an AdRequest in pendingRequests. Once the
 * SDK is ready, a request is fetched on a new thread and its result is delivered on the main
 * thread through a wrapper callback, which then replays the next queued request. The many getters
 * and setters read and write fields of the shared ADConfig singleton, so every caller sees the
 * same ad context.
 */
package com.renrofen.plugin.publib.adremote;

import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.renrofen.libs.Libs;
import com.renrofen.libs.PluginBase;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.plugin.cms.CmsCallback;
import com.renrofen.plugin.cms.CmsRemote3;
import com.renrofen.plugin.publib.IAdCallback2;
import com.renrofen.plugin.publib.IAdRemote;
import com.renrofen.plugin.publib.PublibPlugin;
import com.renrofen.plugin.publib.ad.ADConfig;
import com.renrofen.plugin.publib.ad.ADEntry;
import com.renrofen.plugin.publib.ad.ADGroup;
import com.renrofen.plugin.publib.ad.ADItem;
import com.renrofen.plugin.publib.ad.ADItem2;
import com.renrofen.plugin.publib.ad.AdManager2;
import com.renrofen.plugin.publib.ad.AdManager2.AdRepository.AdBufferObserver;
import com.renrofen.plugin.publib.ad.AdManager2.AdRepository.AdFetch;
import com.renrofen.plugin.publib.ad.AdManager2.AdRepository.AdFetchConfig;
import com.renrofen.plugin.publib.ad.AdManager2.AdRepository.AdFetchPanels;
import com.renrofen.plugin.publib.ad.AdManager2.AdRepository.AdFetchSimple;
import com.renrofen.plugin.publib.ad.AdManager2.AdRepository.AdListener;
import com.renrofen.plugin.publib.ad.AdManager2.AdRepository.AdMapObserver;
import com.renrofen.plugin.publib.ad.AdManager2.AdRepository.AdRequestObserver;
import com.renrofen.plugin.publib.ad.AdManager2.AdRepository.AdResultObserver;
import com.renrofen.plugin.publib.ad.DownloadManager2;
import com.renrofen.plugin.publib.util.AdJsonUtil;
import com.renrofen.plugin.publib.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.pelbevex.adsdk.AdSDK;

public final class AdRemoteImpl extends IAdRemote.AdRemoteStub {
    /**
     * Set only from the result of AdSDK.init; stays false if init throws one of the caught
     * exceptions, so later calls retry initialization.
     */
    private boolean sdkReady = false;
    /**
     * True from the moment initSdk starts work until the main-thread observer receives the init
     * result; while true, incoming requests are queued rather than rejected.
     */
    private boolean sdkInitializing = false;
    /**
     * FIFO of requests that arrived during initialization; every access is guarded by
     * synchronizing on the list itself, since requests can be enqueued from remote-call threads
     * while the main thread drains it.
     */
    private final List<AdRequest> pendingRequests = new ArrayList<>();
    /**
     * Created lazily by the first request that runs after the SDK is ready, then reused by all
     * later requests.
     */
    private AdManager2.AdRepository adRepository;

    /**
     * Subscription of the in-flight SDK initialization; disposed and cleared once its single
     * result is handled.
     */
    private Disposable disposable;

    /**
     * Does nothing if the SDK is already ready or an init is in progress, so callers can invoke it
     * on every request. The flag is set synchronously, before the background work starts. This
     * means the request that triggered the init, and any that follow, see sdkInitializing as true
     * and get queued.
     */
    private void initSdk() {
        if ((!sdkReady) && (!sdkInitializing)) {
            // The SDK receives the user agent before init, so requests made during init can carry
            // it.
            AdSDK.getInstance().setValueByKey("USER_AGENT", getUserAgent());
            sdkInitializing = true;

            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    try {
                        CmsRemote3 cms = (CmsRemote3) PublibPlugin.getInstance().getService("cmsRemote");

                        // Runs on a new thread. It pulls the server base from the CMS "AD" key,
                        // plus the device MAC, app key, channel id and an "ad_cache" directory,
                        // then passes all of them to the SDK.
                        sdkReady = AdSDK.getInstance().init(
                                cms.getStringByKey("AD"),
                                SystemUtils.getMac(PublibPlugin.getInstance().application.getApplicationContext()),
                                Libs.get().getAppKey(), Libs.get().getChannelId(),
                                FileUtil.getCacheDirectory(
                                        PublibPlugin.getInstance().application.getApplicationContext(),
                                        "ad_cache").getAbsolutePath(),
                                PublibPlugin.getInstance().application.getApplicationContext());
                    } catch (RemoteException e) {
                        Log.e("AdRemoteImpl", e.getMessage());
                    } catch (PluginBase.PluginException e) {
                        Log.e("AdRemoteImpl", e.getMessage());
                    }finally {
                        // Emitting in finally means the observer still gets a value after a caught
                        // RemoteException or PluginException. As a result, sdkInitializing is
                        // cleared and the queue is either drained or failed instead of stalling
                        // forever.
                        emitter.onNext(sdkReady);
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so onNext and onError can release the subscription after the single
                    // expected value.
                    disposable = d;
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    // Cleared on the main thread before the branches. If init failed, the next
                    // request after this one starts a fresh initialization.
                    sdkInitializing = false;
                    if (sdkReady) {
                        Log.d("AdRemoteImpl", "ADSdk初始化成功");
                        try {
                            // Starts the drain with the head of the queue only. Each replayed
                            // request's wrapper callback (or, for reportFullEvent, its onComplete)
                            // pulls the next one, so queued requests run one after another.
                            processNextRequest();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("AdRemoteImpl", "ADSdk初始化失败");
                        // On failure, every queued request is removed. Any argument that is an
                        // IAdCallback2 receives error code "1". Type-5 requests carry only
                        // strings, so they are dropped without a notification.
                        synchronized (pendingRequests) {
                        Iterator<AdRequest> iter = pendingRequests.iterator();
                        while (iter.hasNext()) {
                            AdRequest request = iter.next();
                            for (Object arg : request.args) {
                                if (arg instanceof IAdCallback2) {
                                    try {
                                        ((IAdCallback2) arg).onAdResult("1", "ADSdk初始化失败");
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            iter.remove();
                        }
                        }
                    }

                    // The value has been consumed, so the subscription is released here. This
                    // makes onComplete a no-op.
                    if (disposable != null) {
                        if (!disposable.isDisposed()) {
                            disposable.dispose();
                        }

                        disposable = null;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (disposable != null) {
                        if (!disposable.isDisposed()) {
                            disposable.dispose();
                        }

                        disposable = null;
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    //获取useragent
    private static String getUserAgent() {
        // The escaped value is cached in preferences, so only the first call per install computes
        // it.
        String userAgent = (String) SPrefUtils.getValue("userAgent", "");
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            // System property first. On API 17 and above it is replaced by the WebView default,
            // and a failure there silently keeps the property value.
            userAgent = System.getProperty("http.agent");
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(com.qihoo360.replugin.c.b);
                } catch (Exception e) {
                    //do nothing
                }
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            String escaped = sb.toString();
            SPrefUtils.setValue("userAgent", escaped);
            userAgent = escaped;
        } catch (Exception e) {
            Log.e("AdRemoteImpl", e.getMessage());
        }
        return userAgent;
    }

    /**
     * This getter and setter pair, like those that follow, has no logic of its own; each reads or
     * writes one field of the shared ADConfig singleton, and the field touched is the one shown in
     * the body, whatever the method name says.
     */
    @Override
    public String getAdTag() {
        return ADConfig.get().adTag;
    }

    @Override
    public void setAdSource(String adtag) {
        ADConfig.get().adTag = adtag;
    }

    @Override
    public String getChannel() {
        return ADConfig.get().programId;
    }

    @Override
    public void setChannel(String code) {
        ADConfig.get().programId = code;
    }

    /**
     * 设置广告标识，isMain为true时重置其它广告标识
     */
    @Override
    public void setFlag(String id, boolean isMain) {
        // Always stores id into seriesId.
        ADConfig config = ADConfig.get();

        config.seriesId = id;

        // A main flag clears twelve context fields but keeps seriesId (just set) and categoryIds;
        // release() is the method that clears those two as well.
        if (isMain) {
            config.secondColumnId = "";
            config.columnId = "";
            config.programId = "";
            config.duration = "";
            config.token = "";
            config.joinedCategories = "";
            config.episodeId = "";
            config.videoId = "";
            config.adTag = "";
            config.source = "";
            config.region = "";
            config.networkType = "";
        }
    }

    @Override
    public String getSessionId() {
        return ADConfig.get().seriesId;
    }

    @Override
    public String getUserId() {
        return ADConfig.get().categoryIds;
    }

    @Override
    public void setSessionId(String id) {
        // Always stores id into categoryIds, even when it is empty.
        ADConfig config = ADConfig.get();
        config.categoryIds = id;

        // Only a non-empty id derives secondColumnId and wakes waiters; with an empty id, any
        // registered waiters stay pending.
        if (!TextUtils.isEmpty(id)) {
            config.secondColumnId = ADConfig.joinWithCommas(id);
            for (int i = 0, size = config.listenerList.size(); i < size; i++) {
                config.listenerList.get(i);
            }
            config.listenerList.clear();
            // 通过反射通知等待者
            for (Object object : config.listeners) {
                // Each waiter is called through its public no-arg receive() method. A waiter
                // lacking one, or throwing, is logged and skipped, so the rest are still notified.
                try {
                    Method method = object.getClass().getMethod("receive");
                    method.invoke(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared after notifying, so each waiter is woken at most once per registration.
            config.listeners.clear();
        }
    }

    @Override
    public int getPosition() {
        // Both this and getCount delegate to ADConfig's duration conversions rather than returning
        // a raw field.
        return ADConfig.get().getDuration();
    }

    @Override
    public int getCount() {
        return ADConfig.get().getDurationMillis();
    }

    @Override
    public String getEpisodeId() {
        return ADConfig.get().episodeId;
    }

    @Override
    public void setUserId(String videoId) {
        ADConfig.get().episodeId = videoId;
    }

    @Override
    public String getVideoId() {
        return ADConfig.get().videoId;
    }

    @Override
    public void setPlayerState(String playerState) {
        ADConfig.get().videoId = playerState;
    }

    @Override
    public String getTitle() {
        return ADConfig.get().duration;
    }

    @Override
    public void setPlayMode(String totalDuration) {
        ADConfig.get().duration = totalDuration;
    }

    @Override
    public String getCategory() {
        return ADConfig.get().columnId;
    }

    @Override
    public void setEpisodeId(String id) {
        ADConfig.get().columnId = id;
    }

    @Override
    public String getExtra() {
        return ADConfig.get().secondColumnId;
    }

    @Override
    public void setVideoId(String categoryId) {
        ADConfig.get().secondColumnId = categoryId;
    }

    @Override
    public String getToken() {
        return ADConfig.get().token;
    }

    @Override
    public void setTitle(String timeStamp) {
        ADConfig.get().token = timeStamp;
    }

    @Override
    public String getSource() {
        return ADConfig.get().joinedCategories;
    }

    @Override
    public void setCategory(String categoryId) {
        ADConfig config = ADConfig.get();

        // A null or empty categoryId leaves the previous joinedCategories value untouched.
        if (!TextUtils.isEmpty(categoryId)) {
            config.joinedCategories = ADConfig.joinWithCommas(categoryId);
        }
    }

    @Override
    public String getAppVersion() {
        return ADConfig.get().source;
    }

    @Override
    public String getDeviceModel() {
        return ADConfig.get().region;
    }

    @Override
    public void setRegion(String deviceModel) {
        ADConfig.get().region = deviceModel;
    }

    @Override
    public String getNetworkType() {
        return ADConfig.get().networkType;
    }

    @Override
    public void setAppVersion(String versionName) {
        ADConfig.get().networkType = versionName;
    }

    @Override
    public void setSource(String token) {
        ADConfig.get().source = token;
    }

    /**
     * 重置所有广告状态
     */
    @Override
    public void release() {
        // Clears all fourteen context fields, including categoryIds and seriesId, which setFlag
        // keeps.
        ADConfig config = ADConfig.get();

        config.secondColumnId = "";
        config.columnId = "";
        config.categoryIds = "";
        config.seriesId = "";
        config.programId = "";
        config.duration = "";
        config.token = "";
        config.joinedCategories = "";
        config.episodeId = "";
        config.videoId = "";
        config.adTag = "";
        config.source = "";
        config.region = "";
        config.networkType = "";
    }

    /**
     * A deferred call: type selects which public method processNextRequest replays, and args holds
     * that method's parameters in declaration order. The codes are 0 reportEventWithParams (8
     * args), 1 reportMapEvent (5), 2 registerCallback (2), 3 reportEventWithCallback (7), 4
     * reportEvent (5) and 5 reportFullEvent (7).
     */
    private static final class AdRequest {
        int type;
        Object[] args;

        AdRequest(int type, Object[] args) {
            this.type = type;
            this.args = args;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("AdRequest{");
            sb.append("mArgs=").append(Arrays.toString(args));
            sb.append(", mType=").append(type);
            sb.append('}');
            return sb.toString();
        }
    }

    // 取出SDK初始化期间缓存的下一个请求并执行
    void processNextRequest() throws RemoteException {
        // An empty queue makes this a no-op. It is called after every completed request, so that
        // case is routine.
        synchronized (pendingRequests) {
            if ((pendingRequests != null) && (pendingRequests.size() > 0)) {
                // Removes only the head. The next entry is pulled when the replayed call reports
                // back through its wrapper callback.
                AdRequest ar = pendingRequests.remove(0);
                Log.d("AdRemoteImpl", "CacheRequest -> " + ar.toString());
                // The casts rely on the array layout built at each enqueue site; changing a
                // parameter order in one place requires changing both. Unknown type codes are
                // removed and dropped without any call.
                switch (ar.type) {
                    case 0:
                        reportEventWithParams((String) ar.args[0], (String) ar.args[1], (String) ar.args[2],
                                (String) ar.args[3], (String) ar.args[4], (String) ar.args[5],
                                (Map) ar.args[6], (IAdCallback2) ar.args[7]);
                        break;
                    case 1:
                        reportMapEvent((String) ar.args[0], (String) ar.args[1],
                                (String) ar.args[2], (Map) ar.args[3], (IAdCallback2) ar.args[4]);
                        break;
                    case 2:
                        registerCallback((String) ar.args[0], (IAdCallback2) ar.args[1]);
                        break;
                    case 3:
                        reportEventWithCallback((String) ar.args[0], (String) ar.args[1],
                                (String) ar.args[2], (String) ar.args[3], (String) ar.args[4],
                                (String) ar.args[5], (IAdCallback2) ar.args[6]);
                        break;
                    case 4:
                        reportEvent((String) ar.args[0], (String) ar.args[1],
                                (String) ar.args[2], (String) ar.args[3], (IAdCallback2) ar.args[4]);
                        break;
                    case 5:
                        reportFullEvent((String) ar.args[0], (String) ar.args[1],
                                (String) ar.args[2], (String) ar.args[3], (String) ar.args[4],
                                (String) ar.args[5], (String) ar.args[6]);
                        break;
                }
            }
        }
    }

    /**
     * Queues, rejects or performs a lookup, depending on SDK state. On the first call, initSdk
     * sets sdkInitializing, so this very request is queued and replayed after init.
     */
    @Override
    public void reportEventWithCallback(final String adType, String adLocation, String adSpace, String adModel, String categoryIds, String categoryLables, IAdCallback2 callback) throws RemoteException {
        initSdk();
        if (!sdkReady) {
            if (sdkInitializing) {
                synchronized (pendingRequests) {
                    pendingRequests.add(new AdRequest(3,
                            new Object[]{adType, adLocation, adSpace, adModel, categoryIds, categoryLables, callback}));
                }
            } else {
                // Init has finished and failed, so the caller is told immediately (empty error
                // code, unlike the "1" used when failing queued requests). The queue is then
                // advanced.
                callback.onAdResult("", "ADSdk初始化失败");
                processNextRequest();
            }
            return;
        }
        if (adRepository == null) {
            adRepository = new AdManager2.AdRepository(
                    PublibPlugin.getInstance().application.getApplicationContext());
        }
        // Wraps the caller's callback. It forwards status and result (tolerating a null callback),
        // then triggers the next queued request. This wrapper is what chains the queue drain.
        IAdCallback2.AdCallbackStub adCallback = new IAdCallback2.AdCallbackStub() {
            @Override
            public void onAdStatus(String status) throws RemoteException {
                if (callback != null) {
                    callback.onAdStatus(status);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + status);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdResult(String errorCode, String errorMessage) throws RemoteException {
                if (callback != null) {
                    callback.onAdResult(errorCode, errorMessage);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + errorMessage);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        };
        // The same StringBuffer is handed to the fetch source, which runs on a new thread, and to
        // the main-thread observer, linking the two stages of this request.
        StringBuffer advertisingDatas = new StringBuffer();
        Observable.create(new AdFetch<>(adType, adLocation, adSpace, adModel,
                categoryIds, categoryLables, advertisingDatas)
        ).subscribeOn(Schedulers.newThread())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new AdResultObserver(adCallback, advertisingDatas));
    }

    /**
     * Same queue-or-run gate as the other report methods, queued with type 1. The fetch needs only
     * eventType and tagId; the map is handed to AdMapObserver with the repository.
     */
    @Override
    public void reportMapEvent(String eventType, String tagId, String ids,
                               Map map, final IAdCallback2 callback) throws RemoteException {
        initSdk();
        if (!sdkReady) {
            if (sdkInitializing) {
                synchronized (pendingRequests) {
                    pendingRequests.add(new AdRequest(1,
                            new Object[]{eventType, tagId, ids, map, callback}));
                }
            } else {
                callback.onAdResult("", "ADSdk初始化失败");
                processNextRequest();
            }
            return;
        }
        if (adRepository == null) {
            adRepository = new AdManager2.AdRepository(
                    PublibPlugin.getInstance().application.getApplicationContext());
        }
        IAdCallback2.AdCallbackStub adCallback = new IAdCallback2.AdCallbackStub() {
            @Override
            public void onAdStatus(String status) throws RemoteException {
                if (callback != null) {
                    callback.onAdStatus(status);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + status);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdResult(String errorCode, String errorMessage) throws RemoteException {
                if (callback != null) {
                    callback.onAdResult(errorCode, errorMessage);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + errorMessage);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        // Snapshotted into a local so the observer keeps this repository instance.
        AdManager2.AdRepository request = adRepository;
        LogUtils.e("AdConstract","getAdByType");
        StringBuffer advertisingDatas = new StringBuffer();
        Observable.create(new AdFetchSimple<>(eventType, tagId, advertisingDatas))
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new AdMapObserver(request, advertisingDatas, map, adCallback));
    }

    /**
     * Queued as type 2 while initializing. When ready, the request is sent straight through the
     * repository's CMS client instead of an Observable pipeline.
     */
    @Override
    public void registerCallback(String url, IAdCallback2 callback) throws RemoteException {
        initSdk();
        if (!sdkReady) {
            if (sdkInitializing) {
                synchronized (pendingRequests) {
                    pendingRequests.add(new AdRequest(2, new Object[]{url, callback}));
                }
            } else {
                callback.onAdResult("", "ADSdk初始化失败");
                processNextRequest();
            }

            return;
        }

        if (adRepository == null) {
            adRepository = new AdManager2.AdRepository(
                    PublibPlugin.getInstance().application.getApplicationContext());
        }
        AdManager2.AdRepository repository = adRepository;

        final IAdCallback2.AdCallbackStub adCallback = new IAdCallback2.AdCallbackStub() {
            @Override
            public void onAdStatus(String status) throws RemoteException {
                if (callback != null) {
                    callback.onAdStatus(status);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + status);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdResult(String errorCode, String errorMessage) throws RemoteException {
                if (callback != null) {
                    callback.onAdResult(errorCode, errorMessage);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + errorMessage);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        // Builds "<AD base>/ad?deviceid=<mac>&at=<url>". The base comes from the CMS "AD" key, and
        // the at value is the url argument inserted unencoded.
        CmsRemote3 cmsAd = repository.cmsAd;
        String adUrl = String.format("%s/ad?deviceid=%s&at=%s",
                new Object[]{
                        cmsAd != null ? cmsAd.getStringByKey("AD") : null,
                        SystemUtils.getDeviceMac(repository.applicationContext),
                        url
                });
        CmsRemote3 cms = repository.cmsAd;
        // When the repository has no CMS client, no load starts, so neither callback is invoked by
        // this call.
        if (cms != null) {
            // AdListener receives the wrapper callback, so a finished load also advances the
            // pending queue.
            cms.load(repository.timestamp, adUrl, (CmsCallback) new AdListener(repository, adCallback));
        }
    }

    /**
     * Queued as type 4. The fetch source gets the repository, location, space, categories and
     * type, and its output is handled by AdBufferObserver.
     */
    @Override
    public void reportEvent(final String adType, String adLocation,
                            String adSpace, String categoryIds,
                            final IAdCallback2 callback) throws RemoteException {
        initSdk();
        if (!sdkReady) {
            if (sdkInitializing) {
                synchronized (pendingRequests) {
                    pendingRequests.add(new AdRequest(4,
                            new Object[]{adType, adLocation, adSpace, categoryIds, callback}));
                }
            } else {
                callback.onAdResult("", "ADSdk初始化失败");
                processNextRequest();
            }

            return;
        }

        if (adRepository == null) {
            adRepository = new AdManager2.AdRepository(
                    PublibPlugin.getInstance().application.getApplicationContext());
        }

        final IAdCallback2.AdCallbackStub adCallback = new IAdCallback2.AdCallbackStub() {
            @Override
            public void onAdStatus(String status) throws RemoteException {
                if (callback != null) {
                    callback.onAdStatus(status);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + status);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdResult(String errorCode, String errorMessage) throws RemoteException {
                if (callback != null) {
                    callback.onAdResult(errorCode, errorMessage);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + errorMessage);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        StringBuffer advertisingDatas = new StringBuffer();
        Observable.create(new AdFetchPanels<>(adRepository, adLocation, adSpace, categoryIds,
                adType, advertisingDatas))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AdBufferObserver(adRepository, advertisingDatas, adCallback));
    }

    /**
     * Queued as type 0 with all eight arguments, including the params map. The fetch is driven by
     * pageid, and params is passed only to the observer.
     */
    @Override
    public void reportEventWithParams(final String adType, String adLocation,
                                      String adSpace, String pageid,
                                      String categoryIds, String categoryLables,
                                      Map params, final IAdCallback2 callback) throws RemoteException {
        initSdk();
        if (!sdkReady) {
            if (sdkInitializing) {
                synchronized (pendingRequests) {
                    pendingRequests.add(new AdRequest(0,
                            new Object[]{adType, adLocation, adSpace, pageid, categoryIds, categoryLables, params, callback}));
                }
            } else {
                callback.onAdResult("", "ADSdk初始化失败");
                processNextRequest();
            }

            return;
        }

        if (adRepository == null) {
            adRepository = new AdManager2.AdRepository(
                    PublibPlugin.getInstance().application.getApplicationContext());
        }

        final IAdCallback2.AdCallbackStub adCallback = new IAdCallback2.AdCallbackStub() {
            @Override
            public void onAdStatus(String status) throws RemoteException {
                if (callback != null) {
                    callback.onAdStatus(status);
                }
                LogUtils.d("AdRemoteImpl", "onAdResult:" + status);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdResult(String errorCode, String errorMessage) throws RemoteException {
                if (callback != null) {
                    callback.onAdResult(errorCode, errorMessage);
                }
                LogUtils.d("AdRemoteImpl", "onAdError:" + errorCode + "," + errorMessage);
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        LogUtils.e("AdConstract","getAdByChannel");
        StringBuffer advertisingDatas = new StringBuffer();
        Observable.create(new AdFetchConfig<>(adRepository, pageid, categoryIds,
                categoryLables, adType, adLocation, advertisingDatas
        )).subscribeOn(Schedulers.newThread())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new AdRequestObserver(adRepository, advertisingDatas, params, adCallback));
    }

    /**
     * Fire-and-forget report with no caller callback. During init it is queued as type 5. If init
     * has already failed, it is only logged, and the queue is advanced.
     */
    @Override
    public void reportFullEvent(final String type, String adId,
                                String adIndex, String categoryIds,
                                String categoryIdsList, String categoryLables,
                                String extra) throws RemoteException {
        initSdk();
        if (!sdkReady) {
            if (sdkInitializing) {
                synchronized (pendingRequests) {
                    pendingRequests.add(new AdRequest(5,
                            new Object[]{type, adId, adIndex, categoryIds, categoryIdsList, categoryLables, extra}));
                }
            } else {
                LogUtils.e("ADSdk初始化失败");
                processNextRequest();
            }

            return;
        }
        // A one-element array lets the anonymous observer store its subscription, because a local
        // captured by an inner class must be effectively final.
        final Disposable[] disposables = {null};
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The report runs on a new thread and its boolean outcome is only logged on the
                // main thread.
                emitter.onNext(AdSDK.getInstance().report(type, adId, adIndex,
                        categoryIds, categoryIdsList, categoryLables,
                        extra));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables[0] = d;
            }

            @Override
            public void onNext(Boolean aBoolean) {
                Log.d("AdRemote", "ad report = " + aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                if (disposables[0] != null) {
                    if (!disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }
            }

            @Override
            public void onComplete() {
                // Only completion advances the pending queue here; the error path just releases
                // the subscription.
                if (disposables[0] != null) {
                    if (!disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }
                try {
                    processNextRequest();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a list of ad items from the first entry list in the parsed data. Unlike the other
     * methods, it does not touch SDK initialization state before calling the SDK.
     */
    @Override
    public List<ADItem> queryAdList(String adUrl) throws RemoteException {
        DownloadManager2 downloadManager = DownloadManager2.getInstance();
        PublibPlugin.getInstance().application.getApplicationContext();
        // A null or empty argument returns null rather than an empty list. The same applies when
        // there is no first group, no first item or no entries.
        if (TextUtils.isEmpty(adUrl)) {
            return null;
        }

        List<ADGroup> adGroupList = AdJsonUtil.parseAdInfo(adUrl);
        if (adGroupList == null || adGroupList.size() == 0 || adGroupList.get(0) == null ||
                adGroupList.get(0).items == null || adGroupList.get(0).items.size() == 0) {
            return null;
        }

        // Only the first group's first item is used; other groups and items are ignored.
        ADItem2 adItemList = adGroupList.get(0).items.get(0);
        if (adItemList == null || adItemList.entries == null || adItemList.entries.size() == 0) {
            return null;
        }
        List<ADEntry> entryList = adItemList.entries;
        List<ADItem> itemList = new ArrayList<>();
        for (ADEntry entry : entryList) {
            // An unset adType of 0 is reported as 3; any other value passes through, so adType 2
            // stays 2.
            int type = entry.adType == 0 ? 3 : entry.adType;

            StringBuffer buffer = new StringBuffer();
            // A return value of 0 means the SDK wrote a local path into the buffer. The item then
            // uses that path and is marked local only if the file exists. Otherwise the adId
            // stands in the path slot and the item is marked not local.
            if (AdSDK.getInstance().getLocalAd(entry.adId, buffer) == 0) {
                String path = buffer.toString();
                File file = new File(path);
                if (file.exists()) {
                    itemList.add(new ADItem(path, entry.adId, entry.title, entry.imageUrl, true, type, adItemList.url, adItemList.name, entry.linkUrl, entry.width, entry.height, adItemList.imageUrl));
                } else {
                    itemList.add(new ADItem(entry.adId, entry.adId, entry.title, entry.imageUrl, false, type, adItemList.url, adItemList.name, entry.linkUrl, entry.width, entry.height, adItemList.imageUrl));
                }
            } else {
                // Fallback when the SDK has no local copy: a file named after the entry title in
                // the download cache directory counts as the local copy.
                File file = new File(downloadManager.cacheDirectory + File.separator + entry.title);
                if (file.exists()) {
                    itemList.add(new ADItem(file.getAbsolutePath(), entry.adId, entry.title, entry.imageUrl, true, type, adItemList.url, adItemList.name, entry.linkUrl, entry.width, entry.height, adItemList.imageUrl));
                } else {
                    itemList.add(new ADItem(entry.adId, entry.adId, entry.title, entry.imageUrl, false, type, adItemList.url, adItemList.name, entry.linkUrl, entry.width, entry.height, adItemList.imageUrl));
                }

            }
        }

        return itemList;
    }

    /**
     * Unlike the report methods, this does not queue. A call made before or during initialization
     * returns null. The very first call only starts the async init and therefore always returns
     * null.
     */
    @Override
    public String requestAd(String type, String source, String code, String width, String height, String lables) throws RemoteException {
        initSdk();

        if (!sdkReady) {
            LogUtils.e("ADSdk初始化失败");
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        // The SDK writes the ad data into the buffer; its return value is ignored, and the
        // buffer's contents, which may be empty, are returned.
        AdSDK.getInstance().getAD(type, source, code, width, height, lables, buffer);

        return buffer.toString();
    }

    /**
     * Same readiness rule as requestAd: null until init has succeeded.
     */
    @Override
    public String resolveAdUrl(String adUrl) throws RemoteException {
        initSdk();

        if (!sdkReady) {
            LogUtils.e("ADSdk初始化失败");
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        // The status code that queryAdList checks is ignored here, so a miss yields an empty
        // string rather than null.
        AdSDK.getInstance().getLocalAd(adUrl, buffer);

        return buffer.toString();
    }
}
