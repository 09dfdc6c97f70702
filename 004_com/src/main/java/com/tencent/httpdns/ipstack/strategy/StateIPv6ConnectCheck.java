/*
 * Tests whether IPv6 really carries traffic by sending one HTTP GET to a URL built from the
 * controller's HTTP prefix and detect host. The request goes through an OkHttp client that has no
 * proxy and uses a DNS hook returning the controller's stored address list for that host. On entry
 * the state creates the client and posts a ConnectTask after 10 ms. A failed probe is retried up
 * to three times at 3000 ms while the network is up, or waits for onNetworkChanged to repost after
 * 1000 ms. Otherwise the outcome is saved and the controller moves to the fallback strategy. The
 * client is dropped in onLeave.
 */
package com.tencent.httpdns.ipstack.strategy;

import static android.util.Log.ERROR;
import static android.util.Log.INFO;

import android.text.TextUtils;

import com.lanvenex.tencent.okhttp3.Call;
import com.lanvenex.tencent.okhttp3.Dns;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.okhttp3.Request;
import com.lanvenex.tencent.okhttp3.Response;
import com.tencent.httpdns.ipstack.IPStackController;
import com.tencent.httpdns.ipstack.IPStackUtils;

import java.net.InetAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StateIPv6ConnectCheck extends StateBase {
    private static final String TAG = "StateIPv6ConnectCheck_IPStack";

    private boolean waitingNetwork = false;
    private int retryCount = 0;
    /**
     * Written by createHttpClient and onLeave and read through getHttpClient, all under this
     * object's lock.
     */
    private volatile OkHttpClient httpClient;
    private final ConnectTask connectTask = new ConnectTask();
    private long retryDelayMs = 10;

    /**
     * Builds a client only when none exists, with 10 s connect and read timeouts, so repeated
     * calls keep the same client.
     */
    private synchronized void createHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .dns(new Ipv6Dns())
                    .build();
        }
    }

    private void checkIpv6Connection() {
        int ipv6Connect = probeIpv6Connectivity();
        // The probe can block for up to the client timeouts, so the state is checked again before
        // its result is used.
        if (checkStateMismatch(this)) return;

        // Example: three failures with the network up are each retried at 3000 ms. The fourth
        // failure falls through, saves 0 and leaves for the fallback strategy.
        if (1 != ipv6Connect) {
            if (IPStackUtils.isNetworkAvailable(machine.getContext())) {
                if (retryCount < 3) {
                    retryCount++;
                    retryDelayMs = 3000;
                    scheduleIpv6Detect();
                    return;
                }
            } else {
                IPStackUtils.log(INFO, TAG, "### detectIpv6ConnectionImpl network unavailable waiting");
                // Nothing is saved here; the probe resumes only when onNetworkChanged sees the
                // network return.
                waitingNetwork = true;
                return;
            }
        } else {
            // Only a successful probe changes the controller's IPv6 status in this state.
            machine.setIpv6DetectStatus(true, false);
        }

        IPStackUtils.saveIpv6ConnectionStatus(ipv6Connect);

        machine.setStrategy(this, IPStackController.fallbackStrategy);
    }

    private class ConnectTask implements Runnable {
        @Override
        public void run() {
            checkIpv6Connection();
        }
    }

    @Override
    public void scheduleIpv6Detect() {
        machine.postDetectTask(connectTask, retryDelayMs);
    }

    @Override
    public void onEnter() {
        createHttpClient();

        super.onEnter();
        retryCount = 0;
        retryDelayMs = 10;
        scheduleIpv6Detect();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // Clearing under the lock makes a probe that runs later find no client and return 0.
        synchronized (this) {
            if (httpClient != null) {
                httpClient = null;
            }
        }
    }

    @Override
    public void onNetworkChanged() {
        boolean isNetworkAvailable = IPStackUtils.isNetworkAvailable(machine.getContext());
        IPStackUtils.log(INFO, TAG, "### notifyNetworkChanged isNetworkAvailable:" + isNetworkAvailable + ", lastStatus:" + waitingNetwork);

        if (isNetworkAvailable) {
            if (waitingNetwork) {
                waitingNetwork = false;
                // This creates a client only if none exists, for example after onLeave cleared it.
                createHttpClient();
                retryDelayMs = 1000;
                scheduleIpv6Detect();
            }
        }
    }

    private class Ipv6Dns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) {
            // Answers only for the detect host, ignoring case, with the controller's stored list.
            // Any other host name, or an empty list, gives null.
            String host = machine.getDetectHost();
            if (!TextUtils.isEmpty(host) && host.equalsIgnoreCase(hostname)) {
                List<InetAddress> ipList = machine.getIpList();
                if (ipList != null && ipList.size() > 0) {
                    for (InetAddress inetAddress : ipList) {
                        IPStackUtils.log(INFO, TAG, "### lookup hostname:" + hostname + ", ip:" + inetAddress.getHostAddress());
                    }
                    return ipList;
                }
            }
            return null;
        }
    }

    @Override
    public String getStateTag() {
        return TAG;
    }

    private synchronized OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * 对域名进行ipv6网络连接检测
     */
    private int probeIpv6Connectivity() {
        // Returns 1 only for a successful (2xx) response. An error status, an exception or a
        // missing client all yield 0.
        int connectSuccess = 0;

        final String httpPrefix = machine.getHttpPrefix();
        final String hostname = machine.getDetectHost();
        final String ipv6Url = IPStackUtils.buildCheckTimeKey(httpPrefix, hostname);
        IPStackUtils.log(INFO, TAG, "### detectIpv6ConnectionImpl url:" + ipv6Url);

        Response response = null;
        try {
            OkHttpClient httpClient = getHttpClient();
            if (httpClient == null) {
                return 0;
            }
            Request request = new Request.Builder().url(ipv6Url).build();
            Call call = httpClient.newCall(request);
            response = call.execute();

            if (response.isSuccessful()) {
                // The body is read in full only for the log line. The finally block closes the
                // response whatever the outcome.
                String rspString = response.body().string();
                connectSuccess = 1;
                IPStackUtils.log(INFO, TAG, "### detectIpv6ConnectionImpl rspString:" + rspString);
            } else {
                IPStackUtils.log(ERROR, TAG, "### response fail.");
            }
        } catch (Exception e) {
            IPStackUtils.log(ERROR, TAG, "### detectIpv6ConnectionImpl Exception:" + e.toString());
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return connectSuccess;
    }
}
