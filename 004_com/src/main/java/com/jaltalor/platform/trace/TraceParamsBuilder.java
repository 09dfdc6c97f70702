package com.jaltalor.platform.trace;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects an event's parameters for TraceTracker. */
public class TraceParamsBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    public TraceParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return params;
    }
}
