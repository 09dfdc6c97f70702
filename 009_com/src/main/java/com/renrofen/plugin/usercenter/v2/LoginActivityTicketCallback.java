/*
 * Completes the ticket branch of LoginActivity.dispatchJumpPage. When the user is signed in, the
 * intent handed over by the activity is pointed at TicketSumActivity if a ticket exists and at
 * MemberCenterActivity otherwise. Either way it carries the static payBean as JSON, and then the
 * activity is finished.
 */
package com.renrofen.plugin.usercenter.v2;

import android.content.Intent;
import android.util.Log;

import com.renrofen.libs.uc.INotifyTicketSumCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.usercenter.v2.member.MemberCenterActivity;

final class LoginActivityTicketCallback implements INotifyTicketSumCallback {

    final LoginActivity activity;

    final Intent intent;

    LoginActivityTicketCallback(LoginActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void notifyTicketSumCallback(boolean hasTicket, boolean isLogin) {
        if (isLogin) {
            if (hasTicket) {
                intent.setClass(activity, TicketSumActivity.class);
                intent.putExtra("payBean", GsonUtil.toJson(LoginActivity.payBean));
                activity.startActivity(intent);
                activity.finish();
            } else {
                intent.setClass(activity, MemberCenterActivity.class);
                intent.putExtra("payBean", GsonUtil.toJson(LoginActivity.payBean));
                activity.startActivity(intent);
                activity.finish();
            }
        } else {
            // When not signed in, it only logs and opens nothing.
            Log.i("loginactivity", "未登录");
        }
    }
}
