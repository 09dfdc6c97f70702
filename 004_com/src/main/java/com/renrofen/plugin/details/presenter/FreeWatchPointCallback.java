package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;

import com.renrofen.libs.uc.INotifyPointConfirmCallback;
import com.renrofen.libs.util.CBoxTextUtils;

class FreeWatchPointCallback implements INotifyPointConfirmCallback {
    final MemberStatusCallback f;
    FreeWatchPointCallback(MemberStatusCallback f) {this.f = f;}

    @Override
    public void notifyPointConfirmCallback(boolean status, String endTime) {
        String freeWatchTip = "";
        if (status) {
            freeWatchTip = "您可以免费观看此片，观看有效期至" + endTime;
        }
        // When status is false, the first element is empty. The tip is shown only if the joined
        // text is non-empty.
        f.presenter.copyrightText = CBoxTextUtils.join(new String[]{freeWatchTip, f.presenter.copyrightTip}, " · ");
        if (!TextUtils.isEmpty(f.presenter.copyrightText)) {
            f.presenter.view.showVipTip(f.presenter.copyrightText);
        }
    }
}
