/*
 * Keeps a Leanback list of match rows and picks how each row is drawn. Each incoming Match is
 * wrapped as a SingleItem, DoubleItem or CompleteItem. The wrapper kind comes from the type that
 * MatchDataBinder reports, and the page, menu style and index come from the delegate. getPresenter
 * then maps the wrapper class to one of the team presenters. The ItemBridgeAdapter over the
 * ArrayObjectAdapter is attached to a grid through setView, or returned by getAdapter. updateData
 * replaces all rows through the diff, while addAll appends rows and addData swaps out the tail.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.MatchBean.Match
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.PageConfig

class MatchItemSelector(private val delegate: MatchDelegate, isCanGetFocus: Boolean = true) : PresenterSelector() {

    private var gridView: BaseGridView? = null

    private val presenterMap: HashMap<Int, Presenter> = HashMap()
    private val dataBinder: MatchDataBinder = MatchDataBinder()

    /**
     * Rows count as the same item only when their wrapper classes match, so a match whose type
     * changes is treated as a removal plus an insertion. Contents are equal only when the old data
     * equals the new data, and a null old match is never equal, so that row is always rebound.
     */
    private val diffCallback = object : DiffCallback<BaseItem>(){
        override fun areItemsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            return oldItem::class == newItem::class
        }

        override fun areContentsTheSame(oldItem: BaseItem, newItem: BaseItem): Boolean {
            return oldItem.data?.equals(newItem.data) ?: false
        }

    }

    private val arrayObjectAdapter: ArrayObjectAdapter
    private val itemBridgeAdapter: ItemBridgeAdapter

    init {
        presenterMap[0] = SingleTeamPresenter(delegate, isCanGetFocus)
        presenterMap[1] = SingleTeamPresenter(delegate, isCanGetFocus)

        presenterMap[2] = DoubleTeamPresenter(delegate, isCanGetFocus)

        presenterMap[3] = CompleteTeamPresenter(delegate, isCanGetFocus)

        arrayObjectAdapter = ArrayObjectAdapter(this)
        itemBridgeAdapter = ItemBridgeAdapter(arrayObjectAdapter)
        gridView?.adapter = itemBridgeAdapter
    }

    /**
     * The wrapper bundles everything a presenter needs to bind a row, so presenters never have to
     * call back into this selector.
     */
    open class BaseItem(val data: Match?, val page: Page?, val binder: MatchDataBinder, val menuStyle: PageConfig?, val position: Int)

    class SingleItem(data: Match?, page: Page?, binder: MatchDataBinder, menuStyle: PageConfig?, position: Int) : BaseItem(data, page, binder, menuStyle, position)

    class DoubleItem(data: Match?, page: Page?, binder: MatchDataBinder, menuStyle: PageConfig?, position: Int) : BaseItem(data, page, binder, menuStyle, position)

    class CompleteItem(data: Match?, page: Page?, binder: MatchDataBinder, menuStyle: PageConfig?, position: Int) : BaseItem(data, page, binder, menuStyle, position)

    /**
     * Null input gives null rather than an empty list.
     */
    private fun toBaseList(matches: List<Match>?): ArrayList<BaseItem>? {
        if (matches == null) return  null

        val list = matches
                .mapTo(ArrayList()) { translateToBaseItem(it) }

        return list
    }

    // Item type 1 -> single, 2 -> double, anything else -> complete
    private fun translateToBaseItem(it: Match): BaseItem {
        // For example, a match the binder reports as type 2 becomes a DoubleItem, which
        // getPresenter later sends to presenterMap[2].
        val matchType = dataBinder.getMatchItemType(it)
        return when (matchType) {
            1 -> {
                return SingleItem(it, delegate.getPageData(), dataBinder, delegate.getMenuStyle(), delegate.getDataIndex(it))
            }
            2 -> {
                return DoubleItem(it, delegate.getPageData(), dataBinder, delegate.getMenuStyle(), delegate.getDataIndex(it))
            }
            else -> return CompleteItem(it, delegate.getPageData(), dataBinder, delegate.getMenuStyle(), delegate.getDataIndex(it))
        }
    }

    fun addAll(data: MutableList<Match>?) {
        if(data != null) {
            for(item in data){
                arrayObjectAdapter.add(translateToBaseItem(item))
            }
        }
    }

    /**
     * Drops every row from index to the end, then appends the converted data. For example, with 10
     * rows and index 6, rows 6 to 9 are removed and the new items start at position 6. toBaseList
     * runs a second time only to get the count for the change notice.
     */
    fun addData(index: Int, data : MutableList<Match>){

        arrayObjectAdapter.removeItems(index, arrayObjectAdapter.size() - index)
        arrayObjectAdapter.addAll(arrayObjectAdapter.size() , toBaseList(data))
        arrayObjectAdapter.notifyArrayItemRangeChanged(index, toBaseList(data)?.size ?: 0)
    }

    fun clearItems(){
        arrayObjectAdapter.clear()
    }

    fun getAdapter() : RecyclerView.Adapter<*> {
        return itemBridgeAdapter
    }

    fun getItemData(index: Int): Any? {
        // The cast holds because every row is added as a BaseItem produced by translateToBaseItem.
        return (arrayObjectAdapter.get(index) as BaseItem).data
    }

    /**
     * Dispatch depends only on the wrapper class. Any object that is not a SingleItem or a
     * DoubleItem, including null, gets presenterMap[3].
     */
    override fun getPresenter(data: Any?): Presenter {
        return when {
            data is SingleItem -> {
                presenterMap[1]!!
            }
            data is DoubleItem -> {
                presenterMap[2]!!
            }
            else -> {
                presenterMap[3]!!
            }
        }
    }

    fun getSize(): Int {
        return arrayObjectAdapter.size()
    }

    fun indexOf(data: Any?): Int {
        return arrayObjectAdapter.indexOf(data)
    }

    fun isContainsData() : Boolean {
        return arrayObjectAdapter.size() > 0
    }

    /**
     * The grid passed here replaces any earlier one, and the shared adapter is attached to it at
     * once.
     */
    fun setView(view: BaseGridView?) {
        this.gridView = view
        gridView?.adapter = itemBridgeAdapter
    }

    fun updateData(data: List<Match>?) {
        // The DiffCallback lets the adapter send only the changes between the old and new lists
        // instead of a full reset.
        arrayObjectAdapter.setItems(toBaseList(data) , diffCallback)
    }

    fun destroy() {
    }

}
