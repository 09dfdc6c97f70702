/*
 * Shows a full-screen popup that lists definitions in a vertical grid backed by
 * RaceDefinitionAdapter, built from definitionData, content and this window. Callers pass the
 * change listener and video data through setPlayerData and setVideoData. showWindow then anchors
 * the popup at END, selects the first grid item, restarts the auto-dismiss timer and sets the
 * parent's shown-view to 27. dismiss resets it to 0. Key presses on the root view restart the
 * timer without consuming the key.
 */
package com.renrofen.plugin.player.player.racealternate.window

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.VideoDataStruct
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.pop.AutoDismissPopupWindow
import com.renrofen.plugin.details.pop.OnKeyFrameLayout
import com.renrofen.plugin.player.player.DefinitionData
import com.renrofen.plugin.player.player.tencent.DefinitionChangeListener
import com.renrofen.plugin.player.player.tencent.RaceDefinitionAdapter
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.utils.ScreenUtils2

class RaceAlternateDefnWindow(
    val parentView: NewTVLauncherPlayerView?,
    val definitionData: DefinitionData,
    val content: Any?
) : AutoDismissPopupWindow() {
    private val tag = "RaceAlternateDefnWindow"
    /**
     * Holds the inflated layout; it is handed to the window explicitly through setContentView.
     */
    private var contentView: View? = null
    private var gridView: LeanVerticalGridView? = null
    private var gridAdapter: RaceDefinitionAdapter? = null
    private var rootView: OnKeyFrameLayout? = null

    init {
        contentView = LayoutInflater.from(parentView?.context)
            .inflate(R.layout.layout_race_alternate_definition_window, null, false)
        setContentView(contentView)
        gridAdapter = RaceDefinitionAdapter(content, definitionData, this)
        gridView = contentView?.findViewById(R.id.id_race_alternate_definition_grid_view)
        gridView?.setGridAdapter(gridAdapter)
        // Item spacing comes from the width_10px dimension, or 0 without a parent context.
        gridView?.setItemSpacing(
            parentView?.context?.resources?.getDimensionPixelSize(com.renrofen.user.R.dimen.width_10px) ?: 0
        )
        rootView = contentView?.findViewById(R.id.id_race_alternate_definition_root_view)
        // any key on the root view restarts the auto-dismiss timer
        rootView?.setOnKeyListener { _, _, _ ->
            checkKeyEvent()
            false
        }
        isFocusable = true
        // Sized to the whole screen rather than to its content.
        width = ScreenUtils2.getScreenWidth()
        height = ScreenUtils2.getScreenHeight()
        setBackgroundDrawable(BitmapDrawable())
    }

    /**
     * gone() delegates here, so both close paths reset the parent's shown-view to 0.
     */
    override fun dismiss() {
        super.dismiss()
        parentView?.setShowView(0)
    }

    override fun gone() {
        dismiss()
    }

    override fun goneTime(): Long {
        return 5000
    }

    fun setPlayerData(listener: DefinitionChangeListener?) {
        gridAdapter?.setChangeListener(listener)
    }

    fun setVideoData(struct: VideoDataStruct?) {
        gridAdapter?.setVideoData(struct)
    }

    fun showWindow() {
        TvLogHelper.info(tag, "显示弹窗")
        showAtLocation(parentView, Gravity.END, 0, 0)
        // Always selects position 0 after showing.
        gridView?.setSelectedPosition(0)
        checkKeyEvent()
        parentView?.setShowView(27)
    }
}
