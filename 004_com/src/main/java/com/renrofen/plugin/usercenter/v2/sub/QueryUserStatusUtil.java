/*
 * Queries the user-center backend about the signed-in user: login state, coupons, vouchers, daily
 * login and sign-in, per-title rights, membership rights and profile data. Each result goes to a
 * callback the caller supplies. Each public query reads the stored token from SharePreferenceUtils
 * and sends it with a "Bearer " prefix through NetClient's APIs. Several queries answer at once
 * with a negative result when the token is empty, without making a request. Network work runs on
 * RxJava's io scheduler and results are observed on the Android main thread, where the raw
 * ResponseBody text is parsed with GsonUtil or org.json. getVipStatus and getMemberStatus first
 * run getLoginStatus, which can refresh the token, and only then query rights.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.RetryWithDelay;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;
import com.renrofen.libs.uc.IIntNumCallback;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.uc.IProgramRightCallback;
import com.renrofen.libs.uc.IStringCallback;
import com.renrofen.libs.uc.IUserInfoCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.BaseObserver;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsBean;
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsK;
import com.renrofen.plugin.usercenter.v2.TimeUtil;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.cms.bean.Tickets;
import com.renrofen.cms.bean.Vouchers;
import com.renrofen.plugin.usercenter.v2.listener.StateListener;
import com.renrofen.plugin.usercenter.v2.listener.ISignListener;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainPageApplication;

public class QueryUserStatusUtil {

    /**
     * Lazily created single instance handed out by getInstance. The class keeps no other mutable
     * instance state, so every caller shares this one object without further coordination.
     */
    private static QueryUserStatusUtil mInstance;
    private static final String TAG = "QueryUserStatusUtil";
    /**
     * Public Bundle keys. getMemberStatus fills the bundle for INotifyMemberStatusCallback under
     * these names, so callers must read the bundle with these same constants. In setNewTvVipInfo
     * the parameter named productId shadows this field.
     */
    public static final String productId = "productId";
    public static final String id = "id";
    public static final String userId = "userId";
    public static final String appKey = "appKey";
    public static final String expireTime = "expireTime";
    /**
     * The three sign values passed to notifyLoginStatusCallback. GOOD means bought or not yet
     * expired. LOSE means not bought, expired, or a failed request in the first getProgramRights.
     * NOT means no token, no usable rights record, or no expire time.
     */
    private static final String SIGN_MEMBER_OPEN_GOOD = "member_open_good";
    private static final String SIGN_MEMBER_OPEN_LOSE = "member_open_lose";
    private static final String SIGN_MEMBER_OPEN_NOT = "member_open_not";

    /**
     * Private so that instances come only from getInstance.
     */
    private QueryUserStatusUtil() {

    }

    /**
     * The method is synchronized so the null check and the creation happen as one step. Two
     * threads calling it for the first time at once therefore get the same instance.
     */
    public synchronized static QueryUserStatusUtil getInstance() {
        if (mInstance == null) {
            mInstance = new QueryUserStatusUtil();
        }
        return mInstance;
    }

    /**
     * Reports through callback whether a non-empty token is stored after a token refresh attempt.
     * The check runs on an io thread and the answer is delivered on the main thread, so the
     * callback never runs before this method returns.
     */
    public void getLoginStatus(final Context context, final StateListener callback) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The refresh is called before the token is read, so the read sees any token it
                // stored. Because of subscribeOn(io), this runs off the main thread.
                TokenRefreshUtil.getInstance().isTokenRefresh(context);
                String authorization = SharePreferenceUtils.getToken(context);
                // A null or empty stored token counts as logged out.
                if (TextUtils.isEmpty(authorization)) {
                    e.onNext(false);
                } else {
                    e.onNext(true);
                }
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    // The emitter sends one value and never completes. An exception thrown inside
                    // subscribe is routed to onError, which does nothing here, so in that case the
                    // callback is never called.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isLogin) {
                        // A null callback is allowed; the login check still runs, including the
                        // token refresh.
                        if (callback != null) {
                            callback.onStateChanged(isLogin);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 获取用户腾讯卡券详情(用于个人中心数字展示)
     */
    public void getTicketSum(final IIntNumCallback callback) {
        // Without a token the method answers num(0, false) at once on the caller's thread and
        // makes no request.
        String token = SharePreferenceUtils.getToken(Host.getContext());
        if (TextUtils.isEmpty(token)) {
            callback.num(0, false);
        } else {
            // The coupon request needs the session and access token held by TvTencentSdk's VIP
            // charge object. Both default to empty strings when the object or its account info is
            // missing.
            VipChargeInterface vip = TvTencentSdk.getInstance().getVipChargeObj();
            String accessToken = "";
            String vusession = "";
            if (vip != null && vip.getAccountInfo() != null) {
                VipChargeInterface.AccountInfo accountInfo = vip.getAccountInfo();
                vusession = accountInfo.vusession;
                accessToken = accountInfo.accessToken;
            }
            // An empty access token, including the case where no account info was found, gets the
            // same num(0, false) as being logged out.
            if (TextUtils.isEmpty(accessToken)) {
                callback.num(0, false);
                return;
            }
            // The request is retried through RetryWithDelay, configured with 3 and one second.
            // Results are observed on the main thread, so the callback runs there.
            NetClient.INSTANCE.getUserCenterMemberInfoApi().getUsableCoupons("Bearer " + token,
                    Libs.get().getAppKey(),
                    vusession,
                    accessToken)
                    .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBody>() {
                        // Offline handling coming from BaseObserver is forwarded to the caller
                        // unchanged.
                        @Override
                        public void dealwithUserOffline(String msg) {
                            callback.dealUserOffLine(msg);
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            // super runs first so BaseObserver's own error handling still happens
                            // before the caller is told.
                            super.onRequestError(e);
                            callback.onError(e);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                String info = body.string();
                                Log.d(TAG, "getTicketSum:info: " + info);
                                // When the body itself marks the user offline, the stored token is
                                // cleared and the login flag dropped. The caller then gets num(0,
                                // false), the same answer as having no token.
                                if (UserCenterUtils.isUserOffline(info)) {
                                    //更新本地token等标志位
                                    SharePreferenceUtils.clearToken(MainPageApplication.getContext());
                                    UserCenterUtils.setLogin(false);
                                    callback.num(0, false);
                                } else if (!TextUtils.isEmpty(info)) {
                                    // A non-zero error code, a zero or negative sum, and an empty
                                    // body all give num(0, true). Only a positive sum is passed
                                    // through, for example a sum of 3 gives num(3, true).
                                    Tickets ticketDetails = GsonUtil.fromjson(info, Tickets.class);
                                    if (ticketDetails.getErrorCode() != 0) {
                                        callback.num(0, true);
                                    } else {
                                        Tickets.ResponseBean responseBean = ticketDetails.getResponse();
                                        if (responseBean.getSum() > 0) {
                                            callback.num(responseBean.getSum(), true);
                                        } else {
                                            callback.num(0, true);
                                        }
                                    }
                                } else {
                                    callback.num(0, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 每日登陆
     */
    public void loginEveryDay() {
        // Daily login is fire-and-forget. Without a token nothing is sent, and the result is only
        // logged.
        String token = SharePreferenceUtils.getToken(Host.getContext());
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The request carries the channel id and the device MAC address taken from SystemUtils.
        NetClient.INSTANCE.getUserCenterMemberInfoApi().loginEveryDay("Bearer " + token,
                Libs.get().getChannelId(),
                SystemUtils.getMac(MainPageApplication.getContext()))
                .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    // The offline hook and request errors are left to BaseObserver's default
                    // handling; nothing is reported back.
                    @Override
                    public void dealwithUserOffline(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String info = body.string();
                            JSONObject object = new JSONObject(info);
                            // optString turns a numeric error field into text, so both "error": 0
                            // and "error": "0" count as success. A missing field gives an empty
                            // string and counts as failure.
                            if ("0".equals(object.optString("error"))){
                                Log.e(TAG, "每日登录: " );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 每日签到
     */
    public void signEveryDay(ISignListener listener) {
        // The listener is called exactly once on each path shown below; with no token it gets
        // false at once and no request is made.
        String token = SharePreferenceUtils.getToken(Host.getContext());
        if (TextUtils.isEmpty(token)) {
            listener.signListener(false);
            return;
        }
        // The request is built like loginEveryDay's, with channel id and MAC address, but here the
        // outcome is reported through the listener.
        NetClient.INSTANCE.getUserCenterMemberInfoApi().signEveryDay("Bearer " + token,
                Libs.get().getChannelId(),
                SystemUtils.getMac(MainPageApplication.getContext()))
                .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    // When BaseObserver reports the user as offline, the sign-in counts as failed.
                    @Override
                    public void dealwithUserOffline(String msg) {
                        listener.signListener(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String info = body.string();
                            JSONObject object = new JSONObject(info);
                            // On success the listener hears true first. Then
                            // UserCenterUtils.getRecordList is asked for type "7", separate from
                            // this class's own getRecordList.
                            if ("0".equals(object.optString("error"))){
                                listener.signListener(true);
                                //查接口
                                UserCenterUtils.getRecordList("7");
                            }else {
                                // Any non-"0" error code, or a missing one, shows a sign-in failed
                                // toast as well as reporting false.
                                listener.signListener(false);
                                ToastUtil.showToast(MainPageApplication.getContext(), "签到失败");
                            }
                        } catch (Exception e) {
                            listener.signListener(false);
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取电子观影券数量
     */
    public void getCouponNum(final IIntNumCallback callback) {
        // Counts the user's unused vouchers and reports them through num. Without a token it
        // answers num(0, false) at once.
        String token = SharePreferenceUtils.getToken(Host.getContext());
        if (TextUtils.isEmpty(token)) {
            callback.num(0, false);
        } else {
            // This request sends appKey and channel id only; unlike the coupon query, it needs no
            // TvTencentSdk session.
            NetClient.INSTANCE.getUserCenterMemberInfoApi().getUnusedVouchers("Bearer " + token,
                    Libs.get().getAppKey(),
                    Libs.get().getChannelId())
                    .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBody>() {
                        @Override
                        public void dealwithUserOffline(String msg) {
                            callback.dealUserOffLine(msg);
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            super.onRequestError(e);
                            callback.onError(e);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                String info = body.string();
                                Log.d(TAG, "getCouponNum:info: " + info);
                                // An offline body clears the stored token and login flag and
                                // answers num(0, false), matching getTicketSum.
                                if (UserCenterUtils.isUserOffline(info)) {
                                    //更新本地token等标志位
                                    SharePreferenceUtils.clearToken(MainPageApplication.getContext());
                                    UserCenterUtils.setLogin(false);
                                    callback.num(0, false);
                                } else if (!TextUtils.isEmpty(info)) {
                                    // The count is the size of the unused-voucher list, for
                                    // example a list of two vouchers gives num(2, true). A null
                                    // list, a non-zero error code or an empty body give num(0,
                                    // true).
                                    Vouchers unusedVouchers = GsonUtil.fromjson(info, Vouchers.class);
                                    if (unusedVouchers.getErrorCode() != 0) {
                                        callback.num(0, true);
                                    } else {
                                        Vouchers.ResponseBean responseBean = unusedVouchers.getResponse();
                                        if (responseBean.getUnusedVouchers() != null) {
                                            callback.num(responseBean.getUnusedVouchers().size(), true);
                                        } else {
                                            callback.num(0, true);
                                        }
                                    }
                                } else {
                                    callback.num(0, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 获取用户腾讯卡券详情(用于免费券期限判断)
     */
    public void getTicketSum(final INotifyTicketSumCallback callback) {
        // This variant refreshes the token before reading it, unlike the IIntNumCallback overload.
        TokenRefreshUtil.getInstance().isTokenRefresh(Host.getContext());
        String token = SharePreferenceUtils.getToken(Host.getContext());
        if (TextUtils.isEmpty(token)) {
            // The callback takes two booleans. Here both are false because no token is stored.
            callback.notifyTicketSumCallback(false, false);
        } else {
            VipChargeInterface vip = TvTencentSdk.getInstance().getVipChargeObj();
            // A missing VIP charge object or missing account info returns silently, and the
            // callback is never called on those paths.
            if (vip == null) {
                return;
            }
            VipChargeInterface.AccountInfo accountInfo = vip.getAccountInfo();
            if (accountInfo == null) {
                return;
            }
            String vusession = accountInfo.vusession;
            String accessToken = accountInfo.accessToken;
            // An empty access token gives (false, true): no usable coupon, but the stored token is
            // still present.
            if (TextUtils.isEmpty(accessToken)) {
                callback.notifyTicketSumCallback(false, true);
                return;
            }
            NetClient.INSTANCE.getUserCenterMemberInfoApi().getUsableCoupons("Bearer " + token,
                    Libs.get().getAppKey(),
                    vusession, accessToken)
                    .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBody>() {
                        // The offline hook is empty. An offline body is handled below by
                        // isUserOffline instead.
                        @Override
                        public void dealwithUserOffline(String msg) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                String info = body.string();
                                // An offline body clears the token and login flag and reports
                                // (false, false), the same as having no token.
                                if (UserCenterUtils.isUserOffline(info)) {
                                    SharePreferenceUtils.clearToken(MainPageApplication.getContext());
                                    UserCenterUtils.setLogin(false);
                                    callback.notifyTicketSumCallback(false, false);
                                } else if (!TextUtils.isEmpty(info)) {
                                    // The first value is true only for a zero error code with a
                                    // positive sum, for example a sum of 1 gives (true, true).
                                    // Every other parsed outcome gives (false, true).
                                    Tickets ticketDetails = GsonUtil.fromjson(info,  Tickets.class);
                                    if (ticketDetails.getErrorCode() != 0) {
                                        callback.notifyTicketSumCallback(false, true);
                                    } else {
                                        Tickets.ResponseBean responseBean = ticketDetails.getResponse();
                                        if (responseBean.getSum() > 0) {
                                            callback.notifyTicketSumCallback(true, true);
                                        } else {
                                            callback.notifyTicketSumCallback(false, true);
                                        }
                                    }
                                } else {
                                    callback.notifyTicketSumCallback(false, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 获取单片期限
     * expireFlag : true/false 是否已购买
     * expireTime : 期限时间
     *
     * @param sourceType 类型 1或其他
     */
    public void getPointConfirm(Context context, String pointId, String sourceType, final INotifyPointConfirmCallback callback) {
        // Maps sourceType to a source value: "1" gives TX_CP, "NEWTV" gives NEWTV, and anything
        // else, including null, gives PURE_TX. equals is called on the literal, so a null
        // sourceType is fine here.
        String source = "1".equals(sourceType) ? ExterPayBean.Source.TX_CP.getValue() : "NEWTV".equals(sourceType) ? ExterPayBean.Source.NEWTV.getValue() : ExterPayBean.Source.PURE_TX.getValue();
        // No empty-token check is made here. The request is sent with whatever token is stored.
        String token = SharePreferenceUtils.getToken(context);
        NetClient.INSTANCE.getUserCenterMemberInfoApi().getPointConfirm("Bearer " + token,
                Libs.get().getAppKey(), pointId, source)
                .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void dealwithUserOffline(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String memberInfo = body.string();
                            Log.d("turing", "onNext: memberInfo: " + memberInfo);
                            // The defaults are not bought and an empty expire time. They are
                            // reported when the body is empty or Gson returns null.
                            boolean expireFlag = false;
                            String expireTime = "";

                            if (!TextUtils.isEmpty(memberInfo)) {
                                MemberRightsK memberRightsBean = GsonUtil.fromjson(memberInfo,  MemberRightsK.class);
                                if (memberRightsBean != null) {
                                    // Only the first rights entry is read. If the rights list is
                                    // null or empty, the exception is caught below and the
                                    // callback gets no answer.
                                    expireTime =  memberRightsBean.getRights().get(0).getExpireTime();
                                    expireFlag =  memberRightsBean.getRights().get(0).getExpireFlag();
                                }
                            }
                            // The callback may be null; the request is still made and its result
                            // dropped.
                            if (callback != null) {
                                callback.notifyPointConfirmCallback(expireFlag, expireTime);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取影片权限
     */
    public void getProgramRights(Context context, String contentId, String sourceType,
                                 final INotifyMemberStatusCallback callback) {
        // Same sourceType mapping as getPointConfirm: "1" gives TX_CP, "NEWTV" gives NEWTV, and
        // anything else gives PURE_TX.
        String source = "1".equals(sourceType) ? ExterPayBean.Source.TX_CP.getValue() : "NEWTV".equals(sourceType) ? ExterPayBean.Source.NEWTV.getValue() : ExterPayBean.Source.PURE_TX.getValue();
        try {
            // One bundle is shared by every callback path of this call. Once a response is parsed
            // it carries vipName and buyFlag; on the early failure paths it stays empty.
            final Bundle mMemberBundle = new Bundle();
            // The token is refreshed before reading it, so an expired token may be replaced before
            // the rights request.
            TokenRefreshUtil.getInstance().isTokenRefresh(context);
            String token = SharePreferenceUtils.getToken(context);
            // No token means SIGN_MEMBER_OPEN_NOT with an empty bundle, and no request is made.
            if (TextUtils.isEmpty(token)) {
                if (callback != null) {
                    callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_NOT, mMemberBundle);
                }
            } else {
                // The API version string "3.1" and the mapped source are sent along with
                // contentId.
                NetClient.INSTANCE.getUserCenterNewApi().getProgramRights("Bearer " + token,
                        Libs.get().getAppKey(),
                        Libs.get().getChannelId(),
                        contentId,
                        "3.1",
                        source)
                        .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<ResponseBody>() {
                            @Override
                            public void dealwithUserOffline(String msg) {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody body) {
                                try {
                                    String info = body.string();
                                    JSONObject object = new JSONObject(info);
                                    // optBoolean and optString default to false and an empty
                                    // string when a field is missing. A body without buyFlag
                                    // therefore reports LOSE with vipName "".
                                    boolean buyFlag = object.optBoolean("buyFlag");
                                    String keyName = object.optString("vipName");
                                    String sign;
                                    mMemberBundle.putString("vipName", keyName);
                                    mMemberBundle.putBoolean("buyFlag", buyFlag);
                                    // buyFlag alone picks the sign: true gives GOOD, false gives
                                    // LOSE. The bundle is filled before either call, so both paths
                                    // carry vipName and buyFlag.
                                    if (buyFlag) {
                                        sign = SIGN_MEMBER_OPEN_GOOD;
                                        if (callback != null) {
                                            callback.notifyLoginStatusCallback(sign, mMemberBundle);
                                        }
                                    } else {
                                        sign = SIGN_MEMBER_OPEN_LOSE;
                                        if (callback != null) {
                                            callback.notifyLoginStatusCallback(sign, mMemberBundle);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A body that is not a JSON object reports LOSE with whatever
                                    // the bundle holds so far.
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_LOSE, mMemberBundle);
                                    }
                                }
                            }

                            // This override does not call super, so BaseObserver's own onError
                            // handling does not run. Every stream error, including one left after
                            // RetryWithDelay gives up, reports LOSE.
                            @Override
                            public void onError(Throwable e) {
                                if (callback != null) {
                                    callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_LOSE, mMemberBundle);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_LOSE, new Bundle());
            }
            Log.e(TAG, "---getMemberStatus:Exception:" + e.toString());
        }

    }

    /**
     * 根据contentID获取影片权限
     */
    public void getProgramRights(String contentId, String source, final IProgramRightCallback callback) {
        // Simpler rights check that reports only the buyFlag boolean. The source string is passed
        // through unchanged, without the sourceType mapping.
        try {
            String token = SharePreferenceUtils.getToken(MainPageApplication.getContext());
            // No token reports false, but only when a callback was given.
            if (TextUtils.isEmpty(token)) {
                if (callback != null) {
                    callback.programRightCallback(false);
                }
            } else {
                // Same endpoint, version string and retry as the bundle-based overload above.
                NetClient.INSTANCE.getUserCenterNewApi().getProgramRights("Bearer " + token,
                        Libs.get().getAppKey(),
                        Libs.get().getChannelId(),
                        contentId,
                        "3.1",
                        source)
                        .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<ResponseBody>() {
                            @Override
                            public void dealwithUserOffline(String msg) {
                                // An offline user is treated as having no rights.
                                callback.programRightCallback(false);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody body) {
                                try {
                                    String info = body.string();
                                    JSONObject object = new JSONObject(info);
                                    // A missing buyFlag field counts as false; a malformed body
                                    // reports false through the catch.
                                    boolean buyFlag = object.optBoolean("buyFlag");
                                    callback.programRightCallback(buyFlag);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.programRightCallback(false);
                                }
                            }

                            // As in the other overload, this replaces BaseObserver's onError
                            // without calling super, and any stream error reports false.
                            @Override
                            public void onError(Throwable e) {
                                callback.programRightCallback(false);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.programRightCallback(false);
        }

    }

    /**
     * 获取签到信息
     */
    public void getRecordList(String type){
        // Fetches the newest record of the given type and shows a points toast if it was created
        // in the last ten seconds. Without a token it does nothing.
        String token = SharePreferenceUtils.getToken(MainPageApplication.getContext());
        if (TextUtils.isEmpty(token)){
            return;
        }
        // The arguments false, 1 and null are passed unchanged; type selects the record kind.
        NetClient.INSTANCE.getUserCenterMemberInfoApi().recordList("Bearer " + token,
                false, 1, null, type)
                .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void dealwithUserOffline(String msg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String info = body.string();
                            JSONObject jsonObject = new JSONObject(info);
                            // The payload is nested. Its "data" field is a JSON text whose own
                            // "data" field holds the record array. Only a top-level error of "0"
                            // is read further.
                            if ("0".equals(jsonObject.optString("error"))){
                                String data = jsonObject.optString("data");
                                if (!TextUtils.isEmpty(data)){
                                    String jsonData = new JSONObject(data).optString("data");
                                    JSONArray jsonArray = new JSONArray(jsonData);
                                    // An empty array ends quietly. Otherwise only element 0 is
                                    // checked, and it is taken to be the newest record.
                                    if (jsonArray.length() < 1){
                                        return;
                                    }
                                    JSONObject object = jsonArray.getJSONObject(0);
                                    boolean isCurrent = timeCompare(object.optString("gmtCreate"));
                                    // The toast joins title, "+", integralChange and the points
                                    // suffix. For example title "签到" and integralChange 5 show
                                    // "签到+5积分".
                                    if (isCurrent){
                                        ToastUtil.showToast(MainPageApplication.getContext(),
                                                object.optString("title") + "+" + object.optString("integralChange") + "积分");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onComplete() {

                    }

                    // Errors are swallowed here without calling super, so no toast and no
                    // BaseObserver error handling occur.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 判断时间是否是刚刚创建的
     */
    private boolean timeCompare(String time){
        // Returns true only when time parses as yyyy-MM-dd HH:mm:ss and lies between zero and ten
        // seconds in the past. An empty or null time gives false.
        if (TextUtils.isEmpty(time)){
            return false;
        }
        // SimpleDateFormat reads the text in the device's default time zone. A fresh instance is
        // made on each call, so none is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = sdf.parse(time);
            // For example, a record created 4,000 ms ago gives true, one 12,000 ms ago gives
            // false, and a negative gap, where the record time is ahead of the device clock, also
            // gives false.
            long mss = System.currentTimeMillis() - date.getTime();
            Log.d(TAG, "timeCompare: " + mss);
            if (mss < 0){
                return false;
            }else if (mss < 10000){
                return true;
            }else {
                return false;
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取TX 会员状态
     */
    public void getTencentVipInfo(final IStringCallback callback) {
        // Hands the raw Tencent VIP details body to callback.info, leaving all parsing to the
        // caller. This request has no retryWhen, so one failure goes straight to onRequestError.
        try {
            String token = SharePreferenceUtils.getToken(Host.getContext());
            // No empty-token check is made; the request is sent with whatever token is stored.
            NetClient.INSTANCE.getUserCenterNewApi().getTxVipDetails("Bearer " + token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBody>() {

                        @Override
                        public void dealwithUserOffline(String msg) {
                            callback.dealUserOffLine(msg);
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            // super runs first so BaseObserver's handling still happens, then the
                            // caller's onError is called.
                            super.onRequestError(e);
                            callback.onError(e);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                String info = body.string();
                                // The body string is passed on unparsed. A read failure is only
                                // printed and info is never called.
                                callback.info(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取新 TV 订阅信息
     */
    public void getNewTvVipInfo(final IStringCallback callback) {
        // Raw NewTV subscription details are handed to callback.info. The third argument is null
        // here, whereas setNewTvVipInfo and getMemberStatus pass a product id in that place.
        try {
            String token = SharePreferenceUtils.getToken(Host.getContext());
            NetClient.INSTANCE.getUserCenterMemberInfoApi().getNewTvVipDetails("Bearer " + token,
                    Libs.get().getAppKey(), null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBody>() {
                        @Override
                        public void dealwithUserOffline(String msg) {
                            callback.dealUserOffLine(msg);
                        }

                        @Override
                        protected void onRequestError(Throwable e) {
                            super.onRequestError(e);
                            callback.onError(e);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                String info = body.string();
                                callback.info(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取小订阅
     */
    public void setNewTvVipInfo(final String productId) {
        // Caches in SharePreferenceUtils whether the given product's subscription is active,
        // stored under the full productId string. The method reports to no caller.
        try {
            String token = SharePreferenceUtils.getToken(Host.getContext());
            if (TextUtils.isEmpty(productId)){
                return;
            }
            String vipID = productId;
            // For a comma-separated id the second part is queried: "10,20" queries "20" but stores
            // the result under "10,20". An id such as "10," splits into one part, so index 1
            // throws, the outer catch prints it, and nothing is stored.
            if (productId.contains(",")){
                vipID = productId.split(",")[1];
            }
            NetClient.INSTANCE.getUserCenterMemberInfoApi().getNewTvVipDetails("Bearer " + token,
                    Libs.get().getAppKey(), vipID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBody>() {
                        // Offline marks the product as not active.
                        @Override
                        public void dealwithUserOffline(String msg) {
                            SharePreferenceUtils.setNewTvLittleVip(productId, false);
                        }

                        // Request errors only reach BaseObserver's handling and leave the stored
                        // flag unchanged.
                        @Override
                        protected void onRequestError(Throwable e) {
                            super.onRequestError(e);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                String info = body.string();
                                // Bodies shorter than five characters, such as "[]" or "{}", count
                                // as having no rights and store false.
                                if (info.length() < 5){
                                    SharePreferenceUtils.setNewTvLittleVip(productId, false);
                                }else {
                                    Log.d(TAG, "info: str:" + info);
                                    JSONObject jsonObject = new JSONObject(info);
                                    // The active flag is expireFlag of the first "rights" entry. A
                                    // missing or empty array throws and stores false through the
                                    // catch.
                                    String rights = jsonObject.optString("rights");
                                    JSONArray jsonArray = new JSONArray(rights);
                                    boolean expireFlag = jsonArray.getJSONObject(0).optBoolean("expireFlag");
                                    SharePreferenceUtils.setNewTvLittleVip(productId, expireFlag);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SharePreferenceUtils.setNewTvLittleVip(productId, false);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the user holds a Tencent VIP. Without login it reports false; otherwise it
     * queries the VIP details.
     */
    public void getVipStatus(final Context context, final INotifyVipStatusCallback callback) {
        try {
            // The token is read once here, before getLoginStatus runs its refresh, and this
            // captured value is what the request sends.
            final String token = SharePreferenceUtils.getToken(context);
            getLoginStatus(context, new StateListener() {
                @Override
                public void onStateChanged(boolean isLogin) {
                    // This listener runs on the main thread after the login check, so the VIP
                    // request starts only once login is confirmed.
                    if (isLogin) {
                        NetClient.INSTANCE.getUserCenterNewApi().getTxVipDetails("Bearer " + token)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<ResponseBody>() {
                                    @Override
                                    public void dealwithUserOffline(String msg) {

                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(ResponseBody body) {
                                        // The default is false, so an empty body, a non-array body
                                        // or a missing "vip" field all report false. The callback
                                        // is still called after any parse failure.
                                        boolean expireFlag = false;
                                        try {
                                            String info = body.string();
                                            Log.d("turing", "onNext: " + info);
                                            if (!TextUtils.isEmpty(info)) {
                                                JSONArray jsonArray = new JSONArray(info);
                                                // Only element 0 of the array is read. For a body
                                                // like [{"vip":true}] the result is true.
                                                JSONObject object = (JSONObject) jsonArray.get(0);
                                                expireFlag = object.optBoolean("vip");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (callback != null) {
                                            Log.d("turinget", "expireFlag: " + expireFlag);
                                            callback.notifyVipStatusCallback(expireFlag);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        if (callback != null) {
                            callback.notifyVipStatusCallback(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取登录后推荐内容
     */
    public void getUserLoginTips(final IStringCallback callback) {
        // Hands the raw login-tips body to callback.info. The request includes the app version
        // name taken from SystemUtils.
        try {
            final String token = SharePreferenceUtils.getToken(Host.getContext());
            NetClient.INSTANCE.getUserCenterNewApi().getLoginTips("Bearer " + token,
                    SystemUtils.getVersionName(Libs.get().getContext()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBody>() {
                        @Override
                        protected void onRequestError(Throwable e) {
                            super.onRequestError(e);
                            callback.onError(e);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                String info = body.string();
                                callback.info(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void dealwithUserOffline(String msg) {
                            callback.dealUserOffLine(msg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final IUserInfoCallback callback) {
        // Passes the raw user-info body to callback.userInfo with true as the second argument. The
        // request itself is sent with true as its second argument.
        try {
            final String token = SharePreferenceUtils.getToken(Host.getContext());
            NetClient.INSTANCE.getUserCenterNewApi().getUserInfo("Bearer " + token,
                    true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBody>() {
                        @Override
                        protected void onRequestError(Throwable e) {
                            super.onRequestError(e);
                            callback.onError(e);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                String info = body.string();
                                // Read failures are printed and userInfo is not called.
                                callback.userInfo(info, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void dealwithUserOffline(String msg) {
                            callback.dealUserOffLine(msg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取会员权益状态
     */
    public void getMemberStatus(final Context context, final String sourceType, final String vipID, final INotifyMemberStatusCallback callback) {
        // Reports membership rights for vipID through a sign and a bundle. Without a callback
        // nothing is done, not even the login check.
        try {
            if (callback == null) {
                Log.d(TAG, "getMemberStatus:callback==null");
                return;
            }
            // One bundle is filled from the first rights entry and passed on every path of this
            // call. On the NOT paths before parsing it is empty.
            final Bundle mMemberBundle = new Bundle();
            // The rights query runs only after getLoginStatus reports a stored token. The token is
            // read again inside the listener, so a refreshed token is used.
            getLoginStatus(context, new StateListener() {
                @Override
                public void onStateChanged(boolean isLogin) {
                    if (isLogin) {
                        String token = SharePreferenceUtils.getToken(context);
                        NetClient.INSTANCE.getUserCenterMemberInfoApi().getNewTvVipDetails("Bearer " + token,
                                Libs.get().getAppKey(), vipID)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<ResponseBody>() {

                                    @Override
                                    public void dealwithUserOffline(String msg) {
                                        Log.i(TAG, "dealwithUserOffline: ");
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(ResponseBody body) {
                                        try {
                                            String info = body.string();
                                            // The body goes through checkUserOffline before
                                            // parsing. Its outcome does not change the parsing
                                            // that follows.
                                            checkUserOffline(info);
                                            Log.e(TAG, "---getMemberStatus:onNext:" + info);
                                            MemberRightsK memberRightsBean = GsonUtil.fromjson(info,MemberRightsK.class);

                                            // A null parse result, a null or empty rights list, or
                                            // a null first entry all report NOT.
                                            if (memberRightsBean == null) {
                                                callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_NOT, mMemberBundle);
                                                return;
                                            }
                                            List<MemberRightsBean> rights = memberRightsBean.getRights();
                                            if (rights != null && rights.size() > 0) {
                                                MemberRightsBean rightsBean = rights.get(0);
                                                if (rightsBean == null) {
                                                    callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_NOT, mMemberBundle);
                                                } else {
                                                    int memberId = rightsBean.getId();
                                                    // The bundle fields come from the first entry.
                                                    // userId is stored as a decimal string, while id and
                                                    // productId are stored as ints.
                                                    mMemberBundle.putInt(id, memberId);

                                                    String memberAppKey = rightsBean.getAppKey();
                                                    mMemberBundle.putString(appKey, memberAppKey);

                                                    long memberUserId = rightsBean.getUserId();
                                                    mMemberBundle.putString(userId, "" + memberUserId);

                                                    int memberProductId = rightsBean.getProductId();
                                                    mMemberBundle.putInt(productId, memberProductId);

                                                    String mEendTime = rightsBean.getExpireTime();
                                                    mMemberBundle.putString(expireTime, mEendTime);

                                                    // An empty expire time reports NOT. Otherwise
                                                    // TimeUtil's value for the end time is compared with
                                                    // TimeUtil's current time: greater or equal reports
                                                    // GOOD, smaller reports LOSE.
                                                    if (!TextUtils.isEmpty(mEendTime)) {
                                                        if (TimeUtil.getInstance().getSecondsFromDate(mEendTime) >= TimeUtil.getInstance().getCurrentTimeInMillis()) {
                                                            callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_GOOD, mMemberBundle);
                                                        } else {
                                                            callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_LOSE, mMemberBundle);
                                                        }
                                                    } else {
                                                        callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_NOT, mMemberBundle);
                                                    }
                                                }
                                            } else {
                                                callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_NOT, mMemberBundle);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Stream errors are logged only and the callback is not
                                    // called. This override does not call super.
                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "---getMemberStatus:onError:" + e.toString());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        // Logged out reports NOT with the empty bundle.
                        if (callback != null) {
                            callback.notifyLoginStatusCallback(SIGN_MEMBER_OPEN_NOT, mMemberBundle);
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "---getMemberStatus:Exception:" + e.toString());
        }

    }

    /**
     * 解除订阅
     */
    private void unSubscribe(Disposable disposable) {
        // Disposes only a non-null disposable that is still active, so calling it twice or with
        // null does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


}
