/* Stand-in for the missing part of the melsanix player SDK (its error record for the event dots; not served by any registry): the error code and type, the source and the message, as DotController and MelsaNixView create and read it. */
package com.melsanix.common.player.model;

public class DotErrorModel {
    private final int errorCode;
    private final int errorType;
    private final String source;
    private final String detailMsg;

    private DotErrorModel(int errorCode, int errorType, String source, String detailMsg) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.source = source;
        this.detailMsg = detailMsg;
    }

    public static DotErrorModel create(int errorCode, int errorType, String source, String detailMsg) {
        return new DotErrorModel(errorCode, errorType, source, detailMsg);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getSource() {
        return source;
    }

    public String getDetailMsg() {
        return detailMsg;
    }
}
