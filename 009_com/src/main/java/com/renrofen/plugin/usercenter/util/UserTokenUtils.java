/*
 * Saves and reads the access token in the private "User" preferences, the file NickNameUtils also
 * reads. saveToken writes the tokens, an optional user id and the issue and expiry times through
 * apply; getToken returns an empty string when nothing is stored.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.a.a.a.a.a.a_2;
import com.renrofen.host.utils.Host;
import com.renrofen.cms.bean.TencentAccessInfo;

public final class UserTokenUtils {
    public static void saveToken(TencentAccessInfo.OwnerToken ownerToken) {
        Log.i("UserCenterSPUtils", "saveToken: ");
        if (ownerToken == null) {
            Log.i("UserCenterSPUtils", "saveToken: ownerToken == null");
            return;
        }
        Context context = Host.getContext();
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("User", Context.MODE_PRIVATE).edit();
            editor.putString("token", ownerToken.getAccess_token());
            editor.putString("refreshtoken", ownerToken.getRefresh_token());
            // A user id of 0 skips this write and leaves any previously saved id in place.
            if (ownerToken.getUser_id() != 0) {
                editor.putString("userId", ownerToken.getUser_id() + "");
            }
            editor.putLong("iat", ownerToken.getCreate_time());
            // exp is create_time plus expires_in × 1000; create_time 1000 and expires_in 3600
            // store 3601000.
            editor.putLong("exp", ownerToken.getCreate_time() + ownerToken.getExpires_in() * 1000);
            editor.apply();
        } catch (Exception e) {
            a_2.a(e);
        }
    }

    public static String getToken() {
        return Host.getContext().getSharedPreferences("User", Context.MODE_PRIVATE).getString("token", "");
    }
}
