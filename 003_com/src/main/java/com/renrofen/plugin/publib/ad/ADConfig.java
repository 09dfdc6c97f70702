/*
 * Holds one shared set of ad request parameters as public string fields, reached through get(),
 * along with lists of listener objects. Callers write the fields directly. getDuration and
 * getDurationMillis parse the duration text into seconds or milliseconds and fall back to 0.
 * joinWithCommas is a standalone helper that turns a pipe-separated string into a comma-separated
 * one.
 */
package com.renrofen.plugin.publib.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ADConfig {
    public String columnId;
    public String secondColumnId;
    public String categoryIds;
    public String seriesId;
    public String episodeNum;
    public String programId;
    public String duration;
    public String area;
    public String title;
    public String tagId;
    public String imageUrl;
    public String remark;
    public String typeName;
    public String source;
    /**
     * Only listeners is changed by registerListener and removeListener; listenerList is the list
     * that toString prints.
     */
    public List<Object> listenerList = new ArrayList<>();
    public List<Object> listeners = new ArrayList<>();

    /**
     * The JVM initializes this holder class, and so creates the single instance, on the first call
     * to get().
     */
    private static final class ConfigHolder {
        private static final ADConfig instance = new ADConfig();
    }

    public static ADConfig get() {
        return ConfigHolder.instance;
    }

    private ADConfig() {
    }

    public final String getSeriesId() {
        return seriesId;
    }

    public final String getColumnId() {
        return columnId;
    }

    public final String getSecondColumnId() {
        return secondColumnId;
    }

    /**
     * @return 以秒为单位
     */
    public final int getDuration() {
        // Empty or null text returns 0, and so does text that Integer.parseInt rejects, such as
        // "1.5". The text "15" returns 15, and getDurationMillis gives 15000 for it.
        if (!TextUtils.isEmpty(duration)) {
            try {
                return Integer.parseInt(duration);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public final int getDurationMillis() {
        if (!TextUtils.isEmpty(duration)) {
            try {
                return Integer.parseInt(duration) * 1000;
            } catch (Exception e) {
            }
        }
        return 0;
    }


    public static String joinWithCommas(String str) {
        StringBuilder sb = new StringBuilder();
        // The pipe is escaped so that split treats it as a literal separator: "a|b|c" becomes
        // "a,b,c". Because split drops trailing empty pieces, "a||" gives "a".
        String[] list = str.split("\\|");
        for (String s : list) {
            sb.append(s);
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    public void registerListener(Object obj) {
        // Null is ignored, and so is any object already present by equals, so each listener is
        // held once.
        if (obj != null) {
            if (!listeners.contains(obj)) {
                listeners.add(obj);
            }
        }
    }

    public void removeListener(Object o) {
        listeners.remove(o);
    }

    @Override
    public String toString() {
        return "ADConfig{" +
                "columnId='" + columnId + '\'' +
                ", secondColumnId='" + secondColumnId + '\'' +
                ", categoryIds='" + categoryIds + '\'' +
                ", seriesID='" + seriesId + '\'' +
                ", source='" + source + '\'' +
                ", programId='" + programId + '\'' +
                ", duration='" + duration + '\'' +
                ", listenerList=" + listenerList +
                '}';
    }
}
