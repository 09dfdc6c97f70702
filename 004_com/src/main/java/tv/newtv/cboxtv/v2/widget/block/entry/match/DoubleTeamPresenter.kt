/*
 * Presents two-team match items with the double-item layout. It binds only when both the holder
 * and the item have the expected types, passing data, index, page data, menu style, delegate and
 * focus flag to the holder. Unbinding calls the holder's unBind.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import android.view.LayoutInflater
import android.view.ViewGroup
import tv.newtv.plugin.mainpage.R

class DoubleTeamPresenter(val delegate: MatchDelegate,val isCanGetFocus: Boolean) : BaseMatchPresenter(delegate) {

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is MatchListItemViewHolder && item is MatchItemSelector.DoubleItem) {
            viewHolder.bindData(item.data,item.binder,getDataIndex(item),getPageData(),getMenuStyle(), delegate, isCanGetFocus)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return MatchListItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.match_block_item_double_layout,viewGroup,false))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is MatchListItemViewHolder){
            viewHolder.unBind()
        }
    }
}
