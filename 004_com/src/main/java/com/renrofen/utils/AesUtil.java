/*
 * Decrypts Base64 text with AES in ECB mode and PKCS5 padding, using the key string's ASCII bytes
 * as the raw key. It returns the UTF-8 plaintext, or logs the exception and returns null if any
 * step throws.
 */
package com.renrofen.utils;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * 解密AES
     */
    public static String decryptAes(String secretKey, String secret) {

        try {
            // The key's byte length sets the AES key size; any length other than 16, 24 or 32
            // makes init throw.
            byte[] raw = secretKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] bytes = android.util.Base64.decode(secret, Base64.DEFAULT);
            byte[] encrypted2 = cipher.doFinal(bytes);

            String originalString = new String(encrypted2, "utf-8");

            return originalString;
        } catch (Exception e) {
            Log.e("AesUtil", "decryptAes failed", e);
        }
        return null;
    }


}
