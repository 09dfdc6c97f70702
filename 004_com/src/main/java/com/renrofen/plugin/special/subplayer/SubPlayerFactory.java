/*
 * Chooses a SubPlayer implementation for a content type and builds its parameters from a Program.
 * Because the type check accepts everything, create returns TencentSubPlayer when the type
 * contains "tx" in any letter case. It returns NewTvSubPlayer for every other type, including null
 * or empty ones.
 */
package com.renrofen.plugin.special.subplayer;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.tencentsub.DefaultSubPlayer;
import com.renrofen.plugin.special.tencentsub.NewTvSubPlayer;
import com.renrofen.plugin.special.tencentsub.TencentSubPlayer;

public class SubPlayerFactory {

    public static class SubPlayerParams {
        public String contentType;
        public String contentId;
        public String focusId;//episode to focus on
        public Program program;
        public String actionType;
    }

    @NonNull
    public static SubPlayer create(SubPlayerParams params, ViewGroup mContainer) {
        if (isValidType(params.contentType)) {
            if (isTxType(params.contentType)) {
                return new TencentSubPlayer(params, mContainer);
            } else {
                return new NewTvSubPlayer(params, mContainer);
            }
        } else {
            return new DefaultSubPlayer(params, mContainer);
        }
    }

    private static boolean isValidType(String contentType) {
        //every content type is accepted
        return true;
    }

    private static boolean isTxType(String contentType) {
        // Matching is a case-insensitive substring search, so "TX" and "abc_tx" both match. Null
        // or empty input short-circuits to false before toLowerCase runs.
        return !TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("tx");
    }

    /**
     * program must be non-null. Type and id come from the plain getters, while focus and action
     * come from the l_ prefixed ones.
     */
    public static SubPlayerParams fromProgram(Program program) {
        SubPlayerParams params = new SubPlayerParams();
        params.program = program;
        params.contentType = program.getContentType();
        params.contentId = program.getContentId();
        params.focusId = program.getL_focusId();
        params.actionType = program.getL_actionType();
        return params;
    }

}
