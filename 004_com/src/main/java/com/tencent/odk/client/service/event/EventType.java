package com.tencent.odk.client.service.event;

/** The kinds of stats events, by the value each carries as "et". */
public enum EventType {
    PAGE_VIEW(1),
    SESSION_ENV(2),
    ERROR(3),
    CUSTOM(4),
    ADDITION(5),
    MTA_GAME_USER(6);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
