/* Stand-in for the Tencent ktsdk CommonFunctionCfg (not served by any registry): switches of SDK functions read from the server config kept by the project's LocalConfigUtils. */
package com.tencent.ktsdk.common.common;

import com.tencent.ktsdk.common.config.LocalConfigUtils;

public class CommonFunctionCfg {

    /** irs_report_cfg.open_flg == 1. */
    public static boolean isSupportIrsReport() {
        return LocalConfigUtils.isIrsReportEnabled();
    }
}
