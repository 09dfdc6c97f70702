package com.renrofen.user.v2;

import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.plugin.usercenter.bean.TxVipDetail;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;

import java.util.List;

/**
 * The views UserCenterPresenter reports to. The presenter checks which of the sub-interfaces its
 * view implements and hands each result to the first that matches.
 */
public interface DetailsLoadingView {

    /**
     * Results of the QR login: the code, its scan status and the login itself.
     */
    interface LoginView extends DetailsLoadingView {
        void onUserOffline(String detail);

        void onError(int errorCode, String errorMsg);

        void showLoginQRCode(LoginQRCodeBean codeBean);

        void onVipError(int errorCode, String errorMsg);

        void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo);
    }

    /**
     * The QR login plus the account's user info.
     */
    interface UserInfoView extends LoginView {
        void showUserInfo(UserInfoK userInfo);

        void onLoginStateChanged(boolean isLogin);
    }

    /**
     * The QR login plus the account's Tencent VIP details.
     */
    interface VipDetailsView extends LoginView {
        void showTxVipDetails(List<TxVipDetail> tencentVipDetailsList);

        void onLoginStateChanged(boolean isLogin);
    }

    /**
     * The member purchase QR code and the rights check of a content.
     */
    interface MemberView extends DetailsLoadingView {
        void onProgramRightsError(int errorCode, String msg);

        void showMemberQRCode(String url);
    }

    /**
     * The QR code of the WeChat public account.
     */
    interface QrCodeView extends DetailsLoadingView {
        void onQrCodeUrl(String url);

        void onQrCodeError(int code, String errorMsg);
    }

    /**
     * The login screen's callback. It takes the VipDetailsView results under the names the login
     * screen handles them by: a new code, a failed code request, the polled scan status (error
     * codes such as 944009 with authorization_pending), the login, going offline, the Tencent VIP
     * details and whether the user holds the rights to the content.
     */
    interface Callback extends VipDetailsView {
        void onLoginQRCodeSuccess(LoginQRCodeBean bean);

        void onLoginQRCodeFailed(int errorCode, String errorMessage);

        void onTencentLoginFailed(int errorCode, String errorMessage);

        void dealWithUserOffline(String message);

        void returnProgramRights(boolean isVip);

        void onGetTxVipDetailsSuccess(List<TxVipDetail> txVip);

        @Override
        default void showLoginQRCode(LoginQRCodeBean codeBean) {
            onLoginQRCodeSuccess(codeBean);
        }

        @Override
        default void onError(int errorCode, String errorMsg) {
            onLoginQRCodeFailed(errorCode, errorMsg);
        }

        @Override
        default void onVipError(int errorCode, String errorMsg) {
            onTencentLoginFailed(errorCode, errorMsg);
        }

        @Override
        default void onUserOffline(String detail) {
            dealWithUserOffline(detail);
        }

        @Override
        default void showTxVipDetails(List<TxVipDetail> tencentVipDetailsList) {
            onGetTxVipDetailsSuccess(tencentVipDetailsList);
        }

        @Override
        default void onLoginStateChanged(boolean isLogin) {
        }
    }
}
