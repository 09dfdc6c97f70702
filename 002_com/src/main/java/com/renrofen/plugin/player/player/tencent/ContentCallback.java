/*
 * Takes a CMS screen query result and parses it into a TencentPs wrapper. When the wrapper carries
 * content, it starts the controller's VIP check with that content's coverId. CMS errors are only
 * logged.
 */
package com.renrofen.plugin.player.player.tencent;

import android.util.Log;

import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.cms.CmsCallback;

final class ContentCallback extends CmsCallback.CmsCallbackStub {
  final TencentPlayerController controller;

  ContentCallback(TencentPlayerController controller) {
    super();
    this.controller = controller;
  }

  @Override
  public final void onCmsResult(String data, long version) {
    TencentPs ps = GsonUtil.fromjson(data, TencentPs.class);
    // A failed parse or a missing data payload skips the VIP check with no log or callback.
    if (ps != null && ps.data != null) {
      TencentContent content = ps.data;
      controller.checkVip(content.coverId);
    }
  }

  @Override
  public final void onCmsError(long version, String code, String message) {
    Log.e("TencentVod", "onCmsError: " + code);
  }
}
