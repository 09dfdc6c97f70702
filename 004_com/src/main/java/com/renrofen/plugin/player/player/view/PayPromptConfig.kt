/*
 * Plain holder for a pay prompt's background settings: the target view, an image URL and a
 * drawable, all nullable and unset by default.
 */
package com.renrofen.plugin.player.player.view

import android.graphics.drawable.Drawable
import android.view.View

class PayPromptConfig {
    //    用来切换背景的view
    var backgroundView: View? = null

    //    背景图的url
    var imgUrl: String? = null

    //    背景图片的drawbale
    var normalDrawable: Drawable? = null
}
