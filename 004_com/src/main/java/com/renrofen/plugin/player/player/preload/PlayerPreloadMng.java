/*
 * Queues a video preload with the Tencent TV SDK and reports the outcome through PreLoadCallback.
 * preloadVideo first asks TencentManager to initialise the SDK, and only inside the completion
 * callback does it build the video description and the login credentials and hand both to the
 * SDK's preload object. An initialisation failure and a non-positive result from addPreloadTask
 * both lead to proLoadFailed. Every other completed request leads to proLoadSuccess.
 */
package com.renrofen.plugin.player.player.preload;

import com.renrofen.TencentManager;
import com.renrofen.host.utils.Host;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.HashMap;

public class PlayerPreloadMng {


    /**
     * 内部预加载
     * @param startPos    起始位置
     * @param endPos      结束位置
     */
    public static void preloadVideo(final String preloadVid, final String preloadDef,
                                    final int startPos, final int endPos, final PreLoadCallback callback){


         // The SDK singletons below are only touched from onLoadComplete, so the preload is never
         // queued before initialisation has reported success.
         TencentManager.getInstance().initTencent(Host.getContext(), new TencentManager.TencentCallback() {
            @Override
            public void onLoadComplete() {

                PreloadInterface.VideoInfo info = new PreloadInterface.VideoInfo();
                info.vid = preloadVid;
                info.vidDef = preloadDef;
                // Every task is sent with isCharge set to true and an empty configMap, whatever
                // the caller passes.
                info.isCharge = true;
                info.startPos = startPos;
                info.endPos = endPos;
                info.configMap = new HashMap<>();


                VipChargeInterface.AccountInfo accountInfo = null;
                VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();
                if (vipChargeObj != null) {
                    accountInfo = vipChargeObj.getAccountInfo();
                }

                // An empty AccountInfo stands in when the SDK has no charge object or no account.
                // The literal-first equalsIgnoreCase calls below return false for a null ktLogin,
                // so no branch matches and no null check is needed.
                if (accountInfo == null) {
                    accountInfo = new VipChargeInterface.AccountInfo();
                }

                // Only the fields each login type uses are copied: qq sends openId and
                // accessToken, vu and ph send vuserid and session, and wx sends all four. An
                // unrecognised type sends an account object whose fields were never set.
                PreloadInterface.AccountInfo accountInfo1 = new PreloadInterface.AccountInfo();
                if ("qq".equalsIgnoreCase(accountInfo.ktLogin)) {
                    accountInfo1.ktLogin = "qq";
                    accountInfo1.openId = accountInfo.openId;
                    accountInfo1.accessToken = accountInfo.accessToken;
                } else if ("vu".equalsIgnoreCase(accountInfo.ktLogin)) {
                    accountInfo1.ktLogin = "vu";
                    accountInfo1.vuserid = accountInfo.vuserid;
                    accountInfo1.vuSession = accountInfo.vusession;
                } else if ("wx".equalsIgnoreCase(accountInfo.ktLogin)) {
                    accountInfo1.ktLogin = "wx";
                    accountInfo1.vuserid = accountInfo.vuserid;
                    accountInfo1.vuSession = accountInfo.vusession;
                    accountInfo1.openId = accountInfo.openId;
                    accountInfo1.accessToken = accountInfo.accessToken;
                } else if ("ph".equalsIgnoreCase(accountInfo.ktLogin)) {
                    accountInfo1.ktLogin = "ph";
                    accountInfo1.vuserid = accountInfo.vuserid;
                    accountInfo1.vuSession = accountInfo.vusession;
                }
                // A result of zero or less counts as failure, and any positive value counts as
                // success.
                if(TvTencentSdk.getInstance().getPreloadObj().addPreloadTask(info, accountInfo1)<=0){
                    callback.proLoadFailed();
                }else
                    callback.proLoadSuccess();

            }

            @Override
            public void onLoadFailed() {
                callback.proLoadFailed();
            }
        });

    }


    /**
     * Both methods are invoked without a null check, so preloadVideo needs a non-null callback.
     */
    public interface PreLoadCallback{

        void proLoadFailed();

        void proLoadSuccess();

    }

}
