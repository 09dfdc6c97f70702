/*
 * Resolves a domain to a single address by an HTTP GET to a fixed resolver endpoint and parses its
 * plain-text reply. getNetIp does the blocking work and is also called directly by CustomDNS.
 * getAddrsByName runs the same call on a one-thread executor and hands the result to a callback.
 * Every failure path returns an IpSet whose ip is null rather than returning null.
 */
package com.melsanix.common.dns;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.melsanix.common.player.logic.common.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * dns解析服务，通过HTTP DNS接口获取域名对应的ip
 */
@NBSInstrumented
public class DnsService {

    private final static String TAG = DnsService.class.getSimpleName();
    /**
     * 单线程池，按顺序执行解析任务
     */
    private final static Executor executorService = Executors.newFixedThreadPool(1);
    OnDnsCallback dnsCallback;
    public DnsService() {

    }

    /**
     * Tasks run one at a time in submission order on the executor's single worker, and the
     * callback is invoked on that worker thread, not the caller's.
     */
    public static void getAddrsByName(final String domain, final DnsService.OnDnsCallback dnsCallback){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                IpSet ipSet = getNetIp(domain);
                // getNetIp never returns null, so this can log a null ip but cannot throw here.
                LogUtil.d(TAG+" --> getAddrsByName:"+ipSet.getIp());
                // With a null callback the result is only logged and then dropped.
                if(dnsCallback!=null) {
                    dnsCallback.onResult(ipSet);
                }
            }
        });
    }

    /**
     * 使用公共dns解析服务获取域名对应的ip
     *
     * @param domain 需要解析的域名
     * @return 解析结果，失败时ip为空
     */
    public static IpSet getNetIp(String domain) {
        IpSet mIpSet = new IpSet();
        HttpURLConnection connection = null;
        try {
            // The domain is appended as-is, without URL encoding, as the dn query parameter.
            StringBuilder urlBuilder = new StringBuilder("http://119.29.29.29/d?dn=");
            urlBuilder.append(domain);
            LogUtil.d(TAG+"--> Request DNS URL:"+urlBuilder.toString());
            URL url = new URL(urlBuilder.toString());
            // The connection is passed through the NBSInstrumentation wrapper before use.
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            // Reading the response code sends the request; any code other than 200 leaves ip null.
            int responsCode = connection.getResponseCode();
            if (responsCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                //使用一个字符串缓冲区接收服务器发送的数据
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuilder response = new StringBuilder();
                String line;
                //使用循环来读取获得的数据
                while (((line = br.readLine()) != null)) {
                    //我们在每一行后面加上一个"\n"来换行
                    response.append(line + "\n");
                }
                is.close();
                String result = response.toString();
                String ips[] = result.split(";");
                if(ips.length > 0) {
                    for(String ip : ips) {
                        String trimmed = ip.trim();
                        // Empty parts and a bare "0" are skipped, so a reply of "0" leaves ip
                        // null.
                        if(!trimmed.isEmpty() && !"0".equals(trimmed)) {
                            mIpSet.setIp(trimmed);
                            break;
                        }
                    }
                }
            } else {
                LogUtil.i(TAG+"--> Request DNS URL Error");
            }

        } catch (Exception e) {
            // Malformed URLs and network or read errors all end here, returning an IpSet with a
            // null ip.
            e.printStackTrace();
            LogUtil.e(TAG+"--> Request DNS URL Error"+e.toString());
        } finally {
            // The connection is released on every path, including after an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return mIpSet;
    }

    public  interface OnDnsCallback{
        public void onResult(IpSet ipSet);
    }

}
