/*
 * Runs the SDK's start-up work as a linked chain of steps, each doing one piece of setup and then
 * calling proceed() to hand off to the steps linked after it. The exception-handler, proxy,
 * license-host, platform, log, stat-reporting and HttpDNS steps run in that order on the thread
 * that calls startInit(). After HttpDnsStep, two tasks go to the common executor. One runs the
 * account, GUID, local-config, device-config and report-scheduling steps one after another. The
 * other runs the crash-reporter setup, and neither task is ordered against the other or against
 * startInit() returning. Every step reads the one appContext captured when the singleton was
 * built.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.tencent.volley.toolbox.Volley;
import com.tencent.bugly.ktsdk.crashreport.CrashReport;
import com.tencent.httpdns.HttpDNSInstance;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.common.CommonLicenseHostMng;
import com.tencent.ktsdk.common.common.CommonNetworkSetting;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLConnReq;
import com.tencent.ktsdk.common.common.PlatformParser;
import com.tencent.ktsdk.common.devicefunction.DeviceFunctionManager;
import com.tencent.ktsdk.common.localconfig.AllLocalConfigMng;
import com.tencent.ktsdk.common.log.AppFilePaths;
import com.tencent.ktsdk.common.log.DailyLogUtils;
import com.tencent.ktsdk.common.log.ExceptionHandler;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.tvid.tvguid.TvGuidManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.mid.api.MidService;
import com.tencent.odk.StatConfig;
import com.tencent.odk.StatService;

/**
 * SDK 初始化处理类
 */
public class InitChain {

    private final static String TAG = "InitChainHandler";

    /**
     * Volatile so the double-checked locking in getInstance() never hands another thread a
     * reference to a half-constructed InitChain.
     */
    private static volatile InitChain instance = null;
    /**
     * Taken from UniSDKShell once, in the constructor, and shared by every step; a context set on
     * the shell after the first getInstance() call is not picked up here.
     */
    Context appContext;

    private InitChain() {
        this.appContext = UniSDKShell.getContext();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static InitChain getInstance() {
        if (instance == null) {
            synchronized (InitChain.class) {
                if (instance == null)
                    instance = new InitChain();
            }
        }
        return instance;
    }

    /**
     * Builds a fresh set of step objects on each call and wires them before starting, so calling
     * it again reruns every step, the background ones included. The whole synchronous part runs on
     * the caller's thread before this returns.
     */
    public void startInit() {
        // 创建所有初始化节点
        ChainNode exceptionHandlerStep = new ExceptionHandlerStep();
        ChainNode proxySettingStep = new ProxySettingStep();
        ChainNode licenseHostStep = new LicenseHostStep();
        ChainNode platformStep = new PlatformStep();
        ChainNode logInitStep = new LogInitStep();
        ChainNode mtaReportStep = new MtaReportStep();
        ChainNode httpDnsStep = new HttpDnsStep();

        // Does no work of its own; it exists only so that its proceed() can submit CrashReportStep
        // as a second, separate executor task after HttpDnsStep has already queued the account
        // branch.
        ChainNode httpDnsBackgroundStep = new NoopStep();
        ChainNode accountInfoStep = new AccountInfoStep();

        // 创建 crashReport 节点
        ChainNode crashReportStep = new CrashReportStep();
        ChainNode guidCheckStep = new GuidCheckStep();
        ChainNode localConfigStep = new LocalConfigStep();
        ChainNode deviceConfigStep = new DeviceConfigStep();
        ChainNode reportStartStep = new ReportStartStep();
        // End marker with no links, so the synchronous chain stops after it.
        ChainNode asyncEndTask = new NoopStep();

        // 主链（同步执行），crashReport 节点异步执行
        exceptionHandlerStep.setNext(proxySettingStep, null);
        proxySettingStep.setNext(licenseHostStep, null);
        licenseHostStep.setNext(platformStep, null);
        platformStep.setNext(logInitStep, null);
        logInitStep.setNext(mtaReportStep, null);
        mtaReportStep.setNext(httpDnsStep, null);
        // proceed() queues the async successor before running the sync one, so the account branch
        // is submitted to the executor before the main chain moves on.
        httpDnsStep.setNext(httpDnsBackgroundStep, accountInfoStep);
        httpDnsBackgroundStep.setNext(asyncEndTask, crashReportStep);

        // 账号、GUID、配置加载链（异步执行）
        accountInfoStep.setNext(guidCheckStep, null);
        guidCheckStep.setNext(localConfigStep, null);
        localConfigStep.setNext(deviceConfigStep, null);
        deviceConfigStep.setNext(reportStartStep, null);

        // 启动初始化流程
        exceptionHandlerStep.execute2();
    }

    /**
     * Common call shape for every step, so a node can link to any other step.
     */
    private interface ChainStep {

        void execute2();

    }

    /**
     * Holds the two outgoing links of one step. A step that throws before calling proceed() ends
     * its chain there, and any task that step would have queued is never submitted.
     */
    private abstract class ChainNode implements ChainStep {

        private ChainStep next;

        private ChainStep asyncNext;

        public void setNext(ChainStep next, ChainStep asyncNext) {

            this.next = next;

            this.asyncNext = asyncNext;

        }

        /**
         * Submits asyncNext to the common executor first and only then runs next directly, so the
         * async branch may run in parallel with all remaining synchronous steps. Either link may
         * be null, and with both null the call does nothing.
         */
        public void proceed() {

            if (asyncNext != null) {

                // 执行异步链

                ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {

                    @Override

                    public void run() {

                        asyncNext.execute2();

                    }

                });

            }
            if (next != null) {
                next.execute2();
            }
        }
    }

    private class ExceptionHandlerStep extends ChainNode {
        @Override
        public void execute2() {
            // Installed before anything else so that uncaught exceptions on threads without their
            // own handler during the rest of start-up are passed to ExceptionHandler, together
            // with the daily crash-log path.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(appContext, DailyLogUtils.getCrashLogPath(appContext), "UniSDK"));
            proceed();
        }
    }

    private class ProxySettingStep extends ChainNode {
        @Override
        public void execute2() {
            // Each proxy pair is applied only when its host is non-empty and its port is above
            // zero, so a host with port 0 is ignored.
            String httpProxyIp = UniSDKShell.getInitConfig().getProxyIp();
            int httpProxyPort = UniSDKShell.getInitConfig().getProxyPort();
            String httpsProxyIp = UniSDKShell.getInitConfig().getProxyIpHttps();
            int httpsProxyPort = UniSDKShell.getInitConfig().getProxyPortHttps();
            TVCommonLog.i(TAG, "### InitProxySetting httpPorxy: " + httpProxyIp + ", " + httpProxyPort);
            TVCommonLog.i(TAG, "### InitProxySetting httpsPorxy: " + httpsProxyIp + ", " + httpsProxyPort);
            // The HTTP proxy goes into the shared network settings, Volley, and the stat, MID and
            // crash-report libraries. This step runs before MtaReportStep, HttpDnsStep and
            // CrashReportStep, so those steps set up their libraries with the proxy already in
            // place.
            if (!TextUtils.isEmpty(httpProxyIp) && httpProxyPort > 0) {
                CommonNetworkSetting.setProxyIp(httpProxyIp);
                CommonNetworkSetting.setProxyPort(httpProxyPort);
                Volley.setHost(httpProxyIp);
                Volley.setPort(httpProxyPort);
                // 代理设置
                StatConfig.setHttpProxy(httpProxyIp, httpProxyPort);
                MidService.setCustomerPoxy(appContext, httpProxyIp, httpProxyPort);
                CrashReport.setHttpProxy(httpProxyIp, httpProxyPort);
            }
            // The HTTPS proxy only goes to CommonNetworkSetting; the other libraries receive only
            // the HTTP proxy.
            if (!TextUtils.isEmpty(httpsProxyIp) && httpsProxyPort > 0) {
                CommonNetworkSetting.setProxyIpHttps(httpsProxyIp);
                CommonNetworkSetting.setProxyPortHttps(httpsProxyPort);
            }
            proceed();
        }
    }

    private class LicenseHostStep extends ChainNode {
        @Override
        public void execute2() {
            // Called only for its side effect of creating the host manager;
            // MtaSdkUtils.initMtaParams() and CrashReportStep later read report hosts from it.
            CommonLicenseHostMng.getInstance();
            proceed();
        }
    }

    private class PlatformStep extends ChainNode {
        @Override
        public void execute2() {
            // Stores whatever verifyAppKey returns for the shell's app key, before any reporting
            // step runs.
            String pt = PlatformParser.verifyAppKey(UniSDKShell.getAppKey());
            CommonShellAPI.getInstance().setPlatform(pt);
            proceed();
        }
    }

    private class LogInitStep extends ChainNode {
        @Override
        public void execute2() {
            // With logging closed, initLog is never called and the step only proceeds. The debug
            // flag is printed with android.util.Log, since TVCommonLog.initLog has not run yet at
            // that point.
            if (!UniSDKShell.getInitConfig().isCloseLog()) {
                String logoPath = DailyLogUtils.getDailyLogPath(appContext);
                String xlogHome = AppFilePaths.getProcessLogCachePath(null, appContext);
                Log.i(TAG, "log debug: " + UniSDKShell.getInitConfig().isDebug());
                TVCommonLog.initLog(appContext, logoPath, xlogHome, TAG,
                        UniSDKShell.getInitConfig().isDebug(), 0x80000, 6);
                TVCommonLog.i(TAG, "init, logoPath: " + logoPath);
            }
            proceed();
        }
    }

    private class MtaReportStep extends ChainNode {
        @Override
        public void execute2() {
            // initMtaParams() runs first so the library has its hosts and app key before the
            // onCreate event is tracked. Any Throwable, class-loading errors included, is logged
            // and swallowed so the chain still reaches HttpDnsStep.
            try {
                MtaSdkUtils.initMtaParams();
                StatService.trackCustomEvent(appContext, "onCreate", new String[]{""});
            } catch (Throwable ex) {
                TVCommonLog.i(TAG, "### InitMtaReport ex: " + ex.toString());
            }
            proceed();
        }
    }

    private class HttpDnsStep extends ChainNode {
        @Override
        public void execute2() {
            TVCommonLog.i(TAG, "### InitHttpDns");
            // HttpDNS is initialised and the common HTTP client obtained before either background
            // branch is queued, so account and crash-report work starts with both already set up.
            HttpDNSInstance.getmInstance().initHttpDNS();
            CommonURLConnReq.getCommonHttpClient(true);
            proceed();
        }
    }

    private class NoopStep extends ChainNode {
        @Override
        public void execute2() {
            proceed();
        }
    }

    private class CrashReportStep extends ChainNode {
        @Override
        public void execute2() {
            TVCommonLog.i(TAG, "### init2");
            // Runs alone on a pool thread. It reads the report URL from the host manager created
            // in LicenseHostStep and sets version, extra data and server URL before
            // initCrashReport; any Throwable is logged, so a failure ends only this task.
            try {
                // Bugly 设置开始
                CrashReport.setAppVersion(appContext, PluginUtils.getShellVersName());
                CrashReport.setSdkExtraData(appContext, "YOUR_BUGLY_APP_ID", PluginUtils.getShellVersName());
                CrashReport.setServerUrl(CommonLicenseHostMng.getInstance().getBuglyReportUrl());
                CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false);
            } catch (Throwable ex) {
                TVCommonLog.i(TAG, "### InitCrashReport ex: " + ex.toString());
            }
            // Both links of this node are null, so this call ends the task.
            proceed();
        }
    }

    private class AccountInfoStep extends ChainNode {
        @Override
        public void execute2() {
            TVCommonLog.i(TAG, "### init1 load Accountinfo.");
            // First step of the background branch; it calls the account DB helper's
            // notifyAccountCallback with AccountManager, null and 0 before the GUID check that
            // follows.
            AccountDBHelper.getInstance(appContext).notifyAccountCallback(AccountManager.getInstance(), null, 0);
            proceed();
        }
    }

    private class GuidCheckStep extends ChainNode {
        @Override
        public void execute2() {
            // Runs after the account step and before the local config load, on the same pool
            // thread.
            TvGuidManager.getInstance().checkGuid();
            proceed();
        }
    }

    private class LocalConfigStep extends ChainNode {
        @Override
        public void execute2() {
            // Runs after the GUID check and before the device config load.
            AllLocalConfigMng.loadingCommonCfg(appContext);
            proceed();
        }
    }

    private class DeviceConfigStep extends ChainNode {
        @Override
        public void execute2() {
            DeviceFunctionManager.loadingCommonCfg();
            proceed();
        }
    }

    private class ReportStartStep extends ChainNode {
        @Override
        public void execute2() {
            // Last step of the branch, so the init report is only scheduled after the account
            // step, the GUID check and both config loads have finished on this thread.
            GuidDataMng.getInstance().scheduleInitInfoReport(true);
            proceed();
        }
    }
}
