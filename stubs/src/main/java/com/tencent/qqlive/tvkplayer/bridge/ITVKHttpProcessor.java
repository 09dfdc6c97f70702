/* Stand-in for the Tencent TVK player SDK (not served by any registry): the HTTP client the player and the ad SDK send their requests through (timeouts in ms). */
package com.tencent.qqlive.tvkplayer.bridge;

public interface ITVKHttpProcessor {
    com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse deleteSync(String p0, java.util.Map<String,String> p1, int p2) throws com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;
    com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse getSync(String p0, java.util.Map<String,String> p1, int p2) throws com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;
    com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse postSync(String p0, java.util.Map<String,String> p1, byte[] p2, int p3) throws com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;
    void deleteAsync(String p0, java.util.Map<String,String> p1, int p2, com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.ITVKHttpCallback p3);
    void getAsync(String p0, java.util.Map<String,String> p1, int p2, com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.ITVKHttpCallback p3);
    void httpGetCommonSync(String p0, java.util.Map<String,String> p1, int p2, com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.IWriteCallback p3) throws com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;
    void httpPostCommonSync(String p0, java.util.Map<String,String> p1, byte[] p2, int p3, com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.IWriteCallback p4) throws com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;
    void postAsync(String p0, java.util.Map<String,String> p1, byte[] p2, int p3, com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.ITVKHttpCallback p4);
    void putAsync(String p0, java.util.Map<String,String> p1, byte[] p2, int p3, com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.ITVKHttpCallback p4);
    void putSync(String p0, java.util.Map<String,String> p1, byte[] p2, int p3) throws com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.InvalidResponseCodeException;

    /** A finished HTTP exchange: its headers and body. */
    class HttpResponse {
        public final java.util.Map<String, java.util.List<String>> mHeaders;
        public final byte[] mData;

        public HttpResponse(java.util.Map<String, java.util.List<String>> headers, byte[] data) {
            mHeaders = headers;
            mData = data;
        }
    }

    interface ITVKHttpCallback {
        void onFailure(int p0, int p1, String p2);
        void onSuccess(com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor.HttpResponse p0);
    }

    interface IWriteCallback {
        void writeHeaders(java.util.Map<String, java.util.List<String>> p0) throws java.io.IOException;
        void writeBody(byte[] p0, int p1) throws java.io.IOException;
        void onWriteBodyEnd() throws java.io.IOException;
    }

    /** A failed exchange: the HTTP status (0 when none came back), an internal error code and a message. */
    class InvalidResponseCodeException extends java.io.IOException {
        public final int responseCode;
        public final int errCode;
        public final String responseMessage;

        public InvalidResponseCodeException(int responseCode, int errCode, String responseMessage) {
            super("responseCode: " + responseCode + ", errCode: " + errCode + ", " + responseMessage);
            this.responseCode = responseCode;
            this.errCode = errCode;
            this.responseMessage = responseMessage;
        }
    }
}
