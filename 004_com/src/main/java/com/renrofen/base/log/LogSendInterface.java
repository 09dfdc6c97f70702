package com.renrofen.base.log;

/**
 * Receives every line written through {@link Log}, with the level value ("D", "I", "W", "E") as
 * the event.
 */
public interface LogSendInterface {
    void send(String event, String msg);
}
