/*
 * Presents finished-match items. It inflates the complete-item layout and labels the description
 * with the ended live-status text in bold. It then binds the wrapped match data with the item's
 * index, page data, menu style, delegate and focus flag.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renrofen.utils.LiveTimeUtil
import tv.newtv.plugin.mainpage.R

class CompleteTeamPresenter(val delegate: MatchDelegate,val isCanGetFocus: Boolean) : BaseMatchPresenter(delegate) {

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is MatchListItemViewHolder && item is MatchItemSelector.CompleteItem) {
            viewHolder.description?.text = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.endedText)
            // Bolding is wrapped so that a failure is only logged and binding still runs.
            try{
                viewHolder.description?.paint?.isFakeBoldText = true
            }catch (e:Throwable){
                e.printStackTrace()
            }
            // The index is looked up for the wrapper item, not for item.data.
            viewHolder.bindData(item.data,item.binder,getDataIndex(item),getPageData(),getMenuStyle(), delegate, isCanGetFocus)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
        return MatchListItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.match_block_item_complete_layout,viewGroup,false))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        if (viewHolder is MatchListItemViewHolder){
            viewHolder.unBind()
        }
    }
}
