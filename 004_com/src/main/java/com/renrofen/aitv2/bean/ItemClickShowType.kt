/*
 * Click display modes, each mapped to the string held in value.
 */
package com.renrofen.aitv2.bean

enum class ItemClickShowType(val value: String) {
    PANEL("panel"), PANEL_TOPICPOSITION("panel_topicPosition"), NONE("none"), SUBSCRIBE("subscribe")
}
