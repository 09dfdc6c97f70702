package com.tencent.odk.client.service.event;

/** Where an error event comes from, by the value it carries as "ea". */
public enum ErrorType {
    USER_MSG(1),
    USER_EXCEPTION(2),
    AUTO_EXCEPTION(3),
    NATIVE_CRASH(4);

    private final int value;

    ErrorType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
