/*
 * Names each player overlay view with a distinct power-of-two value, usable as bit flags, and
 * whether it takes focus.
 */
package com.garrora.ai21.player

enum class ChildViewType(val value: Int, val focusable: Boolean) {
    SEEK_BAR_VIEW(1, true),
    HINT_VIEW(4 shl 0, false),
    LOADING_VIEW(8, false),
    TRY_SEE_VIEW(1 shl 4, true),
    NEWER_TIPS_VIEW(32, false),
    CHANNEL_AD_VIEW(64, false),
    CHANNEL_LIST(128, true),
    CCTV_CHANNEL_QRCODE(256, true),
    COPY_RIGHT_INFO(512, false)
}
