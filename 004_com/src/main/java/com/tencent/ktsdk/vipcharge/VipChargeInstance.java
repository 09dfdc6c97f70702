/*
 * A singleton that implements VipChargeInterface and acts as its own observable. Login, payment
 * and web pages are each opened through DLProxyActivity, and the "enterFlag" extra picks the page:
 * 1, 3 or 100. Query calls first pass a FrequencyCallMng check, then go to VipChargeUtils. Account
 * data is saved through AccountDBHelper and read through AccountUtils. clientId is shared state,
 * updated from the "client_id" entry of clientInfo maps in several entry points, and a successful
 * setAccountInfo reads it on the common thread when it reports. The observer list holds weak
 * references and is guarded by the instance lock.
 */
package com.tencent.ktsdk.vipcharge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.AccountUtils;
import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.config.ConfigCounter;
import com.tencent.ktsdk.common.frequency.FrequencyCallMng;
import com.tencent.ktsdk.common.frequency.FrequencyUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.proxy.core.DLProxyActivity;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.vipcharge.account.QuickLoginHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipChargeInstance implements VipChargeInterface, VipChargeInterface.VipChargeObservable {
    private static final String TAG = "VipChargeInstance";

    /**
     * Never cleared; only a non-empty value that differs from the stored one replaces it.
     */
    private String clientId;
    /**
     * Created lazily on first registration; weak references let observers be collected, and
     * cleared entries are pruned during notifyObserver.
     */
    private List<WeakReference<VipChargeObserver>> observers;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes this a single instance.
     */
    private static class SingletonHolder {
        private static final VipChargeInstance instance = new VipChargeInstance();
    }

    public static VipChargeInstance getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Writes the device SDK level and the app's target SDK into VipChargeUtils statics;
     * UniSDKShell.getContext() must be non-null at the first getInstance call.
     */
    private VipChargeInstance() {
        VipChargeUtils.payRequestCode = Build.VERSION.SDK_INT;
        VipChargeUtils.payResultCode = UniSDKShell.getContext().getApplicationInfo().targetSdkVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        // Empty ids are ignored, and an equal id neither logs nor reassigns.
        if (!TextUtils.isEmpty(clientId) && !clientId.equals(this.clientId)) {
            CommonLog.info(TAG, "setClientId id:" + clientId + ", old id:" + this.clientId);
            this.clientId = clientId;
        }
    }

    /**
     * 开启登陆页
     * @param context
     */
    @Override
    public void startLogin(Context context) {
        if (context == null) {
            CommonLog.error(TAG, "### startLogin context null.");
            return;
        }
        Intent intent = new Intent(context, DLProxyActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and Android
        // requires it to start an activity from one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enterFlag", 1);
        context.startActivity(intent);
    }

    /**
     * 开启登陆页
     * @param context
     * @param enterFlag 登录来源，写入 from 参数
     * @param clientInfo 附加信息，可含 client_id
     */
    @Override
    public void startLogin(Context context, int enterFlag, Map<String, String> clientInfo) {
        if (context == null) {
            CommonLog.error(TAG, "### startLogin context null.");
            return;
        }
        if (clientInfo != null) {
            String clientId = clientInfo.get("client_id");
            if (!TextUtils.isEmpty(clientId) && !clientId.equals(this.clientId)) {
                CommonLog.info(TAG, "startLogin save clientId:" + clientId + ", old id:" + this.clientId);
                this.clientId = clientId;
            }
        }
        Intent intent = new Intent(context, DLProxyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enterFlag", 1);
        // The caller's enterFlag is passed as "from", while the "enterFlag" extra stays 1 to
        // select the login page.
        intent.putExtra("from", enterFlag);
        context.startActivity(intent);
    }

    /**
     * 开启支付页面
     * @param context
     * @param entranceId 从哪里进入支付页
     * @param vipBid vip bid
     * @param cId cid
     * @param vId vid
     * @param pId pid
     * @param mId mid
     * @param clientInfo 附加信息，可含 pay_option、client_id
     */
    @Override
    public void startVipCharge(Context context, int entranceId, int vipBid,
                               String cId, String vId, String pId, String mId,
                               Map<String, String> clientInfo) {
        if (context == null) {
            CommonLog.error(TAG, "### startVipCharge context null.");
            return;
        }
        Intent intent = new Intent(context, DLProxyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Flag 3 selects the payment page; "month" is always 1 here.
        intent.putExtra("enterFlag", 3);
        intent.putExtra("month", 1);
        intent.putExtra("from", entranceId);
        intent.putExtra("vipbid", vipBid);
        // Null ids are sent as empty strings, so the page always finds these extras present.
        intent.putExtra("cid", cId == null ? "" : cId);
        intent.putExtra("vid", vId == null ? "" : vId);
        intent.putExtra("pid", pId == null ? "" : pId);
        intent.putExtra("mid", mId == null ? "" : mId);
        if (clientInfo != null) {
            String payOption = clientInfo.get("pay_option");
            // pay_option is passed only when non-empty; otherwise the extra is absent.
            if (!TextUtils.isEmpty(payOption)) {
                intent.putExtra("pay_option", payOption);
            }
            String clientId = clientInfo.get("client_id");
            if (!TextUtils.isEmpty(clientId) && !clientId.equals(this.clientId)) {
                CommonLog.info(TAG, "startVipCharge save clientId:" + clientId + ", old id:" + this.clientId);
                this.clientId = clientId;
            }
        }
        context.startActivity(intent);
    }

    /**
     * 查询用户信息
     * @param listener
     */
    @Override
    public void getVipChargeInfo(OnGetInfoListener listener) {
        // When checkAndNotify returns true the query is dropped here and VipChargeUtils is not
        // called; each query method uses its own key.
        if (FrequencyCallMng.getInstance().checkAndNotify("query_vip_info", listener)) {
            return;
        }
        VipChargeUtils.getVipChargeInfo(listener);
    }

    /**
     * 查询票券信息
     * @param param 查询参数
     * @param listener
     */
    @Override
    public void queryVoucherInfo(Map<String, String> param, OnGetInfoListener listener) {
        if (FrequencyCallMng.getInstance().checkAndNotify("query_voucher", listener)) {
            return;
        }
        // Voucher, coupon and single-record queries share queryVoucherInfo and differ only in the
        // URL.
        VipChargeUtils.queryVoucherInfo(param, listener, ApiUrls.getVipVoucherUrl());
        return;
    }

    /**
     * 查询优惠券信息
     * @param param 查询参数
     * @param listener
     */
    @Override
    public void queryCouponInfo(Map<String, String> param, OnGetInfoListener listener) {
        if (FrequencyCallMng.getInstance().checkAndNotify("query_coupon", listener)) {
            return;
        }
        VipChargeUtils.queryVoucherInfo(param, listener, ApiUrls.getCouponsUrl());
        return;
    }

    /**
     * 通过CId查询BId
     * @param cId
     * @param listener
     */
    @Override
    public void getOttIdByCid(String cId, OnVideoOttIdListener listener) {
        if (FrequencyCallMng.getInstance().checkAndNotify("query_cid_BID_info", listener)) {
            return;
        }
        VipChargeUtils.getOttIdByCid(cId, listener);
    }

    /**
     * 触发一次登录票据刷新
     */
    @Override
    public void triggerLoginTokenRefresh() {
        // Skipped while the frequency check returns true; otherwise the refresher is stopped and
        // started again with false.
        if (FrequencyCallMng.getInstance().checkFrequency("trigger_token_refresh")) {
            return;
        }
        CommonLog.info(TAG, "### triggerLoginTokenRefresh");
        // Stopping first means a refresher that is already running is replaced rather than started
        // alongside.
        LoginTokenRefresher.stopLoginTokenRefresh();
        LoginTokenRefresher.startLoginTokenRefresh(false);
    }

    /**
     * 退出登陆
     */
    @Override
    public void logout() {
        // Only the stored account is deleted. Unlike setAccountInfo, no cache refresh or
        // account bind report follows.
        AccountDBHelper.getInstance().deleteAccount();
    }

    @Override
    public VipChargeObservable getVipChargeObservable() {
        return this;
    }

    @Override
    public void registerObserver(VipChargeObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (this) {
            // A duplicate is found by identity against each live reference, so registering the
            // same object twice keeps one entry.
            if (observers == null) {
                observers = new ArrayList<>();
            }
            int count = observers.size();
            WeakReference<VipChargeObserver> ref = null;
            for (int i = 0; i < count; i++) {
                ref = observers.get(i);
                if (ref != null && observer == ref.get()) {
                    CommonLog.info(TAG, "### registerObserver had register return.");
                    return;
                }
            }
            ref = new WeakReference<VipChargeObserver>(observer);
            observers.add(ref);
        }
    }

    @Override
    public void removeObserver(VipChargeObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (this) {
            if (observers != null && !observers.isEmpty()) {
                WeakReference<VipChargeObserver> ref = null;
                // Walks backwards and removes every entry that refers to the observer, so removing
                // one entry never shifts an unvisited index.
                for (int i = observers.size() - 1; i >= 0; i--) {
                    ref = observers.get(i);
                    if (ref != null && observer == ref.get()) {
                        observers.remove(ref);
                    }
                }
            }
        }
    }

    @Override
    public void notifyObserver(VipChargeState state, Object para1, Object para2, Object para3) {
        // Observers are called while the lock is held, in reverse order of registration.
        synchronized (this) {
            if (observers == null || observers.isEmpty()) {
                return;
            }
            WeakReference<VipChargeObserver> ref = null;
            VipChargeObserver observer = null;
            // Reverse iteration lets cleared references be removed by index; for [A, cleared, B]
            // it calls B, removes index 1, then calls A.
            for (int i = observers.size() - 1; i >= 0; i--) {
                ref = observers.get(i);
                if (ref != null) {
                    observer = ref.get();
                    if (observer != null) {
                        observer.update(state, para1, para2, para3);
                    } else {
                        observers.remove(i);
                    }
                }
            }
        }
    }

    /**
     * 获取快速登录信息
     * @param quickLoginCallback
     */
    @Override
    public void queryQuickLoginInfo(OnQuickLoginInfoCallback quickLoginCallback) {
        QuickLoginHelper.getInstance().queryQuickLoginInfo(quickLoginCallback);
    }

    /**
     * 设置登陆信息
     * @param accountInfo 登陆信息
     * @param clientInfo 附加信息，可含 client_id
     * @return 是否设置成功
     */
    @Override
    public boolean setAccountInfo(AccountInfo accountInfo, Map<String, String> clientInfo) {
        if (clientInfo != null) {
            String clientId = clientInfo.get("client_id");
            if (!TextUtils.isEmpty(clientId) && !clientId.equals(this.clientId)) {
                CommonLog.info(TAG, "setAccountInfo save clientId:" + clientId + ", old id:" + this.clientId);
                this.clientId = clientId;
            }
        }
        // clientId is stored before the account is saved, so clearUserCache, which runs later on
        // the common thread, passes the new id to the account bind report. The cache is refreshed only
        // when the save succeeds.
        boolean ret = setAccountInfo(accountInfo);
        if (ret) {
            // The cache refresh and report run later on the common thread handler, not in the
            // caller's thread.
            ThreadPoolMng.getInstance().getCommThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    clearUserCache();
                }
            });
        }
        return ret;
    }

    @Override
    public int agreeQuickLogin(String bid, String liveType, Bundle liveInfo) {
        return QuickLoginHelper.getInstance().agreeQuickLogin(bid, liveType, liveInfo);
    }

    /**
     * 获取当前登陆信息
     */
    @Override
    public AccountInfo getAccountInfo() {
        // The account is logged before it is returned.
        AccountInfo accountInfo = AccountUtils.copyCurrentAccount();
        AccountUtils.logAccountInfo(accountInfo);
        return accountInfo;
    }

    @Override
    public boolean setAccountInfo(AccountInfo accountInfo) {
        // The save is refused when ConfigCounter.count is 1 and the platform string does not match
        // exemptPt, ignoring case; a null platform also fails the match.
        if (ConfigCounter.count == 1 && !CommonConfigUtils.exemptPt.equalsIgnoreCase(UniSDKShell.getPt())) {
            CommonLog.error(TAG, "### setAccountInfo LOGIN_COOKIE_ENCLOSED err.");
            return false;
        }
        // The result of the database save is what the caller receives.
        boolean ret = AccountDBHelper.getInstance().saveAccountInfo(accountInfo);
        if (ret) {
            CommonLog.info(TAG, "### setAccountInfo AccountInfo success.");
        } else {
            CommonLog.error(TAG, "### setAccountInfo AccountInfo fail.");
        }
        return ret;
    }

    @Override
    public void querySingleRecordInfo(Map<String, String> param, OnGetInfoListener listener) {
        if (FrequencyCallMng.getInstance().checkAndNotify("query_single_record", listener)) {
            return;
        }
        VipChargeUtils.queryVoucherInfo(param, listener, ApiUrls.getVipSingleRecordUrl());
        return;
    }

    /**
     * 开启H5页面
     * @param activity
     * @param url 页面地址
     * @param clientInfo 未使用
     */
    @Override
    public void startWebActivity(Context activity, String url, Map<String, String> clientInfo) {
        if (activity == null) {
            CommonLog.error(TAG, "startWebActivity context null.");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            CommonLog.error(TAG, "startWebActivity url empty.");
            return;
        }
        Intent intent = new Intent(activity, DLProxyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Flag 100 selects the web page; clientInfo is not read.
        intent.putExtra("enterFlag", 100);
        intent.putExtra("activity_web_url", url);
        activity.startActivity(intent);
    }

    private static void clearUserCache() {
        // Calls VipChargeUtils directly with no listener, so this refresh skips the frequency
        // check that getVipChargeInfo applies.
        VipChargeUtils.getVipChargeInfo(null);
        String clientId = VipChargeInstance.getInstance().getClientId();
        // Reads the clientId that the caller stored before saving the account.
        QuickLoginHelper.getInstance().report(clientId);
    }

    /**
     * 判断登陆信息是否过期
     * @return true 表示过期或无登陆信息
     */
    public static boolean isLoginExpired() {
        AccountBaseInfo userInfo = AccountManager.getInstance().getAccountBaseInfo();
        if (userInfo == null) {
            CommonLog.info(TAG, "isLoginExpired: userinfo = null ");
            return true;
        }
        CommonLog.info(TAG, "isLoginExpired: " + userInfo.isExpired);
        // True when there is no account or isExpired is "1"; any other value, null included, gives
        // false.
        return "1".equals(userInfo.isExpired);
    }
}
