/*
 * Binds a list row to a SubContent's relatedConfig. On a new position it drops the old observer
 * and program, then observes relatedConfig so each delivered RelatedData sets the program and
 * refreshes the row. The go-to-see label and the date view follow focus and whether a program is
 * bound. Selection toggles the title indent, the wave visibility and the container's selected
 * state. Position is the rebind key, so binding the same position again changes nothing.
 */
package com.renrofen.plugin.details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RelatedData
import com.renrofen.cms.bean.SubContent
import com.renrofen.extenstion.component.WaveView
import com.renrofen.libary.components.widget.IconTextView
import com.renrofen.plugin.details.recycleview.XViewHolder
import com.renrofen.plugin.details.terminal.ContentDrainage
import com.renrofen.plugin.details.views.IndentTextView
import kotlinx.coroutines.Job
import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

class VHolder(itemView: View) : XViewHolder(itemView) {
    /**
     * Taken in bind only when the position changes; when false, the date never shows.
     */
    private var showDate: Boolean = false
    /**
     * Observer job from bind, cancelled before each rebind so an old item can no longer set the
     * program.
     */
    private var job: Job? = null
    private var program: Program? = null

    private var relatedData: RelatedData? = null
    @JvmField
    val posterView: ImageView = itemView.findViewById(R.id.id_poster)
    @JvmField
    val titleView: IndentTextView = itemView.findViewById(R.id.tv_title)
    @JvmField
    val waveView: WaveView? = itemView.findViewById(R.id.wave_view)
    @JvmField
    val goToSeeView: IconTextView = itemView.findViewById(R.id.go_to_see)
    @JvmField
    val scriptContainer: ScaleRelativeLayout? = itemView.findViewById(R.id.script_container)
    @JvmField
    val cornerView: ImageView = itemView.findViewById(R.id.item_corner)
    @JvmField
    val timeView: TextView = itemView.findViewById(R.id.time)
    /**
     * Starts at -1, so the first bind to any other position runs.
     */
    private var position: Int = -1
    @JvmField
    val dateView: TextView = itemView.findViewById(R.id.tv_date)
    @JvmField
    val adCornerView: ImageView = itemView.findViewById(R.id.ad_corner)

    init {
        scriptContainer?.setMenuStyle(0, "1", null, null)
    }

    fun getBoundProgram(): Any? {
        return this.program
    }

    fun isVipProgram(): Boolean {
        val boundProgram = getBoundProgram()
        if (boundProgram is Program) {
            // Returns the JumpScreenUtils.jump result for the bound program; false when none is
            // bound.
            return JumpScreenUtils.jump(boundProgram)
        }
        return false
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        super.onFocusChange(v, hasFocus)
        refreshAction()
    }

    /**
     * Focused with a program shows the label and hides the date. Focused without one hides the
     * label and allows the date. Unfocused always hides the label and allows the date only when
     * there is no program.
     */
    private fun refreshAction() {
        if (hasFocus()) {
            val program = this.program
            if (program != null) {
                goToSeeView.text = ContentDrainage.getDrainageText(program, "查看详情")
                goToSeeView.visibility = View.VISIBLE
                updateDateVisibility(false)
            } else {
                goToSeeView.visibility = View.GONE
                updateDateVisibility(true)
            }
        } else {
            goToSeeView.visibility = View.GONE
            updateDateVisibility(program == null)
        }
    }

    override fun onSelectedChanged(selected: Boolean) {
        try {
            scriptContainer?.isSelected = selected

            if (selected) {
                titleView.setIndent(36)
                waveView?.visibility = View.VISIBLE
            } else {
                titleView.setIndent(0)
                waveView?.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getProgram(): Program? {
        return this.program
    }

    /**
     * Observer callback; null data clears the program, so the row returns to its no-program state.
     */
    private fun setRelatedData(data: RelatedData?) {
        this.relatedData = data
        this.program = data?.contentRelated
        refreshAction()
    }

    /**
     * Does not call refreshAction, so the views catch up only on the next focus change or data
     * delivery.
     */
    fun setProgram(program: Program?) {
        this.program = program
    }

    override fun getFocusId(): Int {
        return R.id.script_container
    }

    fun getBoundPosition(): Int {
        return position
    }

    fun setBoundPosition(position: Int) {
        this.position = position
    }

    fun bind(item: SubContent?, showDate: Boolean, pos: Int) {
        // Same position means no rebind: showDate and the observer stay as they were even if a
        // different item is passed.
        if (position != pos) {
            this.showDate = showDate
            job?.cancel()
            job = null
            this.program = null
            this.relatedData = null
            this.position = pos
            // A null item leaves job null and the row without a program.
            job = item?.relatedConfig?.observe(itemView.context) { data -> setRelatedData(data) }
        }
    }

    private fun updateDateVisibility(visible: Boolean) {
        // For example, showDate=false keeps the date invisible even when visible=true; INVISIBLE
        // keeps its layout space.
        val show = showDate && visible
        dateView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }
}
