/*
 * Lists the fixed kinds of button on the details view, each a bundle of display data for four
 * states: unfocused or focused, each in a normal or selected form. Every kind holds a drawable id,
 * a label and a text colour per state, plus a key string for the normal state and one for the
 * selected state, a canSelect flag and a showCorner flag. Only COLLECT, BOOK and FOLLOW set
 * canSelect and give distinct selected drawables, labels and keys; the rest repeat the normal
 * label and keep 0 for selected drawables. All colours are parsed once, when the enum class is
 * first loaded.
 */
package com.renrofen.plugin.details.view.button

import android.graphics.Color
import androidx.annotation.DrawableRes
import tv.newtv.plugin.mainpage.R

/**
 * Every parameter has a default, so an entry lists only what it needs: drawables default to 0,
 * which Android never assigns as a resource id, labels and keys to empty strings, colours to
 * Color.WHITE, and both flags to false. State names pair focus with selection, so hasFocusSelectId
 * is the drawable for a focused button in the selected form.
 */
enum class ButtonType(
        @DrawableRes val noFocusNormalId: Int = 0,
        @DrawableRes val noFocusSelectId: Int = 0,
        @DrawableRes val hasFocusNormalId: Int = 0,
        @DrawableRes val hasFocusSelectId: Int = 0,
        val noFocusText: String = "",
        val noFocusSelectText: String = "",
        val hasFocusText: String = "",
        val hasFocusSelectText: String = "",
        val noFocusTextColor: Int = Color.WHITE,
        val noFocusTextSelectColor: Int = Color.WHITE,
        val hasFocusTextColor: Int = Color.WHITE,
        val hasFocusTextSelectColor: Int = Color.WHITE,
        val remoteUrlKey: String = "",
        val remoteSelectUrlKey: String = "",
        val canSelect:Boolean=false,
        val showCorner: Boolean = false
) {


    /**
     * Colour strings use the #AARRGGBB form of Color.parseColor: #99E5E5E5 is E5E5E5 at alpha
     * 0x99, that is 153 of 255 or about 60 percent opaque, while the focused #E5E5E5 has no alpha
     * byte and so is fully opaque. A malformed string would throw IllegalArgumentException while
     * the enum loads, so no entry could be used.
     */
    FULL_SCREEN(
            noFocusNormalId = R.drawable.full_screen_nofocus3,
            noFocusSelectId = 0,
            hasFocusNormalId = R.drawable.full_screen_hasfocus3,
            hasFocusSelectId = 0,
            noFocusText = "全屏",
            noFocusSelectText = "全屏",
            hasFocusText = "全屏",
            hasFocusSelectText = "全屏",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#E5E5E5"),
            hasFocusTextSelectColor = Color.parseColor("#E5E5E5"),
            remoteUrlKey = "DETAIL_BUTTON_FULLSCREEN",
            remoteSelectUrlKey = "",
            canSelect = false
    ),
    /**
     * Not selectable: the selected drawables stay 0 and each selected label and colour copies the
     * normal one, so every label and colour is the same whichever selection state is read.
     */
    PLAY(noFocusNormalId = R.drawable.play_nofocus,
            noFocusSelectId = 0,
            hasFocusNormalId = R.drawable.play_focus,
            hasFocusSelectId = 0,
            noFocusText = "播放",
            noFocusSelectText = "播放",
            hasFocusText = "播放",
            hasFocusSelectText = "播放",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#E5E5E5"),
            hasFocusTextSelectColor = Color.parseColor("#E5E5E5"),
            remoteUrlKey = "DETAIL_BUTTON_PLAYER",
            remoteSelectUrlKey = "",
            canSelect = false
    ),
    /**
     * From here through DYL the focused text colour is the dark #362300 rather than #E5E5E5, while
     * the unfocused colour stays the shared translucent one.
     */
    VIP(noFocusNormalId = R.drawable.vip_nofocus2,
            noFocusSelectId = 0,
            hasFocusNormalId = R.drawable.vip_hasfocus2,
            hasFocusSelectId = 0,
            noFocusText = "开通VIP",
            noFocusSelectText = "开通VIP",
            hasFocusText = "开通VIP",
            hasFocusSelectText = "开通VIP",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#362300"),
            hasFocusTextSelectColor = Color.parseColor("#362300"),
            remoteUrlKey = "DETAIL_BUTTON_VIPPAY",
            remoteSelectUrlKey = "",
            canSelect = false
    ),
    /**
     * Same layout as VIP: one key, no selected form, dark focused text.
     */
    PAY(noFocusNormalId = R.drawable.pay_nofocus2,
            noFocusSelectId = 0,
            hasFocusNormalId = R.drawable.pay_hasfocus2,
            hasFocusSelectId = 0,
            noFocusText = "付费",
            noFocusSelectText = "付费",
            hasFocusText = "付费",
            hasFocusSelectText = "付费",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#362300"),
            hasFocusTextSelectColor = Color.parseColor("#362300"),
            remoteUrlKey = "DETAIL_BUTTON_SINGLEPAY",
            remoteSelectUrlKey = "",
            canSelect = false
    ),
    TICKET(noFocusNormalId = R.drawable.ticket_nofocus,
            noFocusSelectId = 0,
            hasFocusNormalId = R.drawable.ticket_hasfocus,
            hasFocusSelectId = 0,
            noFocusText = "用券",
            noFocusSelectText = "用券",
            hasFocusText = "用券",
            hasFocusSelectText = "用券",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#362300"),
            hasFocusTextSelectColor = Color.parseColor("#362300"),
            remoteUrlKey = "DETAIL_BUTTON_USECOUPONS",
            remoteSelectUrlKey = "",
            canSelect = false
    ),
    CHECK(noFocusNormalId = R.drawable.check_nofocus,
            noFocusSelectId = 0,
            hasFocusNormalId = R.drawable.check_focus,
            hasFocusSelectId = 0,
            noFocusText = "检票",
            noFocusSelectText = "检票",
            hasFocusText = "检票",
            hasFocusSelectText = "检票",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#362300"),
            hasFocusTextSelectColor = Color.parseColor("#362300"),
            remoteUrlKey = "DETAIL_BUTTON_CHECKTICKET",
            remoteSelectUrlKey = "",
            canSelect = false
    ),
    /**
     * Last entry with the dark focused text colour; the entries after it return to #E5E5E5 when
     * focused.
     */
    DYL(noFocusNormalId = R.drawable.dyl_nofocus,
            noFocusSelectId = 0,
            hasFocusNormalId = R.drawable.dyl_hasfocus,
            hasFocusSelectId = 0,
            noFocusText = "点映礼",
            noFocusSelectText = "点映礼",
            hasFocusText = "点映礼",
            hasFocusSelectText = "点映礼",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#362300"),
            hasFocusTextSelectColor = Color.parseColor("#362300"),
            remoteUrlKey = "DETAIL_BUTTON_DYGIFT",
            remoteSelectUrlKey = "",
            canSelect = false
    ),
    /**
     * First selectable kind: all four drawables are set, the selected labels differ from the
     * normal ones, and remoteSelectUrlKey holds a second key, so reading a field by selection
     * state gives different data here.
     */
    COLLECT(noFocusNormalId = R.drawable.collect_normal_nofocus2,
            noFocusSelectId = R.drawable.collect_select_nofocus2,
            hasFocusNormalId = R.drawable.collect_normal_hasfocus2,
            hasFocusSelectId = R.drawable.collect_select_hasfocus2,
            noFocusText = "收藏",
            noFocusSelectText = "已收藏",
            hasFocusText = "收藏",
            hasFocusSelectText = "已收藏",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#E5E5E5"),
            hasFocusTextSelectColor = Color.parseColor("#E5E5E5"),
            remoteUrlKey = "DETAIL_BUTTON_NOCOLLECTION",
            remoteSelectUrlKey = "DETAIL_BUTTON_COLLECTION",
            canSelect = true
    ),
    /**
     * Built like COLLECT, but the only entry that sets showCorner to true; every other entry, AD
     * included, leaves it at the default false.
     */
    BOOK(noFocusNormalId = R.drawable.book_normal_nofocus,
            noFocusSelectId = R.drawable.book_select_nofocus,
            hasFocusNormalId = R.drawable.book_normal_hasfocus,
            hasFocusSelectId = R.drawable.book_select_hasfocus,
            noFocusText = "预约",
            noFocusSelectText = "已预约",
            hasFocusText = "预约",
            hasFocusSelectText = "已预约",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#E5E5E5"),
            hasFocusTextSelectColor = Color.parseColor("#E5E5E5"),
            remoteUrlKey = "DETAIL_BUTTON_NOREZ",
            remoteSelectUrlKey = "DETAIL_BUTTON_REZ",
            canSelect = true,
            showCorner = true
    ),
    /**
     * Third and last selectable kind, built the same way as COLLECT with its own drawables, labels
     * and key pair.
     */
    FOLLOW(noFocusNormalId = R.drawable.follow_normal_nofocus,
            noFocusSelectId = R.drawable.follow_select_nofocus,
            hasFocusNormalId = R.drawable.follow_normal_hasfocus,
            hasFocusSelectId = R.drawable.follow_select_hasfocus,
            noFocusText = "加追",
            noFocusSelectText = "已在追",
            hasFocusText = "加追",
            hasFocusSelectText = "已在追",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#E5E5E5"),
            hasFocusTextSelectColor = Color.parseColor("#E5E5E5"),
            remoteUrlKey = "DETAIL_BUTTON_NOBINGE",
            remoteSelectUrlKey = "DETAIL_BUTTON_BINGE",
            canSelect = true
    ),

    /**
     * SCHEDULE and SITUATION are plain non-selectable kinds with the light focused text colour,
     * like FULL_SCREEN and PLAY.
     */
    SCHEDULE(noFocusNormalId = R.drawable.schedule_nofocus,
            noFocusSelectId = 0,
            hasFocusNormalId = R.drawable.schedule_hasfocus,
            hasFocusSelectId = 0,
            noFocusText = "赛程",
            noFocusSelectText = "赛程",
            hasFocusText = "赛程",
            hasFocusSelectText = "赛程",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#E5E5E5"),
            hasFocusTextSelectColor = Color.parseColor("#E5E5E5"),
            remoteUrlKey = "DETAIL_BUTTON_SCHEDULE",
            remoteSelectUrlKey = "",
            canSelect = false
    ),
    SITUATION(noFocusNormalId = R.drawable.situation_nofocus,
            noFocusSelectId = 0,
            hasFocusNormalId = R.drawable.situation_hasfocus,
            hasFocusSelectId = 0,
            noFocusText = "赛况数据",
            noFocusSelectText = "赛况数据",
            hasFocusText = "赛况数据",
            hasFocusSelectText = "赛况数据",
            noFocusTextColor = Color.parseColor("#99E5E5E5"),
            noFocusTextSelectColor = Color.parseColor("#99E5E5E5"),
            hasFocusTextColor = Color.parseColor("#E5E5E5"),
            hasFocusTextSelectColor = Color.parseColor("#E5E5E5"),
            remoteUrlKey = "DETAIL_BUTTON_SITUATION",
            remoteSelectUrlKey = "",
            canSelect = false
    ),
    /**
     * AD passes no arguments, so it takes every default: all four drawables 0, empty labels and
     * keys, white text in every state, and canSelect and showCorner false.
     */
    AD;

}
