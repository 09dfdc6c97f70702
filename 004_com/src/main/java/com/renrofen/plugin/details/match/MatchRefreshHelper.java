/*
 * Reads a match refresh interval from BootGuide's MATCH_REFRESH_CONFIG value, a JSON whose keys a,
 * b and c give seconds for types 1 to 3, and falls back to one minute. The public getter always
 * asks for type 3, which is key c.
 */
package com.renrofen.plugin.details.match;

import android.text.TextUtils;

import com.renrofen.cms.BootGuide;
import com.renrofen.utils.JsonUtil;

/**
 * <p>
 * 刷新比赛信息的辅助类
 * </p>
 */
public class MatchRefreshHelper {

    public static class RefreshIntervals {
        // 字段名与配置 JSON 的键对应
        public String a;
        public String b;
        public String c;
    }

    private static final int defaultIntervalMs = 1000 * 60;

    /**
     * Types other than 1 to 3 leave seconds at 0 and get the default. A missing or non-numeric
     * value throws, and the exception is caught. Example: c = "30" returns 30000, while c = "0",
     * "-5" or "abc" returns 60000.
     */
    private int getIntervalMs(int type) {
        String config = BootGuide.getBaseUrl("MATCH_REFRESH_CONFIG");
        int seconds = 0;
        try {
            if (!TextUtils.isEmpty(config)) {
                RefreshIntervals refreshIntervals = JsonUtil.fromJson(config, RefreshIntervals.class);
                if (refreshIntervals != null) {
                    switch (type) {
                        case 1:
                            seconds = Integer.parseInt(refreshIntervals.a);
                            break;
                        case 2:
                            seconds = Integer.parseInt(refreshIntervals.b);
                            break;
                        case 3:
                            seconds = Integer.parseInt(refreshIntervals.c);
                            break;
                    }
                    if (seconds > 0) {
                        return 1000 * seconds;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultIntervalMs;
    }

    public int getRefreshIntervalMs() {
        return getIntervalMs(3);
    }
}
