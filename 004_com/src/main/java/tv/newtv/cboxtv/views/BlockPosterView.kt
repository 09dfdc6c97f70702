package tv.newtv.cboxtv.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.details.viewmodel.LifecycleStoreHolder
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.plugin.mainpage.R

/**
 * One poster cell of a block (home page slots, immersive block background, details / search
 * portraits): an image with an optional bottom text. setData shows a Program (its image, and its
 * title / sub title in the outer text views the slot registered with setTagView); setImageView
 * and loadImageResource show a plain image. A poster made unusable (setUsable(false)) only serves
 * as a background: isUseBackground() then tells the holder to ignore clicks on it.
 */
open class BlockPosterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mPosterImage: ImageView = ImageView(context)
    private val mBottomText: TextView = TextView(context)
    private val mTagViews = HashMap<String, View>()

    private var mPosterWidth = 0
    private var mPosterHeight = 0
    private var mPosterHolder = R.drawable.block_poster_folder
    private var mShowTitle = true
    private var mOuterTextTags: Array<String>? = null

    private var mUsable = true
    private var mPosition = 0
    private var mFocusLocation: String? = null
    private var mHasModuleTitle = false
    private var mMenuStyle: PageConfig? = null
    private var mAppLifeCycle: LifecycleStoreHolder? = null
    private var mBlockId: String? = null
    private var mData: Any? = null
    private var mAutoPlay = false

    var pageUUID: String? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.BlockPosterView).apply {
            mPosterWidth = getDimensionPixelSize(R.styleable.BlockPosterView_block_poster_width, 0)
            mPosterHeight = getDimensionPixelSize(R.styleable.BlockPosterView_block_poster_height, 0)
            mPosterHolder = getResourceId(R.styleable.BlockPosterView_block_poster_holder, mPosterHolder)
            mShowTitle = getBoolean(R.styleable.BlockPosterView_block_show_title, true)
            // the outer text views of a slot, e.g. "title|sub_title"
            mOuterTextTags = getString(R.styleable.BlockPosterView_block_title_tag)
                ?.split("|")?.filter { it.isNotEmpty() }?.toTypedArray()
        }.recycle()
        isFocusable = true
        clipChildren = false
        mPosterImage.scaleType = ImageView.ScaleType.FIT_XY
        addView(mPosterImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mBottomText.visibility = View.GONE
        mBottomText.gravity = Gravity.CENTER
        mBottomText.isSingleLine = true
        mBottomText.ellipsize = TextUtils.TruncateAt.END
        addView(mBottomText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun getOuterTextTags(): Array<String>? = mOuterTextTags

    fun setTagView(view: View, tag: String) {
        mTagViews[tag] = view
    }

    fun getPosterWidth(): Int = if (mPosterWidth > 0) mPosterWidth else width

    fun setAppLifeCycle(holder: LifecycleStoreHolder?) {
        mAppLifeCycle = holder
    }

    fun setPosition(position: Int) {
        mPosition = position
    }

    fun setFocusLocation(focusLocation: String?) {
        mFocusLocation = focusLocation
    }

    fun setHasModuleTitle(hasTitle: Boolean) {
        mHasModuleTitle = hasTitle
    }

    fun setMenuStyle(config: PageConfig?) {
        mMenuStyle = config
    }

    /** An unusable poster is only a background: it takes no focus and the holder ignores its clicks. */
    fun setUsable(usable: Boolean) {
        mUsable = usable
        isFocusable = usable
    }

    fun isUseBackground(): Boolean = !mUsable

    /**
     * Shows the block item: a Program shows its image and its title / sub title in the outer text
     * views, and with autoPlay a Program with a video plays it in the page's player layer (an
     * immersive block's poster); other data only is kept.
     */
    fun setData(blockId: String?, data: Any?, autoPlay: Boolean) {
        mBlockId = blockId
        mData = data
        mAutoPlay = autoPlay
        if (data is Program) {
            loadPoster(data.img ?: data.hImage ?: data.vImage)
            if (mShowTitle) {
                (mTagViews["title"] as? TextView)?.text = data.title
                (mTagViews["sub_title"] as? TextView)?.text = data.subTitle
            }
            if (autoPlay && data.video != null) {
                PlayerLayerHolder.findFor(context, blockId)?.prepareVideoPlayer(blockId, pageUUID, data)
            }
        }
    }

    fun getData(): Any? = mData

    fun setImageView(url: String?) {
        loadPoster(url)
    }

    fun loadImageResource(resId: Int) {
        mPosterImage.setImageResource(resId)
    }

    fun setPosterBottomTextStr(text: String?) {
        mBottomText.text = text
        mBottomText.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    fun onFocusChange(hasFocus: Boolean, animate: Boolean) {
        isSelected = hasFocus
    }

    /** Back to the unfocused look. */
    fun reset() {
        isSelected = false
    }

    /** Forgets the shown item and clears the poster. */
    fun resetData() {
        mData = null
        mPosterImage.setImageResource(mPosterHolder)
        setPosterBottomTextStr(null)
    }

    fun destroy() {
        reset()
        mTagViews.clear()
        mData = null
        mAppLifeCycle = null
    }

    private fun loadPoster(url: String?) {
        if (url.isNullOrEmpty()) {
            mPosterImage.setImageResource(mPosterHolder)
            return
        }
        ImageLoader.loadImage(
            IImageLoader.Builder<Drawable>(mPosterImage, context, url)
                .setPlaceHolder(mPosterHolder)
                .setErrorHolder(mPosterHolder)
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mPosterWidth > 0 && mPosterHeight > 0) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(mPosterWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mPosterHeight, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
