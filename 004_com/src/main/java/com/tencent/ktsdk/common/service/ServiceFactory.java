/*
 * Hands out the SDK's service singletons behind their interface types. Each getter calls the
 * implementing class's getInstance inside a try that catches Throwable and logs it. A failure
 * while loading or creating that class then becomes a null return instead of propagating, so
 * callers must null-check every result. Nothing is cached here, so each call tries getInstance
 * again.
 */
package com.tencent.ktsdk.common.service;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.HwtvPlayerMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.mediaplayer.KttvSDKMgrInstance;
import com.tencent.ktsdk.mediaplayer.adapterplayer.hwplayer.HwtvPlayerMgrInstance;
import com.tencent.ktsdk.preload.PreloadInstance;
import com.tencent.ktsdk.query.QueryInfoMng;
import com.tencent.ktsdk.report.MtaReportMng;
import com.tencent.ktsdk.rotate.RotateInstance;
import com.tencent.ktsdk.vipcharge.VipChargeInstance;

public class ServiceFactory {

    public static ReportInterface getReport() {
        ReportInterface object = null;
        try {
            object = MtaReportMng.getInstance();
        } catch (Throwable err) {
            CommonLog.error("ServiceFactory", "### getReportObj err:" + err.toString());
        }
        return object;
    }

    public static RotateInterface getRotate() {
        RotateInterface object = null;
        try {
            object = RotateInstance.getInstance();
        } catch (Throwable err) {
            CommonLog.error("ServiceFactory", "### getRotateObj err:" + err.toString());
        }
        return object;
    }

    public static VipChargeInterface getVipCharge() {
        VipChargeInterface object = null;
        try {
            object = VipChargeInstance.getInstance();
        } catch (Throwable err) {
            CommonLog.error("ServiceFactory", "### getVipChargeObj err:" + err.toString());
        }
        return object;
    }

    public static KttvSDKMgr getPlayer() {
        KttvSDKMgr object = null;
        try {
            object = KttvSDKMgrInstance.getInstance();
        } catch (Throwable err) {
            CommonLog.error("ServiceFactory", "### getPlayerObj err:" + err.toString());
        }
        return object;
    }

    /**
     * Obtained separately from getPlayer, in its own try block, so a failure of one player manager
     * does not stop the other from being returned.
     */
    public static HwtvPlayerMgr getHwPlayer() {
        HwtvPlayerMgr object = null;
        try {
            object = HwtvPlayerMgrInstance.getInstance();
        } catch (Throwable err) {
            CommonLog.error("ServiceFactory", "### getHWPlayerObj err:" + err.toString());
        }
        return object;
    }

    public static QueryInfoInterface getQueryInfo() {
        QueryInfoInterface object = null;
        try {
            object = QueryInfoMng.getInstance();
        } catch (Throwable err) {
            CommonLog.error("ServiceFactory", "### getQueryInterface err:" + err.toString());
        }
        return object;
    }

    public static PreloadInterface getPreload() {
        PreloadInterface object = null;
        try {
            object = PreloadInstance.getInstance();
        } catch (Throwable err) {
            CommonLog.error("ServiceFactory", "### getPreloadObj err:" + err.toString());
        }
        return object;
    }
}
