/*
 * Runs the user-center network requests for QR-code login, login-result polling, program rights,
 * user info and VIP details, each as an RxJava chain that hands its result to a BindPresenter or
 * to the presenter's view. Most chains first call TokenRefreshManager.checkToken, read the stored
 * token, prefix it with "Bearer " (guests send an empty string), call the member API on the io
 * scheduler, parse the body with Gson and deliver on the main thread. Response bodies are scanned
 * for an offline-user marker, and offline notices are posted to the presenter through the main
 * looper. Every subscription joins one CompositeDisposable, so dispose() cancels all requests
 * still in flight.
 */
package com.renrofen.plugin.usercenter.v2.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.uc.pay.ExterPayBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.net.UserCenterNetManager;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.util.UserOfflineObserver;
import com.renrofen.plugin.usercenter.util.UserTokenUtils;
import com.renrofen.plugin.usercenter.v2.presenter.BindPresenter;
import com.renrofen.plugin.usercenter.v2.TokenRefreshManager;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.plugin.usercenter.v2.view.callback.UserInfoCallback;
import com.renrofen.plugin.usercenter.v2.view.callback.VipInfoCallback;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Keeps no result state of its own: every outcome is pushed to the presenter given at
 * construction, and requests keep running until dispose() is called.
 */
public class UserCenterModel {
    private static final String TAG = "UserCenterModel";
    /**
     * May be null; each callback and map step checks it before use, so with a null presenter the
     * requests still run but results are only logged.
     */
    private BindPresenter mUserCenterPresenter;
    /**
     * Shared by all request methods; each subscription is added in onSubscribe so one dispose()
     * call cancels them together.
     */
    private CompositeDisposable mCompositeDisposable;

    public static final int LOGIN_BUSINESS_ERROR_CODE = 944009;

    public static final String LOGIN_ERROR_CODE_SLOW_DOWN = "slow_down";
    public static final String LOGIN_ERROR_DEVICE_CODE_EXPIRE = "device_code_expire";
    public static final String LOGIN_ERROR_ACCOUNT_TYPE_DIFF = "login_account_type_not_match_bind";
    public static final String LOGIN_ERROR_ACCOUNT_EXIST_BIND = "login_account_exist_bind";
    public static final String LOGIN_ERROR_ACCOUNT_DIFF = "login_account_not_match_bind";
    public static final String LOGIN_ERROR_AUTHORIZATION_PENDING = "authorization_pending";
    public static final String LOGIN_ERROR_AUTHORIZATION_ING = "authorization_ing";

    /**
     * The composite is created here, before any request method can run, so onSubscribe never sees
     * a null container.
     */
    public UserCenterModel(BindPresenter userCenterPresenter) {
        mUserCenterPresenter = userCenterPresenter;
        mCompositeDisposable = new CompositeDisposable();
    }


    /**
     * 获取登录二维码
     *
     * @param exterPayBean 支付相关信息
     * @param fow          跳转购买地址
     */
    public void getLoginQRCode(ExterPayBean exterPayBean, String fow) {
        // Emits the bearer token on the io thread, builds the forward path from the pay info,
        // requests the QR code with client id, app key, channel id, guid, qua and device info,
        // parses a LoginQRCodeBean and passes it to onLoginQRCode on the main thread.
        Log.i(TAG, "getLoginQRCode: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // The refresh check runs before the token is read from SharedPreferences, so the
                // read sees whatever token that check leaves stored.
                TokenRefreshManager.getInstance().checkToken(Host.getContext());
                String token = SharePreferenceUtils.getToken(Host.getContext());
                if (!TextUtils.isEmpty(token)) {
                    // For example a stored token "abc" is sent as "Bearer abc"; a null or empty
                    // stored token takes the else branch and is sent as "".
                    token = "Bearer " + token;
                    emitter.onNext(token);
                } else { //游客返回空的token
                    emitter.onNext("");
                }
            }
        })
                .flatMap(new Function<String, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(String token) {
                        // The guid and qua come from the SDK singleton at request time, inside
                        // flatMap, so they are read on the io thread.
                        String guid = TvTencentSdk.getInstance().getGuid();
                        String qua = TvTencentSdk.getInstance().getPluginUpgradeQua();
                        Log.i(TAG, "getLoginQRCode: guid = " + guid + " qua = " + qua);
                        // Computed inside flatMap, so the PackageManager lookup in
                        // buildForwardString also runs on the io thread, not the caller's thread.
                        String forwardString = buildForwardString(exterPayBean, fow);
                        String deviceInfo = UserCenterUtils.buildDeviceInfo();
                        return UserCenterNetManager.getMemberInfoApi().getLoginQRCode(token, Libs.get().getClientId(),
                                Libs.get().getAppKey(), Libs.get().getChannelId(), guid,
                                qua, forwardString, deviceInfo);
                    }
                })
                .map(new Function<ResponseBody, LoginQRCodeBean>() {
                    @Override
                    public LoginQRCodeBean apply(ResponseBody responseBody) {
                        LoginQRCodeBean loginQRCodeBean = null;
                        try {
                            // string() consumes the whole body in one read; the body cannot be
                            // read a second time, so the same string is used for both the offline
                            // check and parsing.
                            String string = responseBody.string();
                            Log.i(TAG, "getLoginQRCode apply: " + string);
                            // This map runs on the io thread, so the offline notice is posted to
                            // the main looper; parsing still continues afterwards, so the
                            // presenter may get both the offline notice and the parsed bean.
                            if (UserCenterUtils.checkUserOffline(string)) {
                                if (mUserCenterPresenter != null) {
                                    MainLooper.get().post(() -> mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(string)));
                                }
                            }
                            // Any read or parse failure is caught below and leaves the bean null.
                            loginQRCodeBean = GsonUtil.fromjson(string, LoginQRCodeBean.class);

                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // A null result never reaches onNext: RxJava 2 rejects a null from map and
                        // signals a NullPointerException to onError instead, where only
                        // HttpException is reported to the presenter.
                        return loginQRCodeBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<LoginQRCodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getLoginQRCode onSubscribe: ");
                        // Registering the subscription here is what lets dispose() cancel this
                        // request.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(LoginQRCodeBean responseBody) {
                        Log.i(TAG, "getLoginQRCode onNext: " + responseBody.toString());
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onLoginQRCode(responseBody);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getLoginQRCode onError: ");
                        // Only HTTP failures reach the presenter, with the response status code
                        // and message; every error is then passed on to the inherited handler.
                        if (e instanceof HttpException) {
                            if (mUserCenterPresenter != null) {
                                mUserCenterPresenter.onLoginQRCodeError(((HttpException) e).response().code(),
                                        ((HttpException) e).response().message());
                            }
                        }
                        super.onError(e);
                    }

                    @Override
                    public void dealwithUserOffline(String error) {
                        Log.i(TAG, "dealwithUserOffline: ");
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getLoginQRCode onComplete: ");
                    }
                });
    }


    /**
     * Picks the forward path: a non-empty fow is returned as-is; a null bean gives null; a bean
     * with a null source gives ""; otherwise a "/vip?" or "/vipPay?" path with query parameters is
     * built. Example: source TX_CP, vip flag "4", product id "p1", app version "2.0" and a source
     * value s give "/vip?productId=p1&vipFlag=4&tvversion=2.0&source=s".
     */
    private String buildForwardString(ExterPayBean exterPayBean, String fow) {
        String forward = null;

        // A caller-supplied forward wins and the pay bean is not looked at.
        if (!TextUtils.isEmpty(fow)) {
            forward = fow;
        } else {
            // Two different results: a missing bean gives null, while a bean without a source
            // gives an empty string.
            if (exterPayBean == null) {
                forward = null;
            } else if (exterPayBean.getSource() == null) {
                forward = "";
            } else {
                StringBuffer buffer;
                // For TX_CP and NEWTV sources the path is "/vip?" only when the vip flag is
                // exactly "4"; any other or empty flag gives "/vipPay?".
                if (exterPayBean.getSource().equals(ExterPayBean.Source.TX_CP) ||
                        exterPayBean.getSource().equals(ExterPayBean.Source.NEWTV)) {
                    if (!TextUtils.isEmpty(exterPayBean.getVipFlag()) &&
                            exterPayBean.getVipFlag().equals("4")) {
                        buffer = new StringBuffer("/vip?");
                    } else {
                        buffer = new StringBuffer("/vipPay?");
                    }
                } else if (exterPayBean.getSource().equals(ExterPayBean.Source.PURE_TX)) {
                    // For PURE_TX the pay status decides instead: exactly "7" gives "/vip?", and
                    // an empty or any other status gives "/vipPay?".
                    if (TextUtils.isEmpty(exterPayBean.getPayStatus()) ||
                            !exterPayBean.getPayStatus().equals("7")) {
                        buffer = new StringBuffer("/vipPay?");
                    } else {
                        buffer = new StringBuffer("/vip?");
                    }
                } else {
                    // Any other source falls back to the pay path.
                    buffer = new StringBuffer("/vipPay?");
                }

                // Each non-empty field is appended as key=value followed by "&", in a fixed order:
                // productId, contentId, contentUUID, contentType, contentName (from the title),
                // vipFlag, payStatus.
                if (!TextUtils.isEmpty(exterPayBean.getVipProductId())) {
                    buffer.append("productId=" + exterPayBean.getVipProductId() + "&");
                }

                if (!TextUtils.isEmpty(exterPayBean.getContentId())) {
                    buffer.append("contentId=" + exterPayBean.getContentId() + "&");
                }

                if (!TextUtils.isEmpty(exterPayBean.getContentUUID())) {
                    buffer.append("contentUUID=" + exterPayBean.getContentUUID() + "&");
                }

                if (!TextUtils.isEmpty(exterPayBean.getContentType())) {
                    buffer.append("contentType=" + exterPayBean.getContentType() + "&");
                }

                if (!TextUtils.isEmpty(exterPayBean.getTitle())) {
                    buffer.append("contentName=" + exterPayBean.getTitle() + "&");
                }

                if (!TextUtils.isEmpty(exterPayBean.getVipFlag())) {
                    buffer.append("vipFlag=" + exterPayBean.getVipFlag() + "&");
                }

                if (!TextUtils.isEmpty(exterPayBean.getPayStatus())) {
                    buffer.append("payStatus=" + exterPayBean.getPayStatus() + "&");
                }

                // Appends the host app's version name; an "&" follows it only when a source value
                // will be appended next, so the string does not end in "&" in that case.
                try {
                    PackageManager manager = Host.getApplication().getPackageManager();
                    PackageInfo packageInfo = manager.getPackageInfo(Host.getApplication().getPackageName(), 0);
                    String versionName = packageInfo.versionName;
                    if (!TextUtils.isEmpty(versionName)) {
                        buffer.append("tvversion=" + versionName);
                        if (exterPayBean.getSource() != null &&
                                !TextUtils.isEmpty(exterPayBean.getSource().getValue())) {
                            buffer.append("&");
                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, tvversion is left out and building continues
                    // with the source parameter.
                    ThrowableExtension.printStackTrace(e);
                }


                // The source value is appended last with no trailing "&"; when it is empty, the
                // string may end with the "&" left by the previous field, e.g.
                // "/vipPay?productId=p1&".
                if (exterPayBean.getSource() != null &&
                        !TextUtils.isEmpty(exterPayBean.getSource().getValue())) {
                    buffer.append("source=" + exterPayBean.getSource().getValue());
                }

                // A buffer still equal to its base path means no parameter was added: "/vip?"
                // alone gives null, and "/vipPay?" alone gives null unless the bean's from is
                // PAY_CHANNEL_PAY.
                if (buffer.toString().equals("/vip?") ||
                        (buffer.toString().equals("/vipPay?") && ExterPayBean.From.PAY_CHANNEL_PAY != exterPayBean.getFrom())) {
                    forward = null;
                } else if (buffer.toString().equals("/vip?")) {
                    forward = "/vip";
                } else if (buffer.toString().equals("/vipPay?")) {
                    // Reached for a bare "/vipPay?" whose from is PAY_CHANNEL_PAY; the trailing
                    // "?" is dropped.
                    forward = "/vipPay";
                } else {
                    // At least one parameter was added, so the full built string is used.
                    forward = buffer.toString();
                }

            }

        }
        return forward;
    }


    /**
     * 轮询登录结果
     *
     * @param deviceCode 设备code
     */
    public void getTencentLoginResult(String deviceCode) {
        // Polls the login result for deviceCode. On error code 0 the owner token is saved, login
        // flags are set, account info is passed to the SDK and the view is told of the login; a
        // non-zero code or an HTTP error goes to onTencentLoginError.
        Log.i(TAG, "getTencentLoginResult: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                TokenRefreshManager.getInstance().checkToken(Host.getContext());
                String token = SharePreferenceUtils.getToken(Host.getContext());
                if (!TextUtils.isEmpty(token)) {
                    token = "Bearer " + token;
                    emitter.onNext(token);
                } else { //游客返回空的token
                    emitter.onNext("");
                }
            }
        })
                .flatMap(new Function<String, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(String token) {
                        // The device code from the method argument is sent with the same bearer or
                        // empty token as the other chains.
                        return UserCenterNetManager.getMemberInfoApi().getTencentLoginResult(token, deviceCode);
                    }
                })
                .map(new Function<ResponseBody, TencentAccessInfo>() {
                    @Override
                    public TencentAccessInfo apply(ResponseBody responseBody) {
                        Log.i(TAG, "getTencentLoginResult apply: ");
                        TencentAccessInfo tencentAccessInfo = null;
                        try {
                            String string = responseBody.string();
                            // An empty body skips parsing and returns null, which RxJava 2 turns
                            // into an error rather than an onNext call.
                            if (!TextUtils.isEmpty(string)) {
                                if (UserCenterUtils.checkUserOffline(string)) {
                                    if (mUserCenterPresenter != null) {
                                        MainLooper.get().post(() -> mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(string)));
                                    }
                                }
                                tencentAccessInfo = GsonUtil.fromjson(string, TencentAccessInfo.class);
                            }
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        return tencentAccessInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<TencentAccessInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getTencentLoginResult: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(TencentAccessInfo tencentAccessInfo) {
                        Log.i(TAG, "getTencentLoginResult: onNext");
                        // Without a presenter nothing is saved, even when the server reports
                        // success.
                        if (mUserCenterPresenter == null) {
                            return;
                        }
                        if (tencentAccessInfo == null) {
                            return;
                        }
                        // Error code 0 is the success path; any other code is forwarded to the
                        // presenter with the server's error text.
                        if (tencentAccessInfo.getError_code() == 0) {
                            BindPresenter presenter = mUserCenterPresenter;
                            if (tencentAccessInfo == null) {
                                Log.i("UserCenterPresenterJ", "onTencentLoginSuccess: tencentAccessInfo == null");
                            } else {
                                Log.i("UserCenterPresenterJ", "onTencentLoginSuccess: " + tencentAccessInfo);
                                if (tencentAccessInfo != null && tencentAccessInfo.getOwner_token() != null) {
                                    TencentAccessInfo.OwnerToken ownerToken = tencentAccessInfo.getOwner_token();
                                    // The token is saved when either the access token or the
                                    // refresh token is non-empty; then the login status flag is
                                    // set, user behavior records are synchronized and
                                    // setLogin(true) is called, in that order.
                                    if (!TextUtils.isEmpty(ownerToken.getAccess_token())
                                            || !TextUtils.isEmpty(ownerToken.getRefresh_token())) {
                                        UserTokenUtils.saveOwnerToken(ownerToken);
                                        SharePreferenceUtils.setTencentLoginStatus(true);
                                        UserCenterRecordManager.getInstance().synchronizationUserBehavior(Host.getContext());
                                        UserCenterUtils.setLogin(true);
                                    }
                                }
                                // 类型 0 为 QQ 登录，1 为微信登录，同步账号信息给腾讯 SDK
                                if (tencentAccessInfo.getType() == 0 || tencentAccessInfo.getType() == 1) {
                                    // Copies open id, access token, vuserid and vusession into the
                                    // SDK account info; it is only applied when the SDK returns a
                                    // non-null vipcharge object.
                                    VipchargeInterface.AccountInfo accountInfo = new VipchargeInterface.AccountInfo();
                                    accountInfo.kt_login = tencentAccessInfo.getType() == 0 ? "qq" : "wx";
                                    accountInfo.open_id = tencentAccessInfo.getOpen_id();
                                    accountInfo.access_token = tencentAccessInfo.getAccess_token();
                                    accountInfo.vuserid = tencentAccessInfo.getVu_serid();
                                    accountInfo.vusession = tencentAccessInfo.getVu_session();
                                    VipchargeInterface vipchargeObj = TvTencentSdk.getInstance().getVipchargeObj();
                                    if (vipchargeObj != null) {
                                        vipchargeObj.setAccountInfo(accountInfo);
                                    }
                                }
                                // A view implementing both callbacks gets only the VipInfoCallback
                                // call; a view implementing neither gets no notice, though the
                                // tokens above are already saved.
                                if (presenter.mView != null && presenter.mView instanceof VipInfoCallback) {
                                    ((VipInfoCallback) presenter.mView).onTencentLoginSuccess(tencentAccessInfo);
                                } else if (presenter.mView != null && presenter.mView instanceof UserInfoCallback) {
                                    ((UserInfoCallback) presenter.mView).onTencentLoginSuccess(tencentAccessInfo);
                                }
                            }
                        } else {
                            mUserCenterPresenter.onTencentLoginError(tencentAccessInfo.getError_code(),
                                    tencentAccessInfo.getError());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getTencentLoginResult: onError");
                        if (mUserCenterPresenter == null) {
                            return;
                        }
                        // Only HttpException is handled; any other error ends here with no
                        // presenter call and, unlike the other chains, without calling
                        // super.onError.
                        if (e instanceof HttpException) {
                            try {
                                // Reads the HTTP error body; when the inherited checkUserOffline
                                // returns true for it, the presenter gets no login error at all.
                                String error = ((HttpException) e).response().errorBody().string();
                                Log.i(TAG, "getTencentLoginResult onError: " + error);
                                if (checkUserOffline(error)) {
                                    Log.i(TAG, "getTencentLoginResult onError: user offline");
                                    return;
                                }
                                // The error body is parsed as TencentAccessInfo so the server's
                                // own error code and text are reported; a null parse, or any
                                // exception such as a missing error body, falls back to the HTTP
                                // status code and message.
                                TencentAccessInfo tencentVipDetails = GsonUtil.fromjson(error, TencentAccessInfo.class);
                                if (tencentVipDetails != null) {
                                    mUserCenterPresenter.onTencentLoginError(tencentVipDetails.getError_code(), tencentVipDetails.getError());
                                } else {
                                    mUserCenterPresenter.onTencentLoginError(((HttpException) e).code(),
                                            ((HttpException) e).message());
                                }
                            } catch (Exception exception) {
                                ThrowableExtension.printStackTrace(exception);
                                mUserCenterPresenter.onTencentLoginError(((HttpException) e).code(),
                                        ((HttpException) e).message());
                            }

                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getTencentLoginResult: onComplete");

                    }

                    @Override
                    public void dealwithUserOffline(String error) {

                    }
                });
    }


    /**
     * Fetches the rights for contentUUID at the given version and source, reads the buyFlag
     * boolean from the JSON reply and passes it to the view's onProgramRights.
     */
    public void getProgramRights(String contentUUID, String version,
                                 String source) {
        Log.i(TAG, "getProgramRights: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // The refresh check and token read are wrapped in a try, so a failure there still
                // emits and the request still goes out; the token is null in that case.
                String token = null;
                try {
                    TokenRefreshManager.getInstance().checkToken(Host.getContext());
                    token = SharePreferenceUtils.getToken(Host.getContext());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                emitter.onNext(token);
            }
        })
                .flatMap(new Function<String, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(String token) {
                        token = "Bearer " + token;
                        return UserCenterNetManager.getMemberInfoApi()
                                .getProgramRights(token,
                                        Libs.get().getAppKey(),
                                        Libs.get().getChannelId(),
                                        contentUUID,
                                        version,
                                        source);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getProgramRights: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.i(TAG, "getProgramRights: onNext");
                        try {
                            String result = responseBody.string();
                            // optBoolean yields false when buyFlag is absent or not a boolean; if
                            // reading or parsing the body throws, the catch below swallows it and
                            // the view is not called.
                            boolean buyFlag = NBSJSONObjectInstrumentation.init(result).optBoolean("buyFlag");

                            if (mUserCenterPresenter != null) {
                                BindPresenter presenter = mUserCenterPresenter;
                                // As in the login flow, a view implementing both callbacks is only
                                // called through VipInfoCallback.
                                if (presenter.mView != null && presenter.mView instanceof VipInfoCallback) {
                                    ((VipInfoCallback) presenter.mView).onProgramRights(buyFlag);
                                } else if (presenter.mView != null && presenter.mView instanceof UserInfoCallback) {
                                    ((UserInfoCallback) presenter.mView).onProgramRights(buyFlag);
                                }
                            }
                            // The offline check runs after the view has already been given the
                            // flag.
                            checkUserOffline(result);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getProgramRights: onError");
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getProgramRights: onComplete");
                    }

                    @Override
                    public void dealwithUserOffline(String error) {

                    }
                });
    }

    /**
     * Fetches the current user's profile, parses it as UserInfoK and delivers it only to views
     * that implement UserInfoCallback.
     */
    public void getUserInfo() {
        Log.i(TAG, "getUserInfo: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                TokenRefreshManager.getInstance().checkToken(Host.getContext());
                String token = SharePreferenceUtils.getToken(Host.getContext());
                if (!TextUtils.isEmpty(token)) {
                    token = "Bearer " + token;

                    emitter.onNext(token);
                } else { //游客返回空的token
                    emitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String token) {
                return UserCenterNetManager.getMemberInfoApi()
                        .getUserInfo(token);
            }
        }).map(new Function<ResponseBody, UserInfoK>() {
            @Override
            public UserInfoK apply(ResponseBody responseBody) {
                Log.i(TAG, "getUserInfo apply: ");
                UserInfoK userInfoK = null;
                try {
                    String string = responseBody.string();
                    if (!TextUtils.isEmpty(string)) {
                        // The offline notice is posted to the main looper because this step runs
                        // on the io thread; the profile is still parsed and delivered.
                        if (UserCenterUtils.checkUserOffline(string)) {
                            if (mUserCenterPresenter != null) {
                                MainLooper.get().post(() -> mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(string)));
                            }
                        }
                        userInfoK = GsonUtil.fromjson(string, UserInfoK.class);
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return userInfoK;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<UserInfoK>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getUserInfo: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserInfoK userInfoK) {
                        Log.i(TAG, "getUserInfo: onNext");
                        if (mUserCenterPresenter == null) {
                            return;
                        }
                        // A null UserInfoK cannot arrive here, since RxJava 2 turns a null from
                        // map into an error; the check only guards the presenter path.
                        if (userInfoK != null) {
                            BindPresenter presenter = mUserCenterPresenter;
                            // Views that implement only VipInfoCallback never receive user info.
                            if (presenter.mView != null && presenter.mView instanceof UserInfoCallback) {
                                ((UserInfoCallback) presenter.mView).onUserInfo(userInfoK);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getUserInfo: onError");
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getUserInfo: onComplete");
                    }

                    @Override
                    public void dealwithUserOffline(String error) {

                    }
                });
    }


    /**
     * Fetches the VIP detail list, parses the JSON array into a List of TencentVipDetails and
     * delivers it only to views that implement VipInfoCallback.
     */
    public void getTxVipDetails() {
        Log.i(TAG, "getTxVipDetails: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                TokenRefreshManager.getInstance().checkToken(Host.getContext());
                String token = SharePreferenceUtils.getToken(Host.getContext());
                if (!TextUtils.isEmpty(token)) {
                    token = "Bearer " + token;

                    emitter.onNext(token);
                } else { //游客返回空的token
                    emitter.onNext("");
                }
            }
        })
                .flatMap(new Function<String, ObservableSource<ResponseBody>>() {

                    @Override
                    public ObservableSource<ResponseBody> apply(String token) {
                        return UserCenterNetManager.getMemberInfoApi()
                                .getTxVipDetails(token);
                    }
                })
                .map(new Function<ResponseBody, java.util.List<TencentVipDetails>>() {
                    @Override
                    public java.util.List<TencentVipDetails> apply(ResponseBody responseBody) {
                        Log.i(TAG, "getTxVipDetails apply: ");
                        java.util.List<TencentVipDetails> list = null;
                        try {
                            String string = responseBody.string();
                            if (!TextUtils.isEmpty(string)) {
                                if (UserCenterUtils.checkUserOffline(string)) {
                                    if (mUserCenterPresenter != null) {
                                        MainLooper.get().post(() -> mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(string)));
                                    }
                                }
                                // The TypeToken keeps the generic element type, which Java erases
                                // at runtime, so Gson builds TencentVipDetails elements instead of
                                // generic maps.
                                list = GsonUtil.fromjson(string, new TypeToken<java.util.List<TencentVipDetails>>() {
                                }.getType());
                            }
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<java.util.List<TencentVipDetails>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "getTxVipDetails: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(java.util.List<TencentVipDetails> stringListBaseResponse) {
                        Log.i(TAG, "getTxVipDetails: onNext");
                        if (mUserCenterPresenter == null) {
                            return;
                        }
                        BindPresenter presenter = mUserCenterPresenter;
                        // The list is passed on without a null or empty check; views that
                        // implement only UserInfoCallback get nothing.
                        if (presenter.mView != null && presenter.mView instanceof VipInfoCallback) {
                            ((VipInfoCallback) presenter.mView).onTxVipDetails(stringListBaseResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "getTxVipDetails: onError");
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getTxVipDetails: onComplete");
                    }

                    @Override
                    public void dealwithUserOffline(String error) {

                    }
                });
    }


    /**
     * Cancels every request started by this model. A disposed CompositeDisposable cannot be
     * reused, so any request started afterwards has its subscription disposed as soon as
     * onSubscribe adds it.
     */
    public void dispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }


    /**
     * Unlike the other requests, it skips the refresh check and the Observable.create step: it
     * reads the token from UserTokenUtils and subscribes to the API call directly, sending an
     * empty string as the second argument.
     */
    public void getMemberQRCode(String forward) {
        Log.i(TAG, "xyz:getMemberQRCode: ");
        String token = UserTokenUtils.getToken();
        if (!TextUtils.isEmpty(token)) {
            // A null or empty token is passed unchanged, without the "Bearer " prefix.
            token = "Bearer " + token;
        }
        UserCenterNetManager.getMemberInfoApi().getMemberQRCode(token, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "xyz:getMemberQRCode onSubscribe: ");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        LoginQRCodeBean loginQRCodeBean = null;
                        String result = null;
                        try {
                            result = responseBody.string();
                            // If reading fails or Gson returns null, the toString call in the log
                            // throws, the catch below handles it, and the presenter is still
                            // called with a null bean.
                            loginQRCodeBean = GsonUtil.fromjson(result, LoginQRCodeBean.class);
                            Log.i(TAG, "xyz:getMemberQRCode onNext: " + loginQRCodeBean.toString());
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onLoginQRCode(loginQRCodeBean);
                        }

                        // Runs after the presenter has been notified; result is still null here if
                        // reading the body failed.
                        checkUserOffline(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "xyz:getMemberQRCode onError: ");
                        if (e instanceof HttpException) {
                            if (mUserCenterPresenter != null) {
                                mUserCenterPresenter.onLoginQRCodeError(((HttpException) e).response().code(),
                                        ((HttpException) e).response().message());
                            }
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "xyz:getMemberQRCode onComplete: ");
                    }

                    @Override
                    public void dealwithUserOffline(String error) {
                        // Unlike the other chains, this override forwards the offline message
                        // straight to the presenter instead of posting it from a map step.
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onUserOffline(error);
                        }
                    }
                });
    }

}
