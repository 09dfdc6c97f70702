package com.ximalaya.tv.sdk.helper.event;

import com.jaltalor.rxcore.RxMessage;
import com.ximalaya.tv.sdk.helper.bus.RxMessageBus;

/**
 * Posts an event of the SDK (its code and kind) on the SDK's message bus.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(int code, EventType type) {
        RxMessageBus.getInstance().post(new RxMessage(code, type));
    }
}
