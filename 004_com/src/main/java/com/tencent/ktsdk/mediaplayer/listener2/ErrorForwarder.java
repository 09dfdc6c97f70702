/*
 * Relays TVK player errors to the SDK's error listener, passing the proxy and every error field
 * unchanged and returning the client's boolean result. Before that, the proxy's inner helper sees
 * the error. For four specific model codes, a logged-in account also has its login-token refresh
 * stopped and then restarted.
 */
package com.tencent.ktsdk.mediaplayer.listener2;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy;
import com.tencent.ktsdk.vipcharge.LoginTokenRefresher;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public class ErrorForwarder extends PlayerListenerBase implements ITVKMediaPlayer.OnErrorListener {
    private final KttvIMediaPlayer.OnErrorListener errorListener;

    public ErrorForwarder(KttvMediaPlayerProxy player, KttvIMediaPlayer.OnErrorListener errorListener) {
        super(player);
        this.errorListener = errorListener;
    }

    @Override
    public boolean onError(ITVKMediaPlayer tvkMediaPlayer, int model, int what, int position, String detailInfo, Object obj) {
        this.player.getInnerHelper().onError(model, what, position, detailInfo, obj);
        CommonLog.info(LOG_TAG, "### onError" + " model:" + model + ", what:" + what + ", position:" + position + ", " +
                "detailInfo:" + detailInfo);
        // The refresh runs only when ktLogin is non-empty. Any other model code, or a logged-out
        // account, goes straight to forwarding, and the error is forwarded in every case.
        if ((model == 50101 || model == 50111 || model == 50131
                || model == 50151)) {
            if (!TextUtils.isEmpty(AccountManager.getInstance().getLoginAccount().ktLogin)) { // 当前已登录，尝试刷新token
                LoginTokenRefresher.stopLoginTokenRefresh();
                LoginTokenRefresher.startLoginTokenRefresh(true);
            }
            // 无论是否成功，都继续上抛事件
        }

        return this.errorListener.onError(player, model, what, position, detailInfo, obj);
    }
}
