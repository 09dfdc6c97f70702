/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.lifecycle.event;

public enum ActivityEvent {
    DESTROY
}
