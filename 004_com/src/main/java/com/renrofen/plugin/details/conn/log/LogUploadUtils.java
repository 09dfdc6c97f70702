/*
 * Forwards each log upload unchanged to LogUpLoadInvoker with its code and parameter.
 */
package com.renrofen.plugin.details.conn.log;

import com.renrofen.libs.invoker.LogUpLoadInvoker;

public class LogUploadUtils {
  public static void uploadLog(int logCode, String logParam) {
    LogUpLoadInvoker.uploadLog(logCode, logParam);
  }
}
