/*
 * Tracks the user's path through native and H5 pages and reports it as analytics events, sent by
 * reflection to com.umeng.analytics.MobclickAgent.onEventObjectMap. A single instance keeps three
 * rolling queues of page names, URLs and spm values, each behind its own lock, plus property maps
 * for the current native page and the current H5 page. getPageCacheData turns the queues into a
 * seven-key map that every page-end and custom event starts from. Native pages run pageBegin,
 * optionally setPageProperty, then pageEnd. H5 pages gather fields through pageAppear,
 * updatePageName and updatePageProperties, start in updatePageURL and end in pageDisAppear. Params
 * from updateNextPageProperties are consumed once by the next page begin, and init must supply a
 * Context before any event is sent.
 */
package com.umeng.umeng4aplus.ext;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PageManager {

    /**
     * Event ID used by customEvent. The caller's own event ID travels inside the data under
     * _$event_type instead.
     */
    private static final String CUSTOM_EVENT_NAME = "_$custom_event";

    /**
     * Event ID shared by the native and H5 page-view events that pageEnd and h5PageEnd send.
     */
    private static final String PV_EVENT_NAME = "_$page_end";

    /**
     * Index 0 holds the referring page URL and index 1 the current one, as read by
     * getPageCacheData.
     */
    private static final int URL_CACHE_SIZE = 2;

    /**
     * Index 0 holds the referring page name and index 1 the current one.
     */
    private static final int PAGENAME_CACHE_SIZE = 2;

    /**
     * pre spm, url spm, cnt spm
     */
    private static final int SPM_CACHE_SIZE = 3;

    /**
     * Read from the next-page params in h5PageBegin. When non-empty it is copied into H5 PV events
     * and custom events.
     */
    private static final String APLUS_IN_SOURCE = "_aplusinsource";

    private static final String REF_PAGE_NAME_KEY = "_$ref_page_name";

    private static final String CURR_PAGE_NAME_KEY = "_$cur_page_name";

    private static final String REF_PAGE_URL_KEY = "_$pre";

    private static final String CURR_PAGE_URL_KEY = "_$url";

    private static final String PRE_SPM_KEY = "_$spm_pre";

    private static final String REF_SPM_KEY = "_$spm_url";

    private static final String CURR_SPM_KEY = "_$spm_cnt";

    private static final String PAGE_DURATION_KEY = "_$page_duration";

    private static final String UNKNOWN = "unknown";

    private static final String CUSTOM_USER_EVENT_KEY = "_$event_type";

    /**
     * Keys looked up in the accumulated H5 data by updatePageName, updatePageURL and
     * updatePageProperties.
     */
    private static final String H5_PAGE_NAME = "pageName";

    private static final String H5_PAGE_URL = "pageURL";

    private static final String H5_PAGE_SPM = "spm-cnt";

    /**
     * Keys read from the one-shot params set by updateNextPageProperties.
     */
    private static final String NEXT_SPM_URL = "spm-url";

    private static final String NEXT_SPM_PRE = "spm-pre";

    private static final String NEXT_PAGE_PRE = "pre";

    private static final String TAG = "PM";

    /**
     * Keys whose String values updateSessionProperties folds into mReserves.
     */
    private static final String RESERVES_KEY1 = "aplus_flag";

    private static final String RESERVES_KEY2 = "aplus_track_debug_id";

    private static final String RESERVES_KEY3 = "aplus_work_no";

    private static final String RESERVES = "reserves";

    /**
     * These H5 fields start as unknown, are filled from mTemporaryH5Data and return to unknown in
     * resetH5PageData.
     */
    private String mCurrentH5PageName = UNKNOWN;

    private String mCurrentH5PageURL = UNKNOWN;

    private String mCurrentH5PageSPM = UNKNOWN;

    /**
     * Name passed to the last pageBegin. setPageProperty only accepts properties for this name.
     */
    private String mCurrentPageName = UNKNOWN;

    /**
     * Start time in ms for the native page duration. It is 0 after resetNativePageData, in which
     * case pageEnd's duration equals the raw current time.
     */
    private long mTsOfPageBegin = 0;

    private Object mPagePropertyLock = new Object();

    /**
     * Extra properties for the current native page. They are merged into its PV event and cleared
     * by pageEnd.
     */
    private Map<String, Object> mPageProperty = new HashMap<String, Object>();

    private long mTsOfH5PageBegin = 0;

    private Object mTemporaryH5DataLock = new Object();

    /**
     * H5 fields collected across pageAppear, updatePageName, updatePageURL and
     * updatePageProperties. They are cleared at the end of pageDisAppear.
     */
    private Map<String, Object> mTemporaryH5Data = new HashMap<String, Object>();

    private Object mH5PagePropertyLock = new Object();

    /**
     * Extra properties for the current H5 page. They are merged into its PV event and cleared by
     * h5PageEnd.
     */
    private Map<String, Object> mH5PageProperty = new HashMap<String, Object>();

    private Object mNextPageSpmParamsLock = new Object();

    /**
     * Params for the next page only; null means none are pending. This field holds the caller's
     * map itself, and the next pageBegin or h5PageBegin reads it and sets it back to null.
     */
    private Map<String, Object> mNextPageSpmParams = null;

    private Object mPageNameCacheLock = new Object();

    private FixedQueue<String> mPageNameCache = new FixedQueue<String>(PAGENAME_CACHE_SIZE);

    private Object mUrlCacheLock = new Object();

    private FixedQueue<String> mUrlCache = new FixedQueue<String>(URL_CACHE_SIZE);

    /**
     * Cache map captured by takeSnapshot. When it is set, h5PageEnd reports it in place of the
     * live cache and then drops it.
     */
    private Map<String, Object> mSnapshot = null;

    /**
     * Built by updateSessionProperties and attached to H5 PV events and custom events when
     * non-empty.
     */
    private String mReserves = "";

    /**
     * Last non-empty _aplusinsource seen in the next-page params. Nothing in this class clears it,
     * so it stays on all later events.
     */
    private String mAplusInSource = "";

    private String mAplusParam = "";

    private Object mSpmCacheLock = new Object();

    private FixedQueue<String> mSpmCache = new FixedQueue<String>(SPM_CACHE_SIZE);

    /**
     * Null until init is called. While it is null, pageEnd, h5PageEnd and customEvent send no
     * event.
     */
    private Context mAppContext = null;

    /**
     * Lazy holder: the JVM builds INSTANCE on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class HOLDER {
        private static final PageManager INSTANCE = new PageManager();
    }

    /**
     * Fills each queue with empty strings up to its size, so every at(i) read in this class finds
     * a value before the first page begins.
     */
    private PageManager() {
        for (int i = 0; i < URL_CACHE_SIZE; ++i) {
            synchronized (mUrlCacheLock) {
                mUrlCache.offer("");
            }
        }
        for (int i = 0; i < PAGENAME_CACHE_SIZE; ++i) {
            synchronized (mPageNameCacheLock) {
                mPageNameCache.offer("");
            }
        }
        for (int i = 0; i < SPM_CACHE_SIZE; ++i) {
            synchronized (mSpmCacheLock) {
                mSpmCache.offer("");
            }
        }
    }

    public static PageManager getInstance() {
        return HOLDER.INSTANCE;
    }

    public void init(Context context) {
        mAppContext = context;
    }

    /**
     * Looks up MobclickAgent.onEventObjectMap(Context, String, Map) by reflection on each call. If
     * the class or method is absent or the call fails, the failure is only logged and the event is
     * dropped.
     */
    private void reflectOnEvent(Context context, String eventID, Map<String, Object> data) {
        try {
            Class<?> analytic = Class.forName("com.umeng.analytics.MobclickAgent");
            Method evt = analytic.getMethod("onEventObjectMap", Context.class, String.class,
                    Map.class);
            evt.invoke(null, context, eventID, data);
        } catch (ClassNotFoundException ex) {
            LogUtil.i(LogUtil.U4A_LOG_TAG,
                    "--->>> Can not find class com.umeng.analytics.MobclickAgent .");
        } catch (NoSuchMethodException ex) {
            LogUtil.i(LogUtil.U4A_LOG_TAG,
                    "--->>> Can not find method com.umeng.analytics.MobclickAgent.onEvent .");
        } catch (SecurityException ex) {
            LogUtil.i(LogUtil.U4A_LOG_TAG,
                    "--->>> Security exception is thrown when we find onEvent method !");
        } catch (Exception e) {
            LogUtil.i(LogUtil.U4A_LOG_TAG,
                    "--->>> Exception is thrown when onEvent method is called !");
        }
    }

    private void resetTemporaryH5Data() {
        synchronized (mTemporaryH5DataLock) {
            mTemporaryH5Data.clear();
        }
    }

    /**
     * Copies every entry of from into to, overwriting equal keys. A null map on either side does
     * nothing.
     */
    private void mergeMapData(Map<String, Object> to, Map<String, Object> from) {
        synchronized (mTemporaryH5DataLock) {
            if ((to == null) || (from == null)) {
                return;
            }
            if (from.size() > 0) {
                for (Map.Entry<String, Object> entry : from.entrySet()) {
                    String key = entry.getKey();
                    to.put(key, from.get(key));
                }
            }
        }
    }

    /**
     * Only accumulates fields; null or empty data is ignored.
     */
    public void pageAppear(Map<String, Object> data) {
        if (null == data || 0 == data.size()) {
            return;
        }
        mergeMapData(mTemporaryH5Data, data);
    }

    /**
     * The name is re-read from the merged data, so it becomes null if no pageName key has arrived
     * yet. A non-String value fails the cast.
     */
    public void updatePageName(Map<String, Object> data) {
        if (null == data || 0 == data.size()) {
            return;
        }
        mergeMapData(mTemporaryH5Data, data);

        synchronized (mTemporaryH5DataLock) {
            mCurrentH5PageName = (String) mTemporaryH5Data.get(H5_PAGE_NAME);
        }
    }

    /**
     * Unlike the other update methods, this one always starts an H5 page, even with empty data. It
     * passes the fields gathered so far and the live mTemporaryH5Data map.
     */
    public void updatePageURL(Map<String, Object> data) {
        if (null != data && 0 != data.size()) {
            mergeMapData(mTemporaryH5Data, data);

            synchronized (mTemporaryH5DataLock) {
                mCurrentH5PageURL = (String) mTemporaryH5Data.get(H5_PAGE_URL);
            }
        }
        h5PageBegin(mCurrentH5PageName, mCurrentH5PageURL, mCurrentH5PageSPM, mTemporaryH5Data);
    }

    /**
     * Records spm-cnt as the H5 page's spm. It takes effect only at the next updatePageURL, which
     * begins the page.
     */
    public void updatePageProperties(Map<String, Object> data) {
        if (null == data || 0 == data.size()) {
            return;
        }
        mergeMapData(mTemporaryH5Data, data);

        synchronized (mTemporaryH5DataLock) {
            mCurrentH5PageSPM = (String) mTemporaryH5Data.get(H5_PAGE_SPM);
        }
    }

    /**
     * Non-empty data is merged into the H5 properties first so it reaches the PV event. h5PageEnd
     * then sends the event and clears the page state, and the accumulated fields are dropped last.
     */
    public void pageDisAppear(Map<String, Object> data) {
        if (null == data || 0 == data.size()) {
            // 以此为准，去触发PV事件
        } else {
            synchronized (mH5PagePropertyLock) {
                mergeMapData(mH5PageProperty, data);
            }
        }
        h5PageEnd();
        resetTemporaryH5Data();
    }

    /**
     * Rebuilds mReserves from three String keys, skipping empty ones. For example, aplus_flag=x
     * and aplus_work_no=7 give "reserves=aplus_flag=x,aplus_work_no=7". With none present the
     * result is "reserves=", which is still non-empty and so is still attached to events.
     */
    public void updateSessionProperties(Map<String, Object> data) {
        if (null == data || 0 == data.size()) {
            return;
        }
        String aplus_flag = (String) data.get(RESERVES_KEY1);
        String aplus_track_debug_id = (String) data.get(RESERVES_KEY2);
        String aplus_work_no = (String) data.get(RESERVES_KEY3);

        StringBuilder sb = new StringBuilder();
        sb.append("reserves=");
        if (!TextUtils.isEmpty(aplus_flag)) {
            sb.append(RESERVES_KEY1).append("=").append(aplus_flag).append(",");
        }
        if (!TextUtils.isEmpty(aplus_track_debug_id)) {
            sb.append(RESERVES_KEY2).append("=").append(aplus_track_debug_id).append(",");
        }
        if (!TextUtils.isEmpty(aplus_work_no)) {
            sb.append(RESERVES_KEY3).append("=").append(aplus_work_no);
        }
        mReserves = sb.toString();
    }

    /**
     * Slot 0 of the spm queue is read as the pre spm, and slot 1 as the url spm.
     */
    public String getPageSpmPre() {
        synchronized (mSpmCacheLock) {
            return mSpmCache.at(0);
        }
    }

    public String getPageSpmUrl() {
        synchronized (mSpmCacheLock) {
            return mSpmCache.at(1);
        }
    }

    private void setPageSpmPre(String pageSpmPre) {
        synchronized (mSpmCacheLock) {
            mSpmCache.setAt(0, pageSpmPre);
        }
    }

    private void setPageSpmUrl(String pageSpmUrl) {
        synchronized (mSpmCacheLock) {
            mSpmCache.setAt(1, pageSpmUrl);
        }
    }

    private void setPageSpmCnt(String pageSpmCnt) {
        synchronized (mSpmCacheLock) {
            mSpmCache.setAt(2, pageSpmCnt);
        }
    }

    private void setPagePre(String pagePre) {
        synchronized (mUrlCacheLock) {
            mUrlCache.setAt(0, pagePre);
        }
    }

    private void setPageUrl(String pageUrl) {
        synchronized (mUrlCacheLock) {
            mUrlCache.setAt(1, pageUrl);
        }
    }

    private void setPageNameCnt(String pageNameCnt) {
        synchronized (mPageNameCacheLock) {
            mPageNameCache.setAt(1, pageNameCnt);
        }
    }

    private void setPageNamePre(String pageNamePre) {
        synchronized (mPageNameCacheLock) {
            mPageNameCache.setAt(0, pageNamePre);
        }
    }

    /**
     * Null or empty data cancels any pending params. Otherwise the map is kept as-is until the
     * next page begins.
     */
    public void updateNextPageProperties(Map<String, Object> data) {
        synchronized (mNextPageSpmParamsLock) {
            if (null == data || 0 == data.size()) {
                mNextPageSpmParams = null;
            } else {
                mNextPageSpmParams = data;
            }
        }
    }

    /**
     * Starts a native page. It stamps the start time, applies and consumes any pending next-page
     * params, offers the new name, URL and spm to their queues, then adds data to the native
     * properties.
     */
    public void pageBegin(String pageName, String pageURL, String pageSpmCnt,
            Map<String, Object> data) {
        mCurrentPageName = pageName;
        mTsOfPageBegin = System.currentTimeMillis();

        synchronized (mNextPageSpmParamsLock) {
            if (null != mNextPageSpmParams) {
                // spm-pre goes into slot 1 and spm-url into slot 2 before pageSpmCnt is offered
                // below, so these writes act on the queue as it stood before this page.
                String pageSpmPre = (String) mNextPageSpmParams.get(NEXT_SPM_PRE);
                if (!TextUtils.isEmpty(pageSpmPre)) {
                    setPageSpmUrl(pageSpmPre);
                }

                String pageSpmUrl = (String) mNextPageSpmParams.get(NEXT_SPM_URL);
                if (!TextUtils.isEmpty(pageSpmUrl)) {
                    setPageSpmCnt(pageSpmUrl);
                }

                // All pending params, including the spm keys, also become native page properties.
                for (Map.Entry<String, Object> entry : mNextPageSpmParams.entrySet()) {
                    String key = entry.getKey();
                    synchronized (mPagePropertyLock) {
                        mPageProperty.put(key, mNextPageSpmParams.get(key));
                    }
                }
                // Cleared so that the params apply to one page only.
                mNextPageSpmParams = null;
            }
        }

        synchronized (mPageNameCacheLock) {
            // Null or empty values are offered as "", so every begin offers exactly one entry to
            // each queue.
            if (TextUtils.isEmpty(pageName)) {
                mPageNameCache.offer("");
            } else {
                mPageNameCache.offer(pageName);
            }
        }

        synchronized (mUrlCacheLock) {
            if (TextUtils.isEmpty(pageURL)) {
                mUrlCache.offer("");
            } else {
                mUrlCache.offer(pageURL);
            }
        }

        synchronized (mSpmCacheLock) {
            if (TextUtils.isEmpty(pageSpmCnt)) {
                mSpmCache.offer("");
            } else {
                mSpmCache.offer(pageSpmCnt);
            }
        }

        LogUtil.i(LogUtil.U4A_LOG_TAG, "--->>> pre_spm: " + mSpmCache.at(0) + ";  url_spm: "
                + mSpmCache.at(1) + "; cnt_spm: " + mSpmCache.at(2));

        LogUtil.i(LogUtil.U4A_LOG_TAG, "--->>> ref_page: " + mPageNameCache.at(0)
                + "; cur_page: " + mPageNameCache.at(1) + ";");

        LogUtil.i(LogUtil.U4A_LOG_TAG, "--->>> pre: " + mUrlCache.at(0) + ";  url: "
                + mUrlCache.at(1) + ";");

        // Added last, so caller data wins over next-page params with the same key.
        if ((data != null) && (data.size() > 0)) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String key = entry.getKey();
                synchronized (mPagePropertyLock) {
                    mPageProperty.put(key, data.get(key));
                }
            }
        }
    }

    /**
     * Replaces slot 1 of the name queue in place, without offering, so the referring name in slot
     * 0 stays.
     */
    public void updateCurrentPageName(String cur_page_cnt) {
        setPageNameCnt(cur_page_cnt);
    }

    /**
     * Replaces slot 2 of the spm queue in place, leaving slots 0 and 1 as they are.
     */
    public void updateCurrentSpm(String cur_page_spm_cnt) {
        setPageSpmCnt(cur_page_spm_cnt);
    }

    /**
     * Mirrors pageBegin for H5 pages, writing to mH5PageProperty and mTsOfH5PageBegin instead. It
     * also keeps a non-empty _aplusinsource from the pending params.
     */
    public void h5PageBegin(String pageName, String pageURL, String pageSpmCnt,
            Map<String, Object> data) {
        mTsOfH5PageBegin = System.currentTimeMillis();

        synchronized (mNextPageSpmParamsLock) {
            if (null != mNextPageSpmParams) {
                String aplusinsource = (String) mNextPageSpmParams.get(APLUS_IN_SOURCE);
                if (!TextUtils.isEmpty(aplusinsource)) {
                    mAplusInSource = aplusinsource;
                }

                String pageSpmPre = (String) mNextPageSpmParams.get(NEXT_SPM_PRE);
                if (!TextUtils.isEmpty(pageSpmPre)) {
                    setPageSpmUrl(pageSpmPre);
                }

                String pageSpmUrl = (String) mNextPageSpmParams.get(NEXT_SPM_URL);
                if (!TextUtils.isEmpty(pageSpmUrl)) {
                    setPageSpmCnt(pageSpmUrl);
                }

                for (Map.Entry<String, Object> entry : mNextPageSpmParams.entrySet()) {
                    String key = entry.getKey();
                    synchronized (mH5PagePropertyLock) {
                        mH5PageProperty.put(key, mNextPageSpmParams.get(key));
                    }
                }
                mNextPageSpmParams = null;
            }
        }

        synchronized (mPageNameCacheLock) {
            if (TextUtils.isEmpty(pageName)) {
                mPageNameCache.offer("");
            } else {
                mPageNameCache.offer(pageName);
            }
        }

        synchronized (mUrlCacheLock) {
            if (TextUtils.isEmpty(pageURL)) {
                mUrlCache.offer("");
            } else {
                mUrlCache.offer(pageURL);
            }
        }

        synchronized (mSpmCacheLock) {
            if (TextUtils.isEmpty(pageSpmCnt)) {
                mSpmCache.offer("");
            } else {
                mSpmCache.offer(pageSpmCnt);
            }
        }

        LogUtil.i(LogUtil.U4A_LOG_TAG, "--->>> pre_spm: " + mSpmCache.at(0) + ";  url_spm: "
                + mSpmCache.at(1) + "; cnt_spm: " + mSpmCache.at(2));

        LogUtil.i(LogUtil.U4A_LOG_TAG, "--->>> ref_page: " + mPageNameCache.at(0)
                + "; cur_page: " + mPageNameCache.at(1) + ";");

        LogUtil.i(LogUtil.U4A_LOG_TAG, "--->>> pre: " + mUrlCache.at(0) + ";  url: "
                + mUrlCache.at(1) + ";");

        if ((data != null) && (data.size() > 0)) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String key = entry.getKey();
                synchronized (mH5PagePropertyLock) {
                    mH5PageProperty.put(key, data.get(key));
                }
            }
        }
    }

    /**
     * Returns every H5 field to its initial state. It runs after each h5PageEnd whether or not an
     * event was sent.
     */
    private void resetH5PageData() {
        mCurrentH5PageName = UNKNOWN;
        mCurrentH5PageURL = UNKNOWN;
        mCurrentH5PageSPM = UNKNOWN;
        mTsOfH5PageBegin = 0;

        synchronized (mH5PagePropertyLock) {
            mH5PageProperty.clear();
        }
    }

    /**
     * Native counterpart of resetH5PageData, run at the end of every pageEnd.
     */
    private void resetNativePageData() {
        mCurrentPageName = UNKNOWN;
        mTsOfPageBegin = 0;

        synchronized (mPagePropertyLock) {
            mPageProperty.clear();
        }
    }

    /**
     * Always returns a new map with seven keys: slots 0 and 1 of the name and URL queues and slots
     * 0 to 2 of the spm queue, each queue read under its own lock.
     */
    private Map<String, Object> getPageCacheData() {
        Map<String, Object> info = new HashMap<String, Object>();

        String ref_page_name = "";
        String cur_page__name = "";
        synchronized (mPageNameCacheLock) {
            ref_page_name = mPageNameCache.at(0);
            cur_page__name = mPageNameCache.at(1);
        }

        String pre_page_url = "";
        String cur_page_url = "";
        synchronized (mUrlCacheLock) {
            pre_page_url = mUrlCache.at(0);
            cur_page_url = mUrlCache.at(1);
        }

        String pre_spm = "";
        String url_spm = "";
        String cur_spm_cnt = "";
        synchronized (mSpmCacheLock) {
            pre_spm = mSpmCache.at(0);
            url_spm = mSpmCache.at(1);
            cur_spm_cnt = mSpmCache.at(2);
        }

        info.put(REF_PAGE_NAME_KEY, ref_page_name);
        info.put(CURR_PAGE_NAME_KEY, cur_page__name);
        info.put(REF_PAGE_URL_KEY, pre_page_url);
        info.put(CURR_PAGE_URL_KEY, cur_page_url);
        info.put(PRE_SPM_KEY, pre_spm);
        info.put(REF_SPM_KEY, url_spm);
        info.put(CURR_SPM_KEY, cur_spm_cnt);

        return info;
    }

    /**
     * Merges map into retInfo under mapLock and returns retInfo. A null retInfo is returned as
     * null, and an empty retInfo is returned without merging. Page properties overwrite cache keys
     * of the same name.
     */
    private Map<String, Object> makePvData(Map<String, Object> retInfo, Object mapLock,
            Map<String, Object> map) {
        if (retInfo == null) {
            return retInfo;
        }

        synchronized (mapLock) {
            if (retInfo.size() > 0) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    retInfo.put(key, map.get(key));
                }
            }
        }
        return retInfo;
    }

    /**
     * Freezes the current cache map so the next h5PageEnd reports it, even if other pages begin in
     * between.
     */
    public void takeSnapshot() {
        LogUtil.i(LogUtil.U4A_LOG_TAG, "--->>> takeSnapshot enter...");
        mSnapshot = getPageCacheData();
    }

    /**
     * Duration is the current time minus the start time, as a decimal string; a begin at 1000 and
     * an end at 4500 give "3500". Native page data is reset even when no Context is set and
     * nothing is sent.
     */
    public void pageEnd() {
        if (mAppContext != null) {
            long pageDuration = (System.currentTimeMillis() - mTsOfPageBegin);
            String durationStr = Long.toString(pageDuration);

            Map<String, Object> evtInfo = null;

            evtInfo = getPageCacheData();
            evtInfo = makePvData(evtInfo, mPagePropertyLock, mPageProperty);

            if (evtInfo != null) {
                evtInfo.put(PAGE_DURATION_KEY, durationStr);
                reflectOnEvent(mAppContext, PV_EVENT_NAME, evtInfo);
            }
        }

        resetNativePageData();
    }

    public void h5PageEnd() {
        if (mAppContext != null) {
            long pageDuration = (System.currentTimeMillis() - mTsOfH5PageBegin);
            String durationStr = Long.toString(pageDuration);

            Map<String, Object> evtInfo = null;

            evtInfo = getPageCacheData();

            // A pending snapshot takes precedence over the live cache and is used only once.
            if (mSnapshot != null) {
                evtInfo = makePvData(mSnapshot, mH5PagePropertyLock, mH5PageProperty);
                mSnapshot = null;
            } else {
                evtInfo = makePvData(evtInfo, mH5PagePropertyLock, mH5PageProperty);
            }

            if (evtInfo != null) {
                evtInfo.put(PAGE_DURATION_KEY, durationStr);

                // Reserves and _aplusinsource are added only to H5 PV events, never to native
                // ones.
                if (!TextUtils.isEmpty(mReserves)) {
                    evtInfo.put(RESERVES, mReserves);
                }

                if (!TextUtils.isEmpty(mAplusInSource)) {
                    evtInfo.put(APLUS_IN_SOURCE, mAplusInSource);
                }

                reflectOnEvent(mAppContext, PV_EVENT_NAME, evtInfo);
            }
        }

        resetH5PageData();
    }

    /**
     * Properties are kept only if pageName matches the native page most recently begun; otherwise
     * they are dropped.
     */
    public void setPageProperty(String pageName, Map<String, Object> prop) {
        if ((prop == null) || (prop.size() < 1)) {
            return;
        }

        if ((!TextUtils.isEmpty(pageName)) && (pageName.equals(mCurrentPageName))) {
            for (Map.Entry<String, Object> entry : prop.entrySet()) {
                String key = entry.getKey();
                synchronized (mPagePropertyLock) {
                    mPageProperty.put(key, prop.get(key));
                }
            }
        }
    }

    /**
     * Starts from the cache map and lets data overwrite any cache key. It then sets _$event_type
     * to eventID, or "" when eventID is empty, so data cannot override that key.
     */
    public void customEvent(String eventID, Map<String, Object> data) {
        if (!TextUtils.isEmpty(eventID)) {
            LogUtil.i(LogUtil.U4A_LOG_TAG, "--->>>customEvent: eventID = " + eventID);
        }

        Map<String, Object> eventData = getPageCacheData();

        // getPageCacheData never returns null, so only a missing Context ends the call here.
        if ((mAppContext == null) || (eventData == null)) {
            return;
        }

        if ((data != null) && (data.size() > 0)) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String key = entry.getKey();
                eventData.put(key, data.get(key));
            }
        }

        if (TextUtils.isEmpty(eventID)) {
            eventData.put(CUSTOM_USER_EVENT_KEY, "");
        } else {
            eventData.put(CUSTOM_USER_EVENT_KEY, eventID);
        }

        if (!TextUtils.isEmpty(mReserves)) {
            eventData.put(RESERVES, mReserves);
        }

        if (!TextUtils.isEmpty(mAplusInSource)) {
            eventData.put(APLUS_IN_SOURCE, mAplusInSource);
        }
        LogUtil.i(LogUtil.U4A_LOG_TAG, "--->>>customEvent: real invoke. ");
        reflectOnEvent(mAppContext, CUSTOM_EVENT_NAME, eventData);
    }

    /**
     * Null or empty input leaves the previous value in place; removeAplusParams is the way to
     * clear it.
     */
    public void setAplusParams(String param) {
        if (!TextUtils.isEmpty(param)) {
            mAplusParam = param;
        }
    }

    public String getAplusParams() {
        return mAplusParam;
    }

    public void removeAplusParams() {
        mAplusParam = "";
    }
}
