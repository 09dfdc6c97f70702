/* Stand-in for the Tencent ktsdk init chain (not served by any registry): the log step of the SDK init chain: starts the SDK log (xlog under the daily log directory) unless the app closed logging. */
package com.tencent.ktsdk.common.init.chain;

import android.content.Context;

import com.tencent.ktsdk.common.log.AppFilePaths;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.DailyLogUtil;
import com.tencent.ktsdk.main.UniSDKShell;

public class LogContext extends ChainNode {
    @Override
    protected void execute() {
        if (UniSDKShell.getInitConfig().isCloseLog()) {
            return;
        }
        Context context = UniSDKShell.getContext();
        if (context == null) {
            return;
        }
        String logPath = DailyLogUtil.getDailyLogPath(context);
        String cachePath = AppFilePaths.getProcessLogCachePath(null, context);
        CommonLog.initLog(logPath, cachePath, UniSDKShell.getInitConfig().isDebug(), 0x80000, 6);
        CommonLog.info("InitChain", "LogContext, log path: " + logPath);
    }
}
