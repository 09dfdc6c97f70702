/*
 * Refreshes the pay screen's header for the current login state when an Rx event arrives; the
 * event value is ignored. With no token it shows the login prompt. With a token it shows or hides
 * the bind entry according to bindFlag, asks the presenter for program rights when the pay bean is
 * VIP-only, shows the nickname title and requests user info. It reads userToken and bindFlag, the
 * same fields TokenLoader sets before it emits.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.text.TextUtils;
import android.view.View;

import com.google.a.a.a.a.a.a_2;
import com.renrofen.libs.Libs;
import com.renrofen.plugin.usercenter.R;
import com.renrofen.plugin.usercenter.util.NickNameUtils;
import com.renrofen.plugin.usercenter.util.RemoteLogUtils;

import io.reactivex.functions.Consumer;

final class PayViewRefresher implements Consumer {
    private final PayChannelActivity activity;


    @Override
    public final void accept(Object it) {


                try {
                    // needCheckStatus marks that the status must be checked again; the catch below
                    // sets it as well on any exception.
                    if (activity.titleView == null || activity.loginView == null) {
                        activity.needCheckStatus = true;
                    }

                    RemoteLogUtils.uploadLog(8, "5");
                    // isEmpty covers both null and the empty string that TokenLoader stores for an
                    // invalid token.
                    if (TextUtils.isEmpty(activity.userToken)) {
                        activity.titleView.setText(activity.getString(R.string.usercenter_member_login));
                        activity.titleView.setVisibility(View.VISIBLE);
                        activity.loginView.setVisibility(View.VISIBLE);
                    } else {
                        // With bindFlag false, loginView stays visible but takes the bind
                        // background, so the same view serves as both login and bind entry.
                        if (!activity.bindFlag) {
                            activity.loginView.setVisibility(View.VISIBLE);
                            activity.loginView.setBackground(activity.getResources().getDrawable(R.drawable.focus_uc_member_bind));
                        } else {
                            activity.loginView.setVisibility(View.GONE);
                        }

                        // Rights are requested only when a pay bean exists and is VIP-only; the
                        // app key and channel come from Libs, and the content id and source come
                        // from the bean.
                        if (activity.payBean != null && activity.payBean.isVipAndOnly()) {
                            activity.presenter.requestProgramRights(
                                    activity.userToken,
                                    Libs.get().getAppKey(),
                                    Libs.get().getChannelId(),
                                    activity.payBean.getContentUUID(),
                                    "3.1",
                                    activity.payBean.getSource().getValue()
                            );
                        }
                        activity.titleView.setText(String.format(activity.getString(R.string.usercenter_member), NickNameUtils.getNickName()));
                        activity.titleView.setVisibility(View.VISIBLE);
                        activity.presenter.requestUserInfo(activity.userToken);
                    }
                } catch (Exception e) {
                    // A failure partway, such as a null view or presenter, leaves the header
                    // partly updated and marks the status for rechecking.
                    activity.needCheckStatus = true;
                    a_2.a(e);
                }

    }

    PayViewRefresher(PayChannelActivity activity) {
        this.activity = activity;
    }
}
