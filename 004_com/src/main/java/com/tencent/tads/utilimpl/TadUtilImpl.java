/*
 * Implements the ad utility interface as a thin layer over the ad managers, reporters and device
 * helpers, and most methods simply forward to one of them. The ping and report methods first turn
 * an order id into an order through getOrderByOid, which checks the stream orders and then a set
 * of static tables, one per ad placement. The poster, banner, detail banner, outer paster and
 * sponsored requests each send a request object whose callback is given this instance. The exit
 * and launch canvas getters record their loader's order in their own tables. Many calls do nothing
 * until AdManager reports it has started, and the hasOneShot flag makes the launch canvas getter
 * hold its ad back.
 */
package com.tencent.tads.utilimpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdDeviceUtil;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.DeviceIdUtil;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.tads.base.AppUserInfo;
import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.ExitAdLoader;
import com.tencent.tads.data.FullScreenFocusAdLoader;
import com.tencent.tads.data.LaunchCanvasAdLoader;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPojo;
import com.tencent.tads.dynamic.stream.DynamicNetMovieAdManager;
import com.tencent.tads.dynamic.stream.DynamicStreamAdManager;
import com.tencent.tads.focus.FocusAdController;
import com.tencent.tads.focus.FullScreenFocusAdView;
import com.tencent.tads.lview.ChannelBannerAdRequest;
import com.tencent.tads.lview.DetailBannerAdRequest;
import com.tencent.tads.lview.LviewAdRequest;
import com.tencent.tads.lview.OuterPasterAdRequest;
import com.tencent.tads.lview.PosterAdRequest;
import com.tencent.tads.lview.SponsoredAdRequest;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IChannelAdLoader;
import com.tencent.tads.main.ITadHeadBannerOrder;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.ITadWrapper;
import com.tencent.tads.main.IVMindParamFetcher;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.Dp3Item;
import com.tencent.tads.report.FocusAdReporter;
import com.tencent.tads.report.ReportManager;
import com.tencent.tads.report.SplashLinkReportHelper;
import com.tencent.tads.report.AdEventReporter;
import com.tencent.tads.report.TadPinger;
import com.tencent.tads.service.ImpressionConfig;
import com.tencent.tads.splash.SplashAnimation;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.stream.impl.HeadBannerAdParser;
import com.tencent.tads.stream.impl.StreamAdParserFactory;
import com.tencent.tads.stream.interfaces.IStreamAdParser;
import com.tencent.tads.stream.utility.StreamAdReportUtil;
import com.tencent.tads.utility.AdChannelTracker;
import com.tencent.tads.utility.AdOrderLauncher;
import com.tencent.tads.utility.AppInfo;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class TadUtilImpl implements IAdUtil {
    static String TAG = "TadUtilImpl";
    private static final String THLS_FIELDS = "thlsFields";
    /**
     * These five package-visible tables are only read in this class, by getOrderByOid, so other
     * classes in the package must fill them. Hashtable synchronizes each single get or put, but it
     * does not make a sequence of calls atomic.
     */
    static Hashtable<String, TadOrder> posterOrders = new Hashtable<>();
    static Hashtable<String, TadOrder> bannerOrders = new Hashtable<>();
    static Hashtable<String, TadOrder> detailBannerOrders = new Hashtable<>();
    static Hashtable<String, TadOrder> outPasterOrders = new Hashtable<>();
    static Hashtable<String, TadOrder> sponsoredOrders = new Hashtable<>();
    /**
     * The exit and launch canvas tables are private and are filled only by their getters below.
     * Entries are never removed here, so an order stays findable for the life of the process.
     */
    private static Hashtable<String, TadOrder> exitOrders = new Hashtable<>();
    private static Hashtable<String, TadOrder> launchCanvasOrders = new Hashtable<>();
    /**
     * Cached by getTHlsAdPass once it has been built, so the device ids are encrypted once per
     * instance rather than on every call.
     */
    private String thlsAdPass;
    /**
     * Set through setHasOneshot and reset to false in requestSplash through AdManager's utility.
     * While it is true and a launch canvas order exists, getLaunchCanvasAdWrapper fires a mind
     * ping and returns null.
     */
    private boolean hasOneShot = false;

    @Override
    public ITadOrder getOrder(String id) {
        AdLog.i(this.getClass().getName(), "stream get order by id: "+id);
        return TadManager.getStreamOrder(id);
    }

    @Override
    public void getChannelAd(IChannelAdLoader channelAd) {
        AdLog.i(this.getClass().getName(), "stream ad :refresh data: - "+channelAd.getChannel());
        // The loader is registered with the manager before its request is made. The cast means the
        // argument must be a ChannelAdLoader, and any other IChannelAdLoader implementation throws
        // ClassCastException here.
        TadManager.getInstance().addChannelAdLoader((ChannelAdLoader) channelAd);
        TadManager.getInstance().requestChannelAd((ChannelAdLoader) channelAd, null);
    }

    @Override
    public void updateChannelAd(ArrayList<String> idList) {
        AdLog.i(this.getClass().getName(), "stream ad:request update:"+idList);
        TadManager.getInstance().updateChannelAds(idList);
    }
    
    @Override
    public void releaseChannel(Object channel){
    	// Paired with setChannel. Both dynamic managers are told about the same page object, so
    	// every page passed to setChannel needs a matching releaseChannel.
    	DynamicStreamAdManager.getInstance().onStreamPageDestroy(channel);
    	DynamicNetMovieAdManager.getInstance().onPageDestroy(channel);
    }
    @Override
    public void setChannel(Object channel){
    	DynamicStreamAdManager.getInstance().onStreamPageCreate(channel);
    	DynamicNetMovieAdManager.getInstance().onPageCreate(channel);
    }

    @Override
    public void addChannelAd(IChannelAdLoader loader) {
        AdChannelTracker.addChannelAd((ChannelAdLoader) loader);
    }

    @Override
    public void addImpressionItem(View adView, View clickedView, Object channel, int componentType) {
        AdChannelTracker.getInstance().addImpressionItem(adView, clickedView, channel, componentType);
    }

    @Override
    public void setCurChannelId(String id) {
        AdChannelTracker.setCurChannelId(id);
    }

    @Override
    public void doClickPing(String oid) {
        // A null oid returns silently, so the lookup below never receives null.
        if (oid == null) {
            return;
        }

        // Orders known to this utility are tried first. TadManager.findOrder is only the fallback
        // when none of the local tables holds the oid.
        ITadOrder order = getOrderByOid(oid);

        if (order == null) {
            order = TadManager.getInstance().findOrder(oid);
        }

        // Empty items and any ITadOrder that is not a TadOrder get only an error log and no click
        // report.
        if (order != null && !order.isEmpty() && order instanceof TadOrder) {

            TadOrder tadOrder = (TadOrder) order;
            // A loid of 0 takes the splash click path, which calls reportSplashClick with true.
            // Every other loid uses the generic TadPinger click report.
            if (tadOrder.loid == 0) {
                AdLog.i(this.getClass().getName(), "doSplashClickPing oid[" + oid + "]");
                AdEventReporter.getInstance().reportSplashClick(tadOrder, true);
            } else {
                AdLog.i(this.getClass().getName(), "doClickPing oid[" + oid + "]");
                TadPinger.reportClick((TadOrder) order);
            }
        } else {
            AdLog.e(this.getClass().getName(), "cannot do clickping get specific with oid: " + oid);
        }
    }

    @Override
    public void doMindPing(String oid, String event) {
        if (oid == null) {
            return;
        }

        ITadOrder order = getOrderByOid(oid);

        if (order == null) {
            order = TadManager.getInstance().findOrder(oid);
        }

        if (order != null && !order.isEmpty() && order instanceof TadOrder) {
            AdLog.i(this.getClass().getName(), "doMindPing oid[" + oid + "]type[" + event + "]");
            // The event string is passed to TadPinger unchanged. Resolving the order follows the
            // same local-then-manager pattern as doClickPing.
            TadPinger.reportEvent((TadOrder) order, event);
        } else {
            AdLog.e(this.getClass().getName(), "cannot do mindping find order with oid:" + oid);
        }
    }

    @Override
    public void doExposurePing(String oid) {
        if (oid == null) {
            return;
        }

        // Unlike the click and mind pings, this lookup has no TadManager.findOrder fallback, so
        // only orders reachable through getOrderByOid can be exposed.
        ITadOrder order = getOrderByOid(oid);
        if (order != null) {
            // A real TadOrder gets a normal exposure, and a TadEmptyItem gets an empty-slot
            // exposure. An order matching neither branch is dropped without a log.
            if (!order.isEmpty() && order instanceof TadOrder) {
                AdLog.i(this.getClass().getName(), "doExposurePing oid[" + oid + "]");
                TadPinger.reportExposureOrPv((TadOrder) order, true);
            } else if (order.isEmpty() && order instanceof TadEmptyItem) {
                AdLog.i(this.getClass().getName(), "doEmptyExposurePing oid[" + oid + "]");
                TadPinger.reportEmptyExposureOrPv((TadEmptyItem) order, true);
            }
        } else {
            AdLog.e(this.getClass().getName(), "cannot do exposureping get specific with oid: " + oid);
        }
        
        // Runs on every call, including when no order was found, so pings already queued are still
        // scheduled for sending.
        TadPinger.sendPingLater();
    }

    @Override
    public void doExposure(@ExposureType int exposureType, Map<String, String> reportParams){
        AdLog.i(TAG,"doExposure, exposureType:" + exposureType+" ,reportParams:"+reportParams);
        StreamAdReportUtil.doExposure(exposureType,reportParams);
    }

    @Override
    public void doChannelExposure(ITadOrder order) {
        if (order == null) {
            return;
        }
        AdLog.i(this.getClass().getName(), "stream ad:pingAd with id - "+order.getId());
        // Same split as doExposurePing, but the caller supplies the order object, so no oid lookup
        // is needed. Other ITadOrder types are ignored.
        if (order instanceof TadOrder) {
            TadPinger.reportExposureOrPv((TadOrder) order, true);
        } else if (order instanceof TadEmptyItem) {
            TadPinger.reportEmptyExposureOrPv((TadEmptyItem) order, true);
        }
    }

    @Override
    public void addReportItem(String oid, int errorType) {

        if (oid == null) {
            return;
        }

        ITadOrder order = getOrderByOid(oid);

        if (order == null) {
            order = TadManager.getInstance().findOrder(oid);
        }

        if (order != null && !order.isEmpty() && order instanceof TadOrder) {
            TadOrder tadOrder = (TadOrder) order;
            AdLog.i(this.getClass().getName(), "add reportitem with oid[" + oid + "]error[" + errorType + "]");

            // The error type is sent as a dp3 item tied to the resolved order. When the order
            // cannot be found, nothing is sent.
            TadPinger.sendOrderDp3(tadOrder, errorType);
        } else {
            AdLog.e(this.getClass().getName(), "cannot add reportitem find order with oid:" + oid);
        }
    }

    /**
     * A null listener only gets a report. Otherwise onTadReceived always fires, even with a null
     * loader. onTadStart then gets the view on the UI thread, which starts it right after, or null
     * at once when there is no focus ad.
     */
    @Override
    public void requestFullScreenFocusAd(ITadRequestListener listener, Context context) {
        AdLog.i(TAG, "requestFullScreenFocusAd, start");
        // Report 34050 is sent on every call, before the listener is checked. The codes 34051,
        // 34052, 34003 and 34002 then mark which branch was taken.
        ReportManager.getInstance().report(34050);
        if(listener != null) {
            FullScreenFocusAdLoader ad = TadManager.getFullScreenFocusAdLoader(true);
            // The launch canvas loader is fetched only to decide whether 34051 is reported. Only
            // the focus loader is passed to the listener.
            LaunchCanvasAdLoader launchCanvasAdLoader = TadManager.getLaunchCanvasAdLoader();
            // 34051 is sent when either loader exists, even if only the canvas loader does and the
            // focus ad itself is null.
            if (ad != null || launchCanvasAdLoader != null) {
                ReportManager.getInstance().report(34051);
            }
            listener.onTadReceived(ad);
            if (ad != null) {
                ReportManager.getInstance().report(34052, TadUtil.stringArray("oid"),
                        TadUtil.stringArray(FocusAdReporter.getCurrentOid()));
                // The controller is built on the calling thread, and the lambda below captures it
                // together with context and listener, so both must stay valid until the UI task
                // runs.
                FocusAdController adController = new FocusAdController(ad);
                // The three timestamps only feed log lines that measure the delay before the UI
                // thread runs the task, the view creation time and the start time.
                long start1 = System.currentTimeMillis();
                AdLog.i(TAG, "requestFullScreenFocusAd，start switch uithread");
                AdTaskMgr.runOnUIThread(() -> {
                    AdLog.i(TAG, "requestFullScreenFocusAd，uithread switch: " + (System.currentTimeMillis() - start1));
                    long start2 = System.currentTimeMillis();
                    FullScreenFocusAdView fullScreenFocusAdView = adController.createFullScreenFocusAdView(context, listener);
                    AdLog.i(TAG,"requestFullScreenFocusAd, createFullScreenFocusAdView: " + ( System.currentTimeMillis() - start2));

                    long start3 = System.currentTimeMillis();
                    AdLog.i(TAG,"requestFullScreenFocusAd, showFullScreenFocusAd: " + ( System.currentTimeMillis() - start3));


                    // The listener gets the view first, so it is shown before it is started.
                    listener.onTadStart(fullScreenFocusAdView);
                    fullScreenFocusAdView.start();
                    AdLog.i(TAG,"requestFullScreenFocusAd, startFullScreenFocusAd: " + ( System.currentTimeMillis() - start3));


                });
            } else {
                listener.onTadStart(null);//起播null
                ReportManager.getInstance().report(34003);
            }
        } else {
            ReportManager.getInstance().report(34002);
        }
    }

    @Override
    public ITadWrapper getExitAdWrapper() {
        // Strategy switch 123 defaults to on. When it is off, no loader is fetched and no order is
        // recorded.
        if (!AdStrategyManager.getInstance().checkSwitch(123, true)) {
            return null;
        }
        ExitAdLoader exitAdLoader = TadManager.getExitAdLoader();
        if (exitAdLoader != null && exitAdLoader instanceof ExitAdLoader) {
            if (exitAdLoader.getTadOrder() != null) {
                // The order is stored under the loader's id, and getOrderByOid later searches this
                // table by the oid it is given. A later loader with the same id replaces the
                // earlier entry.
                exitOrders.put(exitAdLoader.getId(), exitAdLoader.getTadOrder());
            }
        }
        return exitAdLoader;
    }

    @Override
    public ITadWrapper getLaunchCanvasAdWrapper() {
        // Report 34061 is sent before the switch check, so it is counted even when switch 136
        // turns the feature off.
        AdEventReporter.getInstance().report(34061);
        if (!AdStrategyManager.getInstance().checkSwitch(136, true)) {
            return null;
        }
        LaunchCanvasAdLoader launchCanvasAdLoader = TadManager.getLaunchCanvasAdLoader();
        AdLog.d(TAG, "getLaunchCanvasAdWrapper, tadWrapper: " + launchCanvasAdLoader + ", hasOneShot: " + hasOneShot);
        // The one-shot case wins over a normal return: the order gets mind event 1000069 and the
        // caller receives null. If the loader has no order, execution falls through and the loader
        // is returned as usual.
        if (hasOneShot && launchCanvasAdLoader != null) {
            TadPojo tadPojo = launchCanvasAdLoader.getTadOrder();
            if (tadPojo != null) {
                AdLog.i(TAG, "getLaunchCanvasAdWrapper:" + hasOneShot + ",oid=" + tadPojo.getOid());
                doMindPing(tadPojo.getOid(), "1000069");
                return null;
            }
        }
        if (launchCanvasAdLoader != null && launchCanvasAdLoader instanceof LaunchCanvasAdLoader) {
            if (launchCanvasAdLoader.getTadOrder() != null) {
                // 34062 is reported only when a canvas order will actually be recorded and
                // returned.
                AdEventReporter.getInstance().report(34062);
                launchCanvasOrders.put(launchCanvasAdLoader.getId(), launchCanvasAdLoader.getTadOrder());
            }
        }
        return launchCanvasAdLoader;
    }

    @Override
    public int getImpressionCount() {
        return ImpressionConfig.getInstance().getImpressionCount();
    }

    @Override
    public int getImpressionRatio() {
        return ImpressionConfig.getInstance().getImpressionRatio();
    }

    @Override
    public int getImpressionUnit() {
        return ImpressionConfig.getInstance().getImpressionUnit();
    }

    @Override
    public void reportFocusAdStart() {
        FocusAdReporter.reportStart();
    }

    @Override
    public void reportFocusAdExposure() {
        FocusAdReporter.reportExposure();
    }

    @Override
    public void reportFocusAdLoss(@FocusLossCode int losscode) {
        FocusAdReporter.reportLoss(losscode);
    }

    @Override
    public float getSdensity() {
        // These three getters return AdDeviceUtil's static fields as they stand, with no refresh,
        // so their values depend on when AdDeviceUtil filled them.
        return AdDeviceUtil.sDensity;
    }

    @Override
    public int getSwidth() {
        return AdDeviceUtil.sWidth;
    }

    @Override
    public int getSheight() {
        return AdDeviceUtil.sHeight;
    }

    @Override
    public void startADActivity(Context context, ITadOrder order) {
        // The order must be a TadOrder, and any other ITadOrder makes the cast throw
        // ClassCastException.
        AdOrderLauncher.startAdActivity(context, (TadOrder) order);
    }

    @Override
    public void changeAppStatus(Context context) {
        AppInfo.changeAppStatus(context);
    }

    @Override
    public void updateActivity(Activity activity) {
        AppInfo.updateActivity(activity);
    }

    @Override
    public String getMobStr() {
        // Returns an empty string when the manager has not started or when encryption throws. The
        // exception is only logged.
        String str = "";
        if (AdManager.getInstance().isStart()) {
            try {
                str = TadUtil.getEncryptDataStr();
            } catch (Exception e) {
                AdLog.e("getMobStr", e);
            }
        }
        return str;
    }

    @Override
    public String getTHlsAdPass() {
        String str = "";
        if (AdManager.getInstance().isStart()) {
            // Built once and then reused. While the field stays empty, every call tries again.
            if (TextUtils.isEmpty(thlsAdPass)) {
                // Three device ids are encrypted together into one string. That string is placed
                // under the thlsFields key of a JSON object, and the JSON text is URL-encoded.
                HashMap<String, String> map = new HashMap<>();
                map.put("openudid",
                        DeviceIdUtil.getOpenUdid());
                map.put("macaddress",
                        DeviceIdUtil.getMacAddress());
                map.put("androidid",
                        DeviceIdUtil.getAndroidId());
                String thlsFields = AdDeviceUtil
                        .getEncryptData(map);

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(THLS_FIELDS, thlsFields);
                    thlsAdPass = AdDeviceUtil.urlEncode(jsonObject
                            .toString());
                } catch (Exception e) {
                    AdLog.e("getTHlsAdPass", e);
                }
            }
            // Before the manager has started, the cached value is not read and the method returns
            // an empty string.
            str = thlsAdPass;
        }
        return str;
    }

    @Override
    public void periodUpdateSplashCache() {
        // When the config switch is off, the method returns at once and sends no report.
        if (!AdServiceConfig.getInstance().isPeriodUpdateSplashCacheEnabled()) {
            AdLog.i(TAG, "updateSplashCachePeriod disabled");
            return;
        }
        Calendar c = new GregorianCalendar();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // The default window covers hours 0 to 5, because max is exclusive. For example, a valid
        // time of "2,5" gives min 2 and max 5, so at hour 4 the cache updates and at hour 5 report
        // 10003 is sent.
        int min = 0;
        int max = 6;
        String validTime = AdServiceConfig.getInstance().getSplashCacheUpdateValidTime();
        if (!TextUtils.isEmpty(validTime)) {
            String[] split = validTime.split(",");
            // Anything other than exactly two comma-separated parts keeps the default window. The
            // window does not wrap past midnight, so a value like "22,2" can never match.
            if (split != null && split.length == 2) {
                try {
                    min = Integer.parseInt(split[0]);
                    max = Integer.parseInt(split[1]);
                } catch (Throwable e) {
                    AdLog.e(TAG, "updateSplashCache", e);
                }
            }
        }
        AdLog.i(TAG, "updateSplashCachePeriod, validTime:" + validTime + ", minHour:" + min + ", maxHour:" + max);
        if (hour >= min && hour < max) {
            AdLog.i(TAG, "updateSplashCachePeriod");
            TadManager.getInstance().updateSplashCache();
        } else {
            ReportManager.getInstance().report(10003);
        }
    }

    @Override
    public void interceptSplash() {
        SplashManager.interceptSplash();
    }

    @Override
    public long getRequestSplashTimeout() {
        return AdServiceConfig.getInstance().getRequestSplashTimeout();
    }

    @Override
    public void requestSplash(ITadRequestListener listener, Context context, boolean isColdStart,
            int launchType, int launchFrom) {
        // The launch type and launch origin for reports are set right after SplashManager.start
        // and before the request, so they are in place before the request begins.
        SplashManager.start(context, isColdStart, 0);
        // For example, a warm start with launchType 1 is reported as 6, and any cold start is
        // reported as 2.
        SplashManager.setLaunchTypeForReport(convertLaunchType(isColdStart, launchType));
        SplashManager.setLaunchFromForReport(launchFrom);
        // The request start time goes to the callback together with this instance, the listener
        // and the context.
        long start = System.currentTimeMillis();
        if (AdManager.getAdUtil() != null) {
            // Clears the one-shot flag of whatever utility AdManager holds, so a previous one-shot
            // state does not carry into this splash.
            AdManager.getAdUtil().setHasOneshot(false);
        }
        SplashManager.requestSplashAd(
                new SplashAdCallback(this, start, listener, context));
    }

    @Override
    public void requestPosterAd(String channelId, String coverId, OnAdRefreshListener listener) {
        AdLog.i(this.getClass().getName(), "request poster ad:channelId[" + channelId + "]coverid[" + coverId + "]");
        // Every lview request below returns silently when the manager has not started. The
        // listener is never called in that case.
        if (!AdManager.getInstance().isStart()) {
            AdLog.i(this.getClass().getName(), "request poster ad failed;");
            return;
        }
        //是否关闭海报素材请求
        if (AdConfig.getInstance().isPosterRequestDisabled()) {
            AdLog.i(this.getClass().getName(), "disable poster request because of strategy");
            return;
        }
        // The callback holds this instance and the listener. The request is sent as soon as its
        // callback has been set.
        LviewAdRequest request = new PosterAdRequest(channelId,
                coverId);
        request.setCallback(new PosterAdCallback(this, listener));
        request.send();
    }

    @Override
    public void requestDetailBannerAd(String channelId, String coverId, OnAdRefreshListener listener) {
        AdLog.i(this.getClass().getName(),
                "request detal banner ad:channelId[" + channelId + "]coverid[" + coverId + "]");
        if (!AdManager.getInstance().isStart()) {
            AdLog.i(this.getClass().getName(), "request detal banner ad failed;");
            return;
        }
        LviewAdRequest request = new DetailBannerAdRequest(channelId, coverId);
        request.setCallback(new DetailBannerAdCallback(this, listener));
        request.send();
    }

    @Override
    public void requestOuterPosterAd(String channelId, String coverId, OnAdRefreshListener listener) {
        AdLog.i(this.getClass().getName(),
                "request out paster ad:channelId[" + channelId + "]coverid[" + coverId + "]");
        if (!AdManager.getInstance().isStart()) {
            AdLog.i(this.getClass().getName(), "request out paster ad failed;");
            return;
        }
        LviewAdRequest request = new OuterPasterAdRequest(channelId,
                coverId);
        request.setCallback(new OuterPasterAdCallback(this, listener));
        request.send();
    }

    @Override
    public void requestBannerAd(String channelId, OnAdRefreshListener listener) {
        AdLog.i(this.getClass().getName(), "request banner ad:channelId[" + channelId + "]");

        if (!AdManager.getInstance().isStart()) {
            AdLog.i(this.getClass().getName(), "request banner ad failed;");
            return;
        }

        // Banner requests take only a channel id, unlike the other lview requests, which also pass
        // a cover id.
        LviewAdRequest request = new ChannelBannerAdRequest(channelId);
        request.setCallback(new BannerAdCallback(this, listener));
        request.send();
    }

    @Override
    public void requestSponsoredAd(String channelId, String coverId, OnAdRefreshListener listener) {
        AdLog.i(this.getClass().getName(),
                "request sponsored ad:channelId[" + channelId + "]coverid[" + coverId + "]");
        if (!AdManager.getInstance().isStart()) {
            AdLog.i(this.getClass().getName(), "request sponsored ad failed;");
            return;
        }
        LviewAdRequest request = new SponsoredAdRequest(channelId,
                coverId);
        request.setCallback(new SponsoredAdCallback(this, listener));
        request.send();
    }

    @Override
    public void requestTad(ITadRequestListener listener, Context context) {
        // With a null listener there is no way to deliver a result, so the call is dropped.
        if (listener == null) {
            return;
        }
        int loid = listener.retrieveLoid();
        // A loid of 0 falls back to a warm splash request with launch type and origin -1, which
        // convertLaunchType reports as -1. Loid 19 goes to the standby ad. Any other nonzero loid
        // does nothing and never calls the listener.
        if (loid != 0) {
            if (loid == 19) {
                // With switch 119 off, the listener is told right away with a null result, so it
                // does not wait for a standby ad.
                if (!AdStrategyManager.getInstance().checkSwitch(119, true)) {
                    listener.onTadReceived(null);
                    return;
                }
                SplashManager.requestStandbyAd(listener, context);
            }
        } else {
            requestSplash(listener, context, false, -1, -1);
        }
    }

    @Override
    public boolean isWifi() {
        return TadUtil.isWifi();
    }

    @Override
    public void reportStartAppByPull(boolean startByPull) {
        AdEventReporter.getInstance()
                .report(1502,
                        TadUtil.stringArray("customType"),
                        TadUtil.stringArray(startByPull));
        // Flushing right after the report sends the app-start event at once instead of leaving it
        // in the reporter's queue.
        AdEventReporter.getInstance().flush();
    }

    @Override
    public void setSplashLPAnimIDs(int enterAnimId, int exitAnimId, int lpEnterAnimId, int lpExitAnimId) {
        SplashAnimation.setSplashLPAnimIDs(enterAnimId, exitAnimId, lpEnterAnimId, lpExitAnimId);
    }

    @Override
    public void startTadManager() {
        // The manager starts on the task manager rather than on the caller's thread. The latch is
        // counted down only after start(true) returns, so code waiting on the splash-cache latch
        // proceeds once startup has finished.
        AdTaskMgr.getInstance().runImmediately(() -> {
            TadManager.getInstance().start(true);
            CountDownLatch latch = SplashManager.getReadSplashCacheLatch();
            // The latch may be null, and then there is nothing to release.
            if (latch != null) {
                latch.countDown();
            }
        });
    }

    @Override
    public void stopADService() {
        TadManager.getInstance().stop(true);
    }

    @Override
    public void preloadExitAd() {
        // The preload settings come from the service config at call time, so a config change takes
        // effect on the next preload.
        TadManager.getInstance().preloadExitAd(AdServiceConfig.getInstance().getExitAdPreloadConfig());
    }

    @Override
    public boolean isOptimalOrder() {
        boolean result = false;
        SplashAdLoader currentSplashAd = SplashManager.getCurrentSplashAd();
        // True only when a current splash ad exists and reports realtime download. With no splash
        // ad, the result is false.
        if (currentSplashAd != null && currentSplashAd.isRealtimeDownload()) {
            result = true;
        }
        return result;
    }

    @Override
    public void setHasOneshot(boolean hasOneshot) {
        AdLog.i(TAG, "setHasOneshot:" + hasOneshot);
        hasOneShot = hasOneshot;
    }

    @Override
    public void addReportItem(int dp3, int what) {
        // The dp3 item carries only the two codes, today's date and the device UUID. The other
        // text fields are empty strings.
        TadPinger.sendDp3Item(new Dp3Item(dp3, TadUtil.getTodayDate(), "", "", AdDeviceUtil.getUUID(), "", what));
    }

    @Override
    public void getVideoItemByVid(String vid, VideoUrlCallback callback) {
    }

    @Override
    public void getVideoUrlByVid(String vid, IVMindParamFetcher fetcher, VideoUrlCallback callback) {
        // A null fetcher is allowed, and an empty sdtFrom string is passed in its place.
        TadUtil.getVideoItemByVid(vid, fetcher != null ? fetcher.getSdtFrom() : "", callback);
    }

    @Override
    public void updateQQ(String qq, String qqkey) {
        AppUserInfo.getInstance().updateQQ(qq, qqkey);
    }

    @Override
    public void reportSplashAdExposure() {
        SplashLinkReportHelper.reportSplashWillPlay();
    }

    @Override
    public int dip2px(int dip) {
        return AdDeviceUtil.dip2px(dip);
    }

    private int convertLaunchType(boolean isColdStart, int launchType) {
        // Maps the launch to its report code: a cold start gives 2 whatever launchType is, and
        // warm starts map 0 to 1, 1 to 6, 2 to 7 and anything else to -1. The initial value of 1
        // is always overwritten.
        int res = 1;
        if (isColdStart) {
            res = 2;
        } else {
            if (launchType == 0) {
                res = 1;
            } else if (launchType == 1) {
                res = 6;
            } else if (launchType == 2) {
                res = 7;
            } else {
                res = -1;
            }
        }
        return res;
    }

    @Override
    public ITadOrder getOrderByOid(String oid) {
        ITadOrder order = null;
        // The stream orders are checked first. Then the tables are searched in a fixed order, and
        // the first match wins, so an oid present in several tables resolves to the earliest one.
        order = TadManager.getStreamOrder(oid);

        // Hashtable.get throws on a null key. The methods in this class that call this lookup
        // return early on a null oid, but an outside caller must not pass null.
        if (order == null && posterOrders != null) {
            order = posterOrders.get(oid);
        }

        if (order == null && bannerOrders != null) {
            order = bannerOrders.get(oid);
        }

        if (order == null && detailBannerOrders != null) {
            order = detailBannerOrders.get(oid);
        }

        if (order == null && sponsoredOrders != null) {
            order = sponsoredOrders.get(oid);
        }

        if (order == null && exitOrders != null) {
            order = exitOrders.get(oid);
        }

        if (order == null && outPasterOrders != null) {
            order = outPasterOrders.get(oid);
        }

        if (order == null && launchCanvasOrders != null) {
            order = launchCanvasOrders.get(oid);
        }
        return order;
    }

    @Override
    public ITadHeadBannerOrder parseHeadBannerOrder(String src) {
        ITadHeadBannerOrder result = null;
        try {
            JSONArray array = new JSONArray(src);
            // An empty array gives null. Otherwise only the first element is parsed, and any
            // further elements are ignored.
            if (array.length() == 0) {
                return null;
            }
            JSONObject orderSrc = array.optJSONObject(0);
            // The result stays null when the factory returns something other than a
            // HeadBannerAdParser, and also when the first element is not a JSON object.
            IStreamAdParser parser = StreamAdParserFactory.createParser("head_banner");
            if (parser instanceof HeadBannerAdParser) {
                result = ((HeadBannerAdParser) parser).parse(orderSrc);
            }
        } catch (Exception e) {
            AdLog.e(TAG, "parseHeadBannerOrder", e);
        }
        return result;
    }
}
