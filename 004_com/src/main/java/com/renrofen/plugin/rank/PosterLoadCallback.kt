/*
 * Loader callback for rank list posters that logs the outcome and, on success, sets the drawable
 * on the poster view of the holder it was built with.
 */
package com.renrofen.plugin.rank

import android.graphics.drawable.Drawable
import androidx.leanback.widget.Presenter

import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper

class PosterLoadCallback(val holder: Presenter.ViewHolder) : LoadCallback<Drawable> {
    override fun onFailed(error: Drawable?) {
        TvLogHelper.error(RankListPresenter.TAG, "poster load error")
    }

    override fun onSuccess(result: Drawable?) {
        TvLogHelper.debug(RankListPresenter.TAG, "poster load success")
        result.let {
            // The cast throws unless the holder was created by RankListPresenter.
            val image = (holder as RankListPresenter.RankItemViewHolder).posterImage
            image?.setImageDrawable(result)
        }
    }
}
