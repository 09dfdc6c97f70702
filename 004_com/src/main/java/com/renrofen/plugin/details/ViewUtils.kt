package com.renrofen.plugin.details

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * 释放控件
 */
object ViewUtils {
    /**
     * 释放所有控件
     */
    @JvmStatic
    fun notifyViewReset(listener: ViewResetListener?) {
        // Every helper here accepts null and then does nothing.
        listener?.onViewReset()
    }

    /**
     * 重置控件: a view that is a ViewResetListener resets itself; any other view (or null) is
     * left as it is.
     */
    @JvmStatic
    fun resetView(view: View?) {
        if (view is ViewResetListener) {
            view.onViewReset()
        }
    }

    /**
     * 移除控件
     */
    @JvmStatic
    fun hideView(view: View?) {
        view?.visibility = View.GONE
    }

    /**
     * 移除控件及动画
     */
    @JvmStatic
    fun hideImage(view: ImageView?) {
        // Clears the animation as well, since hiding alone does not stop it.
        view?.clearAnimation()
        view?.visibility = View.GONE
    }

    /**
     * 透明控件
     */
    @JvmStatic
    fun makeInvisible(view: View?) {
        // INVISIBLE keeps the layout space, unlike hideView.
        view?.visibility = View.INVISIBLE
    }

    /**
     * 移除图片引用
     */
    @JvmStatic
    fun clearImage(view: ImageView?) {
        view?.setImageDrawable(null)
    }

    /**
     * 移除文字引用
     */
    @JvmStatic
    fun clearText(view: TextView?) {
        view?.setText("")
    }

    /**
     * 移除recyclerView持有的ItemDecoration
     * @param view 目标view
     */
    @JvmStatic
    fun removeItemDecorations(view: RecyclerView?) {
        view?.apply {
            val itemCount = itemDecorationCount
            // Removes from the end so the remaining indices stay valid. With 3 decorations it
            // removes 2, 1, then 0.
            for (i in itemCount - 1 downTo 0) {
                removeItemDecorationAt(i)
            }
        }
    }

    /**
     * 清空并隐藏目标TextView
     */
    @JvmStatic
    fun clearTextAndHide(view: TextView?) {
        view?.setText("")
        view?.visibility = View.GONE
    }

    /**
     * 隐藏容器，移除ItemDecoration
     */
    @JvmStatic
    fun clearRecyclerView(view: RecyclerView?) {
        removeItemDecorations(view)
        view?.visibility = View.GONE
    }

    /**
     * 释放整棵控件树: every view under the root (the root included) that is a ViewResetListener resets itself.
     */
    @JvmStatic
    fun releaseViews(root: ViewGroup?) {
        if (root == null) return
        resetView(root)
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child is ViewGroup) releaseViews(child) else resetView(child)
        }
    }
}
