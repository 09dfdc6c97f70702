/*
 * Presents items as clickable tiles whose selection state and arrow indicators are driven through
 * the shared DefineObserver. ItemPresenter inflates define_item_layout and builds ItemViewHolders,
 * and each holder registers itself with DefineObserver when it is created. In edit mode a click
 * toggles the view's activated state, stores it on a Nav item and posts AppendData or RemoveData.
 * update then reacts to posted Booleans, direction strings and ContainsData.
 */
package tv.newtv.cboxtv.define

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.renrofen.cms.bean.Nav

import java.util.Observable

import tv.newtv.cboxtv.GroupObserver
import tv.newtv.plugin.mainpage.R

class ItemPresenter(private val useEdit: Boolean) : Presenter() {
    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        if (holder is ItemViewHolder) {
            holder.bindData(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.define_item_layout, parent, false)
        // Holders are in edit mode exactly when useEdit is false.
        return ItemViewHolder(view, !useEdit)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    class ItemViewHolder(view: View, private val editMode: Boolean) : ViewHolder(view),
        GroupObserver {
        private val textView: TextView? = view.findViewById(R.id.define_text)
        private val directionLeft: View? = view.findViewById(R.id.direction_left)
        private val directionRight: View? = view.findViewById(R.id.direction_right)
        private val modeIcon: ImageView? = view.findViewById(R.id.mode_icon)
        private var item: Any? = null

        init {
            // The title's selected state follows focus on the whole tile.
            view.setOnFocusChangeListener { _, hashFocus ->
                textView?.isSelected = hashFocus
            }
            if (editMode) {
                view.setOnClickListener {
                    it.isActivated = !it.isActivated
                    (item as? Nav)?.let { nav ->
                        if (nav.isLock == "1") {
                            // A locked Nav (isLock "1") stops here after the toggle, leaving
                            // custom unchanged and posting nothing.
                            return@setOnClickListener
                        }
                        nav.custom = it.isActivated
                    }
                    // Items that are not Nav are posted too; the new activated state decides
                    // between append and remove.
                    if (it.isActivated) {
                        DefineObserver.getLazyInstance().postData(DefineObserver.AppendData(item))
                    } else {
                        DefineObserver.getLazyInstance().postData(DefineObserver.RemoveData(item))
                    }
                }
            }
            // Every holder listens, whether or not it is in edit mode.
            DefineObserver.getLazyInstance().addObserver(this)
        }

        fun bindData(item: Any?) {
            this.item = item
            if (item is Nav) {
                textView?.text = item.title
                // Outside edit mode only the title is set. A locked Nav gets the lock icon, and
                // its activated state is left as it was.
                if (editMode) {
                    if (item.isLock == "1") {
                        modeIcon?.setImageResource(R.drawable.lock)
                    } else {
                        modeIcon?.setImageResource(R.drawable.item_selected_selector)
                        view.isActivated = item.custom
                    }
                }
            }
        }

        override fun update(group: Observable?, arg: Any?) {
            if (arg is Boolean) {
                // A Boolean shows or hides both arrows, but only on the tile that has focus.
                if (view.hasFocus()) {
                    directionLeft?.visibility = if (arg) View.VISIBLE else View.GONE
                    directionRight?.visibility = if (arg) View.VISIBLE else View.GONE
                }
            } else if (arg is String) {
                // A direction string dims the named arrow to 0.2 alpha; "all" dims both arrows and
                // an empty string restores both. Any other string changes nothing.
                when (arg) {
                    "left" -> {
                        directionLeft?.alpha = 0.2f
                        directionRight?.alpha = 1.0f
                    }
                    "right" -> {
                        directionLeft?.alpha = 1.0f
                        directionRight?.alpha = 0.2f
                    }
                    "all" -> {
                        directionLeft?.alpha = 0.2f
                        directionRight?.alpha = 0.2f
                    }
                    "" -> {
                        directionLeft?.alpha = 1.0f
                        directionRight?.alpha = 1.0f
                    }
                }
            } else if (arg is DefineObserver.ContainsData) {
                // ContainsData can only switch a matching tile on, compared with equals; it never
                // clears the activated state.
                if (arg.data == item) {
                    view.isActivated = true
                }
            }
        }

        /**
         * Reports "Define" as this observer's group.
         */
        override val group: String
            get() = "Define"

    }
}
