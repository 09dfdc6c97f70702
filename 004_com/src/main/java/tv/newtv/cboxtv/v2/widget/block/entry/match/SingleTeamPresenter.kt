/*
 * Creates cells from the single-match layout as MatchListItemViewHolder and binds them to
 * MatchItemSelector.SingleItem entries. The data index, page data and menu style come from
 * BaseMatchPresenter, while the delegate and the focus flag are passed to every bind.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import android.view.LayoutInflater
import android.view.ViewGroup
import tv.newtv.plugin.mainpage.R

class SingleTeamPresenter(val delegate: MatchDelegate, val isCanGetFocus: Boolean) : BaseMatchPresenter(delegate) {

    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.match_block_item_single_layout, viewGroup, false)
        return MatchListItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Any other holder type or item type is skipped silently, so the cell keeps whatever it
        // showed before.
        if (viewHolder is MatchListItemViewHolder && item is MatchItemSelector.SingleItem) {
            viewHolder.bindData(item.data, item.binder, getDataIndex(item), getPageData(), getMenuStyle(), delegate, isCanGetFocus)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is MatchListItemViewHolder) {
            // This releases the click listener so a recycled cell cannot fire for its previous
            // match.
            viewHolder.unBind()
        }
    }
}
