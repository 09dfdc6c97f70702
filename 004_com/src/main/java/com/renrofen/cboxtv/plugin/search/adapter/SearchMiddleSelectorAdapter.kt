/*
 * Feeds the middle search results column, which mixes title rows, empty-state rows and clickable
 * result rows in one list. getItemType sorts each item into one of the three type constants.
 * onPresenterSelectorGenerated links each constant to a presenter. Result rows use this adapter's
 * own SearchMiddleViewHolder, which stores its bound item. On focus, the holder uses that stored
 * item to send an analytics event.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.renrofen.cboxtv.plugin.search.bean.SearchTextBean
import com.renrofen.cboxtv.plugin.search.view.HighLightTextView
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SuggestionBean
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.widget.DefaultViewHolder
import com.renrofen.libs.widget.GridPresenter
import com.renrofen.libs.widget.GridPresenterSelector
import com.renrofen.libs.widget.GridSelectorAdapter

import tv.newtv.plugin.mainpage.R

/**
 * Title: 中间搜索结果页
 */
class SearchMiddleSelectorAdapter(val context: Context, val listData: List<Any>?) : GridSelectorAdapter<Any>(true) {

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int {
        return listData?.size ?: 0
    }

    override fun getData(): List<Any>? {
        return listData
    }

    override fun getFocusId(): Int {
        return R.id.topic_item
    }

    /**
     * Only SearchTextBean items can be title or empty rows: type 2 gives TYPE_EMPTY_ITEM and type
     * 1 gives TYPE_TITLE_ITEM. Any other type value, and any other class such as Program, falls
     * back to TYPE_SEARCH_ITEM. For example, SearchTextBean with type 1 maps to 1 and is drawn by
     * SearchMiddleTitlePresenter.
     */
    override fun getItemType(item: Any?): Int {
        return if (item is SearchTextBean) {
            if (item.type == 2) {
                TYPE_EMPTY_ITEM
            } else if (item.type == 1) {
                TYPE_TITLE_ITEM
            } else {
                TYPE_SEARCH_ITEM
            }
        } else TYPE_SEARCH_ITEM
    }

    override fun onPresenterSelectorGenerated(selector: GridPresenterSelector<Any>) {
        selector.appendPresenter(TYPE_SEARCH_ITEM, GridPresenter(this))
        selector.appendPresenter(TYPE_TITLE_ITEM, SearchMiddleTitlePresenter())
        selector.appendPresenter(TYPE_EMPTY_ITEM, SearchMiddleEmptyPresenter())
    }

    /**
     * Holders that are not SearchMiddleViewHolder, such as title and empty rows, are skipped here.
     * The item is stored on the holder before the text is set, so a later focus event reports the
     * right item.
     */
    override fun onBindViewHolder(viewHolder: DefaultViewHolder, position: Int) {
        val dataByPosition = getDataByPosition(position)
        if (viewHolder is SearchMiddleViewHolder) {
            viewHolder.setData(dataByPosition)
            val selectedHolder = isSelectedHolder(viewHolder)
            // Selected and activated are both set from the same isSelectedHolder result, so both
            // states always match.
            viewHolder.itemView.isSelected = selectedHolder
            viewHolder.itemView.isActivated = selectedHolder
            // Suggestions pass their highlight part and full title to the highlighting text view.
            // Programs get their plain title. Other item classes leave the text unchanged.
            if (dataByPosition is SuggestionBean.DataBean) {
                viewHolder.topicItem?.setHighLightText(dataByPosition.highLightName, dataByPosition.title)
            } else if (dataByPosition is Program) {
                viewHolder.topicItem?.run {
                    this.text = dataByPosition.title
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup?): DefaultViewHolder {
        return SearchMiddleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_middle, viewGroup, false))
    }

    override fun useFocusInsteadOfClick(): Boolean {
        return true
    }

    companion object {
        const val TYPE_SEARCH_ITEM = 0
        const val TYPE_TITLE_ITEM = 1
        const val TYPE_EMPTY_ITEM = 2
    }

    /**
     * Result-row holder; the analytics event in onFocusChange depends on the item stored by
     * setData.
     */
    class SearchMiddleViewHolder(view: View) : DefaultViewHolder(view) {
        var topicItem: HighLightTextView? = null
        private var mDataBean: Any? = null

        init {
            topicItem = view.findViewById(R.id.topic_item)
        }

        /**
         * Focused rows scroll long text as a marquee, and unfocused rows cut it with an ellipsis
         * at the end.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            super.onFocusChange(v, hasFocus)
            topicItem?.run {
                if (hasFocus) {
                    this.ellipsize = TextUtils.TruncateAt.MARQUEE
                    val sensorTarget = SensorDataSdk.getSensorTarget(v?.context)
                    var queryType = ""
                    var entryId = ""
                    // A Program gets a fixed query-type label and an empty entry id. A suggestion
                    // reports its own queryType and suggId, with null turned into an empty string.
                    // Any other item reports empty strings for both.
                    if (mDataBean is Program) {
                        queryType = "榜单"
                    } else if (mDataBean is SuggestionBean.DataBean) {
                        queryType = (mDataBean as SuggestionBean.DataBean).queryType?:""
                        entryId = (mDataBean as SuggestionBean.DataBean).suggId?:""
                    }
                    // No event is sent when the SDK returns no target for this context.
                    if (sensorTarget != null) {
                        sensorTarget.putValue("exp_id", "")
                        sensorTarget.putValue("associationWord", this.text)
                        sensorTarget.putValue("associationWordType", queryType)
                        sensorTarget.putValue("entryId", entryId)
                        // Sort order is one-based, so the row at position 0 reports "1".
                        sensorTarget.putValue("associationWord_module_sort", (position+1).toString())
                        sensorTarget.trackEvent("associationWordSearch")
                    }
                } else {
                    this.ellipsize = TextUtils.TruncateAt.END
                }
            }
        }

        fun setData(dataBean: Any?) {
            this.mDataBean = dataBean
        }
    }
}
