/*
 * Makes a view fullscreen without resizing its ancestors. Instead, each ancestor's child clipping
 * is turned off, each level is brought to the front, and the view is sized to the topmost
 * ancestor. On enter it also pins the window content view to its measured pixel size. On exit it
 * turns clipping back on for the recorded ancestors, restores the content view's size, zeroes its
 * margins and returns the view to its saved measured size.
 */
package com.renrofen.aitv2.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 全屏时取消各级父布局的裁剪（clipChildren），退出时恢复
 */
open class FullScreenView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseFullScreen(context, attrs, defStyleAttr) {

    private var savedWidth = 0
    private var savedHeight = 0
    val viewCache4: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Holds only ancestors whose clipping was on, so restoring never turns on clipping that was
     * already off.
     */
    private val clippedParents = HashSet<ViewGroup>()
    private var originalHeight = 0
    private var originalWidth = 0

    /**
     * 恢复被裁剪了ViewGroup
     */
    private fun restoreClipChildren() {
        for (parent in clippedParents) {
            parent.clipChildren = true
        }
    }

    /**
     * 将当前View在z轴提升到top，并且设置所有父布局清除ClipChildren，使全屏布局能够完整显示。
     */
    private fun bringToFrontAndUnclip(target: View): View {
        // Disables clipping and raises each level while it recurses, then returns the topmost
        // ancestor, the same view that findTopView finds.
        val parent = target.parent
        var top = target
        if (parent is ViewGroup) {
            if (parent.clipChildren) {
                parent.clipChildren = false
                clippedParents.add(parent)
            }
            target.bringToFront()
            top = bringToFrontAndUnclip(parent)
        }
        return top
    }

    override fun onExitFullScreen() {
        restoreClipChildren()
        //在全屏布局直接添加后，根布局修改了宽高，退出时做修改
        findContentView(this).run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = originalWidth
                height = originalHeight
                leftMargin = 0
                // The margins may have been shifted by BaseFullScreen's layout listener while
                // fullscreen.
                topMargin = 0
            }
        }
        // The saved values are measured pixels, so a MATCH_PARENT or WRAP_CONTENT size becomes a
        // fixed size after exit.
        layoutParams = layoutParams.apply {
            width = savedWidth
            height = savedHeight
        }
    }

    override fun onEnterFullScreen() {
        //保存前必须进行测量
        savedWidth = measuredWidth
        savedHeight = measuredHeight

        //清空之前取消裁剪的ViewGroup
        clippedParents.clear()
        val topView = bringToFrontAndUnclip(this)
        val topWidth = topView.measuredWidth
        val topHeight = topView.measuredHeight
        layoutParams = layoutParams.apply {
            width = topWidth
            height = topHeight
        }
        //保存根View的宽高
        findContentView(this).run {
            layoutParams = layoutParams.apply {
                // 一定要另存，不然会覆盖原始值
                this@FullScreenView2.originalHeight = layoutParams.height
                this@FullScreenView2.originalWidth = layoutParams.width

                // Replaces the content view's layout-param size with its current measured pixels,
                // holding its size fixed while fullscreen.
                width = measuredWidth
                height = measuredHeight
            }
        }
    }

    override fun clearViewCache() {
        viewCache4.clear()
    }

    /**
     * Only non-null results are cached; entries stay until clearViewCache.
     */
    override fun findViewByIdCached(id: Int): View? {
        var view = viewCache4[id]
        return view ?: findViewById<View?>(id)?.also {
            // 内存缓存view
            viewCache4[id] = it
        }
    }
}
