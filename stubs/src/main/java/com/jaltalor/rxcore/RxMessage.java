/* Stand-in for the RxJava-1-like core renamed com.jaltalor.rxcore (not served): a message posted on the
   project's message bus, with the code the bus filters on and an optional payload. */
package com.jaltalor.rxcore;

public class RxMessage {
    private final int code;
    private final Object object;

    public RxMessage(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }
}
