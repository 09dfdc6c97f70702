/*
 * Queues a Tencent TV SDK preload for one video, attaches the account credentials that match the
 * current login type, and returns the SDK's task id.
 */
package com.renrofen.plugin.player.player.preload;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.PreloadInterface;

import java.util.HashMap;

public final class PreloadHelper {
  public static int addPreloadTask2(String vid, String vidDef, int startPos) {
    // Initialises the player SDK on every call, before the preload object is used.
    TvTencentSdk.getInstance().initPlayerSdk();

    PreloadInterface.AccountInfo accountInfo;

    // Marked as charged, starting at startPos, with an empty config map.
    PreloadInterface.VideoInfo curVideoInfo = new PreloadInterface.VideoInfo();
    curVideoInfo.vid = vid;
    curVideoInfo.vidDef = vidDef;
    curVideoInfo.isCharge = true;
    curVideoInfo.startPos = startPos;
    curVideoInfo.endPos = -1;

    curVideoInfo.configMap = new HashMap<>();
    accountInfo = new PreloadInterface.AccountInfo();
    // The login type is compared case-insensitively and stored in lowercase; qq sends open id and
    // token, vu and ph send vuser id and session, and wx sends all four.
    if ("qq".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
      accountInfo.ktLogin = "qq";
      accountInfo.openId = TvTencentSdk.getInstance().getOpenId();
      accountInfo.accessToken = TvTencentSdk.getInstance().getAccessToken();
    } else if ("vu".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
      accountInfo.ktLogin = "vu";
      accountInfo.vuserid = TvTencentSdk.getInstance().getVuserId();
      accountInfo.vuSession = TvTencentSdk.getInstance().getVuSession();
    } else if ("wx".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
      accountInfo.ktLogin = "wx";
      accountInfo.vuserid = TvTencentSdk.getInstance().getVuserId();
      accountInfo.vuSession = TvTencentSdk.getInstance().getVuSession();
      accountInfo.openId = TvTencentSdk.getInstance().getOpenId();
      accountInfo.accessToken = TvTencentSdk.getInstance().getAccessToken();
    } else if ("ph".equalsIgnoreCase(TvTencentSdk.getInstance().getKtLogin())) {
      accountInfo.ktLogin = "ph";
      accountInfo.vuserid = TvTencentSdk.getInstance().getVuserId();
      accountInfo.vuSession = TvTencentSdk.getInstance().getVuSession();
    }

    // For any other login type, the AccountInfo is sent with none of its fields assigned.
    int taskId = TvTencentSdk.getInstance()
        .getPreloadObj()
        .addPreloadTask(curVideoInfo, accountInfo, PreloadInterface.PRELOAD_TASK_TPYE.PRELOAD_TYPE_DETAIL_PREPARE);
    return taskId;
  }
}
