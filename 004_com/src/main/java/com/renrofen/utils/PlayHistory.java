/*
 * Keeps playback positions in a static in-memory map keyed by play id, so they last only as long
 * as the process. saveHistory stores under the lastPlayId set by createPlayId, so it must follow
 * that call; unknown ids read back as 0.
 */
package com.renrofen.utils;

import com.renrofen.tvlog.Log;

import java.util.HashMap;
import java.util.Random;

/**
 * 保存单次生命周期内的历史播放记录
 */
public class PlayHistory {

    private static HashMap<String, Integer> historyMap = new HashMap<>();

    public static String generateRandomId() {
        // The non-negative long has at most 19 digits and is left-padded with zeros to 32
        // characters, e.g. 12345 becomes 27 zeros followed by 12345.
        String id = String.valueOf(Math.abs(new Random().nextLong()));
        while (id.length() < 32) {
            id = "0" + id;
        }
        return id.substring(0, 32);
    }


    public static int getHistoryPosition(String playId) {
        Log.d("PlayIdUtils", "get history playId=" + playId);
        if (historyMap.containsKey(playId)) {
            return historyMap.get(playId);
        }
        return 0;
    }

    public static String lastPlayId;
    public static String createPlayId() {
        // Millisecond time, a dash and a number from 1000 to 9999, since the random factor lies in
        // [1, 10) before it is scaled by 1000.
        lastPlayId = System.currentTimeMillis() + "-" + (int) ((Math.random() * 9.0 + 1.0) * 1000.0);
        return lastPlayId;
    }

    public static void saveHistory(int position) {
        Log.d("PlayIdUtils", "save history playId=" + lastPlayId + " position=" + position);
        historyMap.put(lastPlayId, position);
    }
}
