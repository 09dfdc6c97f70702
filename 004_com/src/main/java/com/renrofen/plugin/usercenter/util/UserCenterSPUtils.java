/*
 * Reads and writes the user's login data in the private "User" shared preferences file, reached
 * through the host's context. saveToken stores the access and refresh tokens, the user id, the
 * issue time and an expiry time, then asks UserUtils to reload user info. clearToken blanks only
 * the token, and getToken then returns an empty string, the same as when nothing was ever saved.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renrofen.host.utils.Host;
import com.renrofen.libs.util.UserUtils;
import com.renrofen.cms.bean.TencentAccessInfo;

public class UserCenterSPUtils {

    private static final String SP_NAME_USER = "User";

    private static final String TAG = "UserCenterSPUtils";

    public static void saveToken(TencentAccessInfo.OwnerToken ownerToken) {
        Log.i(TAG, "saveToken: ");
        // With a null token, all stored values stay unchanged.
        if (ownerToken == null) {
            Log.i(TAG, "saveToken: ownerToken == null");
            return;
        }
        Context mContext = Host.getContext();
        try {
            SharedPreferences.Editor tokenEdit = mContext.getSharedPreferences(SP_NAME_USER, 0).edit();
            tokenEdit.putString("token", ownerToken.getAccess_token());
            tokenEdit.putString("refreshtoken", ownerToken.getRefresh_token());
            // A user id of 0 is not written, so any earlier stored id is kept.
            if (ownerToken.getUser_id() != 0) {
                tokenEdit.putString("userId", ownerToken.getUser_id() + "");
            }
            tokenEdit.putLong("iat", ownerToken.getCreate_time());
            // The expiry is the create time plus expires_in times 1000; for example, a create time
            // of 1,000,000 and expires_in of 7200 give 8,200,000.
            tokenEdit.putLong("exp", (ownerToken.getCreate_time() + ownerToken.getExpires_in() * 1000 * 1L));
            tokenEdit.apply();
            UserUtils.getUserInfo(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTencentLoginStatus(boolean status) {
        Context mContext = Host.getContext();
        try {
            SharedPreferences.Editor tokenEdit = mContext.getSharedPreferences(SP_NAME_USER, 0).edit();
            tokenEdit.putBoolean("tencentLoginStatus", status);
            tokenEdit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearToken(){
        SharedPreferences.Editor tokenEdit = Host.getContext().getSharedPreferences(SP_NAME_USER, 0).edit();
        // The refresh token, user id and times stay stored; only the token is blanked.
        tokenEdit.putString("token", "");
        tokenEdit.apply();
    }

    public static String getToken(){
        return Host.getContext().getSharedPreferences(SP_NAME_USER, 0).getString("token", "");
    }

}
