package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;

import com.renrofen.libs.uc.INotifyVipStatusCallback;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.log.TvLogHelper;

class VipStatusCallback implements INotifyVipStatusCallback {
    final MemberStatusCallback f;

    VipStatusCallback(MemberStatusCallback f) {this.f = f;}

    @Override
    public void notifyVipStatusCallback(boolean status) {
        TvLogHelper.d("turing", "tencentContent.payStatus: " + f.content.payStatus);
        if ("4".equals(f.content.payStatus)) {
            if (status) {
                f.presenter.vipTip = "您已是VIP，可用券观看";
            } else {
                f.presenter.vipTip = "开通VIP会员可用券免费观看完整版";
            }
        }
        // Unlike TicketsWaitCallback, showing the text here does not depend on payTipShown.
        f.presenter.copyrightText = CBoxTextUtils.join(new String[]{f.presenter.vipTip, f.presenter.copyrightTip}, " · ");
        TvLogHelper.d("turing", ": vipSource ;" + f.presenter.copyrightText);
        if (!TextUtils.isEmpty(f.presenter.copyrightText)) {
            f.presenter.view.showVipTip(f.presenter.copyrightText);
        }
    }
}
