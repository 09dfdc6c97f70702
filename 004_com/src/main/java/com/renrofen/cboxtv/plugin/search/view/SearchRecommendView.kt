/*
 * Builds one recommendation section under a TV search box: a title shown as text or swapped for a
 * remote image that resizes the whole view, an optional clear button, and a flow layout of
 * recommendation rows. The setters return the view itself so callers can chain them. setData
 * rebuilds the flow layout from a list and gathers every child view the rows report into
 * mItemViewList, which getItemList exposes and resetTag marks. setViewTag has to run before
 * setData to turn on the flow layout's images, and clearAllView hides the title, button and rows.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import tv.newtv.cboxtv.v2.widget.block.entry.view.IScrollChild
import tv.newtv.plugin.mainpage.R

/*
*  搜索框下推荐视图
* */
class SearchRecommendView : RelativeLayout, View.OnFocusChangeListener, IScrollChild {


    /**
     * Assigned in initView, which every constructor calls, so these are ready as soon as the view
     * exists.
     */
    private lateinit var mTitleTv: TextView; // 标题
    private lateinit var mClearBtn: Button; //清空按钮
    private lateinit var mFlowLayout: FlowLayout; // 流式布局
    /**
     * Child views returned by each row's setData, flattened in list order; refilled only by
     * setData.
     */
    private val mItemViewList = mutableListOf<View>(); // 每个item
    /**
     * Compared with HOT_SEARCH_RECOMMEND inside setData, so a tag set after setData has no effect
     * on rows already built.
     */
    private var mViewTag: String? = "";

    companion object {
        private const val COLUMN_COUNT = 2;        // 2列
        const val HOT_SEARCH_RECOMMEND = "hotSearchRecommend";
    }


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which the findViewById calls below then search.
        LayoutInflater.from(context).inflate(R.layout.layout_search_recommend_view, this, true)
        mTitleTv = findViewById(R.id.tv_title)
        mClearBtn = findViewById(R.id.clear_btn)
        // This view listens to its own clear button so onFocusChange can swap the button's text
        // colour.
        mClearBtn.onFocusChangeListener = this
        mFlowLayout = findViewById(R.id.layout_container)

        // Lets children draw beyond this layout's bounds and padding.
        this.clipChildren = false
        this.clipToPadding = false

    }

    /**
     * 设置标题
     */
    fun setTitleView(titleName: String?): SearchRecommendView {
        mTitleTv.visibility = View.VISIBLE
        mTitleTv.text = titleName;
        return this
    }

    fun setTitleView(titleName: String?, imgUrl: String?, hasBlockTitle: String?): SearchRecommendView {
        // Only the exact string "0" hides the title; null or any other value goes on to the text
        // or image branch.
        val moderistyleElementTitleisold = "0" == hasBlockTitle

        if (moderistyleElementTitleisold) {
            // INVISIBLE keeps the title's space, unlike the GONE used in the image branch.
            mTitleTv.visibility = View.INVISIBLE
        } else {
            //判断是显示图片还是正常title
            if (imgUrl == null || imgUrl.isEmpty()) {
                //显示正常的title
                mTitleTv.visibility = View.VISIBLE
                mTitleTv.text = titleName
            } else {
                //隐藏正常的title
                mTitleTv.visibility = View.GONE
                //按背景图尺寸调整视图大小
                val limitHeight = context.resources.getDimensionPixelOffset(R.dimen.height_106px)
                val limitWidth = context.resources.getDimensionPixelOffset(R.dimen.width_318px)
                // The bitmap arrives asynchronously, so the view's size changes after this method
                // has already returned.
                ImageLoader.loadBitmap(
                        IImageLoader.Builder<Bitmap>(null, context, imgUrl)
                                .setCallback(object : LoadCallback<Bitmap> {
                                    override fun onFailed(result: Bitmap?) {
                                    }

                                    override fun onSuccess(result: Bitmap?) {
                                        if (result != null) {
                                            val addOffset = intArrayOf(0, 0)
                                            // Each side is capped at its limit, otherwise the
                                            // bitmap's own size is used: with limits 318x106, a
                                            // 400x80 bitmap gives width 318 and height 80.
                                            if (result.height >= limitHeight) {
                                                addOffset[1] = limitHeight
                                            }
                                            if (result.width >= limitWidth) {
                                                addOffset[0] = limitWidth
                                            }
                                            if (addOffset[0] == 0) {
                                                addOffset[0] = result.width
                                            }
                                            if (addOffset[1] == 0) {
                                                addOffset[1] = result.height
                                            }
                                            // Writes into the layout params already set by the
                                            // parent, then requestLayout applies the new size.
                                            this@SearchRecommendView.layoutParams.width = addOffset[0]
                                            this@SearchRecommendView.layoutParams.height = addOffset[1]
                                            this@SearchRecommendView.requestLayout()
                                        }
                                    }
                                })
                )
            }

        }

        return this
    }

    /***
     * 设置清除按钮
     */
    fun setClearBtn(rightBtnName: String, isShowRightBtn: Boolean, listener: View.OnClickListener?): SearchRecommendView {
        // When hidden, the button's text and click listener are left as they were.
        if (isShowRightBtn) {
            mClearBtn.visibility = View.VISIBLE;
            mClearBtn.text = rightBtnName;
            mClearBtn.setOnClickListener(listener)
        } else {
            mClearBtn.visibility = View.GONE;
        }

        return this
    }

    /**
     * 根据行位置获取左侧icon背景
     */
    private fun getLeftIconViewBackgroundForItem(rowPosition: Int): Int {
        // Rows 0 and 1 get red and green; every other row, negative ones included, gets white.
        return when (rowPosition) {
            0 -> R.drawable.icon_search_recommend_red
            1 -> R.drawable.icon_search_recommend_green
            else ->
                R.drawable.icon_search_recommend_white

        }
    }

    private fun getRightIconViewBackgroundForItem(rowPosition: Int): Int {
        return when (rowPosition) {
            0 -> R.drawable.icon_search_recommend_red
            1 -> R.drawable.icon_search_recommend_green
            else ->
                R.drawable.icon_search_recommend_white

        }
    }


    /**
     * Each pass creates one item view and hands it the whole list plus the current index, so the
     * item view decides which entries it shows; rows that report no views are not added. A list of
     * three entries builds three item views.
     */
    fun setData(list: List<Any>, listener: SearchRecommendItemView.OnViewItemListener): SearchRecommendView {
        mFlowLayout.visibility = View.VISIBLE
        // Clearing both the layout and the list keeps mItemViewList in step with the rows on
        // screen.
        mFlowLayout.removeAllViews()
        mItemViewList.clear()
        var index = 0
        while (index < list.size) {
            val itemContainer = SearchRecommendItemView(context)
            val itemLP = ViewGroup.MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT,
                    MarginLayoutParams.WRAP_CONTENT)
            itemContainer.layoutParams = itemLP;
            // Images are only switched on here, never switched off, so the flag from an earlier
            // hot-search call stays in place.
            if (TextUtils.equals(HOT_SEARCH_RECOMMEND, mViewTag)) {
                mFlowLayout.setImageVisible(true)
            }
            itemContainer.setOnViewItemListener(listener)
            val views = itemContainer.setData(list, index)
            if (!views.isEmpty()) {
                mFlowLayout.addView(itemContainer)
                for (i in views.indices) {
                    mItemViewList.add(views[i])
                }
            }
            index++
        }

        return this
    }

    fun setViewTag(tag: String): SearchRecommendView {
        mViewTag = tag
        return this
    }

    /***
     * 显示此视图
     */
    fun show(): SearchRecommendView {
        visibility = View.VISIBLE;
        return this
    }


    // 主视图
    fun getFocusListView(): FlowLayout {
        return mFlowLayout
    }

    fun getItemList(): MutableList<View> {
        return mItemViewList
    }

    /**
     * Gives the left item of the first row, the raw first child if it is some other view, or null
     * when the flow layout has no children.
     */
    fun getFirstListItem(): View? {

        val temp = mFlowLayout.getChildAt(0)

        if (temp is SearchRecommendItemView) {
            return temp.getLeftItem()
        }


        return temp
    }

    /**
     * 清屏所有控件
     */
    fun clearAllView() {
        // mItemViewList is not cleared here, so getItemList and resetTag still see the old views
        // until the next setData.
        mTitleTv.visibility = View.GONE
        mClearBtn.visibility = View.GONE
        mFlowLayout.removeAllViews()
        mFlowLayout.visibility = View.GONE
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (mClearBtn == v) {
            if (hasFocus) {
                // Dark text when the clear button is focused, the semi-transparent light colour
                // when it is not.
                mClearBtn.setTextColor(context.resources.getColor(R.color.color_1A1A1A))
            } else {
                mClearBtn.setTextColor(context.resources.getColor(R.color.color_60_E5E5E5))
            }
        }
    }


    /**
     * Does nothing when the containing scroll view reports a scroll.
     */
    override fun onInnerScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    }


    fun resetTag() {
        mItemViewList.forEach {
            // Puts the same true tag on every view gathered by the last setData.
            it.setTag(R.id.tag_search_has_upload_show_sensor, true)
        };
    }


}
