/*
 * Carries one player error as five public mutable fields set by the constructor: model, what,
 * position, detail text and an arbitrary extra object. toString formats all five for logging.
 */
package com.tencent.ktsdk.mediaplayer;

public class PlayerErrorInfo {
    public int errorModel;
    public int errorWhat;
    public int errorPosition;
    public String detailInfo;
    public Object extraObj;

    public PlayerErrorInfo(int model, int what, int position, String info, Object obj) {
        errorModel = model;
        errorWhat = what;
        errorPosition = position;
        detailInfo = info;
        extraObj = obj;
    }

    @Override
    public String toString() {
        return "PlayerErrorInfo{" +
                "model=" + errorModel +
                ", what=" + errorWhat +
                ", position=" + errorPosition +
                ", detailInfo='" + detailInfo + '\'' +
                ", obj=" + extraObj +
                '}';
    }
}
