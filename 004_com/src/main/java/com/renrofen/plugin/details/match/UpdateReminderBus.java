/*
 * Manages a per-content update reminder for a logged-in user through two flows that share one
 * gate. requestUpdateReminder reads the current state and toggleUpdateReminder flips it; both
 * first need a login and then an isSubOfcAccount CMS check using the stored token. Only when that
 * check reports a sub account do they go on to the user-center calls: getSubscribeState, or
 * addSubscribe/deleteSubscribe through applyUpdateReminder. Results come back asynchronously
 * through ReminderCallback as the resulting enabled state. Separately, isRecentMsgAllowed parses a
 * boot-guide filter setting into a static title-to-text map and uses it to decide whether a recent
 * message may be shown.
 */
package com.renrofen.plugin.details.match;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrofen.ContentConverter;
import com.renrofen.UserCenter;
import com.renrofen.AppContext;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.SubAccount;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.plugin.details.views.UpdateReminderDialog;
import com.renrofen.plugin.usercenter.view.MemberCenterSensorUtils;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateReminderBus {

    private static final String TAG = "UpdateReminderBus";

    /**
     * Shared, static title-to-filter-text map, filled by isRecentMsgAllowed and read by
     * isMsgAllowedByFilter; it is only written while empty and never cleared.
     */
    private static Map<String, String> recentMsgFilters = new HashMap<>();

    /**
     * Null-safe wrapper so every path can report a result without first checking whether a
     * callback was supplied.
     */
    private static void notifyCallback(ReminderCallback callback, boolean reminderEnabled) {
        if (null == callback) {
            return;
        }

        callback.onResult(reminderEnabled);
    }

    /**
     * 消息过滤方法
     *
     * @param title 消息队title
     * @param recentMsg 最新消息
     * @return 是否未被过滤
     */
    private static boolean isMsgAllowedByFilter(String title, String recentMsg) {
        // Titles with no entry always pass. For a listed title, an empty filter or an empty
        // message blocks, and otherwise the check is a substring test on the filter text: filter
        // "x,y" blocks message "x" and also ",y", but allows "z".
        if (recentMsgFilters.containsKey(title)) {
            String invalidMsg = recentMsgFilters.get(title);
            if (TextUtils.isEmpty(invalidMsg) || TextUtils.isEmpty(recentMsg)) {
                return false;
            }

            return !invalidMsg.contains(recentMsg);
        }

        return true;
    }

    private static void checkExistingReminder(Content content, ReminderCallback callback) {
        // Needs a non-null content with a non-empty id and type before asking the user center;
        // otherwise it reports false without any request.
        if (!(null == content || TextUtils.isEmpty(content.getContentID()) || TextUtils.isEmpty(content.getContentType()))) {
            UserCenterService.INSTANCE.getSubscribeState(content.getContentID(), content.getContentType(), new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    notifyCallback(callback, false);
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    TvLogHelper.error(TAG, "onSuccess: " + s);
                    // Only the exact success body "exist" counts as an active reminder; any other
                    // body, including null, reports false.
                    notifyCallback(callback, TextUtils.equals("exist", s));
                }
            });
        } else {
            notifyCallback(callback, false);
        }
    }

    public static void requestUpdateReminderTencent(TencentContent content, ReminderCallback callback) {
        // Converts the Tencent content first so the same checks and requests as for a plain
        // Content apply.
        requestUpdateReminder(ContentConverter.tencentContentToPlayContent(content), callback);
    }

    public static void requestUpdateReminder(Content content, ReminderCallback callback) {

        // Not logged in reports false at once, so the caller shows the reminder as off without a
        // network call.
        if (!UCUtils.INSTANCE.isLogined()) {
            notifyCallback(callback, false);
            return;
        }

        TvLogHelper.error(TAG, "onClick: ");
        CmsRequests.isSubOfcAccount("Bearer " + StorageManager.getEditor().getToken(), new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long invokeID) {
                TvLogHelper.error(TAG, "onCmsResult: " + data);
                SubAccount subAccount = JsonUtil.fromJson(data, SubAccount.class);
                // A failed parse yields null and is treated the same as a non-sub account: the
                // reminder is reported off.
                if (subAccount != null && subAccount.isSubOfcAccount) {
                    checkExistingReminder(content, callback);
                } else {
                    notifyCallback(callback, false);
                }
            }

            @Override
            public void onCmsError(long invokeID, @Nullable String msg, @Nullable String data) {
                TvLogHelper.error(TAG, "onCmsError: " + data);
                notifyCallback(callback, false);
            }
        });

    }

    public static void toggleUpdateReminderTencent(final Context context, boolean reminderEnabled, TencentContent content, ReminderCallback callback) {
        toggleUpdateReminder(context, reminderEnabled, ContentConverter.tencentContentToPlayContent(content), callback);
    }

    public static void toggleUpdateReminderMaidui(final Context context, boolean reminderEnabled, MaiduiduiContent content, ReminderCallback callback) {
        toggleUpdateReminder(context, reminderEnabled, ContentConverter.maiduiduiToContent(content), callback);
    }

    /**
     * reminderEnabled is the state before the toggle: true means remove the reminder, false means
     * add it.
     */
    public static void toggleUpdateReminder(final Context context, boolean reminderEnabled, Content content, ReminderCallback callback) {
        // Not logged in records a login report and opens the login screen; the callback is not
        // called on this path, so the caller's state stays unchanged.
        if (!UCUtils.INSTANCE.isLogined()) {
            MemberCenterSensorUtils.reportPageDetails(context, "登录",
                    content.getContentID(), content.getTitle(),
                    "详情页-更新提醒", "详情页");
            UserCenter.sendEvent("com.renrofen.user.v2.LoginActivity", null);
            return;
        }

        TvLogHelper.error(TAG, "onClick: ");
        CmsRequests.isSubOfcAccount("Bearer " + StorageManager.getEditor().getToken(), new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long invokeID) {
                TvLogHelper.error(TAG, "onCmsResult: " + data);
                SubAccount account = JsonUtil.fromJson(data, SubAccount.class);
                // Only a confirmed sub account gets the subscription change; otherwise a dialog is
                // shown whose confirm opens the about-mine screen, and the callback is not called.
                if (account != null && account.isSubOfcAccount) {
                    applyUpdateReminder(context, reminderEnabled, content, callback);
                } else {
                    UpdateReminderDialog.showDialog(context, new UpdateReminderDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            UserCenter.sendEvent("com.renrofen.user.v2.aboutmine.AboutMineActivity", null);
                        }
                    });
                }
            }

            @Override
            public void onCmsError(long invokeID, @Nullable String msg, @Nullable String data) {
                TvLogHelper.error(TAG, "onCmsError: " + data);
                // On a CMS error the previous state is passed back unchanged, so the caller keeps
                // showing what it showed before.
                notifyCallback(callback, reminderEnabled);
            }
        });
    }

    private static void applyUpdateReminder(final Context context, boolean reminderEnabled, Content content, final ReminderCallback callback) {
        // With the reminder currently on, it deletes the subscription; a failure reports true
        // because the reminder is still on.
        if (reminderEnabled) {
            UserCenterService.INSTANCE.deleteSubscribe(content, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    notifyCallback(callback, true);
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    // Success reports the new off state before the toast and the sensor event, so
                    // the caller's view updates even when no sensor target exists.
                    notifyCallback(callback, false);
                    ToastUtil.createToast(AppContext.getContext(), "已取消提醒", Toast.LENGTH_SHORT).show();
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
                    if (null != sensorTarget) {
                        sensorTarget.putValue("buttonName", "取消更新");
                        sensorTarget.trackEvent("contentUpdate");
                    }
                }
            });
        } else {
            // With the reminder currently off, it adds the subscription with 0 as the second
            // argument; a failure reports false and success reports true.
            UserCenterService.INSTANCE.addSubscribe(content, 0, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    notifyCallback(callback, false);
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    notifyCallback(callback, true);
                    ToastUtil.createToast(AppContext.getContext(), "已添加提醒，更新时会在公众号提醒您!", Toast.LENGTH_SHORT).show();
                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
                    if (null != sensorTarget) {
                        sensorTarget.putValue("buttonName", "更新");
                        sensorTarget.trackEvent("contentUpdate");
                    }
                }
            });
        }
    }

    public static boolean isRecentMsgAllowed(String title, String recentMsg) {
        // A non-empty map means parsing already stored at least one entry, so it is reused; if the
        // setting is empty or yields no entries, the map stays empty and the setting is read and
        // parsed again on every call.
        if (recentMsgFilters.size() > 0) {
            return isMsgAllowedByFilter(title, recentMsg);
        }

        // 解析过滤配置并缓存
        try {
            String filters = BootGuide.getBaseUrl("DETAILPAGE_RECENTMSG_FILTER");
            if (TextUtils.isEmpty(filters)) {
                return isMsgAllowedByFilter(title, recentMsg);
            } else {
                // Drops the first and last character of the whole setting. For {"A":[x,y],"B":[z]}
                // this leaves "A":[x,y],"B":[z], which splits on "]," into "A":[x,y and "B":[z].
                filters = filters.substring(1, filters.length() - 1);

                String[] filterList = filters.split("],");
                for (String filterEntry : filterList) {
                    // A part must split on ":" into exactly two pieces, so any entry whose key or
                    // value itself contains a colon is skipped.
                    String[] filterEntryList = filterEntry.split(":");
                    if (filterEntryList.length == 2) {
                        // The key loses its first and last character and the value only its first,
                        // so the example gives A -> x,y but B -> z], since the final entry keeps
                        // its closing bracket.
                        String key = filterEntryList[0].substring(1, filterEntryList[0].length() - 1);
                        String value = filterEntryList[1].substring(1);
                        recentMsgFilters.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // A too-short piece makes substring throw; the exception is printed and the entries
            // stored before it stay in the map.
            e.printStackTrace();
        }

        return isMsgAllowedByFilter(title, recentMsg);
    }

    /**
     * Receives the reminder state after a request or toggle finishes: true means a reminder is in
     * place.
     */
    public interface ReminderCallback {
        void onResult(boolean reminderEnabled);
    }

}
