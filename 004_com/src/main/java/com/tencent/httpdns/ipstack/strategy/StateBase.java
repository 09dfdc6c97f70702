/*
 * Base class for the IP-stack detection states that an IPStackController holds. A state receives
 * its controller through setMachine. The hooks onEnter, onLeave, onNetworkChanged, scheduleDetect
 * and scheduleIpv6Detect only log by default, so each subclass overrides just the events it
 * handles, and a call in the wrong state leaves a warning. Host queries and address sorting are
 * shared by every state and read the controller's IPv6 status and priority setting on each call.
 */
package com.tencent.httpdns.ipstack.strategy;

import static android.util.Log.INFO;
import static android.util.Log.WARN;

import com.tencent.httpdns.ipstack.ConfigItem;
import com.tencent.httpdns.ipstack.IPStackController;
import com.tencent.httpdns.ipstack.IPStackResult;
import com.tencent.httpdns.ipstack.IPStackUtils;

import java.net.InetAddress;

public abstract class StateBase {
    private static final String TAG = "StateBase_IPStack";

    /**
     * Set only by setMachine. The query, sort and mismatch methods read it without a null check,
     * so setMachine must run before any of them.
     */
    IPStackController machine;

    public void setMachine(IPStackController machine) {
        this.machine = machine;
    }

    public void scheduleDetect() {
        IPStackUtils.log(WARN, TAG, "detectIPStack state wrong: " + getStateTag());
    }

    public void scheduleIpv6Detect() {
        IPStackUtils.log(WARN, TAG, "detectIpv6Connection state wrong: " + getStateTag());
    }

    protected boolean isIpv6Forced() {
        return false;
    }

    public void onEnter() {
        IPStackUtils.logDebug(TAG, "################## StateEnter: " + getStateTag() + ", " + " ##################");
    }

    public void onLeave() {
        IPStackUtils.logDebug(TAG, "################## StateLeave: " + getStateTag() + ", " + " ##################");
    }

    /**
     * A subclass that forces IPv6 makes this ask the controller with false instead of true. The
     * answer decides both the host query below and the sort priority in getIpList.
     */
    private boolean isIpv6Usable() {
        if (isIpv6Forced()) {
            return machine.getIpv6DetectStatus(false);
        }
        return machine.getIpv6DetectStatus(true);
    }

    public void onNetworkChanged() {
        IPStackUtils.log(INFO, TAG, "notifyNetworkChanged ignore: " + getStateTag());
    }

    public void warnTriggerWrongState(ConfigItem configItem) {
        IPStackUtils.log(WARN, TAG, "triggerIPStackDetect state wrong: " + getStateTag() + ", configItem: " + configItem);
    }

    public IPStackResult queryIpListByHost(String host) {
        boolean isIpv6Success = isIpv6Usable();
        IPStackUtils.logDebug(TAG, "### queryDNSIPListByHost: [" + host + "], isIPv6DetectSuccess:" + isIpv6Success);
        return IPStackUtils.queryByHost(host, isIpv6Success);
    }

    // 获取合理的ipList
    public InetAddress[] getIpList(InetAddress[] ipList) {
        boolean isIpv6Success = isIpv6Usable();
        int sortPriority = machine.getPriorityCfg();
        // Example: a configured priority of 0 stays 0 when IPv6 is usable. Any other configured
        // value passes to sortAddresses unchanged whatever the IPv6 result.
        if (sortPriority == 0 && !isIpv6Success) {
            sortPriority = 1; // 未探测到IPv6时, 优先级0改用1
        }

        IPStackUtils.logDebug(TAG, "### getIPList isIPv6DetectSuccess:" + isIpv6Success + ", sortPriority:" + IPStackUtils.priorityName(sortPriority));
        return IPStackUtils.sortAddresses(ipList, sortPriority);
    }

    /**
     * Returns true when the controller's running strategy carries a different tag from the given
     * state. A posted task that finishes after its state was left uses this to drop its result.
     * Tags are compared as strings, so two instances with the same tag count as a match.
     */
    protected boolean checkStateMismatch(StateBase current) {
        String runningState = machine.getStrategy().getStateTag();
        String curState = current.getStateTag();
        if (!runningState.equals(curState)) {
            IPStackUtils.log(WARN, TAG, "### stateMatch false runningStateTag:" + runningState + ", currentStateTag:" + curState);
            return true;
        }
        return false;
    }

    public abstract String getStateTag();
}
