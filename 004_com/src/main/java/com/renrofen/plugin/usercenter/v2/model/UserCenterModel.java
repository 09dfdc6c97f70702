/*
 * Wraps the user-center HTTP calls in RxJava chains and reports each outcome to an
 * AboutMinePresenter. Most methods turn AccountManager's token into an Authorization value
 * ("Bearer " plus the token, or an empty value when there is none). The request and the body
 * parsing run on the io scheduler, and results, HTTP errors and user-offline notices are delivered
 * on the Android main thread. Every subscription goes into one CompositeDisposable, so dispose()
 * cancels all pending requests and drops the presenter, which is why most callbacks check the
 * presenter for null first. Offline detection runs either inside map, posting to
 * MainThreadExecutor, or after onNext through the inherited checkUserOffline.
 */
package com.renrofen.plugin.usercenter.v2.model;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renrofen.AppContext;
import com.renrofen.MainThreadExecutor;
import com.renrofen.TencentManager;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.core.account.AccountManager;
import com.renrofen.core.log.Logger;
import com.renrofen.gson.reflect.TypeToken;
import com.renrofen.json.JsonParser;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.net.NetClient;
import com.renrofen.plugin.usercenter.util.BaseObserver;
import com.renrofen.plugin.usercenter.util.ExtrasUtil;
import com.renrofen.plugin.usercenter.util.UserCenterUtils;
import com.renrofen.plugin.usercenter.v2.UserSessionManager;
import com.renrofen.plugin.usercenter.v2.presenter.AboutMinePresenter;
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
    /**
     * Holds the Disposable of every request started here. Each observer adds its Disposable in
     * onSubscribe, so dispose() can cancel all of them at once.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Receives every result and error. dispose() sets it to null, and callbacks that run after
     * that must not use it, hence the repeated null checks.
     */
    private AboutMinePresenter mUserCenterPresenter;

    public static final int LOGIN_BUSINESS_ERROR_CODE = 944009;

    public static final String LOGIN_ERROR_AUTHORIZATION_PENDING = "authorization_pending";
    public static final String LOGIN_ERROR_DEVICE_CODE_EXPIRE = "device_code_expire";
    public static final String LOGIN_ERROR_AUTHORIZATION_ING = "authorization_ing";
    public static final String LOGIN_ERROR_CODE_SLOW_DOWN = "slow_down";
    public static final String LOGIN_ERROR_ACCOUNT_DIFF = "login_account_not_match_bind";
    public static final String LOGIN_ERROR_ACCOUNT_TYPE_DIFF = "login_account_type_not_match_bind";
    public static final String LOGIN_ERROR_ACCOUNT_EXIST_BIND = "login_account_exist_bind";


    /**
     * Each model starts with a fresh CompositeDisposable, so one instance's dispose() never
     * touches requests started by another.
     */
    public UserCenterModel(AboutMinePresenter presenter) {
        mUserCenterPresenter = presenter;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * A disposed CompositeDisposable disposes at once anything added later. A request method
     * called after this therefore cancels itself in onSubscribe, and any late callback sees a null
     * presenter.
     */
    public void dispose() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose();
        mUserCenterPresenter = null;
    }

    /**
     * Initializes TencentManager first. Only when loading completes does it refresh the session
     * and emit the Authorization value, which flatMap uses to request the login QR code. If
     * loading fails, the chain ends in onError and no request is sent.
     */
    public void getLoginQRCode(Bundle intent, boolean isHasFrom) {
        Logger.log(TAG, "getLoginQRCode: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                TencentManager.getInstance().initTencent(Libs.get().getContext(), new TencentManager.InitCallback() {
                    @Override
                    public void onLoadComplete() {
                        // The session update runs before the token is read, so getToken sees
                        // whatever the update changed.
                        UserSessionManager.getInstance().update(AppContext.get());
                        String s = AccountManager.getInstance().getToken();
                        if (!TextUtils.isEmpty(s)) {
                            // With token "abc" this emits "Bearer abc". With no token it emits "",
                            // and the request is still sent with an empty Authorization value.
                            observableEmitter.onNext("Bearer " + s);
                        } else {
                            observableEmitter.onNext("");
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // The chain ends with a plain Exception, not an HttpException, so onError
                        // skips onQRCodeError and only BaseObserver's handling runs.
                        observableEmitter.onError(new Exception("初始化腾讯播放器失败"));
                    }
                });
            }
        })
                .flatMap(new Function<String, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(String s) throws Exception {
                        // guid and qua come from TvTencentSdk, which is read here after
                        // TencentManager has reported that loading is complete.
                        String guid = TvTencentSdk.getInstance().getGuid();
                        String qua = TvTencentSdk.getInstance().getPluginUpgradeQua();
                        Logger.log(TAG, "getLoginQRCode: guid = " + guid + " qua = " + qua);
                        String forward = "";
                        // intent is read only when isHasFrom is true. Otherwise forward stays ""
                        // and the Bundle is never touched.
                        if (isHasFrom) {
                            forward = ExtrasUtil.getForward(intent, "");
                        }
                        Logger.log(TAG, "apply: forward:" + forward);
                        String deviceInfoStr = UserCenterUtils.buildDeviceInfo();
                        // s already carries the "Bearer " prefix when a token exists
                        return NetClient.INSTANCE.getUserCenterApi().getLoginQRCode(s, Libs.get().getClientId(),
                                Libs.get().getAppKey(), Libs.get().getChannelId(), guid, qua, forward, deviceInfoStr);
                    }
                })
                .map(new Function<ResponseBody, LoginQRCodeBean>() {
                    // Copies the presenter into a local once, so a dispose() between the null
                    // check and the call cannot null it partway through. This runs on the main
                    // thread because apply posts it there.
                    private void showUserOffline(String possibleError) {
                        AboutMinePresenter presenter = mUserCenterPresenter;
                        if (presenter == null) {
                            return;
                        }
                        String errorMessage = UserCenterUtils.getUserOfflineMessage(possibleError);
                        presenter.onUserOffline(errorMessage);
                    }

                    @Override
                    public LoginQRCodeBean apply(ResponseBody responseBody) {
                        try {
                            // A ResponseBody can be read only once. The text is therefore kept in
                            // result and used for both the offline check and the parsing.
                            String result = responseBody.string();
                            Logger.log(TAG, "getLoginQRCode apply: " + result);
                            // Detecting an offline user does not stop parsing. The bean is still
                            // returned, so the presenter can receive both onUserOffline and
                            // onQRCodeResult for the same response.
                            if (UserCenterUtils.checkUserOffline(result)) {
                                if (mUserCenterPresenter != null) {
                                    // map runs on the io scheduler, so the presenter call is
                                    // posted to the main thread instead of being made here.
                                    MainThreadExecutor.getInstance().post(() -> showUserOffline(result));
                                }
                            }

                            return JsonParser.fromJson(result, LoginQRCodeBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginQRCodeBean>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "getLoginQRCode onError: ");
                        // Only HTTP failures pass their status code and reason to the presenter.
                        // Other errors, such as the initialization failure, go only to
                        // BaseObserver.
                        if (e instanceof HttpException && mUserCenterPresenter != null) {
                            mUserCenterPresenter.onQRCodeError(((HttpException) e).response().code(), ((HttpException) e).response().message());
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "getLoginQRCode onComplete: ");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "getLoginQRCode onSubscribe: ");
                        // Registering here ties this request's lifetime to dispose().
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(LoginQRCodeBean qrCodeBean) {
                        Logger.log(TAG, "getLoginQRCode onNext: " + qrCodeBean.toString());
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onQRCodeResult(qrCodeBean);
                        }
                    }

                    @Override
                    public void dealwithUserOffline(String message) {
                        Logger.log(TAG, "dealwithUserOffline: ");
                    }
                });

    }

    /**
     * Unlike the Observable.create chains, this reads the token directly on the caller's thread,
     * without updating UserSessionManager first. It then subscribes to the API call.
     */
    public void getMemberQRCode(String forward) {
        String token;
        String authorization;
        Logger.log(TAG, "wqs:getMemberQRCode: ");
        token = AccountManager.getInstance().getToken();
        // With token "abc" the header is "Bearer abc". An empty or null token is passed through
        // unchanged rather than being turned into "".
        authorization = !TextUtils.isEmpty(token) ? "Bearer " + token : token;
        NetClient.INSTANCE.getUserCenterApi()
                .getMemberQRCode(authorization, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "wqs:getMemberQRCode onError: ");
                        if (e instanceof HttpException && mUserCenterPresenter != null) {
                            mUserCenterPresenter.onQRCodeError(((HttpException) e).response().code(), ((HttpException) e).response().message());
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "wqs:getMemberQRCode onComplete: ");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "wqs:getMemberQRCode onSubscribe: ");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void dealwithUserOffline(String message) {
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onUserOffline(message);
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String result = null;
                        LoginQRCodeBean resultBean = null;
                        try {
                            // Reading and parsing happen on the main thread here, because
                            // observeOn has already switched threads before onNext.
                            result = responseBody.string();
                            resultBean = JsonParser.fromJson(result, LoginQRCodeBean.class);

                            Logger.log(TAG, "wqs:getMemberQRCode onNext: " + resultBean.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The presenter always gets a call, even with a null bean when reading or
                        // parsing failed.
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onQRCodeResult(resultBean);
                        }
                        // Runs the inherited offline check on the raw text after the presenter has
                        // been given the result. result is null if the body could not be read.
                        checkUserOffline(result);
                    }
                });
    }

    /**
     * Refreshes the session and builds the Authorization value on the io thread. It then asks the
     * user-center API for the login result of deviceCode. The body is parsed into
     * TencentAccessInfo, and the presenter is told of success or of a login error.
     */
    public void getTencentLoginResult(String deviceCode) {
        Logger.log(TAG, "getTencentLoginResult: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                UserSessionManager.getInstance().update(AppContext.get());
                String s = AccountManager.getInstance().getToken();
                if (!TextUtils.isEmpty(s)) {
                    observableEmitter.onNext("Bearer " + s);
                } else {
                    observableEmitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String s) throws Exception {
                return NetClient.INSTANCE.getUserCenterApi()
                        .getTencentLoginResult(s, deviceCode);
            }
        })
                .map(new Function<ResponseBody, TencentAccessInfo>() {
                    private void showUserOffline(String possibleError) {
                        AboutMinePresenter presenter = mUserCenterPresenter;
                        if (presenter == null) {
                            return;
                        }
                        String errorMessage = UserCenterUtils.getUserOfflineMessage(possibleError);
                        presenter.onUserOffline(errorMessage);
                    }

                    @Override
                    public TencentAccessInfo apply(ResponseBody responseBody) {
                        Logger.log(TAG, "getTencentLoginResult apply: ");
                        try {
                            String result = responseBody.string();
                            // An empty body yields null, so nothing is parsed and no offline check
                            // is made.
                            if (TextUtils.isEmpty(result)) {
                                return null;
                            }

                            if (UserCenterUtils.checkUserOffline(result)) {
                                if (mUserCenterPresenter != null) {
                                    MainThreadExecutor.getInstance().post(() -> showUserOffline(result));
                                }
                            }

                            return JsonParser.fromJson(result, TencentAccessInfo.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TencentAccessInfo>() {
                    // For HTTP failures, the error body is read as text. An offline response stops
                    // here. Otherwise the body is parsed as TencentAccessInfo so the presenter
                    // gets the server's error code and text. HttpException.code() and message()
                    // are the fallback.
                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "getTencentLoginResult: onError");
                        if (mUserCenterPresenter != null && e instanceof HttpException) {
                            try {
                                HttpException httpException = (HttpException) e;
                                // The error body is read here, and a failure to read it lands in
                                // the catch below, which uses the HTTP status instead.
                                String errorStr = httpException.response().errorBody().string();
                                Logger.log(TAG, "getTencentLoginResult onError: " + errorStr);
                                // This is BaseObserver's check, used here as a boolean. When it
                                // reports an offline user, no login error is sent to the
                                // presenter.
                                if (checkUserOffline(errorStr)) {
                                    Logger.log(TAG, "getTencentLoginResult onError: user offline");
                                    return;
                                }
                                TencentAccessInfo info = JsonParser.fromJson(errorStr, TencentAccessInfo.class);
                                if (info != null) {
                                    mUserCenterPresenter.onTencentLoginError(info.getError_code(), info.getError());
                                } else {
                                    // The error body parsed to null, so the HTTP status code and
                                    // reason stand in for the business error.
                                    mUserCenterPresenter.onTencentLoginError(((HttpException) e).code(),
                                            ((HttpException) e).message());
                                }
                            } catch (Exception error) {
                                // Any failure while reading or parsing the error body falls back
                                // to the same HTTP code and message, so the presenter still learns
                                // of the failure.
                                error.printStackTrace();
                                mUserCenterPresenter.onTencentLoginError(((HttpException) e).code(),
                                        ((HttpException) e).message());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "getTencentLoginResult: onComplete");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "getTencentLoginResult: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(TencentAccessInfo info) {
                        Logger.log(TAG, "getTencentLoginResult: onNext");
                        if (mUserCenterPresenter != null && info != null) {
                            // An error_code of 0 counts as success. Any other value is sent as a
                            // login error, even though the HTTP call itself succeeded.
                            if (info.getError_code() == 0) {
                                mUserCenterPresenter.onTencentLoginSuccess(info);
                            } else {
                                mUserCenterPresenter.onTencentLoginError(info.getError_code(), info.getError());
                            }
                        }
                    }

                    @Override
                    public void dealwithUserOffline(String message) {

                    }
                });
    }

    /**
     * Refreshes the session and fetches the VIP details with the Authorization value. The body is
     * parsed as a JSON array and the list is handed to onTxVipDetails on the main thread.
     */
    public void getTxVipDetails() {
        Logger.log(TAG, "getTxVipDetails: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                UserSessionManager.getInstance().update(AppContext.get());
                String s = AccountManager.getInstance().getToken();
                if (!TextUtils.isEmpty(s)) {
                    observableEmitter.onNext("Bearer " + s);
                } else {
                    observableEmitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String s) throws Exception {
                return NetClient.INSTANCE.getUserCenterApi().getTxVipDetails(s);
            }
        })
                .map(new Function<ResponseBody, List<TencentVipDetails>>() {
                    private void showUserOffline(String possibleError) {
                        AboutMinePresenter presenter = mUserCenterPresenter;
                        if (presenter == null) {
                            return;
                        }
                        String errorMessage = UserCenterUtils.getUserOfflineMessage(possibleError);
                        presenter.onUserOffline(errorMessage);
                    }

                    @Override
                    public List<TencentVipDetails> apply(ResponseBody responseBody) {
                        Logger.log(TAG, "getTxVipDetails apply: ");
                        try {
                            String result = responseBody.string();
                            if (TextUtils.isEmpty(result)) {
                                return null;
                            }

                            if (UserCenterUtils.checkUserOffline(result)) {
                                if (mUserCenterPresenter != null) {
                                    MainThreadExecutor.getInstance().post(() -> showUserOffline(result));
                                }
                            }

                            // The anonymous TypeToken subclass keeps the generic type
                            // List<TencentVipDetails> at runtime, which a Class literal cannot
                            // express. The parser can then build a typed list.
                            return JsonParser.fromJsonByType(result, new TypeToken<List<TencentVipDetails>>() {
                            }.getType());
                        } catch (IOException e) {
                            // Only IOException is caught. Other exceptions from the check or the
                            // parsing reach onError, which logs and defers to BaseObserver.
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<TencentVipDetails>>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "getTxVipDetails: onError");
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "getTxVipDetails: onComplete");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "getTxVipDetails: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void dealwithUserOffline(String message) {

                    }

                    @Override
                    public void onNext(List<TencentVipDetails> details) {
                        Logger.log(TAG, "getTxVipDetails: onNext");
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onTxVipDetails(details);
                        }
                    }
                });
    }

    /**
     * Same token handling as the methods above. It fetches the user's info, parses it into
     * UserInfoK, and passes it to onUserInfo when both the presenter and the result are present.
     */
    public void getUserInfo() {
        Logger.log(TAG, "getUserInfo: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                UserSessionManager.getInstance().update(AppContext.get());
                String s = AccountManager.getInstance().getToken();
                if (!TextUtils.isEmpty(s)) {
                    observableEmitter.onNext("Bearer " + s);
                } else {
                    observableEmitter.onNext("");
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String s) throws Exception {
                return NetClient.INSTANCE.getUserCenterApi().getUserInfo(s, true);
            }
        })
                .map(new Function<ResponseBody, UserInfoK>() {
                    private void showUserOffline(String possibleError) {
                        AboutMinePresenter presenter = mUserCenterPresenter;
                        if (presenter == null) {
                            return;
                        }
                        String errorMessage = UserCenterUtils.getUserOfflineMessage(possibleError);
                        presenter.onUserOffline(errorMessage);
                    }

                    @Override
                    public UserInfoK apply(ResponseBody responseBody) {
                        Logger.log(TAG, "getUserInfo apply: ");
                        try {
                            String result = responseBody.string();
                            if (TextUtils.isEmpty(result)) {
                                return null;
                            }

                            if (UserCenterUtils.checkUserOffline(result)) {
                                if (mUserCenterPresenter != null) {
                                    MainThreadExecutor.getInstance().post(() -> showUserOffline(result));
                                }
                            }


                            // Parsing still runs after an offline response is detected, so the
                            // presenter may get both the offline notice and the user info.
                            return JsonParser.fromJson(result, UserInfoK.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoK>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "getUserInfo: onError");
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "getUserInfo: onComplete");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "getUserInfo: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserInfoK userInfo) {
                        Logger.log(TAG, "getUserInfo: onNext");
                        // A null userInfo is not forwarded, so the presenter only ever receives a
                        // parsed object.
                        if (mUserCenterPresenter != null && userInfo != null) {
                            mUserCenterPresenter.onUserInfo(userInfo);
                        }
                    }

                    @Override
                    public void dealwithUserOffline(String message) {

                    }
                });
    }

    /**
     * Asks whether the content identified by contentUUID, version and source has been bought. It
     * passes only the resulting buyFlag to the presenter. Unlike the other methods, it emits the
     * bare token and adds the "Bearer " prefix in flatMap.
     */
    public void getProgramRights(final String contentUUID, final String version, final String source) {
        Logger.log(TAG, "getProgramRights: ");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                String token = null;
                // A failure while updating the session or reading the token is only printed. token
                // stays null, and the next branch then treats it like a missing token.
                try {
                    UserSessionManager.getInstance().update(AppContext.get());
                    token = AccountManager.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no token, nothing is emitted, so the flatMap never runs and no request is
                // sent.
                if (TextUtils.isEmpty(token)) {
                    Logger.log(TAG, "subscribe: token不能为空");
                } else {
                    observableEmitter.onNext(token);
                }
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String token) throws Exception {
                return NetClient.INSTANCE.getUserCenterApi().getProgramRights("Bearer " + token,
                        Libs.get().getAppKey(), Libs.get().getChannelId(), contentUUID, version, source);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.log(TAG, "getProgramRights: onError");
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.log(TAG, "getProgramRights: onComplete");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log(TAG, "getProgramRights: onSubscribe");
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        Logger.log(TAG, "getProgramRights: onNext");
                        String result = null;
                        try {
                            boolean isBuy = false;
                            result = body.string();
                            JSONObject jsonObject = new JSONObject(result);
                            // optBoolean yields false when buyFlag is absent or not boolean-like.
                            // For example, {"buyFlag":true} gives true, while {} gives false.
                            isBuy = jsonObject.optBoolean("buyFlag");
                            if (mUserCenterPresenter != null) {
                                mUserCenterPresenter.onProgramRights(isBuy);
                            }
                            // The offline check runs after the presenter call. If the body is not
                            // valid JSON, the exception skips both the presenter call and this
                            // check.
                            checkUserOffline(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dealwithUserOffline(String message) {

                    }
                });

    }


    /**
     * Builds the Authorization value from the stored token, as getMemberQRCode does, without a
     * session update. It requests the WeChat public-account QR code and passes the raw body text
     * to the presenter.
     */
    public void getWxPubQRCode() {
        String token;
        String authorization;
        token = AccountManager.getInstance().getToken();
        authorization = !TextUtils.isEmpty(token) ? "Bearer " + token : token;
        NetClient.INSTANCE.getUserCenterApi()
                .getWxPubQRCode(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        // An HTTP failure is logged and reported through onWxPubQRCodeError with
                        // its status code and reason. Any error is then handed to BaseObserver.
                        if (e instanceof HttpException && mUserCenterPresenter != null) {
                            HttpException httpException = (HttpException) e;
                            Logger.e(TAG, "onError: code:" + httpException.response().code() + "\n" +
                                    "messge:" + httpException.response().message());
                            mUserCenterPresenter.onWxPubQRCodeError(httpException.response().code(), httpException.response().message());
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
                            // The raw body text is passed to the presenter as is. An IOException
                            // while reading it is only printed, so the presenter gets no call in
                            // that case.
                            mUserCenterPresenter.onWxPubQRCode(responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void dealwithUserOffline(String message) {
                        if (mUserCenterPresenter != null) {
                            mUserCenterPresenter.onUserOffline(message);
                        }
                    }
                });
    }


    /**
     * A compile-time constant, so the anonymous observers above can use it even though it is
     * declared last.
     */
    private static final String TAG = "UserCenterModel";
}
