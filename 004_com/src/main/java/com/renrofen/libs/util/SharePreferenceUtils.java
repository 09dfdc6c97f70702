package com.renrofen.libs.util;

import android.content.Context;

import com.renrofen.n1.storage.StorageManager;

/**
 * The account values the older screens read and write through static calls; they are kept in the
 * user store of StorageManager (the same values StorageManager.getEditor() serves). The Context
 * arguments are those of the older API and are not needed.
 */
public class SharePreferenceUtils {

    private SharePreferenceUtils() {
    }

    public static String getToken(Context context) {
        return StorageManager.getEditor().getToken();
    }

    public static String getUserId(Context context) {
        return StorageManager.getEditor().getUserId();
    }

    public static void clearToken(Context context) {
        StorageManager.getEditor().clearToken();
    }

    public static boolean getTencentLoginStatus() {
        return StorageManager.getEditor().isTencentLoggedIn();
    }

    public static void setTencentLoginStatus(boolean isLogin) {
        StorageManager.getEditor().setTencentLoginStatus(isLogin);
    }

    /** Marks the user as a paying member. */
    public static void setUserVipStatus() {
        StorageManager.getEditor().setPaid();
    }

    /** Whether the membership of the product productId has expired (flag stored per product id). */
    public static void setNewTvLittleVip(String productId, boolean expireFlag) {
        StorageManager.getEditor().setBooleanByKey(productId, expireFlag);
    }

    public static void saveDeviceKey(String deviceKey) {
        StorageManager.getEditor().setDeviceKey(deviceKey);
    }

    /** Path of the last downloaded update apk, kept in the app's config preferences (SPrefUtils). */
    public static void saveUpdateApkPath(Context context, String path) {
        SPrefUtils.setValue(context, "update_apk_path", path);
    }

    /** The navigation ids of the page a former plugin shows (008's SearchFragment), in the config preferences. */
    public static void saveNavIds(Context context, String navIds) {
        SPrefUtils.setValue(context, "nav_ids", navIds);
    }
}
