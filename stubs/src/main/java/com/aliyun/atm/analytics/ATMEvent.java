/* Stand-in for the Aliyun ATM analytics SDK (not served by any registry): an event record (code and arguments) handed to the tracker, which drops it. */
package com.aliyun.atm.analytics;

import java.util.HashMap;
import java.util.Map;

public class ATMEvent {
    private String eventCode;
    private final Map<String, String> eventArgs = new HashMap<>();

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventArgs(Map<String, String> args) {
        eventArgs.clear();
        if (args != null) {
            eventArgs.putAll(args);
        }
    }
}
