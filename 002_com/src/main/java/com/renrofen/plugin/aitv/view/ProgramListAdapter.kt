/*
 * Shows a replaceable list of programs, which may contain nulls, and highlights the one matching
 * selectedProgram. Each bind resets the row and fills in the title and live icon from the program.
 * It then styles the row by selection and attaches position-bound click, focus and key listeners
 * that report through listener. Assigning programs or selectedProgram does not rebind any rows in
 * this code.
 */
package com.renrofen.plugin.aitv.view

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.aitv2.player.utils.AiTvTimeUtils
import com.renrofen.plugin.player.R

class ProgramListAdapter( val recyclerView:AiProgramListRV):RecyclerView.Adapter<ProgramViewHolder>() {

    interface OnProgramActionListener {
        fun onLeftEdge()
        fun onProgramClicked(program: AiProgram?)
    }

    /**
     * Null means zero rows. A null entry gives an empty, unselected row.
     */
    var programs: List<AiProgram?>? = null
    /**
     * A row matches only when its id, categoryId and channelId all equal this program's. The same
     * id in another category or channel is not highlighted.
     */
    var selectedProgram: AiProgram? = null
    var listener: OnProgramActionListener? = null
    var selectedIndex = -1

    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        Log.i(TAG, "onBindViewHolder: ")
        // A null entry skips this block, so the row is first cleared of the title, live icon and
        // selected state of its previous use.
        holder?.titleView?.text = ""
        holder?.liveImage?.visibility = View.GONE
        holder?.itemView?.isSelected = false
        programs?.get(position)?.let {
            holder?.titleView?.text = it.title
            val endTime = it.endTime
                // Shown for any program that has not ended yet, including ones that have not
                // started. For example, with end 1000 and now 900 it is visible; at now 1000 it
                // hides.
                holder?.liveImage?.visibility =
                    if (endTime > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            holder?.itemView?.isSelected =
                (it.id == selectedProgram?.id && it.categoryId == selectedProgram?.categoryId && it.channelId == selectedProgram?.channelId)
            // The title always starts unselected on bind. ProgramFocusListener sets it when the
            // row gains focus.
            holder?.titleView?.setSelected(false)
        }

        // The selected row gets the bright title and a visible animation. Other rows get the
        // dimmed title and an INVISIBLE animation, which still keeps its layout space.
        if (holder?.itemView?.isSelected!!) {
            holder?.itemView?.findViewById<TextView>(R.id.ai_program_item_title)
                ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_ff_e5e5e5))
            holder?.itemView?.findViewById<LottieAnimationView>(R.id.ai_program_item_selected_img)
                ?.visibility = View.VISIBLE
        } else {
            holder?.itemView?.findViewById<TextView>(R.id.ai_program_item_title)
                ?.setTextColor(holder?.itemView?.resources!!.getColor(R.color.color_99_e5e5e5))
            holder?.itemView?.findViewById<LottieAnimationView>(R.id.ai_program_item_selected_img)
                ?.visibility = View.INVISIBLE
        }

        // These listeners capture this bind's position and are replaced on every rebind.
        holder?.itemView?.setOnClickListener(
            ProgramClickListener(this,position)
        );

        holder?.itemView?.onFocusChangeListener = ProgramFocusListener(holder,this,position)

        holder?.itemView?.setOnKeyListener(
            ProgramKeyListener(this,position)
        );

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ProgramViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ai_program_list_item,viewGroup,false)
        val holder = ProgramViewHolder(itemView)

        return holder;
    }

    override fun getItemCount(): Int {
        return programs?.size ?: 0
    }


    companion object {
        private const val TAG = "AiProgramListAdapter"
    }
}
