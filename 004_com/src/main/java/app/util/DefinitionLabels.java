/*
 * Maps short format ids to fixed display labels. getLabel returns an empty string instead of null
 * for any id not in the map, including a null id, which HashMap accepts as a key.
 */
package app.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DefinitionLabels {
    private static Map<String, String> labelMap = new HashMap<>();
    private static ArrayList<String> orderedKeys = new ArrayList<>();

    static {
        labelMap.put("fhd", "高清SDR  1080P");
        labelMap.put("hd", "标清  360P");
        labelMap.put("msd", "流畅 180P");
        labelMap.put("sd", "流畅  270P");
        labelMap.put("mp4", "标清  360P");
        labelMap.put("shd", "准高清  720P");
    }

    public static String getLabel(String formatId) {
        String formatName = labelMap.get(formatId);
        if (TextUtils.isEmpty(formatName)) {
            formatName = "";
        }
        return formatName;
    }

    static {
        orderedKeys.add("msd");
        orderedKeys.add("hd");
        orderedKeys.add("mp4");
        orderedKeys.add("sd");
        orderedKeys.add("fhd");
        orderedKeys.add("shd");
    }
}
