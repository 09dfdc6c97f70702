/*
 * Computes the MD5 of a file's contents and renders it as a lowercase hex string. getFileMD5
 * streams the file into a MessageDigest, and bytesToHexString turns the 16-byte digest into 32 hex
 * characters.
 */
package com.renrofen.host.utils;

import com.renrofen.log.TvLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {
    private static final String TAG = "Md5Utils";

    /**
     * Returns null for a null or empty array rather than an empty string.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte into its unsigned value, so -1 becomes 255
            // and prints as "ff" instead of "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 produce one hex digit, and this padding keeps two per byte, so 0x0A
            // becomes "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    /**
     * 获取文件的MD5
     */
    public static String getFileMD5(File file) {
        // Directories and nonexistent paths yield null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }


        } catch (Exception e) {
            e.printStackTrace();

            TvLogHelper.error(TAG, "getFileMD5: " + e.getMessage());
            // Any failure, including an unavailable MD5 algorithm or a read error, yields null
            // instead of a partial hash.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();

                    TvLogHelper.error(TAG, "getFileMD5: " + e.getMessage());
                }
            }
        }

        return bytesToHexString(digest.digest());
    }


}
