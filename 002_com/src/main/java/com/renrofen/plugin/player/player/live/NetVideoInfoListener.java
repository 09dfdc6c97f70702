/*
 * Takes the video details that the player reports and logs each available definition and the pay
 * state. It records the current definition code in the outer player and queues
 * NetVideoInfoRunnable to hand the details to PlayerViewManager. A null info object is ignored
 * entirely.
 */
package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;

import java.util.ArrayList;

final class NetVideoInfoListener implements KttvIMediaPlayer.OnNetVideoInfoListener {
    final TencentVodVideoPlayer outer;

    NetVideoInfoListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onNetVideoInfo(KttvIMediaPlayer mp, KttvNetVideoInfo videoInfo) {
        if (videoInfo != null) {
            Log.e("TencentVodVideoPlayer", "onNetVideoInfo, videoInfo: " + videoInfo.getSt());
            ArrayList<KttvNetVideoInfo.DefnInfo> defnList = videoInfo.getDefinitionList();
            KttvNetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
            // Log only: each definition's code, name, rate, file name, size, id and VIP flag.
            for (KttvNetVideoInfo.DefnInfo videoDefinition : defnList) {
                Log.e("TencentVodVideoPlayer", "onNetVideoInfo: videoDefinition="
                        + videoDefinition.getmDefn() + " " + videoDefinition.getmDefnName() + " "
                        + videoDefinition.getmDefnRate() + " " + videoDefinition.getmFnName() + " "
                        + videoDefinition.getFileSize() + " "
                        + videoDefinition.getmDefnId() + " " + videoDefinition.isVip());
            }
            // Only a current definition with a non-null code replaces the field; otherwise the
            // value from initPlayer or setDataSource stays. updatePlayInfo later rewrites codes
            // such as shd to 3 for reports.
            if (null != curDef && null != curDef.getmDefn()) {
                outer.definition = curDef.getmDefn();
            }
            Log.i("TencentVodVideoPlayer", "onNetVideoInfo, curDef.getmDefn(): "
                    + (null != curDef ? curDef.getmDefn() : null) + ", title: " + videoInfo.getmTitle()
                    + ", chargeState: " + videoInfo.getPayCh()
                    + ", isPay: " + videoInfo.getIsPay() + ", isNeedPay: " + videoInfo.getNeedPay());

            // The info object is handed on as received, after the field above is already updated.
            MainLooper.get().post(new NetVideoInfoRunnable(this, videoInfo));
        }
    }
}
