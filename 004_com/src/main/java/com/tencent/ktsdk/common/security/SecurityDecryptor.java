/*
 * Lazily created singleton that decrypts Base64 text with a string key through one shared
 * AesEcbAlgorithm, passing no IV.
 */
package com.tencent.ktsdk.common.security;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.security.algorithm.AesEcbAlgorithm;

public class SecurityDecryptor {
    @NonNull
    private final AesEcbAlgorithm algorithm;

    private SecurityDecryptor() {
        algorithm = new AesEcbAlgorithm();
    }

    public static SecurityDecryptor getInstance() {
        return SecurityHolder.instance;
    }

    public String decrypt(String content, String key) {
        return algorithm.decryptToString(content, key, null);
    }

    /**
     * The holder class is loaded on the first getInstance call, so class initialization builds the
     * instance lazily and thread-safely.
     */
    private static class SecurityHolder {
        private static final SecurityDecryptor instance = new SecurityDecryptor();
    }
}
