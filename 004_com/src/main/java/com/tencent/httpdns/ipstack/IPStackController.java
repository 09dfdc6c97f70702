/*
 * Acts as a single shared state machine that hands DNS queries and address ordering to the current
 * StateBase strategy. Construction binds the four shared strategy objects and enters the default
 * one. setStrategy then moves between states, calling onLeave on the old one and onEnter on the
 * new one. Callers store a ConfigItem with saveConfig and call startDetectThread before
 * postDetectTask, because tasks are dropped while no thread or handler exists. Strategies read
 * back the config, the detected IP list and two IPv6 detect flags through the getters, and release
 * stops the thread and drops the list and the context.
 */
package com.tencent.httpdns.ipstack;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.httpdns.ipstack.strategy.DefaultStrategy;
import com.tencent.httpdns.ipstack.strategy.FallbackStrategy;
import com.tencent.httpdns.ipstack.strategy.StateBase;
import com.tencent.httpdns.ipstack.strategy.StateIPStackCheck;
import com.tencent.httpdns.ipstack.strategy.StateIPv6ConnectCheck;

import java.net.InetAddress;
import java.util.List;

public class IPStackController {
    /**
     * Volatile so that double-checked locking in getInstance hands a fully built controller to
     * threads that skip the synchronized block.
     */
    private static volatile IPStackController instance = null;
    /**
     * Empty array used only as a monitor for detectThread and detectHandler, separate from the
     * instance monitor taken by getStrategy and setStrategy.
     */
    private final byte[] lock;
    private ConfigItem config;
    private List<InetAddress> ipList;
    /**
     * Volatile because startStrategy, updateConfig, queryIpsByHost and sortIpList read it without
     * the instance monitor that setStrategy writes under.
     */
    private volatile StateBase strategy;
    private HandlerThread detectThread;
    private Handler detectHandler;
    /**
     * Two detect flags chosen by the isLastStatus argument of setIpv6DetectStatus and
     * getIpv6DetectStatus; both start false.
     */
    private boolean lastIpv6DetectStatus;
    private boolean ipv6DetectStatus;
    /**
     * Static state objects shared by the singleton; init binds each of them to this controller.
     */
    private static final StateBase defaultStrategy = new DefaultStrategy();
    public static final StateBase ipv6FirstStrategy = new StateIPStackCheck();
    public static final StateBase ipv4FirstStrategy = new StateIPv6ConnectCheck();
    public static final StateBase fallbackStrategy = new FallbackStrategy();

    private IPStackController() {
        this.lock = new byte[0];
        this.detectThread = null;
        this.detectHandler = null;
        this.lastIpv6DetectStatus = false;
        this.ipv6DetectStatus = false;
        this.init();
    }

    public static IPStackController getInstance() {
        if (instance == null) {
            synchronized(IPStackController.class) {
                if (instance == null) {
                    instance = new IPStackController();
                }
            }
        }

        return instance;
    }

    // Binds every strategy to this controller and enters the default one.
    private void init() {
        defaultStrategy.setMachine(this);
        ipv6FirstStrategy.setMachine(this);
        ipv4FirstStrategy.setMachine(this);
        fallbackStrategy.setMachine(this);
        // The old state is null here, so no onLeave runs for this first entry.
        this.setStrategy((StateBase)null, defaultStrategy);
    }

    public void saveConfig(@NonNull ConfigItem configItem) {
        this.config = configItem;
        IPStackUtils.log(4, "IPStackController", "### saveConfigItem " + "isTriggerIPv6Detect: " + configItem.triggerIpv6Detect + ", priorityCfg: " + IPStackUtils.priorityName(configItem.priority) + ", detectHost: " + configItem.detectHost + ", httpPrefix: " + configItem.httpPrefix);
    }

    public void release() {
        synchronized(this.lock) {
            if (this.detectThread != null) {
                this.detectThread.quit();
                this.detectThread = null;
            }

            this.detectHandler = null;
        }

        // The stored config object is kept, so after release getContext returns null while the
        // detect host, priority and prefix still return the saved values.
        this.ipList = null;
        if (this.config != null) {
            this.config.context = null;
        }

        IPStackUtils.logDebug("IPStackController", "### releaseDetect");
    }

    public String getHttpPrefix() {
        return this.config == null ? "" : this.config.httpPrefix;
    }

    public void startDetectThread() {
        synchronized(this.lock) {
            // Each call creates a new thread and a handler bound to its looper; postDetectTask
            // only posts once both exist.
            this.detectThread = new HandlerThread("ip_stack_detect_thread");
            this.detectThread.start();
            this.detectHandler = new Handler(this.detectThread.getLooper());
            IPStackUtils.logDebug("IPStackController", "### startDetectHandlerThread");
        }
    }

    public synchronized StateBase getStrategy() {
        return this.strategy;
    }

    public synchronized void setStrategy(StateBase oldStrategy, StateBase newStrategy) {
        if (oldStrategy != null) {
            oldStrategy.onLeave();
        }

        // Assigned before onEnter, so code inside onEnter already gets the new state from
        // getStrategy.
        this.strategy = newStrategy;
        this.strategy.setMachine(this);
        this.strategy.onEnter();
    }

    public void startStrategy() {
        this.strategy.onNetworkChanged();
    }

    public void updateConfig(ConfigItem configItem) {
        this.strategy.warnTriggerWrongState(configItem);
    }

    public IPStackResult queryIpsByHost(String host) {
        IPStackResult result = null;

        try {
            // Any exception from the strategy is logged and leaves the result null, so callers
            // must handle null.
            result = this.strategy.queryIpListByHost(host);
        } catch (Exception e) {
            IPStackUtils.log(6, "IPStackController", "queryDNSIPListByHost ex:" + e.toString());
        }

        return result;
    }

    public InetAddress[] sortIpList(InetAddress[] addresses) {
        try {
            // On an exception the array reference passed in is returned.
            addresses = this.strategy.getIpList(addresses);
        } catch (Exception e) {
            IPStackUtils.log(6, "IPStackController", "getIPList ex:" + e.toString());
        }

        return addresses;
    }

    public void setIpStackInfo(int type, List<InetAddress> addresses) {
        this.ipList = addresses;
        IPStackUtils.logDebug("IPStackController", "### setIPStackInfo type: " + IPStackUtils.ipStackTypeName(type));
        // Besides keeping the list reference, the type is stored in shared preferences through
        // IPStackUtils.
        IPStackUtils.saveIpStackType(type);
    }

    public void setIpv6DetectStatus(boolean status, boolean isLastStatus) {
        if (isLastStatus) {
            this.lastIpv6DetectStatus = status;
        } else {
            this.ipv6DetectStatus = status;
        }

        IPStackUtils.logDebug("IPStackController", "### setIPv6DetectStatus: " + status + ", isLastStatus: " + isLastStatus);
    }

    public boolean getIpv6DetectStatus(boolean isLastStatus) {
        return isLastStatus ? this.lastIpv6DetectStatus : this.ipv6DetectStatus;
    }

    public List<InetAddress> getIpList() {
        return this.ipList;
    }

    public String getDetectHost() {
        return this.config == null ? "" : this.config.detectHost;
    }

    public int getPriorityCfg() {
        // Defaults to 0 before saveConfig, and priorityName reports 0 as PRIORITY_IPV6.
        return this.config == null ? 0 : this.config.priority;
    }

    public Context getContext() {
        return this.config == null ? null : this.config.context;
    }

    public void postDetectTask(@NonNull Runnable task, long delayMillis) {
        synchronized(this.lock) {
            if (this.detectThread == null) {
                IPStackUtils.log(5, "IPStackController", "### postDetectRunnableTask thread null return");
            } else if (this.detectHandler == null) {
                IPStackUtils.log(5, "IPStackController", "### postDetectRunnableTask handler null return");
            } else {
                if (!this.detectThread.isAlive()) {
                    this.detectThread.start();
                }

                // Removing first keeps at most one pending copy of this Runnable, so posting it
                // again restarts its delay instead of queuing a duplicate.
                this.detectHandler.removeCallbacks(task);
                this.detectHandler.postDelayed(task, delayMillis);
            }
        }
    }

    // True when the IP stack check strategy is active and the host is the configured detect host.
    public boolean isIpv6ReadyForHost(String host) {
        String detectHost = this.getDetectHost();
        String stateTag = this.strategy != null ? this.strategy.getStateTag() : "";
        boolean inCheckState = !TextUtils.isEmpty(stateTag) && stateTag.equals(ipv6FirstStrategy.getStateTag());
        // The match ignores case; an empty detect host never matches, so the result is false
        // before saveConfig.
        boolean isDetectHost = !TextUtils.isEmpty(detectHost) && detectHost.equalsIgnoreCase(host);
        return inCheckState && isDetectHost;
    }
}
