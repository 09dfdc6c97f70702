/*
 * Shows a horizontal leanback row of Card views, one per Program of a page, and keeps per-program
 * state and upload status across scrolling and focus changes. setData loads the programs into the
 * adapter. CardBlockPresenter binds each Card with its cached state, tracks bound holders in
 * showViewHolderSet, and stores what a Card returns on unbind in cardCache. A global focus
 * listener, registered while attached, calls changeFocus only when focus enters or leaves this
 * block. The lifecycle given to setAppLifeCycle is forwarded to the presenter, and its onDestroy
 * clears the page, block id and cache.
 */
package tv.newtv.cboxtv.v2.widget.block.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.utils.SystemUtils
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import tv.newtv.cboxtv.cms.mainPage.MainPageView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.plugin.mainpage.R

class CardBlock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), MainPageView,
    ViewTreeObserver.OnGlobalFocusChangeListener, DefaultLifecycleObserver {

    var blockHasFocus: Boolean = false

    var mLifeCycle: LifecycleStoreHolder? = null

    val gridView: HorizontalGridView

    val presenter: CardBlockPresenter

    val adapter: ArrayObjectAdapter

    init {
        gridView = HorizontalGridView(context)
        addView(
            gridView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        gridView.setItemSpacing(resources.getDimensionPixelOffset(R.dimen.width_48px))
        gridView.setPadding(
            0,
            0,
            resources.getDimensionPixelOffset(R.dimen.width_120px),
            0
        )
        // Lets children draw outside the grid and into its right padding.
        gridView.clipChildren = false
        gridView.clipToPadding = false
        presenter = CardBlockPresenter()
        adapter = ArrayObjectAdapter(presenter)
        gridView.adapter = ItemBridgeAdapter(adapter)
    }

    var page: Page? = null

    /**
     *  [page] 改变 此cache会被清空
     */
    val cardCache: MutableMap<Program, CardCacheData> = LinkedHashMap()

    var blockId = ""

    override fun getFirstFocusView(): View = gridView

    /**
     * Also registers this block for lifecycle callbacks, so onDestroy below runs when the owner is
     * destroyed.
     */
    override fun setAppLifeCycle(mLifeCycle: LifecycleStoreHolder?) {
        this.mLifeCycle = mLifeCycle
        presenter.mLifeCycle = mLifeCycle
        this.mLifeCycle?.lifecycleOwner?.lifecycle?.addObserver(this)
    }

    override fun onAttachedToWindow() {
        viewTreeObserver.addOnGlobalFocusChangeListener(this)
        super.onAttachedToWindow()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        TvLogHelper.debug(TAG, "CardBlock onDestroy")
        mLifeCycle?.lifecycleOwner?.lifecycle?.removeObserver(this)
        mLifeCycle = null
        // Emptying blockId means a later setData with the same block id is applied instead of
        // skipped.
        blockId = ""
        page = null
        cardCache.clear()
        gridView.selectedPosition = 0
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalFocusChangeListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * Called for every focus move in the window. Focus moving between two cards in this block
     * keeps hasFocus true and changes nothing, while leaving the block triggers changeFocus(false)
     * once.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        val tmpHasFocus = hasFocus()
        if (tmpHasFocus != blockHasFocus) {
            changeFocus(tmpHasFocus)
            blockHasFocus = tmpHasFocus
        }
    }

    override fun requestDefaultFocus(): Boolean {
        return gridView.requestFocus()
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
        presenter.mBlockBuilder = blockBuilder
    }

    override fun setData(page: Page?) {
        // Repeated data for the same non-empty block id is ignored, which keeps the scroll
        // position and cache. A null page or an empty current id always reloads.
        if (blockId.isNotEmpty() && blockId == page?.blockId) {
            return
        }
        this.page = page
        this.blockId = page?.blockId ?: ""
        cardCache.clear()
        showViewHolderSet.clear()
        gridView.selectedPosition = 0
        // With no diff callback the adapter replaces the whole list. In memory-limited mode only
        // the first two programs are shown.
        adapter.setItems(
            if (SystemUtils.isMemoryLimitedMode()) {
                page?.programs?.take(2).orEmpty()
            } else {
                page?.programs.orEmpty()
            }, null
        )
    }

    override fun setMenuStyle(style: PageConfig?) {
        presenter.style = style
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    /**
     * On gaining focus, only currently bound holders are asked to upload. Cached programs are
     * reset on focus loss so a card rebound from cache does not keep an earlier upload flag.
     */
    private fun changeFocus(hasFocus: Boolean) {
        if (hasFocus) {
            TvLogHelper.info(TAG, "changeFocus $hasFocus ${showViewHolderSet.size}")
            showViewHolderSet.forEach {
                it.card.uploadContentView()
            }
        } else {
            TvLogHelper.info(TAG, "changeFocus $hasFocus ${showViewHolderSet.size}")
            showViewHolderSet.forEach {
                // 重置状态, 以保证焦点变化后曝光正确
                it.card.resetUpload()
            }

            // 无焦点时,重置所有cache 为未上传
            TvLogHelper.info(TAG, "changeFocus $hasFocus ${cardCache.size}")
            cardCache.forEach {
                it.value.cacheList?.forEach { program -> program.isUpload = 0 }
            }
        }
    }

    /**
     * Holders bound by the presenter. setData clears it, and unbind removes a holder only when its
     * card returns cached state.
     */
    var showViewHolderSet: MutableSet<CardBlockViewHolder> = LinkedHashSet()

    /**
     * CardBlock 数据bind时, Presenter
     */
    inner class CardBlockPresenter : Presenter() {
        var mBlockBuilder: IBlockBuilder<*>? = null
        var mLifeCycle: LifecycleStoreHolder? = null

        var style: PageConfig? = null

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val viewHolder = Card(parent.context)
            return CardBlockViewHolder(viewHolder)
        }

        // Items that are not Program are skipped. The card receives the block's page, style,
        // lifecycle and builder, plus any state cached for this program.
        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            val program = item as? Program ?: return
            (viewHolder as? CardBlockViewHolder)?.also {
                showViewHolderSet.add(it)
                it.card.onBindViewHolder(
                    page,
                    program,
                    cardCache[program],
                    style,
                    mLifeCycle,
                    mBlockBuilder
                )
                it.data = program
            }
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            (viewHolder as? CardBlockViewHolder)?.also {
                // When the card returns a pair, its first element keys the saved state so the next
                // bind of that Program gets it back. With null, the holder stays in
                // showViewHolderSet.
                val pair = it.card.onUnbindViewHolder()
                if (pair != null) {
                    showViewHolderSet.remove(it)
                    cardCache[pair.first] = pair.second
                }
            }
        }

    }

    class CardBlockViewHolder(val card: Card) : Presenter.ViewHolder(card) {
        var data: Program? = null
    }

    companion object {
        const val TAG: String = "CardBlock"
    }

}
