/* Stand-in for the Tencent ktsdk report field source (not served by any registry): the basic fields (model, guid, start type) that ReportParams puts into every report event. */
package com.tencent.ktsdk.report.beacon.model;

public interface BasicParams {
    String getDtGuid();
    String getDtStartType();
    String getModel();
}
