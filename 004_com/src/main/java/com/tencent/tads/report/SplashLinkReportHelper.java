/*
 * Reports each step of splash order selection and display twice. One report goes through
 * reportEvent to EventTracker under a 70000xx or 70100xx event id, with the four common launch and
 * channel fields added first. The other goes to AdEventReporter under a SplashEventCode, with the
 * keys in a customType and custom header followed by the launch type and launch source values. The
 * per-order fields (order id, order type, resource type) are read from SplashManager's current
 * splash ad at the moment of reporting. buildSelectResult turns a TadManager.OrderResult into a
 * success flag and a numeric result code.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLog;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadUtil;

public class SplashLinkReportHelper {
    private static final String LOG_TAG = "SplashLinkReportHelper";
    /**
     * The order must match getCommonValues position by position: launch_type, launch_from, chid
     * and app_channel. Reordering one list without the other attaches each value to the wrong key.
     */
    private static final String[] COMMON_KEYS = {"launch_type", "launch_from", "chid", "app_channel"};

    public static void reportSelectStart() {
        // No extra keys are passed, so only the four common fields go to EventTracker.
        reportEvent(ReportEventId.EVENT_SELECT_START, null, null);
        AdEventReporter.getInstance().report(SplashEventCode.SELECT_ENTRANCE_START_CODE, getCustomArgs(), getLaunchArgs());
    }

    public static void reportSelectOptimalSuccess(@SelectType int type) {
        AdLog.i(LOG_TAG, "reportSelectOptimalSuccess, type: " + type);
        // The EventTracker report sends getCurrentOrderType (3 for CPM, 2 for CPD) as order_type.
        reportEvent(ReportEventId.EVENT_OPTIMAL_SELECTED, new String[]{"enum_code", "aid", "order_type", "cost_time"}, new Object[]{Integer.valueOf(type), getCurrentOrderId(), Integer.valueOf(getCurrentOrderType()), Long.valueOf(SplashManager.getSelectOrderTimeCost())});
        // The AdEventReporter report sends getCurrentResourceType under its "orderType" key, not
        // the CPM or CPD value. The key and value arrays line up by position: customType, custom,
        // losscode, oid, orderType, duration against launch type, launch source, type, order id,
        // resource type, cost time.
        AdEventReporter.getInstance().report(SplashEventCode.SELECT_BEST_ORDER_CODE, TadUtil.join(getCustomArgs(), TadUtil.stringArray("losscode", "oid", "orderType", "duration")), TadUtil.join(getLaunchArgs(), TadUtil.stringArray(Integer.valueOf(type), getCurrentOrderId(), Integer.valueOf(getCurrentResourceType()), Long.valueOf(SplashManager.getSelectOrderTimeCost()))));
    }

    public static void reportEmptyOrderSelected(@EmptyOrderType int type) {
        reportEvent(ReportEventId.EVENT_EMPTY_ORDER_SELECTED, new String[]{"enum_code"}, new Object[]{Integer.valueOf(type)});
        AdEventReporter.getInstance().report(SplashEventCode.SELECT_EMPTY_ORDER_SUCCESS_CODE, TadUtil.join(getCustomArgs(), TadUtil.stringArray("losscode")), TadUtil.join(getLaunchArgs(), TadUtil.stringArray(Integer.valueOf(type))));
    }

    public static void reportSelectFailure(@SelectFailureCode int error) {
        reportEvent(ReportEventId.EVENT_SELECT_FAILURE, new String[]{"error_code"}, new Object[]{Integer.valueOf(error)});
        AdEventReporter.getInstance().report(SplashEventCode.SELECT_FAILURE_CODE, TadUtil.join(getCustomArgs(), TadUtil.stringArray("losscode")), TadUtil.join(getLaunchArgs(), TadUtil.stringArray(Integer.valueOf(error))));
    }

    /**
     * Returns "" when there is no current ad or it has no order, so reports always get a non-null
     * id string.
     */
    private static String getCurrentOrderId() {
        String oid = "";
        SplashAdLoader ad = SplashManager.getCurrentSplashAd();
        if (ad != null && ad.getOrder() != null) {
            oid = ad.getOrder().oid;
        }
        return oid;
    }

    /**
     * CPM is checked before CPD, so an order that passes both checks reports 3. The value is -1
     * when there is no order or it passes neither check.
     */
    private static int getCurrentOrderType() {
        int orderType = -1;
        SplashAdLoader ad = SplashManager.getCurrentSplashAd();
        if (ad != null && ad.getOrder() != null) {
            TadOrder order = ad.getOrder();
            if (TadUtil.isCPM(order)) {
                orderType = 3;
            } else if (TadUtil.isCPD(order)) {
                orderType = 2;
            }
        }
        return orderType;
    }

    /**
     * Maps ad.type 1 to 1 and ad.type 0 to 2. Any other type, or a missing ad or order, gives -1.
     */
    private static int getCurrentResourceType() {
        int resourceType = -1;
        SplashAdLoader ad = SplashManager.getCurrentSplashAd();
        if (ad != null && ad.getOrder() != null) {
            int type = ad.type;
            if (type == 1) {
                resourceType = 1;
            } else if (type == 0) {
                resourceType = 2;
            }
        }
        return resourceType;
    }

    /**
     * These two values sit under the customType and custom keys from getCustomArgs, so both
     * helpers must keep two entries in the same order.
     */
    private static String[] getLaunchArgs() {
        return TadUtil.stringArray(Integer.valueOf(SplashManager.getLaunchTypeForReport()), Integer.valueOf(SplashManager.getLaunchFromForReport()));
    }

    private static String[] getCustomArgs() {
        return TadUtil.stringArray("customType", "custom");
    }

    public static void reportRealOrderSelected(@RealOrderType int type) {
        reportEvent(ReportEventId.EVENT_REAL_ORDER_SELECTED, new String[]{"enum_code", "aid", "res_type"}, new Object[]{Integer.valueOf(type), getCurrentOrderId(), Integer.valueOf(getCurrentResourceType())});
        AdEventReporter.getInstance().report(SplashEventCode.SELECT_REAL_ORDER_SUCCESS_CODE, TadUtil.join(getCustomArgs(), TadUtil.stringArray("losscode", "oid", "orderType")), TadUtil.join(getLaunchArgs(), TadUtil.stringArray(Integer.valueOf(type), getCurrentOrderId(), Integer.valueOf(getCurrentResourceType()))));
    }

    public static void reportSplashViewShown() {
        // This method pairs the EVENT_SPLASH_WILL_PLAY id with code 1360, while
        // reportSplashWillPlay pairs EVENT_SPLASH_VIEW_SHOWN with 1451.
        reportEvent(ReportEventId.EVENT_SPLASH_WILL_PLAY, new String[]{"aid", "res_type"}, new Object[]{getCurrentOrderId(), Integer.valueOf(getCurrentResourceType())});
        // Both reporters are flushed right after their report is queued, so this event is pushed
        // out without waiting for a later flush.
        EventTracker.getInstance().flush();
        AdEventReporter.getInstance().report(SplashEventCode.SPLASH_WILL_PLAY_LINK_REPORT_CODE, TadUtil.join(getCustomArgs(), TadUtil.stringArray("oid", "orderType")), TadUtil.join(getLaunchArgs(), TadUtil.stringArray(getCurrentOrderId(), Integer.valueOf(getCurrentResourceType()))));
        AdEventReporter.getInstance().flush();
    }

    private static Object[] getCommonValues() {
        return new Object[]{Integer.valueOf(SplashManager.getLaunchTypeForReport()), Integer.valueOf(SplashManager.getLaunchFromForReport()), AdCoreSetting.getChid(), AppAdConfig.getInstance().getTvChid()};
    }

    public static void reportSplashWillPlay() {
        reportEvent(ReportEventId.EVENT_SPLASH_VIEW_SHOWN, null, null);
        AdEventReporter.getInstance().report(SplashEventCode.APP_CALL_SHOW_SPLASH_VIEW_CODE, getCustomArgs(), getLaunchArgs());
    }

    public static void reportUserSkip(long durationMs) {
        // The same durationMs goes to EventTracker as cost_time and to AdEventReporter as
        // duration.
        reportEvent(ReportEventId.EVENT_USER_SKIP, new String[]{"cost_time", "aid", "res_type"}, new Object[]{Long.valueOf(durationMs), getCurrentOrderId(), Integer.valueOf(getCurrentResourceType())});
        EventTracker.getInstance().flush();
        AdEventReporter.getInstance().report(SplashEventCode.USER_SKIP_SPLASH_CODE, TadUtil.join(getCustomArgs(), TadUtil.stringArray("duration", "oid", "orderType")), TadUtil.join(getLaunchArgs(), TadUtil.stringArray(Long.valueOf(durationMs), getCurrentOrderId(), Integer.valueOf(getCurrentResourceType()))));
        AdEventReporter.getInstance().flush();
    }

    /**
     * Puts the common keys and values ahead of the caller's extras. argsKeys and argsValues must
     * have the same length for keys and values to stay paired. Callers with no extras pass null
     * for both.
     */
    public static void reportEvent(int eventId, String[] argsKeys, Object[] argsValues) {
        String[] keys = TadUtil.join(COMMON_KEYS, argsKeys);
        Object[] values = TadUtil.join(getCommonValues(), argsValues);
        EventTracker.getInstance().report(eventId, Integer.MIN_VALUE, null, keys, values);
    }

    /**
     * Returns a failure result with code -1 for a null result, or for one with neither an order
     * nor a pojo with a non-empty oid. Otherwise: a non-null order gives success with code 4; a
     * pojo generated because of invalid orders gives failure with code 7; any other pojo with an
     * oid gives success with code 3. For example, a result with order null and pojo.oid "x" that
     * was not generated that way gives true and 3.
     */
    public static SelectResult buildSelectResult(TadManager.OrderResult result) {
        SelectResult selectResult = new SelectResult();
        if (result != null) {
            if (result.order != null) {
                selectResult.isSuccess = true;
                selectResult.resultCode = 4;
            } else if (result.pojo != null && !TextUtils.isEmpty(result.pojo.oid)) {
                if (result.pojo.isGeneratedBecauseOfInvalidOrders()) {
                    selectResult.isSuccess = false;
                    selectResult.resultCode = 7;
                } else {
                    selectResult.isSuccess = true;
                    selectResult.resultCode = 3;
                }
            }
        }
        return selectResult;
    }

    /**
     * The defaults (false, -1) are the result whenever buildSelectResult finds no order and no
     * usable pojo.
     */
    public static class SelectResult {
        public boolean isSuccess = false;
        public int resultCode = -1;
    }

    /**
     * Event ids for EventTracker. The 70000xx values are selection steps and the 70100xx values
     * are display steps.
     */
    @interface ReportEventId {
        public static final int EVENT_EMPTY_ORDER_SELECTED = 7000005;
        public static final int EVENT_OPTIMAL_SELECTED = 7000022;
        public static final int EVENT_REAL_ORDER_SELECTED = 7000004;
        public static final int EVENT_SELECT_FAILURE = 7000006;
        public static final int EVENT_SELECT_START = 7000001;
        public static final int EVENT_SPLASH_VIEW_SHOWN = 7010001;
        public static final int EVENT_SPLASH_WILL_PLAY = 7010002;
        public static final int EVENT_USER_SKIP = 7010003;
    }

    /**
     * Annotation types that hold the allowed int values for the matching report method parameters.
     * Nothing in the shown code checks a passed value against them.
     */
    public @interface RealOrderType {
        public static final int REAL_TYPE_FOUR = 4;
        public static final int REAL_TYPE_ONE = 1;
        public static final int REAL_TYPE_THREE = 3;
        public static final int REAL_TYPE_TWO = 2;
    }

    public @interface EmptyOrderType {
        public static final int EMPTY_TYPE_ONE = 1;
        public static final int EMPTY_TYPE_THREE = 3;
        public static final int EMPTY_TYPE_TWO = 2;
    }

    public @interface SelectType {
        public static final int SELECT_TYPE_ONE = 1;
        public static final int SELECT_TYPE_TWO = 2;
    }

    /**
     * Failure codes for reportSelectFailure. They run from 1 to 12 and also include -1.
     */
    public @interface SelectFailureCode {
        public static final int FAILURE_CODE_EIGHT = 8;
        public static final int FAILURE_CODE_ELEVEN = 11;
        public static final int FAILURE_CODE_FIVE = 5;
        public static final int FAILURE_CODE_FOUR = 4;
        public static final int FAILURE_CODE_NINE = 9;
        public static final int FAILURE_CODE_NEGATIVE_ONE = -1;
        public static final int FAILURE_CODE_ONE = 1;
        public static final int FAILURE_CODE_SEVEN = 7;
        public static final int FAILURE_CODE_SIX = 6;
        public static final int FAILURE_CODE_TEN = 10;
        public static final int FAILURE_CODE_THREE = 3;
        public static final int FAILURE_CODE_TWELVE = 12;
        public static final int FAILURE_CODE_TWO = 2;
    }
}
