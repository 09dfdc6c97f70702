/*
 * Defines the view callbacks that the user-center screens implement: login, about-us (WeChat QR
 * code), account binding, and member information. Results come back as success methods that carry
 * data, or failed methods that carry an error code and message.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.model.TencentVipDetails;

import java.util.List;

/**
 * Declares no methods of its own and serves as the common parent type of the four nested views.
 */
public interface IUserCenterView {
    interface ILoginInterface extends IUserCenterView {
        void onTencentLoginSuccess(TencentAccessInfo data);

        void onTencentLoginFailed(int code, String msg);

        void onLoginQRCodeSuccess(LoginQRCodeBean data);

        void onLoginQRCodeFailed(int code, String msg);

        void dealwithUserOffline(String msg);

        void returnProgramRights(boolean flag);

        /**
         * Only the login view receives the Tencent VIP details list.
         */
        void onGetTxVipDetailsSuccess(List<TencentVipDetails> details);
    }

    /**
     * 关于我们（微信二维码页面）
     */
    interface IAboutUsInterface extends IUserCenterView {
        void onWxQRCodeSuccess(String wxQRUrl);

        void onWxQRCodeFailed(int code, String msg);
    }

    interface IBindInterface extends IUserCenterView {
        void onTencentLoginSuccess(TencentAccessInfo data);

        void onTencentLoginFailed(int code, String msg);

        void onLoginQRCodeSuccess(LoginQRCodeBean data);

        void onLoginQRCodeFailed(int code, String msg);

        /**
         * Only the bind view receives the user info object.
         */
        void onGetUserInfoSuccess(UserInfoK data);

        void dealwithUserOffline(String msg);

        void returnProgramRights(boolean flag);
    }

    /**会员信息
     *
     */
    interface IMemberInterface extends IUserCenterView {
        void onTencentLoginSuccess(TencentAccessInfo data);

        void onTencentLoginFailed(int code, String msg);

        void onLoginQRCodeSuccess(LoginQRCodeBean data);

        void onLoginQRCodeFailed(int code, String msg);

        void dealwithUserOffline(String msg);
    }

}
