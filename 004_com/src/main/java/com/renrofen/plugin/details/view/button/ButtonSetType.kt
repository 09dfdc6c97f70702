/*
 * Groups ButtonType values into named sets; each constant's buttons array keeps its constructor
 * order, e.g. PAY holds five types starting with VIP.
 */
package com.renrofen.plugin.details.view.button

enum class ButtonSetType(vararg arrayOf: ButtonType) {
    FULL_SCREEN(ButtonType.FULL_SCREEN, ButtonType.PLAY),
    PAY(ButtonType.VIP, ButtonType.PAY, ButtonType.TICKET, ButtonType.CHECK, ButtonType.DYL),
    COLLECT(ButtonType.COLLECT, ButtonType.BOOK, ButtonType.FOLLOW),
    SCHEDULE(ButtonType.SCHEDULE),
    AD(ButtonType.AD),
    SITUATION(ButtonType.SITUATION);

    val buttons = arrayOf
}
