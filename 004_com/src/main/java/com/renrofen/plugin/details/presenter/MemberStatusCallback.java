/*
 * Decides the detail page's subscription state and VIP tip from a member-status reply for a
 * TencentContent. A status of "member_open_good" marks the page as subscribed, and the tip then
 * depends on the bundle's vipName or on a point-confirm call. Otherwise the page is marked
 * unsubscribed and the outcome depends on payStatus and vipFlag. Some branches finish later in
 * VipStatusCallback, TicketsWaitCallback, PointConfirmLogCallback or FreeWatchPointCallback, each
 * of which reaches the presenter through this object. requestFocus decides whether default focus
 * is requested once the state is set.
 */
package com.renrofen.plugin.details.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.UserCenter;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.libs.uc.INotifyMemberStatusCallback;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.log.TvLogHelper;

class MemberStatusCallback implements INotifyMemberStatusCallback {

    final TencentPresenter presenter;
    final boolean requestFocus;
    final TencentContent content;

    MemberStatusCallback(TencentPresenter presenter, boolean requestFocus, TencentContent content) {
        this.presenter = presenter;
        this.requestFocus = requestFocus;
        this.content = content;
    }

    @Override
    public void notifyLoginStatusCallback(final String status, Bundle bundle) {
        TvLogHelper.d("turing", "status: " + status);
        if (!TextUtils.isEmpty(status) && status.equals("member_open_good")) {
            presenter.view.setSubscribeState(true, null, null);
            if (requestFocus) {
                presenter.view.requestDefaultFocus();
            }
            if (null != bundle) {
                String vipName;
                TvLogHelper.d("turing", "bundle != null");
                // This branch is taken only when vipFlag is not "4" and payStatus is neither "7"
                // nor "4". Those cases go to FreeWatchPointCallback below.
                if (!"4".equals(content.vipFlag)
                        && !"7".equals(content.payStatus)
                        && !"4".equals(content.payStatus)) {
                    vipName = (String) bundle.get("vipName");
                    TvLogHelper.d("turing", "vipname" + vipName);
                    if (!TextUtils.isEmpty(vipName)) {
                        String vipNameTip;
                        TvLogHelper.d("turing", "vipname : " + vipName);
                        if (vipName.contains("null")) {
                            UserCenter.confirmPoint(content.coverId, content.cInjectId, new PointConfirmLogCallback(this));
                        } else {
                            vipNameTip = "您已是" + vipName + ",可免费观看";
                            presenter.copyrightText = CBoxTextUtils.join(new String[]{vipNameTip, presenter.copyrightTip}, " · ");
                        presenter.checkDylFocus();
                        }
                    } else {
                        presenter.copyrightText = CBoxTextUtils.join(new String[]{"", presenter.copyrightTip}, " · ");
                        presenter.checkDylFocus();
                    }
                    if (!TextUtils.isEmpty(presenter.copyrightText)) {
                        presenter.view.showVipTip(presenter.copyrightText);
                    }
                } else {
                    UserCenter.confirmPoint(content.coverId, content.cInjectId, new FreeWatchPointCallback(this));
                }
                // Checked after either branch, so vipFlag "1" resets playback even when a point
                // confirmation is still pending.
                if ("1".equals(content.vipFlag)) {
                    presenter.view.resetPlayback();
                }
            } else {
                // Without a bundle no tip is built; only checkDylFocus runs.
                TvLogHelper.d("turing", "bundle = null");
                presenter.checkDylFocus();
            }
        } else {
            // 用户未订阅
            // 识别vip 券逻辑
            if ("4".equals(content.payStatus)) { //可用券抵扣
                // payStatus "4" is tested first, so it never reaches the ticket wait below even
                // when vipFlag is "1" or "4". The tip is built later in VipStatusCallback.
                presenter.view.setSubscribeState(false, content.payStatus, content.vipFlag);
                if (requestFocus) {
                    presenter.view.requestDefaultFocus();
                }

                TvLogHelper.d("turing", "else ");
                UserCenter.checkVipStatus(new VipStatusCallback(this));
            } else {
                // The outcome for these cases is decided by TicketsWaitCallback.
                if ("7".equals(content.payStatus)
                        || "1".equals(content.vipFlag) || "4".equals(content.vipFlag)) {
                    UserCenter.waitForTickets(content.coverId, new TicketsWaitCallback(this));
                } else {
                    presenter.view.setSubscribeState(false, content.payStatus, content.vipFlag);
                    presenter.copyrightText = CBoxTextUtils.join(new String[]{presenter.vipTip, presenter.copyrightTip}, " · ");
                    if (!TextUtils.isEmpty(presenter.copyrightText) && presenter.payTipShown) {
                        presenter.view.showVipTip(presenter.copyrightText);
                    }
                    // 检测当前单点状态
                    presenter.checkDylState(requestFocus);
                    if (requestFocus) {
                        presenter.view.requestDefaultFocus();
                    }
                }
            }
        }
    }
}
