package com.tencent.ktsdk.common.id.guid;

/**
 * The state of a guid fetch as it is kept (DeviceInfo.parseFetchState / serializeFetchState):
 * "INIT", "FETCHING" or "FETCHED", when, and the guid and secret fetched.
 */
public class FetchState {
    public String state;
    public String fetchTime;
    public String guid;
    public String secret;
}
