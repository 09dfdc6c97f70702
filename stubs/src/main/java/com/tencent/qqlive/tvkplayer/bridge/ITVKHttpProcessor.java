/* Stand-in for the Tencent TVK player SDK (not served by any registry): plain placeholder with only the members the code uses. */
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

    static class HttpResponse {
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

    static class InvalidResponseCodeException extends java.io.IOException {
    }
}
