package com.renrofen.details

/**
 * isSelected starts false; toString prints all three fields.
 */
class ThemeInfo(var themeId: String?, var themeName: String?, var thBlockCode: String?) {
    var isSelected: Boolean = false

    override fun toString(): String {
        return "themeID:$themeId---thmemeName:$themeName---thBlockCode:$thBlockCode"
    }

}
