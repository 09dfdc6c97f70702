package com.renrofen.user.recycleview

import android.graphics.drawable.Drawable
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.renrofen.libs.callback.LoadCallback
import tv.newtv.plugin.mainpage.R

// 将加载到的图片设为条目背景
class BackgroundLoadCallback(private val holder: BaseViewHolder) : LoadCallback<Drawable?> {
    override fun onSuccess(result: Drawable?) {
        // A null result, or one for a row this holder no longer shows, leaves the background
        // unchanged.
        if (result != null && holder.itemView.getTag(R.id.cl_grade_list) === this) {
            holder.getView<View>(R.id.cl_grade_list)?.background = result
        }
    }

    /**
     * A failed load leaves the layout's default background, which convert sets before loading.
     */
    override fun onFailed(errDrawable: Drawable?) {
    }
}
