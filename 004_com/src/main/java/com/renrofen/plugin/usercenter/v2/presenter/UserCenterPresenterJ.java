/*
 * Forwards user-centre requests from a view to a UserCenterModel and routes the results back to
 * that view. Each request method calls the model only when it is set. The presenter passes itself
 * to the model, and results reach the view through the public on… and return… methods. Each of
 * these picks the view's callback by which nested IUserCenterView interface the view implements.
 * Login, bind and member views are checked in that order, so a view implementing several gets only
 * the first match. On Tencent login success the owner token is persisted and the account is handed
 * to the Tencent SDK before the view is told.
 */
package com.renrofen.plugin.usercenter.v2.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.bean.UserInfoK;
import com.renrofen.plugin.usercenter.util.UserCenterSPUtils;
import com.renrofen.plugin.usercenter.v2.IUserCenterView;
import com.renrofen.plugin.usercenter.v2.IUserCenterView.IAboutUsInterface;
import com.renrofen.plugin.usercenter.v2.IUserCenterView.IBindInterface;
import com.renrofen.plugin.usercenter.v2.IUserCenterView.ILoginInterface;
import com.renrofen.plugin.usercenter.v2.IUserCenterView.IMemberInterface;
import com.renrofen.plugin.usercenter.v2.model.LoginQRCodeBean;
import com.renrofen.plugin.usercenter.v2.model.TencentAccessInfo;
import com.renrofen.plugin.usercenter.v2.model.TencentVipDetails;
import com.renrofen.plugin.usercenter.v2.model.UserCenterModel;
import com.renrofen.uc.UserCenterManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.List;

public class UserCenterPresenterJ {
    private static final String TAG = "UserCenterPresenterJ";
    /**
     * Supplied by the constructor and never null-checked there, so every callback tests it before
     * the instanceof dispatch.
     */
    private IUserCenterView mUserCenterView;
    private UserCenterModel mUserCenterModel;

    public UserCenterPresenterJ(IUserCenterView userCenterView) {
        mUserCenterView = userCenterView;
        // The model is built with this presenter, giving it a way to reach the on… methods below.
        mUserCenterModel = new UserCenterModel(this);
    }

    public void getLoginQRCode(Bundle bundle, boolean isTencentLogin) {
        if (null != mUserCenterModel) {
            mUserCenterModel.getLoginQRCode(bundle, isTencentLogin);
        }
    }

    public void getWxQRCode() {
        if (null != mUserCenterModel) {
            mUserCenterModel.getWxPubQRCode();
        }
    }

    public void getMemberQRCode(String contentId) {
        if (null != mUserCenterModel) {
            mUserCenterModel.getMemberQRCode(contentId);
        }
    }

    /**
     * The order of the checks decides the receiver: a view that is both a login and a member view
     * only gets the login callback.
     */
    public void onLoginQRCodeSuccess(LoginQRCodeBean bean) {
        if (null != mUserCenterView && mUserCenterView instanceof ILoginInterface) {
            ((ILoginInterface) mUserCenterView).onLoginQRCodeSuccess(bean);
        } else if (null != mUserCenterView && mUserCenterView instanceof IBindInterface) {
            ((IBindInterface) mUserCenterView).onLoginQRCodeSuccess(bean);
        } else if (null != mUserCenterView && mUserCenterView instanceof IMemberInterface) {
            ((IMemberInterface) mUserCenterView).onLoginQRCodeSuccess(bean);
        }
    }

    /**
     * Failure uses the same login, bind, member order as success, so a view receives both outcomes
     * on one interface.
     */
    public void onLoginQRCodeFailed(int errorCode, String errorMessage) {

        if (null != mUserCenterView && mUserCenterView instanceof ILoginInterface) {
            ((ILoginInterface) mUserCenterView).onLoginQRCodeFailed(errorCode, errorMessage);
        } else if (null != mUserCenterView && mUserCenterView instanceof IBindInterface) {
            ((IBindInterface) mUserCenterView).onLoginQRCodeFailed(errorCode, errorMessage);
        } else if (null != mUserCenterView && mUserCenterView instanceof IMemberInterface) {
            ((IMemberInterface) mUserCenterView).onLoginQRCodeFailed(errorCode, errorMessage);
        }
    }

    /**
     * Only an about-us view takes the public-account QR result; any other view type drops it
     * silently.
     */
    public void onWxQRCodeSuccess(String url) {
        if (null != mUserCenterView && mUserCenterView instanceof IAboutUsInterface) {
            ((IAboutUsInterface) mUserCenterView).onWxQRCodeSuccess(url);
        }
    }

    public void onWxQRCodeFailed(int errorCode, String errorMessage) {
        if (null != mUserCenterView && mUserCenterView instanceof IAboutUsInterface) {
            ((IAboutUsInterface) mUserCenterView).onWxQRCodeFailed(errorCode, errorMessage);
        }
    }

    public void getTencentLoginResult(String loginTicket) {
        if (null != mUserCenterModel) {
            mUserCenterModel.getTencentLoginResult(loginTicket);
        }
    }

    /**
     * A null result returns before saving or notifying, so the view never hears of it. Otherwise
     * the token is saved first, for any type. Types 0 and 1 are also pushed to the SDK, and the
     * view is then notified whatever the type.
     */
    public void onTencentLoginSuccess(TencentAccessInfo tencentAccessInfo) {
        if (tencentAccessInfo == null) {
            Log.i(TAG, "onTencentLoginSuccess: tencentAccessInfo == null");
            return;
        }
        Log.i(TAG, "onTencentLoginSuccess: type = " + tencentAccessInfo.getType());
        saveUserToken(tencentAccessInfo);
        if (tencentAccessInfo.getType() == 0 || tencentAccessInfo.getType() == 1) {

            VipChargeInterface.AccountInfo accountInfo = new VipChargeInterface.AccountInfo();

            // Type 0 gives "qq" and type 1 gives "wx". For example, type 1 with open id "o" yields
            // ktLogin "wx" and openId "o". Other types never reach this branch.
            accountInfo.ktLogin = (tencentAccessInfo.getType() == 0) ? "qq" : "wx";
            accountInfo.openId = tencentAccessInfo.getOpen_id();
            accountInfo.accessToken = tencentAccessInfo.getAccess_token();
            accountInfo.vuserid = tencentAccessInfo.getVu_serid();
            accountInfo.vusession = tencentAccessInfo.getVu_session();

            // When the SDK has no charge object, the account info is dropped but the view is still
            // notified below.
            VipChargeInterface vipChargeInterface = TvTencentSdk.getInstance().getVipChargeObj();
            if (null != vipChargeInterface) {
                vipChargeInterface.setAccountInfo(accountInfo);
            }
        }

        if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).onTencentLoginSuccess(tencentAccessInfo);
        } else if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).onTencentLoginSuccess(tencentAccessInfo);
        } else if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.IMemberInterface) {
            ((IUserCenterView.IMemberInterface) mUserCenterView).onTencentLoginSuccess(tencentAccessInfo);
        }
    }

    /**
     * Nothing is saved or cleared on failure; the code and message are only passed on using the
     * same dispatch order.
     */
    public void onTencentLoginFailed(int errorCode, String errorMessage) {
        if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).onTencentLoginFailed(errorCode, errorMessage);
        } else if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).onTencentLoginFailed(errorCode, errorMessage);
        } else if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.IMemberInterface) {
            ((IUserCenterView.IMemberInterface) mUserCenterView).onTencentLoginFailed(errorCode, errorMessage);
        }
    }

    public void getProgramRights(String programSetId, String vipFlag, String tencentToken) {
        if (null != mUserCenterModel) {
            mUserCenterModel.getProgramRights(programSetId, vipFlag, tencentToken);
        }
    }

    /**
     * Only login and bind views receive the rights result; a member view gets nothing.
     */
    public void returnProgramRights(boolean hasRights) {
        if (null != mUserCenterView && mUserCenterView instanceof ILoginInterface) {
            ((ILoginInterface) mUserCenterView).returnProgramRights(hasRights);
        } else if (null != mUserCenterView && mUserCenterView instanceof IBindInterface) {
            ((IBindInterface) mUserCenterView).returnProgramRights(hasRights);
        }
    }

    public void getUserInfo() {
        if (null != mUserCenterModel) {
            mUserCenterModel.getUserInfo();
        }
    }

    /**
     * Only a bind view receives user info; for other view types the result is discarded.
     */
    public void onGetUserInfoSuccess(UserInfoK userInfo) {
        if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).onGetUserInfoSuccess(userInfo);
        }
    }

    public void getTxVipDetails() {
        if (null != mUserCenterModel) {
            mUserCenterModel.getTxVipDetails();
        }
    }

    /**
     * Only a login view receives the VIP details list, which is passed on as given, null or empty
     * included.
     */
    public void onGetTxVipDetailsSuccess(List<TencentVipDetails> list) {
        if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).onGetTxVipDetailsSuccess(list);
        }
    }

    public void dispose() {
        if (null != mUserCenterModel) {
            mUserCenterModel.dispose();
        }
    }

    /**
     * 保存TokenInfo
     */
    private void saveUserToken(TencentAccessInfo accessInfo) {
        // Nothing is stored without an owner token.
        if (accessInfo == null || accessInfo.getOwner_token() == null) {
            return;
        }

        TencentAccessInfo.OwnerToken token = accessInfo.getOwner_token();
        // Both tokens empty or null means nothing is saved. One non-empty token is enough: access
        // "" with refresh "r" is still stored.
        if (TextUtils.isEmpty(token.getAccess_token()) &&
                TextUtils.isEmpty(token.getRefresh_token())) {
            return;
        }

        // The token and the login flag are written before the manager is asked to update its login
        // state.
        UserCenterSPUtils.saveToken(token);
        SharePreferenceUtils.setTencentLoginStatus(true);
        UserCenterManager.getInstance().updateLoginState();
    }

    /**
     * 腾讯被迫下线
     */
    public void dealwithUserOffline(String message) {
        Log.i(TAG, "dealwithUserOffline: ");

        // A forced logout is dispatched to the first matching view type, like the login results.
        if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.ILoginInterface) {
            ((IUserCenterView.ILoginInterface) mUserCenterView).dealwithUserOffline(message);
        } else if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.IBindInterface) {
            ((IUserCenterView.IBindInterface) mUserCenterView).dealwithUserOffline(message);
        } else if (null != mUserCenterView && mUserCenterView instanceof IUserCenterView.IMemberInterface) {
            ((IUserCenterView.IMemberInterface) mUserCenterView).dealwithUserOffline(message);
        }
    }
}
