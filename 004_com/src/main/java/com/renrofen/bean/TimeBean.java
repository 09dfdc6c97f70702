/*
 * Plain holder, with getters and setters, for a response made of a long value, a status code
 * string and a message; it has no logic beyond storing and returning these fields.
 */
package com.renrofen.bean;

public class TimeBean {

    private long response;
    private String statusCode;
    private String message;

    public long getResponse() {
        return response;
    }

    public void setResponse(long response) {
        this.response = response;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
