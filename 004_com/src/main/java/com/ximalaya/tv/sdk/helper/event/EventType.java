package com.ximalaya.tv.sdk.helper.event;

/**
 * The kind of an event posted on the SDK's event bus.
 */
public enum EventType {
    DEFAULT
}
