/*
 * Sits between a DetailsLoadingView and a UserCenterModel. Request methods forward to the model
 * while it is attached, and callback methods pass results to whichever view sub-interface the
 * current view implements. When a login succeeds, the access info is written to storage, pushed to
 * several account consumers and then handed to the view. Calling detach disposes the model and
 * drops the view, so any later request or callback does nothing.
 */
package com.renrofen.user.v2.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.extensions.user.ExtensionUser;
import com.renrofen.plugin.usercenter.LoginState;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.bean.TxVipDetail;
import com.renrofen.uc.UserCenterManager;
import com.renrofen.user.UserService;
import com.renrofen.user.v2.DetailsLoadingView;
import com.renrofen.user.v2.model.UserCenterModel;
import com.renrofen.huawei.HuaWeiUtil;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.List;

public class UserCenterPresenter {
    /**
     * The view is tested against several sub-interfaces at each callback, so one view type can
     * take only the callbacks it supports; it is null after detach.
     */
    private DetailsLoadingView view;

    private static final String TAG = "UserCenterPresenterJ";

    /**
     * Made in the constructor with this presenter passed in; set to null by detach, which is why
     * every request method null-checks it.
     */
    private UserCenterModel model;

    public UserCenterPresenter(DetailsLoadingView v) {
        view = v;
        model = new UserCenterModel(this);
    }

    /**
     * Stores the tokens and spreads the login only when the owner token holds something usable; a
     * null info or a null owner token returns without side effects.
     */
    private void saveLoginInfo(TencentAccessInfo tencentAccessInfo) {
        if (tencentAccessInfo == null || tencentAccessInfo.getOwner_token() == null) {
            return;
        }
        TencentAccessInfo.OwnerToken token = tencentAccessInfo.getOwner_token();
        // The skip needs both tokens empty: an info with only a refresh token still goes through
        // the whole save path.
        if (TextUtils.isEmpty(token.getAccess_token()) && TextUtils.isEmpty(token.getRefresh_token())) { //不做保存用户信息的操作
            return;
        }
        // Listeners are notified before the source name, token and login flag are written below.
        LoginState.getInstance().notifyListeners();
        StorageManager.getEditor().setSourceName(tencentAccessInfo.getSourceName());
        StorageManager.getEditor().saveToken(token);
        StorageManager.getEditor().setTencentLoginStatus(true);

        // The token is read back from storage after saveToken, so sendToken gets the stored value
        // rather than the in-memory owner token.
        HuaWeiUtil.sendToken(StorageManager.getEditor().getToken());

        UserCenterManager.getInstance().updateLoginState();

        ExtensionUser.onReceiveAccessInfo(tencentAccessInfo);
    }


    /**
     * The dispatch order is VipDetailsView, then UserInfoView, then LoginView: a view implementing
     * several of them gets the call only through the first match.
     */
    public void onUserOffline(String detail) {
        TvLogHelper.info(TAG, "dealwithUserOffline: ");
        if (view != null && (view instanceof DetailsLoadingView.VipDetailsView)) {
            ((DetailsLoadingView.VipDetailsView) view).onUserOffline(detail);
        } else if (view != null && (view instanceof DetailsLoadingView.UserInfoView)) {
            ((DetailsLoadingView.UserInfoView) view).onUserOffline(detail);
        } else if (view != null && (view instanceof DetailsLoadingView.LoginView)) {
            ((DetailsLoadingView.LoginView) view).onUserOffline(detail);
        }
    }

    /**
     * Dispose runs before the field is cleared, and only once, because a second detach finds model
     * already null.
     */
    public void detach() {
        if (model != null) {
            model.dispose();
            model = null;
        }
        view = null;
    }

    // ********************请求数据方法 ********************//

    public void requestLoginQRCode(Bundle data, boolean turnOffFloor) {
        // Each request method only forwards; once detached, requests are dropped silently and no
        // error callback fires.
        if (model != null) {
            model.getLoginQRCode(data, turnOffFloor);
        }
    }

    public void requestMemberQRCode(String vipUrl) {
        if (model != null) {
            model.getMemberQRCode(vipUrl);
        }
    }

    public void requestProgramRights(String contenuid, String contentType, String episodeId) {
        if(model != null){
            model.getProgramRights(contenuid,contentType,episodeId);
        }
    }

    public void requestTencentLoginResult(String code) {
        if (model != null) {
            model.getTencentLoginResult(code);
        }
    }

    public void requestTxVipDetails() {
        if (model != null) {
            model.getTxVipDetails();
        }
    }

    public void requestUserInfo() {
        if (model != null) {
            model.getUserInfo();
        }
    }

    public void requestWxPubQRCode() {
        if (model != null) {
            model.getWxPubQRCode();
        }
    }

    // ********************请求数据回调方法 ********************//

    public void showTxVipDetails(List<TxVipDetail> tencentVipDetailsList) {
        // Only VipDetailsView receives VIP details; for any other view the list is discarded.
        if (view != null && (view instanceof DetailsLoadingView.VipDetailsView)) {
            ((DetailsLoadingView.VipDetailsView) view).showTxVipDetails(tencentVipDetailsList);
        }
    }

    public void showUserInfo(UserInfoK userInfo) {
        if (view != null && (view instanceof DetailsLoadingView.UserInfoView)) {
            ((DetailsLoadingView.UserInfoView) view).showUserInfo(userInfo);
        }
    }

    /**
     * Uses the same first-match order as onUserOffline, so a view implementing several
     * sub-interfaces gets a single onError.
     */
    public void onError(int errorCode, String errorMsg) {
        if (view != null && (view instanceof DetailsLoadingView.VipDetailsView)) {
            ((DetailsLoadingView.VipDetailsView) view).onError(errorCode,errorMsg);
        } else if (view != null && (view instanceof DetailsLoadingView.UserInfoView)) {
            ((DetailsLoadingView.UserInfoView) view).onError(errorCode,errorMsg);
        } else if (view != null && (view instanceof DetailsLoadingView.LoginView)) {
            ((DetailsLoadingView.LoginView) view).onError(errorCode,errorMsg);
        }
    }

    /**
     * The login QR code can reach all three login-capable view kinds, again only through the first
     * matching interface.
     */
    public void showLoginQRCode(LoginQRCodeBean codeBean) {
        if (view != null && (view instanceof DetailsLoadingView.VipDetailsView)) {
            ((DetailsLoadingView.VipDetailsView) view).showLoginQRCode(codeBean);
        } else if (view != null && (view instanceof DetailsLoadingView.UserInfoView)) {
            ((DetailsLoadingView.UserInfoView) view).showLoginQRCode(codeBean);
        } else if (view != null && (view instanceof DetailsLoadingView.LoginView)) {
            ((DetailsLoadingView.LoginView) view).showLoginQRCode(codeBean);
        }
    }

    public void onVipError(int errorCode, String errorMsg) {
        if (view != null && (view instanceof DetailsLoadingView.VipDetailsView)) {
            ((DetailsLoadingView.VipDetailsView) view).onVipError(errorCode,errorMsg);
        } else if (view != null && (view instanceof DetailsLoadingView.UserInfoView)) {
            ((DetailsLoadingView.UserInfoView) view).onVipError(errorCode,errorMsg);
        } else if (view != null && (view instanceof DetailsLoadingView.LoginView)) {
            ((DetailsLoadingView.LoginView) view).onVipError(errorCode,errorMsg);
        }
    }

    public void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo) {
        // updateAccess runs before the null check, so it is also called with a null info.
        UserService.getDefaultActionHandle().updateAccess(false,tencentAccessInfo);
        if (tencentAccessInfo == null) {
            TvLogHelper.info(TAG, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }
        // only the login type is logged, the access info carries tokens
        TvLogHelper.info(TAG, "onTencentLoginSuccess: type=" + tencentAccessInfo.getType());
        saveLoginInfo(tencentAccessInfo);

        // Only types 0 and 1 set up charge account info: type 0 gives ktLogin "qq", type 1 gives
        // "wx"; a type of 2, for example, skips this block but the view is still notified below.
        if (tencentAccessInfo.getType() == 0 || tencentAccessInfo.getType() == 1) {
            VipChargeInterface.AccountInfo account = new VipChargeInterface.AccountInfo();
            account.ktLogin = tencentAccessInfo.getType() == 0 ? "qq" : "wx";
            account.openId = tencentAccessInfo.getOpen_id();
            account.accessToken = tencentAccessInfo.getAccess_token();
            account.vuserid = tencentAccessInfo.getVu_serid();
            account.vusession = tencentAccessInfo.getVu_session();

            // getVipChargeObj may return null, in which case the account info built above is
            // dropped.
            VipChargeInterface vipCharge = TvTencentSdk.getInstance().getVipChargeObj();
            if (vipCharge != null) {
                vipCharge.setAccountInfo(account);
            }
        }

        // The view is told last, after storage and the charge account have been updated, so a view
        // reacting here can read the saved login.
        if (view != null && (view instanceof DetailsLoadingView.VipDetailsView)) {
            ((DetailsLoadingView.VipDetailsView) view).onTencentLoginSuccess(tencentAccessInfo);
        } else if (view != null && (view instanceof DetailsLoadingView.UserInfoView)) {
            ((DetailsLoadingView.UserInfoView) view).onTencentLoginSuccess(tencentAccessInfo);
        } else if (view != null && (view instanceof DetailsLoadingView.LoginView)) {
            ((DetailsLoadingView.LoginView) view).onTencentLoginSuccess(tencentAccessInfo);
        }
    }

    /**
     * MemberView is a separate branch from the login views; a view without it never sees
     * program-rights errors.
     */
    public void onProgramRightsError(int i, String msg) {
        if (view != null && view instanceof DetailsLoadingView.MemberView) {
            ((DetailsLoadingView.MemberView) view).onProgramRightsError(i,msg);
        }
    }

    /**
     * The member QR code URL is passed to the view unchanged.
     */
    public void showMemberQRCode(String url) {
        if (view != null && view instanceof DetailsLoadingView.MemberView) {
            ((DetailsLoadingView.MemberView) view).showMemberQRCode(url);
        }
    }

    /**
     * The buyFlag of a program-rights reply: whether the user holds the rights to the content.
     */
    public void onProgramRightsError(boolean buyFlag) {
        // Forwards the flag through the Callback interface's returnProgramRights, not through
        // MemberView.
        if (view != null && view instanceof DetailsLoadingView.Callback) {
            ((DetailsLoadingView.Callback) view).returnProgramRights(buyFlag);
        }
    }

    /**
     * The result string is delivered as the QR code URL through QrCodeView.
     */
    public void showWxPubQRCode(String result) {
        if (view != null && view instanceof DetailsLoadingView.QrCodeView) {
            ((DetailsLoadingView.QrCodeView) view).onQrCodeUrl(result);
        }
    }

    /**
     * Errors for this QR code go through QrCodeView's own error method, not through onError.
     */
    public void onWxPubQRCodeError(int errorCode, String errorMsg) {
        if (view != null && view instanceof DetailsLoadingView.QrCodeView) {
            ((DetailsLoadingView.QrCodeView) view).onQrCodeError(errorCode, errorMsg);
        }
    }

    /**
     * Only VipDetailsView and UserInfoView get this; a view that is only a LoginView receives no
     * login-state change here.
     */
    public void onLoginStateChanged(boolean b) {
        if (view != null && (view instanceof DetailsLoadingView.VipDetailsView)) {
            ((DetailsLoadingView.VipDetailsView) view).onLoginStateChanged(b);
        } else if (view != null && (view instanceof DetailsLoadingView.UserInfoView)) {
            ((DetailsLoadingView.UserInfoView) view).onLoginStateChanged(b);
        }
    }
}
