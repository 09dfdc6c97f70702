/*
 * Reads the preference string stored under a key, logs it, and splits it on '|' into parts. When
 * there are at least two parts, the first two are logged as plugin and class.
 */
package com.renrofen.libs;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.util.SPrefUtils;

public final class ExportResolver {

    @Nullable
    public static String[] createIntent(String key) {
        String name = (String) SPrefUtils.getValue(key, "");
        String result = String.format("[ get export %s = %s ]", key, name);
        Log.d("Exports", result);

        // A missing, empty or bar-free value gives null, so "cms|Main" yields {"cms","Main"} and
        // "cms" yields null.
        if (TextUtils.isEmpty(name) || !name.contains("|")) {
            return null;
        }
        // split drops trailing empty parts, so "cms|" gives a one-element array; callers must
        // check the length themselves.
        String[] list = name.split("\\|");
        if (list.length > 1) {
            Log.d("Exports", String.format("[ plugin = %s   class = %s ]", list[0], list[1]));
        }

        return list;
    }
}
