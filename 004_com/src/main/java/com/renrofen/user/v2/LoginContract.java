package com.renrofen.user.v2;

import com.renrofen.plugin.usercenter.bean.TxVipDetail;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;

import java.util.List;

/**
 * Login pages driven by UserCenterPresenter: the presenter's login QR code, user info, Tencent
 * login and programme-rights results reach the page through these callbacks.
 */
public interface LoginContract {

    interface View extends DetailsLoadingView.Callback, DetailsLoadingView.UserInfoView {

        void onProgramRightsReturned(boolean hasRights);

        void onGetUserInfoSuccess(UserInfoK userInfoK);

        @Override
        default void returnProgramRights(boolean isVip) {
            onProgramRightsReturned(isVip);
        }

        @Override
        default void showUserInfo(UserInfoK userInfo) {
            onGetUserInfoSuccess(userInfo);
        }

        /**
         * Offline notices reach the page through onUserOffline.
         */
        @Override
        default void dealWithUserOffline(String message) {
        }

        @Override
        default void onGetTxVipDetailsSuccess(List<TxVipDetail> txVip) {
        }

        @Override
        default void onLoginStateChanged(boolean isLogin) {
        }
    }
}
