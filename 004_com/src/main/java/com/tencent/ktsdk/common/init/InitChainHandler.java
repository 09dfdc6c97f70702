/*
 * Loads the native library, then builds and starts a linked set of init steps with ShellInit at
 * the head. init() sets a few global flags, notifies the EventBus and asks the singleton to build
 * the chain. threadInit and hevcConstants each get a second node in setNext, so two paths run: one
 * ending at userDataCleaner, the other at previewItem. Each of those two tails holds a
 * CompletionHandle from one shared HandlerRegistry. Once every handle it issued is marked
 * complete, the registry posts a delayed task that flags proxy loading as successful in
 * ProxyManager.
 */
package com.tencent.ktsdk.common.init;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.init.chain.AdRequest;
import com.tencent.ktsdk.common.init.chain.ConfigInit;
import com.tencent.ktsdk.common.init.chain.DeviceInfo;
import com.tencent.ktsdk.common.init.chain.EventInit;
import com.tencent.ktsdk.common.init.chain.HevcConstants;
import com.tencent.ktsdk.common.init.chain.LogContext;
import com.tencent.ktsdk.common.init.chain.NetworkInit;
import com.tencent.ktsdk.common.init.chain.PlayerController;
import com.tencent.ktsdk.common.init.chain.PreviewItem;
import com.tencent.ktsdk.common.init.chain.ProxyInit;
import com.tencent.ktsdk.common.init.chain.ReportInit;
import com.tencent.ktsdk.common.init.chain.ServiceInit;
import com.tencent.ktsdk.common.init.chain.ShellInit;
import com.tencent.ktsdk.common.init.chain.StorageInit;
import com.tencent.ktsdk.common.init.chain.TaskInit;
import com.tencent.ktsdk.common.init.chain.ThreadInit;
import com.tencent.ktsdk.common.init.chain.UserDataCleaner;
import com.tencent.ktsdk.common.broadcast.EventBus;
import com.tencent.ktsdk.common.config.ConfigCounter;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.common.net.DeviceUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.ProxyManager;
import com.tencent.ktsdk.main.shellmodule.ShellLog;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.report.ReportInitState;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 初始化管理器
 * 
 */
public class InitChainHandler {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile InitChainHandler instance = null;
    
    static {
        // A failed load is only logged; the class still initialises and the chain can still be
        // built.
        try {
            System.loadLibrary("ktsdk");
            CommonLog.info("InitChainHandler", "### load ktsdk success.");
        } catch (UnsatisfiedLinkError e) {
            CommonLog.error("InitChainHandler", "### load ktsdk failed.");
        }
    }

    /**
     * Double-checked locking: the outer null check skips the lock after the first call, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static InitChainHandler getInstance() {
        if (null == instance) {
            synchronized (InitChainHandler.class) {
                if (null == instance) {
                    instance = new InitChainHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Every call creates fresh step objects and a new registry, so calling it twice would start a
     * second, independent chain.
     */
    private void buildInitChain() {
        HandlerRegistry registry = new HandlerRegistry();

        ShellInit head = new ShellInit();

        ConfigInit configInit = new ConfigInit();
        NetworkInit networkInit = new NetworkInit();
        StorageInit storageInit = new StorageInit();
        DeviceInfo deviceInfo = new DeviceInfo();
        PlayerController playerController = new PlayerController();
        ProxyInit proxyInit = new ProxyInit();
        AdRequest adRequest = new AdRequest();
        ThreadInit threadInit = new ThreadInit();
        HevcConstants hevcConstants = new HevcConstants();

        TaskInit taskInit = new TaskInit();

        LogContext logContext = new LogContext();
        ReportInit reportInit = new ReportInit();
        ServiceInit serviceInit = new ServiceInit();
        UserDataCleaner userDataCleaner = new UserDataCleaner();

        // A second HevcConstants object, linked below as the next node of the first one.
        HevcConstants hevcConstants2 = new HevcConstants();

        EventInit eventHandler = new EventInit();
        PreviewItem previewItem = new PreviewItem();

        // 通过调用  setNext 方法组成链
        head.setNext(configInit, null);

        configInit.setNext(networkInit, null);
        networkInit.setNext(storageInit, null);
        storageInit.setNext(deviceInfo, null);
        deviceInfo.setNext(playerController, null);
        playerController.setNext(proxyInit, null);
        proxyInit.setNext(adRequest, null);
        adRequest.setNext(threadInit, null);

        // threadInit is the only node here besides hevcConstants given a second node; taskInit
        // starts the path that ends at userDataCleaner.
        threadInit.setNext(hevcConstants, taskInit);

        hevcConstants.setNext(hevcConstants2, eventHandler); // 多链头节点

        taskInit.setNext(logContext, null);
        logContext.setNext(reportInit, null);
        reportInit.setNext(serviceInit, null);
        serviceInit.setNext(userDataCleaner, null);
        // Tail of the taskInit path; its handle is one of the two the registry waits for.
        userDataCleaner.registerCompletion(registry.newHandle());

        eventHandler.setNext(previewItem, null);
        previewItem.registerCompletion(registry.newHandle());

        // Both handles are registered before the chain starts; if one were registered later, the
        // first tail to finish would see all issued handles complete and fire onInitComplete
        // early.
        head.start();

    }

    /**
     * Flag setup and the EventBus notification happen before the chain is built, so steps in the
     * chain run after them.
     */
    public static void init() {
        ShellLog.i("InitChainHandler", "### InitChainHandler init call!");

        // equalsIgnoreCase is called on the constants, so a null from getPt just fails both tests.
        if (CommonConfigUtils.tvMoreName.equalsIgnoreCase(UniSDKShell.getPt()) ||
                CommonConfigUtils.snmoptName.equalsIgnoreCase(UniSDKShell.getPt())) {
            ConfigCounter.count = 1;
        }

        ReportInitState.isInitReport = true;
        DeviceUtils.getClientType(true);

        EventBus.getInstance().notifyInit();

        getInstance().buildInitChain();
    }

    /**
     * Posted by onInitComplete; it only tells ProxyManager that proxy loading succeeded.
     */
    private static class ProxyLoadTask implements Runnable {
        @Override
        public void run() {
            ProxyManager.getInstance().setProxyLoadSuccess();
        }
    }

    /**
     * Tracks one CompletionHandle per chain tail and fires onInitComplete when all of them are
     * marked complete.
     */
    public static class HandlerRegistry {
        private List<CompletionHandle> handles;

        /**
         * Synchronized with notifyComplete so the list is not changed while it is being counted;
         * the list is created on first use.
         */
        synchronized CompletionHandle newHandle() {
            if (handles == null) {
                handles = new ArrayList<CompletionHandle>();
            }
            CompletionHandle handle = new CompletionHandle(this);
            handles.add(handle);
            return handle;
        }

        void onInitComplete() {
            ShellLog.i("InitChainHandler", "### handlerInitComplete");
            // Runs ProxyLoadTask on the common thread handler 1500 ms later rather than on the
            // thread that finished the last step.
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(new ProxyLoadTask(), 1500);
        }

        /**
         * Recounts every handle on each call. With the two handles from buildInitChain, the first
         * markComplete gives 1 of 2 and does nothing, and the second gives 2 of 2 and calls
         * onInitComplete. With no handles issued, the list is null and nothing happens.
         */
        synchronized void notifyComplete() {
            if (handles != null) {
                int eventSize = handles.size();
                int completeSize = 0;
                for (CompletionHandle handle : handles) {
                    if (handle != null && handle.completed) {
                        completeSize++;
                    }
                }
                ShellLog.i("InitChainHandler", "### notifyCompleteEvent eventNum:" + eventSize + ", completeNum:" + completeSize);
                if (completeSize >= eventSize) {
                    onInitComplete();
                }
            }
        }
    }

    /**
     * Given to a chain tail; the tail calls markComplete when it is done, and that reports back to
     * the owning registry.
     */
    public static class CompletionHandle {
        @NonNull
        final HandlerRegistry owner;
        boolean completed = false;

        CompletionHandle(@NonNull HandlerRegistry owner) {
            this.owner = owner;
        }

        /**
         * Sets the flag before notifying, so the registry's count includes this handle.
         */
        public void markComplete() {
            this.completed = true;
            this.owner.notifyComplete();
        }
    }
}
