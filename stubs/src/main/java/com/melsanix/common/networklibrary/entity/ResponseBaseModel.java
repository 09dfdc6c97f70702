/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): an answer's HTTP code and body. */
package com.melsanix.common.networklibrary.entity;

public class ResponseBaseModel {
    private int code;
    private String response;

    public ResponseBaseModel() {
    }

    public ResponseBaseModel(int code, String response) {
        this.code = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "ResponseBaseModel{code=" + code + ", response=" + response + "}";
    }
}
