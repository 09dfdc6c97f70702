/*
 * Static entry points that turn ad exposures, pvs, clicks, events, monitor URLs, DP3 items, costs
 * and crashes into messages posted to the shared PingHandler instance. Each kind of work uses its
 * own what value: 1 start, -1 stop, 5 send later, 2 a ReportRequest, 6 a Dp3Item, 7 a CostItem and
 * 8 a crash JSON string. Exposure and pv reporting set flags on each order or empty item, so each
 * kind is reported once per item.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.ReportUrlUtil;
import com.tencent.adcore.mma.api.MmaReportApi;
import com.tencent.adcore.service.AdCoreServiceManager;
import com.tencent.adcore.utility.AdDeviceUtil;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.DeviceIdUtil;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.service.ImpressionConfig;
import com.tencent.tads.service.TadServiceConfig;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚合了DP3.0上报的结构化item上报的接口
 */
public class TadPinger {

    private static final String TAG = "TadPing";

    /**
     * Fetched once when the class loads; every method here posts through this one instance.
     */
    private static final PingHandler handler = PingHandler.getInstance();

    public static void startPing() {
        handler.sendEmptyMessage(1);
    }

    public static void stopPing() {
        handler.sendEmptyMessage(-1);
    }

    /**
     * Only posts what 5 with no payload; what that triggers is decided by the handler.
     */
    public static void sendPingLater() {
        handler.sendEmptyMessage(5);
    }

    /**
     * 上报曝光和pv
     *
     * @param order 广告item
     * @param isImpression 是否曝光
     */
    public static void reportExposureOrPv(TadOrder order, boolean isImpression) {
        if (order == null) {
            return;
        }

        // 已上报过曝光的单子不重复上报曝光
        if (isImpression && order.isExposured) {
            return;
        }

        // 已上报过pv的单子不重复上报pv
        if (!isImpression && order.isPv) {
            return;
        }

        // 组装上报地址
        ReportRequest r = ReportRequest.createPingRequest(order, isImpression);
        if (r == null) {
            return;
        }

        // pvType decides which kind counts as the pv-id report: 0 means the impression does and 1
        // means the pv does, so for pvType 1 an impression call skips the pv-id steps below.
        boolean reportPvId = false;

        if (isImpression) {

            // Box events go out only with impressions, and only when a box type is set.
            if (!TextUtils.isEmpty(order.getBoxType())) {
                reportBoxEvent(order);
            }

            //上报dp3的曝光
            sendOrderDp3(order, 999);
            // Flags are set before the request is posted, so a repeat call for the same order
            // returns at the checks above.
            order.isExposured = true;
            reportPvId = (order.pvType == 0);
            //记录曝光事件
            ReportManager.getInstance().reportEvent(35061, TadUtil.stringArray("oid", "ottadtype"),
                    TadUtil.stringArray(order.oid, order.loid));
        } else {
            //上报dp3的pv
            sendOrderDp3(order, 998);
            order.isPv = true;
            reportPvId =(order.pvType == 1);
            //记录pv事件
            ReportManager.getInstance().reportEvent(35062, TadUtil.stringArray("oid", "ottadtype"),
                    TadUtil.stringArray(order.oid, order.loid));
        }

        // The order id is attached to the request only on the pv-id report.
        if (reportPvId) {
            r.oid = order.oid;
        }

        sendRequest(r);

        // Guarded by the same flag as above, so a repeat call does not run it again. Loid 4
        // records a channel exposure and loid 36 adds a launch canvas play round; then
        // ReportManager is told, the exposure monitor URLs go out with type 1, and the oid is
        // marked reported in the order cache.
        if (reportPvId) {
            if (order.loid == 4) {
                TadManager.recordChannelExposure(order.channel);
            }

            if (order.loid == 36) {
                TadManager.getInstance().addLaunchCanvasPlayRound();
                AdLog.d(TAG, "addLaunchCanvasPlayRound, order: " + order);
            }

            ReportManager.getInstance().onPvIdReported();

            //上报曝光监测
            reportMonitorUrls(order.mmaExpApiList, order.mmaExpSdkList, 1);

            com.tencent.tads.cache.TadOrderCache.getInstance().markReported(order.oid);
        }
    }

    /**
     * 上报点击
     *
     * @param order 广告item
     */
    public static void reportClick(TadOrder order) {
        if (order == null) {
            return;
        }

        //单独的点击上报
        ReportRequest r = ReportRequest.createClickRequest(order);
        if (r == null) {
            return;
        }

        // The click request is posted before the click monitor URLs, which are processed as type
        // 2.
        sendRequest(r);
        //上报点击监测
        reportMonitorUrls(order.mmaClkApiList, order.mmaClkSdkList, 2);
    }

    /**
     * 发送IO中转事件
     *
     * @param request 上报请求
     */
    public static void sendRequest(ReportRequest request) {
        // Posts what 2 with the request as obj; the sending itself is left to the handler.
        handler.obtainMessage(2, request).sendToTarget();
    }

    /**
     * 按框类型上报事件
     *
     * @param order 广告item
     */
    public static void reportBoxEvent(TadOrder order) {
        // parseInt runs only after the numeric check, so a non-numeric box type reports nothing.
        // For example, "8" posts event 10314, and values other than 7, 8 and 9 post nothing.
        if (AdDeviceUtil.isNumeric(order.getBoxType())) {
            int boxType = Integer.parseInt(order.getBoxType());
            switch (boxType) {
                case 7:
                    reportEvent(order, "10313");
                    break;

                case 8:
                    reportEvent(order, "10314");
                    break;

                case 9:
                    reportEvent(order, "10315");
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 上报事件
     *
     * @param order 广告item
     */
    public static void reportEvent(TadOrder order, String eventId) {
        if (order == null) {
            return;
        }
        // 组装上报地址
        ReportRequest r = ReportRequest.createEventRequest(order, eventId);
        if (r == null) {
            return;
        }

        sendRequest(r);
    }

    /**
     * 上报空广告的曝光和pv
     *
     * @param emptyItem 空广告item
     */
    public static void reportEmptyExposureOrPv(TadEmptyItem emptyItem, boolean isImpression) {
        if (emptyItem == null) {
            return;
        }

        // 已上报过曝光的单子不重复上报曝光
        if (isImpression && emptyItem.isExposured) {
            return;
        }

        // 已上报过pv的单子不重复上报pv
        if (!isImpression && emptyItem.isPv) {
            return;
        }

        // 组装上报地址
        ReportRequest r = ReportRequest.createEmptyPingRequest(emptyItem, isImpression);
        if (r == null) {
            return;
        }

        // Unlike reportExposureOrPv, there is no pvType gating here: no oid is attached, and the
        // DP3 item uses 999 for an exposure and 998 for a pv.
        if (isImpression) {
            sendEmptyItemDp3(emptyItem, 999);
            emptyItem.isExposured = true;
        } else {
            sendEmptyItemDp3(emptyItem, 998);
            emptyItem.isPv = true;
        }

        // Channel exposure for loid 4 is recorded on both exposure and pv calls, and before the
        // request is posted.
        if (emptyItem.loid == 4) {
            TadManager.recordChannelExposure(emptyItem.channel);
        }

        sendRequest(r);
    }

    /**
     * 上报Sdk的URL
     *
     * @param reportItems Sdk的上报信息
     */
    public static void reportSdkItems(List<OutPlayerReportItem> reportItems, int type) {
        if (reportItems == null) {
            return;
        }

        ArrayList<String> firstUrls = new ArrayList<>();
        ArrayList<String> thirdUrls = new ArrayList<>();
        // Null items are skipped, an item that is first party goes only to the first list, and an
        // item that is neither is dropped.
        for (OutPlayerReportItem item : reportItems) {
            if (item == null) {
                continue;
            }

            if (item.isFirstParty()) {
                firstUrls.add(item.getUrl());
            } else if (item.isThirdParty()) {
                thirdUrls.add(item.getUrl());
            }
        }

        reportMonitorUrls(firstUrls, thirdUrls, type);
    }

    /**
     * 上报Sdk的URL
     *
     * @param firstUrls sdk第一方监测
     * @param thirdUrls sdk第三方监测
     */
    public static void reportMonitorUrls(ArrayList<String> firstUrls, ArrayList<String> thirdUrls, int type) {
        // 上报
        if(AdServiceConfig.getInstance().shouldProcessReportUrls()){
            // Passes the device clock as the time for URL processing. Type 1 treats the lists as
            // exposure URLs, type 2 as click URLs, and any other type leaves them as given.
            long currentServerTime = System.currentTimeMillis();
            if(type == 1){
                firstUrls = ReportUrlUtil.processExposureUrls(firstUrls, currentServerTime);
                thirdUrls = ReportUrlUtil.processExposureUrls(thirdUrls, currentServerTime);
            }else if(type == 2){
                firstUrls = ReportUrlUtil.processClickUrls(firstUrls, currentServerTime);
                thirdUrls = ReportUrlUtil.processClickUrls(thirdUrls, currentServerTime);
            }
        }
        // Whether or not processing ran, the resulting lists are pinged.
        pingMonitorUrls(firstUrls, thirdUrls);
    }

    /**
     * 上报Sdk的URL
     *
     * @param firstUrls sdk第一方监测
     * @param thirdUrls sdk第三方监测
     */
    private static void pingMonitorUrls(ArrayList<String> firstUrls, ArrayList<String> thirdUrls) {
        // 上报
        if (!AdDeviceUtil.isEmpty(firstUrls)) {
            // First-party URLs are posted as they are, one ReportRequest each.
            Iterator<String> iter = firstUrls.iterator();
            while (iter.hasNext()) {
                String urlItem = iter.next();
                sendRequest(new ReportRequest(urlItem));
            }
        }

        // 第三方监测需两项条件同时满足
        boolean openSwitch = TadServiceConfig.getInstance().isThirdPartyMonitorEnabled()
                && AdCoreServiceManager.getInstance().isMmaSupported();

        // With the switch off, third-party URLs are dropped silently.
        if (openSwitch && !AdDeviceUtil.isEmpty(thirdUrls)) {
            Iterator<String> iter = thirdUrls.iterator();
            while (iter.hasNext()) {
                String urlItem = iter.next();
                // 开启第三方监控 mma解析
                MmaReportApi.getInstance().init(AdDeviceUtil.CONTEXT,
                        ImpressionConfig.getInstance().getMmaConfig());
                // Initialisation is repeated for each URL before its conversion, and each
                // converted URL is posted as its own request.
                String parsedUrl = MmaReportApi.getInstance().convertUrl(urlItem);
                sendRequest(new ReportRequest(parsedUrl));
            }
        }
    }

    /**
     * 发送Dp3Item中转事件 (废弃)
     *
     * @param order 上报信息
     */
    @Deprecated
    public static void sendOrderDp3(TadOrder order, int type) {
        if (order == null) {
            return;
        }
        // Posts what 6 with a Dp3Item built from the order; callers here pass 999 for an exposure
        // and 998 for a pv.
        Dp3Item item = new Dp3Item(order, type);
        handler.obtainMessage(6, item).sendToTarget();
    }

    /**
     * 发送Dp3Item中转事件
     *
     * @param emptyItem 上报信息
     * @param type 状态类型
     */
    public static void sendEmptyItemDp3(TadEmptyItem emptyItem, int type) {
        if (emptyItem == null) {
            return;
        }
        Dp3Item item = new Dp3Item(emptyItem, type);
        handler.obtainMessage(6, item).sendToTarget();
    }

    /**
     * 发送Dp3Item中转事件
     */
    public static void sendDp3Item(Dp3Item dp3Item) {
        if (dp3Item == null) {
            return;
        }
        // Uses the same what 6 as the order and empty-item paths, for an item the caller has
        // already built.
        handler.obtainMessage(6, dp3Item).sendToTarget();
    }

    /**
     * 发送CostItem中转事件
     *
     * @param oid     广告id
     * @param costUrl 扣费URL
     * @param amount  实际扣费
     */
    public static void sendCost(String oid, String costUrl, long amount) {
        if (TextUtils.isEmpty(costUrl)) {
            return;
        }

        // A blank cost URL is rejected above, and ReportBatch.addCost would also ignore one. The
        // amount is stored as a decimal string, e.g. 1500 becomes "1500", and oid may be null.
        CostItem costItem = new CostItem();
        costItem.setCostUrl(costUrl);
        costItem.setOid(oid);
        costItem.setAmount(String.valueOf(amount));

        handler.obtainMessage(7, costItem).sendToTarget();
    }

    /**
     * 发送CrashMessage中转事件
     *
     * @param exception 异常信息
     * @param desc      备注信息
     */
    public static void sendCrash(Throwable exception, String desc) {
        // Returns only when both the exception and the description are missing.
        if (exception == null && TextUtils.isEmpty(desc)) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("pf", DeviceIdUtil.getPlatform());
            json.put("data", TadUtil.getEncryptDataStr());
            json.put("appname", TadUtil.getApkName());

            // Without an exception, the body holds pf, data, appname and the description as
            // ex_msg.
            if (exception == null) {
                json.put("ex_msg", desc);
            } else {
                if (exception.getClass() != null) {
                    json.put("ex_name", exception.getClass().getName());
                }

                // Message and description are joined with one space, e.g. "timeout" and "load"
                // give "timeout load".
                String exceptionMessage = exception.getMessage() + " " + desc;

                if (!TextUtils.isEmpty(exceptionMessage)) {
                    json.put("ex_msg", exceptionMessage);
                }

                if (exception.getCause() != null) {
                    json.put("ex_reason", exception.getCause().toString());
                }

                StackTraceElement[] callStackSymbols = exception.getStackTrace();

                if (callStackSymbols != null && callStackSymbols.length > 0) {
                    JSONArray callStackSymbolsArray = new JSONArray();

                    // index advances only for non-null frames, so the array stays dense with no
                    // gaps.
                    int index = 0;

                    for (StackTraceElement symbol : callStackSymbols) {
                        if (symbol != null) {
                            callStackSymbolsArray.put(index, symbol.toString());
                            index++;
                        }
                    }

                    json.put("ex_callStackSymbols", callStackSymbolsArray);
                }
            }

            // Posts what 8 with the JSON text; any exception while building is swallowed and
            // nothing is posted.
            handler.obtainMessage(8, json.toString()).sendToTarget();
        } catch (Throwable ignored) {
        }
    }
}
