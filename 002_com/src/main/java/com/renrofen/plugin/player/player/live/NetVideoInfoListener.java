package com.renrofen.plugin.player.player.live;

import android.util.Log;

import com.renrofen.libs.MainLooper;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_NetVideoInfo;

import java.util.ArrayList;

final class NetVideoInfoListener implements KTTV_IMediaPlayer.OnNetVideoInfoListener {
    final TencentVodVideoPlayer outer;

    NetVideoInfoListener(TencentVodVideoPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onNetVideoInfo(KTTV_IMediaPlayer mp, KTTV_NetVideoInfo videoInfo) {
        if (videoInfo != null) {
            Log.e("TencentVodVideoPlayer", "onNetVideoInfo, videoInfo: " + videoInfo.getSt());
            ArrayList<KTTV_NetVideoInfo.DefnInfo> defnList = videoInfo.getDefinitionList();
            KTTV_NetVideoInfo.DefnInfo curDef = videoInfo.getCurDefinition();
            for (KTTV_NetVideoInfo.DefnInfo videoDefinition : defnList) {
                Log.e("TencentVodVideoPlayer", "onNetVideoInfo: videoDefinition="
                        + videoDefinition.getmDefn() + " " + videoDefinition.getmDefnName() + " "
                        + videoDefinition.getmDefnRate() + " " + videoDefinition.getmFnName() + " "
                        + videoDefinition.getFileSize() + " "
                        + videoDefinition.getmDefnId() + " " + videoDefinition.isVip());
            }
            if (null != curDef && null != curDef.getmDefn()) {
                outer.definition = curDef.getmDefn();
            }
            Log.i("TencentVodVideoPlayer", "onNetVideoInfo, curDef.getmDefn(): "
                    + (null != curDef ? curDef.getmDefn() : null) + ", title: " + videoInfo.getmTitle()
                    + ", chargeState: " + videoInfo.getPayCh()
                    + ", isPay: " + videoInfo.getIsPay() + ", isNeedPay: " + videoInfo.getNeedPay());

            MainLooper.get().post(new NetVideoInfoRunnable(this, videoInfo));
        }
    }
}
