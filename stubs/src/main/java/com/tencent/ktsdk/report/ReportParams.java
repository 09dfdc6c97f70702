/* Stand-in for the Tencent ktsdk ReportParams of the older SDK layout (not served by any registry): the error-feedback report call; answers through the project's MtaSdkUtils.reportEagleEye (whose upload is dropped). */
package com.tencent.ktsdk.report;

import android.content.Context;

public class ReportParams {

    private ReportParams() {
    }

    /** Error feedback: level, business type, error type and code, description, cid and vid. */
    public static void report(Context context, int level, String innerFucType, int errType, int errCode,
                              String des, String cid, String vid) {
        MtaSdkUtils.reportEagleEye(context, level, innerFucType, errType, errCode, des, cid, vid);
    }
}
