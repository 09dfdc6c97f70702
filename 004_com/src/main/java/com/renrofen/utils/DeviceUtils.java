/*
 * Offers two static helpers. One reads the wlan0 MAC address by running a shell cat of its sysfs
 * file and normalises it to uppercase without colons. The other computes the uppercase hexadecimal
 * MD5 digest of a string.
 */
package com.renrofen.utils;

import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {

    /**
     * 获取 WiFi Mac address.
     * Return mac 平台上传统一转换为大写
     */
    public static String getWifiMacAddress() {
        String mac = null;
        LineNumberReader lnr = null;
        Process pp = null;
        try {
            // Only the first non-null line of the output is kept; an IOException is logged and
            // leaves mac null.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            lnr = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = lnr.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            TvLogHelper.error(e.toString());
        } finally {
            // The reader is closed and the process destroyed in every case, including after a
            // failure.
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        //防止mac 中就有冒号存在
        if (mac != null && !TextUtils.isEmpty(mac)) {
            // For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
            mac = mac.replace(":", "").toUpperCase();
        }
        return mac;
    }


    /**
     * MD5
     */
    public static String md5(String string) {
        // Null and empty input both return "" without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        StringBuilder result = new StringBuilder();
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset.
            byte[] bytes = md5.digest(string.getBytes());
            for (byte b : bytes) {
                // Masking with 0xff maps a signed byte to 0..255, and the padding keeps two digits
                // each, so 0x0f gives "0f" and the result is 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the error is logged and an empty string is returned.
            TvLogHelper.error(e.toString());
        }
        return result.toString().toUpperCase();
    }
}
