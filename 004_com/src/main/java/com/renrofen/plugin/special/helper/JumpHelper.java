/*
 * Builds navigation argument bundles and hands each one to JumpScreen.jump. Every builder writes
 * the same id under both content_uuid and page_uuid and sets action_from to false. action_ad_entry
 * is false everywhere except jumpWithAdEntry, which takes it from the caller. The variants differ
 * only in the optional keys they add: default and child ids, focusParam, a play_time int or a
 * title. Only jump(Bundle) returns JumpScreen's result; the builders discard it.
 */
package com.renrofen.plugin.special.helper;

import android.content.Context;
import android.os.Bundle;

import com.renrofen.JumpScreen;
import com.renrofen.cms.bean.Program;

public final class JumpHelper {

    class Holder {
        public Holder(Object object) {

        }
    }

    /**
     * Reads every value from the Program's l_ getters, so program must be non-null. l_id fills
     * both content_uuid and page_uuid, l_uuid becomes default_uuid, and the focus id becomes
     * content_child_uuid next to the raw focusParam.
     */
    public static void jumpToProgram(Context context, Program program) {
        Bundle args = new Bundle();
        args.putString("content_type", program.getL_contentType());
        args.putString("content_uuid", program.getL_id());
        args.putString("page_uuid", program.getL_id());
        args.putString("action_type", program.getL_actionType());
        args.putString("action_uri", program.getL_actionUri());
        args.putString("default_uuid", program.getL_uuid());
        args.putString("focusParam", program.getL_focusParam());
        args.putString("content_child_uuid", program.getL_focusId());
        args.putBoolean("action_from", false);
        args.putBoolean("action_ad_entry", false);
        JumpScreen.jump(args);
    }

    /**
     * Smallest key set: type, id, action and URI only, so none of default_uuid, content_child_uuid
     * or focusParam is present.
     */
    public static void jumpByAction(Context context, String actionType, String contentType, String contentId, String actionUri) {
        Bundle args = new Bundle();
        args.putString("content_type", contentType);
        args.putString("content_uuid", contentId);
        args.putString("page_uuid", contentId);
        args.putString("action_type", actionType);
        args.putString("action_uri", actionUri);
        args.putBoolean("action_from", false);
        args.putBoolean("action_ad_entry", false);
        JumpScreen.jump(args);
    }

    /**
     * firstContentID is written twice, as default_uuid and as content_child_uuid, so the two keys
     * always agree for this entry point.
     */
    public static void jumpWithDefault(Context context, String actionType, String contentType, String contentId, String actionUri, String firstContentID) {
        Bundle args = new Bundle();
        args.putString("content_type", contentType);
        args.putString("content_uuid", contentId);
        args.putString("page_uuid", contentId);
        args.putString("action_type", actionType);
        args.putString("action_uri", actionUri);
        args.putString("default_uuid", firstContentID);
        args.putString("content_child_uuid", firstContentID);
        args.putBoolean("action_from", false);
        args.putBoolean("action_ad_entry", false);
        JumpScreen.jump(args);
    }

    /**
     * Same keys as jumpWithDefault plus an int under play_time, whose value is whatever the caller
     * passes as playIndex.
     */
    public static void jumpWithPlayTime(Context context, String actionType, String contentType, String contentId, String actionUri, String firstContentID, int playIndex) {
        Bundle args = new Bundle();
        args.putString("content_type", contentType);
        args.putString("content_uuid", contentId);
        args.putString("page_uuid", contentId);
        args.putString("action_type", actionType);
        args.putString("action_uri", actionUri);
        args.putString("default_uuid", firstContentID);
        args.putString("content_child_uuid", firstContentID);
        args.putBoolean("action_from", false);
        args.putBoolean("action_ad_entry", false);
        args.putInt("play_time", playIndex);
        JumpScreen.jump(args);
    }

    /**
     * The only builder whose action_ad_entry flag is set by the caller; every other key matches
     * jumpByAction.
     */
    public static void jumpWithAdEntry(Context context, boolean ad, String actionType, String contentType, String contentId, String actionUri) {
        Bundle args = new Bundle();
        args.putString("content_type", contentType);
        args.putString("content_uuid", contentId);
        args.putString("page_uuid", contentId);
        args.putString("action_type", actionType);
        args.putString("action_uri", actionUri);
        args.putBoolean("action_from", false);
        args.putBoolean("action_ad_entry", ad);
        JumpScreen.jump(args);
    }

    public static void reserve(Context context, Object param) {

    }

    /**
     * Takes no Context and adds a title string to the jumpByAction key set.
     */
    public static void jumpWithTitle(String actionType, String contentType, String contentId, String actionUri,String title) {
        Bundle args = new Bundle();
        args.putString("content_type", contentType);
        args.putString("content_uuid", contentId);
        args.putString("page_uuid", contentId);
        args.putString("action_type", actionType);
        args.putString("action_uri", actionUri);
        args.putString("title", title);
        args.putBoolean("action_from", false);
        args.putBoolean("action_ad_entry", false);
        JumpScreen.jump(args);
    }

    /**
     * Fixes action_type to OPEN_DETAILS and sets no action_uri, so pageId, stored as both content
     * and page id, identifies the target.
     */
    public static void openDetails(Context context, String contentType, String pageId) {
        Bundle args = new Bundle();
        args.putString("content_type", contentType);
        args.putString("action_type", "OPEN_DETAILS");
        args.putString("content_uuid", pageId);
        args.putString("page_uuid", pageId);
        args.putBoolean("action_from", false);
        args.putBoolean("action_ad_entry", false);
        JumpScreen.jump(args);
    }

    /**
     * Passes a caller-built bundle through unchanged and returns JumpScreen's boolean result.
     */
    public static boolean jump(Bundle args) {
        return JumpScreen.jump(args);
    }
}
