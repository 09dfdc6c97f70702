/*
 * Returns the SSL socket factory and hostname verifier supplied by the shared DynamicProxy,
 * unchanged.
 */
package com.tencent.ktsdk.common.security;

import com.tencent.ktsdk.common.dynamic.DynamicProxy;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class SslConfig {
    public static SSLSocketFactory getSslSocketFactory() {
        return DynamicProxy.getInstance().getSdkSslSocketFactory();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return DynamicProxy.getInstance().getSdkHostnameVerifier();
    }
}
