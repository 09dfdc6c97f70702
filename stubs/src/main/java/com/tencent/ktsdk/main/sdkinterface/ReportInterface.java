/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the data report part. */
package com.tencent.ktsdk.main.sdkinterface;

public interface ReportInterface {
    void mtaReport(String json);
}
