package tv.newtv.cboxtv.v2.widget.block.card

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.plugin.mainpage.R

/**
 * One card of a CardBlock: the poster and title of a program above the list of its sub programs.
 * The card remembers which sub program was focused last. When its holder is unbound it hands the
 * program, that position and the list back as a CardCacheData, and a later bind of the same
 * program starts from them again. A click opens the sub program (or the program itself when it
 * has none) through the block builder.
 */
class Card(context: Context) : LinearLayout(context) {

    private val poster = ImageView(context)
    private val title = TextView(context)
    private val list = LinearLayout(context)

    private var page: Page? = null
    private var program: Program? = null
    private var programs: List<Program>? = null
    private var selectPosition = 0
    private var blockBuilder: IBlockBuilder<*>? = null

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        poster.scaleType = ImageView.ScaleType.FIT_XY
        addView(poster, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        title.isSingleLine = true
        title.ellipsize = TextUtils.TruncateAt.END
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        list.orientation = VERTICAL
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Shows [program]. With [cache] (the state this card had for the program before it was
     * unbound) its list and focused position are shown again; otherwise the program's sub
     * programs from position 0.
     */
    fun onBindViewHolder(
        page: Page?,
        program: Program,
        cache: CardCacheData?,
        style: PageConfig?,
        lifeCycle: LifecycleStoreHolder?,
        blockBuilder: IBlockBuilder<*>?
    ) {
        this.page = page
        this.program = program
        this.blockBuilder = blockBuilder
        programs = cache?.cacheList ?: program.subPrograms
        selectPosition = cache?.selectPosition ?: 0
        title.text = program.title
        val url = program.img
        if (url.isNullOrEmpty()) {
            poster.setImageResource(R.drawable.block_poster_folder)
        } else {
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(poster, context, url)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder)
            )
        }
        list.removeAllViews()
        val items = programs
        if (items.isNullOrEmpty()) {
            isFocusable = true
            setOnClickListener { blockBuilder?.processOpenCell(page?.blockTitle, program) }
            return
        }
        isFocusable = false
        setOnClickListener(null)
        items.forEachIndexed { index, item ->
            item.menuStyle = style?.menuStyle ?: 0
            val row = TextView(context)
            row.text = item.title
            row.isSingleLine = true
            row.ellipsize = TextUtils.TruncateAt.END
            row.isFocusable = true
            row.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    selectPosition = index
                }
            }
            row.setOnClickListener { blockBuilder?.processOpenCell(page?.blockTitle, item) }
            list.addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Forgets the program and returns it with the focused position and the shown list, or null
     * when nothing was bound.
     */
    fun onUnbindViewHolder(): Pair<Program, CardCacheData>? {
        val bound = program ?: return null
        val result = Pair(bound, CardCacheData(selectPosition, programs))
        program = null
        programs = null
        page = null
        blockBuilder = null
        selectPosition = 0
        list.removeAllViews()
        return result
    }

    /**
     * Reports the shown programs that were not reported yet, each with its 1-based position, and
     * marks them as reported.
     */
    fun uploadContentView() {
        val items = programs
        if (items.isNullOrEmpty()) {
            program?.let { report(it, 0) }
            return
        }
        items.forEachIndexed { index, item -> report(item, index) }
    }

    /**
     * Marks the program and its shown list as not reported, so the next uploadContentView reports
     * them again.
     */
    fun resetUpload() {
        program?.isUpload = 0
        programs?.forEach { it.isUpload = 0 }
    }

    private fun report(item: Program, index: Int) {
        if (item.isUpload == 1) return
        SensorIntelligentItemLog.trackShowEvent(context, item, (index + 1).toString())
        item.isUpload = 1
    }
}
