/* Stand-in for the Tencent ktsdk ExceptionHandler (not served by any registry): the older name of the crash handler that writes uncaught exceptions to the crash log directory; the project's CrashLogHandler does the work. */
package com.tencent.ktsdk.common.log;

import android.content.Context;

public class ExceptionHandler extends CrashLogHandler {

    public ExceptionHandler(Context context, String path, String tag) {
        super(context, path, tag);
    }
}
