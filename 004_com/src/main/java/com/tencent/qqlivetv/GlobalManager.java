/*
 * Holds one process-wide set of network objects: a request queue, a bitmap memory cache, an image
 * loader built on both, and an AppEngine that drives requests through the same queue. One of the
 * init overloads must run before getInstance, which otherwise throws. Later init calls are logged
 * and ignored, so the first call's settings stay. Every init overload ends in the six-argument
 * form. The private constructor builds the queue first because the loader and the engine both take
 * it.
 */
package com.tencent.qqlivetv;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.lanvenex.tencent.volley.CustomResponseHandlerListener;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.BitmapLruCache;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.tencent.volley.toolbox.Volley;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.core.AppEngine;

public class GlobalManager {
    private final static String TAG = "GlobalManager";
    private static GlobalManager instance;
    private BitmapLruCache mBitmapLruCache;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private AppEngine mAppEngine;
    private IpRetryInterruptV mIpRetryInterruptV = null;
    /**
     * Default size handed to the bitmap cache: 5 * 1024 = 5120, the same value that
     * setCacheSize(5) would set.
     */
    private static final int MAX_CACHE_SIZE = 5 * 1024;

    /**
     * V通道自己支持Https
     */
    private String mRequestScheme;

    public static synchronized GlobalManager getInstance() {
        if (instance == null) {
            // Throws rather than returning null, so a use before init fails at the call site.
            throw new RuntimeException("please call initVolley before use it!");
        }
        return instance;
    }

    public static synchronized void init(Context context, int threadNum,
                                         boolean useDefaultExcutor, HttpDNSInterceptor defaultInterceptor) {
        init(context, threadNum, useDefaultExcutor, defaultInterceptor, false, null);
    }

    public static synchronized void init(Context context, int threadNum,
                                         boolean useDefaultExcutor, HttpDNSInterceptor defaultInterceptor, String requestScheme) {
        init(context, threadNum, useDefaultExcutor, defaultInterceptor, false, requestScheme);
    }

    public static synchronized void init(Context context, int threadNum,
                                         boolean useDefaultExcutor, HttpDNSInterceptor defaultInterceptor,
                                         boolean httpsStrickMode, String requestScheme) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the singleton holds no
            // shorter-lived context such as an Activity.
            instance = new GlobalManager(context.getApplicationContext(), threadNum, useDefaultExcutor,
                    defaultInterceptor, httpsStrickMode, requestScheme);
        } else {
            VolleyLog.i(TAG, "has allready init!!");
        }
    }

    public static synchronized boolean isInit() {
        return instance != null;

    }

    private GlobalManager(Context context, int threadNum, boolean useDefaultExcutor,
                          HttpDNSInterceptor defaultInterceptor, boolean httpsStrickMode,
                          String requestScheme) {
        this.mRequestScheme = requestScheme;

        // When useDefaultExcutor is true, the Volley overload without a thread count is used and
        // threadNum is ignored.
        if (useDefaultExcutor) {
            this.mRequestQueue = Volley.newRequestQueue(context, defaultInterceptor, httpsStrickMode);
        } else {
            this.mRequestQueue = Volley.newRequestQueue(context, threadNum, defaultInterceptor, httpsStrickMode);
        }
        this.mBitmapLruCache = new BitmapLruCache();
        this.mBitmapLruCache.setLruCacheSize(MAX_CACHE_SIZE);
        // The loader and the engine are both given the single queue created above.
        this.mImageLoader = new ImageLoader(mRequestQueue, this.mBitmapLruCache);
        this.mAppEngine = new AppEngine(mRequestQueue);
    }

    public void clearImageCache() {
        if (mImageLoader != null) {
            // Only the shared loader's cache is cleared. Loaders from getImageLoader(APPCacheType)
            // each hold their own BitmapLruCache and are not affected.
            final ImageLoader.ImageCache imageCache = mImageLoader.getCache();
            if (imageCache != null) {
                imageCache.clearCache();
            }
        }
    }

    public AppEngine getAppEngine() {
        if (this.mAppEngine == null) {
            throw new IllegalStateException("AppEngine not initialized");
        }
        return this.mAppEngine;
    }

    /**
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ImageLoader getImageLoader() {
        if (this.mImageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return this.mImageLoader;
    }

    /**
     * Synchronized together with setRetryInterruptListener, so a listener set on one thread is
     * visible to readers on another.
     */
    public synchronized IpRetryInterruptV getIpRetryInterrupt() {
        return mIpRetryInterruptV;
    }

    public RequestQueue getRequestQueue() {
        if (this.mRequestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return this.mRequestQueue;
    }

    public String getRequestScheme() {
        return mRequestScheme;
    }

    /**
     * Multiplies the argument by 1024 before passing it on; for example, 5 gives 5120, which
     * matches the default set in the constructor.
     */
    public void setCacheSize(int maxCachePercent) {
        if (mBitmapLruCache != null) {
            mBitmapLruCache.setLruCacheSize(maxCachePercent * 1024);
        }
    }

    public void setCustomResponseHandlerListener(final CustomResponseHandlerListener l) {
        if (mRequestQueue != null) {
            mRequestQueue.setCustomResponseHandlerListener(l);
        }
    }

    public void setRequestScheme(String requestScheme) {
        this.mRequestScheme = requestScheme;
    }

    public synchronized void setRetryInterruptListener(final IpRetryInterruptV l) {
        mIpRetryInterruptV = l;
    }

    /**
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ImageLoader getImageLoader(APPCacheType cacheType) {
        // Each call builds a new loader with its own new BitmapLruCache, on which setLruCacheSize
        // is not called. getRequestQueue throws if the queue is missing.
        return new ImageLoader(getRequestQueue(), new BitmapLruCache(), cacheType);
    }
}
