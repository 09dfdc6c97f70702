/*
 * Shows a ranking block of three entries, using an item layout chosen by the rank_item_layout
 * attribute or by setItemLayout, and keeps references to the child views of each slot. setData
 * starts two chained CMS requests. The first asks for the tab list for program.bdList and picks a
 * tab by bdFocusId, falling back to the first tab. It then sets the title and may overwrite
 * program.showRank. The second asks for three content entries of that tab and binds titles,
 * subtitles and posters. A layout must be inflated before the results arrive; otherwise every view
 * field is null and binding does nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.eight.RankItem

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Program
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.rank.bean.RankContentBean
import com.renrofen.plugin.rank.bean.RankContentListBean
import com.renrofen.plugin.rank.bean.RankTabBean
import com.renrofen.plugin.rank.bean.RankTabListBean
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.inflate
import com.renrofen.view.TypeFaceTextView
import tv.newtv.plugin.mainpage.R

/**
 * 排行榜item view，通过设置不同的item_layout来调整item的样式
 */
class RankItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "RankItemView"
    }

    private var itemRankTitle: TypeFaceTextView? = null
    /**
     * For each of the three slots, the Content view, the Container and the ShowContent view are
     * alternative places for the title, and mAloneSetting and showRank decide which one shows. Any
     * of them is null when the inflated layout lacks that id.
     */
    internal var itemRankNumber1Content: TextView? = null

    internal var itemRankNumber2Content: TextView? = null

    internal var itemRankNumber3Content: TextView? = null

    internal var itemRankNumber1Container: FrameLayout? = null

    internal var itemRankNumber2Container: FrameLayout? = null

    internal var itemRankNumber3Container: FrameLayout? = null

    internal var itemRankShowNumber1Content: TextView? = null

    internal var itemRankShowNumber2Content: TextView? = null

    internal var itemRankShowNumber3Content: TextView? = null

    //获取节目海报
    internal var itemRankNumber1Img: ImageView? = null

    internal var itemRankNumber2Img: ImageView? = null

    internal var itemRankNumber3Img: ImageView? = null

    //节目描述
    internal var itemRankNumber1Desc: TextView? = null

    internal var itemRankNumber2Desc: TextView? = null

    internal var itemRankNumber3Desc: TextView? = null

    //内容的分类标签
    internal var itemRankNumber1Icon: View? = null

    internal var itemRankNumber2Icon: View? = null

    internal var itemRankNumber3Icon: View? = null

    private var viewGroup: View? = null

    /**
     * Holds the tab list from the latest tab-list response. It is cleared at the start of every
     * result, so a failed parse leaves it empty.
     */
    private var mBdListResult: MutableList<RankTabBean> = mutableListOf()

    /**
     * Used as both placeholder and error holder for posters. The rank_poster_error_resource_holder
     * attribute can override it.
     */
    private var mPosterErrorResourceHolder: Int = R.drawable.block_poster_folder

    /**
     * Zero means no layout has been set; init then logs and inflates nothing.
     */
    private var mItemLayout: Int = 0

    /**
     * 当这个值为true的时候，根据program.showRank=="1"切换分类标签的显示，并将标题绑定到content上
     * 当这个值为false的时候，当program.showRank=="1"时显示container,否则显示content
     */
    internal var mAloneSetting: Boolean = false

    init {
        // With a null attrs every lookup below returns its default value.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RankItemView)

        // 为item xml布局赋值
        mItemLayout = typedArray.getResourceId(R.styleable.RankItemView_rank_item_layout, 0)
        mAloneSetting = typedArray.getBoolean(R.styleable.RankItemView_rank_alone_setting,false)

        // 占位图默认为R.drawable.block_poster_folder
        // 在未单独设置时不需要进行传递
        mPosterErrorResourceHolder = typedArray.getResourceId(
            R.styleable.RankItemView_rank_poster_error_resource_holder, mPosterErrorResourceHolder
        )

        // The values are already copied into fields, so the array can be recycled before init
        // runs.
        typedArray.recycle()
        // Inflates at once when the layout attribute was given. Otherwise the view stays empty
        // until setItemLayout is called.
        init()
    }

    private fun init() {
        // On the first call this leaves all view fields null, so later binding silently has no
        // effect.
        if (mItemLayout <= 0) {
            TvLogHelper.error(TAG, "item layout is not set, please set it first!")
            return
        }

        // Clears any earlier layout so that calling init again does not stack two copies of the
        // item.
        removeAllViews()
        viewGroup = context.inflate(mItemLayout, this, true)

        // Each lookup yields null when the chosen layout has no view with that id, and every later
        // use is null-safe.
        itemRankTitle = viewGroup?.findViewById(R.id.item_rank_title)

        itemRankNumber1Content = viewGroup?.findViewById(R.id.item_rank_number1_content)
        itemRankNumber2Content = viewGroup?.findViewById(R.id.item_rank_number2_content)
        itemRankNumber3Content = viewGroup?.findViewById(R.id.item_rank_number3_content)

        itemRankNumber1Container = viewGroup?.findViewById(R.id.item_rank_number1_container)
        itemRankNumber2Container = viewGroup?.findViewById(R.id.item_rank_number2_container)
        itemRankNumber3Container = viewGroup?.findViewById(R.id.item_rank_number3_container)


        itemRankShowNumber1Content = viewGroup?.findViewById(R.id.item_rank_show_number1_content)
        itemRankShowNumber2Content = viewGroup?.findViewById(R.id.item_rank_show_number2_content)
        itemRankShowNumber3Content = viewGroup?.findViewById(R.id.item_rank_show_number3_content)


        itemRankNumber1Img = viewGroup?.findViewById(R.id.item_rank_number1_img)
        itemRankNumber2Img = viewGroup?.findViewById(R.id.item_rank_number2_img)
        itemRankNumber3Img = viewGroup?.findViewById(R.id.item_rank_number3_img)

        // The description views use the item_rank_show_numberN_desc ids.
        itemRankNumber1Desc = viewGroup?.findViewById(R.id.item_rank_show_number1_desc)
        itemRankNumber2Desc = viewGroup?.findViewById(R.id.item_rank_show_number2_desc)
        itemRankNumber3Desc = viewGroup?.findViewById(R.id.item_rank_show_number3_desc)

        itemRankNumber1Icon = viewGroup?.findViewById(R.id.item_rank_number_icon_1)
        itemRankNumber2Icon = viewGroup?.findViewById(R.id.item_rank_number_icon_2)
        itemRankNumber3Icon = viewGroup?.findViewById(R.id.item_rank_number_icon_3)
    }

    /**
     * 设置item的布局并重新初始化
     * @param layout item layout
     */
    fun setItemLayout(layout: Int) {
        mItemLayout = layout
        // Every call here rebuilds the children through init.
        TvLogHelper.debug(TAG, "item layout is set to $mItemLayout")
        // This replaces the old children with the new layout and repoints every view field at
        // them. Data bound earlier is not reapplied.
        init()
    }

    /**
     * Only switches alone mode on. The flag is read when a content result arrives, so it affects
     * the next binding and not what is already shown.
     */
    fun setAloneSetting() {
        mAloneSetting = true
    }

    /**
     * To set data for item view, type of data is Program
     * @param data data program
     */

    fun setData(data: Any?) {
        // A smart cast sends a Program to the typed overload. Null and other types are only
        // logged.
        if (data is Program) {
            setData(data)
        } else {
            TvLogHelper.error(TAG, "data type is not Program")
        }
    }

    /**
     * Each call starts a new request chain, and whichever responses arrive bind into the current
     * views. The passed program is changed in place, because showRank may be overwritten below.
     */
    fun setData(program: Program) {

        CmsRequests.getRankTabList("Recommended",program.bdList,object :CmsResultCallback{

            // Errors go only to the default handling, so the view keeps whatever it showed before.
            override fun onCmsError(code: Long, msg: String?, detail: String?) {
                super.onCmsError(code, msg, detail)
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                // When parsing yields null, the let block is skipped and only the clearing below
                // takes effect.
                var bdListResult =
                    JsonUtil.fromJson(result, RankTabListBean::class.java)
                //先清空原有的data
                mBdListResult.clear()
                bdListResult?.let {
                    //如果data.size==0 直接返回
                    if (it.data?.size==0){
                        return
                    }
                    mBdListResult = it.data?.toMutableList() ?: return

                    //如果data列表为空直接返回

                    if (mBdListResult.size==0){
                        return
                    }

                    // For example, with tabs [A, B, C]: an empty bdFocusId picks A; bdFocusId "B"
                    // picks B and B's title; "X" matches nothing and falls back to A below. When
                    // the focus id matches, program.showRank keeps its earlier value; only the
                    // fallback-to-first paths overwrite it.
                    var programId : String? = null
                    if(program.bdFocusId.isNullOrEmpty()){
                        //bdFocusId为空时读取data列表中的第一条内容，将程序的对应数据进行修改
                        programId = mBdListResult[0].contentId
                        itemRankTitle?.text = mBdListResult[0].title

                        //排行榜是否显示
                        program.showRank = mBdListResult[0].showRank
                    }
                    else{
                        //在data中查找与bdFocusId对应的内容
                        for(item in mBdListResult){
                            // The loop does not stop at a match, so if several tabs share the id,
                            // the last one's title is kept.
                            if(program.bdFocusId.equals(item.contentId)){
                                programId = program.bdFocusId
                                itemRankTitle?.text = item.title
                            }
                        }
                    }

                    //如果根据之前的bdFocusId没有在data中找到对应的id，读列表data中的第一条
                    if (programId == null) {
                        programId = mBdListResult[0].contentId
                        itemRankTitle?.text = mBdListResult[0].title
                        //排行榜是否显示
                        program.showRank = mBdListResult[0].showRank
                    }


                    //根据获取到的programId获取排行榜列表
                    getContentListForBdFocusId(programId,program)
                }
            }
        })


    }

    private fun setRankTitle(position: Int, title: TextView?) {

    }




    private fun getContentListForBdFocusId(bdFocusId: String?, program: Program) {
        // A null id sends no request and leaves the views unchanged.
        if (bdFocusId == null) return
        // Asks for three entries, one for each slot.
        CmsRequests.getRankContentList(bdFocusId, 3, object : CmsResultCallback {
            override fun onCmsError(code: Long, msg: String?, detail: String?) {
                super.onCmsError(code, msg, detail)
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                var rankList = JsonUtil.fromJson(result, RankContentListBean::class.java)
                // True only when showRank is exactly the string "1"; null or any other value gives
                // false. The value is read when this response arrives.
                val  isContentList:Boolean = (program.showRank=="1")
                rankList?.let { listBean ->
                    listBean.data?.let { dataList ->
                        if (dataList.size >= 3) {
                            // When alone mode is off, showRank "1" hides the plain content views
                            // and shows the containers, which carry the titles in their
                            // ShowContent views. Any other value does the reverse and puts the
                            // titles in the content views.
                            if(!mAloneSetting) {
                                if (isContentList) {
                                    itemRankNumber1Content?.visibility = View.GONE
                                    itemRankNumber2Content?.visibility = View.GONE
                                    itemRankNumber3Content?.visibility = View.GONE

                                    itemRankNumber1Container?.visibility = View.VISIBLE
                                    itemRankNumber2Container?.visibility = View.VISIBLE
                                    itemRankNumber3Container?.visibility = View.VISIBLE

                                    bindRankTitle(dataList, 0, itemRankShowNumber1Content)
                                    bindRankTitle(dataList, 1, itemRankShowNumber2Content)
                                    bindRankTitle(dataList, 2, itemRankShowNumber3Content)
                                } else {
                                    itemRankNumber1Container?.visibility = View.GONE
                                    itemRankNumber2Container?.visibility = View.GONE
                                    itemRankNumber3Container?.visibility = View.GONE

                                    itemRankNumber1Content?.visibility = View.VISIBLE
                                    itemRankNumber2Content?.visibility = View.VISIBLE
                                    itemRankNumber3Content?.visibility = View.VISIBLE
                                    bindRankTitle(dataList, 0, itemRankNumber1Content)
                                    bindRankTitle(dataList, 1, itemRankNumber2Content)
                                    bindRankTitle(dataList, 2, itemRankNumber3Content)
                                }
                            }

                            else{
                                // In alone mode the visibility of the content and container views
                                // is not touched. Only the category icons follow showRank, and the
                                // titles always go into the content views.
                                switchVisibility(item1 = itemRankNumber1Icon,visible = isContentList)
                                switchVisibility(item1 = itemRankNumber2Icon,visible = isContentList)
                                switchVisibility(item1 = itemRankNumber3Icon,visible = isContentList)
                                bindRankTitle(dataList, 0, itemRankNumber1Content)
                                bindRankTitle(dataList, 1, itemRankNumber2Content)
                                bindRankTitle(dataList, 2, itemRankNumber3Content)
                            }

                            // Subtitles and posters are bound the same way in both modes.
                            bindRankSubTitle(dataList,0,itemRankNumber1Desc)
                            bindRankSubTitle(dataList,1,itemRankNumber2Desc)
                            bindRankSubTitle(dataList,2,itemRankNumber3Desc)
                            loadImage(dataList,0,itemRankNumber1Img)
                            loadImage(dataList,1,itemRankNumber2Img)
                            loadImage(dataList,2,itemRankNumber3Img)

                        } else {
                            TvLogHelper.debug(
                                TAG,
                                "size of this rank is less than 3, so this rank is invalid!"
                            )
                        }
                    }
                }
            }
        })

    }


    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon gives up its space in the layout. A null
     * view is ignored.
     */
    internal fun switchVisibility(item1: View?,visible:Boolean){
        if(item1!=null){
            item1.visibility = if(visible){View.VISIBLE}else{View.GONE}
        }

    }

    //加载海报
    internal fun loadImage(
        dataList: List<RankContentBean>?,
        position: Int,
        imageView: ImageView?
    ) {
        // getOrNull turns a missing list or an out-of-range position into null, which takes the
        // fallback branch.
        val item = dataList?.getOrNull(position)
        if (item != null) {
            // The drawable reaches the ImageView only through onSuccess, and onFailed only logs.
            // The holder resource is handed to the loader request, which is given no target view.
            ImageLoader.loadImage(
                IImageLoader.Builder<Drawable>(
                    null,
                    context,
                    item.newPicVt
                )
                    .setScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceHolder(mPosterErrorResourceHolder)
                    .setErrorHolder(mPosterErrorResourceHolder)
                    .setCallback(object : LoadCallback<Drawable> {
                        override fun onFailed(result: Drawable?) {
                            TvLogHelper.error(TAG, "poster load error")
                        }

                        override fun onSuccess(result: Drawable?) {
                            TvLogHelper.debug(TAG, "poster load success")
                            imageView?.setImageDrawable(result)
                        }
                    })
            )
        } else {
            // A missing entry always shows block_poster_folder, not mPosterErrorResourceHolder, so
            // the custom holder attribute does not apply here.
            imageView?.setImageResource(R.drawable.block_poster_folder)
        }
    }

    //绑定内容的标题
    internal fun bindRankTitle(dataList: List<RankContentBean>?, position: Int, view: TextView?) {
        val item = dataList?.getOrNull(position)
        if (item != null) {
            view?.text = item.title
        } else {
            // Clearing to an empty string removes a title left over from an earlier binding when
            // the entry is missing.
            view?.text = ""
        }
    }

    //绑定内容的副标题
    internal fun bindRankSubTitle(dataList: List<RankContentBean>?,position: Int,view: TextView?){
        val item = dataList?.getOrNull(position)
        if(item!=null){
            view?.text = item.subTitle
        }
        else{
            // Clears a stale subtitle in the same way when the entry is missing.
            view?.text = ""
        }
    }

}
