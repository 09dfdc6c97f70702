/*
 * Describes one layout block of a page and the programs it shows. Each string getter returns ""
 * for a null field.
 */
package com.renrofen.aitv2.bean

class AiPageBlock {
    val blockId: String = ""
        get() = field ?: ""
    val blockTitle: String = ""
        get() = field ?: ""
    val blockImg: String = ""
        get() = field ?: ""
    val haveBlockTitle: String = ""
        get() = field ?: ""
    //0自由版式 1经典版式 2电影版式
    val layoutCode: String = ""
        get() = field ?: ""
    //默认values blocktype=2是轮播，blocktype=4是焦点海报图的只取programs第一个值
    val blockType: String = ""
        get() = field ?: ""
    val backgroundImage: String = ""
        get() = field ?: ""

    //AI标记占位比例用到
    var isAI = 0
        private set
    /**
     * Starts null and has a private setter, so readers must handle null.
     */
    var programs: List<AiPageProgram>? = null
        private set

}
