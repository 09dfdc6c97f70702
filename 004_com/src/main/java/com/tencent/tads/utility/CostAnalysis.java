/*
 * Times the stages of a splash ad request in wall-clock milliseconds kept in static fields, and
 * reports each stage's duration as an event through AdEventReporter before logging it.
 * recordSplashRequestStart sets the base time. Each later record method stamps its own end time
 * and subtracts an earlier stage's stamp, so the methods rely on being called in pipeline order:
 * strategy check, cache read, first order, local or parallel online selection, overall selection,
 * exposure, display and custom. Every record method except the start one does nothing unless the
 * switch read once at class load is on.
 */
package com.tencent.tads.utility;

import com.tencent.ads.service.AdServiceConfig;
import com.tencent.adcore.utility.AdLog;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.report.AdEventReporter;

public class CostAnalysis {
    private static final String TAG = "CostAnalysis";
    public static long stageTime1;
    public static long stageTime2;
    public static long stageTime3;
    public static long stageTime4;
    public static long stageTime5;
    public static long stageTime6;
    public static long stageTime7;
    public static long stageTime8;
    public static long stageTime9;
    public static long stageTime10;
    public static long stageTime11;
    public static long stageTime12;
    public static long stageTime13;
    public static long stageTime14;
    public static long stageTime15;
    public static long stageTime16;
    public static long stageTime17;
    public static long stageTime18;


    public static long splashRequestStartTime;
    public static long splashSelectOrderEndTime;
    private static Boolean enabledFlag;
    /**
     * Read once in the static initializer, so a later change to the service config is not picked
     * up by this class.
     */
    private static boolean costAnalysisEnabled;

    private static long checkStrategyEndTime;
    private static long readCacheEndTime;
    private static long firstOrderSelectEndTime;
    private static long localOrderSelectEndTime;
    private static long parallelSelectOnlineEndTime;
    private static long exposureStartTime;
    private static long exposureEndTime;

    static {
        costAnalysisEnabled = AdServiceConfig.getInstance().isCostAnalysisEnabled();
    }

    public static void initialize() {

    }

    /**
     * Logs the caller's value exactly as given; it computes no elapsed time itself.
     */
    public static void logCost(String printMsg, long now) {
        AdLog.d(TAG, printMsg + "  [COST] " + now);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Runs whether or not cost analysis is enabled, so the base time is always refreshed for the
     * stages measured from it.
     */
    public static void recordSplashRequestStart() {
        splashRequestStartTime = System.currentTimeMillis();
        AdLog.d(TAG, "onRequestSplashStart");
    }

    public static void recordSplashCheckStrategyEnd() {
        if (costAnalysisEnabled) {
            checkStrategyEndTime = System.currentTimeMillis();
            // For example, a request started at 1000 and a strategy check ending at 1150 gives a
            // reported duration of 150.
            final long duration = checkStrategyEndTime - splashRequestStartTime;
            AdEventReporter.getInstance().reportEvent(1852, new String[]{"duration"}, new String[]{String.valueOf(duration)});
            AdLog.d(TAG, "onSplashCheckStrategyEnd, duration: " + duration);
        }
    }

    public static void recordReadCacheCompletedEnd() {
        if (costAnalysisEnabled) {
            readCacheEndTime = System.currentTimeMillis();
            // Measured from the strategy check end, so recordSplashCheckStrategyEnd must run first
            // for this value to cover only the cache read.
            final long duration = readCacheEndTime - checkStrategyEndTime;
            AdEventReporter.getInstance().reportEvent(1899, new String[]{"duration"}, new String[]{String.valueOf(duration)});
            AdLog.d(TAG, "onEnsureReadCacheCompletedEnd, duration: " + duration);
        }
    }

    public static void recordSplashSelectFirstOrderEnd(TadOrder firstOrder) {
        if (costAnalysisEnabled) {
            firstOrderSelectEndTime = System.currentTimeMillis();
            final long duration = firstOrderSelectEndTime - readCacheEndTime;
            // A TadOrder is passed where reportDuration takes a TadPojo, so TadOrder is assignable
            // to TadPojo.
            reportDuration(1854, duration, firstOrder);
            AdLog.d(TAG, "onSplashSelectFirstOrderEnd, duration: " + duration);
        }
    }

    public static void recordSplashSelectLocalOrderEnd(TadPojo localOrder) {
        if (costAnalysisEnabled) {
            localOrderSelectEndTime = System.currentTimeMillis();
            // Measured from the first-order end rather than from the parallel online stage, so
            // each of the two covers the time after first-order selection on its own.
            final long duration = localOrderSelectEndTime - firstOrderSelectEndTime;
            reportDuration(1857, duration, localOrder);
            AdLog.d(TAG, "onSplashSelectLocalOrderEnd, duration: " + duration);
        }
    }

    public static void recordSplashSelectOrderEnd(TadPojo selectedOrder) {
        if (costAnalysisEnabled) {
            splashSelectOrderEndTime = System.currentTimeMillis();
            // Measured from request start rather than from the previous stage, so this is the
            // total selection time across all earlier stages.
            final long duration = splashSelectOrderEndTime - splashRequestStartTime;
            reportDuration(1858, duration, selectedOrder);
            AdLog.d(TAG, "onSplashSelectOrderEnd, duration: " + duration);
        }
    }

    public static void recordSplashParallelSelectOnlineOrderEnd(TadPojo onlineOrder) {
        if (costAnalysisEnabled) {
            parallelSelectOnlineEndTime = System.currentTimeMillis();
            // Shares its base with the local selection stage; both subtract
            // firstOrderSelectEndTime.
            final long duration = parallelSelectOnlineEndTime - firstOrderSelectEndTime;
            reportDuration(1856, duration, onlineOrder);
            AdLog.d(TAG, "onSplashParallelSelectOnlineOrderEnd, duration: " + duration);
        }
    }

    public static void recordSplashExposureEnd(TadPojo selectedOrder) {
        if (costAnalysisEnabled) {
            // The end of this stage is stored as exposureStartTime because it is the base that
            // recordSplashExposureDisplayed measures from.
            exposureStartTime = System.currentTimeMillis();
            final long duration = exposureStartTime - splashSelectOrderEndTime;
            reportDuration(1898, duration, selectedOrder);
            AdLog.d(TAG, "onSplashExposureEnd, duration: " + duration);
        }
    }

    public static void recordSplashExposureDisplayed(TadPojo selectedOrder, int displayType) {
        if (costAnalysisEnabled) {
            exposureEndTime = System.currentTimeMillis();
            final long duration = exposureEndTime - exposureStartTime;
            // An absent order is still reported, with an empty oid, instead of the event being
            // skipped.
            String oid = "";
            if (selectedOrder != null) {
                oid = selectedOrder.oid;
            }
            AdEventReporter.getInstance().reportEvent(1860,
                    TadUtil.stringArray("duration", "oid", "displayid"),
                    TadUtil.stringArray(duration, oid, displayType));
            AdLog.d(TAG, "onSplashExposureEnd, duration: " + duration);
        }
    }

    public static void recordSplashExposureCustom(TadPojo selectedOrder, int displayType, boolean isTrue) {
        if (costAnalysisEnabled) {
            // Stores no timestamp of its own, so repeated calls each measure from the same display
            // time.
            final long duration = System.currentTimeMillis() - exposureEndTime;
            String oid = "";
            if (selectedOrder != null) {
                oid = selectedOrder.oid;
            }
            AdEventReporter.getInstance().reportEvent(1897,
                    TadUtil.stringArray("duration", "oid", "displayid", "custom"),
                    TadUtil.stringArray(duration, oid, displayType, isTrue));
            AdLog.d(TAG, "onSplashExposureEnd, duration: " + duration);
        }
    }

    /**
     * Sends duration and oid as two parallel arrays whose entries pair by index; a null order
     * gives an empty oid.
     */
    private static void reportDuration(int eventId, long duration, TadPojo selectedOrder) {
        String oid = "";
        if (selectedOrder != null) {
            oid = selectedOrder.oid;
        }
        AdEventReporter.getInstance().reportEvent(eventId,
                new String[] {"duration", "oid"},
                new String[]{String.valueOf(duration), oid});
    }
}
