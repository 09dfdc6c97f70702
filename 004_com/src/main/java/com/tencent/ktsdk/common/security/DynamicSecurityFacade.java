/*
 * Static entry points that pass MAC-address lookup, string encryption and string decryption
 * straight to the shared DynamicProxy instance and return its result unchanged.
 */
package com.tencent.ktsdk.common.security;

import com.tencent.ktsdk.common.dynamic.DynamicProxy;

public class DynamicSecurityFacade {
    public static String getIrsMacAddressInfo(String account) {
        return DynamicProxy.getInstance().getIRSMacAddressInfo(account);
    }

    public static String getEncryptData2(String data) {
        return DynamicProxy.getInstance().getEncryptData(data);
    }

    public static String getDecryptData2(String data) {
        return DynamicProxy.getInstance().getDecryptData(data);
    }
}
