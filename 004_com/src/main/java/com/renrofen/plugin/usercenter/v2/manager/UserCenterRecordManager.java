package com.renrofen.plugin.usercenter.v2.manager;

import com.renrofen.plugin.usercenter.v2.util.ProgressTextHelper;

/**
 * Record helpers of the older user-centre pages: the watch-progress text of a record cell, from
 * the record's play position and duration (both in the same unit, as the records table stores
 * them), in the history blocks' wording (ProgressTextHelper).
 */
public final class UserCenterRecordManager {
    private static final UserCenterRecordManager INSTANCE = new UserCenterRecordManager();

    private UserCenterRecordManager() {
    }

    public static UserCenterRecordManager getInstance() {
        return INSTANCE;
    }

    /** "" when either value is missing, not a number, or the duration is not positive. */
    public String getWatchProgress(String playPosition, String duration) {
        try {
            double position = Double.parseDouble(playPosition.trim());
            double total = Double.parseDouble(duration.trim());
            if (total <= 0) {
                return "";
            }
            return ProgressTextHelper.getInstance().getProgressText(String.valueOf((int) (position * 100 / total)));
        } catch (NullPointerException | NumberFormatException e) {
            return "";
        }
    }
}
