/*
 * Pairs an int code with an arbitrary extra object in public mutable fields, and toString formats
 * both.
 */
package com.tencent.ktsdk.mediaplayer;

public class PlayerExtInfo {
    public int what;
    public Object extra;

    public PlayerExtInfo(int what, Object obj) {
        this.what = what;
        extra = obj;
    }

    @Override
    public String toString() {
        return "PlayerExtInfo{" +
                "what=" + what +
                ", extra=" + extra +
                '}';
    }
}
