/*
 * Static helpers for the shell module: closing streams and cursors while printing errors instead
 * of throwing, reading one result field from a proxy call's JSON reply, and null-or-empty checks
 * on strings, arrays, lists and directories.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShellUtils {

    public static final int CALL_PROXY_FUNC_SUCCEED = 0;
    public static final String API_GET_COMMON_COOKIE = "API_getCommonCookie";
    public static final String API_GET_ETH_MAC = "API_getEthMac";
    public static final String API_GET_WIFI_MAC = "API_getWifiMacAddr";

    public static final String JSON_DATA_KEY_COOKIE = "cookie";
    public static final String JSON_DATA_KEY_ETH_MAC = "eth_mac";
    public static final String JSON_DATA_KEY_WIRELESS_MAC = "wireless_mac";

    /**
     * Null is ignored and an IOException from close is printed, so callers can use this in finally
     * blocks without extra handling.
     */
    public static void closeCloseable(Closeable closeAble) {
        try {
            if (closeAble != null) {
                closeAble.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Catches any Exception rather than only IOException, since Cursor.close declares no checked
     * exception.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects a reply whose "ret" is 0 and whose "data" holds a JSON object as text. For example,
     * {"ret":0,"data":"{\"cookie\":\"abc\"}"} with key "cookie" yields "abc". A missing "ret"
     * counts as -1, and a non-zero ret, a parse failure, missing data or a missing key all yield
     * "".
     */
    public static String getFuncRetFromJson(String json, String retKeyName) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            int ret = jsonObj.optInt("ret", -1);
            if (ret == CALL_PROXY_FUNC_SUCCEED) {
                return (new JSONObject(jsonObj.optString("data"))).optString(
                        retKeyName, "");
            }
            ShellLog.e(TAG, "getFuncRetFromJson() call proxy func fail");
        } catch (JSONException ex) {
            ShellLog.e(TAG, "makeRequestUrl() JSONException: " + ex.getMessage());
        }
        return "";
    }

    public static String getStingByEmptyDefaultValue(String data, String def) {
        return TextUtils.isEmpty(data) ? def : data;
    }

    public static <T> boolean isArrayNotEmpty(T[] objectArr) {
        return objectArr != null && objectArr.length > 0;
    }

    /**
     * sub1 and sub2 must be non-null, since String.contains throws on null; a null src gives
     * false.
     */
    public static boolean isContainStringOrString(String src, String sub1, String sub2) {
        return (src != null && (src.contains(sub1) || src.contains(sub2)));
    }

    public static boolean isEmptyStringOrString(String str1, String str2) {
        return (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2));
    }

    public static boolean isEmptyStringOrString2(String str1, String str2, String str3) {
        return TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3);
    }

    public static boolean isEmptyStringOrString3(String str1, String str2, String str3,
            String str4) {
        return TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3)
                || TextUtils.isEmpty(str4);
    }


    public static boolean isFileDirAndExist(File file) {
        return file != null && file.exists() && file.isDirectory();
    }

    /**
     * Treats null and size zero alike as empty.
     */
    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() <= 0;
    }

    public static boolean isNotEmptyStringAndString2(String str1, String str2, String str3) {
        return !TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3);
    }

    /**
     * True only for exactly two non-empty parts. For example, "k=v".split("=") passes, while
     * "k=".split("=") yields a single part and fails.
     */
    public static boolean isValidStringParamValuePair(String[] param) {
        return param != null && param.length == 2 && !isEmptyStringOrString(param[0], param[1]);
    }

    private static final String TAG = "ShellUtils";

}
