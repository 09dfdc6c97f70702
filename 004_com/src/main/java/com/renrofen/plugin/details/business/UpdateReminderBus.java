/*
 * Drives the update-reminder toggle on a detail page: decides from a cached remote filter whether
 * the reminder applies to a content, and reads or flips the user's subscription for it. Toggling
 * and state queries both need a logged-in user, then a CMS check that the account follows the
 * official account, and only then reach the user-center subscribe service. Results come back
 * through CallBack as the state the toggle should show, though some branches navigate away without
 * calling it.
 */
package com.renrofen.plugin.details.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.ExchangeDataUtil;
import com.renrofen.UserCenter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.SubAccount;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.host.utils.Host;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.usercenter.UserCenterService;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateReminderBus {
    private static final String TAG = "UpdateReminderBus";
    /**
     * Content UUID to its raw text of excluded content types, filled lazily by show and never
     * cleared, so the first non-empty parse is kept for the life of the class.
     */
    private static Map<String, String> map = new HashMap<>();

    /**
     * Parsing happens only while the map is still empty, so a missing config or one that yields no
     * pairs is parsed again on every call.
     */
    public static boolean show(String contentUUID, String contentType) {
        if (map.size() > 0) {
            return check(contentUUID, contentType);
        } else {
            try {
                String data = BootGuide.getBaseUrl("DETAILPAGE_RECENTMSG_FILTER");
                if (!TextUtils.isEmpty(data)) {
                    // Strips the outer wrapper, then splits on "],". For
                    // {"a":[tv,movie],"b":[show]} this gives "a":[tv,movie and "b":[show], so keys
                    // a and b map to tv,movie and show], the last entry keeping its closing
                    // bracket.
                    data = data.substring(1, data.length() - 1);
                    String[] split = data.split("],");
                    for (String str : split) {
                        String[] s = str.split(":");
                        // Entries without exactly one colon, including values that contain a
                        // colon, are dropped.
                        if (s.length == 2) {
                            String key = s[0].substring(1, s[0].length() - 1);
                            String value = s[1].substring(1);
                            map.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                // A string too short for the substrings is swallowed here, and pairs stored before
                // the failure remain.
                e.printStackTrace();
            }
            return check(contentUUID, contentType);
        }
    }

    /**
     * Unlisted content is always shown; listed content is shown only if its type text is non-empty
     * and does not contain contentType, which is a substring test, so tv also matches tvshow.
     */
    private static boolean check(String contentUUID, String contentType) {
        if (map.containsKey(contentUUID)) {
            String contentTypes = map.get(contentUUID);
            return !TextUtils.isEmpty(contentTypes) && !contentTypes.contains(contentType);
        } else {
            return true;
        }
    }

    public static void onClick(Context context,
                               boolean select,
                               TencentContent mInfo,
                               CallBack callBack){
        onClick(context, select, ExchangeDataUtil.exchangeTencentToContent(mInfo), callBack);
    }

    public static void onClick(Context context,
                               boolean select,
                               MaiduiduiContent mInfo,
                               CallBack callBack){
        onClick(context, select, ExchangeDataUtil.exchangeMddToContent(mInfo), callBack);
    }

    /**
     * Flips the reminder for a content whose current state is select; a logged-out user is sent to
     * login, and an account that fails the official-account check is sent to the about-mine
     * screen, neither path calling the callback.
     */
    public static void onClick(Context context,
                               boolean select,
                               Content mInfo,
                               CallBack callBack) {
        if (!UCUtils.INSTANCE.isLogined()) { //未登录
            MemberCenterSensorUtils.reportPageDetails(context,"登录", mInfo.getContentID(),
                    mInfo.getTitle(), "详情页-更新提醒","详情页");
            UserCenter.jumpUserCenter(LoginActivity.class.getName(), null);
            return;
        }
        Log.e(TAG, "onClick: " );
        // The stored token is sent as a bearer credential, and the subscription is only changed
        // after this check passes.
        CmsRequests.isSubOfcAccount("Bearer " + SharePreferenceUtils.getToken(Host.getContext()), new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long errorCode) {
                Log.e(TAG, "onCmsResult: " + data);
                SubAccount subAccount = GsonUtil.fromjson(data, SubAccount.class);
                if (subAccount != null && subAccount.isSubOfcAccount){
                    onClick2(context, select, mInfo, callBack);
                }else {
                    UserCenter.jumpUserCenter("com.renrofen.user.v2.aboutmine.AboutMineActivity", null);
                }
            }

            @Override
            public void onCmsError(long errorCode, @Nullable String errorType, @Nullable String errorMsg) {
                Log.e(TAG, "onCmsError: " + errorMsg );
                // On a failed check the callback gets the unchanged select, so the toggle stays as
                // it was.
                callBack(callBack, select);
            }
        });
    }

    /**
     * A true select means the reminder is on, so it is deleted, otherwise added. Success reports
     * the new state, shows a toast and tracks a contentUpdate event when a sensor target exists;
     * failure reports the old state.
     */
    private static void onClick2(Context context,
                                 boolean select,
                                 Content mInfo,
                                 CallBack callBack){
        if (select) {//取消
            UserCenterService.INSTANCE.deleteSubscribe(mInfo, new UCCallback() {
                @Override
                public void onSuccess(@Nullable String data) {
                    callBack(callBack, false);
                    Toast.makeText(Host.getContext(), "已取消提醒", Toast.LENGTH_SHORT).show();
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
                    if (sensorTarget != null){
                        sensorTarget.putValue("buttonName", "取消更新");
                        sensorTarget.trackEvent("contentUpdate");
                    }
                }

                @Override
                public void onFailed(@NotNull ResultBean bean) {
                    callBack(callBack, true);
                }
            });
        } else {//添加
            UserCenterService.INSTANCE.addSubscribe(mInfo, 0, new UCCallback() {
                @Override
                public void onSuccess(@Nullable String data) {
                    callBack(callBack, true);
                    Toast.makeText(Host.getContext(), "已添加提醒，更新时会在公众号提醒您!", Toast.LENGTH_SHORT).show();
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
                    if (sensorTarget != null){
                        sensorTarget.putValue("buttonName", "更新");
                        sensorTarget.trackEvent("contentUpdate");
                    }
                }

                @Override
                public void onFailed(@NotNull ResultBean bean) {
                    callBack(callBack, false);
                }
            });
        }
    }

    public static void getSelect(TencentContent mInfo, CallBack callBack){
        getSelect(ExchangeDataUtil.exchangeTencentToContent(mInfo), callBack);
    }

    /**
     * Logged-out users and failed or negative account checks all report false without querying the
     * subscription.
     */
    public static void getSelect(Content mInfo, CallBack callBack) {
        if (!UCUtils.INSTANCE.isLogined()) { //未登录
            callBack(callBack, false);
            return;
        }
        Log.e(TAG, "onClick: " );
        CmsRequests.isSubOfcAccount("Bearer " + SharePreferenceUtils.getToken(Host.getContext()), new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long errorCode) {
                Log.e(TAG, "onCmsResult: " + data);
                SubAccount subAccount = GsonUtil.fromjson(data, SubAccount.class);
                if (subAccount != null && subAccount.isSubOfcAccount){
                    getSubscribeState(mInfo, callBack);
                }else {
                    callBack(callBack, false);
                }
            }

            @Override
            public void onCmsError(long errorCode, @Nullable String errorType, @Nullable String errorMsg) {
                Log.e(TAG, "onCmsError: " + errorMsg );
                callBack(callBack, false);
            }
        });
    }

    private static void getSubscribeState(Content mInfo, CallBack callBack){
        // Content without an ID or type cannot be queried, so it counts as not subscribed.
        if (mInfo == null || TextUtils.isEmpty(mInfo.getContentID()) || TextUtils.isEmpty(mInfo.getContentType())){
            callBack(callBack, false);
            return;
        }
        UserCenterService.INSTANCE.getSubscribeState(mInfo.getContentID(), mInfo.getContentType(), new UCCallback() {
            @Override
            public void onSuccess(@Nullable String data) {
                Log.e(TAG, "onSuccess: " + data );
                // Only the exact reply exist counts as subscribed; null or any other text gives
                // false.
                callBack(callBack, TextUtils.equals("exist", data));
            }

            @Override
            public void onFailed(@NotNull ResultBean bean) {
                callBack(callBack, false);
            }
        });
    }

    /**
     * Null-safe dispatch so callers may pass no callback.
     */
    private static void callBack(CallBack callBack, boolean selected){
        if (callBack != null){
            callBack.select(selected);
        }
    }



    public interface CallBack {
        void select(boolean isSelect);
    }
}
