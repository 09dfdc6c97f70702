/*
 * Supplies a blank View for a slot and binds nothing to it, so the row shows an empty gap with no
 * load or cleanup.
 */
package com.renrofen.plugin.player.player.preview

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter

class PreviewPresenterSpace : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return PresenterSpaceHolder(View(parent.context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // 不需要绑定任何内容
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) = Unit
}
