/*
 * Computes the MD5 digest of a file or a stream as a 32-character lowercase hex string, reading in
 * 2 MB chunks, and closes its input quietly. Both md5 methods swallow any failure, such as a
 * missing file, and return an empty string instead of throwing.
 */
package com.renrofen.plugins.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipFile;

public class FileUtils2 {
    /**
     * 获取Md5值
     */
    public static String md5(File file) {
        String value = "";
        RandomAccessFile in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new RandomAccessFile(file, "r");
            int byteSize = 1024 * 1024 * 2;// 2MB缓存区
            byte[] byteArray = new byte[byteSize];
            int byteLength = 0;
            // read may fill less than the buffer, so only byteLength bytes are fed to the digest;
            // a 5 MB file takes at least three reads.
            while ((byteLength = in.read(byteArray)) != -1) {
                md5.update(byteArray, 0, byteLength);
            }
            // Signum 1 keeps the digest positive, but its hex form drops leading zeros, so the
            // loop pads to 32; a digest whose first byte is 0x0a yields 31 digits and gets one "0"
            // in front.
            BigInteger bi = new BigInteger(1, md5.digest());
            StringBuilder result = new StringBuilder(bi.toString(16));
            while (result.length() < 32) {
                result.insert(0, "0");
            }
            value = result.toString();
        } catch (Exception e) {
        } finally {
            closeQuietly(in);
        }
        return value;
    }

    /**
     * 获取Md5值
     */
    public static String md5(InputStream inputStream) {
        String value = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int byteSize = 1024 * 1024 * 2;// 2MB缓存区
            byte[] byteArray = new byte[byteSize];
            int byteLength = 0;
            while ((byteLength = inputStream.read(byteArray)) != -1) {
                md5.update(byteArray, 0, byteLength);
            }
            BigInteger bi = new BigInteger(1, md5.digest());
            StringBuilder result = new StringBuilder(bi.toString(16));
            while (result.length() < 32) {
                result.insert(0, "0");
            }
            value = result.toString();
        } catch (Exception e) {
        } finally {
            // The stream is closed here even on success, so the caller hands over ownership and
            // must not read it afterwards.
            closeQuietly(inputStream);
        }
        return value;
    }

    /**
     * 关闭
     */
    public static void closeQuietly(Object closeable) {
        // Null or unsupported objects are ignored, and close failures are swallowed.
        try {
            if (closeable instanceof Closeable) {
                ((Closeable) closeable).close();
            } else if (closeable instanceof ZipFile) {
                ((ZipFile) closeable).close();
            }

        } catch (IOException e) {

        }
    }
}
