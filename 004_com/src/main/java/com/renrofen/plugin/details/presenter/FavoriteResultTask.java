/*
 * Runs on the UI thread after a failed favorite request. A failure whose error description is
 * "SAVE_LOCAL_SUCCESS" is handled like onSuccess in FavoriteCallback, with the same sign branching
 * but no sensor report. Any other failure shows a short "<name>失败" toast.
 */
package com.renrofen.plugin.details.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.renrofen.cms.history_broadcast.LauncherHistoryManager;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.utils.ToastUtil;

class FavoriteResultTask implements Runnable {

    final FavoriteCallback callback;
    final ResultBean result;

    FavoriteResultTask(FavoriteCallback callback, ResultBean result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (TextUtils.equals(result.getError_description(), "SAVE_LOCAL_SUCCESS")) {
            callback.presenter.collected = true;
            if (!TextUtils.equals(callback.content.getInteractionSign(), "1")
                    && !TextUtils.equals(callback.content.getInteractionSign(), "3")) {
                callback.presenter.view.showCategory(callback.name +"成功");
                LauncherHistoryManager.INSTANCE.addFavorite(callback.content, callback.presenter.currentIndex);
            } else {
                callback.presenter.checkSubAccount(callback.name);
            }
            // collected was set to true just above, so the button is always shown here.
            callback.presenter.view.setFullScreenButtonVisible(callback.presenter.collected);
            callback.presenter.logFavorite(callback.content, callback.name);
        } else {
            ToastUtil.createToast(callback.presenter.context, callback.name+"失败", Toast.LENGTH_SHORT).show();
        }
    }
}
