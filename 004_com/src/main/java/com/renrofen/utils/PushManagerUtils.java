/*
 * Sends the app's reporting events as broadcasts limited by setPackage to this app's own package,
 * each carrying its values as string extras. A static enabled switch gates every send except the
 * pause and start pop broadcasts. The shared pageId and status fields link the calls: saveStatus
 * records both, and sendEpgLog reads them to choose the IF_PUSH value and may overwrite status.
 * Most senders also add the background-receiver flag on API 24 and above.
 */
package com.renrofen.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.renrofen.libs.Libs;
import com.renrofen.log.TvLogHelper;

import java.util.HashMap;
import java.util.Map;

public class PushManagerUtils {
    public static final String ACTION_DATA_JUMP = "com.renrofen.data.jump";
    public static final String ACTION_SHOW_ACT_WINDOW = "com.renrofen.action.showActWindow";
    public static final String ACTION_SHOW_MSG_WINDOW = "com.renrofen.action.showMsgWindow";
    public static final String ACTION_MSG_SHOW = "com.renrofen.action.msgshow";
    public static final String ACTION_MSG_OPEN = "com.renrofen.action.msgopen";
    public static final String ACTION_MSG_CLOSE = "com.renrofen.action.msgclose";
    public static final String ACTION_VOD_PROGRESS = "com.renrofen.data.vod.progress";
    private static final String TAG = "PushManagerUtils:lxq";

    /**
     * When false, every method below except sendPausePopBroadcast and sendStartPopBroadcast does
     * nothing beyond at most one log line.
     */
    public static boolean enabled = true;


    public static void sendPausePopBroadcast() {
        TvLogHelper.e(TAG,"com.renrofen.msg.pop.pausepop");
        Intent intent = new Intent("com.renrofen.msg.pop.pausepop");
        intent.setPackage(Libs.get().getContext().getPackageName());
        Libs.get().getContext().sendBroadcast(intent);
    }

    public static void sendStartPopBroadcast() {
        TvLogHelper.e(TAG,"com.renrofen.msg.pop.startpop");
        Intent intent = new Intent("com.renrofen.msg.pop.startpop");
        intent.setPackage(Libs.get().getContext().getPackageName());
        Libs.get().getContext().sendBroadcast(intent);
    }

    /**
     * The WrongConstant suppression covers the raw flag value passed to addFlags below.
     */
    @SuppressLint("WrongConstant")
    public static void sendProgressFinishLog(String messageId) {
        TvLogHelper.e(TAG, "progressLog: " + messageId);
        if (enabled) {
            // MESSAGE_ID is passed through as given; unlike the content-id senders, there is no
            // emptiness check here.
            Intent intent = new Intent("com.renrofen.data.vod.progress.finish");
            intent.putExtra("MESSAGE_ID", messageId);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(0x01000000);//FLAG_RECEIVER_INCLUDE_BACKGROUND
            }
            intent.setPackage(Libs.get().getContext().getPackageName());
            Libs.get().getContext().sendBroadcast(intent);
        }
    }

    /**
     * Last page and push status recorded by saveStatus or savePageId; sendEpgLog compares against
     * pageId and may rewrite status.
     */
    public static String pageId = "";
    public static String status = "";
    public static boolean pending = false;
    /**
     * Maps content id to position; getPositions returns this live map itself, so changes made by
     * callers land in it directly.
     */
    public static Map<String, Integer> positions = new HashMap<>();

    public static Map<String, Integer> getPositions() {
        return positions;
    }

    public static void putPosition(String contectId, Integer position) {
        positions.put(contectId, position);
    }

    @SuppressLint("WrongConstant")
    public static void saveStatus(String pageId, String status) {
        if (enabled) {
            TvLogHelper.e(TAG, "local saveStatus: lxq = page = " + pageId + ";status=" + status);

            // Stored before broadcasting so a following sendEpgLog for the same page reuses this
            // status.
            PushManagerUtils.pageId = pageId;
            PushManagerUtils.status = status;

            // The broadcast carries only the status argument; the page id is just stored.
            sendPushStatus(status);
        }
    }

    @SuppressLint("WrongConstant")
    public static void savePageId(String pageId) {
        if (enabled) {
            TvLogHelper.e(TAG, "---local savePageId: lxq = page = " + pageId);
            // Changes only the page and leaves status as it was, so a later sendEpgLog for this
            // page keeps the earlier status unless that status is empty.
            PushManagerUtils.pageId = pageId;
        }
    }

    public static String epgPageId = "";

    @SuppressLint("WrongConstant")
    public static void sendEpgLog(String pageId) {
        if (enabled) {
            epgPageId = pageId;
            String action = "com.renrofen.data.epglog";
            Intent intent = new Intent(action);
            // IF_PUSH falls back to "1" when the page differs from the saved one or no status is
            // saved, and the fallback is written into the shared status. Example: after
            // saveStatus("A", "0"), sendEpgLog("A") sends "0" and sendEpgLog("B") sends "1". A
            // later sendEpgLog("A") then also sends "1", because status now holds "1".
            if (!TextUtils.equals(pageId, PushManagerUtils.pageId) || TextUtils.isEmpty(status)) {
                status = "1";
            }

            TvLogHelper.e(TAG, "epgLog: pageId=" + pageId + ";status = " + status
                    + ";PushManagerUtils.pageId="+PushManagerUtils.pageId);
            intent.putExtra("IF_PUSH", status);
            intent.putExtra("PAGE_ID", pageId);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(0x01000000);//FLAG_RECEIVER_INCLUDE_BACKGROUND
            }
            intent.setPackage(Libs.get().getContext().getPackageName());
            Libs.get().getContext().sendBroadcast(intent);
        }
    }

    @SuppressLint("WrongConstant")
    public static void sendPushStatus(String status) {
        if (enabled) {
            TvLogHelper.e(TAG, "pushStatus: lxq------status=" + status);
            String action = "com.renrofen.data.push";
            Intent intent = new Intent(action);
            // Uses the argument, which in this method shadows the static status field, so the
            // stored status is neither read nor changed.
            intent.putExtra("IF_PUSH", status);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(0x01000000);//FLAG_RECEIVER_INCLUDE_BACKGROUND
            }
            intent.setPackage(Libs.get().getContext().getPackageName());
            Libs.get().getContext().sendBroadcast(intent);
        }
    }


    @SuppressLint("WrongConstant")
    public static void sendStLog(String specialId) {
        TvLogHelper.e(TAG, "stLog: pageId=" + specialId);
        if (enabled && !TextUtils.isEmpty(specialId)) {
            String action = "com.renrofen.data.stlog";
            Intent intent = new Intent(action);
            intent.putExtra("SPECIAL_ID", specialId);
            intent.putExtra("IF_PUSH", "1");
            intent.setPackage(Libs.get().getContext().getPackageName());
            Libs.get().getContext().sendBroadcast(intent);
        }
    }

    @SuppressLint("WrongConstant")
    public static void sendLiveLog(String contentId, String status) {
        if (enabled && !TextUtils.isEmpty(contentId)) {
            TvLogHelper.e(TAG, "liveLog: contentId=" + contentId + ",status:" + status);
            String action = "com.renrofen.data.livelog";
            Intent intent = new Intent(action);
            // The content id is sent under the CHANNEL_ID key.
            intent.putExtra("CHANNEL_ID", contentId);
            intent.putExtra("STATUS", status);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(0x01000000);//FLAG_RECEIVER_INCLUDE_BACKGROUND
            }
            intent.setPackage(Libs.get().getContext().getPackageName());
            Libs.get().getContext().sendBroadcast(intent);
        }
    }

    @SuppressLint("WrongConstant")
    public static void sendVodLog(String contentId, String seriesId,String videoType,String videoSubType, String status) {
        // This first log runs even when disabled or when the id is empty; the detailed log below
        // runs only when the broadcast is sent.
        TvLogHelper.e(TAG, "vodLog: contentId=" + contentId);
        if (enabled && !TextUtils.isEmpty(contentId)) {
            TvLogHelper.e(TAG, "vodLog: contentId=" + contentId +";seriesId="+seriesId+";videoType="+videoType+";status:" + status+";videoSubType:"+videoSubType);
            String action = "com.renrofen.data.vodlog";
            Intent intent = new Intent(action);
            // Only the content id is checked; the other values may be null or empty and are sent
            // as given.
            intent.putExtra("STATUS", status);
            intent.putExtra("PROGRAM_ID", contentId);
            intent.putExtra("SERIES_ID", seriesId);
            intent.putExtra("VIDEO_TYPE", videoType);
            intent.putExtra("VIDEO_SUB_TYPE", videoSubType);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(0x01000000);//FLAG_RECEIVER_INCLUDE_BACKGROUND
            }
            intent.setPackage(Libs.get().getContext().getPackageName());
            Libs.get().getContext().sendBroadcast(intent);
        }
    }

    @SuppressLint("WrongConstant")
    public static void sendReviewLog(String contentId, String videoType,String status) {
        if (enabled && !TextUtils.isEmpty(contentId)) {
            TvLogHelper.e(TAG, "reviewLog: contentId=" + contentId + ";videoType:"+videoType+",status:" + status);
            String action = "com.renrofen.data.reviewlog";
            Intent intent = new Intent(action);
            // As in the live log, the content id goes under CHANNEL_ID, here with VIDEO_TYPE
            // added.
            intent.putExtra("CHANNEL_ID", contentId);
            intent.putExtra("STATUS", status);
            intent.putExtra("VIDEO_TYPE", videoType);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(0x01000000);//FLAG_RECEIVER_INCLUDE_BACKGROUND
            }
            intent.setPackage(Libs.get().getContext().getPackageName());
            Libs.get().getContext().sendBroadcast(intent);
        }
    }
}
