/*
 * Loads the login state for PayChannelActivity inside an Rx source. A valid token fills userToken
 * and bindFlag from shared preferences; otherwise userToken becomes empty. It then emits a single
 * 0L so that subscribers can refresh the views.
 */
package com.renrofen.plugin.usercenter.payv4;

import android.util.Log;

import com.google.a.a.a.a.a.a_2;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class TokenLoader implements ObservableOnSubscribe {
    private final PayChannelActivity activity;


    @Override
    public final void subscribe(ObservableEmitter it) {

                try {

                    boolean isToken = TokenRefreshUtil.getInstance().isTokenValid(activity);
                    if (isToken) {
                        Log.i("PayChannelActivity","isToken is ture");
                        activity.userToken = SharePreferenceUtils.getToken(activity);
                        activity.bindFlag = SharePreferenceUtils.getTencentLoginStatus();
                    } else {
                        // bindFlag keeps its previous value here; only userToken is reset.
                        activity.userToken = "";
                        Log.i("PayChannelActivity","isToken is false");
                    }
                } catch (Exception e) {
                    a_2.a(e);
                }
                // Emitted after the try, so subscribers are notified even when the token check
                // threw; onComplete is not called.
                it.onNext(0L);

    }

    TokenLoader(PayChannelActivity activity) {
        this.activity = activity;
    }
}
