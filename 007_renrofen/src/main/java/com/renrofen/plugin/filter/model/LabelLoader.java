/*
 * Wraps a SubContentPresenterImpl that reports back to this object and relays label results to
 * callback. The caller stores the id returned by the request in requestId, and only a reply
 * carrying that id is delivered.
 */
package com.renrofen.plugin.filter.model;

import android.content.Context;
import android.util.Log;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.listing.CmsView;
import com.renrofen.cms.listing.SubContentHolder;

import java.util.ArrayList;

public final class LabelLoader implements SubContentHolder.SubContentView, CmsView, LabelCallbacks {


  public SubContentHolder.SubContentPresenter cmsLoader;
  public Long requestId;
  public LabelResultListener callback;

  /**
   * 準備標簽列表
   * @param context 上下文
   */
  public LabelLoader(Context context) {
    this.requestId = 0L;
    this.cmsLoader = new SubContentHolder.SubContentPresenterImpl(context, this);
  }

  public final void tip(Context context, String msg) {
  }

  @Override
  public final void onError(Context context, String errorCode, String errorMsg) {
      // Errors go to callback whatever requestId holds, and the id is left unchanged.
      if (this.callback != null) {
          this.callback.onFailure();
      }
      Log.e("zsyLabelDate", "onError: code = "+errorCode+"  desc ="+errorMsg);
  }

  @Override
  public final void onSubContentResult(long requestId, ArrayList<SubContent> filters, Integer pageSize) {
    // A reply whose id differs from the pending one, for example 7 while 9 is pending, is ignored.
    if (this.requestId == requestId) {
        if (this.callback != null && filters != null) {
          pageSize.intValue();
          this.callback.onSuccess(filters);
        }
      // Resetting to 0 after the matching reply drops any repeat of that reply, and the reset
      // happens even when nothing was delivered.
      this.requestId = 0L;
    }
  }
}
