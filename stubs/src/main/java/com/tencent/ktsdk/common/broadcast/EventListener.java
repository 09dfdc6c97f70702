/* Stand-in for the Tencent ktsdk EventListener (not served by any registry): receives the SDK's internal broadcast events (e.g. NETWORK_CONNECTED). */
package com.tencent.ktsdk.common.broadcast;

public interface EventListener {
    void onEvent(String event, Object info);
}
