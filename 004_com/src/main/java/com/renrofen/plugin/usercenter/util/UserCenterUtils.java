/*
 * Static entry point for user-center work. Most query methods forward to the QueryUserStatusUtil
 * singleton, passing the application context where that call takes one. Other methods start the
 * login or account-binding screens by class name with a JSON pay bean, build device-description
 * strings, and recognise error responses meaning the user was pushed offline or hit the login
 * limit. init checks the stored token against this app's key, then refreshes the shared login flag
 * in UserStatus. isUserOffline(Throwable) stores the HTTP error body in responseStrings and
 * getUserOfflineMessage(Throwable) takes it back out, so those two must be called in that order.
 */
package com.renrofen.plugin.usercenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.renrofen.AppContext;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.ITicketsWaitCallBack;
import com.renrofen.libs.uc.IUserInfoCallback;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.plugin.usercenter.v2.sub.QueryUserStatusUtil;
import com.renrofen.plugin.usercenter.v2.listener.StateListener;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VersionUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * 用户中心工具类
 *
 */
public class UserCenterUtils {

    private static final String TAG = UserCenterUtils.class.getSimpleName();

    public static final String LOGIN_QR_CODE = "1";//登录类型(用于登录接口，1:二维码登录;2:自动登录;3:快捷换token登录)
    public static final String LOGIN_AUTO_TOKEN = "2";
    public static final String LOGIN_QUICK_TOKEN = "3";

    /**
     * Either code, found under errorCode or error_code, is treated by isUserOfflineCode as the
     * user being offline.
     */
    private static final int USER_ONLINE_LIMIT = 994003;                    // 登录数量达到上限
    private static final int USER_OFFLINE = 100026;                         // 当前用户已被顶下线
    /**
     * Holds HTTP error bodies keyed by the throwable that carried them. Weak keys let an entry
     * disappear once its throwable is no longer referenced, and the synchronized wrapper allows
     * use from several threads.
     */
    private static final Map<Throwable, String> responseStrings =
            Collections.synchronizedMap(new WeakHashMap<Throwable, String>());

    public static void getLoginStatus(StateListener item) {
        QueryUserStatusUtil.getInstance().getLoginStatus(tv.newtv.cboxtv.AppContext.getContext5(), item);
    }

    public static void getVipStatus(INotifyVipStatusCallback callback) {
        QueryUserStatusUtil.getInstance().getVipStatus(tv.newtv.cboxtv.AppContext.getContext5(), callback);
    }

    public static void getPointConfirm(String pkid,
                                       String status, INotifyPointConfirmCallback callback) {
        QueryUserStatusUtil.getInstance().getPointConfirm(tv.newtv.cboxtv.AppContext.getContext5(), pkid, status, callback);
    }

    public static void getProgramRights(String params1,
                                        String params2, INotifyMemberStatusCallback callback) {
        QueryUserStatusUtil.getInstance().getProgramRights(tv.newtv.cboxtv.AppContext.getContext5(), params1, params2, callback);
    }

    /**
     * Unlike the overload above, this one passes no context. The callback's type picks which
     * overload runs.
     */
    public static void getProgramRights(String params1,
                                        String params2, IProgramRightCallback callback) {
        QueryUserStatusUtil.getInstance().getProgramRights(params1, params2, callback);
    }

    public static void getTicketsWait(String ticketId, ITicketsWaitCallBack callBack) {
        UserCenterRequest.getTicketsWait(ticketId, callBack);
    }


    public static void getMemberStatus(String params1, String params2,
                                       INotifyMemberStatusCallback callback) {
        QueryUserStatusUtil.getInstance().getMemberStatus(tv.newtv.cboxtv.AppContext.getContext5(), params1, params2, callback);
    }

    public static void getRecordList(String params1) {

    }

    public static void getCouponNum(IIntNumCallback callback) {
        QueryUserStatusUtil.getInstance().getCouponNum(callback);
    }

    public static void getTicketNum(IIntNumCallback callback) {
        QueryUserStatusUtil.getInstance().getTicketSum(callback);
    }

    public static void getTicketNum(INotifyTicketSumCallback callback) {
        QueryUserStatusUtil.getInstance().getTicketSum(callback);
    }

    public static void loginEveryDay() {
        // The daily login call is made only when the boot configuration value for
        // SHOW_INTEGRAL_HEADER is exactly "1". A null value fails the equals check rather than
        // throwing.
        String status = BootGuide.getBaseUrl("SHOW_INTEGRAL_HEADER");
        if ("1".equals(status)) {
            QueryUserStatusUtil.getInstance().loginEveryDay();
        }
    }

    public static void getTencentVipInfo(IStringCallback callback) {
        QueryUserStatusUtil.getInstance().getTencentVipInfo(callback);
    }

    public static void getNewTvVipInfo(IStringCallback callback) {
        QueryUserStatusUtil.getInstance().getNewTvVipInfo(callback);
    }

    public static void getUserInfo(IUserInfoCallback callback) {
        QueryUserStatusUtil.getInstance().getUserInfo(callback);
    }

    public static void getUserLoginTips(IStringCallback callback) {
        QueryUserStatusUtil.getInstance().getUserLoginTips(callback);
    }

    public static void setNewTvVipInfo(String vipinfo) {
        QueryUserStatusUtil.getInstance().setNewTvVipInfo(vipinfo);
    }

    public static void init() {
        // Runs first, so any token that belongs to another app key is already cleared before the
        // login-status query starts.
        checkUserToken();
        initLoginStatus();
    }

    public static void setLogin(boolean logined) {
        UserStatus.getInstance().setIsLogin(logined);
    }

    public static void initLoginStatus() {
        UserCenterUtils.getLoginStatus(new StateListener() {
            @Override
            public void onStateChanged(boolean state) {
                // Login state is copied into UserStatus when the query answers, not when
                // initLoginStatus returns.
                UserStatus.getInstance().setIsLogin(state);
            }
        });
    }

    public static void initMemberStatus() {
        // Queries with an empty first argument and a null second one, and stores the returned
        // status text in UserStatus.
        UserCenterUtils.getMemberStatus("", null,
                new INotifyMemberStatusCallback() {
                    @Override
                    public void notifyLoginStatusCallback(String s, Bundle bundle) {
                        UserStatus.getInstance().setMemberSatus(s);
                    }
                });
    }

    public static void startLoginActivity(Context context, Content content, String action, boolean
            isPayLogin) {
        TvLogHelper.debug(TAG, "startLoginActivity: ");

        // Any failure is printed and no screen opens. This includes a null content inside
        // setExterPayBean and the activity class not being found.
        try {
            ExterPayBean payBean = setExterPayBean(content, action);
            Intent intent = new Intent(context, Class.forName("com.renrofen.user.v2.LoginActivity"));
            intent.putExtra("payBean", JsonUtil.toJson(payBean));
            intent.putExtra("ispay", isPayLogin);
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startLoginActivity(Context context, String content, String action, boolean
            isPayLogin) {

        // If parsing yields null, the call below fails inside its try block and no screen opens.
        Content content1 = JsonUtil.fromJson(content, Content.class);
        startLoginActivity(context, content1, action,
                isPayLogin);
    }

    public static void startBindAccountActivity(Context context, Content content, String action) {
        try {
            ExterPayBean payBean = setExterPayBean(content, action);
            Intent intent = new Intent(context, Class.forName("com.renrofen.user.v2.BindAccountActivity"));
            intent.putExtra("payBean", JsonUtil.toJson(payBean));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new bean from the content's identifiers, VIP and pay fields and title, plus the
     * given action. Source is copied only when present, so a null source leaves the bean's
     * default.
     */
    private static ExterPayBean setExterPayBean(Content content, String action) {
        ExterPayBean payBean = new ExterPayBean();
        payBean.setContentUUID(content.getContentUUID());
        TvLogHelper.debug(TAG, "UUID : " + content.getContentUUID());
        payBean.setContentType(content.getContentType());
        payBean.setContentId(content.getContentID());
        payBean.setVipProductId(content.getVipProductId());
        payBean.setMAMID(content.getMAMID());
        payBean.setVipFlag(content.getVipFlag());
        payBean.setPayStatus(content.getPayStatus());
        payBean.setAction(action);
        payBean.setTitle(content.getTitle());
        if (content.getSource() != null) {
            payBean.setSource(content.getSource());
        }
        return payBean;
    }

    /**
     * 登录类型: 1-qr码登录 2-用户token登录 3-快捷登录
     *
     * @param type 登录类型
     */
    public static String buildDeviceInfo(String type) {
        JSONObject extras = new JSONObject();
        try {
            // triggerType is added only for a non-empty type. With null, as from the no-argument
            // overload, the extras stay empty and nothing extra is appended.
            if (!TextUtils.isEmpty(type)) {
                extras.put("triggerType", type);
            }
        } catch (JSONException ignored) {
        }
        return buildDeviceInfoWithExtras(extras);
    }

    public static String buildDeviceInfo() {
        return buildDeviceInfo(null);
    }

    /**
     * Produces an ampersand-joined key=value string without URL encoding; license, oldVersion and
     * lastActiveTime are always empty. Example with extras {triggerType: 1}:
     * "license=&manufacturer=<brand>&...&packageName=<package>&triggerType=1".
     */
    public static String buildDeviceInfoWithExtras(JSONObject extras) {
        StringBuilder result = new StringBuilder();
        result.append("license=").append("&");
        result.append("manufacturer=").append(Build.BRAND).append("&");
        result.append("machineVersion=").append(Build.MODEL).append("&");
        result.append("oldVersion=").append("&");
        String versionName = VersionUtils.getVersionName(AppContext.getContext());
        result.append("currentVersion=").append(versionName).append("&");
        result.append("lastActiveTime=").append("&");
        result.append("macAddress=").append(SystemUtils.getDeviceId(AppContext.getContext
                ())).append("&");
        // anonymousId is empty when no UUID has been stored under Constant.UUID_KEY.
        String uuid = StorageManager.getConfig().getString(Constant.UUID_KEY, "");
        result.append("anonymousId=").append(uuid).append("&");
        result.append("packageName=").append(AppContext.getApplication().getPackageName());

        // Each extra is appended as &key=value using opt, so a JSON value is written in its
        // toString form.
        if (extras != null && extras.length() > 0) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    result.append("&").append(key).append("=").append(extras.opt(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    public static String qua() {
        // Returns a comma-separated list of "NAME: value" pairs read from Build. If a step throws,
        // the pairs built so far are returned.
        String result = "";

        try {

            result = "BOARD: " + Build.BOARD;
            result += ", BOOTLOADER: " + Build.BOOTLOADER;
            result += ", BRAND: " + Build.BRAND;
            result += ", CPU_ABI: " + Build.CPU_ABI;
            result += ", CPU_ABI2: " + Build.CPU_ABI2;
            result += ", DEVICE: " + Build.DEVICE;
            result += ", DISPLAY: " + Build.DISPLAY;
            result += ", FINGERPRINT: " + Build.FINGERPRINT;
            result += ", HARDWARE: " + Build.HARDWARE;
            result += ", HOST: " + Build.HOST;
            result += ", ID: " + Build.ID;
            result += ", MANUFACTURER: " + Build.MANUFACTURER;
            result += ", MODEL: " + Build.MODEL;
            result += ", PRODUCT: " + Build.PRODUCT;
            result += ", RADIO: " + Build.RADIO;
            result += ", RADITAGSO: " + Build.TAGS;
            result += ", TIME: " + Build.TIME;
            result += ", TYPE: " + Build.TYPE;
            result += ", USER: " + Build.USER;

            result += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
            result += ", VERSION.CODENAME: " + Build.VERSION.CODENAME;
            result += ", VERSION.INCREMENTAL: " + Build.VERSION.INCREMENTAL;
            result += ", VERSION.SDK: " + Build.VERSION.SDK;
            result += ", VERSION.SDK_INT: " + Build.VERSION.SDK_INT;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Clears the stored token and the login flag. Unlike UserOfflineObserver, it calls no handler
     * and shows nothing.
     */
    public static boolean checkUserOffline(String oauthError) {
        try {
            if (isUserOffline(oauthError)) {
                StorageManager.getEditor().clearToken();
                setLogin(false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 强制去登录
     */
    public static void userOfflineStartLoginActivity(Activity context, String message) {
        TvLogHelper.info(TAG, "userOfflineStartLoginActivity: ");
        // Shows the message, opens the login screen without extras, then finishes the calling
        // activity so back navigation does not return to it. No NEW_TASK flag is set because the
        // context is an Activity.
        ToastUtil.showToastText(context, message);
        try {
            Intent intent = new Intent(context, Class.forName("com.renrofen.user.v2.LoginActivity"));
            context.startActivity(intent);
            context.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取提示语
     *
     * @param oauthError
     * @return
     */
    public static String getUserOfflineMessage(String oauthError) {
        if (TextUtils.isEmpty(oauthError)) {
            return null;
        }
        try {
            // Returns the errorMessage field only when the body carries one of the offline codes;
            // optString gives an empty string if that field is missing. Empty input, invalid JSON
            // or other codes give null.
            JSONObject order = new JSONObject(oauthError);
            if (isUserOfflineCode(order)) {
                return order.optString("errorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取提示语
     *
     * @param throwable
     * @return
     */
    public static String getUserOfflineMessage(Throwable throwable) {
        try {
            if (throwable instanceof HttpException) {
                HttpException error = (HttpException) throwable;
                // remove empties the cache entry, so a second call for the same throwable returns
                // null. Without an earlier isUserOffline call the body is null, parsing throws and
                // null is returned.
                JSONObject responseBody = new JSONObject(responseStrings.remove(throwable));
                if (isUserOfflineCode(responseBody)) {
                    String message = responseBody.optString("error_description");
                    String messageNew = responseBody.optString("message");
                    // error_description wins; message is the fallback when error_description is
                    // missing or empty.
                    return TextUtils.isEmpty(message) ? messageNew : message;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检测用户是否在其他设备上登录过
     *
     * @param oauthError
     * @return
     */
    public static boolean isUserOffline(String oauthError) {
        if (TextUtils.isEmpty(oauthError)) {
            return false;
        }
        try {
            // A body that starts with "[" is treated as a JSON array and returns false without
            // parsing.
            if (oauthError.startsWith("[")) {
                return false;
            }
            JSONObject order = new JSONObject(oauthError);
            if (isUserOfflineCode(order)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测用户是否在其他设备上登录过
     *
     * @param throwable
     * @return
     */
    public static boolean isUserOffline(Throwable throwable) {
        try {
            if (throwable instanceof HttpException) {
                HttpException error = (HttpException) throwable;
                // The HTTP error body can be read only once, so its text is kept per throwable in
                // responseStrings for getUserOfflineMessage(Throwable). Call this method first.
                String body = error.response().errorBody().string();
                // The body is cached before parsing, so it is kept even when it is not JSON or
                // carries no offline code. Any failure here, such as a missing error body, ends
                // with false.
                responseStrings.put(throwable, body);
                JSONObject responseBody = new JSONObject(body);
                if (isUserOfflineCode(responseBody)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isUserOfflineCode(JSONObject order) {
        // optInt returns 0 for a missing or non-numeric field, so a body with neither field never
        // matches. Example: {"error_code":100026} returns true through errorCode2.
        int errorCode = order.optInt("errorCode");
        int errorCode2 = order.optInt("error_code");
        if (USER_OFFLINE == errorCode
                || USER_OFFLINE == errorCode2
                || USER_ONLINE_LIMIT == errorCode
                || USER_ONLINE_LIMIT == errorCode2) {
            return true;
        }
        return false;
    }

    /**
     * 检测 登录 token 是否正确
     */
    private static void checkUserToken() {
        String oauthToken = StorageManager.getEditor().getToken();
        if (TextUtils.isEmpty(oauthToken)) {
            return;
        }
        try {
            // Takes the second dot-separated segment and maps '-' and '_' to '+' and '/' so the
            // standard Base64 decoder accepts URL-safe text. A token with fewer than two segments
            // throws here and is kept.
            String[] info = oauthToken.split("\\.");
            byte[] bytes = android.util.Base64.decode(info[1].replace('-', '+').replace('_', '/'),
                    android.util.Base64.DEFAULT);
            String json = new String(bytes, "utf-8");
            JSONObject userInfo = new JSONObject(json);
            String appKey = userInfo.optString("app_key");
            // The stored token is cleared when its app_key differs from the key reported by Libs.
            if (!Libs.get().getAppKey().equals(appKey)) {
                StorageManager.getEditor().clearToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
