/*
 * Describes one media page: its name, type, counts, images and two display flags. Each string
 * getter returns "" if its field is null at runtime. The numeric fields have private setters, so
 * outside code can only read them.
 */
package com.renrofen.aitv2.bean

class AiMediaPage {
    var id: Int = 0
        private set
    val name: String = ""
        get() = field ?: ""
    val videoType: String = ""
        get() = field ?: ""
    val videoClass: String = ""
        get() = field ?: ""
    val playAmount: String = ""
        get() = field ?: ""
    val subscribeNumber: String = ""
        get() = field ?: ""
    var videoNumber: Int = 0
        private set
    val logo: String = ""
        get() = field ?: ""
    val backgroundImage: String = ""
        get() = field ?: ""
    //0不显示 1显示
    var showSubscribeType: Int = 0
        private set
    //0不显示 1显示
    var showPlayType: Int = 0
        private set

    /**
     * Lists every property, defaults included, which helps when logging a parsed page.
     */
    override fun toString(): String {
        return "AiMediaPage(id=$id, name='$name', videoType='$videoType', videoClass='$videoClass', playAmount='$playAmount', subscribeNumber='$subscribeNumber', videoNumber=$videoNumber, logo='$logo', backgroundImage='$backgroundImage', showSubscribeType=$showSubscribeType, showPlayType=$showPlayType)"
    }


}
