/*
 * Runs one SDK start-up at a time and reports how it ended. init() checks the shell parameters,
 * then under the object lock moves the shared state from not-started or failed to loading (-1),
 * stores the caller's callback and hands startLoadProxy to a shared executor. ProxyManager calls
 * back onLoadProxyFinish, which records success (0) or failure (1), sends a timing report through
 * InitReport and fires the stored callback. A later init() returns at once while loading or after
 * success, but starts a new load after a failure.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.text.TextUtils;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.ProxyManager;
import com.tencent.ktsdk.main.proxy.dexload.PluginLoader;

public class InitHandler {
    //内部外部调用sdk 是否初始化成功
    //如果当前结果未初始化，再初始化完成后自动进入失败或者成功状态
    private final static int INIT_VALUE = -2;
    private final static int INIT_OK = 0;
    private final static int INIT_UNKNOWN_FAIL = 1;

    private UniSDKShell.DynamicLibsLoadCallBack loadCallBack = null;
    /**
     * Takes four values: -2 before the first init, -1 while a load is running, 0 after success and
     * 1 after any failure; reads and writes happen under this object's lock.
     */
    private int initResult = INIT_VALUE;
    private static volatile InitHandler instance;

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance
     * before they skip the lock.
     */
    public static InitHandler getInstance() {
        if (instance == null) {
            synchronized (InitHandler.class) {
                if (instance == null) {
                    instance = new InitHandler();
                }
            }
        }
        return instance;
    }

    private void startLoadProxy() {
        ShellLog.i("InitHandler", "### init, start loadProxy, pt: " + UniSDKShell.getPt() +
                ", channelId: " + UniSDKShell.getChannel() + ", license: " + UniSDKShell.getLicense());
        // Runs on the executor thread; ProxyManager fires proxyLoadCallback when loading ends,
        // with 0 meaning success.
        ProxyManager.getInstance().loadProxy(proxyLoadCallback);
        ShellLog.i("InitHandler", "### init, loadProxy called");
    }

    /**
     * Bound to this instance when the object is built, so it is already set before init() can
     * reach startLoadProxy.
     */
    private final ProxyManager.ProxyLoadCallback proxyLoadCallback = this::onLoadProxyFinish;

    private void onLoadProxyFinish(int loadResult) {
        ShellLog.i("InitHandler", "### load proxy finish retCode: " + loadResult);

        if (loadResult == 0) {
            // On success the three version strings are read only to be logged; they are not
            // stored.
            String playerSdkVersion = ShellInnerApi.getPlaySdkVersion2();
            String uniSdkVer = ShellInnerApi.getUniSdkVersion2();
            String uniSdkPlayerVer = ShellInnerApi.getUniSdkPlayerVersion2();
            ShellLog.i("InitHandler", "### playerSDKVr: " + playerSdkVersion);
            ShellLog.i("InitHandler", "### sdkVersion: " + uniSdkVer + ", sdkPlayerVersion:" + uniSdkPlayerVer);
            // State is set and the report sent before the callback fires, so code inside
            // libsLoadFinished sees getInitResult() return 0.
            setInitResult(INIT_OK);
            notifyResult(loadCallBack, true, INIT_OK, "load success");
        } else {
            UniSDKShell.DynamicLibsLoadCallBack failCallBack = loadCallBack;
            // The stored state is 1 for every failure code, which lets the next init() call start
            // a fresh load instead of being refused.
            setInitResult(INIT_UNKNOWN_FAIL);
            String msg;
            int code;
            // Maps loader codes to caller codes: 1 gives 1 (dex), 10 or 11 give 2 (proxy), and
            // anything else, for example 7, gives 99.
            if (1 == loadResult) {
                code = 1;
                msg = "load dex error";
            } else if ((10 == loadResult) ||
                    (11 == loadResult)) {
                code = 2;
                msg = "load proxy error";
            } else {
                code = 99;
                msg = "unknown error";
            }
            notifyResult(failCallBack, false, code, msg);
        }
    }

    /**
     * Package-private and locked, so SdkFacade and ShellInnerApi read a consistent state when
     * their proxy is missing.
     */
    synchronized int getInitResult() {
        return initResult;
    }

    /**
     * Millisecond timestamps of the latest init run; static, and reset at the start of each run.
     */
    private static long startInitTime = 0;
    private static long endInitTime = 0;

    public boolean init(final UniSDKShell.DynamicLibsLoadCallBack dynamicLibsLoadCallBack) {
        // The parameter check runs before the lock; on failure the callback gets code 11 on the
        // caller's thread and the state is left unchanged.
        if (!checkInitParams()) {
            ShellLog.e("InitHandler", "### init param wrong");
            notifyResult(dynamicLibsLoadCallBack, false, 11,
                    "initial parameter wrong");
            return false;
        }

        synchronized (this) {
            ShellLog.i("InitHandler", "### init begin mInitRst:" + initResult);
            // -1 means a load is still running: the new caller is refused with code 10 and its
            // callback is not kept, so only the first caller hears the outcome.
            if (initResult == -1) {
                ShellLog.i("InitHandler", "### init err: other model is initializing.");
                notifyResult(dynamicLibsLoadCallBack, false, 10,
                        "other module initializing");
                return false;
            } else if (initResult == 0) {
                ShellLog.i("InitHandler", "### init ok(init before).");
                notifyResult(dynamicLibsLoadCallBack, true, INIT_OK, "load success");
                return true;
            }
            // Claiming the loading state inside the lock makes a second concurrent init() see -1.
            initResult = -1;
            loadCallBack = dynamicLibsLoadCallBack;
        }
        // Clears timings from any earlier run, including PluginLoader's, so the report measures
        // only this one.
        startInitTime = 0;
        endInitTime = 0;
        PluginLoader.loadStartTime = 0;
        PluginLoader.loadEndTime = 0;
        PluginLoader.MODEL_NONE = 0;

        ShellLog.i("InitHandler", "### init begin");
        startInitTime = System.currentTimeMillis();
        // Loading runs off the caller's thread; true here means the load was started, not that it
        // finished.
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(
                this::startLoadProxy);
        return true;
    }

    private void notifyResult(UniSDKShell.DynamicLibsLoadCallBack dynamicLibsLoadCallBack,
            boolean isSuccess, int errCode, String errorMsg) {
        // A null callback is allowed; the outcome is then only kept in initResult.
        if (dynamicLibsLoadCallBack != null) {
            if (isSuccess) {
                dynamicLibsLoadCallBack.libsLoadFinished();
            } else {
                dynamicLibsLoadCallBack.libsLoadFailed(errCode, errorMsg);
            }
        }
    }

    private boolean checkInitParams() {
        // The license is logged in startLoadProxy but is not required here.
        return UniSDKShell.getContext() != null && !TextUtils.isEmpty(UniSDKShell.getPt()) &&
                !TextUtils.isEmpty(UniSDKShell.getChannel());
    }

    /**
     * Runs under the object lock, so end time, state and report are taken together and
     * getInitResult cannot read between them.
     */
    private synchronized void setInitResult(int rst) {
        endInitTime = System.currentTimeMillis();
        initResult = rst;
        reportInitResult();
    }

    private void reportInitResult() {
        InitReport.InitReportInfo initReportInfo = new InitReport.InitReportInfo();
        initReportInfo.mReportTime = System.currentTimeMillis();
        // Costs are millisecond differences cast to int, for example start 1000 and end 3500 give
        // 2500.
        initReportInfo.mInitCost = (int) (endInitTime - startInitTime);
        initReportInfo.mInitRst = initResult;
        initReportInfo.mDexLoadCost = (int) (PluginLoader.loadEndTime - PluginLoader.loadStartTime);
        initReportInfo.mDexLoadRst = PluginLoader.MODEL_NONE;

        // 这里比较粗暴的限制初始化时长 守护的是数据上报时长
        if (initReportInfo.mInitCost <= 60000 && initReportInfo.mDexLoadCost <= 30000
                && initReportInfo.mInitCost >= 0 && initReportInfo.mDexLoadCost >= 0) {
            // Only reports when init took 0 to 60000 ms and dex loading 0 to 30000 ms; a negative
            // or larger cost, such as a dex end time left at 0 after its start was set, is logged
            // instead and no report is sent.
            InitReport.getInstance().setInitReportInfo(initReportInfo);
            return;
        }

        ShellLog.e("InitHandler", "### setInitReportInfo err data mStartInitTime:" + startInitTime
                + ", mEndInitTime:" + endInitTime);
        ShellLog.e("InitHandler", "### setInitReportInfo err data mDexStartLoadTime:" + PluginLoader.loadStartTime
                + ", mDexEndLoadTime:" + PluginLoader.loadEndTime);
    }

}
