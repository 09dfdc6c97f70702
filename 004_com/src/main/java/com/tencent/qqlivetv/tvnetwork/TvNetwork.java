/*
 * Acts as a static facade that lazily builds the real network implementation by reflection on a
 * factory class name, handing it the configuration held in static fields. The scheme, strict flag,
 * host, port, verifier and DNS interceptor are read only during that build, so their setters must
 * run before the first call that triggers init. setContext must also run first, or that init
 * throws. Each request method calls init and then delegates. The Activity and Fragment overloads
 * also tag the request and register a destroy listener that cancels everything with that tag. That
 * listener is removed again by a pre-response callback.
 */
package com.tencent.qqlivetv.tvnetwork;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.tencent.qqlivetv.tvnetwork.inetwork.INetwrok;
import com.tencent.qqlivetv.tvnetwork.inetwork.IRequestBase;
import com.tencent.qqlivetv.tvnetwork.inetwork.IResponse;
import com.tencent.qqlivetv.tvnetwork.inetwork.Response;
import com.tencent.qqlivetv.tvnetwork.inetworkfactory.INetworkFactory;
import com.tencent.qqlivetv.tvnetwork.lifecycle.AndroidLifeCycle;
import com.tencent.qqlivetv.tvnetwork.lifecycle.event.ActivityEvent;
import com.tencent.qqlivetv.tvnetwork.lifecycle.event.FragmentEvent;
import com.tencent.qqlivetv.tvnetwork.lifecycle.lifecycle.LifeCycleListener;
import com.tencent.qqlivetv.tvnetwork.lifecycle.manager.ActivityLifeCycleManager;
import com.tencent.qqlivetv.tvnetwork.lifecycle.manager.FragmentLifeCycleManager;
import com.tencent.qqlivetv.tvnetwork.lifecycle.util.TagGenerator;
import com.tencent.qqlivetv.tvnetwork.request.IRequest;

import javax.net.ssl.HostnameVerifier;

public class TvNetwork {

    private static final String TAG = "TvNetwork";

    /**
     * Read only when the implementation is built, so changing it after the first init has no
     * effect on requests.
     */
    public static boolean mHttpsStrick = false;

    public static String mRequestScheme = null;
    private static String mHost = "";
    /**
     * Default passed to the factory unless setPort is called before the first init.
     */
    private static int mPort = 8888;
    private static HostnameVerifier mHostnameVerifier = null;
    /**
     * Kept so checkAndInitialize can apply a value set before the build, and setIpRetryInterrupt
     * can forward later values.
     */
    private static IpRetryInterrupt mIpRetryInterrupt;

    public static TvHttpDNSInterceptor sTvDnsInterceptor = null;

    private static Context mApplicationContext = null;

    /**
     * Stores the application context rather than the one given. A null argument is ignored, so any
     * context set earlier stays.
     */
    public static void setContext(Context context) {
        if (context != null) {
            mApplicationContext = context.getApplicationContext();
        }
    }

    /**
     * Resolved with Class.forName on the first init. The class needs an accessible no-argument
     * constructor and must implement INetworkFactory, or the cast on newInstance throws
     * ClassCastException, which is not caught.
     */
    private static String DEFAULT_FACTORY_NAME = "com.tencent.qqlivetv.network.factory.GlobalManagerFactory";
    
    public static void setFactoryName(String name) {
    	DEFAULT_FACTORY_NAME = name;
    }

    private static INetwrok sNetWorkImpl;
    /**
     * Volatile so the unlocked check in init sees the write made by the thread that built the
     * implementation under the lock.
     */
    private static volatile boolean sInited;

    /**
     * Runs only from init while the class lock is held. A missing context fails before any
     * reflection. The three caught reflection errors are only logged and then surface through the
     * null check below as a RuntimeException. Other exceptions, such as the cast failure or one
     * thrown by factory.build, propagate unchanged.
     */
    private static void checkAndInitialize() {
        TvNetLog.i(TAG, "checkAndInitialize ");
        if (sNetWorkImpl == null) {
            if (mApplicationContext == null) {
                TvNetLog.i(TAG, " init failed !! tvnet context can't be null! ");
                throw new RuntimeException("tvnet context can't be null!");
            }
            try {
                Class<?> clazz = Class.forName(DEFAULT_FACTORY_NAME);
                INetworkFactory factory = (INetworkFactory) clazz.newInstance();
                sNetWorkImpl = factory.build(mApplicationContext, sTvDnsInterceptor, mRequestScheme, mHttpsStrick,
                        mHost, mPort, mHostnameVerifier);
                sNetWorkImpl.setIpRetryInterrupt(mIpRetryInterrupt);

            } catch (ClassNotFoundException e) {
                TvNetLog.i(TAG, "ClassNotFoundException " + e.toString());
            } catch (IllegalAccessException e) {
                TvNetLog.i(TAG, "IllegalAccessException " + e.toString());
            } catch (InstantiationException e) {
                TvNetLog.i(TAG, "InstantiationException " + e.toString());
            }
            if (sNetWorkImpl == null) {
                TvNetLog.i(TAG, " init failed !! networkimpl initialize error!! ");
                throw new RuntimeException("networkimpl initialize error!");
            }
        }
    }

    /**
     * Unlike the host and port setters, this one forces the build and applies the value to the
     * live implementation.
     */
    public static void setThreadPriority(int threadPriority) {
        TvNetLog.i(TAG, "setThreadPriority " + threadPriority);
        if (!sInited) {
            init();
        }
        sNetWorkImpl.setThreadPriority(threadPriority);
    }

    public static void setCacheSize(int maxSize) {
        TvNetLog.i(TAG, "setCacheSize " + maxSize);
        if (!sInited) {
            init();
        }
        sNetWorkImpl.setCacheSize(maxSize);
    }

    /**
     * Only stored. The value reaches the network layer only if this runs before the first init.
     */
    public static void setHost(String host) {
        TvNetLog.i(TAG, "setHost " + host);
        mHost = host;
    }

    public static void setPort(int port) {
        TvNetLog.i(TAG, "setPort " + port);
        mPort = port;
    }

    public static void setHostnameVerifier(HostnameVerifier hostVerifier) {
        TvNetLog.i(TAG, "setHostnameVerifier " + hostVerifier);
        mHostnameVerifier = hostVerifier;
    }

    /**
     * Skips null or already destroyed activities. A request without a tag gets a generated one,
     * because the destroy listener cancels by tag. If the request already had a tag, a destroy
     * cancels every request sharing that tag, not just this one.
     */
    private static <T> void addListener(Activity activity, IRequestBase<T> requestBase) {
        if (activity == null || requestBase == null) {
            return;
        }
        if (isDestoryed(activity)) {
            return;
        }
        Object tag = requestBase.getTag();
        if (tag == null) {
            tag = TagGenerator.getTagNumber();
            requestBase.setTag(tag);
        }

        RequestLifeCycleListener listener = new RequestLifeCycleListener(tag);
        ActivityLifeCycleManager lifeCycleManager = AndroidLifeCycle.with(activity);
        lifeCycleManager.listen(ActivityEvent.DESTROY, listener);
        // Once a response is about to be delivered, the destroy listener is unregistered, so a
        // finished request no longer keeps a listener on the activity.
        requestBase.setPreResponseListener(new ActivityUnlistenerPreResponse(listener, lifeCycleManager));
    }

    private static <T> void addListener(Fragment fragment, IRequestBase<T> requestBase) {
        if (fragment == null || requestBase == null) {
            return;
        }
        if (isDestoryed(fragment)) {
            return;
        }
        Object tag = requestBase.getTag();
        if (tag == null) {
            tag = TagGenerator.getTagNumber();
            requestBase.setTag(tag);
        }

        RequestLifeCycleListener listener = new RequestLifeCycleListener(tag);
        FragmentLifeCycleManager lifeCycleManager = AndroidLifeCycle.with(fragment);
        lifeCycleManager.listen(FragmentEvent.DESTROY, listener);
        requestBase.setPreResponseListener(new FragmentUnlistenerPreResponse(listener, lifeCycleManager));
    }

    /**
     * Activity.isDestroyed exists only from API 17. Earlier versions fall back to isFinishing,
     * which is already true while the activity is shutting down.
     */
    private static boolean isDestoryed(Activity activity) {
        if (Build.VERSION.SDK_INT >= 17) {
            return activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

    /**
     * A detached fragment is treated as destroyed, so no listener is attached to it.
     */
    private static boolean isDestoryed(Fragment fragment) {
        return fragment.isDetached();
    }

    public static <T> void get(IRequest<T> request, IResponse<T> response) {
        if (!sInited) {
            init();
        }
        sNetWorkImpl.get(request, response);
    }

    public static <T> void get(Activity activity, IRequest<T> request, IResponse<T> response) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "get request, activity = " + activity);
        }
        if (!sInited) {
            init();
        }
        // Runs before dispatch so the tag and pre-response listener are in place before the
        // request can complete.
        addListener(activity, request);
        sNetWorkImpl.get(request, response);
    }
    
    public static <T> void get(Fragment fragment, IRequest<T> request, IResponse<T> response) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "get request, fragment = " + fragment);
        }
        if (!sInited) {
            init();
        }
        addListener(fragment, request);
        sNetWorkImpl.get(request, response);
    }
    
    /**
     * This variant passes no separate response, so delivery depends on whatever the request object
     * itself carries.
     */
    public static <T> void get(IRequestBase<T> request) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "get requestBase ");
        }
        if (!sInited) {
            init();
        }
        sNetWorkImpl.get(request);
    }
    
    public static <T> void get(Activity activity, IRequestBase<T> request) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "requestBase request, activity = " + activity);
        }
        if (!sInited) {
            init();
        }
        addListener(activity, request);
        sNetWorkImpl.get(request);
    }
    
    public static <T> void get(Fragment fragment, IRequestBase<T> request) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "requestBase request, fragment = " + fragment);
        }
        if (!sInited) {
            init();
        }
        addListener(fragment, request);
        sNetWorkImpl.get(request);
    }

    public static void setRequestScheme(String requestScheme) {
        mRequestScheme = requestScheme;
    }

    public static void setIsHttpsStrick(boolean strick) {
        mHttpsStrick = strick;
    }

    public static void setTvDnsInterceptor(TvHttpDNSInterceptor interceptor) {
        sTvDnsInterceptor = interceptor;
    }

    /**
     * Forces the build, so configuration setters called after this one no longer affect the
     * implementation.
     */
    public static void setDefaultIpListener(TvDefaultIpListener listener) {
        if (!sInited) {
            init();
        }

        sNetWorkImpl.setDefaultIpListener(listener);
    }

    /**
     * Checked on sInited, then double-checked on sNetWorkImpl under the class lock, so only one
     * thread builds the implementation. sInited is set only after a successful build. If the build
     * throws, sInited stays false and the next call retries.
     */
    private static void init() {
        if (!sInited) {
            synchronized (TvNetwork.class) {
                if (sNetWorkImpl == null) {
                    checkAndInitialize();
                    sInited = true;
                }
            }
        }
    }

    public static void clearCache() {
        TvNetLog.i(TAG, "clearCache");
        if (!sInited) {
            init();
        }
        sNetWorkImpl.clearCache();
    }

    public static void clearImageCache() {
        TvNetLog.i(TAG, "clearImageCache ");
        if (!sInited) {
            init();
        }
        sNetWorkImpl.clearImageCache();

    }

    /**
     * Follows the same init-then-delegate path as get, but hands off to the implementation's
     * getOnMainThread.
     */
    public static <T> void getOnMainThread(IRequest<T> request, IResponse<T> response) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "getOnMainThread request");
        }
        if (!sInited) {
            init();
        }
        sNetWorkImpl.getOnMainThread(request, response);
    }
    
    public static <T> void getOnMainThread(Activity activity, IRequest<T> request, IResponse<T> response) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "getOnMainThread request, activity = " + activity);
        }
        if (!sInited) {
            init();
        }
        addListener(activity, request);
        sNetWorkImpl.getOnMainThread(request, response);
    }
    
    public static <T> void getOnMainThread(Fragment fragment, IRequest<T> request, IResponse<T> response) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "getOnMainThread request, fragment = " + fragment);
        }
        if (!sInited) {
            init();
        }
        addListener(fragment, request);
        sNetWorkImpl.getOnMainThread(request, response);
    }
    
    /**
     * Takes no response callback; results are handled by the implementation's sendCacheRequest.
     */
    public static <T> void sendCacheRequest(IRequest<T> request) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "sendCacheRequest request");
        }
        if (!sInited) {
            init();
        }
        sNetWorkImpl.sendCacheRequest(request);
    }
    
    public static <T> void sendCacheRequest(Activity activity, IRequest<T> request) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "sendCacheRequest request, activity = " + activity);
        }
        if (!sInited) {
            init();
        }
        addListener(activity, request);
        sNetWorkImpl.sendCacheRequest(request);
    }
    
    public static <T> void sendCacheRequest(Fragment fragment, IRequest<T> request) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "sendCacheRequest request, fragment = " + fragment);
        }
        if (!sInited) {
            init();
        }
        addListener(fragment, request);
        sNetWorkImpl.sendCacheRequest(request);
    }
    
    /**
     * Also called by RequestLifeCycleListener when an activity or fragment is destroyed. The
     * implementation already exists by then, so the init check passes straight through.
     */
    public static void cancelAll(Object tag) {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "cancelAll, tag = " + tag);
        }
        if (!sInited) {
            init();
        }
        sNetWorkImpl.cancelAll(tag);
    }

    public static long getTotalCacheSize() {
        if (TvNetLog.DEBUG) {
            TvNetLog.d(TAG, "getTotalCacheSize");
        }
        if (!sInited) {
            init();
        }
        // Calls getotalCacheSize, spelled as the implementation names it.
        return sNetWorkImpl.getotalCacheSize();
    }

    /**
     * Holding the class lock keeps this from interleaving with init. A value set before the build
     * is picked up by checkAndInitialize. After the build it is forwarded directly, and a call
     * made during the build waits, then sees sInited true.
     */
    public static void setIpRetryInterrupt(IpRetryInterrupt ipRetryInterrupt) {
        synchronized (TvNetwork.class) {
            mIpRetryInterrupt = ipRetryInterrupt;
            if (sInited) {
                sNetWorkImpl.setIpRetryInterrupt(ipRetryInterrupt);
            }
        }

    }

    /**
     * Holds the request tag and cancels all requests with that tag when the lifecycle manager
     * reports DESTROY.
     */
    private static class RequestLifeCycleListener implements LifeCycleListener {

        private Object mKey;

        public RequestLifeCycleListener(Object key) {
            mKey = key;
        }

        @Override
        public void accept() {
            TvNetwork.cancelAll(mKey);
        }
    }

    /**
     * Removes the DESTROY listener from the activity's lifecycle manager just before a response is
     * handled, so a late destroy does not cancel by that tag.
     */
    private static class ActivityUnlistenerPreResponse implements Response.PreResponseListener {

        private RequestLifeCycleListener mLifeCycleListener;
        private ActivityLifeCycleManager mLifeCycleManager;

        public ActivityUnlistenerPreResponse(RequestLifeCycleListener listener, ActivityLifeCycleManager manager) {
            mLifeCycleListener = listener;
            mLifeCycleManager = manager;
        }

        @Override
        public void onPreResponse() {
            mLifeCycleManager.unListen(ActivityEvent.DESTROY, mLifeCycleListener);
        }

    }
    
    /**
     * Fragment counterpart of ActivityUnlistenerPreResponse, unregistering from the fragment's
     * lifecycle manager.
     */
    private static class FragmentUnlistenerPreResponse implements Response.PreResponseListener {
        
        private RequestLifeCycleListener mLifeCycleListener;
        private FragmentLifeCycleManager mLifeCycleManager;
        
        public FragmentUnlistenerPreResponse(RequestLifeCycleListener listener, FragmentLifeCycleManager manager) {
            mLifeCycleListener = listener;
            mLifeCycleManager = manager;
        }

        @Override
        public void onPreResponse() {
            mLifeCycleManager.unListen(FragmentEvent.DESTROY, mLifeCycleListener);
        }
        
    }
}
