/*
 * Reads the nickname from the private "User" preferences of the host context and logs it,
 * returning an empty string when the key is absent or the read throws.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renrofen.host.utils.Host;

public final class NickNameUtils {
    public static String getNickName() {
        String nickName = "";
        try {
            SharedPreferences sp = Host.getContext().getSharedPreferences("User",
                    Context.MODE_PRIVATE);
            nickName = sp.getString("nickName", "");
            Log.d("SpfUtils", "SpfUtils--getNickName: nickName = " + nickName);
        } catch (Exception e) {
            nickName = "";
        }
        return nickName;
    }
}
