/*
 * Presents message rows. The presenter inflates message_item_layout and creates a RankViewHolder
 * that looks up the MessageItemBlock. On bind, the item is expected to be a MessageLayout wrapping
 * a Program, and that Program is handed to the block.
 */
package com.renrofen.details.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.details.MessageLayout
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.other.message.MessageItemBlock
import tv.newtv.plugin.mainpage.R

class MessagePresenter(
    val page: Page?,
    val pageConfig: PageConfig,
    val listener: MainPageView.ItemClickListener?
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.message_item_layout, parent, false)
        return RankViewHolder(
            page,
            view,
            pageConfig,
            listener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        if (holder is RankViewHolder) {
            holder.bindData(item)
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        if (holder is RankViewHolder) {
            holder.unBind()
        }
    }


    class RankViewHolder(
        page: Page?,
        view: View,
        pageConfig: PageConfig,
        val listener: MainPageView.ItemClickListener?
    ) :
        ViewHolder(view) {

        /**
         * Nullable, so a layout without message_item_view makes every bind do nothing.
         */
        private val block: MessageItemBlock? =
            view.findViewById(R.id.message_item_view)


        fun bindData(data: Any?) {
            // Any other item type, or a MessageLayout whose data is not a Program, skips
            // setProgram and leaves the block showing what it already had.
            val messageLayout = data as? MessageLayout
            val program = messageLayout?.data
            if (program is Program) {
                block?.setProgram(program)
            }
        }

        fun unBind() {

        }
    }
}
