/*
 * Callback whose only method returns null unless an implementer overrides it.
 */
package com.renrofen.libs.callback

import android.view.View

interface DefaultFocusViewChangeListener {
    /**
     * 获取用户传递过来的显示的View
     */
    fun updateDefaultFocusView() : View? {return null}
}
