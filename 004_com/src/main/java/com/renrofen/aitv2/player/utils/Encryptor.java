/*
 * Decrypts Base64 text with AES/ECB/PKCS5Padding, using the key string's ASCII bytes as the raw
 * key, and returns the plaintext as UTF-8. Any failure, including a key that is not 16, 24 or 32
 * bytes, returns null.
 */
package com.renrofen.aitv2.player.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
    public static String decrypt(String key, String content) {
        try {
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] encrypted = Base64.decode(content, Base64.DEFAULT);
            byte[] original = cipher.doFinal(encrypted);


            String originalString = new String(original, "utf-8");
            return originalString;
        } catch (Exception e) {
            return null;
        }
    }
}
