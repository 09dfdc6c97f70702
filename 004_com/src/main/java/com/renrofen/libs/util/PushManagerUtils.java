/*
 * Sends playback, live, review, page and push-status events as broadcasts limited to the app's own
 * package, using the context from Host.getContext(). Static fields hold shared state. IsUseHooray
 * switches most senders on or off. pageId and pushStatusStr record the page and status saved by
 * saveStatus or savePageId, and epgLog compares against them to choose its IF_PUSH value. vodMsg
 * is a shared map of integers keyed by url.
 */
package com.renrofen.libs.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.renrofen.logging.Logger;
import com.renrofen.host.utils.Host;

import java.util.HashMap;
import java.util.Map;

public class PushManagerUtils {

    public static String pageId = "";
    /**
     * Gates every sender except pausepop and startpop; when false, the log calls broadcast nothing
     * and saveStatus and savePageId store nothing.
     */
    public static boolean IsUseHooray = true;
    public static boolean isInvokePushWindow;

    public static final String MSGOPEN = "com.renrofen.action.msgopen";

    public static final String MSGCLOSE = "com.renrofen.action.msgclose";

    public static final String MSGPROGRESS = "com.renrofen.data.vod.progress";

    public static final String MSGJUMP = "com.renrofen.data.jump";

    public static final String MSGSHOW = "com.renrofen.action.msgshow";

    public static final String SHOW_MSG_WINDOW = "com.renrofen.action.showMsgWindow";

    public static final String SHOW_ACT_WINDOW = "com.renrofen.action.showActWindow";

    private static final String TAG = "PushManagerUtils:jdoe";

    /**
     * Public and mutable; setVodMsg replaces any value already stored for the same url, and
     * getVodMsg returns this same map rather than a copy.
     */
    public static Map<String, Integer> vodMsg = new HashMap<>();

    public static void setVodMsg(String url, Integer i) {
        vodMsg.put(url, i);
    }

    public static Map<String, Integer> getVodMsg() {
        return vodMsg;
    }

    /**
     * @param contentID 内容id
     * @param status 状态
     */
    @SuppressLint("WrongConstant")
    public static void vodLog(String contentID,String seriesId, String videoType,String videoSubType,String status) {
        // Logged before the gate, so this line appears even when nothing is broadcast.
        Logger.log( TAG, "vodLog: contentId=" + contentID);
        // An empty or null contentID sends nothing; the other arguments are passed through as
        // given, null included.
        if (IsUseHooray && !TextUtils.isEmpty(contentID)) {
            Logger.log(TAG, "vodLog: contentId=" + contentID +";seriesId="+seriesId+";videoType="+videoType+";status:"+status+";videoSubType:"+videoSubType);
            Intent intent = new Intent("com.renrofen.data.vodlog");
            intent.putExtra("STATUS",status);
            intent.putExtra("PROGRAM_ID",contentID);
            intent.putExtra("SERIES_ID", seriesId);
            intent.putExtra("VIDEO_TYPE", videoType);
            intent.putExtra("VIDEO_SUB_TYPE",videoSubType);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // hidden flag FLAG_RECEIVER_INCLUDE_BACKGROUND
                intent.addFlags(0x01000000);
            }
            // Restricting the intent to this app's package keeps the broadcast from reaching
            // receivers in other apps.
            intent.setPackage(Host.getContext().getPackageName());
            Host.getContext().sendBroadcast(intent);
        }
    }

    /**
     * @param contentID 内容id
     * @param status    状态
     */
    @SuppressLint("WrongConstant")
    public static void liveLog(String contentID, String status) {
        if (IsUseHooray && !TextUtils.isEmpty(contentID)) {
            Logger.log( TAG, "liveLog: contentId=" + contentID + ",status:" + status);
            Intent intent = new Intent("com.renrofen.data.livelog");
            intent.putExtra("CHANNEL_ID", contentID);
            intent.putExtra("STATUS", status);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // hidden flag FLAG_RECEIVER_INCLUDE_BACKGROUND
                intent.addFlags(0x01000000);
            }
            intent.setPackage(Host.getContext().getPackageName());
            Host.getContext().sendBroadcast(intent);
        }
    }

    @SuppressLint("WrongConstant")
    public static void progressLog(String messageId) {
        Logger.log( TAG, "progressLog: " + messageId);
        if (IsUseHooray) {
            // Unlike the other senders, this one does not check messageId for emptiness, so the
            // broadcast goes out whenever the gate is on.
            Intent intent = new Intent("com.renrofen.data.vod.progress.finish");
            intent.putExtra("MESSAGE_ID", messageId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // hidden flag FLAG_RECEIVER_INCLUDE_BACKGROUND
                intent.addFlags(0x01000000);
            }
            intent.setPackage(Host.getContext().getPackageName());
            Host.getContext().sendBroadcast(intent);
        }
    }

    /**
     * @param contentID 内容id
     * @param status    状态
     */
    @SuppressLint("WrongConstant")
    public static void reviewLog(String contentID, String videoType, String status) {
        if (IsUseHooray && !TextUtils.isEmpty(contentID)) {
            Logger.log( TAG, "reviewLog: contentId=" + contentID + ";videoType:" + videoType + ",status:" + status);
            Intent intent = new Intent("com.renrofen.data.reviewlog");
            // The content id is sent under CHANNEL_ID, the same key liveLog uses for its channel.
            intent.putExtra("CHANNEL_ID", contentID);
            intent.putExtra("STATUS", status);
            intent.putExtra("VIDEO_TYPE", videoType);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // hidden flag FLAG_RECEIVER_INCLUDE_BACKGROUND
                intent.addFlags(0x01000000);
            }
            intent.setPackage(Host.getContext().getPackageName());
            Host.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Holds the last push status stored by saveStatus; epgLog reads it and may overwrite it with
     * "1".
     */
    public static String pushStatusStr = "";

    /**
     * Set to the page id of each epgLog call while the gate is on; nothing else in this class
     * reads it.
     */
    public static String currentContentID = "";

    @SuppressLint("WrongConstant")
    public static void epgLog(String pageID) {
        if (IsUseHooray) {
            currentContentID = pageID;
            Intent intent = new Intent("com.renrofen.data.epglog");
            // Sends the saved status only when pageID matches the saved pageId and a status
            // exists; otherwise it sends and stores "1". E.g. after saveStatus("A","0"),
            // epgLog("A") sends "0", but epgLog("B") stores "1", so a later epgLog("A") also sends
            // "1".
            if (!TextUtils.equals(pageID, pageId) || TextUtils.isEmpty(pushStatusStr)) {
                pushStatusStr = "1";
            }
            Logger.log( TAG, "epgLog: pageId=" + pageID + ";status = " + pushStatusStr + ";PushManagerUtils.pageId=" + PushManagerUtils.pageId);
            intent.putExtra("IF_PUSH", pushStatusStr);
            intent.putExtra("PAGE_ID", pageID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // hidden flag FLAG_RECEIVER_INCLUDE_BACKGROUND
                intent.addFlags(0x01000000);
            }
            intent.setPackage(Host.getContext().getPackageName());
            Host.getContext().sendBroadcast(intent);
        }
    }

    @SuppressLint("WrongConstant")
    public static void pushStatus(String status){
        if (IsUseHooray) {
            Logger.log( TAG, "pushStatus: jdoe------status=" + status);
            Intent intent = new Intent("com.renrofen.data.push");
            intent.putExtra("IF_PUSH", status);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // hidden flag FLAG_RECEIVER_INCLUDE_BACKGROUND
                intent.addFlags(0x01000000);
            }
            intent.setPackage(Host.getContext().getPackageName());
            Host.getContext().sendBroadcast(intent);
        }
    }

    @SuppressLint("WrongConstant")
    public static void saveStatus(String pageId,String status){
        if (IsUseHooray) {
            Logger.log( TAG, "local saveStatus: jdoe = page = " + pageId+";status="+status);
            // The parameter shadows the field, so the class name is needed to set the shared
            // pageId.
            PushManagerUtils.pageId = pageId;
            pushStatusStr = status;
            // Stores the pair before broadcasting so that a following epgLog for the same page
            // reuses this status.
            pushStatus(status);
        }
    }


    @SuppressLint("WrongConstant")
    public static void savePageId(String pageID) {
        if (IsUseHooray) {
            Logger.log( TAG, "---local savePageId: jdoe = page = " + pageID);
            // Changes only the page and leaves pushStatusStr as it is, so a later epgLog for this
            // page sends the earlier status if one was saved.
            pageId = pageID;
        }
    }

    /**
     * 专题入口的log
     *
     * @param specialId 专题id
     */
    @SuppressLint("WrongConstant")
    public static void stLog(String specialId) {
        Logger.log( TAG, "stLog: pageId=" + specialId);
        if (IsUseHooray && !TextUtils.isEmpty(specialId)) {
            Intent intent = new Intent("com.renrofen.data.stlog");
            intent.putExtra("SPECIAL_ID", specialId);
            // Always marks the entry as pushed and, unlike the senders above, adds no extra flag.
            intent.putExtra("IF_PUSH", "1");
            intent.setPackage(Host.getContext().getPackageName());
            Host.getContext().sendBroadcast(intent);
        }
    }

    public static void pausepop() {
        // pausepop and startpop ignore IsUseHooray and always broadcast.
        Logger.log( TAG, "com.renrofen.msg.pop.pausepop");
        Intent intent = new Intent("com.renrofen.msg.pop.pausepop");
        intent.setPackage(Host.getContext().getPackageName());
        Host.getContext().sendBroadcast(intent);
    }

    public static void startpop() {
        Logger.log( TAG, "com.renrofen.msg.pop.startpop");
        Intent intent = new Intent("com.renrofen.msg.pop.startpop");
        intent.setPackage(Host.getContext().getPackageName());
        Host.getContext().sendBroadcast(intent);
    }
}
