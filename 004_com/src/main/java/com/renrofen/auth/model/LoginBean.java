package com.renrofen.auth.model;

/**
 * The push server's answer to an alias binding: code 0 is success.
 */
public class LoginBean {
    public int code;
    public String msg;
}
