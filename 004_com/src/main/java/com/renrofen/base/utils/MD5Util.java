package com.renrofen.base.utils;

import com.renrofen.base.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {
    private static final String TAG = "MD5Util";

    /**
     * A null or empty charset falls back to the platform default charset for getBytes().
     */
    public static String MD5Encode(String text, String charset) {
        String encodeStr = null;
        try {
            encodeStr = new String(text);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            if (charset == null || "".equals(charset)) {
                encodeStr = byteArrayToHexString(messageDigest.digest(encodeStr.getBytes()));
            } else {
                encodeStr = byteArrayToHexString(messageDigest.digest(encodeStr.getBytes(charset)));
            }
        } catch (Exception exception) {
            encodeStr = null;
        }
        return encodeStr;
    }

    private static String byteArrayToHexString(byte[] bytes) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            resultSb.append(byteToHexString(bytes[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. For example, -1
        // becomes 255, which gives "ff".
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    // 用来将字节转换成 16 进制表示的字符
    private static final String hexDigits[] = {"0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Returns null when the argument is not a regular file or reading fails.
     */
    public static String getFileMD5(File upadteFile) {
        if (!upadteFile.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(upadteFile);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            Log.e(TAG, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // BigInteger drops leading zeros, so a digest starting with byte 0x0a gives a string
        // starting with "a" and shorter than 32 characters. md5sum always returns 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    /**
     * 计算文件的 MD5 值
     *
     * @param file
     * @return String 出错时返回 null
     */
    public static String md5sum(File file) {
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try {
            fis = new FileInputStream(file);
            md5 = MessageDigest.getInstance("MD5");
            // Stops on a read of 0 or -1.
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();
            return toHexString(md5.digest());
        } catch (Exception e) {
            Log.e(TAG, e);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes the high nibble first, so 0x3c becomes "3c". The & masks stop negative bytes from
     * indexing out of range.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(hexDigits[(b[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[b[i] & 0x0f]);
        }
        return sb.toString();
    }

}
