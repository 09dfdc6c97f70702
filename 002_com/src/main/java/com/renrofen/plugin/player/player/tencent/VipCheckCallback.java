/*
 * Handles the VIP detail query sent when the settings menu opens. It parses a list of TxVipDetails
 * and passes the first entry's isVip() to the controller's setTrySeeing; an empty list or a CMS
 * error sets it to false.
 */
package com.renrofen.plugin.player.player.tencent;

import android.util.Log;

import com.renrofen.cms.bean.TxVipDetails;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.cms.CmsCallback;

import java.util.List;

final class VipCheckCallback extends CmsCallback.CmsCallbackStub {
  final TencentPlayerController controller;

  VipCheckCallback(TencentPlayerController controller) {
    super();
    this.controller = controller;
  }

  @Override
  public final void onCmsResult(String data, long version) {
    Log.e("TencentVod","onCmsResult: " + data);
    List<TxVipDetails> details = GsonUtil.fromjson(data, new VipDetailsTypeToken(this).getType());
    // Only the first entry is checked, and any later entries are ignored.
    if (details.size() > 0){
      TxVipDetails details1 = details.get(0);
      controller.setTrySeeing(details1.isVip());
    }else {
      controller.setTrySeeing(false);
    }
  }

  @Override
  public final void onCmsError(long version, String code, String message) {
    controller.setTrySeeing(false);
  }
}
