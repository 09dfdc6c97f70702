/*
 * Runs the user-center network requests for the presenter given to the constructor: the login QR
 * code, the member QR code, program rights, the Tencent login result, VIP details, user info and
 * the WeChat public-account QR code. Each request is an RxJava chain that builds an authorization
 * header from the stored token. The call runs on the io scheduler, and the parsed result or error
 * is handed to the presenter on the Android main thread. The chains share two things: the
 * presenter reference and one CompositeDisposable, which receives each subscription in
 * onSubscribe. Calling dispose() cancels those subscriptions and clears the presenter, so most
 * callbacks check the presenter for null before using it.
 */
package com.renrofen.user.v2.model;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renrofen.AppContext;
import com.renrofen.MainThreadPoster;
import com.renrofen.TencentManager;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.PayUrlBuilder;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.util.UserOfflineObserver;
import com.renrofen.plugin.usercenter.util.VipPayUrlUtil;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.bean.TxVipDetail;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.user.v2.presenter.UserCenterPresenter;
import com.renrofen.utils.JsonUtil;
import com.tencent.ktsdk.main.TvTencentSdk;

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
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class UserCenterModel {

    public static final int LOGIN_BUSINESS_ERROR_CODE = 944009;
    public static final String LOGIN_ERROR_AUTHORIZATION_PENDING = "authorization_pending";
    public static final String LOGIN_ERROR_DEVICE_CODE_EXPIRE = "device_code_expire";
    public static final String LOGIN_ERROR_CODE_SLOW_DOWN = "slow_down";
    public static final String LOGIN_ERROR_AUTHORIZATION_ING = "authorization_ing";

    public static final String LOGIN_ERROR_ACCOUNT_DIFF = "login_account_not_match_bind";
    public static final String LOGIN_ERROR_ACCOUNT_TYPE_DIFF = "login_account_type_not_match_bind";
    public static final String LOGIN_ERROR_ACCOUNT_EXIST_BIND = "login_account_exist_bind";
    private static final String TAG = "UserCenterModel";
    private UserCenterPresenter mUserCenterPresenter;
    /**
     * Each observer in this class adds its Disposable here in onSubscribe, so dispose() can cancel
     * every request still in flight with a single call.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * getLoginQRCode does not start its request directly; it passes it to this bridge's
     * invokeOnGuidReady as a runnable.
     */
    private ModelBridge mModelBridge = new ModelBridge();

    /**
     * Holds the presenter until dispose() clears it. The composite is created here so that each
     * later subscription has a container to join.
     */
    public UserCenterModel(UserCenterPresenter presenter) {
        mUserCenterPresenter = presenter;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Only forwards to innerGetQrCode; it is reached through the runnable that getLoginQRCode
     * hands to the bridge.
     */
    private void requestLoginQrCode(final Bundle bundle, boolean hasForward) {
        innerGetQrCode(bundle, hasForward);
    }

    /**
     * Builds the login QR chain. It initialises the Tencent SDK, turns the stored token into a
     * header, builds the forward URL and device info from the bundle, calls tencentLoginGuide,
     * parses a LoginQRCodeBean and shows it through the presenter.
     */
    private void innerGetQrCode(final Bundle bundle, final boolean hasForward) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> observableEmitter) throws Exception {
                // The emitter gets exactly one onNext or onError from these callbacks and never
                // onComplete. Because of that, the flatMap downstream never completes, and the
                // observer's onComplete is not reached by this chain.
                TencentManager.getInstance().initTencent(Libs.get().getContext(), new TencentManager.LoadCallback2() {
                    @Override
                    public void onLoadComplete() {
                        // Runs before the token is read, so that the read picks up whatever the
                        // refresh call stored.
                        TokenRefreshUtil.getInstance().isTokenRefresh(AppContext.getContext());
                        String token = StorageManager.getEditor().getToken();
                        // A present token becomes "Bearer abc" for a token of "abc". An empty or
                        // missing token becomes "", so the request is still sent, just without a
                        // bearer header.
                        if(!TextUtils.isEmpty(token)){
                            observableEmitter.onNext("Bearer " + token);
                        } else {
                            observableEmitter.onNext("");
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // This is a plain Exception, not an HttpException, so the observer's
                        // onError passes it only to super.onError and not to the presenter.
                        observableEmitter.onError(new Exception("初始化腾讯播放器失败"));
                    }
                });
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(@NonNull String s) throws Exception {
                // Read inside flatMap, which runs only after the SDK callback has emitted, so the
                // SDK is initialised before guid and qua are taken.
                String guid = TvTencentSdk.getInstance().getGuid();
                String qua = TvTencentSdk.getInstance().getPluginUpgradeQua();
                // With a null bundle, both flags become "" and the code falls into the last
                // branch. A bundle that lacks a key yields null from getString, which also fails
                // the equals checks below.
                String dyl = bundle != null ? bundle.getString("is_dyl") : "";
                String dz = bundle != null ? bundle.getString("is_dz") : "";
                TvLogHelper.info(TAG, "getLoginQRCode: guid = " + guid + " qua = " + qua);
                String forward = "";
                // is_dz is checked first, so a bundle with both flags set takes this branch.
                // putExtras is only reached here, where dz matched and the bundle is therefore
                // non-null.
                if ("is_dz".equals(dz)) {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // In every branch, forward stays "" when hasForward is false. The branch only
                    // chooses which builder makes the URL.
                    if (hasForward) {
                        forward = PayUrlBuilder.INSTANCE.buildSpecialVipPayUrl("", intent);
                    }
                } else if ("is_dyl".equals(dyl)) {
                    if (hasForward) {
                        forward = PayUrlBuilder.INSTANCE.buildScreenEventVipUrlFromBundle(bundle, "");
                    }
                } else {
                    if (hasForward) {
                        forward = VipPayUrlUtil.buildVipPayUrl(bundle, "");
                    }
                }
                TvLogHelper.info(TAG, "apply: forward:" + forward);
                // triggerType is always "1". loginMsg is added only when the bundle has that key;
                // with org.json, putting a null value removes the key instead of storing it.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("triggerType", "1");
                if (bundle != null && bundle.containsKey("param_login_msg")) {
                    jsonObject.put("loginMsg", bundle.getString("param_login_msg"));
                }
                String deviceInfo = UserCenterUtils.buildDeviceInfoWithExtras(jsonObject);

                // s is the header emitted by the create step, either "Bearer <token>" or "".
                return NetClient.INSTANCE.getUserCenterMemberInfoApi().tencentLoginGuide(s,
                        Libs.get().getClientId(),
                        Libs.get().getAppKey(),
                        Libs.get().getChannelId(),
                        guid,
                        qua,
                        forward,
                        deviceInfo);
            }
        }).map(new Function<ResponseBody, LoginQRCodeBean>() {
            @Override
            public LoginQRCodeBean apply(@NonNull ResponseBody responseBody) {
                try {
                    // A ResponseBody can be read only once, so the text is kept in json and used
                    // for both the offline check and the parse.
                    String json = responseBody.string();
                    TvLogHelper.info(TAG, "getLoginQRCode apply: " + json);
                    // map runs on the io thread, so the offline notice is posted to the main
                    // thread. Parsing continues either way, and the bean is still returned.
                    if (UserCenterUtils.checkUserOffline(json) && mUserCenterPresenter != null) {
                        MainThreadPoster.getInstance().post(() -> handleUserOffline(json));
                    }
                    return JsonUtil.fromJson(json, LoginQRCodeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // RxJava 2 does not accept null from map. Returning null here turns into a
                    // NullPointerException delivered to onError, not a null onNext.
                    return null;
                }
            }

            // Checks the presenter again because dispose() may run between the post and the moment
            // the runnable executes.
            private void handleUserOffline(String json) {
                if (mUserCenterPresenter != null) {
                    mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(json));
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<LoginQRCodeBean>() {
                    @Override
                    public void dealwithUserOffline(String message) {
                        TvLogHelper.info(TAG, "dealwithUserOffline: ");
                    }

                    @Override
                    public void onComplete() {
                        TvLogHelper.info(TAG, "getLoginQRCode onComplete: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TvLogHelper.info(TAG, "getLoginQRCode onError: ");
                        // Only HTTP failures reach the presenter, with the response status code
                        // and message. Other errors, such as the SDK init failure, go only to the
                        // base class.
                        if (e instanceof HttpException && mUserCenterPresenter != null) {
                            mUserCenterPresenter.onError(((HttpException) e).response().code(), ((HttpException) e).response().message());
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        TvLogHelper.info(TAG, "getLoginQRCode onSubscribe: ");
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(LoginQRCodeBean loginQRCodeBean) {
                        // The bean is non-null here because a null mapped value would have gone to
                        // onError instead.
                        TvLogHelper.info(TAG, "getLoginQRCode onNext: " + loginQRCodeBean.toString());
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.showLoginQRCode(loginQRCodeBean);
                        }
                    }
                });
    }

    /**
     * After dispose(), the composite immediately disposes any Disposable added to it later. A
     * request started after this call is therefore cancelled as soon as it subscribes.
     */
    public void dispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        mUserCenterPresenter = null;
    }

    /**
     * Public entry for the login QR code. The request runs only when the bridge invokes the
     * runnable.
     */
    public void getLoginQRCode(Bundle bundle, boolean hasForward) {
        TvLogHelper.info(TAG, "getLoginQRCode: ");
        mModelBridge.invokeOnGuidReady(() -> requestLoginQrCode(bundle, hasForward));
    }

    /**
     * Reads the token on the caller's thread, with no refresh step. An empty token is passed
     * through unprefixed, so the call can go out without a bearer header.
     */
    public void getMemberQRCode(String params) {
        TvLogHelper.info(TAG, "wqs:getMemberQRCode: ");
        String token = StorageManager.getEditor().getToken();
        if(!TextUtils.isEmpty(token)){
            token = "Bearer " + token;
        }
        NetClient.INSTANCE.getUserCenterMemberInfoApi()
                .tencentMemberQrCode(token, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<ResponseBody>() {
                    @Override
                    public void dealwithUserOffline(String message) {
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onUserOffline(message);
                        }
                    }

                    @Override
                    public void onComplete() {
                        TvLogHelper.info(TAG, "wqs:getMemberQRCode onComplete: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TvLogHelper.info(TAG, "wqs:getMemberQRCode onError: ");
                        if (e instanceof HttpException && mUserCenterPresenter != null) {
                            mUserCenterPresenter.onError(((HttpException) e).response().code(), ((HttpException) e).response().message());
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        TvLogHelper.info(TAG, "wqs:getMemberQRCode onSubscribe: ");
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // If reading or parsing fails, the bean stays null and showLoginQRCode
                        // still receives null, so the presenter must accept null here.
                        LoginQRCodeBean loginQRCodeBean = null;
                        String json = null;
                        try {
                            json = responseBody.string();

                            loginQRCodeBean = JsonUtil.fromJson(json, LoginQRCodeBean.class);
                            // If parsing yielded null, toString throws inside the try and is
                            // caught. The presenter call below therefore still runs.
                            TvLogHelper.info(TAG, "wqs:getMemberQRCode onNext: " + loginQRCodeBean.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.showLoginQRCode(loginQRCodeBean);
                        }
                        // checkUserOffline is inherited from UserOfflineObserver and runs after
                        // the presenter has been given the bean. json is null here if reading the
                        // body failed.
                        checkUserOffline(json);

                    }
                });
    }

    /**
     * Asks the server whether the current user holds rights to a piece of content and reports the
     * buyFlag to the presenter.
     */
    public void getProgramRights(String contentUUID, String version, String source) {
        TvLogHelper.info(TAG, "getProgramRights: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                // A failure in the refresh or the read is caught and leaves the token null. That
                // makes the empty check below skip the emit.
                String token = null;
                try {
                    TokenRefreshUtil.getInstance().isTokenRefresh(AppContext.getContext());
                    token = StorageManager.getEditor().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no token, nothing is emitted and no request is made. Since no onComplete or
                // onError is sent either, the presenter hears nothing back.
                if (TextUtils.isEmpty(token)) {
                    TvLogHelper.info(TAG, "subscribe: token不能为空");
                } else {
                    emitter.onNext(token);
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(@NonNull String token) throws Exception {
                // The "Bearer " prefix is added here, not in the create step, because the create
                // step only emits non-empty tokens.
                return NetClient.INSTANCE.getUserCenterMemberInfoApi().getProgramRights("Bearer " + token, Libs.get().getAppKey(), Libs.get().getChannelId(),
                        contentUUID, version, source);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<ResponseBody>() {
                    // Left empty, so the offline callback from the base class does nothing for
                    // this request.
                    @Override
                    public void dealwithUserOffline(String message) {

                    }

                    @Override
                    public void onComplete() {
                        TvLogHelper.info(TAG, "getProgramRights: onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TvLogHelper.info(TAG, "getProgramRights: onError");
                        // No presenter callback runs on failure; the error goes only to the base
                        // class.
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        TvLogHelper.info(TAG, "getProgramRights: onSubscribe");
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        TvLogHelper.info(TAG, "getProgramRights: onNext");
                        try {
                            String json = responseBody.string();
                            JSONObject jsonObject = new JSONObject(json);
                            // optBoolean returns false when the key is missing or not a boolean.
                            // For example, {"buyFlag":true} yields true and {} yields false.
                            // Invalid JSON throws and is caught below, so the presenter is not
                            // called.
                            boolean buyFlag = jsonObject.optBoolean("buyFlag");
                            if (mUserCenterPresenter != null) {
                                mUserCenterPresenter.onProgramRightsError(buyFlag);
                            }
                            // The offline check runs after the presenter has been notified, and
                            // only when the body parsed as a JSON object.
                            checkUserOffline(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取腾讯登录的结果
     */
    public void getTencentLoginResult(final String deviceCode) {
        // Sends the device code to getTencentLoginResult and maps the reply to a
        // TencentAccessInfo. A zero error code is treated as a successful login; any other code
        // goes to the presenter as a VIP error.
        TvLogHelper.info(TAG, "getTencentLoginResult: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                TokenRefreshUtil.getInstance().isTokenRefresh(AppContext.getContext());
                String token = StorageManager.getEditor().getToken();
                if(!TextUtils.isEmpty(token)){
                    emitter.onNext("Bearer " + token);
                } else {
                    emitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(@NonNull String token) throws Exception {
                // token is either "Bearer <token>" or "", as emitted by the create step above.
                return NetClient.INSTANCE.getUserCenterMemberInfoApi().getTencentLoginResult(token, deviceCode);
            }
        }).map(new Function<ResponseBody, TencentAccessInfo>() {
            @Override
            public TencentAccessInfo apply(
                    @NonNull ResponseBody responseBody) {
                TvLogHelper.info(TAG, "getTencentLoginResult apply: ");
                try {
                    String json = responseBody.string();
                    // An empty body returns null, which RxJava turns into a NullPointerException.
                    // Its onError is not an HttpException, so the presenter is not told.
                    if(TextUtils.isEmpty(json)){
                        return null;
                    }
                    if (UserCenterUtils.checkUserOffline(json) && mUserCenterPresenter != null) {
                        MainThreadPoster.getInstance().post(() -> handleUserOffline(json));
                    }
                    return JsonUtil.fromJson(json, TencentAccessInfo.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            private void handleUserOffline(String json) {
                if (mUserCenterPresenter != null) {
                    mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(json));
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<TencentAccessInfo>() {
                    // Left empty, so the offline callback from the base class does nothing here.
                    // Offline replies are handled through the posted handleUserOffline and the
                    // checkUserOffline call in onError.
                    @Override
                    public void dealwithUserOffline(String message) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other observers in this class, this one does not call
                        // super.onError. A non-HTTP error, or any error after dispose(), is only
                        // logged.
                        TvLogHelper.info(TAG, "getTencentLoginResult: onError");
                        if (mUserCenterPresenter != null && e instanceof HttpException) {
                            try {
                                // The error body is read as text so that it can first be checked
                                // for the offline case and then parsed as a TencentAccessInfo
                                // carrying error_code and error.
                                String errorMsg = ((HttpException) e).response().errorBody().string();
                                TvLogHelper.info(TAG, "getTencentLoginResult onError: " + errorMsg);
                                // When the inherited check returns true, no VIP error is reported
                                // for this response.
                                if (checkUserOffline(errorMsg)) {
                                    TvLogHelper.info(TAG, "getTencentLoginResult onError: user offline");
                                    return;
                                }

                                // As an example, an error body that parses to error_code 944009
                                // and error "slow_down" produces onVipError(944009, "slow_down").
                                // If the parse yields null, the HTTP status code and message are
                                // used instead.
                                TencentAccessInfo accessInfo = JsonUtil.fromJson(errorMsg, TencentAccessInfo.class);
                                if (accessInfo != null) {
                                    mUserCenterPresenter.onVipError(accessInfo.getError_code(), accessInfo.getError());
                                } else {
                                    mUserCenterPresenter.onVipError(((HttpException) e).code(), ((HttpException) e).message());
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                mUserCenterPresenter.onVipError(((HttpException) e).code(), ((HttpException) e).message());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        TvLogHelper.info(TAG, "getTencentLoginResult: onComplete");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        TvLogHelper.info(TAG, "getTencentLoginResult: onSubscribe");
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(TencentAccessInfo tencentAccessInfo) {
                        TvLogHelper.info(TAG, "getTencentLoginResult: onNext");
                        if (mUserCenterPresenter != null && tencentAccessInfo != null) {
                            // Zero in error_code marks success. Any other value is passed on with
                            // its error text; for example, error_code 944009 with
                            // "authorization_pending" becomes onVipError(944009,
                            // "authorization_pending").
                            if (tencentAccessInfo.getError_code() == 0) {
                                // 登陆成功
                                mUserCenterPresenter.onTencentLoginSuccess(tencentAccessInfo);
                            } else {
                                mUserCenterPresenter.onVipError(tencentAccessInfo.getError_code(), tencentAccessInfo.getError());
                            }
                        }
                    }
                });
    }

    /**
     * 获取腾讯会员详情
     */
    public void getTxVipDetails() {
        // Fetches the Tencent VIP detail list with the refreshed token and hands the parsed list
        // to the presenter.
        TvLogHelper.info(TAG, "getTxVipDetails: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                TokenRefreshUtil.getInstance().isTokenRefresh(AppContext.getContext());
                String token = StorageManager.getEditor().getToken();
                if(!TextUtils.isEmpty(token)){
                    emitter.onNext("Bearer " + token);
                } else {
                    emitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(@NonNull String token) throws Exception {
                return NetClient.INSTANCE.getUserCenterMemberInfoApi().getTxVipDetails(token);
            }
        }).map(new Function<ResponseBody, List<TxVipDetail>>() {
            @Override
            public List<TxVipDetail> apply(@NonNull ResponseBody responseBody) {
                TvLogHelper.info(TAG, "getTxVipDetails apply: ");
                try {
                    // An empty body returns null, which RxJava delivers to onError as a
                    // NullPointerException. showTxVipDetails is then not called.
                    String json = responseBody.string();
                    if(TextUtils.isEmpty(json)){
                        return null;
                    }
                    if (UserCenterUtils.checkUserOffline(json) && mUserCenterPresenter != null) {
                        MainThreadPoster.getInstance().post(() -> handleUserOffline(json));
                    }

                    // The anonymous TypeToken subclass keeps the List<TxVipDetail> element
                    // type at runtime, which a plain List.class would lose.
                    return JsonUtil.fromJsonType(json, new TypeToken<List<TxVipDetail>>() {}.getType());
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            private void handleUserOffline(String json) {
                if (mUserCenterPresenter != null) {
                    mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(json));
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<List<TxVipDetail>>() {
                    @Override
                    public void dealwithUserOffline(String message) {

                    }

                    @Override
                    public void onComplete() {
                        TvLogHelper.info(TAG, "getTxVipDetails: onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TvLogHelper.info(TAG, "getTxVipDetails: onError");
                        // The presenter is not called on failure; the error goes only to the base
                        // class.
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        TvLogHelper.info(TAG, "getTxVipDetails: onSubscribe");
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(List<TxVipDetail> detailsList) {
                        TvLogHelper.info(TAG, "getTxVipDetails: onNext");
                        if (mUserCenterPresenter != null) {
                            // detailsList cannot be null here, because a null mapped value goes to
                            // onError. The list may still be empty if the JSON holds an empty
                            // array.
                            mUserCenterPresenter.showTxVipDetails(detailsList);
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Fetches the current user's profile with the refreshed token and shows it through the
        // presenter.
        TvLogHelper.info(TAG, "getUserInfo: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                TokenRefreshUtil.getInstance().isTokenRefresh(AppContext.getContext());
                String token = StorageManager.getEditor().getToken();
                if(!TextUtils.isEmpty(token)){
                    emitter.onNext("Bearer " + token);
                } else {
                    emitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(@NonNull String token) throws Exception {
                // The second argument is always true for this call.
                return NetClient.INSTANCE.getUserCenterMemberInfoApi().getUserInfo(token, true);
            }
        }).map(new Function<ResponseBody, UserInfoK>() {
            @Override
            public UserInfoK apply(
                    @NonNull ResponseBody responseBody) {
                TvLogHelper.info(TAG, "getUserInfo apply: ");
                try {
                    String json = responseBody.string();
                    if(TextUtils.isEmpty(json)){
                        return null;
                    }
                    if (UserCenterUtils.checkUserOffline(json) && mUserCenterPresenter != null) {
                        MainThreadPoster.getInstance().post(() -> handleUserOffline(json));
                    }
                    // An empty body has already returned null above. Here, JsonUtil parses a
                    // non-empty body into a UserInfoK.
                    return JsonUtil.fromJson(json, UserInfoK.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            private void handleUserOffline(String json) {
                if (mUserCenterPresenter != null) {
                    mUserCenterPresenter.onUserOffline(UserCenterUtils.getUserOfflineMessage(json));
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<UserInfoK>() {
                    @Override
                    public void dealwithUserOffline(String message) {

                    }

                    @Override
                    public void onComplete() {
                        TvLogHelper.info(TAG, "getUserInfo: onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TvLogHelper.info(TAG, "getUserInfo: onError");
                        // On failure, showUserInfo is not called; the error goes only to the base
                        // class.
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        TvLogHelper.info(TAG, "getUserInfo: onSubscribe");
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(UserInfoK userInfo) {
                        TvLogHelper.info(TAG, "getUserInfo: onNext");
                        if (mUserCenterPresenter != null && userInfo != null) {
                            mUserCenterPresenter.showUserInfo(userInfo);
                        }
                    }
                });
    }

    /**
     * Fetches the WeChat public-account QR code. The token is read directly, with no refresh step,
     * and an empty token is sent without a bearer prefix.
     */
    public void getWxPubQRCode() {
        String token = StorageManager.getEditor().getToken();
        if(!TextUtils.isEmpty(token)){
            token = "Bearer " + token;
        }
        NetClient.INSTANCE.getUserCenterMemberInfoApi()
                .getWxPubQrCode(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserOfflineObserver<ResponseBody>() {
                    @Override
                    public void dealwithUserOffline(String message) {
                        // Unlike the login-result chain, this observer forwards the base class's
                        // offline message to the presenter.
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onUserOffline(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP failures are logged and reported through onWxPubQRCodeError with
                        // the response status code and message, not through the general onError.
                        if (e instanceof HttpException && mUserCenterPresenter != null) {
                            TvLogHelper.error(TAG, "onError: code:" + ((HttpException) e).response().code()
                                    + "\nmessge:" + ((HttpException) e).response().message());
                            mUserCenterPresenter.onWxPubQRCodeError(((HttpException) e).response().code(), ((HttpException) e).response().message());
                        }
                        super.onError(e);
                    }


                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        try {
                            // The raw body text, not a parsed bean, goes to the presenter. Parsing
                            // it is left to showWxPubQRCode.
                            mUserCenterPresenter.showWxPubQRCode(responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
