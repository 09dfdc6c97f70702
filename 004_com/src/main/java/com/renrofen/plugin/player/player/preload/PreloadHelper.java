/*
 * Preloads a charged video through the Tencent SDK and reports the outcome through a
 * PreloadCallback. preloadVideo first asks TencentManager to initialise the SDK, and the rest of
 * the work runs in its load callback. There it builds the video info with the given definition and
 * start/end positions, copies the current VIP account's credentials into the form the preload API
 * expects, and adds a preload task. The callback gets onPreloadError when initialisation fails or
 * the task id is not positive, and onPreloadSuccess otherwise. The callback is invoked without a
 * null check, so it must not be null.
 */
package com.renrofen.plugin.player.player.preload;

import com.renrofen.AppContext;
import com.renrofen.TencentManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.HashMap;

public class PreloadHelper {

  public static void preloadVideo(String vid, String vidDef, int startPos, int endPos,
      PreloadCallback callback) {
    TencentManager.getInstance().initTencent(AppContext.getContext(), new TencentManager.LoadCallback2() {
      @Override
      public void onLoadComplete() {
        PreloadInterface.VideoInfo videoInfo = new PreloadInterface.VideoInfo();
        videoInfo.vid = vid;
        videoInfo.vidDef = vidDef;//视频清晰度
        videoInfo.isCharge = true;//是否收费视频
        videoInfo.startPos = startPos;
        videoInfo.endPos = endPos;
        // The config map is passed empty; no extra preload options are set.
        videoInfo.configMap = new HashMap<>();
        VipChargeInterface vipChargeObj = TvTencentSdk.getInstance().getVipChargeObj();
        VipChargeInterface.AccountInfo accountInfo = null;
        if (vipChargeObj != null) {
          accountInfo = vipChargeObj.getAccountInfo();
        }
        // A missing charge object or account falls back to an empty AccountInfo. Its ktLogin then
        // matches no branch below, and the preload account stays at its defaults.
        if (accountInfo == null) {
          accountInfo = new VipChargeInterface.AccountInfo();
        }
        PreloadInterface.AccountInfo pcAccountInfo = new PreloadInterface.AccountInfo();
        // Login types are matched without regard to case and stored in lowercase ("QQ" becomes
        // "qq"). qq copies openId and accessToken; vu and ph copy vuserid and session; wx copies
        // all four.
        if ("qq".equalsIgnoreCase(accountInfo.ktLogin)) {
          pcAccountInfo.ktLogin = "qq";
          pcAccountInfo.openId = accountInfo.openId;
          pcAccountInfo.accessToken = accountInfo.accessToken;
        } else if ("vu".equalsIgnoreCase(accountInfo.ktLogin)) {
          pcAccountInfo.ktLogin = "vu";
          pcAccountInfo.vuserid = accountInfo.vuserid;
          pcAccountInfo.vuSession = accountInfo.vusession;
        } else if ("wx".equalsIgnoreCase(accountInfo.ktLogin)) {
          pcAccountInfo.ktLogin = "wx";
          pcAccountInfo.vuserid = accountInfo.vuserid;
          pcAccountInfo.vuSession = accountInfo.vusession;
          pcAccountInfo.openId = accountInfo.openId;
          pcAccountInfo.accessToken = accountInfo.accessToken;
        } else if ("ph".equalsIgnoreCase(accountInfo.ktLogin)) {
          pcAccountInfo.ktLogin = "ph";
          pcAccountInfo.vuserid = accountInfo.vuserid;
          pcAccountInfo.vuSession = accountInfo.vusession;
        }
        int taskID = TvTencentSdk.getInstance().getPreloadObj()
            .addPreloadTask(videoInfo, pcAccountInfo);
        // Only a positive task id counts as success; 0 or a negative id is reported as an error.
        if (taskID <= 0) {
          callback.onPreloadError();
        } else {
          callback.onPreloadSuccess();
        }
      }

      @Override
      public void onLoadFailed() {
        callback.onPreloadError();
      }
    });
  }

  /**
   * Receives the result of preloadVideo.
   */
  public interface PreloadCallback {

    void onPreloadSuccess();

    void onPreloadError();
  }
}
