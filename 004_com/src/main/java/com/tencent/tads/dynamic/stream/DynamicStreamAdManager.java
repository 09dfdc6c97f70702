/*
 * Shows template-driven stream ads, each drawn by its own Mosaic engine, inside container
 * ViewGroups supplied by the host, and reuses the holders that own those views across bindings on
 * the same page. bindMosaicView moves to the UI thread and takes a pooled holder for the current
 * page or makes a new one. A new holder builds a DKMosaicEngine on a work thread, and once the
 * engine is ready it creates the view; the holder intercepts the view and posts an attach into the
 * bound container. unBindMosaicView removes the view and either returns the holder to the current
 * page's pool or closes its JS engine. The page lifecycle methods switch mCurrentPage and close
 * engines of holders whose pool is dropped, while the remaining public methods forward host events
 * to named JS functions.
 */
package com.tencent.tads.dynamic.stream;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import com.tencent.adcore.utility.AdDeviceUtil;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ams.dsdk.core.DKCustomAbilityProvider;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.ams.dsdk.event.DKEvent;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.ams.mosaic.utils.MosaicUtils;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.dynamic.utils.DynamicAdCommonMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.stream.OnStreamAdInflatedListener;
import com.tencent.tads.stream.StreamAdManager;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazy singleton: the nested holder class is initialised on the first getInstance call, and Java
 * class initialisation makes that creation happen once.
 */
public class DynamicStreamAdManager {

    /**
     * Container to the holder now serving it; entries are added when binding, removed in
     * recycleAdView, and read by onUpdateUI.
     */
    private final HashMap<ViewGroup, DynamicViewHolder> mDynamicViewHolder = new HashMap<>(1);
    /**
     * Containers that are currently bound. attachAdViewInternal adds a view only if its holder's
     * container is still a key here, so an unbind that lands before async creation finishes stops
     * the attach.
     */
    final HashMap<ViewGroup, OnStreamAdInflatedListener> mAdInflatedListeners = new HashMap<>(1);
    /**
     * Pool of unbound holders keyed by page object, FIFO per page; every access goes through
     * synchronized (mViewHolderCache), since engine callbacks and page events may arrive off the
     * UI thread.
     */
    private final Map<Object, LinkedList<DynamicViewHolder>> mViewHolderCache = new HashMap<>(1);

    private static final String TAG = "DynamicStreamAdManager";
    /**
     * Page the stream currently shows; holders are stamped with it at creation and are only
     * attached or pooled while their stamp still equals it.
     */
    private Object mCurrentPage;

    private static class DynamicAdManagerHolder {
        private static final DynamicStreamAdManager sInstance = new DynamicStreamAdManager();
    }

    public static DynamicStreamAdManager getInstance() {
        return DynamicAdManagerHolder.sInstance;
    }

    /**
     * Entry point for a host binding; all work, including the shared map updates, is posted
     * through MosaicUtils.runOnUiThread.
     */
    @UiThread
    public void bindMosaicView(JSONObject order, final int adPos, final ViewGroup container,
            FrameLayout.LayoutParams adViewLayoutParams, IStreamAdPlayer streamAdPlayerProxy,
            OnStreamAdInflatedListener onStreamAdInflatedListener) {
        MLog.i(TAG, "mosaic_performance:bindMosaicView");
        MosaicUtils.runOnUiThread(() -> {
            bindMosaicViewOnUi(order, container, onStreamAdInflatedListener,
                    adViewLayoutParams, streamAdPlayerProxy, adPos);
        });
    }

    private void bindMosaicViewOnUi(JSONObject order, ViewGroup container,
                                    OnStreamAdInflatedListener onStreamAdInflatedListener,
                                    FrameLayout.LayoutParams adViewLayoutParams,
                                    IStreamAdPlayer streamAdPlayerProxy, int adPos) {
        // The serialised order is only used to tell whether a reused holder whose view is not
        // ready yet is now bound to different ad data.
        String adInfoId = order != null ? order.toString() : "";
        MLog.i(TAG, "bindMosaicView runOnUiThread");
        // Registered before the holder lookup so the containsKey check in attachAdViewInternal
        // passes for this container.
        mAdInflatedListeners.put(container, onStreamAdInflatedListener);
        // Takes the oldest pooled holder of the current page; null when the pool is empty or no
        // page list exists, which leads to a new holder.
        DynamicViewHolder viewHolder = getDynamicViewHolder();
        // 从缓存中取到了DynamicViewHolder
        if (viewHolder != null) {
            MLog.i(TAG, "hit cache, viewHolder is not null");
            // Read before updateViewHolderParams replaces the order, so the comparison below still
            // sees the data the view was built for.
            JSONObject previousOrder = viewHolder.getOrder();
            updateViewHolderParams(order, container, adViewLayoutParams, streamAdPlayerProxy,
                    onStreamAdInflatedListener, viewHolder);
            // 更新holder
            mDynamicViewHolder.put(container, viewHolder);

            View view = viewHolder.getAdView();
            // 如果viewHolder里的adView已初始化，则直接attach，并刷新数据
            if (view != null) {
                MLog.i(TAG, "adView in viewHolder is not null");
                // Both calls post to the UI thread in this order: reuse detaches the view from its
                // old parent and notifies StreamAdManager, then attach adds it to the new
                // container with fromCache true, which skips the render-finish report.
                viewHolder.reuseAdView(view);
                viewHolder.attachAdView(view, true, mAdInflatedListeners);
            }
            // 如果viewHolder里面的adView还未初始化，则等待创建完成再进行attach
            else {
                // The engine is still building this holder's view. If the order text differs (say
                // an old ad id versus a new one), the flag makes onViewCreatedOnUi push the new
                // data through updateAdData; a new listener is needed because recycleAdView set it
                // to null.
                JSONObject viewHolderOrder = previousOrder;
                if (viewHolderOrder != null) {
                    if (!TextUtils.equals(viewHolderOrder.toString(), adInfoId)) {
                        MLog.i(TAG, "adInfo changed, need refreshView when created");
                        viewHolder.setNeedRefreshViewWhenCreated(true);
                    }
                }
                MLog.i(TAG, "adView in viewHolder is null");
                viewHolder.setStreamMosaicAdCreateListener(createMosaicAdCreateListener(viewHolder,
                        adPos));
            }
        }
        // 如果没取到，则创建一个新的DynamicViewHolder对象
        else {
            MLog.i(TAG, "viewHolder is null, create new");
            // Registered in the container map before any async work, so a quick unbind can still
            // find and recycle it.
            DynamicViewHolder newViewHolder = new DynamicViewHolder();
            mDynamicViewHolder.put(container, newViewHolder);
            // Order and layout params must be set before generateMosaicViewAsync, because the
            // worker thread reads them to build the engine parameters.
            updateViewHolderParams(order, container, adViewLayoutParams, streamAdPlayerProxy,
                    onStreamAdInflatedListener, newViewHolder);
            newViewHolder.setStreamMosaicAdCreateListener(createMosaicAdCreateListener(
                    newViewHolder, adPos));
            // Stamps the page so recycle and attach can later tell whether the holder belongs to
            // the page now shown.
            newViewHolder.setPage(mCurrentPage);
            // 异步生成mosaic view
            generateMosaicViewAsync(newViewHolder);
        }
    }

    /**
     * Teardown for a host binding; the work is posted to the UI thread like bindMosaicView.
     */
    @UiThread
    public void unBindMosaicView(final ViewGroup container, final View adView) {
        MLog.i(TAG, "mosaic_performance:unBindMosaicView");
        MosaicUtils.runOnUiThread(() -> {
            recycleAdView(adView, container);
        });
    }

    /**
     * Overwrites every per-binding field, so a pooled holder fully switches to the new container,
     * player and listener; a null holder does nothing.
     */
    private void updateViewHolderParams(JSONObject order, ViewGroup container,
                                        FrameLayout.LayoutParams adViewLayoutParams,
                                        IStreamAdPlayer streamAdPlayerProxy,
                                        OnStreamAdInflatedListener onStreamAdInflatedListener,
                                        DynamicViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.setOrder(order);
        viewHolder.setContainer(container);
        viewHolder.setLayoutParams(adViewLayoutParams);
        viewHolder.setPlayer(streamAdPlayerProxy);
        viewHolder.setInflatedListener(onStreamAdInflatedListener);
    }

    /**
     * Success attaches the fresh view with fromCache false; failure only logs, and engine cleanup
     * happens in onViewInitializeError.
     */
    private DynamicAdCreateListener createMosaicAdCreateListener(DynamicViewHolder viewHolder,
            int adPos) {
        return new DynamicAdCreateListener() {
            @Override
            public void onDynamicViewCreateSuccess(View view) {
                // dynamic view 创建成功回调
                MLog.i(TAG, "onDynamicViewCreateSuccess");
                viewHolder.attachAdView(view, false, mAdInflatedListeners);
            }

            @Override
            public void onDynamicViewCreateFailed() {
                // dynamic view 创建失败回调
                MLog.i(TAG, "onDynamicViewCreateFailed");
            }
        };
    }

    /**
     * Detach order matters: the view leaves its parent, both container mappings go, and the create
     * listener is cleared so a view still being built is not attached into the released container.
     */
    private void recycleAdView(View adView, ViewGroup container) {
        // remove子View
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        DynamicViewHolder viewHolder = mDynamicViewHolder.remove(container);
        mAdInflatedListeners.remove(container);
        if (viewHolder != null) {
            // 清空listener
            viewHolder.setStreamMosaicAdCreateListener(null);
            synchronized (mViewHolderCache) {
                Object viewHolderPage = viewHolder.getPage();
                // 判断holder是不是在当前界面绑定的， 如果是则缓存
                if (viewHolderPage == null || !viewHolderPage.equals(mCurrentPage)) {
                    closeEngine(viewHolder);
                } else {
                    // Get-or-create then put; offer adds at the tail and getDynamicViewHolder
                    // polls the head, so holders are reused oldest first.
                    LinkedList<DynamicViewHolder> viewHolderList = mViewHolderCache.get(mCurrentPage);
                    if (viewHolderList == null) {
                        viewHolderList = new LinkedList<>();
                    }
                    mViewHolderCache.put(mCurrentPage, viewHolderList);
                    viewHolderList.offer(viewHolder);
                }
            }
        }
    }

    /**
     * Returns null when mCurrentPage has no list, for example after its page was destroyed.
     */
    private DynamicViewHolder getDynamicViewHolder() {
        synchronized (mViewHolderCache) {
            LinkedList<DynamicViewHolder> cacheList = mViewHolderCache.get(mCurrentPage);
            return cacheList != null ? cacheList.poll() : null;
        }
    }

    public void onStreamPageCreate(Object page) {
        MLog.i(TAG, "onStreamPageCreate page:" + page);
        synchronized (mViewHolderCache) {
            // Only one page's pool is kept. Switching pages drops the previous page's list from
            // the map, closes the engines of its holders, and starts the new page with an empty
            // list.
            LinkedList<DynamicViewHolder> previous = mViewHolderCache.remove(mCurrentPage);
            // Creating the same page object twice also lands here: its own pool is closed and
            // replaced by an empty one.
            if (previous != null) {
                for (final DynamicViewHolder viewHolder : previous) {
                    if (viewHolder != null) {
                        // Clearing the page happens on the UI thread together with the close, so a
                        // later attach of that holder fails the page check and closes the view.
                        MosaicUtils.runOnUiThread(() -> {
                            viewHolder.setPage(null);
                            closeEngine(viewHolder);
                        });
                    }
                }
            }
            mCurrentPage = page;
            // The new page always starts with an empty pool; holders appear in it only through
            // recycleAdView.
            mViewHolderCache.put(mCurrentPage, new LinkedList<>());
        }
    }

    public void onStreamPageDestroy(Object page) {
        MLog.i(TAG, "onStreamPageDestroy page:" + page);
        synchronized (mViewHolderCache) {
            // mCurrentPage is cleared only when the destroyed page is the current one; a destroyed
            // older page leaves it unchanged.
            if (page != null && page.equals(mCurrentPage)) {
                mCurrentPage = null;
            }
            // The page's pool is removed whether or not it was current, and its holders are
            // checked again later on the UI thread.
            LinkedList<DynamicViewHolder> cache = mViewHolderCache.remove(page);
            if (cache != null) {
                for (final DynamicViewHolder viewHolder : cache) {
                    if (viewHolder != null) {
                        MosaicUtils.runOnUiThread(() -> {
                            detachStalePage(viewHolder);
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs later on the UI thread, and a page matching the current one at that moment keeps its
     * engine; otherwise the page stamp is cleared and the engine closed.
     */
    private void detachStalePage(DynamicViewHolder viewHolder) {
        Object holderPage = viewHolder.getPage();
        if (holderPage != null && holderPage.equals(mCurrentPage)) {
            MLog.i(TAG, "viewHoldPage is equals mCurrentPage");
            return;
        }
        viewHolder.setPage(null);
        closeEngine(viewHolder);
    }

    /**
     * Engine creation runs on the shared work executor; all later steps are driven by engine
     * callbacks. A null holder is ignored.
     */
    private void generateMosaicViewAsync(final DynamicViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        // 在工作线程构建mosaic engine, 触发初始化逻辑
        WorkThreadManager.getInstance().getWorkExecutor().execute(() -> {
            createMosaicEngine(viewHolder);
        });
    }

    /**
     * Runs on a work thread. The engine is stored on the holder before createEngine so
     * onInterceptViewCreate can read its JS engine and onViewInitializeError can destroy it.
     */
    private void createMosaicEngine(DynamicViewHolder viewHolder) {
        DynamicViewReporter reporter = new DynamicViewReporter();
        reporter.setReportId(AdDeviceUtil.getUUID());
        reporter.setLastStepTime(System.currentTimeMillis());
        reporter.setAdType("4");

        DKMosaicEngine engine = new DKMosaicEngine();
        viewHolder.setDKMosaicEngine(engine);
        final Map<String, String> params = new HashMap<>();
        JSONObject order = viewHolder.getOrder();
        // Template id and module version default to empty strings when the order lacks
        // adInfo[0].display_info.dynamic_template_info.
        JSONObject dynamicInfo = getDynamicTemplateInfo(order);
        String templateID = dynamicInfo == null ? "" : dynamicInfo.optString("template_id");
        String version = dynamicInfo == null ? "" : dynamicInfo.optString("module_version");
        String adInfo = order == null ? "" : order.toString();
        int width = 0;
        int height = 0;
        // Root size comes from the container layout params as raw values: 1920 by 360 becomes
        // "1920" and "360", a MATCH_PARENT width stays -1, and null params give "0".
        ViewGroup.LayoutParams lp = viewHolder.getLayoutParams();
        if (lp != null) {
            width = lp.width;
            height = lp.height;
        }
        params.put("PKAN", "ott-stream-mosaic");
        params.put("PKAT", "4");
        params.put("PKTID", templateID);
        params.put("PKDV", version);
        params.put("PKAI", adInfo);
        params.put("PK_ROOT_WIDTH", String.valueOf(width));
        params.put("PK_ROOT_HEIGHT", String.valueOf(height));
        // The same params map goes to createEngine here and to createView later, so the view
        // receives the same template id, ad info and root size.
        engine.setImageLoader(DynamicViewImageLoader.getInstance());
        engine.registerMethodHandler(getStreamAdMethodHandler());
        engine.registerMethodHandler(new DynamicAdCommonMethodHandler());
        // The provider answers null for every ability type and context.
        engine.setCustomAbilityProvider(new DKCustomAbilityProvider() {
            @Override
            public Object onCallAbility(int abilityType, Map<String, Object> context) {
                return null;
            }
        });
        reporter.reportEngineInitStart();
        // The listener times engine setup from onWillCreateEngine, reports library load results,
        // and on success asks the engine to create the view with the holder as its create
        // listener.
        engine.createEngine(AdDeviceUtil.CONTEXT, params, new OnCreateMosaicEngineListener() {
            long startTime;

            @Override
            public void onWillCreateEngine() {
                MLog.i(TAG, "generateMosaicViewAsync - onWillCreateEngine");
                startTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSoLoadSuccess(int soVersion) {
                reporter.reportEngineSoLoadSuccess(soVersion);
            }

            @Override
            public void onSoLoadStart() {

            }

            @Override
            public void onSoLoadFailed(int ret) {
                reporter.reportEngineSoLoadFailed(ret);
            }

            @Override
            public void onEngineInitialized() {
                MLog.i(TAG, "mosaic_performance: preGenerateMosaicView - onEngineInitialized "
                        + "cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
                reporter.reportEngineInitSuccess(false);
                DKEngine.CreateViewInfo viewInfo = new DKEngine.CreateViewInfo();
                viewInfo.context = AdDeviceUtil.CONTEXT;
                viewInfo.params = params;
                viewInfo.onViewCreateListener = viewHolder;
                // The create timeout comes from AdServiceConfig, so slow view creation is bounded
                // by the service setting.
                viewInfo.createTimeOut = AdServiceConfig.getInstance().getMosaicCreateTimeout();
                reporter.reportViewCreateStart();
                // The reporter is handed over before createView so onInterceptViewCreate and
                // onViewCreate can report the outcome.
                if (viewHolder != null) {
                    viewHolder.setReporter(reporter);
                }
                engine.createView(viewInfo);
                MLog.i(TAG, "DynamicViewGetter generateMosaicViewAsync end");
            }

            @Override
            public void onEngineInitializeError(int i) {
                // On init failure the holder is told first, which fires its failure listener and
                // destroys its engine; the direct onDestroy call is wrapped so a throw is only
                // logged.
                MLog.w(TAG, "generateMosaicViewAsync - onEngineInitializeError: " + i);
                reporter.reportEngineInitFailed(i);
                if (viewHolder != null) {
                    viewHolder.onViewInitializeError(i);
                }
                try {
                    engine.onDestroy();
                } catch (Throwable e) {
                    MLog.e(TAG, "close engine error", e);
                }
            }
        });
    }

    /**
     * Read by holders in attachAdViewInternal to check that they still belong to the visible page.
     */
    public Object getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Follows order.adInfo[0].display_info.dynamic_template_info; any missing or wrong-typed step,
     * or an empty adInfo array, returns null.
     */
    private JSONObject getDynamicTemplateInfo(JSONObject order) {
        if (order == null) {
            return null;
        }
        JSONArray adInfoArr = order.optJSONArray("adInfo");
        if (adInfoArr != null && adInfoArr.length() > 0) {
            JSONObject adInfoObj = adInfoArr.optJSONObject(0);
            if (adInfoObj == null) {
                return null;
            }
            JSONObject displayInfo = adInfoObj.optJSONObject("display_info");
            if (displayInfo == null) {
                return null;
            }
            return displayInfo.optJSONObject("dynamic_template_info");
        }
        return null;
    }

    /**
     * Each forwarder below calls a named JS function on the engine behind the given ad view
     * through DynamicViewUtils.
     */
    public void onStreamAdClicked(View adView) {
        MLog.i(TAG, "onStreamAdClicked java call onStreamAdClicked");
        DynamicViewUtils.callJsFunction(adView, "onStreamADClicked");
    }

    public void onStreamAdViewReuse(View adView) {
        MLog.i(TAG, "onStreamAdViewReuse");
        DynamicViewUtils.callJsFunction(adView, "onViewReuse", null, true);
    }

    /**
     * The ad JSON text is the single argument; onViewCreatedOnUi also uses this path to refresh a
     * reused holder's view.
     */
    public void updateAdData(View adView, String adInfo) {
        DynamicViewUtils.callJsFunction(adView, "onAdDataUpdate", new Object[]{adInfo});
    }

    public void onStreamAdFocusChanged(View adView, boolean gainFocus) {
        MLog.i(TAG, "onStreamAdFocusChanged gainFocus:" + gainFocus);
        DynamicViewUtils.callJsFunction(adView, "onFocusChanged", new Object[]{gainFocus}, true);
    }

    /**
     * The one-element array lets the callback write the result; the method returns it after
     * callJsFunction returns, so it is false unless a Boolean result was delivered by then.
     */
    public boolean handleDynamicKeyEvent(View adView, int keyCode, int keyEventAction) {
        final boolean[] handled = new boolean[1];
        MLog.i(TAG, "java call js onKeyEvent");
        DynamicViewUtils.callJsFunction(adView, "onKeyEvent", new Object[]{keyCode,
            keyEventAction}, true, new DynamicViewUtils.JsCallBack() {
            @Override
            public void onJsCallback(Object result) {
                if (result instanceof Boolean) {
                    handled[0] = (Boolean) result;
                    MLog.i(TAG, "js call callback onKeyEvent:" + handled[0]);
                }
            }
        });
        return handled[0];
    }

    /**
     * Closes through the holder's ad view; a holder whose view was never created passes null on to
     * the view variant.
     */
    private void closeEngine(DynamicViewHolder viewHolder) {
        MLog.i(TAG, "closeEngine by viewHolder:" + viewHolder);
        if (viewHolder == null) {
            return;
        }
        closeEngine(viewHolder.getAdView());
    }

    /**
     * Any Throwable from lookup or close is swallowed, so recycling and page teardown go on for
     * the remaining holders.
     */
    private void closeEngine(View adView) {
        try {
            MLog.i(TAG, "closeEngine by view:" + adView);
            JSEngine jsEngine = DynamicViewUtils.getJsEngine(adView);
            if (jsEngine != null) {
                jsEngine.close();
            }
        } catch (Throwable ignored) {
        }
    }

    public void reportAdExposure(View adView, String adInfo) {
        MLog.i(TAG, "java call reportAdExposure");
        DynamicViewUtils.callJsFunction(adView, "reportAdExposure", new Object[]{adInfo});
    }

    /**
     * Handler registered under DynamicCommonDef.MODULE that answers false for every event.
     */
    private DKMethodHandler getStreamAdMethodHandler() {
        return new DKMethodHandler() {
            @Override
            public String getModuleName() {
                return DynamicCommonDef.MODULE;
            }

            @Override
            public boolean onHandleMethod(DKEvent event) {
                return false;
            }
        };
    }

    /**
     * Updating the holder order means a later reuse or create refresh works with the new data;
     * StreamAdManager then updates the view itself.
     */
    public void onUpdateUI(ViewGroup container, View adView, JSONObject needUpdateUIAdInfo) {
        DynamicViewHolder holder = mDynamicViewHolder.get(container);
        if (holder != null) {
            holder.setOrder(needUpdateUIAdInfo);
        }
        StreamAdManager.getInstance().updateAdInfoIfCan(needUpdateUIAdInfo, adView);
    }

    /**
     * Callback from a holder to the manager once its engine view is ready or has failed.
     */
    public interface DynamicAdCreateListener {

        void onDynamicViewCreateSuccess(View view);

        void onDynamicViewCreateFailed();
    }

    /**
     * Per-binding state plus the engine's view-create callbacks. It is filled by
     * updateViewHolderParams, receives the view on an engine thread, attaches it on the UI thread,
     * and may be pooled and rebound many times.
     */
    static class DynamicViewHolder implements DKEngine.OnViewCreateListener {

        private DKMosaicEngine mDKMosaicEngine;
        private IStreamAdPlayer mPlayer;
        private ViewGroup mContainer;
        private ViewGroup.LayoutParams mLayoutParams;
        /**
         * Set once the engine hands over its view; stays with the holder through pooling, so a
         * rebind can reuse it without creating a new engine.
         */
        private View mAdView;
        private JSONObject mOrder;
        private OnStreamAdInflatedListener mInflatedListener;
        /**
         * Set when a reused holder's order changed before its view existed; the view is then
         * refreshed right after creation.
         */
        private boolean mNeedRefreshViewWhenCreated;
        /**
         * Cleared on recycle, which turns a creation that finishes after unbind into a no-op
         * attach.
         */
        private DynamicAdCreateListener mListener;
        /**
         * Page stamp compared with the manager's current page before attaching or pooling; null
         * means the holder's page was torn down.
         */
        private Object mPage;
        /**
         * Set when view creation starts, only for the cost log in onInterceptViewCreate.
         */
        private long mStartTime;
        private DynamicViewReporter mReporter;


        public View getAdView() {
            return mAdView;
        }

        public void setAdView(View adView) {
            this.mAdView = adView;
        }

        public void setContainer(ViewGroup container) {
            this.mContainer = container;
        }

        public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            this.mLayoutParams = layoutParams;
        }

        public ViewGroup.LayoutParams getLayoutParams() {
            return mLayoutParams;
        }

        public ViewGroup getContainer() {
            return mContainer;
        }

        public JSONObject getOrder() {
            return mOrder;
        }

        public void setOrder(JSONObject order) {
            this.mOrder = order;
        }

        public IStreamAdPlayer getPlayer() {
            return mPlayer;
        }

        public void setPlayer(IStreamAdPlayer player) {
            this.mPlayer = player;
        }

        public OnStreamAdInflatedListener getInflatedListener() {
            return mInflatedListener;
        }

        public void setInflatedListener(OnStreamAdInflatedListener inflatedListener) {
            this.mInflatedListener = inflatedListener;
        }

        public void setStreamMosaicAdCreateListener(DynamicAdCreateListener listener) {
            this.mListener = listener;
        }

        public void setNeedRefreshViewWhenCreated(boolean needReInitData) {
            this.mNeedRefreshViewWhenCreated = needReInitData;
        }

        public Object getPage() {
            return mPage;
        }

        public void setPage(Object page) {
            this.mPage = page;
        }

        public void setDKMosaicEngine(DKMosaicEngine engine) {
            mDKMosaicEngine = engine;
        }


        @Override
        public void onViewCreateStart() {
            mStartTime = SystemClock.elapsedRealtime();
            MLog.i(TAG, "DynamicViewGetter onViewCreateStart");
        }

        /**
         * Reached from engine init errors and from onViewCreate with a null view: notifies the
         * failure listener, then destroys the engine with errors only logged.
         */
        @Override
        public void onViewInitializeError(int errorCode) {
            MLog.w(TAG, "DynamicViewGetter onViewInitializeError: " + errorCode);
            if (mListener != null) {
                mListener.onDynamicViewCreateFailed();
            }
            if (mDKMosaicEngine != null) {
                try {
                    mDKMosaicEngine.onDestroy();
                } catch (Throwable e) {
                    MLog.e(TAG, "close engine error", e);
                }
            }
        }


        @Override
        public void onViewInitialized() {

        }

        @Override
        public void onViewLoadComplete() {

        }

        /**
         * Tags the view as type 2 and with its JS engine, keeps it as mAdView, posts the attach
         * step to the UI thread, then runs the engine's runnable; returning true tells the engine
         * the view was taken over.
         */
        @Override
        public boolean onInterceptViewCreate(View view, int viewType, final Runnable runnable) {
            long stopTime = SystemClock.elapsedRealtime();
            MLog.i(TAG, "mosaic_performance:DynamicViewGetter onViewCreated, coast:" + (stopTime -
                    mStartTime));
            view.setTag(StreamAdManager.VIEW_TYPE_ID, 2);

            // mDKMosaicEngine is always set by createMosaicEngine before createEngine, so it is
            // present by the time a view arrives.
            JSEngine jsEngine = mDKMosaicEngine.getJsEngine();
            view.setTag(DynamicAdManager.VIEW_JSENGINE_ID, jsEngine);
            this.mAdView = view;
            if (mReporter != null) {
                mReporter.reportViewCreateSuccess();
            }
            MosaicUtils.runOnUiThread(() -> {
                onViewCreatedOnUi(stopTime, view);
            });
            if (runnable != null) {
                runnable.run();
            }
            return true;
        }

        @Override
        public void onViewCreate(View view, int errorCode) {
            // Only the failure case is handled here; a successful view has already arrived through
            // onInterceptViewCreate.
            if (view == null) {
                onViewInitializeError(errorCode);
                if (mReporter != null) {
                    mReporter.reportViewCreateFailed(errorCode);
                }
            }
        }

        private void onViewCreatedOnUi(long stopTime, final View view) {
            MLog.i(TAG, "mosaic_performance:DynamicViewGetter onViewCreated run on UIThread, " +
                    "coast:" + (SystemClock.elapsedRealtime() - stopTime));
            MLog.i(TAG, "mNeedRefreshViewWhenCreated:" + mNeedRefreshViewWhenCreated);
            String adInfo = mOrder != null ? mOrder.toString() : "";
            // Refreshes only when flagged and an order exists, so a view built for the data it
            // shows is not updated again.
            if (mNeedRefreshViewWhenCreated && mOrder != null) {
                DynamicStreamAdManager.getInstance().updateAdData(view, adInfo);
            }
            // The ad info tag records which order this view currently shows.
            view.setTag(StreamAdManager.VIEW_AD_INFO_ID, adInfo);

            // With no listener (the holder was recycled before the view was ready) the view is not
            // attached; it stays in mAdView for the next bind of this pooled holder.
            if (mListener != null) {
                mListener.onDynamicViewCreateSuccess(view);
            }
        }

        /**
         * Posts to the UI thread so the view is only touched there, whatever thread the engine
         * callback ran on.
         */
        public void attachAdView(final View adView, final boolean fromCache,
                                 final HashMap<ViewGroup, OnStreamAdInflatedListener> inflatedListeners) {
            MLog.w(TAG, "DynamicViewGetter attachAdView");
            MosaicUtils.runOnUiThread(() -> {
                attachAdViewInternal(adView, fromCache, inflatedListeners);
            });
        }

        private void attachAdViewInternal(View adView, boolean fromCache,
                                          HashMap<ViewGroup, OnStreamAdInflatedListener> inflatedListeners) {
            Object page = DynamicStreamAdManager.getInstance().getCurrentPage();
            // A holder from another page, or one whose page was cleared, never attaches; its
            // view's engine is closed instead.
            if (mPage != null && mPage.equals(page)) {
                if (mAdView == null) {
                    // An existing mAdView is kept and only filled when empty.
                    mAdView = adView;
                }
                // Render finish is reported only for a freshly created dynamic view, not for a
                // reattached cached one.
                if (!fromCache && mReporter != null && DynamicViewUtils.isDynamicView(adView)) {
                    mReporter.reportViewRenderFinish();
                }
                MLog.w(TAG, "DynamicViewGetter attachAdView runOnUiThread");
                // Attaching only when the container is still in the bound map stops a view from
                // landing in a container that was unbound while it was being built.
                if (adView != null && inflatedListeners != null && inflatedListeners.containsKey(mContainer)) {
                    ViewParent readyParent = adView.getParent();
                    // An Android view can have only one parent, so it is removed from any previous
                    // container before addView.
                    if (readyParent instanceof ViewGroup) {
                        ((ViewGroup) readyParent).removeView(adView);
                    }
                    // The ad info is updated before the view is added and onAdInflated fires, so
                    // the host sees current data.
                    StreamAdManager.getInstance().updateAdInfoIfCan(mOrder, adView);
                    mContainer.addView(adView, mLayoutParams);
                    if (mInflatedListener != null) {
                        mInflatedListener.onAdInflated(adView);
                    }
                }
            } else {
                DynamicStreamAdManager.getInstance().closeEngine(adView);
            }
        }

        /**
         * Posted to the UI thread; the view is removed from its current parent and StreamAdManager
         * is told of the reuse, and a null view is skipped.
         */
        public void reuseAdView(final View adView) {
            MLog.w(TAG, "DynamicViewGetter reuseAdView");
            MosaicUtils.runOnUiThread(() -> {
                if (adView != null) {
                    TadUtil.safeRemoveChildView(adView);
                    StreamAdManager.getInstance().onReuseAdView(adView);
                }
            });
        }

        public void setReporter(DynamicViewReporter reporter) {
            this.mReporter = reporter;
        }
    }
}
