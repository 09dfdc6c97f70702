/*
 * Forwards a log code and message to the object registered under "logRemote"; any exception from
 * the lookup, cast or call is printed and swallowed.
 */
package com.renrofen.libs.router;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renrofen.libs.ExportResolver;
import com.renrofen.plugin.ad.UpLogRemote2;

public final class LogReporter {

  public static void log(int logCode, String logMsg) {
    try {
      ((UpLogRemote2) ExportResolver.getInstance().registry.lookup("logRemote")).log(logCode, logMsg);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }
}
