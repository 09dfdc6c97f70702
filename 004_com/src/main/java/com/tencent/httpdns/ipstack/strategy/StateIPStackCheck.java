/*
 * Works out whether the network has IPv4, IPv6 or both by resolving the controller's detect host
 * and checking the length of each returned address. On entry the state records the cached IPv6
 * status and posts a DetectTask after 10 ms. The task resolves the host, then applyDetectResult
 * stores the stack type and the IPv6 addresses in the controller and hands it to the IPv4-first or
 * the fallback strategy. An empty answer is retried up to three times at 3000 ms, or parked while
 * offline until onNetworkChanged reposts after 1000 ms. retryCount, retryDelayMs and
 * waitingNetwork carry this progress between posts.
 */
package com.tencent.httpdns.ipstack.strategy;

import static android.util.Log.ERROR;
import static android.util.Log.INFO;
import static android.util.Log.WARN;

import android.text.TextUtils;

import com.tencent.httpdns.ipstack.IPStackController;
import com.tencent.httpdns.ipstack.IPStackUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class StateIPStackCheck extends StateBase {
    private static final String TAG = "StateIPStackCheck_IPStack";

    /**
     * Set only when resolution found nothing while offline, and only then does a network change
     * repost the task.
     */
    private boolean waitingNetwork = false;
    private int retryCount = 0;

    private boolean hasIpv4 = false;
    private boolean hasIpv6 = false;
    private List<InetAddress> ipv6Addresses;
    private final DetectTask detectTask = new DetectTask();

    /**
     * The first run is posted after 10 ms. A retry sets this to 3000 ms and network recovery sets
     * it to 1000 ms. It is set back to 10 on each entry.
     */
    private long retryDelayMs = 10;
    /**
     * Stack type cached by IPStackUtils, read in onEnter and used only once every retry has come
     * back empty.
     */
    private int fallbackStack;

    /**
     * synchronized so that two runs cannot interleave their resets and writes of the shared result
     * fields.
     */
    private synchronized void detectIpStack() {
        try {
            // Clearing first means a lookup that throws leaves both flags false, and
            // applyDetectResult then treats it like an empty answer.
            resetDetectResult();
            // 解析域名获取IP地址列表
            String detectHost = machine.getDetectHost();
            IPStackUtils.log(INFO, TAG, "### detectIPStack begin:" + detectHost + ", retryNum:" + retryCount);

            InetAddress[] inetAddresses = InetAddress.getAllByName(detectHost);
            if (inetAddresses != null && inetAddresses.length > 0) {
                for (InetAddress inetAddress : inetAddresses) {
                    String ip = inetAddress.getHostAddress();
                    int ipLength =  inetAddress.getAddress() != null ? inetAddress.getAddress().length : 0;
                    IPStackUtils.log(INFO, TAG, "### dns:" + detectHost + " result:" + ip + ", length:" + ipLength);

                    // InetAddress.getAddress gives 16 bytes for IPv6 and 4 for IPv4. Any other
                    // length, including 0 for a null array, is counted as IPv4 when the host
                    // string is not empty.
                    if (ipLength == 16) {
                        // Ipv6, 解析IPv6成功, ipAddress长度为16
                        if (!TextUtils.isEmpty(ip)) {
                            if (!hasIpv6) hasIpv6 = true;
                            if (ipv6Addresses == null) {
                                ipv6Addresses = new ArrayList<>();
                            }
                            ipv6Addresses.add(inetAddress);
                        }
                    } else if (!TextUtils.isEmpty(ip) && !hasIpv4) {
                        // Ipv4, 解析Ipv4成功
                        hasIpv4 = true;
                    }
                }
            } else {
                IPStackUtils.log(WARN, TAG, "### detectIPStackImpl dns no ip return");
            }

        } catch (Exception e) {
            IPStackUtils.log(ERROR, TAG, "### detectIPStackImpl Exception:" + e.toString());
        }

        applyDetectResult();
    }

    private void resetDetectResult() {
        hasIpv4 = false;
        hasIpv6 = false;
        ipv6Addresses = null;
    }

    private void applyDetectResult() {
        // Drops the result if the controller left this state while the lookup was running.
        if (checkStateMismatch(this)) return;

        // 1: IPv4和IPv6都有, 2: 只有IPv6, 0: 只有IPv4
        int ipStackType = 1;
        if (!hasIpv6 && !hasIpv4) {
            if (!IPStackUtils.isNetworkAvailable(machine.getContext())) {
                IPStackUtils.log(INFO, TAG, "### setIPStackDetectResult network unavailable waiting");
                waitingNetwork = true;
                return;
            }
            // retryCount is cleared in onEnter, so each entry into this state gets three retries.
            if (retryCount < 3) {
                retryCount++;
                retryDelayMs = 3000;
                scheduleDetect();
                return;
            }

            // Example: with retryCount already at 3, the fourth empty result lands here and uses
            // the type cached in onEnter.
            ipStackType = fallbackStack;
        } else if (hasIpv6) {
            if (!hasIpv4) {
                ipStackType = 2;
            }
        } else {
            ipStackType = 0;
        }

        // ipv6Addresses stays null unless at least one IPv6 address was found.
        machine.setIpStackInfo(ipStackType, ipv6Addresses);

        if (IPStackUtils.isValidType(ipStackType)) {
            machine.setStrategy(this, IPStackController.ipv4FirstStrategy);
        } else {
            // Only a type that IPStackUtils.isValidType rejects also clears the controller's IPv6
            // status before the switch.
            machine.setIpv6DetectStatus(false, false);
            machine.setStrategy(this, IPStackController.fallbackStrategy);
        }
    }

    private class DetectTask implements Runnable {
        @Override
        public void run() {
            detectIpStack();
        }
    }

    @Override
    public void scheduleDetect() {
        machine.postDetectTask(detectTask, retryDelayMs);
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // The cached type and the cached IPv6 connection status give the controller an initial
        // IPv6 answer before the new lookup completes.
        boolean isIpv6Usable = isCachedIpv6Valid();
        machine.setIpv6DetectStatus(isIpv6Usable, true);
        retryCount = 0;
        retryDelayMs = 10;
        scheduleDetect();
    }

    private boolean isCachedIpv6Valid() {
        fallbackStack = IPStackUtils.getIpStackType();
        return IPStackUtils.isValidType(fallbackStack)
                && (IPStackUtils.getIpv6ConnectionStatus() == 1);
    }

    @Override
    public void onNetworkChanged() {
        boolean isNetworkAvailable = IPStackUtils.isNetworkAvailable(machine.getContext());
        IPStackUtils.log(INFO, TAG, "### notifyNetworkChanged isNetworkAvailable:" + isNetworkAvailable + ", lastStatus Unavailable:" + waitingNetwork);
        // Only a change seen while waitingNetwork is set reposts the task, so a change during a
        // normal run does not queue a second task.
        if (isNetworkAvailable) {
            if (waitingNetwork) {
                waitingNetwork = false;
                retryDelayMs = 1000;
                scheduleDetect();
            }
        }
    }

    @Override
    public String getStateTag() {
        return TAG;
    }
}
