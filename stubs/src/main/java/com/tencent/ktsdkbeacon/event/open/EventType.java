/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): the kinds of event it sends. */
package com.tencent.ktsdkbeacon.event.open;

public enum EventType {
    /** Sent at once rather than batched. */
    DT_REALTIME
}
