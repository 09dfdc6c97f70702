/*
 * Receives the poster load result for a style-2 cell: success needs no action, while failure puts
 * the folder placeholder drawable back into the holder's image view.
 */
package com.garrora.ai21.player.adapter

import android.graphics.drawable.Drawable
import com.garrora.ai21.R
import com.renrofen.libs.callback.LoadCallback

class PosterLoadCallback(
    private val holder: PlayerPreviousStyle2Adapter.MyHolder) : LoadCallback<Drawable> {
    override fun onSuccess(drawable: Drawable?) {

    }

    override fun onFailed(drawable: Drawable?) {
        holder.image?.let { it.setImageResource(R.drawable.ai21_block_poster_folder_unfocus) }
    }

}
