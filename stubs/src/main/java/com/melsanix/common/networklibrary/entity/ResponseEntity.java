/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): the server's answer envelope. */
package com.melsanix.common.networklibrary.entity;

public class ResponseEntity<T> {
    private int err_code;
    private String err_msg;
    private T data;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public T getData() {
        return data;
    }
}
