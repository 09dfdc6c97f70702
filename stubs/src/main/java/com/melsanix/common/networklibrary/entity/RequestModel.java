/* Stand-in for the melsanix (Maiduidui) player SDK's network layer (the partner library is not in the repo and no registry serves it): a request's tag and JSON body. */
package com.melsanix.common.networklibrary.entity;

public class RequestModel {
    private String tag;
    private String requestBodyJson;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRequestBodyJson() {
        return requestBodyJson;
    }

    public void setRequestBodyJson(String requestBodyJson) {
        this.requestBodyJson = requestBodyJson;
    }
}
