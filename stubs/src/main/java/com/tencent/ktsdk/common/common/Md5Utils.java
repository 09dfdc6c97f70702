/* Stand-in for the Tencent ktsdk Md5Utils (not served by any registry): MD5 of a string's UTF-8 bytes as lower-case hex ("" for null or on error). */
package com.tencent.ktsdk.common.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Utils {

    public static String MD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
