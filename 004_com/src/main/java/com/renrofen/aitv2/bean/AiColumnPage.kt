/*
 * Describes one column page's details. Each string getter returns "" when its backing field is
 * null at runtime. categoryId and programCount have private setters and stay 0 unless written past
 * them.
 */
package com.renrofen.aitv2.bean

class AiColumnPage {
    val outId: String = ""
        get() = field ?: ""
    var categoryId = 0
        private set
    val title: String = ""
        get() = field ?: ""
    val contentType: String = ""
        get() = field ?: ""
    var programCount = 0
        private set
    val playAmount: String = ""
        get() = field ?: ""
    val description: String = ""
        get() = field ?: ""
    val backgroundImage: String = ""
        get() = field ?: ""
    val vImage: String = ""
        get() = field ?: ""

}
