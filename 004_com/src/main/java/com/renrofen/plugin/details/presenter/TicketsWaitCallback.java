package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.libs.uc.ITicketsWaitCallBack;
import com.renrofen.libs.uc.TicketWaitResponse;
import com.renrofen.libs.util.CBoxTextUtils;

/**
 * Result of waitForTickets. true locks the view; false falls back to the unsubscribed state and
 * its tip.
 */
class TicketsWaitCallback implements ITicketsWaitCallBack {

    final MemberStatusCallback f;
    TicketsWaitCallback(MemberStatusCallback f) {this.f = f;}

    @Override
    public void notifyTicketsWaitCallback(boolean b, @Nullable TicketWaitResponse ticketWaitResponse) {
        if (b) {
            f.presenter.view.setLockState(true);
        } else {
            f.presenter.view.setSubscribeState(false, f.content.payStatus, f.content.vipFlag);
            if ("1".equals(f.content.vipFlag)) {
                f.presenter.view.resetPlayback();
            }
            f.presenter.copyrightText = CBoxTextUtils.join(new String[] {f.presenter.vipTip, f.presenter.copyrightTip}, " · ");
            // Unlike the point and VIP callbacks, this tip also needs payTipShown.
            if (!TextUtils.isEmpty(f.presenter.copyrightText) && f.presenter.payTipShown) {
                f.presenter.view.showVipTip(f.presenter.copyrightText);
            }
        }
        // Focus is requested in both branches, after the state change.
        if (f.requestFocus) {
            f.presenter.view.requestDefaultFocus();
        }
    }
}
