/*
 * Stores and reads the chosen video definition as one string under the key "video_definition" in
 * the app's default SharedPreferences. The value "auto" is used when nothing has been stored yet.
 */
package com.tencent.ktsdk.rotate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DefinitionPrefs {

    /**
     * 读取清晰度
     */
    public static String getVideoDefinition(Context context) {
        // Falls back to "auto" both when the key is missing and when reading the preferences
        // throws.
        String ret = "auto";
        try {
            ret = PreferenceManager.getDefaultSharedPreferences(context).getString("video_definition", "auto");
        } catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置清晰度
     */
    public static void setVideoDefinition(String definition, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes to disk synchronously before returning, so a later getVideoDefinition
        // reads the new value.
        sharedPreferences.edit().putString("video_definition", definition).commit();
    }
}
