/*
 * Sends the chosen filter entry as a JSON object under "filterWay" to the LoggerManager filter
 * log.
 */
package com.renrofen.plugin.filter.util;

import com.renrofen.logger.LoggerManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class FilterStats {

  /**
   * 统计筛选入口
   * @param filterWay 筛选入口
   */
  public static void reportFilter(String filterWay) {
    JSONObject obj;
    try {
      obj = new JSONObject();
      obj.put("filterWay", filterWay);
      LoggerManager.get().filter(obj);
    }catch (JSONException e) {
      // A JSON error means the report is not sent.
      com.google.a.a.a.a.a.a_2.a(e);
    }
  }
}
