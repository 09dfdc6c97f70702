/*
 * Handles the reply to a favorite request made for a TencentPresenter. onSuccess marks the
 * presenter as collected, shows the full-screen button, logs the result and reports a sensor
 * event. It then either shows "<name>成功" and adds the content to launcher history, or, for
 * interaction sign "1" or "3", calls checkSubAccount. onFailed hands the result to a
 * FavoriteResultTask on the UI thread.
 */
package com.renrofen.plugin.details.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.history_broadcast.LauncherHistoryManager;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.details.view.button.DetailSensorReporter;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FavoriteCallback implements UCCallback {

    final TencentPresenter presenter;
    final Content content;
    final String name;

    FavoriteCallback(TencentPresenter presenter, Content content, String name) {
        this.presenter = presenter;
        this.content = content;
        this.name = name;
    }

    @Override
    public void onFailed(@NotNull ResultBean resultBean) {
        // The task is posted only when the presenter's context is an Activity. Otherwise the
        // failure is only logged.
        if (presenter.context instanceof Activity) {
            ((Activity) presenter.context).runOnUiThread(new FavoriteResultTask(FavoriteCallback.this, resultBean));
        }
        TvLogHelper.e("TencentPresenter", name + "失败:" + resultBean);
    }

    @Override
    public void onSuccess(@Nullable String s) {
        presenter.collected = true;
        presenter.view.setFullScreenButtonVisible(true);
        presenter.logFavorite(content, name);
        DetailSensorReporter.INSTANCE.trackTencentRemindSuccess(SensorDataSdk.getSensorTarget(presenter.context), presenter.content, name);
        // Sign "1" or "3" skips the toast-style message and the history entry and goes to
        // checkSubAccount instead.
        if (!TextUtils.equals(content.getInteractionSign(), "1")
                && !TextUtils.equals(content.getInteractionSign(), "3")) {
            presenter.view.showCategory(name + "成功");
            LauncherHistoryManager.INSTANCE.addFavorite(content, presenter.currentIndex);
        } else {
            presenter.checkSubAccount(name);
        }
    }
}
