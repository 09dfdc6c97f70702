/*
 * Handles a program query result by pulling out the program's first series id. It then sends a
 * screen query for the controller's cmsId and that series id, with a new ContentCallback that runs
 * the controller's VIP check when the answer arrives. An empty result is logged and goes no
 * further, and CMS errors are ignored.
 */
package com.renrofen.plugin.player.player.tencent;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.cms.CmsCallback;
import com.renrofen.plugin.cms.CmsRemote2;
import com.renrofen.plugin.player.PlayerPluginApp;

public final class SeriesIdCallback extends CmsCallback.CmsCallbackStub {
  final TencentPlayerController controller;

  public SeriesIdCallback(TencentPlayerController controller) {
    super();
    this.controller = controller;
  }

  @Override
  public final void onCmsResult(String data, long version) {
    String seriesId = "";
    if (TextUtils.isEmpty(data)){
      Log.e("TencentVod","获取子节目的节目集id失败，无法鉴权");
    }else {
      TencentProgram ps = GsonUtil.fromjson(data, TencentProgram.class);
      if (ps != null && ps.data != null && ps.data.seriesIds != null){
        // seriesIds can list several ids joined by '|', and only the first is used, so "a|b" gives
        // "a"; split takes a regex, which is why the pipe is escaped.
        if (ps.data.seriesIds.contains("|")){
          seriesId = ps.data.seriesIds.split("\\|")[0];
        }else {
          seriesId = ps.data.seriesIds;
        }
      }
      // Runs even when parsing yields nothing, and in that case the screen query goes out with an
      // empty seriesId.
      CmsRemote2 remote2 = PlayerPluginApp.getAppInfo().getCmsRemote();
      try {
        remote2.queryScreen(controller.cmsId,seriesId,new ContentCallback(controller));
      } catch (RemoteException ex) {
        ThrowableExtension.printStackTrace(ex);
      }
    }
  }

  @Override
  public final void onCmsError(long version, String code, String message) {
  }
}
