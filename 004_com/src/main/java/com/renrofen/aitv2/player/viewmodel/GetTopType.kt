/*
 * Declares three plain constants, INIT, CHANGE_MEDIA and LOOP, with no behavior.
 */
package com.renrofen.aitv2.player.viewmodel

enum class GetTopType {
    INIT, CHANGE_MEDIA,
    LOOP
}
