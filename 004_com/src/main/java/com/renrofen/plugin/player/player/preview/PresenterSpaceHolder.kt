/*
 * Non-focusable, transparent placeholder for a leanback Presenter. It has a fixed width and height
 * taken from dimension resources, and these layout params replace any the view already had.
 */
package com.renrofen.plugin.player.player.preview

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.user.R

class PresenterSpaceHolder(view: View) : Presenter.ViewHolder(view) {

    init {
        val layoutParams = ViewGroup.LayoutParams(view.resources.getDimensionPixelOffset(R.dimen.width_328px),
                view.resources.getDimensionPixelOffset(R.dimen.height_186px))
        view.layoutParams = layoutParams
        view.isFocusable = false
        view.setBackgroundColor(view.resources.getColor(R.color.color_transparent))
    }

}
