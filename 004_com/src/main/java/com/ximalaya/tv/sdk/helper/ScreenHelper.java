package com.ximalaya.tv.sdk.helper;

import com.jaltalor.platform.utils.AppInstance;
import com.ximalaya.tv.sdk.prefs.PreferenceHelper;

/** The screen settings of the SDK's player. */
public class ScreenHelper {

    private static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";

    /** The screen stays on while audio plays (the setting, on unless turned off). */
    public static boolean isKeepScreenOnEnabled() {
        return PreferenceHelper.getInstance(AppInstance.get()).getBoolean(KEY_KEEP_SCREEN_ON, true);
    }
}
