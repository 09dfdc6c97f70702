/*
 * Computes uppercase MD5 hex digests of strings, and reads the wlan0 hardware address from sysfs
 * by running a shell command.
 */
package com.renrofen.cms.utils;

import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {


    /**
     * Hashes str in the platform-default encoding. Empty input, or a missing MD5 algorithm, yields
     * an empty string.
     */
    public static String md5(String str) {
        if(TextUtils.isEmpty(str)){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(str.getBytes());
            for (byte b : bs) {
                String item = Integer.toHexString(b & 0xFF);
                // Pads single-digit bytes to two hex digits, so 0x0A gives a and then 0a, and a
                // 16-byte digest becomes 32 characters.
                if (item.length() == 1) {
                    item = "0" + item;
                }
                sb.append(item);
            }
        } catch (NoSuchAlgorithmException e) {
            TvLogHelper.debug( e.toString());
        }
        return sb.toString().toUpperCase();
    }

    public static String getMac() {
        String macSerial = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Only the first line of the command's output is used, after trimming. A failure while
            // running or reading the command is logged and leaves the result null.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }

            }
        } catch (IOException ex) {
            TvLogHelper.debug(ex.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        // Colons are removed and letters uppercased, so 1a:2b becomes 1A2B. No output returns
        // null.
        if (macSerial != null && !TextUtils.isEmpty(macSerial)) {
            macSerial = macSerial.replace(":", "");
            macSerial = macSerial.toUpperCase();
        }
        return macSerial;
    }

}
