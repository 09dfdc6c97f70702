/*
 * Builds a Bundle of navigation keys for a content item and hands it to JumpScreen.jump, which
 * performs the screen change. Each activityJump overload fills a different subset of keys from its
 * arguments or from a Program, always writing the content id into both content_uuid and page_uuid
 * and setting action_from to false. action_ad_entry is false everywhere except the isAd overload,
 * which takes the caller's flag. detailsJumpActivity fixes the action type, and jump forwards a
 * bundle the caller built without adding anything.
 */
package com.renrofen.plugin.special.invoker;

import android.content.Context;
import android.os.Bundle;

import com.renrofen.JumpScreen;
import com.renrofen.cms.bean.Program;

public final class JumpScreenInvoker {

    class DataParser {
        public DataParser(Object data) {
        }
    }

    /**
     * Program must be non-null, since its getters are called directly; getL_id fills both
     * content_uuid and page_uuid, while default_uuid comes from getL_uuid and content_child_uuid
     * from the focus id. focusParam is set only by this overload.
     */
    public static void activityJump(Context context, Program program) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", program.getL_contentType());
        bundle.putString("content_uuid", program.getL_id());
        bundle.putString("page_uuid", program.getL_id());
        bundle.putString("action_type", program.getL_actionType());
        bundle.putString("action_uri", program.getL_actionUri());
        bundle.putString("default_uuid", program.getL_uuid());
        bundle.putString("focusParam", program.getL_focusParam());
        bundle.putString("content_child_uuid", program.getL_focusId());
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        JumpScreen.jump(bundle);
    }

    /**
     * default_uuid is copied into content_child_uuid too, so the target sees one id under both
     * keys; passing "abc" sends default_uuid "abc" and content_child_uuid "abc".
     */
    public static void activityJump(Context context, String action_type,
                                    String content_type, String content_uuid,
                                    String action_uri, String default_uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", content_type);
        bundle.putString("content_uuid", content_uuid);
        bundle.putString("page_uuid", content_uuid);
        bundle.putString("action_type", action_type);
        bundle.putString("action_uri", action_uri);
        bundle.putString("default_uuid", default_uuid);
        bundle.putString("content_child_uuid", default_uuid);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        JumpScreen.jump(bundle);
    }

    /**
     * The only overload without a Context; it adds a title key and sends neither default_uuid nor
     * content_child_uuid.
     */
    public static void activityJump(String action_type, String content_type, String content_uuid, String action_uri,
                                    String title) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", content_type);
        bundle.putString("content_uuid", content_uuid);
        bundle.putString("page_uuid", content_uuid);
        bundle.putString("action_type", action_type);
        bundle.putString("action_uri", action_uri);
        bundle.putString("title", title);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        JumpScreen.jump(bundle);
    }

    /**
     * Same keys as the six-argument overload, plus play_time stored as an int.
     */
    public static void activityJump(Context context, String action_type,
                                    String content_type, String content_uuid,
                                    String action_uri, String default_uuid, int playTime) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", content_type);
        bundle.putString("content_uuid", content_uuid);
        bundle.putString("page_uuid", content_uuid);
        bundle.putString("action_type", action_type);
        bundle.putString("action_uri", action_uri);
        bundle.putString("default_uuid", default_uuid);
        bundle.putString("content_child_uuid", default_uuid);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        bundle.putInt("play_time", playTime);
        JumpScreen.jump(bundle);
    }

    /**
     * Smallest key set: type, both id keys, action type and URI, with no default or child id.
     */
    public static void activityJump(Context context, String action_type,
                                    String content_type, String content_uuid,
                                    String action_uri) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", content_type);
        bundle.putString("content_uuid", content_uuid);
        bundle.putString("page_uuid", content_uuid);
        bundle.putString("action_type", action_type);
        bundle.putString("action_uri", action_uri);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        JumpScreen.jump(bundle);
    }

    /**
     * Forwards the caller's bundle unchanged, so page_uuid, action_from and action_ad_entry are
     * present only if the caller put them.
     */
    public static void jump(Bundle bundle) {
        JumpScreen.jump(bundle);
    }

    /**
     * Matches the five-string Context overload except that action_ad_entry comes from isAd.
     */
    public static void activityJump(Context context, boolean isAd, String action_type, String content_type, String content_uuid,
                                    String action_uri) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", content_type);
        bundle.putString("content_uuid", content_uuid);
        bundle.putString("page_uuid", content_uuid);
        bundle.putString("action_type", action_type);
        bundle.putString("action_uri", action_uri);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", isAd);
        JumpScreen.jump(bundle);
    }

    /**
     * action_type is fixed to "OPEN_DETAILS" and no action_uri is sent.
     */
    public static void detailsJumpActivity(Context context, String content_type, String content_uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", content_type);
        bundle.putString("action_type", "OPEN_DETAILS");
        bundle.putString("content_uuid", content_uuid);
        bundle.putString("page_uuid", content_uuid);
        bundle.putBoolean("action_from", false);
        bundle.putBoolean("action_ad_entry", false);
        JumpScreen.jump(bundle);
    }

    public static void activityJump(Context context, Object data) {


    }

}
