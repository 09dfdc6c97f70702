/*
 * A lazily created singleton that forwards each DynamicService call to an implementation loaded by
 * reflection from the dynamic class loader. The delegate is set at most once, in the constructor.
 * If the loader is absent, or the class cannot be loaded or constructed, the delegate stays null
 * and every method uses a fixed fallback. Data methods return their input unchanged, the device
 * type is "", the hostname verifier and socket factory are null, and SSL errors in a WebView are
 * cancelled. The holder class means construction, and with it the reflective load, runs on the
 * first getInstance call and only once.
 */
package com.tencent.ktsdk.common.dynamic;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;

import java.lang.reflect.Constructor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class DynamicProxy implements DynamicService {
    private DynamicService delegate;

    public static DynamicProxy getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public String getDecryptData(String encryptData) {
        // Pass-through fallbacks mean that, without a delegate, data reaches callers exactly as
        // given.
        return delegate != null ? delegate.getDecryptData(encryptData) : encryptData;
    }

    @Override
    public String getEncryptData(String jsonData) {
        return delegate != null ? delegate.getEncryptData(jsonData) : jsonData;
    }

    @Override
    public String getIRSMacAddressInfo(String macAddress) {
        return delegate != null ? delegate.getIRSMacAddressInfo(macAddress) : macAddress;
    }

    @Override
    public HostnameVerifier getSdkHostnameVerifier() {
        // Callers get null here when no delegate was loaded and must choose their own default.
        return delegate != null ? delegate.getSdkHostnameVerifier() : null;
    }

    @Override
    public SSLSocketFactory getSdkSslSocketFactory() {
        return delegate != null ? delegate.getSdkSslSocketFactory() : null;
    }

    @Override
    public String getTclDeviceClientType(Context context) {
        return delegate != null ? delegate.getTclDeviceClientType(context) : "";
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        if (delegate != null) {
            delegate.onReceivedSslError(webView, handler, error);
        } else if (handler != null) {
            // 没有动态实现时，取消加载
            handler.cancel();
        }
    }

    private static class SingletonHolder {
        private static final DynamicProxy instance = new DynamicProxy();
    }

    private DynamicProxy() {
        // Without a dynamic loader, the delegate stays null and every method uses its fallback.
        ClassLoader jarClassLoader = UniSdkEnvironment.getDynamicClassLoader();
        if (jarClassLoader == null) {
            return;
        }
        try {
            Class<?> clazz = jarClassLoader.loadClass("com.tencent.ktsdk.common.dynamic.module.DynamicImplement");
            if (clazz != null) {
                // The loaded class must declare a constructor taking exactly a DynamicConfig.
                // setAccessible lets it be non-public.
                Constructor<?> constructor = clazz.getDeclaredConstructor(DynamicConfig.class);
                constructor.setAccessible(true);
                delegate = (DynamicService) constructor.newInstance(new DynamicConfigImpl());
            }
        } catch (Exception ex) {
            // Any failure, such as a missing class, a missing constructor, or a class that does
            // not implement DynamicService, leaves the proxy in fallback mode.
            delegate = null;
            CommonLog.info("DynamicProxy", "DynamicProxy ex: " + ex.toString());
        }
    }
}
