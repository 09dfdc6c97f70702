/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): the outcome of one report call. */
package com.tencent.ktsdkbeacon.event.open;

public class EventResult {
    /** Result code: 0 means the event was taken for sending. */
    public final int errorCode;
    /** Id given to the event by the report call. */
    public final long eventID;
    public final String errMsg;

    public EventResult(int errorCode, long eventID, String errMsg) {
        this.errorCode = errorCode;
        this.eventID = eventID;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
