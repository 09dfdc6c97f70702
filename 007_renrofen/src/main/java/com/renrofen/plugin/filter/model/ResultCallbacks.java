/*
 * Listener through which FilterLoader hands on each non-null filter list result.
 */
package com.renrofen.plugin.filter.model;

import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;

import java.util.List;

public interface ResultCallbacks {
  interface ModelResultListener {
    void onResult(ModelResult<List<FilterItem>> result);
  }
}
