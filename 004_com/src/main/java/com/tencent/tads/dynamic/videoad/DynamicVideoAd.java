/*
 * Pre-warms a Mosaic engine and later uses it to render a dynamic template view for a video ad,
 * falling back to native ad info views when the ad item is not dynamic. preWarmMosaicEngine builds
 * the engine asynchronously, and its callbacks hand the engine to mEngineBlockingItem along with a
 * success flag. createAdInfoViewsIfCan posts work to a private HandlerThread, which picks the ad
 * item, takes the engine with a configured timeout and has it create the view inside the fetcher's
 * parent. The engine callbacks, the view-creation path and release() share the instance lock,
 * mRelease and mMosaicEngine, so an engine arriving after release is destroyed instead of kept.
 * Each step is reported through two DynamicViewReporter instances, one for the engine and one for
 * the view.
 */
package com.tencent.tads.dynamic.videoad;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.common.utils.listeners;
import com.tencent.adcore.utility.AdDeviceUtil;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.view.AdRequestValidator;
import com.tencent.ads.view.ErrorCode;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.common.DynamicAdCreateListener;
import com.tencent.tads.dynamic.utils.DynamicAdCommonMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.report.AdEventReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DynamicVideoAd {

    private static final String TAG = "DynamicVideoAd";

    // 错误码，渲染视图异常
    private static final int CREATE_VIEW_ERROR_INVALID_ORDER_INFO = 8000;

    /**
     * Null until the first preWarmMosaicEngine call, which replaces it with a fresh false flag;
     * only onEngineInitialized sets it to true. createDynamicView treats null as never warmed and
     * fails with code 3.
     */
    volatile AtomicBoolean mEngineCreateSuccess;

    /**
     * Set once by release(); read and written only while holding the instance lock, which the
     * engine callbacks and createDynamicView also take.
     */
    boolean mRelease;

    /**
     * The engine taken out of mEngineBlockingItem for view creation, kept so release() can notify
     * and destroy it.
     */
    private DKMosaicEngine mMosaicEngine;

    /**
     * Touched only on the handler thread. It is set only after a dynamic item starts view
     * creation, so later calls do nothing; the native fallback path leaves it false and can run
     * again.
     */
    private boolean hasCreateEngine;

    /**
     * Read once at construction; when false, preWarmMosaicEngine returns early and leaves
     * mEngineCreateSuccess null, so view creation fails with code 3.
     */
    private final boolean enableDynamicVideo;

    private final DynamicVideoAdManager.AdParamsFetcher mParamsFetcher;

    /**
     * Carries its own UUID report id set in the constructor, separate from the per-ad id that the
     * view reporter gets in createDynamicView.
     */
    final DynamicViewReporter mEngineReporter;

    final DynamicViewReporter mViewReporter;

    /**
     * Hands the warmed engine from the creation callbacks to createDynamicView: the callbacks
     * offer it, createDynamicView takes it with a timeout, and preWarmMosaicEngine and release()
     * only peek.
     */
    final listeners<DKMosaicEngine> mEngineBlockingItem;

    private HandlerThread mHandlerThread;

    /**
     * Created lazily by getHandler; volatile so the unlocked first check sees a fully published
     * Handler.
     */
    private volatile Handler mHandler;

    /**
     * getDynamicAdType is called here, so a subclass override runs before the subclass's own
     * fields are set and must not depend on them.
     */
    public DynamicVideoAd(DynamicVideoAdManager.AdParamsFetcher paramsFetcher) {
        mEngineBlockingItem = new listeners<>();
        enableDynamicVideo = DynamicAdManager.getInstance().isEnableDynamicAdView();
        mEngineReporter = new DynamicViewReporter();
        mEngineReporter.setReportId(AdDeviceUtil.getUUID());
        mEngineReporter.setAdType(getDynamicAdType());
        mViewReporter = new DynamicViewReporter();
        mViewReporter.setAdType(getDynamicAdType());

        mParamsFetcher = paramsFetcher;
    }

    public void createAdInfoViewsIfCan(final int startIndex) {
        // Returns at once; the ad lookup and the engine take run on the handler thread. Once
        // release() has quit that thread's looper, the posted task is not delivered.
        getHandler().post(() -> scheduleDynamicViewCreate(startIndex));
    }

    private void scheduleDynamicViewCreate(int startIndex) {
        // timeOut is the wall-clock time the task began, not a duration; it ends up as the view
        // reporter's last step time.
        long timeOut = System.currentTimeMillis();
        createDynamicViewIfCan(startIndex, timeOut);
    }

    private void createDynamicView(AdItem adItem, int startIndex, long timeOut, ViewGroup parent,
                                   DynamicVideoAdMethodHandler methodHandler,
                                   final String adReportId, final DynamicAdCreateListener listener) {
        try {
            // Read into a local once, since a later preWarmMosaicEngine call can replace the
            // field.
            AtomicBoolean success = mEngineCreateSuccess;
            if (success == null) {
                // 引擎还没开始预热
                AdLog.w(TAG, "createDynamicView failed, because the engine is not warmed up");
                if (listener != null) {
                    listener.onDynamicViewCreateFailed(3);
                }
                return;
            }

            long timeout = getEngineCreateTimeout();
            // Uses the configured engine timeout; a null result means no engine was obtained and
            // leads to code 4 below.
            DKMosaicEngine mosaicEngine = mEngineBlockingItem.take(timeout);

            // Kept so that release() can still destroy this engine after it has been taken out of
            // mEngineBlockingItem. If release() already ran, the engine is destroyed here instead.
            synchronized (this) {
                // Same lock as release() and the engine callbacks, so either release() sees this
                // engine in mMosaicEngine or this block sees mRelease and destroys it.
                if (mRelease) {
                    destroyEngine(mosaicEngine);
                    mosaicEngine = null;
                }
                mMosaicEngine = mosaicEngine;
            }

            // 如果 mosaic 排队等待的时机大于限制延迟时间，则直接用静态广告
            boolean isValid = success.get() && mosaicEngine != null;

            // An engine whose initialization failed still arrives here, because
            // onEngineInitializeError offers it too, so the false flag is what rejects it.
            if (isValid) {
                mViewReporter.setReportId(adReportId);
                mViewReporter.setLastStepTime(timeOut);
                mViewReporter.reportGetEngineSuccess();

                // The wrapper only forwards both callbacks to the caller's listener, tolerating a
                // null listener.
                createDynamicViewFromMosaicEngine(mosaicEngine, adItem, startIndex, parent, methodHandler,
                        new DynamicAdCreateListener() {
                            @Override
                            public void onDynamicViewCreateSuccess(final int startIndex, final View view) {
                                if (listener != null) {
                                    listener.onDynamicViewCreateSuccess(startIndex, view);
                                }
                            }

                            @Override
                            public void onDynamicViewCreateFailed(int errorCode) {
                                if (listener != null) {
                                    listener.onDynamicViewCreateFailed(errorCode);
                                }
                            }
                        });
            } else {
                if (listener != null) {
                    // Code 4 when no engine was taken, code 2 when an engine came back but its
                    // initialization had failed. Example: init error offered the engine, flag
                    // false, engine non-null, so 2, and the engine is then destroyed.
                    listener.onDynamicViewCreateFailed(mosaicEngine == null ? 4 : 2);
                }
                destroyEngine(mosaicEngine);
            }
        } catch (Throwable t) {
            // Any Throwable, including one thrown by a listener, is logged and not passed on; the
            // listener gets no failure call in that case.
            AdLog.e(TAG, "createDynamicView", t);
        }
    }

    private long getEngineCreateTimeout() {
        return AdServiceConfig.getInstance().getDynamicEngineTimeout();
    }

    private void createDynamicViewFromMosaicEngine(final DKMosaicEngine engine,
                                                   AdItem adItem, final int playingIndex, ViewGroup parent,
                                                   DKMethodHandler methodHandler,
                                                   final DynamicAdCreateListener listener) {
        // Adapts the engine's view callbacks to DynamicAdCreateListener, reporting each stage
        // through mViewReporter.
        createDynamicViewFromMosaicEngine(engine, adItem, parent, methodHandler, new DKEngine.OnViewCreateListener() {
            @Override
            public boolean onInterceptViewCreate(View view, int errorCode, Runnable viewCreateTask) {
                AdLog.i(TAG, "[MOSAIC] onInterceptViewCreate view: " + view + ", code:" + errorCode);
                // A null view is treated as a failure with the given code; otherwise the JSEngine
                // is stored on the view under VIEW_JSENGINE_ID so code holding only the view can
                // get it back.
                if (view == null) {
                    onViewInitializeError(errorCode);
                } else {
                    // 把JSEngine放到view中
                    if (engine != null) {
                        JSEngine jsEngine = engine.getJsEngine();
                        view.setTag(DynamicAdManager.VIEW_JSENGINE_ID, jsEngine);
                    }
                    // 通知创建成功
                    if (listener != null) {
                        listener.onDynamicViewCreateSuccess(playingIndex, view);
                    }
                }
                return true;
            }

            @Override
            public void onViewInitializeError(int errorCode) {
                AdLog.w(TAG, "[MOSAIC] onViewInitializeError: " + errorCode);
                // 上报创建失败，创建失败通知
                mViewReporter.reportViewCreateFailed(errorCode);

                if (listener != null) {
                    listener.onDynamicViewCreateFailed(errorCode);
                }

                // A failed view also ends the engine, so no further view can be created from it.
                destroyEngine(engine);
            }

            @Override
            public void onViewCreate(View view, int errorCode) {
                // Success is not reported from here; only onInterceptViewCreate delivers a view to
                // the listener.
                if (view == null) {
                    onViewInitializeError(errorCode);
                }
            }

            @Override
            public void onViewCreateStart() {
                mViewReporter.reportViewCreateStart();
            }

            @Override
            public void onViewInitialized() {
                AdLog.i(TAG, "[MOSAIC] onViewInitialized");
                mViewReporter.reportViewCreateSuccess();
            }

            @Override
            public void onViewLoadComplete() {
                AdLog.i(TAG, "[MOSAIC] onViewLoadComplete");
            }
        });
    }

    private void createDynamicViewIfCan(int startIndex, long timeOut) {
        // Only the first dynamic item per instance is rendered; later calls return here.
        if (hasCreateEngine) {
            return;
        }
        DynamicVideoAdManager.AdParamsFetcher paramsFetcher = mParamsFetcher;
        if (paramsFetcher != null) {
            AdResponse adResponse = paramsFetcher.getAdResponse();
            int playingIndex = startIndex;
            // startIndex must index into the response's items; with 3 items, index 3 fails the
            // length check and falls through to the native path.
            if (adResponse != null && adResponse.getAdItems() != null && adResponse.getAdItems().length > playingIndex) {
                AdItem adItem = adResponse.getAdItems()[playingIndex];
                if (isDynamicAd(adItem)) {
                    DynamicVideoAdManager.MethodBridge methodBridge = paramsFetcher.getMethodBridge();
                    // Without a bridge the report id is empty, and that empty id is used for both
                    // reports and the view reporter.
                    String adReportId = methodBridge != null ? methodBridge.getDynamicReportId() : "";

                    final DynamicVideoAdReporter adReporter = paramsFetcher.getDynamicVideoAdReporter();
                    if (adReporter != null) {
                        // Runs on a daemon thread, apart from the handler thread that goes on into
                        // createDynamicView.
                        AdTaskMgr.runOnDaemonThread(() -> {
                            adReporter.setDynamicStartIndex(playingIndex);
                            adReporter.reportInformStart(playingIndex, adReportId, getOrderType(adItem), true);
                        });
                    }

                    // 发送上报
                    AdEventReporter.getInstance().report(22071, new String[]{"displayid"}, new String[]{adReportId});
                    // Takes the warmed engine from mEngineBlockingItem with the configured timeout
                    // before any view is built.
                    createDynamicView(adItem, playingIndex, timeOut, paramsFetcher.getParentView(),
                            paramsFetcher.getMethodHandler(), adReportId,
                            paramsFetcher.getDynamicAdCreateListener());
                    hasCreateEngine = true;
                    return;
                }
            }
            // Reached for a null response, an out-of-range index or a non-dynamic item; native
            // views are shown on the UI thread through the bridge, if there is one.
            AdTaskMgr.runOnUIThread(() -> {
                DynamicVideoAdManager.MethodBridge methodBridge = paramsFetcher.getMethodBridge();
                if (methodBridge != null) {
                    methodBridge.showNativeAdInfoViewsIfCan();
                }
            });
        }
    }

    /**
     * Accepts null; any Throwable from onDestroy is printed and swallowed, so callers on failure
     * paths keep going.
     */
    final void destroyEngine(DKMosaicEngine engine) {
        try {
            if (engine != null) {
                AdLog.i(TAG, "destroyEngine");
                engine.onDestroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Handler getHandler() {
        // Double-checked creation: the first call starts the HandlerThread once, and later calls
        // return the same Handler without locking.
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    mHandlerThread = new HandlerThread("Thread-VideoAd");
                    mHandlerThread.start();
                    mHandler = new Handler(mHandlerThread.getLooper());
                }
            }
        }
        return mHandler;
    }

    /**
     * Sent as PKAN when the engine is pre-warmed; createDynamicViewFromMosaicEngine writes its own
     * literal PKAN and PKAT values instead of calling these getters.
     */
    protected String getDynamicModuleId() {
        return "ott-videoad-mosaic";
    }

    /**
     * Also the ad type of both reporters and the PKAT value at pre-warm.
     */
    protected String getDynamicAdType() {
        return "9";
    }

    /**
     * Needs to run before createAdInfoViewsIfCan, since view creation fails with code 3 while
     * mEngineCreateSuccess is still null.
     */
    public void preWarmMosaicEngine() {
        if (!enableDynamicVideo) {
            AdLog.w(TAG, "preWarmMosaicEngine failed");
            return;
        }

        DynamicVideoAdManager.AdParamsFetcher paramsFetcher = mParamsFetcher;
        if (paramsFetcher == null) {
            AdLog.w(TAG, "preWarmMosaicEngine failed, paramsFetcher is null");
            return;
        }

        AdRequestValidator validator = new AdRequestValidator();
        // Any non-null ErrorCode from the request check stops pre-warming.
        ErrorCode errorCode = validator.validate(paramsFetcher.getAdRequest());

        if (errorCode != null) {
            AdLog.w(TAG, "preWarmMosaicEngine failed, errorCode:" + errorCode);
            return;
        }

        // prevent to create redundant engine
        if (mEngineBlockingItem.peek() != null) {
            AdLog.d(TAG, "preWarmMosaicEngine cancel: exist a warmed engine");
            return;
        }

        // Reached when the holder has no offered engine; an engine still being created is not seen
        // by peek.
        AdLog.i(TAG, "preWarmMosaicEngine start");
        // Replaced before createEngine, so a view request made during creation finds a non-null
        // false flag and takes from the holder instead of failing with 3.
        mEngineCreateSuccess = new AtomicBoolean(false);

        mEngineReporter.setLastStepTime(System.currentTimeMillis());
        // 创建 mosaic 引擎
        final DKMosaicEngine engine = new DKMosaicEngine();
        Map<String, String> params = new HashMap<>();
        params.put("PKAN", getDynamicModuleId());
        params.put("PKAT", getDynamicAdType());
        engine.setImageLoader(DynamicViewImageLoader.getInstance());
        engine.registerMethodHandler(new DynamicAdCommonMethodHandler());

        engine.createEngine(AdDeviceUtil.CONTEXT, params, new OnCreateMosaicEngineListener() {
            // Set in onWillCreateEngine and used only to log the init cost in onEngineInitialized.
            long startTime;

            @Override
            public void onWillCreateEngine() {
                AdLog.i(TAG, "preWarmMosaicEngine - onWillCreateEngine");
                startTime = SystemClock.elapsedRealtime();
                mEngineReporter.reportEngineInitStart();
            }

            @Override
            public void onSoLoadStart() {
            }

            @Override
            public void onSoLoadSuccess(int cost) {
                mEngineReporter.reportEngineSoLoadSuccess(cost);

            }

            @Override
            public void onSoLoadFailed(int errorCode) {
                mEngineReporter.reportEngineSoLoadFailed(errorCode);
            }

            @Override
            public void onEngineInitialized() {
                AdLog.i(TAG, "preWarmMosaicEngine - onEngineInitialized cost: "
                        + (SystemClock.elapsedRealtime() - startTime) + "ms");

                // Set before the offer below, so the flag is already true when the engine becomes
                // available.
                mEngineCreateSuccess.set(true);
                synchronized (DynamicVideoAd.this) {
                    // Under the same lock as release(): once release() has run, nothing would take
                    // this engine, so it is destroyed here instead.
                    if (mRelease) {
                        destroyEngine(engine);
                    } else {
                        mEngineBlockingItem.offer(engine);
                    }

                    // 上报引擎初始化成功
                    mEngineReporter.reportEngineInitSuccess(mRelease);
                }
            }

            @Override
            public void onEngineInitializeError(int errorCode) {
                AdLog.w(TAG, "preWarmMosaicEngine - onEngineInitializeError: " + errorCode);

                mEngineReporter.reportEngineInitFailed(errorCode);
                synchronized (DynamicVideoAd.this) {
                    if (mRelease) {
                        destroyEngine(engine);
                    } else {
                        // The failed engine is still offered, so a waiting createDynamicView gets
                        // it, sees the flag false, reports code 2 and destroys it.
                        mEngineBlockingItem.offer(engine);
                    }
                }
            }
        });
    }

    /**
     * Prefers the engine already taken for a view; otherwise it peeks the warmed one, which stays
     * in the holder. The JS onRelease hook runs on the calling thread before the engine is
     * destroyed, then the handler thread is quit.
     */
    public synchronized void release() {
        AdLog.i(TAG, "release mosaicEngine");
        mRelease = true;

        DKMosaicEngine mosaicEngine = mMosaicEngine;
        if (mosaicEngine == null) {
            mosaicEngine = mEngineBlockingItem.peek();
        }

        if (mosaicEngine != null && mosaicEngine.getJsEngine() != null) {
            mosaicEngine.getJsEngine().callGlobalJsFunctionInCurrentThread("onRelease", null, null);
        }

        destroyEngine(mosaicEngine);

        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    /**
     * Both templateId and templateData must be non-empty; a template with an id but empty data is
     * not dynamic.
     */
    public static boolean isDynamicAd(AdItem adItem) {
        if (adItem == null) {
            return false;
        }
        String adId = adItem.getDynamicTemplate() == null ? "" : adItem.getDynamicTemplate().templateId;
        String adInfo = adItem.getDynamicTemplate() == null ? "" : adItem.getDynamicTemplate().templateData;
        return !TextUtils.isEmpty(adId) && !TextUtils.isEmpty(adInfo);
    }

    private void createDynamicViewFromMosaicEngine(DKMosaicEngine mosaicEngine, AdItem adItem, ViewGroup parent,
                                                   DKMethodHandler methodHandler, DKEngine.OnViewCreateListener listener) {
        // Any missing input fails through the listener with code 8000, which reports the failure,
        // notifies the caller and destroys the engine.
        if (adItem == null || adItem.getDynamicTemplate() == null || parent == null || mosaicEngine == null) {
            listener.onViewInitializeError(CREATE_VIEW_ERROR_INVALID_ORDER_INFO);
            return;
        }

        String adId = adItem.getDynamicTemplate() == null ? "" : adItem.getDynamicTemplate().templateId;
        // PKAI carries the ad info's string form, or an empty string when it is null.
        String adInfo = adItem.getAdInfo() != null ? adItem.getAdInfo().toString() : "";

        // Registered per view, in addition to the common handler registered at pre-warm.
        mosaicEngine.registerMethodHandler(methodHandler);

        DKEngine.CreateViewInfo viewInfo = new DKEngine.CreateViewInfo();
        viewInfo.context = AdDeviceUtil.CONTEXT;
        viewInfo.container = parent;
        Map<String, String> params = new HashMap<>();
        params.put("PKAN", "ott-videoad-mosaic");
        params.put("PKAT", "9");
        params.put("PKTID", adId);
        params.put("PKAI", adInfo);
        // Parent size is read at this moment; a parent not yet laid out reports 0 for both.
        params.put("PK_ROOT_WIDTH", String.valueOf(parent.getWidth()));
        params.put("PK_ROOT_HEIGHT", String.valueOf(parent.getHeight()));
        viewInfo.params = params;
        viewInfo.onViewCreateListener = listener;
        mosaicEngine.createView(viewInfo);

        AdLog.i(TAG, "[MOSAIC] mosaicEngine.createView");
    }

    /**
     * Tells whether the dynamic view's JS onKeyEvent consumed the key.
     */
    public static boolean handleDynamicKeyEvent(View dynamicView, int keyCode, final int keyAction) {
        // A one-element array lets the callback write the result. It is read as soon as
        // callJsFunction returns, so it holds the JS answer only if the callback has run by then;
        // a non-Boolean result leaves it false.
        final boolean[] handled = new boolean[1];
        MLog.i(TAG, "java call js onKeyEvent");
        DynamicViewUtils.callJsFunction(dynamicView, "onKeyEvent", new Object[]{keyCode, keyAction},
                true, new DynamicViewUtils.DynamicJsCallback() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof Boolean) {
                            handled[0] = ((Boolean) result).booleanValue();
                        }
                    }
                });
        return handled[0];
    }

    /**
     * A null item gives "0", a special order "1", and any other item "2".
     */
    public static String getOrderType(AdItem adItem) {
        if (adItem == null) {
            return String.valueOf(0);
        }
        return adItem.isSpecialOrder() ? String.valueOf(1) : String.valueOf(2);
    }
}
