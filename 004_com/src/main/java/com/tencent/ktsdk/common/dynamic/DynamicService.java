package com.tencent.ktsdk.common.dynamic;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Implemented by a runtime-loaded class. When none is loaded, DynamicProxy returns the input
 * unchanged for the string methods, null for the verifier and socket factory, "" for the client
 * type, and cancels on SSL errors.
 */
public interface DynamicService {

   /**
    * 获取IRS的MAC地址信息
    * @param encryptData 输入字符串
    * @return 处理后的字符串
    */
   String getIRSMacAddressInfo(String encryptData);

   /**
    * 解密
    * @param encryptData 加密的数据
    * @return 解密后的数据字符串
    */
   String getDecryptData(String encryptData);

   /**
    * 加密
    * @param jsonData 需要加密的数据字符串
    * @return 加密后的数据
    */
   String getEncryptData(String jsonData);

   /**
    * 处理WebView请求的证书错误
    * @param webView WebView
    * @param handler SslErrorHandler
    * @param error SslError
    */
   void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);

   /**
    * Get the HostnameVerifier instance
    * @return HostnameVerifier
    */
   HostnameVerifier getSdkHostnameVerifier();

   /**
    * Get the SSLSocketFactory instance
    * @return SSLSocketFactory
    */
   SSLSocketFactory getSdkSslSocketFactory();

   /**
    * 获取设备的类型信息
    * @param context Context
    * @return 类型信息
    */
   String getTclDeviceClientType(Context context);
}
