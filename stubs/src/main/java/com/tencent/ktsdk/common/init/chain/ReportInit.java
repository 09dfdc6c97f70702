/* Stand-in for the Tencent ktsdk init chain (not served by any registry): the report step of the SDK init chain: sets the stats SDK's report hosts and settings (MtaSdkUtils.initMtaParams). */
package com.tencent.ktsdk.common.init.chain;

import com.tencent.ktsdk.report.MtaSdkUtils;

public class ReportInit extends ChainNode {
    @Override
    protected void execute() {
        MtaSdkUtils.initMtaParams();
    }
}
