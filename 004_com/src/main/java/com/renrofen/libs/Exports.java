/*
 * Reads an export entry from shared preferences, stored as text of the form plugin|class. It turns
 * that entry into an explicit Intent for the class inside the app package named by
 * AppConstants.packageName. getParams does the lookup and split, and createIntent uses only the
 * second part.
 */
package com.renrofen.libs;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrofen.logging.Logger;
import com.renrofen.libs.util.SPrefUtils;

import tv.newtv.cboxtv.AppConstants;

public final class Exports {
    private static final String TAG = "Exports";

    @Nullable
    public static Intent createIntent(String exportKey) {
        String[] export = getParams(exportKey);
        if (export != null && export.length > 1) {
            Intent intent = new Intent();
            intent.setClassName(AppConstants.packageName, export[1]);
            return intent;
        }
        return null;
    }

    @Nullable
    public static String[] getParams(String exportKey) {
        String export = (String) SPrefUtils.getValue(exportKey, "");
        Logger.d(TAG, String.format("[ get export %s = %s ]", exportKey, export));
        if (!TextUtils.isEmpty(export) && export.contains("|")) {
            // split takes a regular expression, so the pipe is escaped. Trailing empty parts are
            // dropped, so "plugin|" yields one element, which getParams returns but createIntent
            // rejects.
            String[] k = export.split("\\|");
            if (k.length > 1) {
                Logger.d(TAG, String.format("[ plugin = %s   class = %s ]", k[0], k[1]));
            }
            return k;
        }
        return null;
    }
}
