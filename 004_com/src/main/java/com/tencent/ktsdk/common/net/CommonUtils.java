/*
 * Static helpers shared by the networking code. It offers null-safe string comparison and
 * extraction of the host part of a URL, which HttpUtils uses when reporting DNS results. Other
 * helpers find the Activity behind a view, parse JSON and numbers with fallbacks, and read an
 * asset file as UTF-8. Most helpers log and swallow their errors and return null, an empty string,
 * an empty JSONObject or the given default instead of throwing.
 */
package com.tencent.ktsdk.common.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Two nulls count as equal; a null and a non-null value never do.
     */
    public static boolean isEqual(String obj1, String obj2) {
        if (obj1 != null) {
            return obj1.equals(obj2);
        } else {
            return obj2 == null;
        }
    }

    public static String getValidDomain(String url) {
        int domainStartIndex = url.indexOf("://");
        if (domainStartIndex == -1) {
            CommonLog.error("CommonUtils", "getValidDomain, domain \"://\" NOT found!");
            return null;
        }
        // The search starts three characters past "://", so the slashes of the separator itself
        // are not matched.
        int domainEndIndex = url.indexOf("/", domainStartIndex + 3);
        if (domainEndIndex == -1) {
            CommonLog.error("CommonUtils", "getValidDomain, domain \"/\" NOT found!");
            return null;
        }
        return url.substring(domainStartIndex + 3, domainEndIndex);
    }

    /**
     * Tries three sources in order: the window behind a DecorContext, the root view's own context,
     * and the context of the view's immediate parent. Only one parent level is checked, not the
     * whole chain. Any reflection or cast failure is logged and yields null.
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        try {
            Object context = view.getRootView().getContext();
            Context windowContext = null;
            // The root context can be a DecorContext, which is not an Activity itself. Its private
            // mPhoneWindow field is read by reflection and that window's getContext is called to
            // reach the owning context.
            if (context.getClass().getName().contains("com.android.internal.policy.DecorContext")) {
                Field field = context.getClass().getDeclaredField("mPhoneWindow");
                field.setAccessible(true);
                Object mPhoneWindow = field.get(context);
                Method method = mPhoneWindow.getClass().getMethod("getContext");
                windowContext = (Context) method.invoke(mPhoneWindow);
            }
            if (windowContext instanceof Activity) {
                return (Activity) windowContext;
            } else if (context instanceof Activity) {
                return (Activity) context;
            } else {
                // This falls back to the direct parent only. A view whose parent is not a View,
                // such as a root attached to a window, ends with null.
                Object parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = null;
                }
                if (view != null) {
                    context = view.getContext();
                    if (context instanceof Activity) {
                        return (Activity) context;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } catch (Throwable th) {
            CommonLog.error("CommonUtils", "getActivity Exception: " + th.toString());
            return null;
        }
    }

    /**
     * 将json字符串中的key value解析成Map
     *
     * @param jsonKV json字符串格式
     * @return Map对象
     */
    public static Map<String, String> parseMap(String jsonKV) {
        // Returns null for empty input or when the text is not a JSON object. Nested objects,
        // arrays and numbers become their string form through optString, and empty keys are
        // dropped.
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(jsonKV)) {
            try {
                JSONObject json = new JSONObject(jsonKV);
                Iterator<String> iterator = json.keys();
                // The map is created only after parsing succeeds, so a malformed string returns
                // null rather than an empty map.
                map = new HashMap<>(16);
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    if (!TextUtils.isEmpty(key)) {
                        map.put(key, json.optString(key));
                    }
                }
            } catch (Exception ex) {
                CommonLog.error("CommonUtils", "parseKV, ex: " + ex.toString());
            }
        }
        return map;
    }

    /**
     * Returns fallback when the text cannot be parsed or the key is missing or not a boolean. The
     * parameter is reassigned so the same variable carries either outcome.
     */
    public static boolean parseBoolean(String jsonKV, String key, boolean fallback) {
        try {
            JSONObject json = new JSONObject(jsonKV);
            fallback = json.optBoolean(key, fallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * On malformed input this returns a new empty object rather than null, so callers can chain
     * opt calls without a null check.
     */
    public static JSONObject parseJsonObject(String kv) {
        try {
            return new JSONObject(kv);
        } catch (JSONException ex) {
            CommonLog.error("CommonUtils", "parseJsonObject ex: " + ex.toString());
        }
        return new JSONObject();
    }

    /**
     * A missing key or a non-object value gives a fresh empty object. That object is not attached
     * to json, so writes to it do not reach the parent.
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        try {
            return json.getJSONObject(key);
        } catch (JSONException ex) {
            CommonLog.error("CommonUtils", "getJsonObj ex: " + ex.toString());
        }
        return new JSONObject();
    }

    /**
     * Only a missing key yields defaultValue. The cast is unchecked, so a value of another type,
     * such as an Integer read as a String, fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public static <T> T optValue(JSONObject json, String key, T defaultValue) {
        Object value = json.opt(key);
        if (value == null) {
            return defaultValue;
        }
        return (T) value;
    }

    public static long parseLongOrZero(String value) {
        return parseLong(value, 0);
    }

    /**
     * For example, "12" gives 12, while null or "" gives default_value silently. "12a" or an
     * overflowing "99999999999999999999" gives default_value after a warning.
     */
    public static long parseLong(String value, long default_value) {
        if (TextUtils.isEmpty(value)) {
            return default_value;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException nfe) {
            CommonLog.warn("CommonUtils", "parseLong NumberFormatException value: " + value);
        }
        return default_value;
    }

    /**
     * 读取assets目录下的文件内容
     *
     * @param context  上下文
     * @param fileName 文件名称
     * @return 返回文件的内容字符串
     */
    public static String readAssetFile(Context context, String fileName) {
        // Returns "" for a null context, an empty name, a missing asset or any read error, so an
        // empty file and a failure look the same.
        String res = "";
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        InputStream in = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int hasRead = 0;
            in = context.getAssets().open(fileName);
            // Copies in chunks of up to 1024 bytes; read returns -1 at end of stream.
            while ((hasRead = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, hasRead);
            }
            byte[] data = outputStream.toByteArray();
            // Decoding happens once over all the bytes, so a multi-byte UTF-8 character split
            // across two chunks is not corrupted.
            res = new String(data, "UTF-8");
        } catch (Exception ex) {
            CommonLog.error("CommonUtils", "### getContentFromAssetsFile ex:" + ex.toString());
        } finally {
            ShellUtils.closeCloseable(in);
            ShellUtils.closeCloseable(outputStream);
        }
        return res;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
