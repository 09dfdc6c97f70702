package com.renrofen.task.handel;

/**
 * The body of a task server answer, handed to the request's caller.
 */
public interface RequestCallback {
    void call(String data);
}
