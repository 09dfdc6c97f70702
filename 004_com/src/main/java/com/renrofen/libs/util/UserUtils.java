/*
 * Fetches the logged-in user's profile and hands it to a CallBack. A cached JSON string in storage
 * is parsed directly unless it is empty or a refresh is forced. In that case the CMS user-info
 * request is made, and a non-empty reply is stored before parsing. Every outcome goes through
 * execCallBack, which calls success with a user or fail when none is available.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.utils.JsonUtil;

public class UserUtils {

    private static final String TAG = "UserUtils";

    public static void getUserInfo(CallBack callBack) {
        // Shorthand that prefers the cached profile.
        getUserInfo(callBack, false);
    }

    public static void getUserInfo(CallBack callBack, boolean forceRemote) {
        if (UserStatus.getInstance().isLogin()) {
            String userInfo = StorageManager.getEditor().getUserInfo();
            // With forceRemote true, the cache is ignored even when it is present.
            if (TextUtils.isEmpty(userInfo) || forceRemote) {
                // 请求接口
                CmsRequests.getUserInfo("Bearer " + StorageManager.getEditor().getToken(), new CmsResultCallback() {
                    @Override
                    public void onCmsResult(String result, long id) {
                        TvLogHelper.error(TAG, "获取用户信息: " + result);
                        if (!TextUtils.isEmpty(result)) {
                            // Caches the raw reply before parsing, so later non-forced calls skip
                            // the request.
                            StorageManager.getEditor().setUserInfo(result);
                            UserInfoK user = JsonUtil.fromJson(result, UserInfoK.class);
                            execCallBack(callBack, user);
                        } else {
                            execCallBack(callBack, null);
                        }
                    }

                    @Override
                    public void onCmsError(long code, String msg, String detail) {
                        execCallBack(callBack, null);
                    }
                });
            } else {
                UserInfoK user = JsonUtil.fromJson(userInfo, UserInfoK.class);
                execCallBack(callBack, user);
            }
        } else {
            // Logged-out users get fail directly, without any request.
            execCallBack(callBack, null);
        }
    }

    public abstract static class CallBack {

        public abstract void success(UserInfoK userInfoK);

        public void fail() {

        }
    }

    public static void execCallBack(CallBack callBack, UserInfoK userInfoK) {
        // A null callback turns the delivery into a no-op.
        if (callBack == null) {
            return;
        }
        if (userInfoK != null) {
            callBack.success(userInfoK);
        } else {
            callBack.fail();
        }
    }
}
