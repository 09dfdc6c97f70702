/*
 * Names under which plugins record their exported classes, plus two lookups that read those
 * records from shared preferences. A record is a "plugin|class" string written by
 * AbstractPluginApplication.export. getParams splits the record, and createIntent turns the first
 * two parts into a RePlugin intent for that class in that plugin. Both lookups return null when
 * the name was never exported or the stored value has no '|'.
 */
package com.renrofen.libs;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.util.SPrefUtils;
import com.qihoo360.replugin.RePlugin;

/**
 * Each EXPORT_ constant is a preference key: the exporting plugin and the caller must use the same
 * string, and a key that was never exported yields null from both lookups.
 */
public final class Exports {
    private static final String TAG = "Exports";

    /**
     * 专题            EXPORT_SPECIAL_ACTIVITY
     */
    public static final String EXPORT_SPECIAL_ACTIVITY = "specialActivity";

    /**
     * 搜索            EXPORT_SEARCH_ACTIVITY
     */
    public static final String EXPORT_SEARCH_ACTIVITY = "searchActivity";
    public static final String EXPORT_SEARCH_FRAGMENT = "searchFragment";

    /**
     * 直播播放
     */
    public static final String EXPORT_LIVE_PLAY_VIEW = "LivePlayView";

    /**
     * 专区筛选页面
     */
    public static final String EXPORT_FILTER_ACTIVITY = "filterActivity";

    public static final String EXPORT_VIDEO_PLAYER_VIEW = "VideoPlayerView";

    public static final String EXPORT_AD_PLAYER_VIEW = "adPlayerView";
    /**
     * 播放    EXPORT_PLAYER
     */
    public static final String EXPORT_PLAYER_ACTIVITY = "playerActivity";
    public static final String EXPORT_PLAYER_LIBRARY = "PlayerLibrary";

    public static final String EXPORT_AI_TV_FRAGMENT = "AiTvFragment";

    public static final String EXPORT_TENCENT_DETAIL = "tencentDetail";

    public static final String EXPORT_SINGLE_DETAIL="singleDetail";

    public static final String EXPORT_SERIES_VARIETY_DETAIL="seriesAndVarietyDetail";

    public static final String EXPORT_PERSON_DETAIL="personDetail";

    public static final String EXPORT_COLLECTION_DETAIL="collectionDetail";

    public static final String EXPORT_ALTERNATE_DETAIL= "alternateDetail";

    public static final String EXPORT_COLUMN_PAGE_DETAIL="columnPageDetail";

    public static final String EXPORT_SCREENING_ACTIVITY="screeningActivity";

    public static final String EXPORT_UC_RECORD_MANAGER = "ucRecordManager";
    public static final String EXPORT_UC_PAY_ORDER_ACTIVITY = "ucPayOrderActivity";
    public static final String EXPORT_UC_PAY_CHANNEL_ACTIVITY = "ucPayChannelActivity";
    public static final String EXPORT_UC_LOGIN_ACTIVITY = "ucLoginActivity";
    public static final String EXPORT_UC_BIND_ACTIVITY = "ucBindActivity";
    public static final String EXPORT_UC_FRAGMENT = "usercenterFragment";
    public static final String EXPORT_UC_UTILS = "ucUtils";
    public static final String EXPORT_UC_ADD_COUPON_ACTIVITY="AddCouponActivity";
    public static final String EXPORT_VIDEO_AD_ACTIVITY= "videoAdActiviy";
    public static final String EXPORT_UC_TICKET_SUM_ACTIVITY ="TicketSumActivity";
    public static final String EXPORT_UC_MEMBER_CENTER_ACTIVITY="MemberCenterActivity";

    @Nullable
    public static Intent createIntent(String exports) {
        String[] params = getParams(exports);
        // For example, "player|a.b.C" gives params ["player", "a.b.C"] and
        // RePlugin.createIntent("player", "a.b.C"); "player|" splits to one element because
        // String.split drops trailing empty strings, so the length check returns null.
        return params != null && params.length > 1 ? RePlugin.createIntent(params[0], params[1]) :
                null;
    }

    @Nullable
    public static String[] getParams(String exports) {
        // The preference value is read as an Object and cast; a missing key gives the default "".
        String classAction = (String) SPrefUtils.getValue(exports, "");
        Log.d(TAG, String.format("[ get export %s = %s ]", exports, classAction));
        String[] params = null;
        if (!TextUtils.isEmpty(classAction) && classAction.contains("|")) {
            // split takes a regular expression, so the pipe is escaped. A value with more than one
            // '|' yields more than two parts, and createIntent uses only the first two.
            params = classAction.split("\\|");
            // A one-element result can still be returned, so callers must check the length as
            // createIntent does.
            if (params.length > 1)
                Log.d(TAG, String.format("[ plugin = %s   class = %s ]", params[0], params[1]));
        }
        return params;
    }

}
