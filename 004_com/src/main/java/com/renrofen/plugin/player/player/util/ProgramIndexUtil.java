package com.renrofen.plugin.player.player.util;

import com.renrofen.plugin.player.menu.model.Program;

import java.util.List;

/**
 * Finds the programme of a schedule that airs now.
 */
public class ProgramIndexUtil {
    /**
     * The index of the first programme from start on that has not ended yet; the last one when
     * all have ended, start when the list is empty.
     */
    public static int getValidIndex(List<Program> programs, int start) {
        if (programs == null || programs.isEmpty()) {
            return start;
        }
        long now = System.currentTimeMillis();
        for (int i = Math.max(0, start); i < programs.size(); i++) {
            if (programs.get(i).getEndTime() > now) {
                return i;
            }
        }
        return programs.size() - 1;
    }
}
