/*
 * Builds and starts Volley request queues backed by an OkHttp client, a disk cache under the app's
 * cache root, and a worker pool whose size is either given or derived from the CPU count. Every
 * public overload ends in the five-argument newRequestQueue, which builds its own OkHttp stack
 * only when none is passed in. Proxy host, port and HTTPS settings are kept in static fields here
 * and also forwarded to OkHttpClientBuilderSetting. Host and port must be set before a queue is
 * created to affect the proxy that queue uses.
 */
package com.lanvenex.tencent.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvenex.tencent.okhttp3.Dns;
import com.lanvenex.tencent.okhttp3.OkHttpClient;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.utils.FileCacheUtils;
import com.tencent.qqlivetv.AppHttpDns;
import com.tencent.qqlivetv.DnsResolverRegistry;
import com.tencent.qqlivetv.HttpDNSInterceptor;
import com.tencent.qqlivetv.OkHttpClientBuilderSetting;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class Volley {
    /**
     * Bounds for the CPU-derived pool size. The explicit-size overload applies only the upper
     * bound and raises non-positive values to 1.
     */
    public static final int MIN_POOL_TOTAL_SIZE = 5;
    public static final int MAX_POOL_TOTAL_SIZE = 10;
    public static final int POOL_SIZE = 2;
    /**
     * Proxy host read when a default stack is built; null or empty means no proxy.
     */
    private static String host = null;
    private static int port = 8888;
    private static boolean isHttpsStrickMode = false;

    /**
     * Wires a caller-supplied stack, or a fresh OkHttpStack, into a BasicNetwork and a
     * DiskCache-backed RequestQueue, then starts it, so callers receive a running queue. A
     * non-null stack skips all the DNS and proxy setup below.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, int poolTotalSize,
                                               final HttpDNSInterceptor interceptor, boolean preferIPv6) {

        File cacheDir;
        cacheDir = new File(FileCacheUtils.getCacheRootDir(context));
        try {
             String packageName = context.getPackageName();
             PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
             String userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) { }

        if (stack == null) {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            if (interceptor != null) {
                // Inside lookup, host is the parameter, which hides the static proxy host field.
                // The interceptor's answer wins, and a null or empty list falls back to system
                // resolution.
                okHttpClientBuilder.dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String host) throws UnknownHostException {
                        if (host == null) throw new UnknownHostException("hostname == null");
                        List<InetAddress> list = interceptor.lookup(host);
                        if (list != null && list.size() > 0) {
                            return list;
                        } else {
                            return Dns.SYSTEM.lookup(host);
                        }
                    }
                });
            } else {
                // Without an interceptor, a registered resolver is wrapped in AppHttpDns. If none
                // is registered, OkHttp keeps its default DNS.
                if (DnsResolverRegistry.get() != null) {
                    okHttpClientBuilder.dns(new AppHttpDns(DnsResolverRegistry.get()));
                }
            }

            OkHttpClient okHttpClient;
            if(TextUtils.isEmpty(host)) {
                okHttpClient = okHttpClientBuilder.build();
            } else {
                // Routes traffic through an HTTP proxy at host:port, with port staying 8888 if
                // setPort was never called.
                okHttpClient = okHttpClientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port))).build();
            }
            stack = new OkHttpStack(okHttpClient, preferIPv6 );
        }
        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskCache(cacheDir), network, poolTotalSize);
        queue.start();

        return queue;
    }

    /**
     * Delegates with preferIPv6 false; the called overload then clamps the pool size.
     */
    public static RequestQueue newRequestQueue(Context context, int poolTotalSize, HttpDNSInterceptor interceptor) {
        return newRequestQueue(context, poolTotalSize, interceptor, false);
    }

    /**
     * @param host
     */
    public static void setHost(String host) {
        // Stored statically, so it affects only queues built after this call.
        Volley.host = host;
        OkHttpClientBuilderSetting.setProxyHost(host);
    }

    /**
     * @param hostnameVerifier
     */
    public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        OkHttpClientBuilderSetting.setHostnameVerifier(hostnameVerifier);
    }

    /**
     * @param strickMode
     */
    public static void setHttpsStrickMode(boolean strickMode) {
        Volley.isHttpsStrickMode = strickMode;
        OkHttpClientBuilderSetting.setIsHttpsStrictMode(strickMode);
    }

    /**
     * @param port
     */
    public static void setPort(int port) {
        Volley.port = port;
        OkHttpClientBuilderSetting.setProxyPort(port);
    }

    /**
     * @param socketFactory
     */
    public static void setSdkSslSocketFactory(SSLSocketFactory socketFactory) {
        OkHttpClientBuilderSetting.setSSLSocketFactory(socketFactory);
    }

    /**
     * Creates a default instance of the worker pool and calls.
     * @param context A {@link Context} to use for creating the cache dir.
     * @param poolTotalSize default request pool size
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, int poolTotalSize, final HttpDNSInterceptor interceptor,
                                               boolean preferIPv6) {
    	// Clamps to the range 1 to 10: 0 or -3 become 1, 12 becomes 10, and 3 stays 3 because
    	// MIN_POOL_TOTAL_SIZE is not applied here.
    	if(poolTotalSize <= 0) {
    		poolTotalSize = 1;
    	}else if (poolTotalSize >= MAX_POOL_TOTAL_SIZE){
    		poolTotalSize = MAX_POOL_TOTAL_SIZE;
    	}
        return newRequestQueue(context, null, poolTotalSize, interceptor, preferIPv6);
    }
    
    /**
     * Creates a default instance of the worker pool and calls.
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, final HttpDNSInterceptor interceptor, boolean preferIPv6) {
    	// Two threads per core plus one, clamped to 5 to 10. One core gives 3, which is raised to
    	// 5; four cores give 9; eight cores give 17, which is capped at 10.
    	int poolTotalSize = (Runtime.getRuntime().availableProcessors() * POOL_SIZE) + 1;
		if (poolTotalSize < MIN_POOL_TOTAL_SIZE) {
			poolTotalSize = MIN_POOL_TOTAL_SIZE;
		} else if (poolTotalSize >= MAX_POOL_TOTAL_SIZE) {
			poolTotalSize = MAX_POOL_TOTAL_SIZE;
		}
        
        return newRequestQueue(context, null, poolTotalSize, interceptor, preferIPv6);
    }
}
