package com.tencent.ktsdk.common.id.guid;

/**
 * A guid as a cache layer keeps it (DeviceInfo.parseGuidInfo / serializeGuidInfo): the guid, its
 * secret, when it was made, the platform and channel it was made for, and the private layer's
 * force flag.
 */
public class GuidInfo {
    public String guid;
    public String secret;
    public String generateTime;
    public String pr;
    public String channel;
    public String forceFlag;
}
