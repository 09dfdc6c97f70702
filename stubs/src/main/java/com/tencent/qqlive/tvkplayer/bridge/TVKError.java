/* Stand-in for the Tencent TVK player SDK (not served by any registry): an error of the player, its module and code and its extra info by key. */
package com.tencent.qqlive.tvkplayer.bridge;

import java.util.HashMap;
import java.util.Map;

public class TVKError {
    public enum ExtraInfoKey {
        DETAIL_INFO
    }

    private final int module;
    private final int code;
    private final Map<ExtraInfoKey, Object> extraInfo = new HashMap<>();

    public TVKError(int module, int code) {
        this.module = module;
        this.code = code;
    }

    public void addExtraInfo(ExtraInfoKey key, Object value) {
        extraInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "TVKError{module=" + module + ", code=" + code + ", extra=" + extraInfo + "}";
    }
}
