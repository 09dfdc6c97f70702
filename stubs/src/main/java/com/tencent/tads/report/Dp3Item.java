/* Stand-in for the Tencent TADS ad SDK (not served by any registry): a plain stand-in that never has an ad. */
package com.tencent.tads.report;

import org.json.JSONObject;

public class Dp3Item implements Comparable<Dp3Item> {
    public int adType;
    public int ec;
    public String eventCode;
    public String eventSubCode;

    public Dp3Item(Object source, int type) {
        this.ec = type;
    }

    public Dp3Item(int dp3, String date, String a, String b, String uuid, String c, int what) {
        this.ec = dp3;
    }

    public void merge(Dp3Item other) {
    }

    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public int compareTo(Dp3Item o) {
        return 0;
    }
}
