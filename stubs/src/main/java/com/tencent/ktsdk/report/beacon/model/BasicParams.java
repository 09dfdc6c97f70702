/* Stand-in for the Tencent Beacon report SDK (relocated copy) (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.ktsdk.report.beacon.model;

public interface BasicParams {
    String getDtGuid();
    String getDtStartType();
    String getModel();
}
