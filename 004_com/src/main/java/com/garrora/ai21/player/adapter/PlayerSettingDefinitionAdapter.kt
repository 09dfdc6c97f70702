/*
 * Shows the playback definitions held in a DefinitionData as focusable grid rows in the player
 * settings panel, and turns a click on a row into a definition change. The adapter registers
 * itself as its own grid action handle, so the grid library routes clicks and focus changes back
 * here, while onBindViewHolder draws each row. videoInfo must be assigned, for example through
 * updateData, before the grid asks for a count, data or a bind, because it is lateinit. No
 * selection index is stored: each bind and focus change compares a row's key with
 * videoInfo.getCurDefinition(), and a click refreshes all rows afterwards.
 */
package com.garrora.ai21.player.adapter

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.garrora.ai21.R
import com.garrora.ai21.ktx.animateIn
import com.garrora.ai21.ktx.animateOut
import com.garrora.ai21.ktx.gone
import com.garrora.ai21.ktx.setTextColorRes
import com.garrora.ai21.ktx.show
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.GridAdapter as LeanbackAdapter
import com.renrofen.libs.widget.GridActionHandle as LeanbackAdapterCallback
import com.garrora.ai21.utils.DefinitionData
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.view.TypeFaceTextView
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo

class PlayerSettingDefinitionAdapter : LeanbackAdapter<PlayerSettingDefinitionAdapter.MyHolder, Any>(true), LeanbackAdapterCallback<PlayerSettingDefinitionAdapter.MyHolder, Any> {
    companion object {
        private const val TAG = "PlayerSettingDefinitionAdapter";
    }

    /**
     * Gives true only when source matches the current definition under TextUtils.equals.
     * onItemClick relies on this so that clicking the row already playing does nothing.
     */
    private fun isCurrentDefinition(source: String?): Boolean {
        if (videoInfo != null) {
            val definition: String? = source
            Logger2.debug(TAG, "==121312==" + videoInfo.getCurDefinition() + "===" + definition)
            // While automatic definition is active, "auto" never counts as the current one
            return if (videoInfo.isDefinitionAuto() && "auto" == definition) {
                false
            } else TextUtils.equals(videoInfo.getCurDefinition(), definition)
        }
        return false
    }

    /**
     * Reading this before it has been assigned throws UninitializedPropertyAccessException, so
     * every count, data and bind call depends on it being set first.
     */
    lateinit var videoInfo: DefinitionData

    private var listener: DefinitionClickListener? = null

    /**
     * Each onCreateViewHolder overwrites this, so it only refers to the item view inflated most
     * recently.
     */
    var rootView: View? = null

    fun setDefinitionClickListener(listener: DefinitionClickListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(viewHolder: MyHolder, i: Int) {
        // When the list is empty, the holder is left exactly as it was last bound.
        if (videoInfo.getDefinitionCount() == 0) {
            return;
        }
        // The display name and the key come from the same index i. The key drives the width, badge
        // and selection state, and the name drives the text.
        val define = videoInfo.getDefinitionNameAt(i)
        val definitionKey = videoInfo.getDefinitionAt(i)

        // getDefinitionTitle maps every key outside its table to this title, "auto" included, so
        // any such key widens the bound row's item view. Other keys get back the inflated width.
        val lp = viewHolder.itemView.layoutParams
        if (getDefinitionTitle(definitionKey) == "智能清晰度") {
            lp.width = viewHolder.itemView.context.resources.getDimensionPixelOffset(R.dimen.height_310px)
        } else {
            lp.width = viewHolder.defaultWidth
        }
        viewHolder.itemView.layoutParams = lp;


        // define2 stays empty when define is empty. In that case the title and subtitle keep
        // whatever text an earlier bind left in them.
        var define2: String = ""
        if (!TextUtils.isEmpty(define)) {
            // The name is split on each exact two-space gap and empty pieces are dropped. For
            // example, "A  B" sets the subtitle to "A" and the title to "B", while "B" alone
            // clears the subtitle. Any third piece is ignored.
            val strings = define?.split("  ".toRegex()).orEmpty().filter { it.isNotEmpty() }.toTypedArray()
            if (strings.size > 1) {
                viewHolder.subtitleView.text = strings[0]
                define2 = strings[1]
                viewHolder.titleView.text = define2
            } else if (strings.size == 1) {
                viewHolder.subtitleView.text = ""
                define2 = strings[0]
                viewHolder.titleView.text = define2
            }

        }

        // The info is looked up by display name, not by key. The corner badge shows only for a key
        // other than "auto" whose info is a DefnInfo with isVip == 1.
        var definfo: Any? = videoInfo.getDefnInfo(define);
        if ("auto" != definitionKey) {
            if (definfo is KttvNetVideoInfo.DefnInfo) {
                if (definfo.isVip == 1) {
                    viewHolder.cornerView.show();
                } else {
                    viewHolder.cornerView.gone();
                }
            } else {
                viewHolder.cornerView.gone();
            }
        } else {
            viewHolder.cornerView.gone();
        }

        val defini = videoInfo.getCurDefinition()
        // The tick, the text colours and the title padding are only updated for Tencent data. For
        // other sources, a recycled row keeps whatever state it had before.
        if (videoInfo.isTencent()) {
            if (TextUtils.equals(defini, definitionKey)) {
                viewHolder.selectView.show()
                viewHolder.selectView.setImageResource(R.drawable.ai21_set_play_select_normal)
                if (viewHolder.itemView.hasFocus()) {
                    viewHolder.subtitleView.setTextColorRes(R.color.ai21_setview_title_focuse)
                    viewHolder.titleView.setTextColorRes(R.color.ai21_setview_title_focuse)
                } else {
                    viewHolder.subtitleView.setTextColorRes(R.color.ai21_setview_title_unfocus_selected)
                    viewHolder.titleView.setTextColorRes(R.color.ai21_setview_title_unfocus_selected)
                }


                // If define2 measures wider than this dimension in the title's paint, the title
                // gets a small left padding. Otherwise the padding is 0. The right padding is
                // taken from compoundPaddingRight in both cases.
                val titleW = viewHolder.titleView.resources.getDimensionPixelOffset(R.dimen.width_120px);

                if (viewHolder.titleView.paint.measureText(define2) > titleW) {
                    viewHolder.titleView.setPadding(viewHolder.titleView.resources.getDimensionPixelOffset(R.dimen.width_1px),
                            viewHolder.titleView.paddingTop,
                            viewHolder.titleView.compoundPaddingRight,
                            viewHolder.titleView.paddingBottom);
                } else {
                    viewHolder.titleView.setPadding(0,
                            viewHolder.titleView.paddingTop,
                            viewHolder.titleView.compoundPaddingRight,
                            viewHolder.titleView.paddingBottom);
                }

            } else {
                viewHolder.selectView.gone()
                if (viewHolder.itemView.hasFocus()) {
                    viewHolder.subtitleView.setTextColorRes(R.color.ai21_setview_title_focuse)
                    viewHolder.titleView.setTextColorRes(R.color.ai21_setview_title_focuse)
                } else {
                    viewHolder.subtitleView.setTextColorRes(R.color.ai21_setview_title_unfocus)
                    viewHolder.titleView.setTextColorRes(R.color.ai21_setview_title_unfocus)
                }
                viewHolder.titleView.setPadding(0,
                        viewHolder.titleView.paddingTop,
                        viewHolder.titleView.compoundPaddingRight,
                        viewHolder.titleView.paddingBottom);
            }
        }
        // An empty subtitle is hidden, so a single-piece name shows only the title.
        if (TextUtils.equals(viewHolder.subtitleView.text.toString(), "")) {
            viewHolder.subtitleView.gone();
        } else {
            viewHolder.subtitleView.show();
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): MyHolder {
        // parent!! throws if the grid passes null. attachToRoot is false, so the row gets layout
        // params from parent without being added to it.
        val view =
            LayoutInflater.from(parent!!.context).inflate(R.layout.item_player_seekbar_setting_definition, parent, false)
        rootView = view
        return MyHolder(view)
    }


    override fun onItemClick(holder: MyHolder, data: Any?) {
        // Once clicked, the row keeps CENTER gravity in place of the CENTER_HORIZONTAL set by the
        // holder, until the holder is created again.
        holder.itemLayout.gravity = Gravity.CENTER
        Logger2.debug(TAG, "===" + data);
        if (data != null) {
            // For non-Tencent data the key stays "", so the click does nothing. For Tencent data,
            // any item that is not a DefnInfo throws ClassCastException here.
            val tencentdefn: String = if (videoInfo.isTencent()) {
                (data as KttvNetVideoInfo.DefnInfo).defn
            } else {
                ""
            }
            Logger2.debug(TAG, (!TextUtils.isEmpty(tencentdefn)).toString() + "" + "==checkcurrentDefini==" + !isCurrentDefinition(tencentdefn) + "===" + tencentdefn);

            if (!TextUtils.isEmpty(tencentdefn)
                    && !isCurrentDefinition(tencentdefn)) {
                // Without a listener nothing changes. With a listener, every row is rebound after
                // the callback so each one re-reads getCurDefinition() for its tick and colours.
                if (listener != null) {
                    listener!!.onDefinitionClick(tencentdefn)
                    this.notifyItemRangeChanged(0, videoInfo.getDefinitionCount());
                }
            }
        }
    }

    /**
     * Gaining focus applies the focus animation, background and colours. Losing focus picks the
     * "selected" colours only when data is a DefnInfo whose defn equals the current definition.
     */
    override fun onItemFocusChange(holder: MyHolder, hasFocus: Boolean, data: Any?) {
        if (hasFocus) {
            holder.itemView.animateIn();
            holder.itemLayout.setBackgroundResource(R.drawable.ai21_setview_focuse_bg);
            holder.subtitleView.setTextColorRes(R.color.ai21_setview_title_focuse)
            holder.titleView.setTextColorRes(R.color.ai21_setview_title_focuse);
            holder.selectView.setImageResource(R.drawable.ai21_set_play_select_normal)
        } else {
            holder.itemView.animateOut();
            holder.itemLayout.setBackgroundResource(R.drawable.ai21_setview_unfocuse_bg);
            holder.selectView.setImageResource(R.drawable.ai21_set_play_select_normal)

            if (data is KttvNetVideoInfo.DefnInfo) {
                if (TextUtils.equals(videoInfo.getCurDefinition(), data.defn)) {
                    holder.subtitleView.setTextColorRes(R.color.ai21_setview_title_unfocus_selected)
                    holder.titleView.setTextColorRes(R.color.ai21_setview_title_unfocus_selected);
                } else {
                    holder.subtitleView.setTextColorRes(R.color.ai21_setview_title_unfocus)
                    holder.titleView.setTextColorRes(R.color.ai21_setview_title_unfocus);
                }
            } else {
                holder.subtitleView.setTextColorRes(R.color.ai21_setview_title_unfocus)
                holder.titleView.setTextColorRes(R.color.ai21_setview_title_unfocus);
            }
        }
    }

    /**
     * The list and the count both come straight from videoInfo, so updateData's
     * notifyDataSetChanged is what keeps them in step with the grid.
     */
    override fun getData(): List<Any>? {
        return videoInfo.getDefinitionList();
    }

    override fun getItemCount(): Int {
        return videoInfo.getDefinitionCount();
    }

    override fun getFocusId(): Int {
        return R.id.focus_container;
    }

    /**
     * Ids equal positions, so an id follows the slot and not the definition stored in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong();
    }

    /**
     * Caches the row's child views once per holder. defaultWidth records the inflated width so
     * that onBindViewHolder can restore it on a recycled row that an earlier bind had widened.
     */
    class MyHolder(itemView: View?) : GridViewHolder(itemView!!) {

        var titleView: TypeFaceTextView

        var subtitleView: TextView

        var selectView: ImageView

        var cornerView: ImageView

        var itemLayout: RelativeLayout

        var defaultWidth: Int

        init {
            titleView = itemView!!.findViewById(R.id.title);
            // This relies on itemView already having layout params, which onCreateViewHolder
            // supplies by inflating with parent.
            defaultWidth = itemView.layoutParams.width
            subtitleView = itemView.findViewById(R.id.title2)
            selectView = itemView.findViewById(R.id.select)
            cornerView = itemView.findViewById(R.id.corner)
            itemLayout = itemView.findViewById(R.id.rl_set_item);
            itemLayout.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * A null argument is replaced with an empty DefinitionData, so videoInfo is set either way and
     * the whole grid redraws.
     */
    fun updateData(data: DefinitionData?) {
        videoInfo = data ?: DefinitionData();
        this.notifyDataSetChanged();
    }

    /**
     * Only for type 0 with a video info does this scan definitionList for the first defn equal to
     * the current definition. For example, with [sd, hd, shd] and "hd" current, it returns 1.
     * Every other case, including no match, returns 0.
     */
    fun getCurrentIndex(): Int {
        if (videoInfo == null) {
            return 0
        }
        val def = videoInfo.getCurDefinition()
        if (videoInfo.type == 0 && videoInfo.getVideoInfo() != null) {
            val info = videoInfo.getVideoInfo()!!;
            info.definitionList?.run {
                for (i in 0 until size) {
                    if (TextUtils.equals(def, get(i).defn)) {
                        return i
                    }
                }
            }
            return 0
        }
        return 0
    }

    /**
     * This makes the grid send clicks and focus changes to onItemClick and onItemFocusChange.
     */
    init {
        setGridActionHandle(this)
    }

    /**
     * Maps the known keys to their display titles. Every other key, including "auto" and any
     * unknown key, falls through to one shared title, and onBindViewHolder compares against that
     * title to decide the wider row width.
     */
    fun getDefinitionTitle(definition: String): String {
        when (definition) {
            "sd" -> return "标清";
            "hd" -> return "高清";
            "shd" -> return "超清";
            "fhd" -> return "1080P";
            "msd" -> return "流畅";
            "uhd" -> return "4K";
            "8kuhd" -> return "8K";
            "hdr10" -> return "臻彩影视";
            else -> return "智能清晰度";
        }
    }
}
