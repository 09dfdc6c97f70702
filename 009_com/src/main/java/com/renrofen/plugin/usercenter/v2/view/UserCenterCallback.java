/*
 * Two callback interfaces for user-center requests, both extending the empty outer type so either
 * can be held as a UserCenterCallback. Both receive errors, login QR codes, Tencent access info,
 * messages, login state and VIP errors. The detail callback also receives user info, while the
 * Tencent VIP callback also receives a list of VIP details.
 */
package com.renrofen.plugin.usercenter.v2.view;

import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.cms.bean.TencentAccessInfo;
import com.renrofen.plugin.usercenter.bean.TxVipDetail;

import java.util.List;

public interface UserCenterCallback {
    interface UserCenterDetailCallback extends UserCenterCallback {
        void onError(int errCode, String message);

        void onUserInfo(UserInfoK userInfoK);

        void onLoginQrCode(LoginQRCodeBean data);

        void onTencentAccess(TencentAccessInfo at);

        void onMessage(String message);

        void onLoginState(boolean data);

        void onVipError(int errCode, String message);

    }

    interface TencentVipCallback extends UserCenterCallback {

        void onError(int errCode, String message);

        void onLoginQrCode(LoginQRCodeBean data);

        void onTencentAccess(TencentAccessInfo at);

        void onMessage(String message);

        void onVipDetails(List<TxVipDetail> data);

        void onLoginState(boolean data);

        void onVipError(int errCode, String message);

    }

}
