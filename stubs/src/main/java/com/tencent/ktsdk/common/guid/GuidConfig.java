/* The guid and its secret as the SDK reads them (com.tencent.ktsdk.common.guid, missing from the repo), written
 * from its caller GuidCompatibleHandle, which fills them from what other apps of the device kept. */
package com.tencent.ktsdk.common.guid;

public class GuidConfig {
    public String guid = "";
    public String secret = "";
}
