/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): one event to report (code, type, app key, fields), made with its builder. */
package com.tencent.ktsdkbeacon.event.open;

import java.util.HashMap;
import java.util.Map;

public class BeaconEvent {
    private final String code;
    private final EventType type;
    private final String appKey;
    private final Map<String, String> params;

    private BeaconEvent(Builder builder) {
        this.code = builder.code;
        this.type = builder.type;
        this.appKey = builder.appKey;
        this.params = builder.params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getCode() {
        return code;
    }

    public EventType getType() {
        return type;
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String code = "";
        private EventType type = EventType.DT_REALTIME;
        private String appKey = "";
        private Map<String, String> params = new HashMap<>();

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /** The fields are copied, so later changes to the caller's map do not reach the event. */
        public Builder withParams(Map<String, String> params) {
            this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
