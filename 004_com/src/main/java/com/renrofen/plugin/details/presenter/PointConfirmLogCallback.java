package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;

import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.log.TvLogHelper;

class PointConfirmLogCallback implements INotifyPointConfirmCallback {
    final MemberStatusCallback f;
    PointConfirmLogCallback(MemberStatusCallback f) {this.f = f;}

    @Override
    public void notifyPointConfirmCallback(boolean status, String endTime) {
        TvLogHelper.d("turing", "Status" + f.presenter.copyrightTip + "endTime:" + endTime);
        String freeWatchTip = "";
        if (status) {
            freeWatchTip = "您可以免费观看此片，观看有效期至" + endTime;
        }
        f.presenter.copyrightText = CBoxTextUtils.join(new String[]{freeWatchTip, f.presenter.copyrightTip}, " · ");
        if (!TextUtils.isEmpty(f.presenter.copyrightText)) {
            f.presenter.view.showVipTip(f.presenter.copyrightText);
        }
    }
}
