package com.ximalaya.tv.sdk.helper;

import android.widget.Toast;

import com.jaltalor.platform.utils.AppInstance;

/**
 * The SDK's short messages on screen.
 */
public class ToastHelper {

    public static void show(int resId) {
        show(AppInstance.get().getString(resId));
    }

    public static void show(String message) {
        Toast.makeText(AppInstance.get(), message, Toast.LENGTH_SHORT).show();
    }
}
