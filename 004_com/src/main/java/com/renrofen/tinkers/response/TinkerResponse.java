/*
 * Data shape for a JSON reply, filled by Gson through the SerializedName keys: a top-level code
 * and msg, plus a nested result holding url and state. The fields are boxed, so a key missing from
 * the JSON leaves its field null rather than zero.
 */
package com.renrofen.tinkers.response;

import com.renrofen.gson.annotations.SerializedName;

public class TinkerResponse {

    @SerializedName("result")
    private Result2 result;
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Result2 getResult() {
        return result;
    }

    public void setResult(Result2 result) {
        this.result = result;
    }

    /**
     * Static, so an instance can be created without an enclosing TinkerResponse.
     */
    public static class Result2 {

        @SerializedName("url")
        private String url;
        @SerializedName("state")
        private Integer state;

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
