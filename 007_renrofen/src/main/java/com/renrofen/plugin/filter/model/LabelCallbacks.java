/*
 * Callback pair through which a label request reports its SubContent list or a failure.
 */
package com.renrofen.plugin.filter.model;

import com.renrofen.cms.bean.SubContent;

import java.util.ArrayList;

public interface LabelCallbacks {
  /**
   * 标签结果回调
   */
  interface LabelResultListener {
    void onSuccess(ArrayList<SubContent> labels);
    void onFailure();
  }
}
