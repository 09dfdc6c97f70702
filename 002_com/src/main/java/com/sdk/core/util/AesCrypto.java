/*
 * Creates AES keys and encrypts or decrypts data with AES in CBC mode with PKCS5 padding. The key
 * is passed in by the caller on each call, and the IV is a constant that encrypt and decrypt
 * share, so the two must stay in step. Failures are printed and turned into null return values
 * rather than thrown.
 */
package com.sdk.core.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
    /**
     * 生成秘钥串
     */
    public static byte[] generateKey() {
        // Stays null, and null is returned, when the platform has no AES key generator; otherwise
        // it ends up holding the 32 raw bytes of a 256-bit key.
        byte[] secret = null;
        try {
            // 初始化AES密钥生成器
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // 设置密钥长度
            keyGen.init(256, new SecureRandom());
            // 生成密钥
            SecretKey secretKey = keyGen.generateKey();
            secret = secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return secret;
    }

    /**
     * Returns null on any failure, for example a key that is not 16, 24 or 32 bytes long.
     */
    public static byte[] encrypt(byte[] keyBytes, String text) {
        byte[] result = null;
        try {
            new StringBuilder("encryptData key: ").append(HexUtil.toHex(keyBytes));
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            String iv = "b70ec56326b24f39";
            // The 16 ASCII characters give the 16-byte IV that AES-CBC needs; decrypt builds the
            // same IV.
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            Cipher encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            // Padding rounds the output up to the next multiple of 16, so 5 bytes of UTF-8 text
            // give 16 bytes and 16 bytes of text give 32.
            byte[] encryptedTextBytes = encryptor.doFinal(text.getBytes("UTF-8"));
            return encryptedTextBytes;
        } catch (final Exception e) {
            e.toString();
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Reverses encrypt with the same IV and mode, and returns null if the key size is wrong, the
     * input length is not a multiple of 16, or the padding does not check out.
     */
    public static byte[] decrypt(byte[] keyBytes, byte[] encrypted) {
        byte[] ret = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            String iv = "b70ec56326b24f39";
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            ret = cipher.doFinal(encrypted);
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ret;
    }
}
