/*
 * Decrypts Base64 text using the key algorithm and transformation that AlgorithmUtils names.
 * decryptToString encodes its strings as UTF-8, hands them to decryptBytes and decodes the
 * plaintext as UTF-8. Every failure is logged and reported as a null result.
 */
package com.tencent.ktsdk.common.security.algorithm;

import android.util.Base64;

import com.tencent.ktsdk.common.log.CommonLog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesEcbAlgorithm {
    public byte[] decryptBytes(byte[] content, byte[] key, byte[] iv) {
        byte[] result = null;
        // Null content, a null key or a key shorter than 16 bytes returns null without touching
        // the cipher. Longer keys go whole to SecretKeySpec, and the cipher decides whether their
        // length is acceptable.
        if (content != null && key != null && key.length >= 16) {
            try {
                SecretKeySpec keySpec = new SecretKeySpec(key, getKeyAlgorithm());
                Cipher cipher = Cipher.getInstance(getTransformation());
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                // The input bytes are Base64 text, so they are decoded here and the cipher
                // receives the raw ciphertext.
                byte[] base64Data = Base64.decode(content, Base64.NO_PADDING | Base64.NO_WRAP);
                result = cipher.doFinal(base64Data);
            } catch (InvalidKeyException ex) {
                CommonLog.error("AesEcbAlgorithm", "decrypt InvalidKeyException ex:" + ex.toString());
            } catch (NoSuchAlgorithmException ex) {
                CommonLog.error("AesEcbAlgorithm", "decrypt NoSuchAlgorithmException ex:" + ex.toString());
            } catch (NoSuchPaddingException ex) {
                CommonLog.error("AesEcbAlgorithm", "decrypt NoSuchPaddingException ex:" + ex.toString());
            } catch (IllegalBlockSizeException ex) {
                CommonLog.error("AesEcbAlgorithm", "decrypt IllegalBlockSizeException ex:" + ex.toString());
            } catch (BadPaddingException ex) {
                CommonLog.error("AesEcbAlgorithm", "decrypt BadPaddingException ex:" + ex.toString());
            } catch (Throwable ex) {
                CommonLog.error("AesEcbAlgorithm", "decrypt Throwable ex:" + ex.toString());
            }
        }
        return result;
    }

    public String decryptToString(String content, String key, byte[] iv) {
        String result = null;
        // Null content or a null key returns null. An empty key reaches decryptBytes as zero
        // bytes, and the 16-byte check rejects it there.
        if (content != null && key != null) {
            try {
                byte[] contentByte = content.getBytes("UTF-8");
                byte[] keyByte = key.getBytes("UTF-8");
                byte[] decryptedData = decryptBytes(contentByte, keyByte, null);
                if (decryptedData != null) {
                    result = new String(decryptedData, "UTF-8");
                }
            } catch (Throwable ex) {
                CommonLog.error("AesEcbAlgorithm", "decrypt Throwable ex:" + ex.toString());
            }
        }
        return result;
    }

    /**
     * Both names are read from AlgorithmUtils on every call, so a subclass overriding these
     * methods changes the cipher that decryptBytes builds.
     */
    public String getTransformation() {
        return AlgorithmUtils.getTransformation();
    }

    public String getKeyAlgorithm() {
        return AlgorithmUtils.getKeyAlgorithm();
    }
}
